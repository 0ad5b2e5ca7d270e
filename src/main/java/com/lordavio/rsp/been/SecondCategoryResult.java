package com.lordavio.rsp.been;

import java.util.List;

/**
 * Second-level categories of the online shop goods.
 */
public class SecondCategoryResult {

    private RspState status;
    private List<DataBean> data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String secondCategoryCode;
        private String secondCategoryName;

        public String getSecondCategoryCode() {
            return secondCategoryCode;
        }

        public void setSecondCategoryCode(String secondCategoryCode) {
            this.secondCategoryCode = secondCategoryCode;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }
    }
}
