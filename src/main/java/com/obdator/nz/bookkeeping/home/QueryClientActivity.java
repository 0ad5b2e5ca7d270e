/*
 * Shows a paged, pull-to-refresh list of customers that the user can search, open for editing, or
 * add to. initListView connects the list's refresh and load-more gestures to refresh and loadMore,
 * and both call AddItemToContainer after 500 ms. Page 1 replies go to mHandler, which replaces
 * SourceDateList, and later pages go to moreHandler, which appends to it. SourceDateList is the
 * unfiltered copy that filterData searches on each text change. pageNo is shared by both paths and
 * by onActivityResult, and returning from AddClientActivity with RESULT_OK reloads page 1.
 */
package com.obdator.nz.bookkeeping.home;

import android.app.Activity;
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
import com.obdator.nz.bookkeeping.adapter.CustomerAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.sale.AddClientActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PinyinComparator;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspClientList.ClientData;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

public class QueryClientActivity extends BaseActivity {

	/**
	 * Both the add and the edit launch use this code, so onActivityResult reloads the list after
	 * either one returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_CLIENT = 1;

	private ZrcListView customer_listview;
	private CustomerAdapter adapter;
	private Handler handler;
	/**
	 * Page last requested; loadMore raises it before sending, and refresh and onActivityResult
	 * reset it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private String userId;


	private ClearEditText mClearEditText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Unfiltered rows loaded so far; it stays null until the first page arrives, and filterData
	 * checks for that.
	 */
	private List<ClientData> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private CheckClickEvent clickEvent;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		userId = "demo.user@mail.example";
		initHead(onClick);
		tv_head.setText("销售去向查询");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		top_right_img.setVisibility(View.VISIBLE);
		customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
		mClearEditText = (ClearEditText)findViewById(R.id.client_search_edit);

		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// When called with a row, sends that customer back under the "client" extra with RESULT_OK
		// and closes the screen.
		clickEvent = new CheckClickEvent() {

			@Override
			public void click(Object data) {
				ClientData clientData = (ClientData)data;
				Intent intent = new Intent();
				intent.putExtra("client", clientData);
				setResult(RESULT_OK, intent);
				finish();
			}
		};
		initListView();
	}

    /**
     * Sets each row's sort letter from the first character of its name's pinyin and returns the
     * same list it was given, with the items changed in place. Example: if getSelling gives
     * "zhangsan", the letter is "Z"; a pinyin that starts with a digit, such as "3m", fails the
     * [A-Z] test and gets "#".
     */
    private List<ClientData> filledData(List<ClientData> date){
        List<ClientData> mSortList = date;
        for(int i=0; i<mSortList.size(); i++){
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(mSortList.get(i).getCustomerName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
             
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                mSortList.get(i).setSortLetters(sortString.toUpperCase());
            }else{
                mSortList.get(i).setSortLetters("#");
            }  
        }
        return mSortList;
         
    }

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// Text can change before the first page has loaded, and with no data there is nothing to
		// filter.
		if (SourceDateList == null) return;
		List<ClientData> filterDateList = new ArrayList<ClientData>();

		// An empty box shows the whole list again rather than a filtered copy.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(ClientData sortMode : SourceDateList){
				String name = sortMode.getCustomerName();
				// A row matches if its name contains the text or its pinyin starts with it. For
				// example, typing "zh" keeps a name whose pinyin is "zhangsan".
				if(name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)
						){
					filterDateList.add(sortMode);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add or edit leaves the list as it is.
		if (resultCode != Activity.RESULT_OK) return;
		if (REQUEST_CODE_CLIENT == requestCode) {
			RequestParams params = new RequestParams();
	    	// Resetting pageNo makes the next load-more ask for page 2 again.
	    	pageNo = 1;
	    	params.putParams("pageNo", pageNo);
	    	params.putParams("pageSize", pageSize);
	    	params.putParams("userId", "demo.user@mail.example");
	    	// The reply goes to mHandler, so it replaces the whole list instead of appending to
	    	// it.
	    	requst(this, "http://api.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
		} 
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// Plain handler used only to delay refresh and load-more by 500 ms.
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);

		customer_listview.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		customer_listview.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		adapter = new CustomerAdapter(this, null);
		customer_listview.setAdapter(adapter);
		// Loads the first page at once rather than waiting for a pull.
		AddItemToContainer(pageNo, 1, pageSize);

		customer_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
									long id) {
				// Opens the tapped customer in AddClientActivity with type 2, so a saved edit
				// comes back through onActivityResult and triggers a reload.
				ClientData data = (ClientData)adapter.getItem(position);
				Intent intent = new Intent(QueryClientActivity.this, AddClientActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("userId", userId);
				intent.putExtra("clientData", data);
				startActivityForResult(intent, REQUEST_CODE_CLIENT);
			}
		});
	}

	/**
	 * 刷新listview
	 */
	private void refresh(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}

	/**
	 * 从第二页开始加载更多
	 */
	private void loadMore(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment: with pageNo 1 this asks for page 2, and moreHandler lowers it
				// again when the request reports what 1 to 3.
				AddItemToContainer(++pageNo, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * 分页获取数据增加到列表第三方框架，刷新和重新加载更多
	 * 
	 * @param pageStart 页码
	 * @param type 1 刷新，2 加载更多
	 * @param size 每页条数
	 */
	private void AddItemToContainer(int pageStart, int type,final int size) {

		// Type 1 sends to mHandler and type 2 sends to moreHandler; any other value sends nothing.
		if (type == 1) {

			RequestParams params = new RequestParams();
			params.putParams("pageNo", pageStart);
			params.putParams("pageSize", size);
			params.putParams("customerNameLike", "");
			requst(this, "http://api.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");

		} else if (type == 2) {

			RequestParams params = new RequestParams();
	    	params.putParams("pageNo", pageStart);
	    	params.putParams("pageSize", size);
	    	params.putParams("customerNameLike", "");
	    	requst(this, "http://api.example/any/rest/customer/getCustomerList", moreHandler, 1, params, "");
	    	// Ends the footer's loading state as soon as the request is sent, before moreHandler
	    	// gets the reply.
	    	customer_listview.setLoadMoreSuccess();
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_right: {
					Intent intent = new Intent(QueryClientActivity.this, AddClientActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, REQUEST_CODE_CLIENT);
					break;
				}
			}
		}
	};

	/**
	 * Handles page-1 replies. For what 1 to 3 it ends the refresh as failed and shows a message;
	 * for what 4, msg.obj holds the JSON text of the reply.
	 */
	private  Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (msg.what >= 1 && msg.what <= 3) customer_listview.setRefreshFail("加载失败");
    		switch (msg.what) {
			case 1:{
				
				Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					
				break;
			}
			case 2:{
				Toast.makeText(QueryClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3:{
				Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				String result = (String)msg.obj;
    			RspClientList client = (RspClientList) JsonParseTools.fromJsonObject(result,
    					RspClientList.class);
	    		if (client != null) {
    				if (client.getStatus().getStatus() == 2000) {
    					// filledData returns the list it was given, so SourceDateList is the
    					// response's own list with sort letters set.
    					SourceDateList = filledData(client.getData());
    					// initListView already builds the adapter, so normally only updateListView
    					// runs here.
    					if (adapter == null) {
        					adapter = new CustomerAdapter(QueryClientActivity.this, SourceDateList);
        					customer_listview.setAdapter(adapter);
    					} else {
    						adapter.updateListView(SourceDateList);
    					}
    					// This is called after every successful first-page load, so load-more
    					// is turned back on after each reload.
    					customer_listview.setRefreshSuccess("加载成功");
    					customer_listview.startLoadMore();
    				}
					BreezeLog.i(tag, client.toString());
    			}
    			// A reply that failed to parse, or whose status is not 2000, also ends the refresh
    			// as failed.
    			if (client == null || client.getStatus().getStatus() != 2000) {
    				customer_listview.setRefreshFail("加载失败");
    			}
				break;
			}
			default:
				break;
			}
    	}
    };

    @Override
    public void rspError(String msg) {
    	super.rspError(msg);
    	// A failed request never reaches the handlers, so the refresh is ended here.
    	customer_listview.setRefreshFail("加载失败");
    }

    private  Handler moreHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// On what 1 to 3 this undoes loadMore's increment, so the next load-more asks for the
    		// same page. Example: page 2 fails, pageNo drops back to 1, and the next attempt sends
    		// 2 again.
    		if (msg.what >= 1 && msg.what <= 3) pageNo--;
    		switch (msg.what) {
			case 1:{

				Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

				break;
			}
			case 2:{
				Toast.makeText(QueryClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3:{
				Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				String result = (String)msg.obj;
    			RspClientList client = (RspClientList) JsonParseTools.fromJsonObject(result,
    					RspClientList.class);
	    		if (client != null) {
    				if (client.getStatus().getStatus() == 2000) {
    					List<ClientData> list = filledData(client.getData());
    					// Appends to the unfiltered list so that a later search also covers rows
    					// from this page.
    					SourceDateList.addAll(list);
    					if (adapter != null) {
    						// client.getData() is the same list filledData just changed, so these
    						// rows carry their sort letters.
    						adapter.addItemLast(client.getData());
    					}
    				}
    			}
				break;
			}
			default:
				break;
			}
    	}
    };
}
