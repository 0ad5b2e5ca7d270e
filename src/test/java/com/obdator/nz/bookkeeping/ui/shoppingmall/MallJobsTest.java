package com.obdator.nz.bookkeeping.ui.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.AddOrEditAddressActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.AuthorizedLandingActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.FarmersRebatesActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.FarmersShoppingOrderListActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShippingAddressActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShopConfirmOrderActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShopGoodsDetailsActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShoppingCartActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShoppingMallActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShoppingOrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Entering the mall, buying and paying, addresses, orders, farmer rebates. */
public class MallJobsTest extends JobTestBase {

    private String busId;

    @Before
    public void shopAndMallGoods() {
        loginAsPaidShop();
        busId = String.valueOf(ServerStandIn.records("account").get(0).get("busId"));
        Map<String, Object> spec = new HashMap<>();
        spec.put("规格", Arrays.asList(value("11", "40kg"), value("12", "50kg")));
        add("mallGoods", "goodsName", "复合肥", "storePrice", 120, "storeId", "S1", "spec", spec,
                "goodsImgPath", "http://img.example/fertilizer.png");
        add("mallGoods", "goodsName", "除草剂", "storePrice", 35.5, "storeId", "S1", "farmerCashBack", 1,
                "farmersPriceCashBack", 3, "goodsImgPath", "http://img.example/herbicide.png");
    }

    private static Map<String, Object> value(String id, String value) {
        Map<String, Object> v = new HashMap<>();
        v.put("id", id);
        v.put("value", value);
        return v;
    }

