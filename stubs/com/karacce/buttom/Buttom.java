// Stand-in for the Buttom library (com.karacce.buttom), not served here: a plain Button.
package com.karacce.buttom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class Buttom extends Button {

    public Buttom(Context context) {
        super(context);
    }

    public Buttom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
