/*
 * Lets the user add a client or edit an existing one and sends the form to the server. onCreate
 * reads the intent extras and pre-fills the fields from clientData. Tapping top_right builds the
 * request from the fields, and mHandler receives the network result codes. The type extra drives
 * both sides: 1 sends an add request and clears the form on success, 2 sends an update using
 * clientData's id. On a 2000 status the activity returns RESULT_OK and closes.
 */
package com.obdator.nz.bookkeeping.sale;

import android.app.Activity;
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
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.veldedor.request.ex.RequestParams;

public class AddClientActivity extends BaseActivity {
	private EditText add_client_name;
	private EditText add_client_phone;
	private EditText add_client_address;
	private EditText add_client_remark;
	private String userId;
	/**
	 * 1 means add and is the default when the extra is missing; 2 means edit. Any other value
	 * shows the edit title, but saving then sends nothing.
	 */
	private int type;
	/**
	 * Null unless the caller passed a client; edit mode (type 2) needs it because the update
	 * request reads its id.
	 */
	private RspClientList.ClientData clientData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_client);
		userId=getIntent().getStringExtra("userId");
		// Add mode is opened without a userId; it keeps the built-in one.
		if(userId==null){
			userId="user01@mail.example";
		}
		clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");
		type=getIntent().getIntExtra("type", 1);
		initHead(onClick);
		if(type==1){
			tv_head.setText("新增客户");
		}else{
			tv_head.setText("修改客户信息");
		}
		top_right_img.setImageResource(R.drawable.edit_sure_icon);
		top_right_img.setVisibility(View.VISIBLE);
		add_client_name=(EditText) findViewById(R.id.add_client_name);
		add_client_phone=(EditText) findViewById(R.id.add_client_phone);
		add_client_address=(EditText) findViewById(R.id.add_client_address);
		add_client_remark=(EditText) findViewById(R.id.add_client_remark);
		// Fields are pre-filled only when a client was passed, so add mode starts with an empty
		// form.
		if(clientData!=null){
			add_client_name.setText(clientData.getCustomerName());
			add_client_phone.setText(clientData.getPhone());
			add_client_address.setText(clientData.getCustomerName());
			add_client_remark.setText(clientData.getMemo());
		}
		// Replaces the name with its AINYTools.StringFilter result whenever the two differ.
		// setText fires onTextChanged again, but the second pass finds the text already filtered,
		// so the equality check ends the loop. setSelection puts the cursor back at the end, which
		// the replacement would otherwise reset.
		add_client_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String stringFilter = AINYTools.StringFilter(add_client_name
						.getText().toString());
				String text = add_client_name.getText().toString();
				if (!text.equals(stringFilter)) {
					add_client_name.setText(stringFilter);
					add_client_name.setSelection(add_client_name.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Receives the request outcome as a what code from 1 to 4; on code 4, msg.obj carries the
	 * response JSON string.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 数据获取失败
				Toast.makeText(AddClientActivity.this,
						getString(R.string.net_err), 0).show();

				break;
			case 2:// 没网络或超时
				Toast.makeText(AddClientActivity.this,
						getString(R.string.no_avilable_net), 0).show();

				break;
			case 3:// 异常：网络错误
				Toast.makeText(AddClientActivity.this,
						getString(R.string.net_err), 0).show();

				break;
			case 4:// 数据获取成功
				String str = (String) msg.obj;
				BreezeLog.i(tag,str);
				// A null parse result or any status other than 2000 leaves the screen open with no
				// message.
				RspResult2 rsp= (RspResult2) JsonParseTools.fromJsonObject(str, RspResult2.class);
				if(rsp!=null){
					if(rsp.getStatus().getStatus()==2000){
						switch (type) {
						case 1:
							Toast.makeText(AddClientActivity.this,"添加成功", Toast.LENGTH_LONG).show();
							// The fields are cleared in add mode even though finish() follows
							// right after.
							add_client_name.setText("");
							add_client_phone.setText("");
							add_client_address.setText("");
							add_client_remark.setText("");
							
							break;
						case 2:
							Toast.makeText(AddClientActivity.this,"修改成功", Toast.LENGTH_LONG).show();
							break;

						default:
							break;
						}
						// Reports success to a caller that started this screen for a result.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
				
				break;

			}
			

		};
	};
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_right:
				// The trimmed check rejects a name made only of spaces, but the untrimmed text is
				// what gets sent.
				if(TextUtils.isEmpty(add_client_name.getText().toString().trim())){
					Toast.makeText(AddClientActivity.this, "请输入客户名", Toast.LENGTH_LONG).show();
					return;
				}
				RequestParams params=new RequestParams();
				switch (type) {
				case 1:
					params.putParams("userId", userId);
					params.putParams("customerName", add_client_name.getText().toString());
					params.putParams("phone", add_client_phone.getText().toString());
					params.putParams("clientUserName", add_client_address.getText().toString());
					params.putParams("memo", add_client_remark.getText().toString());
					requst(AddClientActivity.this, "http://api.example/any/rest/customer/add", mHandler, 0, params,"");
					break;
				case 2:
					// Assumes clientData is non-null; edit mode opened without it would fail here.
					params.putParams("id", clientData.getId());
					params.putParams("userId", userId);
					params.putParams("customerName", add_client_name.getText().toString());
					params.putParams("phone", add_client_phone.getText().toString());
					params.putParams("clientUserName", add_client_address.getText().toString());
					params.putParams("memo", add_client_remark.getText().toString());
					requst(AddClientActivity.this, "http://api.example/any/rest/customer/update", mHandler, 2, params,"");
					break;

				default:
					break;
				}
				
				break;

			default:
				break;
			}

		}
	};
}
