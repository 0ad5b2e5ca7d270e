/*
 * Models an advertisement response in three layers: a status block, an untyped paging value, and a
 * data block holding a bill code and a list of advertisement group entries. Each group entry
 * describes one plan and its content, with ids, times, names, version, link flag, file names,
 * addresses and a list of property/value items. All nested types are static, so each can be
 * created without an instance of the enclosing class, and every member is a plain getter/setter
 * pair with no checks.
 */
package com.lordavio.rsp.been;

import java.util.List;

/**
 * Unlike RequestResultData and RspArearsList, this class does not implement Serializable, so
 * writing an instance with Java serialization fails with NotSerializableException.
 */
public class AdvertisementData {

    private StatusBean status;
    /**
     * pagger is typed Object, so whatever value is assigned is kept without structure and callers
     * must check its type before casting.
     */
    private Object pagger;
    private DataBean data;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public Object getPagger() {
        return pagger;
    }

    public void setPagger(Object pagger) {
        this.pagger = pagger;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * code and status are separate ints with no link between them here; both start at 0 until set.
     */
    public static class StatusBean {
        /**
         * code : 0
         * message :
         * hasMoreInfo : false
         * moreInfomation : null
         * status : 0
         */

        private int code;
        private String message;
        private boolean hasMoreInfo;
        /**
         * moreInfomation is typed Object and returned exactly as stored, so readers must check its
         * type before use.
         */
        private Object moreInfomation;
        private int status;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isHasMoreInfo() {
            return hasMoreInfo;
        }

        public void setHasMoreInfo(boolean hasMoreInfo) {
            this.hasMoreInfo = hasMoreInfo;
        }

        public Object getMoreInfomation() {
            return moreInfomation;
        }

        public void setMoreInfomation(Object moreInfomation) {
            this.moreInfomation = moreInfomation;
        }
    }

    /**
     * Holds the payload: a bill code string and the list of advertisement group entries, both null
     * until set.
     */
    public static class DataBean {

        private String billcode;
        /**
         * The getter returns this same list rather than a copy, so changes made through it change
         * this object.
         */
        private List<AdvertistingGroupInfoBean> advertistingGroupInfo;


        public String getBillcode() {
            return billcode;
        }

        public void setBillcode(String billcode) {
            this.billcode = billcode;
        }

        public List<AdvertistingGroupInfoBean> getAdvertistingGroupInfo() {
            return advertistingGroupInfo;
        }

        public void setAdvertistingGroupInfo(List<AdvertistingGroupInfoBean> advertistingGroupInfo) {
            this.advertistingGroupInfo = advertistingGroupInfo;
        }

        /**
         * Ids here are mostly strings, while planStatus, areaId and contentTypeId are ints that
         * default to 0; isLink is a String rather than a boolean, so a test on it is a string
         * comparison.
         */
        public static class AdvertistingGroupInfoBean {

            /**
             * planId, terminalId and locationTypeId are strings, so comparisons among them are by
             * text, not numeric value.
             */
            private String planId;
            private String terminalId;
            private String locationTypeId;
            private int planStatus;
            private int areaId;
            /**
             * Name kept as written, with the capitalised TIMe; its getter and setter use the same
             * spelling, and both it and planEndTime are typed Object, so their contents are
             * returned as stored without conversion.
             */
            private Object planBeginTIMe;
            private Object planEndTime;
            private String orderId;
            private String advName;
            private String advDesc;
            private int contentTypeId;
            private String advertisingId;
            private String advertisingCode;
            private String version;
            private String isLink;
            private String filesName;
            /**
             * url and ftpUrl are two independent address fields; setting one leaves the other
             * unchanged.
             */
            private String url;
            /**
             * filelist is untyped Object, unlike itemList, which is a typed list of property/value
             * pairs.
             */
            private Object filelist;
            private List<ItemListBean> itemList;
            private String ftpUrl;

            public String getTerminalId() {
                return terminalId;
            }

            public void setTerminalId(String terminalId) {
                this.terminalId = terminalId;
            }

            public String getLocationTypeId() {
                return locationTypeId;
            }

            public void setLocationTypeId(String locationTypeId) {
                this.locationTypeId = locationTypeId;
            }

            /**
             * planStatus is a bare int; no code here limits it to particular values.
             */
            public int getPlanStatus() {
                return planStatus;
            }

            public void setPlanStatus(int planStatus) {
                this.planStatus = planStatus;
            }

            public int getAreaId() {
                return areaId;
            }

            public void setAreaId(int areaId) {
                this.areaId = areaId;
            }

            public String getPlanId() {
                return planId;
            }

            public void setPlanId(String planId) {
                this.planId = planId;
            }

            public Object getPlanBeginTIMe() {
                return planBeginTIMe;
            }

            public void setPlanBeginTIMe(Object planBeginTIMe) {
                this.planBeginTIMe = planBeginTIMe;
            }

            public Object getPlanEndTime() {
                return planEndTime;
            }

            public void setPlanEndTime(Object planEndTime) {
                this.planEndTime = planEndTime;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getAdvName() {
                return advName;
            }

            public void setAdvName(String advName) {
                this.advName = advName;
            }

            public String getAdvDesc() {
                return advDesc;
            }

            public void setAdvDesc(String advDesc) {
                this.advDesc = advDesc;
            }

            public int getContentTypeId() {
                return contentTypeId;
            }

            public void setContentTypeId(int contentTypeId) {
                this.contentTypeId = contentTypeId;
            }

            public String getFtpUrl() {
                return ftpUrl;
            }

            public void setFtpUrl(String ftpUrl) {
                this.ftpUrl = ftpUrl;
            }

            public String getAdvertisingId() {
                return advertisingId;
            }

            public void setAdvertisingId(String advertisingId) {
                this.advertisingId = advertisingId;
            }

            public String getAdvertisingCode() {
                return advertisingCode;
            }

            public void setAdvertisingCode(String advertisingCode) {
                this.advertisingCode = advertisingCode;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getIsLink() {
                return isLink;
            }

            public void setIsLink(String isLink) {
                this.isLink = isLink;
            }

            public String getFilesName() {
                return filesName;
            }

            public void setFilesName(String filesName) {
                this.filesName = filesName;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public Object getFilelist() {
                return filelist;
            }

            public void setFilelist(Object filelist) {
                this.filelist = filelist;
            }

            /**
             * Returns the stored list itself, so adding or removing items through it changes this
             * entry.
             */
            public List<ItemListBean> getItemList() {
                return itemList;
            }

            public void setItemList(List<ItemListBean> itemList) {
                this.itemList = itemList;
            }

            /**
             * Holds one property/value pair as two strings; the field and accessor names keep the
             * spelling itemPropetry.
             */
            public static class ItemListBean {
                /**
                 * itemPropetry : itemProperty
                 * itemValue : itemValue
                 */

                private String itemPropetry;
                private String itemValue;

                public String getItemPropetry() {
                    return itemPropetry;
                }

                public void setItemPropetry(String itemPropetry) {
                    this.itemPropetry = itemPropetry;
                }

                public String getItemValue() {
                    return itemValue;
                }

                public void setItemValue(String itemValue) {
                    this.itemValue = itemValue;
                }
            }
        }
    }
}
