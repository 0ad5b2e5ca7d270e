/*
 * Lets the user pick products from a paged product list fetched from the server, optionally
 * narrowed by a typed or scanned name. Searches, scans, pull-to-refresh and load-more all go
 * through refresh or loadMore, which post a delayed call to AddItemToContainer. That method writes
 * pageNo and pageSize into the shared params and sends them, and the reply reaches refreshHandler,
 * which replaces the list, or moreHandler, which appends to it. currentPage, stockDataList and
 * params are shared by all these paths. Tapping a row returns that product to the caller, while
 * the confirm button forwards the checked products.
 */
package com.obdator.nz.bookkeeping.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ProductAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.storage.AddSrorageActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspProducts;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseProductsActivity1 extends BaseActivity {
	private ZrcListView choose_product_listview;

	private ProductAdapter adapter;
	private List<RspProducts.ProductData> stockDataList;
	private TextView product_size;
	private Button choose_product_sure;
	/**
	 * Mode read from the "from" extra, 0 when absent; only the confirm button reads it: 1 opens
	 * the storage screen, 2 the sale screen, anything else returns the selection as a result.
	 */
	private int from;
	private Handler handler;
	private ClearEditText mClearEditText;
	private Button choose_product_search_button;
	private ImageView choose_product_search_scan_btn;

	/**
	 * Page last requested; refresh resets it to 1, and loadMore raises it before each request,
	 * while failures lower it again.
	 */
	private int currentPage = 1;

	/**
	 * Sent as pageSize on every request, so each page holds up to 10 products.
	 */
	private int currentIndex = 10;
	/**
	 * One parameter set reused by every request, so productName stays in place across refresh and
	 * load-more until a search, scan or cleared box overwrites it; pageNo and pageSize are
	 * rewritten per request.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_products);
		initHead(onClick);

		tv_head.setText("选择产品");
		from = getIntent().getIntExtra("from", 0);

		choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
		product_size = (TextView) findViewById(R.id.product_size);
		choose_product_sure = (Button) findViewById(R.id.choose_product_sure);
		mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
		choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
		choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);

		// The confirm button starts hidden while its click handler stays registered.
		choose_product_sure.setVisibility(View.GONE);
		choose_product_sure.setOnClickListener(onClick);
		choose_product_search_button.setOnClickListener(onClick);
		choose_product_search_scan_btn.setOnClickListener(onClick);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，重新加载原来的列表
				filterData(s.toString());
				// Clearing the box drops the name filter and reloads page 1 of the full list;
				// non-empty typing sends nothing until the search button is pressed.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("productName", "");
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
		if (params == null) {
			params = new RequestParams();
		}
		// An empty name makes the first refresh list all products.
		params.putParams("productName", "");
		
		initListView();
	}
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final int REQUEST_CODE_SCAN = 0x0000;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan with non-empty decoded text, read from the codedContent extra,
		// becomes the name filter and reloads from page 1.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				BreezeLog.i("scan", content);
				if (!TextUtils.isEmpty(content)) {
					params.putParams("productName", content);
					refresh();
				}
			}
		}
	}

	private void initListView() {
		// Created here, so refresh and loadMore, which post onto it, must not run before
		// initListView.
		handler = new Handler();
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		choose_product_listview.setHeadable(header);

		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		choose_product_listview.setFootable(footer);

		// 下拉刷新事件回调
		choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调
		choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// The adapter starts with no data; the list's refresh call then fires the pull-refresh
		// listener, which loads page 1.
		adapter = new ProductAdapter(this, null);
		choose_product_listview.setAdapter(adapter);
		choose_product_listview.refresh();
		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,long id) {
				// Returns just the tapped product under the products extra and closes, without
				// going through the confirm button.
				RspProducts.ProductData data= (RspProducts.ProductData) adapter.getItem(position);
				Intent intent = new Intent();  
				intent.putExtra("products", data);  
				setResult(RESULT_OK, intent);  
				finish();  
			}
		});
	}

	private void refresh() {
		// Waits 500 ms, then resets to page 1 and requests it as a refresh (sort 1).
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}, 500);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Increments before the request, e.g. from 1 to 2, so the next page is asked for;
				// the failure paths lower it again.
				AddItemToContainer(++currentPage, 2, currentIndex);
			}
		}, 500);
	}

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more gives its page back
		// here; a failed refresh leaves currentPage at 1.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	/**
	 * 按页请求产品列表，sort 为 1 时刷新，为 2 时加载更多
	 */
	private void AddItemToContainer(int pageIndex, int sort, int pageSize) {
		if (sort == 1) {
			params.putParams("pageNo", "" + pageIndex);
			params.putParams("pageSize", "" + pageSize);
			// Both modes call the same endpoint; only the target handler differs, so the reply
			// lands in refreshHandler or moreHandler.
			requst(this, "http://api.bookkeeping.example/rest/products/getProductsListByStr", refreshHandler,
					1, params, "");

		} else if (sort == 2) {
			params.putParams("pageNo", "" + pageIndex);
			params.putParams("pageSize", "" + pageSize);
			requst(this, "http://api.bookkeeping.example/rest/products/getProductsListByStr", moreHandler,
					ADDMORE, params, "");

			// The load-more state is marked done as soon as the request is sent, without waiting
			// for moreHandler.
			choose_product_listview.setLoadMoreSuccess();
		}

	}

	/**
	 * Both success codes are 4; each request names its own handler, so the two never meet in one
	 * switch.
	 */
	private static final int REFRESH = 4;
	private static final int ADDMORE = 4;

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 to 3 are failures: each marks the pull-refresh failed and shows a toast,
			// case 2 the no-network one.
			case 1:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				choose_product_listview.setRefreshFail("加载失败");
				break;
			case REFRESH:
				// The refresh indicator is closed before the body is parsed, so a bad body still
				// ends the refresh.
				choose_product_listview.setRefreshSuccess("加载成功");
				String result = (String) msg.obj;

				RspProducts entity = (RspProducts) JsonParseTools.fromJsonObject(result,
						RspProducts.class);
				if (entity != null) {

					// Only status 2000 counts as data; any other status, or a null data list,
					// keeps the old rows and shows the not-found text.
					if (entity.getStatus().getStatus() == 2000) {
						// Replaces the held list, so after each successful refresh stockDataList
						// holds exactly the first page.
						stockDataList = entity.getData();
						if (stockDataList!=null) {
							product_size.setText("共" + entity.getPagger().getTotalRec() + "条数据");
							if (adapter == null) {
								adapter = new ProductAdapter(
										ChooseProductsActivity1.this,
										stockDataList);
								choose_product_listview.setAdapter(adapter);
							} else {

								adapter.refreshData(entity.getData());
							}

							// Example: totalPage 3 with currentPage 1 switches load-more on; a
							// single-page result switches it off.
							if (entity.getPagger().getTotalPage() <= currentPage) {
								// 没有更多页时停止加载更多
								choose_product_listview.stopLoadMore();
							} else
								choose_product_listview.startLoadMore();

						}else {
							product_size.setText("未查询到该产品");
						}

						
					} else {
						product_size.setText("未查询到该产品");
					}

					BreezeLog.i("stocklist", entity.toString());
				}

				break;

			default:
				break;
			}
		}
	};

	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Undoes the increment from loadMore, so the next attempt asks for the same page
				// again.
				currentPage--;
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				currentPage--;
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				currentPage--;
				Toast.makeText(ChooseProductsActivity1.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case ADDMORE:
				String result = (String) msg.obj;
				RspProducts entity = (RspProducts) JsonParseTools.fromJsonObject(result,
						RspProducts.class);
				if (entity != null) {

					if (entity.getStatus().getStatus() == 2000) {

						List<RspProducts.ProductData> getdata = entity.getData();
						if (getdata!=null) {
							// stockDataList must already hold a refreshed page here, since
							// load-more appends to it.
							BreezeLog.i("stocklistMoreeeeeee", getdata.size()+" "+ stockDataList.size());
							// Both the held list and the adapter get the new rows, so the confirm
							// button sees every loaded product.
							stockDataList.addAll(getdata);
							if (adapter != null) {
								adapter.addItemLast(entity.getData());
							}
							// Example: with 3 pages in total, after loading page 3 currentPage is
							// 3 and load-more stops.
							if (entity.getPagger().getTotalPage() <= currentPage) {
								// 没有更多页时停止加载更多
								choose_product_listview.stopLoadMore();
							}
						
						}else {
							product_size.setText("未查询到该产品");
						}

						
						
					} else {
						product_size.setText("未查询到该产品");
					}

					BreezeLog.i("stocklistmore", entity.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 单击事件监听器
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_product_search_button:
				// Searches only on non-empty trimmed text; the empty case is handled by the text
				// watcher.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
					params.putParams("productName", mClearEditText.getText().toString().trim());
					refresh();
				}				
				break;
			case R.id.choose_product_search_scan_btn:
				Intent intent = new Intent(ChooseProductsActivity1.this,
						CaptureActivity.class);
				// The scan result comes back through onActivityResult under REQUEST_CODE_SCAN.
				startActivityForResult(intent, REQUEST_CODE_SCAN);

				break;

			case R.id.choose_product_sure:
				if (from == 1) {
					List<RspProducts.ProductData> listpd = new ArrayList<RspProducts.ProductData>();
					// Collects, in list order, the rows whose productId is marked true in the
					// adapter's selection map.
					for (int i = 0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(
								stockDataList.get(i).getProductId())) {
							BreezeLog.i("choose", i + "  "
									+ stockDataList.get(i).getProductId());
							listpd.add(stockDataList.get(i));
						}
					}

					Intent in = new Intent(ChooseProductsActivity1.this,
							AddSrorageActivity.class);
					in.putExtra("products", (Serializable) listpd);
					startActivity(in);
				} else if (from == 2) {
					List<RspProducts.ProductData> listpd = new ArrayList<RspProducts.ProductData>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(
								stockDataList.get(i).getProductId())) {
							listpd.add(stockDataList.get(i));
						}
					}

					Intent in = new Intent(ChooseProductsActivity1.this,
							AddSaleActivity.class);
					in.putExtra("products", (Serializable) listpd);
					startActivity(in);
				}else {
					List<RspProducts.ProductData> listpd = new ArrayList<RspProducts.ProductData>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(
								stockDataList.get(i).getProductId())) {
							listpd.add(stockDataList.get(i));
						}
					}
					  // With any other mode the chosen products go back to the caller as a result
					  // instead of opening another screen.
					  Intent intent1 = new Intent(); 
					  intent1.putExtra("products", (Serializable) listpd);  
					  setResult(RESULT_OK, intent1);  
				}

				// Every branch closes this screen after handing off the selection.
				finish();
				break;
			}
		}
	};

	/**
	 * 根据输入框中的值过滤数据，目前不做任何处理
	 */
	private void filterData(String filterStr) {

	}

}
