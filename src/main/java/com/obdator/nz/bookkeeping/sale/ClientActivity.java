/*
 * Shows a paged customer list fetched from a REST endpoint, sorted by the first letter of each
 * name's pinyin, lets the user search it, and returns the tapped customer to the calling screen.
 * onCreate wires the header, search box, comparator and pick callback, then initListView sets up
 * pull-to-refresh and load-more and requests page 1. Refresh responses arrive on mHandler, which
 * replaces SourceDateList, while load-more responses arrive on moreHandler, which appends to it.
 * Each response list gets sort letters from filledData, and filterData narrows SourceDateList by
 * the search text and sorts it before handing it to the adapter. pageNo is shared state: refresh
 * resets it to 1, load-more increments it before sending, and moreHandler steps it back on
 * failure.
 */
package com.obdator.nz.bookkeeping.sale;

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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 客戶資料
 *
 */
public class ClientActivity extends BaseActivity {
	private static final int REQUEST_CODE_CLIENT = 1;
    private ZrcListView customer_listview;
	
    //显示的客戶資料列表
    private List<RspClientList.ClientData> SourceDateList;
    
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    @SuppressWarnings("rawtypes")
    private PinyinComparator pinyinComparator;
    
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    
    @SuppressWarnings("rawtypes")
	private CustomerManagementAdapter adapter;
    private ClearEditText mClearEditText;

	/**
	 * Set in onCreate to a fixed value and passed to the edit screen in onItemClick.
	 */
	private String userId;
	
