package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * Identity card data read by the card reader.
 */
public class RspIdCardResult implements Serializable {

    private String id;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
