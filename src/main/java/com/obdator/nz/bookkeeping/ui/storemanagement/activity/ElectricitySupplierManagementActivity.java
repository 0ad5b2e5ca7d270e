/*
 * Shop management screen for an online store owner. onCreate inflates the layout, hands the shared
 * click listener to the header setup, then initView looks up the four action labels, gives each
 * the same listener and a 160×160 top icon. Clicks are dispatched by view id in that one listener,
 * so a new button needs both a setOnClickListener call and a matching case. The header title shows
 * the business name from stored user info.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;

/**
 *  电商的店铺管理页面
 */
public class ElectricitySupplierManagementActivity extends BasicActivity {

    private TextView electricity_supplier_addgoods;//商品添加按钮
    private TextView electricity_supplier_commodity_management;//商品管理按钮
    private TextView electricity_supplier_see_shop;//查看店铺按钮
    private TextView electricity_supplier_see_orders;//订单查看

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_supplier_management);
        // onClick is an instance field initialized before onCreate runs, so it is already non-null
        // when passed here and again in initView.
        initHead(onClick);
        initView();
        // The header title is the business entity name held in the stored user info, not a fixed
        // string.
        tv_head.setText(mySharePreferences.getUserInfo().getBusEntName());
        top_save.setText("我的店铺");
    }

    //头布局的点击事件，包括页面的点击事件
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            Intent intent;
            // One listener serves both header and page buttons, and the view id decides which
            // screen starts. Each case starts a new activity without finishing this one, so Back
            // returns here.
            switch (v.getId()) {
                case R.id.top_right:
                    intent = new Intent(ElectricitySupplierManagementActivity.this, MyShopInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.electricity_supplier_addgoods:
                    intent = new Intent(ElectricitySupplierManagementActivity.this, AddShopGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.electricity_supplier_commodity_management:
                    intent = new Intent(ElectricitySupplierManagementActivity.this, CommodityManagementActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    /**
     * 实例化控件
     */
    private void initView() {
        electricity_supplier_addgoods = (TextView) findViewById(R.id.electricity_supplier_addgoods);
        electricity_supplier_commodity_management = (TextView) findViewById(R.id.electricity_supplier_commodity_management);
        electricity_supplier_see_shop = (TextView) findViewById(R.id.electricity_supplier_see_shop);
        electricity_supplier_see_orders = (TextView) findViewById(R.id.electricity_supplier_see_orders);

        electricity_supplier_addgoods.setOnClickListener(onClick);
        electricity_supplier_commodity_management.setOnClickListener(onClick);
        electricity_supplier_see_shop.setOnClickListener(onClick);
        electricity_supplier_see_orders.setOnClickListener(onClick);

        //为添加商品按钮设置图片
        Drawable addgoods = getResources().getDrawable(R.drawable.addgoodsorder);
        // setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
        // have zero size and not be drawn. 160 is in pixels, so the on-screen size varies with
        // screen density.
        addgoods.setBounds(0,0,160,160);
        // The second argument is the top slot, which places the icon above the label text.
        electricity_supplier_addgoods.setCompoundDrawables(null ,addgoods ,null ,null);

        Drawable commodity_management = getResources().getDrawable(R.drawable.commodity_management);
        commodity_management.setBounds(0,0,160,160);
        electricity_supplier_commodity_management.setCompoundDrawables(null ,commodity_management ,null ,null);

        Drawable see_shop = getResources().getDrawable(R.drawable.see_shop);
        see_shop.setBounds(0,0,160,160);
        electricity_supplier_see_shop.setCompoundDrawables(null ,see_shop ,null ,null);

        Drawable see_orders = getResources().getDrawable(R.drawable.see_orders);
        see_orders.setBounds(0,0,160,160);
        electricity_supplier_see_orders.setCompoundDrawables(null ,see_orders ,null ,null);
    }
}
