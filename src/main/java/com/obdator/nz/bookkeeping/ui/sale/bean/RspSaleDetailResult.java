/*
 * Carries the result of a sale detail request: a status, a page object and a SaleDetail that pairs
 * the sale record with its list of detail lines.
 */
package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.RspState;
import com.lordavio.rsp.been.SaleRecordListData;

import java.util.List;

public class RspSaleDetailResult {

	private RspState status;

	private SaleDetail data;

	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}


	public void setStatus(RspState status) {
		this.status = status;
	}


	public SaleDetail getData() {
		return data;
	}


	public void setData(SaleDetail data) {
		this.data = data;
	}


	public RspPagger getPagger() {
		return pagger;
	}


	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}


	@Override
	public String toString() {
		// SaleDetail has no toString, so data prints in the default Object form.
		return "RspResult [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
	}


/**
 * Non-static inner class, so building one directly needs an enclosing RspSaleDetailResult. body
 * holds the sale record itself and detail holds its lines; either may be null.
 */
public class SaleDetail{

	private SaleRecordListData body;

	private List<RspSalesDetailList.SaleDetailData> detail;

	public SaleRecordListData getBody() {
		return body;
	}

	public void setBody(SaleRecordListData body) {
		this.body = body;
	}

	public List<RspSalesDetailList.SaleDetailData> getDetail() {
		return detail;
	}

	public void setDetail(List<RspSalesDetailList.SaleDetailData> detail) {
		this.detail = detail;
	}
}

}
