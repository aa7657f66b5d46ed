package com.belroro.elreyad;

import android.content.Context;

/**
 * Helper that both cart adapters build with their context; they call nothing on it yet.
 */
public class libs {
    private final Context context;

    public libs(Context context) {
        this.context = context;
    }
}
