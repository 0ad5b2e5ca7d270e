/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Purchases, stock, stock differences, suppliers and what the shop owes them.
 * Resources: "supply" (suppliers; isDisable 0/1), "stock" (purchase orders: the purchase/add
 * parameters as sent, plus oddNumber, the computed payable and arrears, the goods rows under
 * "lines" {goodsId, storeId, purchaseCount, purchasePrice, ...}, and isDel/obsolete once voided),
 * "difDeal" (stock differences, rows under "lines": goodsId, storeId, type 1 less / 2 more,
 * difCount), "supplyRepayment" (repayments to a supplier, spread over its purchases under "items":
 * purchaseId, money; isDel once voided), "customer" rows from a contacts import, and "stockMove".
 * <p>
 * Stock: "stockMove" is the ledger (goodsId, storeId, signed count, kind = the resource of the
 * record that moved it, refId = that record's id); every area that moves goods adds its rows
 * through move(). Stock on hand, stock(), sums the rows whose record stands (not obsolete or isDel)
 * and adds GoodsArea's transfers. Counts are in the goods' one stock unit, the unit the purchase
 * screen shows (GoodsArea's inventory unit); where the screens count in sale units (saleCount, a
 * warehouse's inventoryNum, a difference's difCount, a transfer's alloCount) perStockUnit converts.
 * <p>
 * What the shop owes a supplier is each standing purchase's arrears less the repayments and the
 * "purchaseOffset" rows (purchaseId, money) that point at it. It reads "goods" through GoodsArea,
 * "goodStore" and "payWay".
 */
public class PurchaseArea implements Area {

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/purchase/add", this::addPurchase);
        s.on("rest/purchase/getMobilePurchaseMListByStr", this::purchases);
        s.on("rest/obsoletePurchaseOrder", this::voidPurchase);
        s.on("rest/purchase/getPurchaseDetailList", this::purchaseLines);
        s.on("rest/inventory/getInventoryListForSaleByStr", this::inventory);
        s.on("rest/inventory/getInventoryListForSale", this::inventory);
        s.on("rest/store/getStoreGoodsNumByGoodsId", c -> Json.ok(distribution(c, c.param("goodsId"))));
        s.on("rest/inventory/difDeal/add", this::addDifference);
        s.on("rest/inventory/difDeal/getList", this::differences);
        s.on("rest/inventory/difDeal/getDetailList", c -> {
            Map<String, Object> deal = mine(c, "difDeal", c.param("inventoryDifferenceDealId"));
            return deal == null ? Json.fail("记录不存在") : Json.ok(deal.get("lines"));
        });
        for (String prefix : new String[]{"rest/", "app/rest/"}) {
            s.on(prefix + "supply/getPlatformOptimization", this::suppliers);
            s.on(prefix + "supply/updateDisable", this::toggleSupplier);
            s.on(prefix + "supply/newDeleteSupply", this::deleteSupplier);
        }
        s.on("rest/supply/add", this::addSupplier);
        s.on("rest/supply/update", this::updateSupplier);
        s.on("rest/supply/addSupplyBatch", c -> batch(c, "supplyBatch", "supply", "supplyName", "companyName"));
        s.on("rest/customer/addBatch", c -> batch(c, "customerBatch", "customer", "customerName", "customerName"));
        s.on("rest/supply/getSupplyArrearsList", c -> c.page(owedSuppliers(c)));
        s.on("rest/supply/getSupplyTotalArrears", this::totalArrears);
        s.on("rest/supply/getSupplyTotalRepaymentMoney", c -> Json.ok(money(Store.sum(
                Store.where(Store.where(c.records("supplyRepayment"), "supplyId", c.param("supplyId")), "isDel", false),
                "repaymentMoney"))));
        s.on("rest/purchase/getPurchaseArrearsBySupplyId", c -> c.page(openPurchases(c, c.param("supplyId"))));
        s.on("rest/purchase/getPurchaseRepaymentBySupplyId", this::repayments);
        s.on("rest/submitSupplyAssignRepayment", this::repay);
        s.on("rest/obsoleteSupplyRepaymentOrder", this::voidRepayments);
    }

    // ---- stock, for every area ----

    /** Stock on hand of goods in a warehouse (all warehouses when storeId is null). */
    public static double stock(Call c, String goodsId, String storeId) {
        double n = storeId == null ? 0 : GoodsArea.allocated(c, goodsId, storeId);
        for (Map<String, Object> row : moves(c, goodsId, storeId)) {
            Map<String, Object> source = c.store().get(text(row.get("kind")), text(row.get("refId")));
            if (source == null || !voided(source)) {
                n += number(row.get("count"));
            }
        }
        return n;
    }

    /** The sale units in one stock unit of the goods: its inventoryToSale (1 for goods that are gone). */
    public static double perStockUnit(Call c, String goodsId) {
        Map<String, Object> goods = GoodsArea.visibleGoods(c, goodsId);
        return goods == null ? 1 : Math.max(1, number(goods.get("inventoryToSale")));
    }

    /** Records a change of stock by the record refId of resource kind: count comes in, a negative count goes out. */
    public static void move(Call c, String goodsId, String storeId, double count, String kind, String refId) {
        Map<String, Object> row = Json.map("goodsId", goodsId, "storeId", storeId, "count", count, "kind", kind, "refId", refId);
        if (c.busId() != null) {
            row.put("busId", c.busId());
        }
        c.store().add("stockMove", row);
    }

    private static List<Map<String, Object>> moves(Call c, String goodsId, String storeId) {
        return Store.where(Store.where(c.records("stockMove"), "goodsId", goodsId), "storeId", storeId);
    }

    /** Has the goods ever come into the warehouse (any warehouse when storeId is null)? */
    private static boolean stocked(Call c, String goodsId, String storeId) {
        return !moves(c, goodsId, storeId).isEmpty() || (storeId != null && GoodsArea.allocated(c, goodsId, storeId) != 0);
    }

    /** What the shop still owes on a purchase: its arrears less repayments and offsets. */
    public static double purchaseArrears(Call c, Map<String, Object> purchase) {
        if (voided(purchase)) {
            return 0;
        }
        double owed = number(purchase.get("arrears"));
        for (Map<String, Object> repayment : Store.where(c.records("supplyRepayment"), "isDel", false)) {
            owed -= Store.sum(Store.where(items(repayment), "purchaseId", purchase.get("id")), "money");
        }
        owed -= Store.sum(Store.where(c.records("purchaseOffset"), "purchaseId", purchase.get("id")), "money");
        return Math.max(0, round(owed));
    }

    /** What the shop owes a supplier over all its purchases. */
    public static double supplierArrears(Call c, String supplyId) {
        double owed = 0;
        for (Map<String, Object> purchase : Store.where(c.records("stock"), "supplierId", supplyId)) {
            owed += purchaseArrears(c, purchase);
        }
        return round(owed);
    }

    // ---- goods and purchases ----

    /** The goods as the app's GoodData reads them (GoodsArea's), or null for goods that are gone. */
    private static Map<String, Object> goodData(Call c, String goodsId) {
        Map<String, Object> goods = GoodsArea.visibleGoods(c, goodsId);
        return goods == null ? null : GoodsArea.goodData(c, goods);
    }

    private Object addPurchase(Call c) {
        Map<String, Object> supplier = mine(c, "supply", c.param("supplierId"));
        if (supplier == null) {
            return Json.fail("请先选择供货商，供货商不能为空");
        }
        List<Map<String, Object>> products = maps(Json.parse(c.param("productData")));
        List<Map<String, Object>> places = maps(Json.parse(c.param("storeJson")));
        if (products.isEmpty() || places.size() != products.size()) {
            return Json.fail("请先选择要添加的产品");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        double payable = 0;
        for (int i = 0; i < products.size(); i++) {
            Map<String, Object> product = products.get(i);
            Map<String, Object> g = goodData(c, text(places.get(i).get("goodsId")));
            Map<String, Object> store = mine(c, "goodStore", text(places.get(i).get("storeId")));
            double count = number(places.get(i).get("purCount"));
            if (g == null || store == null || count <= 0) {
                return Json.fail(g == null ? "商品不存在" : store == null ? "请选择仓库" : "请填写数量");
            }
            double price = Math.max(0, number(places.get(i).get("purPrice")));
            payable += count * price;
            lines.add(Json.map("goodsId", g.get("id"), "goodsName", g.get("goodsName"), "packSpec", g.get("packSpec"),
                    "proEntName", g.get("enterprise"), "purchaseCount", count, "purchasePrice", price,
                    "priceUnit", name(g.get("inventoryUnit")), "saleUnit", name(g.get("saleUnit")), "isSaleUnit", false,
                    "purchseBatchNumber", text(product.get("billNum")),
                    "produceDate", text(product.get("produceDate")), "storeId", store.get("id"), "storeName", store.get("goodStoreName")));
        }
        payable = round(payable);
        double paid = round(number(c.param("payableactually")));
        Map<String, Object> payWay = c.store().get("payWay", c.param("payWayId"));
        String date = c.param("purchaseDate", "").trim();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String id = (String) c.add("stock").get("id");
        c.store().update("stock", id, Json.map("oddNumber", "CG" + now.replaceAll("\\D", "") + id,
                "createTime", date.length() == 10 ? date + now.substring(10) : date.isEmpty() ? now : date,
                "companyName", supplier.get("companyName"), "tel", supplier.get("tel"),
                "payName", payWay == null ? "" : payWay.get("payName"), "payable", payable, "payableactually", paid,
                "totalPurchasePrice", money(payable), "officialReceipts", paid, "arrears", Math.max(0, round(payable - paid)),
                "goodsCount", lines.size(), "lines", lines, "isDel", false, "refundedCount", 0));
        for (Map<String, Object> line : lines) {
            move(c, (String) line.get("goodsId"), (String) line.get("storeId"), number(line.get("purchaseCount")), "stock", id);
        }
        return Json.ok(id);
    }

    private Object purchases(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(c.records("stock"))) {
            String time = text(p.get("createTime"));
            if (time.compareTo(c.param("startDate", "")) >= 0
                    && (c.param("endDate", "").isEmpty() || time.compareTo(c.param("endDate")) <= 0)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String field : new String[]{"id", "oddNumber", "companyName", "tel", "goodsCount", "createTime",
                        "officialReceipts", "totalPurchasePrice", "payName", "refundedCount"}) {
                    row.put(field, p.get(field));
                }
                row.put("isDel", voided(p));
                rows.add(row);
            }
        }
        return c.page(Store.search(rows, query(c.param("queryStr")), "oddNumber", "companyName", "tel"));
    }

    private Object voidPurchase(Call c) {
        Map<String, Object> purchase = mine(c, "stock", c.param("purchaseId"));
        if (purchase == null || voided(purchase)) {
            return Json.fail(purchase == null ? "记录不存在" : "该进货单已作废");
        }
        if (c.param("obsoleteReason", "").trim().isEmpty()) {
            return Json.fail("需填写作废理由");
        }
        if (purchaseArrears(c, purchase) < round(number(purchase.get("arrears")))) {
            return Json.map("status", Json.map("status", 2500, "code", 2500,
                    "message", "该进货单已有还款记录，请先作废还款记录后再作废进货单"));
        }
        for (Map<String, Object> line : maps(purchase.get("lines"))) {
            String goodsId = (String) line.get("goodsId");
            String storeId = (String) line.get("storeId");
            if (stock(c, goodsId, storeId) < number(line.get("purchaseCount")) - 1e-9) {
                return Json.fail(line.get("goodsName") + "库存不足，该进货单不能作废");
            }
        }
        c.store().update("stock", (String) purchase.get("id"), Json.map("isDel", true, "obsolete", true,
                "obsoleteReason", c.param("obsoleteReason"), "obsoleteType", c.param("obsoleteType")));
        return Json.ok(null);
    }

    private Object purchaseLines(Call c) {
        Map<String, Object> purchase = mine(c, "stock", c.param("purchaseId"));
        return purchase == null ? Json.fail("记录不存在") : c.page(maps(purchase.get("lines")));
    }

    // ---- stock on hand and differences ----

    /** One row a goods item that has come into stock (into the warehouse goodStoreId, when given). */
    private Object inventory(Call c) {
        String storeId = c.param("goodStoreId", "").isEmpty() ? null : c.param("goodStoreId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> goods : c.records("goods")) {
            if (!GoodsArea.isCombo(goods) && stocked(c, (String) goods.get("id"), storeId)) {
                rows.add(stockData(c, (String) goods.get("id"), storeId));
            }
        }
        return c.page(Store.search(rows, query(c.param("queryStr")), "productName", "productCode", "guiGe", "proEntName"));
    }

    /** A goods item's stock in the fields of the app's StockData; mid (its inventory) is the goods id. */
    private static Map<String, Object> stockData(Call c, String goodsId, String storeId) {
        Map<String, Object> g = goodData(c, goodsId);
        List<Map<String, Object>> stores = distribution(c, goodsId);
        return Json.map("goodId", goodsId, "mid", goodsId, "productName", g.get("goodsName"),
                "productCode", g.get("code"), "guiGe", g.get("packSpec"), "proEntName", g.get("enterprise"),
                "purchasePrice", lastPrice(c, goodsId), "salePrice", g.get("salePrice"),
                "inventoryCount", count(stock(c, goodsId, storeId)), "saleCount", round(stock(c, goodsId, storeId) * perStockUnit(c, goodsId)), "inventoryToSale", g.get("inventoryToSale"),
                "purchasingUnitName", name(g.get("purchasingUnit")), "saleUintName", name(g.get("saleUnit")),
                "inventoryUintName", name(g.get("inventoryUnit")), "storeGoodsNumList", stores,
                "warehouseId", storeId != null ? storeId : stores.isEmpty() ? null : stores.get(0).get("storeId"),
                "goodsMoneyGroup", g.get("goodsMoneyGroup"), "typeCode", g.get("typeCode"), "categoryName", g.get("category"));
    }

    /** The goods' stock in each warehouse it has come into. */
    private static List<Map<String, Object>> distribution(Call c, String goodsId) {
        Map<String, Object> g = goodData(c, goodsId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> store : c.records("goodStore")) {
            if (g != null && stocked(c, goodsId, (String) store.get("id"))) {
                double n = round(stock(c, goodsId, (String) store.get("id")) * perStockUnit(c, goodsId));
                rows.add(Json.map("storeId", store.get("id"), "storeName", store.get("goodStoreName"), "goodsId", goodsId,
                        "inventoryId", goodsId, "inventoryCount", n, "storeType", store.get("type"),
                        "inventoryNum", count(n), "saleUnitName", name(g.get("saleUnit"))));
            }
        }
        return rows;
    }

    private Object addDifference(Call c) {
        List<Map<String, Object>> items = maps(Json.parse(c.param("data")));
        if (items.isEmpty()) {
            return Json.fail("请先选择要处理的商品");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        Map<String, Double> after = new LinkedHashMap<>();
        for (Map<String, Object> d : items) {
            Map<String, Object> g = goodData(c, text(d.get("inventoryId")));
            Map<String, Object> store = mine(c, "goodStore", text(d.get("storeId")));
            int type = (int) number(d.get("type"));
            double difCount = number(d.get("difCount"));
            if (g == null || store == null) {
                return Json.fail(g == null ? "库存中没有该商品" : "请选择仓库");
            }
            if ((type != 1 && type != 2) || difCount <= 0) {
                return Json.fail(type != 1 && type != 2 ? "请选择处理类型" : "请填写变化数量");
            }
            String key = g.get("id") + "/" + store.get("id");
            double before = after.containsKey(key) ? after.get(key)
                    : round(stock(c, (String) g.get("id"), (String) store.get("id")) * perStockUnit(c, (String) g.get("id")));
            double now = before + (type == 1 ? -difCount : difCount);
            if (now < 0) {
                return Json.fail(g.get("goodsName") + "库存不足，库存减少不能超过" + count(before));
            }
            after.put(key, now);
            lines.add(Json.map("goodsId", g.get("id"), "storeId", store.get("id"), "reason", text(d.get("reason")),
                    "type", type, "difCount", (int) difCount, "previousInventoryCount", count(before), "nowInventoryCount", count(now),
                    "goodsName", g.get("goodsName"), "goodsCode", g.get("code"), "purchasePrice", lastPrice(c, (String) g.get("id")),
                    "inventoryToSale", g.get("inventoryToSale"), "saleUintName", name(g.get("saleUnit")),
                    "purchasingUnitName", name(g.get("purchasingUnit")), "guiGe", g.get("packSpec"),
                    "storeName", store.get("goodStoreName")));
        }
        Map<String, Object> account = c.account();
        Map<String, Object> deal = c.store().add("difDeal", Json.map("busId", c.busId(),
                "userName", account == null ? "" : account.get("loginName")));
        for (Map<String, Object> line : lines) {
            line.put("inventoryDifferenceDealId", deal.get("id"));
            line.put("createTime", deal.get("createTime"));
        }
        c.store().update("difDeal", (String) deal.get("id"), Json.map("lines", lines));
        for (Map<String, Object> line : lines) {
            move(c, (String) line.get("goodsId"), (String) line.get("storeId"),
                    ("1".equals(text(line.get("type"))) ? -1 : 1) * number(line.get("difCount")) / perStockUnit(c, (String) line.get("goodsId")),
                    "difDeal", (String) deal.get("id"));
        }
        return Json.ok(deal.get("id"));
    }

    private Object differences(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> deal : Store.newestFirst(c.records("difDeal"))) {
            String time = text(deal.get("createTime"));
            boolean hit = Store.search(Collections.singletonList(deal), c.param("queryStr"), "userName").size() == 1
                    || !Store.search(maps(deal.get("lines")), c.param("queryStr"), "goodsName", "goodsCode").isEmpty();
            if (hit && time.compareTo(c.param("startTime", "")) >= 0
                    && (c.param("endTime", "").isEmpty() || time.compareTo(c.param("endTime")) <= 0)) {
                rows.add(Json.map("id", deal.get("id"), "createTime", time, "userName", deal.get("userName")));
            }
        }
        return c.page(rows);
    }

    // ---- suppliers ----

    private Object suppliers(Call c) {
        List<Map<String, Object>> rows = Store.where(c.records("supply"), "isDisable", c.param("isDisable", "0"));
        rows = Store.search(rows, c.param("nameLike"), "companyName", "tel", "contact");
        final Collator collator = Collator.getInstance(Locale.CHINA);
        rows.sort(new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return collator.compare(text(a.get("companyName")), text(b.get("companyName")));
            }
        });
        Map<String, Object> page = c.page(rows);
        page.put("data", Json.map("supplyList", page.get("data")));
        return page;
    }

    private Object addSupplier(Call c) {
        String problem = supplierProblem(c, null);
        if (problem != null) {
            return Json.fail(problem);
        }
        String id = (String) c.add("supply").get("id");
        c.store().update("supply", id, supplierFields(c));
        c.store().update("supply", id, Json.map("isDisable", 0));
        return Json.ok(null);
    }

    /** The supplier's name and contact, as the screens name them (the older screen: name, contuser). */
    private static Map<String, Object> supplierFields(Call c) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("id");
        fields.remove("source");
        fields.put("companyName", c.param("companyName", c.param("name", "")).trim());
        if (c.param("contuser") != null) {
            fields.put("contact", c.param("contuser"));
        }
        return fields;
    }

    private Object updateSupplier(Call c) {
        Map<String, Object> supplier = mine(c, "supply", c.param("id"));
        String problem = supplier == null ? "记录不存在" : supplierProblem(c, (String) supplier.get("id"));
        if (problem != null) {
            return Json.fail(problem);
        }
        c.store().update("supply", (String) supplier.get("id"), supplierFields(c));
        return Json.ok(null);
    }

    private static String supplierProblem(Call c, String id) {
        String name = c.param("companyName", c.param("name", "")).trim();
        if (name.isEmpty()) {
            return "供货商名称不能为空";
        }
        for (Map<String, Object> other : Store.where(c.records("supply"), "companyName", name)) {
            if (!other.get("id").equals(id)) {
                return "供货商" + name + "已存在";
            }
        }
        return null;
    }

    private Object toggleSupplier(Call c) {
        Map<String, Object> supplier = mine(c, "supply", c.param("supplyId"));
        if (supplier == null) {
            return Json.fail("记录不存在");
        }
        c.store().update("supply", (String) supplier.get("id"), Json.map("isDisable", "1".equals(text(supplier.get("isDisable"))) ? 0 : 1));
        return Json.ok(null);
    }

    private Object deleteSupplier(Call c) {
        Map<String, Object> supplier = mine(c, "supply", c.param("supplyId"));
        if (supplier == null) {
            return Json.fail("记录不存在");
        }
        if (!Store.where(Store.where(c.records("stock"), "supplierId", supplier.get("id")), "isDel", false).isEmpty()) {
            return Json.fail("该供货商有进货记录，不能删除");
        }
        c.store().delete("supply", (String) supplier.get("id"));
        return Json.ok(null);
    }

    /** Keeps each {nameKey, tel} of the JSON array under param as a record named by field. */
    private Object batch(Call c, String param, String resource, String nameKey, String field) {
        Object rows = Json.parse(c.param(param));
        if (!(rows instanceof List) || ((List<?>) rows).isEmpty()) {
            return Json.fail("暂未选择联系人");
        }
        for (Object row : (List<?>) rows) {
            Map<String, Object> contact = asMap(row);
            Map<String, Object> fields = Json.map(field, contact.get(nameKey), "tel", contact.get("tel"));
            if ("supply".equals(resource)) {
                fields.put("isDisable", 0);
            }
            if (c.busId() != null) {
                fields.put("busId", c.busId());
            }
            c.store().add(resource, fields);
        }
        return Json.ok(null);
    }

    // ---- what the shop owes its suppliers ----

    private List<Map<String, Object>> owedSuppliers(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> supplier : c.records("supply")) {
            double owed = supplierArrears(c, (String) supplier.get("id"));
            if (owed > 0 && text(supplier.get("companyName")).contains(c.param("supplyName", "").trim())
                    && text(supplier.get("tel")).contains(c.param("supplyTel", "").trim())) {
                rows.add(Json.map("id", supplier.get("id"), "companyName", supplier.get("companyName"),
                        "tel", supplier.get("tel"), "totalArrears", owed));
            }
        }
        return rows;
    }

    private Object totalArrears(Call c) {
        if (c.param("supplyId") != null) {
            return Json.ok(money(supplierArrears(c, c.param("supplyId"))));
        }
        return Json.ok(money(Store.sum(owedSuppliers(c), "totalArrears")));
    }

    /** The supplier's purchases still owed on, oldest first, with what was repaid on each. */
    private List<Map<String, Object>> openPurchases(Call c, String supplyId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : oldestFirst(Store.where(c.records("stock"), "supplierId", supplyId))) {
            double owed = purchaseArrears(c, p);
            if (owed > 0) {
                rows.add(Json.map("id", p.get("id"), "oddNumber", p.get("oddNumber"), "purchaseDate", p.get("createTime"),
                        "companyName", p.get("companyName"), "payable", money(number(p.get("payable"))),
                        "payableactually", money(number(p.get("payableactually"))),
                        "repaymentMoney", round(number(p.get("arrears")) - owed), "arrears", owed));
            }
        }
        return rows;
    }

    private Object repay(Call c) {
        Map<String, Object> supplier = mine(c, "supply", c.param("supplyId"));
        double money = round(number(c.param("repaymentMoney")));
        if (supplier == null) {
            return Json.fail("记录不存在");
        }
        if (money <= 0) {
            return Json.fail("还款金额要大于0");
        }
        if (money > supplierArrears(c, (String) supplier.get("id"))) {
            return Json.fail("还款金额不能大于总欠款额");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        double left = money;
        for (Map<String, Object> open : openPurchases(c, (String) supplier.get("id"))) {
            double part = Math.min(left, number(open.get("arrears")));
            items.add(Json.map("purchaseId", open.get("id"), "oddNumber", open.get("oddNumber"), "money", part));
            left = round(left - part);
            if (left <= 0) {
                break;
            }
        }
        Map<String, Object> payWay = c.store().get("payWay", c.param("payWayId"));
        c.store().add("supplyRepayment", Json.map("busId", c.busId(),
                "supplyId", supplier.get("id"), "companyName", supplier.get("companyName"), "tel", supplier.get("tel"),
                "repaymentMoney", money, "payWayId", c.param("payWayId"), "payName", payWay == null ? "" : payWay.get("payName"),
                "items", items, "isDel", false));
        return Json.ok(null);
    }

    private Object repayments(Call c) {
        String state = c.param("delState", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(Store.where(c.records("supplyRepayment"), "supplyId", c.param("supplyId")))) {
            if (("2".equals(state) || state.equals(Boolean.TRUE.equals(r.get("isDel")) ? "1" : "0"))
                    && !Store.search(items(r), c.param("saleOddNumber"), "oddNumber").isEmpty()) {
                rows.add(Json.map("id", r.get("id"), "companyName", r.get("companyName"), "tel", r.get("tel"),
                        "repaymentMoney", r.get("repaymentMoney"), "repaymentTime", r.get("createTime"), "payName", r.get("payName")));
            }
        }
        return c.page(rows);
    }

    private Object voidRepayments(Call c) {
        Object ids = Json.parse(c.param("repaymentSupplyMIdJson"));
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
            return Json.fail("您还没有选择要作废的还款记录");
        }
        if (c.param("obsoleteReason", "").trim().isEmpty()) {
            return Json.fail("需填写作废理由");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> r = mine(c, "supplyRepayment", text(id));
            if (r == null || Boolean.TRUE.equals(r.get("isDel"))) {
                return Json.fail(r == null ? "记录不存在" : "该还款记录已作废");
            }
            found.add(r);
        }
        for (Map<String, Object> r : found) {
            c.store().update("supplyRepayment", (String) r.get("id"), Json.map("isDel", true, "obsoleteReason", c.param("obsoleteReason")));
        }
        return Json.ok(null);
    }

    // ---- helpers ----

    /** The record of the caller's shop (or of no shop), else null. */
    private static Map<String, Object> mine(Call c, String resource, String id) {
        Map<String, Object> record = c.store().get(resource, id);
        return record != null && (record.get("busId") == null || record.get("busId").equals(c.busId())) ? record : null;
    }

    /** The last price the shop paid for the goods, 0 before any purchase. */
    private static double lastPrice(Call c, String goodsId) {
        double price = 0;
        for (Map<String, Object> purchase : oldestFirst(c.records("stock"))) {
            for (Map<String, Object> line : Store.where(maps(purchase.get("lines")), "goodsId", goodsId)) {
                price = voided(purchase) ? price : number(line.get("purchasePrice"));
            }
        }
        return price;
    }

    /** Is the record voided (obsolete or isDel, as true or 1)? */
    private static boolean voided(Map<String, Object> record) {
        for (String flag : new String[]{"obsolete", "isDel"}) {
            if ("true".equals(text(record.get(flag))) || "1".equals(text(record.get(flag)))) {
                return true;
            }
        }
        return false;
    }

    /** The text searched for: a {"data": text} object as the screens send it, or the text itself. */
    private static String query(String param) {
        Object q = Json.parse(param);
        return q instanceof Map ? text(((Map<?, ?>) q).get("data")) : param;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = oldestFirst(rows);
        Collections.reverse(sorted);
        return sorted;
    }

    /** By createTime, then by the order kept. */
    private static List<Map<String, Object>> oldestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(r -> text(r.get("createTime"))));
        return sorted;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    private static List<Map<String, Object>> items(Map<String, Object> repayment) {
        return maps(repayment.get("items"));
    }

    private static String name(Object unit) {
        return text(asMap(unit).get("name"));
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** An amount as the screens show it: "12.5", "3". */
    private static String money(double v) {
        return java.math.BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString();
    }

    /** A count as the screens show it: "12", "2.5". */
    private static String count(double v) {
        return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
