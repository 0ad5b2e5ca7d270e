/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Payment orders (renewal, WeChat, Alipay, SMS packs, mall orders, top-ups, freight). Each pay
 * call keeps an order under "payOrder" with the request's parameters, its kind and amount, and
 * paid=false; no call of the stand-in ever marks one paid, so every "pay success" callback is
 * answered as unpaid.
 */
public final class Payments {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Payments() {
    }

    /** Keeps a new unpaid order of the caller's shop. */
    public static Map<String, Object> order(Call c, String kind, Object amount) {
        Map<String, Object> order = c.add("payOrder");
        String orderId = "PO" + System.currentTimeMillis() + order.get("id");
        return c.store().update("payOrder", (String) order.get("id"),
                Json.map("orderId", orderId, "kind", kind, "amount", amount, "paid", false));
    }

    /** A new order and the fields the app hands to the WeChat SDK's PayReq. */
    public static Map<String, Object> wx(Call c, String kind, Object amount) {
        Map<String, Object> order = order(c, kind, amount);
        return Json.ok(Json.map("orderId", order.get("orderId"), "appid", "stand-in", "partnerid", "stand-in",
                "prepayid", "wx" + order.get("orderId"), "noncestr", hex(16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(32)));
    }

    /** A new order and the order string the app hands to Alipay's PayTask. */
    public static Map<String, Object> ali(Call c, String kind, Object amount) {
        Map<String, Object> order = order(c, kind, amount);
        return Json.ok(Json.map("orderId", order.get("orderId"), "orderString",
                "out_trade_no=" + order.get("orderId") + "&total_amount=" + amount + "&subject=" + kind));
    }

    /** The success callback of an order named by the orderId parameter: it stays unpaid (data tells why). */
    public static Map<String, Object> confirm(Call c) {
        Map<String, Object> order = c.store().find("payOrder", "orderId", c.param("orderId"));
        String reason = order == null ? "订单不存在" : "订单未支付";
        Map<String, Object> answer = Json.fail(reason);
        answer.put("data", Json.map("message", reason));
        return answer;
    }

    private static String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
