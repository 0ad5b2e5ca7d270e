/*
 * Picker with two swipeable pages, a CommodityFragment and a PackageFragment, switched by two tab
 * buttons. onCreate passes the caller's "from" extra to both fragments under "FROM" through one
 * shared Bundle. Tab clicks move the ViewPagerSlide, and page changes from a tap or a swipe
 * restyle the tabs and their underline views. mHandler writes a load "state" string into that same
 * Bundle and reassigns it to both fragments.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.AFragmentPagerAdapter;
import com.obdator.nz.bookkeeping.myview.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

public class ChooseInventoryCommodityActivity extends BaseActivity implements View.OnClickListener {
	private  LinearLayout top_back;//返回按钮
	private View view1;
	private View view2;
	private TextView top_title;
	private RadioGroup choosecommodity_rg ;
	private RadioButton choosecommodity_rb_goods;
	private RadioButton choosecommodity_rb_packages;
	private ViewPagerSlide choosecommodity_viewpager;

	private Fragment fragment1;
	private Fragment fragment2;
	/**
	 * One Bundle instance given to both fragments, so any key written here, such as "FROM" or
	 * "state", reaches each of them.
	 */
	private Bundle bundle=new Bundle();
	private int from ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_inventory_commodity);
		initHead(onClick);
		tv_head.setText("选择库存中商品");
		// 0 when the extra is absent; passed on to the fragments unchanged.
		from = getIntent().getIntExtra("from",0);
		initView();
		fragment1 = new CommodityFragment();
		fragment2 = new PackageFragment();
		List<Fragment> fragmentList=new ArrayList<Fragment>();
		// List order fixes the page indices used below: 0 is the commodity page, 1 the package
		// page.
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		AFragmentPagerAdapter adapter=new AFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		choosecommodity_viewpager.setAdapter(adapter);
		bundle.putInt("FROM",from);
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);
	}
	private void initView() {
		top_back=(LinearLayout) findViewById(R.id.top_back);
		top_title=(TextView) findViewById(R.id.top_title);
		choosecommodity_viewpager=(ViewPagerSlide) findViewById(R.id.choosecommodity_viewpager);
		choosecommodity_rb_goods=(RadioButton) findViewById(R.id.choosecommodity_rb_goods);
		choosecommodity_rb_packages=(RadioButton) findViewById(R.id.choosecommodity_rb_packages);
		choosecommodity_rg=(RadioGroup) findViewById(R.id.choosecommodity_rg);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		
		// The RadioGroup has no case in onClick, so its clicks do nothing; the buttons themselves
		// switch pages.
		choosecommodity_rg.setOnClickListener(this);
		top_back.setOnClickListener(this);
		choosecommodity_rb_packages.setOnClickListener(this);
		choosecommodity_rb_goods.setOnClickListener(this);
		// 给ViewPager设置监听事件
		choosecommodity_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}
			@Override
			public void onPageSelected(int arg0) {

				// Index 0 highlights the goods tab and shows view1; any other index highlights
				// packages, which with two pages means index 1. The colours match those in
				// onClick, so a swipe and a tap end with the same look.
				switch (arg0) {
				case 0:
					//当前为page1页面
					choosecommodity_rb_goods.setTextColor(Color.parseColor("#22AD38"));
					choosecommodity_rb_packages.setTextColor(Color.parseColor("#433A37"));
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.INVISIBLE);
					break;
				default:
					//当前为page2页面
					choosecommodity_rb_goods.setTextColor(Color.parseColor("#433A37"));
					choosecommodity_rb_packages.setTextColor(Color.parseColor("#22AD38"));
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {

			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		case R.id.choosecommodity_rb_goods:
			// Styles the tabs directly as well as moving the pager; setCurrentItem also fires
			// onPageSelected when the page actually changes, which applies the same styling again.
			choosecommodity_rb_goods.setTextColor(Color.parseColor("#22AD38"));
			choosecommodity_rb_packages.setTextColor(Color.parseColor("#433A37"));
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.INVISIBLE);
			choosecommodity_viewpager.setCurrentItem(0);
			break;
		case R.id.choosecommodity_rb_packages:
			choosecommodity_rb_goods.setTextColor(Color.parseColor("#433A37"));
			choosecommodity_rb_packages.setTextColor(Color.parseColor("#22AD38"));
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.VISIBLE);
			choosecommodity_viewpager.setCurrentItem(1);
			break;
		}
		
	}
	
	/**
	 * Codes 1 and 2 record a failed load, 3 also shows the net_err toast, and 4 records success;
	 * every message, whatever its code, then reassigns the Bundle to both fragments.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					bundle.putString("state","加载失败");
					break;
				case 2:
					bundle.putString("state","加载失败");
					break;
				case 3:
					Toast.makeText(ChooseInventoryCommodityActivity.this, ChooseInventoryCommodityActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					bundle.putString("state","加载失败");
					break;
				case 4:
					bundle.putString("state","加载成功");
					break;
			}
			fragment1.setArguments(bundle);
			fragment2.setArguments(bundle);
		}
	};
}
