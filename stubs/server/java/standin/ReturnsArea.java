/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Returns: goods a customer brings back (sale returns, refunded or set off against the customer's
 * arrears) and goods the shop sends back to a supplier (supplier returns, refunded).
 * <p>
 * What it reads: sales ("sale", the sale/add parameters: customerId, saleDate, storeJson lines
 * {goodsId, storeId, saleCount, salePrice}), purchases ("stock" as PurchaseArea keeps them, lines
 * under "lines"), "goods" (through GoodsArea), "customer", "supply", "goodStore", "payWay".
 * A voided order (obsolete, isDel) counts nothing.
 * <p>
 * What it keeps:
 * <ul>
 * <li>"saleReturn": one customer return: customerId, customerName, oddNumber, returnGoodsTime,
 * payWayId, purpose (1 = set off against arrears), customerRepaymentMoney (the part of the return
 * set off against the customer's arrears, kept as CustomersArea's repayment repaymentId; 0 for a
 * refund), returnGoodsPrice (total), returnGoodsCount, returnGoodsType (number of goods lines).</li>
 * <li>"saleReturnLine": returnId, customerId, goodsId, storeId, returnCount, returnMoney, type (0 =
 * back into the warehouse's stock, 1 = loss), saleIds, saleCounts (saleId to the count taken back
 * from that sale).</li>
 * <li>"stockReturn" / "stockReturnLine": the same for a supplier return (supplyId, supplyName;
 * lines: purchaseIds, purchaseCounts), refunded.</li>
 * </ul>
 * Stock moves through PurchaseArea's ledger: a line of type 0 comes back in (a package: its parts),
 * a supplier return's line goes out (and is refused beyond the warehouse's stock).
 * A customer's arrears are CustomersArea's.
 */
public class ReturnsArea implements Area {

    static final String SALE_RETURN = "saleReturn";
    static final String SALE_RETURN_LINE = "saleReturnLine";
    static final String STOCK_RETURN = "stockReturn";
    static final String STOCK_RETURN_LINE = "stockReturnLine";

    private ServerStandIn server;

    @Override
    public void register(ServerStandIn s) {
        server = s;
        s.on("rest/returnGoods/getReturnGoodsCustomListByBus", this::returnCustomers);
        s.on("rest/returnGoods/getReturnGoodsCustomerByCustomerId", this::customerGoods);
        s.on("rest/salem/getReturnSaleGoodsByGoodsList", c -> c.page(goodsRows(c, soldLines(c), c.param("goodsName"))));
        s.on("rest/selectSalesOrder", this::salesOfGoods);
        s.on("rest/submitSaleReturnByCostumerAndRepaymentV2", this::submitSaleReturn);
        s.on("rest/returnGoods/getReturnGoodsCustomListByStr", c -> returnList(c, SALE_RETURN, "customerName"));
        s.on("rest/returnGoods/getReturnGoodsCustomDetailListById", c -> returnLines(c, SALE_RETURN_LINE));
        s.on("rest/returnGoods/getReturnGoodsSupplyList", this::returnSuppliers);
        s.on("rest/returnGoods/getReturnGoodsSupplyByGoodsList", c -> c.page(goodsRows(c, boughtLines(c), c.param("goodsName"))));
        s.on("rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId", this::supplierGoods);
        s.on("rest/purchase/getReturnSupplyPurchaseMList", this::purchasesOfGoods);
        s.on("rest/submitInventoryReturnBySupplyV2", this::submitStockReturn);
        s.on("rest/returnGoods/getReturnGoodsSupplyListByStr", c -> returnList(c, STOCK_RETURN, "supplyName"));
        s.on("rest/returnGoods/getReturnGoodsSupplyDetailListById", c -> returnLines(c, STOCK_RETURN_LINE));
        // the earlier return screens (which nothing opens): a return against one sale, or of stock
        s.on("rest/sale/getSaleDetailListForSale", this::saleLinesToReturn);
        s.on("rest/returnGoods/addForCustom", this::returnAgainstSale);
        s.on("rest/returnGoods/addForSupply", this::returnStock);
    }

    // ---- customer returns ----

