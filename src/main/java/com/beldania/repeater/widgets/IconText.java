package com.beldania.repeater.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A row of the me tab: its icon is the left compound drawable (android:drawableLeft), set apart
 * from the text.
 */
public class IconText extends TextView {

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
    }
}
