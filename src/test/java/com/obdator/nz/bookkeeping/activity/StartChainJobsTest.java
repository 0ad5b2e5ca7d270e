package com.obdator.nz.bookkeeping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.data.StatisticsHelper;
import com.obdator.nz.bookkeeping.map.ChooseLocationActivity;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.home.HomeFragment;
import com.obdator.nz.bookkeeping.ui.jchat.activity.MessageListActivity;
import com.obdator.nz.bookkeeping.ui.model.BehaviorData;
import com.obdator.nz.bookkeeping.ui.more.MoreFragment;
import com.obdator.nz.bookkeeping.ui.more.NewBusinessFragment;
import com.obdator.nz.bookkeeping.ui.sale.SaleFragment;
import com.obdator.nz.bookkeeping.ui.storage.StorageFragment;
import com.obdator.nz.bookkeeping.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import driver.AppDriver;
import standin.Json;
import standin.ServerStandIn;

/**
 * The start chain, the main screen and home, from the launcher
 * screens as a user goes; the charge check stays in force: only ServerStandIn.markPaid opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainJobsTest extends JobTestBase {

    // ---- guide, privacy, login, renewal, registration, agreement, support call ----

    @Test
    public void guideIsLeftByDraggingPastItsLastPageAndShownOnce() {
        StartActivity guide = open(StartActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager_launcher);
        drag(pager);
        drag(pager);
        assertEquals(2, pager.getCurrentItem());
        assertNull(started(LoginActivity.class));
        drag(pager);
        assertNotNull(started(LoginActivity.class));
        assertTrue(guide.isFinishing());
        open(StartActivity.class);
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void privacyPolicyMustBeAgreedOnTheFirstRun() {
        LoginActivity refused = open(LoginActivity.class);
        dialogWith(R.id.tv_cancle).performClick();
        dialogWith(R.id.dlg_cancle).performClick();
        assertTrue(refused.isFinishing());
        assertTrue(new MySharePreferences(refused).getFirstRun());

        LoginActivity agreed = open(LoginActivity.class);
        dialogWith(R.id.tv_sure).performClick();
        settle();
        assertFalse(new MySharePreferences(agreed).getFirstRun());
        ShadowDialog.reset();
        open(LoginActivity.class);
        assertNull(dialogWith(R.id.tv_sure));
    }

    @Test
    public void wrongPasswordIsRefusedAndThePaidShopOpensTheMainScreen() {
        registerShop(USER, PASSWORD);
        ServerStandIn.markPaid(USER);
        LoginActivity login = agreedLogin();
        logIn(login, "wrong999");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(started(MainActivity2.class));

        logIn(login, PASSWORD);
        assertNotNull(started(MainActivity2.class));
        assertTrue(login.isFinishing());
        assertTrue(new MySharePreferences(login).getAccountInfo().isAutoLogin());
    }

    @Test
    public void unpaidShopGetsTheRenewalDialogAndItsOrdersStayUnpaid() {
        registerShop(USER, PASSWORD);
        LoginActivity login = agreedLogin();
        logIn(login, PASSWORD);
        click(dialogWith(R.id.go_renew));
        click(dialogWith(R.id.payment_wx));
        Map<String, Object> order = ServerStandIn.records("payOrder").get(0);
        assertEquals("renew", order.get("kind"));

        // WeChat reports the payment done; the back-end's callback still says unpaid
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp done = new PayResp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.onResp(done);
        settle();
        assertEquals("订单未支付", ((TextView) dialogWith(R.id.common_dialog_content)).getText().toString());
        assertEquals(false, ServerStandIn.records("payOrder").get(0).get("paid"));

        logIn(login, PASSWORD);
        assertNotNull(dialogWith(R.id.go_renew));
        assertNull(started(MainActivity2.class));
        assertFalse(new MySharePreferences(login).getAccountInfo().isAutoLogin());
    }

    @Test
    public void registeringAShopNeedsTheTextedCodeAndItsDetails() {
        LoginActivity login = agreedLogin();
        click(login.findViewById(R.id.login_regist_btn));
        RegisterActivity2 account = open(RegisterActivity2.class, started(RegisterActivity2.class));
        type(account, R.id.register_input_account, "13900000009");
        click(account.findViewById(R.id.register_get_verification_code));
        // a second tap during the countdown leaves it counting one second a second
        click(account.findViewById(R.id.register_get_verification_code));
        int left = Integer.parseInt(text(account, R.id.register_get_verification_code).replace("s 后可重新发送", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((left - 1) + "s 后可重新发送", text(account, R.id.register_get_verification_code));
        String code = ServerStandIn.verificationCode("13900000009");
        type(account, R.id.register_input_password, PASSWORD);
        type(account, R.id.register_input_password_again, PASSWORD);
        type(account, R.id.register_input_verification_code, code + "0");
        ((CheckBox) account.findViewById(R.id.agree_yinsi)).setChecked(true);
        click(account.findViewById(R.id.register_next_step_btn));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(account, R.id.register_input_verification_code, code);
        click(account.findViewById(R.id.register_next_step_btn));

        RegisterActivity3 shop = open(RegisterActivity3.class, started(RegisterActivity3.class));
        type(shop, R.id.register_input_enterprise_name, "丰收农资");
        type(shop, R.id.register_input_registration_number, "91370100MA3C");
        ((GridView) shop.findViewById(R.id.regist_scope_grid)).getChildAt(3).findViewById(R.id.scope_list_item_check).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(shop.findViewById(R.id.choose_address));
        Intent pickIntent = started(ChooseLocationActivity.class);
        assertNull(started(ChooseLocationActivity.class));
        ChooseLocationActivity pick = open(ChooseLocationActivity.class, pickIntent);
        type(pick, R.id.location_address, "城关镇农资街8号");
        type(pick, R.id.location_district, "历城区");
        click(pick.findViewById(R.id.location_submit));
        shadowOf(shop).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        markTop(shop.getComponentName());
        click(shop.findViewById(R.id.register_submit_btn));

        Map<String, Object> made = ServerStandIn.records("account").get(0);
        assertEquals("13900000009", made.get("loginName"));
        assertEquals("丰收农资", made.get("busEntName"));
        assertEquals("历城区", made.get("countyName"));
        assertEquals("04", made.get("busScope"));
        assertEquals(false, made.get("paid"));
        click(dialogWith(R.id.dlg_submit));
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void agreementShowsTheBundledPageUntilTheServerTextIsKept() {
        ServerStandIn.set("privacyContent", "<p>协议全文</p>");
        RegistrationAgreementActivity first = open(RegistrationAgreementActivity.class);
        WebView page = first.findViewById(R.id.internet_webview);
        assertEquals("file:///android_asset/privacyThat.html", shadowOf(page).getLastLoadedUrl());

        RegistrationAgreementActivity second = open(RegistrationAgreementActivity.class);
        assertEquals("<p>协议全文</p>", shadowOf((WebView) second.findViewById(R.id.internet_webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void supportIsCalledOnlyWithThePhonePermission() {
        LoginActivity login = agreedLogin();
        click(login.findViewById(R.id.contact_us));
        assertNull(started(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(login.findViewById(R.id.contact_us));
        Intent call = started(null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    // ---- the main screen ----

    @Test
    public void mainScreenLoadsTheShopAndSwitchesTabs() {
        loginAsPaidShop();
        MainActivity2 main = open(MainActivity2.class);
        assertNull(dialogWith(R.id.go_renew));
        assertNull(dialogWith(R.id.dlg_content));
        assertEquals("丰收农资", new MySharePreferences(main).getUserInfo().getBusEntName());
        assertEquals(1, AinyContacts.warehousesDataList.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adv_defaut).getVisibility());

        Class<?>[] tabs = {StorageFragment.class, SaleFragment.class, NewBusinessFragment.class, MoreFragment.class, HomeFragment.class};
        int[] buttons = {R.id.btn_storage, R.id.btn_sale, R.id.btn_newbusiness, R.id.btn_more, R.id.btn_home};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(buttons[i]));
            assertEquals(tabs[i], shownFragment(main));
        }
        click(main.findViewById(R.id.newbusiness_img));
        assertEquals(NewBusinessFragment.class, shownFragment(main));

        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainScreenIsRebuiltAfterARotation() {
        loginAsPaidShop();
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        main.recreate();
        settle();
        assertEquals(HomeFragment.class, shownFragment(main.get()));
        main.pause().stop().destroy();
    }

    @Test
    public void expiredShopIsStoppedAtTheMainScreenAndLoggedOut() {
        registerShop(USER, PASSWORD);
        // the device kept the account of an earlier login; the shop has not paid since
        new MySharePreferences(RuntimeEnvironment.getApplication()).saveAccountInfo(USER, PASSWORD);
        new MySharePreferences(RuntimeEnvironment.getApplication()).saveFirstRun();
        open(LoginActivity.class);
        MainActivity2 main = open(MainActivity2.class, started(MainActivity2.class));
        click(dialogWith(R.id.close_dialog));
        assertTrue(main.isFinishing());
        assertNotNull(started(LoginActivity.class));
        assertFalse(new MySharePreferences(main).getAccountInfo().isAutoLogin());
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsTheDownload() {
        ServerStandIn.set("bossAppVersion", Json.map("version", "2", "downLoadUrl", ServerStandIn.file("ainongyou.apk", "apk")));
        loginAsPaidShop();
        open(MainActivity2.class);
        assertEquals("App新版本已发布，请升级。", ((TextView) dialogWith(R.id.dlg_content)).getText().toString());
        click(dialogWith(R.id.dlg_submit));
        Intent[] install = new Intent[1];
        until(() -> install[0] != null || (install[0] = started(null)) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("content://com.obdator.nz.bookkeeping.fileprovider/apks/ainongyou.apk", install[0].getDataString());
    }

    @Test
    public void startCommandRunsTheUsageUploadAndShowsOnlyTheTopScreensDialogs() throws Exception {
        registerShop(USER, PASSWORD);
        final StatisticsHelper rows = new StatisticsHelper(RuntimeEnvironment.getApplication());
        BehaviorData login = new BehaviorData();
        login.setUid(USER);
        login.setTid("2");
        login.setFid("1");
        login.setOperationDescription("登录");
        login.setBd(String.valueOf(System.currentTimeMillis()));
        rows.insertData(USER, login);
        // refused as unpaid, the login screen shows the renewal dialog; paid, it opens the main screen and closes
        String out = play("start", "swipe viewpager_launcher left", "swipe viewpager_launcher left", "swipe viewpager_launcher left",
                "click tv_sure", "type edit_input_user " + USER, "type edit_input_password " + PASSWORD, "click agree_yinsi",
                "click login_btn", "stand-in markPaid " + USER, "click login_btn", "screen", "back", "back");
        assertTrue(rows.queryAllData(USER).isEmpty());
        assertFalse(out.contains("go_renew"));
        assertTrue(out.contains("<- " + MainActivity2.class.getName() + " finished"));
    }

    // ---- home ----

    @Test
    public void homeShowsTheShopsBannerAds() {
        ServerStandIn.add("advertising", Json.map("advertisingCode", "ANY-AD-007", "filesName", "http://files.example:8010/ad1.png"));
        loginAsPaidShop();
        MainActivity2 main = open(MainActivity2.class);
        assertEquals(View.GONE, main.findViewById(R.id.adv_defaut).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.framelayout).getVisibility());
    }

    @Test
    public void homeOpensTheMessagesAndTheBossAppDownload() {
        ServerStandIn.set("ainongyouVersion", Json.map("downLoadUrl", "http://files.example:8010/anyboss.apk"));
        loginAsPaidShop();
        cn.jpush.im.android.api.JMessageClient.deliver("13700000009", USER, "化肥到货了");
        MainActivity2 main = open(MainActivity2.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.all_unread_number).getVisibility());
        click(main.findViewById(R.id.to_message_list));
        MessageListActivity messages = open(MessageListActivity.class, started(MessageListActivity.class));
        assertEquals(View.GONE, messages.findViewById(R.id.null_conversation).getVisibility());
        android.widget.ListView conversations = messages.findViewById(R.id.conv_list_view);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("13700000009", text(row.findViewById(R.id.conv_item_name)));
        assertEquals("化肥到货了", text(row.findViewById(R.id.conv_item_content)));

        RecyclerView grid = main.findViewById(R.id.home_gridmenu);
        grid.scrollToPosition(16);
        settle();
        click(grid.findViewHolderForAdapterPosition(16).itemView);
        DownloadAnyBossAppActivity boss = open(DownloadAnyBossAppActivity.class, started(DownloadAnyBossAppActivity.class));
        assertEquals("http://files.example:8010/anyboss.apk", ANYApplication.DOWNLOAD_URL);
        click(boss.findViewById(R.id.download_btn));
        assertNotNull(dialogWith(R.id.loadingImageView));
    }

    // ---- helpers ----

    /** Plays steps through the start command (driver.AppDriver); returns what it printed. */
    private static String play(String... steps) throws Exception {
        File script = File.createTempFile("steps", ".txt");
        Files.write(script.toPath(), String.join("\n", steps).getBytes(StandardCharsets.UTF_8));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("app.script", script.getPath());
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new AppDriver().run();
        } finally {
            System.setOut(console);
            System.clearProperty("app.script");
        }
        return printed.toString("UTF-8");
    }

    private LoginActivity agreedLogin() {
        LoginActivity login = open(LoginActivity.class);
        dialogWith(R.id.tv_sure).performClick();
        settle();
        return login;
    }

    private void logIn(LoginActivity login, String password) {
        type(login, R.id.edit_input_user, USER);
        type(login, R.id.edit_input_password, password);
        ((CheckBox) login.findViewById(R.id.agree_yinsi)).setChecked(true);
        click(login.findViewById(R.id.login_btn));
    }

    /** The view id on the latest showing dialog that has it, or null. */
    private static View dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The next started screen of cls (null: the next one that leaves the app), skipping others. */
    private static Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String name = i.getComponent() == null ? null : i.getComponent().getClassName();
            if (cls == null ? name == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())
                    : cls.getName().equals(name)) {
                return i;
            }
        }
        return null;
    }

    private static Class<?> shownFragment(MainActivity2 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** A finger drag to the left across the pager, with the frames that let it settle. */
    private static void drag(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.8f;
        float to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** Runs the main looper until a background thread's work shows (at most 10 s). */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
