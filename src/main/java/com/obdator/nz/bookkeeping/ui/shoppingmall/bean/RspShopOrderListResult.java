package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of mall orders. orderStatus: 0 cancelled, 10 to pay, 20 to ship, 30 shipped,
 * 40 received, 50 rated.
 */
public class RspShopOrderListResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderId;
        private String orderNum;
        private String userName;
        private int orderStatus;
        private double totalPrice;
        private BigDecimal orderUserRebateMoney;
        private List<GoodCartsBean> goodCarts;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public BigDecimal getOrderUserRebateMoney() {
            return orderUserRebateMoney;
        }

        public void setOrderUserRebateMoney(BigDecimal orderUserRebateMoney) {
            this.orderUserRebateMoney = orderUserRebateMoney;
        }

        public List<GoodCartsBean> getGoodCarts() {
            return goodCarts;
        }

        public void setGoodCarts(List<GoodCartsBean> goodCarts) {
            this.goodCarts = goodCarts;
        }

        public static class GoodCartsBean {
            private String goodName;
            private String goodImg;
            private String specInfo;
            private double price;
            private int count;

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getGoodImg() {
                return goodImg;
            }

            public void setGoodImg(String goodImg) {
                this.goodImg = goodImg;
            }

            public String getSpecInfo() {
                return specInfo;
            }

            public void setSpecInfo(String specInfo) {
                this.specInfo = specInfo;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
