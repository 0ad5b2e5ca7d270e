/*
 * Base activity that screens extend to get a shared title bar, network request helpers, message
 * and progress dialogs, page-usage statistics and handling of chat login-state events. Each requst
 * overload adds a source parameter, basic credentials from the stored account and a user-id
 * header. It then hands the reply either to the overridable requestResult chain or to a caller's
 * Handler as a Message. Failures become toasts through rspError, which also closes any progress
 * dialog opened via prgProccessor. The last request tag and the progress dialog are shared with
 * onDestroy, which cancels queued requests under that tag, dismisses the dialog and saves the
 * page-view record started in onCreate.
 */
package com.obdator.nz.bookkeeping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import cn.jpush.im.android.api.model.UserInfo;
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
import com.lordavio.rsp.been.RspPayWayResult;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类，该类实现了请求的处理
 */
public class BasicActivity extends FragmentActivity {
    /**
     * Created in onCreate; the request, statistics and login-event paths all read account data
     * through it, so none of them may run before onCreate.
     */
    public MySharePreferences mySharePreferences;//账号管理逻辑层
    protected LinearLayout top_back;
    protected TextView tv_head;
    protected LinearLayout top_right;
    protected ImageView top_right_img;
    protected TextView top_save;
    /**
     * Starts as this activity and is overwritten by each requst call; onDestroy cancels queued
     * requests under whatever value it holds at that point.
     */
    private Object mRequestTag = this;//请求的tag
    public String tag;
    /**
     * Read once in onCreate; an empty value turns off both page and event statistics.
     */
    private String userName;
    /**
     * Page record opened in onPageStart and closed in onPageEnd; it stays null when no operation
     * entry matches this class.
     */
    private BehaviorData behaviorData;
    /**
     * Only set by initBase, so it is null on first run, and both statistics writers check for
     * that.
     */
    private StatisticsHelper statisticsHelper;
    private boolean ists = false;
    /**
     * Holds the most recent message dialog so that show2Dialog can dismiss it before showing a new
     * one.
     */
    private CommonDialog commonDialog;
    /**
     * Filled by payWayHandler from a successful getPayWay reply; null until then.
     */
    public List<RspPayWayResult.PayWay> payWayList;//支付方式列表
    public RspPayWayResult.PayWay choicePayMedthod;//当前选择的是哪种支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "com.obdator.nz.bookkeeping";
        mySharePreferences = new MySharePreferences(this);
        // The account name is captured once here, so a login later in this activity's life does
        // not change what statistics record.
        userName = mySharePreferences.getAccountName();
        // On first run initBase is skipped, leaving statisticsHelper and behaviorData null, so no
        // page record is started or written.
        if (!mySharePreferences.getFirstRun()) {
            initBase();
        }
    }

    /**
     * Creates the statistics store and stamps the page start; it is public, so a subclass can
     * start statistics itself when onCreate skipped it.
     */
    public void initBase() {
        statisticsHelper = new StatisticsHelper(this);
        onPageStart();

    }

    /**
     * Call after setContentView with a layout holding these ids; if top_back is missing,
     * findViewById returns null and setting its listener throws. The back area always finishes the
     * screen, and a null listener leaves the right area without a click handler.
     */
    protected void initHead(View.OnClickListener onClickListener) {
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
        if (onClickListener != null)
            top_right.setOnClickListener(onClickListener);
    }

    //监听用户的登录变化
    public void onEventMainThread(LoginStateChangeEvent event) {
        // When the event carries the user's info, the username and an avatar path are cached,
        // preferring the downloaded avatar file and otherwise the path FileHelper derives from the
        // username. The chat client is then logged out before the reason is examined.
        final LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo myInfo = event.getMyInfo();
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

        // Only two reasons act: user_logout asks the user whether to leave or sign in again, and
        // user_password_change goes straight to the login screen; every other reason is ignored.
        switch (reason) {
            case user_logout:
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = this;
                dialogInfo.leftListener = new ClickEvent() {

                    @Override
                    public void click(int position) {

                    }

                    @Override
                    public void click() {
                        // Leaving clears the stored login and replaces this screen with
                        // LoginActivity.
                        mySharePreferences.exitLogin();
                        Intent loginIntent = new Intent(BasicActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                };
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click(int position) {

                    }

                    @Override
                    public void click() {
                        // Signing in again uses the registration name from preferences, not the
                        // chat username cached above.
                        String userName = mySharePreferences.getRegistrName();
                        JMessageClient.login(userName, "123456", new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                // A non-zero result is a failed login: its message is toasted and
                                // the user is sent to LoginActivity; on zero nothing more happens
                                // here.
                                if (i != 0) {
                                    ToastUtil.shortToast(BasicActivity.this, s);
                                    Intent loginIntent = new Intent(BasicActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }
                            }
                        });
                    }
                };
                dlgFactory.createLogoutStatusDialog(dialogInfo);
                break;

            case user_password_change:
                startActivity(new Intent(BasicActivity.this, LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Only calls through to the framework; subclasses override it to handle their own request
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //*****************隐藏输入框****************************************
    /*
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */

    public final int OPEN_FLG = 1;//显示提交进度框
    /**
     * CLOSE_FLG is the only code that dismisses without opening another dialog; the OPEN_* codes
     * here and further down each select a message text in prgProccessor.
     */
    public final int CLOSE_FLG = 2;//关闭进度框
    public final int OPEN_FLG1 = 3;

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 强制隐藏输入框
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses whichever view has focus in the given activity; when nothing is focused there is no
        // window token to pass, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

//**************************************************************************************

    @Override
    protected void onDestroy() {
        // onPageEnd runs here so the page record gets its end time and is stored when the screen
        // is destroyed.
        super.onDestroy();
        onPageEnd();
        // An open progress dialog is dismissed so it does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only requests queued under the latest tag set by requst are cancelled.
        XRequest.getInstance().cancelAllRequestInQueueByTag(mRequestTag);
        // Stops login-state events from reaching this destroyed activity.
        JMessageClient.unRegisterEventReceiver(this);

    }


    //******页面统计事件************************************
    private void onPageStart() {
        // Nothing is recorded without a stored account name.
        if (!TextUtils.isEmpty(userName)) {
            // getClass gives the concrete subclass, so each screen is matched against the
            // operation list by its own fully qualified name.
            String className = this.getClass().getName();
            // 这里的目的是为页面的开始时间付值
            List<OperationData> operationData = SaleContacts.initOperation();
            for (int i = 0; i < operationData.size(); i++) {
                // The first matching entry wins and the loop returns. With no match, behaviorData
                // stays null and onPageEnd writes nothing. A match produces a record holding the
                // entry's id as fid and the current epoch milliseconds, as text, as the start
                // time.
                if (className.equals(operationData.get(i).getClassName())) {
                    behaviorData = new BehaviorData();
                    behaviorData.setUid(userName);
                    behaviorData.setTid("2");
                    behaviorData.setFid(operationData.get(i).getId());
                    behaviorData.setOperationDescription(operationData.get(i).getOperationName());
                    behaviorData.setBd(System.currentTimeMillis() + "");
                    return;
                }
            }
        }
    }

    /**
     * Adds the end time in epoch milliseconds as text and stores the record under the account
     * name; behaviorData is kept afterwards, so each call stores it again with a fresh end time.
     */
    public void onPageEnd() {
        if (behaviorData != null) {
            behaviorData.setEd(System.currentTimeMillis() + "");
            if (statisticsHelper != null)
                statisticsHelper.insertData(userName, behaviorData);
        }
    }

    /**
     * Records a single action by operation id instead of by class name. The record gets only a
     * start time, and an id absent from the operation list, or an empty account name, records
     * nothing.
     */
    public void onEvent(String id) {
        if (!TextUtils.isEmpty(userName)) {
            List<OperationData> operationData = SaleContacts.initOperation();
            for (int i = 0; i < operationData.size(); i++) {
                if (id.equals(operationData.get(i).getId())) {
                    BehaviorData behaviorData1 = new BehaviorData();
                    behaviorData1.setUid(userName);
                    behaviorData1.setTid("2");
                    behaviorData1.setFid(id);
                    behaviorData1.setOperationDescription(operationData.get(i).getOperationName());
                    behaviorData1.setBd(System.currentTimeMillis() + "");
                    if (statisticsHelper != null)
                        statisticsHelper.insertData(userName, behaviorData1);
                    return;
                }
            }
        }
    }


    //*********************************************************
//    负责显示dialog
      public void show2Dialog(String content){//正常情况下，只能触发取消按钮
          // Only one message dialog is kept: a showing one is dismissed before a new CommonDialog
          // replaces the field.
          if(commonDialog!=null&&commonDialog.isShowing())
              commonDialog.dismiss();
          commonDialog = new CommonDialog(this);
          TextView tv = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
          Button submit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
          tv.setText(content);
          submit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The submit button only closes the dialog; nothing else runs.
                  commonDialog.cancel();
              }
          });
          commonDialog.show();
      }

    /**
     * Works like the one-argument form, but the callback runs before the dialog is cancelled; a
     * null callback just closes it.
     */
    public void show2Dialog(String content,final ClickEvent clickEvent){
        if(commonDialog!=null&&commonDialog.isShowing())
            commonDialog.dismiss();
        commonDialog = new CommonDialog(this);
        TextView tv = (TextView)commonDialog.findViewById(R.id.common_dialog_content);
        Button submit = (Button)commonDialog.findViewById(R.id.common_dialog_submit);
        tv.setText(content);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickEvent!=null)
                    clickEvent.click();
                commonDialog.cancel();
            }
        });
        commonDialog.show();
    }


