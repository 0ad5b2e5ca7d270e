package com.obdator.nz.bookkeeping.ui.convenience.bean;

import java.io.Serializable;

/**
 * One entry of the electricity area list (RspElectricityAreaResult). No caller reads a field of it yet.
 */
public class ElectricityPayData implements Serializable {
}
