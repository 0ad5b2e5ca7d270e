package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to changing a cart line's count; the cart is reloaded whatever it says.
 */
public class RspShopGoodsCartCountResult extends RspBase {
}
