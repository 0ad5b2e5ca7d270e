package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of mall goods; farmersPriceCashBack is the rebate of a farmer-rebate good.
 */
public class RspShopGoodsResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String goodsId;
        private String goodsName;
        private String goodsImgPath;
        private double storePrice;
        private BigDecimal farmersPriceCashBack;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImgPath() {
            return goodsImgPath;
        }

        public void setGoodsImgPath(String goodsImgPath) {
            this.goodsImgPath = goodsImgPath;
        }

        public double getStorePrice() {
            return storePrice;
        }

        public void setStorePrice(double storePrice) {
            this.storePrice = storePrice;
        }

        public BigDecimal getFarmersPriceCashBack() {
            return farmersPriceCashBack;
        }

        public void setFarmersPriceCashBack(BigDecimal farmersPriceCashBack) {
            this.farmersPriceCashBack = farmersPriceCashBack;
        }
    }
}
