/*
 * A ListView that, when its height is not fixed exactly, measures every adapter item itself and
 * reports their summed height plus dividers, so the whole list can be laid out inside another
 * scrolling container. The constructor registers the view as its own scroll and touch listener.
 * Those two handlers nudge the scroll position by one pixel only when the adapter holds more items
 * than the measuring cap and the stored touch action is a move.
 */
package com.obdator.nz.bookkeeping.ui.jchat.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that measures the full height of its items when it is not given an exact height.
 */
public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    /**
     * Cap on how many items onMeasure will inflate and measure; the scroll and touch handlers act
     * only above this count.
     */
    private static final int MAXIMUM_LIST_ITEMS_VIEWABLE = 100000000;
    /**
     * Shared wrap-content params, reused for every ViewGroup item in onMeasure so each item
     * measures to its content rather than to params it may carry.
     */
    private ViewGroup.LayoutParams mParams;

    /**
     * Starts at -1, which matches no MotionEvent action, so the move checks in onScroll and
     * onTouch fail until it holds ACTION_MOVE.
     */
    private int listViewTouchAction;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listViewTouchAction = -1;
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Dirty hack to update the ListView
        if (getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE &&
                listViewTouchAction == MotionEvent.ACTION_MOVE) {
            scrollBy(0, -1);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth and getMeasuredHeight are valid for the final
        // setMeasuredDimension call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int totalHeight;

        if (heightMode != MeasureSpec.EXACTLY) {
            ListAdapter listAdapter = getAdapter();

            // No adapter or an empty one gives a height of 0.
            if (listAdapter == null || listAdapter.isEmpty()) {
                totalHeight = 0;
            } else {
                totalHeight = 0;
                View listItem;
                int i = 0;
                // Force item views to wrap their content before measuring them
                while (i < listAdapter.getCount() && i < MAXIMUM_LIST_ITEMS_VIEWABLE) {
                    // A null convertView makes the adapter build a fresh view for each item; i is
                    // post-incremented, so after the loop it equals the number of items measured.
                    listItem = listAdapter.getView(i++, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(mParams);
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }

                // One divider is added per measured item: 3 items of 40px with a 2px divider give
                // 120 + 6 = 126.
                totalHeight += getDividerHeight() * i;
            }

            // Under AT_MOST the sum is clamped to the parent's limit (500 against a limit of 300
            // gives 300); under UNSPECIFIED the full sum is kept.
            if (heightMode == MeasureSpec.AT_MOST && totalHeight > heightSize &&
                    totalHeight > heightSize) {
                totalHeight = heightSize;
            }
        } else {
            // With an exact height, the value super already measured is kept.
            totalHeight = this.getMeasuredHeight();
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE &&
                listViewTouchAction == MotionEvent.ACTION_MOVE) {
            scrollBy(0, 1);
        }

        // Returning false leaves the touch to the ListView's normal handling.
        return false;
    }
}
