package com.beldania.repeater.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A button of a bottom bar: no radio circle, the text under its top drawable, which is drawn at a
 * fixed size whatever the image's own size.
 */
public class DimensionRadioButton extends RadioButton {

    public DimensionRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (top != null) {
            int size = (int) (28 * getResources().getDisplayMetrics().density);
            top.setBounds(0, 0, size, size);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
