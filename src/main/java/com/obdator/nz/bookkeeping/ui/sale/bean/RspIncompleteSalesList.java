/*
 * Carries a paged list of sale records together with the response status and page information; it
 * exposes them only through plain getters and setters.
 */
package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;
import com.lordavio.rsp.been.SaleRecordListData;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if RspState, RspPagger and every
 * SaleRecordListData in the list are serializable too.
 */
public class RspIncompleteSalesList implements Serializable {
	private RspState status;
	
	private List<SaleRecordListData> data;
	
	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<SaleRecordListData> getData() {
		return data;
	}

	public void setData(List<SaleRecordListData> data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

}
