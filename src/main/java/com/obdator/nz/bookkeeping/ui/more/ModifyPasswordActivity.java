/*
 * Lets a logged-in user change their password. A click on submit checks the three fields in order
 * and shows the first failed rule in an inline hint. If every check passes, it opens a progress
 * indicator and sends the old and new passwords through the inherited requst call. The reply
 * reaches mHandler as what code 4 with the JSON text. Status 2000 opens a dialog whose confirm
 * logs out, opens the login screen and closes the registered activities, and any other status
 * shows the server's message, while codes 1 to 3 only show an error toast.
 */
package com.obdator.nz.bookkeeping.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspUserState;
import com.veldedor.request.ex.RequestParams;

public class ModifyPasswordActivity extends BaseActivity {

	private Button submit_btn,guide_back;
	private TextView tishi_tv2;
	private EditText old_password_et,new_password_et,new_confirm_password_et;
	private String phone;
	/**
	 * Every message first closes the progress opened before the request, so the indicator is
	 * dismissed on success, on failure and even on an unknown what code.
	 */
	private Handler mHandler = new Handler ()
	{
		public void handleMessage (Message msg)
		{
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what)
			{
			case 2:
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 修改密码响应
			case 4:
				String modify_password_result = (String) msg.obj;
				RspUserState userStatus = JsonParseTools.fromJsonObject(modify_password_result, RspUserState.class);
				// A reply that fails to parse yields null and is dropped without any message,
				// though the progress was already closed above.
				if (userStatus != null) {
					if (userStatus.getStatus().getStatus() == 2000) {
						DlgFactory dlg = new DlgFactory();
						DialogInfo info = new DialogInfo();
						info.ctx = ModifyPasswordActivity.this;
						info.rightText = "确定";
						info.contentText = "密码修改成功！请重新登录";
						info.rightListener = new ClickEvent() {
							@Override
							public void click() {
								// The saved login is cleared before LoginActivity starts, and
								// exitActivity then closes the activities registered with the
								// application, which include this one because onCreate added it.
								mySharePreferences.exitLogin();
								Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								ANYApplication.getInstance().exitActivity();
							}
							@Override
							public void click(int position) {
							}
						};
						dlg.displayDlg2(info);

					} else {
						Toast.makeText(ModifyPasswordActivity.this, userStatus.getStatus().getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				break;
			default:
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registering here is what lets exitActivity close this screen after a successful change.
		ANYApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_modify_password);
		initHead(null);
		tv_head.setText("修改密码");
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(onCLick);
        tishi_tv2 = (TextView)findViewById(R.id.tishi_tv2);
		old_password_et = (EditText) findViewById(R.id.old_password_et);
		new_password_et = (EditText) findViewById(R.id.new_password_et);
		new_confirm_password_et = (EditText) findViewById(R.id.new_confirm_password_et);
	}

	View.OnClickListener onCLick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The hint is hidden and emptied on each click, so only the rule failing on this
			// attempt is shown.
			tishi_tv2.setVisibility(View.GONE);
			tishi_tv2.setText("");
			switch (v.getId()) {
			case R.id.submit_btn:
				String confirm_new_password = "", new_password = "", old_password = "";
				// Values are trimmed before the checks and before sending, so "   " counts as
				// empty and " abc123" matches "abc123 " in the confirmation.
				old_password = old_password_et.getText().toString().trim();
				new_password = new_password_et.getText().toString().trim();
				confirm_new_password = new_confirm_password_et.getText().toString().trim();

				if(TextUtils.isEmpty(old_password))
				{
					tishi_tv2.setVisibility(View.VISIBLE);
					tishi_tv2.setText("旧密码不能为空");
					return;
				}
				
				if(TextUtils.isEmpty(new_password))
				{
					tishi_tv2.setVisibility(View.VISIBLE);
					tishi_tv2.setText("密码不能为空");
					
					return;
				}

				// Checks stop at the first failure. With new "abc123" and confirm "abc124", the
				// mismatch hint shows and neither IsTruePsd nor the network call runs.
				if (!new_password.equals(confirm_new_password)){
					tishi_tv2.setVisibility(View.VISIBLE);
					tishi_tv2.setText("确认密码与密码不一致");
					
					return;
				}
				
                if(!AINYTools.IsTruePsd(new_password))
                {
                	tishi_tv2.setVisibility(View.VISIBLE);
					tishi_tv2.setText("密码必须是6-16位字母与数字的组合");
					
                	return;
                }
                
				// Progress opens only after every check passes, and mHandler closes it. The 4
				// passed to requst is the what code the handler treats as the reply.
				prgProccessor.sendEmptyMessage(OPEN_FLG);
				RequestParams params = new RequestParams();
				params.putParams("oldPassword", old_password);
				params.putParams("newPassword", new_password);	
				requst(ModifyPasswordActivity.this, "http://api.bookkeeping.example/any/rest/changePassword", mHandler, 4,params, "");				
				
				break;
			}
		}
	};
}
