/*
 * Shows two swipeable pages, customers and dealers, under a pair of tab labels with a sliding
 * cursor bar beneath them. onCreate sizes the cursor first and then builds the pager, whose page
 * listener reads the cursor width and offset when it is constructed. The top-right button opens an
 * add screen chosen by the current page. A successful result from that screen makes
 * onActivityResult reload the same page's fragment through the pager adapter.
 */
package com.obdator.nz.bookkeeping.customer;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.client.AddCustomerActivity;

import java.util.ArrayList;

/**
 * 选择客户
 * 
 */
public class ChooseCustomerActivity extends BaseActivity {
	private ViewPager mPager; // viewpager
	private ArrayList<BaseFragment> fragmentList; // 存放fragment
	/**
	 * Page the cursor last moved to; onPageSelected uses it as the animation's start position and
	 * then overwrites it.
	 */
	private int currIndex;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView cursor;// 动画图片
	private int offset;// 动画图片偏移量

	private LinearLayout mpaper_layout;

	/**
	 * Request codes for the add screens; onActivityResult maps code 1 to page 0 and code 2 to page
	 * 1.
	 */
	private final int ADDFARMER_CODE = 1;
	private final int ADDDEALER_CODE = 2;

	/**
	 * Tab labels indexed by page number, so onPageSelected can address them by the selected
	 * position.
	 */
	private TextView[] arrTextViews = new TextView[2];

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_customer_management);
		initHead(onClick);
		tv_head.setText("客户管理");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		mPager = (ViewPager) findViewById(R.id.customer_management_viewpager);
		InitImage(); // 初始化底部图片
		InitViewPager();// 初始化viewpage

	}

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.top_right) {
				// The current page decides which add screen opens; any other value opens nothing.
				int item = mPager.getCurrentItem();
				if (item == 0) {
					Intent intent = new Intent(ChooseCustomerActivity.this, AddCustomerActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, ADDFARMER_CODE);
				} else if (item == 1) {
					Intent intent = new Intent(ChooseCustomerActivity.this, AddDealerActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, ADDDEALER_CODE);
				}
			}
		}
	};

	/**
	 * 初始化动画
	 */
	public void InitImage() {
		cursor = (ImageView) findViewById(R.id.customer_management_cursor);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The cursor spans half the screen, one tab's width. For a 1080-pixel display bmpW is 540
		// and offset is (1080 - 1080) / 2 = 0. Integer division keeps offset at 0 for odd widths
		// too: 1081 gives 540 and 0.
		bmpW = metrics.widthPixels / 2;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(bmpW, 4);
		cursor.setLayoutParams(mParams);
		offset = (metrics.widthPixels - bmpW * 2) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化viewpage
	 */
	public void InitViewPager() {
		arrTextViews[0] = (TextView) findViewById(R.id.customer_management_paper_tv1);
		// The selected tab is disabled and highlighted, so tapping it again does nothing; page 0
		// starts selected and page 1 starts enabled.
		arrTextViews[0].setEnabled(false);
		arrTextViews[0].setTextColor(getResources().getColor(R.color.viewpaper_click_bg));
		arrTextViews[0].setTag(0);
		arrTextViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each label's tag holds its page index, so the click body is the same for both
				// tabs.
				int index = (Integer) v.getTag();
				mPager.setCurrentItem(index);
			}
		});
		arrTextViews[1] = (TextView) findViewById(R.id.customer_management_paper_tv2);
		arrTextViews[1].setEnabled(true);
		arrTextViews[1].setTextColor(getResources().getColor(R.color.viewpaper_text_color));
		arrTextViews[1].setTag(1);
		arrTextViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				mPager.setCurrentItem(index);
			}
		});

		fragmentList = new ArrayList<BaseFragment>();
		ChooseCustomerFragment fragment1 = new ChooseCustomerFragment();
		fragmentList.add(fragment1);
		ChooseDealerFragment fragment2 = new ChooseDealerFragment();
		fragmentList.add(fragment2);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 默认第一张
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// viewpage
																		// 滑动监听
	}

	/**
	 * 重写平时viewpage的fragment，使它能够动态配合
	 * 
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<BaseFragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}

	/**
	 * viewpage页面切换监听
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the two cursor positions, computed once when the listener is created.
		 * InitImage must run before InitViewPager, or bmpW is still 0 here. With bmpW 540 and
		 * offset 0, one is 540.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int arg0) {
			mPager.setCurrentItem(arg0);
			// Slides from the old position to the new one: going from page 0 to 1 moves x from 0
			// to 540. currIndex is updated only after the start position has been read.
			Animation animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			cursor.startAnimation(animation);
			// 动画改变字体颜色
			for (int i = 0; i < arrTextViews.length; i++) {
				arrTextViews[i].setEnabled(true);
				arrTextViews[i].setTextColor(getResources().getColor(R.color.viewpaper_text_color));
			}
			arrTextViews[arg0].setEnabled(false);
			arrTextViews[arg0].setTextColor(getResources().getColor(R.color.viewpaper_click_bg));
		}

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed add screens leave the pages as they are.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ADDFARMER_CODE:
				refreshPage(0);
				break;
			case ADDDEALER_CODE:
				refreshPage(1);
				break;
			default:
				break;
			}
		}
	};

	private void refreshPage(int position) {
		PagerAdapter adapter = mPager.getAdapter();
		adapter.startUpdate(mPager);
		// Between startUpdate and finishUpdate, instantiateItem returns the fragment the
		// FragmentManager already holds for that position. After the activity is recreated this
		// can differ from the instance kept in fragmentList, and it is the fragment whose list
		// gets reloaded.
		BaseFragment fragment = (BaseFragment) adapter.instantiateItem(mPager, position);
		adapter.finishUpdate(mPager);
		fragment.refreshUi();
	}
}
