/*
 * Builds the More screen: once the activity exists it looks up the header, five profile fields and
 * the menu rows, hides the header's right area, gives every row one shared click listener and
 * requests the current user. The reply comes back as a Message on userHandler, which shows a toast
 * for codes 1 to 3 and, for code 4, parses the JSON into the profile fields and saves the login
 * name. The listener maps each row's id to an activity, ShareUtil.showShare or a logout
 * confirmation. Views and preferences are assigned before the request goes out, and the reply
 * handler depends on that.
 */
package com.obdator.nz.bookkeeping.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.ShareUtil;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspUserInfo;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

public class MoreFragment extends BaseFragment {
    /**
     * 退出按钮
     */
    private Button exit_button;
    /**
     * 关于我们
     */
    private LinearLayout about_us_btn;
    /**
     * 分享
     */
    private LinearLayout share_btn;
    /**
     * 帮助中心
     */
    private LinearLayout help_btn;
    private TextView top_fragment_title;
    private LinearLayout top_fragment_right;
    /**
     * Created in onActivityCreated; the reply handler writes the login name through it and the
     * logout action clears account info through it.
     */
    private MySharePreferences myspf;
    /**
     * The five profile EditTexts are only written by the reply handler; nothing here reads them
     * back or sends edits.
     */
    private EditText user_login_name;
    /**
     * 用户手机号
     */
    private EditText user_phone;
    /**
     * 邮箱
     */
    private EditText user_email;
    private EditText user_company_name;
    private EditText user_company_contacts;
    /**
     * printset_ll opens PrinterSettingActivity from the print package, while print_ll opens
     * PrintSettingsActivity in this package; these are two different screens.
     */
    private LinearLayout printset_ll;

    private LinearLayout print_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no view there is nothing to look up, so the method returns before binding views,
        // attaching listeners or sending the request.
        if (getView() == null)
            return;
        top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
        top_fragment_title.setText("更多");
        top_fragment_right = (LinearLayout) getView().findViewById(R.id.top_fragment_right);
        // The right area is hidden but still gets the shared listener below; its id has no case
        // there, so a click on it does nothing.
        top_fragment_right.setVisibility(View.GONE);


        exit_button = (Button) getView().findViewById(R.id.exit_button);
        about_us_btn = (LinearLayout) getView().findViewById(R.id.about_us_btn);
        share_btn = (LinearLayout) getView().findViewById(R.id.share_ll);
        help_btn = (LinearLayout) getView().findViewById(R.id.help_btn);
        user_login_name = (EditText) getView().findViewById(R.id.user_login_name);
        user_phone = (EditText) getView().findViewById(R.id.user_phone);
        user_email = (EditText) getView().findViewById(R.id.user_email);
        user_company_name = (EditText) getView().findViewById(R.id.user_company_name);
        user_company_contacts = (EditText) getView().findViewById(R.id.user_company_contacts);

        printset_ll = (LinearLayout) getView().findViewById(R.id.printset_ll);

        print_ll = (LinearLayout) getView().findViewById(R.id.print_ll);

        // myspf has to exist before the request at the end of this method, because a success reply
        // writes through it.
        myspf = new MySharePreferences(getActivity());

        top_fragment_right.setOnClickListener(onClick);
        about_us_btn.setOnClickListener(onClick);
        share_btn.setOnClickListener(onClick);
        exit_button.setOnClickListener(onClick);
        help_btn.setOnClickListener(onClick);
        printset_ll.setOnClickListener(onClick);
        print_ll.setOnClickListener(onClick);

        //异步加载用户信息
        RequestParams params = new RequestParams();
        // The reply is delivered as a Message to userHandler; no parameters are put into params
        // before it is sent.
        requst(getActivity(), "http://api.example/any/rest/user/getUser", userHandler, 1, params, "");
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage
     * runs on that thread. Codes 1 and 3 both show the network error text, 2 shows the no-network
     * text, and 4 carries the JSON reply in msg.obj.
     */
    private Handler userHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure that comes after the fragment has left its activity has no context for its toast.
            if (msg.what != 4 && !isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                // Code 4 runs even when the fragment is detached: it uses no context, only the
                // views and myspf, which were all assigned before the request was sent.
                case 4:
                    String result = (String) msg.obj;
                    BreezeLog.i("tag", result);
                    RspUserInfo rspUserInfo = (RspUserInfo) JsonParseTools
                            .fromJsonObject(result, RspUserInfo.class);
                    // Fields are filled only when parsing returned an object, its status is 2000
                    // and data is present; any other reply leaves the fields as they were and
                    // shows no message.
                    if (rspUserInfo != null && rspUserInfo.getStatus().getStatus() == 2000 && rspUserInfo.getData() != null) {
                        UserInfo infoInfo = rspUserInfo.getData();
                        user_login_name.setText(infoInfo.getLoginName());
                        user_phone.setText(infoInfo.getPhone());
                        user_email.setText(infoInfo.getEmail());
                        user_company_name.setText(infoInfo.getBusEntName());
                        user_company_contacts.setText(infoInfo.getContactName());
                        // The login name from the server also replaces the stored user name, so
                        // the stored name is refreshed each time this screen loads the user.
                        myspf.saveUserName(infoInfo.getLoginName());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.about_us_btn:
                    intent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.share_ll:
                    ShareUtil.showShare(getActivity(), null, true);
                    break;
                case R.id.help_btn:
                    intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                    break;
                case R.id.exit_button:
                    // A new factory and DialogInfo are built on each click, and only the right
                    // (confirm) button gets an action; no listener is set for the left button
                    // here.
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dlgInfo = new DialogInfo();
                    dlgInfo.ctx = getActivity();
                    dlgInfo.titleText = "提示";
                    dlgInfo.rightText = "确定退出";
                    dlgInfo.leftText = "取消";
                    dlgInfo.contentText = "您确定退出吗？";
                    dlgInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            //点击之后退出应用
                            myspf.clearAccountInfo();
                            // Account info is already cleared when LoginActivity starts with the
                            // extra from = 1, and exitActivity on the application object is called
                            // only after that start request.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            ANYApplication.getInstance().exitActivity();
                        }
                    };
                    dlgFactory.displayDlg(dlgInfo);
                    break;
                case R.id.printset_ll:
                    intent = new Intent(getActivity(), PrinterSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.print_ll:
                    intent = new Intent(getActivity(), PrintSettingsActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        BreezeLog.i("moreActivity", "ondestroy");
    }

    /**
     * 网络请求结果处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    BreezeLog.i("tag", result);
                    RspResult2 rspResult = (RspResult2) JsonParseTools
                            .fromJsonObject(result, RspResult2.class);
                    if (rspResult == null) {
                        return;
                    }
                    if (rspResult.getStatus().getStatus() == 2000) {

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
