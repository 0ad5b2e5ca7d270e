package com.lordavio.rsp.been;

/**
 * Answer carrying the privacy policy text.
 */
public class RspPrivacyResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String privacyContent;

        public String getPrivacyContent() {
            return privacyContent;
        }

        public void setPrivacyContent(String privacyContent) {
            this.privacyContent = privacyContent;
        }
    }
}
