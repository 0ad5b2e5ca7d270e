package com.obdator.nz.bookkeeping.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.GalleryActivity;
import com.obdator.nz.bookkeeping.print.ShadowPrinterSocket;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.ui.packages.AddPackageActivity;
import com.obdator.nz.bookkeeping.ui.packages.ChoosePackageGoodsActivity;
import com.obdator.nz.bookkeeping.ui.sale.SelectSaleGoodsActivity;
import com.obdator.nz.bookkeeping.ui.storage.ChangePackageActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.AddWarehouseActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.EqualPriceAllocationActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.SelectAllocationGoodsActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.WarehouseManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Json;
import standin.ServerStandIn;

/** Goods, packages and warehouses, run from the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends JobTestBase {

    private Object busId;

    @Before
    public void login() {
        loginAsPaidShop();
        List<Map<String, Object>> accounts = ServerStandIn.records("account");
        busId = accounts.get(accounts.size() - 1).get("busId");
    }

    private String goods(String name, String price) {
        return ServerStandIn.add("goods", Json.map("busId", busId, "goodsName", name, "salePrice", price,
                "inventoryToSale", "1", "goodType", 0, "stopSaleStatus", 0, "code", name));
    }

    private static Map<String, Object> record(String resource, Object id) {
        for (Map<String, Object> r : ServerStandIn.records(resource)) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Clicks the view of that id as a user, past the screens' double-click guard. */
    private void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks row position of the list dialog on top (units, warehouses). */
    private static void pick(int position) {
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog), position);
    }

    @Test
    public void goodsNeedTheirUnitsAndAreKeptThenEdited() {
        ServerStandIn.add("unit", Json.map("name", "袋"));
        String box = ServerStandIn.add("unit", Json.map("name", "箱"));
        AddGoodsActivity add = open(AddGoodsActivity.class);
        type(add, R.id.add_goods_name, "尿素");
        type(add, R.id.add_goods_selling_price, "12.5");
        click(add, R.id.add_goods_submit);
        assertEquals("请先选择一个进货单位", toast());

        click(add, R.id.add_goods_purchase_unit);
        pick(1);
        click(add, R.id.add_goods_sale_unit);
        pick(0);
        type(add, R.id.add_goods_exchange_count, "1.5");
        click(add, R.id.add_goods_submit);
        assertEquals("单位转换率必须为整数", toast());
        type(add, R.id.add_goods_exchange_count, "10");
        click(add, R.id.add_goods_submit);
        settle();
        assertEquals("添加商品成功", toast());
        assertEquals("", text(add, R.id.add_goods_name));
        Map<String, Object> kept = ServerStandIn.records("goods").get(0);
        assertEquals("尿素", kept.get("goodsName"));
        // without a navigation list the default categories are offered; the first is 农药 (01)
        assertEquals("01", kept.get("goodCategory"));
        assertEquals(box, kept.get("purchasingUnitId"));
        assertEquals("10", kept.get("inventoryToSale"));

        AddGoodsActivity edit = open(AddGoodsActivity.class,
                new Intent().putExtra("from", 1).putExtra("goodId", (String) kept.get("id")));
        assertEquals("尿素", text(edit, R.id.add_goods_name));
        assertEquals("箱", text(edit, R.id.add_goods_purchase_unit));
        type(edit, R.id.add_goods_selling_price, "13");
        click(edit, R.id.add_goods_submit);
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("13", record("goods", kept.get("id")).get("salePrice"));
    }

    @Test
    public void aCatalogProductIsPickedByCategoryAndFillsTheGoodsForm() {
        ServerStandIn.add("product", Json.map("productName", "尿素", "categoryCode", "04", "category", "肥料", "packSpec", "40kg/袋"));
        ServerStandIn.add("product", Json.map("productName", "多菌灵", "categoryCode", "01", "category", "农药"));
        ServerStandIn.add("unit", Json.map("name", "袋"));
        AddGoodsActivity add = open(AddGoodsActivity.class);
        click(add, R.id.add_goods_choose_products);
        Intent choose = shadowOf(add).getNextStartedActivity();
        ProductsListActivity catalog = open(ProductsListActivity.class, choose);
        assertEquals("2", text(catalog, R.id.product_size));
        ((RadioButton) catalog.findViewById(R.id.select_product_fl)).setChecked(true);
        settle();
        assertEquals("1", text(catalog, R.id.product_size));
        tap(list(catalog, R.id.choose_product_listview), 0);

        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        assertEquals("尿素", text(add, R.id.add_goods_name));
        assertEquals("40kg/袋", text(add, R.id.add_goods_spec));
        assertEquals("肥料", text(add, R.id.add_goods_category));

        // saved with the product's type; the next goods on the cleared form has none (全部)
        markTop(add.getComponentName());
        for (String name : new String[]{"尿素", "复合肥"}) {
            type(add, R.id.add_goods_name, name);
            type(add, R.id.add_goods_selling_price, "80");
            click(add, R.id.add_goods_purchase_unit);
            pick(0);
            click(add, R.id.add_goods_sale_unit);
            pick(0);
            click(add, R.id.add_goods_submit);
            settle();
        }
        List<Map<String, Object>> kept = ServerStandIn.records("goods");
        assertTrue(kept.get(0).get("goodSecondCategory") != null);
        assertEquals("全部 null", text(add, R.id.add_goods_type) + " " + kept.get(1).get("goodSecondCategory"));

        // the older picker lists the whole catalog and hands the tapped product back
        ChooseProductsActivity1 older = open(ChooseProductsActivity1.class);
        tap(list(older, R.id.choose_product_listview), 1);
        RspProducts.ProductData picked = (RspProducts.ProductData) shadowOf(older).getResultIntent().getSerializableExtra("products");
        assertEquals("尿素", picked.getProductName());
    }

    @Test
    public void aSecondProductPickerLeavesTheFirstOnesRowsAlone() {
        ServerStandIn.add("product", Json.map("productName", "尿素"));
        for (int i = 1; i <= 10; i++) {
            ServerStandIn.add("product", Json.map("productName", "复合肥" + i));
        }
        // the first picker finds the oldest product (past its first page); a second picker opens on the first page
        ChooseProductsActivity1 first = open(ChooseProductsActivity1.class);
        type(first, R.id.choose_product_search, "尿素");
        click(first, R.id.choose_product_search_button);
        assertEquals("共1条数据", text(first, R.id.product_size));
        ChooseProductsActivity1 second = open(ChooseProductsActivity1.class);
        assertEquals("共11条数据", text(second, R.id.product_size));

        // back on the first picker, its row still shows and is handed back
        tap(list(first, R.id.choose_product_listview), 0);
        RspProducts.ProductData picked = (RspProducts.ProductData) shadowOf(first).getResultIntent().getSerializableExtra("products");
        assertEquals("尿素", picked.getProductName());
    }

    @Test
    public void goodsAreStoppedAndDeletedOnlyOnceTheirPurchasesAreVoid() {
        String urea = goods("尿素", "12.5");
        goods("复合肥", "80");
        // a purchase of 2 into the default warehouse, as the purchase job keeps it
        String store = (String) ServerStandIn.records("goodStore").get(0).get("id");
        String purchase = ServerStandIn.add("stock", Json.map("busId", busId, "lines", Arrays.asList(
                Json.map("goodsId", urea, "goodsName", "尿素", "storeId", store, "purchaseCount", 2))));
        ServerStandIn.add("stockMove", Json.map("busId", busId, "goodsId", urea, "storeId", store, "count", 2, "kind", "stock", "refId", purchase));
        GoodsActivity screen = open(GoodsActivity.class);
        assertEquals("共2条数据", text(screen, R.id.product_size));
        ListView rows = list(screen, R.id.choose_product_listview);
        click(row(rows, 1).findViewById(R.id.stop_selling));
        settle();
        assertEquals("1", String.valueOf(record("goods", urea).get("stopSaleStatus")));

        click(row(rows, 1).findViewById(R.id.product_tv_delete));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((RadioButton) reason.findViewById(R.id.del_reson1)).setChecked(true);
        click(reason.findViewById(R.id.dialog_stock_warning_submit));
        settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) refused.findViewById(R.id.listView_dialog)).getAdapter().getCount());
        assertTrue(record("goods", urea) != null);

        click(refused.findViewById(R.id.dlg_submit));
        Dialog voiding = ShadowDialog.getLatestDialog();
        ((EditText) voiding.findViewById(R.id.dialog_warning)).setText("录入错误");
        click(voiding.findViewById(R.id.dialog_stock_warning_submit));
        settle();
        assertEquals("作废成功", toast());

        click(row(rows, 1).findViewById(R.id.product_tv_delete));
        reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.dialog_warning)).setText("录入错误");
        click(reason.findViewById(R.id.dialog_stock_warning_submit));
        settle();
        assertEquals("删除成功", toast());
        assertEquals(null, record("goods", urea));
        assertEquals("共1条数据", text(screen, R.id.product_size));
    }

    @Test
    @Config(shadows = ShadowPrinterSocket.class)
    public void theTickedGoodsGetTheirLabelsPrinted() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AinyContacts.mBluetoothDevice = null;
        ShadowPrinterSocket.pair("标签打印机", "00:11:22:33:44:66");
        for (String[] g : new String[][]{{"尿素", "40kg/袋", "6901234567892"}, {"复合肥", "50kg/袋", "6901234567809"},
                {"多菌灵", "100g/袋", "6901234567816"}}) {
            ServerStandIn.add("goods", Json.map("busId", busId, "goodsName", g[0], "packSpec", g[1], "code", g[2],
                    "goodType", 0, "stopSaleStatus", 0));
        }
        PrintGoodCodeActivity screen = open(PrintGoodCodeActivity.class);
        assertEquals("3", text(screen, R.id.product_size));
        ListView rows = list(screen, R.id.goods_listview);
        tap(rows, 0);
        tap(rows, 2);
        click(screen, R.id.print_button);
        String labels = ShadowPrinterSocket.printed();
        assertTrue(labels, labels.contains("6901234567816") && labels.contains("多菌灵") && labels.contains("100g/袋")
                && labels.contains("6901234567892") && labels.contains("尿素") && labels.contains("40kg/袋"));
        assertFalse(labels, labels.contains("复合肥") || labels.contains("6901234567809"));
    }

    @Test
    public void aPackageAddsUpItsGoodsAndIsKept() {
        goods("尿素", "12.5");
        goods("复合肥", "80");
        AddPackageActivity add = open(AddPackageActivity.class);
        click(add, R.id.add_package_choose_products);
        Intent choose = shadowOf(add).getNextStartedActivity();
        ChoosePackageGoodsActivity picker = open(ChoosePackageGoodsActivity.class, choose);
        tap(list(picker, R.id.choose_product_listview), 0);
        tap(list(picker, R.id.choose_product_listview), 1);
        click(picker, R.id.choose_product_sure);
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("92.5", text(add, R.id.add_package_selling_price));
        assertEquals("复合肥套餐", text(add, R.id.add_package_name));

        click(add, R.id.add_package_submit);
        assertEquals("请输入商品包装规格", toast());
        type(add, R.id.add_package_spec, "1袋+1袋");
        click(add, R.id.add_package_submit);
        settle();
        assertTrue(add.isFinishing());
        List<Map<String, Object>> goods = ServerStandIn.records("goods");
        Map<String, Object> combo = goods.get(goods.size() - 1);
        assertEquals("1", String.valueOf(combo.get("goodType")));
        assertEquals("92.5", combo.get("salePrice"));
        assertEquals(2, ((List<?>) combo.get("comboGoods")).size());
    }

    @Test
    public void aPackageIsChangedFromTheSalePickerAndOnlyShownInItsDetail() {
        String urea = goods("尿素", "12.5");
        String combo = ServerStandIn.add("goods", Json.map("busId", busId, "goodType", 1, "goodsName", "尿素套餐",
                "salePrice", "180.5", "packSpec", "2袋", "comboGoods", Arrays.asList(Json.map("goodId", urea, "goodNum", 2))));
        SelectSaleGoodsActivity picker = open(SelectSaleGoodsActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        rows.getChildAt(1).performLongClick();
        settle();
        click(rows.getChildAt(1).findViewById(R.id.packege_detail_btn));
        ChangePackageActivity detail = open(ChangePackageActivity.class, shadowOf(picker).getNextStartedActivity());
        assertEquals("套餐详情 180.5 2袋", text(detail, R.id.top_title) + " " + text(detail, R.id.add_package_selling_price)
                + " " + text(detail, R.id.add_package_spec));
        assertEquals("2", text(row(list(detail, R.id.add_package_listview), 0).findViewById(R.id.tv_num)));
        assertFalse(detail.findViewById(R.id.add_package_selling_price).isEnabled());

        rows.getChildAt(1).performLongClick();
        settle();
        click(rows.getChildAt(1).findViewById(R.id.good_edit_btn));
        ChangePackageActivity edit = open(ChangePackageActivity.class, shadowOf(picker).getNextStartedActivity());
        type(edit, R.id.add_package_spec, "");
        click(edit, R.id.add_package_submit);
        assertEquals("请输入商品包装规格", toast());
        type(edit, R.id.add_package_spec, "2袋");
        type(edit, R.id.add_package_name, "尿素礼包");
        click(edit, R.id.add_package_submit);
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("尿素礼包 180.5", record("goods", combo).get("goodsName") + " " + record("goods", combo).get("salePrice"));
    }

    @Test
    public void warehousesAreAddedEditedAndOneIsTheDefault() {
        WarehouseManagementActivity screen = open(WarehouseManagementActivity.class);
        ListView rows = list(screen, R.id.warehouse_listview);
        assertEquals(1, rows.getAdapter().getCount());
        click(screen, R.id.add_warehouse_btn);
        Intent adding = shadowOf(screen).getNextStartedActivity();
        AddWarehouseActivity add = open(AddWarehouseActivity.class, adding);
        click(add, R.id.add_warehouse_save);
        assertEquals("请填写仓库名称", toast());
        type(add, R.id.add_warehouse_name, "二号仓库");
        click(add, R.id.add_warehouse_save);
        settle();
        assertTrue(add.isFinishing());
        shadowOf(screen).receiveResult(adding, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, rows.getAdapter().getCount());

        click(row(rows, 1).findViewById(R.id.warehouse_default));
        settle();
        assertEquals("设为默认", ((TextView) row(rows, 0).findViewById(R.id.warehouse_default)).getText().toString());
        assertEquals("默认仓库", ((TextView) row(rows, 1).findViewById(R.id.warehouse_default)).getText().toString());

        tap(rows, 1);
        Intent editing = shadowOf(screen).getNextStartedActivity();
        assertEquals("2", editing.getStringExtra("from"));
        assertEquals("二号仓库", ((WarehousesData) editing.getSerializableExtra("warehousesData")).getGoodStoreName());
    }

    @Test
    public void aTransferMovesStockIntoTheOtherWarehouse() {
        String urea = ServerStandIn.add("goods", Json.map("busId", busId, "goodsName", "尿素", "salePrice", "12.5",
                "inventoryToSale", "10", "goodType", 0, "stopSaleStatus", 0, "code", "尿素"));
        WarehousesData from = new WarehousesData();
        from.setId((String) ServerStandIn.records("goodStore").get(0).get("id"));
        WarehousesData to = new WarehousesData();
        to.setGoodStoreName("二号仓库");
        to.setId(ServerStandIn.add("goodStore", Json.map("busId", busId, "goodStoreName", "二号仓库", "type", 1, "isEnable", 1)));
        AinyContacts.warehousesDataList = new ArrayList<>(Arrays.asList(from, to));
        // a purchase of one box (10 bags) into the default warehouse
        ServerStandIn.add("stockMove", Json.map("busId", busId, "goodsId", urea, "storeId", from.getId(), "count", 1));
        // the goods picker lists what the chosen source warehouse holds, in bags; three taps pick 3
        SelectAllocationGoodsActivity picker = open(SelectAllocationGoodsActivity.class);
        click(picker, R.id.selectallgoods_sure);
        assertEquals("请先选择调出仓库", toast());
        click(picker, R.id.choose_warehouse_btn);
        pick(0);
        settle();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        assertEquals("尿素", ((TextView) rows.getChildAt(0).findViewById(R.id.selectgoods_item_name)).getText().toString());
        for (int i = 0; i < 3; i++) {
            click(rows.getChildAt(0));
        }
        click(picker, R.id.selectallgoods_sure);
        EqualPriceAllocationActivity transfer = open(EqualPriceAllocationActivity.class, shadowOf(picker).getNextStartedActivity());
        View line = row((ListView) transfer.findViewById(R.id.add_storage_listview), 0);
        assertEquals("库存数量：10 － ＋ 删除 ￥0", text(line.findViewById(R.id.addpackage_pricenum)) + " "
                + text(line.findViewById(R.id.tv_reduce)) + " " + text(line.findViewById(R.id.tv_add)) + " "
                + text(line.findViewById(R.id.tv_delete)) + " " + text(transfer, R.id.add_storage_total_amount));
        click(transfer, R.id.add_stock_settlement);
        assertEquals("请先选择调入的仓库", toast());
        click(transfer, R.id.choose_warehouse_btn);
        pick(0);
        assertEquals("二号仓库", text(transfer, R.id.choose_warehouse_btn));
        click(transfer, R.id.add_stock_settlement);
        settle();
        assertTrue(transfer.isFinishing());

        EqualPriceAllocationActivity back = open(EqualPriceAllocationActivity.class, new Intent()
                .putExtra("products", new ArrayList<StockData>()).putExtra("warehousesData", to));
        click(back, R.id.add_storage_scan_code);
        shadowOf(back).receiveResult(shadowOf(back).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "尿素"));
        settle();
        StockData arrived = (StockData) ((ListView) back.findViewById(R.id.add_storage_listview)).getAdapter().getItem(0);
        assertEquals(3, arrived.getSaleCount(), 0);
    }

    @Test
    public void aSeedIsReleasedUnderThePickedCategoryWithItsPhotos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProductReleaseSeedActivity release = open(ProductReleaseSeedActivity.class);
        type(release, R.id.release_seed_manufacturer_name, "丰收种业");
        click(release, R.id.release_seed_address);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure));
        type(release, R.id.release_seed_product_name, "中黄13");
        type(release, R.id.release_seed_net_content, "5kg");
        // 豆类 is picked and its child picker left alone: its first child 大豆 goes with the product
        click(release, R.id.release_seed_first_classification);
        pick(1);
        assertEquals("大豆", text(release, R.id.release_seed_child_classification));
        type(release, R.id.release_seed_purity, "99");
        type(release, R.id.release_seed_cleanliness, "98");
        type(release, R.id.release_seed_germination, "85");
        type(release, R.id.release_seed_water, "13");
        type(release, R.id.release_seed_production_license, "A1234");
        // a photo taken for the label, one for the display and one for the license
        for (int grid : new int[]{R.id.release_seed_product_labeling_gridview, R.id.release_seed_product_display_gridview,
                R.id.release_seed_license_key_gridview}) {
            ((GridView) release.findViewById(grid)).performItemClick(null, 0, 0);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.takepht));
            Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
            Files.copy(Paths.get("src/main/res/drawable/addgoodsorder.png"),
                    Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // the license photo's preview deletes it (here the preview holds the screen's own list, unparcelled,
        // so the optional license section is the one used)
        ((GridView) release.findViewById(R.id.release_seed_license_key_gridview)).performItemClick(null, 0, 0);
        GalleryActivity preview = open(GalleryActivity.class, shadowOf(release).getNextStartedActivity());
        click(preview, R.id.top_right);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit));
        assertEquals(0, ((List<?>) shadowOf(preview).getResultIntent().getSerializableExtra("bitmapData")).size());

        markTop(release.getComponentName());
        click(release, R.id.release_seed_submit);
        assertEquals("添加产品成功", toast());
        assertEquals("020100", last("product").get("typeCode"));
    }

    @Test
    public void registeringACatalogProductNeedsItsMakerAndPlace() {
        ProductReleaseOtherActivity release = open(ProductReleaseOtherActivity.class);
        type(release, R.id.release_other_product_name, "有机肥");
        click(release, R.id.release_other_submit);
        assertEquals("生产企业名称不能为空", toast());
        type(release, R.id.release_other_manufacturer_name, "某某肥业");
        click(release, R.id.release_other_submit);
        assertEquals("地址不能为空", toast());
        assertTrue(ServerStandIn.records("product").isEmpty());
    }
}
