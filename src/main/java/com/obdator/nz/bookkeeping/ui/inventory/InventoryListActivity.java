/*
 * Shows a paged list in a pull-to-refresh ZrcListView, loaded from the getCustomerList endpoint.
 * initListView, called from onCreate, styles the list and fires the first page request. Pulling
 * down calls refresh, which resets pageNo to 1, and reaching the end calls loadMore, which
 * advances it; both go through AddItemToContainer, which picks mHandler or moreHandler by mode.
 * Each handler ends its list animation on message 4, and rspError ends both on failure. The
 * header's right button opens AddInventoryActivity.
 */
package com.obdator.nz.bookkeeping.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 库存盘点
 */
public class InventoryListActivity extends BaseActivity {

	private ClearEditText inventory_list_search;
	private ImageView inventory_list_search_scan_btn;
	private Button inventory_list_search_button;
	private ZrcListView inventory_list_listview;
	/**
	 * Handler created in initListView, used only to delay refresh and loadMore by 500 ms.
	 */
	private Handler handler;

	private CustomerAdapter adapter;
	/**
	 * Shared page cursor: refresh sets it to 1 and loadMore increments it before each request, so
	 * starting from 1, two load-mores leave it at 3.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Reply to a refresh request. setRefreshSuccess runs before the switch, so on message 4 the
	 * pull-down header closes whatever the JSON holds; messages 1 to 3 only show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				inventory_list_listview.setRefreshSuccess("加载成功"); // 通知加载成功
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(InventoryListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(InventoryListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(InventoryListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String result = (String) msg.obj;
				RspClientList response = JsonParseTools.fromJsonObject(result, RspClientList.class);
				if (response != null) {
					response.getStatus().getStatus();
				}
				break;

			}
		}
	};
	/**
	 * Same pattern for load-more replies, closing the footer with setLoadMoreSuccess on message 4.
	 */
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				inventory_list_listview.setLoadMoreSuccess();
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(InventoryListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(InventoryListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(InventoryListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String result = (String) msg.obj;
				RspClientList response = JsonParseTools.fromJsonObject(result, RspClientList.class);
				if (response != null) {
					response.getStatus().getStatus();
				}
				break;

			}
		}
	};
	// A failed request reaches neither handler, only rspError, so the refresh and load-more end here.
	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		inventory_list_listview.setRefreshFail("加载失败");
		inventory_list_listview.stopLoadMore();
	}

	/**
	 * top_right is the only id handled; it opens AddInventoryActivity with startActivity, so no
	 * result comes back here.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.top_right:
				intent = new Intent(InventoryListActivity.this, AddInventoryActivity.class);
				startActivity(intent);
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_list);
		initHead(onClickListener);
		tv_head.setText("库存盘点");
		top_save.setText("添加");
		inventory_list_search = (ClearEditText) findViewById(R.id.inventory_list_search);
		inventory_list_search_scan_btn = (ImageView) findViewById(R.id.inventory_list_search_scan_btn);
		inventory_list_search_button = (Button) findViewById(R.id.inventory_list_search_button);
		inventory_list_listview = (ZrcListView) findViewById(R.id.inventory_list_listview);
		initListView();
		inventory_list_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initListView() {
		handler = new Handler();
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(this);
		// Header and footer use the same colour value so the refresh and load-more spinners match.
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		inventory_list_listview.setHeadable(header);

		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		inventory_list_listview.setFootable(footer);

		// 下拉刷新事件回调
		inventory_list_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调
		inventory_list_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// The adapter starts with null data; the first request follows right after it is attached,
		// with pageNo 1 and mode 1, so the reply goes to mHandler.
		adapter = new CustomerAdapter(this, null);
		inventory_list_listview.setAdapter(adapter);
		AddItemToContainer(pageNo, 1, pageSize);

		inventory_list_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {

			}
		});
	}

	private void refresh() {
		// The 500 ms delay lets the pull animation show before the request; pageNo is reset inside
		// the Runnable, so it changes only when the request is actually sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before sending, so from the first page one load-more requests page
				// 2.
				pageNo += 1;
				AddItemToContainer(pageNo, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * Mode 1 replies to mHandler and mode 2 to moreHandler; any other mode sends nothing. The
	 * pageNo parameter shadows the field, so callers pass the field in. Both modes send the same
	 * page fields with an empty customerNameLike filter.
	 */
	private void AddItemToContainer(int pageNo, int mode, int pageSize) {
		if (mode == 1) {// 刷新
			RequestParams params = new RequestParams();
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("customerNameLike", "");
			requst(InventoryListActivity.this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
		} else if (mode == 2) {// 加载
			RequestParams params = new RequestParams();
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("customerNameLike", "");
			requst(InventoryListActivity.this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", moreHandler, 1, params, "");
		}
	}

}
