package com.obdator.nz.bookkeeping.ui.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordavio.rsp.been.WarehousesData;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.AddSaleReturnActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.ReturnChooseSalesRecordsActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnDetailActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsActivity2;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsRecordActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.AddStockReturnActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.ReturnChooseStockRecordsActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnDetailActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsActivity2;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsRecordActivity;
import com.obdator.nz.bookkeeping.ui.sale.SalesRecordsDetailActivity2;
import com.obdator.nz.bookkeeping.ui.storage.StockRecordsDetailActivity2;
import com.veldedor.request.ex.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/**
 * Returns, run from the screens as a user would: a customer bought 3 草甘膦 at 30 and 2
 * 尿素 at 50 (190) and paid 100, so owes 90; the shop bought 10 草甘膦 and 5 尿素 from 丰收农资.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsJobsTest extends JobTestBase {

    private String busId;
    private String store;

    @Before
    public void shop() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        busId = String.valueOf(accounts.get(accounts.size() - 1).get("busId"));
        for (Map<String, Object> s : ServerStandIn.records("goodStore")) {
            if (busId.equals(String.valueOf(s.get("busId")))) {
                store = String.valueOf(s.get("id"));
            }
        }
        // What MainActivity2 loads at start: the shop's warehouses, the default one first.
        WarehousesData warehouse = new WarehousesData();
        warehouse.setId(store);
        warehouse.setGoodStoreName("默认仓库");
        AinyContacts.warehousesDataList = new ArrayList<>(Collections.singletonList(warehouse));
        String glyphosate = add("goods", "goodsName", "草甘膦", "packSpec", "200ml", "enterprise", "绿丰化工", "code", "6901", "goodCategory", "01");
        String urea = add("goods", "goodsName", "尿素", "packSpec", "50kg", "enterprise", "金土肥业", "code", "6902", "goodCategory", "04");
        String supplier = add("supply", "companyName", "丰收农资", "contact", "李四", "tel", "13800000009", "isDisable", "0");
        String customer = add("customer", "customerName", "张三", "tel", "13800000001");
        post("purchase/add", "supplierId", supplier, "purchaseDate", "2024-05-01", "payable", "400", "payableactually", "400",
                "productData", "[{\"productId\":\"" + glyphosate + "\",\"purchaseCount\":10,\"purchasePrice\":20},"
                        + "{\"productId\":\"" + urea + "\",\"purchaseCount\":5,\"purchasePrice\":40}]",
                "storeJson", "[{\"goodsId\":\"" + glyphosate + "\",\"purCount\":10,\"purPrice\":20,\"storeId\":\"" + store + "\"},"
                        + "{\"goodsId\":\"" + urea + "\",\"purCount\":5,\"purPrice\":40,\"storeId\":\"" + store + "\"}]");
        post("sale/add", "customerId", customer, "saleDate", "2024-05-02 10:00:00", "officialReceipts", "100", "cashMoney", "100",
                "prestoreMoney", "0", "preferential", "0", "paymentType", "1", "isIntegral", "0", "isDelivery", "0",
                "productData", "[{\"inventoryId\":\"" + glyphosate + "\",\"saleCount\":3,\"salePrice\":30,\"isSaleUnit\":0},"
                        + "{\"inventoryId\":\"" + urea + "\",\"saleCount\":2,\"salePrice\":50,\"isSaleUnit\":0}]",
                "storeJson", "[{\"goodsId\":\"" + glyphosate + "\",\"inventoryId\":\"" + glyphosate + "\",\"saleCount\":3,\"salePrice\":30,"
                        + "\"isSaleUnit\":0,\"isCombo\":0,\"storeId\":\"" + store + "\"},{\"goodsId\":\"" + urea + "\",\"inventoryId\":\""
                        + urea + "\",\"saleCount\":2,\"salePrice\":50,\"isSaleUnit\":0,\"isCombo\":0,\"storeId\":\"" + store + "\"}]");
    }

    // ---- return goods from a customer ----

    @Test
    public void aCustomerReturnOffsetsItsArrearsAndGoesBackIntoStock() {
        SaleReturnsActivity2 cart = customerCart();
        count(cart, 0, "2");
        linkOrder(cart, 0);
        count(cart, 1, "1");
        linkOrder(cart, 1);
        assertEquals("￥110", text(cart, R.id.sale_returns_cart_totalprice));
        click(cart, R.id.sale_returns_cart_returnsbtn);
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content);
        assertTrue(question.getText().toString().contains("张三"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
        settle();

        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cart.isFinishing());
        // 110 returned against arrears of 90: the arrears are paid off, 20 is refunded; the customer list it began from shows it.
        shadowOf(goods).receiveResult(cart.getIntent(), shadowOf(cart).getResultCode(), null);
        shadowOf(start).receiveResult(goods.getIntent(), shadowOf(goods).getResultCode(), null);
        settle();
        assertEquals("欠款：￥0", text(row(start, R.id.client_retruns_listview, 0).findViewById(R.id.customer_returns_item_arrears)));
        assertEquals(90.0, ((Number) ServerStandIn.records("saleReturn").get(0).get("customerRepaymentMoney")).doubleValue(), 0.001);
        // 10 bought, 3 sold, 2 back: the supplier screen shows 9 in the warehouse.
        assertEquals("9", supplierGoodsRow(0).split(" ")[0]);
    }

    @Test
    public void aRefundLeavesTheArrearsAsTheyWere() {
        SaleReturnsActivity2 cart = customerCart();
        count(cart, 0, "1");
        linkOrder(cart, 0);
        count(cart, 1, "1");
        linkOrder(cart, 1);
        click(cart, R.id.sale_returns_cart_returnsbtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancle).performClick();
        settle();

        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("欠款：￥90", customerArrearsShown());
    }

    @Test
    public void aReturnNeedsACountAndItsSaleAndNoMoreThanWasSold() {
        SaleReturnsActivity2 cart = customerCart();
        click(cart, R.id.sale_returns_cart_returnsbtn);
        assertEquals("草甘膦退货数量不能为空", ShadowToast.getTextOfLatestToast());

        count(cart, 0, "4");
        count(cart, 1, "1");
        click(cart, R.id.sale_returns_cart_returnsbtn);
        assertEquals("请先选择商品退货的销售单！", ShadowToast.getTextOfLatestToast());

        linkOrder(cart, 0);
        linkOrder(cart, 1);
        click(cart, R.id.sale_returns_cart_returnsbtn);
        assertEquals("商品退货数量不能大于关联销售单总数量！", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.records("saleReturn").isEmpty());
    }

    // ---- customer returns list and detail ----

    @Test
    public void aCustomerReturnIsListedAndOpensWithItsSale() {
        SaleReturnsActivity2 cart = customerCart();
        count(cart, 0, "2");
        linkOrder(cart, 0);
        count(cart, 1, "1");
        linkOrder(cart, 1);
        click(cart, R.id.sale_returns_cart_returnsbtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancle).performClick();
        settle();

        SaleReturnsRecordActivity records = open(SaleReturnsRecordActivity.class);
        assertEquals("共1条数据", text(records, R.id.sales_returns_size));
        View row = row(records, R.id.sales_return_listview, 0);
        assertEquals("张三", ((TextView) row.findViewById(R.id.return_to)).getText().toString());
        SaleReturnDetailActivity detail = open(SaleReturnDetailActivity.class, clickRow(records, R.id.sales_return_listview, 0));
        assertEquals("110", text(detail, R.id.total_price_return_info_s));
        ListView lines = detail.findViewById(R.id.return_detail_sale_listview);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("草甘膦", ((TextView) line.findViewById(R.id.item_return_product_name_info_s)).getText().toString());
        assertEquals("退至库存", ((TextView) line.findViewById(R.id.item_sale_return_type_info_s)).getText().toString());
        ((ViewGroup) line.findViewById(R.id.laybel_layout)).getChildAt(0).performClick();

        SalesRecordsDetailActivity2 sale = open(SalesRecordsDetailActivity2.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("张三", text(sale, R.id.sale_detail_client));
        assertEquals("190", text(sale, R.id.sale_detail_receivable));
    }

    // ---- return goods to a supplier ----

    @Test
    public void aSupplierReturnLeavesTheWarehouse() {
        StockReturnsActivity2 cart = supplierCart();
        count(cart, 0, "4");
        linkPurchase(cart, 0);
        assertEquals("￥80", text(cart, R.id.sale_returns_cart_totalprice));
        click(cart, R.id.sale_returns_cart_returnsbtn);
        settle();

        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cart.isFinishing());
        // The "正在提交，请稍后..." dialog that the submit opened is closed by the reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 10 bought, 3 sold, 4 sent back.
        assertEquals("3", supplierGoodsRow(0).split(" ")[0]);
    }

    @Test
    public void aSupplierReturnCannotExceedWhatIsInStock() {
        StockReturnsActivity2 cart = supplierCart();
        click(cart, R.id.sale_returns_cart_returnsbtn);
        assertEquals("草甘膦退货数量不能为空", ShadowToast.getTextOfLatestToast());

        count(cart, 0, "8");
        linkPurchase(cart, 0);
        click(cart, R.id.sale_returns_cart_returnsbtn);
        assertEquals("商品退货数量不能大于关联进货单总数量！", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.records("stockReturn").isEmpty());

        click(cart, R.id.sale_returns_clear_list);
        assertEquals("￥0", text(cart, R.id.sale_returns_cart_totalprice));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.sale_returns_shop_cart_empty).getVisibility());
    }

    @Test
    public void theSupplierReturnScreenListsTheSupplierAndOpensItsGoods() {
        AddSupplierReturnsActivity start = open(AddSupplierReturnsActivity.class);
        assertEquals(1, list(start, R.id.supplier_retruns_listview).getAdapter().getCount());
        StockReturnsActivity goods = open(StockReturnsActivity.class, clickRow(start, R.id.supplier_retruns_listview, 0));
        assertEquals("丰收农资", text(goods, R.id.sale_returns_client_name));
        assertEquals(2, list(goods, R.id.sale_returns_goods_listview).getAdapter().getCount());
    }

    // ---- supplier returns list and detail ----

    @Test
    public void aSupplierReturnIsListedAndOpensWithItsPurchase() {
        StockReturnsActivity2 cart = supplierCart();
        count(cart, 0, "4");
        linkPurchase(cart, 0);
        click(cart, R.id.sale_returns_cart_returnsbtn);
        settle();

        StockReturnsRecordActivity records = open(StockReturnsRecordActivity.class);
        assertEquals("共1条数据", text(records, R.id.sales_returns_size));
        StockReturnDetailActivity detail = open(StockReturnDetailActivity.class, clickRow(records, R.id.sales_return_listview, 0));
        assertEquals("丰收农资", text(detail, R.id.return_detail_client_info_s));
        assertEquals("80", text(detail, R.id.total_price_return_info_s));
        ListView lines = detail.findViewById(R.id.return_detail_sale_listview);
        View line = lines.getAdapter().getView(0, null, lines);
        ((ViewGroup) line.findViewById(R.id.laybel_layout)).getChildAt(0).performClick();

        StockRecordsDetailActivity2 purchase = open(StockRecordsDetailActivity2.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("丰收农资", text(purchase, R.id.stock_detail_supplier));
        assertEquals(2, ((ListView) purchase.findViewById(R.id.stock_detail_listview)).getAdapter().getCount());
    }

    // ---- the earlier return screens (orphan) ----

    @Test
    public void aReturnOnTheEarlierScreenIsRefundedAndGoesBackIntoStock() {
        // Nothing hosts the earlier sales list now: it is hosted bare, and its row opens the sale to return from.
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddReturnSaleFragment()).commitNow();
        settle();
        AddReturnSaleDetail sale = open(AddReturnSaleDetail.class, clickRow(host, R.id.sale_product_listview_return_s, 0));
        assertEquals("90", text(sale, R.id.sale_detail_arrears));
        ListView lines = sale.findViewById(R.id.sales_detai_listview);
        View line = lines.getAdapter().getView(0, null, lines);
        ((RadioButton) line.findViewById(R.id.rbback)).setChecked(true);
        ((EditText) line.findViewById(R.id.tv_num_return_s)).setText("2");
        click(sale, R.id.btn_sale_return);
        settle();

        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sale.isFinishing());
        assertEquals(60.0, ((Number) ServerStandIn.records("saleReturn").get(0).get("returnGoodsPrice")).doubleValue(), 0.001);
        // A refund: the arrears stay; 10 bought, 3 sold, 2 back.
        assertEquals("欠款：￥90", customerArrearsShown());
        assertEquals("9", supplierGoodsRow(0).split(" ")[0]);
    }

    @Test
    public void theEarlierStockReturnKeepsNoCountAboveTheStockAfterMinus() {
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddReturnInventFragment()).commitNow();
        settle();
        View line = row(host, R.id.add_return_invent_listview, 0);
        // 草甘膦: 10 bought, 3 sold, so 7 in stock; 20 typed, then one tap on minus leaves 19.
        ((EditText) line.findViewById(R.id.tv_num_return_i)).setText("20");
        line.findViewById(R.id.tv_reduce_return_i).performClick();

        assertEquals("退货数量不能大于库存数!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", text(host, R.id.total_count_return_return_i));
    }

    // ---- the flows ----

    private AddSaleReturnActivity start;
    private SaleReturnsActivity goods;

    /** Home → 销售退货 → the customer → both goods → the return cart (start and goods hold the screens before it). */
    private SaleReturnsActivity2 customerCart() {
        start = open(AddSaleReturnActivity.class);
        goods = open(SaleReturnsActivity.class, clickRow(start, R.id.client_retruns_listview, 0));
        clickRow(goods, R.id.sale_returns_goods_listview, 0);
        clickRow(goods, R.id.sale_returns_goods_listview, 1);
        click(goods, R.id.sale_returns_goods_sure);
        return open(SaleReturnsActivity2.class, shadowOf(goods).getNextStartedActivityForResult().intent);
    }

    /** Home → 库存退货 → the supplier → 草甘膦 → the return cart. */
    private StockReturnsActivity2 supplierCart() {
        StockReturnsActivity goods = supplierGoods();
        clickRow(goods, R.id.sale_returns_goods_listview, 0);
        click(goods, R.id.sale_returns_goods_sure);
        return open(StockReturnsActivity2.class, shadowOf(goods).getNextStartedActivityForResult().intent);
    }

    private StockReturnsActivity supplierGoods() {
        AddStockReturnActivity start = open(AddStockReturnActivity.class);
        return open(StockReturnsActivity.class, clickRow(start, R.id.supplier_retruns_listview, 0));
    }

    /** What the supplier return screen shows as left in the warehouse for a goods row. */
    private String supplierGoodsRow(int position) {
        View row = row(supplierGoods(), R.id.sale_returns_goods_listview, position);
        return ((TextView) row.findViewById(R.id.item_sale_returns_good_count)).getText().toString().trim();
    }

    private String customerArrearsShown() {
        View row = row(open(AddSaleReturnActivity.class), R.id.client_retruns_listview, 0);
        return ((TextView) row.findViewById(R.id.customer_returns_item_arrears)).getText().toString();
    }

    /** Types the count into a cart line. */
    private static void count(Activity cart, int position, String count) {
        ((EditText) cartLine(cart, position).findViewById(R.id.returns_select_tv_num)).setText(count);
    }

    /** Links a cart line to the sale it came from, ticked in the sales picker. */
    private void linkOrder(Activity cart, int position) {
        cartLine(cart, position).findViewById(R.id.choose_order).performClick();
        Intent asked = shadowOf(cart).getNextStartedActivityForResult().intent;
        ReturnChooseSalesRecordsActivity picker = open(ReturnChooseSalesRecordsActivity.class, asked);
        row(picker, R.id.sale_product_listview, 0).findViewById(R.id.is_delete).performClick();
        click(picker, R.id.stock_record_choose);
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Links a cart line to the purchase it came from, ticked in the purchases picker. */
    private void linkPurchase(Activity cart, int position) {
        cartLine(cart, position).findViewById(R.id.choose_order).performClick();
        Intent asked = shadowOf(cart).getNextStartedActivityForResult().intent;
        ReturnChooseStockRecordsActivity picker = open(ReturnChooseStockRecordsActivity.class, asked);
        row(picker, R.id.stock_record_listview, 0).findViewById(R.id.is_delete).performClick();
        click(picker, R.id.stock_record_choose);
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static View cartLine(Activity cart, int position) {
        ListView lines = cart.findViewById(R.id.sale_returns_select_listview);
        shadowOf(Looper.getMainLooper()).idle();
        View line = lines.getChildAt(position);
        return line != null ? line : lines.getAdapter().getView(position, null, lines);
    }

    // ---- the screens ----

    private static ListView list(Activity screen, int id) {
        return (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    private static View row(Activity screen, int id, int position) {
        ListView list = list(screen, id);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of a list; returns the screen it opened, if any. */
    private static Intent clickRow(Activity screen, int id, int position) {
        ListView list = list(screen, id);
        list.performItemClick(row(screen, id, position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A tap a second after the last one (the screens drop a second tap within half a second), with
     * the screen on top of its task, as DlgFactory asks before it shows a dialog.
     */
    private static void click(Activity screen, int id) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        screen.findViewById(id).performClick();
    }

    // ---- what the shop had before ----

    private String add(String resource, String... keyValues) {
        StringBuilder json = new StringBuilder("{\"busId\":\"" + busId + "\"");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(",\"").append(keyValues[i]).append("\":\"").append(keyValues[i + 1]).append("\"");
        }
        return ServerStandIn.call("add", resource, json.append("}").toString());
    }

    /** Sends what the purchase and sale screens send, as the logged-in shop. */
    private void post(String path, String... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putParams(keyValues[i], keyValues[i + 1]);
        }
        UserInfo user = new MySharePreferences(RuntimeEnvironment.getApplication()).getAccountInfo();
        final String[] answer = {null};
        new RequestWrap().requst(this, "http://api.example/any/rest/" + path, RequestWrap.RQPOST, params,
                user.getUserName() + ":" + user.getPassword(), new OnRequestResult() {
                    @Override
                    public void onRequestSuccess(String reqUrl, String rspResult) {
                        answer[0] = rspResult;
                    }

                    @Override
                    public void onRequestFailed(int errorType, String errorInfo) {
                        answer[0] = errorInfo;
                    }
                });
        settle();
        assertNotNull(path, answer[0]);
        assertTrue(answer[0], answer[0].contains("2000"));
    }
}
