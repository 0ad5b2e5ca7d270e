/*
 * Carries a returned-goods detail response made of a status, a list of ReturnInventDetailData line
 * items, and paging info. Each line item holds goods attributes, a quantity and an amount as
 * doubles, timestamps as strings, and a link to a related record by id and number. The outer class
 * and the item class are both Serializable. The item is a non-static inner class, so it holds an
 * implicit reference to its enclosing response and can only be created through one. Java
 * serialization of an item therefore writes the enclosing response as well.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspReturnInventDataDetail implements Serializable
{
	private RspState status;
	private List<ReturnInventDetailData> data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public List<ReturnInventDetailData> getData()
	{
		return data;
	}

	public void setData(List<ReturnInventDetailData> data)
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

	public class ReturnInventDetailData implements Serializable{

		private String goodsName;
		private String detailId;
		public String getDetailId()
		{
			return detailId;
		}

		public void setDetailId(String detailId)
		{
			this.detailId = detailId;
		}

		/**
		 * These accessors come before the returnGoodsId field they use, which is fine because Java
		 * resolves fields anywhere in the class body. The field has no initializer, so its
		 * position has no effect.
		 */
		public String getReturnGoodsId()
		{
			return returnGoodsId;
		}

		public void setReturnGoodsId(String returnGoodsId)
		{
			this.returnGoodsId = returnGoodsId;
		}

		private String returnGoodsId;

		private String oddNumber;
		/**
		 * Quantity and amount are primitive doubles, so they can never be null; if they are never
		 * set, they read as 0.0.
		 */
		private double returnCount;
		private double returnAmountMoney;
		/**
		 * Every new item starts with a type of 2. Because the field is an Integer rather than an
		 * int, setType(null) is still allowed, and getType then returns null, which throws
		 * NullPointerException if unboxed into an int.
		 */
		private Integer type = 2;

		private String returnGoodTime;
		private String createTime;

		private String packSpec;
		private String minNetWt;
		private String code;
		private String proEntName;
		private String saleUnitName;
		private String storeName;

		//编码
		public String getCode()
		{
			return code;
		}

		public void setCode(String code)
		{
			this.code = code;
		}

		//生产企业
		public String getProEntName()
		{
			return proEntName;
		}

		public void setProEntName(String proEntName)
		{
			this.proEntName = proEntName;
		}
		//单位名称
		public String getSaleUnitName()
		{
			return saleUnitName;
		}

		public void setSaleUnitName(String saleUnitName)
		{
			this.saleUnitName = saleUnitName;
		}
		//仓库名称
		public String getStoreName()
		{
			return storeName;
		}

		public void setStoreName(String storeName)
		{
			this.storeName = storeName;
		}

		public String getMinNetWt()
		{
			return minNetWt;
		}

		public void setMinNetWt(String minNetWt)
		{
			this.minNetWt = minNetWt;
		}

		public String getPackSpec()
		{
			return packSpec;
		}

		public void setPackSpec(String packSpec)
		{
			this.packSpec = packSpec;
		}

		public String getGoodsName()
		{
			return goodsName;
		}

		public void setGoodsName(String goodsName)
		{
			this.goodsName = goodsName;
		}

		public String getCreateTime()
		{
			return createTime;
		}

		public void setCreateTime(String createTime)
		{
			this.createTime = createTime;
		}

		//出库单号
		private String linkOddNumber;
		//出库ID
		private String linkId;

		public String getLinkOddNumber()
		{
			return linkOddNumber;
		}

		public void setLinkOddNumber(String linkOddNumber)
		{
			this.linkOddNumber = linkOddNumber;
		}

		public String getLinkId()
		{
			return linkId;
		}

		public void setLinkId(String linkId)
		{
			this.linkId = linkId;
		}

		public String getReturnGoodTime()
		{
			return returnGoodTime;
		}

		public void setReturnGoodTime(String returnGoodTime)
		{
			this.returnGoodTime = returnGoodTime;
		}

		public String getOddNumber()
		{
			return oddNumber;
		}

		public void setOddNumber(String oddNumber)
		{
			this.oddNumber = oddNumber;
		}

		public double getReturnCount()
		{
			return returnCount;
		}

		public void setReturnCount(double returnCount)
		{
			this.returnCount = returnCount;
		}

		public double getReturnAmountMoney()
		{
			return returnAmountMoney;
		}

		public void setReturnAmountMoney(double returnAmountMoney)
		{
			this.returnAmountMoney = returnAmountMoney;
		}

		public Integer getType()
		{
			return type;
		}

		public void setType(Integer type)
		{
			this.type = type;
		}
	}

}
