/*
 * Shows the customer list, loaded page by page from the customer-list endpoint, lets the user
 * narrow it by typing, and returns a chosen customer to the calling screen. Page 1 requests (first
 * load, pull-to-refresh, and a RESULT_OK back from the add or edit screen) go to mHandler, which
 * replaces SourceDateList. Load-more requests go to moreHandler, which appends to it. filledData
 * tags each customer with the sort letter that PinyinComparator uses when filterData sorts. pageNo
 * is shared by loadMore and moreHandler, which lowers it again when a load-more request fails.
 */
package com.obdator.nz.bookkeeping.ui.sale;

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
import com.obdator.nz.bookkeeping.adapter.CustomerManagementAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspClientList.ClientData;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

public class ClientActivity extends BaseActivity{
	/**
	 * Used for both the add launch and the edit launch of AddClientActivity, so onActivityResult
	 * reloads after either one.
	 */
	private static final int REQUEST_CODE_CLIENT = 1;
	
	/**
	 * Last page requested. Starts at 1, is set back to 1 by refresh and onActivityResult, is
	 * raised by loadMore, and is lowered again by moreHandler on failure.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private ZrcListView customer_listview;
	private String userId;
	private CheckClickEvent clickEvent;

	private CharacterParser characterParser;
	/**
	 * Every customer loaded so far, with sort letters set. filterData searches it, and for empty
	 * search text it sorts and shows this list in place.
	 */
	private List<ClientData> SourceDateList = new ArrayList<ClientData>();
	
