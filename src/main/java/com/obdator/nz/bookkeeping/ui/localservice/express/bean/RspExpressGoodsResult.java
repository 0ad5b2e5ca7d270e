package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The kinds of cargo that can be mailed.
 */
public class RspExpressGoodsResult extends RspBase {

    private List<Cargo> data;

    public List<Cargo> getData() {
        return data;
    }

    public void setData(List<Cargo> data) {
        this.data = data;
    }

    public static class Cargo {
        private String id;
        private String cargoName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCargoName() {
            return cargoName;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }
    }
}
