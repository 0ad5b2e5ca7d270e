/*
 * Carries a supplier list response made of a status, a list of SupplierData entries, and paging
 * info. Each entry holds five string fields that are unchecked and null until set. SupplierData is
 * a Serializable non-static inner class, so each entry must be created through an enclosing
 * RspReturnSupplier.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspReturnSupplier implements Serializable
{
	private RspState status;
	private List<SupplierData> data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public List<SupplierData> getData()
	{
		return data;
	}

	public void setData(List<SupplierData> data)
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
		// Concatenates the three fields into one string. Each SupplierData element prints with
		// Object's default toString, because that class has no override.
		return "RspSuppliersList{" + "status=" + status + ", data=" + data + ", pagger=" + pagger + '}';
	}

	public class SupplierData implements Serializable
	{
		private String address;
		private String companyName;
		private String contact;
		private String supplyId;
		private String tel;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public String getCompanyName()
		{
			return companyName;
		}

		public void setCompanyName(String companyName)
		{
			this.companyName = companyName;
		}

		public String getTel()
		{
			return tel;
		}

		public void setTel(String tel)
		{
			this.tel = tel;
		}

		public String getSupplyId()
		{
			return supplyId;
		}

		public void setSupplyId(String supplyId)
		{
			this.supplyId = supplyId;
		}

		public String getContact()
		{
			return contact;
		}

		public void setContact(String contact)
		{
			this.contact = contact;
		}
	}
}
