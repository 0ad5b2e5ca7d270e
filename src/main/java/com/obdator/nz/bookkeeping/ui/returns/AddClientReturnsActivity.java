/*
 * Lists customers with sales returns, loaded a page at a time from the server and narrowed by a
 * customer-name search. Pull to refresh and each search reset pageNo to 1 and send page 1 through
 * mHandler, which fills the adapter and records totalPage. Pulling up for more sends the next page
 * through moreHandler, which appends it. All requests reuse the one params object, so customerName
 * stays in force while later pages load. Tapping a row opens SaleReturnsActivity with that row's
 * data, and the header's right-hand view opens SaleReturnsRecordActivity.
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
import com.obdator.nz.bookkeeping.adapter.CustomerReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.SaleReturnsRecordActivity;
import com.lordavio.rsp.been.RspClientReturnList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddClientReturnsActivity extends BaseActivity {
	
	private ZrcListView client_listview;
	private Button client_retruns_button;
	private ClearEditText mClearEditText;
	/**
	 * 1-based page last requested; moreHandler and rspError step it back when a later page fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Page count from the last successful page-1 reply; it is 0 until then, which makes loadMore
	 * stop at once.
	 */
	private int totalPage;
	private TextView sales_size;
	private Handler handler;
	/**
	 * Shared by every request, so the last customerName put here also applies to the page requests
	 * that follow.
	 */
	private RequestParams params = new RequestParams();
	private CustomerReturnsAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_client_returns);
		initHead(null);
		tv_head.setText("销售退货");
		top_save.setText("退货记录");
		client_listview = (ZrcListView) findViewById(R.id.client_retruns_listview);
		client_retruns_button = (Button) findViewById(R.id.client_retruns_button);
		sales_size =  (TextView) findViewById(R.id.client_retruns_size);
		client_retruns_button.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// mClearEditText is assigned a few lines below, before any click can be delivered;
				// a blank box does nothing here, since clearing it is handled by the text watcher.
				if(TextUtils.isEmpty(mClearEditText.getText().toString().trim())){
					return;
				}
				params.putParams("customerName", mClearEditText.getText().toString().trim());
				refresh();
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.client_retruns_search);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Only an emptied box triggers a reload without a name filter; typed text waits
				// for the search button.
				if(TextUtils.isEmpty(s.toString())){
					params.putParams("customerName", "");
					refresh();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		if(params == null){
			params = new RequestParams();
		}
		// Set before the first load so page 1 is requested without a name filter.
		params.putParams("customerName", "");
		initListView();
		top_right.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			protected void onSingleClick(View v) {
				Intent reocrd = new Intent(AddClientReturnsActivity.this, SaleReturnsRecordActivity.class);
				startActivity(reocrd);
				
			}
		});
		
		
		
	}

	private void initListView(){
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		client_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);

		client_listview.setFootable(footer);

		client_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		client_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// Starts with no data; mHandler fills it from the first reply.
		adapter = new CustomerReturnsAdapter(this, null);
		client_listview.setAdapter(adapter);
		client_listview.refresh();
		client_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView paramZrcListView, View paramView,
					int paramInt, long paramLong) {
				RspClientReturnList.ClientReturnsData clientReturnsData = (RspClientReturnList.ClientReturnsData) adapter.getItem(paramInt);
				Intent details = new Intent(AddClientReturnsActivity.this, SaleReturnsActivity.class);
				details.putExtra("client", clientReturnsData);
				startActivity(details);
				
			}
		});
	}
	
	
	private void refresh() {
		// Runs after 200 ms; pageNo is reset inside the task, so a search or a pull always starts
		// again from page 1.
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
					// E.g. with totalPage 3, pages 2 and 3 are requested in turn, and at pageNo 3
					// the list is told there is nothing more to load.
					if(totalPage>pageNo){
						pageNo++;
						AddItemToContainer(pageNo,2,pageSize);
					}else{
						client_listview.setLoadMoreSuccess();
						client_listview.stopLoadMore();
					}
				
			}
		}, 200);
	}
	/**
	 * Type 1 sends the reply to mHandler as the first page and type 2 to moreHandler as a later
	 * page; other values send nothing, and both write pageNo and pageSize into the shared params.
	 */
	private void AddItemToContainer(int pageNo,int type,int pageSize){
		if(type==1){
			params.putParams("pageNo", pageNo+"");
			params.putParams("pageSize", pageSize+"");
			requst(AddClientReturnsActivity.this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus", mHandler, 1, params, "");
		}else if (type==2) {
			params.putParams("pageNo", pageNo+"");
			params.putParams("pageSize", pageSize+"");
			requst(AddClientReturnsActivity.this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus",moreHandler,4,params, "");
			// The load-more footer is marked done as soon as the request is sent, before the reply
			// arrives.
			client_listview.setLoadMoreSuccess();
		}
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A what of 2 is reported as no network, 1 and 3 as a network error, and 4 carries the
			// reply JSON in msg.obj.
			switch (msg.what) {
			case 2:
				Toast.makeText(AddClientReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				client_listview.setRefreshFail("加载失败");
				break;
			case 1:
			case 3:
				Toast.makeText(AddClientReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				client_listview.setRefreshFail("加载失败");
				break;
			case 4:
				// The refresh header is marked successful before the body is checked, so a reply
				// without status 2000 shows the server message as a toast after a successful
				// refresh.
				client_listview.setRefreshSuccess("加载成功");
				RspClientReturnList rspClientReturnList =  JsonParseTools.fromJsonObject((String)msg.obj, RspClientReturnList.class);
				if (rspClientReturnList!=null) {
					if (rspClientReturnList.getStatus().getStatus() == 2000) {
					totalPage = rspClientReturnList.getPagger().getTotalPage();
					sales_size.setText("共"+rspClientReturnList.getPagger().getTotalRec()+"条数据");
					if (adapter == null) {
						adapter = new CustomerReturnsAdapter(AddClientReturnsActivity.this, rspClientReturnList.getData());
					client_listview.setAdapter(adapter);
					} else {
						adapter.updateListView(rspClientReturnList.getData());
					}
					// Load-more stays available while more pages remain; e.g. totalPage 1 at
					// pageNo 1 stops it.
					if (rspClientReturnList.getPagger().getTotalPage() <= pageNo) {
						client_listview.stopLoadMore();
					} else {
						client_listview.startLoadMore();
					}
				}else {
					Toast.makeText(AddClientReturnsActivity.this, rspClientReturnList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
			
			
		}
	};
	/**
	 * Replies for later pages are appended to the list; a reply without status 2000 rolls pageNo
	 * back. The list is not marked failed.
	 */
	private Handler moreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(AddClientReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 1:
			case 3:
				Toast.makeText(AddClientReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientReturnList rspCustomer =  JsonParseTools.fromJsonObject((String)msg.obj, RspClientReturnList.class);
				if (rspCustomer != null) {
					if (rspCustomer.getStatus().getStatus() == 2000) {
						if(adapter!=null){
							adapter.addItemLast(rspCustomer.getData());
						}
						// Load-more is stopped once the appended page is the last one; otherwise
						// it is left as it is.
						if (rspCustomer.getPagger().getTotalPage() <= pageNo) {
							client_listview.stopLoadMore();
						}
					} else {
						// Stepping back lets the next load-more request the same page again.
						pageNo--;
					}
				} else {
					pageNo--;
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
		if (pageNo > 1) {
			pageNo--;
		}
	}

}
