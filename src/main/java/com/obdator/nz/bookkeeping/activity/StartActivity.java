/*
 * Runs a one-time welcome slideshow of three full-screen images with a row of matching dots, then
 * moves on to LoginActivity. onCreate first checks MyPreferences; if this screen was already shown
 * it goes straight to login. Otherwise it builds the dots and image pages, wires them to a
 * ViewPager through AdvAdapter, and records in MyPreferences that the screen has now been shown.
 * The page-change listener keeps the dots in step with the current page. It opens login when the
 * user tries to swipe past the last page, tracked by the misScrolled flag.
 */
package com.obdator.nz.bookkeeping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity {
    private ViewPager vPager;

    private List<View> advPics = new ArrayList<View>();
    /**
     * 记录当前选中位置
     */
    private int currentSelect;
    /**
     * 引导图片资源
     */
    private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();
    /**
     * 引导圆点
     */
    private ImageView[] tips;
    /**
     * 最后一页的索引
     */
    private int maxPos;
    /**
     * 判断viewpager是否有在滚动
     */
    public boolean isScrolling;
    /**
     * true:表示有在滚动，false为停止滚动
     */
    private boolean misScrolled;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Returning right after finish() matters: without it the slideshow views would still be
        // built for an activity that is closing.
        if (MyPreferences.activityIsGuided(StartActivity.this, StartActivity.class.getName())) {
            startActivity(new Intent(StartActivity.this, LoginActivity.class));
            this.finish();
            return;
        }
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        // Exactly three dots are made, one per image added below; setImageBackground indexes this
        // array by page position, so the two counts must stay equal.
        tips = new ImageView[3];
        /**
         * 布局参数，
         */
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            tips[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            group.addView(imageView, layoutParams);
        }

        imageUrlList.add(R.drawable.start_img1);
        imageUrlList.add(R.drawable.start_img2);
        imageUrlList.add(R.drawable.start_img3);
        vPager = (ViewPager) findViewById(R.id.viewpager_launcher);
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageView iv = new ImageView(StartActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(imageUrlList.get(i));
            advPics.add(iv);
        }
        // For the three images this stores index 2 as the last page.
        setMaxPage((advPics.size() - 1));
        vPager.setAdapter(new AdvAdapter(advPics));
        // currentSelect is still 0 here, so the pager opens on the first image.
        vPager.setCurrentItem(currentSelect);
        vPager.setOnPageChangeListener(changeListener);
        
        // Saved after the first full setup, so the check at the top of onCreate skips this screen
        // on every later launch.
        setPreference(StartActivity.class.getName());
    }

    /**
     * 保存进入过StartActivity的信息到轻量本地缓存
     */
    public void setPreference(String activityName) {
        MyPreferences.setIsGuided(this, activityName);
    }

    /**
     * Reads vPager and the dots through the outer instance, so it is only attached once both are
     * built.
     */
    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
            currentSelect = position;
        }

        /**
         * 这个回调的滚动状态自动将viewpager分为 （1）viewpager进入idle时（2）拖动时
         * （3）viewpager固定位置时。其中 SCROLL_STATE_IDLE当前没被选中状态.
         * SCROLL_STATE_DRAGGING被选中时.SCROLL_STATE_SETTLING自动滚动时.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    Log.i("zfc", "SCROLL_STATE_IDLE");
                    // Opens login only when the pager comes to rest on the last page right after a
                    // drag that never reached SETTLING, which is what a swipe past the end does.
                    // Example: a swipe from page 1 to page 2 goes DRAGGING, SETTLING, IDLE, so
                    // misScrolled is true and nothing happens; a further left drag on page 2 goes
                    // DRAGGING, IDLE and launches login.
                    if (vPager.getCurrentItem() == vPager.getAdapter().getCount() - 1 && !misScrolled) {
                        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                        StartActivity.this.finish();
                    }
                    // Set after the check so a second IDLE without a new drag does not launch
                    // login again.
                    misScrolled = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    Log.i("zfc", "SCROLL_STATE_DRAGGING");
                    // Each new drag clears the flag; only a later SETTLING sets it back before the
                    // pager goes idle.
                    misScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    Log.i("zfc", "SCROLL_STATE_SETTLING");
                    misScrolled = true;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot gets the focused drawable and all others get the unfocused one, so a dot
        // left highlighted from an earlier page is reset.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * 设置最后一页的索引.
     */
    public void setMaxPage(int pos) {
        this.maxPos = pos;
    }

    /**
     * Serves the prebuilt image views as pages; the same View objects are added to and removed
     * from the pager rather than created anew.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the view stored at this position, which is the same object instantiateItem
         * added, so the lookup by position finds it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The page View itself is returned as the page key, which is why isViewFromObject
            // below compares by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across a pager save and
            // restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }
}
