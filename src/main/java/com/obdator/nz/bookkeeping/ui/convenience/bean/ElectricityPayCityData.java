/*
 * Serializable bean holding a name, a code, a status flag and a list of further entries of the
 * same type, so entries can nest as parents with child lists.
 */
package com.obdator.nz.bookkeeping.ui.convenience.bean;

import java.io.Serializable;
import java.util.List;

public class ElectricityPayCityData implements Serializable {
    private String Name;
    private String Code;
    /**
     * Each child is itself an ElectricityPayCityData and may hold its own list; null until
     * setChargeServer is called.
     */
    private List<ElectricityPayCityData> chargeServer;
    /**
     * Defaults to false until setStatus is called.
     */
    private boolean status;

    public List<ElectricityPayCityData> getChargeServer() {
        return chargeServer;
    }

    public void setChargeServer(List<ElectricityPayCityData> chargeServer) {
        this.chargeServer = chargeServer;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
