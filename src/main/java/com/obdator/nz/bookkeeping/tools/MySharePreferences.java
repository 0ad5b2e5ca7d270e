package com.obdator.nz.bookkeeping.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavio.rsp.been.UserChargeState;
import com.lordavio.rsp.been.UserInfo;
import com.lordavio.rsp.been.UserState;

/**
 * What the app keeps on the device: the account that logs in (and whether it logs in on its
 * own next time), the server's user and charge state, first-run flags, and the print and sale
 * settings of each account.
 */
public class MySharePreferences {

    private static final String FILE = "account";
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String AUTO_LOGIN = "autoLogin";
    private static final String LOGIN_NAME = "loginName";
    private static final String USER_ID = "userId";
    private static final String USER_INFO = "userInfo";
    private static final String CHARGE = "charge_";

    private final SharedPreferences sp;

    public MySharePreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** Keeps the account after a login that went through: the next start logs in on its own. */
    public void saveAccountInfo(String userName, String password) {
        saveAccount(userName, password, true);
    }

    /** Keeps the account without logging in on its own, as when the charge has run out. */
    public void saveAccountInfo2(String userName, String password) {
        saveAccount(userName, password, false);
    }

    private void saveAccount(String userName, String password, boolean autoLogin) {
        sp.edit().putString(USER_NAME, userName).putString(PASSWORD, password)
                .putBoolean(AUTO_LOGIN, autoLogin).apply();
    }

    public com.obdator.nz.bookkeeping.ui.model.UserInfo getAccountInfo() {
        com.obdator.nz.bookkeeping.ui.model.UserInfo info = new com.obdator.nz.bookkeeping.ui.model.UserInfo();
        info.setUserName(sp.getString(USER_NAME, null));
        info.setPassword(sp.getString(PASSWORD, null));
        info.setAutoLogin(sp.getBoolean(AUTO_LOGIN, false));
        return info;
    }

    public String getAccountName() {
        return sp.getString(USER_NAME, null);
    }

    /** Logging out: the account stays filled in on the login screen but no longer logs in alone. */
    public void exitLogin() {
        put(AUTO_LOGIN, false);
    }

    /** The server's login name of the user. */
    public void saveUserName(String loginName) {
        put(LOGIN_NAME, loginName);
    }

    /** The server's login name, or the account name until the server has told it. */
    public String getUserName() {
        return sp.getString(LOGIN_NAME, getAccountName());
    }

    public void saveUserId(String userId) {
        put(USER_ID, userId);
    }

    public String getUserId() {
        return sp.getString(USER_ID, "");
    }

    public void saveUserInfo(UserInfo userInfo) {
        put(USER_INFO, JsonParseTools.object2Json(userInfo));
    }

    /** The shop's user data from the server; empty fields until it has been saved. */
    public UserInfo getUserInfo() {
        return JsonParseTools.fromJsonObject(sp.getString(USER_INFO, "{}"), UserInfo.class);
    }

    /** The charge (subscription) state of an account, as login or the main screen last heard it. */
    public void saveChargeState(String userName, UserState state) {
        String key = CHARGE + userName + "_";
        sp.edit().putBoolean(key + "overDueStatus", state.isOverDueStatus())
                .putInt(key + "overDueType", state.getOverDueType())
                .putInt(key + "residueDay", state.getResidueDay())
                .putString(key + "price", state.getPrice() == null ? null : String.valueOf(state.getPrice()))
                .putString(key + "chargeBusId", state.getChargeBusId())
                .putString(key + "priceExplain", state.getPriceExplain())
                .apply();
    }

    public UserChargeState getChartState(String userName) {
        String key = CHARGE + userName + "_";
        UserChargeState state = new UserChargeState();
        state.setOverDueStatus(sp.getBoolean(key + "overDueStatus", false));
        state.setOverDueType(sp.getInt(key + "overDueType", 0));
        state.setResidueDay(sp.getInt(key + "residueDay", 0));
        state.setPrice(sp.getString(key + "price", null));
        state.setChargeBusId(sp.getString(key + "chargeBusId", null));
        state.setPriceExplain(sp.getString(key + "priceExplain", null));
        return state;
    }

    public void setAdministrator(boolean administrator) {
        put("administrator", administrator);
    }

