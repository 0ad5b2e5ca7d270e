/*
 * Lets the user pick a supplier from a paged, searchable server list and hands the chosen row back
 * to the caller as the "client" extra with RESULT_OK. The initial load, pull-to-refresh and every
 * search edit all go through refresh(). After a 500 ms delay it asks for page 1, and mHandler
 * replaces the list with the reply. Load-more goes through loadMore(), and moreHandler appends the
 * reply. All requests share one params object, so a nameLike value set by the search box is also
 * sent with later pages. The top-right button opens the add-supplier screen, and an OK result from
 * it reloads page 1.
 */
package com.obdator.nz.bookkeeping.storage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.DealerManagementAdapter;
import com.obdator.nz.bookkeeping.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DealerActivity extends BaseActivity {

	/**
	 * Request code for the add-supplier screen; onActivityResult reloads only when this code comes
	 * back with RESULT_OK.
	 */
	private static final int REQUEST_CODE_CLIENT = 1;

	private ZrcListView customer_listview;
	private ClearEditText mClearEditText;
	private String userId;
	private DealerManagementAdapter adapter;
	/**
	 * Rows loaded so far: replaced by mHandler on a page-1 reply and extended by moreHandler; null
	 * until the first successful reply.
	 */
	private List<RspSuppliersList.SupplierData> SourceDateList;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Created in initListView and used only to delay the refresh and load-more requests.
	 */
	private Handler handler;

	private CheckClickEvent clickEvent;

	/**
	 * Number of the last requested page: refresh sets it to 1, loadMore raises it and rspError
	 * steps it back.
	 */
	private int pageNo = 1;

	private int pageSize = 20;

	/**
	 * Shared by every request, so each key put here stays and is sent again until it is
	 * overwritten.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		userId = "user@mail.example";

		initHead(onClick);

		tv_head.setText("选择供应商");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		top_right_img.setVisibility(View.VISIBLE);
		customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.client_search_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both branches store the text under nameLike and reload page 1, so clearing the
				// box sends an empty nameLike rather than dropping the key.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("nameLike", "");
					refresh();
				} else {
					params.putParams("nameLike", s.toString());
					refresh();
				}
			}
		});

		characterParser = CharacterParser.getInstance();
		
		// Given to the adapter; it receives the row object itself and finishes the screen with it,
		// the same way the item click listener does.
		clickEvent = new CheckClickEvent() {
			
			@Override
			public void click(Object position) {
				
				// The argument must be a supplier row; any other type throws ClassCastException.
				RspSuppliersList.SupplierData data = (RspSuppliersList.SupplierData) position;
				Intent intent = new Intent();
				intent.putExtra("client", data);
				setResult(RESULT_OK, intent);
				finish();
			}
		};

		// Runs after clickEvent is assigned, because initListView passes clickEvent to the adapter
		// it creates.
		initListView();
	}

	/**
	 * 为ListView数据设置首字母分组
	 */
	private List<RspSuppliersList.SupplierData> filledData(List<RspSuppliersList.SupplierData> list) {
		// Each row gets the upper-cased first letter of its company name's pinyin, or "#" when
		// that letter is not A–Z; for example, pinyin starting with "z" gives "Z". An empty pinyin
		// string would make substring(0, 1) throw.
		for (int i = 0; i < list.size(); i++) {
			String pinyin = characterParser.getSelling(list.get(i).getCompanyName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
		}
		return list;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<RspSuppliersList.SupplierData> filterDateList = new ArrayList<RspSuppliersList.SupplierData>();

		// An empty filter shows SourceDateList as it is. Otherwise a row is kept when its name
		// contains the text or its pinyin starts with it; for example, "zh" keeps names whose
		// pinyin begins with "zh".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (RspSuppliersList.SupplierData sortModel : SourceDateList) {
				String name = sortModel.getCompanyName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}

	/**
	 * Passed to initHead; only the top-right view is handled, and it opens AddSupplierActivity
	 * with type 1 for a result.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_right:
				Intent intent = new Intent(DealerActivity.this,AddSupplierActivity.class);
				intent.putExtra("type",1);
				startActivityForResult(intent, REQUEST_CODE_CLIENT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives page-1 replies: what 1 to 3 only show a toast, and 4 carries the JSON text in
	 * msg.obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:

				String json = (String) msg.obj;
				RspSuppliersList	clientlist = (RspSuppliersList) JsonParseTools.fromJsonObject(json, RspSuppliersList.class);
				if (clientlist != null) {
					// Only status 2000 replaces the rows; any other parsed reply leaves the
					// current rows in place but is still logged below.
					if (clientlist.getStatus().getStatus() == 2000) {
						SourceDateList = clientlist.getData();
						if (adapter == null) {
							adapter = new DealerManagementAdapter(DealerActivity.this, SourceDateList, clickEvent);
							customer_listview.setAdapter(adapter);
						} else {
							adapter.updateListView(SourceDateList);
						}
						
						// Load-more stays on only when page 1 brought more than 10 rows and a
						// multiple of 10: 20 rows turn it on, while 10 or 15 rows turn it off.
						if (SourceDateList != null && SourceDateList.size() > 10 && SourceDateList.size() % 10 == 0) {
							customer_listview.startLoadMore();
						} else {
							customer_listview.stopLoadMore();
						}
					}

					BreezeLog.i(tag, clientlist.toString());
				}

				break;
			default:
				break;
			}
		}

	};
	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more (page 2 on) steps
		// pageNo back here and the same page is asked for again.
		if (pageNo > 1) {
			pageNo--;
		}
	}

	/**
	 * Receives load-more replies and appends them to the rows already shown.
	 */
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String json = (String) msg.obj;
				RspSuppliersList 	clientlist = (RspSuppliersList) JsonParseTools.fromJsonObject(json, RspSuppliersList.class);

				if (clientlist != null) {
					if (clientlist.getStatus().getStatus() == 2000) {
						List<RspSuppliersList.SupplierData> tempList = clientlist.getData();
						// This relies on SourceDateList having been set by an earlier page-1
						// reply; a null tempList makes addAll throw NullPointerException.
						SourceDateList.addAll(tempList);
						if (adapter != null) {
							adapter.addItemLast(clientlist.getData());
						}

						// Load-more stays enabled only while the last page came back full.
						if (tempList != null && tempList.size() >= pageSize) {
							customer_listview.startLoadMore();
						} else {
							customer_listview.stopLoadMore();
						}
					}

				}

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a supplier is added, this asks for page 1 again with the shared params plus
		// userId. The reply goes to mHandler, which replaces the whole list.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLIENT){
			
			RequestParams p = params;
			p.putParams("userId", "user@mail.example");
			pageNo = 1;
			p.putParams("pageNo", pageNo);
			p.putParams("pageSize", pageSize);
			requst(this, "http://api.example/rest/supply/getListByLike", mHandler, 1, p, "");
		}
	}

	/**
	 * Sets up the header and footer and the refresh and load-more listeners, installs an empty
	 * adapter, then starts the list's refresh for the first load.
	 */
	private void initListView() {
		// 实例化自动生成的Handler,用来更新UI,也可以使用customer_listview.post(Runnable)来实现
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);

		// 下拉刷新事件回调
		customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多事件回调
		customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// The adapter starts with no data; since adapter is then non-null, mHandler fills it
		// through updateListView rather than creating a new one.
		adapter = new DealerManagementAdapter(DealerActivity.this, null, clickEvent);
		// 为listview加载数据
		customer_listview.setAdapter(adapter);
		customer_listview.refresh();

		customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// A tapped row is returned the same way clickEvent returns it.
				RspSuppliersList.SupplierData clientData = (RspSuppliersList.SupplierData) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("client", clientData);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 【刷新】操作
	 */
	private void refresh() {
		// pageNo is reset inside the delayed runnable, so it is 1 when the request is built, not
		// when refresh() is called.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}

	/**
	 * 【加载更多】操作
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNo goes up before the request is sent; rspError steps it back if the request
				// fails.
				AddItemToContainer(++pageNo, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * 点击刷新、加载更多时，改变容器内容
	 *
	 * @param requestPageNo 请求第几页的数据
	 */
	private void AddItemToContainer(int requestPageNo, int what, int pagesize) {
		// what 1 (refresh) routes the reply to mHandler and what 2 (load-more) to moreHandler; the
		// list is told of success as soon as the request is sent, before any reply.
		if (what == 1) {
			params.putParams("pageNo", requestPageNo);
			params.putParams("pageSize", pagesize);
			requst(this, "http://api.example/rest/supply/getListByLike", mHandler, 1, params, "");
			customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
		} else if (what == 2) {
			params.putParams("pageNo", requestPageNo);
			params.putParams("pageSize", pagesize);
			requst(this, "http://api.example/rest/supply/getListByLike", moreHandler, 1, params, "");
			customer_listview.setLoadMoreSuccess(); // 通知加载成功
		}

	}
}
