/*
 * Carries a list of express-company entries from a response, extending RspBase with a data list;
 * each entry bundles a company's name, code, image path and id with five BigDecimal amounts, and
 * the classes only store and return these values without checking or deriving anything.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RspExpressCompanyResult extends RspBase {

    /**
     * Stays null until setData runs; getData hands back this same list reference, so changes a
     * caller makes to it show up in the response object.
     */
    private List<ExpressCompanyData> data;

    public List<ExpressCompanyData> getData() {
        return data;
    }

    public void setData(List<ExpressCompanyData> data) {
        this.data = data;
    }

    /**
     * Plain holder with no validation: every field starts null and each setter stores what it is
     * given.
     */
    public class ExpressCompanyData implements Serializable{
       private String companyName;
       private String companyCode;
       private String imgPath;
       private String id;
       /**
        * Price and freight amounts use BigDecimal, which keeps decimal digits exactly, so adding
        * or comparing them does not pick up binary floating-point rounding.
        */
       private BigDecimal startWeightPrice;
       private BigDecimal addWeightPrice;
        private BigDecimal inSideFreight;
        private BigDecimal outSideFreight;
        private BigDecimal profit;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public BigDecimal getStartWeightPrice() {
            return startWeightPrice;
        }

        public void setStartWeightPrice(BigDecimal startWeightPrice) {
            this.startWeightPrice = startWeightPrice;
        }

        public BigDecimal getAddWeightPrice() {
            return addWeightPrice;
        }

        public void setAddWeightPrice(BigDecimal addWeightPrice) {
            this.addWeightPrice = addWeightPrice;
        }

        public BigDecimal getInSideFreight() {
            return inSideFreight;
        }

        public void setInSideFreight(BigDecimal inSideFreight) {
            this.inSideFreight = inSideFreight;
        }

        public BigDecimal getOutSideFreight() {
            return outSideFreight;
        }

        public void setOutSideFreight(BigDecimal outSideFreight) {
            this.outSideFreight = outSideFreight;
        }

        public BigDecimal getProfit() {
            return profit;
        }

        public void setProfit(BigDecimal profit) {
            this.profit = profit;
        }
    }
}
