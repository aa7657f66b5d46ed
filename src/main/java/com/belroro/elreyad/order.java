/*
 * Describes one catalogue item as plain public data: display text and image, a list of priced
 * types, and option lists that order_preview turns into radio buttons. The constructor only copies
 * its arguments into fields, and the class implements Serializable, so instances can go through
 * Java serialization.
 */
package com.belroro.elreyad;

import java.io.Serializable;
import java.util.ArrayList;

public class order implements Serializable {


    public String name;
    public String image;
    /**
     * Package-private. order_summary_adapter matches a cart entry's sheepKey against this field,
     * then passes this item's key on to order_preview.
     */
    String sheepKey;
    public String realName;
    public String statue;
    public String additionPriceMedium, additionPriceLarge;
    public ArrayList<price> prices;
    public ArrayList<String> cutting, processing, sizes;
    public String key, startWithPrice;
    public boolean isFav;
    public ArrayList<String> head;


    public order(String key, String sheepKey, String realName, String name, String image, String statue, ArrayList<String> head, ArrayList<price> prices, ArrayList<String> cutting, ArrayList<String> processing, ArrayList<String> sizes, String additionPriceMedium, String additionPriceLarge, boolean isFav, String startWithPrice) {
        this.name = name;
        this.image = image;
        this.sheepKey = sheepKey;
        this.realName = realName;
        this.statue = statue;
        this.prices = prices;
        this.cutting = cutting;
        this.processing = processing;
        this.sizes = sizes;
        this.head = head;
        this.additionPriceMedium = additionPriceMedium;
        this.additionPriceLarge = additionPriceLarge;
        this.key = key;
        this.isFav = isFav;
        this.startWithPrice = startWithPrice;
    }
}
