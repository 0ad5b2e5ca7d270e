/*
 * Lets the user pick products from a paged, searchable server list and hands the chosen ones on.
 * Search text, a scanned code or an emptied search field each set the four filter entries in the
 * shared params and then call refresh, which requests page 1 after 500 ms; pulling up calls
 * loadMore, which requests the next page with the same filters. refreshHandler replaces
 * stockDataList and the adapter contents, while moreHandler appends to both. Item clicks record
 * checked states in the adapter's map by product id, and the confirm button collects the checked
 * entries of stockDataList and sends them on according to the from extra.
 */
package com.obdator.nz.bookkeeping.inventory;

import android.content.Intent;
import android.graphics.Color;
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
import com.obdator.nz.bookkeeping.product.ProductReleaseActivity;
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

/**
 * 库存选择商品界面
 */
public class ChooseStorageProductsActivity extends BaseActivity {
	private TextView product_size;
	private ClearEditText mClearEditText;
	private Button choose_product_search_button;
	private ImageView choose_product_search_scan_btn;
	private ZrcListView choose_product_listview;
	private Button choose_product_sure;
	private Handler handler;
	/**
	 * Last page requested. It starts at 1, refresh sets it back to 1, loadMore raises it, and
	 * moreHandler lowers it again when that page fails, so it tracks the highest page actually
	 * loaded.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize on every request, so each page asks for 10 products.
	 */
	private int currentIndex = 10;
	/**
	 * Shared request parameters. The four filter keys set by search, scan or clearing stay in
	 * place across pages, so loadMore keeps the current filter and only pageNo and pageSize change
	 * per call.
	 */
	private RequestParams params = new RequestParams();
	private ProductAdapter adapter;
	/**
	 * Read from the launching intent's from extra, 0 when absent. A value of 1 forwards the choice
	 * to AddSrorageActivity, 2 to AddSaleActivity, and anything else returns it as the activity
	 * result.
	 */
	private int from;
	/**扫描请求码*/
	private static final int REQUEST_CODE_SCAN = 0x0000;
	/**扫描结果key*/
	private static final String DECODED_CONTENT_KEY = "codedContent";
	/**
	 * Products behind the list, in display order. Each page-1 response replaces it and each
	 * further page extends it; the confirm button scans it to find the checked entries.
	 */
	private List<RspProducts.ProductData> stockDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_products);
		initHead(onClick);
		top_save.setText("添加");
		tv_head.setText("选择商品");
		from = getIntent().getIntExtra("from",0);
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
				// Clearing the field drops every filter and reloads page 1, so the unfiltered list
				// comes back without pressing search; typing text only recolours the search button
				// and makes it focusable.
				if (TextUtils.isEmpty(s.toString())) {
					choose_product_search_button.setFocusable(false);
					choose_product_search_button.setTextColor(Color.parseColor("#9C9C9C"));
					params.putParams("productName", "");
					params.putParams("proEntName", "");
					params.putParams("barCode", "");
					params.putParams("code", "");
					refresh();
				} else {
					choose_product_search_button.setFocusable(true);
					choose_product_search_button.setTextColor(Color.parseColor("#459EDC"));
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

		if (params == null)
			params = new RequestParams();
		// The four filter keys start empty, so the first load is unfiltered.
		params.putParams("productName", "");
		params.putParams("proEntName", "");
		params.putParams("barCode", "");
		params.putParams("code", "");
		initListView();
	}

	/**
	 * 结果回传
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan that returns non-empty text is applied. The scanned value goes
		// into barCode and code while the name filters are cleared, then page 1 is reloaded; a
		// cancelled scan leaves the list and the filters as they were.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				//返回的文本内容
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				BreezeLog.i("scan",content);
				if(!TextUtils.isEmpty(content)){
					params.putParams("productName", "");
					params.putParams("proEntName", "");
					params.putParams("barCode", content);
					params.putParams("code", content);
					refresh();
				}
			}
		}
	}

	private void initListView() {
		// Handler used only to delay refresh and loadMore by 500 ms.
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22AD38);
		header.setCircleColor(0xff22AD38);
		choose_product_listview.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22AD38);
		choose_product_listview.setFootable(footer);

		// 下拉刷新事件回调（可选）
		choose_product_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});

		// 加载更多事件回调（可选）
		choose_product_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});

		adapter = new ProductAdapter(this, null);
		choose_product_listview.setAdapter(adapter);
		choose_product_listview.refresh(); // 主动刷新

		// 列表项点击事件回调（可选）
		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The radio lives in the row view, so its state is toggled there and then copied
				// into the adapter's map keyed by product id, which the confirm button reads
				// later.
				RspProducts.ProductData item = (RspProducts.ProductData) adapter.getItem(position);
				ProductAdapter.ViewHolder holder = (ProductAdapter.ViewHolder) view.getTag();
				holder.item_radio.toggle();
				adapter.getIsSelected().put(item.getProductId(), holder.item_radio.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 下拉刷新，此处改为刷新列表
	 */
	private void refresh() {
		// Waits 500 ms, then resets currentPage to 1 and requests the first page through
		// refreshHandler, reusing whatever filters params currently holds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage=1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}, 500);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// After 500 ms, increments currentPage and requests that page. For example, with page 1
		// shown this asks for pageNo 2, and if moreHandler reports a failure, currentPage goes
		// back to 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				AddItemToContainer(currentPage, 2, currentIndex);
			}
		}, 500);
	}

	/**
	 * 添加数据到列表中
	 * 
	 * @param page
	 *            页码
	 * @param type
	 *            1 代表刷新；2：加载更多
	 * @param count
	 *            每页个数
	 */
	private void AddItemToContainer(int page, int type, int count) {

		// Both branches write pageNo and pageSize as strings into the shared params, so the filter
		// keys already there go along. The type picks the handler: refreshHandler for 1,
		// moreHandler for 2; any other type sends nothing.
		if (type == 1) {
			params.putParams("pageNo", "" + page);
			params.putParams("pageSize", "" + count);
			requst(this, "http://bookkeeping-api.example/any/rest/products/getProductsListByStr", refreshHandler, 1, params, "");
		} else if (type == 2) {
			params.putParams("pageNo", "" + page);
			params.putParams("pageSize", "" + count);
			requst(this, "http://bookkeeping-api.example/any/rest/products/getProductsListByStr", moreHandler, 4, params, "");
			choose_product_listview.setLoadMoreSuccess();
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.top_right:
				intent = new Intent(ChooseStorageProductsActivity.this, ProductReleaseActivity.class);
				startActivity(intent);
				break;
			case R.id.choose_product_search_button:
				// Blank or whitespace-only input is ignored; otherwise the same trimmed text goes
				// into all four filter keys, so the request carries it as name, entity name,
				// barcode and code at once.
				if(!TextUtils.isEmpty(mClearEditText.getText().toString().trim())){
					params.putParams("productName", mClearEditText.getText().toString().trim());
					params.putParams("proEntName", mClearEditText.getText().toString().trim());
					params.putParams("barCode", mClearEditText.getText().toString().trim());
					params.putParams("code", mClearEditText.getText().toString().trim());
					refresh();
				}
				break;
			case R.id.choose_product_search_scan_btn:
				intent = new Intent(ChooseStorageProductsActivity.this, CaptureActivity.class);
				// The scanned text comes back in onActivityResult under REQUEST_CODE_SCAN.
				startActivityForResult(intent, REQUEST_CODE_SCAN);
				break;
			case R.id.choose_product_sure:
				// With nothing loaded yet the list is empty, so an empty selection is passed on.
				if (stockDataList == null) stockDataList = new ArrayList<>();
				// Each branch keeps the checked entries of stockDataList in list order and passes
				// them as the serializable products extra; for example, with three products loaded
				// and only the second checked, data holds just that product.
				if(from==1) {
					List<RspProducts.ProductData> data = new ArrayList<>();
					for (int i =0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
							BreezeLog.i("choose", i + "  " + stockDataList.get(i).getProductId());
							data.add(stockDataList.get(i));
						}
					}
					intent = new Intent(ChooseStorageProductsActivity.this, AddSrorageActivity.class);
					intent.putExtra("products", (Serializable) data);
					startActivity(intent);
				}else if(from ==2){
					List<RspProducts.ProductData> data = new ArrayList<>();
					for (int i =0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
							data.add(stockDataList.get(i));
						}
					}
					intent = new Intent(ChooseStorageProductsActivity.this, AddSaleActivity.class);
					intent.putExtra("products", (Serializable) data);
					startActivity(intent);
				} else {
					List<RspProducts.ProductData> data = new ArrayList<>();
					for (int i =0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
							data.add(stockDataList.get(i));
						}
					}
					intent = new Intent();
					intent.putExtra("products", (Serializable) data);
					setResult(RESULT_OK,intent);
				}
				// Runs after all three branches, so the chooser closes once the choice is sent or
				// set as the result.
				finish();
				break;
			}
		}
	};

	/**
	 * 过滤数据
	 */
	private void filterData(String cs) {

	}



	/** 刷新数据Handler */
	private Handler refreshHandler = new Handler() {
		// Message what 1 and 3 show net_err and 2 shows no_avilable_net, each ending the refresh
		// as failed; 4 carries the response body as a String in obj.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					choose_product_listview.setRefreshFail("加载失败");
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					choose_product_listview.setRefreshFail("加载失败");
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					choose_product_listview.setRefreshFail("加载失败");
					break;
				case 4:
					choose_product_listview.setRefreshSuccess("加载成功");
					String result = (String) msg.obj;
					RspProducts rspProducts = JsonParseTools.fromJsonObject(result, RspProducts.class);
					if (rspProducts != null) {
						// Only status 2000 counts as success. Any other status shows 未查询到该产品 and
						// keeps the previous stockDataList; a 2000 reply without data sets
						// stockDataList to null and shows the same text.
						if (rspProducts.getStatus().getStatus() == 2000) {
						 // Page 1 replaces the whole list, so the count shown below is the number
						 // of products now loaded, not a server total.
						 stockDataList  = rspProducts.getData();
							if (stockDataList != null) {
								product_size.setText("共" + stockDataList.size()+ "条数据");
								if (adapter == null) {
									adapter = new ProductAdapter(ChooseStorageProductsActivity.this, stockDataList);
									choose_product_listview.setAdapter(adapter);
								} else {
									adapter.refreshData(rspProducts.getData());
								}
								//总页数比已经加载数大的时候才让加载更多
								if(rspProducts.getPagger().getTotalPage() <= currentPage ){
									choose_product_listview.stopLoadMore(); //加载完成
								}else{
									choose_product_listview.startLoadMore();
								}
							}else{
								product_size.setText("未查询到该产品");
							}
						} else {
							product_size.setText("未查询到该产品");
						}
						BreezeLog.i("stocklist", rspProducts.toString());
					}
					break;
			}
		}
	};
	/** 加载更多Handler */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The page counter is stepped back on every failure, so the next load-more
					// asks for the same page again.
					currentPage--;
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					currentPage--;
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					currentPage--;
					Toast.makeText(ChooseStorageProductsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String result = (String) msg.obj;
					RspProducts rspProducts = JsonParseTools.fromJsonObject(result, RspProducts.class);
					if (rspProducts != null) {
						if (rspProducts.getStatus().getStatus() == 2000) {
							 List<RspProducts.ProductData> morelist  = rspProducts.getData();
							if (morelist != null) {
								// Appends to stockDataList, which must already hold the page-1
								// list from refreshHandler; the adapter receives the same page
								// through addItemLast, so both grow by the same items.
								BreezeLog.i("stocklistMoreeeeeee", morelist.size()+" "+ stockDataList.size());
								stockDataList.addAll(morelist);
								product_size.setText("共" + stockDataList.size() + "条数据");
								if (adapter != null) {
									adapter.addItemLast(rspProducts.getData());
								}
								//总页数比已经加载数大的时候才让加载更多
								if(rspProducts.getPagger().getTotalPage() <= currentPage ){
									choose_product_listview.stopLoadMore(); //加载完成
								}
							}else{
								product_size.setText("未查询到该产品");
							}
						} else {
							product_size.setText("未查询到该产品");
						}
						BreezeLog.i("stocklistmore", rspProducts.toString());
					}
					break;
			}
		}
	};
}
