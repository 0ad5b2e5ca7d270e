package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A member customer's discounts. data.code 2000: the customer has them; content lists each one.
 */
public class RspVipCouponResult extends RspBase {
    private VipCouponData data;

    public VipCouponData getData() {
        return data;
    }

    public void setData(VipCouponData data) {
        this.data = data;
    }

    public static class VipCouponData implements Serializable {
        private int code;
        private List<VipCouponDetail> content;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<VipCouponDetail> getContent() {
            return content;
        }

        public void setContent(List<VipCouponDetail> content) {
            this.content = content;
        }
    }

    /**
     * useType 0 per good, 1 whole order; couponType 0 fixed amount, 1 discount (couponMoney in tenths).
     */
    public static class VipCouponDetail implements Serializable {
        private String id;
        private String customerVipInterestId;
        private int useType;
        private int couponType;
        private BigDecimal couponMoney;
        private BigDecimal customerTotalCoupon;//客户已享受的优惠
        private CouponQuota couponQuota;
        private List<CouponGoods> couponGoods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCustomerVipInterestId() {
            return customerVipInterestId;
        }

        public void setCustomerVipInterestId(String customerVipInterestId) {
            this.customerVipInterestId = customerVipInterestId;
        }

        public int getUseType() {
            return useType;
        }

        public void setUseType(int useType) {
            this.useType = useType;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public BigDecimal getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(BigDecimal couponMoney) {
            this.couponMoney = couponMoney;
        }

        public BigDecimal getCustomerTotalCoupon() {
            return customerTotalCoupon;
        }

        public void setCustomerTotalCoupon(BigDecimal customerTotalCoupon) {
            this.customerTotalCoupon = customerTotalCoupon;
        }

        public CouponQuota getCouponQuota() {
            return couponQuota;
        }

        public void setCouponQuota(CouponQuota couponQuota) {
            this.couponQuota = couponQuota;
        }

        public List<CouponGoods> getCouponGoods() {
            return couponGoods;
        }

        public void setCouponGoods(List<CouponGoods> couponGoods) {
            this.couponGoods = couponGoods;
        }
    }

    public static class CouponQuota implements Serializable {
        private BigDecimal minMoney;
        private BigDecimal maxMoney;

        public BigDecimal getMinMoney() {
            return minMoney;
        }

        public void setMinMoney(BigDecimal minMoney) {
            this.minMoney = minMoney;
        }

        public BigDecimal getMaxMoney() {
            return maxMoney;
        }

        public void setMaxMoney(BigDecimal maxMoney) {
            this.maxMoney = maxMoney;
        }
    }
}
