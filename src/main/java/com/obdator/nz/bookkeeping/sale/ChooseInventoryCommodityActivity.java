/*
 * Shows a screen for choosing stock items, with two swipeable pages: CommodityFragment at index 0
 * and PackageFragment at index 1. The "from" intent extra goes to both fragments through one
 * shared Bundle under the key "FROM". Two tab buttons and the pager's page-change listener keep
 * the tab text colours and the underline views view1 and view2 matched to the current page.
 * mHandler writes a load "state" string into the same Bundle and assigns it to both fragments
 * again.
 */
package com.obdator.nz.bookkeeping.sale;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.FragmentPagerAdapter;
import com.obdator.nz.bookkeeping.myview.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 选择库存商品
 */
public class ChooseInventoryCommodityActivity
        extends BaseActivity
        implements View.OnClickListener{


    private LinearLayout top_back;
    private TextView top_title;

    private RadioButton choosecommodity_rb_goods;
    private RadioButton choosecommodity_rb_packages;
    private RadioGroup choosecommodity_rg;
    private ViewPagerSlide choosecommodity_viewpager;
    private Fragment fragment1;
    private Fragment fragment2;
    private View view1;
    private View view2;
    /**
     * The same Bundle instance is given to both fragments, so "FROM" and "state" are shared by the
     * two pages.
     */
    private Bundle bundle = new Bundle();
    /**
     * Defaults to 0 when the caller did not pass a "from" extra.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_inventory_commodity);

        initHead(onClick);
        tv_head.setText("选择库存中商品");
        from = getIntent().getIntExtra("from", 0);
        initView();
        fragment1 = new CommodityFragment();
        fragment2 = new PackageFragment();
        // List order sets page indexes: goods at 0 and packages at 1, which the page listener and
        // tab clicks rely on.
        List<Fragment> list = new ArrayList<>();
        list.add(fragment1);
        list.add(fragment2);
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager(), list);
        choosecommodity_viewpager.setAdapter(mFragmentPagerAdapter);

        bundle.putInt("FROM",from);
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);


    }

    /**
     * 初始化控件
     */
    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.top_back);
        top_title = (TextView) findViewById(R.id.top_title);

        choosecommodity_viewpager = (ViewPagerSlide) findViewById(R.id.choosecommodity_viewpager);
        choosecommodity_rb_goods = (RadioButton) findViewById(R.id.choosecommodity_rb_goods);
        choosecommodity_rb_packages = (RadioButton) findViewById(R.id.choosecommodity_rb_packages);
        choosecommodity_rg = (RadioGroup) findViewById(R.id.choosecommodity_rg);

        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);

        choosecommodity_rg.setOnClickListener(this);
        // The back button and both tabs use the activity's own onClick, not the inner onClick
        // field.
        top_back.setOnClickListener(this);
        choosecommodity_rb_packages.setOnClickListener(this);
        choosecommodity_rb_goods.setOnClickListener(this);

        choosecommodity_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights the goods tab; every other index is treated as the packages
                // page.
                if (arg0 == 0) {
                    // #22AD38 marks the selected tab and #433A37 the other tab; the tab-click
                    // handler uses the same pair.
                    choosecommodity_rb_goods.setTextColor(Color.parseColor("#22AD38"));
                    choosecommodity_rb_packages.setTextColor(Color.parseColor("#433A37"));

                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                } else {
                    choosecommodity_rb_goods.setTextColor(Color.parseColor("#433A37"));
                    choosecommodity_rb_packages.setTextColor(Color.parseColor("#22AD38"));
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 record a failure silently, 3 also shows a toast, and 4 records
            // success. Any other code leaves "state" unchanged but still assigns the Bundle again
            // below.
            switch (msg.what) {
                case 1:// 数据获取失败
                    bundle.putString("state", "加载失败");
                    break;
                case 2:// 没网络或超时
                    bundle.putString("state", "加载失败");
                    break;
                case 3:// 异常：网络错误
                    Toast.makeText(ChooseInventoryCommodityActivity.this, getString(R.string.net_err), 0)
                            .show();
                    bundle.putString("state", "加载失败");
                    break;
                case 4:// 数据获取成功
                    bundle.putString("state", "加载成功");
                    break;
            }
            fragment1.setArguments(bundle);
            fragment2.setArguments(bundle);

        }
    };
    /**
     * Passed to initHead. It does nothing for any view, so closing the screen depends on the
     * listener set on top_back in initView.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    break;

                default:
                    break;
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

                // The styling is applied here as well as in onPageSelected, because setCurrentItem
                // to the page already shown does not fire onPageSelected.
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

                // Switching the page from a tab click also fires onPageSelected, which applies the
                // same colours and underline again.
                choosecommodity_viewpager.setCurrentItem(1);

                break;
            default:
                break;
        }
    }
}
