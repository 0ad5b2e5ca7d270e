package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The cart lines to settle for one store, their total and the shop's shipping addresses.
 */
public class RspGoodsCartSettleResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String storeId;
        private double totalPrice;
        private List<GoodCartListBean> goodCartList;
        private List<RspShopAllAddressResult.DataBean> areaList;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<GoodCartListBean> getGoodCartList() {
            return goodCartList;
        }

        public void setGoodCartList(List<GoodCartListBean> goodCartList) {
            this.goodCartList = goodCartList;
        }

        public List<RspShopAllAddressResult.DataBean> getAreaList() {
            return areaList;
        }

        public void setAreaList(List<RspShopAllAddressResult.DataBean> areaList) {
            this.areaList = areaList;
        }
    }
}
