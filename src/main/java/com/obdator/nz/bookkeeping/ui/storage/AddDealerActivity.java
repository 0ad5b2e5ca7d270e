/*
 * Form screen that either creates a supplier or edits an existing one, depending on the "type"
 * intent extra, which defaults to add. onCreate prefills the fields from a serialized supplier
 * passed as "clientData". The confirm button builds RequestParams from the fields and hands them,
 * together with mHandler, to the inherited requst call. Results come back as messages on mHandler:
 * error codes show toasts, and a JSON reply is parsed, with success returning RESULT_OK and
 * closing the screen.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

public class AddDealerActivity extends BaseActivity {

    private EditText add_dealer_company_name,
            add_dealer_phone, add_dealer_contacts, add_dealer_address, add_dealer_remark;
    private RspSuppliersList.DataBean.SupplyListBean supplierData;
    private int type;//1、添加；2、修改
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dealer);
        userId = getIntent().getStringExtra("userId");
        // In edit mode supplierData must be non-null, because the update branch reads its id
        // without a check. The remark field is never prefilled, so memo starts empty.
        supplierData = (RspSuppliersList.DataBean.SupplyListBean) getIntent().getSerializableExtra("clientData");
        type = getIntent().getIntExtra("type", 1);
        // onClick is passed to initHead, and its switch reacts only to the view with id top_right.
        initHead(onClick);
        if (type == 1) {
            tv_head.setText("新增供应商");
        } else {
            tv_head.setText("修改供应商信息");
        }
        top_right_img.setImageResource(R.drawable.edit_sure_icon);
        top_right_img.setVisibility(View.VISIBLE);
        add_dealer_company_name = (EditText) findViewById(R.id.add_dealer_company_name);
        add_dealer_phone = (EditText) findViewById(R.id.add_dealer_phone);
        add_dealer_contacts = (EditText) findViewById(R.id.add_dealer_contacts);
        add_dealer_address = (EditText) findViewById(R.id.add_dealer_address);
        add_dealer_remark = (EditText) findViewById(R.id.add_dealer_remark);
        if (supplierData != null) {
            add_dealer_company_name.setText(supplierData.getCompanyName());
            add_dealer_phone.setText(supplierData.getTel());
            add_dealer_contacts.setText(supplierData.getContact());
            add_dealer_address.setText(supplierData.getAddress());
        }
        add_dealer_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the field itself, filters it with AINYTools.StringFilter and
                // writes back only when the filter changed something. That setText fires this
                // watcher again, but the second pass sees equal strings and stops, so at most one
                // rewrite happens.
                String editable = add_dealer_company_name.getText().toString();
                String str = AINYTools.StringFilter(editable);
                if (!editable.equals(str)) {
                    add_dealer_company_name.setText(str);
                }
                // This runs on every change and puts the cursor at the end, so it stays in range
                // after a rewrite changes the length.
                add_dealer_company_name.setSelection(add_dealer_company_name.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                    // Only the company name is required: blank or whitespace-only input shows a
                    // toast and sends nothing. The other fields are sent as typed, untrimmed.
                    if (TextUtils.isEmpty(add_dealer_company_name.getText().toString().trim())) {
                        Toast.makeText(AddDealerActivity.this, "请输入公司名称", Toast.LENGTH_LONG).show();
                    } else {
                        RequestParams requestParams = new RequestParams();
                        // Add sends a userId plus the form fields; edit sends the supplier's id
                        // instead, with the same field names. Any other type value sends nothing.
                        if (type == 1) {
                            requestParams.putParams("userId", "demo.user@example.com");
                            requestParams.putParams("name", add_dealer_company_name.getText().toString());
                            requestParams.putParams("tel", add_dealer_phone.getText().toString());
                            requestParams.putParams("contuser", add_dealer_contacts.getText().toString());
                            requestParams.putParams("address", add_dealer_address.getText().toString());
                            requestParams.putParams("memo", add_dealer_remark.getText().toString());
                            requst(AddDealerActivity.this, "http://api.example/rest/supply/add", mHandler, 0, requestParams, "");
                        } else if (type == 2) {
                            requestParams.putParams("id", supplierData.getId());
                            requestParams.putParams("name", add_dealer_company_name.getText().toString());
                            requestParams.putParams("tel", add_dealer_phone.getText().toString());
                            requestParams.putParams("contuser", add_dealer_contacts.getText().toString());
                            requestParams.putParams("address", add_dealer_address.getText().toString());
                            requestParams.putParams("memo", add_dealer_remark.getText().toString());
                            requst(AddDealerActivity.this, "http://api.example/rest/supply/update", mHandler, 2, requestParams, "");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Codes 1 and 3 show the same network-error toast and 2 shows the no-network toast. Only 4
     * carries a reply, as a JSON String in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult2 result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    // When parsing yields null, no message or dialog is shown.
                    if (result != null) {
                        // Status 2000 counts as success. Any other status shows the server's
                        // message in a dialog and keeps the screen open, leaving the form as
                        // entered.
                        if (result.getStatus().getStatus() == 2000) {
                            switch (type) {
                                case 1:
                                    Toast.makeText(AddDealerActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                                    add_dealer_company_name.setText("");
                                    add_dealer_phone.setText("");
                                    add_dealer_contacts.setText("");
                                    add_dealer_address.setText("");
                                    add_dealer_remark.setText("");
                                    break;
                                case 2:
                                    Toast.makeText(AddDealerActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                    break;
                            }
                            // Both add and edit success set RESULT_OK before finishing, so the
                            // starting screen always receives it on return.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            show2Dialog(result.getStatus().getMessage());
                        }
                    }
                    break;
            }
        }
    };
}
