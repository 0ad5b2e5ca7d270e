/*
 * Serializable envelope carrying a single GoodData payload with a status and paging info.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class RspGoodDetail implements Serializable {


	private RspState status;
	private GoodData data;
	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public GoodData getData() {
		return data;
	}

	public void setData(GoodData data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

	/**
	 * Uses the bracketed format shared with RspGoods and RspPayWayResult, e.g. RspResult
	 * [status=..., data=..., pagger=null].
	 */
	@Override
	public String toString() {
		return "RspResult [status=" + status + ", data=" + data + ", pagger="
				+ pagger + "]";
	}


}
