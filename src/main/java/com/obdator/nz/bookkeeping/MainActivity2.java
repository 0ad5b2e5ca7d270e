/*
 * Runs the bookkeeping app's main screen. Five tab buttons switch among five fragments that share
 * one container: the current fragment is hidden and the next one is added the first time it is
 * chosen. On creation the activity sends a batch of startup requests, and requestResult handles
 * each reply by URL, saving user, role, warehouse, navigation and charge data or opening update
 * and renewal dialogs. A renewal payment goes from the renewal dialog to pay() and the server's
 * order reply, then to WeChat (answered through the PayReceiver broadcast) or Alipay (answered
 * through mHandler), and ends with a success-callback request. EventBus call-end events start the
 * video-call billing and call-record requests, and the three-argument requestResult handles their
 * replies.
 */
package com.obdator.nz.bookkeeping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.download.DownloadAppTools;
import com.obdator.nz.bookkeeping.service.UserBehaviorService;
import com.obdator.nz.bookkeeping.service.WhiteService;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.obdator.nz.bookkeeping.tools.permission.FloatWindowManager;
import com.obdator.nz.bookkeeping.tools.permission.MobileButlerUtil;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.CallDialog;
import com.obdator.nz.bookkeeping.ui.home.HomeFragment;
import com.obdator.nz.bookkeeping.ui.more.MoreFragment;
import com.obdator.nz.bookkeeping.ui.more.NewBusinessFragment;
import com.obdator.nz.bookkeeping.ui.sale.SaleFragment;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPaySuccessorFailureResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.PayInfoBean;
import com.obdator.nz.bookkeeping.ui.sms.bean.ResPaySmsServiceSuccessCallbackResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.obdator.nz.bookkeeping.ui.storage.StorageFragment;
import com.blankj.utilcode.util.ToastUtils;
import com.lordavio.rsp.been.AnyBossAppDownloadUrlResult;
import com.lordavio.rsp.been.EmployeeRoleResult;
import com.lordavio.rsp.been.NavigationListResult;
import com.lordavio.rsp.been.RequestResultData;
import com.lordavio.rsp.been.RspChargStateResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspUserInfo;
import com.lordavio.rsp.been.ShopStateResult;
import com.lordavio.rsp.been.UserChargeState;
import com.lordavio.rsp.been.UserInfo;
import com.lordavio.rsp.been.UserState;
import com.lordavio.rsp.been.WarehousesData;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtccalling.ui.videocall.CallInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuicore.TUILogin;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity2 extends BasicActivity {

    protected static final String TAG = "MainActivity";

    /**
     * Message.what value that the Alipay worker thread uses to hand its result map to mHandler;
     * mHandler acts on no other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    // 替换为IM应用的SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    public static final String MESSAGE_RECEIVED_ACTION = "com.obdator.nz.boss.bossapp.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * Extra key under which callExitEventBus passes the missed-call prompt text to CallDialog.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

    /**
     * Tab buttons, indexed the same way as fragments: 0 home, 1 storage, 2 sale, 3 new business, 4
     * more. The selected button always follows currentTabIndex.
     */
    private Button[] mTabs;

    /**
     * Fragments in tab order. Only the home fragment is added in onCreate; the others are added to
     * the container the first time their tab is shown.
     */
    private Fragment[] fragments;

    /**
     * Tab picked by the last onTabClicked; onActivityResult forwards results to fragments[index].
     * HomeFragment's tab callback sets currentTabIndex to 3 but leaves this field as it was.
     */
    private int index = 0;

    /**
     * Tab whose fragment is on screen now. Each switch hides fragments[currentTabIndex] before it
     * shows the new fragment.
     */
    private int currentTabIndex = 0;
    /**
     * Created and registered in registerMessageReceiver and unregistered in onDestroy; both calls
     * must stay paired.
     */
    private PayReceiver mPayReceiver;
    /**
     * User data from the getUser reply; the renewal dialog step saves its login name when it is
     * set.
     */
    private UserInfo userInfo1;
    /**
     * Order id from the last WeChat or Alipay renewal order reply, sent back with the success
     * callback; PayReceiver does nothing on success while it is empty.
     */
    private String orderId;
    private Handler handler1 = new Handler();
    /**
     * Account name read in onCreate; pay() uses it as the key for the saved charge state.
     */
    private String userName;
    /**
     * Remaining days from the last overdue getBusResidueDay reply, sent by pay(); it stays 0 until
     * such a reply arrives.
     */
    private int residueDay = 0;
    /**
     * WeChat API handle created in onCreate; the WeChat order reply sends its PayReq through it.
     */
    private IWXAPI api;
    private ProgressDialog pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermisionUtils.verifyStoragePermissions2(this);
        setContentView(R.layout.activity_main);

        ANYApplication.getInstance().addActivity(this);

        // initView has to fill mTabs before the HomeFragment callback or onTabClicked can change
        // button selection.
        initView();

        userName = mySharePreferences.getAccountInfo().getUserName();

        /** 初始化数据 **/
        Fragment firstFragment = new HomeFragment(new HomeFragment.MainTab() {
            @Override
            public void tab(int index) {
                // HomeFragment's callback always opens tab 3 (new business), whatever index it is
                // given. It follows the same steps as onTabClicked: hide the current fragment, add
                // tab 3 under tag "3" on first use, show it, then move the button selection.
                if (currentTabIndex != 3) {
                    FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                    trx.hide(fragments[currentTabIndex]);
                    // Adding an already-added fragment again would throw, so it is added only on
                    // first use and only shown after that.
                    if (!fragments[3].isAdded()) {
                        trx.add(R.id.fragment_container, fragments[3], 3 + "");
                    }
                    trx.show(fragments[3]).commit();
                }
                mTabs[currentTabIndex].setSelected(false);
                mTabs[3].setSelected(true);
                currentTabIndex = 3;
            }
        });
        Fragment secondFragment = new StorageFragment();
        Fragment thirdFragment = new SaleFragment();
        Fragment forthFragment = new NewBusinessFragment();
        Fragment fifthFragment = new MoreFragment();

        // The order of this array sets the tab indices that mTabs and onTabClicked use; reordering
        // it means remapping both.
        fragments = new Fragment[]{firstFragment, secondFragment, thirdFragment, forthFragment, fifthFragment};

        // Only home is attached at start. The others are created now but attached only when
        // selected, and after that they are hidden rather than removed, so their state lasts
        // across tab switches.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).show(firstFragment).commit();

        initData();
        // 服务没有开启则开启
        if (!AINYTools.isServiceRunning(this, "com.obdator.nz.bookkeeping.service.UserBehaviorService")) {
            // The running check compares against the service class name as a string, so renaming
            // UserBehaviorService means changing that literal too; otherwise the service would be
            // started on every create.
            Intent bindAppIntent = new Intent(this, UserBehaviorService.class);
            bindAppIntent.setAction("android.intent.action.RESPOND_OPERATION_MESSAGE");
            startService(bindAppIntent);
        }

        // The WeChat API has to be registered before a WeChat order reply reaches api.sendReq in
        // requestResult.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Must come before any renewal payment so the WeChat result broadcast has a receiver;
        // onDestroy unregisters it.
        registerMessageReceiver();

        // Registration lets callExitEventBus receive CallInfo events on the main thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the server for a renewal order for the charge account saved under userName and the
     * current residueDay. Type 1 asks for a WeChat order and type 2 for an Alipay order; any other
     * value sends nothing. The reply comes back to requestResult under the same URL, which starts
     * the matching payment SDK.
     */
    private void pay(int type) {
        RequestParams params = new RequestParams();
        // The chargeBusId comes from the charge state that the getBusResidueDay handler saved, so
        // the residue-day reply has to arrive before a renewal can be paid.
        params.putParams("chargeBusId", mySharePreferences.getChartState(userName).getChargeBusId());
        params.putParams("residueDay", residueDay);
        if (type == 1) {
            requst(this, "http://api.shop.example/any/rest/sms/sendWeiXinPayBySaleAppRenew", 0, params, false);
        } else if (type == 2) {
            requst(this, "http://api.shop.example/any/rest/order/sendAlipayPayBySaleAppRenew", 0, params, false);
        }
    }

    /**
     * Binds the five tab buttons in fragment order and selects home, matching the fragment that
     * onCreate shows first.
     */
    private void initView() {

        mTabs = new Button[5];

        mTabs[0] = (Button) findViewById(R.id.btn_home);

        mTabs[1] = (Button) findViewById(R.id.btn_storage);

        mTabs[2] = (Button) findViewById(R.id.btn_sale);

        mTabs[3] = (Button) findViewById(R.id.btn_newbusiness);

        mTabs[4] = (Button) findViewById(R.id.btn_more);
        mTabs[0].setSelected(true);
    }

    /**
     * Sends the startup requests, all with tag 4, and requestResult handles each reply by URL. The
     * Thread's run() is called rather than start(), so the body runs on the calling thread.
     */
    private void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // One empty parameter set is shared by all the requests that take no arguments:
                // version, navigation, user, download URL and shop state.
                RequestParams params = new RequestParams();

                // 版本更新
                requst(MainActivity2.this, "http://api.shop.example/any/app/getBossAppVersion", 4, params, false);
                // user是否是管理员，如果是管理员，才有这个接口
                if (mySharePreferences.isAdministrator()) {
                    // Only administrators request their role list; the getEmployeeRole reply then
                    // fills ANYApplication.employeeRoleList.
                    RequestParams params1 = new RequestParams();
                    params1.putParams("empUserId", mySharePreferences.getUserId());
                    requst(MainActivity2.this, "http://api.shop.example/any/rest/employee/getEmployeeRole", 4, params1, false);
                } else {
                    // Clears any roles that an earlier reply left in the application-wide list.
                    ANYApplication.employeeRoleList.clear();
                }
                // 导航页面数据
                requst(MainActivity2.this, "http://api.shop.example/any/rest/saleapp/getNavigationList", 4, params, false);
                // 获取user信息
                requst(MainActivity2.this, "http://api.shop.example/any/rest/user/getUser", 4, params, false);
                // 获取仓库
                RequestParams params1 = new RequestParams();
                // The warehouse reply replaces AinyContacts.warehousesDataList; onResume sends
                // this same request when isRefreshWarehouse is set.
                params1.putParams("isEnable", 1);
                requst(MainActivity2.this, "http://api.shop.example/any/rest/getAllGoodStore", 4, params1, false);
                // 获取版本
                requst(MainActivity2.this, "http://api.shop.example/any/app/getAinongyouVersion", 4, params, false);
                // 获取禁用状态
                requst(MainActivity2.this, "http://api.shop.example/any/rest/busenterprise/getShopState", 4, params, false);

                // 获取剩余天数
                RequestParams params11 = new RequestParams();
                // Its reply decides whether a renewal dialog appears and saves the charge state
                // that pay() depends on.
                params11.putParams("isEnable", 1);
                requst(MainActivity2.this, "http://api.shop.example/any/rest/getBusResidueDay", 4, params11, false);
            }
        }).run();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the warehouse list only while the flag is set, then clears it, so each setting
        // of the flag causes exactly one reload.
        if (AinyContacts.isRefreshWarehouse) {
            RequestParams params1 = new RequestParams();
            params1.putParams("isEnable", 1);
            requst(MainActivity2.this, "http://api.shop.example/any/rest/getAllGoodStore", 4, params1, false);
            AinyContacts.isRefreshWarehouse = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the fragment of the last clicked tab, because the fragments share
        // this activity and need the result delivered here.
        fragments[index].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the clicked button to its fragment index. An id not in the switch leaves index as it
     * was, so the previous tab stays selected.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                break;
            case R.id.btn_storage:
                index = 1;
                break;
            case R.id.btn_sale:
                index = 2;
                break;
            case R.id.btn_more:
                index = 4;
                break;
            case R.id.btn_newbusiness:
                index = 3;
                break;
        }
        // Clicking the tab that is already showing skips the transaction; only the button
        // selection is applied again.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // A fragment is added under its index as tag ("0".."4") on first use and only shown
            // after that.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], "" + index);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Back has to be pressed twice to leave. The first press shows a toast and consumes the event;
     * a second press before the 2000 ms timer clears backCnt goes to the superclass. Example:
     * press at 0 ms sets backCnt to 1; press at 1500 ms reaches super; but press at 2500 ms finds
     * backCnt already reset to 0 at 2000 ms and shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        // 第一次按返回键只提示，2秒内再按一次才交给系统处理
        if (backCnt < 1) {
            backCnt++;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (backCnt != 0)
                        backCnt = 0;
                }
            }, 2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键按下次数
     */
    int backCnt = 0;

    /**
     * True only when the server's version code is strictly higher than the installed one: server
     * 12 against installed 11 gives true, 11 against 11 gives false.
     */
    private boolean isNeedUpdate(int versionNew) {
        return versionNew > getVersion();
    }

    /**
     * Reads the installed versionCode. If the package lookup fails it returns 1, so any server
     * version above 1 then counts as an update.
     */
    private int getVersion() {
        int versionCode = 1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo packageInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onDestroy() {

        XRequest.getInstance().shutdown();
        // Undoes onCreate's receiver and EventBus registrations, so no pay broadcast or call event
        // reaches the destroyed activity.
        unregisterReceiver(mPayReceiver);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Handles replies by exact URL string after the superclass has seen them. A reply is used only
     * when it parses to a non-null result whose status code is 2000; a null parse result does
     * nothing, and URLs not listed here have no effect.
     */
    @Override
    protected void requestResult(String url, String dataResult, boolean isRequstSuccess, int requstTag) {

        super.requestResult(url, dataResult, isRequstSuccess, requstTag);
        switch (url) {
            case "http://api.shop.example/any/app/getBossAppVersion":
                RspResult2 result = JsonParseTools.fromJsonObject(dataResult, RspResult2.class);
                if (result != null) {
                    if (result.getStatus().getStatus() == 2000) {
                        if (!TextUtils.isEmpty(result.getData().getVersion())) {
                            try {
                                // The version comes as a string, and a non-numeric value throws
                                // NumberFormatException; it is caught here, so no update dialog
                                // appears.
                                boolean bb = isNeedUpdate(Integer.parseInt(result.getData().getVersion()));
                                if (bb) {
                                    showUpdateDialog(result.getData().getDownLoadUrl());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/rest/saleapp/getNavigationList":

                NavigationListResult resultNav = JsonParseTools.fromJsonObject(dataResult, NavigationListResult.class);
                if (resultNav != null) {
                    if (resultNav.getStatus().getStatus() == 2000) {
                        // The raw JSON is saved only for a non-empty list, so an empty reply keeps
                        // the last saved navigation list.
                        if (resultNav.getData() != null && resultNav.getData().size() > 0) {
                            mySharePreferences.saveNavigationList(dataResult);
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/rest/user/getUser":
                RspUserInfo rspuserInfo = JsonParseTools.fromJsonObject(dataResult, RspUserInfo.class);
                if (rspuserInfo != null) {
                    if (rspuserInfo.getStatus().getStatus() == 2000) {
                        if (rspuserInfo.getData() != null) {
                            // The user info and user id are saved to preferences before the
                            // JMessage step, so later screens can read them even if that step
                            // fails.
                            userInfo1 = rspuserInfo.getData();
                            if (userInfo1 != null) {
                                mySharePreferences.saveUserInfo(userInfo1);
                                mySharePreferences.saveUserId(userInfo1.getId());
                            }

                            // If the logged-in JMessage account has an empty nickname, it is set
                            // to the enterprise name from this reply; the update callback ignores
                            // its result.
                            cn.jpush.im.android.api.model.UserInfo myInfo = JMessageClient.getMyInfo();
                            if (myInfo != null) {
                                if (myInfo.getNickname().equals("")) {
                                    myInfo.setNickname(rspuserInfo.getData().getBusEntName());
                                    JMessageClient.updateMyInfo(cn.jpush.im.android.api.model.UserInfo.Field.nickname, myInfo, new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                break;

            case "http://api.shop.example/any/rest/employee/getEmployeeRole":
                EmployeeRoleResult employeeRoleResult = JsonParseTools.fromJsonObject(dataResult, EmployeeRoleResult.class);
                if (employeeRoleResult != null) {
                    if (employeeRoleResult.getStatus().getStatus() == 2000) {
                        if (employeeRoleResult.getData() != null) {
                            // A 2000 reply always rewrites the role list: roles present replace
                            // it, and missing or empty roles clear it. A non-2000 status leaves it
                            // unchanged.
                            if (employeeRoleResult.getData().getRoleJson() != null && employeeRoleResult.getData().getRoleJson().size() > 0) {
                                ANYApplication.employeeRoleList.clear();
                                ANYApplication.employeeRoleList.addAll(employeeRoleResult.getData().getRoleJson());
                            } else {
                                ANYApplication.employeeRoleList.clear();
                            }
                        } else {
                            ANYApplication.employeeRoleList.clear();
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/rest/getAllGoodStore":
                // The Gson TypeToken carries the full generic type
                // RequestResultData<List<WarehousesData>>, so the data parses into WarehousesData
                // items and the unchecked cast below holds.
                RequestResultData requestResultData = (RequestResultData) JsonParseTools.fromJsonObject(dataResult, new TypeToken<RequestResultData<List<WarehousesData>>>() {
                }.getType());
                if (requestResultData != null) {
                    if (requestResultData.getStatus().getStatus() == 2000) {
                        if (requestResultData.getData() != null) {
                            AinyContacts.warehousesDataList = (List<WarehousesData>) requestResultData.getData();
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/app/getAinongyouVersion":
                AnyBossAppDownloadUrlResult anyBossAppDownloadUrlResult = JsonParseTools.fromJsonObject(dataResult, AnyBossAppDownloadUrlResult.class);
                if (anyBossAppDownloadUrlResult != null) {
                    if (anyBossAppDownloadUrlResult.getStatus().getStatus() == 2000) {
                        // Stores the app download URL in an application-wide static for other
                        // screens.
                        ANYApplication.DOWNLOAD_URL = anyBossAppDownloadUrlResult.getData().getDownLoadUrl();
                    }
                }
                break;

            // 获取收费状态
            case "http://api.shop.example/any/rest/getBusResidueDay":
                RspChargStateResult chargStateResult = (RspChargStateResult) JsonParseTools.fromJsonObject(dataResult, RspChargStateResult.class);
                if (chargStateResult != null) {
                    if (chargStateResult.getStatus().getStatus() == 2000) {
                        // Only an overdue reply acts. residueDay is saved for pay(), and a new
                        // UserState takes its day count from this reply but its overdue flag,
                        // type, price and charge id from the previously saved state.
                        if (chargStateResult.getData().isOverDueStatus()) {

                            residueDay = chargStateResult.getData().getResidueDay();
                            // 保存数据
                            UserChargeState chartState = mySharePreferences.getChartState(mySharePreferences.getUserName());
                            UserState userState = new UserState();
                            userState.setResidueDay(chargStateResult.getData().getResidueDay());
                            userState.setOverDueStatus(chartState.isOverDueStatus());
                            userState.setOverDueType(chartState.getOverDueType());
                            // The saved price is a string: empty becomes 0.0, and "12.5" becomes
                            // 12.5.
                            if (TextUtils.isEmpty(chartState.getPrice())) {
                                userState.setPrice(0.0);
                            } else {
                                userState.setPrice(Double.parseDouble(chartState.getPrice()));
                            }
                            userState.setChargeBusId(chartState.getChargeBusId());
                            mySharePreferences.saveChargeState(mySharePreferences.getUserName(), userState);

                            // With days left the dialog's close does nothing, so the user keeps
                            // working. With 0 or fewer days (else branch) close logs out and opens
                            // LoginActivity. Both choices route payment through pay(type).
                            if (chargStateResult.getData().getResidueDay() > 0) {
                                DlgFactory factory = new DlgFactory();
                                factory.displayCheckCharge(this, false, chargStateResult.getData().getResidueDay(), chargStateResult.getData().getPriceExplain(), new DlgFactory.RenewInf() {
                                    @Override
                                    public void pay(int type) {
                                        MainActivity2.this.pay(type);
                                    }

                                    @Override
                                    public void close() {

                                    }
                                });

                                // Saves the login name from the getUser reply if it has arrived;
                                // otherwise the name read in onCreate.
                                if (userInfo1 == null) {
                                    mySharePreferences.saveUserName(userName);
                                } else {
                                    mySharePreferences.saveUserName(userInfo1.getLoginName());
                                    mySharePreferences.saveUserInfo(userInfo1);
                                }
                            } else {
                                DlgFactory factory = new DlgFactory();
                                factory.displayCheckCharge(this, true, chargStateResult.getData().getResidueDay(), chargStateResult.getData().getPriceExplain(), new DlgFactory.RenewInf() {
                                    @Override
                                    public void pay(int type) {
                                        MainActivity2.this.pay(type);
                                    }

                                    @Override
                                    public void close() {
                                        mySharePreferences.exitLogin();
                                        Intent intent = new Intent(MainActivity2.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/rest/busenterprise/getShopState":
                ShopStateResult shopStateResult = JsonParseTools.fromJsonObject(dataResult, ShopStateResult.class);

                if (shopStateResult != null) {
                    if (shopStateResult.getStatus().getStatus() == 2000) {
                        if (shopStateResult.getData() != null) {
                            // Saves the shop state for other screens to read.
                            mySharePreferences.setShopState(shopStateResult.getData().getShopState());
                        }
                    }
                }
                break;
            case "http://api.shop.example/any/rest/sms/sendWeiXinPayBySaleAppRenew":
                RsppaySmsServiceResult rsppaySmsServiceResult = (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(dataResult, RsppaySmsServiceResult.class);
                if (rsppaySmsServiceResult != null) {
                    if (rsppaySmsServiceResult.getStatus().getStatus() == 2000) {
                        if (rsppaySmsServiceResult.getData() != null) {
                            orderId = rsppaySmsServiceResult.getData().getOrderId();
                            // Builds the WeChat pay request from the server-signed fields;
                            // packageValue is the fixed value WeChat app pay expects. PayReceiver
                            // listens for the result broadcast.
                            PayReq request = new PayReq();
                            request.appId = rsppaySmsServiceResult.getData().getAppid();
                            request.partnerId = rsppaySmsServiceResult.getData().getPartnerid();
                            request.prepayId = rsppaySmsServiceResult.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = rsppaySmsServiceResult.getData().getNoncestr();
                            request.timeStamp = rsppaySmsServiceResult.getData().getTimestamp();
                            request.sign = rsppaySmsServiceResult.getData().getSign();
                            api.sendReq(request);
                        }
                    } else {
                        // warningDlg's confirm asks for the residue-day state again, so the
                        // renewal dialog can come back after an order error.
                        warningDlg(rsppaySmsServiceResult.getStatus().getMessage());
                    }
                }
                break;
            case "http://api.shop.example/any/rest/sms/paySuccessCallbackBySaleAppRenew":
                ResPaySmsServiceSuccessCallbackResult resPaySmsServiceSuccessCallbackResult = (ResPaySmsServiceSuccessCallbackResult) JsonParseTools.fromJsonObject(dataResult, ResPaySmsServiceSuccessCallbackResult.class);
                if (resPaySmsServiceSuccessCallbackResult != null) {
                    if (resPaySmsServiceSuccessCallbackResult.getStatus().getStatus() == 2000) {
                        show2Dialog("订单支付成功");
                    } else {
                        // Shows the message from the data part when there is one, otherwise the
                        // status message.
                        warningDlg(resPaySmsServiceSuccessCallbackResult.getData() != null ? resPaySmsServiceSuccessCallbackResult.getData().getMessage() : resPaySmsServiceSuccessCallbackResult.getStatus().getMessage());
                    }
                }
                break;
            case "http://api.shop.example/any/rest/order/sendAlipayPayBySaleAppRenew":
                PayInfoBean payInfobean = JsonParseTools.fromJsonObject(dataResult, PayInfoBean.class);
                if (payInfobean != null) {
                    if (payInfobean.getStatus().getStatus() == 2000) {
                        orderId = payInfobean.getData().getOrderId();
                        // PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a
                        // new thread and posts the result map to mHandler, which runs on the main
                        // thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(MainActivity2.this);
                                Map<String, String> result = alipay.payV2(payInfobean.getData().getOrderString(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        warningDlg(payInfobean.getStatus().getMessage());
                    }
                }
                break;
            case "http://api.shop.example/any/rest/order/alipayPaySuccessBySaleAppRenew":
                AliPaySuccessorFailureResult aliPaySuccessorFailureResult = JsonParseTools.fromJsonObject(dataResult, AliPaySuccessorFailureResult.class);
                if (aliPaySuccessorFailureResult != null) {
                    if (aliPaySuccessorFailureResult.getStatus().getStatus() == 2000) {
                        // The server confirmed the Alipay renewal; show2Dialog is inherited.
                        show2Dialog("订单支付成功");
                    } else {
                        warningDlg(aliPaySuccessorFailureResult.getStatus().getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Shows a one-button dialog with the message. Confirming asks for the residue-day state again,
     * so after a failed or cancelled payment the renewal dialog can show again while the account
     * is overdue.
     */
    private void warningDlg(String message) {
        DlgFactory dlgfacoty = new DlgFactory();
        DialogInfo dlgInfo = new DialogInfo();
        dlgInfo.ctx = this;
        dlgInfo.contentText = message;
        dlgInfo.rightText = "确定";
        dlgInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams params = new RequestParams();
                requst(MainActivity2.this, "http://api.shop.example/any/rest/getBusResidueDay", 4, params, false);
            }

            @Override
            public void click(int id) {

            }
        };
        dlgfacoty.displayDlg2(dlgInfo);
    }

    /**
     * Created by the field initializer on the main thread, so it runs Alipay results there. Status
     * "9000" sends the server confirmation with orderId, "6001" shows a cancel message, and any
     * other status shows a failure message.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);
                        requst(MainActivity2.this, "http://api.shop.example/any/rest/order/alipayPaySuccessBySaleAppRenew", 0, params, false);
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            warningDlg("支付取消");
                        } else {
                            warningDlg("支付失败");
                        }
                    }
                    break;
                }

            }
        }
    };

    /**
     * Gets the WeChat pay result broadcast. ERR_OK with a known orderId sends the server success
     * callback, ERR_COMM shows the code in a message, and any other code shows a cancel message. A
     * missing "code" extra defaults to 0, the value of ERR_OK.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("code", 0);
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    // An empty orderId means no WeChat order was created in this activity, so
                    // there is nothing to confirm.
                    if (!TextUtils.isEmpty(orderId)) {
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);
                        requst(MainActivity2.this, "http://api.shop.example/any/rest/sms/paySuccessCallbackBySaleAppRenew", 0, params, false);
                    }
                } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                    warningDlg(getString(R.string.pay_result_callback_msg, String.valueOf(errCode)));
                } else {
                    warningDlg("支付已取消");
                }
            }
        }
    }

    /**
     * One-button update prompt; confirming downloads the APK from downLoadUrl and saves it as
     * ainongyou.apk through DownloadAppTools.
     */
    private void showUpdateDialog(String downLoadUrl) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dlgInfo = new DialogInfo();
        dlgInfo.ctx = this;
        dlgInfo.rightText = "立即升级";
        dlgInfo.contentText = "App新版本已发布，请升级。";
        dlgInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                new DownloadAppTools().downloadAppFile(MainActivity2.this, downLoadUrl, 1, "ainongyou.apk");
            }

            @Override
            public void click(int id) {

            }
        };
        dlgFactory.displayDlg2(dlgInfo);
    }

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only matters for ordered broadcasts; the filter accepts only the pay-result
        // action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        registerReceiver(mPayReceiver, filter);
    }

    /**
     * Logs into Tencent IM with the stored user id and signature. An empty id or signature leads
     * to a toast, logout and the login screen.
     */
    private void initImData() {
        UserModel userModel = UserModelManager.getInstance().getUserModel();

        if (TextUtils.isEmpty(userModel.userId) || TextUtils.isEmpty(userModel.userSig)) {
            ToastUtils.showLong("登录失效请重新登录");
            mySharePreferences.exitLogin();
            startLoginActivity();
        }
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_DEBUG);
        // Both session-loss callbacks set their flag, let checkUserStatus show the matching toast,
        // log out and open the login screen.
        TUILogin.init(this, IM_SDK_APP_ID, null, new V2TIMSDKListener() {
            /**
             * imsdk 在线被踢
             */
            @Override
            public void onKickedOffline() {
                Log.d(tag, "You have been kicked off the line. Please log in again!");
                mIsKickedOffline = true;
                checkUserStatus();
                mySharePreferences.exitLogin();
                startLoginActivity();
            }

            /**
             * imsdk userSig 过期,需要刷新 userSig 重新登录 imsdk
             */
            @Override
            public void onUserSigExpired() {
                mIsUserSigExpired = true;
                Log.d(tag, "Your user signature information has expired");
                checkUserStatus();
                mySharePreferences.exitLogin();
                startLoginActivity();
            }
        });

        TUILogin.login(userModel.userId, userModel.userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "login fail code: " + code + " msg:" + desc);
                // Only error code 6206 ends the session, reported with the user_sig_expired
                // message; other login errors are only logged.
                if (6206 == code) {
                    ToastUtils.showLong(R.string.user_sig_expired);
                    mySharePreferences.exitLogin();
                    startLoginActivity();
                }
            }

            @Override
            public void onSuccess() {
                Log.d(tag, "login onSuccess");
                // Push is set up only after a successful IM login, bound to the same user id.
                initPush(userModel.userId);
            }
        });
    }

    // 初始化推送并绑定userId
    public void initPush(String userId) {

        // Push is initialized before the user id is bound to it.
        ANYApplication.getInstance().initPush();

        // 绑定用户ID
        ANYApplication.getInstance().bindUserID(userId);
    }

    //是否已经被踢下线
    private boolean mIsKickedOffline = false;
    //userSig是否过期
    private boolean mIsUserSigExpired = false;

    /**
     * Shows a toast for each flag that is set and returns true only when neither is set. The flags
     * are never cleared in this class, so once set they stay set.
     */
    private boolean checkUserStatus() {
        if (mIsKickedOffline) {
            //被踢下线时强制退出
            ToastUtils.showShort(getString(R.string.trtccalling_user_kicked_offline));
        }
        if (mIsUserSigExpired) {
            //UserSig 过期时强制退出
            ToastUtils.showShort(getString(R.string.trtccalling_user_sig_expired));
        }

        return !mIsKickedOffline && !mIsUserSigExpired;
    }

    /**
     * Finishing this activity means back from the login screen does not return to the main tabs.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 通话结束后扣费并记录通话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callExitEventBus(CallInfo info) {
        Log.i("wwwww", info.toString());
        if (info != null) {
            if (info.getType() == 1) {

                RequestParams params = new RequestParams();
                params.putParams("startTime", info.getStartTime());
                params.putParams("endTime", info.getEndTime());
                params.putParams("connectUserId", info.getConnectUserId());
                params.putParams("type", 1);
                requst(MainActivity2.this, "http://api.shop.example/any/rest/saleman/deductVideoCall", 4, params, false);

            } else {
                // The saved call info supplies the ids for the call record and the missed-call
                // prompt.
                CallInfo callInfo = (CallInfo) Hawk.get("callInfo");
                RequestParams params = new RequestParams();


                if (!TextUtils.isEmpty(info.getStartTime())) {
                    RequestParams params1 = new RequestParams();
                    params1.putParams("startTime", info.getStartTime());
                    params1.putParams("endTime", info.getEndTime());
                    params1.putParams("callId", info.getCallId());
                    params1.putParams("connectUserId", info.getConnectUserId());
                    requst(MainActivity2.this, "http://api.shop.example/any/rest/saleman/deductVideoCall", 4, params1, false);
                    params.putParams("phoneState", 1);
                } else if (callInfo != null) {

                    params.putParams("phoneState", 0);
                    Intent intent = new Intent(MainActivity2.this, CallDialog.class);
                    intent.putExtra(KEY_MESSAGE, "您好，" + callInfo.getConnectBusName() + "厂家业务员没接到您的视频邀请，直接拨打电话给他可以吗？当业务员接通电话时您的收益为0.5元");
                    intent.putExtra("phone", callInfo.getSalemanPhone());
                    intent.putExtra("connectUserId", callInfo.getConnectUserId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // app 端参数
                if (callInfo != null) {
                    params.putParams("callSoleId", callInfo.getCallId());
                    params.putParams("calledId", callInfo.getConnectUserId());
                    params.putParams("dialTime", callInfo.getStartTime());
                    params.putParams("salemanBusId", callInfo.getSalemanBusId());
                    params.putParams("callSource", 3);
                    requst(MainActivity2.this, "http://api.shop.example/any/rest/saleman/addVideoCallRecord", 0, params, false);
                    Hawk.delete("callInfo");
                }
            }
        }
    }

    /**
     * Handles the call billing and call-record replies. A successful billing posts the String
     * "扣费成功" to EventBus for any subscriber of String events; the record reply's status is read
     * but not acted on.
     */
    @Override
    protected void requestResult(String url, String dataResult, boolean isRequstSuccess) {
        super.requestResult(url, dataResult, isRequstSuccess);

        if (url.equals("http://api.shop.example/any/rest/saleman/deductVideoCall")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(dataResult, RspResult.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                EventBus.getDefault().post("扣费成功");
            }
        } else if (url.equals("http://api.shop.example/any/rest/saleman/addVideoCallRecord")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(dataResult, RspResult.class);
            // 记录结果不做处理
            if (rspResult != null) {
                rspResult.getStatus().getStatus();
            }
        }
    }

    // 申请权限

    private void getPermission() {

        try {
            Intent service = new Intent(this, WhiteService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }


        checkNotifySetting();
        FloatWindowManager.getInstance().applyOrShowFloatWindow(this);

        if (mySharePreferences.getPermissionFirstRun()) {
            DlgFactory factory = new DlgFactory();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.ctx = this;
            dialogInfo.titleText = "提示";
            dialogInfo.rightText = "去设置";
            dialogInfo.leftText = "取消";
            dialogInfo.contentText = "为了更好的通话体验需要您打开自启动权限，是否立即去设置？取消之后将不再提示，您可以点击系统设置去设置。";
            dialogInfo.rightListener = new ClickEvent() {
                @Override
                public void click() {
                    // Opens the settings screen for the detected manufacturer; if none matches,
                    // nothing opens. Any exception falls back to the app-details settings screen.
                    try {
                        MobileButlerUtil mobileButlerUtil = new MobileButlerUtil(MainActivity2.this);
                        if (mobileButlerUtil.isHuawei()) {
                            mobileButlerUtil.goHuaweiSetting();
                        } else if (mobileButlerUtil.isXiaomi()) {
                            mobileButlerUtil.goXiaomiSetting();
                        } else if (mobileButlerUtil.isOPPO()) {
                            mobileButlerUtil.goOPPOSetting();
                        } else if (mobileButlerUtil.isVIVO()) {
                            mobileButlerUtil.goVIVOSetting();
                        } else if (mobileButlerUtil.isMeizu()) {
                            mobileButlerUtil.goMeizuSetting();
                        } else if (mobileButlerUtil.isSamsung()) {
                            mobileButlerUtil.goSamsungSetting();
                        } else if (mobileButlerUtil.isLeTV()) {
                            mobileButlerUtil.goLetvSetting();
                        } else if (mobileButlerUtil.isSmartisan()) {
                            mobileButlerUtil.goSmartisanSetting();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }

                @Override
                public void click(int id) {

                }
            };
            dialogInfo.leftListener = new ClickEvent() {
                @Override
                public void click() {

                }

                @Override
                public void click(int id) {

                }
            };
            AlertDialog alertDialog = factory.displayDlg(dialogInfo);
            if (alertDialog != null) {
                alertDialog.setCanceledOnTouchOutside(false);
            }
            // The flag is saved as soon as the dialog is shown, whatever the user picks, so the
            // prompt appears only once.
            mySharePreferences.savePermissionFirstRun();
        }
    }

    /**
     * 检测通知权限设置
     */
    private void checkNotifySetting() {
        // If notifications are disabled, shows a two-button prompt that cannot be dismissed by
        // tapping outside. Confirming opens this app's notification settings, with both the
        // Settings extras and the plain "app_package"/"app_uid" keys; if that fails it opens the
        // app-details screen.
        boolean isEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isEnable) {
            DlgFactory factory = new DlgFactory();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.ctx = this;
            dialogInfo.titleText = "提示";
            dialogInfo.rightText = "去开启";
            dialogInfo.leftText = "取消";
            dialogInfo.contentText = "还没有开启通知权限，点击去开启";
            dialogInfo.rightListener = new ClickEvent() {
                @Override
                public void click() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }

                @Override
                public void click(int id) {

                }
            };
            dialogInfo.leftListener = new ClickEvent() {
                @Override
                public void click() {

                }

                @Override
                public void click(int id) {

                }
            };
            factory.displayDlg(dialogInfo).setCanceledOnTouchOutside(false);
        }
    }
}
