package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of customers with arrears.
 */
public class RspArrearsResult {

    private RspState status;
    private List<ArrearsQueryData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<ArrearsQueryData> getData() {
        return data;
    }

    public void setData(List<ArrearsQueryData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class ArrearsQueryData implements Serializable {

        private String customerId;
        private String customerName;
        private String customerTel;
        private double customerArreas;
        private Double prePayment;
        private int integralTotalNum;

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerTel() {
            return customerTel;
        }

        public void setCustomerTel(String customerTel) {
            this.customerTel = customerTel;
        }

        public double getCustomerArreas() {
            return customerArreas;
        }

        public void setCustomerArreas(double customerArreas) {
            this.customerArreas = customerArreas;
        }

        public Double getPrePayment() {
            return prePayment;
        }

        public void setPrePayment(Double prePayment) {
            this.prePayment = prePayment;
        }

        public int getIntegralTotalNum() {
            return integralTotalNum;
        }

        public void setIntegralTotalNum(int integralTotalNum) {
            this.integralTotalNum = integralTotalNum;
        }
    }
}
