/*
 * Shows one sale's summary figures from the SaleData passed in the intent, then loads that sale's
 * product lines. onCreate writes the summary TextViews straight from that object. Only when the
 * object is present does it send a detail-list request with the sale id, page 1 and size 50. The
 * reply reaches mHandler, where what code 4 carries the JSON body. The handler parses it into
 * RspSalesDetailList, creates or refreshes the list adapter, and asks it for totals; the adapter
 * is given getTotlePrice, the callback that writes the total count.
 */
package com.obdator.nz.bookkeeping.sale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleProductRecordAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.RspSalesList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

/**
 * 销售记录页面
 */
public class SalesRecordsDetailActivity extends BaseActivity{
	/**
	 * Summary fields; each is bound with findViewById in onCreate before any value is written to
	 * it.
	 */
	private TextView sale_detail_date,
					sale_detail_client, sale_detail_saleman,
					sale_detail_totel_price, sale_detail_total_amount,
					sale_detail_is_delivery,sale_detail_give_change,sale_detail_net_receipts,
					sale_detail_preferential_maling,sale_detail_total_count,sale_detail_receivable,sale_detail_arrears;
	private MyListView sales_detai_listview;
	/**
	 * Sale header taken from the "saleData" intent extra; when it is null the fields stay empty
	 * and no detail request is sent.
	 */
	private RspSalesList.SaleData saleData; 
	private SaleProductRecordAdapter adapter;
	/**
	 * Callback handed to the adapter; only its totalCount argument is shown on screen, while the
	 * price and id arguments are ignored.
	 */
	private AddSaleActivity.GetTotlePrice getTotlePrice;
	/**
	 * Paging values sent with the request; only the first page of up to 50 rows is requested and
	 * no later page is loaded.
	 */
	private int pageNo =1;
	private int pageSize =50;
	/**
	 * Receives request outcomes by what code: 2 shows the no-network message, 1 and 3 the
	 * network-error message, and 4 carries the response body as a String.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String saleproduce = (String) msg.obj;
				RspSalesDetailList salesList = (RspSalesDetailList) JsonParseTools.fromJsonObject(saleproduce, RspSalesDetailList.class);
				// A body that fails to parse gives null, so the list keeps its current rows; the
				// raw body is still logged below.
				if(salesList != null){
					List<RspSalesDetailList.SaleDetailData> datas = salesList.getData();
					// The adapter is created on the first response only, and later responses reuse
					// it through refreshData so the ListView keeps one adapter.
					if(adapter == null){
						adapter = new SaleProductRecordAdapter(SalesRecordsDetailActivity.this,datas,getTotlePrice);
						sales_detai_listview.setAdapter(adapter);
						adapter.getPriceTotle();
					}else{
						adapter.refreshData(datas);
						adapter.getPriceTotle();
					}
				
				}
			
				BreezeLog.e("SalesRecordsActivity", saleproduce);
				break;
			default:
				break;
			}
		};
	};
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_sale_products_detail);
		saleData = (RspSalesList.SaleData) getIntent().getSerializableExtra("saleData");
		initHead(onClick);
		tv_head.setText("销售记录");
		sale_detail_date = (TextView) findViewById(R.id.sale_detail_date);
		sale_detail_saleman = (TextView) findViewById(R.id.sale_detail_saleman);
		sale_detail_client = (TextView) findViewById(R.id.sale_detail_client);
		sale_detail_total_amount = (TextView) findViewById(R.id.sale_detail_total_amount);
		sales_detai_listview = (MyListView) findViewById(R.id.sales_detai_listview);
		sale_detail_is_delivery = (TextView) findViewById(R.id.sale_detail_is_delivery);
		sale_detail_give_change = (TextView) findViewById(R.id.sale_detail_give_change);
		sale_detail_net_receipts = (TextView) findViewById(R.id.sale_detail_net_receipts);
		sale_detail_arrears = (TextView) findViewById(R.id.sale_detail_arrears);
		sale_detail_total_count = (TextView) findViewById(R.id.sale_detail_total_count);
		sale_detail_preferential_maling = (TextView) findViewById(R.id.sale_detail_preferential_maling);
		sale_detail_totel_price = (TextView)findViewById(R.id.sale_detail_totel_price);
		sale_detail_receivable = (TextView) findViewById(R.id.sale_detail_receivable);
		// Must be assigned before the request below, because the handler passes it into the
		// adapter when the first response arrives.
		getTotlePrice = new AddSaleActivity.GetTotlePrice() {
			
			@Override
			public void getPrice(double totlePrice,double totalCount, int sameid) {
				sale_detail_total_count.setText(AINYTools.subZeroAndDot(totalCount));
				
			}
		};
		if(saleData != null){
			sale_detail_date.setText(DateTools.getStrTime_ymd_hms(saleData.getSaleDate()));
			sale_detail_saleman.setText(saleData.getOperaterName());
			sale_detail_client.setText(saleData.getCustomerName());
			double receivable = saleData.getReceivable();
			double officialreceipts = saleData.getOfficialReceipts();
			double preferential = saleData.getPreferential();
			sale_detail_preferential_maling.setText(String.valueOf(preferential));
			// Total price is shown as receivable plus the discount, e.g. receivable 90 with
			// preferential 10 shows 100; the discount itself is shown unformatted through
			// String.valueOf.
			sale_detail_totel_price.setText(AINYTools.subZeroAndDot(receivable+preferential));
			sale_detail_receivable.setText(AINYTools.subZeroAndDot(receivable));
			sale_detail_net_receipts.setText(AINYTools.subZeroAndDot(officialreceipts));
			// A positive surplus is change given, otherwise its magnitude is arrears: received 100
			// on receivable 90 gives change 10 and arrears 0, and received 80 gives arrears 10 and
			// change 0. An exact match takes the else branch and shows 0 in both.
			double surplus = officialreceipts - receivable;
			if(surplus>0){
				sale_detail_give_change.setText(AINYTools.subZeroAndDot1(surplus));
				sale_detail_arrears.setText("0");
			}else{
				sale_detail_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(surplus)));
				sale_detail_give_change.setText("0");
			}

			// Only the value 1 reads as delivered (是); any other value shows 否.
			if(saleData.getIsDelivery()==1){
				sale_detail_is_delivery.setText("是");
			}else{
				sale_detail_is_delivery.setText("否");
			}
			RequestParams params = new RequestParams();
			params.putParams("saleId", saleData.getId());
			params.putParams("pageNo", ""+pageNo);
			params.putParams("pageSize", ""+pageSize);
			requst(SalesRecordsDetailActivity.this, "http://api.example/rest/sale/getSaleDetailList", mHandler,1, params, "");
		}
	
		
	}	

}
