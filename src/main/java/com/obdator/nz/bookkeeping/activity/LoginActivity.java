/*
 * Runs the login screen. On start it either skips straight to the main screen from saved
 * credentials, or shows a first-run privacy dialog before setup. A login click posts the typed
 * account to an SSO endpoint, and a reply code of 300 resends it to a second validation endpoint.
 * Both replies are then sorted by account state into an expiry notice, a paid-renewal dialog, or
 * caching plus a JMessage chat login that leads to toMain. Renewal payments go through the WeChat
 * or Alipay SDK. Their results come back through mHandler or PayReceiver, which report the shared
 * orderId to the server.
 */
package com.obdator.nz.bookkeeping.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PrivacyClickEvent;
import com.obdator.nz.bookkeeping.tools.PrivacyDialog;
import com.obdator.nz.bookkeeping.ui.jchat.database.UserEntry;
import com.obdator.nz.bookkeeping.ui.jchat.tools.HandleResponseCode;
import com.obdator.nz.bookkeeping.ui.jchat.util.SharePreferenceManager;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPaySuccessorFailureResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.PayInfoBean;
import com.obdator.nz.bookkeeping.ui.sms.bean.ResPaySmsServiceSuccessCallbackResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspLoginState;
import com.lordavio.rsp.been.RspPrivacyResult;
import com.lordavio.rsp.been.RspUserState;
import com.lordavio.rsp.been.UserState;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

