package com.obdator.nz.bookkeeping.ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordavio.rsp.been.RspArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspProducts;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.print.ShadowPrinterSocket;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.ui.arrears.ArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.obdator.nz.bookkeeping.ui.arrears.RepaymentActivity;
import com.obdator.nz.bookkeeping.ui.customer.AddDealerActivity;
import com.obdator.nz.bookkeeping.ui.customer.ChooseAreaActivity;
import com.obdator.nz.bookkeeping.ui.customer.VipRechargeActivity;
import com.obdator.nz.bookkeeping.ui.exchange.AddExchangeActivity;
import com.obdator.nz.bookkeeping.ui.exchange.IntegralMallActivity;
import com.obdator.nz.bookkeeping.ui.exchange.IntegralRuleActivity;
import com.obdator.nz.bookkeeping.ui.inventory.AddInventoryActivity;
import com.obdator.nz.bookkeeping.ui.inventory.InventoryListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import standin.Json;
import standin.ServerStandIn;

/** Customers, dealers, arrears, the points mall and stock-taking, run from the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CustomersJobsTest extends JobTestBase {

    private Object busId;

    @Before
    public void login() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        busId = accounts.get(accounts.size() - 1).get("busId");
    }

    private String customer(String name, String tel) {
        return ServerStandIn.call("add", "customer",
                "{\"customerName\":\"" + name + "\",\"tel\":\"" + tel + "\",\"busId\":\"" + busId + "\"}");
    }

    /** A sale as the sale screens send it: goods lines, preferential and what was received. */
    private void sale(String customerId, String odd, double price, int count, double preferential, double received) {
        ServerStandIn.call("add", "sale", "{\"customerId\":\"" + customerId + "\",\"oddNumber\":\"" + odd
                + "\",\"productData\":\"[{\\\"salePrice\\\":" + price + ",\\\"saleCount\\\":" + count + "}]\""
                + ",\"preferential\":\"" + preferential + "\",\"officialReceipts\":\"" + received
                + "\",\"busId\":\"" + busId + "\"}");
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    private static View row(Activity screen, int id, int position) {
        ListView list = list(screen, id);
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap as a user makes it (the screens drop a second tap within half a second of wall clock). */
    private void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    @Test
    public void stoppedCustomersLeaveTheListAndComeBack() {
        customer("张三", "13800000001");
        customer("李四", "13800000002");
        CustomerActivity customers = open(CustomerActivity.class);
        assertEquals("共有2个客户", text(customers, R.id.customer_size));

        row(customers, R.id.customer_listview, 0).findViewById(R.id.customer_management_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
        settle();
        assertEquals("共有1个客户", text(customers, R.id.customer_size));

        click((View) customers.findViewById(R.id.top_save).getParent()); // a tap on the header's 停用客户列表
        Intent stoppedList = shadowOf(customers).getNextStartedActivity();
        assertEquals(DeactivateCustomerActivity.class.getName(), stoppedList.getComponent().getClassName());
        DeactivateCustomerActivity stopped = open(DeactivateCustomerActivity.class, stoppedList);
        assertEquals(1, list(stopped, R.id.customer_listview).getAdapter().getCount());
        row(stopped, R.id.customer_listview, 0).findViewById(R.id.customer_management_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
        settle();
        assertEquals(0, list(stopped, R.id.customer_listview).getAdapter().getCount());
        assertEquals("客户已启用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdCardAddsItsCustomerOnce() {
        CustomerActivity customers = open(CustomerActivity.class);
        click(customers, R.id.add_idcard_customer_btn);
        Intent scan = shadowOf(customers).getNextStartedActivity();

        IdScanActivity reader = open(IdScanActivity.class, scan);
        click(reader, R.id.id_card_sure);
        assertEquals("请读取身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) reader.findViewById(R.id.id_card_name)).setText("王五");
        ((EditText) reader.findViewById(R.id.id_card_number)).setText("130102199001011234");
        click(reader, R.id.id_card_sure);
        Intent card = shadowOf(reader).getResultIntent();

        shadowOf(customers).receiveResult(scan, Activity.RESULT_OK, card);
        settle();
        shadowOf(customers).receiveResult(scan, Activity.RESULT_OK, card);
        settle();
        assertEquals("共有1个客户", text(customers, R.id.customer_size));
        assertEquals("王五", ServerStandIn.records("customer").get(0).get("customerName"));
    }

    @Test
    public void addingACustomerNeedsANameAndAValidCard() {
        AddCustomerActivity add = open(AddCustomerActivity.class, new Intent().putExtra("from", 1));
        click(add, R.id.add_customer_save);
        assertEquals("客户姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.add_customer_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.add_customer_phone)).setText("13800000006");
        ((EditText) add.findViewById(R.id.add_customer_id_card)).setText("123123121");
        click(add, R.id.add_customer_save);
        assertEquals("会员卡号不符合规范", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.add_customer_id_card)).setText("123123120");
        ((RadioButton) add.findViewById(R.id.add_customer_type1)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.add_customer_type3)).setChecked(true);
        click(add, R.id.add_customer_save);
        settle();
        assertTrue(add.isFinishing());
        Map<String, Object> kept = ServerStandIn.records("customer").get(0);
        assertEquals("赵六", kept.get("customerName"));
        assertEquals("2", kept.get("customerGroup"));
    }

    @Test
    public void choosingACustomerHandsItBack() {
        customer("张三", "13800000001");
        String second = customer("李四", "13800000002");
        ChooseCustomerActivity2 choose = open(ChooseCustomerActivity2.class);
        assertEquals(View.GONE, choose.findViewById(R.id.add_idcard_customer_btn).getVisibility());
        click((View) choose.findViewById(R.id.top_save).getParent()); // a tap on the header's 身份证扫描添加
        assertEquals(IDCardActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        ListView rows = list(choose, R.id.customer_listview);
        rows.performItemClick(null, 0, 0);
        RspClientList.ClientData picked = (RspClientList.ClientData) shadowOf(choose).getResultIntent()
                .getSerializableExtra("client");
        assertEquals(second, picked.getId());
        assertEquals("13800000002", picked.getPhone());
    }

    @Test
    public void topUpsAndSalesMakeThePrepaidBalance() {
        String id = customer("张三", "13800000001");
        ServerStandIn.call("add", "sale", "{\"customerId\":\"" + id + "\",\"receivable\":\"30\",\"officialReceipts\":\"30\","
                + "\"prestoreMoney\":\"30\",\"busId\":\"" + busId + "\"}");
        VipRechargeActivity recharge = open(VipRechargeActivity.class, new Intent().putExtra("customerId", id)
                .putExtra("name", "张三").putExtra("prePayment", "0"));
        click(recharge, R.id.vip_recharge_bt_recharge);
        assertEquals("请填写大于0的金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.vip_recharge_number)).setText("100");
        click(recharge, R.id.vip_recharge_bt_recharge);
        settle();
        assertEquals("100", text(recharge, R.id.vip_recharge_cardnumber));
        assertEquals(2, list(recharge, R.id.vip_recharge_listview).getAdapter().getCount());

        AddCustomerActivity detail = open(AddCustomerActivity.class, new Intent().putExtra("from", 2)
                .putExtra("clientData", customerRow(id)));
        assertEquals("70.0", text(detail, R.id.add_customer_pre_deposit));
    }

    @Test
    @Config(shadows = ShadowPrinterSocket.class)
    public void aTopUpKeepsThePrinterChosenInPrinterSetup() {
        String id = customer("张三", "13800000001");
        ShadowPrinterSocket.pair("柜台打印机", "00:11:22:33:44:01", "仓库打印机", "00:11:22:33:44:02");
        ListView printers = open(PrinterSettingActivity.class).findViewById(R.id.printer_list);
        printers.performItemClick(null, 1, 1);
        VipRechargeActivity recharge = open(VipRechargeActivity.class, new Intent().putExtra("customerId", id)
                .putExtra("name", "张三").putExtra("prePayment", "0"));
        ((EditText) recharge.findViewById(R.id.vip_recharge_number)).setText("100");
        click(recharge, R.id.vip_recharge_bt_recharge);
        settle();
        assertEquals("00:11:22:33:44:02", AinyContacts.mBluetoothDevice.getAddress());
    }

    @Test
    public void aFilterTappedAfterTheFirstPageFailedShowsTheFilteredRecharges() throws Exception {
        String id = customer("张三", "13800000001");
        ServerStandIn.add("prePayment", Json.map("customerId", id, "amount", 100, "busId", busId));
        ServerStandIn.call("add", "sale", "{\"customerId\":\"" + id + "\",\"receivable\":\"30\",\"officialReceipts\":\"30\","
                + "\"prestoreMoney\":\"30\",\"busId\":\"" + busId + "\"}");
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        String tunnel = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(closed)); // the first page fails
        VipRechargeActivity recharge = open(VipRechargeActivity.class, new Intent().putExtra("customerId", id)
                .putExtra("name", "张三").putExtra("prePayment", "70"));
        System.setProperty("https.proxyPort", tunnel);
        click(recharge, R.id.add_customer_in);
        assertEquals(1, list(recharge, R.id.vip_recharge_listview).getAdapter().getCount());
    }

    private RspClientList.ClientData customerRow(String id) {
        ChooseCustomerActivity2 choose = open(ChooseCustomerActivity2.class);
        ListView rows = list(choose, R.id.customer_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            RspClientList.ClientData row = (RspClientList.ClientData) rows.getAdapter().getItem(i);
            if (row.getId().equals(id)) {
                return row;
            }
        }
        throw new AssertionError("no customer " + id);
    }

    @Test
    public void repaymentsPayTheOldestSalesFirst() {
        String id = customer("张三", "13800000001");
        customer("李四", "13800000002");
        sale(id, "XS001", 10, 5, 2, 8);
        sale(id, "XS002", 100, 1, 0, 30);
        ArrearsInquiriesActivity arrears = open(ArrearsInquiriesActivity.class);
        assertEquals("110", text(arrears, R.id.total_arrears));
        assertEquals(1, list(arrears, R.id.arrears_listview).getAdapter().getCount());

        // The customer is taken on the repayment screen's own picker; none taken, a submit asks for one.
        CostManagementActivity repay = open(CostManagementActivity.class);
        EditText money = repay.findViewById(R.id.repayment_price);
        money.setText("50");
        click(repay, R.id.submit_repayment);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        click(repay, R.id.cost_screen_choose_costomer);
        Intent choose = shadowOf(repay).getNextStartedActivityForResult().intent;
        shadowOf(repay).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("client", customerRow(id)));
        settle();
        assertEquals("张三", text(repay, R.id.repayment_client_name));
        assertEquals(2, list(repay, R.id.cost_management_listview).getAdapter().getCount());
        money.setText("200");
        click(repay, R.id.submit_repayment);
        assertEquals("还款金额不能大于总欠款额", ShadowToast.getTextOfLatestToast());
        money.setText("50");
        ((CheckBox) repay.findViewById(R.id.is_deduction)).setChecked(true);
        click(repay, R.id.submit_repayment);
        assertEquals("还款金额不能大于剩余预存款金额", ShadowToast.getTextOfLatestToast());
        ((CheckBox) repay.findViewById(R.id.is_deduction)).setChecked(false);
        click(repay, R.id.submit_repayment);
        settle();
        assertEquals("60.0", text(repay, R.id.repayment_client_arrears));
        assertEquals(1, list(repay, R.id.cost_management_listview).getAdapter().getCount());
        View left = row(repay, R.id.cost_management_listview, 0);
        assertEquals("XS002", ((TextView) left.findViewById(R.id.cost_management_list_item_sale_code)).getText().toString());
        assertEquals("10", ((TextView) left.findViewById(R.id.cost_management_list_repay)).getText().toString());

        arrears = open(ArrearsInquiriesActivity.class);
        assertEquals("60", text(arrears, R.id.total_arrears));
    }

    @Test
    public void aVoidedRepaymentNeedsAReasonAndOwesAgain() {
        String id = customer("张三", "13800000001");
        sale(id, "XS001", 100, 1, 0, 30);
        RspArrearsResult.ArrearsQueryData owing = (RspArrearsResult.ArrearsQueryData)
                list(open(ArrearsInquiriesActivity.class), R.id.arrears_listview).getAdapter().getItem(0);
        CostManagementActivity repay = open(CostManagementActivity.class, new Intent().putExtra("clientData", owing));
        ((EditText) repay.findViewById(R.id.repayment_price)).setText("50");
        click(repay, R.id.submit_repayment);

        RepaymentActivity history = open(RepaymentActivity.class, new Intent().putExtra("customerId", id));
        assertEquals("20.0", text(history, R.id.repayment_total_arrears));
        View paid = row(history, R.id.repayment_listview, 0);
        assertEquals("50.0", ((TextView) paid.findViewById(R.id.repayment_total_price)).getText().toString());
        paid.findViewById(R.id.repayment_operation).performClick();
        Dialog voiding = ShadowDialog.getLatestDialog();
        voiding.findViewById(R.id.dialog_stock_warning_submit).performClick();
        assertEquals("需填写作废理由", ShadowToast.getTextOfLatestToast());
        ((RadioButton) voiding.findViewById(R.id.del_reson2)).setChecked(true);
        voiding.findViewById(R.id.dialog_stock_warning_submit).performClick();
        settle();
        assertEquals("70.0", text(history, R.id.repayment_total_arrears));
        assertEquals("0.0", text(history, R.id.repayment_total_amount));
        assertEquals("重复录入", ServerStandIn.records("repayment").get(0).get("obsoleteReason"));
    }

    @Test
    public void aDealerIsSavedWithTheChosenArea() {
        ServerStandIn.add("area", Json.map("name", "长安镇", "parentId", "130102"));
        String town = ServerStandIn.add("area", Json.map("name", "建国镇", "parentId", "110101"));
        AddDealerActivity add = open(AddDealerActivity.class);
        click(add, R.id.add_dealer_region);
        Intent pick = shadowOf(add).getNextStartedActivity();
        ChooseAreaActivity area = open(ChooseAreaActivity.class, pick);
        click(area, R.id.choose_town);
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        click(area, R.id.choose_region);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        click(area, R.id.choose_town);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        click(area, R.id.choose_area_sure_btn);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());

        ((EditText) add.findViewById(R.id.add_dealer_name)).setText("农丰经销部");
        ((EditText) add.findViewById(R.id.add_dealer_phone)).setText("13800000009");
        ((EditText) add.findViewById(R.id.add_dealer_address)).setText("建国路1号");
        click(add, R.id.add_dealer_save);
        assertTrue(add.isFinishing());
        Map<String, Object> kept = ServerStandIn.records("customer").get(0);
        assertEquals(town, kept.get("areaId"));
        assertEquals("2", String.valueOf(kept.get("type")));
    }

    @Test
    public void aDealersTermsAreSavedAndItsAreaKeptOnUpdate() {
        String town = ServerStandIn.add("area", Json.map("name", "建国镇", "parentId", "110101"));
        String id = ServerStandIn.add("customer", Json.map("customerName", "农丰经销部", "tel", "13800000009",
                "address", "建国路1号", "areaId", town, "type", 2, "busId", busId));
        RspClientList.ClientData row = new RspClientList().new ClientData();
        row.setId(id);
        AddDealerActivity edit = open(AddDealerActivity.class, new Intent().putExtra("from", 2).putExtra("clientData", row));
        type(edit, R.id.add_dealer_discount, "5");
        type(edit, R.id.add_dealer_credit, "1000");
        type(edit, R.id.add_dealer_account_period, "30");
        type(edit, R.id.account_period_start_time, "2026-12-01 00:00:00");
        click(edit, R.id.add_dealer_save);
        assertTrue(edit.isFinishing());
        Map<String, Object> kept = ServerStandIn.records("customer").get(0);
        assertEquals(town, kept.get("areaId"));
        assertEquals("5", String.valueOf(kept.get("preferentialQuota")));
        assertEquals("1000", String.valueOf(kept.get("amountCredit")));
        assertEquals("30", String.valueOf(kept.get("accountPeriod")));
        assertEquals("2026-12-01 00:00:00", String.valueOf(kept.get("cusCreateDate")));
    }

    @Test
    public void thePointsMallLeadsToAnExchangeAndItsRules() {
        IntegralMallActivity mall = open(IntegralMallActivity.class);
        click(mall, R.id.top_right);
        Intent exchange = shadowOf(mall).getNextStartedActivity();
        assertEquals(AddExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        AddExchangeActivity add = open(AddExchangeActivity.class, exchange);
        click(add, R.id.add_exchange_integral_rule);
        Intent rules = shadowOf(add).getNextStartedActivity();
        assertEquals(IntegralRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("积分规则", text(open(IntegralRuleActivity.class, rules), R.id.top_title));
    }

    @Test
    public void thePointsMallListsWhatItsRequestAnswersPageByPage() {
        String id = customer("张三", "13800000001");
        for (int i = 0; i < 21; i++) {
            sale(id, "XS" + i, 10, 1, 0, 0);
        }
        IntegralMallActivity mall = open(IntegralMallActivity.class);
        ((zrc.widget.ZrcListView) mall.findViewById(R.id.integral_mall_listview)).refresh(); // a pull on the list
        settle();
        ListView rows = list(mall, R.id.integral_mall_listview);
        assertEquals(20, rows.getAdapter().getCount());
        rows.setSelection(19);
        settle();
        assertEquals(21, rows.getAdapter().getCount());
    }

    @Test
    public void aScannedCodeAddsItsProductToTheStockTaking() {
        ServerStandIn.add("product", Json.map("productName", "尿素", "productCode", "6901234567890"));
        InventoryListActivity stock = open(InventoryListActivity.class);
        click(stock, R.id.top_right);
        AddInventoryActivity add = open(AddInventoryActivity.class, shadowOf(stock).getNextStartedActivity());
        click(add, R.id.add_inventory_scan_code);
        Intent scan = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567890"));
        settle();
        ListView rows = add.findViewById(R.id.add_inventory_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("尿素", ((RspProducts.ProductData) rows.getAdapter().getItem(0)).getProductName());
    }
}
