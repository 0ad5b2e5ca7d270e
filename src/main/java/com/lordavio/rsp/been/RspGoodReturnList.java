/*
 * Serializable envelope for a paged list of GoodReturnsData rows, each holding five string fields
 * that identify a goods item. GoodReturnsData is a non-static inner class, so rows come from an
 * enclosing instance, as list.new GoodReturnsData(). It defines no equals or hashCode, so
 * duplicate rows compare by identity.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspGoodReturnList implements Serializable {


	private RspState status;			//信息状态
	private List<GoodReturnsData> data;
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<GoodReturnsData> getData() {
		return data;
	}

	public void setData(List<GoodReturnsData> data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

	/**
	 * Each row is printed through GoodReturnsData.toString below.
	 */
	@Override
	public String toString() {
		return "RspSuppliersList{" +
				"status=" + status +
				", data=" + data +
				", pagger=" + pagger +
				'}';
	}


	public class GoodReturnsData implements Serializable{

		/**
		 * All fields are Strings with no checks, so a null goodsId is stored as given.
		 */
		private String goodsId;
		private String goodsName;
		private String packSpec;
		private String proEntName;
		private String goodsCode;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getPackSpec() {
			return packSpec;
		}

		public void setPackSpec(String packSpec) {
			this.packSpec = packSpec;
		}

		public String getProEntName() {
			return proEntName;
		}

		public void setProEntName(String proEntName) {
			this.proEntName = proEntName;
		}

		public String getGoodsCode() {
			return goodsCode;
		}

		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}

		/**
		 * Quotes each string field, so a null goodsName prints as goodsName='null'.
		 */
		@Override
		public String toString() {
			return "GoodReturnsData{" +
					"goodsId='" + goodsId + '\'' +
					", goodsName='" + goodsName + '\'' +
					", packSpec='" + packSpec + '\'' +
					", proEntName='" + proEntName + '\'' +
					", goodsCode='" + goodsCode + '\'' +
					'}';
		}
	}

}
