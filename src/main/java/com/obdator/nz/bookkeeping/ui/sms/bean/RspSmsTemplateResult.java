package com.obdator.nz.bookkeeping.ui.sms.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The SMS templates of one type. select marks the template picked.
 */
public class RspSmsTemplateResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        private boolean select;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
