package com.obdator.nz.bookkeeping.ui.newbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyOpenState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** The new-business tab, applying, signing up a telecom customer, rewards. */
public class NewBusinessJobsTest extends JobTestBase {

    private String busId;

    @Before
    public void shop() {
        loginAsPaidShop();
        busId = String.valueOf(ServerStandIn.records("account").get(0).get("busId"));
    }

    private static void add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        ServerStandIn.add(resource, record);
    }

    private void openTelecom() {
        add("makeMoneyOpen", "busId", busId, "businessName", "telecom", "areaSetId", "A1");
        add("telecomSetMeal", "areaSetId", "A1", "businessType", "01", "businessName", "联通", "title", "畅享58", "cash_back_money", 30);
        add("telecomSetMeal", "areaSetId", "A1", "businessType", "02", "businessName", "电信", "title", "天翼39", "cash_back_money", 20);
    }

    @Test
    public void theTabOffersTelecomOnlyOnceTheOperatorOpensIt() {
        MainActivity2 main = open(MainActivity2.class);
        main.onTabClicked(main.findViewById(R.id.btn_newbusiness));
        settle();
        assertEquals(1, ((GridView) main.findViewById(R.id.business_grid)).getAdapter().getCount());

        openTelecom();
        MainActivity2 again = open(MainActivity2.class);
        again.onTabClicked(again.findViewById(R.id.btn_newbusiness));
        settle();
        assertEquals(3, ((GridView) again.findViewById(R.id.business_grid)).getAdapter().getCount());
    }

    @Test
    public void anApplicationNeedsItsFieldsAndIsShownAgain() {
        BusinessApplicationActivity screen = open(BusinessApplicationActivity.class);
        screen.findViewById(R.id.business_application_submit).performClick();
        assertEquals("请填写申请公司", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.business_application_company, "丰收农资");
        type(screen, R.id.business_application_applicant, "王五");
        type(screen, R.id.business_application_phone, "13800000000");
        type(screen, R.id.business_application_address, "城关镇");
        type(screen, R.id.business_application_region, "城关镇全境");
        screen.findViewById(R.id.business_application_submit).performClick();
        assertEquals("请选择需要申请的业务类型", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.business_application_telecom_cu).performClick();
        screen.findViewById(R.id.business_application_telecom_cmcc).performClick();
        screen.findViewById(R.id.business_application_express_sf).performClick();
        screen.findViewById(R.id.business_application_submit).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("01,03", ServerStandIn.records("makeMoneyBusiness").get(0).get("telecomType"));

        BusinessApplicationActivity again = open(BusinessApplicationActivity.class);
        assertEquals("丰收农资", text(again, R.id.business_application_company));
        again.findViewById(R.id.business_application_telecom_cu).performClick();
        again.findViewById(R.id.business_application_submit).performClick();
        settle();
        assertEquals(1, ServerStandIn.records("makeMoneyBusiness").size());
        assertEquals("03", ServerStandIn.records("makeMoneyBusiness").get(0).get("telecomType"));
    }

    /** The telecom screen as the tab opens it, with a package tab for each kind (type, name). */
    private TeleservicesActivity telecom(String[]... kindsShown) {
        RspMakeMoneyOpenState.MakeMoneyOPenState state = new RspMakeMoneyOpenState.MakeMoneyOPenState();
        state.setOpenState(1);
        state.setAreaSetId("A1");
        List<RspMakeMoneyOpenState.Business> kinds = new ArrayList<>();
        for (String[] k : kindsShown) {
            RspMakeMoneyOpenState.Business b = new RspMakeMoneyOpenState.Business();
            b.setBusinessType(k[0]);
            b.setBusinessName(k[1]);
            kinds.add(b);
        }
        state.setBusiness(kinds);
        return open(TeleservicesActivity.class, new Intent()
                .setClassName("com.obdator.nz.bookkeeping", TeleservicesActivity.class.getName())
                .putExtra("makeMoneyOPenState", state));
    }

    @Test
    public void aTelecomSignUpNeedsAPackageAndKeepsTheCustomerAndAReward() throws InterruptedException {
        openTelecom();
        TeleservicesActivity screen = telecom(new String[]{"01", "联通"}, new String[]{"02", "电信"});
        type(screen, R.id.input_name, "张三");
        type(screen, R.id.input_phone, "13800000002");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请先选择套餐", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content)).getText().toString());

        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView meals = first.getView().findViewById(R.id.recyclerView);
        assertEquals(1, meals.getAdapter().getItemCount());
        meals.findViewHolderForAdapterPosition(0).itemView.performClick();
        type(screen, R.id.input_address, "东村");
        type(screen, R.id.input_idnumber, "130100199001010000");
        Thread.sleep(600); // the submit button drops a second click within 0.5 s
        screen.findViewById(R.id.submit).performClick();
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("客户信息已保存到客户管理列表！", ((TextView) done.findViewById(R.id.common_dialog_content)).getText().toString());
        Map<String, Object> customer = ServerStandIn.records("customer").get(0);
        assertEquals("张三", customer.get("customerName"));
        assertEquals("13800000002", customer.get("tel"));
        Map<String, Object> reward = ServerStandIn.records("makeMoneyReward").get(0);
        assertEquals(0, ((Number) reward.get("step")).intValue());
        assertEquals(30.0, ((Number) reward.get("cashBackMoney")).doubleValue(), 0.001);
    }

    @Test
    public void aPackageListFailingAsTheTelecomScreenIsLeftIsDropped() throws Exception {
        openTelecom();
        TeleservicesActivity screen = telecom(new String[]{"01", "联通"}, new String[]{"02", "电信"}, new String[]{"03", "移动"});
        ViewPager pages = screen.findViewById(R.id.viewPager);
        // the third tab's fragment is made, and asks for its packages, as the second tab is shown
        leaveAsItFails(screen, () -> pages.setCurrentItem(1));
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void creditedRewardsAreWithdrawnUpToWhatIsLeft() {
        add("makeMoneyReward", "busId", busId, "type", 0, "step", 1, "cashBackMoney", 30, "remark", "联通 畅享58：张三");
        add("makeMoneyReward", "busId", busId, "type", 0, "step", 0, "cashBackMoney", 20, "remark", "电信 天翼39：李四");
        MyRewardActivity screen = open(MyRewardActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("￥30", text(screen, R.id.my_reward_amount));
        assertEquals("￥30.0", text(screen, R.id.withdrawable_cash));
        assertEquals(2, list.getAdapter().getItemCount());
        screen.findViewById(R.id.received).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());

        screen.findViewById(R.id.withdrawal_btn).performClick();
        settle();
        Dialog withdraw = ShadowDialog.getLatestDialog();
        ((EditText) withdraw.findViewById(R.id.input_withdrawal_amount)).setText("40");
        withdraw.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.input_withdrawal_amount)).setText("10");
        withdraw.findViewById(R.id.withdrawal_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_submit).performClick();
        settle();
        assertEquals("￥20.0", text(screen, R.id.withdrawable_cash));

        screen.findViewById(R.id.detailed).performClick();
        IncomeExpenditureDetailsActivity details = open(IncomeExpenditureDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity());
        assertEquals("￥30", text(details, R.id.reward));
        assertEquals("￥10", text(details, R.id.withdrawal));
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
