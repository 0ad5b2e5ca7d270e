package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

/**
 * One line of the mall shopping cart. deleteStatus false means the line is selected for checkout;
 * visble shows the line's delete panel.
 */
public class GoodCartListBean {
    private String goodCartId;
    private String goodId;
    private String goodsName;
    private String goodImgPath;
    private double price;
    private int count;
    private boolean deleteStatus;
    private boolean visble;

    public String getGoodCartId() {
        return goodCartId;
    }

    public void setGoodCartId(String goodCartId) {
        this.goodCartId = goodCartId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodImgPath() {
        return goodImgPath;
    }

    public void setGoodImgPath(String goodImgPath) {
        this.goodImgPath = goodImgPath;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean isVisble() {
        return visble;
    }

    public void setVisble(boolean visble) {
        this.visble = visble;
    }
}
