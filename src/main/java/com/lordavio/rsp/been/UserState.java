/*
 * Holds the current user's account state as a plain mutable bean: business and user ids, role and
 * type, charge and overdue status, prices and feature flags. It has no logic and is not
 * Serializable. Its residueDay, overdue, chargeBusId and priceExplain fields repeat those of
 * UserChargeState, but the two classes are not linked. Price is a Double here and a String there,
 * and copying values between them is up to the caller.
 */
package com.lordavio.rsp.been;

public class UserState {
    /**
     * price and regulatePrice are boxed, so either can be null, and unboxing it into a double
     * throws NullPointerException.
     */
    private Double price;
    private String busAreaCode;
    private String busId;
    private String id, userId;
    private boolean userPrintStatus;
    private boolean clearCache;
    private boolean deBugState;
    private boolean userProductionBatchStatus;
    private int residueDay;
    /**
     * The capitalized field names differ from the accessor-derived property names overDueStatus
     * and overDueType, so tools that map by field and tools that map by accessor see different
     * names.
     */
    private boolean OverDueStatus;
    private int OverDueType;
    private boolean hasAreaCombo;
    private String chargeBusId;
    private Double regulatePrice;
    private String priceExplain;
    private int userOdrRole;
    /**
     * Defaults to 0 until set, which is none of the four listed values.
     */
    private int userType;//1：单体门店，2：连锁总部，3：连锁门店，4：混合门店
    private boolean isPesticideCode;//是否为农药终端

    public boolean isAdministrator() {
        return administrator;
    }

    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to false.
     */
    private boolean administrator;
    private String busEntName;

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getBusAreaCode() {
        return busAreaCode;
    }

    public void setBusAreaCode(String busAreaCode) {
        this.busAreaCode = busAreaCode;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isUserPrintStatus() {
        return userPrintStatus;
    }

    public void setUserPrintStatus(boolean userPrintStatus) {
        this.userPrintStatus = userPrintStatus;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public boolean isDeBugState() {
        return deBugState;
    }

    /**
     * The parameter is named differently from the field, but the setter still assigns deBugState.
     */
    public void setDeBugState(boolean debug) {
        this.deBugState = debug;
    }

    public boolean isUserProductionBatchStatus() {
        return userProductionBatchStatus;
    }

    public void setUserProductionBatchStatus(boolean userProductionBatchStatus) {
        this.userProductionBatchStatus = userProductionBatchStatus;
    }

    public int getResidueDay() {
        return residueDay;
    }

    public void setResidueDay(int residueDay) {
        this.residueDay = residueDay;
    }

    public boolean isOverDueStatus() {
        return OverDueStatus;
    }

    public void setOverDueStatus(boolean overDueStatus) {
        OverDueStatus = overDueStatus;
    }

    public int getOverDueType() {
        return OverDueType;
    }

    public void setOverDueType(int overDueType) {
        OverDueType = overDueType;
    }

    /**
     * getHasAreaCombo and isHasAreaCombo both read the same field, so they can never disagree and
     * either one may be called.
     */
    public boolean getHasAreaCombo() {
        return hasAreaCombo;
    }

    public void setHasAreaCombo(boolean hasAreaCombo) {
        this.hasAreaCombo = hasAreaCombo;
    }

    public boolean isHasAreaCombo() {
        return hasAreaCombo;
    }

    public String getChargeBusId() {
        return chargeBusId;
    }

    public void setChargeBusId(String chargeBusId) {
        this.chargeBusId = chargeBusId;
    }

    public Double getRegulatePrice() {
        return regulatePrice;
    }

    public void setRegulatePrice(Double regulatePrice) {
        this.regulatePrice = regulatePrice;
    }

    public String getPriceExplain() {
        return priceExplain;
    }

    public void setPriceExplain(String priceExplain) {
        this.priceExplain = priceExplain;
    }

    public int getUserOdrRole() {
        return userOdrRole;
    }

    public void setUserOdrRole(int userOdrRole) {
        this.userOdrRole = userOdrRole;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * The accessors drop the field's is prefix, so the bean property is named pesticideCode while
     * the field is isPesticideCode.
     */
    public boolean isPesticideCode() {
        return isPesticideCode;
    }

    public void setPesticideCode(boolean pesticideCode) {
        isPesticideCode = pesticideCode;
    }

    public String getBusEntName() {
        return busEntName;
    }

    public void setBusEntName(String busEntName) {
        this.busEntName = busEntName;
    }
}
