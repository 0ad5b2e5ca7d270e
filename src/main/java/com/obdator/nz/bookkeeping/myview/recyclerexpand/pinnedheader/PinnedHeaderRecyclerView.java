package com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that gives taps on the title pinned by its PinnedHeaderItemDecoration to that
 * title (its click listener toggles the group), rather than to the row underneath.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    private boolean pinnedTouch;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PinnedHeaderItemDecoration decoration = findDecoration();
        View pinned = decoration != null ? decoration.getPinnedView() : null;
        if (pinned != null) {
            boolean inside = decoration.getPinnedRect().contains((int) event.getX(), (int) event.getY());
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pinnedTouch = inside;
            }
            if (pinnedTouch) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    pinnedTouch = false;
                    if (action == MotionEvent.ACTION_UP && inside) {
                        pinned.performClick();
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private PinnedHeaderItemDecoration findDecoration() {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof PinnedHeaderItemDecoration) {
                return (PinnedHeaderItemDecoration) getItemDecorationAt(i);
            }
        }
        return null;
    }
}
