package com.lordavio.rsp.been;

import java.util.List;

/**
 * Paged list of the goods of the online shop.
 */
public class GoodManageResult {

    private RspState status;
    private List<DataBean> data;
    private RspPagger pagger;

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

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class DataBean {

        private String goodsId;
        private String goodsName;
        private String goodsType;
        private String productRegNum;
        private double totalCount;
        private double salePrice;
        private String goodsImg;
        private String goodsDetailHtml;
        private int userType;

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

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getProductRegNum() {
            return productRegNum;
        }

        public void setProductRegNum(String productRegNum) {
            this.productRegNum = productRegNum;
        }

        public double getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(double totalCount) {
            this.totalCount = totalCount;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getGoodsDetailHtml() {
            return goodsDetailHtml;
        }

        public void setGoodsDetailHtml(String goodsDetailHtml) {
            this.goodsDetailHtml = goodsDetailHtml;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
