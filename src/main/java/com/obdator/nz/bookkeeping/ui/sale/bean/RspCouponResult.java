/*
 * Holds a coupon query response: a status, a page object and a CouponData that carries a code, a
 * message, the customer's total coupon amount and one CouponDetail. CouponDetail splits the coupon
 * into CouponInfo, which holds the name, amount, type and stacking flags, and CouponRestrictInfo,
 * which holds a CouponQuota with a minimum and maximum amount plus lists of goods and CouponGoods
 * entries. Every nested type is a non-static inner class, so code that builds one directly needs
 * an enclosing RspCouponResult instance. All fields are reached only through plain getters and
 * setters, with no checks, so any of them can be null.
 */
package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.math.BigDecimal;
import java.util.List;

public class RspCouponResult {

	private RspState status;

	private CouponData data;

	private RspPagger pagger;

	public class CouponData{

		private int code;

		private String msg;

		/**
		 * A BigDecimal keeps the total exact instead of rounding it as a double would.
		 */
		private BigDecimal customerTotalCoupon;

		private CouponDetail detail;

		public BigDecimal getCustomerTotalCoupon() {
			return customerTotalCoupon;
		}

		public void setCustomerTotalCoupon(BigDecimal customerTotalCoupon) {
			this.customerTotalCoupon = customerTotalCoupon;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public CouponDetail getDetail() {
			return detail;
		}

		public void setDetail(CouponDetail detail) {
			this.detail = detail;
		}

	}


	/**
	 * Either part may be null when the response leaves it out; callers have to check before going
	 * deeper into couponInfo or couponRestrictInfo.
	 */
	public class CouponDetail{
		private CouponInfo couponInfo;

		private CouponRestrictInfo couponRestrictInfo;

		public CouponRestrictInfo getCouponRestrictInfo() {
			return couponRestrictInfo;
		}

		public void setCouponRestrictInfo(CouponRestrictInfo couponRestrictInfo) {
			this.couponRestrictInfo = couponRestrictInfo;
		}

		public CouponInfo getCouponInfo() {
			return couponInfo;
		}

		public void setCouponInfo(CouponInfo couponInfo) {
			this.couponInfo = couponInfo;
		}
	}

	public class CouponInfo{

		private String title;

		private String content;

		private String couponName;

		/**
		 * An exact decimal amount; compare values with compareTo, because BigDecimal.equals also
		 * compares scale, so 5.0 and 5.00 are not equal.
		 */
		private BigDecimal couponMoney;

		private int couponType;

		private String description;

		/**
		 * 是否叠加
		 * */
		private int isSuperposition;

		private int activityPublisher;

		private int useType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCouponName() {
			return couponName;
		}

		public void setCouponName(String couponName) {
			this.couponName = couponName;
		}

		public BigDecimal getCouponMoney() {
			return couponMoney;
		}

		public void setCouponMoney(BigDecimal couponMoney) {
			this.couponMoney = couponMoney;
		}

		public int getCouponType() {
			return couponType;
		}

		public void setCouponType(int couponType) {
			this.couponType = couponType;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getIsSuperposition() {
			return isSuperposition;
		}

		public void setIsSuperposition(int isSuperposition) {
			this.isSuperposition = isSuperposition;
		}

		public int getActivityPublisher() {
			return activityPublisher;
		}

		public void setActivityPublisher(int activityPublisher) {
			this.activityPublisher = activityPublisher;
		}

		public int getUseType() {
			return useType;
		}

		public void setUseType(int useType) {
			this.useType = useType;
		}
	}


	public class CouponRestrictInfo{

		private CouponQuota couponQuota;

		/**
		 * couponGoods holds plain strings, while couponConpany holds structured CouponGoods
		 * objects.
		 */
		private List<String> couponGoods;

		private List<CouponGoods> couponConpany;

		public CouponQuota getCouponQuota() {
			return couponQuota;
		}

		public void setCouponQuota(CouponQuota couponQuota) {
			this.couponQuota = couponQuota;
		}

		public List<String> getCouponGoods() {
			return couponGoods;
		}

		public void setCouponGoods(List<String> couponGoods) {
			this.couponGoods = couponGoods;
		}

		public List<CouponGoods> getCouponConpany() {
			return couponConpany;
		}

		public void setCouponConpany(List<CouponGoods> couponConpany) {
			this.couponConpany = couponConpany;
		}
	}

	/**
	 * The two limits are stored as given and nothing here checks that minMoney is at most
	 * maxMoney.
	 */
	public class CouponQuota{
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

	public RspState getStatus() {
		return status;
	}


	public void setStatus(RspState status) {
		this.status = status;
	}


	public CouponData getData() {
		return data;
	}


	public void setData(CouponData data) {
		this.data = data;
	}


	public RspPagger getPagger() {
		return pagger;
	}


	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}


	@Override
	public String toString() {
		// CouponData defines no toString, so the data part prints in the default Object form of
		// class name and hash.
		return "RspResult [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
	}








}
