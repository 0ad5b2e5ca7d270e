/*
 * Shows a paged list of goods from the server, lets the user filter it by typed text or a scanned
 * code, tick items and pass the ticked ones on. initListView triggers the first refresh; refresh
 * and loadMore post a delayed call to AddItemToContainer, which sets pageNo and pageSize on the
 * shared params and sends the request. Replies go to refreshHandler, which replaces the list, or
 * moreHandler, which appends to it. Both handlers read currentPage to decide whether more pages
 * remain. The confirm button collects ticked items by id from the adapter's map and routes them by
 * the from value.
 */
package com.obdator.nz.bookkeeping.storage;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.GoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseGoodsActivity extends BaseActivity {
	private ZrcListView choose_product_listview;
	private List<GoodData> stockDataList;
	private GoodsAdapter adapter;
	private TextView product_size;
	private Button choose_product_sure;
	private int from;// if=1采购 if=2销售 if=3普通
	private ClearEditText mClearEditText;
	private Button choose_product_search_button;
	/**
	 * onActivityResult matches this request code to recognise the scanner's reply, then reads the
	 * decoded text under DECODED_CONTENT_KEY.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private ImageView choose_product_search_scan_btn;
	/**
	 * One-based page last requested: refresh sets it to 1, loadMore raises it, and rspError lowers
	 * it again after a failed load-more.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize on every request, so page 3 with the value 10 asks for items 21 to 30.
	 */
	private int currentIndex = 10;
	/**
	 * Shared by every request, so the queryLike set by a search stays in place for the pages
	 * loadMore fetches afterwards.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * Created in initListView; refresh and loadMore post through it, so they only work once
	 * initListView has run.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_products);
		// Passing onClick to initHead lets header views such as top_right be handled in the same
		// listener below.
		initHead(onClick);
		top_save.setText("添加");
		tv_head.setText("选择商品");
		// A missing extra gives 0, which the confirm button treats like any value other than 1 or
		// 2.
		from = getIntent().getIntExtra("from", 0);
		choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
		product_size = (TextView) findViewById(R.id.product_size);
		choose_product_sure = (Button) findViewById(R.id.choose_product_sure);
		mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
		choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
		choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);
		choose_product_sure.setOnClickListener(onClick);
		choose_product_search_button.setOnClickListener(onClick);
		choose_product_search_scan_btn.setOnClickListener(onClick);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
				// Clearing the box empties queryLike and reloads page 1, so the full list comes
				// back without pressing search.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("queryLike", "");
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
		// An empty query before the first load means the first refresh asks for the unfiltered
		// list.
		params.putParams("queryLike", "");
		initListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the scan request is handled; a cancelled scan leaves the list
		// as it was.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				BreezeLog.i("scan", content);
				if (!TextUtils.isEmpty(content)) {
					// A fresh params object replaces the shared one, so pageNo and pageSize must
					// be set again below, and later load-more calls reuse this scanned query.
					params = new RequestParams();
					try {
						JSONObject object = new JSONObject();
						// The code is wrapped in the same shape as a typed search, so a scan of
						// ABC sends queryLike as {"data":"ABC"}.
						object.put("data", content);
						params.putParams("queryLike", object.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					currentPage = 1;
					params.putParams("pageNo", "" + currentPage);
					params.putParams("pageSize", "" + currentIndex);
					// Sent directly rather than through refresh, so there is no 500 ms delay; the
					// reply goes to refreshHandler and replaces the list.
					requst(ChooseGoodsActivity.this, "http://api.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 4, params, "");
				}
			}
		}
	}

	private void filterData(String filterStr) {

	}

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case 2:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				choose_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				choose_product_listview.setRefreshSuccess("加载成功");
				RspGoods stocks = (RspGoods) JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
				if (stocks != null) {
					// Only status 2000 counts as a hit; any other status shows the not-found text
					// and leaves the current list and adapter unchanged.
					if (stocks.getStatus().getStatus() == 2000) {
						// Page 1 replaces the whole list that the confirm button later walks.
						stockDataList = stocks.getData();
						product_size.setText("共" + stocks.getPagger().getTotalRec() + "条数据");
						if (adapter == null) {
							adapter = new GoodsAdapter(ChooseGoodsActivity.this, stockDataList);
							choose_product_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(stocks.getData());
						}
						// The footer follows the totals: with totalPage 3 and currentPage 1 it
						// starts load-more, with totalPage 1 it stops it.
						if(stocks.getPagger().getTotalPage() <= currentPage){
							choose_product_listview.stopLoadMore();
						}else{
							choose_product_listview.startLoadMore();
						}
					} else {
						product_size.setText("未查询到该产品");
					}
					BreezeLog.i("stocklist", stocks.toString());
				}
				break;
			}
		}

		;
	};

	@SuppressLint("HandlerLeak")
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case 4:
				RspGoods stocks = (RspGoods) JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
				if (stocks != null) {
					if (stocks.getStatus().getStatus() == 2000) {
						List<GoodData> temp = stocks.getData();
						if (temp != null) {
							BreezeLog.i("stocklistMoreeeeeee", temp.size() + " " + stockDataList.size());
							// Both the list and the adapter get the new page, so the confirm loop
							// sees every loaded item, not just the first page.
							stockDataList.addAll(temp);
							if (adapter != null) {
								adapter.addItemLast(stocks.getData());
							}
							// Load-more is only stopped here, on the last page; otherwise the
							// footer is left as it was.
							if(stocks.getPagger().getTotalPage() <= currentPage){
								choose_product_listview.stopLoadMore();
							}
						} else {
							product_size.setText("未查询到该产品");
						}
					} else {
						product_size.setText("未查询到该产品");
					}
					BreezeLog.i("stocklistmore", stocks.toString());
				}
				break;
			}

		}

		;
	};

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more (page 2 on) steps
		// currentPage back here and the same page is asked for again.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case R.id.choose_product_search_button:
				try {
					JSONObject object = new JSONObject();
					object.put("data", mClearEditText.getText().toString().trim());
					params.putParams("queryLike", object.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				refresh();
				break;
			case R.id.choose_product_search_scan_btn:
				Intent intent = new Intent(ChooseGoodsActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
				break;
			case R.id.top_right:
				Intent add = new Intent(ChooseGoodsActivity.this, AddGoodsActivity.class);
				startActivity(add);
				break;
			case R.id.choose_product_sure:
				// Before any page has loaded the button does nothing and the screen stays open.
				if (stockDataList == null) {
					break;
				}
				// A value of 1 opens the storage screen, 2 opens the sale screen, and anything
				// else hands the ticked list back to the caller through setResult.
				if (from == 1) {
					List<GoodData> selects = new ArrayList<GoodData>();
					for (int i = 0; i < stockDataList.size(); i++) {
						// The ticked state is looked up by item id in the adapter's map, the same
						// map the item click listener writes to.
						if ((Boolean) adapter.getIsSelected().get(stockDataList.get(i).getId())) {
							BreezeLog.i("choose", i + "  " + stockDataList.get(i).getId());
							selects.add(stockDataList.get(i));
						}
					}
					Intent intentStorage = new Intent(ChooseGoodsActivity.this, AddSrorageActivity.class);
					intentStorage.putExtra("products", (Serializable) selects);
					startActivity(intentStorage);
				} else if (from == 2) {
					List<GoodData> selects = new ArrayList<GoodData>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if ((Boolean) adapter.getIsSelected().get(stockDataList.get(i).getId())) {
							selects.add(stockDataList.get(i));
						}
					}
					Intent intentSale = new Intent(ChooseGoodsActivity.this, AddSaleActivity.class);
					intentSale.putExtra("products", (Serializable) selects);
					startActivity(intentSale);
				} else {
					List<GoodData> selects = new ArrayList<GoodData>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if ((Boolean) adapter.getIsSelected().get(stockDataList.get(i).getId())) {
							selects.add(stockDataList.get(i));
						}
					}
					Intent intentSale = new Intent();
					intentSale.putExtra("products", (Serializable) selects);
					setResult(RESULT_OK, intentSale);
				}
				// Runs after each of the three branches, so the screen always closes once a list
				// was loaded.
				finish();
				break;
			}

		}
	};

	private void initListView() {
		handler = new Handler();
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		choose_product_listview.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		choose_product_listview.setFootable(footer);
		// 顶部刷新监听
		choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多监听
		choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// An adapter with no data is set before the first load so the list has one from the start;
		// refreshHandler later fills it through refreshData.
		adapter = new GoodsAdapter(this, null);
		choose_product_listview.setAdapter(adapter);
		// Starting the list's own refresh fires the refresh listener above, which loads page 1.
		choose_product_listview.refresh();
		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				GoodData stockData = (GoodData) adapter.getItem(position);
				// The row's radio is toggled and its state stored under the item id, so a tick
				// stays with the item rather than the row position.
				GoodsAdapter.ViewHolder holder = (GoodsAdapter.ViewHolder) view.getTag();
				holder.item_radio.toggle();
				adapter.getIsSelected().put(stockData.getId(), holder.item_radio.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void refresh() {
		// The page is reset inside the delayed task, so it changes only when the request is
		// actually built 500 ms later.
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
				// The page is raised before the request goes out; rspError lowers it again if that
				// request fails.
				currentPage++;
				AddItemToContainer(currentPage, 2, currentIndex);
			}
		}, 500);
	}

	/**
	 * A type of 1 sends the reply to refreshHandler and 2 to moreHandler; any other type sends
	 * nothing.
	 */
	private void AddItemToContainer(int pageNo, int type, int pageSize) {
		if (type == 1) {
			params.putParams("pageNo", "" + pageNo);
			params.putParams("pageSize", "" + pageSize);
			requst(ChooseGoodsActivity.this, "http://api.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 1, params, "");
		} else if (type == 2) {
			params.putParams("pageNo", "" + pageNo);
			params.putParams("pageSize", "" + pageSize);
			requst(ChooseGoodsActivity.this, "http://api.example/any/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
			// The footer is marked successful as soon as the request is sent, before any reply;
			// moreHandler stops it later if the last page was reached.
			choose_product_listview.setLoadMoreSuccess();
		}
	}
}
