/*
 * Shows a paged, searchable stock list with pull-to-refresh and load-more, filtered by warehouse,
 * and for a tapped item a dialog of its quantities per warehouse. Searching, clearing the search
 * box and picking a warehouse all write into the shared params field and then call refresh, which
 * goes back to page one. Load-more raises pageNo and reuses the same params. Both paths go through
 * requst, and requestResult routes each reply by URL: list replies replace or append adapter rows
 * and turn load-more on or off by total pages, while distribution replies open viewInventory.
 * onCreate must run initListView before any refresh, since initListView creates the handler.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StockAdapter;
import com.obdator.nz.bookkeeping.adapter.ViewInventoryAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.lordavio.rsp.been.GoodWarehouseDistribution;
import com.lordavio.rsp.been.RequestResultData;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.google.gson.reflect.TypeToken;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class StockActivity extends BasicActivity {
	private ZrcListView stock_product_listview;
	private StockAdapter adapter;
	private Handler handler;
	private ClearEditText mClearEditText;
	private boolean isEdit = false;
	private Button stock_product_search_button;
	private TextView choose_warehouse_btn, stock_size;
	private List<StockData> stockDatas;
	/**
	 * Warehouse last picked in the chooser, null until then; its id marks the current choice in
	 * both the chooser and the distribution dialog.
	 */
	private WarehousesData selectWareHouse;
	/**
	 * pageNo is the last page asked for: 1 after a refresh, and one higher after each load-more.
	 * pageSize stays 10.
	 */
	private int pageNo = 1, pageSize = 10;
	/**
	 * Query parameters shared by every list request, so a search term or warehouse filter stays in
	 * force for later pages.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * The distribution dialog currently shown, kept so that the next one can close it first.
	 */
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_products);
		initHead(onClick);
		tv_head.setText("库存");
		stock_product_listview = (ZrcListView) findViewById(R.id.stock_product_listview);
		stock_size = (TextView) findViewById(R.id.stock_size);
		mClearEditText = (ClearEditText) findViewById(R.id.stock_product_search);
		stock_product_search_button = (Button) findViewById(R.id.stock_product_search_button);
		stock_product_search_button.setOnClickListener(onClick);
		choose_warehouse_btn = (TextView) findViewById(R.id.choose_warehouse_btn);
		choose_warehouse_btn.setOnClickListener(onClick);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Only an emptied box triggers a reload, which clears the query; typed text waits
				// for the search button.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("queryStr", "");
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
		// Both filters start empty, so the first load lists stock from every warehouse.
		params.putParams("queryStr", "");
		params.putParams("goodStoreId", "");
		initListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending 200 ms refresh or load-more runnables so none runs on a destroyed
		// activity, then cancels the requests tagged with it.
		handler.removeCallbacksAndMessages(null);
		XRequest.getInstance().cancelAllRequestInQueueByTag(this);
	}

	private void initListView() {
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		stock_product_listview.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		stock_product_listview.setFootable(footer);
		stock_product_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

					@Override
					public void onStart() {
						refresh();
					}
				});
		stock_product_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

					@Override
					public void onStart() {
						loadMore();
					}
				});
		// The adapter starts with no rows; they arrive later in requestResult.
		adapter = new StockAdapter(this, null);
		stock_product_listview.setAdapter(adapter);
		stock_product_listview.refresh();
		stock_product_listview.setOnItemClickListener(new zrc.widget.ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
									long id) {
				StockData stockData = (StockData) adapter.getItem(position);
				// A local params object keeps the goodsId lookup from touching the list filters
				// held in the field of the same name.
				RequestParams params = new RequestParams();
				params.putParams("goodsId", stockData.getGoodId());
				requst(StockActivity.this, "http://api.ledger.example/any/rest/store/getStoreGoodsNumByGoodsId", 4, params, false);
			}
		});
	}

	private void refresh() {
		// The page reset happens inside the delayed runnable, so pageNo stays unchanged for 200 ms
		// after the call.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// pageNo rises before the request is sent, and requestResult steps it back if that
				// page fails.
				++pageNo;
				AddItemToContainer(pageNo, 2, pageSize);
			}
		}, 200);
	}

	/**
	 * type 1 loads the first page and type 2 a further page. Both write pageNo and pageSize into
	 * the shared params, and only type 2 passes true as the last argument. Any other type sends
	 * nothing.
	 */
	private void AddItemToContainer(int pageNo, int type, int pageSize) {
		if (type == 1) {
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.ledger.example/any/rest/inventory/getInventoryListForSaleByStr", 1, params, false);
		} else if (type == 2) {
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.ledger.example/any/rest/inventory/getInventoryListForSaleByStr", 4, params, true);
		}
	}

	@Override
	protected void requestResult(String url, String resultString,
								 boolean isLoadMore) {
		super.requestResult(url, resultString, isLoadMore);
		if (url.equals("http://api.ledger.example/any/rest/inventory/getInventoryListForSaleByStr")) {
			// The header or footer animation ends before parsing, so it stops even when the reply
			// cannot be parsed.
			if (!isLoadMore) {
				stock_product_listview.setRefreshSuccess();
				stock_product_listview.setRefreshSuccess("加载成功");
			} else {
				stock_product_listview.setLoadMoreSuccess();
			}
			RspStockList stockList = JsonParseTools.fromJsonObject(resultString, RspStockList.class);
			// Rows are used only when the reply parses and carries status 2000.
			if (stockList != null && stockList.getStatus().getStatus() == 2000) {
				if (!isLoadMore) {
					if (stockList.getData() != null) {
						// A refresh replaces all rows and updates the total count shown above the
						// list.
						stock_size.setText("共" + stockList.getPagger().getTotalRec() + "条数据");
						stockDatas = stockList.getData();
						if (adapter == null) {
							adapter = new StockAdapter(this, stockList.getData());
							adapter.setEdit(false);
							stock_product_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(stockList.getData());
						}

						// Load-more stays on only while pages remain. With totalPage 3, page 3
						// turns it off and page 2 keeps it on.
						if (stockList.getPagger().getTotalPage() <= pageNo) {
							stock_product_listview.stopLoadMore();
						} else {
							stock_product_listview.startLoadMore();
						}

					}
				} else {
					List<StockData> listLoad = stockList.getData();
					if (listLoad != null) {
						if (adapter != null) {
							// Further pages are appended after the rows already shown.
							adapter.addItemLast(listLoad);
						}
						if (stockList.getPagger().getTotalPage() <= pageNo) {
							stock_product_listview.stopLoadMore();
						} else {
							stock_product_listview.startLoadMore();
						}
					}
				}
			} else if (isLoadMore) {
				// A page that fails steps pageNo back, so the next load-more asks for it again.
				pageNo--;
			}
		} else if (url.equals("http://api.ledger.example/any/rest/store/getStoreGoodsNumByGoodsId")) {
			// The generic type token lets the parser build a list of distribution entries inside
			// the result wrapper.
			RequestResultData<List<GoodWarehouseDistribution>> inventories =
					(RequestResultData<List<GoodWarehouseDistribution>>) JsonParseTools.fromJsonObject(resultString, new TypeToken<RequestResultData<List<GoodWarehouseDistribution>>>() {
					}.getType());
			if (inventories != null && inventories.getStatus().getStatus() == 2000) {
				if (inventories.getData() != null) {
					final List<GoodWarehouseDistribution> warehouseDistributionList = inventories.getData();
					viewInventory(warehouseDistributionList);
				}
			}
		}
	}

	private void viewInventory(List<GoodWarehouseDistribution> list) {
		// Closes any dialog still open, so quick repeated taps leave only the newest one.
		if(dlg !=null && dlg.isShowing())
		{
			dlg.dismiss();
		}
		dlg = new AlertDialog.Builder(StockActivity.this)
				.create();
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is shown before setContentView because an AlertDialog builds its own content
		// when first shown and would replace a view set earlier.
		dlg.show();
		View view = getLayoutInflater().inflate(
				R.layout.select_warehouse_dlg_content, null);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The dialog width is 90 percent of the screen, cut to whole pixels: a 1080-pixel screen
		// gives 972.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (0.9 * outMetrics.widthPixels),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dlg.setContentView(view, params);
		dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		TextView dlg_title = (TextView) view.findViewById(R.id.dlg_title);
		dlg_title.setText("库存详情");
		ImageView close_dlg = (ImageView) view
				.findViewById(R.id.close_dlg);
		Button sure_dlg = (Button) view.findViewById(R.id.sure_dlg);
		ListView listView_dialog = (ListView) view
				.findViewById(R.id.listView_dialog);
		// The id stays empty when no warehouse has been chosen; it goes to the adapter together
		// with the distribution list.
		String id="";
		if (selectWareHouse != null) {
			id = selectWareHouse.getId();
		}
		ViewInventoryAdapter inventoryAdapter 	= new ViewInventoryAdapter(this, list, id);
		listView_dialog.setAdapter(inventoryAdapter);
		listView_dialog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
								// Tapping any row, like the close icon, only dismisses the dialog.
								dlg.dismiss();
					}
				});
		close_dlg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			      dlg.dismiss();
			}
		});
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.stock_product_search_button:
					// A blank or all-space search is ignored. Otherwise the trimmed text is sent
					// wrapped in a JSON object under the key data.
					if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
						try {
							JSONObject jb = new JSONObject();
							jb.put("data", mClearEditText.getText().toString().trim());
							params.putParams("queryStr", jb.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Refresh runs only when a query was set, and the list then reloads from
						// page one with it.
						refresh();
					}
					break;
				case R.id.choose_warehouse_btn:
					DlgFactory factory = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = StockActivity.this;
					info.selectWarehouseEvent = new SelectWarehouseEvent() {

						@Override
						public void Choose(WarehousesData sdbo, int check) {
							// A null choice leaves the filter and the button label as they were.
							if (sdbo != null) {
								selectWareHouse = sdbo;
								choose_warehouse_btn.setText(sdbo
										.getGoodStoreName());
								// The new filter takes effect through a reload from page one.
								params.putParams("goodStoreId", sdbo.getId());
								refresh();
							}
						}
					};
					String wId = "";
					if (selectWareHouse != null) {
						wId = selectWareHouse.getId();
					}
					// An extra first entry with an empty id comes before the stored warehouses.
					// Picking it sets goodStoreId back to empty, which matches the unfiltered
					// start.
					List<WarehousesData> warehouseList=new ArrayList<>();
					WarehousesData warehousesData=new WarehousesData();
					warehousesData.setId("");
					warehousesData.setGoodStoreName("全部");
					warehouseList.add(warehousesData);
					warehouseList.addAll(AinyContacts.warehousesDataList);
					factory.displayChooseWarehouses(info, warehouseList	, wId);
					break;
				default:
					break;
			}
		}
	};

}
