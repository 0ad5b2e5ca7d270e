/*
 * Carries a repayment list response made of a status, a list of repayment detail groups, and
 * paging info. The accessors set and read these fields without any checks. Each
 * RepaymentDetailData group holds a repayment amount, a total of arrears and its own list of
 * RepaymentData entries, so the data nests two levels deep. Both nested types are non-static inner
 * classes, so each instance must be created through an enclosing RspRepaymentList, as in outer.new
 * RepaymentData().
 */
package com.lordavio.rsp.been;

import java.util.List;

public class RspRepaymentList
{
	private RspState status;
	private List<RepaymentDetailData> data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public List<RepaymentDetailData> getData()
	{
		return data;
	}

	public void setData(List<RepaymentDetailData> data)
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

	@Override
	public String toString()
	{
		// Joins the three fields by string concatenation, so an unset field prints as null. The
		// data list prints its elements with Object's default toString, because
		// RepaymentDetailData does not override it.
		return "RspAreaResult{" + "status=" + status + ", data=" + data + ", pagger=" + pagger + '}';
	}

	public class RepaymentDetailData
	{

		private double repaymentAmount;
		private double totalArrears;
		private List<RepaymentData> repaymentDetailItem;

		public double getRepaymentAmount()
		{
			return repaymentAmount;
		}

		public void setRepaymentAmount(double repaymentAmount)
		{
			this.repaymentAmount = repaymentAmount;
		}

		public double getTotalArrears()
		{
			return totalArrears;
		}

		public void setTotalArrears(double totalArrears)
		{
			this.totalArrears = totalArrears;
		}

		public List<RepaymentData> getRepaymentDetailItem()
		{
			return repaymentDetailItem;
		}

		public void setRepaymentDetailItem(List<RepaymentData> repaymentDetailItem)
		{
			this.repaymentDetailItem = repaymentDetailItem;
		}
	}

	public class RepaymentData
	{

		private String createTime;
		//欠款人
		private String customerName;

		private String id;
		private String payName;
		private double repaymentAmount;

		private String tel;
		private boolean isDelete;

		public String getCreateTime()
		{
			return createTime;
		}

		public void setCreateTime(String createTime)
		{
			this.createTime = createTime;
		}

		public String getCustomerName()
		{
			return customerName;
		}

		public void setCustomerName(String customerName)
		{
			this.customerName = customerName;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public double getRepaymentAmount()
		{
			return repaymentAmount;
		}

		public void setRepaymentAmount(double repaymentAmount)
		{
			this.repaymentAmount = repaymentAmount;
		}

		public String getTel()
		{
			return tel;
		}

		public void setTel(String tel)
		{
			this.tel = tel;
		}

		/**
		 * Under JavaBeans naming, this getter and setDelete form a property called delete, even
		 * though the field itself is named isDelete.
		 */
		public boolean isDelete()
		{
			return isDelete;
		}

		public void setDelete(boolean isDelete)
		{
			this.isDelete = isDelete;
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
