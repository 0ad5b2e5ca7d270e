package com.obdator.nz.bookkeeping.ui.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.print.ShadowPrinterSocket;
import com.obdator.nz.bookkeeping.tools.AinyContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.ServerStandIn;

/** Phone, electricity, water and gas top-ups, their records and reprinted tickets. */
@Config(shadows = ShadowPrinterSocket.class)
public class ConvenienceJobsTest extends JobTestBase {

    private String busId;

    @Before
    public void shop() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loginAsPaidShop();
        AinyContacts.mBluetoothDevice = null;
        ShadowPrinterSocket.reset();
        open(MainActivity2.class);
        busId = String.valueOf(ServerStandIn.records("account").get(0).get("busId"));
    }

    @After
    public void unpaidAgain() {
        PayTask.setAnswerForTest(null);
    }

    private static String add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        return ServerStandIn.add(resource, record);
    }

    private void chooseAmount(Activity screen, int position) {
        row(screen.findViewById(R.id.recyclerview), position).performClick();
        settle();
    }

    /** Picks the first province, city and district in the area dialog. */
    private void chooseArea(Activity screen) {
        click(screen.findViewById(R.id.choose_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        while (picker.isShowing()) {
            ListView levels = findList(picker.getWindow().getDecorView());
            levels.performItemClick(null, 0, 0);
        }
        settle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The payment method dialog, then in-app payment, then WeChat (1) or Alipay (2). */
    private void payInApp(int way) {
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_paymode_zfbpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(way == 1 ? R.id.choice_paymode_wxpay : R.id.choice_paymode_zfbpay).performClick();
        settle();
        if (way == 2) {
            try {
                Thread.sleep(300); // the app asks Alipay on a thread of its own
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            settle();
        }
    }

    @Test
    public void aPhoneTopUpChecksTheNumberAndPrintsItsTicketOncePaid() {
        add("rechargeGood", "kind", "phone", "platformType", 0, "faceValue", 50, "price", 49.8);
        add("rechargeGood", "kind", "phone", "platformType", 0, "faceValue", 100, "price", 99.5);
        add("rechargeGood", "kind", "phone", "platformType", 1, "faceValue", 100, "price", 99.9);
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        PhoneRechargeActivity screen = open(PhoneRechargeActivity.class);
        assertEquals(2, count(screen));
        click(screen.findViewById(R.id.btn_fast_charging));
        assertEquals(1, count(screen));
        click(screen.findViewById(R.id.btn_slow_charge));
        assertEquals(2, count(screen));

        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请填写充值手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_phone_number, "1380000001");
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_phone_number, "13800000011");
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请先选择充值金额", ShadowToast.getTextOfLatestToast());
        chooseAmount(screen, 1);
        assertEquals("￥99.5 立即充值", text(screen.findViewById(R.id.recharge_btn)));

        click(screen.findViewById(R.id.recharge_btn));
        payInApp(1);
        Map<String, Object> order = last("rechargeOrder");
        assertEquals("13800000011", order.get("mobile"));
        assertEquals(100, ((Number) order.get("faceValue")).intValue());
        assertEquals("3", order.get("payType"));
        Map<String, Object> pay = last("payOrder");
        assertEquals(order.get("orderId"), pay.get("forOrder"));
        assertEquals(99.5, ((Number) pay.get("amount")).doubleValue(), 0.001);
        assertEquals(false, pay.get("paid"));
        assertEquals("", ShadowPrinterSocket.printed());

        // The Alipay SDK answers paid only when a test says so; then the ticket is printed.
        PayTask.setAnswerForTest("9000");
        click(screen.findViewById(R.id.recharge_btn));
        payInApp(2);
        assertEquals("话费72小时内到账。", text(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content2)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit));
        String ticket = ShadowPrinterSocket.printed();
        assertTrue(ticket, ticket.contains("话费充值单") && ticket.contains("充值号码:13800000011") && ticket.contains("充值金额:100"));
        assertEquals("", text(screen.findViewById(R.id.input_phone_number)));
    }

    @Test
    public void anElectricityBillIsPaidByTheCustomersScanAndItsAccountIsKept() {
        add("rechargeGood", "kind", "electricity", "faceValue", 50, "price", 49.8);
        add("rechargeGood", "kind", "electricity", "faceValue", 100, "price", 99.5);
        ElectricityRechargeActivity screen = open(ElectricityRechargeActivity.class);
        assertEquals(2, count(screen));
        type(screen, R.id.input_number, "0101234567");
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
        chooseArea(screen);
        chooseAmount(screen, 0);
        ((RadioButton) screen.findViewById(R.id.radio2)).setChecked(true);
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请填写用户信息", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_userinfo, "王五");
        click(screen.findViewById(R.id.recharge_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_paymode_wxpay).performClick();
        settle();

        Map<String, Object> order = last("rechargeOrder");
        assertEquals("electricity", order.get("kind"));
        assertEquals("北京市", order.get("province"));
        assertEquals("1", order.get("type"));
        assertEquals("3", order.get("payType"));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CodeScanningPaymentActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(order.get("orderId"), scan.getStringExtra("id"));
        ActivityController<CodeScanningPaymentActivity> qr = Robolectric.buildActivity(CodeScanningPaymentActivity.class, scan).setup();
        assertEquals("￥49.8", text(qr.get().findViewById(R.id.payprice)));
        assertNotNull(((ImageView) qr.get().findViewById(R.id.slip_qrcode)).getDrawable());
        qr.pause().stop().destroy();

        click(screen.findViewById(R.id.choose_customer));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CustomerNumberActivity accounts = open(CustomerNumberActivity.class, pick);
        assertEquals(1, count(accounts));
        row(accounts.findViewById(R.id.recyclerview), 0).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
        assertEquals("0101234567", text(screen.findViewById(R.id.input_number)));
        assertEquals("北京市北京市", text(screen.findViewById(R.id.choose_area)));
    }

    @Test
    public void aWaterBillNeedsThePayingCompany() {
        add("rechargeGood", "kind", "life", "brand", 3, "faceValue", 50, "price", 50);
        add("rechargeGood", "kind", "life", "brand", 3, "faceValue", 100, "price", 100);
        add("rechargeGood", "kind", "life", "brand", 4, "faceValue", 100, "price", 100);
        WaterRechargeActivity screen = open(WaterRechargeActivity.class);
        assertEquals(2, count(screen));
        type(screen, R.id.input_number, "W-881");
        chooseArea(screen);
        chooseAmount(screen, 1);
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("请填写缴费单位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.payer, "城关自来水公司");
        click(screen.findViewById(R.id.recharge_btn));
        payInApp(2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = last("rechargeOrder");
        assertEquals("water", order.get("kind"));
        assertEquals("城关自来水公司", order.get("payCompany"));
        assertEquals(false, last("payOrder").get("paid"));
        assertEquals(100, ((Number) last("payOrder").get("amount")).intValue());

        // An amount typed in place of a package is ordered as it stands.
        type(screen, R.id.input_recharge_money, "80");
        click(screen.findViewById(R.id.recharge_btn));
        assertEquals("80", last("rechargeOrder").get("payMoney"));
    }

    @Test
    public void aGasBillIsOrderedAndItsPaymentLeftUnpaid() {
        add("rechargeGood", "kind", "life", "brand", 3, "faceValue", 50, "price", 50);
        add("rechargeGood", "kind", "life", "brand", 4, "faceValue", 200, "price", 199);
        GasRechargeActivity screen = open(GasRechargeActivity.class);
        assertEquals(1, count(screen));
        type(screen, R.id.input_number, "G-17");
        chooseArea(screen);
        chooseAmount(screen, 0);
        type(screen, R.id.payer, "城关燃气公司");
        click(screen.findViewById(R.id.recharge_btn));
        payInApp(1);
        assertEquals("gas", last("rechargeOrder").get("kind"));
        assertEquals(199, ((Number) last("payOrder").get("amount")).intValue());
        assertEquals(false, last("payOrder").get("paid"));
    }

    @Test
    public void recordsAreTheShopsOwnByMonthAndTheirTicketsReprint() {
        add("rechargeOrder", "busId", busId, "kind", "phone", "mobile", "13800000011", "faceValue", 50, "price", 49.8, "platformType", 0);
        add("rechargeOrder", "busId", busId, "kind", "phone", "mobile", "13800000012", "faceValue", 100, "price", 99.9, "platformType", 1);
        add("rechargeOrder", "busId", "other", "kind", "phone", "mobile", "13800000013", "faceValue", 30, "price", 30);
        add("rechargeOrder", "busId", busId, "kind", "gas", "cardNum", "G-17", "province", "河北省", "payCompany", "城关燃气公司",
                "faceValue", 200, "price", 199);
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        PhoneRechargeRecordActivity phones = open(PhoneRechargeRecordActivity.class);
        RecyclerView list = phones.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("快充", text(row(list, 1).findViewById(R.id.recharge_type)));
        row(list, 2).findViewById(R.id.print_ticket).performClick();
        settle();
        String ticket = ShadowPrinterSocket.printed();
        assertTrue(ticket, ticket.contains("补打话费充值单") && ticket.contains("充值号码:13800000011"));

        ShadowPrinterSocket.reset();
        RechargeRecordActivity gas = open(RechargeRecordActivity.class);
        RecyclerView gasList = gas.findViewById(R.id.recyclerview);
        assertEquals(2, gasList.getAdapter().getItemCount());
        row(gasList, 1).findViewById(R.id.print_ticket).performClick();
        settle();
        ticket = ShadowPrinterSocket.printed();
        assertTrue(ticket, ticket.contains("补打燃气费充值单") && ticket.contains("户号:G-17") && ticket.contains("缴费单位:城关燃气公司"));
    }

    @Test
    public void aTicketLostWithTheConnectionIsToldAndTheNextOneReconnects() {
        add("rechargeOrder", "busId", busId, "kind", "phone", "mobile", "13800000011", "faceValue", 50, "price", 49.8, "platformType", 0);
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        PhoneRechargeRecordActivity phones = open(PhoneRechargeRecordActivity.class);
        View print = row(phones.findViewById(R.id.recyclerview), 1).findViewById(R.id.print_ticket);
        click(print);
        // the printer is switched off and on: the kept connection is gone
        ShadowPrinterSocket.reset();
        ShadowPrinterSocket.dropConnection();
        click(print);
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
        click(print);
        assertTrue(ShadowPrinterSocket.printed().contains("充值号码:13800000011"));

        // Bluetooth turned off and on again: the next ticket connects anew
        ShadowPrinterSocket.reset();
        ShadowPrinterSocket.dropConnection();
        phones.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        phones.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        settle();
        click(print);
        assertTrue(ShadowPrinterSocket.printed().contains("充值号码:13800000011"));
    }
}
