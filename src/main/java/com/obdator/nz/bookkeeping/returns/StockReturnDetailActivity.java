/*
 * Shows one stock return record passed in the intent under "saleData". onCreate fills the header
 * text views from it, then sends a detail request for that record's id along with mHandler.
 * mHandler shows a toast for message codes 1 to 3. For code 4 it parses the JSON reply and fills
 * myListView through adapter_i, creating the adapter on the first good reply and refreshing it
 * after that. Without the extra, no request is sent and the header stays empty.
 */
package com.obdator.nz.bookkeeping.returns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ReturnInventInfo_detailAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnInventDataDetail;
import com.lordavio.rsp.been.RspReturnInventList;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

public class StockReturnDetailActivity extends BaseActivity {

	
	/**
	 * Fixed paging values; they are sent once, so only the first page of up to pageSize rows is
	 * asked for.
	 */
	private int pageNo = 1;
	private int pageSize = 100;
	private TextView return_date, return_oprate, return_total_num,
			return_total_price, return_type,return_no,return_to;

	RspReturnInventList.ReturnInventData returnSaleData;
	private MyListView myListView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_detail_sale_info);
		initHead(null);
		// This is null when the extra is missing, and everything that uses it below is guarded by
		// the null check.
		returnSaleData = (RspReturnInventList.ReturnInventData) getIntent().getSerializableExtra(
				"saleData");
		tv_head.setText("库存退货详情");
		return_date = (TextView) findViewById(R.id.return_detail_date_info_s);
		return_to = (TextView) findViewById(R.id.return_detail_client_info_s);
		return_oprate = (TextView) findViewById(R.id.return_detail_no_info_s);
		return_total_num = (TextView) findViewById(R.id.total_count_return_info_s);
		return_total_price = (TextView) findViewById(R.id.total_price_return_info_s);
		return_type = (TextView) findViewById(R.id.total_type_return_info_s);
		myListView = (MyListView) findViewById(R.id.return_detail_sale_listview);
		if (returnSaleData != null) {
			// The return time is formatted through DateTools.getStrTime_ymd_hms before it is
			// shown.
			return_date.setText(DateTools.getStrTime_ymd_hms(returnSaleData.getReturnGoodsTime()));
			return_to.setText(returnSaleData.getSupplyName());
			return_oprate.setText(returnSaleData.getOddNumber());
			return_total_num.setText(String.valueOf(returnSaleData.getReturnGoodsCount()));
			return_total_price.setText(AINYTools.subZeroAndDot(returnSaleData.getReturnGoodsPrice()));
			return_type.setText(String.valueOf(returnSaleData.getReturnGoodsType()));
			// Paging numbers are sent as strings; the record id goes in as returned by getId.
			RequestParams requestParams = new RequestParams();
			requestParams.putParams("returnGoodsId",returnSaleData.getId());
			requestParams.putParams("pageNo","" + pageNo);
			requestParams.putParams("pageSize","" + pageSize);
			// mHandler is passed along with the request, and handleMessage below acts on message
			// codes 1 to 4.
			requst(this,"http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsSupplyDetailListById",mHandler,1,requestParams,"");
		}
	}

	/**
	 * Created during field initialisation, so it uses the looper of the thread that constructs the
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    // Codes 1 and 3 show the same net_err toast, and code 2 shows no_avilable_net.
                    Toast.makeText(StockReturnDetailActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockReturnDetailActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(StockReturnDetailActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    break;
                case 4 :
                    String result = (String) msg.obj;
                    RspReturnInventDataDetail rspRollOutList;
                    // fromJsonObject's result is null-checked before use, so a null there skips
                    // the list update.
                    rspRollOutList = (RspReturnInventDataDetail) JsonParseTools.fromJsonObject(result, RspReturnInventDataDetail.class);
                    // The list is updated only when the parsed status is 2000; any other status
                    // changes nothing on screen.
                    if(rspRollOutList != null && rspRollOutList.getStatus().getStatus() == 2000){
                        if(adapter_i == null){
                            adapter_i = new ReturnInventInfo_detailAdapter(StockReturnDetailActivity.this,rspRollOutList.getData());
                            myListView.setAdapter(adapter_i);
                        }else{
                            adapter_i.refreshData(rspRollOutList.getData());
                        }
                    }
                    // The raw reply is logged for every code 4 message, whatever its status.
                    BreezeLog.e("AddReturnSaleDetail",result);
                    break;
                default:
                    break;
            }
		}

	};

	/**
	 * Stays null until the first reply with status 2000; later good replies reuse it through
	 * refreshData.
	 */
	ReturnInventInfo_detailAdapter adapter_i;
}
