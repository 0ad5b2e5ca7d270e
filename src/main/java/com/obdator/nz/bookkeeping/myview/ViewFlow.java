package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Swipeable banner: one page per view of a list Adapter (getView), which may report a very
 * large count to loop; setmSideBuffer gives the number of real pages, which the indicator shows
 * as dots (page position modulo that number). startAutoFlowTimer turns to the next page every
 * setTimeSpan milliseconds while the banner is on screen and not being touched.
 */
public class ViewFlow extends ViewPager {

    private int sideBuffer = 1;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private CircleFlowIndicator indicator;

    private final Runnable flowStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter pages = getAdapter();
            if (pages != null && getCurrentItem() + 1 < pages.getCount()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicator();
    }

    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        updateIndicator();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setSelection(int position) {
        setCurrentItem(position, false);
        updateIndicator();
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        removeCallbacks(flowStep);
        postDelayed(flowStep, timeSpan);
    }

    private void updateIndicator() {
        if (indicator != null && sideBuffer > 0) {
            indicator.setPosition(sideBuffer, getCurrentItem() % sideBuffer);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoFlow) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(flowStep);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(flowStep);
                postDelayed(flowStep, timeSpan);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            removeCallbacks(flowStep);
            postDelayed(flowStep, timeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flowStep);
        super.onDetachedFromWindow();
    }
}
