/*
 * Binds each address-book entry to one list row: the customer name and phone on the first text
 * line and the address below. It also registers the row's edit view for child-click events, so the
 * hosting screen receives edit taps through the adapter's child-click listener.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.adapter;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspAddressBooksResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressBookAdapter extends BaseQuickAdapter<RspAddressBooksResult.AddressBook, BaseViewHolder> {

    public AddressBookAdapter(int layoutResId, List<RspAddressBooksResult.AddressBook> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspAddressBooksResult.AddressBook item) {
        helper.setText(R.id.textview, item.getCustomerName() + "    " + item.getCustomerTel() + "\n" + item.getAddress());
        helper.addOnClickListener(R.id.edit);
    }
}