	private PinyinComparator pinyinComparator;
	/**
	 * Only used to delay refresh and load-more requests; initListView replaces it with a new
	 * Handler.
	 */
	private Handler handler = new Handler();
	private CustomerManagementAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * Handles page-1 responses. What values 1 to 3 show an error toast, and 4 carries the response
	 * JSON string in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ClientActivity.this, 
									getString(R.string.net_err), 
									Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ClientActivity.this, 
									getString(R.string.net_err), 
									Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientList clientList = JsonParseTools.fromJsonObject((String)msg.obj, RspClientList.class);
				// Only status 2000 counts as success. Other statuses and a null parse result leave
				// the list unchanged.
				if(clientList != null && clientList.getStatus().getStatus() == 2000){
					// The fetched page replaces everything loaded before, so a refresh drops
					// earlier pages.
					SourceDateList = filledData(clientList.getData());
					if (adapter  == null) {
						adapter = new CustomerManagementAdapter(ClientActivity.this,SourceDateList,clickEvent);
						customer_listview.setAdapter(adapter);
					}else {
						adapter.updateListView(SourceDateList);
					}
					// Load-more stays on while pages are left after this one.
					if (clientList.getPagger() == null || clientList.getPagger().getTotalPage() <= pageNo) {
						customer_listview.stopLoadMore();
					} else {
						customer_listview.startLoadMore();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Handles load-more responses. A failure undoes loadMore's increment: if pageNo 2 was raised
	 * to 3, it falls back to 2, and the next load-more asks for page 3 again.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pageNo--;
				Toast.makeText(ClientActivity.this, 
									getString(R.string.net_err), 
									Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pageNo--;
				Toast.makeText(ClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				pageNo--;
				Toast.makeText(ClientActivity.this, 
									getString(R.string.net_err), 
									Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientList clientList = JsonParseTools.fromJsonObject((String)msg.obj, RspClientList.class);
				if(clientList != null && clientList.getStatus().getStatus() == 2000){
					// filledData sets the letters on the same list it returns, so the items passed
					// to addItemLast below carry their letters too.
					List<ClientData> tempL = filledData(clientList.getData());
					SourceDateList.addAll(tempL);
					if (adapter != null) {
						adapter.addItemLast(clientList.getData());
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the top-right view is handled. Type 1 opens the add screen.
			if (v.getId() == R.id.top_right) {
				Intent intentAdd = new Intent(ClientActivity.this, AddClientActivity.class);
				intentAdd.putExtra("type", 1);
				startActivityForResult(intentAdd, REQUEST_CODE_CLIENT);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_client);
		userId = "demo.user@mail.example";
		initHead(onClick);
		tv_head.setText("销售去向");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		top_right_img.setVisibility(View.VISIBLE);
		
		customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.client_search_edit);
		// Clearing the box passes an empty string, which shows the whole list again, sorted.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();		
		pinyinComparator = new PinyinComparator();//根据拼音来排列ListView里面的数据类
		// Handed to the adapter. The chosen customer goes back to the caller as the "client" extra
		// with RESULT_OK, and this screen closes.
		clickEvent = new CheckClickEvent() {
			@Override
			public void click(Object item) {
				ClientData clientData = (ClientData)item;
				Intent clientData2Sale = new Intent();
				clientData2Sale.putExtra("client", clientData);
				setResult(RESULT_OK, clientData2Sale);
				ClientActivity.this.finish();
			}
		};
		initListView();
	}
	
	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<ClientData> filledData(List<ClientData> date){
		// The list is changed in place. For example, a spelling starting with "z" gives "Z", and
		// one starting with a digit or a symbol gives "#".
		for(int i=0; i < date.size(); i++){
			//汉字转换成拼音
			String pinyin = characterParser.getSelling((date.get(i).getCustomerName()));
			//返回拼音首字母
			String sortString = pinyin.substring(0, 1).toUpperCase();
			//正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				date.get(i).setSortLetters(sortString.toUpperCase());
			}else{
				date.get(i).setSortLetters("#");
			}
		}
		return date;
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// With empty text the sort below reorders SourceDateList itself; otherwise a new list of
		// matches is built and sorted.
		List<ClientData> filterDateList = new ArrayList<ClientData>();
		
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(ClientData sortModel : SourceDateList){
				String name = sortModel.getCustomerName();
				// Matching is case-sensitive: a name that contains the text, or a spelling that
				// begins with it.
				if(name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the add screen or the edit screen returns OK. It reloads page 1 through
		// mHandler, so the list is replaced. This request sends userId, whereas AddItemToContainer
		// sends customerNameLike.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLIENT) {
			RequestParams params = new RequestParams();
			pageNo = 1;
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("userId", userId);
			requst(ClientActivity.this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 
					1, params,"");
		}
	}
	
	private void initListView(){
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);
		
		// 设置事件监听
		customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}});
		customer_listview.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// Starts with a null list, so the first successful mHandler response goes through
		// updateListView instead of building another adapter.
		adapter = new CustomerManagementAdapter(ClientActivity.this, null,clickEvent);
		customer_listview.setAdapter(adapter);
		
		// First load of page 1, answered through mHandler.
		AddItemToContainer(pageNo, 1, pageSize); 
		// Tapping a row opens the edit screen (type 2) for that customer. Returning a customer to
		// the caller goes through clickEvent instead.
		customer_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				ClientData clientData = (ClientData)adapter.getItem(position);
				Intent client2Account = new Intent(ClientActivity.this, AddClientActivity.class);
				client2Account.putExtra("type", 2);
				client2Account.putExtra("userId", userId);
				client2Account.putExtra("clientData", clientData);
				ClientActivity.this.startActivityForResult(client2Account, REQUEST_CODE_CLIENT);
			}
		});
	}
	
	private void refresh(){
		// The request runs 500 ms later, and pageNo is only reset when it runs.
		handler.postDelayed(new Runnable() {
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}
	private void loadMore(){
		handler.postDelayed(new Runnable() {
			public void run() {
				// Raised before the request is sent; moreHandler lowers it again if the request
				// fails.
				pageNo++;
				AddItemToContainer(pageNo, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * The pageNo parameter hides the field. Type 1 sends the result to mHandler, which replaces
	 * the list, and type 2 to moreHandler, which appends; any other type sends nothing.
	 */
	private void AddItemToContainer(int pageNo, int requestType, int pageSize){
		if (requestType == 1) {
			RequestParams params = new RequestParams();
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("customerNameLike", "");
			requst(ClientActivity.this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 
					1, params, "");
			// Marked finished right after requst returns, in the same step as sending, regardless
			// of what mHandler receives later.
			customer_listview.setRefreshSuccess("加载成功");
		} else if (requestType == 2) {
			RequestParams params = new RequestParams();
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("customerNameLike", "");
			requst(ClientActivity.this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", moreHandler,
					1, params, "");
			// Like the refresh case, the footer is marked done as soon as the request is handed
			// off.
			customer_listview.setLoadMoreSuccess();
		}
	}
	
	public class PinyinComparator implements Comparator<ClientData> {

		/**
		 * Orders by sort letter only: "@" comes first, "#" comes last, and the rest are
		 * alphabetical. Comparing "#" with "A" skips the second test and returns 1, so "#" goes
		 * after "A". Collections.sort is stable, so customers with the same letter keep their
		 * loaded order.
		 */
		public int compare(ClientData o1, ClientData o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}

}
