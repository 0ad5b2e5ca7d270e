/*
 * Carries the data of one goods item as a mutable, serializable bean: names, codes, prices,
 * counts, member and coupon discounts, media paths, the owning warehouse and per-warehouse
 * quantities. Every field is private behind a getter and setter pair. No method computes,
 * validates or syncs values, so related fields can disagree unless the caller sets them together,
 * for example salePrice and saveSalePrice, or storeData, warehouseId and storeGoodsNumList. The
 * nested GoodsMoneyGroupBean is also serializable, so the goodsMoneyGroup list can be written out
 * with its owner.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change breaks reading older serialized instances. Any ComboGoodItem, GoodWarehouseDistribution
 * and WarehousesData values held here must themselves be serializable for writing to succeed.
 */
public class StockData implements Serializable {

    /**
     * Values are boxed Doubles, so an entry may be null, and unboxing it into a double throws
     * NullPointerException; nothing here restricts the key set.
     */
    private Map<String, Double> price;
    private double saleCount;//销售数量
    private double salePrice;//销售价
    /**
     * Boxed, unlike salePrice, so it stays null until set, while salePrice reads 0.0 by default.
     */
    private Double saveSalePrice;
    private String saleUintName;
    /**
     * Ints default to 0, so a new instance reports 0 for this flag, and for isIntegral and
     * integralExchangeRatio, until they are set.
     */
    private int inventoryToSale;//是否允许销售
    private String dealReason;
    private String changeType;
    private int changeCount;
    private int isIntegral;
    private int integralExchangeRatio;
    private String proEntName;
    private String categoryName;
    private String typeCode;
    private String productName;
    private String productCode;
    private double purchasePrice;//成本价
    /**
     * Starts at -1 while purchasePrice starts at 0, so getPurchasePrice1 returns -1 until set, and
     * the two prices are stored and read independently.
     */
    private double purchasePrice1 = -1;//采购价
    private String produceDate;
    private String purchasingUnitName;
    private String guiGe;
    private String supplier;
    private String goodId;
    /**
     * Boxed, so it is null until set, and assigning getWarningCount to an int then throws
     * NullPointerException.
     */
    private Integer warningCount;//预警数量
    /**
     * Defaults to 0 before it is set, which is neither of the two listed types.
     */
    private int goodType;//商品类型，1：普通商品，2：调拨商品
    private List<ComboGoodItem> comboGoodItem;
    /**
     * The accessors are isCheck and setCheck, so the bean property is named check while the field
     * is isCheck.
     */
    private boolean isCheck;//是否勾选（要货建议和要货申请使用）
    private String mid;
    private String did;
    /**
     * Kept as a String, unlike the numeric quantities, so a caller must parse it before doing
     * arithmetic and must handle null or non-numeric text.
     */
    private String inventoryCount;//库存数量
    /**
     * Starts at 1, so a new instance carries a quantity of 1 until setCount changes it. Every
     * other primitive numeric field starts at 0, except purchasePrice1.
     */
    private double count = 1;
    private List<GoodsMoneyGroupBean> goodsMoneyGroup;
    private boolean restrictBuyPes;
    /**
     * Both ints default to 0, so by the meanings noted here a new instance starts not forbidden
     * and returnable until these are set.
     */
    private int forbiddenState;//禁用状态，0不禁用，1禁用
    private int prescriptionReturnState;//按单销售退货状态，0可退，1不可退货
    /**
     * Two discount amounts declared together; both default to 0.0 and are set independently.
     */
    private double vipPreferential, couponPreferential;//会员优惠、优惠券优惠
    private String vipId;//会员id
    private String productRegNum;//批准文号
    /**
     * storeData, storeGoodsNumList and warehouseId are separate fields, so changing the warehouse
     * object does not update the id or the per-warehouse list.
     */
    private WarehousesData storeData;//商品对应的仓库信息(盘点的)
    private List<GoodWarehouseDistribution> storeGoodsNumList;//进销存页面，商品仓库数量
    private String warehouseId;//商品所属的仓库
    private String inventoryUintName;
    private String imagePath;
    private String thumbnailPath;
    private String dosage;
    private String videoPath;//商品视频

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getGuiGe() {
        return guiGe;
    }

