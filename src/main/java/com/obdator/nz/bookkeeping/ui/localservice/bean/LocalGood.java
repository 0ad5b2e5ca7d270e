package com.obdator.nz.bookkeeping.ui.localservice.bean;

import java.io.Serializable;

/**
 * A local service or one of its goods. groupNumber picks the screen it opens: 0 order form,
 * 1 trade fair, 100 express.
 */
public class LocalGood implements Serializable {
    private String id;
    private String goodName;
    private String imagePath;
    private String memo;//具体需求
    private int groupNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }
}
