/*
 * Envelope for a single client that reuses RspClientList.ClientData, the row type of the client
 * list, as its payload, with a status but no paging info.
 */
package com.lordavio.rsp.been;

public class RspClientData {
	private RspState status;			//信息状态
	private RspClientList.ClientData data;

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public RspClientList.ClientData getData() {
		return data;
	}

	public void setData(RspClientList.ClientData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RspSuppliersList{" +
				"status=" + status +
				", data=" + data +
				'}';
	}
}
