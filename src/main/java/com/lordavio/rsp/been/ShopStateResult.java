package com.lordavio.rsp.been;

/**
 * Answer of busenterprise/getShopState: the state of the online shop.
 */
public class ShopStateResult {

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

        private int shopState;

        public int getShopState() {
            return shopState;
        }

        public void setShopState(int shopState) {
            this.shopState = shopState;
        }
    }
}
