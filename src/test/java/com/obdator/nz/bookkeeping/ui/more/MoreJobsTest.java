package com.obdator.nz.bookkeeping.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspSuppliersList;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.more.set.SetBasicInfoManagementActivity;
import com.obdator.nz.bookkeeping.ui.good.LiveOrdersActivity;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.DeleteCustomerActivity;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.DeleteSupplierListActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.AuthorizedLandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** The more tab's jobs, run from the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends JobTestBase {

    private Map<String, Object> account;

    @Before
    public void login() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        account = accounts.get(accounts.size() - 1);
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
    }

    @Test
    public void moreTabShowsTheAccountAndLogsOut() {
        MainActivity2 main = open(MainActivity2.class);
        main.onTabClicked(main.findViewById(R.id.btn_more));
        settle();
        assertEquals(account.get("loginName"), ((EditText) main.findViewById(R.id.user_login_name)).getText().toString());

        main.findViewById(R.id.exit_button).performClick();
        confirmDialog();
        settle();
        assertFalse(new MySharePreferences(main).getAccountInfo().isAutoLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileFailingAsTheMainScreenIsLeftIsDropped() throws Exception {
        MainActivity2 main = open(MainActivity2.class);
        leaveAsItFails(main, () -> main.onTabClicked(main.findViewById(R.id.btn_more)));
        assertTrue(main.isDestroyed());
    }

    @Test
    public void aStoreCheckFailingAsTheMainScreenIsLeftIsDropped() throws Exception {
        // live orders on the more tab, then the home tab's open-store item: the same store check
        MainActivity2 main = open(MainActivity2.class);
        main.onTabClicked(main.findViewById(R.id.btn_more));
        settle();
        leaveAsItFails(main, () -> main.findViewById(R.id.set_live_order).performClick());
        assertTrue(main.isDestroyed());
        MainActivity2 home = open(MainActivity2.class);
        RecyclerView grid = home.findViewById(R.id.home_gridmenu);
        grid.scrollToPosition(19);
        settle();
        leaveAsItFails(home, () -> grid.findViewHolderForAdapterPosition(19).itemView.performClick());
        assertTrue(home.isDestroyed());
    }

    @Test
    public void cancellingTheAccountNeedsTheRiskAgreed() {
        MainActivity2 main = open(MainActivity2.class);
        main.onTabClicked(main.findViewById(R.id.btn_more));
        settle();
        main.findViewById(R.id.cancel_account).performClick();
        confirmDialog();
        assertEquals("您还没有同意风险提示", ShadowToast.getTextOfLatestToast());
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check)).setChecked(true);
        confirmDialog();
        assertFalse(new MySharePreferences(main).getAccountInfo().isAutoLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsItsPageFromTheAssets() throws Exception {
        HelpActivity help = open(HelpActivity.class);
        WebView page = help.findViewById(R.id.report_webview);
        assertEquals("file:///android_asset/ex/explain.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = help.getAssets().open("ex/explain.htm")) {
            assertTrue(in.read() > 0);
        }
    }

    @Test
    public void passwordChangeChecksItsFieldsThenChangesIt() {
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        TextView hint = screen.findViewById(R.id.tishi_tv2);
        assertEquals("旧密码不能为空", submitPassword(screen, "", "abc12345", "abc12345", hint));
        assertEquals("确认密码与密码不一致", submitPassword(screen, "x", "abc12345", "abc12346", hint));
        assertEquals("密码必须是6-16位字母与数字的组合", submitPassword(screen, "x", "abcdefgh", "abcdefgh", hint));

        submitPassword(screen, "wrong" + account.get("password"), "abc12345", "abc12345", hint);
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());

        submitPassword(screen, (String) account.get("password"), "abc12345", "abc12345", hint);
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        assertEquals("abc12345", accounts.get(accounts.size() - 1).get("password"));
        confirmDialog();
        assertFalse(new MySharePreferences(screen).getAccountInfo().isAutoLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private String submitPassword(ModifyPasswordActivity screen, String old, String fresh, String again, TextView hint) {
        ((EditText) screen.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(fresh);
        ((EditText) screen.findViewById(R.id.new_confirm_password_et)).setText(again);
        screen.findViewById(R.id.submit_btn).performClick();
        settle();
        return hint.getText().toString();
    }

    @Test
    public void basicInfoDeletesACustomer() {
        for (String name : new String[]{"张三", "李四"}) {
            Map<String, Object> customer = new HashMap<>();
            customer.put("customerName", name);
            customer.put("tel", "13800000000");
            customer.put("busId", account.get("busId"));
            ServerStandIn.add("customer", customer);
        }
        SetBasicInfoManagementActivity set = open(SetBasicInfoManagementActivity.class);
        set.findViewById(R.id.set_delete_customer).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(DeleteCustomerActivity.class.getName(), next.getComponent().getClassName());

        DeleteCustomerActivity screen = open(DeleteCustomerActivity.class, next);
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.customer_listview)).getChildAt(0);
        ListAdapter rows = list.getAdapter();
        RspClientList.ClientData first = (RspClientList.ClientData) rows.getItem(0);
        rows.getView(0, null, list).findViewById(R.id.customer_management_tv_delete).performClick();
        confirmDialog();
        settle();
        assertEquals(1, ServerStandIn.records("customer").size());
        assertNull(findById(ServerStandIn.records("customer"), first.getId()));
    }

    @Test
    public void basicInfoDeletesASupplier() {
        for (String name : new String[]{"农资公司", "种子站"}) {
            Map<String, Object> supplier = new HashMap<>();
            supplier.put("companyName", name);
            supplier.put("tel", "0311-1");
            supplier.put("isDisable", 0);
            supplier.put("busId", account.get("busId"));
            ServerStandIn.add("supply", supplier);
        }
        SetBasicInfoManagementActivity set = open(SetBasicInfoManagementActivity.class);
        set.findViewById(R.id.set_delete_supplier).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(DeleteSupplierListActivity.class.getName(), next.getComponent().getClassName());

        DeleteSupplierListActivity screen = open(DeleteSupplierListActivity.class, next);
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.customer_listview)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        RspSuppliersList.DataBean.SupplyListBean first = (RspSuppliersList.DataBean.SupplyListBean) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.customer_management_tv_delete).performClick();
        confirmDialog();
        settle();
        assertEquals(1, ServerStandIn.records("supply").size());
        assertNull(findById(ServerStandIn.records("supply"), first.getId()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void liveOrdersOpenOnceTheShopIsAuthorised() {
        MainActivity2 main = open(MainActivity2.class);
        main.onTabClicked(main.findViewById(R.id.btn_more));
        settle();
        click(main.findViewById(R.id.set_live_order));
        Intent landing = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AuthorizedLandingActivity.class.getName(), landing.getComponent().getClassName());
        AuthorizedLandingActivity authorise = open(AuthorizedLandingActivity.class, landing);
        click(authorise.findViewById(R.id.authorized_landing_bt));
        assertTrue(authorise.isFinishing());
        assertEquals(1, ServerStandIn.records("mallUser").size());
        shadowOf(main).receiveResult(landing, shadowOf(authorise).getResultCode(), shadowOf(authorise).getResultIntent());
        settle();
        assertEquals(LiveOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.set_live_order));
        assertEquals(LiveOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Map<String, Object> findById(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (id.equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }
}
