package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to reporting a finished Alipay payment; only its status is read.
 */
public class AliPaySuccessorFailureResult extends RspBase {
}
