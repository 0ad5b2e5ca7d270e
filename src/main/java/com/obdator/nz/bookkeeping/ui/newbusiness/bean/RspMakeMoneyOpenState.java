package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspState;

import java.io.Serializable;
import java.util.List;

/**
 * Whether the telecom business is open for the shop (openState 0: closed), its area set and the
 * business kinds offered there.
 */
public class RspMakeMoneyOpenState {
    private RspState status;
    private MakeMoneyOPenState data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public MakeMoneyOPenState getData() {
        return data;
    }

    public void setData(MakeMoneyOPenState data) {
        this.data = data;
    }

    public static class MakeMoneyOPenState implements Serializable {
        private int openState;
        private String areaSetId;
        private List<Business> business;

        public int getOpenState() {
            return openState;
        }

        public void setOpenState(int openState) {
            this.openState = openState;
        }

        public String getAreaSetId() {
            return areaSetId;
        }

        public void setAreaSetId(String areaSetId) {
            this.areaSetId = areaSetId;
        }

        public List<Business> getBusiness() {
            return business;
        }

        public void setBusiness(List<Business> business) {
            this.business = business;
        }
    }

    public static class Business implements Serializable {
        private String businessType;
        private String businessName;

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }
    }
}
