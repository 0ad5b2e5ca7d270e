/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The more tab (password change), group SMS and the online store ("电商管理").
 * <p>
 * What it reads, all added by a test's own calls (the platform's catalogue; "add" keeps them for
 * every shop, or for one shop when the record names its busId): "smsType" {typeId, description},
 * "smsTemplate" {smsType, content}, "smsPack" {smsCount, smsPrice}, "smsCredit" {smsCount} (SMS the
 * shop holds; packs bought stay unpaid, so credit only comes this way), "goodsSecondCategory"
 * {firstCode, secondCategoryCode, secondCategoryName}; the units of "unit" {name}.
 * <p>
 * What it keeps: "smsSend" {smsBody, sendType, phones, recipients, cost}; the balance is the credit
 * less the cost of every send. "shopGoods": a goods item of the online store (the parameters sent,
 * isSale 0 on the shelf / 1 off it, images: links of the kept pictures). "odrShop": the shop's
 * online store, made on first use for an account whose shopState is 1; no store otherwise.
 */
public class MoreArea implements Area {

    /** The sender's name and the unsubscribe note the back-end adds to every SMS, as the app counts them. */
    private static final int SMS_EXTRA_CHARS = "【示例号】".length() + "，退订回T".length() + 3;
    private static final int SMS_CHARS = 70;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String FILES = "http://files.example/upload/";
    private static final String SHOP_PAGE = "http://mall.example:8099/wemall/shop/goods.htm?shopId=";

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/changePassword", this::changePassword);

        s.on("rest/sms/getSmsType", c -> Json.ok(smsTypes(c)));
        s.on("rest/sms/showSmsList", c -> c.page(Store.where(c.records("smsTemplate"), "smsType", c.param("smsType"))));
        s.on("rest/sms/getUserSmsCount", c -> Json.ok(Json.map("smsCount", smsBalance(c))));
        s.on("rest/sms/showSmsServiceDetailList", c -> c.page(c.records("smsPack")));
        s.on("rest/sms/paySmsService", this::paySmsPack);
        s.on("rest/sms/paySmsServiceSuccessCallback", Payments::confirm);
        s.on("rest/sms/seedSMS", this::sendSms);

