/*
 * Pairs a drawable resource id with a text caption for one slide.
 */
package com.belroro.elreyad;

public class SliderItemExample{

    String text;
    int image;

    public SliderItemExample(int image, String text) {
        this.image = image;
        this.text = text;
    }
}
