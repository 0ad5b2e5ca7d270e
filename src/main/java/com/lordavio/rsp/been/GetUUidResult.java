package com.lordavio.rsp.been;

/**
 * Answer carrying a new id for a goods item of the online shop.
 */
public class GetUUidResult {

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

        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