	/**
	 * Given to the adapter; the picked client goes back to the caller as the "client" extra with
	 * RESULT_OK, and this screen closes.
	 */
	private CheckClickEvent clickEvent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		userId = "demo_user@mail.example";
		initHead(onClick);
		tv_head.setText("销售去向");
		top_right_img.setImageResource(R.drawable.add_customer_icom);
		top_right_img.setVisibility(View.VISIBLE);
		customer_listview = (ZrcListView)findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText)findViewById(R.id.client_search_edit);

		//根据輸入框輸入值的改變來过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		clickEvent = new CheckClickEvent(){
			@Override
			public void click(Object object) {
				RspClientList.ClientData clientData = (RspClientList.ClientData)object;
				Intent data = new Intent();
				data.putExtra("client", clientData);
				setResult(RESULT_OK,data);
				finish();
			}
		};
		initListView();
	}

	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<RspClientList.ClientData> filledData(List<RspClientList.ClientData> date){
		// Same list as date, not a copy: entries get their sort letter set in place and the same
		// reference is returned.
		List<RspClientList.ClientData> mSortList = date;
		
		for(int i=0; i<date.size(); i++){
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getCustomerName());
			// First character of the spelling, uppercased; a spelling starting "wang" gives "W",
			// while one starting with a digit such as "8" fails the A-Z match and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			//正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				date.get(i).setSortLetters(sortString.toUpperCase());
			}else{
				date.get(i).setSortLetters("#");
			}
		}
		return mSortList;

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	@SuppressWarnings("unchecked")
	private void filterData(String filterStr){
		// 数据尚未加载时不过滤
		if (SourceDateList == null) {
			return;
		}
		List<RspClientList.ClientData> filterDateList = new ArrayList<RspClientList.ClientData>();
		
		if(TextUtils.isEmpty(filterStr)){
			// With empty text this aliases SourceDateList, so the sort below reorders the master
			// list itself rather than a copy.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(RspClientList.ClientData clientData : SourceDateList){
				String name = clientData.getCustomerName();
				// A client matches if its name contains the text, or if the spelling from
				// getSelling starts with it, so "zh" can match a name by its pinyin.
				if(name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(clientData);
				}
			}
		}
		
		// 根据a-z進行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both adding and editing a client return under REQUEST_CODE_CLIENT, so either one reloads
		// the list from page 1, as a refresh does.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLIENT){
			RequestParams params = new RequestParams();
			// Resetting to 1 keeps pageNo aligned with the reloaded first page, so the next
			// load-more asks for page 2.
			pageNo = 1;
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			params.putParams("userId", "demo_user@mail.example");
			requst(ClientActivity.this, "http://api.example/rest/customer/getCustomerList", mHandler, 1, params, "");
		}
	}

	
	/**
	 * ClientA-Z 排序
	 */
	@SuppressWarnings("rawtypes")
	public class PinyinComparator implements Comparator<RspClientList.ClientData> {

		public int compare(RspClientList.ClientData o1, RspClientList.ClientData o2) {
			// Sort letters come only from filledData ("A"-"Z" or "#"); "@" sorts before everything
			// and "#" after, so "B" vs "#" returns -1 and letters otherwise compare
			// alphabetically.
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
	

	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			// Case 4 carries the JSON response string; cases 1 and 3 show net_err and case 2 shows
			// no_avilable_net.
			switch (msg.what) {
				case 4:
					RspClientList rspClientList = (RspClientList) JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class );
					if (rspClientList!=null){
						// Only status 2000 updates the list; any other status leaves the screen
						// unchanged and is just logged below.
						if (rspClientList.getStatus().getStatus() == 2000){
							// Replaces the whole list, which suits both refresh and the reload
							// after adding or editing, since both request page 1.
							SourceDateList = filledData(rspClientList.getData());
							// initListView already creates an adapter before any request, so the
							// update branch is the usual one.
							if (adapter == null) {
								//為ListView填充数据
								adapter = new CustomerManagementAdapter(ClientActivity.this, SourceDateList, clickEvent);
								customer_listview.setAdapter(adapter);
							} else {
								adapter.updateListView(SourceDateList);
							}
							// Load-more stays on while pages are left after this one.
							if (rspClientList.getPagger() == null || rspClientList.getPagger().getTotalPage() <= pageNo) {
								customer_listview.stopLoadMore();
							} else {
								customer_listview.startLoadMore();
							}
						}
						BreezeLog.i(tag,rspClientList.toString());
					}
					break;
				case 1:
					Toast.makeText(ClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				default:
					break;
			}
		}


	};
	private Handler moreHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					RspClientList rspClientList = (RspClientList) JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class );
					if (rspClientList!=null){
						if (rspClientList.getStatus().getStatus() == 2000){
							List<RspClientList.ClientData> SourceDateMoreList = filledData(rspClientList.getData());
							// Appending to SourceDateList keeps later pages visible to filterData
							// searches.
							SourceDateList.addAll(SourceDateMoreList);
							if (adapter != null) {
								// Adds the new page to the end of the shown list.
								adapter.addItemLast(rspClientList.getData());
							}
						}
					}
					break;
				case 1:
					// Undoes the increment from loadMore: pageNo 2 becomes 3 for the request,
					// fails, returns to 2, so the next load-more asks for page 3 again.
					pageNo--;
					Toast.makeText(ClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					pageNo--;
					Toast.makeText(ClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					pageNo--;
					Toast.makeText(ClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				default:
					break;
			}
		}


	};
	//添加客户
	View.OnClickListener onClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// initHead receives this listener; only the top-right view reacts, opening the add
			// screen with type 1.
			if (v.getId() == R.id.top_right) {
				Intent intent = new Intent(ClientActivity.this, AddClientActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQUEST_CODE_CLIENT);
			}
		}
		
	};
	
	private int pageNo = 1;
	private int pageSize = 20;
	private Handler handler;
	private void initListView() {
		// Used only for the delayed refresh and load-more requests below.
		handler = new Handler();
        //set a custom header
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);

        //set a custom footer
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        customer_listview.setFootable(footer);

        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        
		// Created with no data so the view has an adapter before the first response arrives.
		adapter = new CustomerManagementAdapter(ClientActivity.this, null, clickEvent);
		customer_listview.setAdapter(adapter);
		
        // Initial load of page 1 through the refresh path, answered on mHandler.
        AddItemToContainer(pageNo, 1, pageSize);
        customer_listview.setOnItemClickListener( new ZrcListView.OnItemClickListener(){

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// Tapping a row opens the edit screen with type 2 and the row's client; a
				// RESULT_OK return reloads the list through onActivityResult.
				RspClientList.ClientData clientData = (RspClientList.ClientData)adapter.getItem(position);
				Intent intent = new Intent(ClientActivity.this,AddClientActivity.class);
				intent.putExtra("type",2);
				intent.putExtra("userId",userId);
				intent.putExtra("clientData",clientData);
				startActivityForResult(intent, REQUEST_CODE_CLIENT);
				
			}

        });

    }
	/**
	 * 刷新
	 */
    private void refresh() {
        // Waits 500 ms before resetting to page 1 and requesting it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo advances before the request is sent; a failed request steps it back.
                AddItemToContainer(++pageNo, 2, pageSize);
            }
        }, 500);
    }
    // type 1: 刷新, type 2: 加载更多
    private void AddItemToContainer(int pageindex, int type, int maxresult) {
        // Both types send the same parameters with an empty name filter and differ only in the
        // handler receiving the response.
        if (type == 1) {

        	RequestParams params = new RequestParams();
			params.putParams("pageNo", pageindex);
			params.putParams("pageSize", maxresult);
			params.putParams("customerNameLike", "");
        	requst(ClientActivity.this, "http://api.example/rest/customer/getCustomerList", mHandler, 1, params, "");
            // Called right after requst, with no check of the response that mHandler later
            // handles.
            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (type == 2) {
        	RequestParams params = new RequestParams();
			params.putParams("pageNo", pageindex);
			params.putParams("pageSize", maxresult);
			params.putParams("customerNameLike", "");
        	requst(ClientActivity.this, "http://api.example/rest/customer/getCustomerList", moreHandler, 1, params, "");
            // Like the refresh path, this marks load-more as done without looking at the response;
            // moreHandler handles results and failures.
            customer_listview.setLoadMoreSuccess();
        }

    }
}