        s.on("rest/odrapp/getUUID", c -> Json.ok(Json.map("uuid", UUID.randomUUID().toString().replace("-", ""))));
        s.on("rest/products/getGoodsSecondCategory",
                c -> Json.ok(Store.where(c.records("goodsSecondCategory"), "firstCode", c.param("firstCode"))));
        s.on("rest/odrapp/saveGoodsDetailImg", c -> c.files.isEmpty() ? Json.fail("请选择图片")
                : Json.ok(Json.map("imgName", FILES + c.files.values().iterator().next())));
        s.on("rest/odrapp/addGoodsOrderByAppOnReail", this::addShopGoods);
        s.on("rest/odrapp/updateGoodsInfoOnReail", this::updateShopGoods);
        s.on("rest/order/getGoodsListOnReail", this::shopGoodsList);
        s.on("rest/order/buyAgain", this::shopGoodsDetail);
        s.on("rest/order/updateGoodsUOorDOWNOnReail", c -> {
            Map<String, Object> goods = shopGoods(c);
            return goods == null ? Json.fail("商品不存在")
                    : Json.ok(c.store().update("shopGoods", (String) goods.get("id"), Json.map("isSale", c.intParam("isSale", 0))));
        });
        s.on("rest/order/deleteGoods", c -> {
            Map<String, Object> goods = shopGoods(c);
            return goods != null && c.store().delete("shopGoods", (String) goods.get("id")) ? Json.ok(null) : Json.fail("商品不存在");
        });
        s.on("rest/retail/odrShopinfo", c -> Json.ok(shopInfo(c)));
        s.on("rest/retail/odrShopinfoFromApp", c -> Json.ok(shopInfo(c)));
        s.on("rest/retail/updateOdeShopOnReail", this::updateShop);
    }

    private Object changePassword(Call c) {
        Map<String, Object> account = c.account();
        if (account == null) {
            return Json.fail("未登录");
        }
        if (!String.valueOf(account.get("password")).equals(c.param("oldPassword"))) {
            return Json.fail("旧密码不正确");
        }
        if (c.param("newPassword", "").isEmpty()) {
            return Json.fail("密码不能为空");
        }
        c.store().update("account", (String) account.get("id"), Json.map("password", c.param("newPassword")));
        return Json.ok(null);
    }

    // ---- SMS ----

    /** The SMS types; a type added without typeId is numbered by its record id. */
    private static List<Map<String, Object>> smsTypes(Call c) {
        List<Map<String, Object>> types = c.records("smsType");
        for (Map<String, Object> type : types) {
            type.putIfAbsent("typeId", Long.parseLong((String) type.get("id")));
        }
        return types;
    }

    /** The shop's SMS: its credit less what its sends cost. */
    static long smsBalance(Call c) {
        return Math.round(Store.sum(c.records("smsCredit"), "smsCount") - Store.sum(c.records("smsSend"), "cost"));
    }

    /** The SMS one message takes: 70 characters each, sender and unsubscribe note included. */
    static int smsParts(String body) {
        return (body.length() + SMS_EXTRA_CHARS + SMS_CHARS - 1) / SMS_CHARS;
    }

    private Object sendSms(Call c) {
        Object json = Json.parse(c.param("jsonStr"));
        if (!(json instanceof Map)) {
            return Json.fail("jsonStr");
        }
        Map<?, ?> sms = (Map<?, ?>) json;
        String body = sms.get("smsBody") == null ? "" : String.valueOf(sms.get("smsBody")).trim();
        if (body.isEmpty()) {
            return Json.fail("短信内容不能为空");
        }
        List<String> phones = new ArrayList<>();
        Object details = sms.get("smsUserSendDetails");
        for (Object to : details instanceof List ? (List<?>) details : new ArrayList<>()) {
            Object phone = to instanceof Map ? ((Map<?, ?>) to).get("phone") : null;
            if (phone == null || !PHONE.matcher(String.valueOf(phone).trim()).matches()) {
                return Json.fail("请检查收信人手机号是否正确");
            }
            phones.add(String.valueOf(phone).trim());
        }
        if (phones.isEmpty()) {
            return Json.fail("请选择收信人");
        }
        int cost = smsParts(body) * phones.size();
        if (cost > smsBalance(c)) {
            return Json.fail("短信余额不足，请充值");
        }
        Map<String, Object> send = c.add("smsSend");
        c.store().update("smsSend", (String) send.get("id"), Json.map("smsBody", body, "sendType", sms.get("sendType"),
                "phones", String.join(",", phones), "recipients", phones.size(), "cost", cost));
        return Json.ok(null);
    }

    private Object paySmsPack(Call c) {
        Map<String, Object> pack = c.store().get("smsPack", c.param("smsDetailId"));
        return pack == null ? Json.fail("短信包不存在") : Payments.wx(c, "smsPack", pack.get("smsPrice"));
    }

    // ---- online store goods ----

    /** The caller's store goods item named by the goodsId parameter, or null. */
    private static Map<String, Object> shopGoods(Call c) {
        Map<String, Object> goods = c.store().find("shopGoods", "goodsId", c.param("goodsId"));
        return goods != null && String.valueOf(goods.get("busId")).equals(c.busId()) ? goods : null;
    }

    /** Links of the pictures uploaded as goodsImgUrl_0, goodsImgUrl_1, ... in that order. */
    private static List<String> uploadedImages(Call c) {
        List<String> links = new ArrayList<>();
        for (Map.Entry<String, String> file : c.files.entrySet()) {
            if (file.getKey().startsWith("goodsImgUrl_")) {
                links.add(FILES + file.getValue());
            }
        }
        return links;
    }

    private static String goodsProblem(Call c, List<String> images) {
        if (c.param("goodsName", "").trim().isEmpty()) {
            return "请输入商品名称";
        }
        return images.isEmpty() ? "请选择主图" : null;
    }

    private Object addShopGoods(Call c) throws IOException, WriterException {
        if (shopInfo(c) == null) {
            return Json.fail("抱歉，您还没有店铺");
        }
        List<String> images = uploadedImages(c);
        String problem = goodsProblem(c, images);
        if (problem != null) {
            return Json.fail(problem);
        }
        String goodsId = c.param("goodsId", "").isEmpty() ? UUID.randomUUID().toString().replace("-", "") : c.param("goodsId");
        Map<String, Object> goods = c.add("shopGoods");
        c.store().update("shopGoods", (String) goods.get("id"), Json.map("goodsId", goodsId, "isSale", 0, "images", images));
        return Json.ok(goodsId);
    }

    private Object updateShopGoods(Call c) {
        Map<String, Object> goods = shopGoods(c);
        if (goods == null) {
            return Json.fail("商品不存在");
        }
        List<String> images = new ArrayList<>(images(goods));
        images.removeAll(Arrays.asList(c.param("deleteImg", "").split(",")));
        images.addAll(uploadedImages(c));
        String problem = goodsProblem(c, images);
        if (problem != null) {
            return Json.fail(problem);
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.keySet().removeIf(k -> k.startsWith("goodsImgUrl_") || k.equals("deleteImg") || k.equals("source"));
        fields.put("images", images);
        c.store().update("shopGoods", (String) goods.get("id"), fields);
        return Json.ok(goods.get("goodsId"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> images(Map<String, Object> goods) {
        Object images = goods.get("images");
        return images instanceof List ? (List<String>) images : new ArrayList<String>();
    }

    private Object shopGoodsList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> goods : Store.search(Store.newestFirst(c.records("shopGoods")), c.param("goodsName"), "goodsName")) {
            if (String.valueOf(goods.get("isSale")).equals(c.param("isSale", "0"))) {
                List<String> images = images(goods);
                rows.add(Json.map("goodsId", goods.get("goodsId"), "goodsName", goods.get("goodsName"),
                        "goodsType", goods.get("goodsType"), "productRegNum", goods.get("productRegNum"),
                        "totalCount", goods.get("totalCount"), "salePrice", goods.get("salePrice"),
                        "goodsImg", images.isEmpty() ? null : images.get(0), "goodsDetailHtml", goods.get("goodsDetailHTML")));
            }
        }
        return c.page(rows);
    }

    /** BuyAgainResult: the item as the edit screen loads it, its unit by name. */
    private Object shopGoodsDetail(Call c) {
        Map<String, Object> goods = shopGoods(c);
        if (goods == null) {
            return Json.fail("商品不存在");
        }
        Map<String, Object> unit = c.store().get("unit", (String) goods.get("saleUnit"));
        List<Map<String, Object>> imageList = new ArrayList<>();
        for (String link : images(goods)) {
            imageList.add(Json.map("url", link));
        }
        return Json.ok(Json.map("goodsId", goods.get("goodsId"), "goodsTypeCode", goods.get("goodsType"),
                "goodsName", goods.get("goodsName"), "productRegNum", goods.get("productRegNum"),
                "proEntName", goods.get("proEntName"),
                "groupPrice", Arrays.asList(Json.map("groupMoney", goods.get("salePrice"))),
                "totalCount", goods.get("totalCount"), "saleUnit", unit == null ? null : unit.get("name"),
                "minBayNum", goods.get("minBayNum"), "goodsSecondType", goods.get("goodsSecondType"),
                "goodsDetailUrl", goods.get("goodsDetailHTML"), "goodsImgUrlList", imageList));
    }

    // ---- the shop's online store ----

    /** OrdShopInfoResult's data: the caller's store with its code, or null without one. */
    private static Map<String, Object> shopInfo(Call c) throws IOException, WriterException {
        Map<String, Object> account = c.account();
        if (account == null || !"1".equals(String.valueOf(account.get("shopState")))) {
            return null;
        }
        Map<String, Object> shop = c.store().find("odrShop", "busId", account.get("busId"));
        if (shop == null) {
            shop = c.store().add("odrShop", Json.map("busId", account.get("busId"), "shopName", account.get("busEntName"),
                    "shopPhone", account.containsKey("phone") ? account.get("phone") : account.get("loginName"),
                    "manageName", account.get("contactName")));
        }
        shop.put("qrcode", qrCode(SHOP_PAGE + shop.get("id")));
        return shop;
    }

    private Object updateShop(Call c) throws IOException, WriterException {
        Map<String, Object> shop = shopInfo(c);
        if (shop == null || !String.valueOf(shop.get("id")).equals(c.param("shopId"))) {
            return Json.fail("抱歉，您还没有店铺");
        }
        // A field the app leaves out (one it never had) stays as kept; one it sends must not be blank.
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String field : new String[]{"shopName", "shopPhone", "manageName"}) {
            if (c.params.containsKey(field)) {
                if (c.param(field, "").trim().isEmpty()) {
                    return Json.fail("店铺名称、电话和负责人不能为空");
                }
                fields.put(field, c.param(field).trim());
            }
        }
        c.store().update("odrShop", (String) shop.get("id"), fields);
        return Json.ok(shop.get("id"));
    }

    /** The QR code of text as a PNG data link, which the app's image loader shows as any picture link. */
    private static String qrCode(String text) throws IOException, WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
