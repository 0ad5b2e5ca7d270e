/*
 * Shows customer management as two swipeable tabs, the customer fragment and the dealer fragment,
 * with a cursor bar under the tab titles. The top-right button opens the add screen that matches
 * the current tab, and a RESULT_OK reply makes refreshPage reload that tab's fragment through its
 * refreshUi. InitImage must run before InitViewPager because the page listener reads bmpW and
 * offset when it is created; onPageSelected then slides the cursor and swaps which tab title is
 * enabled.
 */
package com.obdator.nz.bookkeeping.customer;

import android.app.Activity;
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
 * 客户管理界面
 * 
 */
public class CustomerManagementActivity extends BaseActivity {
	private ViewPager mPager;
	private ImageView cursor;
	private LinearLayout mpaper_layout;
	private int bmpW;
	private int offset;
	/**
	 * Index of the tab the cursor is on; it is the start point of the next cursor animation.
	 */
	private int currIndex;
	private ArrayList<BaseFragment> fragmentList;
	/**
	 * Request codes that tell onActivityResult which tab to refresh.
	 */
	private final int ADDFARMER_CODE =1;
	private final int ADDDEALER_CODE =2;
	private TextView arrTextViews[] = new TextView[2];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_management);
		initHead(onClick);

		tv_head.setText("客户管理");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		mPager = (ViewPager) findViewById(R.id.customer_management_viewpager);
		InitImage();
		InitViewPager();
	}
	View.OnClickListener onClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if (id==R.id.top_right) {
				// Page 0 opens the customer add screen and page 1 the dealer add screen, each with
				// from set to 1; any other page does nothing.
				int postion= mPager.getCurrentItem();
				if(postion ==0) {
					Intent intent =new Intent(CustomerManagementActivity.this,AddCustomerActivity.class);
					intent.putExtra("from",1);
					startActivityForResult(intent,ADDFARMER_CODE);
				}else if (postion ==1) {
					Intent intent =new Intent(CustomerManagementActivity.this,AddDealerActivity.class);
					intent.putExtra("from",1);
					startActivityForResult(intent,ADDDEALER_CODE);
				}
			}
		}
	};
	public void InitImage()
	{
		cursor = (ImageView) findViewById(R.id.customer_management_cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i1 = dm.widthPixels;
		// Each tab takes half the screen, so the cursor is one tab wide and 4 px tall; on a 1080
		// px wide screen bmpW is 540.
		bmpW = i1 / 2;
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(bmpW, 4);
		cursor.setLayoutParams(localLayoutParams);
		// Because bmpW is exactly half the width, offset is 0 for any width, e.g. (540 - 540) / 2.
		offset = (i1 / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0.0F);
		cursor.setImageMatrix(matrix);
	}

	public void InitViewPager()
	{
		arrTextViews[0] = (TextView) findViewById(R.id.customer_management_paper_tv1);
		// The selected tab title is shown disabled in the highlight colour and the other enabled
		// in the normal colour, the same rule onPageSelected applies.
		arrTextViews[0].setEnabled(false);
		arrTextViews[0].setTextColor(getResources().getColor(R.color.viewpaper_click_bg));
		// The tag holds the page index, so both click handlers have the same body and read the
		// target page back from the view.
		arrTextViews[0].setTag(0);
		arrTextViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem((Integer) v.getTag());
			}
		});


		arrTextViews[1] = (TextView) findViewById(R.id.customer_management_paper_tv2);
		arrTextViews[1].setEnabled(true);
		arrTextViews[1].setTextColor(getResources().getColor(R.color.viewpaper_text_color));
		arrTextViews[1].setTag(1);
		arrTextViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem((Integer) v.getTag());
			}
		});
		fragmentList = new ArrayList<BaseFragment>();
		CustomerManagementFragment customerManagementFragment = new CustomerManagementFragment();
		fragmentList.add(customerManagementFragment);
		DealerManagementFragment dealerManagementFragment = new DealerManagementFragment();
		fragmentList.add(dealerManagementFragment);
		// The list order fixes the page indices used elsewhere: 0 for customers and 1 for dealers.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}


	/**
	 * Serves fragments from the list it is given; the pager calls getItem only when its fragment
	 * manager holds no fragment yet for that position.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<BaseFragment> list;

		public MyFragmentPagerAdapter(FragmentManager fs, ArrayList<BaseFragment> list)
		{
			super(fs);
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return list.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance the cursor moves per page, computed once when the listener is built; with
		 * offset 0 and bmpW 540 it is 540.
		 */
		private int one = offset * 2 + bmpW;

		public void onPageSelected(int arg0)
		{
			mPager.setCurrentItem(arg0);
			// Animates from the old tab's position to the new one, e.g. from 0 to 540 px when
			// going from page 0 to page 1; fill-after keeps the bar at the end point.
			Animation localAnimation = new TranslateAnimation(currIndex * one, one * arg0, 0.0F, 0.0F);
			currIndex = arg0;
			localAnimation.setFillAfter(true);
			localAnimation.setDuration(100L);
			cursor.startAnimation(localAnimation);
			// All titles are reset first and then only the selected one is disabled and
			// highlighted, so exactly one title shows as selected.
			for (int i = 0; i < arrTextViews.length; i++) {
				arrTextViews[i].setEnabled(true);
				arrTextViews[i].setTextColor(getResources().getColor(R.color.viewpaper_text_color));
			}
			arrTextViews[arg0].setEnabled(false);
			arrTextViews[arg0].setTextColor(getResources().getColor(R.color.viewpaper_click_bg));
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageScrollStateChanged(int arg0)
		{
		}

	}
	/**
	 * Only a RESULT_OK reply refreshes, and only the tab whose add screen was opened; cancelled or
	 * unknown requests change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case ADDFARMER_CODE:
					refreshPage(0);
					break;
				case ADDDEALER_CODE:
					refreshPage(1);
					break;
			}
		}
	}

	private void refreshPage(int position) {
		PagerAdapter adapter = mPager.getAdapter();
		adapter.startUpdate(mPager);
		// Inside a start and finish update pair, instantiateItem returns the fragment the fragment
		// manager already holds for that position, which after a recreation can differ from the
		// instance in fragmentList, so refreshUi reaches the fragment actually shown.
		BaseFragment fragment = (BaseFragment) adapter.instantiateItem(mPager, position);
		adapter.finishUpdate(mPager);
		fragment.refreshUi();
	}
}
