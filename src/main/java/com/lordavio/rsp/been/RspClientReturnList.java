package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of customers to choose for a sale return.
 */
public class RspClientReturnList {

    private RspState status;
    private List<ClientReturnsData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<ClientReturnsData> getData() {
        return data;
    }

    public void setData(List<ClientReturnsData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class ClientReturnsData implements Serializable {

        private String customerId;
        private String customerName;
        private double arrears;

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

        public double getArrears() {
            return arrears;
        }

        public void setArrears(double arrears) {
            this.arrears = arrears;
        }
    }
}
