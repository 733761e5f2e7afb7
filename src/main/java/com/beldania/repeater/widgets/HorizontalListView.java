/*
 * Builds one child view per adapter item, lays them side by side from x = 0 at their measured
 * widths, and scrolls the whole row through scrollTo. A GestureDetector turns drags into clamped
 * scrolls and taps into item clicks, finding the tapped child by its edges in scrolled
 * coordinates. On every adapter change all children are dropped and made again, then measure and
 * layout place them anew.
 */
package com.beldania.repeater.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays every item of its adapter out in one row, left to right, and scrolls the row by touch.
 * A tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mSelected = -1;
    private GestureDetector mGesture;

    /**
     * Rebuilds all children on any data change; views are never recycled.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is what lets the detector see the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last move's distance, positive when the finger goes left, so
                // the row scrolls right.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll gives content coordinates, where children are laid out; e.g. a
                // tap at 30 while scrolled by 200 finds the child that covers 230.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position, since fillViews adds one child per
                        // item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        // A new adapter starts the row at its left end.
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(mSelected);
    }

    @Override
    public void setSelection(int position) {
        mSelected = position;
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(clampScroll(child.getLeft()), 0);
        }
    }

    private void fillViews() {
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each item's view is made fresh, with no convert view, at wrap-content size;
            // addViewInLayout skips the layout request, so one is made below.
            addViewInLayout(mAdapter.getView(i, null, this), -1,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    private int clampScroll(int x) {
        // The last child's right edge is the row's width; e.g. 900 in a 480-wide view lets scroll
        // run from 0 to 420, and a row narrower than the view gives 0.
        int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
        return Math.max(0, Math.min(x, max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with no limit, so each takes its natural size, and the view is
            // as tall as the tallest.
            child.measure(unspecified, unspecified);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps the scroll, since the children's widths or the view's own size may have
        // changed.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
