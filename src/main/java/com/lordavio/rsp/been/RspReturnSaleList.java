/*
 * Carries a sale-return list response made of a status, paging info, and a list of
 * ReturnSaleDetailData summaries. Each summary holds its own list of ReturnSaleData records plus
 * totals for count, price and type. Unlike RspReturnInventList, data here is a list of summaries
 * rather than a single one, so reaching a record means walking two nested lists. The totals are
 * plain doubles set independently of the records, so nothing keeps the two in step. All three
 * classes are Serializable, and both nested classes are non-static inner classes bound to an
 * enclosing RspReturnSaleList.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspReturnSaleList implements Serializable
{
	private RspState status;
	/**
	 * Each element is a summary rather than a single return record; the records themselves sit in
	 * each summary's returnGoodsCustomItemList.
	 */
	private List<ReturnSaleDetailData> data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public List<ReturnSaleDetailData> getData()
	{
		return data;
	}

	public void setData(List<ReturnSaleDetailData> data)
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

	public class ReturnSaleDetailData implements Serializable
	{
		/**
		 * No empty list is assigned by default, so this stays null until
		 * setReturnGoodsCustomItemList is called, and iterating it before then throws
		 * NullPointerException.
		 */
		private List<ReturnSaleData> returnGoodsCustomItemList;
		private double totalReturnGoodsCount;
		private double totalReturnGoodsPrice;
		/**
		 * The type total is held as a double like the other totals and reads as 0.0 when never
		 * set.
		 */
		private double totalReturnGoodsType;

		public List<ReturnSaleData> getReturnGoodsCustomItemList()
		{
			return returnGoodsCustomItemList;
		}

		public void setReturnGoodsCustomItemList(List<ReturnSaleData> returnGoodsCustomItemList)
		{
			this.returnGoodsCustomItemList = returnGoodsCustomItemList;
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

	public class ReturnSaleData implements Serializable
	{

		private String id;
		private String customerId;
		private String customerName;
		private String oddNumber;
		private String memo;
		private String returnGoodsTime;
		private String returnGoodsType;
		/**
		 * Price is a primitive double that defaults to 0.0, whereas count is a boxed Double that
		 * is null until set; unboxing a null count throws NullPointerException.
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

		public String getCustomerId()
		{
			return customerId;
		}

		public void setCustomerId(String customerId)
		{
			this.customerId = customerId;
		}

		public String getCustomerName()
		{
			return customerName;
		}

		public void setCustomerName(String customerName)
		{
			this.customerName = customerName;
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
