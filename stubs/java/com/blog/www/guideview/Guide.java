// Stand-in for the guide-view library's guide (com.blog.www.guideview, not served by any
// registry): a dark overlay over the activity with a clear, rounded hole over the target and
// the components' hint views beside it. A tap dismisses it and calls onDismiss.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private Overlay overlay;
    private boolean checkLocInWindow = true;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Kept as given; the highlight is always measured in the activity's window. */
    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (overlay != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        View target = builder.targetView;
        if (builder.fullingViewId != View.NO_ID && activity.findViewById(builder.fullingViewId) != null) {
            target = activity.findViewById(builder.fullingViewId);
        }
        RectF hole = new RectF();
        if (target != null) {
            int[] where = new int[2];
            int[] origin = new int[2];
            target.getLocationInWindow(where);
            content.getLocationInWindow(origin);
            float left = where[0] - origin[0] - builder.highTargetPadding;
            float top = where[1] - origin[1] - builder.highTargetPadding;
            hole.set(left, top, left + target.getWidth() + 2 * builder.highTargetPadding,
                    top + target.getHeight() + 2 * builder.highTargetPadding);
        }
        overlay = new Overlay(activity, hole);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View hint = component.getView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) Math.max(0, hole.left);
            if (hole.bottom < content.getHeight() * 2 / 3 || content.getHeight() == 0) {
                lp.topMargin = (int) hole.bottom;
            } else {
                hint.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                lp.topMargin = (int) Math.max(0, hole.top - hint.getMeasuredHeight());
            }
            overlay.addView(hint, lp);
        }
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class Overlay extends FrameLayout {
        private final RectF hole;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Overlay(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            paint.setColor(((Math.max(0, Math.min(255, builder.alpha))) << 24));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget && !hole.isEmpty()) {
                path.addRoundRect(hole, builder.highTargetCorner, builder.highTargetCorner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inHole = hole.contains(event.getX(), event.getY());
            if (builder.outsideTouchable && !inHole) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
