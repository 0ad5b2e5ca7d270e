/*
 * Carries a sale-return detail response made of a status, a list of ReturnSaleDetailData line
 * items, and paging info. Each item describes the goods by name, packing, code, producer, unit and
 * store. It also holds quantity and amount as doubles, timestamps as strings, and a sale number
 * and sale id. The outer and item classes are Serializable. The item is a non-static inner class,
 * so it keeps an implicit reference to its enclosing response, can only be created through one,
 * and is serialized together with it.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspReturnSaleDataDetail implements Serializable
{
	private RspState status;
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
		private String goodsName;

		private String packSpec;
		private String minNetWt;
		private String code;
		private String proEntName;
		private String saleUnitName;
		private String storeName;
		private String saleNo;
		private String saleId;
		public String getSaleNo()
		{
			return saleNo;
		}

		public void setSaleNo(String saleNo)
		{
			this.saleNo = saleNo;
		}

		public String getSaleId()
		{
			return saleId;
		}

		public void setSaleId(String saleId)
		{
			this.saleId = saleId;
		}
		/**
		 * Fields such as detailId and returnGoodsId are declared between methods. None of them has
		 * an initializer, so their position in the class body changes nothing.
		 */
		private String detailId;

		public String getDetailId()
		{
			return detailId;
		}

		public void setDetailId(String detailId)
		{
			this.detailId = detailId;
		}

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
		 * These are primitive doubles, so an unset quantity or amount reads as 0.0 rather than
		 * null.
		 */
		private double returnCount;
		private double returnAmountMoney;
		/**
		 * Unlike the item type in RspReturnInventDataDetail, this type has no initial value. It
		 * stays null until setType is called, so unboxing it on a fresh item throws
		 * NullPointerException.
		 */
		private Integer type;

		private String returnGoodTime;
		private String createTime;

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
