/*
 * Serializable response envelope holding only a status and paging info, with no payload field;
 * both stay null until set.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class RspBase implements Serializable {

	private RspState status;			//信息状态
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}



}
