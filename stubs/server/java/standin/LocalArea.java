/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Local services and their orders, the express (courier) service, the farm-produce fair and the
 * phone, electricity, water and gas top-ups.
 * <p>
 * What it reads, all added by a test's own calls (the platform's catalogue; a record without busId
 * is every shop's): "localGood" {goodName, groupNumber (0 order form, 1 fair, 100 express), imagePath,
 * memo, parentId}: a service has no parentId, its goods and their kinds name the one above;
 * "budgetPrice" {priceBudget}; "cargo" {cargoName}; "expressCompany" {companyName, companyCode,
 * imgPath, startWeightPrice (first kg), addWeightPrice (each further kg)}; "demandPayRule" {type 1
 * per publish / 2 per year, money}; "rechargeGood" {kind phone (platformType 0 slow, 1 fast) |
 * electricity | life (brand 3 water, 4 gas), faceValue, price}; the setting "rechargeHelp".
 * <p>
 * What it keeps: "localOrder"; "courierOpen" (the shop's express service: openType 0 sends, 1
 * receives for the villages, 2 both); "addressBook"; "expressOrder" (state 0 unpaid; a receiving
 * branch sees orders from state 1 on, which only a test's call makes, since payments stay unpaid);
 * "demand" (state 1 listed, 0 not; deleted ones stay marked); "purposeOrder" (intent orders on a
 * demand); "rechargeOrder" {kind phone | electricity | water | gas}. "payOrder" through Payments:
 * freight, publishing fees and top-ups are made and stay unpaid, so the first publish is the only
 * free one. Read from other parts: "customer" (imported into the address book), "account".
 */
public class LocalArea implements Area {

    private static final String FILES = "http://files.example/upload/";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String[] LOCAL_STATES = {"待接单", "已接单", "已完成"};

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/local/service/getGoodList", c -> Json.ok(children(c, "")));
        s.on("rest/local/service/getGoodDetail", c -> Json.ok(children(c, c.param("goodId", ""))));
        s.on("rest/local/service/getGoodPriceChoice", c -> Json.ok(c.records("budgetPrice")));
        s.on("rest/local/service/addOrder", this::addLocalOrder);
        s.on("rest/local/service/getOrderList", this::localOrders);

        s.on("rest/local/courier/getOpenState", c -> {
            Map<String, Object> open = courierOpen(c);
            return Json.ok(open == null ? Json.map() : Json.map("openState", open.get("openType")));
        });
        s.on("rest/local/courier/open", this::openCourier);
        s.on("rest/local/courier/getCargo", c -> Json.ok(c.records("cargo")));
        s.on("rest/local/courier/getCompany", this::companies);
        s.on("rest/local/courier/getUpCourierUser", c -> Json.ok(branches(c)));
        s.on("rest/local/courier/address/getAddressBookList",
                Endpoint.list("addressBook", "queryStr", "customerName", "customerTel", "address"));
        s.on("rest/local/courier/address/addOrUpdate", this::saveAddress);
        s.on("rest/local/courier/address/importCustomer", this::importCustomers);
        s.on("rest/express/order/getOrderFreightPrice", this::freightPrice);
        s.on("rest/express/order/saveExpressOrder", this::saveExpressOrder);
        s.on("rest/express/order/getVillageOrderRecord", c -> c.page(expressRows(c, false)));
        s.on("rest/express/order/getTownOrderRecord", c -> c.page(expressRows(c, true)));
        s.on("rest/express/order/updateOrderState", this::updateExpressState);

        s.on("rest/local/demand/getUserChargeTime", c -> Json.ok(Json.map("open", mustPay(c) ? 1 : 0,
                "goodPay", c.records("demandPayRule"))));
        s.on("rest/local/demand/addPurposeOrderList", this::publishDemand);
        s.on("rest/local/demand/pay/wx", c -> payDemand(c, true));
        s.on("rest/local/demand/pay/ali", c -> payDemand(c, false));
        s.on("rest/local/demand/getAreaById", c -> c.page(demands(c, c.store().all("demand"))));
        s.on("rest/local/demand/list", c -> c.page(demands(c, mine(c, c.records("demand")))));
        s.on("rest/local/demand/savePurposeOrderList", this::placeIntentOrder);
        s.on("rest/local/demand/getDemandList", this::intentOrders);
        s.on("rest/local/demand/updateStateById", this::shelveDemand);
        s.on("rest/local/demand/deleteById", c -> {
            Map<String, Object> demand = myDemand(c);
            return demand == null ? Json.fail("需求不存在")
                    : Json.ok(c.store().update("demand", (String) demand.get("id"), Json.map("deleted", true)).get("id"));
        });

        s.on("rest/prepaidRefill/getFeePhoneAll", c -> Json.ok(goods(c, "phone", "platformType", c.param("platformType"))));
        s.on("rest/electricity/getElectricityList", c -> Json.ok(goods(c, "electricity", "kind", "electricity")));
        s.on("rest/life/getProductList", c -> Json.ok(goods(c, "life", "brand", c.param("brand"))));
        s.on("rest/wikeyun/help", c -> Json.ok(Json.map("help", c.setting("rechargeHelp") == null ? "" : c.setting("rechargeHelp"))));
        s.on("rest/wikeyun/order/addTelephone", c -> topUp(c, "phone"));
        s.on("rest/wikeyun/order/addElectric", c -> topUp(c, "electricity"));
        s.on("rest/life/order/addWater", c -> topUp(c, "water"));
        s.on("rest/life/order/addGas", c -> topUp(c, "gas"));
        s.on("rest/wikeyun/order/getTelephoneRecordList", c -> byMonth(c, "phone"));
        s.on("rest/wikeyun/order/getElectricityRecordList", c -> byMonth(c, "electricity"));
        s.on("rest/life/order/getWaterRecordList", c -> byMonth(c, "water"));
        s.on("rest/life/order/getGasRecordList", c -> byMonth(c, "gas"));
        s.on("rest/wikeyun/order/getElectricityCustomerList", c -> accounts(c, "electricity"));
        s.on("rest/life/order/getWaterCustomerList", c -> accounts(c, "water"));
        s.on("rest/life/order/getGasCustomerList", c -> accounts(c, "gas"));

        s.on("rest/wikeyun/pay/wx", c -> payOrder(c, true));
        s.on("rest/wikeyun/pay/ali", c -> payOrder(c, false));
        s.on("rest/life/pay/wx", c -> payOrder(c, true));
        s.on("rest/life/pay/ali", c -> payOrder(c, false));
        s.on("rest/pay/aggregationPay", c -> {
            Map<String, Object> order = payable(c, c.param("orderId"));
            return order == null ? Json.fail("订单不存在")
                    : Json.ok(link(c, Payments.order(c, "qr" + c.param("useModule", ""), order.get("price")), order));
        });
        s.on("rest/pay/getPayOrderResult", c -> payable(c, c.param("orderId")) == null ? Json.fail("订单不存在")
                : Json.map("status", Json.map("status", 2400, "code", 2400, "message", "等待支付")));
    }

    // ---- local services ----

    /** The catalogue entries below parentId ("" for the services themselves). */
    private static List<Map<String, Object>> children(Call c, String parentId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : c.records("localGood")) {
            if (text(row.get("parentId")).equals(parentId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Object addLocalOrder(Call c) {
        Map<String, Object> good = c.store().get("localGood", c.param("goodDetailId"));
        if (good == null) {
            return Json.fail("请先选择商品");
        }
        String missing = missing(c, "demandContent", "请填写您的需求", "customerContactTel", "请填写客户联系方式",
                "storeContactTel", "请填写您的联系方式", "address", "请填写地址", "memo", "请填写具体要求");
        if (missing != null) {
            return Json.fail(missing);
        }
        Map<String, Object> budget = c.store().get("budgetPrice", c.param("budgetId"));
        String category = text(good.get("goodName"));
        Map<String, Object> root = good;
        Map<String, Object> up = c.store().get("localGood", text(good.get("parentId")));
        while (up != null) {
            root = up;
            up = c.store().get("localGood", text(up.get("parentId")));
            if (up != null) {
                category = root.get("goodName") + "/" + category;
            }
        }
        Map<String, Object> order = c.add("localOrder");
        return Json.ok(c.store().update("localOrder", (String) order.get("id"), Json.map("goodCategoryId", root.get("id"),
                "goodCategory", category, "budget", budget == null ? "" : budget.get("priceBudget"),
                "contactAddress", c.param("address"), "orderState", 0)).get("id"));
    }

    private Object localOrders(Call c) {
        List<Map<String, Object>> rows = Store.where(Store.where(mine(c, c.records("localOrder")),
                "goodCategoryId", c.param("goodCategoryId")), "orderState", c.param("orderState"));
        rows = between(Store.newestFirst(rows), c);
        for (Map<String, Object> row : rows) {
            row.put("orderStateStr", LOCAL_STATES[(int) number(row.get("orderState")).longValue()]);
        }
        return c.page(rows);
    }

    // ---- express ----

    private static Map<String, Object> courierOpen(Call c) {
        return c.busId() == null ? null : c.store().find("courierOpen", "busId", c.busId());
    }

    private Object openCourier(Call c) {
        int type = c.intParam("openType", -1);
        if (type < 0 || type > 2) {
            return Json.fail("请选择开通方式");
        }
        if (type != 0) {
            String missing = missing(c, "contactName", "联系人不能为空", "tel", "联系电话不能为空",
                    "areaCode", "区域不能为空", "address", "详细地址不能为空");
            if (missing != null) {
                return Json.fail(missing);
            }
        }
        Map<String, Object> account = c.account();
        Map<String, Object> open = courierOpen(c);
        String id = (String) (open == null ? c.add("courierOpen") : open).get("id");
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("source");
        fields.put("openType", type);
        fields.put("busEntName", account == null ? "" : account.get("busEntName"));
        c.store().update("courierOpen", id, fields);
        return Json.ok(Json.map("openState", type));
    }

    /** The branches that receive parcels (open type 1 or 2), other shops' only. */
    private static List<Map<String, Object>> branches(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> open : c.store().all("courierOpen")) {
            if (!text(open.get("busId")).equals(text(c.busId())) && number(open.get("openType")).intValue() > 0) {
                rows.add(Json.map("id", open.get("id"), "busEntName", open.get("busEntName"), "tel", open.get("tel"),
                        "address", open.get("address"), "contactName", open.get("contactName")));
            }
        }
        return rows;
    }

    private Object companies(Call c) {
        int weight = c.intParam("weight", 0);
        if (address(c, c.param("sendAddressId")) == null || address(c, c.param("recAddressId")) == null) {
            return Json.fail("请先选择寄件和收件地址");
        }
        if (weight <= 0) {
            return Json.fail("请先选择物品信息");
        }
        List<Map<String, Object>> rows = c.records("expressCompany");
        for (Map<String, Object> company : rows) {
            company.put("startWeightPrice", number(company.get("startWeightPrice")));
            company.put("addWeightPrice", number(company.get("addWeightPrice")));
            company.put("outSideFreight", freight(company, weight)[0]);
        }
        return Json.ok(rows);
    }

    /** The freight of weight kg: the whole, the first kg and the further kgs. */
    private static BigDecimal[] freight(Map<String, Object> company, int weight) {
        BigDecimal first = number(company.get("startWeightPrice"));
        BigDecimal over = number(company.get("addWeightPrice")).multiply(BigDecimal.valueOf(Math.max(0, weight - 1)));
        return new BigDecimal[]{first.add(over), first, over};
    }

    private static Map<String, Object> address(Call c, String id) {
        Map<String, Object> row = c.store().get("addressBook", id);
        return row != null && text(row.get("busId")).equals(text(c.busId())) ? row : null;
    }

    /** The parcel's sender, recipient, company and weight, or the reason they don't do. */
    private static Object parcel(Call c, Map<String, Object> parts) {
        parts.put("send", address(c, c.param("sendManAddrId")));
        parts.put("rec", address(c, c.param("recManAddrId")));
        parts.put("company", c.store().get("expressCompany", c.param("companyId")));
        if (parts.get("send") == null || parts.get("rec") == null) {
            return "请先选择寄件和收件地址";
        }
        if (c.intParam("weight", 0) <= 0) {
            return "请先选择物品信息";
        }
        return parts.get("company") == null ? "请先选择快递公司" : null;
    }

    @SuppressWarnings("unchecked")
    private Object freightPrice(Call c) {
        Map<String, Object> parts = new LinkedHashMap<>();
        Object wrong = parcel(c, parts);
        if (wrong != null) {
            return Json.fail((String) wrong);
        }
        BigDecimal[] price = freight((Map<String, Object>) parts.get("company"), c.intParam("weight", 0));
        return Json.ok(Json.map("defPrice", price[0], "defFirstPrice", price[1], "defOverPrice", price[2]));
    }

    @SuppressWarnings("unchecked")
    private Object saveExpressOrder(Call c) {
        Map<String, Object> parts = new LinkedHashMap<>();
        Object wrong = parcel(c, parts);
        Map<String, Object> cargo = c.store().get("cargo", c.param("cargoId"));
        Map<String, Object> branch = c.store().get("courierOpen", c.param("superOpenId"));
        if (wrong == null && cargo == null) {
            wrong = "请先选择物品信息";
        } else if (wrong == null && (branch == null || number(branch.get("openType")).intValue() == 0)) {
            wrong = "请先选择上级网点";
        } else if (wrong == null && c.param("oddNumber", "").isEmpty()) {
            wrong = "订单编号不能为空";
        }
        if (wrong != null) {
            return Json.fail((String) wrong);
        }
        Map<String, Object> send = (Map<String, Object>) parts.get("send");
        Map<String, Object> rec = (Map<String, Object>) parts.get("rec");
        Map<String, Object> company = (Map<String, Object>) parts.get("company");
        Map<String, Object> order = c.add("expressOrder");
        String orderId = "KD" + System.currentTimeMillis() + order.get("id");
        c.store().update("expressOrder", (String) order.get("id"), Json.map("orderId", orderId,
                "price", freight(company, c.intParam("weight", 0))[0], "companyName", company.get("companyName"),
                "cargoName", cargo.get("cargoName"), "busEntName", branch.get("busEntName"),
                "sendManName", send.get("customerName"), "sendManMobile", send.get("customerTel"), "sendManAddr", send.get("address"),
                "recManName", rec.get("customerName"), "recManMobile", rec.get("customerTel"), "recManAddr", rec.get("address"),
                "kuaidinum", "", "state", 0));
        return Json.ok(orderId);
    }

    /** The shop's own orders, or (town) the paid ones sent through the shop's branch, newest first. */
    private static List<Map<String, Object>> expressRows(Call c, boolean town) {
        Map<String, Object> open = courierOpen(c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Store.newestFirst(town ? c.store().all("expressOrder") : mine(c, c.records("expressOrder")))) {
            int state = number(row.get("state")).intValue();
            if (!town || open != null && text(row.get("superOpenId")).equals(open.get("id")) && state >= 1) {
                row.put("stateName", state == 0 ? "待支付" : state == 1 ? "待接收" : state == 2 ? "已接收" : state == 3 ? "已交快递" : "待补差价");
                rows.add(row);
            }
        }
        return Store.search(rows, c.param("query"), "oddNumber", "sendManName", "sendManMobile", "recManName",
                "recManMobile", "cargoName", "kuaidinum");
    }

    private Object updateExpressState(Call c) {
        Map<String, Object> order = c.store().get("expressOrder", c.param("orderId"));
        Map<String, Object> open = courierOpen(c);
        if (order == null || open == null || !text(order.get("superOpenId")).equals(open.get("id"))) {
            return Json.fail("订单不存在");
        }
        int state = c.intParam("state", 0);
        if (state != number(order.get("state")).intValue() + 1 || state < 2 || state > 3) {
            return Json.fail("订单状态已变化，请刷新");
        }
        c.store().update("expressOrder", (String) order.get("id"), Json.map("state", state));
        return Json.ok(state == 2 ? "快递已接收" : "已通知快递取件");
    }

    private Object saveAddress(Call c) throws Exception {
        String missing = missing(c, "customerName", "联系人不能为空", "customerTel", "联系电话不能为空",
                "areaCode", "区域不能为空", "address", "详细地址不能为空");
        if (missing != null) {
            return Json.fail(missing);
        }
        if (c.param("id", "").isEmpty()) {
            return Json.ok(c.add("addressBook"));
        }
        return address(c, c.param("id")) == null ? Json.fail("联系人不存在") : Endpoint.update("addressBook", "id").answer(c);
    }

    /** Adds the shop's customers whose phone the address book lacks. */
    private Object importCustomers(Call c) {
        List<Map<String, Object>> book = mine(c, c.records("addressBook"));
        int added = 0;
        for (Map<String, Object> customer : mine(c, c.records("customer"))) {
            String tel = text(customer.get("tel"));
            if (!tel.isEmpty() && Store.where(book, "customerTel", tel).isEmpty()) {
                book.add(c.store().add("addressBook", Json.map("customerName", customer.get("customerName"), "customerTel", tel,
                        "areaCode", text(customer.get("areaCode")), "address", text(customer.get("address")), "busId", c.busId())));
                added++;
            }
        }
        return Json.ok(String.valueOf(added));
    }

    // ---- the farm-produce fair ----

    /** Publishing is paid once the shop has published before and the platform has set fees. */
    private static boolean mustPay(Call c) {
        return !c.records("demandPayRule").isEmpty() && !mine(c, c.store().all("demand")).isEmpty();
    }

    private static String demandMissing(Call c) {
        return missing(c, "goodName", "请填写商品名称", "goodPrice", "请填写商品价格", "number", "请填写库存",
                "customerTel", "请填写客户联系方式", "storeTel", "请填写店铺联系方式", "address", "请填写地址", "endTime", "请填写结束时间");
    }

    private Object publishDemand(Call c) {
        if (mustPay(c)) {
            return Json.fail("请先支付发布费用");
        }
        String missing = demandMissing(c);
        if (missing != null) {
            return Json.fail(missing);
        }
        Map<String, Object> demand = c.add("demand");
        return Json.ok(c.store().update("demand", (String) demand.get("id"), Json.map("inventoryNumber", c.param("number"),
                "customerContactTel", c.param("customerTel"), "storeContactTel", c.param("storeTel"),
                "contactAddress", c.param("address"), "goodImages", c.files.isEmpty() ? "" : FILES + c.files.values().iterator().next(),
                "state", 1)));
    }

    private Object payDemand(Call c, boolean weChat) {
        Map<String, Object> rule = c.store().get("demandPayRule", c.param("payRuleId"));
        String missing = rule == null ? "请选择发布费用" : demandMissing(c);
        if (missing != null) {
            return Json.fail(missing);
        }
        return weChat ? Payments.wx(c, "demand", rule.get("money")) : ali(Payments.ali(c, "demand", rule.get("money")));
    }

    /** Listed (1) or unlisted (0) demands of the state asked for, between the dates, newest first. */
    private static List<Map<String, Object>> demands(Call c, List<Map<String, Object>> rows) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> row : Store.where(Store.where(rows, "state", c.param("state")), "goodId", c.param("goodId"))) {
            if (!Boolean.TRUE.equals(row.get("deleted"))) {
                live.add(row);
            }
        }
        return between(Store.newestFirst(live), c);
    }

    private static Map<String, Object> myDemand(Call c) {
        Map<String, Object> demand = c.store().get("demand", c.param("demandId"));
        return demand == null || Boolean.TRUE.equals(demand.get("deleted")) || !text(demand.get("busId")).equals(text(c.busId())) ? null : demand;
    }

    private Object shelveDemand(Call c) {
        Map<String, Object> demand = myDemand(c);
        if (demand == null) {
            return Json.fail("需求不存在");
        }
        String endDate = c.param("endDate", "");
        return Json.ok(c.store().update("demand", (String) demand.get("id"), endDate.isEmpty() ? Json.map("state", 0)
                : Json.map("state", 1, "endTime", endDate)).get("id"));
    }

    private Object placeIntentOrder(Call c) {
        Map<String, Object> demand = c.store().get("demand", c.param("demandId"));
        if (demand == null || Boolean.TRUE.equals(demand.get("deleted")) || number(demand.get("state")).intValue() != 1) {
            return Json.fail("该需求已下架");
        }
        BigDecimal count = number(c.param("purposeNumber"));
        if (count.signum() <= 0) {
            return Json.fail("请输入购买数量");
        }
        if (count.compareTo(number(demand.get("inventoryNumber"))) > 0) {
            return Json.fail("购买数量不能超过库存");
        }
        String missing = missing(c, "contactAddress", "请输入收货地址", "contactTel", "请输入联系电话");
        return missing != null ? Json.fail(missing) : Json.ok(c.add("purposeOrder").get("id"));
    }

    /** The intent orders on one of my demands (demandId), else those I placed (of goodId). */
    private Object intentOrders(Call c) {
        List<Map<String, Object>> rows;
        if (!c.param("demandId", "").isEmpty()) {
            if (myDemand(c) == null) {
                return Json.fail("需求不存在");
            }
            rows = Store.where(c.store().all("purposeOrder"), "demandId", c.param("demandId"));
        } else {
            rows = Store.where(mine(c, c.records("purposeOrder")), "goodId", c.param("goodId"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : Store.newestFirst(rows)) {
            Map<String, Object> demand = c.store().get("demand", text(row.get("demandId")));
            for (String key : new String[]{"goodName", "goodPrice", "goodImages", "storeContactTel"}) {
                row.put(key, demand == null ? "" : demand.get(key));
            }
            out.add(row);
        }
        return c.page(out);
    }

    // ---- top-ups ----

    private static List<Map<String, Object>> goods(Call c, String kind, String field, String value) {
        return Store.where(Store.where(c.records("rechargeGood"), "kind", kind), field, value == null ? "-" : value);
    }

    private Object topUp(Call c, String kind) {
        boolean life = kind.equals("water") || kind.equals("gas");
        Map<String, Object> good = c.store().get("rechargeGood", c.param("id"));
        String wanted = kind.equals("phone") ? "phone" : life ? "life" : "electricity";
        String missing = null;
        if (kind.equals("phone") && !PHONE.matcher(c.param("mobile", "").trim()).matches()) {
            missing = "请填写正确的手机号";
        } else if (!kind.equals("phone")) {
            missing = missing(c, "cardNum", "请填写客户编号", "province", "请先选择区域");
        }
        if (missing == null && life) {
            missing = missing(c, "payCompany", "请填写缴费单位");
        }
        if (missing == null && kind.equals("electricity") && "1".equals(c.param("type"))) {
            missing = missing(c, "userExt", "请填写用户信息");
        }
        BigDecimal faceValue = good == null ? number(c.param("payMoney")) : number(good.get("faceValue"));
        if (missing == null && (good == null ? !life || faceValue.signum() <= 0 : !wanted.equals(good.get("kind")))) {
            missing = "请先选择充值金额";
        }
        if (missing != null) {
            return Json.fail(missing);
        }
        BigDecimal price = good == null ? faceValue.multiply(new BigDecimal("0.995")).setScale(2, RoundingMode.HALF_UP)
                : number(good.get("price"));
        Map<String, Object> order = c.add("rechargeOrder");
        String orderId = "CZ" + System.currentTimeMillis() + order.get("id");
        c.store().update("rechargeOrder", (String) order.get("id"), Json.map("orderId", orderId, "kind", kind,
                "goodId", c.param("id"), "faceValue", faceValue, "price", price, "state", 0));
        return Json.ok(Json.map("orderId", orderId, "qrurl", "http://api.example/any/rest/pay/aggregationPay?orderId=" + orderId));
    }

    /** The shop's top-ups of kind as RecordDetail rows, a page of them grouped by month. */
    @SuppressWarnings("unchecked")
    private Object byMonth(Call c, String kind) {
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> o : Store.newestFirst(Store.where(mine(c, c.records("rechargeOrder")), "kind", kind))) {
            boolean fast = "1".equals(text(o.get(kind.equals("phone") ? "platformType" : "rechargeType")));
            details.add(Json.map("createTime", o.get("createTime"), "mobile", o.get("mobile"), "cardNum", o.get("cardNum"),
                    "areaName", text(o.get("province")) + text(o.get("city")), "payCompany", o.get("payCompany"),
                    "typeStr", "1".equals(text(o.get("type"))) ? "南方电网" : "国家电网", "remark", o.get("remark"),
                    "rechargeTypeStr", kind.equals("water") ? "水费" : kind.equals("gas") ? "燃气费" : fast ? "快充" : "慢充",
                    "orderStateStr", "待支付", "amount", o.get("faceValue").toString(), "money", o.get("faceValue"),
                    "orderAmount", o.get("price")));
        }
        Map<String, Object> page = c.page(details);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        for (Object detail : (List<Object>) page.get("data")) {
            String month = text(((Map<String, Object>) detail).get("createTime")).substring(0, 7);
            months.computeIfAbsent(month, m -> new ArrayList<>()).add(detail);
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> month : months.entrySet()) {
            groups.add(Json.map("month", month.getKey(), "details", month.getValue()));
        }
        page.put("data", groups);
        return page;
    }

    /** The accounts (card numbers) the shop has topped up for kind, newest first, each once. */
    private Object accounts(Call c, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : Store.newestFirst(Store.where(mine(c, c.records("rechargeOrder")), "kind", kind))) {
            if (Store.where(rows, "cardNum", o.get("cardNum")).isEmpty()) {
                rows.add(Json.map("cardNum", o.get("cardNum"), "province", o.get("province"), "city", o.get("city"),
                        "payCompany", o.get("payCompany"), "userExt", o.get("userExt"),
                        "TYPE", "1".equals(text(o.get("type"))) ? "南方电网" : "国家电网"));
            }
        }
        return c.page(rows);
    }

    // ---- payments ----

    /** The caller's top-up or express order of this orderId. */
    private static Map<String, Object> payable(Call c, String orderId) {
        for (String resource : new String[]{"rechargeOrder", "expressOrder"}) {
            Map<String, Object> order = c.store().find(resource, "orderId", orderId);
            if (order != null && text(order.get("busId")).equals(text(c.busId()))) {
                return order;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object payOrder(Call c, boolean weChat) {
        Map<String, Object> order = payable(c, c.param("orderId"));
        if (order == null) {
            return Json.fail("订单不存在");
        }
        String kind = order.get("kind") == null ? "freight" : "topUp-" + order.get("kind");
        Map<String, Object> answer = weChat ? Payments.wx(c, kind, order.get("price")) : ali(Payments.ali(c, kind, order.get("price")));
        link(c, c.store().find("payOrder", "orderId", ((Map<String, Object>) answer.get("data")).get("orderId")), order);
        return answer;
    }

    private static Map<String, Object> link(Call c, Map<String, Object> payOrder, Map<String, Object> order) {
        return c.store().update("payOrder", (String) payOrder.get("id"), Json.map("forOrder", order.get("orderId")));
    }

    /** Alipay's order string under the name the app reads. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> ali(Map<String, Object> answer) {
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        data.put("orderInfo", data.get("orderString"));
        return answer;
    }

    // ---- helpers ----

    /** The message of the first named parameter that is empty (name, message pairs), or null. */
    private static String missing(Call c, String... nameAndMessage) {
        for (int i = 0; i + 1 < nameAndMessage.length; i += 2) {
            if (c.param(nameAndMessage[i], "").trim().isEmpty()) {
                return nameAndMessage[i + 1];
            }
        }
        return null;
    }

    /** The rows that are the caller shop's own. */
    private static List<Map<String, Object>> mine(Call c, List<Map<String, Object>> rows) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (c.busId() != null && c.busId().equals(row.get("busId"))) {
                own.add(row);
            }
        }
        return own;
    }

    /** The rows created between the startDate and endDate parameters ("yyyy-MM-dd HH:mm:ss"). */
    private static List<Map<String, Object>> between(List<Map<String, Object>> rows, Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String at = text(row.get("createTime"));
            if (at.compareTo(c.param("startDate", "")) >= 0 && (c.param("endDate", "").isEmpty() || at.compareTo(c.param("endDate")) <= 0)) {
                hits.add(row);
            }
        }
        return hits;
    }

    private static BigDecimal number(Object value) {
        try {
            return new BigDecimal(text(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
