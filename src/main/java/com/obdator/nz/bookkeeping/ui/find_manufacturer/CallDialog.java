/*
 * An activity that acts as a call-confirmation dialog. It reads message, phone and connectUserId
 * from the launching intent, shows the message, and waits for a button. Cancel finishes it. Submit
 * requests CALL_PHONE through RxPermissions. When granted, it records the call target in the
 * static PhoneStatReceiver and AinyContacts fields, dials phone with ACTION_CALL and finishes.
 * When denied with never-ask-again, it offers the app-settings dialog. A plain denial leaves the
 * screen open for another try.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.service.PhoneStatReceiver;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Description:拨打电话dialog
 */
public class CallDialog extends BasicActivity {
    private Context mContext;
    private Button dl_close;
    private TextView dl_content;
    private Button dl_button;
    private String message;
    private String phone;
    private String connectUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_content);

        mContext = this;
        // getStringExtra returns null for any extra the caller did not put on the intent.
        message = getIntent().getStringExtra("message");
        phone = getIntent().getStringExtra("phone");
        connectUserId = getIntent().getStringExtra("connectUserId");
        initView();
    }

    private void initView() {
        dl_close =  findViewById(R.id.dlg_cancle);
        dl_content = findViewById(R.id.dlg_content);
        dl_button = findViewById(R.id.dlg_submit);
        // The message must be read in onCreate before initView runs, since it is shown here.
        dl_content.setText(message);

        initListener();
    }

    private void initData() {
    }

    private void initListener() {

        dl_close.setOnClickListener(onClick);
        dl_button.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_cancle:
                    CallDialog.this.finish();
                    break;
                case R.id.dlg_submit:
                    // A new RxPermissions is made on each submit click; requestEach emits one
                    // Permission per requested name, here only CALL_PHONE.
                    RxPermissions rxPermissions = new RxPermissions(CallDialog.this);
                    rxPermissions
                            .requestEach(
                                    Manifest.permission.CALL_PHONE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {

                                    if (permission.granted) {

                                        // 用户已经同意该权限
                                        // 接下来可以直接打电话
                                        PhoneStatReceiver.phoneStateFlag = true;
                                        AinyContacts.connectUserId = connectUserId;
                                        AinyContacts.connectPhone = phone;
                                        // ACTION_CALL dials straight away without the dialer's
                                        // confirmation, which is why CALL_PHONE must be granted
                                        // first.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(intent);

                                        // Finishing after the call is launched removes the dialog,
                                        // so returning from the call does not show it again.
                                        CallDialog.this.finish();
                                    } else if (!permission.shouldShowRequestPermissionRationale) {
                                        // 用户拒绝了该权限 并勾选了不再询问
                                        // 提示用户进入设置界面，设置该权限

                                        new AppSettingsDialog.Builder(CallDialog.this)
                                                .setTitle("提醒")
                                                .setRationale("拨打电话权限没有开启，您可以打开设置手动授权！")
                                                .setPositiveButton("打开设置")
                                                .setNegativeButton("退出")
                                                .build()
                                                .show();
                                    }
                                }
                            });
                    break;

            }
        }
    };
}