//***************************************************

    /**
     * 隐藏软键盘
     *
     * @param currentActivity
     * @param currentEditText
     */
    public void hideInput(Context currentActivity, View currentEditText) {
        // Unlike hideSoftKeyboard, this uses the window token of the given view rather than the
        // focused one. Flag 0 places no condition on hiding, unlike HIDE_NOT_ALWAYS used
        // elsewhere.
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
    }


    /**
     * @param requestTag  请求的tag
     * @param requestUrl  请求的地址
     * @param requestMode 请求的方式
     * @param params      请求的参数
     */
    protected void requst(Object requestTag, String requestUrl,
                          int requestMode, RequestParams params) {
        // Defaults isMore to false and, through the next overload, type to 0.
        requst(requestTag, requestUrl, requestMode, params, false);
    }

    protected void requst(Object requestTag, String requestUrl,
                          int requestMode, RequestParams params, boolean isMore) {
        // A type of 0 is ignored by the default requestResult.
        requst(requestTag, requestUrl, requestMode, params, isMore, 0);
    }

    protected void requst(Object requestTag, String requestUrl,
                          int requestMode, RequestParams params, final boolean isMore, final int type) {
        // Remembered for onDestroy, so calling with a different tag stops earlier requests from
        // being cancelled there.
        mRequestTag = requestTag;
        if (params != null) {
            // Every non-null params object gets source set to 2; with null params nothing is
            // added.
            params.putParams("source", 2);
        }

        com.obdator.nz.bookkeeping.ui.model.UserInfo userInfo = mySharePreferences.getAccountInfo();//从本地获取当前用户的登录信息
        // Basic credentials take the form "name:password" from the stored account; without a
        // stored name, an empty string is passed.
        String defaultPost = "";
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            defaultPost = userInfo.getUserName() + ":" + userInfo.getPassword();
        }
        //没有存储权限时，请求方式1改为4
        if (!PermisionUtils.verifyStoragePermissions(this) && requestMode == RequestWrap.RQGET) {
            requestMode = RequestWrap.RQGET_NOCACHE;
        }
        Map<String, String> headerMap = new HashMap<>();
        // Every request carries the stored user id in the any_user_id header.
        headerMap.put("any_user_id" ,mySharePreferences.getUserId() );
        new RequestWrap().requst(requestTag, requestUrl, requestMode, params, defaultPost, new OnRequestResult() {
            @Override
            public void onRequestSuccess(String json, String from) {
                // Results arrive through requestResult; subclasses override either the four- or
                // the three-argument form.
                requestResult(json, from, isMore, type);
            }

            @Override
            public void onRequestFailed(int errorCode, String from) {
                // Each listed error code maps to one toast text, and every branch breaks, so the
                // default placed in the middle only catches unlisted codes. rspError also closes
                // any progress dialog.
                switch (errorCode) {
                    case HttpState.ERROR_NOT_NETWORK:
                        rspError("没有可用的网络");
                        break;
                    case HttpState.ERROR_SERVER:
                        rspError("服务器错误");
                        break;
                    default:
                        rspError("请求异常了");
                        break;
                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError("请求超时");
                        break;
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError("账号或密码错误");
                        break;
                    case HttpState.ERROR_NO_CONNECTION:
                        rspError("无法连接到服务器");
                        break;
                }
            }
        }, headerMap);
    }

    protected void requestResult(String json, String from, boolean isMore,
                                 int type) {
        // By default type is dropped and the three-argument form runs, which does nothing, so a
        // screen that overrides neither form ignores replies.
        requestResult(json, from, isMore);
    }

    protected void requestResult(String json, String from, boolean isMore) {
    }

    /**
     * More codes for prgProccessor. Only their numeric values matter, and each must stay distinct
     * from the others and from CLOSE_FLG, because duplicate constant case labels in handleMessage
     * would not compile.
     */
    public final int OPEN_FLG3 = 5;
    public final int OPEN_FLG4 = 6;
    public final int OPEN_FLG5 = 7;
    public final int OPEN_FLG6 = 8;
    public final int OPEN_FLG7 = 9;
    public final int OPEN_FLG13 = 15;
    public final int OPEN_FLG14 = 16;
    public final int OPEN_FLG15 = 17;
    public final int OPEN_FLG16 = 18;
    public final int OPEN_FLG17 = 19;

    /**
     * The single progress dialog shared by prgProccessor and onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread and handles messages one at a time in send order.
     */
    public Handler prgProccessor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code other than CLOSE_FLG first dismisses the showing dialog, so at most one
            // progress dialog is open, and a code with no case only closes it. For example,
            // OPEN_FLG6 sent while the OPEN_FLG dialog shows dismisses that dialog and opens one
            // with the login text.
            if (msg.what != CLOSE_FLG && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case OPEN_FLG:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在提交，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG17:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在匹配业务员，请稍后...");
                    progressDialog.show();
                    break;

                case OPEN_FLG15:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在提交订单，请稍后...");
                    progressDialog.show();
                    break;

                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;
                case CLOSE_FLG:
                    // The check is needed here because CLOSE_FLG skips the dismissal above.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case OPEN_FLG3:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在识别身份证请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG4:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在搜索请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG5:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在注册，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG6:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在登录，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG7:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("订单生成中...");
                    progressDialog.show();
                    break;

                case OPEN_FLG13:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在处理，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG14:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("订单生成中...");
                    progressDialog.show();
                    break;
                case OPEN_FLG16:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在获取二维码，请稍后...");
                    progressDialog.show();
                    break;


            }
        }
    };


    /**
     * 展示错误信息
     */
    public void rspError(String errorMsg) {
        // Closing is posted through the handler queue, not done at once, so it follows any open
        // message already queued.
        if (prgProccessor != null) prgProccessor.sendEmptyMessage(CLOSE_FLG);
        // Empty or null text only closes the dialog.
        if (!TextUtils.isEmpty(errorMsg))
            showToast(errorMsg);
    }

    /**
     * 弹出提示
     *
     * @param errorRsp
     */
    public void showToast(String errorRsp) {
        Toast.makeText(BasicActivity.this, errorRsp, Toast.LENGTH_SHORT)
                .show();
    }


    /**
     * Builds a two-button dialog in which only the right "go to settings" button gets a listener;
     * the left cancel button is given none here.
     */
    public void showSetPermission(String content) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText ="去设置" ;
        dialogInfo.leftText = "取消";
        dialogInfo.contentText = content;
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click(int position) {

            }
            @Override
            public void click() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two branches cover every SDK level. From GINGERBREAD on, the public
                // app-details settings action is used with this package's URI; on FROYO or lower,
                // the settings app's details screen is named directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        };
        dlgFactory.displayDlg(dialogInfo);
    }

    /**
     * Debounces clicks: onSingleClick runs only when the gap since the previous click is at least
     * delaySecond, compared with a millisecond difference and 500 by default.
     */
    public static abstract class OnSingleClickListener implements
            View.OnClickListener {
        private int delaySecond = 500;
        private long preTime;

        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int delay) {
            this();
            this.delaySecond = delay;
        }

        @Override
        public void onClick(View v) {
            if (!isDoubleClick()) {
                onSingleClick(v);
            }
        }

        /**
         * preTime starts at 0, so the first click always passes. It is updated on every click,
         * including suppressed ones, so a steady stream of fast taps stays suppressed. With 500,
         * taps at 1000, 1300 and 1900 ms after the first give gaps of 300 (dropped) and 600
         * (runs).
         */
        private boolean isDoubleClick() {
            long currentTime = System.currentTimeMillis();
            boolean doubleClick = false;
            long diffTime = currentTime - preTime;
            doubleClick = diffTime < delaySecond;
            preTime = currentTime;
            return doubleClick;
        }

        protected abstract void onSingleClick(View v);
    }

    protected void requst(final Context context, final String requestUrl,
                          final Handler handler, int requestMode, RequestParams params,
                          String defaultPost) {
        // The context becomes the tag for cancellation in onDestroy, as in the other requst
        // overloads.
        mRequestTag = context;
        if (params != null) {
            params.putParams("source", 2);
        }
        // The caller's defaultPost is kept only when no account name is stored; otherwise it is
        // replaced by "name:password" read through a new MySharePreferences.
        com.obdator.nz.bookkeeping.ui.model.UserInfo userInfo = new MySharePreferences(this).getAccountInfo();//从本地获取当前用户的登录信息
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            defaultPost = userInfo.getUserName() + ":" + userInfo.getPassword();
        }
        //没有存储权限时，请求方式1改为4
        if (!PermisionUtils.verifyStoragePermissions(this) && requestMode == RequestWrap.RQGET) {
            requestMode = RequestWrap.RQGET_NOCACHE;
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("any_user_id" ,mySharePreferences.getUserId() );
        new RequestWrap().requst(context, requestUrl, requestMode, params, defaultPost,
                new OnRequestResult() {

                    @Override
                    public void onRequestSuccess(String url, String json) {
                        // A successful reply goes to the caller's handler as RQST_NOR, with the
                        // callback's second argument as obj.
                        msgToUi(handler, RequestWrap.RQST_NOR, json);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String from) {
                        switch (errorCode) {
                            case HttpState.ERROR_NOT_NETWORK:
                                rspError("没有可用的网络");
                                break;
                            case HttpState.ERROR_SERVER:
                                rspError("服务器错误");
                                break;
                            default:
                                rspError("请求异常了");
                                break;
                            case HttpState.ERROR_SOCKET_TIMEOUT:
                                rspError("请求超时");
                                // Only a timeout is also reported to the handler, as
                                // RQST_TIME_OUT; other failures just toast and close the progress
                                // dialog.
                                msgToUi(handler, RequestWrap.RQST_TIME_OUT, "请求超时");
                                break;
                            case HttpState.ERROR_UNAUTHORIZED:
                                rspError("账号或密码错误");
                                break;
                            case HttpState.ERROR_NO_CONNECTION:
                                rspError("无法连接到服务器");
                                break;
                        }
                    }
                }, headerMap);
    }

    /**
     * A null handler drops the result silently, so callers may pass null to get only the toasts.
     */
    private void msgToUi(Handler handler, int what, Object o) {
        if (handler == null)
            return;
        Message msg = new Message();
        msg.what = what;
        msg.obj = o;
        handler.sendMessage(msg);
    }

    /**
     * Requests the payment methods with empty params, which requst fills with source and, if an
     * account is stored, credentials; the reply lands in payWayHandler.
     */
    public void getPayWay() {
        RequestParams requestParams = new RequestParams();
        requst(this, "http://api.example/any/rest/pay/getPayWay", payWayHandler, 4, requestParams, "");
    }

    /**
     * Created with the activity on the main thread, so payWayList is written on that thread.
     */
    private android.os.Handler payWayHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Codes 1, 2 and 3 only show a network-error string resource.
                    Toast.makeText(BasicActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(BasicActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(BasicActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Case 4 expects obj to be a JSON string. payWayList is replaced only when the
                    // nested status equals 2000; otherwise the earlier list stays.
                    RspPayWayResult result = (RspPayWayResult)JsonParseTools.fromJsonObject((String)msg.obj,RspPayWayResult.class);
                    if(result.getStatus().getStatus()==2000){
                        payWayList = result.getData();
                    }
                    break;
            }
        }
    };

}
