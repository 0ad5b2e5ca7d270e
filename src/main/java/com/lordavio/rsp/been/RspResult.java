/*
 * Holds a response whose payload is a single String, beside a status and paging info; toString
 * joins all three fields and prints null for any unset one.
 */
package com.lordavio.rsp.been;

public class RspResult
{
	private RspState status;
	private String data;
	private RspPagger pagger;

	public RspState getStatus()
	{
		return status;
	}

	public void setStatus(RspState status)
	{
		this.status = status;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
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
		return "RspResult [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
	}
}
