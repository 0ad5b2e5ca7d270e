/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sales: goods for sale, sales and quick sales, the sales records, online
 * collection (made and left unpaid), coupons and member discounts.
 * Kept: "sale", the sale/add parameters as the app sends them (productData and storeJson lines
 * {goodsId, storeId, saleCount, salePrice}, customerId, preferential, officialReceipts,
 * cashMoney, prestoreMoney, couponId, couponPreferential, memberPreferentialJson, isIntegral,
 * integral; a quick sale: isQuick 1 and receivable, its lines added later by saleQuickToSale),
 * plus oddNumber, operaterName, payTypeName and isDel (voided). A sale takes its goods out of
 * stock through PurchaseArea.move (a package: its parts; counts as sent, in the goods' stock
 * unit, as the returns count them too); a voided sale's moves no longer count. "serialNumber":
 * the order numbers handed out. "payOrder" (Payments): online collections, never paid.
 * Read: "goods", "goodStore", "customer", "saleReturnLine" and, as a test's own call adds them,
 * "payArea" (the online collection methods opened for the shop: payTypeId, payName, isDredge,
 * defaultPayType), "coupon" ({couponInfo, couponRestrictInfo} as RspCouponResult reads them) and
 * "vipInterest" (a member's discounts: customerId, cardNumber and VipCouponDetail's fields).
 * A sale owes its receivable (goods total less preferential, or a quick sale's receivable) less
 * officialReceipts; the arrears and prepaid balance themselves are CustomersArea's.
 */
public class SalesArea implements Area {

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/inventory/getInventoryListForSaleV3.0", this::forSale);
        s.on("rest/inventory/getInventoryListForSaleDetailV3.0", this::forSaleDetail);
        s.on("rest/sale/add", this::addSale);
        s.on("rest/serialNumber/getCode", this::newCode);
        s.on("rest/sale/getSaleOddNumber", c -> {
            Map<String, Object> sale = c.store().find("sale", "oddNumber", c.param("oddNumber"));
            return Json.ok(sale == null || !mine(c, sale) ? Json.map() : Json.map("saleId", sale.get("id"), "oddNumber", sale.get("oddNumber")));
        });
        s.on("rest/report/simpleSaleRpt", this::records);
        s.on("rest/obsoleteSaleOrder", this::voidSale);
        s.on("rest/sale/getSaleDetailList", this::saleLines);
        s.on("rest/sale/updateSaleCustomer", c -> setCustomer(c, c.param("saleId")));
        s.on("rest/updateSaleQuickCustomer", c -> setCustomer(c, c.param("saleQuickId")));
        s.on("rest/getUnfinishedOrderFormReplenish", this::unfinished);
        s.on("rest/saleQuickToSale", this::completeQuickSale);
        s.on("rest/pay/getPayAreaAndBusType", c -> Json.ok(c.records("payArea")));
        s.on("rest/pay/unifiedPaymentOrderAndSaveSaleM", this::payOrder);
        s.on("rest/pay/unifiedPaymentStatusQuery", this::payStatus);
        s.on("rest/coupon/checkBaseCouponById", this::coupon);
        s.on("rest/coupon/getCouponHtml", c -> Endpoint.found(c.store().get("coupon", c.param("couponId"))));
        s.on("rest/customerVip/getCustomerVipDetail", this::vipDiscounts);
    }

    // ---- goods for sale ----

    /** The shop's goods on sale with their stock (all warehouses), as StockData rows. */
    private Object forSale(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> sold = new ArrayList<>();
        for (Map<String, Object> line : lines(c, true)) {
            sold.add(line.get("goodsId"));
        }
        String category = c.param("category", "");
        for (Map<String, Object> goods : c.records("goods")) {
            if (number(goods.get("stopSaleStatus")) == 1
                    || !category.isEmpty() && !category.equals(text(goods.get("goodCategory")))
                    || "1".equals(c.param("goodSort")) && !sold.contains(goods.get("id"))) {
                continue;
            }
            rows.add(stockData(c, goods));
        }
        return c.page(Store.search(rows, query(c.param("queryStr")), "productName", "productCode", "guiGe", "proEntName"));
    }

    private Object forSaleDetail(Call c) {
        Object json = Json.parse(c.param("json"));
        String id = json instanceof Map ? text(((Map<?, ?>) json).get("mid")) : c.param("mid");
        Map<String, Object> goods = GoodsArea.visibleGoods(c, id);
        return goods == null ? Json.fail("库存中没有该商品") : Json.ok(stockData(c, goods));
    }

    private static Map<String, Object> stockData(Call c, Map<String, Object> goods) {
        Map<String, Object> g = GoodsArea.goodData(c, goods);
        String id = text(goods.get("id"));
        double stock = stock(c, goods, null);
        return Json.map("goodId", id, "mid", id, "productName", g.get("goodsName"),
                "productCode", g.get("code") != null ? g.get("code") : id, "guiGe", g.get("packSpec"),
                "proEntName", g.get("enterprise"), "categoryName", g.get("category"), "salePrice", g.get("salePrice"),
                "purchasePrice", g.get("purchasePrice"), "saleCount", round(stock * PurchaseArea.perStockUnit(c, id)), "inventoryCount", count(stock),
                "saleUintName", unitName(g.get("saleUnit")), "inventoryUintName", unitName(g.get("inventoryUnit")),
                "purchasingUnitName", unitName(g.get("purchasingUnit")), "inventoryToSale", g.get("inventoryToSale"),
                "goodType", GoodsArea.isCombo(goods) ? 1 : 0, "comboGoodItem", g.get("comboGoodItem"),
                "goodsMoneyGroup", g.get("goodsMoneyGroup"),
                "isIntegral", goods.get("isIntegral") != null ? (int) number(goods.get("isIntegral")) : 1,
                "integralExchangeRatio", 1, "warningCount", (int) number(goods.get("warningCount")));
    }

    /** Stock in the goods' stock unit (storeId null: all warehouses); a package has as many as its parts make. */
    private static double stock(Call c, Map<String, Object> goods, String storeId) {
        if (!GoodsArea.isCombo(goods)) {
            return PurchaseArea.stock(c, text(goods.get("id")), storeId);
        }
        double sets = Double.MAX_VALUE;
        for (Map<String, Object> part : maps(goods.get("comboGoods"))) {
            double need = number(part.get("goodNum"));
            if (need > 0) {
                sets = Math.min(sets, Math.floor(PurchaseArea.stock(c, text(part.get("goodId")), storeId) / need));
            }
        }
        return sets == Double.MAX_VALUE ? 0 : Math.max(0, sets);
    }

    // ---- sales ----

    private Object addSale(Call c) {
        String problem = saleProblem(c, quick(c.params));
        if (problem == null && !c.param("oddNumber", "").isEmpty() && c.store().find("sale", "oddNumber", c.param("oddNumber")) != null) {
            problem = "该销售单已提交";
        }
        if (problem != null) {
            return Json.fail(problem);
        }
        Map<String, Object> sale = c.add("sale");
        String id = (String) sale.get("id");
        Map<String, Object> account = c.account();
        String now = now();
        String date = c.param("saleDate", "").trim();
        sale = c.store().update("sale", id, Json.map(
                "oddNumber", c.param("oddNumber", "").isEmpty() ? "XS" + now.replaceAll("\\D", "") + id : c.param("oddNumber"),
                "saleDate", date.isEmpty() ? now : date.length() == 10 ? date + now.substring(10) : date,
                "operaterName", account == null ? "" : text(account.get("contactName")).isEmpty() ? account.get("loginName") : account.get("contactName"),
                "payTypeName", payTypeName(c.param("paymentType")), "isDel", false));
        takeStock(c, sale);
        return Json.ok(Json.map("saleId", id, "oddNumber", sale.get("oddNumber")));
    }

    private static boolean quick(Map<String, ?> sale) {
        return "1".equals(text(sale.get("isQuick")));
    }

    /** What is wrong with the sale the request describes, or null. */
    private static String saleProblem(Call c, boolean quick) {
        List<Map<String, Object>> lines = maps(Json.parse(c.param("storeJson")));
        if (!quick) {
            String problem = linesProblem(c, lines);
            if (problem != null) {
                return problem;
            }
        } else if (number(c.param("receivable")) <= 0) {
            return "请填写金额";
        }
        String customerId = c.param("customerId", "");
        if (!customerId.isEmpty() && c.store().get("customer", customerId) == null) {
            return "客户不存在";
        }
        double receivable = quick ? number(c.param("receivable")) : total(lines) - number(c.param("preferential"));
        if (customerId.isEmpty() && round(receivable - number(c.param("officialReceipts"))) > 0) {
            return "欠款需填写销售去向信息";
        }
        return null;
    }

    private static String linesProblem(Call c, List<Map<String, Object>> lines) {
        if (lines.isEmpty()) {
            return "请先选择要添加的产品";
        }
        for (Map<String, Object> line : lines) {
            Map<String, Object> store = c.store().get("goodStore", text(line.get("storeId")));
            if (GoodsArea.visibleGoods(c, text(line.get("goodsId"))) == null) {
                return "商品不存在";
            }
            if (store == null || !mine(c, store)) {
                return "请选择仓库";
            }
            if (number(line.get("saleCount")) <= 0) {
                return "请填写数量";
            }
        }
        return null;
    }

    /** Takes the sale's goods out of their warehouses' stock. */
    private static void takeStock(Call c, Map<String, Object> sale) {
        for (Map<String, Object> line : maps(Json.parse(text(sale.get("storeJson"))))) {
            Map<String, Object> goods = GoodsArea.visibleGoods(c, text(line.get("goodsId")));
            double count = number(line.get("saleCount"));
            String storeId = text(line.get("storeId"));
            if (goods != null && GoodsArea.isCombo(goods)) {
                for (Map<String, Object> part : maps(goods.get("comboGoods"))) {
                    PurchaseArea.move(c, text(part.get("goodId")), storeId, -count * number(part.get("goodNum")), "sale", text(sale.get("id")));
                }
            } else {
                PurchaseArea.move(c, text(line.get("goodsId")), storeId, -count, "sale", text(sale.get("id")));
            }
        }
    }

    private Object voidSale(Call c) {
        Map<String, Object> sale = c.store().get("sale", c.param("saleId"));
        if (sale == null || !mine(c, sale) || truthy(sale.get("isDel"))) {
            return Json.fail(sale == null || !mine(c, sale) ? "记录不存在" : "该销售单已作废");
        }
        if (c.param("obsoleteReason", "").trim().isEmpty()) {
            return Json.fail("需填写作废理由");
        }
        if (returned(c, sale) > 0) {
            return Json.map("status", Json.map("status", 2500, "code", 2500, "message", "该销售单已有退货记录，请先作废退货记录后再作废销售单"));
        }
        c.store().update("sale", (String) sale.get("id"),
                Json.map("isDel", true, "obsoleteReason", c.param("obsoleteReason"), "obsoleteType", c.param("obsoleteType")));
        return Json.map("status", Json.map("status", Json.OK, "code", Json.OK, "message", "成功"));
    }

    /** The count of the sale's goods that customers brought back (ReturnsArea's return lines). */
    private static double returned(Call c, Map<String, Object> sale) {
        double count = 0;
        for (Map<String, Object> line : c.records("saleReturnLine")) {
            if (line.get("saleCounts") instanceof Map) {
                count += number(((Map<?, ?>) line.get("saleCounts")).get(text(sale.get("id"))));
            }
        }
        return count;
    }

    /** The sales that stand, newest first, in the period and matching queryStr. */
    private Object records(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String from = c.param("startDate", "");
        String to = c.param("endDate", "");
        for (Map<String, Object> sale : Store.newestFirst(c.records("sale"))) {
            String date = text(sale.get("saleDate"));
            if (!truthy(sale.get("isDel")) && date.compareTo(from) >= 0 && (to.isEmpty() || date.compareTo(to) <= 0)) {
                rows.add(body(c, sale));
            }
        }
        Map<String, Object> page = c.page(Store.search(rows, c.param("queryStr"), "oddNumber", "customerName", "tel"));
        page.put("data", Json.map("detail", page.get("data")));
        return page;
    }

    /** A sale as SaleRecordListData reads it. */
    private static Map<String, Object> body(Call c, Map<String, Object> sale) {
        Map<String, Object> customer = c.store().get("customer", text(sale.get("customerId")));
        List<Map<String, Object>> lines = maps(Json.parse(text(sale.get("storeJson"))));
        double receivable = receivable(sale);
        double preferential = sale.get("receivable") != null ? (lines.isEmpty() ? 0 : round(total(lines) - receivable))
                : number(sale.get("preferential"));
        double sold = 0;
        for (Map<String, Object> line : lines) {
            sold += number(line.get("saleCount"));
        }
        Map<String, Object> body = Json.map("id", sale.get("id"), "quickId", sale.get("id"), "oddNumber", sale.get("oddNumber"),
                "saleDate", sale.get("saleDate"), "operaterName", sale.get("operaterName"),
                "customerName", customer == null ? "零售顾客" : customer.get("customerName"),
                "receivable", receivable, "preferential", preferential, "customerPreferential", number(sale.get("customerPreferential")),
                "couponPreferential", number(sale.get("couponPreferential")), "memberPreferential", memberPreferential(sale),
                "officialReceipts", number(sale.get("officialReceipts")), "arrears", Math.max(0, round(receivable - number(sale.get("officialReceipts")))),
                "cashMoney", number(sale.getOrDefault("cashMoney", sale.get("officialReceipts"))), "prestoreMoney", number(sale.get("prestoreMoney")),
                "paymentType", (int) number(sale.get("paymentType")), "payTypeName", sale.get("payTypeName"),
                "isIntegral", (int) number(sale.get("isIntegral")), "saleIntegral", (int) number(sale.get("integral")),
                "isDelivery", 0, "saleCount", count(sold), "refundedCount", round(sold - returned(c, sale)), "isDel", truthy(sale.get("isDel")));
        if (customer != null) {
            body.putAll(Json.map("tel", customer.get("tel"), "address", customer.get("address"), "cardId", customer.get("card"),
                    "membershipIdNum", customer.get("membershipIdNum"), "integralTotalNum", (int) number(customer.get("integralTotalNum")),
                    "prePayment", CustomersArea.prePayment(c, text(customer.get("id")))));
        }
        return body;
    }

    private static double receivable(Map<String, Object> sale) {
        if (sale.get("receivable") != null) {
            return round(number(sale.get("receivable")) - number(sale.get("preferential")));
        }
        return round(total(maps(Json.parse(text(sale.get("storeJson"))))) - number(sale.get("preferential")));
    }

    private static double memberPreferential(Map<String, Object> sale) {
        return round(Store.sum(maps(Json.parse(text(sale.get("memberPreferentialJson")))), "preferentialMoney"));
    }

    /** The goods lines of a sale as SaleDetailData rows. */
    private Object saleLines(Call c) {
        Map<String, Object> sale = c.store().get("sale", c.param("saleId"));
        if (sale == null || !mine(c, sale)) {
            return Json.fail("记录不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> line : maps(Json.parse(text(sale.get("storeJson"))))) {
            Map<String, Object> goods = c.store().get("goods", text(line.get("goodsId")));
            Map<String, Object> g = goods == null ? new LinkedHashMap<String, Object>() : GoodsArea.goodData(c, goods);
            Map<String, Object> store = c.store().get("goodStore", text(line.get("storeId")));
            rows.add(Json.map("saleId", sale.get("id"), "goodId", line.get("goodsId"), "productName", g.get("goodsName"),
                    "productCode", g.get("code"), "packSpec", g.get("packSpec"), "proEntName", g.get("enterprise"),
                    "saleCount", number(line.get("saleCount")), "salePrice", number(line.get("salePrice")),
                    "saleAmountMoney", round(number(line.get("saleCount")) * number(line.get("salePrice"))),
                    "saleUnitName", unitName(g.get("saleUnit")), "inventoryUnit", unitName(g.get("inventoryUnit")),
                    "inventoryToSale", g.get("inventoryToSale"), "isSaleUnit", false,
                    "goodType", goods != null && GoodsArea.isCombo(goods) ? 1 : 0, "comboGoodItem", g.get("comboGoodItem"),
                    "storeName", store == null ? "" : store.get("goodStoreName")));
        }
        return c.page(rows);
    }

    /** Sets the customer of a sale that has none (a retail sale). */
    private Object setCustomer(Call c, String saleId) {
        Map<String, Object> sale = c.store().get("sale", saleId);
        Map<String, Object> customer = c.store().get("customer", c.param("customerId"));
        if (sale == null || !mine(c, sale) || customer == null) {
            return Json.fail(sale == null || !mine(c, sale) ? "记录不存在" : "请先选择要修改的客户");
        }
        if (!text(sale.get("customerId")).isEmpty()) {
            return Json.fail("该销售单已有客户");
        }
        c.store().update("sale", saleId, Json.map("customerId", customer.get("id")));
        return Json.ok(null);
    }

    // ---- quick sales ----

    private Object newCode(Call c) {
        String now = now().replaceAll("\\D", "");
        Map<String, Object> code = c.store().add("serialNumber", Json.map("type", c.param("type"), "busId", c.busId()));
        String text = ("5".equals(c.param("type")) ? "XS" : "NO") + now + code.get("id");
        c.store().update("serialNumber", (String) code.get("id"), Json.map("code", text));
        return Json.ok(Json.map("code", text));
    }

    /** Quick sales whose goods are not entered yet. */
    private Object unfinished(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> sale : Store.newestFirst(c.records("sale"))) {
            if (quick(sale) && !truthy(sale.get("isDel")) && maps(Json.parse(text(sale.get("storeJson")))).isEmpty()) {
                rows.add(body(c, sale));
            }
        }
        return c.page(Store.search(rows, c.param("saleQuery"), "oddNumber", "customerName"));
    }

    /** Enters the goods of a quick sale; from then on it is an ordinary sale of those goods. */
    private Object completeQuickSale(Call c) {
        Map<String, Object> sale = c.store().get("sale", c.param("saleQuickId"));
        if (sale == null || !mine(c, sale) || !quick(sale) || truthy(sale.get("isDel"))
                || !maps(Json.parse(text(sale.get("storeJson")))).isEmpty()) {
            return Json.fail("该订单不存在或已补单");
        }
        String problem = linesProblem(c, maps(Json.parse(c.param("storeJson"))));
        if (problem != null) {
            return Json.fail(problem);
        }
        sale = c.store().update("sale", (String) sale.get("id"), Json.map("productData", c.param("productData"),
                "storeJson", c.param("storeJson"), "customerPreferential", number(c.param("customerPreferential"))));
        takeStock(c, sale);
        return Json.ok(null);
    }

    // ---- online collection (never paid here) ----

    /** Makes the payment order of a sale; the sale itself is kept only once it is paid. */
    private Object payOrder(Call c) {
        String problem = saleProblem(c, quick(c.params));
        Map<String, Object> payArea = Store.where(c.records("payArea"), "payTypeId", c.param("payTypeId")).isEmpty() ? null
                : Store.where(c.records("payArea"), "payTypeId", c.param("payTypeId")).get(0);
        if (problem == null && (payArea == null || number(payArea.get("isDredge")) == 0)) {
            problem = "该收款方式未开通";
        }
        if (problem == null && number(c.param("payMoney")) <= 0) {
            problem = "实收为0,不能在线扫码支付";
        }
        if (problem != null) {
            return Json.fail(problem);
        }
        Map<String, Object> order = Payments.order(c, "sale", round(number(c.param("payMoney"))));
        return Json.map("status", payStatus(Json.OK, "PAY000", "下单成功"), "data", Json.map("paySaleMId", order.get("orderId"),
                "qrurl", "pay:" + order.get("orderId") + "?money=" + order.get("amount") + "&type=" + c.param("payTypeId")));
    }

    private Object payStatus(Call c) {
        Map<String, Object> order = c.store().find("payOrder", "orderId", c.param("paySaleMId"));
        if (order == null || !"sale".equals(order.get("kind"))) {
            return Json.fail("订单不存在");
        }
        return Json.map("status", payStatus(2400, "PAY001", "等待客户支付"), "data", Json.map("paySaleMId", order.get("orderId")));
    }

    private static Map<String, Object> payStatus(int status, String payCode, String message) {
        return Json.map("status", status, "code", status, "message", message, "payCode", payCode, "externalPayCode", message);
    }

    // ---- coupons and member discounts ----

    private Object coupon(Call c) {
        Map<String, Object> coupon = c.store().get("coupon", c.param("couponId"));
        if (coupon == null) {
            return Json.ok(Json.map("code", 4001, "msg", "优惠券不存在"));
        }
        double used = 0;
        for (Map<String, Object> sale : customerSales(c, c.param("customerId"))) {
            if (text(sale.get("couponId")).equals(coupon.get("id"))) {
                used += number(sale.get("couponPreferential"));
            }
        }
        return Json.ok(Json.map("code", Json.OK, "msg", "", "customerTotalCoupon", round(used), "detail", coupon));
    }

    /** The discounts of the customer's member card, each with what the customer already had of it. */
    private Object vipDiscounts(Call c) {
        List<Map<String, Object>> content = new ArrayList<>();
        for (Map<String, Object> interest : Store.where(c.records("vipInterest"), "customerId", c.param("customerId"))) {
            if (!text(interest.get("cardNumber")).isEmpty() && !text(interest.get("cardNumber")).equals(c.param("cardNumber"))) {
                continue;
            }
            double used = 0;
            for (Map<String, Object> sale : customerSales(c, c.param("customerId"))) {
                used += Store.sum(Store.where(maps(Json.parse(text(sale.get("memberPreferentialJson")))), "id", interest.get("id")),
                        "preferentialMoney");
            }
            Map<String, Object> row = new LinkedHashMap<>(interest);
            row.putAll(Json.map("customerVipInterestId", interest.get("id"), "customerTotalCoupon", round(used)));
            content.add(row);
        }
        return Json.ok(Json.map("code", content.isEmpty() ? 4001 : Json.OK, "content", content));
    }

    private static List<Map<String, Object>> customerSales(Call c, String customerId) {
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Map<String, Object> sale : Store.where(c.records("sale"), "customerId", customerId == null ? "-" : customerId)) {
            if (!truthy(sale.get("isDel"))) {
                sales.add(sale);
            }
        }
        return sales;
    }

    // ---- helpers ----

    /** The goods lines of the shop's sales (those that stand when standing is set). */
    private static List<Map<String, Object>> lines(Call c, boolean standing) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> sale : c.records("sale")) {
            if (!standing || !truthy(sale.get("isDel"))) {
                lines.addAll(maps(Json.parse(text(sale.get("storeJson")))));
            }
        }
        return lines;
    }

    private static double total(List<Map<String, Object>> lines) {
        double total = 0;
        for (Map<String, Object> line : lines) {
            total += number(line.get("salePrice")) * number(line.get("saleCount"));
        }
        return round(total);
    }

    private static String payTypeName(String paymentType) {
        switch (text(paymentType)) {
            case "5":
                return "预存款";
            case "6":
                return "扫码支付";
            case "7":
                return "移动支付";
            case "8":
                return "银行卡";
            default:
                return "现金";
        }
    }

    private static boolean mine(Call c, Map<String, Object> record) {
        return record.get("busId") == null || record.get("busId").equals(c.busId());
    }

    /** The text searched for: a {"data": text} object as the screens send it, or the text itself. */
    private static String query(String param) {
        Object q = Json.parse(param);
        return q instanceof Map ? text(((Map<?, ?>) q).get("data")) : param;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (o instanceof List) {
            for (Object item : (List<?>) o) {
                if (item instanceof Map) {
                    list.add((Map<String, Object>) item);
                }
            }
        }
        return list;
    }

    private static String unitName(Object unit) {
        return unit instanceof Map ? text(((Map<?, ?>) unit).get("name")) : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static boolean truthy(Object v) {
        return Boolean.TRUE.equals(v) || "true".equals(text(v)) || "1".equals(text(v));
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A count as the screens show it: "12", "2.5". */
    private static String count(double v) {
        return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
