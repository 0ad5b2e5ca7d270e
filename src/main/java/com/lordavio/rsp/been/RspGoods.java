/*
 * Serializable envelope for a paged list of GoodData, the list form of RspGoodDetail, with a
 * status and paging info.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspGoods implements Serializable {


	private RspState status;
	private List<GoodData> data;
	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<GoodData> getData() {
		return data;
	}

	public void setData(List<GoodData> data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

	/**
	 * Uses the same bracketed format as RspGoodDetail; data is rendered by the list's own
	 * toString.
	 */
	@Override
	public String toString() {
		return "RspResult [status=" + status + ", data=" + data + ", pagger="
				+ pagger + "]";
	}


}
