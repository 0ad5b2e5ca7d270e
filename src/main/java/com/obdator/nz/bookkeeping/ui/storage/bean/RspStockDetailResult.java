/*
 * Holds a parsed stock-detail response made of a status, a paging block and a data payload. The
 * inner StockDetail pairs one stock record header (body) with its list of detail rows. Fields are
 * filled through setters and read back through getters, and toString prints the three top-level
 * fields.
 */
package com.obdator.nz.bookkeeping.ui.storage.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;
import com.lordavio.rsp.been.RspStockDetailList;
import com.lordavio.rsp.been.RspStockRecordList;

import java.util.List;

public class RspStockDetailResult {
	private RspState status;

	private StockDetail data;

	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public StockDetail getData() {
		return data;
	}

	public void setData(StockDetail data) {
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
		return "RspResult [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing RspStockDetailResult. body
	 * and detail reuse the element types of the stock record and stock detail list beans.
	 */
	public class StockDetail {
		private RspStockRecordList.StockRecordData body;
		private List<RspStockDetailList.StockDetailData> detail;

		public RspStockRecordList.StockRecordData getBody() {
			return body;
		}

		public void setBody(RspStockRecordList.StockRecordData body) {
			this.body = body;
		}

		public List<RspStockDetailList.StockDetailData> getDetail() {
			return detail;
		}

		public void setDetail(List<RspStockDetailList.StockDetailData> detail) {
			this.detail = detail;
		}
	}
}
