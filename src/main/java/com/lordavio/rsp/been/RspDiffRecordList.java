package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of stock difference records.
 */
public class RspDiffRecordList {

    private RspState status;
    private List<DiffData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<DiffData> getData() {
        return data;
    }

    public void setData(List<DiffData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class DiffData implements Serializable {

        private String id;
        private String createTime;
        private String userName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
