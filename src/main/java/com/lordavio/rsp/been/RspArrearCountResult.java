package com.lordavio.rsp.been;

/**
 * Answer carrying the total arrears of the customers.
 */
public class RspArrearCountResult {

    private RspState status;
    private DataBean data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private double arrear;

        public double getArrear() {
            return arrear;
        }

        public void setArrear(double arrear) {
            this.arrear = arrear;
        }
    }
}
