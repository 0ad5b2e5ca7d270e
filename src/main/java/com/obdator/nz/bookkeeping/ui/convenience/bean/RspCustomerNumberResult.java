/*
 * Holds one paged customer-number response: a status object, paging details and a list of customer
 * entries. Each entry carries pay company, account number, province, city, type and card number as
 * plain strings. The accessors only read and write fields with no checks, and setData keeps the
 * list reference it is given, so caller and bean share that list.
 */
package com.obdator.nz.bookkeeping.ui.convenience.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.io.Serializable;
import java.util.List;

/**
 * 获取客户列表结果
 *
 */

public class RspCustomerNumberResult implements Serializable {
    private RspState status;
    private RspPagger pagger;
    /**
     * Null until setData is called; entries keep the order of the list that was passed in.
     */
    private List<CustomerNumberData> data;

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

    public List<CustomerNumberData> getData() {
        return data;
    }

    public void setData(List<CustomerNumberData> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each entry holds a reference to its enclosing result object and
     * can only be created through an outer instance. Every field is a string, and the card number
     * has no note of its own beside it.
     */
    public class CustomerNumberData implements Serializable {
        private String payCompany;      //名称
        private String userExt;       //户号
        private String province;      //省
        private String city;     //市
        private String TYPE;     //类型
        private String cardNum;
        public String getUserExt() {
            return userExt;
        }

        public void setUserExt(String userExt) {
            this.userExt = userExt;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getPayCompany() {
            return payCompany;
        }

        public void setPayCompany(String payCompany) {
            this.payCompany = payCompany;
        }
    }

}
