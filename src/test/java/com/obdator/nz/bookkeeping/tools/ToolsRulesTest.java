package com.obdator.nz.bookkeeping.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lordavio.rsp.been.RequestResultData;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.UserChargeState;
import com.lordavio.rsp.been.UserState;
import com.lordavio.rsp.been.WarehousesData;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The rules of tools that the jobs rest on: reading server answers, keeping the login and charge
 * state, money arithmetic and its display, date ranges, and pinyin for the customer lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsRulesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void serverAnswersBecomeTypedBeansAndBadTextGivesNull() {
        String answer = "{\"status\":{\"status\":2000,\"message\":\"成功\"},"
                + "\"data\":[{\"id\":\"w1\",\"goodStoreName\":\"主仓库\",\"isEnable\":1}]}";
        RequestResultData<List<WarehousesData>> result = (RequestResultData<List<WarehousesData>>)
                JsonParseTools.fromJsonObject(answer, new TypeToken<RequestResultData<List<WarehousesData>>>() {
                }.getType());
        assertEquals(2000, result.getStatus().getStatus());
        assertEquals("主仓库", result.getData().get(0).getGoodStoreName());

        assertNull(JsonParseTools.fromJsonObject("<html>502 Bad Gateway</html>", RspResult.class));
        assertEquals("w1", JsonParseTools.fromJsonList("[{\"id\":\"w1\"}]", WarehousesData.class).get(0).getId());
    }

    @Test
    public void loginIsKeptAndLogoutStopsAutoLogin() {
        Application app = RuntimeEnvironment.getApplication();
        new MySharePreferences(app).saveAccountInfo("13900000001", "pw1");

        MySharePreferences restarted = new MySharePreferences(app);
        UserInfo account = restarted.getAccountInfo();
        assertEquals("13900000001", account.getUserName());
        assertEquals("pw1", account.getPassword());
        assertTrue(account.isAutoLogin());
        // Until the server tells the login name, the account name stands for it.
        assertEquals("13900000001", restarted.getUserName());

        restarted.exitLogin();
        account = new MySharePreferences(app).getAccountInfo();
        assertFalse(account.isAutoLogin());
        assertEquals("13900000001", account.getUserName());

        // An expired charge keeps the account but never logs in on its own.
        restarted.saveAccountInfo2("13900000002", "pw2");
        assertFalse(new MySharePreferences(app).getAccountInfo().isAutoLogin());
    }

    @Test
    public void chargeStateIsKeptPerAccount() {
        Application app = RuntimeEnvironment.getApplication();
        UserState state = new UserState();
        state.setChargeBusId("charge-7");
        state.setResidueDay(5);
        state.setOverDueStatus(true);
        state.setPrice(199.0);
        new MySharePreferences(app).saveChargeState("13900000001", state);

        UserChargeState saved = new MySharePreferences(app).getChartState("13900000001");
        assertEquals("charge-7", saved.getChargeBusId());
        assertEquals(5, saved.getResidueDay());
        assertTrue(saved.isOverDueStatus());
        assertEquals(199.0, Double.parseDouble(saved.getPrice()), 0);
        assertNull(new MySharePreferences(app).getChartState("someone else").getChargeBusId());
    }

    @Test
    public void moneyIsComputedInDecimalAndShownWithoutTrailingZeros() {
        assertEquals(0.3, DoubleUtil.sum(0.1, 0.2), 0);
        assertEquals(0.2, DoubleUtil.sub(0.3, 0.1), 0);
        assertEquals(59.7, DoubleUtil.mul(19.9, 3), 0);
        assertEquals(3.33, DoubleUtil.div(10, 3, 2), 0);
        assertEquals(0.67, DoubleUtil.div(2, 3, 2), 0);
        // A share of a discount cap is cut, not rounded, so the shares never pass the cap.
        assertEquals(0.66, DoubleUtil.div1(2, 3, 2), 0);
        assertEquals(1.00, DoubleUtil.mul2(0.335, 3, 2), 0);
        assertEquals(1.01, DoubleUtil.mul(0.335, 3, 2), 0);

        assertEquals("12.5", AINYTools.subZeroAndDot(12.50));
        assertEquals("3", AINYTools.subZeroAndDot(3.0));
        assertEquals("2.01", AINYTools.subZeroAndDot1(2.005));
        assertEquals("0", AINYTools.subZeroAndDot1(0.001));
    }

    @Test
    public void dateRangesAndComparisons() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.parse(DateTools.changeWeekFiest()));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(DateTools.chanWeekLast(), day.format(monday.getTime()));
        assertTrue(DateTools.changeWeekFiest().compareTo(DateTools.getNowDate()) <= 0);
        assertTrue(DateTools.chanWeekLast().compareTo(DateTools.getNowDate()) >= 0);

        assertEquals("2024-02-01 00:00:00", DateTools.getMonthStartDate(2024, 2));
        assertEquals("2024-02-29 23:59:59", DateTools.getMonthEndDate(2024, 2));
        assertEquals("2023-02-28 23:59:59", DateTools.getMonthEndDate(2023, 2));

        assertTrue(DateTools.isDateOneBigger("2024-05-02 00:00:01", "2024-05-02 00:00:00"));
        assertFalse(DateTools.isDateOneBigger("2024-05-01", "2024-05-01 08:00:00"));

        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2024, Calendar.MAY, 3, 14, 5, 9);
        assertEquals("2024-05-03 14:05:09", DateTools.getStrTime_ymd_hms(String.valueOf(time.getTimeInMillis())));
        assertEquals("2024-05-03", DateTools.getStrTime_ymd("2024-05-03 14:05:09"));
        assertEquals("", DateTools.getStrTime_ymd(""));
    }

    @Test
    public void namesSortByTheirPinyin() {
        assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
        assertEquals("li4", CharacterParser.getInstance().getSelling("李4"));
    }
}
