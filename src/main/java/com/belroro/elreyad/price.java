/*
 * Pairs a type label with an integer amount; sheeps builds one from each child of a product's
 * prices node.
 */
package com.belroro.elreyad;

import java.io.Serializable;

public class price implements Serializable {
    public String type;
    public int price;

    public price(String type,int price){
        this.type = type;
        this.price = price;
    }
}
