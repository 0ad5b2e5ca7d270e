package com.obdator.nz.bookkeeping.ui.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.JobTestBase;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.express.AddContactActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.AddressBookActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.ChooseExpressDelivery;
import com.obdator.nz.bookkeeping.ui.localservice.express.ExpressOrderActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.ExpressReceiptRecordActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.ExpressServiceActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.MailActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.SelectSuperiorBranchActivity;
import com.obdator.nz.bookkeeping.ui.localservice.express.SupplementaryInfoActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.AgriculturalTradeFairActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.MyOrderRecordListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.OrderRecordListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.PublishListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.rally.ReleaseRequirementsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Local services, the express service and its receipts, and the farm-produce fair. */
public class LocalJobsTest extends JobTestBase {

    private String busId;

    @Before
    public void shop() {
        loginAsPaidShop();
        busId = String.valueOf(ServerStandIn.records("account").get(0).get("busId"));
    }

    static String add(String resource, Object... keyValues) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        return ServerStandIn.add(resource, record);
    }

    private static LocalGood good(String id, String name, int group) {
        LocalGood good = new LocalGood();
        good.setId(id);
        good.setGoodName(name);
        good.setGroupNumber(group);
        return good;
    }

    private static Intent with(Class<?> screen, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content));
    }

    private Intent next(Activity screen, Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the caller started for a result, lets act choose, and hands the result back. */
    private <T extends Activity> void choose(Activity caller, Class<T> screen, java.util.function.Consumer<T> act) {
        Intent request = next(caller, screen);
        T chooser = open(screen, request);
        act.accept(chooser);
        assertTrue(chooser.isFinishing());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        markTop(caller.getComponentName());
        settle();
    }

    @Test
    public void localServicesListTheServicesAndOpenEachByItsGroup() {
        add("localGood", "goodName", "家电维修", "groupNumber", 0);
        add("localGood", "goodName", "农贸大集", "groupNumber", 1);
        add("localGood", "goodName", "空调", "groupNumber", 0, "parentId", "1");
        LocalServiceActivity screen = open(LocalServiceActivity.class);
        GridView grid = screen.findViewById(R.id.menu_business_grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("家电维修", ((LocalGood) next(screen, LocalServiceOrderActivity.class).getSerializableExtra("localGood")).getGoodName());
        grid.performItemClick(null, 3, 3);
        next(screen, AgriculturalTradeFairActivity.class);
        grid.performItemClick(null, 1, 1);
        assertEquals(2, ((List<?>) next(screen, LocalOrderRecordActivity.class).getSerializableExtra("localGoods")).size());
    }

    @Test
    public void aServiceOrderNeedsItsGoodsAndFieldsAndKeepsTheChoices() {
        String service = add("localGood", "goodName", "家电维修", "groupNumber", 0);
        String aircon = add("localGood", "goodName", "空调", "parentId", service);
        String fridge = add("localGood", "goodName", "冰箱", "parentId", service);
        add("localGood", "goodName", "安装", "parentId", aircon);
        add("localGood", "goodName", "维修", "parentId", aircon);
        String fridgeRepair = add("localGood", "goodName", "维修", "parentId", fridge);
        add("budgetPrice", "priceBudget", "100-300元");
        add("budgetPrice", "priceBudget", "300-500元");
        LocalGood repair = good(service, "家电维修", 0);
        repair.setMemo("上门服务");
        LocalServiceOrderActivity screen = open(LocalServiceOrderActivity.class, with(LocalServiceOrderActivity.class, "localGood", repair));
        click(screen.findViewById(R.id.add_order));
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.choose_good));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView kinds = picker.findViewById(R.id.second_recylerview);
        assertEquals(2, kinds.getAdapter().getItemCount());
        row(picker.findViewById(R.id.one_recylerview), 1).performClick();
        settle();
        assertEquals(1, kinds.getAdapter().getItemCount());
        row(kinds, 0).performClick();
        picker.findViewById(R.id.sure).performClick();
        assertEquals("维修", text(screen.findViewById(R.id.choose_good)));
        click(screen.findViewById(R.id.budget));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("100-300元", text(screen.findViewById(R.id.budget)));

        type(screen, R.id.customer_contact_info, "13800000011");
        type(screen, R.id.contact_info, USER);
        type(screen, R.id.address, "东村3号");
        click(screen.findViewById(R.id.add_order));
        assertEquals("请填写您的需求", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.demand, "冰箱不制冷");
        click(screen.findViewById(R.id.add_order));
        assertEquals("下单成功", dialogText());
        Map<String, Object> order = last("localOrder");
        assertEquals(fridgeRepair, order.get("goodDetailId"));
        assertEquals(service, order.get("goodCategoryId"));
        assertEquals("冰箱/维修", order.get("goodCategory"));
        assertEquals("100-300元", order.get("budget"));
        assertEquals("上门服务", order.get("memo"));
    }

    @Test
    public void orderRecordsAreTheShopsOwnFilteredByServiceAndState() {
        String repair = add("localGood", "goodName", "家电维修", "groupNumber", 0);
        String farm = add("localGood", "goodName", "农机维修", "groupNumber", 0);
        add("localOrder", "busId", busId, "goodCategoryId", repair, "orderState", 0, "memo", "周六上门");
        add("localOrder", "busId", busId, "goodCategoryId", repair, "orderState", 1, "memo", "带配件");
        add("localOrder", "busId", busId, "goodCategoryId", farm, "orderState", 1, "memo", "拖拉机",
                "contactAddress", "北村5号");
        add("localOrder", "busId", "other", "goodCategoryId", farm, "orderState", 1, "memo", "别家的");
        ArrayList<LocalGood> services = new ArrayList<>();
        services.add(good(repair, "家电维修", 0));
        services.add(good(farm, "农机维修", 0));
        LocalOrderRecordActivity screen = open(LocalOrderRecordActivity.class,
                with(LocalOrderRecordActivity.class, "localGoods", services));
        assertEquals(3, count(screen));
        ((RadioButton) screen.findViewById(R.id.states3)).setChecked(true);
        settle();
        assertEquals(2, count(screen));

        screen.findViewById(R.id.types_spinner).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        ListView choices = popup instanceof ListView ? (ListView) popup : (ListView) popup.getChildAt(0);
        choices.performItemClick(null, 2, 2);
        settle();
        assertEquals(1, count(screen));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals("地址：北村5号", text(row(list, 0).findViewById(R.id.address)));
        row(list, 0).findViewById(R.id.detail).performClick();
        assertEquals("拖拉机", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
    }

    @Test
    public void aSendingShopOpensTheExpressServiceAtOnce() {
        add("localGood", "goodName", "快递服务", "groupNumber", 100);
        LocalServiceActivity screen = open(LocalServiceActivity.class);
        GridView grid = screen.findViewById(R.id.menu_business_grid);
        grid.performItemClick(null, 2, 2);
        settle();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.sure).performClick();
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.radio1).performClick();
        choice.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("开通成功", dialogText());
        assertEquals(0, ((Number) last("courierOpen").get("openType")).intValue());

        grid.performItemClick(null, 2, 2);
        settle();
        ExpressServiceActivity menu = open(ExpressServiceActivity.class, next(screen, ExpressServiceActivity.class));
        GridView items = menu.findViewById(R.id.menu_business_grid);
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        next(menu, MailActivity.class);
    }

    @Test
    public void aReceivingShopGivesItsPickupAddress() {
        SupplementaryInfoActivity info = open(SupplementaryInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupplementaryInfoActivity.class).putExtra("openState", 2));
        type(info, R.id.contact_name, "赵镇长");
        type(info, R.id.contact_tel, "13800000021");
        type(info, R.id.contact_address, "镇政府对面");
        click(info.findViewById(R.id.sure));
        assertEquals("区域不能为空", ShadowToast.getTextOfLatestToast());
        click(info.findViewById(R.id.contact_area));
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        assertFalse(text(info.findViewById(R.id.contact_area)).isEmpty());
        click(info.findViewById(R.id.sure));
        Map<String, Object> open = last("courierOpen");
        assertEquals(2, ((Number) open.get("openType")).intValue());
        assertEquals("镇政府对面", open.get("address"));
        assertFalse(String.valueOf(open.get("areaCode")).isEmpty());
        assertTrue(info.isFinishing());
    }

    @Test
    public void aParcelIsQuotedSavedAndItsFreightLeftUnpaid() {
        add("addressBook", "busId", busId, "customerName", "张三", "customerTel", "13800000031", "areaCode", "130102", "address", "东村1号");
        add("addressBook", "busId", busId, "customerName", "李四", "customerTel", "13800000032", "areaCode", "110101", "address", "西城2号");
        add("cargo", "cargoName", "文件");
        add("cargo", "cargoName", "衣物");
        add("expressCompany", "companyName", "顺丰", "startWeightPrice", 12, "addWeightPrice", 2);
        add("expressCompany", "companyName", "中通", "startWeightPrice", 8, "addWeightPrice", 1.5);
        add("courierOpen", "busId", "other", "openType", 1, "busEntName", "城关镇网点", "tel", "13800000033");
        MailActivity mail = open(MailActivity.class);
        click(mail.findViewById(R.id.order_btn));
        assertEquals("请先选择寄件地址", ShadowToast.getTextOfLatestToast());

        click(mail.findViewById(R.id.outgoing_address));
        choose(mail, AddressBookActivity.class, book -> row(book.findViewById(R.id.recyclerview), 1).performClick());
        click(mail.findViewById(R.id.receiving_address));
        choose(mail, AddressBookActivity.class, book -> row(book.findViewById(R.id.recyclerview), 0).performClick());
        assertTrue(text(mail.findViewById(R.id.outgoing_address)).startsWith("张三"));

        click(mail.findViewById(R.id.choose_express_good));
        Dialog cargo = ShadowDialog.getLatestDialog();
        row(cargo.findViewById(R.id.recyclerview), 1).performClick();
        ((EditText) cargo.findViewById(R.id.weight)).setText("3");
        click(cargo.findViewById(R.id.sure));
        assertEquals("衣物    3kg", text(mail.findViewById(R.id.choose_express_good)));

        click(mail.findViewById(R.id.choose_express));
        choose(mail, ChooseExpressDelivery.class, companies -> {
            RecyclerView list = companies.findViewById(R.id.recyclerView);
            assertEquals("16", text(row(list, 0).findViewById(R.id.estimated_price)));
            row(list, 1).performClick();
            companies.findViewById(R.id.sure).performClick();
        });
        assertEquals("￥11.0", text(mail.findViewById(R.id.express_price)));
        click(mail.findViewById(R.id.select_superior_branch));
        choose(mail, SelectSuperiorBranchActivity.class, branches -> branches.findViewById(R.id.sure).performClick());
        String oddNumber = text(mail.findViewById(R.id.courier_no));
        assertFalse(oddNumber.isEmpty());

        click(mail.findViewById(R.id.order_btn));
        assertEquals("您需同意《示例应用寄件服务与隐私协议》", ShadowToast.getTextOfLatestToast());
        mail.findViewById(R.id.agree_privacy).performClick();
        click(mail.findViewById(R.id.order_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_paymode_zfbpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_paymode_wxpay).performClick();
        settle();
        Map<String, Object> order = last("expressOrder");
        assertEquals(oddNumber, order.get("oddNumber"));
        assertEquals("中通", order.get("companyName"));
        assertEquals("城关镇网点", order.get("busEntName"));
        assertEquals(0, ((Number) order.get("state")).intValue());
        Map<String, Object> pay = last("payOrder");
        assertEquals(order.get("orderId"), pay.get("forOrder"));
        assertEquals(11.0, ((Number) pay.get("amount")).doubleValue(), 0.001);
        assertEquals(false, pay.get("paid"));

        ExpressOrderActivity records = open(ExpressOrderActivity.class);
        assertEquals("共1条", text(records.findViewById(R.id.data_size)));
        assertEquals("待支付", text(row(records.findViewById(R.id.recyclerview), 0).findViewById(R.id.state)));
    }

    @Test
    public void theAddressBookEditsContactsAndImportsCustomersOnce() {
        add("addressBook", "busId", busId, "customerName", "张三", "customerTel", "13800000041", "areaCode", "130102", "address", "东村1号");
        add("customer", "busId", busId, "customerName", "王五", "tel", "13800000042", "address", "南村");
        add("customer", "busId", busId, "customerName", "张三", "tel", "13800000041");
        AddressBookActivity book = open(AddressBookActivity.class);
        assertEquals(1, count(book));
        row(book.findViewById(R.id.recyclerview), 0).findViewById(R.id.edit).performClick();
        AddContactActivity edit = open(AddContactActivity.class, next(book, AddContactActivity.class));
        type(edit, R.id.contact_address, "");
        click(edit.findViewById(R.id.sure));
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.contact_address, "东村8号");
        click(edit.findViewById(R.id.sure));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("东村8号", ServerStandIn.records("addressBook").get(0).get("address"));

        markTop(book.getComponentName());
        click(book.findViewById(R.id.import_customer));
        assertEquals("导入成功", dialogText());
        assertEquals(2, count(book));
        click(book.findViewById(R.id.import_customer));
        assertEquals(2, ServerStandIn.records("addressBook").size());
    }

    @Test
    public void aBranchReceivesItsParcelsStepByStep() throws Exception {
        String branch = add("courierOpen", "busId", busId, "openType", 1, "busEntName", "丰收农资");
        add("expressOrder", "busId", "other", "superOpenId", branch, "state", 1, "oddNumber", "NO1", "recManName", "李四");
        add("expressOrder", "busId", "other", "superOpenId", branch, "state", 0, "oddNumber", "NO2");
        ExpressReceiptRecordActivity screen = open(ExpressReceiptRecordActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("接收", text(row(list, 0).findViewById(R.id.operation)));
        row(list, 0).findViewById(R.id.operation).performClick();
        settle();
        assertEquals("快递已接收", ShadowToast.getTextOfLatestToast());
        assertEquals("联系快递", text(row(list, 0).findViewById(R.id.operation)));
        row(list, 0).findViewById(R.id.operation).performClick();
        settle();
        assertEquals("已通知快递取件", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Number) ServerStandIn.records("expressOrder").get(0).get("state")).intValue());
        assertEquals("已交快递", text(row(list, 0).findViewById(R.id.state)));

        for (int i = 0; i < 20; i++) {
            add("expressOrder", "busId", "other", "superOpenId", branch, "state", 1, "oddNumber", "P" + i);
        }
        click(screen.findViewById(R.id.search_button));
        assertEquals(10, list.getAdapter().getItemCount());
        // The end of a pull-up gesture (the layout has no footer to drag).
        Method pullUp = SmartRefreshLayout.class.getDeclaredMethod("setStateLoading", boolean.class);
        pullUp.setAccessible(true);
        pullUp.invoke(screen.findViewById(R.id.refreshLayout), true);
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void theFairTakesIntentOrdersWithinTheStock() {
        String fair = add("localGood", "goodName", "农贸大集", "groupNumber", 1);
        String apples = add("demand", "busId", "other", "goodId", fair, "goodName", "苹果", "goodPrice", "3.5",
                "inventoryNumber", "50", "storeContactTel", "13800000051", "state", 1);
        add("demand", "busId", "other", "goodId", fair, "goodName", "梨", "inventoryNumber", "20", "state", 0);
        AgriculturalTradeFairActivity screen = open(AgriculturalTradeFairActivity.class,
                with(AgriculturalTradeFairActivity.class, "localGood", good(fair, "农贸大集", 1)));
        assertEquals(2, count(screen));
        ((RadioButton) screen.findViewById(R.id.states2)).setChecked(true);
        settle();
        assertEquals(1, count(screen));
        row(screen.findViewById(R.id.recyclerview), 0).findViewById(R.id.order).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        ((EditText) order.findViewById(R.id.count)).setText("60");
        click(order.findViewById(R.id.sure));
        assertEquals("购买数量不能超过库存", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.count)).setText("5");
        ((EditText) order.findViewById(R.id.phone)).setText("13800000052");
        click(order.findViewById(R.id.sure));
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.address)).setText("北村");
        click(order.findViewById(R.id.sure));
        assertEquals("下单成功", dialogText());
        assertEquals(apples, last("purposeOrder").get("demandId"));

        click(screen.findViewById(R.id.my_order));
        MyOrderRecordListActivity mine = open(MyOrderRecordListActivity.class, next(screen, MyOrderRecordListActivity.class));
        View placed = row(mine.findViewById(R.id.recyclerview), 0);
        assertEquals("苹果", text(placed.findViewById(R.id.good_name)));
        assertEquals("x5", text(placed.findViewById(R.id.count)));
        assertEquals("13800000051", text(placed.findViewById(R.id.store_contact_tel)));
    }

    @Test
    public void theFirstPublishIsFreeAndTheNextIsPaid() {
        String fair = add("localGood", "goodName", "农贸大集", "groupNumber", 1);
        add("demandPayRule", "type", 1, "money", 5);
        add("demandPayRule", "type", 2, "money", 50);
        LocalGood fairGood = good(fair, "农贸大集", 1);
        fairGood.setMemo("产地直供");
        ReleaseRequirementsActivity screen = open(ReleaseRequirementsActivity.class, with(ReleaseRequirementsActivity.class, "localGood", fairGood));
        assertEquals("发布费用说明：5元/次，50元/年（不限次数）。首次发付免费", text(screen.findViewById(R.id.release_cost_tips)));
        fillDemand(screen, "小米");
        click(screen.findViewById(R.id.submit));
        assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.choose_end_date));
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        click(screen.findViewById(R.id.submit));
        assertEquals("发布成功", dialogText());
        Map<String, Object> demand = last("demand");
        assertEquals("小米", demand.get("goodName"));
        assertEquals("200", demand.get("inventoryNumber"));
        assertEquals("产地直供", demand.get("memo"));
        assertEquals(1, ((Number) demand.get("state")).intValue());

        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_submit).performClick();
        settle();
        assertEquals("", text(screen.findViewById(R.id.good_name)));
        fillDemand(screen, "玉米");
        click(screen.findViewById(R.id.choose_end_date));
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        click(screen.findViewById(R.id.submit));
        Dialog fee = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) fee.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        fee.findViewById(R.id.sure).performClick();
        settle();
        assertEquals(1, ServerStandIn.records("demand").size());
        Map<String, Object> pay = last("payOrder");
        assertEquals("玉米", pay.get("goodName"));
        assertEquals(5, ((Number) pay.get("amount")).intValue());
        assertEquals(false, pay.get("paid"));
    }

    private static void fillDemand(Activity screen, String name) {
        type(screen, R.id.good_name, name);
        type(screen, R.id.good_price, "4");
        type(screen, R.id.good_stock, "200");
        type(screen, R.id.customer_contact_phone, "13800000061");
        type(screen, R.id.contact_phone, USER);
        type(screen, R.id.address, "西村");
    }

    @Test
    public void myDemandsAreUnlistedRelistedDeletedAndShowTheirOrders() {
        String fair = add("localGood", "goodName", "农贸大集", "groupNumber", 1);
        String millet = add("demand", "busId", busId, "goodId", fair, "goodName", "小米", "goodPrice", "4", "state", 1);
        add("demand", "busId", busId, "goodId", fair, "goodName", "玉米", "state", 1);
        add("purposeOrder", "busId", "other", "demandId", millet, "purposeNumber", "8", "contactTel", "13800000071");
        PublishListActivity screen = open(PublishListActivity.class, with(PublishListActivity.class, "localGood", good(fair, "农贸大集", 1)));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.order_record).performClick();
        OrderRecordListActivity orders = open(OrderRecordListActivity.class, next(screen, OrderRecordListActivity.class));
        View placed = row(orders.findViewById(R.id.recyclerview), 0);
        assertEquals("x8", text(placed.findViewById(R.id.count)));
        assertEquals("小米", text(placed.findViewById(R.id.good_name)));

        markTop(screen.getComponentName());
        row(list, 1).findViewById(R.id.lower_shelf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
        settle();
        assertEquals(0, ((Number) ServerStandIn.records("demand").get(0).get("state")).intValue());
        assertEquals("上架", text(row(list, 1).findViewById(R.id.lower_shelf)));
        row(list, 1).findViewById(R.id.lower_shelf).performClick();
        Dialog relist = ShadowDialog.getLatestDialog();
        click(relist.findViewById(R.id.sure));
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        click(relist.findViewById(R.id.end_date));
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_sure).performClick();
        click(relist.findViewById(R.id.sure));
        assertEquals(1, ((Number) ServerStandIn.records("demand").get(0).get("state")).intValue());

        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_submit).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小米", text(row(list, 0).findViewById(R.id.good_name)));
    }
}
