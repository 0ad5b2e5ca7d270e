/*
 * Lets the user pick goods for a package from a paged server list and returns them to the caller.
 * Pull-to-refresh and load-more on the list call refresh and loadMore. After a 500 ms delay these
 * call AddItemToContainer with a page number and a page size of 10. Replies go to refreshHandler,
 * which replaces the list and shows the total count, or to moreHandler, which appends a page. The
 * shared params object carries queryLike, pageNo and pageSize into every request, so a search
 * filter stays in effect across pages. The confirm button returns the goods marked in the
 * adapter's id-to-selected map as a Serializable list under "packages".
 */
package com.obdator.nz.bookkeeping.packages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ChoosePackageGoodsAdapter;
import com.obdator.nz.bookkeeping.adapter.GoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChoosePackageGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout top_back, top_right;
	private TextView top_title, top_save, product_size;
	private ImageView top_right_img;
	private Button choose_product_search_button, choose_product_sure;
	private ClearEditText choose_product_search;
	/**
	 * Reused for every request: each call overwrites pageNo and pageSize, and queryLike persists
	 * until the search box changes it.
	 */
	private RequestParams params = new RequestParams();
	private ZrcListView choose_product_listview;
	private ChoosePackageGoodsAdapter adapter;
	/**
	 * Assigned in initListView, so refresh and loadMore can only run after that call.
	 */
	private Handler handler;
	/**
	 * Goods fetched so far, in page order. A refresh replaces it and a load-more appends to it,
	 * and the confirm button reads selections against it.
	 */
	private List<GoodData> goodDataList;
	/**
	 * currentPage is the last page requested, starting at 1; currentIndex is the value sent as
	 * pageSize.
	 */
	private int currentPage = 1, currentIndex = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_package_goods);

		initView();
		initHead(null);
		tv_head.setText("选择商品");
		top_right.setVisibility(View.GONE);
		
		choose_product_search.addTextChangedListener(new TextWatcher() {

			   @Override
			   public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // Clearing the box resets queryLike to empty and reloads page 1, which drops the
			    // filter. Other edits take effect only through the search button.
			    if(TextUtils.isEmpty(s.toString())){	    	
			    	params.putParams("queryLike", "");
			    	refresh();
			    }

			   }

			   @Override
			   public void afterTextChanged(Editable s) {

			   }

			   @Override
			   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			   }
			   
			  });

		if (params == null) {
			params = new RequestParams();

		}
		// Set before initListView starts the first automatic refresh, so the first request carries
		// an empty queryLike.
		params.putParams("queryLike", "");
		initListView();
		// Registered after the listener set in initListView. It toggles the row's radio button and
		// records the new state under the good's id.
		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView listView, View view,
					int position, long id) {
				GoodData mContent = (GoodData) adapter.getItem(position);
				ChoosePackageGoodsAdapter.ViewHolder holder = (ChoosePackageGoodsAdapter.ViewHolder) view
						.getTag();
				holder.item_radio.toggle();
				adapter.getIsSelected().put(mContent.getId(),
						holder.item_radio.isChecked());
				adapter.notifyDataSetChanged();

			}
		});

	}

	private void initView() {
		top_back = (LinearLayout) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_img = (ImageView) findViewById(R.id.top_right_img);
		top_save = (TextView) findViewById(R.id.top_save);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		choose_product_search = (ClearEditText) findViewById(R.id.choose_product_search);
		choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
		product_size = (TextView) findViewById(R.id.product_size);
		choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
		choose_product_sure = (Button) findViewById(R.id.choose_product_sure);

		top_back.setOnClickListener(this);
		top_right.setOnClickListener(this);
		choose_product_search_button.setOnClickListener(this);
		choose_product_sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.choose_product_search_button:
			try {
				JSONObject obj = new JSONObject();
				// The search text is wrapped in a JSON object under "data", e.g. "milk" becomes
				// {"data":"milk"}, and sent as queryLike.
				obj.put("data", choose_product_search.getText().toString()
						.trim());
				params.putParams("queryLike", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			refresh();
			
			break;
		case R.id.choose_product_sure:
			List<GoodData> lists=new ArrayList<GoodData>();
			// The null check on goodDataList means a confirm before any load returns an empty
			// list.
			for (int i = 0; goodDataList != null && i < goodDataList.size(); i++) {
				// The returned list follows the order of goodDataList, not the order in which rows
				// were tapped.
				if (adapter.getIsSelected().get(goodDataList.get(i).getId())) {
					BreezeLog.i("packagechoose",
				    i+"  "+goodDataList.get(i).getId()) ;
					lists.add(goodDataList.get(i));
				}
			}
			Intent i=new Intent();
			// Read back by AddPackageActivity under the same "packages" key.
			i.putExtra("packages", (Serializable)lists);
			setResult(RESULT_OK, i);
			finish();
            break;
		default:
			break;
		}
	}

	private void initListView() {
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		// Header and footer use the same colour value.
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		choose_product_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		choose_product_listview.setFootable(footer);

		choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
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

		// 刷新
		// ZrcListView执行刷新可以不通过手势触发
		adapter = new ChoosePackageGoodsAdapter(this, null);
		choose_product_listview.setAdapter(adapter);
		// Starts a refresh without a gesture; it reaches refresh() through the refresh-start
		// listener and loads page 1.
		choose_product_listview.refresh(); // 主动刷新

		choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView listView, View view,
					int position, long id) {
				GoodData mContent = (GoodData) adapter.getItem(position);
				GoodsAdapter.ViewHolder holder = (GoodsAdapter.ViewHolder) view
						.getTag();
				holder.item_radio.toggle();
				adapter.getIsSelected().put(mContent.getId(),
						holder.item_radio.isChecked());
				adapter.notifyDataSetChanged();

			}
		});

	}

	private void refresh() {
		// Each request is posted 500 ms later on handler rather than sent immediately.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 means a refresh after several load-mores starts paging again from
				// the first page.
				currentPage = 1;
				AddItemToContainer(currentPage, 1, currentIndex);
			}
		}, 500);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Increments then assigns, so page 2 becomes 3 and page 3 is requested;
				// moreHandler and rspError give the page back on failure.
				currentPage = ++currentPage;
				AddItemToContainer(currentPage, 2, currentIndex);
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
	 * 按页请求商品数据
	 * 
	 * @param pageIndex
	 *            页码
	 * @param requestType
	 *            1为刷新，2为加载更多
	 * @param pageSize
	 *            每页条数
	 */
	private void AddItemToContainer(int pageIndex, final int requestType,
			int pageSize) {
		// Both branches send the same address and parameters. They differ only in the handler that
		// receives the reply and the number passed to requst (1 or 4).
		if (requestType == 1) {
			// 下拉刷新
			params.putParams("pageNo", pageIndex + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://bookkeeping-api.example/any/rest/goods/getGoodsListForPurchase",
					refreshHandler, 1, params,
					"");

		} else if (requestType == 2) {
			params.putParams("pageNo", pageIndex + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://bookkeeping-api.example/any/rest/goods/getGoodsListForPurchase",
					moreHandler, 4, params, "");
			// 上拉加载
			choose_product_listview.setLoadMoreSuccess();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1 to 3 are failures that mark the refresh failed, and 4 carries the response
			// body in obj.
			case 1:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				choose_product_listview.setRefreshFail("加载失败");
				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;

			case 3:
				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				choose_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				choose_product_listview.setRefreshSuccess("加载成功");
				String reason = (String) msg.obj;
				RspGoods result = (RspGoods) JsonParseTools.fromJsonObject(
						reason, RspGoods.class);
				if (result != null) {
					if (result.getStatus().getStatus() == 2000) {
						// Replaces the whole list with the first page, discarding any pages loaded
						// before.
						goodDataList = result.getData();

						// The count is coloured red: the span starts at index 1, just after "共",
						// and ends after its digits, so a total of 125 colours characters 1 to 3.
						SpannableString spannText = new SpannableString("共"
								+ result.getPagger().getTotalRec() + "条数据");
						Integer num = result.getPagger().getTotalRec();
						spannText
								.setSpan(
										new ForegroundColorSpan(
												getResources().getColor(R.color.red)), 1, 1 + num.toString()
												.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						product_size.setText(spannText, TextView.BufferType.SPANNABLE);

						// initListView already creates adapter, so refreshData is the path
						// normally taken.
						if (adapter == null) {
							adapter = new ChoosePackageGoodsAdapter(
									ChoosePackageGoodsActivity.this,
									goodDataList);
							choose_product_listview.setAdapter(adapter);

						} else {
							adapter.refreshData(result.getData());
						}
						// With totalPage 3 and currentPage 1, load-more is switched on; once
						// currentPage reaches 3, it is stopped.
						if (result.getPagger().getTotalPage() <= currentPage) {
							choose_product_listview.stopLoadMore();

						} else {
							choose_product_listview.startLoadMore(); // 开启LoadingMore功能
						}

					} else {
						product_size.setText("未查询到该产品");
					}

					BreezeLog.i("stocklist", result.toString());

				}

				break;

			}

		}

	};

	@SuppressLint("HandlerLeak")
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				// Each failure case undoes the increment made in loadMore, so the same page is
				// requested next time.
				currentPage--;
				break;
			case 2:

				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				currentPage--;
				break;
			case 3:
				Toast.makeText(ChoosePackageGoodsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				currentPage--;
				break;
			case 4:
				String moreReason = (String) msg.obj;
				RspGoods result = (RspGoods) JsonParseTools.fromJsonObject(
						moreReason, RspGoods.class);
				if (result != null) {
					if (result.getStatus().getStatus() == 2000) {
						List<GoodData> data = result.getData();

						// A new page is appended to both goodDataList and the adapter, keeping the
						// confirm lookup in step with the rows shown.
						if (data != null) {
							BreezeLog.i("stocklistMoreeeeeee", data.size() + " "+goodDataList.size());
							goodDataList.addAll(data);
							if (adapter != null) {
								adapter.addItemLast(result.getData());
							}

							// Load-more stops once the page just received is the last one reported
							// by the server.
							if (result.getPagger().getTotalPage() <= currentPage) {
								choose_product_listview.stopLoadMore();

							}
						} else {
							product_size.setText("未查询到该产品");
						}
					} else {
						product_size.setText("未查询到该产品");
					}

					BreezeLog.i("stocklistmore", result.toString());

				}
				break;

			}

		}

	};

}
