/*
 * Lists customers with outstanding arrears in a pull-to-refresh, pageable list and shows the total
 * amount owed, filtered by customer name and phone. A search, clearing a field, a pull-down or an
 * OK result from the detail screen all call refresh, which after 200 ms resets pageNo to 1 and
 * sends two requests: one for a page of the list and one for the total. A pull-up calls loadMore,
 * which requests the next page. Responses arrive as JSON strings on three handlers: mHandler
 * replaces the list, moreHandler appends to it, and arrearHandler writes the total.
 */
package com.obdator.nz.bookkeeping.ui.arrears;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ArrearsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArrearCountResult;
import com.lordavio.rsp.been.RspArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspRepaymentList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ArrearsInquiriesActivity extends BaseActivity {
	private static final int REQUEST_CODE_CLIENT = 1;
	private ClearEditText arrears_inquiries_customername;//客户名称
	private ClearEditText arrears_inquiries_phone;//手机号码
	private TextView total_arrears,no_list;//欠款总金额
	private Button arrears_select_btn;//查询
	private RspClientList.ClientData clientData;
	private int pageNo = 1;// 加载更多的页面
	private int pageSize = 20;// 初始页条数
	/**
	 * params carries the list filters under customerName and customerTel plus paging, while
	 * arrearParams carries the same filters under customerName and phone with no paging; every
	 * filter change must update both.
	 */
	private RequestParams params = new RequestParams();
	private RequestParams arrearParams = new RequestParams();
	private ArrearsAdapter adapter;
	/**
	 * The adapter requires this callback, but all three methods built in onCreate are empty, so
	 * calls from the adapter do nothing on this screen.
	 */
	private CostManagementActivity.GetPrice getTotlePrice;//当前页面欠款金额
	private String startTime;
	private String endTime;
	private ZrcListView arrears_listview;// 流水列表
	private Handler handler;
	/**
	 * 欠款条数和欠款总金额
	 */
	private Handler arrearHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 3 show net_err, code 2 shows no_avilable_net, and code 4 carries the
			// response body as a String in msg.obj.
			switch(msg.what){
			case 1:
				Toast.makeText(ArrearsInquiriesActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4://成功
				RspArrearCountResult rspCount = JsonParseTools.fromJsonObject((String)msg.obj,RspArrearCountResult.class);
				if(rspCount != null){
					// Only status 2000 counts as success; another status or a null parse leaves
					// the previous total on screen.
					if(rspCount.getStatus().getStatus() == 2000){
						String totle = AINYTools.subZeroAndDot(rspCount.getData().getArrear());
						total_arrears.setText(totle);
					}
				}
				break;
			}
		
		}
		
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4://成功
				RspArrearsResult rspArrears = JsonParseTools.fromJsonObject(
						(String) msg.obj, RspArrearsResult.class);
				if (rspArrears != null) {
					if (rspArrears.getStatus().getStatus() == 2000) {
						// initListView already creates the adapter, so on this screen the else
						// branch normally runs and replaces the list with the new page 1.
						if (adapter == null) {
							adapter = new ArrearsAdapter(ArrearsInquiriesActivity.this, rspArrears.getData(),getTotlePrice);
							arrears_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(rspArrears.getData());
						}
						adapter.getArrearsTotle();//计算合计金额
						// Example: totalPage 3 after a refresh with pageNo 1 enables the load-more
						// footer; totalPage 1 stops it.
						if (rspArrears.getPagger().getTotalPage() <= pageNo) {//当前页>=总页，不分页
							arrears_listview.stopLoadMore();
						} else {
							arrears_listview.startLoadMore();
						}
					}
				}
				break;
			}
		}

	};
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspArrearsResult rspArrears = JsonParseTools.fromJsonObject(
						(String) msg.obj, RspArrearsResult.class);
				if (rspArrears != null) {
					if (rspArrears.getStatus().getStatus() == 2000) {
						if(adapter != null){
							// Appends the new page below the items already shown instead of
							// replacing them.
							adapter.addItemLast(rspArrears.getData());
						}
						adapter.getArrearsTotle();//计算合计金额
						// Example: pageNo 3 with totalPage 3 means the last page has arrived, so
						// load-more is stopped.
						if (rspArrears.getPagger().getTotalPage() <=pageNo) {
							arrears_listview.stopLoadMore();
						} 
					} else {
						// A non-2000 status undoes the increment made in loadMore, so the next
						// pull-up asks for the same page again; a null parse or codes 1 to 3 leave
						// pageNo advanced.
						pageNo--;
					}
				}
				break;
			}
		}

	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrears_inquiries);
		initHead(null);
		tv_head.setText("欠款查询");
		// Only supplies the callback the adapter requires; no price or delete events are acted on
		// here.
		getTotlePrice = new CostManagementActivity.GetPrice() {
			
			@Override
			public void getPrice(double Price) {
			}
			
			@Override
			public void getArrearsPrice(double arrearsPrice) {
			}

			@Override
			public void delete(RspRepaymentList.RepaymentData deleteData) {}
		};
		arrears_inquiries_customername = (ClearEditText)findViewById(R.id.arrears_inquiries_customername);//客户名称
		arrears_inquiries_phone = (ClearEditText)findViewById(R.id.arrears_inquiries_phone);//电话号码
		total_arrears = (TextView)findViewById(R.id.total_arrears);//合计金额
		arrears_listview = (ZrcListView)findViewById(R.id.arrears_listview);
		arrears_select_btn = (Button)findViewById(R.id.arrears_select_btn);
		arrears_select_btn.setOnClickListener(onClickListener);
		arrears_inquiries_customername.addTextChangedListener(new TextWatcher() {// 监听名称改变
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {// 点击清空时名字洗掉
						// A search runs here only when the field becomes empty, as with the clear
						// button; typing text waits for the search button.
						if (TextUtils.isEmpty(s.toString())) {
							params.putParams("customerName", "");
							arrearParams.putParams("customerName", "");
							refresh();// 刷新
						}
					}
				});
		arrears_inquiries_phone.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (TextUtils.isEmpty(s.toString())) {// 点击清空电话号码
							params.putParams("customerTel", "");
							// The phone filter is named customerTel in the list request but phone
							// in the total request.
							arrearParams.putParams("phone", "");
							refresh();// 刷新
						}
					}
				});
		initListView();//初始化
	}
	private void initListView() {
		// refresh and loadMore post to this handler, so they can only run after initListView has
		// created it.
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);//头部刷新控件
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		arrears_listview.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);//底部刷新控件
		footer.setCircleColor(0xff22ad38);
		arrears_listview.setFootable(footer);
		
		arrears_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {//开始刷新
					@Override
					public void onStart() {
						refresh();// 刷新
					}
				});
		arrears_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {//上拉加载
					@Override
					public void onStart() {
						loadMore();// 加载更多
					}
				});
		// The refresh start listener calls refresh(), which posts its request 200 ms later, so the
		// adapter set just below is in place before any response is handled.
		arrears_listview.refresh(); // 开始刷新

		adapter = new ArrearsAdapter(this, null,getTotlePrice);
		arrears_listview.setAdapter(adapter);

		arrears_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {//点击了条目
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The tapped row is sent to CostManagementActivity under the extra "clientData"; a
				// RESULT_OK on return triggers a reload in onActivityResult.
				RspArrearsResult.ArrearsQueryData arrearsData = (RspArrearsResult.ArrearsQueryData) adapter.getItem(position);
				Intent intent = new Intent(ArrearsInquiriesActivity.this,CostManagementActivity.class);
				intent.putExtra("clientData", arrearsData);
				startActivityForResult(intent, 1001);
			}
		});

	}
	/**
	 * 搜索
	 */
	OnSingleClickListener onClickListener = new OnSingleClickListener() {
		
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.arrears_select_btn://搜索
				// Both inputs are copied into both parameter sets under their differing key names
				// before reloading from page 1.
				params.putParams("customerName", arrears_inquiries_customername.getText().toString());
				params.putParams("customerTel", arrears_inquiries_phone.getText().toString());
				arrearParams.putParams("customerName", arrears_inquiries_customername.getText().toString());
				arrearParams.putParams("phone", arrears_inquiries_phone.getText().toString());
				refresh();
				break;
			}
		}
	};
	private void refresh() {
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// pageNo is reset inside the delayed task, so a page number advanced by a
						// pending loadMore is overwritten when this runs.
						pageNo = 1;
						AddItemToContainer(pageNo, 1, pageSize);
					}
				}, 200);
	}
	private void loadMore() {
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pre-increment: with pageNo 1 this requests page 2 and leaves pageNo at
						// 2.
						AddItemToContainer(++pageNo, 2, pageSize);
					}
				}, 200);
	}
	/**
	 * 得到数据
	 * @param index 页码
	 * @param mode 1 刷新，2 加载更多
	 * @param count 每页条数
	 */
	private void AddItemToContainer(int index, int mode, int count) {
		// Mode 1 routes the list response to mHandler, which replaces the items; mode 2 routes it
		// to moreHandler, which appends. Both modes re-request the total with the unpaged
		// arrearParams.
		if (mode == 1) {
			params.putParams("pageNo", index);
			params.putParams("pageSize", count);
			requst(this, "https://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStrNew", mHandler,1,
					params, "");
			requst(this, "https://api.bookkeeping.example/any/rest/salem/arrearCount", arrearHandler,1, arrearParams, "");//欠款总条数和销售欠款总金额
			arrears_listview.setRefreshSuccess("加载成功");
		} else if (mode == 2) {
			params.putParams("pageNo", index);
			params.putParams("pageSize", count);
			requst(this, "https://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStrNew", moreHandler,4,
					params, "");
			requst(this, "https://api.bookkeeping.example/any/rest/salem/arrearCount", arrearHandler,1, arrearParams, "");//欠款总条数和销售欠款总金额
			arrears_listview.setLoadMoreSuccess();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads from page 1, whatever the request code.
		if(resultCode ==RESULT_OK){
			refresh();
		}
	}


}
