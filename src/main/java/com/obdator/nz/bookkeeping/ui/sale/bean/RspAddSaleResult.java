package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to saving a quick sale; only its status is read.
 */
public class RspAddSaleResult extends RspBase {
}
