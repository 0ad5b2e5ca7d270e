/*
 * Holds a Serializable response envelope with a status, a list of SaleReturnData entries and
 * paging info, exposed through plain getters and setters with no checks or defaults.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspSaleReturnsResult implements Serializable
{
	private RspState status;

	private List<SaleReturnData> data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public List<SaleReturnData> getData()
	{
		return data;
	}

	public void setData(List<SaleReturnData> data)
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
}
