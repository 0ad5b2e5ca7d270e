/*
 * Envelope for a list of PayWay rows, each an id and a name, with a status and paging info;
 * neither class is Serializable.
 */
package com.lordavio.rsp.been;

import java.util.List;

public class RspPayWayResult {


	private RspState status;
	private List<PayWay> data;
	private RspPagger pagger;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<PayWay> getData() {
		return data;
	}

	public void setData(List<PayWay> data) {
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
		return "RspResult [status=" + status + ", data=" + data + ", pagger="
				+ pagger + "]";
	}


	/**
	 * Non-static inner class, so each PayWay is built through an enclosing result, as result.new
	 * PayWay(). It has no toString of its own, so inside a printed list each row shows as its
	 * class name and hash.
	 */
	public class PayWay{

		private String id;
		private String payName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPayName() {
			return payName;
		}

		public void setPayName(String payName) {
			this.payName = payName;
		}
	}
}
