/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods, packages, warehouses and the product catalog. Resources:
 * - "goods": a shop's goods as AddGoodsActivity sends them (goodsName, packSpec, minNetWt,
 *   purchasingUnitId, saleUnitId, inventoryToSale, salePrice, enterprise, goodCategory,
 *   goodSecondCategory, goodsMoneyGroup as JSON text, goodQrCodeUrl, productId), plus code (the
 *   label's bar code) and stopSaleStatus (0 on sale, 1 stopped); deleting removes it. A package (addGoodCombo)
 *   is a goods record with goodType 1, its name, price and spec in goodsName, salePrice, packSpec
 *   and its parts in comboGoods [{goodId, goodNum}]; ordinary goods have goodType 0.
 * - "unit" (records {name}) and "baseData" (records {type, name}): the data dictionary that
 *   base/getddList answers, units for type 17, from a test's own calls (ServerStandIn.add).
 * - "goodStore": warehouses (StartChain makes the default one, type 0); "goodStoreAllocate":
 *   transfers, each with lines [{goodId, alloCount}] in sale units, as the transfer screen counts (see allocated()).
 * - "product": the catalog (产品备案), of no shop: productName, packSpec, miniPackage, proEntName,
 *   categoryCode, category (its name), productCode (bar code), typeCode, productRegNum and the
 *   request's other fields.
 * Reads "sale" and "stock" (purchase) records for the goods they name (goodsId/goodId/productId in
 * their fields, lists or JSON text); obsoleteGoodsSaleAndPur voids them through the stand-in's own
 * obsoleteSaleOrder and obsoletePurchaseOrder, so the stock and arrears follow as they do there.
 */
public class GoodsArea implements Area {

    /** The app's category codes (ProductsListActivity, SaleContacts); "navigation" records come first. */
    private static final Map<String, Object> CATEGORIES = Json.map("01", "农药", "02", "兽药", "03", "种子", "04", "肥料", "05", "饲料", "06", "其他", "all", "全部");
    private ServerStandIn server;

    @Override
    public void register(ServerStandIn s) {
        server = s;
        s.on("rest/base/getddList", c -> c.page("17".equals(c.param("type")) ? c.records("unit")
                : Store.where(c.records("baseData"), "type", c.param("type"))));
        // goods (adding, finding and label printing; the purchase pickers list them too)
        s.on("rest/goods/getGoodsListForPurchase", this::goodsList);
        s.on("rest/goods/getGoodDetail", c -> {
            Map<String, Object> goods = visibleGoods(c, c.param("goodId"));
            return goods == null ? Json.fail("商品不存在") : Json.ok(goodData(c, goods));
        });
        s.on("rest/goods/addRepetition", this::addGoods);
        s.on("rest/goods/update", this::updateGoods);
        s.on("rest/goods/deleteGoodsNoSaleAndPur", this::deleteGoods);
        s.on("rest/goods/obsoleteGoodsSaleAndPur", this::obsolete);
        // packages (adding one, and changing one from the sale picker)
        s.on("rest/addGoodCombo", this::addCombo);
        s.on("rest/updateGoodCombo", this::updateCombo);
        // warehouses (management and transfers): StartChain's list, searched by the management screen's query
        s.on("rest/getAllGoodStore", c -> Json.ok(Store.search(Store.where(c.records("goodStore"), "isEnable", c.param("isEnable")),
                c.param("query"), "goodStoreName", "address", "area")));
        s.on("rest/addOrUpdateGoodStore", this::saveStore);
        s.on("rest/createGoodStoreAllocate", this::allocate);
        // catalog (the goods form's picker, product registration, the purchase and sale product picker)
        s.on("rest/products/getProductsListByStr", this::productList);
        s.on("rest/products/addPesticide", c -> addProduct(c, "01"));
        s.on("rest/products/addVeterinary", c -> addProduct(c, "02"));
        s.on("rest/products/addSeed", c -> addProduct(c, "03"));
        s.on("app/rest/products/addMuck", c -> addProduct(c, "04"));
        s.on("rest/products/addFeed", c -> addProduct(c, "05"));
        s.on("rest/products/addOther", c -> addProduct(c, "06"));
    }

    // ---- goods ----

    private Object goodsList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String stop = c.param("stopSaleStatus", "");
        for (Map<String, Object> goods : Store.newestFirst(c.records("goods"))) {
            if (isCombo(goods) || (("0".equals(stop) || "1".equals(stop)) && !stop.equals(text(goods.get("stopSaleStatus"))))) {
                continue;
            }
            rows.add(goods);
        }
        rows = Store.where(rows, "goodCategory", "all".equals(c.param("category")) ? null : c.param("category"));
        rows = Store.search(rows, query(c.param("queryLike")), "goodsName", "code", "packSpec", "enterprise");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> goods : rows) {
            data.add(goodData(c, goods));
            answerStopSale((String) goods.get("id"));
        }
        return c.page(data);
    }

    private Object addGoods(Call c) {
        String id = (String) c.add("goods").get("id");
        c.store().update("goods", id, Json.map("code", String.format("2%012d", Long.parseLong(id)),
                "stopSaleStatus", 0, "goodType", 0));
        answerStopSale(id);
        return Json.ok(id);
    }

    private Object updateGoods(Call c) {
        if (visibleGoods(c, c.param("id")) == null) {
            return Json.fail("商品不存在");
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("id");
        fields.remove("source");
        c.store().update("goods", c.param("id"), fields);
        return Json.ok(c.param("id"));
    }

    /** updateStopSaleGoodsById/{id}: its path names the goods, so each listed goods gets its route. */
    private void answerStopSale(String id) {
        server.on("rest/goods/updateStopSaleGoodsById/" + id, c -> {
            Map<String, Object> goods = visibleGoods(c, id);
            if (goods == null) {
                return Json.fail("商品不存在");
            }
            c.store().update("goods", id, Json.map("stopSaleStatus", "1".equals(text(goods.get("stopSaleStatus"))) ? 0 : 1));
            return Json.ok(null);
        });
    }

    /** Deletes goods that no valid sale or purchase names; else 2500 with those records, to be voided first. */
    private Object deleteGoods(Call c) {
        String id = c.param("goodId");
        if (visibleGoods(c, id) == null) {
            return Json.fail("商品不存在");
        }
        List<Map<String, Object>> records = new ArrayList<>();
        String[] resources = {"sale", "stock"};
        for (int type = 1; type <= 2; type++) {
            for (Map<String, Object> record : c.records(resources[type - 1])) {
                if (!voided(record) && names(record, id)) {
                    records.add(Json.map("id", record.get("id"), "dealType", type));
                }
            }
        }
        if (!records.isEmpty()) {
            Map<String, Object> answer = Json.fail("该商品已存在销售和进货记录");
            ((Map<String, Object>) answer.get("status")).putAll(Json.map("status", 2500, "code", 2500));
            answer.put("data", records);
            return answer;
        }
        c.store().delete("goods", id);
        return Json.ok(null);
    }

    /** Voids the sales (dealType 1) and purchases (dealType 2) of obsoleteIdJson, one by one. */
    private Object obsolete(Call c) throws IOException {
        Object ids = Json.parse(c.param("obsoleteIdJson"));
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
            return Json.fail("请选择要作废的单据");
        }
        for (Object o : (List<?>) ids) {
            Map<?, ?> item = (Map<?, ?>) o;
            boolean sale = "1".equals(text(item.get("dealType")));
            Object answer = Json.parse(selfCall(c, sale ? "rest/obsoleteSaleOrder" : "rest/obsoletePurchaseOrder",
                    (sale ? "saleId=" : "purchaseId=") + URLEncoder.encode(text(item.get("id")), "UTF-8")
                            + "&obsoleteReason=" + URLEncoder.encode(c.param("obsoleteReason", ""), "UTF-8")
                            + "&obsoleteType=" + URLEncoder.encode(c.param("obsoleteType", "0"), "UTF-8")));
            Object status = answer instanceof Map ? ((Map<?, ?>) answer).get("status") : null;
            if (!(status instanceof Map) || number(((Map<?, ?>) status).get("status")) != Json.OK) {
                return answer;
            }
        }
        return Json.ok(null);
    }

    /** POSTs a form to one of the stand-in's own paths as the same caller; returns the answer's text. */
    private static String selfCall(Call c, String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerStandIn.port() + "/any/" + path)
                .openConnection(Proxy.NO_PROXY);
        http.setRequestMethod("POST");
        for (String header : new String[]{"Authorization", "any_user_id"}) {
            if (c.header(header) != null) {
                http.setRequestProperty(header, c.header(header));
            }
        }
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setRequestProperty(ServerStandIn.INNER, "1");
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- packages ----

    private Object addCombo(Call c) {
        Object parts = Json.parse(c.param("goodComboJson"));
        String id = (String) c.add("goods").get("id");
        Map<String, Object> fields = Json.map("goodsName", c.param("goodComboName"), "salePrice", c.param("goodComboPrice"),
                "packSpec", c.param("goodComboPackSpec"), "comboGoods", parts instanceof List ? parts : new ArrayList<>(),
                "code", String.format("2%012d", Long.parseLong(id)), "goodType", 1, "stopSaleStatus", 0);
        c.store().update("goods", id, fields);
        return Json.ok(null);
    }

    private Object updateCombo(Call c) {
        Map<String, Object> combo = visibleGoods(c, c.param("goodId"));
        if (combo == null || !isCombo(combo)) {
            return Json.fail("套餐不存在");
        }
        c.store().update("goods", c.param("goodId"), Json.map("goodsName", c.param("goodComboName"),
                "salePrice", c.param("goodComboPrice"), "packSpec", c.param("goodComboPackSpec")));
        return Json.ok(null);
    }

    // ---- warehouses ----

    /** Adds a warehouse, or updates the one named by id; type 0 makes it the one default warehouse. */
    private Object saveStore(Call c) {
        String id = c.param("id", "");
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("id");
        fields.remove("source");
        if ("0".equals(c.param("type"))) {
            for (Map<String, Object> store : c.records("goodStore")) {
                if (!store.get("id").equals(id) && "0".equals(text(store.get("type")))) {
                    c.store().update("goodStore", (String) store.get("id"), Json.map("type", 1));
                }
            }
            fields.put("isEnable", 1);
        }
        if (id.isEmpty()) {
            fields.put("type", c.param("type", "1"));
            fields.put("busId", c.busId());
            return Json.ok(c.store().add("goodStore", fields).get("id"));
        }
        Map<String, Object> store = c.store().get("goodStore", id);
        if (store == null || (store.get("busId") != null && !store.get("busId").equals(c.busId()))) {
            return Json.fail("仓库不存在");
        }
        c.store().update("goodStore", id, fields);
        return Json.ok(id);
    }

    private Object allocate(Call c) {
        String from = c.param("fromGoodStoreId", "");
        String to = c.param("toGoodStoreId", "");
        Object lines = Json.parse(c.param("goodJson"));
        if (from.isEmpty() || to.isEmpty() || from.equals(to)) {
            return Json.fail("请选择调出和调入的仓库");
        }
        if (!(lines instanceof List) || ((List<?>) lines).isEmpty()) {
            return Json.fail("请选择调拨商品");
        }
        for (Object o : (List<?>) lines) {
            Map<?, ?> line = (Map<?, ?>) o;
            if (visibleGoods(c, text(line.get("goodId"))) == null || number(line.get("alloCount")) <= 0) {
                return Json.fail("调拨商品或数量有误");
            }
        }
        Map<String, Object> order = c.add("goodStoreAllocate");
        c.store().update("goodStoreAllocate", (String) order.get("id"), Json.map("lines", lines));
        return Json.ok(order.get("id"));
    }

    /** The net count (stock units; the lines count sale units) of goodsId that the shop's transfers moved into storeId (negative: out of it). */
    public static double allocated(Call c, String goodsId, String storeId) {
        double net = 0;
        for (Map<String, Object> order : c.records("goodStoreAllocate")) {
            int sign = storeId.equals(order.get("toGoodStoreId")) ? 1 : storeId.equals(order.get("fromGoodStoreId")) ? -1 : 0;
            for (Object o : sign == 0 ? new ArrayList<>() : (List<?>) order.get("lines")) {
                Map<?, ?> line = (Map<?, ?>) o;
                if (goodsId.equals(text(line.get("goodId")))) {
                    net += sign * number(line.get("alloCount")) / PurchaseArea.perStockUnit(c, goodsId);
                }
            }
        }
        return net;
    }

    // ---- catalog ----

    private Object productList(Call c) {
        List<Map<String, Object>> rows = Store.where(Store.newestFirst(c.records("product")), "categoryCode", c.param("category"));
        rows = Store.search(rows, query(c.param("productName")), "productName", "productCode", "proEntName", "productRegNum");
        rows = Store.search(rows, c.param("barCode", ""), "productCode");
        for (Map<String, Object> product : rows) {
            product.put("productId", product.get("id"));
        }
        return c.page(rows);
    }

    /** A catalog product of no shop, from the registration form (multipart; its pictures are kept). */
    private Object addProduct(Call c, String category) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("source");
        fields.putAll(Json.map("categoryCode", category, "category", CATEGORIES.get(category), "proEntName", c.param("companyName"), "productCode", c.param("barCode"),
                "productRegNum", c.param("proRegCerNum", c.param("licenseNumber", c.param("proLicenseNumber")))));
        return Json.ok(c.store().add("product", fields).get("id"));
    }

    // ---- what the other areas read ----

    /** The shop's goods record (or package) of this id, or null. */
    public static Map<String, Object> visibleGoods(Call c, String id) {
        for (Map<String, Object> goods : c.records("goods")) {
            if (goods.get("id").equals(id)) {
                return goods;
            }
        }
        return null;
    }

    public static boolean isCombo(Map<String, Object> goods) {
        return "1".equals(text(goods.get("goodType")));
    }

    /** A goods record as the app's GoodData reads it. */
    public static Map<String, Object> goodData(Call c, Map<String, Object> goods) {
        Map<String, Object> product = goods.get("productId") == null ? null : c.store().get("product", text(goods.get("productId")));
        if (product != null) {
            product.put("productId", product.get("id"));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        Object parsed = Json.parse(text(goods.get("goodsMoneyGroup")));
        for (Object o : parsed instanceof List ? (List<?>) parsed : new ArrayList<>()) {
            Map<?, ?> group = (Map<?, ?>) o;
            groups.add(Json.map("groupType", text(group.get("groupType")), "groupMoney", number(group.get("groupMoney"))));
        }
        Map<String, Object> data = Json.map("id", goods.get("id"), "goodsName", goods.get("goodsName"), "packSpec", goods.get("packSpec"),
                "minNetWt", goods.get("minNetWt"), "code", goods.get("code"), "enterprise", goods.get("enterprise"),
                "purchasingUnit", unit(c, goods.get("purchasingUnitId")), "saleUnit", unit(c, goods.get("saleUnitId")),
                "inventoryUnit", unit(c, goods.get("purchasingUnitId")), "inventoryToSale", (int) Math.max(1, number(goods.get("inventoryToSale"))),
                "salePrice", number(goods.get("salePrice")), "category", categoryName(c, goods.get("goodCategory")),
                "typeCode", goods.get("goodSecondCategory"), "goodsMoneyGroup", groups,
                "stopSaleStatus", (int) number(goods.get("stopSaleStatus")), "createTime", goods.get("createTime"),
                "purchasePrice", lastPrice(c, text(goods.get("id"))));
        if (product != null) {
            data.put("product", product);
        }
        if (isCombo(goods)) {
            data.put("comboGoodItem", comboGoodItems(c, goods));
        }
        return data;
    }

    /** A package's parts as the app's ComboGoodItem reads them. */
    public static List<Map<String, Object>> comboGoodItems(Call c, Map<String, Object> combo) {
        List<Map<String, Object>> items = new ArrayList<>();
        Object parts = combo.get("comboGoods");
        for (Object o : parts instanceof List ? (List<?>) parts : new ArrayList<>()) {
            Map<?, ?> part = (Map<?, ?>) o;
            Map<String, Object> goods = c.store().get("goods", text(part.get("goodId")));
            if (goods != null) {
                Map<String, Object> saleUnit = unit(c, goods.get("saleUnitId"));
                String unitName = saleUnit == null ? "" : text(saleUnit.get("name"));
                items.add(Json.map("id", goods.get("id"), "goodsName", goods.get("goodsName"), "code", goods.get("code"),
                        "salePrice", number(goods.get("salePrice")), "packSpec", goods.get("packSpec"), "proEntName", goods.get("enterprise"),
                        "comboGoodNum", number(part.get("goodNum")), "inventoryUnit", unitName, "saleUnit", unitName));
            }
        }
        return items;
    }

    // ---- helpers ----

    /** The last price paid for the goods (per purchase unit) on a valid purchase, 0 before any. */
    private static double lastPrice(Call c, String goodsId) {
        double price = 0;
        for (Map<String, Object> purchase : c.records("stock")) {
            Object lines = purchase.get("lines");
            for (Object o : voided(purchase) || !(lines instanceof List) ? new ArrayList<>() : (List<?>) lines) {
                if (goodsId.equals(text(((Map<?, ?>) o).get("goodsId")))) {
                    price = number(((Map<?, ?>) o).get("purchasePrice"));
                }
            }
        }
        return price;
    }

    /** A sale or purchase that was voided (the areas mark it obsolete, isObsolete or isDel). */
    private static boolean voided(Map<String, Object> record) {
        for (String flag : new String[]{"obsolete", "isObsolete", "isDel"}) {
            Object v = record.get(flag);
            if (Boolean.TRUE.equals(v) || "1".equals(text(v)) || "true".equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> unit(Call c, Object id) {
        Map<String, Object> unit = id == null ? null : c.store().get("unit", text(id));
        return unit == null ? null : Json.map("id", unit.get("id"), "name", unit.get("name"));
    }

    private static Object categoryName(Call c, Object code) {
        Map<String, Object> nav = code == null ? null : c.store().find("navigation", "categoryCode", code);
        return nav != null ? nav.get("categoryName") : CATEGORIES.containsKey(text(code)) ? CATEGORIES.get(text(code)) : code;
    }

    /** Does a field of the record, or of the JSON text or lists in it, name the goods (goodsId, goodId, productId)? */
    private static boolean names(Object value, String goodsId) {
        if (value instanceof String && (((String) value).startsWith("[") || ((String) value).startsWith("{"))) {
            value = Json.parse((String) value);
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(e.getKey());
                if ((key.equals("goodsId") || key.equals("goodId") || key.equals("productId")) && goodsId.equals(text(e.getValue()))) {
                    return true;
                }
                if (names(e.getValue(), goodsId)) {
                    return true;
                }
            }
        } else if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (names(o, goodsId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The search text: the app sends {"data": text}, or the text itself. */
    private static String query(String param) {
        Object parsed = Json.parse(param);
        return parsed instanceof Map ? text(((Map<?, ?>) parsed).get("data")) : param;
    }

    static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
