/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Customers, their prepaid balance and their arrears. Kept: "customer" (what
 * customer/add sends; stopState 1 = stopped), "prePayment" (top-ups: customerId, amount) and
 * "repayment" (customerId, amount, returnMoneyType 1 = paid from the prepaid balance, kind
 * "return" for a return that offsets arrears; obsolete once voided). Read: "sale" records as the
 * app sends them (customerId, receivable or the salePrice x saleCount of its storeJson, else
 * productData, lines; preferential, officialReceipts, prestoreMoney, integral; a sale with isDel
 * set counts nothing). The shop's pay ways are its "payWay" records (payName).
 * A sale owes receivable - preferential - officialReceipts; repayments pay the oldest sale first.
 * The prepaid balance is the top-ups less what sales and repayments took from it.
 */
public class CustomersArea implements Area {

    private static final String[] NUMBERS = {"type", "customerGroup", "accountPeriod", "amountCredit",
            "preferentialQuota", "integralTotalNum"};

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/customer/getCustomerList", c -> c.page(rows(c, customers(c, c.param("customerNameLike"),
                "1".equals(c.param("stopState"))))));
        s.on("rest/customer/getCustomerDetail", c -> {
            Map<String, Object> row = customer(c, c.param("customerId"));
            if (row == null) {
                return Json.fail("客户不存在");
            }
            row.put("area", area(c, String.valueOf(row.get("areaId"))));
            row.put("arrears", row.get("customerArrears"));
            return Json.ok(row);
        });
        s.on("rest/customer/add", c -> c.param("customerName", "").trim().isEmpty() ? Json.fail("客户姓名不能为空")
                : Json.ok(c.add("customer").get("id")));
        s.on("rest/customer/update", c -> done(Endpoint.update("customer", "id").answer(c)));
        s.on("rest/customer/updateCustomerStopState", c -> done(Endpoint.found(c.store().update("customer",
                c.param("customerId"), Json.map("stopState", c.intParam("state", 0))))));
        s.on("rest/customer/delete/v2", Endpoint.delete("customer", "customerId"));
        s.on("rest/customer/getCustomerEffectiveness", this::byIdCard);
        s.on("rest/customer/rechargeCustomerPrePayment", c -> {
            double money = number(c.param("rechargeMoney"));
            if (money <= 0 || customer(c, c.param("customerId")) == null) {
                return Json.fail(money <= 0 ? "请填写大于0的金额" : "客户不存在");
            }
            c.store().add("prePayment", Json.map("customerId", c.param("customerId"), "amount", money, "busId", c.busId()));
            return Json.ok(null);
        });
        s.on("rest/customer/getCustomerPrePaymentDetail", c -> c.page(Store.where(
                prePaymentLedger(c, c.param("customerId")), "rechargeType", c.param("rechargeType"))));
        s.on("rest/sale/getArrearsSalemListByStrNew", c -> c.page(owing(c)));
        s.on("rest/salem/arrearCount", c -> Json.ok(Json.map("arrear", Store.sum(owing(c), "customerArreas"))));
        s.on("rest/sale/getArrearsSalemDetailList", c -> c.page(owingSales(c, c.param("customerId"))));
        s.on("rest/sale/getArrearsSalemListByStr", c -> c.page(owingSales(c, null)));
        s.on("rest/submitRepayment", this::repay);
        s.on("rest/getRepaymentDetail", this::repayments);
        s.on("rest/obsoleteRepaymentOrder", c -> done(Endpoint.found(c.store().update("repayment",
                c.param("repaymentId"), Json.map("obsolete", true, "obsoleteReason", c.param("obsoleteReason"))))));
        s.on("rest/pay/getPayWay", c -> Json.ok(c.records("payWay")));
        s.on("rest/base/getAreaList", c -> c.page(Store.where(c.records("area"), "parentId", c.param("parentId"))));
    }

    /** The answer without its record (RspResult's data is text). */
    @SuppressWarnings("unchecked")
    private static Object done(Object answer) {
        ((Map<String, Object>) answer).remove("data");
        return answer;
    }

    // ---- what other areas may call ----

    /** What the customer still owes: the arrears of its sales less its repayments. */
    public static double arrears(Call c, String customerId) {
        return Store.sum(owingSales(c, customerId), "customerArreas");
    }

    /** The customer's prepaid balance. */
    public static double prePayment(Call c, String customerId) {
        double balance = 0;
        for (Map<String, Object> entry : prePaymentLedger(c, customerId)) {
            int type = ((Number) entry.get("rechargeType")).intValue();
            balance += (type == 0 ? 1 : -1) * ((Number) entry.get("amountRecord")).doubleValue();
        }
        return balance;
    }

    /** Keeps a repayment of the customer's arrears that a return of goods offsets. */
    public static Map<String, Object> offsetArrears(Call c, String customerId, double money, String payWayId) {
        return c.store().add("repayment", Json.map("customerId", customerId, "amount", money, "returnMoneyType", 0,
                "payWayId", payWayId, "payName", "退货冲抵", "kind", "return",
                "oddNumbers", oddNumbersPaid(c, customerId, money), "busId", c.busId()));
    }

    // ---- customers ----

    private static List<Map<String, Object>> customers(Call c, String text, boolean stopped) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : Store.newestFirst(c.records("customer"))) {
            boolean isStopped = "1".equals(String.valueOf(row.get("stopState")));
            boolean found = text == null || text.trim().isEmpty() || text.trim().equals(row.get("id"))
                    || !Store.search(Collections.singletonList(row), text,
                    "customerName", "tel", "membershipIdNum", "card").isEmpty();
            if (isStopped == stopped && found) {
                hits.add(row);
            }
        }
        return hits;
    }

    private static Map<String, Object> customer(Call c, String id) {
        Map<String, Object> row = c.store().get("customer", id);
        return row == null ? null : rows(c, Collections.singletonList(row)).get(0);
    }

    /** The rows as the beans read them: numbers as numbers, and the computed balances. */
    private static List<Map<String, Object>> rows(Call c, List<Map<String, Object>> customers) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> customer : customers) {
            Map<String, Object> row = new LinkedHashMap<>(customer);
            for (String key : NUMBERS) {
                double n = number(row.get(key));
                row.put(key, n == Math.rint(n) ? (Object) (long) n : n);
            }
            String id = (String) row.get("id");
            row.putIfAbsent("phone", row.get("tel"));
            row.put("customerArrears", arrears(c, id));
            row.put("prePayment", prePayment(c, id));
            List<Map<String, Object>> sales = sales(c, id);
            row.put("customerSaleMoney", sum(sales, "receivable"));
            row.put("integralTotalNum", (long) (number(row.get("integralTotalNum")) + sum(sales, "points")));
            rows.add(row);
        }
        return rows;
    }

    /** ID-card add: the customer with that card number, made from the card when there is none. */
    private Object byIdCard(Call c) {
        String card = c.param("card", "").trim();
        if (card.isEmpty()) {
            return Json.fail("证件号不能为空");
        }
        Map<String, Object> found = Store.where(c.records("customer"), "card", card).isEmpty() ? null
                : Store.where(c.records("customer"), "card", card).get(0);
        if (found == null) {
            found = c.add("customer");
        }
        return Json.ok(rows(c, Collections.singletonList(found)));
    }

    // ---- sales, arrears and repayments ----

    /** The customer's counted sales, oldest first, each with receivable, arrears and points. */
    private static List<Map<String, Object>> sales(Call c, String customerId) {
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Map<String, Object> sale : c.records("sale")) {
            if (sale.get("customerId") == null || truthy(sale.get("isDel"))
                    || customerId != null && !customerId.equals(String.valueOf(sale.get("customerId")))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(sale);
            double receivable = sale.get("receivable") != null ? number(sale.get("receivable"))
                    : goodsTotal(sale.get(sale.get("storeJson") != null ? "storeJson" : "productData"));
            double preferential = number(sale.get("preferential"));
            double paid = number(sale.get("officialReceipts"));
            row.put("receivable", receivable);
            row.put("preferential", preferential);
            row.put("officialReceipts", paid);
            row.put("arrears", Math.max(0, round(receivable - preferential - paid)));
            row.put("points", "1".equals(String.valueOf(sale.get("isIntegral"))) ? number(sale.get("integral")) : 0);
            sales.add(row);
        }
        return sales;
    }

    private static double goodsTotal(Object productData) {
        double total = 0;
        Object lines = productData instanceof String ? Json.parse((String) productData) : productData;
        if (lines instanceof List) {
            for (Object line : (List<?>) lines) {
                if (line instanceof Map) {
                    total += number(((Map<?, ?>) line).get("salePrice")) * number(((Map<?, ?>) line).get("saleCount"));
                }
            }
        }
        return round(total);
    }

    private static List<Map<String, Object>> repaymentsOf(Call c, String customerId) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> r : Store.where(c.records("repayment"), "customerId", customerId)) {
            if (!truthy(r.get("obsolete"))) {
                kept.add(r);
            }
        }
        return kept;
    }

    /**
     * The sales (of one customer, or of all when customerId is null) that still owe, as
     * RspArearsList rows; the repayments of each customer pay its oldest sales first.
     */
    private static List<Map<String, Object>> owingSales(Call c, String customerId) {
        List<Map<String, Object>> owing = new ArrayList<>();
        Map<String, Double> left = new LinkedHashMap<>();
        for (Map<String, Object> sale : sales(c, customerId)) {
            String id = String.valueOf(sale.get("customerId"));
            if (!left.containsKey(id)) {
                left.put(id, Store.sum(repaymentsOf(c, id), "amount"));
            }
            double arrears = (Double) sale.get("arrears");
            double repaid = Math.min(arrears, left.get(id));
            left.put(id, left.get(id) - repaid);
            if (arrears - repaid > 0.004) {
                Map<String, Object> customer = c.store().get("customer", id);
                owing.add(Json.map("createTime", sale.get("createTime"), "customerId", id,
                        "customerName", customer == null ? null : customer.get("customerName"),
                        "oddNumber", sale.get("oddNumber"), "receivable", sale.get("receivable"),
                        "preferential", sale.get("preferential"), "officialReceipts", sale.get("officialReceipts"),
                        "repaymentMoney", round(repaid), "customerArreas", round(arrears - repaid)));
            }
        }
        return owing;
    }

    /** The customers who owe, as ArrearsQueryData rows, filtered by customerName and customerTel (or phone). */
    private static List<Map<String, Object>> owing(Call c) {
        List<Map<String, Object>> owing = new ArrayList<>();
        String tel = c.param("customerTel", c.param("phone", ""));
        for (Map<String, Object> row : rows(c, Store.newestFirst(c.records("customer")))) {
            double arrears = (Double) row.get("customerArrears");
            if (arrears > 0 && String.valueOf(row.get("customerName")).contains(c.param("customerName", "").trim())
                    && String.valueOf(row.get("tel")).contains(tel.trim())) {
                owing.add(Json.map("customerId", row.get("id"), "customerName", row.get("customerName"),
                        "customerTel", row.get("tel"), "customerArreas", arrears,
                        "prePayment", row.get("prePayment"), "integralTotalNum", row.get("integralTotalNum")));
            }
        }
        return owing;
    }

    private Object repay(Call c) {
        String id = c.param("customerId");
        double money = number(c.param("customerRepaymentMoney"));
        boolean fromPrePayment = c.intParam("returnMoneyType", 0) == 1;
        if (customer(c, id) == null) {
            return Json.fail("客户不存在");
        }
        if (money <= 0) {
            return Json.fail("还款金额要大于0");
        }
        if (money > arrears(c, id) + 0.004) {
            return Json.fail("还款金额不能大于总欠款额");
        }
        if (fromPrePayment && money > prePayment(c, id) + 0.004) {
            return Json.fail("还款金额不能大于剩余预存款金额");
        }
        Map<String, Object> payWay = c.store().get("payWay", c.param("payWayId"));
        c.store().add("repayment", Json.map("customerId", id, "amount", money, "returnMoneyType", fromPrePayment ? 1 : 0,
                "payWayId", c.param("payWayId"), "payName", fromPrePayment ? "预存款" : payWay == null ? "" : payWay.get("payName"),
                "oddNumbers", oddNumbersPaid(c, id, money), "busId", c.busId()));
        return Json.ok(null);
    }

    /** The odd numbers of the sales a repayment of money pays, oldest first. */
    private static String oddNumbersPaid(Call c, String customerId, double money) {
        StringBuilder odd = new StringBuilder();
        for (Map<String, Object> sale : owingSales(c, customerId)) {
            if (money <= 0.004) {
                break;
            }
            money -= (Double) sale.get("customerArreas");
            odd.append(odd.length() > 0 ? "," : "").append(sale.get("oddNumber"));
        }
        return odd.toString();
    }

    /** RspRepaymentList: one entry with the totals and the page of repayments, newest first. */
    private Object repayments(Call c) {
        String id = c.param("customerId");
        Map<String, Object> customer = c.store().get("customer", id);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : Store.newestFirst(Store.where(c.records("repayment"), "customerId", id))) {
            if (String.valueOf(r.get("oddNumbers")).contains(c.param("saleOddNumber", "").trim())) {
                items.add(Json.map("id", r.get("id"), "createTime", r.get("createTime"),
                        "customerName", customer == null ? null : customer.get("customerName"),
                        "tel", customer == null ? null : customer.get("tel"), "payName", r.get("payName"),
                        "repaymentAmount", r.get("amount"), "isDelete", truthy(r.get("obsolete"))));
            }
        }
        Map<String, Object> page = c.page(items);
        page.put("data", Collections.singletonList(Json.map("repaymentAmount",
                Store.sum(repaymentsOf(c, id), "amount"), "totalArrears", arrears(c, id),
                "repaymentDetailItem", page.get("data"))));
        return page;
    }

    // ---- prepaid balance ----

    /**
     * VipRspResult rows, newest first: top-ups (rechargeType 0), sales paid from the balance (1)
     * and repayments paid from it (3).
     */
    private static List<Map<String, Object>> prePaymentLedger(Call c, String customerId) {
        List<Map<String, Object>> ledger = new ArrayList<>();
        for (Map<String, Object> r : Store.where(c.records("prePayment"), "customerId", customerId)) {
            ledger.add(entry(r, 0, number(r.get("amount"))));
        }
        for (Map<String, Object> sale : sales(c, customerId)) {
            if (number(sale.get("prestoreMoney")) > 0) {
                ledger.add(entry(sale, 1, number(sale.get("prestoreMoney"))));
            }
        }
        for (Map<String, Object> r : repaymentsOf(c, customerId)) {
            if (number(r.get("returnMoneyType")) == 1) {
                ledger.add(entry(r, 3, number(r.get("amount"))));
            }
        }
        ledger.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        return ledger;
    }

    private static Map<String, Object> entry(Map<String, Object> record, int type, double amount) {
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(record.get("createTime"))).getTime();
        } catch (ParseException e) {
            time = 0;
        }
        return Json.map("createTime", time, "rechargeType", type, "amountRecord", amount);
    }

    // ---- areas ----

    /** The area of an id: a kept "area" record, else the entry of the area tree that the app ships. */
    private static Map<String, Object> area(Call c, String id) {
        Map<String, Object> kept = c.store().get("area", id);
        if (kept != null) {
            return kept;
        }
        try {
            Object tree = Json.parse(new String(Files.readAllBytes(new File("src/main/res/raw/area.json").toPath()),
                    StandardCharsets.UTF_8));
            Map<String, Object> found = find(((Map<?, ?>) tree).get("data"), id);
            if (found != null) {
                return Json.map("id", id, "name", found.get("name"), "areaCode", found.get("areaCode"));
            }
        } catch (Exception e) {
            // no shipped tree here: the area is known by its id only
        }
        return Json.map("id", id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(Object areas, String id) {
        if (areas instanceof List) {
            for (Object a : (List<?>) areas) {
                Map<String, Object> area = (Map<String, Object>) a;
                Map<String, Object> found = id.equals(String.valueOf(area.get("id"))) ? area : find(area.get("childrens"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- numbers ----

    private static double number(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double sum(List<Map<String, Object>> rows, String key) {
        return round(Store.sum(rows, key));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static boolean truthy(Object value) {
        return value != null && ("true".equals(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }
}
