/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start chain: registration, login, and the main screen's start-up calls. An account is a
 * record of "account": what registration sent, plus busId/userId (its own id), chargeBusId, and
 * the charge state paid=false until the test call markPaid. Registration also makes the shop's
 * default warehouse (type 0, which the warehouse screens keep enabled) under "goodStore".
 */
final class StartChain implements Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(ServerStandIn s) {
        s.on("app/sendVerificationReg", this::sendCode);
        s.on("app/busEnterprise/verificationCode", c -> codeMatches(c) ? Json.ok(null) : Json.fail("验证码错误"));
        s.on("rest/busEnterprise/add", this::registerEnterprise);
        s.on("sso-server/terminal/getTerminalGroupToRegister", c -> {
            List<Map<String, Object>> groups = Store.where(c.records("terminalGroup"), "terminalId", c.param("terminalId"));
            return Json.sso(200, "", groups.isEmpty() ? null : groups.get(0));
        });
        s.on("sso-server/register/userByMachine", this::registerSso);
        s.on("sso-server/user/login/common", this::ssoLogin);
        s.on("rest/user/validateByPrintStatus", this::login);
        s.on("rest/user/getUser", this::user);
        s.on("rest/employee/getEmployeeRole", this::roles);
        s.on("rest/saleapp/getNavigationList", c -> Json.ok(c.records("navigation")));
        s.on("rest/getAllGoodStore", c -> Json.ok(Store.where(c.records("goodStore"), "isEnable", c.param("isEnable"))));
        s.on("app/getBossAppVersion", c -> Json.ok(orEmpty(c.setting("bossAppVersion"))));
        s.on("app/getAinongyouVersion", c -> Json.ok(orEmpty(c.setting("ainongyouVersion"))));
        s.on("rest/busenterprise/getShopState", c -> c.account() == null ? Json.fail("未登录")
                : Json.ok(Json.map("shopState", c.account().get("shopState"))));
        s.on("rest/getBusResidueDay", c -> c.account() == null ? Json.fail("未登录") : Json.ok(chargeState(c, c.account())));
        s.on("rest/getAppPrivacyContent", c -> Json.ok(c.setting("privacyContent") == null ? null
                : Json.map("privacyContent", c.setting("privacyContent"))));
        s.on("advertising/search/advertising/getAdvertisingInfoGroup", c -> Json.ok(Json.map(
                "billcode", c.param("advertisingCode"),
                "advertistingGroupInfo", Store.where(c.records("advertising"), "advertisingCode", c.param("advertisingCode")))));
        s.on("barnacle/rest/getTerminalData", this::usage);
        s.on("rest/sms/sendWeiXinPayBySaleAppRenew", c -> Payments.wx(c, "renew", price(c)));
        s.on("rest/order/sendAlipayPayBySaleAppRenew", c -> Payments.ali(c, "renew", price(c)));
        s.on("rest/sms/paySuccessCallbackBySaleAppRenew", Payments::confirm);
        s.on("rest/order/alipayPaySuccessBySaleAppRenew", Payments::confirm);
    }

    /** Makes a verification code for the phone and "texts" it: the stand-in's log shows it. */
    private Object sendCode(Call c) {
        String phone = c.param("phone", "").trim();
        if (phone.isEmpty()) {
            return Json.fail("手机号不能为空");
        }
        if (c.store().find("account", "loginName", phone) != null) {
            return Json.fail("该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.store().add("verification", Json.map("phone", phone, "code", code));
        ServerStandIn.log("verification code for " + phone + ": " + code);
        return Json.ok(null);
    }

    private boolean codeMatches(Call c) {
        Map<String, Object> sent = c.store().find("verification", "phone", c.param("loginName"));
        return sent != null && sent.get("code").equals(c.param("verification"));
    }

    /** The older one-page registration (~/rest/busEnterprise/add): checks the code itself. */
    private Object registerEnterprise(Call c) {
        if (!codeMatches(c)) {
            return Json.fail("验证码错误");
        }
        String problem = accountProblem(c);
        if (problem != null) {
            return Json.fail(problem);
        }
        createAccount(c, false);
        return Json.ok(null);
    }

    private Object registerSso(Call c) {
        String problem = accountProblem(c);
        if (problem != null) {
            return Json.sso(500, problem, null);
        }
        createAccount(c, true);
        return Json.sso(200, "注册成功", null);
    }

    private String accountProblem(Call c) {
        if (c.param("loginName", "").trim().isEmpty()) {
            return "账号不能为空";
        }
        if (c.param("password", "").isEmpty()) {
            return "密码不能为空";
        }
        return c.store().find("account", "loginName", c.param("loginName").trim()) != null ? "该账号已注册" : null;
    }

    private void createAccount(Call c, boolean sso) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
        fields.remove("verification");
        fields.remove("source");
        fields.put("loginName", c.param("loginName").trim());
        fields.putAll(Json.map("sso", sso, "paid", false, "residueDay", 0, "shopState", 0,
                "administrator", false, "roles", new ArrayList<String>()));
        String id = (String) c.store().add("account", fields).get("id");
        c.store().update("account", id, Json.map("busId", id, "userId", id, "chargeBusId", "CB" + id));
        c.store().add("goodStore", Json.map("goodStoreName", "默认仓库", "type", 0, "isEnable", 1,
                "address", c.param("addressDetail", ""), "area", c.param("countyName", ""), "busId", id));
    }

    /** SSO login: 200 with the charge state, 300 for an account the SSO server does not hold. */
    private Object ssoLogin(Call c) {
        Map<String, Object> account = c.store().find("account", "loginName", c.param("userName"));
        if (account == null) {
            return Json.sso(500, "用户不存在", null);
        }
        if (!Boolean.TRUE.equals(account.get("sso"))) {
            return Json.sso(300, "请使用原账号登录", null);
        }
        if (!account.get("password").equals(c.param("password"))) {
            return Json.sso(500, "密码错误", null);
        }
        return Json.sso(200, "登录成功", userState(c, account));
    }

    private Object login(Call c) {
        Map<String, Object> account = c.store().find("account", "loginName", c.param("userName"));
        if (account == null || !account.get("password").equals(c.param("password"))) {
            return Json.fail("用户名或密码错误");
        }
        return Json.ok(userState(c, account));
    }

    /** UserState: the account and its charge state (field names as the bean's fields). */
    private Map<String, Object> userState(Call c, Map<String, Object> account) {
        Map<String, Object> state = Json.map("id", account.get("id"), "userId", account.get("userId"),
                "busId", account.get("busId"), "busEntName", account.get("busEntName"), "hasAreaCombo", true,
                "administrator", account.get("administrator"));
        state.putAll(chargeState(c, account));
        return state;
    }

    /** UserChargeState: unpaid is overdue with no days left. */
    private Map<String, Object> chargeState(Call c, Map<String, Object> account) {
        boolean paid = Boolean.TRUE.equals(account.get("paid"));
        return Json.map("OverDueStatus", !paid, "OverDueType", paid ? 0 : 1,
                "residueDay", paid ? account.get("residueDay") : 0, "chargeBusId", account.get("chargeBusId"),
                "price", price(c), "priceExplain", c.setting("priceExplain") != null ? c.setting("priceExplain")
                        : "续费" + price(c) + "元/年");
    }

    private Object price(Call c) {
        return c.setting("renewPrice") != null ? c.setting("renewPrice") : 365;
    }

    /** UserInfo: the account as registered, without its password. */
    private Object user(Call c) {
        Map<String, Object> account = c.account();
        if (account == null) {
            return Json.fail("未登录");
        }
        for (String internal : new String[]{"password", "sso", "paid", "roles"}) {
            account.remove(internal);
        }
        account.putIfAbsent("phone", account.get("loginName"));
        account.putIfAbsent("address", account.get("addressDetail"));
        return Json.ok(account);
    }

    private Object roles(Call c) {
        Map<String, Object> account = c.param("empUserId") != null ? c.store().get("account", c.param("empUserId")) : c.account();
        if (account == null) {
            return Json.fail("用户不存在");
        }
        return Json.ok(Json.map("roleJson", account.get("roles")));
    }

    /** The usage rows that service.UserBehaviorService uploads, each kept under "terminalData". */
    private Object usage(Call c) {
        Object rows = Json.parse(c.param("terminalDataJson"));
        if (!(rows instanceof List)) {
            return Json.fail("terminalDataJson");
        }
        for (Object row : (List<?>) rows) {
            if (row instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, ?> fields = (Map<String, ?>) row;
                c.store().add("terminalData", fields);
            }
        }
        return Json.ok(null);
    }

    private static Object orEmpty(Object setting) {
        return setting != null ? setting : new LinkedHashMap<String, Object>();
    }
}
