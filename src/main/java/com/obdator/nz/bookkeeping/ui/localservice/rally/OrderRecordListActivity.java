package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.ui.localservice.PagedListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.OrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.PlaceOrderData;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspPlaceOrderResult;

import java.util.List;

/**
 * The intent orders placed on one of my published demands (the "demandId" extra), paged.
 */
public class OrderRecordListActivity extends PagedListActivity<PlaceOrderData, RspPlaceOrderResult> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record_list);
        initHead(null);
        tv_head.setText("订单记录");
        params.put("demandId", getIntent().getStringExtra("demandId"));
        initList(ServerUrl.GETPURPOSEORDERLIST, RspPlaceOrderResult.class, new OrderRecordAdapter(this, null));
    }

    @Override
    protected List<PlaceOrderData> rows(RspPlaceOrderResult result) {
        return result.getData();
    }
}
