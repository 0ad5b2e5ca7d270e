package com.obdator.nz.bookkeeping.tools;

import android.text.Editable;
import android.text.TextWatcher;

import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleProductAdapter;

/**
 * Text watcher of a SaleProductAdapter row that hands the row's holder on with the text.
 */
public abstract class CustTextWatch2 implements TextWatcher {

    private final SaleProductAdapter.ViewHolder holder;

    public CustTextWatch2(SaleProductAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChanged(s, holder);
    }

    public abstract void afterTextChanged(Editable s, SaleProductAdapter.ViewHolder holder);
}
