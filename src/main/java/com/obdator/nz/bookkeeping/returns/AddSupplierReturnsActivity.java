/*
 * Lists suppliers for a stock return one page at a time, with pull-to-refresh, load-more and a
 * "nameLike" filter, and opens StockReturnsActivity for the tapped supplier. A single params
 * object carries both the filter and the paging values. refresh() resets pageNo to 1 and sends the
 * answer to mHandler. loadMore() advances pageNo and sends the answer to moreHandler. mHandler
 * stores totalPage, and loadMore compares pageNo against it before asking for more. The top-right
 * button opens StockReturnsRecordActivity.
 */
package com.obdator.nz.bookkeeping.returns;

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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSalesList;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddSupplierReturnsActivity extends BaseActivity {

	private ZrcListView supplier_listview;
	private Button supplier_retruns_button;
	private SupplierReturnsAdapter adapter;
	private List<RspSalesList.SaleData> saleDatas;
	/**
	 * This is the 1-based page last requested. It is reset by refresh and raised by loadMore, and
	 * it is lowered again when a load-more fails so that the page is retried.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * This object is shared by both request paths. It holds the current nameLike value and is
	 * given fresh pageNo and pageSize values before each call.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * Stays 0 until a refresh succeeds. Until then, loadMore sees 0 > 1 as false and only closes
	 * the footer.
	 */
	private int totalPage;
	private Handler handler;
	private TextView sales_size;
	private ClearEditText mClearEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_supplier_returns);
		initHead(null);
		tv_head.setText("库存退货");
		top_save.setText("退货记录");

		supplier_listview = (ZrcListView) findViewById(R.id.supplier_retruns_listview);
		supplier_retruns_button = (Button) findViewById(R.id.supplier_retruns_button);
		sales_size = (TextView) findViewById(R.id.supplier_retruns_size);

		supplier_retruns_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input leaves the earlier nameLike value in place.
				// Clearing the field is handled by the watcher below.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString()
						.trim())) {
					params.putParams("nameLike", mClearEditText.getText()
							.toString().trim());
					refresh();

				}
			}
		});

		// The search button reads this field only when tapped, so assigning it after that listener
		// is set is enough.
		mClearEditText = (ClearEditText) findViewById(R.id.supplier_retruns_search);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the field becomes empty, the filter is cleared and the full list reloads.
				// Other edits take effect only through the search button.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("nameLike", "");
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

		if (params == null) {
			params = new RequestParams();
		}
		// The key is set before initListView triggers the first refresh, so the first request
		// already includes nameLike.
		params.putParams("nameLike", "");

		initListView();

		top_right.setOnClickListener(new OnSingleClickListener() {

			@Override
			protected void onSingleClick(View v) {
				Intent intent = new Intent(AddSupplierReturnsActivity.this,
						StockReturnsRecordActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initListView() {
		// This Handler is built on the main thread, so the delayed runnables in refresh and
		// loadMore run there and pageNo is only touched on that thread.
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		supplier_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		supplier_listview.setFootable(footer);

		supplier_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});

		supplier_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});

		adapter = new SupplierReturnsAdapter(this, null);

		supplier_listview.setAdapter(adapter);

		// The refresh and load-more listeners are registered before this call, so the refresh it
		// starts can reach refresh().
		supplier_listview.refresh(); // 主动刷新

		supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The tapped row is cast to SupplierData and sent under the "client" key. putExtra
				// accepts it only as a Serializable or Parcelable.
				RspSuppliersList.SupplierData data=(RspSuppliersList.SupplierData) adapter.getItem(position);
				Intent intent = new Intent(AddSupplierReturnsActivity.this,
				StockReturnsActivity.class);
				intent.putExtra("client", data);
				startActivity(intent);
			}
		});
	}

	private void refresh() {
		// After a 200 ms delay, pageNo goes back to 1 and page 1 is requested. Type 1 routes the
		// answer to mHandler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200); // 0.2秒后发送消息
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with totalPage 2 and pageNo 1, page 2 is requested. Once pageNo is 2,
				// only the footer is closed.
				if (totalPage > pageNo) {
					pageNo++;
					AddItemToContainer(pageNo, 2, pageSize);
				} else {
					supplier_listview
							.setLoadMoreSuccess();
					supplier_listview.stopLoadMore();
				}
			}
		}, 200); // 0.2秒后发送消息
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Values 1 to 3 show a toast and mark the refresh as failed without touching the rows.
			// Value 4 carries the response body as a String.
			switch (msg.what) {
			case 1:
				// 网络异常
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				supplier_listview.setRefreshFail("加载失败");
				break;
			case 2:
				// 网络不可用
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				supplier_listview.setRefreshFail("加载失败");

				break;

			case 3:
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				supplier_listview.setRefreshFail("加载失败");
				break;
			case 4:
				// The indicator reports success before the body is parsed, even when the status is
				// not 2000 or the parse yields null.
				supplier_listview
						.setRefreshSuccess("加载成功"); // 通知加载成功

				String result = (String) msg.obj;
				RspSuppliersList rspSuppliersList = (RspSuppliersList) JsonParseTools
						.fromJsonObject(result, RspSuppliersList.class);
				// Only status 2000 updates totalPage, the record count and the rows. Another
				// status shows the server message, and a null result is only logged.
				if (rspSuppliersList != null
						&& rspSuppliersList.getStatus().getStatus() == 2000) {
					totalPage = rspSuppliersList.getPagger().getTotalPage();

					sales_size.setText("共"
							+ rspSuppliersList.getPagger().getTotalRec()
							+ "条数据");

					// initListView already created the adapter, so the page normally goes to
					// updateListView. A new adapter is built here only when it is null.
					if (adapter == null) {
						adapter = new SupplierReturnsAdapter(
								AddSupplierReturnsActivity.this,
								rspSuppliersList.getData());
						supplier_listview
								.setAdapter(adapter);
					} else {
						adapter.updateListView(rspSuppliersList
								.getData());
					}

					// Example: totalPage 1 after page 1 leaves load-more off, while totalPage 3
					// turns it on for page 2.
					if (rspSuppliersList.getPagger().getTotalPage() <= pageNo) {
						supplier_listview.stopLoadMore();
					} else {
						supplier_listview
								.startLoadMore(); // 开启LoadingMore功能
					}

				} else if (rspSuppliersList != null) {
					Toast.makeText(AddSupplierReturnsActivity.this,
							rspSuppliersList.getStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				BreezeLog.e("SalesRecordsActivity", result);
				break;
			}
		};
	};

	/**
	 * Receives load-more pages; failures show a toast, roll pageNo back and leave the rows as they are.
	 */
	private Handler moreHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 网络异常
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 2:
				// 网络不可用
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				pageNo--;
				break;
			case 3:
				Toast.makeText(AddSupplierReturnsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 4:
				String result = (String) msg.obj;
				RspSuppliersList rspSuppliersList = (RspSuppliersList) JsonParseTools
						.fromJsonObject(result, RspSuppliersList.class);
				// When the parse fails or the status is not 2000, nothing is appended and pageNo
				// drops back silently, so the same page is requested next time.
				if (rspSuppliersList != null
						&& rspSuppliersList.getStatus().getStatus() == 2000) {
					if (adapter != null) {
						adapter.addItemLast(rspSuppliersList.getData());
					}

					// Load-more ends when the page just appended is the last one, for example
					// pageNo 2 with totalPage 2.
					if (rspSuppliersList.getPagger().getTotalPage() <= pageNo) {
						supplier_listview
								.stopLoadMore();
					}

				} else {
					pageNo--;
				}
				BreezeLog.i("stocklist", String.valueOf(rspSuppliersList));
				break;
			}

		};
	};

	/**
	 * Type 1 replies go to mHandler and type 2 replies to moreHandler. Other types send nothing,
	 * and pageSize is the unchanged field value of 10.
	 */
	private void AddItemToContainer(int pageNumber, int type, final int pageSize) {
		if (type == 1) {
			params.putParams("pageNo", pageNumber + "");
			params.putParams("pageSize", pageSize + "");
			requst(AddSupplierReturnsActivity.this,
					"https://api.ledger.example/any/rest/supply/getListByLike",
					mHandler, 1, params, "");
		} else if (type == 2) {

			params.putParams("pageNo", pageNumber + "");
			params.putParams("pageSize", pageSize + "");
			requst(AddSupplierReturnsActivity.this,
					"https://api.ledger.example/any/rest/supply/getListByLike",
					moreHandler, 4, params, "");

			// This runs immediately after the load-more request is sent, not when its answer
			// arrives.
			supplier_listview.setLoadMoreSuccess();
		}

	}

	@Override
	public void rspError(String msg) {
		// pageNo never drops below 1 here. For example, a failed request for page 2 brings it back
		// to 1, so page 2 is asked for again.
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
		if (pageNo > 1) {
			pageNo--;
		}
	}

}
