/*
 * Form screen that creates a new address-book contact or edits an existing one. If an addressBook
 * extra is passed in, its name, phone, address and area code prefill the form, and its id is later
 * sent so the entry is changed rather than added. The area is picked in a city dialog that sets
 * areacode and the area label. Submitting checks the fields, posts them to the addOrUpdate URL,
 * and requestResult finishes the screen with RESULT_OK once the status is 2000.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspAddressBooksResult;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspResult2;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;

/**
 * 新建联系人
 */
public class AddContactActivity extends BasicActivity {
    private Button sure;
    private EditText contact_name;
    private EditText contact_tel;
    private EditText contact_address;
    private TextView contact_area;

    /**
     * Non-null only when editing. It decides whether an id is sent and which success toast is
     * shown.
     */
    private RspAddressBooksResult.AddressBook addressBook;
    private Dialog dialog;
    /**
     * Starts empty, so the area check blocks submission until an area is picked or copied from the
     * entry being edited.
     */
    private String areacode = "";
    private Integer openState;//开启状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary_info);
        initHead(null);
        tv_head.setText("新建联系人");
        openState = getIntent().getIntExtra("openState",0);
        sure = (Button) findViewById(R.id.sure);
        // Read as a Serializable extra. If the extra is absent, the screen stays in new-contact
        // mode.
        addressBook = (RspAddressBooksResult.AddressBook) getIntent().getSerializableExtra("addressBook");
        contact_name = (EditText) findViewById(R.id.contact_name);
        contact_tel = (EditText) findViewById(R.id.contact_tel);
        contact_address = (EditText) findViewById(R.id.contact_address);
        contact_area = (TextView) findViewById(R.id.contact_area);

        if (addressBook != null) {
            contact_name.setText(addressBook.getCustomerName());
            contact_tel.setText(addressBook.getCustomerTel());
            contact_address.setText(addressBook.getAddress());
            // Only the code is restored here, not contact_area's text, so validation passes for an
            // edited entry without reopening the picker.
            areacode = addressBook.getAreaCode();
        }

        sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The checks run in a fixed order and stop at the first empty field, so only one
                // toast shows. Name, phone and address are trimmed, so whitespace-only input
                // counts as empty, while areacode is tested as stored.
                if (TextUtils.isEmpty(contact_name.getText().toString().trim())) {
                    showToast("联系人不能为空");
                } else if (TextUtils.isEmpty(contact_tel.getText().toString().trim())) {
                    showToast("联系电话不能为空");
                } else if (TextUtils.isEmpty(areacode)) {
                    showToast("区域不能为空");
                } else if (TextUtils.isEmpty(contact_address.getText().toString().trim())) {
                    showToast("详细地址不能为空");
                } else {
                    RequestParams params = new RequestParams();
                    // The id is added only when editing, so the single addOrUpdate URL gets it for
                    // edits and not for new contacts.
                    if (addressBook != null) {//修改
                        params.put("id", addressBook.getId()); //地址簿id
                    }
                    params.put("customerName", contact_name.getText().toString().trim()); //客户姓名
                    params.put("customerTel", contact_tel.getText().toString().trim()); //客户电话
                    params.put("areaCode", areacode); //区域码
                    params.put("address", contact_address.getText().toString().trim()); //详细地址
                    // The reply is handled in requestResult, which matches on this same URL.
                    requst(AddContactActivity.this, "http://api.example/any/rest/local/courier/address/addOrUpdate", 0, params);
                }
            }
        });

        contact_area.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The area JSON comes from AINYTools.getFromRaw2 on every tap. A null result
                // leaves the tap with no effect.
                String json = AINYTools.getFromRaw2(AddContactActivity.this);
                if (json != null) {
                    ArrayList<AreaListData> cityList = JsonParseTools.fromJsonList(json, AreaListData.class);
                    // A dialog left open from an earlier tap is closed before the field is
                    // replaced, so only one picker is showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = PopeDialog.createAlertCityDialog(AddContactActivity.this, cityList, new ChooseAreaClickEvent() {
                        @Override
                        public void click(String area, AreaListData data) {
                            // A null selection keeps the previous code and label, but the dialog
                            // still closes.
                            if (data != null) {
                                areacode = data.getAreaCode();
                                contact_area.setText(area);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void requestResult(String uri, String json, boolean tag, int id) {
        super.requestResult(uri, json, tag, id);
        // Only this URL is handled here; other replies reach only the superclass. A reply that
        // fails to parse into RspResult2 is ignored silently.
        if (uri.equals("http://api.example/any/rest/local/courier/address/addOrUpdate")) {
            RspResult2 rspResult = JsonParseTools.fromJsonObject(json, RspResult2.class);
            if (rspResult != null) {
                int status = rspResult.getStatus().getStatus();
                // On status 2000, both branches set RESULT_OK and finish and differ only in the
                // toast, so AddressBookActivity reloads its list after either an add or an edit.
                if (status == 2000) {
                    if (addressBook != null) {
                        showToast("修改成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("添加成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Any other status shows the server's message and keeps the form open for
                    // another attempt.
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        }
    }
}
