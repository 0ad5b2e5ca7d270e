package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.ui.localservice.PagedListActivity;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.MyOrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.PlaceOrderData;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspPlaceOrderResult;

import java.util.List;

/**
 * The intent orders I placed at the farm-produce fair for the service goods in the "localGood" extra, paged.
 */
public class MyOrderRecordListActivity extends PagedListActivity<PlaceOrderData, RspPlaceOrderResult> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_record_list);
        initHead(null);
        tv_head.setText("我的订单");
        LocalGood localGood = (LocalGood) getIntent().getSerializableExtra("localGood");
        if (localGood != null) {
            params.put("goodId", localGood.getId());
        }
        initList(ServerUrl.GETPURPOSEORDERLIST, RspPlaceOrderResult.class, new MyOrderRecordAdapter(this, null));
    }

    @Override
    protected List<PlaceOrderData> rows(RspPlaceOrderResult result) {
        return result.getData();
    }
}
