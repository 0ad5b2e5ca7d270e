/*
 * Shows a paged, searchable list of goods held for the supplier passed in the "client" extra, lets
 * the user toggle goods into a selection, and hands that selection to StockReturnsActivity2.
 * Refresh and load-more each post a 200 ms delayed task on handler. That task sets pageNo and
 * calls AddItemToContainer, which sends the shared params with supplier id, page number and page
 * size. First-page replies arrive on mHandler and later pages on moreHandler. mSelectLists is
 * shared with the adapter; when the second screen returns RESULT_OK, the selection is cleared and
 * the list reloaded.
 */
package com.obdator.nz.bookkeeping.returns;

import android.annotation.SuppressLint;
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
import com.obdator.nz.bookkeeping.adapter.StockReturnsGoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSaleReturnsResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 
 * @function desc：库存退货
 *
 */
@SuppressLint("HandlerLeak")
public class StockReturnsActivity extends BaseActivity {
	/**
	 * Supplier from the "client" extra; its id is sent as supplyId on every page request, and it
	 * is forwarded to the second step.
	 */
	private RspSuppliersList.SupplierData clientData;
	private TextView sale_returns_client_name;
	private ClearEditText search_edit;
	private Button search_btn,sale_returns_goods_sure;
	private ZrcListView goods_listview;
	/**
	 * Goods the user has tapped, kept to one entry per goodId; the same list object is given to
	 * the adapter and passed to the next screen.
	 */
	private List<SaleReturnData> mSelectLists;
	private StockReturnsGoodsAdapter adapter;

	/**
	 * Created in initListView and used only to delay refresh and load-more by 200 ms, so refresh()
	 * and loadMore() need initListView to have run first.
	 */
	private Handler handler;

