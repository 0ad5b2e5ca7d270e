package com.obdator.nz.bookkeeping.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lordavio.rsp.been.RspClientList;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.sms.activity.SMSGFroupSendingActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Group SMS to customers and buying an SMS pack. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest extends JobTestBase {

    @Before
    public void shopWithTenSms() {
        loginAsPaidShop();
        add("smsType", "typeId", 1, "description", "通知");
        add("smsTemplate", "smsType", 1, "content", "新货到店");
        add("smsPack", "smsCount", 100, "smsPrice", 10);
        add("smsCredit", "smsCount", 10);
    }

    private static void add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        ServerStandIn.add(resource, record);
    }

    /** Picks recipients on the address book screen and hands them back as that screen does. */
    private void pickRecipients(SMSGFroupSendingActivity screen, String... phones) {
        screen.findViewById(R.id.group_sending_select_recipients).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<RspClientList.ClientData> chosen = new ArrayList<>();
        for (String phone : phones) {
            RspClientList.ClientData client = new RspClientList().new ClientData();
            client.setId(phone);
            client.setPhone(phone);
            client.setCustomerName("客户" + phone);
            chosen.add(client);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("selectList", chosen));
    }

    @Test
    public void groupSmsCostsPartsTimesRecipientsOfTheBalance() {
        SMSGFroupSendingActivity screen = open(SMSGFroupSendingActivity.class);
        assertEquals("剩余10条", text(screen, R.id.group_sending_surplus_sum));

        screen.findViewById(R.id.group_sending_submit).performClick();
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());

        // 60 characters and the 13 the back-end adds make two SMS of 70 for each of two people.
        pickRecipients(screen, "13800000001", "13800000002");
        ((EditText) screen.findViewById(R.id.group_sending_smscontent)).setText(new String(new char[60]).replace('\0', '货'));
        assertEquals("（本次共计消耗4条短信）", text(screen, R.id.group_sending_thistime_sum));
        screen.findViewById(R.id.group_sending_submit).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Six are left: a message of four parts to two people is refused.
        SMSGFroupSendingActivity again = open(SMSGFroupSendingActivity.class);
        assertEquals("剩余6条", text(again, R.id.group_sending_surplus_sum));
        pickRecipients(again, "13800000001", "13800000002");
        ((EditText) again.findViewById(R.id.group_sending_smscontent)).setText(new String(new char[200]).replace('\0', '货'));
        again.findViewById(R.id.group_sending_submit).performClick();
        settle();
        assertEquals("短信余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void boughtPackStaysUnpaidAndAddsNothing() {
        SMSGFroupSendingActivity screen = open(SMSGFroupSendingActivity.class);
        screen.findViewById(R.id.group_sending_recharge).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_dlg).performClick();
        settle();
        List<Map<String, Object>> orders = ServerStandIn.records("payOrder");
        assertEquals("smsPack", orders.get(orders.size() - 1).get("kind"));
        assertEquals(false, orders.get(orders.size() - 1).get("paid"));

        screen.sendBroadcast(new Intent("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION")
                .setPackage(screen.getPackageName()).putExtra("code", BaseResp.ErrCode.ERR_OK));
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals("未付款成功，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("剩余10条", text(screen, R.id.group_sending_surplus_sum));
    }
}
