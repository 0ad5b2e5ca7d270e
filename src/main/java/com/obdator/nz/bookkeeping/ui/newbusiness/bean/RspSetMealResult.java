/*
 * Serializable response that holds a status, a list of plan entries for SetMealAdapter, and an
 * untyped paging value. SetMealData mixes snake_case and camelCase field names, so any name-based
 * mapping must match those exact spellings. SetMealAdapter reads title, content, monthly_fee,
 * flow, voice_call and answer. The remaining fields are carried along but are not shown by that
 * adapter.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspState;

import java.io.Serializable;
import java.util.List;

public class RspSetMealResult implements Serializable{
    private RspState status;
    private List<SetMealData> data;
    /**
     * Typed as Object, so callers must cast it to whatever shape it was filled with.
     */
    private Object pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<SetMealData> getData() {
        return data;
    }

    public void setData(List<SetMealData> data) {
        this.data = data;
    }

    public Object getPagger() {
        return pagger;
    }

    public void setPagger(Object pagger) {
        this.pagger = pagger;
    }

    /**
     * Non-static inner class, so each entry holds a reference to its enclosing result and is
     * serialized together with it.
     */
    public class SetMealData implements Serializable{
        private String businessType;
        private String businessName;
        private String id;
        private String flow;
        private String monthly_fee;
        private String title;
        private String voice_call;
        /**
         * Unlike the text fields, the creation time is numeric.
         */
        private long create_time;
        private String content;
        /**
         * Kept as an int, so this amount holds whole units only, unlike the BigDecimal amounts in
         * the account result.
         */
        private int  cash_back_money;
        private String make_money_business_dic_id;
        /**
         * SetMealAdapter treats 0 as one label and every other value as the other.
         */
        private int answer;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setMake_money_business_dic_id(String make_money_business_dic_id) {
            this.make_money_business_dic_id = make_money_business_dic_id;
        }

        public String getMake_money_business_dic_id() {
            return make_money_business_dic_id;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public int getAnswer() {
            return answer;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setCash_back_money(int cash_back_money) {
            this.cash_back_money = cash_back_money;
        }

        public int getCash_back_money() {
            return cash_back_money;
        }

        public void setVoice_call(String voice_call) {
            this.voice_call = voice_call;
        }

        public String getVoice_call() {
            return voice_call;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        public String getFlow() {
            return flow;
        }

        public void setMonthly_fee(String monthly_fee) {
            this.monthly_fee = monthly_fee;
        }

        /**
         * Returned as stored text and shown unchanged by SetMealAdapter, so any formatting must
         * already be in the value.
         */
        public String getMonthly_fee() {
            return monthly_fee;
        }

    }
}