	/**
	 * Last page requested, starting at 1; refresh resets it, loadMore advances it, and moreHandler
	 * steps it back when a page fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Page count from the last successful first-page reply; it stays 0 until one arrives, so
	 * loadMore ends at once before that.
	 */
	private int totalPage;
	/**
	 * Reused for every page request, so a goodName set by a search stays in force across refresh
	 * and load-more until it is overwritten.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_returns);
		initHead(null);
		tv_head.setText("库存退货");
		clientData= (RspSuppliersList.SupplierData) getIntent().getSerializableExtra("client");
		sale_returns_client_name = (TextView) findViewById(R.id.sale_returns_client_name);
		search_edit = (ClearEditText) findViewById(R.id.sale_returns_client_search);
		search_btn = (Button) findViewById(R.id.sale_returns_client_button);
		search_btn.setOnClickListener(onClick);
		goods_listview = (ZrcListView) findViewById(R.id.sale_returns_goods_listview);
		sale_returns_goods_sure = (Button) findViewById(R.id.sale_returns_goods_sure);
		sale_returns_goods_sure.setOnClickListener(onClick);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box drops the goodName filter and reloads page 1; typing alone
				// never searches until the button is pressed.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("goodName","");
					refresh();
				}
			}
		});
		mSelectLists = new ArrayList<SaleReturnData>();
		if(null!=clientData){
			sale_returns_client_name.setText(clientData.getCompanyName());
		}
		initListView();
	}

	OnSingleClickListener onClick = new OnSingleClickListener() {
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
				case R.id.sale_returns_client_button :
					params.putParams("goodName",search_edit.getText().toString());
					refresh();
					break;

				case R.id.sale_returns_goods_sure :
					Intent intent = new Intent(StockReturnsActivity.this,StockReturnsActivity2.class);
					// The cast holds because mSelectLists is created as an ArrayList; request code
					// 101 is matched in onActivityResult.
					intent.putExtra("returnGoods", (Serializable) mSelectLists);
					intent.putExtra("client", clientData);
					startActivityForResult(intent, 101);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 101 :
					// Clearing the shared list also clears the adapter's checked state before the
					// reload.
					if (mSelectLists != null) {
						mSelectLists.clear();
						adapter.notifyDataSetChanged();
					}
					refresh();
					break;
			}
		}
	}

	/**
	 * 初始化listview控件
	 */
	private void initListView() {
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		goods_listview.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		goods_listview.setFootable(footer);
		goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// The adapter starts with no data and shares mSelectLists; rows arrive later through
		// refreshData and addItemLast.
		adapter = new StockReturnsGoodsAdapter(this, null, mSelectLists);
		goods_listview.setAdapter(adapter);
		// The first page is loaded here because handler now exists.
		refresh();

		goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				SaleReturnData saleReturnData = (SaleReturnData) adapter.getItem(position);
				// Only goods with an inventory count above zero can be toggled; others get a toast
				// and leave the selection unchanged.
				if (saleReturnData.getGoodInventoryCount() > 0) {
					addSelectReturns(saleReturnData);
				} else {
					Toast.makeText(StockReturnsActivity.this, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Toggles a good by goodId: a good not yet present is appended and handed to the adapter,
	 * while a goodId match leads to remove(data) on the list.
	 */
	private void addSelectReturns(SaleReturnData data) {
		if (null != mSelectLists) {
			boolean contains = false;
			for (int i = 0; i < mSelectLists.size(); i++) {
				if(mSelectLists.get(i).getGoodId().equals(data.getGoodId())){
					contains = true;
					break;
				}
			}
			if(!contains){
				mSelectLists.add(data);
				adapter.setSelectLists(mSelectLists);
				adapter.notifyDataSetChanged();
			}else{
				mSelectLists.remove(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * After 200 ms, requests page 1 with request code 1, so the reply reaches mHandler and
	 * replaces the rows.
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200);
	}

	/**
	 * After 200 ms, if pageNo has reached totalPage (for example 3 of 3), it only ends the footer;
	 * otherwise it advances pageNo and requests that page with code 2, so the reply reaches
	 * moreHandler.
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (totalPage<=pageNo) {
					goods_listview.setLoadMoreSuccess();
					goods_listview.stopLoadMore();
				}else {
					pageNo++;
					AddItemToContainer(pageNo, 2, pageSize);
				}
			}
		}, 200);
	}

	/**
	 * 获取数据
	 * @param requestCode 1为加载数据，2为加载更多
	 */
	private void AddItemToContainer(int pageNo, int requestCode, int pageSize) {
		// Both branches put the same three params; they differ only in the reply handler and the
		// number passed to requst.
		if (requestCode == 1) {
			params.putParams("supplyId", clientData.getId());
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(StockReturnsActivity.this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId", mHandler,1, params, "");
		} else if (requestCode == 2) {
			params.putParams("supplyId", clientData.getId());
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(StockReturnsActivity.this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId", moreHandler,4, params, "");
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 and 3 show the network-error text and 2 the no-network text, each failing the
			// pull-down; 4 carries the reply body as a String.
			switch (msg.what) {
				case 1 :
					Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					goods_listview.setRefreshFail("加载失败");
					break;
				case 2 :
					Toast.makeText(StockReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					goods_listview.setRefreshFail("加载失败");
					break;
				case 3 :
					Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					goods_listview.setRefreshFail("加载失败");
					break;
				case 4 :
					goods_listview.setRefreshSuccess("加载成功");
					String ret = (String) msg.obj;
					RspSaleReturnsResult mSaleReturnsResult = (RspSaleReturnsResult) JsonParseTools.fromJsonObject(ret,RspSaleReturnsResult.class);
					// Only status 2000 counts as success; totalPage is set only here, so load-more
					// limits follow the last successful first page.
					if (null != mSaleReturnsResult && mSaleReturnsResult.getStatus().getStatus() == 2000) {
						totalPage = mSaleReturnsResult.getPagger().getTotalPage();
						if (adapter == null) {
							adapter = new StockReturnsGoodsAdapter(StockReturnsActivity.this, mSaleReturnsResult.getData(), mSelectLists);
							goods_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(mSaleReturnsResult.getData());
						}
						// For example, totalPage 1 with pageNo 1 ends load-more, while totalPage 4
						// turns it back on.
						if (mSaleReturnsResult.getPagger().getTotalPage()<= pageNo) {
							goods_listview.stopLoadMore();
						} else {
							goods_listview.startLoadMore();
						}
					}
					BreezeLog.e("SalesRecordsActivity",ret);
					break;
			}
		}

	};

	/**
	 * 上拉加载更多
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The footer is reset before every outcome, and each failure decrements pageNo so that
			// the failed page is requested again.
			goods_listview.setLoadMoreSuccess();
			switch (msg.what) {
				case 1 :
					Toast.makeText(StockReturnsActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					pageNo--;
					break;
				case 2 :
					Toast.makeText(StockReturnsActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					pageNo--;
					break;
				case 3 :
					Toast.makeText(StockReturnsActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					pageNo--;
					break;
				case 4 :
					String ret = (String) msg.obj;
					RspSaleReturnsResult mSaleReturnsResult = (RspSaleReturnsResult) JsonParseTools.fromJsonObject(ret,RspSaleReturnsResult.class);
					// A page with a status other than 2000 is dropped and pageNo is stepped back,
					// so the next load-more asks for the same page again.
					if (null != mSaleReturnsResult && mSaleReturnsResult.getStatus().getStatus() == 2000) {
						if (adapter != null) {
							adapter.addItemLast(mSaleReturnsResult.getData());
						}
						// Reaching the last page, for example pageNo 3 of 3, stops further
						// load-more.
						if (mSaleReturnsResult.getPagger().getTotalPage()<= pageNo) {
							goods_listview.stopLoadMore();
						}
					} else {
						pageNo--;
					}
					BreezeLog.i("stocklist", String.valueOf(mSaleReturnsResult));
					break;
			}
		}
	};

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so the load-more is ended here.
		goods_listview.setLoadMoreSuccess();
	}
}
