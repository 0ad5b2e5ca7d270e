/*
 * Base activity for the app's screens, giving subclasses a header bar, progress dialogs, HTTP
 * request helpers, usage tracking, keyboard helpers and a few dialogs. onCreate loads preferences
 * and, except on the first run, registers for chat events, builds image display options and starts
 * page timing, which onDestroy closes and stores through StatisticsHelper. Requests go through
 * RequestWrap: a failure closes the progress dialog through prgProccessor and shows a toast, and a
 * success is posted as a Message to the caller's Handler. A chat login-state event caches the
 * user's name and avatar, logs out of chat, then shows a dialog or opens LoginActivity depending
 * on the reason.
 */
package com.obdator.nz.bookkeeping;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.api.BasicCallback;

import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.data.StatisticsHelper;
import com.obdator.nz.bookkeeping.myview.CommonDialog;
import com.obdator.nz.bookkeeping.req.HttpState;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.obdator.nz.bookkeeping.ui.jchat.tools.FileHelper;
import com.obdator.nz.bookkeeping.ui.jchat.util.ToastUtil;
import com.obdator.nz.bookkeeping.ui.model.BehaviorData;
import com.obdator.nz.bookkeeping.ui.model.OperationData;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.lordavio.rsp.been.RspPayWayResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
    protected LinearLayout top_back;
    protected TextView tv_head;
    protected LinearLayout top_right;
    protected ImageView top_right_img;
    protected TextView top_save;
    /**
     * Holds the dialog most recently opened by prgProccessor; each open message replaces it, so
     * only the newest one can be dismissed by CLOSE_FLG or onDestroy.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;

    private CommonDialog commonDialog;
    private BehaviorData behaviorData;
    private StatisticsHelper statisticsHelper;
    public List<RspPayWayResult.PayWay> payWayList;
    public RspPayWayResult.PayWay choicePayMedthod;

    /**
     * Created in onCreate; the request helpers, onPageStart and the chat event handler all read
     * it, so they depend on onCreate having run first.
     */
    public MySharePreferences mySharePreferences;

    private boolean ists = false;

    /**
     * Set in initBase to the local class name; it stays null on the first run because initBase is
     * skipped then.
     */
    public String tag;
    private String userName;

    /**
     * Like options below, filled only by initBase, so it is null on the first run.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions options;

    /**
     * Message codes for prgProccessor: CLOSE_FLG (2) dismisses the dialog, and every other value
     * from 1 to 8 opens one with its own text.
     */
    public final int OPEN_FLG = 1;
    public final int CLOSE_FLG = 2;
    public final int OPEN_FLG1 = 3;
    public final int OPEN_FLG2 = 4;
    public final int OPEN_FLG3 = 5;
    public final int OPEN_FLG4 = 6;
    public final int OPEN_FLG5 = 7;
    public final int OPEN_FLG6 = 8;
    /**
     * onDestroy cancels queued requests under whatever this holds at that moment; each request
     * helper overwrites it with its context argument.
     */
    private Object mRequestTag = this;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity;
     * rspError posts here, which keeps dialog work on that thread.
     */
    public Handler prgProccessor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Before a new dialog opens, any one still showing is dismissed so they don't stack;
            // e.g. sending 8 while the 1 dialog is up closes it and shows the login text.
            // CLOSE_FLG skips this check and is handled in its own case.
            if (msg.what != CLOSE_FLG && msg.what >= OPEN_FLG && msg.what <= OPEN_FLG6
                    && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {

                case OPEN_FLG:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("正在提交，请稍后...");
                    progressDialog.show();
                    break;

                case OPEN_FLG2:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;

                case CLOSE_FLG:

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG3:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("正在识别身份证请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG4:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("正在搜索请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG5:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("正在注册，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG6:
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("正在登录，请稍后...");
                    progressDialog.show();
                    break;
                default:
                    break;

            }

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharePreferences = new MySharePreferences(this);
        userName = mySharePreferences.getAccountName();
        if (!mySharePreferences.getFirstRun()){
            initBase();
        }
    }

    /**
     * Registering the activity makes the chat client deliver login-state events to
     * onEventMainThread; onDestroy unregisters it.
     */
    public void initBase() {
        JMessageClient.registerEventReceiver(this);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty_img) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
                .build();
        tag = getLocalClassName();
        statisticsHelper = new StatisticsHelper(BaseActivity.this);


        // Starts the page timing that onPageEnd completes in onDestroy.
        onPageStart();
    }

    /**
     * The current layout must contain all five header views, since top_back and top_right are used
     * without null checks. Back always finishes the activity; a null listener leaves the right
     * area with no click handler.
     */
    protected void initHead(View.OnClickListener l) {
        tv_head = (TextView) findViewById(R.id.top_title);
        top_back = (LinearLayout) findViewById(R.id.top_back);
        top_right = (LinearLayout) findViewById(R.id.top_right);
        top_save = (TextView) findViewById(R.id.top_save);
        top_right_img = (ImageView) findViewById(R.id.top_right_img);
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (l != null) {
            top_right.setOnClickListener(l);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends a request and reports back in two ways: a failure becomes a toast via rspError, and a
     * success becomes a Message to handle.
     */
    protected void requst(Context context, String url, final Handler handle, final int handleWhat,
                          RequestParams params, String name) {
        // Records this context as the tag that onDestroy uses to cancel pending requests.
        mRequestTag = context;
        if (params != null) {
            // Every request made with params carries source=2; a null params is passed on
            // unchanged.
            params.putParams("source", 2);
        }
        String header;
        UserInfo userInfo = new MySharePreferences(
                BaseActivity.this).getAccountInfo();
        // The header is "user:password" from the stored account when it has a user name, otherwise
        // the name argument, which may be empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            header = userInfo.getUserName() + ":" + userInfo.getPassword();
        } else {
            header = name;
        }
        int mhandleWhat;

        // Without storage permission a GET is downgraded to its no-cache variant; every other
        // request kind passes through unchanged.
        if (!PermisionUtils.verifyStoragePermissions(this)) {
            mhandleWhat = handleWhat == RequestWrap.RQGET ? RequestWrap.RQGET_NOCACHE : handleWhat;
        } else {
            mhandleWhat = handleWhat;
        }


        // Each request also carries the stored user id under any_user_id.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("any_user_id", mySharePreferences.getUserId());
        new RequestWrap().requst(context, url, mhandleWhat, params, header, new OnRequestResult() {
            @Override
            public void onRequestFailed(int status, String msg) {
                // Maps each known failure status to a fixed message; any other status gets the
                // generic "请求异常了" text.
                switch (status) {
                    case HttpState.ERROR_NOT_NETWORK:
                        rspError("没有可用的网络");
                        break;
                    case HttpState.ERROR_NO_CONNECTION:
                        rspError("无法连接到服务器");
                        break;
                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError("请求超时");
                        break;
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError("账号或密码错误");
                        break;
                    case HttpState.ERROR_SERVER:
                        rspError("服务器错误");
                        break;
                    default:
                        rspError("请求异常了");
                        break;
                }
            }

            @Override
            public void onRequestSuccess(String header, String body) {
                // The Message's what is always RequestWrap.RQST_NOR, not handleWhat, so the
                // receiving handler must switch on that value; obj is the raw body string.
                msgToUi(handle, RequestWrap.RQST_NOR, body);
            }
        }, stringStringMap);
    }

    /**
     * Always closes the progress dialog; a null or empty message closes it without a toast.
     */
    public void rspError(String msg) {
        if (prgProccessor != null) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
        }

        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    /**
     * Same flow as requst but with an empty header, for requests made before an account is stored.
     */
    protected void loginrequst(Object context, String url, final Handler handle, final int handleWhat,
                          RequestParams params) {
        mRequestTag = context;
        if (params != null) {
            params.putParams("source", 2);
        }

        int mhandleWhat;

        if (!PermisionUtils.verifyStoragePermissions(this)) {
            mhandleWhat = handleWhat == RequestWrap.RQGET ? RequestWrap.RQGET_NOCACHE : handleWhat;
        } else {
            mhandleWhat = handleWhat;
        }


        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("any_user_id", mySharePreferences.getUserId());
        new RequestWrap().requst(context, url, mhandleWhat, params, "", new OnRequestResult() {
            @Override
            public void onRequestFailed(int status, String msg) {
                switch (status) {
                    case HttpState.ERROR_NOT_NETWORK:
                        rspError("没有可用的网络");
                        break;
                    case HttpState.ERROR_NO_CONNECTION:
                        rspError("无法连接到服务器");
                        break;
                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError("请求超时");
                        break;
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError("账号或密码错误");
                        break;
                    case HttpState.ERROR_SERVER:
                        rspError("服务器错误");
                        break;
                    default:
                        rspError("请求异常了");
                        break;
                }
            }

            @Override
            public void onRequestSuccess(String header, String body) {
                msgToUi(handle, RequestWrap.RQST_NOR, body);
            }
        }, stringStringMap);
    }

    // 采用Message传递主线程执行ui操作
    private void msgToUi(Handler target, int id, Object what) {
        // With no target the result is dropped silently.
        if (target == null)
            return;
        Message msg = new Message();
        msg.what = id;
        msg.obj = what;
        target.sendMessage(msg);
    }

    /**
     * 点击EditText控件区域外隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The bounds are strict, so a touch exactly on the edge counts as outside; e.g. an
        // EditText at left 100 with width 200 treats x=100 and x=300 as outside. Any view that is
        // not an EditText returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, e.g. from an unattached view, makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity 活动
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is nothing to hide, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        onPageEnd();
        prgProccessor.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only requests tagged with the current mRequestTag are cancelled.
        XRequest.getInstance().cancelAllRequestInQueueByTag(mRequestTag);

        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Starts a timing record only for a logged-in user and only if this class's full name appears
     * in the operation list; without a match behaviorData stays null and onPageEnd records
     * nothing.
     */
    private void onPageStart() {
        if (!TextUtils.isEmpty(userName)) {
            String fullname = this.getClass().getName();
            List<OperationData> operationDatas = SaleContacts.initOperation();
            for (int i = 0; i < operationDatas.size(); i++) {
                String classname = operationDatas.get(i).getClassName();
                // The return stops at the first matching entry, so a duplicate class name in the
                // list is never used.
                if (fullname.equals(classname)) {
                    behaviorData = new BehaviorData();
                    behaviorData.setUid(userName);
                    behaviorData.setTid("2");
                    behaviorData.setFid(operationDatas.get(i).getId());
                    behaviorData.setOperationDescription(operationDatas.get(i).getOperationName());
                    // The start time is stored as a string of epoch milliseconds.
                    behaviorData.setBd("" + System.currentTimeMillis());
                    return;
                }
            }
        }
    }

    /**
     * Stamps the end time and stores the record; each call writes again with a new end time, and
     * nothing is written if statisticsHelper is null.
     */
    public void onPageEnd() {
        if (behaviorData != null){
            behaviorData.setEd("" + System.currentTimeMillis());
            if (null != statisticsHelper) {
                statisticsHelper.insertData(userName, behaviorData);
            }
        }
    }

    /**
     * Records a one-off event whose id matches an operation id; unlike page records it has a start
     * time but no end time, and an id that matches nothing records nothing.
     */
    public void onEvent(String eventID) {
        if (!TextUtils.isEmpty(userName)) {
            List<OperationData> operationDatas = SaleContacts.initOperation();
            for (int i = 0; i < operationDatas.size(); i++) {
                String fid = operationDatas.get(i).getId();
                if (eventID.equals(fid)) {
                    BehaviorData behaviorData2 = new BehaviorData();
                    behaviorData2.setUid(userName);
                    behaviorData2.setTid("2");
                    behaviorData2.setFid(eventID);
                    behaviorData2.setOperationDescription(operationDatas.get(i).getOperationName());
                    behaviorData2.setBd("" + System.currentTimeMillis());
                    if (null != statisticsHelper) {
                        statisticsHelper.insertData(userName, behaviorData2);
                    }
                    return;
                }
            }
        }

    }

    /**
     * Any dialog already showing is dismissed first, so only one exists at a time; its OK button
     * simply cancels it.
     */
    public void show2Dialog(String content) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = new CommonDialog(this);
        TextView tv = (TextView) commonDialog
                .findViewById(R.id.common_dialog_content);
        Button btOK = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
        tv.setText(content);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        commonDialog.show();
    }
    /**
     * 收起键盘
     *
     * @param ctx 活动
     * @param v   输入框
     */
    public void hideInput(Context ctx, View v) {
        ((InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the short duration; rspError routes its messages through here.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Called by the chat client on the main thread for events registered in initBase.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        cn.jpush.im.android.api.model.UserInfo myInfo = event.getMyInfo();
        // The avatar path is the saved file when it exists, otherwise a path built from the user
        // name; both it and the name are cached before the chat logout.
        if (myInfo != null) {
            File avatarFile = myInfo.getAvatarFile();
            String avatar;
            if (avatarFile != null && avatarFile.exists()) {
                avatar = avatarFile.getAbsolutePath();
            } else {
                avatar = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            mySharePreferences.setCachedUsername(myInfo.getUserName());
            mySharePreferences.setCachedAvatarPath(avatar);
            JMessageClient.logout();
        }
        // Only these two reasons are handled; for any other reason the user just stays on the
        // current screen after the caching and logout above.
        switch (reason) {
            case user_logout:
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = this;
                dialogInfo.leftListener = new ClickEvent() {
                    @Override
                    public void click() {

                        // Clears the stored login before opening the login screen and closing this
                        // one.
                        mySharePreferences.exitLogin();
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivity(intent);

                        finish();

                    }

                    @Override
                    public void click(int index) {

                    }
                };
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        // Tries to log back in to chat with the registered name; only a non-zero
                        // result (failure) shows its message and sends the user to the login
                        // screen, and success leaves the current screen as it is.
                        JMessageClient.login(mySharePreferences.getRegistrName(), "123456", new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i != 0) {
                                    ToastUtil.shortToast(BaseActivity.this, s);
                                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                    finish();

                                }
                            }
                        });
                    }

                    @Override
                    public void click(int index) {

                    }
                };
                dlgFactory.createLogoutStatusDialog(dialogInfo);
                break;
            case user_password_change:

                // A password change always goes straight to the login screen with no dialog.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                finish();

                break;



        }

    }

    /**
     * Shows a cancel/settings dialog whose right button opens this app's system settings page so
     * the user can grant a permission.
     */
    public void showSetPermission(String permissionContent){
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText ="去设置";
        dialogInfo.leftText ="取消";
        dialogInfo.contentText =permissionContent;
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // GINGERBREAD is API 9 and FROYO is API 8, so between them the two branches cover
                // every SDK level: newer ones use the app-details settings action, older ones open
                // the settings app's detail screen by class name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", BaseActivity.this.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", BaseActivity.this.getPackageName());
                }
                BaseActivity.this.startActivity(localIntent);
            }

            @Override
            public void click(int index) {

            }
        };
        dlgFactory.displayDlg(dialogInfo);
    }



    //获取支付方式
    private Handler payWayHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 3 only show a network error toast; code 4 parses the body as the pay-way
            // result.
            switch (msg.what) {
                case 2:
                    Toast.makeText(BaseActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(BaseActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(BaseActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspPayWayResult payWayResult = (RspPayWayResult) JsonParseTools.fromJsonObject((String) msg.obj,RspPayWayResult.class);
                    // payWayList is replaced only when the nested status equals 2000; any other
                    // status leaves the previous list in place.
                    if (payWayResult.getStatus().getStatus() == 2000){
                        payWayList = payWayResult.getData();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to payWayHandler with what 4, and an empty name means the header falls back to "" when
     * no account is stored.
     */
    public void getPayWay (){
        RequestParams params=new RequestParams();
        requst(BaseActivity.this, "http://api.example/any/rest/pay/getPayWay", payWayHandler, 4, params,"");
    }

    /**
     * Inner click listener that drops taps arriving too soon after the previous one; delaySecond
     * is compared with milliseconds, so the default 500 is half a second.
     */
    public abstract class OnSingleClickListener implements View.OnClickListener {
        private int delaySecond = 500;
        private long preTime;

        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int delaySecond) {
            this();
            this.delaySecond = delaySecond;
        }

        @Override
        public void onClick(View v) {
            if (!isDoubleClick()) {
                onSingleClick(v);
            }
        }

        /**
         * preTime is updated on every tap, even one that is dropped; with the 500 default, taps at
         * 1000, 1300 and 1600 ms run only the first, because each gap of 300 ms is measured from
         * the last tap. The first tap always passes, since preTime starts at 0.
         */
        private boolean isDoubleClick() {
            long currentTime = System.currentTimeMillis();
            boolean isSpace = (currentTime - preTime) < delaySecond;
            preTime = currentTime;
            return isSpace;
        }

        protected abstract void onSingleClick(View v);
    }
}
