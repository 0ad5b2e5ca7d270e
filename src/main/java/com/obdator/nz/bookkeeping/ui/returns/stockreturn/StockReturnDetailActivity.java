/*
 * Shows one stock return record passed in through the "saleData" extra. onCreate copies its date,
 * supplier, odd number, count, price, type and payment name into text views, then asks the server
 * for that return's line items. The reply comes back through mHandler: a what of 4 carries JSON
 * that fills the list, and whats 1, 2 and 3 only show a toast. When the extra is missing, no field
 * is filled and no request is made.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.ReturnInventInfo_detailAdapter;
import com.lordavio.rsp.been.RspReturnInventDataDetail;
import com.lordavio.rsp.been.RspReturnInventList;
import com.veldedor.request.ex.RequestParams;

public class StockReturnDetailActivity extends BaseActivity {

    private TextView return_date;
    private TextView return_to;
    private TextView return_oprate;
    private TextView return_total_num;
    private TextView return_total_price;
    private TextView return_type;
    private TextView pay_type;
    private MyListView myListView;

    /**
     * Filled once in onCreate from the intent. Every text field and the detail request read from
     * it, and all of that is skipped when it is null.
     */
    RspReturnInventList.ReturnInventData returnSaleData;

    /**
     * Created on the first reply with status 2000 and set on the list. Any later successful reply
     * refreshes this same adapter instead of making a new one.
     */
    ReturnInventInfo_detailAdapter adapter_i ;
    /**
     * Only page 1 is ever requested, with a page size of 100; nothing in this screen asks for a
     * later page.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail_sale_info);
        initHead(null);

        returnSaleData = (RspReturnInventList.ReturnInventData) getIntent().getSerializableExtra("saleData");
        tv_head.setText("库存退货详情");

        return_date = (TextView) findViewById(R.id.return_detail_date_info_s);
        return_to = (TextView) findViewById(R.id.return_detail_client_info_s);
        return_oprate = (TextView) findViewById(R.id.return_detail_no_info_s);
        return_total_num = (TextView) findViewById(R.id.total_count_return_info_s);
        return_total_price = (TextView) findViewById(R.id.total_price_return_info_s);
        return_type = (TextView) findViewById(R.id.total_type_return_info_s);
        myListView = (MyListView) findViewById(R.id.return_detail_sale_listview);
        pay_type = (TextView) findViewById(R.id.pay_type);
        if (returnSaleData != null) {
            // The return time goes through DateTools and the price through AINYTools.subZeroAndDot
            // for display, while the count and type are shown as their raw values via
            // String.valueOf.
            return_date.setText(DateTools.getStrTime_ymd_hms(returnSaleData.getReturnGoodsTime()));
            return_to.setText(returnSaleData.getSupplyName());
            return_oprate.setText(returnSaleData.getOddNumber());
            return_total_num.setText(String.valueOf(returnSaleData.getReturnGoodsCount()));
            return_total_price.setText(AINYTools.subZeroAndDot(returnSaleData.getReturnGoodsPrice()));
            return_type.setText(String.valueOf(returnSaleData.getReturnGoodsType()));
            pay_type.setText(returnSaleData.getPayName());
            //获取列表详情
            RequestParams params = new RequestParams();
            // The record's id selects which return's items the server lists; pageNo and pageSize
            // are turned into strings with + "" before being put.
            params.putParams("returnGoodsId", returnSaleData.getId());
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsSupplyDetailListById", mHandler, 1, params, "");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // msg.obj is cast to String and parsed into RspReturnInventDataDetail. A null
                    // parse result or a status other than 2000 leaves the list unchanged and shows
                    // no message.
                    RspReturnInventDataDetail returnInventInfoData_detail = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnInventDataDetail.class);
                    if (returnInventInfoData_detail != null) {
                        if (returnInventInfoData_detail.getStatus().getStatus() == 2000) {
                            if (adapter_i == null) {
                                adapter_i = new ReturnInventInfo_detailAdapter(StockReturnDetailActivity.this, 
                                        returnInventInfoData_detail.getData());
                                myListView.setAdapter(adapter_i);
                            } else {
                                adapter_i.refreshData(returnInventInfoData_detail.getData());
                            }
                        }
                    }
                    break;
                // Whats 1 and 3 show the same net_err toast and 2 shows no_avilable_net; none of
                // them changes the list.
                case 3:
                    Toast.makeText(StockReturnDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockReturnDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(StockReturnDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
