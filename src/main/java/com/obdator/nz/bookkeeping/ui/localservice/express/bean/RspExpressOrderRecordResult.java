/*
 * Carries a list of express order records from a response, extending RspBase with a data list.
 * Each record holds sender and receiver contacts, tracking and order numbers, company and cargo
 * names, a numeric state with a separate state name, and a balance amount. The classes store and
 * return values only, with no parsing or checks.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

public class RspExpressOrderRecordResult extends RspBase {

    /**
     * Null until setData is called; getData returns the stored list itself rather than a copy.
     */
    private List<ExpressOrderRecordData> data;

    public List<ExpressOrderRecordData> getData() {
        return data;
    }

    public void setData(List<ExpressOrderRecordData> data) {
        this.data = data;
    }

    /**
     * Every String field starts null and the setters store values as given, so callers must tell
     * empty and missing values apart themselves.
     */
    public class ExpressOrderRecordData implements Serializable{
        private String id;
        /**
         * Kept as text; nothing in this class parses it, so any date handling or ordering by time
         * happens in the code that reads it.
         */
        private String createTime;
        private String busEntName;//买方单位
        private String sendManAddr;//地址
        private String remark;//留言
        private String kuaidinum;//快递单号
        private String companyName;//快递公司名
        private String recManAddr;//收件人地址
        private String cargoName;//物品名称
        /**
         * Primitive int, so it reads 0 before being set instead of null; nothing here ties it to
         * stateName, which is kept as a separate string.
         */
        private int state;
        /**
         * Held as a String, so it must be parsed before any arithmetic; a null or non-numeric
         * value is stored without complaint.
         */
        private String addDifMoney;//差额
        /**
         * Kept apart from kuaidinum; the class treats them as two independent strings.
         */
        private String oddNumber;
        private String stateName;
        /**
         * Receiver and sender names and mobiles are stored as raw strings with no format check.
         */
        private String recManMobile;
        private String recManName;
        private String sendManMobile;
        private String sendManName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBusEntName() {
            return busEntName;
        }

        public void setBusEntName(String busEntName) {
            this.busEntName = busEntName;
        }

        public String getSendManAddr() {
            return sendManAddr;
        }

        public void setSendManAddr(String sendManAddr) {
            this.sendManAddr = sendManAddr;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getKuaidinum() {
            return kuaidinum;
        }

        public void setKuaidinum(String kuaidinum) {
            this.kuaidinum = kuaidinum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRecManAddr() {
            return recManAddr;
        }

        public void setRecManAddr(String recManAddr) {
            this.recManAddr = recManAddr;
        }

        public String getCargoName() {
            return cargoName;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getAddDifMoney() {
            return addDifMoney;
        }

        public void setAddDifMoney(String addDifMoney) {
            this.addDifMoney = addDifMoney;
        }

        public String getOddNumber() {
            return oddNumber;
        }

        public void setOddNumber(String oddNumber) {
            this.oddNumber = oddNumber;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getRecManMobile() {
            return recManMobile;
        }

        public void setRecManMobile(String recManMobile) {
            this.recManMobile = recManMobile;
        }

        public String getRecManName() {
            return recManName;
        }

        public void setRecManName(String recManName) {
            this.recManName = recManName;
        }

        public String getSendManMobile() {
            return sendManMobile;
        }

        public void setSendManMobile(String sendManMobile) {
            this.sendManMobile = sendManMobile;
        }

        public String getSendManName() {
            return sendManName;
        }

        public void setSendManName(String sendManName) {
            this.sendManName = sendManName;
        }
    }
}
