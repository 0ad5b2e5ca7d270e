/*
 * Carries a returned-goods list response in three layers: a status and paging info, then one
 * ReturnInventDetailData summary, then that summary's list of ReturnInventData records. The
 * summary pairs the record list with totals for count, price and type. All three totals are
 * doubles that are set independently of the list, so nothing here recomputes them or checks them
 * against the records. All three classes are Serializable, and both nested classes are non-static
 * inner classes that are tied to an enclosing RspReturnInventList instance.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspReturnInventList implements Serializable
{
	private RspState status;
	/**
	 * This is a single summary object, not a list; the individual records sit one level down, in
	 * its returnGoodsSupplyItem list.
	 */
	private ReturnInventDetailData data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public ReturnInventDetailData getData()
	{
		return data;
	}

	public void setData(ReturnInventDetailData data)
	{
		this.data = data;
	}

	public RspPagger getPagger()
	{
		return pagger;
	}

	public void setPagger(RspPagger pagger)
	{
		this.pagger = pagger;
	}

	public class ReturnInventDetailData implements Serializable
	{
		private List<ReturnInventData> returnGoodsSupplyItem;
		/**
		 * The totals are stored exactly as given and read as 0.0 when never set.
		 */
		private double totalReturnGoodsCount;
		private double totalReturnGoodsPrice;
		private double totalReturnGoodsType;

		public List<ReturnInventData> getReturnGoodsSupplyItem()
		{
			return returnGoodsSupplyItem;
		}

		public void setReturnGoodsSupplyItem(List<ReturnInventData> returnGoodsSupplyItem)
		{
			this.returnGoodsSupplyItem = returnGoodsSupplyItem;
		}

		public double getTotalReturnGoodsCount()
		{
			return totalReturnGoodsCount;
		}

		public void setTotalReturnGoodsCount(double totalReturnGoodsCount)
		{
			this.totalReturnGoodsCount = totalReturnGoodsCount;
		}

		public double getTotalReturnGoodsPrice()
		{
			return totalReturnGoodsPrice;
		}

		public void setTotalReturnGoodsPrice(double totalReturnGoodsPrice)
		{
			this.totalReturnGoodsPrice = totalReturnGoodsPrice;
		}

		public double getTotalReturnGoodsType()
		{
			return totalReturnGoodsType;
		}

		public void setTotalReturnGoodsType(double totalReturnGoodsType)
		{
			this.totalReturnGoodsType = totalReturnGoodsType;
		}
	}

	public class ReturnInventData implements Serializable
	{

		private String id;
		private String supplyId;
		private String supplyName;
		private String oddNumber;
		private String memo;
		private String returnGoodsTime;
		private String returnGoodsType;
		/**
		 * Price is a primitive double that defaults to 0.0, while count is a boxed Double that
		 * stays null until it is set. Code reading getReturnGoodsCount must therefore check for
		 * null before unboxing, or it will get a NullPointerException.
		 */
		private double returnGoodsPrice;
		private Double returnGoodsCount;
		private String createTime;
		private String proEntName;
		private String payName;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getSupplyId()
		{
			return supplyId;
		}

		public void setSupplyId(String supplyId)
		{
			this.supplyId = supplyId;
		}

		public String getSupplyName()
		{
			return supplyName;
		}

		public void setSupplyName(String supplyName)
		{
			this.supplyName = supplyName;
		}

		public String getOddNumber()
		{
			return oddNumber;
		}

		public void setOddNumber(String oddNumber)
		{
			this.oddNumber = oddNumber;
		}

		public String getMemo()
		{
			return memo;
		}

		public void setMemo(String memo)
		{
			this.memo = memo;
		}

		public String getReturnGoodsTime()
		{
			return returnGoodsTime;
		}

		public void setReturnGoodsTime(String returnGoodsTime)
		{
			this.returnGoodsTime = returnGoodsTime;
		}

		public String getReturnGoodsType()
		{
			return returnGoodsType;
		}

		public void setReturnGoodsType(String returnGoodsType)
		{
			this.returnGoodsType = returnGoodsType;
		}

		public double getReturnGoodsPrice()
		{
			return returnGoodsPrice;
		}

		public void setReturnGoodsPrice(double returnGoodsPrice)
		{
			this.returnGoodsPrice = returnGoodsPrice;
		}

		public Double getReturnGoodsCount()
		{
			return returnGoodsCount;
		}

		public void setReturnGoodsCount(Double returnGoodsCount)
		{
			this.returnGoodsCount = returnGoodsCount;
		}

		public String getCreateTime()
		{
			return createTime;
		}

		public void setCreateTime(String createTime)
		{
			this.createTime = createTime;
		}

		public String getProEntName()
		{
			return proEntName;
		}

		public void setProEntName(String proEntName)
		{
			this.proEntName = proEntName;
		}

		public String getPayName()
		{
			return payName;
		}

		public void setPayName(String payName)
		{
			this.payName = payName;
		}
	}
}
