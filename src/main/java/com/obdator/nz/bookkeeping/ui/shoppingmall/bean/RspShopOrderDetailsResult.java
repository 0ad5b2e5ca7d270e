package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * One mall order with its lines and shipping address. payType "0" WeChat, "1" Alipay; addTime and
 * payTime are read by DateTools.getStrTime_ymd_hms.
 */
public class RspShopOrderDetailsResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private OrderMsgBean orderMsg;
        private RspShopAllAddressResult.DataBean addressInfo;

        public OrderMsgBean getOrderMsg() {
            return orderMsg;
        }

        public void setOrderMsg(OrderMsgBean orderMsg) {
            this.orderMsg = orderMsg;
        }

        public RspShopAllAddressResult.DataBean getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(RspShopAllAddressResult.DataBean addressInfo) {
            this.addressInfo = addressInfo;
        }

        public static class OrderMsgBean {
            private String orderNum;
            private String msg;//订单备注
            private String payType;
            private String addTime;
            private String payTime;
            private double totalPrice;
            private int orderStatus;
            private List<GoodCartsBean> goodCarts;

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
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
}
