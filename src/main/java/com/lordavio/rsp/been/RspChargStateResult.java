/*
 * Envelope carrying one UserChargeState as payload next to a status; it is not Serializable.
 */
package com.lordavio.rsp.been;

public class RspChargStateResult {
	private RspState status;			//信息状态
	private UserChargeState data;
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public UserChargeState getData() {
		return data;
	}

	public void setData(UserChargeState data) {
		this.data = data;
	}

	/**
	 * Only this method reads pagger; the class declares no getter or setter for it.
	 */
	@Override
	public String toString() {
		return "RspChargStateResult{" +
				"status=" + status +
				", data=" + data +
				", pagger=" + pagger +
				'}';
	}
}
