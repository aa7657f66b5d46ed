/*
 * Single no-argument callback; implementers decide what happens when it is invoked.
 */
package com.belroro.elreyad;

public interface OnPriceChange {
    public void onPriceChange();
}
