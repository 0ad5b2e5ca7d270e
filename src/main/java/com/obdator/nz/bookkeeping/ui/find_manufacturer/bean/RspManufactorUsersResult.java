package com.obdator.nz.bookkeeping.ui.find_manufacturer.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

/**
 * One page of manufacturers; a DataBean goes into the Intent that opens its goods.
 */
public class RspManufactorUsersResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String busEntName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusEntName() {
            return busEntName;
        }

        public void setBusEntName(String busEntName) {
            this.busEntName = busEntName;
        }
    }
}
