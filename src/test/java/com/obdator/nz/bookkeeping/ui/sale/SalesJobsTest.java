package com.obdator.nz.bookkeeping.ui.sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.StockData;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.print.ShadowPrinterSocket;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.home.QueryClientActivity;
import com.obdator.nz.bookkeeping.ui.more.PrintSettingsActivity;
import com.obdator.nz.bookkeeping.ui.more.set.SaleSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales jobs and the printer, print and sale settings, run from their screens. */
@Config(shadows = ShadowPrinterSocket.class)
public class SalesJobsTest extends JobTestBase {

    private String store;
    private MainActivity2 main;

    @Before
    public void shop() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loginAsPaidShop();
        AinyContacts.mBluetoothDevice = null;
        main = open(MainActivity2.class);
        List<Map<String, Object>> stores = ServerStandIn.records("goodStore");
        store = (String) stores.get(stores.size() - 1).get("id");
        goods("敌敌畏", "12", 10);
        goods("尿素", "100", 5);
    }

    private String goods(String name, String price, int stock) {
        String id = ServerStandIn.add("goods", map("goodsName", name, "salePrice", price, "goodType", 0, "code", "69" + name.hashCode()));
        if (stock > 0) {
            ServerStandIn.add("stockMove", map("goodsId", id, "storeId", store, "count", stock));
        }
        return id;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Clicks a view of the screen and answers the screen it starts. */
    private Intent next(Activity from, int id) {
        from.findViewById(id).performClick();
        settle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The goods picker as the sale tab's "add" opens it. */
    private SelectSaleGoodsActivity picker() {
        main.onTabClicked(main.findViewById(R.id.btn_sale));
        settle();
        return open(SelectSaleGoodsActivity.class, next(main, R.id.sale_add_stock));
    }

    private void pick(SelectSaleGoodsActivity picker, int... positions) {
        RecyclerView goods = picker.findViewById(R.id.recyclerView);
        for (int position : positions) {
            goods.findViewHolderForAdapterPosition(position).itemView.performClick();
            settle();
        }
    }

    /** The confirm screen of a new sale of the picked goods (positions may repeat), no customer. */
    private ConfirmSalesOrderActivity confirm(int... positions) {
        SelectSaleGoodsActivity picker = picker();
        pick(picker, positions);
        NewSalesOrderActivity order = open(NewSalesOrderActivity.class, next(picker, R.id.selectallgoods_sure));
        return open(ConfirmSalesOrderActivity.class, next(order, R.id.add_sale_sure));
    }

    private void cashSale(String received, int... positions) {
        ConfirmSalesOrderActivity confirm = confirm(positions);
        ((EditText) confirm.findViewById(R.id.add_sale_net_receipts)).setText(received);
        confirm.findViewById(R.id.add_sale_settlement).performClick();
        settle();
    }

    private static double stock(SelectSaleGoodsActivity picker, int position) {
        return ((StockData) ((BaseQuickAdapter<?, ?>) ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter())
                .getItem(position)).getSaleCount();
    }

    private static ListView rows(Activity screen, int id) {
        return (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    /** Waits out the screens' double-click guard (half a second of the wall clock) before the next click. */
    private static void later() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString();
    }

    @Test
    public void cashSaleOfTwoGoodsIsKeptTakesStockAndPrintsItsTicket() {
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        ConfirmSalesOrderActivity confirm = confirm(0, 0, 1);
        assertEquals("124", ((TextView) confirm.findViewById(R.id.add_sale_totel_price)).getText().toString());
        ((EditText) confirm.findViewById(R.id.add_sale_net_receipts)).setText("124");
        confirm.findViewById(R.id.add_sale_settlement2).performClick();
        settle();

        List<Map<String, Object>> sales = ServerStandIn.records("sale");
        assertEquals(1, sales.size());
        assertTrue(confirm.isFinishing());
        String ticket = ShadowPrinterSocket.printed();
        assertTrue(ticket, ticket.contains("销售清单") && ticket.contains("敌敌畏") && ticket.contains("尿素")
                && ticket.contains("应收：124") && ticket.contains((String) sales.get(0).get("oddNumber")));
        SelectSaleGoodsActivity picker = picker();
        assertEquals(8, stock(picker, 0), 0);
        assertEquals(4, stock(picker, 1), 0);
    }

    @Test
    public void aTicketCutOffByThePrinterIsToldAndTheSaleKept() {
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        ShadowPrinterSocket.connectionDropsAfter(40);
        ConfirmSalesOrderActivity confirm = confirm(0);
        ((EditText) confirm.findViewById(R.id.add_sale_net_receipts)).setText("12");
        confirm.findViewById(R.id.add_sale_settlement2).performClick();
        settle();
        assertEquals(1, ServerStandIn.records("sale").size());
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void memberCustomerPaysEachGoodsItsGroupPrice() {
        // The four price groups as the goods form sends them: an unset one goes without groupMoney.
        String group = "[{\"groupType\":\"0\",\"groupMoney\":\"%s\"},{\"groupType\":\"1\"%s},{\"groupType\":\"2\"},{\"groupType\":\"3\"}]";
        for (String[] g : new String[][] {{"复合肥", "80", ""}, {"种子", "50", ",\"groupMoney\":\"45\""}}) {
            String id = ServerStandIn.add("goods", map("goodsName", g[0], "salePrice", g[1], "goodType", 0, "goodsMoneyGroup", String.format(group, g[1], g[2])));
            ServerStandIn.add("stockMove", map("goodsId", id, "storeId", store, "count", 5));
        }
        SelectSaleGoodsActivity picker = picker();
        pick(picker, 2, 3);
        NewSalesOrderActivity order = open(NewSalesOrderActivity.class, next(picker, R.id.selectallgoods_sure));
        RspClientList.ClientData client = new RspClientList().new ClientData();
        client.setId(ServerStandIn.add("customer", map("customerName", "张三", "customerGroup", 1)));
        client.setCustomerName("张三");
        client.setCustomerGroup(1);
        shadowOf(order).receiveResult(next(order, R.id.add_sale_choose_client), Activity.RESULT_OK, new Intent().putExtra("client", client));
        later();
        // another customer's member card leaves the chosen customer in place
        ServerStandIn.add("customer", map("customerName", "李四", "membershipIdNum", "88886666"));
        shadowOf(order).receiveResult(next(order, R.id.scan_coupon_btn), Activity.RESULT_OK, new Intent().putExtra("codedContent", "88886666"));
        settle();
        assertEquals("张三", text(order, R.id.add_sale_choose_client));
        assertEquals("该客户没有可用的会员卡优惠", dialogText());
        later();
        ConfirmSalesOrderActivity confirm = open(ConfirmSalesOrderActivity.class, next(order, R.id.add_sale_sure));
        assertEquals("125", text(confirm, R.id.add_sale_totel_price));
    }

    @Test
    public void aScannedBarcodeOpensTheSaleOfItsGoods() {
        // one box of 10 bags in stock: the sale counts bags
        String compound = ServerStandIn.add("goods", map("goodsName", "复合肥", "salePrice", "8", "goodType", 0, "code", "6900000000010", "inventoryToSale", "10"));
        ServerStandIn.add("stockMove", map("goodsId", compound, "storeId", store, "count", 1));
        main.findViewById(R.id.sale_btn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.karics.library.android.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6900000000010"));
        settle();
        NewSalesOrderActivity order = open(NewSalesOrderActivity.class, shadowOf(main).getNextStartedActivity());
        ListView lines = rows(order, R.id.add_sale_listview);
        assertEquals(1, lines.getAdapter().getCount());
        StockData line = (StockData) lines.getAdapter().getItem(0);
        assertEquals("复合肥", line.getProductName());
        assertEquals(10, line.getSaleCount(), 0);
    }

    @Test
    public void saleOnCreditNeedsACustomer() {
        ConfirmSalesOrderActivity confirm = confirm(0, 1);
        ((EditText) confirm.findViewById(R.id.add_sale_net_receipts)).setText("100");
        assertEquals("12", ((TextView) confirm.findViewById(R.id.add_sale_arrears)).getText().toString());
        confirm.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        assertEquals("欠款需填写销售去向信息", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.records("sale").isEmpty());
    }

    @Test
    public void onlineCollectionShowsAQrCodeAndStaysUnpaid() {
        ServerStandIn.add("payArea", map("payTypeId", 1, "payName", "微信收款", "isDredge", 1, "defaultPayType", 1));
        ConfirmSalesOrderActivity confirm = confirm(0, 1);
        assertEquals("微信收款", ((TextView) confirm.findViewById(R.id.payment_method)).getText().toString());
        ((EditText) confirm.findViewById(R.id.add_sale_net_receipts)).setText("112");
        confirm.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        SalesCollectionActivity collection = open(SalesCollectionActivity.class, shadowOf(confirm).getNextStartedActivity());
        assertNotNull(((ImageView) collection.findViewById(R.id.sales_collection_qrcode)).getDrawable());
        assertEquals(false, ServerStandIn.records("payOrder").get(0).get("paid"));
        assertTrue(ServerStandIn.records("sale").isEmpty());
    }

    @Test
    public void quickSaleTakesAnAmountNowAndIsCompletedWithGoodsLater() {
        QuickSalesSettlementActivity quick = open(QuickSalesSettlementActivity.class, next(picker(), R.id.quick_settlement));
        quick.findViewById(R.id.add_sale_settlement).performClick();
        assertEquals("请先选择收款方式", dialogText());
        ((RadioButton) quick.findViewById(R.id.pay_type)).setChecked(true);
        later();
        quick.findViewById(R.id.add_sale_settlement).performClick();
        assertEquals("请填写金额", dialogText());
        ((EditText) quick.findViewById(R.id.add_sale_receivable_input)).setText("50");
        later();
        quick.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        assertEquals("50.0", ServerStandIn.records("sale").get(0).get("receivable"));

        SalesRecordsActivity records = open(SalesRecordsActivity.class);
        IncompleteOrderSupplementActivity unfinished = open(IncompleteOrderSupplementActivity.class, next(records, R.id.top_right));
        ListView list = rows(unfinished, R.id.sale_product_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.sale_tv_delete).performClick();
        SalesSupplementActivity2 supplement = open(SalesSupplementActivity2.class, shadowOf(unfinished).getNextStartedActivity());
        Intent pickGoods = next(supplement, R.id.add_sale_stock);
        SelectSaleGoodsActivity picker = open(SelectSaleGoodsActivity.class, pickGoods);
        pick(picker, 0, 1);
        picker.findViewById(R.id.selectallgoods_sure).performClick();
        shadowOf(supplement).receiveResult(pickGoods, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
        supplement.findViewById(R.id.sale_supplement_btn).performClick();
        settle();
        assertEquals("补单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(9, stock(picker(), 0), 0);
    }

    @Test
    public void quickSaleKeepsTheTypedCustomerAndNoBackedOutQrPayment() {
        ServerStandIn.add("payArea", map("payTypeId", 1, "payName", "微信收款", "isDredge", 1, "defaultPayType", 1));
        String customerId = ServerStandIn.add("customer", map("customerName", "张三", "tel", "13811112222"));
        QuickSalesSettlementActivity quick = open(QuickSalesSettlementActivity.class, next(picker(), R.id.quick_settlement));
        type(quick, R.id.add_sale_choose_client, "张三");
        type(quick, R.id.add_sale_receivable_input, "50");
        settle();
        Intent qr = next(quick, R.id.add_sale_settlement);
        assertEquals(SalesCollectionActivity.class.getName(), qr.getComponent().getClassName());
        shadowOf(quick).receiveResult(qr, Activity.RESULT_CANCELED, null);
        ((RadioButton) quick.findViewById(R.id.pay_type)).setChecked(true);
        later();
        quick.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        Map<String, Object> sale = ServerStandIn.records("sale").get(0);
        assertEquals(customerId, sale.get("customerId"));
        assertEquals(null, sale.get("paySaleMId"));
    }

    @Test
    public void quickSaleRefusedOnlineCanBeSettledInCash() {
        ServerStandIn.add("payArea", map("payTypeId", 2, "payName", "支付宝收款", "isDredge", 0, "defaultPayType", 0));
        QuickSalesSettlementActivity quick = open(QuickSalesSettlementActivity.class, next(picker(), R.id.quick_settlement));
        type(quick, R.id.add_sale_receivable_input, "50");
        quick.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        assertEquals("该收款方式未开通", dialogText());
        ((RadioButton) quick.findViewById(R.id.pay_type)).setChecked(true);
        later();
        quick.findViewById(R.id.add_sale_settlement).performClick();
        settle();
        assertEquals(1, ServerStandIn.records("sale").size());
    }

    @Test
    public void salesRecordIsVoidedWithAReasonAndItsStockComesBack() {
        cashSale("124", 0, 0, 1);
        SalesRecordsActivity records = open(SalesRecordsActivity.class);
        ListView list = rows(records, R.id.sale_product_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.sale_tv_delete).performClick();
        View voiding = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_stock_warning_submit);
        voiding.performClick();
        assertEquals("需填写作废理由", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning)).setText("录入错误");
        voiding.performClick();
        settle();
        assertEquals(true, ServerStandIn.records("sale").get(0).get("isDel"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(10, stock(picker(), 0), 0);
    }

    @Test
    public void salesRecordOpensGetsItsCustomerAndIsReprinted() {
        String part = (String) ServerStandIn.records("goods").get(0).get("id");
        ServerStandIn.add("goods", map("goodsName", "敌敌畏套餐", "salePrice", "30", "goodType", 1, "comboGoods", List.of(map("goodId", part, "goodNum", 2))));
        cashSale("172", 0, 1, 2, 2);
        String customerId = ServerStandIn.add("customer", map("customerName", "张三", "tel", "13811112222"));
        SalesRecordsActivity records = open(SalesRecordsActivity.class);
        ListView list = rows(records, R.id.sale_product_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SalesRecordsDetailActivity detail = open(SalesRecordsDetailActivity.class, shadowOf(records).getNextStartedActivity());
        ListView lines = detail.findViewById(R.id.sales_detai_listview);
        assertEquals(3, lines.getAdapter().getCount());
        // the package sold twice shows its price per set
        assertEquals("30元/套", text(lines.getAdapter().getView(2, null, lines).findViewById(R.id.item_sale_product_prices)));
        // a sale without a customer has no prepayment: its reprint still runs to the signature line
        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        detail.findViewById(R.id.sale_detail_printing_tickets).performClick();
        settle();
        assertTrue(ShadowPrinterSocket.printed(), ShadowPrinterSocket.printed().contains("客户签名"));

        RspClientList.ClientData client = new RspClientList().new ClientData();
        client.setId(customerId);
        client.setCustomerName("张三");
        Intent choose = next(detail, R.id.sale_detail_client);
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("client", client));
        detail.findViewById(R.id.sure_edit_customer).performClick();
        settle();
        assertEquals(customerId, ServerStandIn.records("sale").get(0).get("customerId"));

        ShadowPrinterSocket.pair("票据打印机", "00:11:22:33:44:55");
        detail.findViewById(R.id.sale_detail_printing_tickets).performClick();
        settle();
        String ticket = ShadowPrinterSocket.printed();
        assertTrue(ticket, ticket.contains("补打日期") && ticket.contains("张三") && ticket.contains("尿素"));
    }

    @Test
    public void salesDestinationListAddsACustomer() {
        ServerStandIn.add("customer", map("customerName", "李四", "tel", "13822223333"));
        ClientActivity clients = open(ClientActivity.class);
        assertEquals(1, rows(clients, R.id.customer_listview).getAdapter().getCount());
        AddClientActivity add = open(AddClientActivity.class, next(clients, R.id.top_right));
        EditText name = add.findViewById(R.id.add_client_name);
        name.setText("五");
        // a character typed before the name leaves the cursor right after it
        name.setSelection(0);
        name.getText().insert(0, "王");
        assertEquals(1, name.getSelectionStart());
        add.findViewById(R.id.top_right).performClick();
        settle();
        assertEquals("王五", ServerStandIn.records("customer").get(1).get("customerName"));
    }

    @Test
    public void editingACustomerKeepsItsRemarkAndTheListPagesOnFromPageOne() {
        for (int i = 0; i < 45; i++) {
            ServerStandIn.add("customer", map("customerName", "客户" + i, "tel", "1380000" + (1000 + i), "memo", "月结"));
        }
        for (Class<? extends Activity> screen : Arrays.asList(QueryClientActivity.class, ClientActivity.class)) {
            Activity clients = open(screen);
            ListView list = rows(clients, R.id.customer_listview);
            assertEquals(20, list.getAdapter().getCount());
            list.setSelection(19);
            settle();
            assertEquals(40, list.getAdapter().getCount());

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent asked = shadowOf(clients).getNextStartedActivityForResult().intent;
            AddClientActivity edit = open(AddClientActivity.class, asked);
            click(edit.findViewById(R.id.top_right));
            for (Map<String, Object> customer : ServerStandIn.records("customer")) {
                assertEquals("月结", customer.get("memo"));
            }
            // back on the list: page 1 again, and load-more goes on with page 2 (not all 45 at once)
            shadowOf(clients).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            settle();
            list.setSelection(19);
            settle();
            assertEquals(40, list.getAdapter().getCount());
        }
    }

    @Test
    public void saleOnTheOlderFormIsKeptAndTakesStock() {
        // Dead path: the stock picker's goods tab hands the ticked goods to the older sale form (from 2).
        ChooseInventoryCommodityActivity choose = open(ChooseInventoryCommodityActivity.class,
                new Intent(main, ChooseInventoryCommodityActivity.class).putExtra("from", 2));
        ListView goods = rows(choose, R.id.choose_goods_listview);
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        AddSaleActivity form = open(AddSaleActivity.class, next(choose, R.id.choose_goods_sure));
        assertEquals("112", ((TextView) form.findViewById(R.id.add_sale_totel_price)).getText().toString());
        // a lone decimal point typed into 实收 or 抹零 is read as nothing yet
        type(form, R.id.add_sale_net_receipts, ".");
        type(form, R.id.add_sale_preferential_maling, ".");
        assertEquals("112", text(form, R.id.add_sale_net_receipts));
        form.findViewById(R.id.add_sale_settlement).performClick();
        settle();

        assertEquals("添加销售单成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> sales = ServerStandIn.records("sale");
        assertEquals(1, sales.size());
        assertEquals("112", sales.get(0).get("officialReceipts"));
        SelectSaleGoodsActivity picker = picker();
        assertEquals(9, stock(picker, 0), 0);
        assertEquals(4, stock(picker, 1), 0);
    }

    @Test
    public void printerChosenInPrinterSetupIsKept() {
        ShadowPrinterSocket.pair("柜台打印机", "00:11:22:33:44:01", "仓库打印机", "00:11:22:33:44:02");
        main.onTabClicked(main.findViewById(R.id.btn_more));
        settle();
        PrinterSettingActivity setup = open(PrinterSettingActivity.class, next(main, R.id.printset_ll));
        ListView printers = setup.findViewById(R.id.printer_list);
        assertEquals(2, printers.getAdapter().getCount());
        printers.performItemClick(null, 1, 1);
        assertEquals("00:11:22:33:44:02", new MySharePreferences(setup).getBlueDevice());
        assertEquals("00:11:22:33:44:02", AinyContacts.mBluetoothDevice.getAddress());
        assertEquals("当前打印机：仓库打印机 00:11:22:33:44:02", ((TextView) setup.findViewById(R.id.printer_current)).getText().toString());
    }

    @Test
    public void printAndSaleSettingsAreKeptAndZeroStockSaleIsRefused() {
        PrintSettingsActivity print = open(PrintSettingsActivity.class);
        print.findViewById(R.id.two_sheet).performClick();
        MySharePreferences prefs = new MySharePreferences(print);
        assertEquals(2, prefs.getPrint(prefs.getAccountName()));
        // the saved print type is checked again when the screen reopens
        print.findViewById(R.id.print_type2).performClick();
        assertTrue(((RadioButton) open(PrintSettingsActivity.class).findViewById(R.id.print_type2)).isChecked());

        goods("种子", "30", 0);
        SaleSetActivity set = open(SaleSetActivity.class);
        set.findViewById(R.id.sale_zero_stock_no).performClick();
        assertEquals(false, prefs.getIsSaleZeroStock(prefs.getAccountName()));
        SelectSaleGoodsActivity picker = picker();
        pick(picker, 2);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content)).getText().toString()
                .contains("不允许零库存销售"));
        RecyclerView goods = picker.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, goods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.sale_count).getVisibility());
    }
}
