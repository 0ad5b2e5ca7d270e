package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspManufactorUsersResult;
import com.orhanobut.hawk.Hawk;
import com.tencent.liteav.trtccalling.model.impl.TUICallingManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import driver.PhoneHost;
import standin.ServerStandIn;

/** Find a manufacturer and call its salesman (the main screen bills the call), its goods, call earnings. */
public class ManufacturerJobsTest extends JobTestBase {

    private String busId;

    @Before
    public void shopAndManufacturers() {
        loginAsPaidShop();
        busId = String.valueOf(ServerStandIn.records("account").get(0).get("busId"));
        add("manufactor", "busEntName", "丰收化肥厂", "videoCallCount", 2, "callReward", 1.5);
        add("manufactor", "busEntName", "绿源种业");
        add("saleman", "salemanBusId", "1", "loginName", "13700000001");
        add("saleman", "salemanBusId", "2", "loginName", "13700000002");
    }

    private static String add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        return ServerStandIn.add(resource, record);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callingAFundedManufacturerIsBilledOnceAndAnUnfundedOneIsRefused() throws InterruptedException {
        MainActivity2 main = open(MainActivity2.class);
        FindManufacturerActivity screen = open(FindManufacturerActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Not funded: the call is refused.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_start_call).performClick();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.common_dialog_content).startsWith("厂家尚未提供视频通话奖金"));

        // Funded: the video call ends unanswered; the main screen records it and offers a phone call.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_start_call).performClick();
        settle();
        List<Map<String, Object>> calls = ServerStandIn.records("videoCallRecord");
        assertEquals("0", calls.get(0).get("phoneState"));
        assertEquals("1", calls.get(0).get("salemanBusId"));
        assertNull(Hawk.get("callInfo"));
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(CallDialog.class.getName(), offer.getComponent().getClassName());
        assertEquals("13700000001", offer.getStringExtra("phone"));

        // The offered phone call, answered, is billed from the phone's call log.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(open(CallDialog.class, offer).findViewById(R.id.dlg_submit));
        PhoneHost.putThrough("13700000001", 60);
        settle();
        assertEquals("电话通话：丰收化肥厂", last("callProfit").get("remark"));

        // An answered video call is billed too; the two funded calls are then used up.
        TUICallingManager.answerNext(90);
        click(row(list, 0).findViewById(R.id.btn_start_call));
        assertEquals("视频通话：丰收化肥厂", last("callProfit").get("remark"));
        assertEquals("1", last("videoCallRecord").get("phoneState"));
        click(row(list, 0).findViewById(R.id.btn_start_call));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.common_dialog_content).startsWith("厂家尚未提供视频通话奖金"));

        ((EditText) screen.findViewById(R.id.search_edit)).setText("种业");
        screen.findViewById(R.id.search_button).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aManufacturersGoodsAreListedByCategory() {
        add("manufactorGoods", "salemanBusId", "1", "category", "04", "productName", "尿素", "salePrice", 98);
        add("manufactorGoods", "salemanBusId", "1", "category", "01", "productName", "草甘膦", "salePrice", 35);
        add("manufactorGoods", "salemanBusId", "2", "category", "03", "productName", "玉米种", "salePrice", 60);
        RspManufactorUsersResult.DataBean maker = new RspManufactorUsersResult.DataBean();
        maker.setId("1");
        maker.setBusEntName("丰收化肥厂");
        ManufacturerGoodsActivity screen = open(ManufacturerGoodsActivity.class,
                new Intent().setClassName("com.obdator.nz.bookkeeping", ManufacturerGoodsActivity.class.getName())
                        .putExtra("manufacture", maker));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("丰收化肥厂", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        com.androidkun.xtablayout.XTabLayout tabs = screen.findViewById(R.id.xtablayout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("肥料".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("尿素", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goods_name)).getText().toString());
    }

    @Test
    public void callEarningsAreWithdrawnAndTransferredUpToTheirBalance() throws InterruptedException {
        add("callProfit", "busId", busId, "money", 1.5, "remark", "视频通话：丰收化肥厂");
        add("callProfit", "busId", busId, "money", 1.5, "remark", "电话通话：丰收化肥厂");
        WithdrawalActivity screen = open(WithdrawalActivity.class);
        assertEquals("3.0元", ((TextView) screen.findViewById(R.id.withdrawable_cash)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        screen.findViewById(R.id.transfer_accounts).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        transfer.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals("请先填写转账账户", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.input_account)).setText("alipay@example.com");
        ((EditText) transfer.findViewById(R.id.input_withdrawal_amount)).setText("3.5");
        transfer.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals("转账金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.input_withdrawal_amount)).setText("1");
        transfer.findViewById(R.id.withdrawal_btn).performClick();
        settle();
        assertEquals("2.0元", ((TextView) screen.findViewById(R.id.withdrawable_cash)).getText().toString());

        Thread.sleep(600); // the screen's buttons share one listener that drops a second click within 0.5 s
        screen.findViewById(R.id.withdrawal_btn).performClick();
        Dialog withdrawal = ShadowDialog.getLatestDialog();
        ((EditText) withdrawal.findViewById(R.id.input_withdrawal_amount)).setText("1.5");
        withdrawal.findViewById(R.id.withdrawal_btn).performClick();
        settle();
        assertEquals("提现成功,本次提现1.5元", text(ShadowDialog.getLatestDialog(), R.id.common_dialog_content));
        assertEquals("0.5元", ((TextView) screen.findViewById(R.id.withdrawable_cash)).getText().toString());
        assertEquals("3.0元", ((TextView) screen.findViewById(R.id.my_reward_amount)).getText().toString());

        WithdrawalRecordActivity records = open(WithdrawalRecordActivity.class);
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
