/*
 * Shows a paged list of registered goods from a server query, with pull-to-refresh, load-more, a
 * typed or scanned search term, and screens to add or edit an item. A search or scan stores the
 * term in the shared params as queryLike, then refresh() resets to page 1 and calls
 * AddItemToContainer with type 1, whose reply goes to refreshHandler and replaces the rows.
 * loadMore() advances currentPage and sends a type 2 request, whose reply goes to moreHandler and
 * appends rows. currentPage, totalPage and params are shared by every path, and failed load-more
 * paths step currentPage back so the same page is asked for again.
 */
package com.obdator.nz.bookkeeping.product;

import android.app.Activity;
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
import com.obdator.nz.bookkeeping.adapter.ProductAdapter2;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/** 
 *  
 * @description: 商品备案查询
 */
public class GoodsActivity extends BaseActivity {
	// 图片
	private ImageView choose_product_search_scan_btn;
	/**
	 * Extra key from which onActivityResult reads the scan screen's decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	/**
	 * Request code for the scanner; the item edit screen uses 101, so the two results are told
	 * apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	private ZrcListView choose_product_listview;
	private TextView product_size;
	// 搜索
	private ClearEditText mClearEditText;
	private Button choose_product_search_button;

	/**
	 * One-based page last requested; loadMore raises it before sending, and failures lower it
	 * again.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize, so each request asks for 10 rows.
	 */
	private int currentIndex = 10;
	/**
	 * Set only by a successful refresh reply; it is 0 until then, which makes loadMore stop at
	 * once.
	 */
	private int totalPage;
	private ProductAdapter2 adapter;
	/**
	 * Shared request parameters; queryLike, pageNo and pageSize are overwritten in place, so every
	 * later request reuses the last search term until it is changed.
	 */
	private RequestParams params = new RequestParams();
	private List<GoodData> stockDataList;
	/**
	 * Created in initListView; refresh and loadMore post to it, so they must not run before that.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);

		initHead(onClick);
		top_save.setText("添加");
		tv_head.setText("商品备案查询");

		choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
		product_size = (TextView) findViewById(R.id.product_size);
		mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
		choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
		choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);
		choose_product_search_button.setOnClickListener(onClick);
		choose_product_search_scan_btn.setOnClickListener(onClick);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
				// Only a cleared box triggers a query here: the term is blanked and page 1
				// reloaded. Other typed text waits for the search button.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("queryLike", "");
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
		// The first refresh is unfiltered. An empty term is sent as a bare empty string, while a
		// real term is wrapped as a JSON object.
		params.putParams("queryLike", "");
		initListView();
	}

	private void filterData(String filterStr) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans or edits leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SCAN) {
				if (data != null) {
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					BreezeLog.i("scan", content);
					if (!TextUtils.isEmpty(content)) {

						try {
							// For a scan reading abc, queryLike becomes {"data":"abc"}, the same
							// shape the search button builds.
							JSONObject obj = new JSONObject();
							obj.put("data", content);
							params.putParams("queryLike", obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						prgProccessor.sendEmptyMessage(6);
						refresh();
					}
				}
			} else if (requestCode == 101) {
				currentPage = 1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The header's right button, labelled 添加 in onCreate. It opens the add screen without
			// asking for a result, so the list is not reloaded on return.
			case R.id.top_right:
				Intent intent = new Intent(GoodsActivity.this,
						AddGoodsActivity.class);
				startActivity(intent);
				break;
			case R.id.choose_product_search_scan_btn:
				Intent intent2 = new Intent(GoodsActivity.this,
						CaptureActivity.class);
				startActivityForResult(intent2, REQUEST_CODE_SCAN);
				break;
			case R.id.choose_product_search_button:
				// The typed term is trimmed; an empty box sends {"data":""}.
				try {
					JSONObject obj = new JSONObject();
					obj.put("data", mClearEditText.getText().toString().trim());
					params.putParams("queryLike", obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refresh();
				break;
			default:
				break;
			}
		}
	};

	private void initListView() {
		handler = new Handler();
		// 下拉刷新
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38); // 设置圆圈颜色
		choose_product_listview.setHeadable(header);
		// 加载更多（底部）样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		choose_product_listview.setFootable(footer);
		choose_product_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});

		choose_product_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});

		// The adapter starts with no rows; the first rows come from the refresh started below.
		adapter = new ProductAdapter2(GoodsActivity.this, null);

		choose_product_listview.setAdapter(adapter);
		// Fires the header's start listener, which calls refresh() and loads page 1.
		choose_product_listview.refresh(); // 主动下拉刷新

		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The tapped item is passed with from=1 and request code 101, so onActivityResult
				// reloads the list when the edit screen returns OK.
				GoodData goodData = (GoodData) adapter.getItem(position);
				Intent intent = new Intent(GoodsActivity.this,
						AddGoodsActivity.class);
				intent.putExtra("gooddata", goodData);
				intent.putExtra("from", 1);
				startActivityForResult(intent, 101);
			}
		});
	}

	private void refresh() {
		// The page reset happens inside the delayed task, just before the request is sent.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage = 1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}, 200);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With totalPage 3 and currentPage 3 the footer stops; with currentPage 2 it
				// becomes 3 and page 3 is requested. totalPage 0 also stops.
				if (totalPage <= 1 || totalPage <= currentPage) {
					choose_product_listview.setLoadMoreSuccess();
					choose_product_listview.stopLoadMore();
				} else {
					choose_product_listview.startLoadMore();
					currentPage++;
					AddItemToContainer(currentPage, 2, currentIndex);
				}

			}
		}, 100);
	}

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more ends and gives its
		// page back here; a failed refresh leaves currentPage at 1.
		if (currentPage > 1) {
			currentPage--;
			choose_product_listview.setLoadMoreSuccess();
		}
	}

	/**
	 * 备案当前页
	 * 
	 * @param page
	 *            　请求第几页
	 * @param type
	 *            刷新或加载更多
	 * @param pageNum
	 *            一页获取几条数据
	 */
	private void AddItemToContainer(int page, int type, int pageNum) {

		// Both types set pageNo and pageSize on the shared params; type 1 routes the reply to
		// refreshHandler and type 2 to moreHandler. Any other type sends nothing.
		if (type == 1) {
			params.putParams("pageNo", "" + page);
			params.putParams("pageSize", "" + pageNum);
			requst(GoodsActivity.this,
					"http://api.nzbooks.example/any/rest/goods/getGoodsListForPurchase", refreshHandler,
					1, params, "");
		} else if (type == 2) {
			params.putParams("pageNo", "" + page);
			params.putParams("pageSize", "" + pageNum);
			requst(GoodsActivity.this,
					"http://api.nzbooks.example/any/rest/goods/getGoodsListForPurchase", moreHandler,
					4, params, "");
		}
	}

