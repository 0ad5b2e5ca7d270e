/*
 * Serializable envelope for one client's full record: status, paging info and a ClientDetailData
 * payload. ClientDetailData is a non-static inner class, so each instance holds a reference to an
 * enclosing RspClientDetail and is built from one, as detail.new ClientDetailData(). Unlike
 * RspClientList.ClientData it defines no equals or hashCode, so two records with the same fields
 * still compare by identity.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class RspClientDetail implements Serializable {

	/**
	 * The envelope fields are declared again here rather than inherited from RspBase, so a change
	 * to RspBase does not reach this class.
	 */
	private RspState status;			//信息状态
	private ClientDetailData data;
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public ClientDetailData getData() {
		return data;
	}

	public void setData(ClientDetailData data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

	/**
	 * data is printed through ClientDetailData.toString below, so the whole record appears on one
	 * line.
	 */
	@Override
	public String toString() {
		return "RspSuppliersList{" +
				"status=" + status +
				", data=" + data +
				", pagger=" + pagger +
				'}';
	}


	public class ClientDetailData implements Serializable{
		private String id;
		/**
		 * Nested area object, printed through its own toString; null when unset.
		 */
		private AreaListData area;
		private String busEnt;//商业公司id
		private String code;
		private String customerName;
		/**
		 * Primitive fields such as type, prePayment and customerGroup default to 0 or 0.0 when
		 * unset, so an absent value and a real zero look the same.
		 */
		private int type;
		private double prePayment;
		/**
		 * Dates and times in this class are kept as raw strings; nothing here parses or validates
		 * them.
		 */
		private String cusCreateDate;
		/**
		 * arrears, amountCredit and preferentialQuota are doubles, so sums built from them carry
		 * binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
		 */
		private double arrears;
		private double amountCredit;
		private int accountPeriod;
		private String memo;
		private double preferentialQuota;
		/**
		 * membershipIdNum is a String, so leading zeros in the number are kept as given.
		 */
		private String membershipIdNum;
		private int integralTotalNum;
		private String membershipIndate;
		/**
		 * customerGroup is left out of toString, so a printed record never shows it.
		 */
		private int customerGroup;

		private String createTime;
		private String changeTime;
		private String address;
		private String tel;
		private String card;//营业执照号码

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public AreaListData getArea() {
			return area;
		}

		public void setArea(AreaListData area) {
			this.area = area;
		}

		public String getBusEnt() {
			return busEnt;
		}

		public void setBusEnt(String busEnt) {
			this.busEnt = busEnt;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public double getPrePayment() {
			return prePayment;
		}

		public void setPrePayment(double prePayment) {
			this.prePayment = prePayment;
		}

		public String getCusCreateDate() {
			return cusCreateDate;
		}

		public void setCusCreateDate(String cusCreateDate) {
			this.cusCreateDate = cusCreateDate;
		}

		public double getArrears() {
			return arrears;
		}

		public void setArrears(double arrears) {
			this.arrears = arrears;
		}

		public double getAmountCredit() {
			return amountCredit;
		}

		public void setAmountCredit(double amountCredit) {
			this.amountCredit = amountCredit;
		}

		public int getAccountPeriod() {
			return accountPeriod;
		}

		public void setAccountPeriod(int accountPeriod) {
			this.accountPeriod = accountPeriod;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public double getPreferentialQuota() {
			return preferentialQuota;
		}

		public void setPreferentialQuota(double preferentialQuota) {
			this.preferentialQuota = preferentialQuota;
		}

		public String getMembershipIdNum() {
			return membershipIdNum;
		}

		public void setMembershipIdNum(String membershipIdNum) {
			this.membershipIdNum = membershipIdNum;
		}

		public int getIntegralTotalNum() {
			return integralTotalNum;
		}

		public void setIntegralTotalNum(int integralTotalNum) {
			this.integralTotalNum = integralTotalNum;
		}

		public String getMembershipIndate() {
			return membershipIndate;
		}

		public void setMembershipIndate(String membershipIndate) {
			this.membershipIndate = membershipIndate;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getChangeTime() {
			return changeTime;
		}

		public void setChangeTime(String changeTime) {
			this.changeTime = changeTime;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getCard() {
			return card;
		}

		public void setCard(String card) {
			this.card = card;
		}

		public int getCustomerGroup() {
			return customerGroup;
		}

		public void setCustomerGroup(int customerGroup) {
			this.customerGroup = customerGroup;
		}

		/**
		 * Strings are printed quoted and numbers bare, e.g. customerName='A', type=1; a null
		 * String prints as 'null' inside the quotes.
		 */
		@Override
		public String toString() {
			return "ClientDetailData{" +
					"id='" + id + '\'' +
					", area=" + area +
					", busEnt='" + busEnt + '\'' +
					", code='" + code + '\'' +
					", customerName='" + customerName + '\'' +
					", type=" + type +
					", prePayment=" + prePayment +
					", cusCreateDate='" + cusCreateDate + '\'' +
					", arrears=" + arrears +
					", amountCredit=" + amountCredit +
					", accountPeriod=" + accountPeriod +
					", memo='" + memo + '\'' +
					", preferentialQuota=" + preferentialQuota +
					", membershipIdNum='" + membershipIdNum + '\'' +
					", integralTotalNum=" + integralTotalNum +
					", membershipIndate='" + membershipIndate + '\'' +
					", createTime='" + createTime + '\'' +
					", changeTime='" + changeTime + '\'' +
					", address='" + address + '\'' +
					", tel='" + tel + '\'' +
					", card='" + card + '\'' +
					'}';
		}
	}
}