    public boolean isAdministrator() {
        return sp.getBoolean("administrator", false);
    }

    public void setShopState(int shopState) {
        put("shopState", shopState);
    }

    public int getShopState() {
        return sp.getInt("shopState", 0);
    }

    /** True until the privacy policy has been accepted. */
    public boolean getFirstRun() {
        return sp.getBoolean("firstRun", true);
    }

    public void saveFirstRun() {
        put("firstRun", false);
    }

    /** True until the main screen has asked once for the autostart setting. */
    public boolean getPermissionFirstRun() {
        return sp.getBoolean("permissionFirstRun", true);
    }

    public void savePermissionFirstRun() {
        put("permissionFirstRun", false);
    }

    public void savePrivacy(String privacy) {
        put("privacy", privacy);
    }

    public String getPrivacy() {
        return sp.getString("privacy", null);
    }

    /** The server's navigation list answer, as JSON. */
    public void saveNavigationList(String navigationList) {
        put("navigationList", navigationList);
    }

    public String getNavigationList() {
        return sp.getString("navigationList", null);
    }

    public void setCachedUsername(String userName) {
        put("cachedUsername", userName);
    }

    public void setCachedAvatarPath(String path) {
        put("cachedAvatarPath", path);
    }

    /** The chat sign-in name; null until the chat registration went through. */
    public void setRegisterName(String name) {
        put("registerName", name);
    }

    public String getRegistrName() {
        return sp.getString("registerName", null);
    }

    public void setRegistePass(String pass) {
        put("registerPass", pass);
    }

    public String getRegistrPass() {
        return sp.getString("registerPass", null);
    }

    public void setShowCheck(boolean showCheck) {
        put("showCheck", showCheck);
    }

    /** The address of the Bluetooth printer to print tickets on. */
    public void saveBlueDevice(String address) {
        put("blueDevice", address);
    }

    public String getBlueDevice() {
        return sp.getString("blueDevice", null);
    }

    public void saveRechargePhone(String phone) {
        put("rechargePhone", phone);
    }

    /** How many times a guide of the given type has started, 1 before the first. */
    public int GetLoginCountInfo(int type) {
        return sp.getInt("loginCount_" + type, 1);
    }

    public void saveLoginCountInfo(int count, int type) {
        put("loginCount_" + type, count);
    }

    // Print and sale settings, kept per account.

    /** Sheets printed per ticket: 1 or 2. */
    public int getPrint(String userName) {
        return sp.getInt("print_" + userName, 1);
    }

    public void savePrint(String userName, int sheets) {
        put("print_" + userName, sheets);
    }

    public boolean getPrintDetail(String userName) {
        return sp.getBoolean("printDetail_" + userName, false);
    }

    public void savePrintDetail(String userName, boolean detail) {
        put("printDetail_" + userName, detail);
    }

    /** Print type: 0 (type one, also when nothing was saved) or 1 (type two). */
    public int getPrintType(String userName) {
        return sp.getInt("printType_" + userName, 0);
    }

    public void savePrintType(String userName, int type) {
        put("printType_" + userName, type);
    }

    public boolean getPrintIdCard(String userName) {
        return sp.getBoolean("printIdCard_" + userName, false);
    }

    public void savePrintIdCard(String userName, boolean idCard) {
        put("printIdCard_" + userName, idCard);
    }

    /** Whether a sale fills in the amount received with the amount due. */
    public boolean getSaleFilling(String userName) {
        return sp.getBoolean("saleFilling_" + userName, false);
    }

    public void saveSaleFilling(String userName, boolean filling) {
        put("saleFilling_" + userName, filling);
    }

    public boolean getSaleDefaultPaymentMethod(String userName) {
        return sp.getBoolean("salePaymentMethod_" + userName, false);
    }

    public void saveSaleDefaultPaymentMethod(String userName, boolean method) {
        put("salePaymentMethod_" + userName, method);
    }

    /** Whether goods with no stock may be sold. */
    public boolean getIsSaleZeroStock(String userName) {
        return sp.getBoolean("saleZeroStock_" + userName, false);
    }

    public void saveIsSaleZeroStock(String userName, boolean zeroStock) {
        put("saleZeroStock_" + userName, zeroStock);
    }
}
