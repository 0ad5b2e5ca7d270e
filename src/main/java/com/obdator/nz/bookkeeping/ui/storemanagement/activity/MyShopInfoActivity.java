/*
 * Shows the current user's shop name, phone, manager name and QR code, and sends taps on them to
 * the edit or share screens. onCreate binds the views and calls refresh, which posts a request.
 * requestResult parses the reply and either keeps the shop data in dataBean and fills the views,
 * or shows a no-shop dialog when the reply carries no data. onClick acts only once dataBean is set
 * and passes the shop fields on as extras. onActivityResult calls refresh again after a child
 * screen returns RESULT_OK, so edits show up here.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.CommonDialog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.OrdShopInfoResult;
import com.bumptech.glide.Glide;
import com.veldedor.request.ex.RequestParams;

/**
 * 我的店铺信息
 */

public class MyShopInfoActivity extends BasicActivity implements View.OnClickListener{

    private TextView my_shopinfo_shopname, my_shopinfo_shopphone, my_shopinfo_managename;
    private ImageView my_shopinfo_qrcode;
    private LinearLayout my_shopinfo_ll_qrcode;
    private CommonDialog commonDialog;//提示框
    /**
     * Shop data from the last successful reply. It stays null until then, which makes onClick
     * ignore taps, and it supplies every extra sent to the child screens.
     */
    private OrdShopInfoResult.DataBean dataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shopinfo);
        initHead(null);
        tv_head.setText("我的店铺");
        initView();
        refresh();
    }

    /**
     * Sends the shop-info request with empty parameters. The reply comes back through
     * requestResult, matched by the same URL string, so the two strings must stay identical.
     */
    private void refresh() {
        RequestParams params = new RequestParams();
        requst(this, "http://api.example/any/rest/retail/odrShopinfo",4, params,false);
    }

    private void initView() {
        my_shopinfo_shopname =findViewById(R.id.my_shopinfo_shopname);
        my_shopinfo_shopphone =findViewById(R.id.my_shopinfo_shopphone);
        my_shopinfo_managename =findViewById(R.id.my_shopinfo_managename);
        my_shopinfo_qrcode =findViewById(R.id.my_shopinfo_qrcode);
        my_shopinfo_ll_qrcode =findViewById(R.id.my_shopinfo_ll_qrcode);

        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        my_shopinfo_shopname.setOnClickListener(this);
        my_shopinfo_shopphone.setOnClickListener(this);
        my_shopinfo_managename.setOnClickListener(this);
        my_shopinfo_ll_qrcode.setOnClickListener(this);
    }

    @Override
    protected void requestResult(String url, String result, boolean isFromCache) {
        super.requestResult(url, result, isFromCache);
        // Only the shop-info URL is handled here; replies for any other URL get only the
        // base-class handling above.
        if (url.equals("http://api.example/any/rest/retail/odrShopinfo")) {
            OrdShopInfoResult ordShopInfoResult= JsonParseTools.fromJsonObject(result,OrdShopInfoResult.class);//设置数据
            if (ordShopInfoResult!=null){
                // Views are filled only when the status equals 2000 and data is present. Any other
                // status, or a null parse result, leaves the screen and dataBean unchanged.
                if (ordShopInfoResult.getStatus().getStatus()==2000){
                    if (ordShopInfoResult.getData()!=null){
                        dataBean=ordShopInfoResult.getData();
                        my_shopinfo_shopname.setText(ordShopInfoResult.getData().getShopName());
                        my_shopinfo_shopphone.setText(ordShopInfoResult.getData().getShopPhone());
                        my_shopinfo_managename.setText(ordShopInfoResult.getData().getManageName());
                        Glide.with(this).load(ordShopInfoResult.getData().getQrcode()).into(my_shopinfo_qrcode);
                    }else {
                        // A dialog left over from an earlier reply, for example after refresh runs
                        // again, is dismissed first so that two no-shop dialogs never stack.
                        if (commonDialog != null && commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                        commonDialog = new CommonDialog(this);
                        TextView tv_content = commonDialog.findViewById(R.id.common_dialog_content);
                        Button tv_quxiao = commonDialog.findViewById(R.id.common_dialog_submit);
                        tv_content.setText("抱歉，您还没有店铺");
                        tv_quxiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.cancel();
                                // Once the user confirms there is no shop, disabling the four
                                // targets stops further taps from reaching onClick.
                                my_shopinfo_shopname.setEnabled(false);
                                my_shopinfo_shopphone.setEnabled(false);
                                my_shopinfo_managename.setEnabled(false);
                                my_shopinfo_ll_qrcode.setEnabled(false);
                            }
                        });
                        commonDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // 店铺信息尚未加载成功时不处理点击
        if (dataBean == null) {
            return;
        }
        // Extras common to every target are set before the switch. Only the QR branch adds
        // "qrcode", which SharingShopActivity reads back.
        int id = view.getId();
        Intent intent=new Intent();
        intent.putExtra("shopId",dataBean.getId());
        intent.putExtra("shopName",dataBean.getShopName());
        intent.putExtra("shopPhone",dataBean.getShopPhone());
        intent.putExtra("manageName",dataBean.getManageName());
        switch (id) {
            case R.id.my_shopinfo_shopname:
                intent.setClass(MyShopInfoActivity.this,EditShopNameActivity.class);
                break;
            case R.id.my_shopinfo_shopphone:
                intent.setClass(MyShopInfoActivity.this,EditShopPhoneActivity.class);
                break;
            case R.id.my_shopinfo_managename:
                intent.setClass(MyShopInfoActivity.this,EditManageNameActivity.class);
                break;
            case R.id.my_shopinfo_ll_qrcode:
                intent.setClass(MyShopInfoActivity.this,SharingShopActivity.class);
                intent.putExtra("qrcode",dataBean.getQrcode());
                break;
        }
        // Request code 100 is the value onActivityResult checks before it refreshes.
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100&&resultCode==RESULT_OK){
            refresh();
        }
    }
}
