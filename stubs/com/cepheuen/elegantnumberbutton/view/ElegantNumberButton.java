// Stand-in for the Elegant Number Button library (com.cepheuen.elegantnumberbutton), not served
// here: a number between a minus and a plus button. Children in order: minus Button (0), number
// TextView (1), plus Button (2).
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView numberView;
    private int start = 1;
    private int end = Integer.MAX_VALUE;
    private int number = 1;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(view -> step(-1));
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(view -> step(1));
        addView(minus);
        addView(numberView);
        addView(plus);
        showNumber();
    }

    /** The presses keep the number within start..end; the number shown is left as it is. */
    public void setRange(Integer start, Integer end) {
        this.start = start;
        this.end = end;
    }

    /** Shows the number without telling the listener. */
    public void setNumber(String number) {
        this.number = Integer.parseInt(number.trim());
        showNumber();
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void step(int delta) {
        long next = (long) number + delta;
        if (next < start || next > end) {
            return;
        }
        int old = number;
        number = (int) next;
        showNumber();
        if (listener != null) {
            listener.onValueChange(this, old, number);
        }
    }

    private void showNumber() {
        numberView.setText(String.valueOf(number));
    }
}
