package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * One shipping address with the province, city and district it lies in.
 */
public class RspGetAddressByIdResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private RspShopAllAddressResult.DataBean addressInfo;
        private RspShopAreaResult.DataBean province;
        private RspShopAreaResult.DataBean city;
        private RspShopAreaResult.DataBean district;

        public RspShopAllAddressResult.DataBean getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(RspShopAllAddressResult.DataBean addressInfo) {
            this.addressInfo = addressInfo;
        }

        public RspShopAreaResult.DataBean getProvince() {
            return province;
        }

        public void setProvince(RspShopAreaResult.DataBean province) {
            this.province = province;
        }

        public RspShopAreaResult.DataBean getCity() {
            return city;
        }

        public void setCity(RspShopAreaResult.DataBean city) {
            this.city = city;
        }

        public RspShopAreaResult.DataBean getDistrict() {
            return district;
        }

        public void setDistrict(RspShopAreaResult.DataBean district) {
            this.district = district;
        }
    }
}
