/*
 * A base Fragment that gives screens shared helpers for authenticated HTTP requests, progress
 * dialogs, toasts and handling IM login-state events. Each request call builds a Basic-style
 * "user:password" credential from stored account info and adds a "source" parameter and an
 * "any_user_id" header before passing the call to RequestWrap. Depending on the overload used,
 * results come back as Handler messages or through the overridable requestResult hook. Failures in
 * both overloads send CLOSE_FLG to prgProccessor and show a toast. mySharePreferences is created
 * in onCreate, so the request and event methods need onCreate to have run first.
 */
package com.obdator.nz.bookkeeping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.api.BasicCallback;

import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.myview.CommonDialog;
import com.obdator.nz.bookkeeping.req.HttpState;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.obdator.nz.bookkeeping.ui.jchat.tools.FileHelper;
import com.obdator.nz.bookkeeping.ui.jchat.util.ToastUtil;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Tag passed to RequestWrap with each request; every requst call overwrites it with the
     * caller's tag, so it holds only the most recent one.
     */
    private Object mRequestTag = this;
    private CommonDialog commonDialog;
    public MySharePreferences mySharePreferences;

    /**
     * Message "what" codes for prgProccessor: CLOSE_FLG dismisses the dialog, and every other code
     * opens one with its own waiting text.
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
     * Holds only the dialog opened most recently, because each open message assigns a new instance
     * here.
     */
    private ProgressDialog progressDialog;

    /**
     * Subclasses send the OPEN codes here to show progress before a request; rspError sends
     * CLOSE_FLG here when a request fails.
     */
    public Handler prgProccessor = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开启
                case OPEN_FLG:
                    // A new dialog replaces the reference without dismissing the old one, so a
                    // second open before a close leaves the earlier dialog beyond CLOSE_FLG's
                    // reach.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在提交，请稍后...");
                    progressDialog.show();
                    break;
                // 关闭
                case CLOSE_FLG:
                    // The null and isShowing check makes CLOSE_FLG harmless when no dialog was
                    // opened or it is already gone.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG2:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在查询，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG3:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在识别身份证请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG4:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在搜索请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG5:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在注册，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG6:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在登录，请稍后...");
                    progressDialog.show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later calls read the user id, account info and cached IM data from this instance, so it
        // must exist before any request or login event arrives.
        mySharePreferences = new MySharePreferences(getActivity());
    }

    /**
     * 实现请求异步请求，结果通过 handler 返回
     */
    protected void requst(Context requestTag, String url, final Handler handler, int method, RequestParams params, final String defauldAuth) {

        // Overwrites the shared tag, so the tag no longer refers to this fragment but to the
        // context passed in.
        mRequestTag = requestTag;
        if (params != null) {
            params.putParams("source", 2);
        }
        //设置验证
        UserInfo accountInfo = new MySharePreferences(getActivity()).getAccountInfo();
        // The caller's fallback credential is used unless a stored account has a non-empty user
        // name; for example, user "a" with password "b" gives "a:b".
        String authStr = defauldAuth;
        if (accountInfo != null&&!TextUtils.isEmpty(accountInfo.getUserName()))
            authStr = accountInfo.getUserName() + ":" + accountInfo.getPassword();
        // The downgrade applies only to RQGET; every other method passes through unchanged
        // whatever the permission state.
        int mMethod = method;
        // 无存储权限时方式 1 改为方式 4
        if (!PermisionUtils.verifyStoragePermissions(getActivity()) && method == RequestWrap.RQGET)
            mMethod = RequestWrap.RQGET_NOCACHE;
        Map<String, String> requestHead = new HashMap<>();
        // Every request carries the stored user id as the "any_user_id" header.
        requestHead.put("any_user_id", mySharePreferences.getUserId());
        RequestWrap requestWrap = new RequestWrap();
        requestWrap.requst(mRequestTag, url, mMethod, params, authStr, new OnRequestResult() {
            @Override
            public void onRequestFailed(int errorCode, String errorMessage) {
                // Each known HttpState code maps to its own toast text; any other code falls back
                // to a generic message. In every case rspError also closes the progress dialog.
                switch (errorCode) {
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError("账号或密码错误");
                        break;

                    case HttpState.ERROR_NO_CONNECTION:
                        rspError("无法连接到服务器");
                        break;

                    case HttpState.ERROR_SERVER:
                        rspError("服务器错误");
                        break;

                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError("请求超时");
                        break;

                    case HttpState.ERROR_NOT_NETWORK:
                        rspError("没有可用的网络");
                        break;

                    default:
                        rspError("请求异常了");
                        break;

                }

                // After the toast, the caller's handler also gets RQST_NET_ERR with the raw error
                // message in obj, so it can react beyond the toast.
                msgToUi(handler, RequestWrap.RQST_NET_ERR, errorMessage);
            }

            @Override
            public void onRequestSuccess(String url, String json_result) {
                // On success the raw JSON string reaches the handler as obj under RQST_NOR;
                // parsing is left to the handler.
                msgToUi(handler, RequestWrap.RQST_NOR, json_result);
            }
        }, requestHead);
    }

    /**
     * 错误处理
     */
    public void rspError(String strError) {

        // Closing the progress dialog first means a failed request never leaves a spinner on
        // screen; an empty or null text closes the dialog silently without a toast.
        if (prgProccessor != null) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
        }

        if (!TextUtils.isEmpty(strError)) {
            showToast(strError);
        }

    }

    /**
     * 显示Toast
     */
    public void showToast(String msg) {
        // Returns quietly when the fragment is detached, because a toast needs the activity
        // context.
        if (getActivity() == null)
            return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void msgToUi(Handler handler, int what, Object obj) {
        // A null handler means the caller wants no result, so the message is dropped.
        if (handler == null)
            return;

        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    /**
     * Unlike showToast, neither showMsg overload checks for a detached activity.
     */
    protected void showMsg(int textResId) {
        Toast.makeText(getActivity(), getString(textResId), Toast.LENGTH_SHORT).show();
    }

    protected void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    //异步请求的结果
    protected void requestResult(String url, String json_result, boolean isMore, int ResqunstetType) {

    }

    /**
     * Empty hook for subclasses to override.
     */
    public void refreshUi() {

    }

    public void hideInput(Context activity, View mConTxt) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The window token of the given view identifies which window's soft keyboard to hide; flag
        // 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(mConTxt.getWindowToken(), 0);
    }

    public void show2Dialog(String text) {
        // Dismissing any dialog still showing keeps at most one CommonDialog on screen, since the
        // field is then replaced.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = new CommonDialog(getActivity());
        TextView content = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
        Button buttonSubmit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
        content.setText(text);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only closes the dialog; no result is sent back to the caller.
                commonDialog.cancel();
            }
        });
        commonDialog.show();

    }

    /**
     * JMessageClient delivers login-state changes here on the main thread. The current IM user's
     * name and avatar path are cached before the session ends.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        cn.jpush.im.android.api.model.UserInfo myInfo = event.getMyInfo();
        if (myInfo != null) {
            File avatarFile = myInfo.getAvatarFile();
            String avatar;
            // Uses the downloaded avatar file when it exists, otherwise the path FileHelper
            // derives from the user name.
            if (avatarFile != null && avatarFile.exists()) {
                avatar = avatarFile.getAbsolutePath();
            } else {
                avatar = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            mySharePreferences.setCachedUsername(myInfo.getUserName());
            mySharePreferences.setCachedAvatarPath(avatar);
            // The IM session is closed only when the event carries user info; with null info the
            // cache is left as it was and no logout call is made.
            JMessageClient.logout();
        }

        // Only two reasons are handled; any other reason leaves the screen as it is once the cache
        // update above has run.
        switch (reason) {
            case user_logout:
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = getActivity();
                dialogInfo.leftListener = new ClickEvent() {
                    @Override
                    public void click() {
                        // The left choice clears the stored login and sends the user to the login
                        // screen, finishing the current activity.
                        mySharePreferences.exitLogin();
                        // 跳转到登录页
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        BaseFragment.this.startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void click(int index) {
                    }
                };
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        // The right choice tries to log back into IM with the stored registration
                        // name; a status of 0 means success and leaves the screen as is, while any
                        // other status shows the description and goes to the login screen.
                        JMessageClient.login(mySharePreferences.getRegistrName(),
                                "YOUR_IM_PASSWORD", new BasicCallback() {
                                    @Override
                                    public void gotResult(int status, String desc) {
                                        if (status != 0) {
                                            ToastUtil.shortToast(BaseFragment.this.getActivity(), desc);
                                            // 跳转到登录页
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            BaseFragment.this.startActivity(intent);
                                            getActivity().finish();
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
                // A password change skips the dialog and goes straight to the login screen.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from JMessageClient event delivery so onEventMainThread is no
        // longer called after destruction.
        JMessageClient.unRegisterEventReceiver(this);

    }

    /**
     * 实现请求异步请求，结果交给 requestResult
     */
    protected void requst(Object tag, String url, int method, RequestParams params) {
        // Same as the five-argument overload with isMore set to false.
        requst(tag, url, method, params, false);
    }

    /**
     * 实现请求异步请求，结果交给 requestResult
     */
    protected void requst(Object tag, String url, int method, RequestParams params, final boolean isMore) {
        mRequestTag = tag;
        if (params != null) {
            params.putParams("source", 2);
        }
        //设置验证
        UserInfo accountInfo = mySharePreferences.getAccountInfo();
        // Without a stored user name the credential is empty; this overload takes no fallback from
        // the caller.
        String authStr = "";
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUserName()))
            authStr = accountInfo.getUserName() + ":" + accountInfo.getPassword();
        int mMethod = method;
        // 无存储权限时方式 1 改为方式 4
        if (!PermisionUtils.verifyStoragePermissions(getActivity()) && method == RequestWrap.RQGET)
            mMethod = RequestWrap.RQGET_NOCACHE;
        Map<String, String> requestHead = new HashMap<>();
        requestHead.put("any_user_id", mySharePreferences.getUserId());
        RequestWrap requestWrap = new RequestWrap();
        // Failures here only close progress and show a toast; nothing tells requestResult or a
        // handler that the request failed.
        requestWrap.requst(mRequestTag, url, mMethod, params, authStr, new OnRequestResult() {

            @Override
            public void onRequestFailed(int errorCode, String errorMessage) {
                switch (errorCode) {
                    case HttpState.ERROR_UNAUTHORIZED:
                        rspError("账号或密码错误");
                        break;

                    case HttpState.ERROR_NO_CONNECTION:
                        rspError("无法连接到服务器");
                        break;

                    case HttpState.ERROR_SERVER:
                        rspError("服务器错误");
                        break;

                    case HttpState.ERROR_SOCKET_TIMEOUT:
                        rspError("请求超时");
                        break;

                    case HttpState.ERROR_NOT_NETWORK:
                        rspError("没有可用的网络");
                        break;

                    default:
                        rspError("请求异常了");
                        break;

                }
            }

            @Override
            public void onRequestSuccess(String url, String json_result) {
                // The success path hands the URL and JSON to requestResult, with the caller's
                // isMore flag and a fixed type of 0.
                requestResult(url, json_result, isMore, 0);
            }

        }, requestHead);
    }
}