/**
 * Network replies reach the Handler fields as messages whose what is 1 or 3 for a network error, 2
 * for no network, and 4 for a JSON body in obj. requst, loginrequst, prgProccessor, show2Dialog
 * and mySharePreferences are used here without being declared, so they come from BaseActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText edit_input_user;
    private EditText edit_input_password;
    private Button login_btn;
    private CheckBox remember_psd;
    private ImageView contact_us;
    private TextView privacy_statement;
    private Button login_regist_btn;
    private static final String TAG = "LoginActivity";
    /**
     * Trimmed account text captured on each login click. It is later copied to
     * ANYApplication.currentUserNick and used as the nickname when JMlogin has to register the
     * chat account.
     */
    private String currentUsername;
    /**
     * Stored account read once in onCreate. Its name, password and auto-login flag decide whether
     * this screen is skipped entirely.
     */
    private UserInfo userInfo;
    private MySharePreferences mySpf;
    /**
     * Comes from the "overdue" intent extra and defaults to false. When true, toMain saves the
     * credentials and finishes back to the caller instead of starting MainActivity2.
     */
    private boolean overdue;
    /**
     * WeChat API handle, created and registered in initData. That must have happened before
     * renewWxHandler calls sendReq with it.
     */
    private IWXAPI api;
    /**
     * The one renewal order in flight, shared by both payment flows. It is set when the server
     * creates a WeChat or Alipay order, then read by mHandler and PayReceiver to report success. A
     * second renewal overwrites it.
     */
    private String orderId;
    private CheckBox agree_yinsi;
    private String registionId;
    private String currentPassword;
    /**
     * Filled in toMain from the business name in the login state, or null when the login reply
     * carried no data.
     */
    private String nickName;
    private String userName;

    /**
     * Asks the server to create a renewal order for the charge id and remaining days in data. The
     * reply goes to renewWxHandler for payType 1 or renewZfbHandler for payType 2. Any other
     * payType sends nothing. For example, a residueDay of -3 is posted as the string "-3".
     */
    private void pay(int payType, UserState data) {
        RequestParams params = new RequestParams();
        params.putParams("chargeBusId", data.getChargeBusId());//收费Id
        params.putParams("residueDay", String.valueOf(data.getResidueDay()));//剩余天数
        if (payType == 1) {
            requst(this, "http://api.bookkeeping.example/any/rest/sms/sendWeiXinPayBySaleAppRenew", renewWxHandler, 0, params, "");
        } else if (payType == 2) {
            requst(this, "http://api.bookkeeping.example/any/rest/order/sendAlipayPayBySaleAppRenew", renewZfbHandler, 0, params, "");
        }
    }

    /**
     * The order matters: views must exist before initData fills them, and the stored account must
     * be loaded before the auto-login check reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        mySpf = new MySharePreferences(this);
        userInfo = mySpf.getAccountInfo();
        userName = userInfo.getUserName();

        overdue = getIntent().getBooleanExtra("overdue", false);


        boolean autoLogin = userInfo.isAutoLogin();
        // Auto-login needs a non-empty saved name and password plus the auto-login flag. initData
        // still runs after finish(), so the pay receiver gets registered, and onDestroy later
        // unregisters it.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getPassword()) && autoLogin) {
            startActivity(new Intent(this, MainActivity2.class));
            finish();
            initData();
        } else {
            // On first run, setup waits for the privacy dialog, whose agree path calls initData
            // itself. Declining finishes the activity without ever calling initData.
            if (mySpf.getFirstRun()) {
                yindiDlg();
            } else {
                initData();
            }
        }
    }

    /**
     * Fetches the privacy text. privacyHandler stores it and then shows the privacy dialog.
     */
    private void getPrivacy() {
        RequestParams params = new RequestParams();
        loginrequst(this, "http://api.bookkeeping.example/any/rest/getAppPrivacyContent", privacyHandler, 1, params);
    }

    /**
     * The four clickable views share one listener, onClick, which tells them apart by view id. So
     * any new clickable view needs a case there.
     */
    private void initView() {
        edit_input_user = (EditText) findViewById(R.id.edit_input_user);
        edit_input_password = (EditText) findViewById(R.id.edit_input_password);
        login_btn = (Button) findViewById(R.id.login_btn);
        remember_psd = (CheckBox) findViewById(R.id.remember_psd);
        contact_us = (ImageView) findViewById(R.id.contact_us);
        login_regist_btn = (Button) findViewById(R.id.login_regist_btn);
        privacy_statement = (TextView) findViewById(R.id.privacy_statement);

        login_btn.setOnClickListener(onClick);
        contact_us.setOnClickListener(onClick);
        login_regist_btn.setOnClickListener(onClick);
        privacy_statement.setOnClickListener(onClick);
        agree_yinsi = (CheckBox) findViewById(R.id.agree_yinsi);
    }

    /**
     * Asks for storage access, pre-fills the fields from the saved account, prepares the WeChat
     * API and starts listening for payment-result broadcasts.
     */
    private void initData() {
        requestStoragePermissions();
        // The null check reads the copy loaded in onCreate, but the fields are filled from a fresh
        // read of the preferences.
        if (userInfo.getUserName() != null) {
            edit_input_user.setText((mySpf.getAccountInfo()).getUserName());
            edit_input_password.setText((mySpf.getAccountInfo()).getPassword());
        }
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        registerMessageReceiver();  // used for receive msg
    }

    /**
     * Number dialed by the contact button through call().
     */
    private final String telNum = "4000000000";

    /**
     * ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission. The
     * contact_us click requests that permission before calling this.
     */
    private void call(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * True on API level 23 and above (greater than 22), the levels where runtime permission
     * requests apply.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * agree stores the first-run flag so the dialog is not shown again, initializes the
     * application SDKs, and only then runs initData and initBase. disagree closes the screen.
     */
    private void yindiDlg() {
        PrivacyDialog.yinsiDialog(this, new PrivacyClickEvent() {
            @Override
            public void agree() {
                mySpf.saveFirstRun();
                ANYApplication.getInstance().initSDK();
                initData();
                initBase();
            }

            @Override
            public void disagree() {
                finish();
            }
        });
    }

    /**
     * Receives the result map that the Alipay worker thread in renewZfbHandler posts under
     * SDK_PAY_FLAG. Success reports orderId to the server through zfbSuccessHandler. A status of
     * 6001 shows the cancelled message, and any other status shows the failure message.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    //判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);//订单Id
                        requst(LoginActivity.this, "http://api.bookkeeping.example/any/rest/order/alipayPaySuccessBySaleAppRenew", zfbSuccessHandler, 0, params,"");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        show2Dialog("支付取消");
                    } else {
                        show2Dialog("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Logs into the JMessage chat service with the trimmed account name and a constant password,
     * which must match the one used by the register calls here and in onClick. On success it
     * caches the typed password and the avatar path (null when there is no avatar file) and makes
     * sure a UserEntry row exists for the name and app key. Then it calls toMain with the given
     * state, which may be null.
     */
    private void JMlogin(UserState userState) {
        prgProccessor.sendEmptyMessage(OPEN_FLG1);
        JMessageClient.login(edit_input_user.getText().toString().trim(), "123456", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                // The progress indicator closes as soon as the first reply arrives. The
                // register-then-login retry below therefore runs without it.
                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                if (i == 0) {
                    //缓存用户密码
                    SharePreferenceManager.setCachedPsw(edit_input_password.getText().toString().trim());
                    //获取用户自己的信息
                    cn.jpush.im.android.api.model.UserInfo self = JMessageClient.getMyInfo();
                    //获取用户图像
                    File file = self.getAvatarFile();
                    if (file != null) {
                        SharePreferenceManager.setCachedAvatarPath(file.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    //保存用户名，appKey
                    String userName1 = self.getUserName();
                    String appKey = self.getAppKey();
                    UserEntry user = UserEntry.getUser(userName1, appKey);
                    if (null == user) {
                        user = new UserEntry(userName1, appKey);
                        user.save();
                    }
                    toMain(userState);
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                } else {
                    // Only these result codes trigger registering the chat account with
                    // currentUsername as nickname and logging in again. Any other nonzero code
                    // only toasts the SDK message s.
                    if (i == 871105 || i == 801003 || i == 898002 || i == 899002) {
                        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
                        info.setNickname(currentUsername);
                        JMessageClient.register(edit_input_user.getText().toString().trim(), "123456", info, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    JMessageClient.login(edit_input_user.getText().toString().trim(), "123456", new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {
                                            // A failed second login reports nothing, and the user
                                            // stays on this screen.
                                            if (i == 0) {
                                                //缓存用户密码
                                                SharePreferenceManager.setCachedPsw(edit_input_password.getText().toString().trim());
                                                //获取用户自己的信息
                                                cn.jpush.im.android.api.model.UserInfo self = JMessageClient.getMyInfo();
                                                //获取用户图像
                                                File file = self.getAvatarFile();
                                                if (file != null) {
                                                    SharePreferenceManager.setCachedAvatarPath(file.getAbsolutePath());
                                                } else {
                                                    SharePreferenceManager.setCachedAvatarPath(null);
                                                }
                                                //保存用户名，appKey
                                                String userName = self.getUserName();
                                                String appKey = self.getAppKey();
                                                UserEntry user = UserEntry.getUser(userName, appKey);
                                                if (null == user) {
                                                    user = new UserEntry(userName, appKey);
                                                    user.save();
                                                }
                                                toMain(userState);
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Finishes a completed login. Both branches save the typed account through saveAccountInfo.
     * Only a non-overdue launch opens MainActivity2, while an overdue launch just finishes back to
     * the caller. onEvent("1") fires after either branch.
     */
    private void toMain(UserState userState) {
        // userState is null when the login reply had no data, because the handlers then pass
        // getData() straight through.
        nickName = userState != null ? userState.getBusEntName() : null;
        if (!overdue) {
            mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
            Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
            startActivity(intent);
            finish();
        } else {
            mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
            finish();
        }
        onEvent("1");
    }

    /**
     * Handles the validation endpoint reply that ssologinHandler requests on code 300. Status 2000
     * with data branches three ways. With no area package, an expiry dialog appears. Overdue with
     * zero or fewer days left, the renewal dialog appears. Otherwise the account and charge state
     * are cached and JMlogin runs. Status 2000 without data saves the account and calls
     * JMlogin(null). Other statuses toast the server message.
     */
    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Declared final because the RenewInf callback below captures it to pass the
                    // state into pay().
                    final RspUserState rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspUserState.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            if (rspResult.getData() != null) {
                                ANYApplication.currentUserNick = currentUsername;
                                if (!rspResult.getData().isHasAreaCombo()) {
                                    DlgFactory dlgFactory = new DlgFactory();
                                    DialogInfo dialogInfo = new DialogInfo();
                                    dialogInfo.ctx = LoginActivity.this;
                                    dialogInfo.contentText = "您的账号已过期，请联系客服4000 000 000查询";
                                    dialogInfo.rightText = "确定";
                                    dialogInfo.leftText = "取消";
                                    dlgFactory.displayDlg2(dialogInfo);
                                } else {
                                    // Both conditions are required. For example, overdue with
                                    // residueDay 5 takes the normal path, while overdue with
                                    // residueDay 0 or -2 opens renewal.
                                    if (rspResult.getData().isOverDueStatus() && rspResult.getData().getResidueDay() <= 0) {
                                        // Stored through saveAccountInfo2 instead of
                                        // saveAccountInfo, and no chat login follows, so the user
                                        // stays here until renewal.
                                        mySpf.saveAccountInfo2(edit_input_user.getText().toString(), edit_input_password.getText().toString());

                                        DlgFactory factory = new DlgFactory();
                                        factory.displayCheckCharge(LoginActivity.this, true, rspResult.getData().getResidueDay(),
                                                rspResult.getData().getPriceExplain() + "", new DlgFactory.RenewInf() {
                                                    @Override
                                                    public void pay(int payType) {
                                                        LoginActivity.this.pay(payType, rspResult.getData());
                                                    }

                                                    @Override
                                                    public void close() {

                                                    }
                                                });
                                    } else {
                                        mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
                                        mySpf.saveChargeState(edit_input_user.getText().toString().trim(), rspResult.getData());
                                        mySpf.setAdministrator(rspResult.getData().isAdministrator());
                                        // Charge state and administrator flag are saved before
                                        // JMlogin, so they are already stored when toMain opens
                                        // the main screen.
                                        JMlogin(rspResult.getData());
                                    }
                                }
                            } else {
                                mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
                                JMlogin(rspResult.getData());
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Handles the SSO login reply. The logic mirrors loginHandler but tests code 200 and shows
     * getMsg on failure. Code 300 resends the same account and password to the validation
     * endpoint, whose reply goes to loginHandler.
     */
    private final Handler ssologinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspLoginState rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspLoginState.class);
                    if (rspResult != null) {
                        if (rspResult.getCode() == 200) {
                            if (rspResult.getData() != null) {
                                ANYApplication.currentUserNick = currentUsername;
                                if (!rspResult.getData().isHasAreaCombo()) {
                                    DlgFactory dlgFactory = new DlgFactory();
                                    DialogInfo dialogInfo = new DialogInfo();
                                    dialogInfo.ctx = LoginActivity.this;
                                    dialogInfo.contentText = "您的账号已过期，请联系客服4000 000 000查询";
                                    dialogInfo.rightText = "确定";
                                    dialogInfo.leftText = "取消";
                                    dlgFactory.displayDlg2(dialogInfo);
                                } else {
                                    if (rspResult.getData().isOverDueStatus() && rspResult.getData().getResidueDay() <= 0) {
                                        mySpf.saveAccountInfo2(edit_input_user.getText().toString(), edit_input_password.getText().toString());

                                        DlgFactory factory = new DlgFactory();
                                        factory.displayCheckCharge(LoginActivity.this, true, rspResult.getData().getResidueDay(),
                                                rspResult.getData().getPriceExplain() + "", new DlgFactory.RenewInf() {
                                                    @Override
                                                    public void pay(int payType) {
                                                        LoginActivity.this.pay(payType, rspResult.getData());
                                                    }

                                                    @Override
                                                    public void close() {

                                                    }
                                                });
                                    } else {
                                        mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
                                        mySpf.saveChargeState(edit_input_user.getText().toString().trim(), rspResult.getData());
                                        mySpf.setAdministrator(rspResult.getData().isAdministrator());
                                        JMlogin(rspResult.getData());
                                    }
                                }
                            } else {
                                mySpf.saveAccountInfo(edit_input_user.getText().toString(), edit_input_password.getText().toString());
                                JMlogin(rspResult.getData());
                            }
                        } else if (rspResult.getCode() == 300) {
                            // The progress indicator was already closed above, so this second
                            // request runs without it.
                            RequestParams params = new RequestParams();
                            params.putParams("userName", edit_input_user.getText().toString());//用户名
                            params.putParams("password", edit_input_password.getText().toString());//用户密码
                            params.putParams("registrationId", "");//推送设备的唯一标识
                            params.putParams("modelCode", "jizhang");//模块代码
                            loginrequst(LoginActivity.this, "http://api.bookkeeping.example/any/rest/user/validateByPrintStatus", loginHandler, 4, params);
                        } else {
                            Toast.makeText(LoginActivity.this, rspResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * On status 2000 with data, stores the order id and builds a WeChat PayReq from the
     * server-signed fields. "Sign=WXPay" is the package value the WeChat SDK expects for app
     * payments. Status 2000 without data does nothing, and other statuses show the server message.
     */
    private final Handler renewWxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RsppaySmsServiceResult result = JsonParseTools.fromJsonObject((String) msg.obj, RsppaySmsServiceResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            if (result.getData() != null) {
                                orderId = result.getData().getOrderId();
                                PayReq req = new PayReq();
                                req.appId = result.getData().getAppid();
                                req.partnerId = result.getData().getPartnerid();
                                req.prepayId = result.getData().getPrepayid();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = result.getData().getNoncestr();
                                req.timeStamp = result.getData().getTimestamp();
                                req.sign = result.getData().getSign();
                                // Hands the request to the WeChat app. The outcome reaches this
                                // screen only through PayReceiver listening for the payment-result
                                // action.
                                api.sendReq(req);
                            }
                        } else {
                            show2Dialog(result.getStatus().getMessage());
                        }
                    }
                    break;
            }

        }
    };

    private PayReceiver mPayReceiver;

    /**
     * Reacts to the payment-result broadcast. A code of 0, which is also the default when the
     * extra is missing, reports orderId to the server through WxSuccessHandler, but only if an
     * order id is set. A code of -1 shows a message with the code filled in, and any other code
     * shows the cancelled message.
     */
    public class PayReceiver extends BroadcastReceiver {
        public PayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                int reCode = intent.getIntExtra("code", 0);
                if (reCode == 0) {
                    //充值成功回调
                    if (!TextUtils.isEmpty(orderId)) {
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);//订单Id
                        requst(LoginActivity.this, "http://api.bookkeeping.example/any/rest/sms/paySuccessCallbackBySaleAppRenew", WxSuccessHandler, 0, params,"");
                    }
                } else if (reCode == -1) {
                    show2Dialog(getString(R.string.pay_result_callback_msg, String.valueOf(reCode)));
                } else {
                    show2Dialog("支付已取消");
                }
            }
        }
    }

    /**
     * Shows the server's answer to the WeChat success report. A non-2000 reply reads its text from
     * getData().getMessage(), unlike the other payment handlers, which use
     * getStatus().getMessage().
     */
    private final Handler WxSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    ResPaySmsServiceSuccessCallbackResult result = JsonParseTools.fromJsonObject((String) msg.obj, ResPaySmsServiceSuccessCallbackResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            show2Dialog("订单支付成功");
                        } else {
                            show2Dialog(result.getData().getMessage());
                        }
                    }
                    break;
            }

        }
    };

    /**
     * On status 2000, stores the order id and runs PayTask.payV2 with the server's order string on
     * a new thread, because that call blocks until the Alipay flow ends. The result map is posted
     * to mHandler. Other statuses show the server message.
     */
    private final Handler renewZfbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final PayInfoBean rspResult = JsonParseTools.fromJsonObject((String) msg.obj, PayInfoBean.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            orderId = rspResult.getData().getOrderId();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(LoginActivity.this);
                                    Map<String, String> result = alipay.payV2(rspResult.getData().getOrderString(), true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            show2Dialog(rspResult.getStatus().getMessage());
                        }
                    }
                    break;
            }

        }
    };

    /**
     * what value under which mHandler expects Alipay results. mHandler only receives these posts,
     * so it cannot clash with the network codes 1 to 4 used by the other handlers.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Shows the server's answer to the Alipay success report sent from mHandler.
     */
    private final Handler zfbSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    AliPaySuccessorFailureResult result = JsonParseTools.fromJsonObject((String) msg.obj, AliPaySuccessorFailureResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            show2Dialog("订单支付成功");
                        } else {
                            show2Dialog(result.getStatus().getMessage());
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Stores fetched privacy text through the inherited preferences object, then shows the privacy
     * dialog. Unlike the login and payment handlers, it does not close the progress indicator.
     */
    private final Handler privacyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspPrivacyResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspPrivacyResult.class);
                    if (rspResult != null) {
                        if (rspResult.getData() != null) {
                            mySharePreferences.savePrivacy(rspResult.getData().getPrivacyContent());
                            yindiDlg();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Listens for the app's payment-result action. The high priority only affects ordered
     * broadcasts. It is called from initData, so it never runs when the privacy dialog is
     * declined.
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        registerReceiver(mPayReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPayReceiver stays null when initData never ran, so the unregister call is skipped in
        // that case.
        if (null != mPayReceiver) {
            unregisterReceiver(mPayReceiver);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.contact_us:
                    // 拨打电话
                    new RxPermissions(LoginActivity.this).requestEach(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                call(telNum);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                            } else {
                                showSetPermission("拨打电话，需要开启“打电话权限”！");
                            }
                        }
                    });

                    break;
                case R.id.login_btn:
                    // The checks run in order, account, then password, then the agreement box, and
                    // each stops the click at the first failure.
                    if (TextUtils.isEmpty(edit_input_user.getText().toString())) {
                        Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(edit_input_password.getText().toString())) {
                        Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!agree_yinsi.isChecked()) {
                        showToast("您未勾选阅读“示例记账用户注册协议及隐私说明”");
                        return;
                    }
                    currentUsername = edit_input_user.getText().toString().trim();
                    String registrName = mySharePreferences.getRegistrName();
                    String registrPass = mySharePreferences.getRegistrPass();
                    // With no stored chat registration, the account is registered in the
                    // background. The SSO login below does not wait for this result.
                    if (registrName == null || registrPass == null) {
                        JMessageClient.register(edit_input_user.getText().toString(), "123456", new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                // These codes count as registered. The stored password is the
                                // typed one, not the constant sent to the chat service.
                                if (i == 0 || i == 1002 || i == 810007 || i == 899001 || i == 898001) {
                                    mySharePreferences.setRegisterName(edit_input_user.getText().toString());
                                    mySharePreferences.setRegistePass(edit_input_password.getText().toString());
                                } else {
                                    HandleResponseCode.onHandle(LoginActivity.this, i, false);
                                }
                            }
                        });
                    }
                    prgProccessor.sendEmptyMessage(OPEN_FLG6);
                    RequestParams params = new RequestParams();
                    params.putParams("userName", edit_input_user.getText().toString());//用户名
                    params.putParams("password", edit_input_password.getText().toString());//用户密码
                    params.putParams("registrationId", "");//推送设备的唯一标识
                    params.putParams("modelCode", "jizhang");//模块代码
                    // The reply is handled by ssologinHandler. The progress opened just above is
                    // closed there.
                    loginrequst(LoginActivity.this, "http://sso.bookkeeping.example:8059/sso-server/user/login/common", ssologinHandler, 0, params);
                    // This fires when login is submitted, and toMain fires the same event again
                    // after a completed login.
                    onEvent("1");
                    hideSoftKeyboard(LoginActivity.this);
                    break;
                case R.id.login_regist_btn:
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity2.class);
                    startActivity(intent);
                    // Registration replaces this screen, while the agreement link below opens on
                    // top of it.
                    LoginActivity.this.finish();
                    break;
                case R.id.privacy_statement:
                    intent = new Intent(LoginActivity.this, RegistrationAgreementActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Only prompts for storage access. Every outcome is ignored, so nothing here depends on the
     * answer.
     */
    private void requestStoragePermissions() {
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                } else if (permission.shouldShowRequestPermissionRationale) {
                } else {

                }
            }
        });
    }
}
