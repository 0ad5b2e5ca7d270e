/*
 * Lists suppliers that goods can be returned to, page by page in a pull-to-refresh ZrcListView,
 * filtered by a supplier name typed into a search box. Tapping a supplier opens
 * StockReturnsActivity for it, and the header's right button opens StockReturnsRecordActivity.
 * Refresh and load-more both call AddItemToContainer, which writes pageNo and pageSize into the
 * shared params and passes them to requst, with mHandler for the first page or moreHandler for
 * later pages. mHandler replaces the adapter's rows, while moreHandler appends them. pageNo is
 * advanced before each load-more request and stepped back by moreHandler or rspError.
 */
package com.obdator.nz.bookkeeping.ui.returns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SupplierReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.StockReturnsRecordActivity;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddSupplierReturnsActivity extends BaseActivity {
	private ZrcListView supplier_listview;
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set from each first-page reply; loadMore asks for another page only while this exceeds
	 * pageNo.
	 */
	private int totalPage;
	private SupplierReturnsAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * Shared by refresh and load-more requests, so the supplyName filter stays in effect while
	 * paging.
	 */
	private RequestParams params = new RequestParams();
	private Handler handler;
	private TextView sales_size;
private Button supplier_retruns_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_supplier_returns);
		// initHead runs before tv_head, top_save and top_right are used below.
		initHead(null);
		tv_head.setText("库存退货");
		top_save.setText("退货记录");
		supplier_listview = (ZrcListView)findViewById(R.id.supplier_retruns_listview);
		supplier_retruns_button = (Button)findViewById(R.id.supplier_retruns_button);
		sales_size = (TextView)findViewById(R.id.supplier_retruns_size);
		supplier_retruns_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input is ignored; clearing the box reloads the unfiltered list through the
				// text watcher.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
					params.putParams("supplyName", mClearEditText.getText().toString().trim());
					refresh();
				}
			}
		});
		
		// Assigned after the click listener is set, which works because that listener reads it
		// only on a click.
		mClearEditText = (ClearEditText)findViewById(R.id.supplier_retruns_search);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied box resets supplyName to "" and reloads the unfiltered list.
				// Non-empty text waits for the button.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("supplyName", "");
					refresh();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		if (params==null) {
			params = new RequestParams();
		}
		// Seeds an empty supplyName before initListView triggers the first request.
		params.putParams("supplyName", "");
		initListView();
		
		top_right.setOnClickListener(new BaseActivity.OnSingleClickListener() {

			@Override
			protected void onSingleClick(View v) {
				Intent intent = new Intent(AddSupplierReturnsActivity.this, StockReturnsRecordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	

	private void initListView() {
		// Created here, so refresh and loadMore can only be called after initListView.
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		supplier_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		supplier_listview.setFootable(footer);

		supplier_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		supplier_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
					loadMore(); 
			}
		});

		adapter = new SupplierReturnsAdapter(this,null);
		supplier_listview.setAdapter(adapter);
		// Triggers the refresh listener, which loads page 1.
		supplier_listview.refresh();
		
		supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				RspReturnSupplier.SupplierData dataBean = (RspReturnSupplier.SupplierData) adapter.getItem(position);
				Intent intent = new Intent(AddSupplierReturnsActivity.this,
						StockReturnsActivity.class);
				// Passing the item as an extra means SupplierData is Serializable or Parcelable.
				intent.putExtra("client", dataBean);
				startActivity(intent);
			}
		});
	}


	private void refresh() {
		// Posts after 200 ms; pageNo becomes 1 only when the Runnable runs, and then page 1 goes
		// out with the current supplyName.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo,1,pageSize);
			}
		}, 200);
	}
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: totalPage 2 and pageNo 1 asks for page 2 and sets pageNo to 2; the next
				// call finds 2 not greater than 2 and stops load-more. moreHandler never stops the
				// footer itself, so this branch is what ends paging.
				if (totalPage > pageNo) {
					AddItemToContainer(++pageNo, 2,pageSize);
				}else {
					supplier_listview.setLoadMoreSuccess();
					supplier_listview.stopLoadMore();
				}
				
			}
		}, 200);
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// what 1 to 3 show a toast and mark the refresh failed; what 4 carries the reply JSON
			// in obj.
			switch (msg.what) {
			case 1:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				supplier_listview.setRefreshFail("加载失败");
				break;
			case 2:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				supplier_listview.setRefreshFail("加载失败");
				break;
			case 3:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				supplier_listview.setRefreshFail("加载失败");
				break;
			case 4:
				supplier_listview.setRefreshSuccess("加载成功");
				String json = (String) msg.obj;
				RspReturnSupplier suppliersList = JsonParseTools.fromJsonObject(json, RspReturnSupplier.class);
				// Status 2000 replaces the rows and updates the total count. Any other status
				// shows the server's message, and a null parse leaves the rows as they were.
				if (suppliersList!=null&&suppliersList.getStatus().getStatus() == 2000) {
					totalPage = suppliersList.getPagger().getTotalPage();
					sales_size.setText("共"+suppliersList.getPagger().getTotalRec()+"条数据");
					adapter.updateListView(suppliersList.getData());
					// Pages remain while totalPage exceeds pageNo; for example, totalPage 5 after
					// page 1 enables load-more.
					if (suppliersList.getPagger().getTotalPage() <= pageNo) {
						supplier_listview.stopLoadMore();
					}else {
						supplier_listview.startLoadMore();
					}
				}else if (suppliersList != null) {
					Toast.makeText(AddSupplierReturnsActivity.this, suppliersList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
		};
		
	};
	
	/**
	 * Handles load-more results. A reply without status 2000 rolls pageNo back; a 2000 reply
	 * appends its suppliers.
	 */
	private Handler moreHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			// what 1 to 3 only show a toast; pageNo is not stepped back in this handler for them.
			switch (msg.what) {
			case 1:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddSupplierReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
				//加载更多
			case 4:
				String json = (String) msg.obj;
				RspReturnSupplier rspSupplyList = JsonParseTools.fromJsonObject(json, RspReturnSupplier.class);
				if (rspSupplyList == null || rspSupplyList.getStatus().getStatus() != 2000) {
					// loadMore raised pageNo before the request, so this returns it to the last
					// page received and the next load-more asks for the same page again.
					pageNo--;
				} else {
					adapter.addItemLast(rspSupplyList.getData());
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * status 1 goes to requst with mHandler and status 2 with moreHandler; other values send
	 * nothing.
	 */
	private void AddItemToContainer(int pageNo2, int status, int pageSize2){
		if (status == 1) {
			params.putParams("pageNo", pageNo2 + "");
			params.putParams("pageSize", pageSize2 + "");
			requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", mHandler, 1, params, "");
		}else if (status == 2) {
			params.putParams("pageNo", pageNo2 + "");
			params.putParams("pageSize", pageSize2 + "");
			requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", moreHandler, 4, params, "");
			// Called right after requst returns, before any reply reaches moreHandler.
			supplier_listview.setLoadMoreSuccess();
		} 
		
		

	}
	
	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
		if (pageNo > 1) {
			pageNo--;
		}
	}

}
