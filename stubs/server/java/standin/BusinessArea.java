/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * New business, manufacturers and the mall.
 * <p>
 * What it reads, added by a test's own calls as the platform, a manufacturer or a mall supplier
 * would ("add" keeps a record for every shop, or for one shop when it names its busId):
 * "makeMoneyOpen" {busId, businessName "telecom", areaSetId} (the operator opening a business for
 * a shop; closed without one); "telecomSetMeal" {areaSetId, businessType, businessName, title,
 * content, monthly_fee, flow, voice_call, answer, cash_back_money}; "makeMoneyReward" {busId,
 * type 0, step 1, cashBackMoney, remark, handlerName} for a reward the operator credits;
 * "manufactor" {busEntName, videoCallCount (calls it funds), callReward (what an answered call
 * earns the shop, 0.5 when unset, as the app tells its users)}; "saleman" {salemanBusId,
 * loginName}; "manufactorGoods" {salemanBusId, category, productName, proEntName, guiGe,
 * salePrice}; "mallGoods" {goodsName, storePrice, goodsImgPath, imgs, goodsDetail, spec {group:
 * [{id, value}]}, storeId, farmerCashBack 1 for a farmer-rebate good, farmersPriceCashBack};
 * "mallArea" {areaName, level 0 for a province, pid}; "mallOrder" with farmerCashBack 1 (an order
 * a farmer placed through the shop: busId, userName, goodCarts [{goodId, count}], orderStatus).
 * <p>
 * What it keeps: "makeMoneyBusiness" (the shop's application), "telecomOrder" (a customer signed
 * up; its reward, step 0 until credited, and type 1 withdrawals go to "makeMoneyReward"),
 * "makeMoneyAccount" (made on first use), "customer" (a signed-up customer the user keeps),
 * "callProfit" (what an answered call earned, with its start and end times), "videoCallRecord", "profitWithdrawal" (withdrawals
 * and transfers of call earnings), "mallUser", "mallCart", "mallOrder", "mallAddress", and
 * "payOrder" through Payments: mall orders stay unpaid (orderStatus 10).
 * Balances: rewards credited less withdrawals; call earnings less withdrawals and transfers.
 */