    public void setGuiGe(String guiGe) {
        this.guiGe = guiGe;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(String inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(double saleCount) {
        this.saleCount = saleCount;
    }

    public String getSaleUintName() {
        return saleUintName;
    }

    public void setSaleUintName(String saleUintName) {
        this.saleUintName = saleUintName;
    }

    public double getPurchasePrice1() {
        return purchasePrice1;
    }

    public void setPurchasePrice1(double purchasePrice1) {
        this.purchasePrice1 = purchasePrice1;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getPurchasingUnitName() {
        return purchasingUnitName;
    }

    public void setPurchasingUnitName(String purchasingUnitName) {
        this.purchasingUnitName = purchasingUnitName;
    }

    public int getInventoryToSale() {
        return inventoryToSale;
    }

    public void setInventoryToSale(int inventoryToSale) {
        this.inventoryToSale = inventoryToSale;
    }

    public String getDealReason() {
        return dealReason;
    }

    public void setDealReason(String dealReason) {
        this.dealReason = dealReason;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(int isIntegral) {
        this.isIntegral = isIntegral;
    }

    public int getIntegralExchangeRatio() {
        return integralExchangeRatio;
    }

    public void setIntegralExchangeRatio(int integralExchangeRatio) {
        this.integralExchangeRatio = integralExchangeRatio;
    }

    public String getProEntName() {
        return proEntName;
    }

    public void setProEntName(String proEntName) {
        this.proEntName = proEntName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public Integer getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(Integer warningCount) {
        this.warningCount = warningCount;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this object;
     * the other list and map getters behave the same way.
     */
    public List<ComboGoodItem> getComboGoodItem() {
        return comboGoodItem;
    }

    public void setComboGoodItem(List<ComboGoodItem> comboGoodItem) {
        this.comboGoodItem = comboGoodItem;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Double getSaveSalePrice() {
        return saveSalePrice;
    }

    public void setSaveSalePrice(Double saveSalePrice) {
        this.saveSalePrice = saveSalePrice;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public List<GoodsMoneyGroupBean> getGoodsMoneyGroup() {
        return goodsMoneyGroup;
    }

    public void setGoodsMoneyGroup(List<GoodsMoneyGroupBean> goodsMoneyGroup) {
        this.goodsMoneyGroup = goodsMoneyGroup;
    }

    public Map<String, Double> getPrice() {
        return price;
    }

    public void setPrice(Map<String, Double> price) {
        this.price = price;
    }

    /**
     * This boolean accessor uses the is prefix, while getters of int flags such as getIsIntegral
     * use get.
     */
    public boolean isRestrictBuyPes() {
        return restrictBuyPes;
    }

    public void setRestrictBuyPes(boolean restrictBuyPes) {
        this.restrictBuyPes = restrictBuyPes;
    }

    public int getForbiddenState() {
        return forbiddenState;
    }

    public void setForbiddenState(int forbiddenState) {
        this.forbiddenState = forbiddenState;
    }

    public int getPrescriptionReturnState() {
        return prescriptionReturnState;
    }

    public void setPrescriptionReturnState(int prescriptionReturnState) {
        this.prescriptionReturnState = prescriptionReturnState;
    }

    public double getVipPreferential() {
        return vipPreferential;
    }

    public void setVipPreferential(double vipPreferential) {
        this.vipPreferential = vipPreferential;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public double getCouponPreferential() {
        return couponPreferential;
    }

    public void setCouponPreferential(double couponPreferential) {
        this.couponPreferential = couponPreferential;
    }

    public String getProductRegNum() {
        return productRegNum;
    }

    public void setProductRegNum(String productRegNum) {
        this.productRegNum = productRegNum;
    }

    public WarehousesData getStoreData() {
        return storeData;
    }

    public void setStoreData(WarehousesData storeData) {
        this.storeData = storeData;
    }

    public List<GoodWarehouseDistribution> getStoreGoodsNumList() {
        return storeGoodsNumList;
    }

    public void setStoreGoodsNumList(List<GoodWarehouseDistribution> storeGoodsNumList) {
        this.storeGoodsNumList = storeGoodsNumList;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getInventoryUintName() {
        return inventoryUintName;
    }

    public void setInventoryUintName(String inventoryUintName) {
        this.inventoryUintName = inventoryUintName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * A static nested class, so instances are created without an enclosing StockData. It pairs a
     * groupType string with a groupMoney amount and holds no link back to its owner.
     */
    public static class GoodsMoneyGroupBean implements Serializable {
        private String groupType;
        private double groupMoney;

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public double getGroupMoney() {
            return groupMoney;
        }

        public void setGroupMoney(double groupMoney) {
            this.groupMoney = groupMoney;
        }
    }
}
