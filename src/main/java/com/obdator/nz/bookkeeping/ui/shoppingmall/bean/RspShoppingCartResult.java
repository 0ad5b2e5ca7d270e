package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The shop's mall cart: its lines and the store they are bought from.
 */
public class RspShoppingCartResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String storeId;
        private List<GoodCartListBean> goodCartList;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public List<GoodCartListBean> getGoodCartList() {
            return goodCartList;
        }

        public void setGoodCartList(List<GoodCartListBean> goodCartList) {
            this.goodCartList = goodCartList;
        }
    }
}
