/*
 * Lists sales records page by page in a pull-to-refresh ZrcListView so one can be picked for a
 * return, with a search box that filters them by a query string. Refresh and load-more both go
 * through AddItemToContainer, which writes pageNo and pageSize into the shared params and passes
 * them to requst. Replies arrive as Messages: mHandler handles the first page and replaces the
 * rows, and moreHandler handles later pages and appends them. pageNo, totalPage and params are
 * shared by both paths, so the last query stays applied while paging. initListView must run before
 * refresh or loadMore, because it creates the Handler they post to.
 */
package com.obdator.nz.bookkeeping.ui.returns;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSalesList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddReturnSaleFragment extends BaseFragment{
	private ClearEditText mClearEditText;
	private Button sale_product_search_button;
	private ZrcListView stock_product_listview;
	private TextView sales_size;
	/**
	 * Page last requested. It is 1 after a refresh, is raised before each load-more request, and
	 * is stepped back by moreHandler on some failures.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Page count from the most recent first-page reply; load-more continues only while it exceeds
	 * pageNo.
	 */
	private int totalPage;
	private List<SaleRecordListData> saleDatas;
	private SaleRecordAdapter adapter;
	/**
	 * Holds queryStr, startDate, endDate, pageNo and pageSize, and is reused for every request so
	 * the search filter carries into later pages.
	 */
	private RequestParams params = new RequestParams();
	private Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_add_return_sale_fragment, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stock_product_listview = (ZrcListView)getView().findViewById(R.id.sale_product_listview_return_s);
		sales_size = (TextView)getView().findViewById(R.id.sales_size_return_s);
		sale_product_search_button = (Button)getView().findViewById(R.id.sale_product_search_button_return_s);
		sales_size = (TextView)getView().findViewById(R.id.sales_size_return_s);
		sale_product_search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input is ignored here; clearing the box is handled by the text watcher
				// below, which reloads without a filter.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
					params.putParams("queryStr", mClearEditText.getText().toString().trim());
					refresh();
				}
			}
		});
		
		// The click listener above reads mClearEditText only when clicked, and by then this
		// assignment has run.
		mClearEditText = (ClearEditText)getView().findViewById(R.id.sale_product_search_return_s);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied box clears queryStr and reloads page 1 at once; typed text only
				// changes the button's focusability and color, and waits for a click.
				if (TextUtils.isEmpty(s.toString())) {
					sale_product_search_button.setFocusable(false);
					sale_product_search_button.setTextColor(Color.parseColor("#9C9C9C"));
					params.putParams("queryStr", "");
					refresh();
				}else {
					sale_product_search_button.setFocusable(true);
					sale_product_search_button.setTextColor(Color.parseColor("#459EDC"));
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
		// Seeds the filters before initListView, whose list refresh sends the first request with
		// them.
		params.putParams("queryStr", "");
		params.put("startDate", "");
		params.put("endDate", "");
		initListView();
	}
	

	private void initListView() {
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		stock_product_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff22ad38);
		stock_product_listview.setFootable(footer);

		stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
					loadMore(); 
			}
		});

		adapter = new SaleRecordAdapter(getActivity(), null, null);
		stock_product_listview.setAdapter(adapter);
		// Starts the header refresh, which calls the refresh listener above and so loads page 1.
		stock_product_listview.refresh();

		stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				SaleRecordListData saleData = (SaleRecordListData) adapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						AddReturnSaleDetail.class);
				// putExtra accepts the record, so SaleRecordListData is Serializable or
				// Parcelable.
				intent.putExtra("saleData", saleData);
				startActivity(intent);
			}
		});
	}
	
	private void refresh() {
		// Posts after 200 ms; pageNo resets to 1 only when the Runnable runs, and then page 1 is
		// requested for mHandler.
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
				// Example: totalPage 3 and pageNo 2 requests page 3 and sets pageNo to 3; the next
				// call finds 3 not greater than 3 and closes the footer instead.
				if (totalPage > pageNo) {
					AddItemToContainer(++pageNo, 2,pageSize);
				}else {
					stock_product_listview.setLoadMoreSuccess();
					stock_product_listview.stopLoadMore();
				}	
			}
		}, 200);
	}
	private Handler mHandler = new Handler(){
				public void handleMessage(Message msg) {
					// what 1 to 3 are failures that show a toast and mark the refresh failed; what
					// 4 carries the reply JSON in obj.
					switch (msg.what) {
					case 1:
						Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
						stock_product_listview.setRefreshFail("加载失败");
						break;
					case 2:
						Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
						stock_product_listview.setRefreshFail("加载失败");
						break;
					case 3:
						Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
						stock_product_listview.setRefreshFail("加载失败");
						break;
					case 4:
						stock_product_listview.setRefreshSuccess("加载成功");
						String json = (String) msg.obj;
						RspSalesList salesList = JsonParseTools.fromJsonObject(json, RspSalesList.class);
						// Only status 2000 updates the rows. Another status shows the server's
						// message, and a null parse result does nothing beyond the success mark
						// set above.
						if (salesList != null && salesList.getStatus().getStatus() == 2000) {
							totalPage = salesList.getPagger().getTotalPage();
							saleDatas = salesList.getData().getDetail();
							sales_size.setText("共"+salesList.getPagger().getTotalRec()+"条数据");
							if (adapter == null) {
								adapter = new SaleRecordAdapter(getActivity(),salesList.getData().getDetail(),null);
								stock_product_listview.setAdapter(adapter);
							}else {
								adapter.refreshData(salesList.getData().getDetail());
							}
							// Example: totalPage 1 with pageNo 1 stops load-more; totalPage 4
							// calls startLoadMore, so reaching the end calls loadMore.
							if (salesList.getPagger().getTotalPage() <= pageNo) {
								stock_product_listview.stopLoadMore();
							}else {
								stock_product_listview.startLoadMore();
							}
						
						}else if (salesList != null) {

							Toast.makeText(getActivity(), salesList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						}
						break;

					}
					
				};
				
			};
			
		
	/**
	 * Handles load-more results. Failures show a toast and step pageNo back; the refresh state is
	 * left unchanged.
	 */
	private Handler moreHandler = new Handler(){

		// Only what 3 and a non-2000 or unparsable reply step pageNo back, so the same page is
		// asked for on the next load-more; what 1 and 2 keep the advanced pageNo.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				if (pageNo > 1) pageNo--;
				break;
				//加载更多
			case 4:
					String json = (String) msg.obj;
					RspSalesList salesList = JsonParseTools.fromJsonObject(json, RspSalesList.class);
					if (salesList != null && salesList.getStatus().getStatus() == 2000) {
						List<SaleRecordListData> list = salesList.getData().getDetail();
						if (list!=null) {
							// saleDatas mirrors the rows and was last set from a first-page reply.
							saleDatas.addAll(list);
							if (adapter != null) {
								adapter.addItemLast(list);
							}
							// On the last page, for example pageNo 3 of totalPage 3, further
							// load-more is stopped.
							if (salesList.getPagger().getTotalPage() <= pageNo) {
								stock_product_listview.stopLoadMore();
							}
						}
					} else if (pageNo > 1) pageNo--;
				break;
			}
			
		};
		
	};
	
	/**
	 * status 1 passes params to requst with mHandler, and status 2 with moreHandler; any other
	 * status sends nothing.
	 */
	private void AddItemToContainer(int pageNo2, int status, int pageSize2){
		if (status == 1) {
			params.putParams("pageNo", pageNo2 + "");
			params.putParams("pageSize", pageSize2 + "");
			requst(getActivity(), "http://api.example/any/rest/report/simpleSaleRpt", mHandler, 1, params, "");
		}else if (status == 2) {
			params.putParams("pageNo", pageNo2 + "");
			params.putParams("pageSize", pageSize2 + "");
			requst(getActivity(), "http://api.example/any/rest/report/simpleSaleRpt", moreHandler, 4, params, "");
			// Runs right after requst returns, not when the reply arrives, so the footer's loading
			// state ends before moreHandler appends rows.
			stock_product_listview.setLoadMoreSuccess();
		}
		
	}
}
