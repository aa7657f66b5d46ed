/*
 * Serializable record of one product entry, with every attribute, including count and both prices,
 * held as a String. The constructor takes its arguments in a different order from the field
 * declarations, so callers must follow the parameter list: product key, sheep key, name, real
 * name, discounted price, image, count, price, cutting, processing, size, head.
 */
package com.belroro.elreyad;

import java.io.Serializable;

public class Product implements Serializable {
    public String productKey;
    public String sheepKey;
    public String name;
    public String count;
    public String realName;
    public String price;
    public String priceAfterDiscount;
    public String image;
    public String cutting;
    public String  processing;
    public String size;
    public String head;

    public Product(String productKey, String sheepKey, String name,String realName,String priceAfterDiscount ,String image, String count, String price,String cutting, String processing, String size, String head) {
        this.productKey = productKey;
        this.sheepKey = sheepKey;
        this.name = name;
        this.image = image;
        this.count = count;
        this.price = price;
        this.cutting = cutting;
        this.processing = processing;
        this.size = size;
        this.head = head;
        this.realName = realName;
        this.priceAfterDiscount = priceAfterDiscount;
    }
}
