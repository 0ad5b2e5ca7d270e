package com.obdator.nz.bookkeeping.tools;

import android.text.Editable;
import android.text.TextWatcher;

import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleSupplementGoodAdapter;

/**
 * Text watcher of a SaleSupplementGoodAdapter row that hands the row's holder on with the text.
 */
public abstract class CustTextWatch3 implements TextWatcher {

    private final SaleSupplementGoodAdapter.ViewHolder holder;

    public CustTextWatch3(SaleSupplementGoodAdapter.ViewHolder holder) {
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

    public abstract void afterTextChanged(Editable s, SaleSupplementGoodAdapter.ViewHolder holder);
}
