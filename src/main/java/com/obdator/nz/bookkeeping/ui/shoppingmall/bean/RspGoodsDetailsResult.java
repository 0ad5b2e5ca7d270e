package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.google.gson.JsonObject;
import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * A mall good's details. spec is a JSON object of specification groups, each a list of MapBean
 * values ({} when the good has none); its toString() is that JSON text.
 */
public class RspGoodsDetailsResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String goodsName;
        private double goodStorePrice;
        private List<String> imgs;
        private String goodsDetail;//html
        private JsonObject spec;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getGoodStorePrice() {
            return goodStorePrice;
        }

        public void setGoodStorePrice(double goodStorePrice) {
            this.goodStorePrice = goodStorePrice;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getGoodsDetail() {
            return goodsDetail;
        }

        public void setGoodsDetail(String goodsDetail) {
            this.goodsDetail = goodsDetail;
        }

        public JsonObject getSpec() {
            return spec;
        }

        public void setSpec(JsonObject spec) {
            this.spec = spec;
        }
    }
}
