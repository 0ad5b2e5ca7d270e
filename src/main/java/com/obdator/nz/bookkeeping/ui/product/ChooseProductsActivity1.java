/*
 * Lets the user pick products from a paged server list, filtered by a product name that is typed
 * in, sent with the search button or read by the barcode scanner. Every query goes through
 * refresh, which restarts at page 1, or loadMore, which asks for the next page. Both post to
 * AddItemToContainer after 500 ms; it sends the shared params (productName, pageNo, pageSize) with
 * requst and sends the reply to refreshHandler or moreHandler. Those handlers parse the JSON,
 * replace or extend stockDataList and the adapter, and turn the list's load-more footer on or off
 * from the total page count. Tapping a row returns that one product, while the confirm button
 * gathers the selected products and routes them by the "from" extra.
 */
package com.obdator.nz.bookkeeping.ui.product;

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
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.ui.storage.AddSrorageActivity;
import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.RspProducts.ProductData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseProductsActivity1 extends BaseActivity {
	/**
	 * Page last requested: refresh sets it to 1, loadMore raises it before asking, and rspError
	 * lowers it again when a later page fails.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize on every request, so each page holds up to 10 rows.
	 */
	private int currentIndex = 10;
	private ZrcListView choose_product_listview;
	private Handler handler;
	private ProductAdapter adapter;
	private Button choose_product_search_button;
	private Button choose_product_sure;
	private ImageView choose_product_search_scan_btn;//扫描按钮
	private RequestParams params = new RequestParams();
	private ClearEditText mClearEditText;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Rows of every page loaded since the last refresh; the confirm button walks this list to find
	 * the selected products.
	 */
	private List<ProductData> stockDataList;
	/**
	 * Read from the "from" extra, default 0; 1 sends the selection to the storage screen, 2 to the
	 * sale screen, anything else returns it as the activity result.
	 */
	private int from;
	private TextView product_size;//商品总数
 
	/**
	 * Receives replies to page-1 requests: codes 1 to 3 mark the pull-down as failed and show a
	 * network message, and code 4 carries the response body as a JSON String.
	 */
	private Handler refreshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					choose_product_listview.setRefreshFail("加载失败");
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.net_err), Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					choose_product_listview.setRefreshFail("加载失败");
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.net_err) , Toast.LENGTH_SHORT)
							.show();
					choose_product_listview.setRefreshFail("加载失败");
					break;
				case 4:
					choose_product_listview.setRefreshSuccess("加载成功");
					RspProducts stockProduct= JsonParseTools.fromJsonObject((String)msg.obj,RspProducts.class);
					if(stockProduct!=null){
						// Only status 2000 counts as data; any other status, or a null data list,
						// shows the not-found text instead.
						if(stockProduct.getStatus().getStatus()==2000){
							ChooseProductsActivity1.this.stockDataList=stockProduct.getData();
							if(ChooseProductsActivity1.this.stockDataList!=null){
								product_size.setText("共"+stockProduct.getPagger().getTotalRec()+"条数据");
								if(adapter==null){
									adapter=new ProductAdapter(ChooseProductsActivity1.this,ChooseProductsActivity1.this.stockDataList);
									choose_product_listview.setAdapter(adapter);
								}else{
									// refreshData replaces the rows rather than appending, because
									// a refresh starts over from page 1.
									adapter.refreshData(stockProduct.getData());
								}
								// Example: totalPage 3 after a refresh leaves currentPage at 1, so
								// load-more is enabled; two loadMore calls reach page 3, where 3
								// <= 3 stops it.
								if(stockProduct.getPagger().getTotalPage()<=currentPage){
									choose_product_listview.stopLoadMore();
								}else {
									choose_product_listview.startLoadMore();
								}
							}else{
								product_size.setText("未查询到该产品");
							}
						}else{
							product_size.setText("未查询到该产品");
						}
					}
					break;
			}
		}
	};
	/**
	 * Receives replies to load-more requests; codes 1 to 3 only show a message and leave the list
	 * unchanged, while code 4 appends the next page.
	 */
	private Handler moreHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.net_err), Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ChooseProductsActivity1.this,
							getString(R.string.net_err) , Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					// 上拉后在尾部添加新数据
					RspProducts stockProduct=JsonParseTools.fromJsonObject((String)msg.obj,RspProducts.class);
					if(stockProduct!=null){
						if(stockProduct.getStatus().getStatus()==2000){
							List<ProductData> list=stockProduct.getData();
							if(list!=null){
								// Keeps stockDataList in step with the adapter, so confirm can see
								// selections on every loaded page.
								ChooseProductsActivity1.this.stockDataList.addAll(list);
								if(adapter!=null){
									adapter.addItemLast(stockProduct.getData());
								}
								// No startLoadMore here: the footer is re-armed by
								// setLoadMoreSuccess right after the request is sent, and only the
								// last page turns it off.
								if(stockProduct.getPagger().getTotalPage()<=currentPage){
									choose_product_listview.stopLoadMore();
								}
							}else{
								product_size.setText("未查询到该产品");
							}
						}else{
							product_size.setText("未查询到该产品");
						}
					}
					break;
				default:

					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_products);
		initHead(onClick);
		tv_head.setText("选择产品");
		from = getIntent().getIntExtra("from",0);
		choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
        product_size = (TextView) findViewById(R.id.product_size);
		choose_product_sure = (Button) findViewById(R.id.choose_product_sure);
        mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
        choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
        choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);
		// The confirm button starts hidden, which leaves the row tap as the visible way to choose.
		choose_product_sure.setVisibility(View.GONE);
        choose_product_sure.setOnClickListener(onClick);
        choose_product_search_button.setOnClickListener(onClick);
        choose_product_search_scan_btn.setOnClickListener(onClick);

        mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				ChooseProductsActivity1.this.filterData(s.toString());
				// Clearing the box removes the name filter and reloads page 1; non-empty text
				// waits for the search button or the scanner.
				if(TextUtils.isEmpty(s.toString())){
					params.putParams("productName","");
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

		if(params==null){
			params=new RequestParams();
		}
        // Starts with the same empty productName that the watcher puts back when the box is
        // cleared.
        params.putParams("productName","");
		initListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan with non-empty text replaces the name filter and reloads from
		// page 1.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {

				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				if(!TextUtils.isEmpty(content)){
					params.putParams("productName",content);
					refresh();
				}
			}
		}
	}
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	            case R.id.choose_product_search_button:
	                // Blank or whitespace-only input is ignored here; emptying the box is handled
	                // by the text watcher.
	                if(!TextUtils.isEmpty(ChooseProductsActivity1.this.mClearEditText.getText().toString().trim())){
	                    params.putParams("productName",mClearEditText.getText().toString().trim());
	                    refresh();
	                }
	                break;
	            case R.id.choose_product_sure:
				// All three branches build the same list of selected rows, checking each row's
				// productId in the adapter's selection map, and pass it under the "products" key.
				if (from == 1) {
					List<ProductData> tempList = new ArrayList<>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
							tempList.add(stockDataList.get(i));
						}
					}
					Intent intent = new Intent(ChooseProductsActivity1.this, AddSrorageActivity.class);
					intent.putExtra("products", (Serializable) tempList);
					startActivity(intent);
				} else if (from == 2) {
					List<ProductData> tempList = new ArrayList<>();
					for (int i = 0; i < stockDataList.size(); i++) {
						if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
							tempList.add(stockDataList.get(i));
						}
					}
					Intent intent = new Intent(ChooseProductsActivity1.this, AddSaleActivity.class);
					intent.putExtra("products", (Serializable) tempList);
					startActivity(intent);
				}else{
                    List<ProductData> tempList = new ArrayList<>();
                    for (int i = 0; i < stockDataList.size(); i++) {
                        if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
                            tempList.add(stockDataList.get(i));
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("products", (Serializable) tempList);
                    setResult(RESULT_OK,intent);
                }
				// Runs for every value of from, so this screen closes once the selection is handed
				// on.
				finish();
	                break;
				case R.id.choose_product_search_scan_btn:
					Intent intent = new Intent(ChooseProductsActivity1.this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SCAN);
					break;
				default:
					break;

			}
		}
	};

	/**
	 * Must run before refresh or loadMore, since it creates the Handler they post to.
	 */
	private void initListView() {
		handler = new Handler();
		// 下拉刷新
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		choose_product_listview.setHeadable(header);

		// 加载更多
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		choose_product_listview.setFootable(footer);

		// 下拉监听
		choose_product_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});
		// 加载更多
		choose_product_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

					@Override
					public void onStart() {
						loadMore();
					}
				});

		// The adapter starts with no rows, so the first response normally reaches refreshData
		// rather than building a new adapter.
		adapter = new ProductAdapter(this, null);
		choose_product_listview.setAdapter(adapter);
		choose_product_listview.refresh(); // 主动下拉刷新

		// 点击事件
		choose_product_listview
				.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
					@Override
					public void onItemClick(ZrcListView parent, View view,
											int position, long id) {
						// Returns a single ProductData under the same "products" key that the
						// confirm button uses for a list.
						ProductData item = (ProductData)
								adapter.getItem(position);
						Intent intent = new Intent();
						intent.putExtra("products",item);
						setResult(RESULT_OK,intent);
						finish();
					}
				});

	}

	/**
	 * Delays the page-1 request by 500 ms on the list's Handler; pull-down, search, scan and
	 * clearing the box all come through here.
	 */
	private void refresh(){
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Reset inside the Runnable, so a loadMore increment made during the delay is
                // undone before the request is built.
                currentPage = 1; // 重置页码
                AddItemToContainer(currentPage,1,currentIndex);
            }
        }, 500);
    }

	/**
	 * Example: with currentPage at 2 this requests page 3; if that request fails, rspError moves
	 * currentPage back to 2.
	 */
	private void loadMore(){
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 添加数据
                AddItemToContainer(++currentPage,2,currentIndex);
            }
        }, 500);
    }
	/**
	 * Operation 1 sends the reply to refreshHandler and operation 2 to moreHandler; both write
	 * pageNo and pageSize into the shared params, which still hold the current productName, so
	 * every page keeps the same search.
	 */
	private void AddItemToContainer(int pageIndex,int operation,int bindPageSize){
        if(operation==1){
            params.putParams("pageNo",""+pageIndex);
            params.putParams("pageSize",""+bindPageSize);

            requst(this,
                    "http://bookkeeping.example/any/rest/products/getProductsListByStr",
                    refreshHandler, 1,
                    params,"");
        }else if(operation==2){
            params.putParams("pageNo",""+pageIndex);
            params.putParams("pageSize",""+bindPageSize);
            requst(this,
                    "http://bookkeeping.example/any/rest/products/getProductsListByStr",
                    moreHandler, 4,
                    params,"");
            choose_product_listview.setLoadMoreSuccess(); // 但是还能加载,即可以再次出现更多的等待
        }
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

	private void filterData(String filterStr) {


	}
}