    /** Customers who bought goods that can still be returned (of goodsId, when given), with their arrears. */
    private Object returnCustomers(Call c) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> line : soldLines(c)) {
            if (matches(line.get("goodsId"), c.param("goodsId")) && line.get("customerId") != null && remaining(c, line) > 0) {
                ids.add(text(line.get("customerId")));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> customer = c.store().get("customer", id);
            String name = customer == null ? "" : text(customer.get("customerName"));
            if (contains(name, c.param("customerName"))) {
                rows.add(Json.map("customerId", id, "customerName", name, "arrears", customerArrears(c, id)));
            }
        }
        return c.page(rows);
    }

    /** The goods the customer bought (goodsId or a name containing goodName), what can still be returned. */
    private Object customerGoods(Call c) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : soldLines(c)) {
            if (matches(line.get("customerId"), c.param("customerId")) && matches(line.get("goodsId"), c.param("goodsId"))) {
                lines.add(line);
            }
        }
        return c.page(returnableGoods(c, lines, SALE_RETURN_LINE, "customerId", c.param("customerId"), c.param("goodName")));
    }

    /** The customer's sales holding the goods, each with the count of it that can still be returned. */
    private Object salesOfGoods(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> bySale = new LinkedHashMap<>();
        for (Map<String, Object> line : soldLines(c)) {
            if (!matches(line.get("customerId"), c.param("customerId")) || !matches(line.get("goodsId"), c.param("goodsId"))) {
                continue;
            }
            Map<String, Object> sale = c.store().get("sale", text(line.get("saleId")));
            if (!inRange(text(line.get("saleDate")), c.param("startDate"), c.param("endDate"))
                    || !contains(text(sale.get("oddNumber")) + " " + customerName(c, sale), c.param("queryStr"))) {
                continue;
            }
            Map<String, Object> row = bySale.get(text(line.get("saleId")));
            if (row == null) {
                row = saleBody(c, sale);
                row.put("refundedCount", 0.0);
                bySale.put(text(line.get("saleId")), row);
            }
            row.put("refundedCount", num(row.get("refundedCount")) + remaining(c, line));
        }
        for (Map<String, Object> row : bySale.values()) {
            if (num(row.get("refundedCount")) > 0) {
                rows.add(0, row);
            }
        }
        Map<String, Object> answer = c.page(rows);
        answer.put("data", Json.map("detail", answer.get("data"), "saleCount", rows.size()));
        return answer;
    }

    private Object submitSaleReturn(Call c) {
        return saleReturn(c, c.param("customerId"), list(c.param("returnGoodsData")), c.param("purpose", "0"),
                num(c.param("customerRepaymentMoney")), c.param("returnGoodsTime"));
    }

    /**
     * Keeps a customer's return of items {returnGoodId, returnGoodsCount, returnGoodsPrice (line
     * total), type, salesTicketList, storeId}; purpose 1 sets up to repayment of it off against the
     * customer's arrears.
     */
    private Object saleReturn(Call c, String customerId, List<Map<String, Object>> items, String purpose, double repayment,
                              String time) {
        Map<String, Object> customer = c.store().get("customer", customerId);
        if (customer == null) {
            return Json.fail("客户不存在");
        }
        if (items.isEmpty()) {
            return Json.fail("请选择退货商品");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        double total = 0;
        double count = 0;
        for (Map<String, Object> item : items) {
            String goodsId = text(item.get("returnGoodId"));
            double returnCount = num(item.get("returnGoodsCount"));
            Map<String, Double> taken = take(c, soldLines(c), "saleId", text(item.get("salesTicketList")), goodsId, returnCount);
            if (returnCount <= 0 || taken == null) {
                return Json.fail(goodsName(c, goodsId) + "退货数量超过关联销售单可退数量");
            }
            lines.add(Json.map("goodsId", goodsId, "storeId", text(item.get("storeId")), "returnCount", returnCount,
                    "returnMoney", num(item.get("returnGoodsPrice")), "type", (int) num(item.get("type")),
                    "saleIds", text(item.get("salesTicketList")), "saleCounts", taken));
            total += num(item.get("returnGoodsPrice"));
            count += returnCount;
        }
        double offset = 0;
        if ("1".equals(purpose)) {
            offset = Math.max(0, Math.min(Math.min(repayment, total), customerArrears(c, customerId)));
        }
        Map<String, Object> header = Json.map("customerId", customerId, "customerName", customer.get("customerName"),
                "returnGoodsTime", time(time), "payWayId", c.param("payWayId"), "purpose", purpose,
                "customerRepaymentMoney", round(offset), "returnGoodsPrice", round(total), "returnGoodsCount", count,
                "returnGoodsType", String.valueOf(lines.size()));
        String id = saveReturn(c, SALE_RETURN, SALE_RETURN_LINE, "XT", header, lines, "customerId");
        if (offset > 0) {
            Map<String, Object> paid = CustomersArea.offsetArrears(c, customerId, round(offset), c.param("payWayId"));
            c.store().update(SALE_RETURN, id, Json.map("repaymentId", paid.get("id")));
        }
        return Json.ok(null);
    }

    // ---- supplier returns ----

    /** Suppliers the shop bought goods from that can still be returned (of goodsId, when given). */
    private Object returnSuppliers(Call c) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> line : boughtLines(c)) {
            if (matches(line.get("goodsId"), c.param("goodsId")) && line.get("supplyId") != null && remaining(c, line) > 0) {
                ids.add(text(line.get("supplyId")));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> supplier = c.store().get("supply", id);
            if (supplier != null && contains(text(supplier.get("companyName")), c.param("supplyName"))) {
                rows.add(Json.map("supplyId", id, "companyName", supplier.get("companyName"), "contact", supplier.get("contact"),
                        "tel", supplier.get("tel"), "address", supplier.get("address")));
            }
        }
        return c.page(rows);
    }

    private Object supplierGoods(Call c) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : boughtLines(c)) {
            if (matches(line.get("supplyId"), c.param("supplyId")) && matches(line.get("goodsId"), c.param("goodsId"))) {
                lines.add(line);
            }
        }
        return c.page(returnableGoods(c, lines, STOCK_RETURN_LINE, "supplyId", c.param("supplyId"), c.param("goodName")));
    }

    /** The supplier's purchases holding the goods, each with the count of it that can still be returned. */
    private Object purchasesOfGoods(Call c) {
        Map<String, Map<String, Object>> byPurchase = new LinkedHashMap<>();
        for (Map<String, Object> line : boughtLines(c)) {
            if (!matches(line.get("supplyId"), c.param("supplyId")) || !matches(line.get("goodsId"), c.param("goodId"))) {
                continue;
            }
            Map<String, Object> body = purchaseBody(c, c.store().get("stock", text(line.get("purchaseId"))));
            if (!inRange(text(line.get("date")), c.param("startDate"), c.param("endDate"))
                    || !contains(body.get("oddNumber") + " " + body.get("companyName"), c.param("queryStr"))) {
                continue;
            }
            Map<String, Object> row = byPurchase.get(text(line.get("purchaseId")));
            if (row == null) {
                row = body;
                row.put("refundedCount", 0.0);
                byPurchase.put(text(line.get("purchaseId")), row);
            }
            row.put("refundedCount", num(row.get("refundedCount")) + remaining(c, line));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : byPurchase.values()) {
            if (num(row.get("refundedCount")) > 0) {
                rows.add(0, row);
            }
        }
        return c.page(rows);
    }

    private Object submitStockReturn(Call c) {
        List<Map<String, Object>> items = list(c.param("returnGoodsData"));
        return stockReturn(c, items.isEmpty() ? null : text(items.get(0).get("supplyId")), items);
    }

    /** Keeps a return to the supplier of items {returnGoodId, returnGoodsCount, returnGoodsPrice (line total), storeId, purchaseIds}. */
    private Object stockReturn(Call c, String supplyId, List<Map<String, Object>> items) {
        if (items.isEmpty()) {
            return Json.fail("请选择退货商品");
        }
        Map<String, Object> supplier = c.store().get("supply", supplyId);
        if (supplier == null) {
            return Json.fail("供货商不存在");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        double total = 0;
        double count = 0;
        for (Map<String, Object> item : items) {
            String goodsId = text(item.get("returnGoodId"));
            String storeId = text(item.get("storeId"));
            double returnCount = num(item.get("returnGoodsCount"));
            Map<String, Double> taken = take(c, boughtLines(c), "purchaseId", text(item.get("purchaseIds")), goodsId, returnCount);
            if (returnCount <= 0 || taken == null) {
                return Json.fail(goodsName(c, goodsId) + "退货数量超过关联进货单可退数量");
            }
            if (returnCount > stock(c, goodsId, storeId) + 1e-9) {
                return Json.fail(goodsName(c, goodsId) + "库存不足");
            }
            lines.add(Json.map("goodsId", goodsId, "storeId", storeId, "returnCount", returnCount,
                    "returnMoney", num(item.get("returnGoodsPrice")), "type", 2,
                    "purchaseIds", text(item.get("purchaseIds")), "purchaseCounts", taken));
            total += num(item.get("returnGoodsPrice"));
            count += returnCount;
        }
        Map<String, Object> header = Json.map("supplyId", supplyId, "supplyName", supplier.get("companyName"),
                "returnGoodsTime", time(c.param("returnGoodsTime")), "payWayId", c.param("payWayId"),
                "returnGoodsPrice", round(total), "returnGoodsCount", count, "returnGoodsType", String.valueOf(lines.size()));
        saveReturn(c, STOCK_RETURN, STOCK_RETURN_LINE, "JT", header, lines, "supplyId");
        return Json.ok(null);
    }

    // ---- the earlier return screens ----

    /** The goods lines of a sale (detailId = saleId_goodsId), each with what can still be returned. */
    private Object saleLinesToReturn(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> line : Store.where(soldLines(c), "saleId", c.param("saleId"))) {
            Map<String, Object> goods = goodsInfo(c, text(line.get("goodsId")));
            rows.add(Json.map("saleId", line.get("saleId"), "detailId", line.get("saleId") + "_" + line.get("goodsId"),
                    "goodId", line.get("goodsId"), "productName", goods.get("goodsName"), "productCode", goods.get("goodsCode"),
                    "packSpec", goods.get("packSpec"), "proEntName", goods.get("proEntName"), "saleUnitName", goods.get("saleUnitName"),
                    "saleCount", line.get("count"), "salePrice", line.get("price"), "goodsSalePrice", line.get("price"),
                    "saleAmountMoney", round(num(line.get("count")) * num(line.get("price"))),
                    "canReturnCount", (int) Math.floor(remaining(c, line)), "storeName", storeName(c, line.get("storeId"))));
        }
        return c.page(rows);
    }

    /** Items {saleId, saleDetailId, returnGoodsCount, type, returnGoodsPrice}: a refunded return to the sale's customer. */
    private Object returnAgainstSale(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        String customerId = null;
        for (Map<String, Object> item : list(c.param("returnGoodsData"))) {
            String saleId = text(item.get("saleId"));
            String detailId = text(item.get("saleDetailId"));
            String goodsId = detailId.startsWith(saleId + "_") ? detailId.substring(saleId.length() + 1) : "";
            for (Map<String, Object> line : Store.where(Store.where(soldLines(c), "saleId", saleId), "goodsId", goodsId)) {
                customerId = text(line.get("customerId"));
                items.add(Json.map("returnGoodId", goodsId, "returnGoodsCount", item.get("returnGoodsCount"), "type", item.get("type"),
                        "returnGoodsPrice", item.get("returnGoodsPrice"), "salesTicketList", saleId, "storeId", line.get("storeId")));
            }
        }
        return saleReturn(c, customerId, items, "0", 0, null);
    }

    /** Items {inventoryId (the goods), supplierId, returnGoodsCount, returnGoodsPrice}: returns to each supplier, from its purchases. */
    private Object returnStock(Call c) {
        Map<String, List<Map<String, Object>>> bySupplier = new LinkedHashMap<>();
        for (Map<String, Object> item : list(c.param("returnGoodsData"))) {
            String goodsId = text(item.get("inventoryId"));
            List<String> purchases = new ArrayList<>();
            String storeId = "";
            for (Map<String, Object> line : Store.where(Store.where(boughtLines(c), "supplyId", item.get("supplierId")), "goodsId", goodsId)) {
                purchases.add(text(line.get("purchaseId")));
                storeId = storeId.isEmpty() ? text(line.get("storeId")) : storeId;
            }
            bySupplier.computeIfAbsent(text(item.get("supplierId")), k -> new ArrayList<>()).add(Json.map("returnGoodId", goodsId,
                    "returnGoodsCount", item.get("returnGoodsCount"), "returnGoodsPrice", item.get("returnGoodsPrice"),
                    "storeId", storeId, "purchaseIds", String.join(",", purchases)));
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : bySupplier.entrySet()) {
            Map<?, ?> answer = (Map<?, ?>) stockReturn(c, e.getKey(), e.getValue());
            if (!answer.containsKey("data")) {
                return answer;
            }
        }
        return bySupplier.isEmpty() ? Json.fail("请选择退货商品") : Json.ok(null);
    }

    // ---- return records ----

    private String saveReturn(Call c, String resource, String lineResource, String prefix, Map<String, Object> header,
                            List<Map<String, Object>> lines, String partyField) {
        String busId = c.busId();
        if (busId != null) {
            header.put("busId", busId);
        }
        String id = (String) c.store().add(resource, header).get("id");
        c.store().update(resource, id, Json.map("oddNumber",
                prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id))));
        for (Map<String, Object> line : lines) {
            line.put("returnId", id);
            line.put(partyField, header.get(partyField));
            if (busId != null) {
                line.put("busId", busId);
            }
            c.store().add(lineResource, line);
            boolean back = SALE_RETURN_LINE.equals(lineResource);
            if (!back || num(line.get("type")) == 0) {
                move(c, text(line.get("goodsId")), text(line.get("storeId")), (back ? 1 : -1) * num(line.get("returnCount")), resource, id);
            }
        }
        return id;
    }

    /** Moves goods in or out of a warehouse's stock; a package moves its parts, as its sale took them. */
    private static void move(Call c, String goodsId, String storeId, double count, String resource, String id) {
        Map<String, Object> goods = GoodsArea.visibleGoods(c, goodsId);
        if (goods != null && GoodsArea.isCombo(goods)) {
            for (Map<String, Object> part : list(goods.get("comboGoods"))) {
                PurchaseArea.move(c, text(part.get("goodId")), storeId, count * num(part.get("goodNum")), resource, id);
            }
        } else {
            PurchaseArea.move(c, goodsId, storeId, count, resource, id);
        }
    }

    /** The returns of a period whose party name or odd number contains the search, newest first, with their totals. */
    private Object returnList(Call c, String resource, String nameField) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.newestFirst(c.records(resource))) {
            if (inRange(text(r.get("returnGoodsTime")), c.param("startDate"), c.param("endDate"))
                    && (contains(text(r.get(nameField)), c.param(nameField))
                    || contains(text(r.get("oddNumber")), c.param(nameField)))) {
                r.put("payName", payName(c, r.get("payWayId")));
                rows.add(r);
            }
        }
        Map<String, Object> answer = c.page(rows);
        Map<String, Object> data = Json.map(SALE_RETURN.equals(resource) ? "returnGoodsCustomItemList" : "returnGoodsSupplyItem",
                answer.get("data"), "totalReturnGoodsCount", Store.sum(rows, "returnGoodsCount"),
                "totalReturnGoodsPrice", round(Store.sum(rows, "returnGoodsPrice")), "totalReturnGoodsType", Store.sum(rows, "returnGoodsType"));
        answer.put("data", SALE_RETURN.equals(resource) ? Collections.singletonList(data) : data);
        return answer;
    }

    /** The goods lines of one return, with the orders they were taken back from. */
    private Object returnLines(Call c, String lineResource) {
        boolean sale = SALE_RETURN_LINE.equals(lineResource);
        Map<String, Object> header = c.store().get(sale ? SALE_RETURN : STOCK_RETURN, c.param("returnGoodsId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> line : Store.where(c.records(lineResource), "returnId", c.param("returnGoodsId"))) {
            Map<String, Object> row = goodsInfo(c, text(line.get("goodsId")));
            List<String> ids = new ArrayList<>();
            List<String> numbers = new ArrayList<>();
            for (String id : text(line.get(sale ? "saleIds" : "purchaseIds")).split(",")) {
                Map<String, Object> order = c.store().get(sale ? "sale" : "stock", id.trim());
                if (order != null) {
                    ids.add(id.trim());
                    numbers.add(oddNumber(order, sale ? "XS" : "CG"));
                    exposeOrder(id.trim(), sale);
                }
            }
            row.putAll(Json.map("detailId", line.get("id"), "returnGoodsId", line.get("returnId"),
                    "oddNumber", header == null ? null : header.get("oddNumber"), "returnCount", line.get("returnCount"),
                    "returnAmountMoney", line.get("returnMoney"), "type", line.get("type"),
                    "returnGoodTime", header == null ? null : header.get("returnGoodsTime"), "createTime", line.get("createTime"),
                    "storeName", storeName(c, line.get("storeId")),
                    sale ? "saleNo" : "linkOddNumber", String.join(",", numbers), sale ? "saleId" : "linkId", String.join(",", ids)));
            rows.add(row);
        }
        return c.page(rows);
    }

    /**
     * Answers order/getAllOrderById/{id}/1 (a sale) or /2 (a purchase), which the returns' detail
     * screens open from a line's order number: the order's header and its goods lines.
     */
    private void exposeOrder(String id, boolean sale) {
        server.on("rest/order/getAllOrderById/" + id + (sale ? "/1" : "/2"), c -> {
            Map<String, Object> order = c.store().get(sale ? "sale" : "stock", id);
            if (order == null) {
                return Json.fail("订单不存在");
            }
            List<Map<String, Object>> detail = sale ? saleDetail(c, order) : list(order.get("lines"));
            return Json.ok(Json.map("body", sale ? saleBody(c, order) : purchaseBody(c, order), "detail", detail));
        });
    }

    /** A sale's goods lines as SaleDetailData reads them. */
    private static List<Map<String, Object>> saleDetail(Call c, Map<String, Object> sale) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> line : list(sale.get("storeJson"))) {
            Map<String, Object> goods = c.store().get("goods", text(line.get("goodsId")));
            Map<String, Object> g = goods == null ? new LinkedHashMap<String, Object>() : GoodsArea.goodData(c, goods);
            rows.add(Json.map("saleId", sale.get("id"), "goodId", line.get("goodsId"), "productName", g.get("goodsName"),
                    "productCode", g.get("code"), "packSpec", g.get("packSpec"), "proEntName", g.get("enterprise"),
                    "saleCount", num(line.get("saleCount")), "salePrice", num(line.get("salePrice")),
                    "saleAmountMoney", round(num(line.get("saleCount")) * num(line.get("salePrice"))),
                    "saleUnitName", unitName(g.get("saleUnit")), "inventoryUnit", unitName(g.get("inventoryUnit")),
                    "inventoryToSale", g.get("inventoryToSale"), "goodType", goods != null && GoodsArea.isCombo(goods) ? 1 : 0,
                    "comboGoodItem", g.get("comboGoodItem"), "storeName", storeName(c, line.get("storeId"))));
        }
        return rows;
    }

    // ---- what the orders hold ----

    /** The goods lines of the caller's sales that stand: saleId, customerId, saleDate, goodsId, storeId, count, price. */
    static List<Map<String, Object>> soldLines(Call c) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> sale : c.records("sale")) {
            if (voided(sale)) {
                continue;
            }
            for (Map<String, Object> item : list(sale.get("storeJson"))) {
                lines.add(Json.map("saleId", sale.get("id"), "customerId", blankToNull(sale.get("customerId")),
                        "saleDate", first(sale, "saleDate", "createTime"), "goodsId", text(item.get("goodsId")),
                        "storeId", text(item.get("storeId")), "count", num(item.get("saleCount")), "price", num(item.get("salePrice"))));
            }
        }
        return lines;
    }

    /** The goods lines of the caller's purchases that stand (PurchaseArea's "lines"): purchaseId, supplyId, date, goodsId, storeId, count, price. */
    static List<Map<String, Object>> boughtLines(Call c) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> purchase : c.records("stock")) {
            if (voided(purchase)) {
                continue;
            }
            for (Map<String, Object> item : list(purchase.get("lines"))) {
                lines.add(Json.map("purchaseId", purchase.get("id"), "supplyId", blankToNull(purchase.get("supplierId")),
                        "date", first(purchase, "createTime", "purchaseDate"), "goodsId", text(item.get("goodsId")),
                        "storeId", text(item.get("storeId")), "count", num(item.get("purchaseCount")), "price", num(item.get("purchasePrice"))));
            }
        }
        return lines;
    }

    /** What of an order's goods line has not been returned yet. */
    private static double remaining(Call c, Map<String, Object> line) {
        boolean sale = line.containsKey("saleId");
        String orderId = text(line.get(sale ? "saleId" : "purchaseId"));
        double left = num(line.get("count"));
        for (Map<String, Object> r : Store.where(c.records(sale ? SALE_RETURN_LINE : STOCK_RETURN_LINE), "goodsId", line.get("goodsId"))) {
            Object counts = r.get(sale ? "saleCounts" : "purchaseCounts");
            if (counts instanceof Map) {
                left -= num(((Map<?, ?>) counts).get(orderId));
            }
        }
        return left;
    }

    /**
     * Spreads count over the goods' lines of the linked orders (comma-separated ids), each taking
     * at most what it has left; null when they hold less than count.
     */
    private static Map<String, Double> take(Call c, List<Map<String, Object>> lines, String idField, String orderIds,
                                            String goodsId, double count) {
        Map<String, Double> taken = new LinkedHashMap<>();
        double rest = count;
        for (String id : orderIds.split(",")) {
            for (Map<String, Object> line : lines) {
                if (rest > 1e-9 && id.trim().equals(text(line.get(idField))) && goodsId.equals(text(line.get("goodsId")))) {
                    double part = Math.min(rest, remaining(c, line) - (taken.containsKey(id.trim()) ? taken.get(id.trim()) : 0));
                    if (part > 0) {
                        taken.put(id.trim(), (taken.containsKey(id.trim()) ? taken.get(id.trim()) : 0) + part);
                        rest -= part;
                    }
                }
            }
        }
        return rest > 1e-9 ? null : taken;
    }

    /** One row per goods of the lines: what the party bought and can still return, and how often. */
    private List<Map<String, Object>> returnableGoods(Call c, List<Map<String, Object>> lines, String returnLines,
                                                     String partyField, String partyId, String search) {
        Map<String, Map<String, Object>> byGoods = new LinkedHashMap<>();
        boolean sale = SALE_RETURN_LINE.equals(returnLines);
        for (Map<String, Object> line : lines) {
            String goodsId = text(line.get("goodsId"));
            Map<String, Object> row = byGoods.get(goodsId);
            if (row == null) {
                row = goodsInfo(c, goodsId);
                row.putAll(Json.map("saleCount", 0.0, "orders", 0, "returnType", 0));
                byGoods.put(goodsId, row);
            }
            row.put("saleCount", num(row.get("saleCount")) + remaining(c, line));
            row.put("orders", (int) num(row.get("orders")) + 1);
            row.put(sale ? "salePrice" : "purchasePrice", line.get("price"));
            row.put("returnsPrice", line.get("price"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : byGoods.values()) {
            if (!contains(text(row.get("goodName")), search)) {
                continue;
            }
            int returns = Store.where(Store.where(c.records(returnLines), partyField, partyId), "goodsId", row.get("goodId")).size();
            if (sale) {
                row.put("saleGoodsCount", row.remove("orders"));
            } else {
                row.put("stockCount", row.remove("orders"));
                row.put("goodInventoryCount", stock(c, text(row.get("goodId")), null));
            }
            row.put("returnGoodsCount", returns);
            rows.add(row);
        }
        return rows;
    }

    /** The stock of goods in the warehouse (every warehouse when storeId is null): PurchaseArea's ledger. */
    static double stock(Call c, String goodsId, String storeId) {
        return PurchaseArea.stock(c, goodsId, storeId);
    }

    /** The customer's arrears, as CustomersArea counts them (returns set off against them are repayments there). */
    static double customerArrears(Call c, String customerId) {
        return CustomersArea.arrears(c, customerId);
    }

    /** What a sale asks (as SalesArea counts it): the goods total, or a quick sale's receivable, less preferential. */
    private static double receivable(Map<String, Object> sale) {
        double total = num(sale.get("receivable"));
        if (sale.get("receivable") == null) {
            for (Map<String, Object> item : list(sale.get("storeJson"))) {
                total += num(item.get("saleCount")) * num(item.get("salePrice"));
            }
        }
        return round(total - num(sale.get("preferential")));
    }

    private static boolean voided(Map<String, Object> order) {
        for (String flag : new String[]{"obsolete", "isObsolete", "isDel"}) {
            Object v = order.get(flag);
            if (v != null && (Boolean.TRUE.equals(v) || "1".equals(text(v)) || "true".equals(text(v)) || num(v) == 1)) {
                return true;
            }
        }
        return false;
    }

    /** The fields of a kept sale that SaleRecordListData reads as they are. */
    private static final String[] SALE_FIELDS = {"id", "operaterName", "isDelivery", "preferential", "customerPreferential",
            "couponPreferential", "memberPreferential", "paymentType", "isIntegral", "integralTotalNum", "quickId", "address", "tel"};

    /** A sale as SaleRecordListData reads it. */
    private static Map<String, Object> saleBody(Call c, Map<String, Object> sale) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (String field : SALE_FIELDS) {
            if (sale.get(field) != null) {
                body.put(field, sale.get(field));
            }
        }
        body.putAll(Json.map("oddNumber", oddNumber(sale, "XS"), "saleDate", first(sale, "saleDate", "createTime"),
                "customerName", customerName(c, sale), "receivable", receivable(sale),
                "officialReceipts", num(sale.get("officialReceipts")),
                "arrears", Math.max(0, round(receivable(sale) - num(sale.get("officialReceipts")))),
                "cashMoney", num(sale.getOrDefault("cashMoney", sale.get("officialReceipts"))), "prestoreMoney", num(sale.get("prestoreMoney")),
                "payTypeName", sale.get("payTypeName") != null ? sale.get("payTypeName") : payName(c, sale.get("payTypeId"))));
        return body;
    }

    /** A purchase (as PurchaseArea keeps it) as StockRecordData reads it. */
    private static Map<String, Object> purchaseBody(Call c, Map<String, Object> purchase) {
        return Json.map("id", purchase.get("id"), "oddNumber", oddNumber(purchase, "CG"), "companyName", purchase.get("companyName"),
                "tel", purchase.get("tel"), "goodsCount", (int) num(purchase.get("goodsCount")), "createTime", purchase.get("createTime"),
                "officialReceipts", num(purchase.get("payableactually")), "totalPurchasePrice", text(purchase.get("totalPurchasePrice")),
                "payName", purchase.get("payName"));
    }

    /** Goods (GoodsArea's goodData) as SaleReturnData and GoodReturnsData read them. */
    private static Map<String, Object> goodsInfo(Call c, String goodsId) {
        Map<String, Object> goods = c.store().get("goods", goodsId);
        Map<String, Object> g = goods != null ? GoodsArea.goodData(c, goods) : new LinkedHashMap<String, Object>();
        return Json.map("goodId", goodsId, "goodsId", goodsId, "goodName", g.get("goodsName"), "goodsName", g.get("goodsName"),
                "goodCode", g.get("code"), "goodsCode", g.get("code"), "code", g.get("code"), "packSpec", g.get("packSpec"),
                "minNetWt", g.get("minNetWt"), "proEntName", g.get("enterprise"), "saleUnitName", unitName(g.get("saleUnit")),
                "category", text(g.get("category")));
    }

    /** The goods that the lines hold, once each, whose name contains the search. */
    private static List<Map<String, Object>> goodsRows(Call c, List<Map<String, Object>> lines, String search) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> line : lines) {
            String goodsId = text(line.get("goodsId"));
            if (!rows.containsKey(goodsId) && remaining(c, line) > 0) {
                Map<String, Object> goods = goodsInfo(c, goodsId);
                if (contains(text(goods.get("goodsName")), search)) {
                    rows.put(goodsId, Json.map("goodsId", goodsId, "goodsName", goods.get("goodsName"), "packSpec",
                            goods.get("packSpec"), "proEntName", goods.get("proEntName"), "goodsCode", goods.get("goodsCode")));
                }
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** The name of a unit {id, name} as GoodsArea gives it. */
    private static String unitName(Object unit) {
        return unit instanceof Map ? text(((Map<?, ?>) unit).get("name")) : "";
    }

    private static String goodsName(Call c, String goodsId) {
        return text(goodsInfo(c, goodsId).get("goodsName"));
    }

    private static String customerName(Call c, Map<String, Object> sale) {
        Map<String, Object> customer = c.store().get("customer", text(sale.get("customerId")));
        return customer != null ? text(customer.get("customerName")) : "零售顾客";
    }

    private static String storeName(Call c, Object storeId) {
        Map<String, Object> store = c.store().get("goodStore", text(storeId));
        return store == null ? "" : text(store.get("goodStoreName"));
    }

    private static String payName(Call c, Object payWayId) {
        Map<String, Object> way = c.store().get("payWay", text(payWayId));
        return way == null ? "" : text(way.get("payName"));
    }

    private static String oddNumber(Map<String, Object> order, String prefix) {
        return order.get("oddNumber") != null ? text(order.get("oddNumber")) : prefix + order.get("id");
    }

    // ---- small helpers ----

    /** A JSON array given as text (or already parsed) as its objects. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object json) {
        Object parsed = json instanceof String ? Json.parse((String) json) : json;
        List<Map<String, Object>> items = new ArrayList<>();
        if (parsed instanceof List) {
            for (Object o : (List<?>) parsed) {
                if (o instanceof Map) {
                    items.add((Map<String, Object>) o);
                }
            }
        }
        return items;
    }

    static double num(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Object first(Map<String, Object> record, String... keys) {
        for (String key : keys) {
            if (record.get(key) != null && !text(record.get(key)).isEmpty()) {
                return record.get(key);
            }
        }
        return null;
    }

    private static Object blankToNull(Object value) {
        return value == null || text(value).isEmpty() ? null : text(value);
    }

    /** True when no filter is given or the value is it. */
    private static boolean matches(Object value, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(text(value));
    }

    private static boolean contains(String value, String search) {
        return search == null || search.trim().isEmpty() || value.contains(search.trim());
    }

    /** A time given as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; now when it is empty. */
    private static String time(String given) {
        if (given == null || given.trim().isEmpty()) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        return given.trim().length() == 10 ? given.trim() + " 00:00:00" : given.trim();
    }

    /** Whether a time lies between start and end (days without a time count whole); empty bounds are open. */
    private static boolean inRange(String time, String start, String end) {
        String t = time.length() == 10 ? time + " 00:00:00" : time;
        if (start != null && !start.trim().isEmpty() && t.compareTo(start.trim().length() == 10 ? start.trim() + " 00:00:00" : start.trim()) < 0) {
            return false;
        }
        return end == null || end.trim().isEmpty() || t.compareTo(end.trim().length() == 10 ? end.trim() + " 23:59:59" : end.trim()) <= 0;
    }
}