	/**
	 * Handles replies to page-1 requests. Cases 1 to 3 mark the pull as failed and show a short
	 * toast; case 4 carries the response body in msg.obj.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			prgProccessor.sendEmptyMessage(2);
			switch (msg.what) {
			case 1:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(GoodsActivity.this,
						getString(R.string.net_err), 0).show();
				break;
			case 2:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(GoodsActivity.this,
						getString(R.string.no_avilable_net), 0).show();
				break;
			case 3:
				Toast.makeText(GoodsActivity.this,
						getString(R.string.net_err), 0).show();
				choose_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				choose_product_listview.setRefreshSuccess("加载成功");

				// A successful status replaces the adapter's rows and shows the total record
				// count.
				String result = (String) msg.obj;
				RspGoods stockListResult = (RspGoods) JsonParseTools.fromJsonObject(
						result, RspGoods.class);
				if (stockListResult != null) {
					if (stockListResult.getStatus().getStatus() == 2000) {
						// ---------刷新------------
						totalPage = stockListResult.getPagger().getTotalPage();
						stockDataList = stockListResult.getData();

						product_size.setText("共"
								+ stockListResult.getPagger().getTotalRec()
								+ "条数据");
						// 设置数据
						if (adapter == null) {
							adapter = new ProductAdapter2(GoodsActivity.this,
									stockDataList);
							choose_product_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(stockListResult.getData());
						}

						// currentPage is 1 here, so a single page stops the footer and more pages
						// enable load-more.
						if (stockListResult.getPagger().getTotalPage() <= currentPage) {
							choose_product_listview.setLoadMoreSuccess();
							choose_product_listview.stopLoadMore();
						} else {
							choose_product_listview.startLoadMore();
						}
					}else{
						// Any other status keeps the old rows and only changes the count text.
						product_size.setText("未查询到该产品");
					}
					BreezeLog.i("stocklist", stockListResult.toString());
				}

				break;
			default:
				break;
			}
		}
	};

	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The load-more indicator is cleared first, whatever the outcome.
			choose_product_listview.setLoadMoreSuccess();
			switch (msg.what) {
			case 1:
				// Cases 1 to 3 give the page back, so the next load-more asks for the same page
				// again.
				currentPage--;
				Toast.makeText(GoodsActivity.this,
						getString(R.string.net_err), 0).show();
				break;
			case 2:
				currentPage--;
				Toast.makeText(GoodsActivity.this,
						getString(R.string.no_avilable_net), 0).show();
				break;
			case 3:
				currentPage--;
				Toast.makeText(GoodsActivity.this,
						getString(R.string.net_err), 0).show();
				break;
			case 4:
				String result = (String) msg.obj;
				RspGoods stockListResult = (RspGoods) JsonParseTools.fromJsonObject(
						result, RspGoods.class);
				if (stockListResult != null) {
					if (stockListResult.getStatus().getStatus() == 2000) {
						// ---------更多------------
						List<GoodData> moreList = stockListResult.getData();
						if (moreList != null) {
							BreezeLog.i(
									"stocklistMoreeeeeee",
									moreList.size() + " "
											+ stockDataList.size());
							if (adapter != null) {
								// New rows go after the existing ones.
								adapter.addItemLast(stockListResult.getData());
							}
							// The footer stops once the page just appended is the last one.
							if (stockListResult.getPagger().getTotalPage() <= currentPage) {
								choose_product_listview.setLoadMoreSuccess();
								choose_product_listview.stopLoadMore();
							}
						}
					} else {
						// A reply with an unsuccessful status also gives the page back.
						currentPage--;
					}
					BreezeLog.i("stocklistmore", stockListResult.toString());
				}
				break;
			default:
				break;
			}
		}
	};
}
