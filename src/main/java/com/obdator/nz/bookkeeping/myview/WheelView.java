package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lordavio.rsp.been.AreaListData;
import com.obdator.nz.bookkeeping.ui.localservice.view.WheelAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows the items of a WheelAdapter2 around the current item, which is
 * drawn in the middle band; dragging or flinging moves the items and the wheel settles on the
 * item nearest the band. Changed listeners hear every change of the current item, scroll
 * listeners hear the start of a user move and the moment the wheel is at rest again.
 * In city mode (setCity(true)) the text at an index is the name of the setCityList entry at the
 * same index, while the adapter still gives the item text that getAdapter().getItem returns.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int SCROLLING_DURATION = 400;
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelAdapter2 adapter;
    private int currentItem;
    private boolean isCyclic;
    private String label;
    private float textSizeSp = 16;

    private boolean isCity;
    private boolean only;
    private List<AreaListData> cityList;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final GestureDetector gestureDetector;
    private Scroller scroller;
    private boolean isScrollingPerformed;
    private int scrollingOffset;
    private int lastScrollY;
    private int animationMode = MODE_NONE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setFakeBoldText(true);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        applyTextSize();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    stopAnimation();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = currentItem * getItemHeight() + scrollingOffset;
                int maxY = isCyclic ? Integer.MAX_VALUE : adapter.getItemsCount() * getItemHeight();
                int minY = isCyclic ? -maxY : 0;
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
                startAnimation(MODE_FLING);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter2 getAdapter() {
        return adapter;
    }

    /**
     * The current item index is kept, so a shorter adapter can leave it past the last item;
     * getItem then gives null until setCurrentItem moves it back.
     */
    public void setAdapter(WheelAdapter2 adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index and tells the changed listeners when it differs from the current
     * one. Without items nothing changes; an index outside the items wraps on a cyclic wheel and
     * is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    /** Text shown beside the current item, such as a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Item text size in sp. */
    public void setDEFAULT_TEXT_SIZE(int size) {
        textSizeSp = size;
        applyTextSize();
        requestLayout();
        invalidate();
    }

    public void setCity(boolean isCity) {
        this.isCity = isCity;
        invalidate();
    }

    /** Whether the wheel is the single level of its picker or one wheel of a cascade. */
    public void setOnly(boolean only) {
        this.only = only;
    }

    public void setCityList(List<AreaListData> cityList) {
        this.cityList = cityList;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void applyTextSize() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getResources().getDisplayMetrics());
        itemPaint.setTextSize(px);
        currentPaint.setTextSize(px * 1.1f);
    }

    private int getItemHeight() {
        return Math.max(1, (int) (currentPaint.getTextSize() * 2.2f));
    }

    /** Text at index as drawn: the city name in city mode, else the adapter item. */
    private String getItemText(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        if (isCity && cityList != null) {
            return index < cityList.size() ? cityList.get(index).getName() : null;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chars = adapter != null ? Math.max(adapter.getMaximumLength(), 2) : 2;
        if (isCity) {
            chars = Math.max(chars, 5);
        }
        int width = (int) (currentPaint.measureText("0") * 2 * chars) + getPaddingLeft() + getPaddingRight();
        if (label != null) {
            width += (int) currentPaint.measureText(label);
        }
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? currentPaint : itemPaint;
            float y = centerY + i * itemHeight + scrollingOffset
                    - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, y, paint);
            if (i == 0 && label != null) {
                canvas.drawText(label, centerX + paint.measureText(text) / 2
                        + paint.measureText(label) / 2 + 4, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Moves the items by delta pixels, passing the current item on each whole item height. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - steps * itemHeight;
        if (!isCyclic && Math.abs(scrollingOffset) > itemHeight) {
            scrollingOffset = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
    }

    /** Settles the wheel so that the item nearest the middle band sits in it. */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
        if ((isCyclic || canMove) && Math.abs(offset) > itemHeight / 2f) {
            offset += offset < 0 ? itemHeight + 1 : -(itemHeight + 1);
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            startAnimation(MODE_JUSTIFY);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (animationMode == MODE_FLING) {
                animationMode = MODE_NONE;
                justify();
            } else {
                animationMode = MODE_NONE;
                scrollingOffset = 0;
                finishScrolling();
            }
        }
    };

    private void startAnimation(int mode) {
        stopAnimation();
        animationMode = mode;
        postOnAnimation(animationStep);
    }

    private void stopAnimation() {
        removeCallbacks(animationStep);
        animationMode = MODE_NONE;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
