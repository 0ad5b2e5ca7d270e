package com.obdator.nz.bookkeeping.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.StockData;
import com.obdator.nz.bookkeeping.MainActivity2;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.sale.ChooseStockActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.SupplierArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.SupplierCostManagementActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.SupplierRepaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Purchases, stock, stock differences and what the shop owes its suppliers, from the screens. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest extends StorageTestBase {

    private String bag;
    private String box;
    private MainActivity2 main;

    @Before
    public void goodsAndMainScreen() {
        bag = ServerStandIn.call("add", "unit", "{\"name\":\"袋\"}");
        box = ServerStandIn.call("add", "unit", "{\"name\":\"箱\"}");
        main = open(MainActivity2.class);
    }

    private String goods(String name) {
        return ServerStandIn.call("add", "goods", "{\"goodsName\":\"" + name + "\",\"packSpec\":\"1kg\",\"purchasingUnitId\":\""
                + box + "\",\"saleUnitId\":\"" + bag + "\",\"inventoryToSale\":\"10\",\"salePrice\":\"5\",\"goodType\":0,\"busId\":\"" + busId + "\"}");
    }

    /** Records a purchase on the purchase screen: goods id, price and count triples, the supplier, what was paid. */
    private void purchase(String supplierId, String paid, Object... goodsPriceCount) {
        List<GoodData> products = new ArrayList<>();
        for (int i = 0; i < goodsPriceCount.length; i += 3) {
            GoodData g = new GoodData();
            g.setId((String) goodsPriceCount[i]);
            g.setInventoryUnit(new BaseData());
            g.setPurchasePrice1(((Number) goodsPriceCount[i + 1]).doubleValue());
            g.setCount(((Number) goodsPriceCount[i + 2]).doubleValue());
            products.add(g);
        }
        AddSrorageActivity add = open(AddSrorageActivity.class, new Intent().putExtra("products", (Serializable) products));
        click(add, R.id.add_storage_choose_supplier);
        RspSuppliersList.DataBean.SupplyListBean supplier = new RspSuppliersList.DataBean.SupplyListBean();
        supplier.setId(supplierId);
        shadowOf(add).receiveResult(started(add, DealerActivity.class), Activity.RESULT_OK, new Intent().putExtra("client", supplier));
        ((EditText) add.findViewById(R.id.add_stock_actualpayment)).setText(paid);
        click(add, R.id.add_stock_settlement);
        await();
        assertEquals("添加入库单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseFillsTheWarehouseAndOwesTheRest() {
        String urea = goods("尿素");
        goods("复合肥");
        supplier("农资公司");
        ChooseGoodsActivity choose = show(ChooseGoodsActivity.class, new Intent().putExtra("from", 1));
        tap(list(choose, R.id.choose_product_listview), 0);
        tap(list(choose, R.id.choose_product_listview), 1);
        click(choose, R.id.choose_product_sure);
        AddSrorageActivity add = open(AddSrorageActivity.class, started(choose, AddSrorageActivity.class));
        ListView lines = list(add, R.id.add_storage_listview);
        ((EditText) row(lines, 0).findViewById(R.id.addpackage_pricenum)).setText("20");
        click(add, R.id.add_stock_settlement);
        assertEquals("请填写单价", ShadowToast.getTextOfLatestToast());
        ((EditText) row(lines, 1).findViewById(R.id.addpackage_pricenum)).setText(".");
        ((EditText) row(lines, 1).findViewById(R.id.addpackage_pricenum)).setText("30");
        ((EditText) row(lines, 1).findViewById(R.id.tv_num)).setText(".");
        ((EditText) row(lines, 1).findViewById(R.id.tv_num)).setText("2");
        assertEquals("￥80", text(add, R.id.add_storage_total_amount));

        click(add, R.id.add_stock_settlement);
        assertEquals("请先选择供货商，供货商不能为空", ShadowToast.getTextOfLatestToast());

        click(add, R.id.add_storage_choose_supplier);
        Intent pick = started(add, DealerActivity.class);
        DealerActivity dealers = show(DealerActivity.class, pick);
        tap(list(dealers, R.id.customer_listview), 0);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(dealers).getResultIntent());
        ((EditText) add.findViewById(R.id.add_stock_actualpayment)).setText("50");
        assertEquals("30", text(add, R.id.add_stock_arrears));
        click(add, R.id.add_stock_settlement);
        await();
        assertEquals("添加入库单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30.0, ServerStandIn.records("stock").get(0).get("arrears"));

        // a second purchase from the same form, 实付 left empty: it owes its own total, as sent
        click(add, R.id.add_storage_stock);
        GoodData more = new GoodData();
        more.setId(urea);
        more.setInventoryUnit(new BaseData());
        shadowOf(add).receiveResult(started(add, ChooseGoodsActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("products", new ArrayList<>(List.of(more))));
        ((EditText) row(lines, 0).findViewById(R.id.addpackage_pricenum)).setText("70");
        ((EditText) row(lines, 0).findViewById(R.id.tv_num)).setText("3");
        assertEquals("210", text(add, R.id.add_stock_arrears));
        // its only line deleted, it comes to nothing
        row(lines, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals("￥0 0.00", text(add, R.id.add_storage_total_amount) + " " + text(add, R.id.add_stock_arrears));

        StockActivity stock = show(StockActivity.class, new Intent());
        ListView rows = list(stock, R.id.stock_product_listview);
        assertEquals("共2条数据", text(stock, R.id.stock_size));
        assertEquals("尿素 2 复合肥 1", rowText(rows, 0, R.id.stock_product_name) + " " + rowText(rows, 0, R.id.stock_product_counts)
                + " " + rowText(rows, 1, R.id.stock_product_name) + " " + rowText(rows, 1, R.id.stock_product_counts));
        tap(rows, 0);
        await();
        ListView stores = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog);
        assertEquals("默认仓库 20袋", rowText(stores, 0, R.id.warehouse_name) + " " + rowText(stores, 0, R.id.stock_count));
    }

    @Test
    public void aScannedBarcodeOfTwoGoodsIsPickedAndStockedIn() {
        goods("复合肥");
        for (String spec : new String[]{"1kg", "40kg"}) {
            ServerStandIn.call("add", "goods", "{\"goodsName\":\"尿素\",\"packSpec\":\"" + spec + "\",\"code\":\"6901234567892\",\"purchasingUnitId\":\""
                    + box + "\",\"saleUnitId\":\"" + bag + "\",\"goodType\":0,\"busId\":\"" + busId + "\"}");
        }
        click(main.findViewById(R.id.stock_btn));
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.karics.library.android.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567892"));
        settle();
        ListView hits = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog);
        assertEquals(2, hits.getCount());
        GoodData picked = (GoodData) hits.getAdapter().getItem(1);
        hits.performItemClick(null, 1, 1);

        AddSrorageActivity add = open(AddSrorageActivity.class, started(main, AddSrorageActivity.class));
        ListView lines = list(add, R.id.add_storage_listview);
        assertEquals(1, lines.getCount());
        assertEquals("尿素 6901234567892", rowText(lines, 0, R.id.addpackage_name) + " " + rowText(lines, 0, R.id.addpackage_code));
        assertEquals(picked.getId(), ((GoodData) lines.getAdapter().getItem(0)).getId());

        // the purchase goods picker keeps its search term for a second search
        SelectStockGoodsActivity goods = show(SelectStockGoodsActivity.class, new Intent().putExtra("from", 1));
        type(goods, R.id.selectgoods_search, "复合肥");
        for (int i = 0; i < 2; i++) {
            click(goods, R.id.selectgoods_search_button);
            await();
            assertEquals(1, ((RecyclerView) goods.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void aScanFailingAsTheMainScreenIsLeftIsDropped() throws Exception {
        // the storage tab's scan, then the home tab's purchase scan on a new main screen
        main.onTabClicked(main.findViewById(R.id.btn_storage));
        settle();
        for (int id : new int[]{R.id.storage_add_scan_code, R.id.stock_btn}) {
            MainActivity2 screen = main;
            click(screen.findViewById(id));
            Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
            leaveAsItFails(screen, () -> shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567892")));
            assertTrue(screen.isDestroyed());
            main = open(MainActivity2.class);
        }
    }

    @Test
    public void aVoidedPurchaseLeavesTheStock() {
        String urea = goods("尿素");
        String compound = goods("复合肥");
        String supplier = supplier("农资公司");
        purchase(supplier, "20", urea, 10, 2);
        purchase(supplier, "0", compound, 5, 3, urea, 8, 1);

        StockRecordsActivity records = show(StockRecordsActivity.class, new Intent());
        ListView rows = list(records, R.id.stock_record_listview);
        assertEquals("共2条数据", text(records, R.id.sales_size));
        tap(rows, 0);
        StockRecordsDetailActivity detail = show(StockRecordsDetailActivity.class, started(records, StockRecordsDetailActivity.class));
        ListView bought = list(detail, R.id.stock_detail_listview);
        assertEquals("2 复合肥 3箱", bought.getCount() + " " + rowText(bought, 0, R.id.item_stock_product_name) + " "
                + rowText(bought, 0, R.id.item_stock_product_count));

        row(rows, 0).findViewById(R.id.sale_tv_delete).performClick();
        voidWith(null);
        assertEquals("需填写作废理由", ShadowToast.getTextOfLatestToast());
        voidWith("录入错误");
        await();
        assertEquals("作废操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已作废", rowText(rows, 0, R.id.sale_tv_delete));

        ListView stock = list(show(StockActivity.class, new Intent()), R.id.stock_product_listview);
        assertEquals("尿素 2 复合肥 0", rowText(stock, 0, R.id.stock_product_name) + " " + rowText(stock, 0, R.id.stock_product_counts)
                + " " + rowText(stock, 1, R.id.stock_product_name) + " " + rowText(stock, 1, R.id.stock_product_counts));
    }

    @Test
    public void aStockDifferenceCorrectsTheCount() {
        String urea = goods("尿素");
        goods("复合肥");
        purchase(supplier("农资公司"), "0", urea, 10, 5);
        EditStockActivity edit = open(EditStockActivity.class);
        click(edit, R.id.deal_diff_submit);
        assertEquals("请先选择要处理的商品", ShadowToast.getTextOfLatestToast());

        click(edit, R.id.deal_diff_stock);
        Intent pick = started(edit, ChooseStockActivity.class);
        ChooseStockActivity choose = show(ChooseStockActivity.class, pick);
        ListView stock = list(choose, R.id.choose_goods_listview);
        assertEquals(1, stock.getCount());
        tap(stock, 0);
        click(choose, R.id.choose_goods_sure);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        ListView lines = list(edit, R.id.deal_diff_listview);
        View line = row(lines, 0);
        onTop(edit);
        line.findViewById(R.id.item_edit_stock_change_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog)).performItemClick(null, 0, 0);
        // counted in bags: 5 boxes of 10 are 50
        ((EditText) line.findViewById(R.id.item_count_change_count)).setText("51");
        click(edit, R.id.deal_diff_submit);
        await();
        assertEquals("尿素库存不足，库存减少不能超过50", ShadowToast.getTextOfLatestToast());
        ((EditText) line.findViewById(R.id.item_count_change_count)).setText("2");
        ((EditText) line.findViewById(R.id.item_edit_stock_reason)).setText("破损");
        click(edit, R.id.deal_diff_submit);
        await();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // the next difference's line, drawn in the view of the one sent, has no change type yet
        click(edit, R.id.deal_diff_stock);
        pick = started(edit, ChooseStockActivity.class);
        choose = show(ChooseStockActivity.class, pick);
        tap(list(choose, R.id.choose_goods_listview), 0);
        click(choose, R.id.choose_goods_sure);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("", text(lines.getAdapter().getView(0, line, lines).findViewById(R.id.item_edit_stock_change_type)));

        DiffRecordsActivity diffs = show(DiffRecordsActivity.class, new Intent());
        assertEquals("共1条数据", text(diffs, R.id.sales_size));
        tap(list(diffs, R.id.sale_product_listview), 0);
        DiffRecordsDetailActivity detail = show(DiffRecordsDetailActivity.class, started(diffs, DiffRecordsDetailActivity.class));
        ListView counted = list(detail, R.id.diff_detail_listview);
        assertEquals("50 2 48 破损", rowText(counted, 0, R.id.item_stock_detail_counts) + " "
                + rowText(counted, 0, R.id.item_count_change_count) + " " + rowText(counted, 0, R.id.item_stock_detail_now_counts)
                + " " + rowText(counted, 0, R.id.item_stock_detail_reason));
        assertEquals("4.8", rowText(list(show(StockActivity.class, new Intent()), R.id.stock_product_listview), 0, R.id.stock_product_counts));
    }

    @Test
    public void aStockDifferenceIsCountedInTheWarehouseChosenForIt() {
        String urea = goods("尿素");
        String compound = goods("复合肥");
        purchase(supplier("农资公司"), "0", urea, 10, 5, compound, 5, 1);
        String second = ServerStandIn.call("add", "goodStore", "{\"goodStoreName\":\"二号仓库\",\"type\":1,\"busId\":\"" + busId + "\"}");
        ServerStandIn.call("add", "stockMove", "{\"goodsId\":\"" + urea + "\",\"storeId\":\"" + second + "\",\"count\":3}");
        EditStockActivity edit = open(EditStockActivity.class);
        ListView lines = list(edit, R.id.deal_diff_listview);
        // 尿素 is picked and put on 二号仓库, then 复合肥 is picked too
        for (int goods = 0; goods < 2; goods++) {
            click(edit, R.id.deal_diff_stock);
            Intent pick = started(edit, ChooseStockActivity.class);
            ChooseStockActivity choose = show(ChooseStockActivity.class, pick);
            tap(list(choose, R.id.choose_goods_listview), goods);
            click(choose, R.id.choose_goods_sure);
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
            settle();
            if (goods == 0) {
                lines.getChildAt(0).findViewById(R.id.item_edit_stock_choose_warehouse_btn).performClick();
                ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog)).performItemClick(null, 1, 1);
            }
        }
        for (int i = 0; i < 2; i++) {
            ((StockData) lines.getAdapter().getItem(i)).setChangeType("1");
            ((EditText) lines.getChildAt(i).findViewById(R.id.item_count_change_count)).setText("2");
        }
        click(edit, R.id.deal_diff_submit);
        await();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> counted = (Map<?, ?>) ((List<?>) last("difDeal").get("lines")).get(0);
        assertEquals("二号仓库 30 28", counted.get("storeName") + " " + counted.get("previousInventoryCount") + " " + counted.get("nowInventoryCount"));
    }

    @Test
    public void repaymentsPayTheOldestPurchaseFirst() {
        String urea = goods("尿素");
        String supplier = supplier("农资公司");
        purchase(supplier, "40", urea, 100, 1);
        purchase(supplier, "0", urea, 50, 1);
        purchase(supplier("种子站"), "30", urea, 30, 1);

        SupplierArrearsInquiriesActivity owed = show(SupplierArrearsInquiriesActivity.class, new Intent());
        ListView suppliers = list(owed, R.id.arrears_listview);
        assertEquals(1, suppliers.getCount());
        assertEquals("110", text(owed, R.id.total_arrears));
        tap(suppliers, 0);
        SupplierCostManagementActivity repay = show(SupplierCostManagementActivity.class, started(owed, SupplierCostManagementActivity.class));
        assertEquals("110", text(repay, R.id.repayment_client_arrears));
        ((EditText) repay.findViewById(R.id.repayment_price)).setText("200");
        click(repay, R.id.submit_repayment);
        assertEquals("还款金额不能大于总欠款额", ShadowToast.getTextOfLatestToast());
        ((EditText) repay.findViewById(R.id.repayment_price)).setText("80");
        click(repay, R.id.submit_repayment);
        await();
        assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
        ListView open = list(repay, R.id.cost_management_listview);
        assertEquals("1 30 20", open.getCount() + " " + text(repay, R.id.repayment_client_arrears) + " "
                + rowText(open, 0, R.id.cost_management_list_repay));

        StockRecordsActivity records = show(StockRecordsActivity.class, new Intent());
        onTop(records);
        row(list(records, R.id.stock_record_listview), 1).findViewById(R.id.sale_tv_delete).performClick();
        voidWith("录入错误");
        await();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        refused.dismiss();

        row(suppliers, 0).findViewById(R.id.arrears_repayment).performClick();
        SupplierRepaymentActivity paid = show(SupplierRepaymentActivity.class, started(owed, SupplierRepaymentActivity.class));
        ListView repayments = list(paid, R.id.repayment_listview);
        assertEquals("80.0 30 80", rowText(repayments, 0, R.id.repayment_total_price) + " "
                + text(paid, R.id.repayment_total_arrears) + " " + text(paid, R.id.repayment_total_amount));
        row(repayments, 0).findViewById(R.id.repayment_operation).performClick();
        voidWith("重复录入");
        await();
        assertEquals("110 0", text(paid, R.id.repayment_total_arrears) + " " + text(paid, R.id.repayment_total_amount));
    }
}
