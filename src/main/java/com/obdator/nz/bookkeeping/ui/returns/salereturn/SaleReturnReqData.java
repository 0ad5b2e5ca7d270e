/*
 * Mutable holder for a sale return request's values: customer and store ids, returned quantity and
 * price as doubles, the returned goods id, an int type and the sales tickets.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

public class SaleReturnReqData {
    private String customerId;
    /**
     * Quantity and price are doubles, so fractional values pass through unchanged.
     */
    private double returnGoodsCount;
    private double returnGoodsPrice;
    private String returnGoodId;
    private int type;
    /**
     * Kept as one String rather than a collection, so any list it carries travels in text form.
     */
    private String salesTicketList;
    private String storeId;
    /**
     * Getters and setters do no validation; null ids and any int type are accepted as given.
     */
    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public double getReturnGoodsCount() {
        return returnGoodsCount;
    }

    public void setReturnGoodsCount(double returnGoodsCount) {
        this.returnGoodsCount = returnGoodsCount;
    }

    public double getReturnGoodsPrice() {
        return returnGoodsPrice;
    }

    public void setReturnGoodsPrice(double returnGoodsPrice) {
        this.returnGoodsPrice = returnGoodsPrice;
    }

    public String getReturnGoodId() {
        return returnGoodId;
    }

    public void setReturnGoodId(String returnGoodId) {
        this.returnGoodId = returnGoodId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSalesTicketList() {
        return salesTicketList;
    }

    public void setSalesTicketList(String salesTicketList) {
        this.salesTicketList = salesTicketList;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
