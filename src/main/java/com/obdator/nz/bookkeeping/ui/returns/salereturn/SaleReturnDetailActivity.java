/*
 * Shows one sale return. The summary from the "saleData" intent extra is written into the header
 * text views. A single request then asks the server for that return's line items as page 1 of up
 * to 100 rows, and mHandler fills the list when the reply arrives. The header comes only from the
 * extra, so the request adds just the rows. Without the extra the screen stays empty and nothing
 * is requested.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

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
import com.obdator.nz.bookkeeping.ui.returns.adapter.ReturnSaleInfo_detailAdapter;
import com.lordavio.rsp.been.RspReturnSaleDataDetail;
import com.lordavio.rsp.been.RspReturnSaleList;
import com.veldedor.request.ex.RequestParams;

public class SaleReturnDetailActivity extends BaseActivity {
    private MyListView myListView;
    private TextView return_date, return_to, return_oprate, return_total_num, return_total_price,return_no , return_type,pay_type;
    private RspReturnSaleList.ReturnSaleData returnSaleData;
    /**
     * Fixed paging values: the detail rows are fetched once as page 1 of up to 100, and neither
     * value is changed anywhere.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    private ReturnSaleInfo_detailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail_sale_info);
        initHead(null);
        // Serializable summary row from the caller; it is null when the extra is missing, which
        // the check below handles.
        returnSaleData = (RspReturnSaleList.ReturnSaleData) getIntent().getSerializableExtra("saleData");
        tv_head.setText("销售退货详情");
        return_date = (TextView) findViewById(R.id.return_detail_date_info_s);
        return_to = (TextView) findViewById(R.id.return_detail_client_info_s);
        return_oprate = (TextView) findViewById(R.id.return_detail_no_info_s);
        return_total_num = (TextView) findViewById(R.id.total_count_return_info_s);
        return_total_price = (TextView) findViewById(R.id.total_price_return_info_s);
        return_type=(TextView)findViewById(R.id.total_type_return_info_s) ;
        myListView = (MyListView) findViewById(R.id.return_detail_sale_listview);
        pay_type =(TextView)findViewById(R.id.pay_type);
        if (returnSaleData != null) {
            return_date.setText(DateTools.getStrTime_ymd_hms(returnSaleData.getReturnGoodsTime()));
            return_to.setText(returnSaleData.getCustomerName());
            return_oprate.setText(returnSaleData.getOddNumber());
            return_total_num.setText(String.valueOf(returnSaleData.getReturnGoodsCount()));
            return_total_price.setText(AINYTools.subZeroAndDot(returnSaleData.getReturnGoodsPrice()));
            // The return type is shown as its raw number, with no mapping to a label.
            return_type.setText(String.valueOf(returnSaleData.getReturnGoodsType()));
            pay_type.setText(returnSaleData.getPayName());
            RequestParams requestParams = new RequestParams();
            // The summary's id selects whose line items are fetched; the page values are sent as
            // strings.
            requestParams.putParams("returnGoodsId", returnSaleData.getId());
            requestParams.putParams("pageNo",pageNo+"");
            requestParams.putParams("pageSize",pageSize+"");
            requst(this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsCustomDetailListById", mHandler, 1, requestParams, "");

        }
    }
    /**
     * Receives the detail request's outcome: what 1 to 3 only show a toast, while 4 carries the
     * response text, which is parsed as JSON.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SaleReturnDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspReturnSaleDataDetail returnSaleDataDetail = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnSaleDataDetail.class);
                    // Rows are shown only when parsing succeeded and the status code equals 2000;
                    // any other reply is dropped without a message.
                    if (returnSaleDataDetail != null && returnSaleDataDetail.getStatus().getStatus()==2000){
                        // The adapter is built on the first good reply and reused afterwards; if
                        // that reply's data is null, the list is left without an adapter.
                        if (adapter == null){
                            if (returnSaleDataDetail.getData() != null){
                                adapter = new ReturnSaleInfo_detailAdapter(SaleReturnDetailActivity.this,returnSaleDataDetail.getData());
                                myListView.setAdapter(adapter);
                            }
                        }else {
                            adapter.refreshData(returnSaleDataDetail.getData());
                        }
                    }
                    break;
            }
        }
    };
}
