package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A pay method on the pay screen, labelled in the layout. Tapping it checks it; becoming checked
 * tells the listener its position.
 */
public class PayActionItemView extends TextView {

    public interface ActionCheckedListener {
        void onActionChecked(int position);
    }

    private int position;
    private int payMode;
    private boolean checked;
    private ActionCheckedListener listener;

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No listener can be set yet, so this only paints the unchecked colour and notifies
        // nobody.
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an item that is already checked changes nothing and does not notify
                // again.
                setChecked(true);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setListener(ActionCheckedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Only the unchecked-to-checked change notifies. Unchecking, or checking twice, stays
        // silent.
        boolean nowChecked = checked && !this.checked;
        this.checked = checked;
        setBackgroundColor(checked ? 0xFFFFD9B3 : 0xFFF0F0F0);
        if (nowChecked && listener != null) {
            listener.onActionChecked(position);
        }
    }
}
