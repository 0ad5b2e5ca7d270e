/*
 * Collects a supplier's details in a form and either adds a new supplier or updates an existing
 * one, chosen by the "type" intent extra (1 adds and is the default, 2 updates). In update mode
 * onCreate pre-fills the fields from the SupplierData extra, whose id is then sent with the
 * update. Tapping the confirm icon in the header checks the company name and posts the form. The
 * response reaches mHandler, where what code 4 carries the JSON body. Status 2000 shows a success
 * message, sets RESULT_OK and finishes; any other outcome keeps the form open.
 */
package com.obdator.nz.bookkeeping.storage;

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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

public class AddDealerActivity extends BaseActivity {

	/**
	 * Form fields bound in onCreate; their text is sent as name, tel, contuser, address and memo.
	 */
	private EditText add_dealer_company_name,add_dealer_phone,add_dealer_contacts, 
	add_dealer_address, add_dealer_remark;
	private String userId;
	private int type;//1为新增供应商，2为修改供应商
	/**
	 * Supplier being edited, read from the "clientData" extra; it pre-fills the fields whenever
	 * present and supplies the id for an update.
	 */
	private RspSuppliersList.SupplierData supplierData;

    /**
     * Receives request outcomes by what code: 2 shows the no-network message, 1 and 3 the
     * network-error message, and 4 carries the response body as a String.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String addResult = (String) msg.obj;
                    BreezeLog.i(tag, addResult);
                    RspResult2 addResultdata = (RspResult2) JsonParseTools.fromJsonObject(addResult, RspResult2.class);
                    // Success needs a parsed body whose inner status is 2000; a null body or any
                    // other code leaves the screen open without a message.
                    if (addResultdata!=null && addResultdata.getStatus().getStatus()==2000){
                        switch (type){
                            case 1:
                                Toast.makeText(AddDealerActivity.this, "添加成功", 1).show();
                                // A successful add clears every form field before the screen
                                // closes.
                                add_dealer_company_name.setText("");
                                add_dealer_phone.setText("");
                                add_dealer_contacts.setText("");
                                add_dealer_address.setText("");
                                add_dealer_remark.setText("");
                                break;
                            case 2:
                                //修改
                                Toast.makeText(AddDealerActivity.this, "修改成功", 1).show();
                                break;
                        }
                        // Both modes return RESULT_OK to the caller and close the screen; a type
                        // other than 1 or 2 also reaches here, without any toast.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the header's right button (top_right) is handled here.
            switch (v.getId()) {
                case R.id.top_right:
                    // Blank or whitespace-only company names are rejected before any request is
                    // built, but the name is sent untrimmed.
                    if(TextUtils.isEmpty(add_dealer_company_name.getText().toString().trim())){
                        Toast.makeText(AddDealerActivity.this,"请输入公司名称",1).show();
                        return;
                    }
                    RequestParams params = new RequestParams();

                    // Type 1 sends the form as a new supplier and type 2 sends it with the
                    // supplier id; any other value builds the params but sends nothing.
                    switch (type){

                        case 1:
                            params.putParams("userId","demo-user@mail.example");
                            params.putParams("name",add_dealer_company_name.getText().toString());
                            params.putParams("tel",add_dealer_phone.getText().toString());
                            params.putParams("contuser",add_dealer_contacts.getText().toString());
                            params.putParams("address",add_dealer_address.getText().toString());
                            params.putParams("memo",add_dealer_remark.getText().toString());
                            requst(AddDealerActivity.this, "http://api.example/rest/supply/add", mHandler, 0, params, "");
                            break;
                        case 2:
                            //修改供应商
                            params.putParams("id",supplierData.getId());
                            params.putParams("name",add_dealer_company_name.getText().toString());
                            params.putParams("tel",add_dealer_phone.getText().toString());
                            params.putParams("contuser",add_dealer_contacts.getText().toString());
                            params.putParams("address",add_dealer_address.getText().toString());
                            params.putParams("memo",add_dealer_remark.getText().toString());
                            requst(AddDealerActivity.this, "http://api.example/rest/supply/update", mHandler, 2, params, "");
                            break;
                    }


                    break;

            }

        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dealer);

        userId = getIntent().getStringExtra("userId");
		supplierData = (RspSuppliersList.SupplierData) getIntent().getSerializableExtra("clientData");
		// A missing extra defaults to 1, so the screen opens in add mode.
		type = getIntent().getIntExtra("type",1);
		initHead(onClick);
        if(type==1){
            tv_head.setText("新增供应商");
        }else{
            tv_head.setText("修改供应商信息");
        }

		top_right_img.setImageResource(R.drawable.edit_sure_icon);
		top_right_img.setVisibility(View.VISIBLE);
		add_dealer_company_name = (EditText) findViewById(R.id.add_dealer_company_name);
		add_dealer_phone = (EditText) findViewById(R.id.add_dealer_phone);
		add_dealer_contacts = (EditText) findViewById(R.id.add_dealer_contacts);
		add_dealer_address = (EditText) findViewById(R.id.add_dealer_address);
		add_dealer_remark = (EditText) findViewById(R.id.add_dealer_remark);
        // The remark field is never pre-filled, even in update mode, so an update sends whatever
        // memo is typed now.
        if(supplierData!=null){
            add_dealer_company_name.setText(supplierData.getCompanyName());
            add_dealer_phone.setText(supplierData.getTel());
            add_dealer_contacts.setText(supplierData.getContact());
            add_dealer_address.setText(supplierData.getAddress());
        }
		// Each change runs the name through StringFilter and writes back the result if it differs;
		// that write fires this watcher again, and the loop ends once filtering leaves the text
		// unchanged.
		add_dealer_company_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = add_dealer_company_name.getText().toString();
				String str = AINYTools.StringFilter(editable);
				if (!editable.equals(str)) {
					add_dealer_company_name.setText(str);
				}
				// Puts the cursor back at the end, since setText moves it to the start.
				add_dealer_company_name.setSelection(add_dealer_company_name.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

}