    private static void add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        ServerStandIn.add(resource, record);
    }

    private static View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private ShopGoodsDetailsActivity goods(String id) {
        return open(ShopGoodsDetailsActivity.class, new Intent()
                .setClassName("com.obdator.nz.bookkeeping", ShopGoodsDetailsActivity.class.getName()).putExtra("id", id));
    }

    @Test
    public void theShopIsAuthorisedOnceThenSeesTheMallGoods() {
        AuthorizedLandingActivity landing = open(AuthorizedLandingActivity.class);
        landing.findViewById(R.id.authorized_landing_bt).performClick();
        settle();
        ShoppingMallActivity mall = next(landing, ShoppingMallActivity.class);
        assertEquals(1, ServerStandIn.records("mallUser").size());
        assertEquals(2, ((RecyclerView) mall.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        AuthorizedLandingActivity again = open(AuthorizedLandingActivity.class);
        again.findViewById(R.id.authorized_landing_bt).performClick();
        settle();
        assertEquals("已授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenCartLinesAreOrderedAtTheMallsPricesAndThePaymentStaysUnpaid() throws InterruptedException {
        add("mallAddress", "busId", busId, "trueName", "李四", "mobile", "13900000009", "areaInfo", "长安路1号", "isDefault", 1);
        ShopGoodsDetailsActivity fertilizer = goods("1");
        assertEquals("¥120", text(fertilizer, R.id.shopping_goods_detail_price));
        fertilizer.findViewById(R.id.shopping_goods_detail_addtocart).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        spec.findViewById(R.id.dlg_shopping_choice_guige_determine).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("规格:40kg", ServerStandIn.records("mallCart").get(0).get("specInfo"));

        ShopGoodsDetailsActivity herbicide = goods("2");
        herbicide.findViewById(R.id.shopping_goods_detail_operation).performClick();
        settle();
        ShoppingCartActivity cart = next(herbicide, ShoppingCartActivity.class);
        assertEquals("155.5", text(cart, R.id.shopping_cart_totalamount));
        ListView lines = cart.findViewById(R.id.shopping_cart_listview);
        row(lines.getAdapter(), 1).findViewById(R.id.item_shoppingcart_add).performClick();
        settle();
        assertEquals("191", text(cart, R.id.shopping_cart_totalamount));
        row(lines.getAdapter(), 0).findViewById(R.id.item_shoppingcart_select).performClick();
        settle();
        assertEquals("71", text(cart, R.id.shopping_cart_totalamount));

        cart.findViewById(R.id.shopping_cart_settlement).performClick();
        ShopConfirmOrderActivity confirm = open(ShopConfirmOrderActivity.class, shadowOf(cart).getNextStartedActivityForResult().intent);
        assertEquals("71元", text(confirm, R.id.shop_confirm_order_totalamount));
        assertEquals("共2件", text(confirm, R.id.shop_confirm_order_totalcount));
        assertEquals("长安路1号", text(confirm, R.id.shop_confirm_order_address));
        confirm.findViewById(R.id.shop_confirm_order_settlement).performClick();
        settle();
        Map<String, Object> order = ServerStandIn.records("mallOrder").get(0);
        assertEquals(71.0, ((Number) order.get("totalPrice")).doubleValue(), 0.001);
        assertEquals(1, ServerStandIn.records("mallCart").size());

        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.dlg_shop_pay_immediately).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.shop_confirm_order_settlement).performClick();
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.dlg_shop_pay_choicemode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_paymode_zfbpay).performClick();
        assertEquals("支付宝", ((TextView) pay.findViewById(R.id.order_tv_paymode)).getText().toString());
        pay.findViewById(R.id.dlg_shop_pay_immediately).performClick();
        settle();
        Thread.sleep(200); // Alipay answers on its own thread
        settle();
        Map<String, Object> payment = ServerStandIn.records("payOrder").get(0);
        assertEquals("mall", payment.get("kind"));
        assertEquals(false, payment.get("paid"));
        assertEquals(10, ((Number) ServerStandIn.records("mallOrder").get(0).get("orderStatus")).intValue());

        // a plain add-to-cart after buying stays on the goods
        click(herbicide.findViewById(R.id.shopping_goods_detail_addtocart));
        for (Intent started; (started = shadowOf(herbicide).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains(ShoppingCartActivity.class.getName()));
        }
    }

    @Test
    public void anAddressNeedsItsFieldsAndTheDefaultComesFirst() {
        add("mallArea", "areaName", "河北省", "level", 0);
        add("mallArea", "areaName", "石家庄市", "level", 1, "pid", "1");
        add("mallArea", "areaName", "长安区", "level", 2, "pid", "2");
        ShippingAddressActivity addresses = open(ShippingAddressActivity.class);
        addresses.findViewById(R.id.shipping_address_new).performClick();
        AddOrEditAddressActivity edit = open(AddOrEditAddressActivity.class, shadowOf(addresses).getNextStartedActivityForResult().intent);
        edit.findViewById(R.id.add_or_edit_address_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.add_or_edit_address_consignee)).setText("李四");
        ((EditText) edit.findViewById(R.id.add_or_edit_address_mobile)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.add_or_edit_address_detailedaddress)).setText("长安路1号");
        edit.findViewById(R.id.add_or_edit_address_region).performClick();
        settle();
        Dialog areas = ShadowAlertDialog.getLatestDialog();
        areas.findViewById(R.id.choose_area_sure).performClick(); // nothing picked yet
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        for (int level : new int[]{R.id.province_listview, R.id.city_listview, R.id.district_listview}) {
            ListView list = areas.findViewById(level);
            list.performItemClick(null, 0, 0);
            settle();
        }
        areas.findViewById(R.id.choose_area_sure).performClick();
        assertEquals("河北省石家庄市长安区", text(edit, R.id.add_or_edit_address_region));
        edit.findViewById(R.id.add_or_edit_address_save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("3", ServerStandIn.records("mallAddress").get(0).get("areaId"));

        add("mallAddress", "busId", busId, "trueName", "王五", "mobile", "13900000008", "areaInfo", "东村", "isDefault", 0);
        ShippingAddressActivity list = open(ShippingAddressActivity.class);
        ListView rows = list.findViewById(R.id.shipping_address_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("李四", ((TextView) row(rows.getAdapter(), 0).findViewById(R.id.item_shop_alladdress_truename)).getText().toString());
        // 设为默认 and 删除 show in the panel that a long press on the row opens
        assertFalse(rows.getChildAt(0).findViewById(R.id.item_shop_alladdress_setasdefault).isShown());
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        settle();
        View setDefault = rows.getChildAt(1).findViewById(R.id.item_shop_alladdress_setasdefault);
        assertTrue(setDefault.isShown());
        setDefault.performClick();
        settle();
        assertEquals("王五", ((TextView) row(rows.getAdapter(), 0).findViewById(R.id.item_shop_alladdress_truename)).getText().toString());
        row(rows.getAdapter(), 1).findViewById(R.id.item_shop_alladdress_deleteaddress).performClick();
        settle();
        assertEquals(1, ServerStandIn.records("mallAddress").size());
        row(rows.getAdapter(), 0).findViewById(R.id.item_shop_alladdress_deleteaddress).performClick();
        settle();
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void anEditedAddressKeepsTheRegionShownWhenAPickIsCancelled() {
        String[][] areas = {{"河北省", "0", null}, {"石家庄市", "1", "1"}, {"长安区", "2", "2"},
                {"山西省", "0", null}, {"太原市", "1", "4"}, {"小店区", "2", "5"}};
        for (String[] a : areas) {
            add("mallArea", "areaName", a[0], "level", Integer.parseInt(a[1]), "pid", a[2]);
        }
        add("mallAddress", "busId", busId, "trueName", "李四", "mobile", "13900000009", "areaInfo", "长安路1号", "isDefault", 1, "areaId", "3");
        ShippingAddressActivity addresses = open(ShippingAddressActivity.class);
        ListView rows = addresses.findViewById(R.id.shipping_address_listview);
        row(rows.getAdapter(), 0).findViewById(R.id.item_shop_alladdress_edit).performClick();
        AddOrEditAddressActivity edit = open(AddOrEditAddressActivity.class, shadowOf(addresses).getNextStartedActivityForResult().intent);
        assertEquals("河北省石家庄市长安区", text(edit, R.id.add_or_edit_address_region));
        // another region is picked in the dialog, which is then cancelled
        edit.findViewById(R.id.add_or_edit_address_region).performClick();
        settle();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        int[] levels = {R.id.province_listview, R.id.city_listview, R.id.district_listview};
        for (int i = 0; i < levels.length; i++) {
            ((ListView) dialog.findViewById(levels[i])).performItemClick(null, i == 0 ? 1 : 0, 0);
            settle();
        }
        dialog.findViewById(R.id.choose_area_cancel).performClick();
        edit.findViewById(R.id.add_or_edit_address_save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("3", ServerStandIn.records("mallAddress").get(0).get("areaId"));
    }

    @Test
    public void aShippedOrderIsReceivedAndBoughtAgain() {
        Map<String, Object> line = new HashMap<>();
        line.put("goodId", "2");
        line.put("count", 4);
        add("mallOrder", "busId", busId, "orderNum", "M20240501", "orderStatus", 30, "goodCarts", Arrays.asList(line));
        add("mallOrder", "busId", busId, "orderNum", "M20240502", "orderStatus", 10, "goodCarts", Arrays.asList(line));
        ShoppingOrderListActivity orders = open(ShoppingOrderListActivity.class);
        ListAdapter rows = adapterOf(orders);
        assertEquals(2, rows.getCount());
        View shipped = row(rows, 1);
        assertEquals("总价： ¥142", ((TextView) shipped.findViewById(R.id.item_shop_orderlist_totalprice)).getText().toString());
        shipped.findViewById(R.id.item_shop_orderlist_operation).performClick();
        settle();
        assertEquals(40, ((Number) ServerStandIn.records("mallOrder").get(0).get("orderStatus")).intValue());
        row(adapterOf(orders), 0).findViewById(R.id.item_shop_orderlist_operation).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        row(adapterOf(orders), 1).findViewById(R.id.item_shop_orderlist_addtocart).performClick();
        settle();
        List<Map<String, Object>> cart = ServerStandIn.records("mallCart");
        assertEquals(1, cart.size());
        assertEquals(4L, ((Number) cart.get(0).get("count")).longValue());

        // a second page of orders is added below the first
        for (int i = 0; i < 10; i++) {
            add("mallOrder", "busId", busId, "orderNum", "M" + i, "orderStatus", 40, "goodCarts", Arrays.asList(line));
        }
        ShoppingOrderListActivity more = open(ShoppingOrderListActivity.class);
        ((ListView) ((zrc.widget.ZrcListView) more.findViewById(R.id.shopping_order_list_listview)).getChildAt(0)).setSelection(9);
        settle();
        assertEquals(12, adapterOf(more).getCount());
    }

    private static ListAdapter adapterOf(ShoppingOrderListActivity orders) {
        zrc.widget.ZrcListView list = orders.findViewById(R.id.shopping_order_list_listview);
        return ((ListView) list.getChildAt(0)).getAdapter();
    }

    @Test
    public void farmerRebateGoodsAndTheFarmersOrdersShowTheirRebates() {
        FarmersRebatesActivity rebates = open(FarmersRebatesActivity.class);
        RecyclerView goods = rebates.findViewById(R.id.recyclerView);
        assertEquals(1, goods.getAdapter().getItemCount());

        Map<String, Object> line = new HashMap<>();
        line.put("goodId", "2");
        line.put("count", 4);
        add("mallOrder", "busId", busId, "farmerCashBack", 1, "userName", "农户甲", "orderStatus", 20, "goodCarts", Arrays.asList(line));
        rebates.findViewById(R.id.top_right).performClick();
        FarmersShoppingOrderListActivity farmers = next(rebates, FarmersShoppingOrderListActivity.class);
        ListView orders = farmers.findViewById(R.id.listView);
        assertEquals(1, orders.getAdapter().getCount());
        View row = row(orders.getAdapter(), 0);
        assertEquals("下单用户：农户甲", ((TextView) row.findViewById(R.id.item_shop_orderlist_order_user)).getText().toString());
        assertEquals("返利金额： ¥12.0", ((TextView) row.findViewById(R.id.item_shop_orderlist_rebateMoney)).getText().toString());
    }
}
