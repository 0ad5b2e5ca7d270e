/*
 * Shows one inventory difference-handling record that DiffRecordsActivity passes in under the
 * "saleData" extra. Its creation time and operator name go into text views, and its id is sent as
 * inventoryDifferenceDealId in a detail-list request. mHandler parses the reply and fills the
 * MyListView through StockDetailProductAdapter. If the extra is missing, only the title is set and
 * nothing is requested.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StockDetailProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspDiffDetailList;
import com.lordavio.rsp.been.RspDiffRecordList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class DiffRecordsDetailActivity extends BaseActivity {

    private RspDiffRecordList.DiffData diffData; // 差异处理记录
    private StockDetailProductAdapter adapter;
    private TextView diff_detail_date, diff_detail_operator;
    private MyListView sales_detai_listview;
    private int pageNo = 1; // 当前查询的页数
    private int pageSize = 50;// 每页查询出来的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diff_detail);
        // getSerializableExtra yields null when the extra is absent; the cast still succeeds, and
        // the null check below then skips filling and requesting.
        diffData = (RspDiffRecordList.DiffData) getIntent().getSerializableExtra("saleData");
        initHead(onClick);

        this.tv_head.setText("差异处理详情");

        diff_detail_date = (TextView) findViewById(R.id.diff_detail_date);
        diff_detail_operator = (TextView) findViewById(R.id.diff_detail_operator);
        sales_detai_listview = (MyListView) findViewById(R.id.diff_detail_listview);

        if (diffData != null) {

            diff_detail_date.setText(DateTools.getStrTime_ymd_hms(diffData.getCreateTime()));
            diff_detail_operator.setText(diffData.getUserName());

            // Each screen builds fresh parameters holding only the record id.
            RequestParams params = new RequestParams();
            params.putParams("inventoryDifferenceDealId", diffData.getId());
            requst(this, "http://api.example/any/rest/inventory/difDeal/getDetailList", mHandler, 1, params, "");
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 and 3 show the network error text and 2 the no-network text, leaving the list
            // empty; 4 carries the response body as a String in obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    RspDiffDetailList response = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspDiffDetailList.class);
                    if (response != null) {
                        List<RspDiffDetailList.DiffDetailData> datas = response.getData();

                        // The first reply creates and attaches the adapter; any later reply only
                        // replaces its rows through refreshData. A null data list from the parsed
                        // response is passed on as it is.
                        if (adapter == null) {
                            adapter = new StockDetailProductAdapter(DiffRecordsDetailActivity.this, datas);
                            sales_detai_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(datas);
                        }
                    }
                    break;
            }
        }
    };
}
