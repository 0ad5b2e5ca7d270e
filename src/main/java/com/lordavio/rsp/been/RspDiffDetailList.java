/*
 * Serializable envelope for a paged list of DiffDetailData rows that pair goods and store fields
 * with a difference count, reason, type and time. DiffDetailData is a non-static inner class, so
 * rows are built through an enclosing instance, as list.new DiffDetailData(). Neither class
 * overrides equals or hashCode. The envelope has no toString of its own, so printing it gives
 * Object's class-name-and-hash form.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspDiffDetailList implements Serializable {


	private RspState status;			//信息状态
	private List<DiffDetailData> data;
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<DiffDetailData> getData() {
		return data;
	}

	public void setData(List<DiffDetailData> data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}


	public class DiffDetailData implements Serializable {

		private String id;
		private String inventoryDifferenceDealId;
		private String reason;
		/**
		 * createTime is a raw string; nothing here parses it or orders rows by time.
		 */
		private String createTime;
		private int type;
		/**
		 * difCount is an int while the before and after counts below are Strings; nothing in this
		 * class computes one from the others, so their agreement is not enforced here.
		 */
		private int difCount;
		private String previousInventoryCount;
		private String nowInventoryCount;
		private String goodsName;
		private String goodsCode;
		/**
		 * purchasePrice and saleCount are doubles; no currency or unit conversion happens in this
		 * class.
		 */
		private double purchasePrice;
		/**
		 * inventoryToSale is an int with no range check, so zero or negative values are stored as
		 * given.
		 */
		private int inventoryToSale;
		private String saleUintName;
		private String purchasingUnitName;
		private String guiGe;
		private String storeName;
		private double saleCount;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getInventoryDifferenceDealId() {
			return inventoryDifferenceDealId;
		}

		public void setInventoryDifferenceDealId(String inventoryDifferenceDealId) {
			this.inventoryDifferenceDealId = inventoryDifferenceDealId;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getDifCount() {
			return difCount;
		}

		public void setDifCount(int difCount) {
			this.difCount = difCount;
		}

		public String getPreviousInventoryCount() {
			return previousInventoryCount;
		}

		public void setPreviousInventoryCount(String previousInventoryCount) {
			this.previousInventoryCount = previousInventoryCount;
		}

		public String getNowInventoryCount() {
			return nowInventoryCount;
		}

		public void setNowInventoryCount(String nowInventoryCount) {
			this.nowInventoryCount = nowInventoryCount;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getGoodsCode() {
			return goodsCode;
		}

		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}

		public double getPurchasePrice() {
			return purchasePrice;
		}

		public void setPurchasePrice(double purchasePrice) {
			this.purchasePrice = purchasePrice;
		}

		public int getInventoryToSale() {
			return inventoryToSale;
		}

		public void setInventoryToSale(int inventoryToSale) {
			this.inventoryToSale = inventoryToSale;
		}

		public String getSaleUintName() {
			return saleUintName;
		}

		public void setSaleUintName(String saleUintName) {
			this.saleUintName = saleUintName;
		}

		public String getPurchasingUnitName() {
			return purchasingUnitName;
		}

		public void setPurchasingUnitName(String purchasingUnitName) {
			this.purchasingUnitName = purchasingUnitName;
		}

		public String getGuiGe() {
			return guiGe;
		}

		public void setGuiGe(String guiGe) {
			this.guiGe = guiGe;
		}

		public double getSaleCount() {
			return saleCount;
		}

		/**
		 * Takes an int and widens it into the double field, so only whole counts can be set this
		 * way: setSaleCount(3) makes getSaleCount() return 3.0.
		 */
		public void setSaleCount(int saleCount) {
			this.saleCount = saleCount;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		/**
		 * Prints every field, strings quoted and numbers bare, e.g. difCount=-2, saleCount=3.0; a
		 * null string prints as 'null' inside the quotes.
		 */
		@Override
		public String toString() {
			return "DiffDetailData{" +
					"id='" + id + '\'' +
					", inventoryDifferenceDealId='" + inventoryDifferenceDealId + '\'' +
					", reason='" + reason + '\'' +
					", createTime='" + createTime + '\'' +
					", type=" + type +
					", difCount=" + difCount +
					", previousInventoryCount='" + previousInventoryCount + '\'' +
					", nowInventoryCount='" + nowInventoryCount + '\'' +
					", goodsName='" + goodsName + '\'' +
					", goodsCode='" + goodsCode + '\'' +
					", purchasePrice=" + purchasePrice +
					", inventoryToSale=" + inventoryToSale +
					", saleUintName='" + saleUintName + '\'' +
					", purchasingUnitName='" + purchasingUnitName + '\'' +
					", guiGe='" + guiGe + '\'' +
					", storeName='" + storeName + '\'' +
					", saleCount=" + saleCount +
					'}';
		}
	}
}
