/*
 * Shows one sale return's header fields from the "saleData" intent extra and asks the server for
 * that return's item lines. onCreate fills the text views and sends a single request, and the
 * reply comes back to mHandler. On message 4, mHandler parses the JSON and either builds the list
 * adapter or refreshes it. Only page 1, holding up to 100 lines, is ever requested.
 */
package com.obdator.nz.bookkeeping.returns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ReturnSaleInfo_detailAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnSaleDataDetail;
import com.lordavio.rsp.been.RspReturnSaleList;
import com.veldedor.request.ex.RequestParams;

/**
 * 销售退货查看详情
 */
public class SaleReturnDetailActivity extends BaseActivity {
	private TextView return_date, return_to, return_oprate, return_total_num, return_total_price, return_type;
	private RspReturnSaleList.ReturnSaleData returnSaleData;
	private ReturnSaleInfo_detailAdapter adapter;
	private int pageNo = 1;
	/**
	 * pageNo never changes from 1, so this size is the most lines the screen asks for.
	 */
	private int pageSize = 100;
	private MyListView myListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_detail_sale_info);
		initHead(null);
		// This is null when the extra is missing, and then the header stays blank and no request
		// is sent.
		returnSaleData = (RspReturnSaleList.ReturnSaleData) getIntent().getSerializableExtra("saleData");
		tv_head.setText("销售退货详情");
		return_date = (TextView) findViewById(R.id.return_detail_date_info_s);
		return_to = (TextView) findViewById(R.id.return_detail_client_info_s);
		return_oprate = (TextView) findViewById(R.id.return_detail_no_info_s);
		return_total_num = (TextView) findViewById(R.id.total_count_return_info_s);
		return_total_price = (TextView) findViewById(R.id.total_price_return_info_s);
		return_type = (TextView) findViewById(R.id.total_type_return_info_s);
		myListView = (MyListView) findViewById(R.id.return_detail_sale_listview);

        if (returnSaleData!=null){
            return_date.setText(DateTools.getStrTime_ymd_hms(returnSaleData.getReturnGoodsTime()));
            return_to.setText(returnSaleData.getCustomerName());
            return_oprate.setText(returnSaleData.getOddNumber());
            // Appending "" turns the count into text before it is passed to setText.
            return_total_num.setText(returnSaleData.getReturnGoodsCount()+"");
            return_total_price.setText(AINYTools.subZeroAndDot(returnSaleData.getReturnGoodsPrice()));
            return_type.setText(returnSaleData.getReturnGoodsType()+"");
            RequestParams params = new RequestParams();
            params.putParams("returnGoodsId", returnSaleData.getId());
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            // The reply is delivered to mHandler.
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomDetailListById", mHandler, 1, params, "");
        }
	}

	/**
	 * Messages 1 to 3 only show an error toast. Message 4 carries the response JSON string in obj.
	 */
	private Handler mHandler = new Handler() {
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
					String result = (String) msg.obj;
					RspReturnSaleDataDetail rspReturnSaleResult = (RspReturnSaleDataDetail) JsonParseTools.fromJsonObject(result, RspReturnSaleDataDetail.class);
					// 2000 is the success status. A parse failure or any other status is ignored
					// without a message.
					if (rspReturnSaleResult != null && rspReturnSaleResult.getStatus().getStatus() == 2000) {
						// The first good reply creates the adapter, and later replies reuse it. If
						// that first reply has null data, no adapter is set.
						if (adapter == null) {
							if (rspReturnSaleResult.getData()!=null){
								adapter = new ReturnSaleInfo_detailAdapter(SaleReturnDetailActivity.this, rspReturnSaleResult.getData());
								myListView.setAdapter(adapter);
							}
						} else {
							adapter.refreshData(rspReturnSaleResult.getData());
						}
					}
					break;
			}
		}
	};
}
