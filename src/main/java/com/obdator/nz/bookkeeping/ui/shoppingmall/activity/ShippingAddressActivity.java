/*
 * Shows the user's shipping addresses in a list and lets them pick, add, edit, delete or set one
 * as default. Every server call goes through the inherited requst method, and each reply comes
 * back in requestResult, which tells replies apart by URL. Each reply that changes something, and
 * each successful return from the add/edit screen with request code 100, reloads the list. A
 * reload rebuilds the adapter and marks the row whose id matches addressId. Tapping a row sends
 * that address back to the caller and closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopAllAddressListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.ResShopSetAddressResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopAllAddressResult;
import com.veldedor.request.ex.RequestParams;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends BasicActivity implements View.OnClickListener{

    private ListView shipping_address_listview;
    private Button shipping_address_new;

    /**
     * Row callbacks given to each new adapter; they must be set before initData so the first
     * adapter built from the list reply gets them.
     */
    private ShopAllAddressListAdapter.ShopAllAddressListInf shopAllAddressListInf;

    private ShopAllAddressListAdapter adapter;

    /**
     * Starts as the id passed in by the caller and becomes defaultId after a successful
     * set-default reply; each reload checks the row with this id.
     */
    private String addressId;//选中的id

    /**
     * Holds the id between the set-default request and its reply, because the reply handler needs
     * it to update addressId.
     */
    private String defaultId;//要设置默认的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);

        initView();
        initHead(null);
        tv_head.setText("收货地址");

        shopAllAddressListInf = new ShopAllAddressListAdapter.ShopAllAddressListInf() {
            @Override
            public void setAsDefault(String id) {
                // Saved now but copied into addressId only if the server reply reports success.
                defaultId = id;
                RequestParams params=new RequestParams();
                params.putParams("id", id);
                requst(ShippingAddressActivity.this,
                        "http://shop.example:8099/wemall/user/updateAddressDefaultState.htm",
                        4,
                        params,
                        false);
            }

            @Override
            public void deleteAddress(String addressId) {
                RequestParams params=new RequestParams();
                params.putParams("addressId", addressId);
                requst(ShippingAddressActivity.this,
                        "http://shop.example:8099/wemall/user/delAddress.htm",
                        4,
                        params,
                        false);
            }

            @Override
            public void edit(RspShopAllAddressResult.DataBean dataBean) {
                Intent intent = new Intent(ShippingAddressActivity.this,AddOrEditAddressActivity.class);
                intent.putExtra("dataBean",dataBean);
                // Uses the same request code as the new-address button, so onActivityResult
                // reloads after either one.
                startActivityForResult(intent,100);
            }
        };

        initData();
    }

    private void initData() {
        // May be null when the caller passes no id; then no row's equals check matches and no row
        // is checked.
        addressId = getIntent().getStringExtra("addressId");
        refreshData();
    }

    /**
     * Used for the first load, after the add/edit screen returns, and after a successful default
     * or delete.
     */
    private void refreshData() {
        requst(this,
                "http://shop.example:8099/wemall/user/getAlladdress.htm",
                4,
                new RequestParams(),
                false);
    }

    private void initView() {
        shipping_address_listview = (ListView) findViewById(R.id.shipping_address_listview);
        shipping_address_new = (Button) findViewById(R.id.shipping_address_new);

        shipping_address_new.setOnClickListener(this);

        //选择
        shipping_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent dataIntent = new Intent();
                // Returns the tapped row's id, area, name and mobile under these keys with
                // RESULT_OK, then closes this screen.
                dataIntent.putExtra("addressId",adapter.getItemDataBean(i).getAddressId());
                dataIntent.putExtra("areaInfo",adapter.getItemDataBean(i).getAreaInfo());
                dataIntent.putExtra("trueName",adapter.getItemDataBean(i).getTrueName());
                dataIntent.putExtra("mobile",adapter.getItemDataBean(i).getMobile());

                setResult(RESULT_OK,dataIntent);
                finish();
            }
        });

        shipping_address_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setLLVisible(i);
                // Returning true consumes the long press, so the tap handler does not also fire
                // and close the screen.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.shipping_address_new) {
            startActivityForResult(new Intent(this,AddOrEditAddressActivity.class),100);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the list as it is.
        if(requestCode==100&&resultCode==RESULT_OK)
            refreshData();
    }

    @Override
    protected void requestResult(String url, String response, boolean isFromCache) {
        super.requestResult(url, response, isFromCache);
        // Set-default and delete replies share one result type and are handled the same way.
        if(url.equals("http://shop.example:8099/wemall/user/updateAddressDefaultState.htm")||
                url.equals("http://shop.example:8099/wemall/user/delAddress.htm")){
            ResShopSetAddressResult setAddressResult =
                    JsonParseTools.fromJsonObject(response,
                            ResShopSetAddressResult.class);
            // Status 2000 counts as success; a null parse result or any other status is ignored
            // with no message.
            if(setAddressResult!=null&&setAddressResult.getStatus().getStatus()==2000){
                // A success reply that carries data only shows its message; the list is reloaded
                // only when data is null.
                if(setAddressResult.getData()!=null)
                    showToast(setAddressResult.getData().getMsg());
                else{
                    showToast("成功");
                    if(url.equals("http://shop.example:8099/wemall/user/updateAddressDefaultState.htm"))
                        addressId = defaultId;
                    refreshData();
                }
            }
        }else if(url.equals("http://shop.example:8099/wemall/user/getAlladdress.htm")){//收货地址
            RspShopAllAddressResult addressResult =
                    JsonParseTools.fromJsonObject(response,
                            RspShopAllAddressResult.class);
            if(addressResult!=null&&addressResult.getStatus().getStatus()==2000&&
                    addressResult.getData()!=null){
                for (RspShopAllAddressResult.DataBean dataBean:addressResult.getData()) {
                    // The server id is the receiver of equals, so a null addressId never matches;
                    // for example, addressId "12" checks only the row with id "12".
                    if(dataBean.getAddressId().equals(addressId)){
                        dataBean.setCheck(true);
                    }
                }
                // Each reload replaces the adapter, so a row's long-press state does not carry
                // over.
                adapter = new ShopAllAddressListAdapter(ShippingAddressActivity.this,
                        addressResult.getData(),shopAllAddressListInf);
                shipping_address_listview.setAdapter(adapter);
            }
        }
    }

}
