/*
 * Shows a paged inventory list fetched from a remote service, with pull-to-refresh, load-more
 * paging and a text search. Refresh and load-more each post a 200 ms delayed task on handler that
 * sets pageNo and calls AddItemToContainer, which writes the page into the shared params and sends
 * the request. Refresh replies go to mHandler, which replaces the adapter's rows, and load-more
 * replies go to moreHandler, which appends them. The search box and button change only the
 * queryStr entry in params, so later page requests keep the current query.
 */
package com.obdator.nz.bookkeeping.storage;

import android.annotation.SuppressLint;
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
import com.obdator.nz.bookkeeping.adapter.StockAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 库存
 */
public class StockActivity extends BaseActivity{

	private ClearEditText mClearEditText;
	/**
	 * Holds the rows of the latest successful refresh; load-more pages are appended to the adapter
	 * but not stored here.
	 */
	private List<StockData> stockDatas;

	private StockAdapter adapter;
	private zrc.widget.ZrcListView stock_product_listview;
	private TextView stock_size;
	private boolean isEdit = false;//编辑状态
	private Handler handler;


	private Button stock_product_search_button;

	/**
	 * Page number of the last page requested: refresh resets it to 1, load-more increments it
	 * before sending, and moreHandler steps it back when a page fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Shared by every list request: queryStr persists across pages, while pageNo and pageSize are
	 * overwritten on each call.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_products);
		initHead(onClick);
		tv_head.setText("库存");
		stock_product_listview = (ZrcListView) findViewById(R.id.stock_product_listview);
		stock_size = (TextView) findViewById(R.id.stock_size);
		mClearEditText = (ClearEditText) findViewById(R.id.stock_product_search);
		stock_product_search_button=(Button)findViewById(R.id.stock_product_search_button);
		stock_product_search_button.setOnClickListener(onClick);

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
				// Clearing the box drops the query and reloads from page 1; typing text sends no
				// request on its own, the search button does that.
				if(TextUtils.isEmpty(s.toString())){
					params.putParams("queryStr","");
					refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(params==null){
			params=new RequestParams();
		}
		// An empty queryStr is set before initListView so the first load is unfiltered.
		params.putParams("queryStr","");
		initListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops delayed refresh and load-more tasks still pending and cancels queued requests
		// tagged with this activity, so no reply is handled after the views are gone.
		handler.removeCallbacksAndMessages(null);
		XRequest.getInstance().cancelAllRequestInQueueByTag(this);
	}

	private void initListView() {
		// Must exist before refresh() or loadMore() runs, since both post onto it; it is created
		// before the listeners that call them are attached.
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		stock_product_listview.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		stock_product_listview.setFootable(footer);
		// 下拉刷新事件回调（可选）
		stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多事件回调（可选）
		stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// The adapter starts empty; rows arrive later through mHandler's refreshData.
		adapter = new StockAdapter(this,null);
		stock_product_listview.setAdapter(adapter);
		stock_product_listview.refresh();

		stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {

		}});

	}

	private void refresh() {
		// pageNo is reset inside the delayed task, so pull-down and search both restart paging at
		// page 1.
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
				// Pre-increments, so after a refresh of page 1 the first load-more asks for page
				// 2.
				AddItemToContainer(++pageNo,2, pageSize);
			}
		}, 200);
	}

	/**
	 * type 1 is a refresh and routes the reply to mHandler; type 2 is a load-more and routes it to
	 * moreHandler; any other type sends nothing. Example: pageNo 3 and pageSize 10 are stored in
	 * params as the strings "3" and "10".
	 */
	private void AddItemToContainer(int pageNo,int type,int pageSize) {
		if(type==1) {
			params.putParams("pageNo", pageNo+"");
			params.putParams("pageSize", pageSize+"");
			requst(StockActivity.this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", mHandler, 1, params, null);
		}else if(type==2) {
			params.putParams("pageNo", pageNo+"");
			params.putParams("pageSize", pageSize+"");
			requst(StockActivity.this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", moreHandler, 4, params, null);
			// The load-more indicator is completed as soon as the request is sent, not when
			// moreHandler gets the reply.
			stock_product_listview.setLoadMoreSuccess();
		}
	}

	private void filterData(String filterStr) {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 4 carries the response JSON in msg.obj; 1, 2 and 3 are handled as failures that
			// end the refresh animation, and 3 also shows a network-error toast.
			switch (msg.what) {
				case 4:
					stock_product_listview.setRefreshSuccess("加载成功");
					RspStockList rsp=(RspStockList) JsonParseTools.fromJsonObject((String) msg.obj,
							RspStockList.class);
					// Rows are replaced only when the reply parses, the status is 2000 and data is
					// present; otherwise the old rows stay, though the header already reports
					// success.
					if (rsp != null&&rsp.getStatus().getStatus()==2000&&rsp.getData()!=null) {
						stock_size.setText("共"+rsp.getPagger().getTotalRec()+"条数据");
						stockDatas=rsp.getData();
						if (adapter== null) {
							adapter = new StockAdapter(StockActivity.this,rsp.getData());
							adapter.setEdit(false);
							stock_product_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(rsp.getData());
						}
						// Example: totalPage 3 with pageNo 1 keeps load-more enabled; totalPage 1
						// with pageNo 1 stops it.
						if(rsp.getPagger().getTotalPage()<=pageNo){
							stock_product_listview.stopLoadMore();
						}else{
							stock_product_listview.startLoadMore();
						}

					} 
					BreezeLog.i("stocklist", String.valueOf(rsp));
					break;
					case 1:{
						stock_product_listview.setRefreshFail("加载失败");
						break;
					}

				case 2:
					stock_product_listview.setRefreshFail("加载失败");
					break;
				case 3:
					Toast.makeText(StockActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					stock_product_listview.setRefreshFail("加载失败");
					break;
			}

		}
	};
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					RspStockList rsp=(RspStockList) JsonParseTools.fromJsonObject((String) msg.obj,
							RspStockList.class);
					// Failures here toast and step pageNo back. The rows already shown are left as
					// they are.
					if (rsp != null&&rsp.getStatus().getStatus()==2000) {
						// A null data list leaves both the rows and pageNo unchanged.
						List<StockData> sg = rsp.getData();
						if (sg != null) {
							if (adapter != null) {
								adapter.addItemLast(sg);
							}
							// Stops load-more once the page just appended is the last, e.g.
							// totalPage 4 and pageNo 4.
							if(rsp.getPagger().getTotalPage()<=pageNo){
								stock_product_listview.stopLoadMore();
							}
						}
					} else if (pageNo > 1) {
						// An unparsable or non-2000 reply steps pageNo back so the next load-more
						// asks for the same page again; the guard keeps it from going below 1.
						pageNo--;
					}
					BreezeLog.i("stocklist", String.valueOf(rsp));
					break;

				case 1:
					if (pageNo > 1) pageNo--;
					Toast.makeText(StockActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					if (pageNo > 1) pageNo--;
					Toast.makeText(StockActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if (pageNo > 1) pageNo--;
					Toast.makeText(StockActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
			}

		}
	};

	/**
	 * On status 2000 this leaves edit mode: the adapter redraws without edit state, the top button
	 * text is reset and the right image is hidden. Any other status shows the server's message in
	 * a toast.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					String json = (String) msg.obj;
					BreezeLog.i(tag, json);
					RspResult rspr = (RspResult)JsonParseTools.fromJsonObject(json, RspResult.class);
					if (rspr != null) {
						int status = rspr.getStatus().getStatus();
						if (status == 2000) {
							isEdit = false;
							adapter.setEdit(false);
							adapter.notifyDataSetChanged();
							top_save.setText("编辑");
							top_right_img.setVisibility(View.GONE);
						} else {
							Toast.makeText(StockActivity.this, rspr.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					BreezeLog.i(tag, String.valueOf(rspr));
					break;

				case 1:
					Toast.makeText(StockActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(StockActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(StockActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
			}

		}
	};
	View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.stock_product_search_button:
					// Blank input sends nothing; otherwise the trimmed text is wrapped as a JSON
					// object with key data and stored as queryStr before reloading from page 1. If
					// building the JSON throws, refresh still runs with the previous queryStr.
					if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())){
						try {
							JSONObject obj=new JSONObject();
							obj.put("data",mClearEditText.getText().toString().trim());
							params.putParams("queryStr", obj.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
						refresh();
					}
					break;
			}
		}
	};
}