public class BusinessArea implements Area {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] ORDER_STATES = {"order_submit", "order_pay", "order_shipping", "order_receive", "order_finish"};

    @Override
    public void register(ServerStandIn s) {
        s.on("rest/getMakeMoneyOpenState", this::openState);
        s.on("rest/getMakeMoneyAreaTelecom", c -> Json.ok(meals(c, c.param("areaSetId"), c.param("businessType"))));
        s.on("rest/submitTelecom", this::submitTelecom);
        s.on("rest/business/getMakeMoneyBusiness", c -> {
            List<Map<String, Object>> saved = own(c, "makeMoneyBusiness");
            return Json.ok(saved.isEmpty() ? new LinkedHashMap<String, Object>() : saved.get(0));
        });
        s.on("rest/business/saveMakeMoneyBusiness", this::saveApplication);
        s.on("rest/getMakeMoneyAccount", c -> c.busId() == null ? Json.fail("未登录") : Json.ok(rewardAccount(c)));
        s.on("rest/getMakeMoneyAccountWithdraw", c -> ownAccount(c) ? Json.ok(rewardAccount(c)) : Json.fail("账户不存在"));
        s.on("rest/submitMakeMoneyAccountWithdraw", this::withdrawReward);
        s.on("rest/getMakeMoneyRewardList", c -> ownAccount(c) ? c.page(rewardRows(c,
                Store.where(inMonth(c, rewards(c, 0)), "step", c.param("state")))) : Json.fail("账户不存在"));
        s.on("rest/getMakeMoneyDetail", this::rewardDetail);

        s.on("rest/saleman/getManufactor", c -> c.page(Store.search(c.records("manufactor"), c.param("query"), "busEntName")));
        s.on("rest/saleman/getAreaSaleManUser", this::salesman);
        s.on("rest/saleman/getInventoryListForSale", c -> c.page(Store.where(Store.where(c.records("manufactorGoods"),
                "salemanBusId", c.param("salemanBusId", "-")), "category", c.param("category"))));
        s.on("rest/saleman/deductVideoCall", this::deductCall);
        s.on("rest/saleman/addVideoCallRecord", c -> {
            c.add("videoCallRecord");
            return Json.ok(null);
        });
        s.on("rest/account/getPersonalCenterInfo", c -> account(0, null, Json.map("allProfit", round(earned(c)),
                "allWithdrawalProfit", round(earned(c) - Store.sum(own(c, "profitWithdrawal"), "money")))));
        s.on("rest/account/getTvAccountProfitList", c -> rows(c, own(c, "callProfit")));
        s.on("rest/account/getProfitList", c -> rows(c, own(c, "profitWithdrawal")));
        s.on("rest/account/doWithdrawalProfit", c -> payOut(c, c.param("withdrawalMoney"), null));
        s.on("rest/account/transfer", c -> payOut(c, c.param("money"), c.param("account", "").trim()));

        s.on("wemall/user/registerOnce.htm", c -> Json.ok(mallUser(c) != null ? Json.map("code", 500, "msg", "已授权")
                : Json.map("code", 0, "msg", "未授权")));
        s.on("rest/wemall/register", this::registerMall);
        s.on("wemall/shop/goods.htm", c -> c.page(goodsRows(c)));
        s.on("wemall/shop/getGoodDetailById.htm", this::goodsDetail);
        s.on("wemall/shop/addGoodsCart.htm", this::addToCart);
        s.on("wemall/shop/showGoodsCart.htm", c -> Json.ok(cart(c, null, false)));
        s.on("wemall/shop/removeGoodsCart.htm", c -> cartLine(c, c.param("id")) != null
                && c.store().delete("mallCart", c.param("id")) ? Json.ok(null) : Json.fail("购物车商品不存在"));
        s.on("wemall/shop/cancelGoodsCartState.htm", this::selectLines);
        s.on("wemall/shop/goodsCartCountAdjust.htm", this::adjustCount);
        s.on("wemall/shop/goodsCartSettle.htm", this::settle);
        s.on("wemall/shop/addOrder.htm", this::addOrder);
        s.on("wemall/shop/addGoodsCartByOrder.htm", this::buyAgain);
        s.on("rest/sms/sendWeiXinPayByMall", c -> payOrder(c, true));
        s.on("rest/order/sendAlipayPayByMall", c -> payOrder(c, false));
        s.on("rest/sms/paySuccessCallbackByMall", this::confirmPay);
        s.on("rest/order/alipayPaySuccessByMall", this::confirmPay);
        s.on("wemall/order/getOrderList.htm", c -> c.page(orderRows(c, orders(c))));
        s.on("wemall/order/getOrderById.htm", this::orderDetail);
        s.on("wemall/order/orderCofirmSave.htm", this::confirmReceipt);

        s.on("wemall/user/getAlladdress.htm", c -> Json.ok(addresses(c)));
        s.on("wemall/user/getAddressById.htm", this::addressDetail);
        s.on("wemall/user/getAreaJson.htm", c -> Json.ok(areaRows(c.param("pid") != null
                ? Store.where(c.records("mallArea"), "pid", c.param("pid"))
                : Store.where(c.records("mallArea"), "level", c.param("level", "0")))));
        s.on("wemall/user/saveAddress.htm", this::saveAddress);
        s.on("wemall/user/updateAddressDefaultState.htm", this::makeDefault);
        s.on("wemall/user/delAddress.htm", c -> address(c, c.param("addressId")) != null
                && c.store().delete("mallAddress", c.param("addressId")) ? Json.ok(null) : Json.fail("地址不存在"));
    }

    // ---- telecom business and rewards ----

    private Object openState(Call c) {
        List<Map<String, Object>> open = Store.where(c.records("makeMoneyOpen"), "businessName", c.param("businessName"));
        if (c.busId() == null || open.isEmpty()) {
            return Json.ok(Json.map("openState", 0));
        }
        String areaSetId = String.valueOf(open.get(open.size() - 1).get("areaSetId"));
        List<Map<String, Object>> kinds = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> meal : meals(c, areaSetId, null)) {
            if (!seen.contains(String.valueOf(meal.get("businessType")))) {
                seen.add(String.valueOf(meal.get("businessType")));
                kinds.add(Json.map("businessType", meal.get("businessType"), "businessName", meal.get("businessName")));
            }
        }
        return Json.ok(Json.map("openState", 1, "areaSetId", areaSetId, "business", kinds));
    }

    private static List<Map<String, Object>> meals(Call c, String areaSetId, String businessType) {
        return Store.where(Store.where(c.records("telecomSetMeal"), "areaSetId", areaSetId == null ? "-" : areaSetId),
                "businessType", businessType);
    }

    private Object submitTelecom(Call c) {
        String name = c.param("name", "").trim();
        String tel = c.param("tel", "").trim();
        Map<String, Object> meal = c.store().get("telecomSetMeal", c.param("telecomDicId"));
        if (c.busId() == null || name.isEmpty() || tel.isEmpty()) {
            return Json.fail(c.busId() == null ? "未登录" : name.isEmpty() ? "姓名不能为空" : "手机号不能为空");
        }
        if (meal == null || !isOpen(c, String.valueOf(meal.get("areaSetId")))) {
            return Json.fail("请先选择套餐");
        }
        Map<String, Object> order = c.add("telecomOrder");
        c.store().add("makeMoneyReward", Json.map("busId", c.busId(), "type", 0, "step", 0,
                "cashBackMoney", number(meal.get("cash_back_money")), "telecomOrderId", order.get("id"),
                "remark", meal.get("businessName") + " " + meal.get("title") + "：" + name));
        if (!"0".equals(c.param("type"))) {
            return Json.ok("0");
        }
        c.store().add("customer", Json.map("customerName", name, "tel", tel, "address", c.param("address", ""),
                "card", c.param("identityNumber", ""), "type", 2, "busId", c.busId()));
        return Json.ok("1");
    }

    private static boolean isOpen(Call c, String areaSetId) {
        return !Store.where(c.records("makeMoneyOpen"), "areaSetId", areaSetId).isEmpty();
    }

    private Object saveApplication(Call c) {
        for (String field : new String[]{"companyName", "applicant", "phone", "address", "applyArea"}) {
            if (c.param(field, "").trim().isEmpty()) {
                return Json.fail("请填写完整申请信息");
            }
        }
        if ((c.param("telecomType", "") + c.param("bankType", "") + c.param("expressType", "")
                + c.param("otherType", "")).isEmpty()) {
            return Json.fail("请选择需要申请的业务类型");
        }
        Map<String, Object> saved = c.store().get("makeMoneyBusiness", c.param("businessId"));
        if (saved != null && String.valueOf(saved.get("busId")).equals(c.busId())) {
            Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
            fields.remove("businessId");
            fields.remove("source");
            c.store().update("makeMoneyBusiness", (String) saved.get("id"), fields);
        } else {
            c.add("makeMoneyBusiness").remove("businessId");
        }
        return Json.ok(null);
    }

    /** The shop's reward account: credited rewards, and those less what was withdrawn. */
    private static Map<String, Object> rewardAccount(Call c) {
        List<Map<String, Object>> accounts = own(c, "makeMoneyAccount");
        String id = (String) (accounts.isEmpty() ? c.store().add("makeMoneyAccount", Json.map("busId", c.busId()))
                : accounts.get(0)).get("id");
        double credited = Store.sum(Store.where(rewards(c, 0), "step", 1), "cashBackMoney");
        return Json.map("id", id, "accountTotalMoney", round(credited),
                "withdrawMoney", round(credited - Store.sum(rewards(c, 1), "cashBackMoney")));
    }

    /** The id names the caller's reward account; without one, the caller's account is meant. */
    private static boolean ownAccount(Call c) {
        if (c.param("id") == null) {
            return c.busId() != null;
        }
        Map<String, Object> account = c.store().get("makeMoneyAccount", c.param("id"));
        return account != null && String.valueOf(account.get("busId")).equals(c.busId());
    }

    /** The shop's reward rows (type 0) or withdrawals (type 1), newest first. */
    private static List<Map<String, Object>> rewards(Call c, int type) {
        return Store.where(own(c, "makeMoneyReward"), "type", type);
    }

    private Object withdrawReward(Call c) {
        if (!ownAccount(c)) {
            return Json.fail("账户不存在");
        }
        double money = number(c.param("money"));
        double available = number(rewardAccount(c).get("withdrawMoney"));
        if (money <= 0 || money > available + 0.001) {
            return Json.fail(money <= 0 ? "提现金额要大于0" : "提现金额不能大于可提现金额");
        }
        c.store().add("makeMoneyReward", Json.map("busId", c.busId(), "type", 1, "step", 2, "cashBackMoney", round(money)));
        return Json.ok(null);
    }

    private Object rewardDetail(Call c) {
        if (!ownAccount(c)) {
            return Json.fail("账户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>(inMonth(c, rewards(c, 0)));
        rows.addAll(inMonth(c, rewards(c, 1)));
        Collections.sort(rows, (a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        Map<String, Object> answer = c.page(rewardRows(c, rows));
        answer.put("data", Json.map("totalReward", text(Store.sum(Store.where(inMonth(c, rewards(c, 0)), "step", 1), "cashBackMoney")),
                "totalWithdraw", text(Store.sum(inMonth(c, rewards(c, 1)), "cashBackMoney")), "details", answer.get("data")));
        return answer;
    }

    /** The rows kept between the startTime and endTime parameters. */
    private static List<Map<String, Object>> inMonth(Call c, List<Map<String, Object>> rows) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String at = String.valueOf(row.get("createTime"));
            if (at.compareTo(c.param("startTime", "")) >= 0 && at.compareTo(c.param("endTime", "9999")) <= 0) {
                hits.add(row);
            }
        }
        return hits;
    }

    /** Reward rows as RewardListData reads them: numbers, and the time in epoch milliseconds. */
    private static List<Map<String, Object>> rewardRows(Call c, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> r = new LinkedHashMap<>(row);
            r.put("type", (long) number(row.get("type")));
            r.put("step", (long) number(row.get("step")));
            r.put("cashBackMoney", round(number(row.get("cashBackMoney"))));
            r.put("createTime", millis(String.valueOf(row.get("createTime"))));
            out.add(r);
        }
        return out;
    }

    // ---- manufacturers, calls and call earnings ----

    private Object salesman(Call c) {
        Map<String, Object> maker = c.store().get("manufactor", c.param("salemanBusId"));
        List<Map<String, Object>> men = Store.where(c.records("saleman"), "salemanBusId", c.param("salemanBusId"));
        if (maker == null || men.isEmpty()) {
            return Json.ok(null);
        }
        Map<String, Object> man = men.get(0);
        return Json.ok(Json.map("id", man.get("id"), "loginName", man.get("loginName"), "state", callsLeft(c, maker) > 0 ? 1 : 0));
    }

    /** The calls the manufacturer funds less those it already paid for. */
    private static long callsLeft(Call c, Map<String, Object> maker) {
        return (long) number(maker.get("videoCallCount"))
                - Store.where(c.store().all("callProfit"), "salemanBusId", maker.get("id")).size();
    }

    /** An answered call (startTime set) earns the shop the manufacturer's call reward, once per call. */
    private Object deductCall(Call c) {
        Map<String, Object> man = c.store().get("saleman", c.param("connectUserId"));
        Map<String, Object> maker = man == null ? null : c.store().get("manufactor", String.valueOf(man.get("salemanBusId")));
        if (c.busId() == null || maker == null || c.param("startTime", "").isEmpty()) {
            return Json.fail(c.busId() == null ? "未登录" : maker == null ? "未发现厂商业务员" : "通话未接通");
        }
        if (c.param("callId") != null && c.store().find("callProfit", "callId", c.param("callId")) != null) {
            return Json.fail("该通话已扣费");
        }
        if (callsLeft(c, maker) <= 0) {
            return Json.fail("厂家尚未提供视频通话奖金");
        }
        double reward = maker.get("callReward") != null ? number(maker.get("callReward")) : 0.5;
        c.store().add("callProfit", Json.map("busId", c.busId(), "salemanBusId", maker.get("id"), "callId", c.param("callId"),
                "startTime", c.param("startTime"), "endTime", c.param("endTime"), "money", round(reward), "remark", ("1".equals(c.param("type")) ? "电话通话：" : "视频通话：") + maker.get("busEntName")));
        return Json.ok(null);
    }

    private static double earned(Call c) {
        return Store.sum(own(c, "callProfit"), "money");
    }

    private static List<Map<String, Object>> own(Call c, String resource) {
        return Store.newestFirst(Store.where(c.records(resource), "busId", c.busId() == null ? "-" : c.busId()));
    }

    private static Map<String, Object> account(int code, String msg, Object data) {
        return Json.map("code", code, "msg", msg, "data", data);
    }

    /** A page of earnings or withdrawals as the account beans read them: code, total, rows. */
    private static Map<String, Object> rows(Call c, List<Map<String, Object>> rows) {
        return Json.map("code", 0, "total", rows.size(), "rows", c.page(rows).get("data"));
    }

    /** A withdrawal (account null) or a transfer to the account, out of the call earnings. */
    private Object payOut(Call c, String amount, String account) {
        double money = number(amount);
        double available = earned(c) - Store.sum(own(c, "profitWithdrawal"), "money");
        if (c.busId() == null || "".equals(account) || money <= 0 || money > available + 0.001) {
            return account(1, c.busId() == null ? "未登录" : "".equals(account) ? "请先填写转账账户"
                    : money <= 0 ? "金额要大于0" : "金额不能大于可提现金额", null);
        }
        c.store().add("profitWithdrawal", Json.map("busId", c.busId(), "money", round(money), "account", account,
                "remark", account == null ? "提现" : "转账至" + account));
        return account(0, "操作成功", null);
    }

    // ---- the mall: goods and cart ----

    private Map<String, Object> mallUser(Call c) {
        List<Map<String, Object>> users = Store.where(c.records("mallUser"), "busId", c.busId() == null ? "-" : c.busId());
        return users.isEmpty() ? null : users.get(0);
    }

    private Object registerMall(Call c) {
        if (c.account() == null) {
            return Json.fail("未登录");
        }
        if (mallUser(c) != null) {
            return Json.ok(Json.map("code", 500, "msg", "已授权"));
        }
        c.store().add("mallUser", Json.map("busId", c.busId(), "userName", c.account().get("loginName")));
        return Json.ok(Json.map("code", 200, "msg", "授权成功"));
    }

    private static List<Map<String, Object>> goodsRows(Call c) {
        List<Map<String, Object>> goods = Store.search(c.records("mallGoods"), c.param("goods_name"), "goodsName");
        if ("1".equals(c.param("farmerCashBack"))) {
            goods = Store.where(goods, "farmerCashBack", 1);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            rows.add(Json.map("goodsId", g.get("id"), "goodsName", g.get("goodsName"), "goodsImgPath", g.get("goodsImgPath"),
                    "storePrice", number(g.get("storePrice")), "farmersPriceCashBack", number(g.get("farmersPriceCashBack"))));
        }
        return rows;
    }

    private Object goodsDetail(Call c) {
        Map<String, Object> g = c.store().get("mallGoods", c.param("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        List<Object> imgs = g.get("imgs") instanceof List ? new ArrayList<Object>((List<?>) g.get("imgs")) : new ArrayList<>();
        if (imgs.isEmpty() && g.get("goodsImgPath") != null) {
            imgs.add(g.get("goodsImgPath"));
        }
        return Json.ok(Json.map("goodsName", g.get("goodsName"), "goodStorePrice", number(g.get("storePrice")), "imgs", imgs,
                "goodsDetail", g.get("goodsDetail") != null ? g.get("goodsDetail") : "",
                "spec", g.get("spec") instanceof Map ? g.get("spec") : new LinkedHashMap<String, Object>()));
    }

    /** The chosen specification values ("颜色:红 尺寸:L"), or null when gsp names no value of a group. */
    @SuppressWarnings("unchecked")
    private static String specInfo(Map<String, Object> goods, String gsp) {
        List<String> chosen = new ArrayList<>();
        for (String id : gsp == null ? new String[0] : gsp.split(",")) {
            chosen.add(id.trim());
        }
        StringBuilder info = new StringBuilder();
        if (goods.get("spec") instanceof Map) {
            for (Map.Entry<String, Object> group : ((Map<String, Object>) goods.get("spec")).entrySet()) {
                String picked = null;
                for (Object v : group.getValue() instanceof List ? (List<?>) group.getValue() : new ArrayList<>()) {
                    Map<String, Object> value = (Map<String, Object>) v;
                    if (chosen.contains(String.valueOf(value.get("id")))) {
                        picked = String.valueOf(value.get("value"));
                    }
                }
                if (picked == null) {
                    return null;
                }
                info.append(info.length() > 0 ? " " : "").append(group.getKey()).append(':').append(picked);
            }
        }
        return info.toString();
    }

    private Object addToCart(Call c) {
        Map<String, Object> g = c.store().get("mallGoods", c.param("id"));
        int count = c.intParam("count", 0);
        String spec = g == null ? null : specInfo(g, c.param("gsp"));
        if (c.busId() == null || g == null || count < 1 || spec == null) {
            return Json.fail(c.busId() == null ? "未登录" : g == null ? "商品不存在" : count < 1 ? "数量至少为1" : "请选择规格");
        }
        for (Map<String, Object> line : own(c, "mallCart")) {
            if (String.valueOf(line.get("goodId")).equals(g.get("id")) && spec.equals(line.get("specInfo"))) {
                c.store().update("mallCart", (String) line.get("id"), Json.map("count", (long) number(line.get("count")) + count));
                return Json.ok(null);
            }
        }
        c.store().add("mallCart", Json.map("busId", c.busId(), "goodId", g.get("id"), "specInfo", spec,
                "count", (long) count, "deleteStatus", false, "storeId", g.get("storeId")));
        return Json.ok(null);
    }

    private Map<String, Object> cartLine(Call c, String id) {
        Map<String, Object> line = c.store().get("mallCart", id);
        return line != null && String.valueOf(line.get("busId")).equals(c.busId()) ? line : null;
    }

    /** The cart lines (only the selected ones of storeId when settling) as GoodCartListBean reads them. */
    private static Map<String, Object> cart(Call c, String storeId, boolean selectedOnly) {
        List<Map<String, Object>> lines = new ArrayList<>();
        double total = 0;
        List<Map<String, Object>> kept = new ArrayList<>(own(c, "mallCart"));
        Collections.reverse(kept);
        for (Map<String, Object> line : kept) {
            Map<String, Object> g = c.store().get("mallGoods", String.valueOf(line.get("goodId")));
            boolean unselected = Boolean.parseBoolean(String.valueOf(line.get("deleteStatus")));
            if (g == null || selectedOnly && (unselected || storeId != null && !storeId.equals(String.valueOf(line.get("storeId"))))) {
                continue;
            }
            double price = number(g.get("storePrice"));
            long count = (long) number(line.get("count"));
            lines.add(Json.map("goodCartId", line.get("id"), "goodId", g.get("id"), "goodsName", g.get("goodsName"),
                    "goodImgPath", g.get("goodsImgPath"), "specInfo", line.get("specInfo"), "price", price,
                    "count", count, "deleteStatus", unselected));
            total += unselected ? 0 : price * count;
        }
        Object store = storeId != null ? storeId : kept.isEmpty() ? null : kept.get(0).get("storeId");
        return Json.map("storeId", store, "goodCartList", lines, "totalPrice", round(total));
    }

    private Object selectLines(Call c) {
        for (String id : c.param("idlist", "").split(",")) {
            if (cartLine(c, id.trim()) != null) {
                c.store().update("mallCart", id.trim(), Json.map("deleteStatus", Boolean.parseBoolean(c.param("state"))));
            }
        }
        return Json.ok(null);
    }

    private Object adjustCount(Call c) {
        int count = c.intParam("count", 0);
        if (cartLine(c, c.param("cart_id")) == null || count < 1) {
            return Json.fail(count < 1 ? "数量至少为1" : "购物车商品不存在");
        }
        c.store().update("mallCart", c.param("cart_id"), Json.map("count", (long) count));
        return Json.ok(null);
    }

    private Object settle(Call c) {
        Map<String, Object> settled = cart(c, c.param("store_id"), true);
        if (((List<?>) settled.get("goodCartList")).isEmpty()) {
            return Json.fail("您还没有选择商品哦！");
        }
        settled.put("areaList", addresses(c));
        return Json.ok(settled);
    }

    // ---- the mall: orders and payments ----

    private Object addOrder(Call c) {
        Map<String, Object> address = address(c, c.param("addr_id"));
        Map<String, Object> settled = cart(c, c.param("store_id"), true);
        List<?> lines = (List<?>) settled.get("goodCartList");
        if (address == null || lines.isEmpty()) {
            return Json.fail(address == null ? "请选择收货地址" : "您还没有选择商品哦！");
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Object o : lines) {
            Map<?, ?> line = (Map<?, ?>) o;
            goods.add(Json.map("goodId", line.get("goodId"), "goodName", line.get("goodsName"), "goodImg", line.get("goodImgPath"),
                    "specInfo", line.get("specInfo"), "price", line.get("price"), "count", line.get("count")));
            c.store().delete("mallCart", String.valueOf(line.get("goodCartId")));
        }
        Map<String, Object> order = c.store().add("mallOrder", Json.map("busId", c.busId(), "storeId", settled.get("storeId"),
                "userName", c.account().get("loginName"), "goodCarts", goods, "totalPrice", settled.get("totalPrice"),
                "orderStatus", 10, "msg", c.param("msg"), "transport", c.param("transport"),
                "trueName", address.get("trueName"), "mobile", address.get("mobile"), "areaInfo", address.get("areaInfo")));
        c.store().update("mallOrder", (String) order.get("id"), Json.map("orderNum",
                String.valueOf(order.get("createTime")).replaceAll("\\D", "") + order.get("id")));
        return Json.ok(Json.map("orderId", order.get("id")));
    }

    /** The shop's own orders, or (farmerCashBack=1) those farmers placed through it, newest first, by state. */
    private static List<Map<String, Object>> orders(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        boolean farmers = "1".equals(c.param("farmerCashBack"));
        int state = -1;
        for (int i = 0; i < ORDER_STATES.length; i++) {
            state = ORDER_STATES[i].equals(c.param("order_status")) ? (i + 1) * 10 : state;
        }
        for (Map<String, Object> order : own(c, "mallOrder")) {
            if ("1".equals(text(order.get("farmerCashBack"))) == farmers
                    && (state < 0 || number(order.get("orderStatus")) == state)) {
                hits.add(order);
            }
        }
        return hits;
    }

    private Map<String, Object> order(Call c, String id) {
        Map<String, Object> order = c.store().get("mallOrder", id);
        return order != null && String.valueOf(order.get("busId")).equals(c.busId()) ? order : null;
    }

    /** Orders as RspShopOrderListResult reads them; a line's price and rebate come from its goods when unset. */
    private static List<Map<String, Object>> orderRows(Call c, List<Map<String, Object>> orders) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            List<Map<String, Object>> lines = new ArrayList<>();
            double total = 0;
            double rebate = 0;
            for (Object o : order.get("goodCarts") instanceof List ? (List<?>) order.get("goodCarts") : new ArrayList<>()) {
                Map<String, Object> line = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    line.put(String.valueOf(e.getKey()), e.getValue());
                }
                Map<String, Object> g = c.store().get("mallGoods", text(line.get("goodId")));
                long count = (long) number(line.get("count"));
                line.put("count", count);
                if (g != null) {
                    line.putIfAbsent("goodName", g.get("goodsName"));
                    line.putIfAbsent("price", number(g.get("storePrice")));
                    rebate += number(g.get("farmersPriceCashBack")) * count;
                }
                total += number(line.get("price")) * count;
                lines.add(line);
            }
            rows.add(Json.map("orderId", order.get("id"), "orderNum", order.get("orderNum") != null ? order.get("orderNum") : order.get("id"),
                    "userName", order.get("userName"), "orderStatus", (long) number(order.get("orderStatus")),
                    "totalPrice", round(total), "orderUserRebateMoney", round(rebate), "goodCarts", lines,
                    "msg", order.get("msg"), "payType", order.get("payType"), "addTime", order.get("createTime"),
                    "payTime", order.get("payTime")));
        }
        return rows;
    }

    private Object orderDetail(Call c) {
        Map<String, Object> order = order(c, c.param("id"));
        if (order == null) {
            return Json.fail("订单不存在");
        }
        return Json.ok(Json.map("orderMsg", orderRows(c, Collections.singletonList(order)).get(0),
                "addressInfo", Json.map("trueName", order.get("trueName"), "mobile", order.get("mobile"), "areaInfo", order.get("areaInfo"))));
    }

    private Object confirmReceipt(Call c) {
        Map<String, Object> order = order(c, c.param("id"));
        if (order == null || number(order.get("orderStatus")) != 30) {
            return Json.fail(order == null ? "订单不存在" : "订单尚未发货");
        }
        c.store().update("mallOrder", (String) order.get("id"), Json.map("orderStatus", 40));
        return Json.ok(null);
    }

    private Object buyAgain(Call c) {
        Map<String, Object> order = order(c, c.param("orderId"));
        if (order == null) {
            return Json.fail("订单不存在");
        }
        for (Map<String, Object> line : castRows(orderRows(c, Collections.singletonList(order)).get(0).get("goodCarts"))) {
            Map<String, Object> g = c.store().get("mallGoods", text(line.get("goodId")));
            if (g != null) {
                c.store().add("mallCart", Json.map("busId", c.busId(), "goodId", g.get("id"), "specInfo",
                        line.get("specInfo") != null ? line.get("specInfo") : "", "count", line.get("count"),
                        "deleteStatus", false, "storeId", g.get("storeId")));
            }
        }
        return Json.ok(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castRows(Object rows) {
        return (List<Map<String, Object>>) rows;
    }

    /**
     * A WeChat or Alipay payment of an unpaid order: made, and it stays unpaid. The order is named
     * by its id, or by an earlier payment of it (the app keeps the id that a payment answers).
     */
    private Object payOrder(Call c, boolean weChat) {
        Map<String, Object> paid = c.store().find("payOrder", "orderId", c.param("orderId"));
        Map<String, Object> order = order(c, paid != null ? text(paid.get("mallOrderId")) : c.param("orderId"));
        if (order == null || number(order.get("orderStatus")) != 10) {
            return Json.fail(order == null ? "订单不存在" : "订单不是待付款状态");
        }
        Object amount = orderRows(c, Collections.singletonList(order)).get(0).get("totalPrice");
        Map<String, Object> answer = weChat ? Payments.wx(c, "mall", amount) : Payments.ali(c, "mall", amount);
        Object payId = ((Map<?, ?>) answer.get("data")).get("orderId");
        Map<String, Object> pay = c.store().find("payOrder", "orderId", payId);
        c.store().update("payOrder", (String) pay.get("id"), Json.map("mallOrderId", order.get("id")));
        return answer;
    }

    /** The success callback names the payment or the mall order; either stays unpaid. */
    private Object confirmPay(Call c) {
        boolean known = c.store().find("payOrder", "orderId", c.param("orderId")) != null
                || c.store().find("payOrder", "mallOrderId", c.param("orderId")) != null;
        String why = known ? "订单未支付" : "订单不存在";
        Map<String, Object> answer = Json.fail(why);
        answer.put("data", Json.map("msg", why, "message", why));
        return answer;
    }

    // ---- the mall: addresses and areas ----

    private Map<String, Object> address(Call c, String id) {
        Map<String, Object> a = c.store().get("mallAddress", id);
        return a != null && String.valueOf(a.get("busId")).equals(c.busId()) ? a : null;
    }

    /** The shop's addresses, the default first. */
    private static List<Map<String, Object>> addresses(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : own(c, "mallAddress")) {
            Map<String, Object> row = Json.map("addressId", a.get("id"), "trueName", a.get("trueName"), "mobile", a.get("mobile"),
                    "areaInfo", a.get("areaInfo"), "isDefault", (long) number(a.get("isDefault")));
            rows.add(number(a.get("isDefault")) == 1 ? 0 : rows.size(), row);
        }
        return rows;
    }

    private Object saveAddress(Call c) {
        for (String field : new String[]{"trueName", "mobile", "area_info"}) {
            if (c.param(field, "").trim().isEmpty()) {
                return Json.fail("请填写完整地址信息");
            }
        }
        Map<String, Object> fields = Json.map("trueName", c.param("trueName").trim(), "mobile", c.param("mobile").trim(),
                "areaInfo", c.param("area_info").trim());
        if (c.param("area_id") != null && !c.param("area_id").isEmpty()) {
            fields.put("areaId", c.param("area_id"));
        }
        if (c.param("id") != null && !c.param("id").isEmpty()) {
            return address(c, c.param("id")) != null && c.store().update("mallAddress", c.param("id"), fields) != null
                    ? Json.ok(null) : Json.fail("地址不存在");
        }
        fields.put("busId", c.busId());
        fields.put("isDefault", own(c, "mallAddress").isEmpty() ? 1 : 0);
        c.store().add("mallAddress", fields);
        return Json.ok(null);
    }

    private Object makeDefault(Call c) {
        if (address(c, c.param("id")) == null) {
            return Json.fail("地址不存在");
        }
        for (Map<String, Object> a : own(c, "mallAddress")) {
            c.store().update("mallAddress", (String) a.get("id"), Json.map("isDefault", a.get("id").equals(c.param("id")) ? 1 : 0));
        }
        return Json.ok(null);
    }

    /** The address with the province, city and district that its area lies in. */
    private Object addressDetail(Call c) {
        Map<String, Object> a = address(c, c.param("id"));
        if (a == null) {
            return Json.fail("地址不存在");
        }
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> area = c.store().get("mallArea", text(a.get("areaId")));
        while (area != null && chain.size() < 3) {
            chain.add(0, areaRows(Collections.singletonList(area)).get(0));
            area = c.store().get("mallArea", text(area.get("pid")));
        }
        Map<String, Object> answer = Json.map("addressInfo", addressInfo(a));
        String[] levels = {"province", "city", "district"};
        for (int i = 0; i < chain.size(); i++) {
            answer.put(levels[i], chain.get(i));
        }
        return Json.ok(answer);
    }

    private static Map<String, Object> addressInfo(Map<String, Object> a) {
        return Json.map("addressId", a.get("id"), "trueName", a.get("trueName"), "mobile", a.get("mobile"), "areaInfo", a.get("areaInfo"));
    }

    private static List<Map<String, Object>> areaRows(List<Map<String, Object>> areas) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : areas) {
            rows.add(Json.map("id", a.get("id"), "areaName", a.get("areaName")));
        }
        return rows;
    }

    // ---- helpers ----

    private static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** A number as text without a needless ".0"; other values as their text. */
    private static String text(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(round(d));
        }
        return value == null ? null : String.valueOf(value);
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
