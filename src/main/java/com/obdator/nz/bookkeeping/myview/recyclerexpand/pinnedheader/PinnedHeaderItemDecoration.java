package com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.RecyclerExpandBaseAdapter;

/**
 * Draws, over the top of a list with a RecyclerExpandBaseAdapter, a copy of the title row of the
 * group that the first visible row belongs to; the next title pushes it up as it arrives. The
 * copy comes from the adapter's onCreatePinnedViewHolder and onBindPinnedViewHolder, and
 * PinnedHeaderRecyclerView passes taps on it to it.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.ViewHolder pinnedHolder;
    private final Rect pinnedRect = new Rect();

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        pinnedRect.setEmpty();
        if (!(parent.getAdapter() instanceof RecyclerExpandBaseAdapter) || parent.getChildCount() == 0) {
            return;
        }
        RecyclerExpandBaseAdapter adapter = (RecyclerExpandBaseAdapter) parent.getAdapter();
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION || first >= adapter.getItemCount()) {
            return;
        }
        int headerPosition = first;
        while (headerPosition >= 0 && !adapter.isPinnedPosition(headerPosition)) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        if (pinnedHolder == null) {
            pinnedHolder = adapter.onCreatePinnedViewHolder(parent, adapter.getItemViewType(headerPosition));
        }
        adapter.onBindPinnedViewHolder(pinnedHolder, headerPosition);
        View header = pinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int top = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()
                    && adapter.isPinnedPosition(position)) {
                if (child.getTop() < top + header.getMeasuredHeight()) {
                    top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                }
                break;
            }
        }
        int left = parent.getPaddingLeft();
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
        pinnedRect.set(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
    }

    /** Where the pinned title was last drawn; empty when none is. */
    Rect getPinnedRect() {
        return pinnedRect;
    }

    View getPinnedView() {
        return pinnedHolder != null ? pinnedHolder.itemView : null;
    }
}
