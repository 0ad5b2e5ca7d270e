/*
 * First step of phone registration: collects a phone number, a password typed twice and an SMS
 * code. The get-code button posts the phone number to the server, and getCodeHandler reads the
 * reply. On status 2000 it disables the button and starts a countdown that runnable1 drives on
 * handler1. The next-step button checks the fields locally, then posts phone and code for
 * verification. mHandler, on status 2000, opens RegisterActivity3 with phone and password for
 * request 101, and any result from that request closes this screen. Both reply handlers read
 * message what 1 and 3 as network-error toasts, 2 as no-network and 4 as a reply string in
 * msg.obj.
 */
package com.obdator.nz.bookkeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

public class RegisterActivity2 extends BaseActivity {
    private EditText register_input_account;
    private EditText register_input_password;
    private EditText register_input_verification_code;
    private Button register_submit_btn;
    private Button get_code;
    private CheckBox agree_yinsi;
    private EditText register_input_password_again;
    private MySharePreferences mySpf;
    private TextView privacy_statement;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_PHOTO = 3;
    /**
     * Written only by the get-code branch; the next-step branch declares a local of the same name
     * that shadows it.
     */
    private String phoneNumber;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register2);
        initHead(null);
        tv_head.setText("注册");
        register_input_account = (EditText) findViewById(R.id.register_input_account);
        register_input_password = (EditText) findViewById(R.id.register_input_password);
        register_input_password_again = (EditText) findViewById(R.id.register_input_password_again);
        register_input_verification_code = (EditText) findViewById(R.id.register_input_verification_code);
        get_code = (Button) findViewById(R.id.register_get_verification_code);
        register_submit_btn = (Button) findViewById(R.id.register_next_step_btn);
        get_code.setOnClickListener(onClickListener);
        agree_yinsi=findViewById(R.id.agree_yinsi);
        register_submit_btn.setOnClickListener(onClickListener);
        mySpf = new MySharePreferences(RegisterActivity2.this);

        // Back goes explicitly to LoginActivity and closes this screen instead of only finishing.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity2.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        privacy_statement = findViewById(R.id.privacy_statement);
        privacy_statement.setOnClickListener(onClickListener);
    }

    /**
     * Seconds left before the code can be requested again; reset to 45 on each successful send.
     */
    private int alltime = 45;
    Handler handler1 = new Handler();
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            alltime--;
            if (alltime >= 0) {
                get_code.setText(alltime + "s 后可重新发送");
                handler1.postDelayed(this, 1000);
            } else {
                get_code.setFocusable(true);
                get_code.setEnabled(true);
                get_code.setText("重新发送");
            }
        }
    };

    private Handler getCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A null reply string, a null parse result or a missing status all end in the
                    // same data-error toast without touching the button.
                    String returnValue = (String) msg.obj;
                    if (returnValue == null) {
                        Toast.makeText(RegisterActivity2.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RspResult rspResult = JsonParseTools.fromJsonObject(returnValue, RspResult.class);
                    if (rspResult == null || rspResult.getStatus() == null) {
                        Toast.makeText(RegisterActivity2.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 2000 is the only status treated as success; any other code shows the
                    // server's own message.
                    if (rspResult.getStatus().getCode() == 2000) {
                        Toast.makeText(RegisterActivity2.this, "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
                        alltime = 45;
                        get_code.setFocusable(false);
                        get_code.setEnabled(false);
                        get_code.setText(alltime + "s 后可重新发送");
                        // Cancelling first ensures a second successful send restarts the countdown
                        // instead of running two runnables that each decrement alltime every
                        // second.
                        handler1.removeCallbacks(runnable1);
                        handler1.postDelayed(runnable1, 1000);
                    } else {
                        Toast.makeText(RegisterActivity2.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String returnValue = (String) msg.obj;
                    if (returnValue == null) {
                        Toast.makeText(RegisterActivity2.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RspResult rspResult = JsonParseTools.fromJsonObject(returnValue, RspResult.class);
                    if (rspResult == null || rspResult.getStatus() == null) {
                        Toast.makeText(RegisterActivity2.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (rspResult.getStatus().getCode() == 2000) {
                        // Phone and password are read from the fields again when the reply
                        // arrives, not taken from the values checked at click time.
                        Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
                        intent.putExtra("phone", register_input_account.getText().toString().trim());
                        intent.putExtra("password", register_input_password.getText().toString().trim());
                        // Request code 101 is matched in onActivityResult to close this screen.
                        startActivityForResult(intent, 101);

                    } else {
                        Toast.makeText(RegisterActivity2.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.register_get_verification_code://获取验证码
                    phoneNumber = register_input_account.getText().toString().trim();
                    // Only emptiness is checked here; the number's format is left to the server.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(RegisterActivity2.this, "请先输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.putParams("phone", phoneNumber);
                    // The reply is delivered to getCodeHandler as message what 4.
                    requst(RegisterActivity2.this, "http://api.example/any/app/sendVerificationReg", getCodeHandler, 4, params, "");
                    break;
                case R.id.register_next_step_btn://跳下一页
                    String phoneNumber = register_input_account.getText().toString().trim();
                    final String pwd = register_input_password.getText().toString().trim();
                    final String pwdConfirm = register_input_password_again.getText().toString().trim();
                    final String verificationCode = register_input_verification_code.getText().toString().trim();

                    // Checks run in this order and stop at the first failure, so the user sees one
                    // toast at a time; the passwords are compared after trimming.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(RegisterActivity2.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(RegisterActivity2.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(pwdConfirm)) {
                        Toast.makeText(RegisterActivity2.this, "请先输入确认密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!pwd.equals(pwdConfirm)) {
                        Toast.makeText(RegisterActivity2.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(verificationCode)) {
                        Toast.makeText(RegisterActivity2.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The agreement checkbox must be ticked before any verification request is
                    // sent.
                    if(!agree_yinsi.isChecked()){
                        showToast("您未勾选阅读“爱农友用户注册协议及隐私说明”");
                        return;
                    }
                    //先验证验证码
                    RequestParams params1 = new RequestParams();
                    // The server receives the phone number under the name loginName here, not
                    // phone.
                    params1.putParams("loginName", phoneNumber);
                    params1.putParams("verification", verificationCode);
                    // The reply is delivered to mHandler as message what 4, which moves to the
                    // next step on success.
                    requst(RegisterActivity2.this, "http://api.example/any/app/busEnterprise/verificationCode", mHandler, 4, params1, "");
                    break;
                case R.id.privacy_statement://查看个人隐私声明
                    Intent intent = new Intent(RegisterActivity2.this, RegistrationAgreementActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 101, including a cancel, finishes this screen.
        switch (requestCode) {
            case 101:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so runnable1 does not update get_code after the
        // activity is destroyed.
        handler1.removeCallbacks(runnable1);
        super.onDestroy();
    }
}
