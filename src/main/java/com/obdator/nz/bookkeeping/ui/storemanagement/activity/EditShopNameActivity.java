/*
 * Edits a shop's name. The shop's id, name, phone and contact come from the launching intent, and
 * the current name is put into the box. On submit, all four fields go to the shop update endpoint
 * with only the name replaced. A status of 2000 returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

/**
 * @class EditShopNameActivity
 * @Desc 修改店铺名称
 */
public class EditShopNameActivity extends BasicActivity implements View.OnClickListener {
    private EditText edit_shop_name_shopname;
    private Button edit_shop_name_submit;
    private String shopId;
    /**
     * Phone and contact are held only so the update request can resend them unchanged next to the
     * new name.
     */
    private String shopName;
    private String shopPhone;
    private String manageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop_name);
        initHead(null);
        tv_head.setText("编辑店铺名称");
        initView();
        Intent intent = getIntent();
        shopId = intent.getStringExtra("shopId");
        shopName = intent.getStringExtra("shopName");
        shopPhone = intent.getStringExtra("shopPhone");
        manageName = intent.getStringExtra("manageName");
        if (shopName!=null){
            edit_shop_name_shopname.setText(shopName);
            // Moves the cursor to the end of the prefilled name.
            edit_shop_name_shopname.setSelection(edit_shop_name_shopname.getText().length());
        }

    }

    private void initView() {
        edit_shop_name_shopname = (EditText) findViewById(R.id.edit_shop_name_shopname);
        edit_shop_name_submit = (Button) findViewById(R.id.edit_shop_name_submit);
        edit_shop_name_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_shop_name_submit:
                submit();
                break;
        }
    }

    /**
     * 提交数据修改
     */
    private void submit() {
        hideSoftKeyboard(this);
        // Trimming first means a name of only spaces is rejected here, and no request goes out.
        String string = edit_shop_name_shopname.getText().toString().trim();
        if (TextUtils.isEmpty(string)) {
            Toast.makeText(this, "请填写店铺名称", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.putParams("shopId", shopId);
        params.putParams("shopName",string);
        params.putParams("shopPhone", shopPhone);
        params.putParams("manageName", manageName);
        requst(this, "http://api.store.example/any/rest/retail/updateOdeShopOnReail", 0, params, false);
    }

    /**
     * 返回请求结果
     *
     * @param url        请求地址
     * @param result     请求结果
     * @param isBackJson 请求时传入的标记
     */
    @Override
    protected void requestResult(String url, String result, boolean isBackJson) {
        super.requestResult(url, result, isBackJson);
        if (url.equals("http://api.store.example/any/rest/retail/updateOdeShopOnReail")){
            RspResult result1 = JsonParseTools.fromJsonObject(result, RspResult.class);
            // A reply that fails to parse gives no toast and leaves the screen open.
            if (result1!=null){
                if (result1.getStatus().getStatus()==2000){
                    setResult(RESULT_OK);
                    // finish does not stop this method, so the toast after this block shows the
                    // server message whether or not the update succeeded.
                    finish();
                }
                Toast.makeText(this, result1.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
