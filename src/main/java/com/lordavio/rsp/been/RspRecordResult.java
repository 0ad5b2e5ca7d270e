package com.lordavio.rsp.been;

import java.util.List;

/**
 * Answer of a refused delete: the records that still refer to the item and must be voided first.
 */
public class RspRecordResult {

    private RspState status;
    private List<RecordData> data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<RecordData> getData() {
        return data;
    }

    public void setData(List<RecordData> data) {
        this.data = data;
    }

    public static class RecordData {

        private String id;
        private int dealType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getDealType() {
            return dealType;
        }

        public void setDealType(int dealType) {
            this.dealType = dealType;
        }
    }
}
