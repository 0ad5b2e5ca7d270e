/*
 * Serializable envelope for a paged list of clients, and home of ClientData, the client row type
 * also reused by RspClientData. ClientData is a non-static inner class, so each row keeps a
 * reference to an enclosing RspClientList and is built as list.new ClientData(). Rows carry
 * account figures, membership details and a selection flag. equals compares identity fields,
 * figures and that flag, while hashCode uses id, customerName, phone and type; equals checks all
 * four, so equal rows always hash alike.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspClientList implements Serializable {


	private RspState status;			//信息状态
	private List<ClientData> data;	//返回客户集合信息 ;
	private RspPagger pagger;			//分页信息

	public RspState getStatus() {
		return status;
	}

	public void setStatus(RspState status) {
		this.status = status;
	}

	public List<ClientData> getData() {
		return data;
	}

	public void setData(List<ClientData> data) {
		this.data = data;
	}

	public RspPagger getPagger() {
		return pagger;
	}

	public void setPagger(RspPagger pagger) {
		this.pagger = pagger;
	}

	/**
	 * Each row is printed through ClientData.toString, so a whole page of rows becomes one long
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


	public class ClientData implements Serializable{
		private String id;
		private String customerName;
		private String phone;
		private int type;
		private String address;
		private double preferentialQuota;//优惠额度
		private double amountCredit;//应收账款额度

		private String sortLetters; //显示数据拼音的首字母
		private int integralTotalNum;//积分值
		/**
		 * isIntegral is reached by two accessor pairs, getIsIntegral/setIsIntegral and
		 * isIntegral/setIntegral, and both pairs read and write this one field.
		 */
		private boolean isIntegral;
		private int customerGroup;

		/**
		 * customerArrears and customerSaleMoney are compared with Double.compare in equals, so
		 * 100.0 and 100.00000000000001 make two rows unequal.
		 */
		private double customerArrears;//客户欠款
		private double customerSaleMoney;//累计消费

		private String cusCreateDate;
		private int accountPeriod;//还款周期天数
		/**
		 * periodState and creditState are int codes whose values are not defined in this class;
		 * both take part in equals.
		 */
		private int periodState;
		private int creditState;
		private double prePayment; //预存款
		private String membershipIdNum;//会员卡号
		private String tel;//固定电话
		private String cardId; //营业执照号
		private String memo; //备注

		/**
		 * isSelect is not printed by toString but does count in equals, so selecting a row makes
		 * it unequal to an otherwise identical unselected copy.
		 */
		private boolean isSelect;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}


		public double getPreferentialQuota() {
			return preferentialQuota;
		}

		public void setPreferentialQuota(double preferentialQuota) {
			this.preferentialQuota = preferentialQuota;
		}

		public double getAmountCredit() {
			return amountCredit;
		}

		public void setAmountCredit(double amountCredit) {
			this.amountCredit = amountCredit;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}

		public int getIntegralTotalNum() {
			return integralTotalNum;
		}

		public void setIntegralTotalNum(int integralTotalNum) {
			this.integralTotalNum = integralTotalNum;
		}

		/**
		 * Returns the same field that isIntegral() below returns.
		 */
		public boolean getIsIntegral() {
			return isIntegral;
		}

		/**
		 * Writes the same field as setIntegral, so the last call through either pair wins.
		 */
		public void setIsIntegral(boolean integral) {
			isIntegral = integral;
		}

		public int getCustomerGroup() {
			return customerGroup;
		}

		public void setCustomerGroup(int customerGroup) {
			this.customerGroup = customerGroup;
		}

		public boolean isIntegral() {
			return isIntegral;
		}

		public void setIntegral(boolean integral) {
			isIntegral = integral;
		}

		public double getCustomerArrears() {
			return customerArrears;
		}

		public void setCustomerArrears(double customerArrears) {
			this.customerArrears = customerArrears;
		}

		public double getCustomerSaleMoney() {
			return customerSaleMoney;
		}

		public void setCustomerSaleMoney(double customerSaleMoney) {
			this.customerSaleMoney = customerSaleMoney;
		}

		public String getCusCreateDate() {
			return cusCreateDate;
		}

		public void setCusCreateDate(String cusCreateDate) {
			this.cusCreateDate = cusCreateDate;
		}

		public int getAccountPeriod() {
			return accountPeriod;
		}

		public void setAccountPeriod(int accountPeriod) {
			this.accountPeriod = accountPeriod;
		}

		public int getPeriodState() {
			return periodState;
		}

		public void setPeriodState(int periodState) {
			this.periodState = periodState;
		}

		public int getCreditState() {
			return creditState;
		}

		public void setCreditState(int creditState) {
			this.creditState = creditState;
		}

		public double getPrePayment() {
			return prePayment;
		}

		public void setPrePayment(double prePayment) {
			this.prePayment = prePayment;
		}

		public String getMembershipIdNum() {
			return membershipIdNum;
		}

		public void setMembershipIdNum(String membershipIdNum) {
			this.membershipIdNum = membershipIdNum;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean select) {
			isSelect = select;
		}


		/**
		 * Leaves out memo and isSelect, so neither shows up in a printed row.
		 */
		@Override
		public String toString() {
			return "ClientData{" +
					"id='" + id + '\'' +
					", customerName='" + customerName + '\'' +
					", phone='" + phone + '\'' +
					", type=" + type +
					", address='" + address + '\'' +
					", preferentialQuota=" + preferentialQuota +
					", amountCredit=" + amountCredit +
					", sortLetters='" + sortLetters + '\'' +
					", integralTotalNum=" + integralTotalNum +
					", isIntegral=" + isIntegral +
					", customerGroup=" + customerGroup +
					", customerArrears=" + customerArrears +
					", customerSaleMoney=" + customerSaleMoney +
					", cusCreateDate='" + cusCreateDate + '\'' +
					", accountPeriod=" + accountPeriod +
					", periodState=" + periodState +
					", creditState=" + creditState +
					", prePayment=" + prePayment +
					", membershipIdNum='" + membershipIdNum + '\'' +
					", tel='" + tel + '\'' +
					", cardId='" + cardId + '\'' +
					'}';
		}

		/**
		 * equals compares the id, name, phone, type and numeric fields. It ignores address,
		 * sortLetters, cusCreateDate, membershipIdNum, tel, cardId and memo. Double.compare treats
		 * NaN as equal to NaN and 0.0 as different from -0.0.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof ClientData))
				return false;

			ClientData that = (ClientData) o;

			// Primitive fields are compared first and the String fields last, so most mismatches
			// return without any String.equals call.
			if (getType() != that.getType())
				return false;
			if (Double.compare(that.getPreferentialQuota(), getPreferentialQuota()) != 0)
				return false;
			if (Double.compare(that.getAmountCredit(), getAmountCredit()) != 0)
				return false;
			if (getIntegralTotalNum() != that.getIntegralTotalNum())
				return false;
			if (isIntegral() != that.isIntegral())
				return false;
			if (getCustomerGroup() != that.getCustomerGroup())
				return false;
			if (Double.compare(that.getCustomerArrears(), getCustomerArrears()) != 0)
				return false;
			if (Double.compare(that.getCustomerSaleMoney(), getCustomerSaleMoney()) != 0)
				return false;
			if (getAccountPeriod() != that.getAccountPeriod())
				return false;
			if (getPeriodState() != that.getPeriodState())
				return false;
			if (getCreditState() != that.getCreditState())
				return false;
			if (Double.compare(that.getPrePayment(), getPrePayment()) != 0)
				return false;
			// After one of two matching rows is toggled in a selection list, this check makes them
			// differ, which changes what list contains and indexOf find.
			if (isSelect() != that.isSelect())
				return false;
			// A null id, customerName or phone equals only a null in the other object.
			if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null)
				return false;
			if (getCustomerName() != null ? !getCustomerName().equals(that.getCustomerName()) : that.getCustomerName() != null)
				return false;
			return getPhone() != null ? getPhone().equals(that.getPhone()) : that.getPhone() == null;

		}

		/**
		 * Combines id, customerName, phone and type with the 31 multiplier, counting a null as 0.
		 * Example: with all three strings null and type 2 the steps give 0, 0, 0, then 31*0+2 = 2.
		 */
		@Override
		public int hashCode() {
			// id, customerName, phone and type are all mutable, so changing any of them while the
			// row sits in a HashSet or is a HashMap key leaves it under the old hash, where
			// lookups miss it.
			int result = id != null ? id.hashCode() : 0;
			result = 31 * result + (customerName != null ? customerName.hashCode() : 0);
			result = 31 * result + (phone != null ? phone.hashCode() : 0);
			// type is added as it is; an int overflow from the earlier multiplications simply
			// wraps, which a hash value allows.
			result = 31 * result + type;
			return result;
		}


	}

}
