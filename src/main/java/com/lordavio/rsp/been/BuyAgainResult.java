package com.lordavio.rsp.been;

import java.util.List;

/**
 * Answer with a goods item of the online shop, to edit it.
 */
public class BuyAgainResult {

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

        private String goodsId;
        private String goodsTypeCode;
        private String goodsName;
        private String productRegNum;
        private String proEntName;
        private List<GroupPriceBean> groupPrice;
        private double totalCount;
        private String saleUnit;
        private double minBayNum;
        private String goodsSecondType;
        private String goodsDetailUrl;
        private List<GoodsImgUrlListBean> goodsImgUrlList;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }

        public void setGoodsTypeCode(String goodsTypeCode) {
            this.goodsTypeCode = goodsTypeCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getProductRegNum() {
            return productRegNum;
        }

        public void setProductRegNum(String productRegNum) {
            this.productRegNum = productRegNum;
        }

        public String getProEntName() {
            return proEntName;
        }

        public void setProEntName(String proEntName) {
            this.proEntName = proEntName;
        }

        public List<GroupPriceBean> getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(List<GroupPriceBean> groupPrice) {
            this.groupPrice = groupPrice;
        }

        public double getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(double totalCount) {
            this.totalCount = totalCount;
        }

        public String getSaleUnit() {
            return saleUnit;
        }

        public void setSaleUnit(String saleUnit) {
            this.saleUnit = saleUnit;
        }

        public double getMinBayNum() {
            return minBayNum;
        }

        public void setMinBayNum(double minBayNum) {
            this.minBayNum = minBayNum;
        }

        public String getGoodsSecondType() {
            return goodsSecondType;
        }

        public void setGoodsSecondType(String goodsSecondType) {
            this.goodsSecondType = goodsSecondType;
        }

        public String getGoodsDetailUrl() {
            return goodsDetailUrl;
        }

        public void setGoodsDetailUrl(String goodsDetailUrl) {
            this.goodsDetailUrl = goodsDetailUrl;
        }

        public List<GoodsImgUrlListBean> getGoodsImgUrlList() {
            return goodsImgUrlList;
        }

        public void setGoodsImgUrlList(List<GoodsImgUrlListBean> goodsImgUrlList) {
            this.goodsImgUrlList = goodsImgUrlList;
        }

        public static class GroupPriceBean {

            private double groupMoney;

            public double getGroupMoney() {
                return groupMoney;
            }

            public void setGroupMoney(double groupMoney) {
                this.groupMoney = groupMoney;
            }
        }

        public static class GoodsImgUrlListBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
