/*
 * Shows a paged list of sales records and reloads it when the user changes the date range or the
 * search text. Every query uses one shared `params` object holding the search text, start and end
 * dates, page number and page size. `refresh()` and `loadMore()` each wait 200 ms, then call
 * `AddItemToContainer`, which sends the request. A refresh reply goes to `mHandler`, which
 * replaces the list, and a load-more reply goes to `moreHandler`, which appends to it. `pageNo`
 * tracks the last page shown and decides when load-more stops.
 */
package com.obdator.nz.bookkeeping.sale;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSalesList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SalesRecordsActivity extends BaseActivity {
	private TextView sales_size;
	
	private ZrcListView stock_product_listview;
	private ClearEditText mClearEditText;
	/**
	 * Set only from a refresh reply, so it holds the first page's records and is not extended by
	 * load-more.
	 */
	private List<RspSalesList.SaleData> saleDatas;
	private Handler handler;
	private boolean isEdit=false;
    /**
     * The last page the list holds; a refresh sets it back to 1 and only a successful load-more
     * reply increases it.
     */
    private int pageNo=1;
    private int pageSize=10;
    
    //1 今天 2 本周 3 本月 4 本季度 5 本年 6 自定义
    private int tab=1;
	// 日期选择
	private RadioGroup report_time_section;
	private RadioButton report_form_today, report_form_this_week, report_form_custom, report_form_this_year,
	report_form_this_month, report_form_this_quarter;
	private LinearLayout custom_time_ll;
	private TextView custom_start_date, custom_end_date;
	private Button custom_sure;

	// 搜索
	private Button sale_product_search_button;
	/**
	 * Created empty in `initListView`, so after start-up the list is updated through `refreshData`
	 * and `addItemLast` rather than by building a new adapter.
	 */
	private SaleRecordAdapter adapter;
	
	/**
	 * The search text and date fields are put into `params` before `initListView`, because that
	 * method starts the first refresh, which sends `params`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_products);

		initHead(onClick);
		tv_head.setText("销售记录");
		stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);
		sales_size= (TextView) findViewById(R.id.sales_size);
		
		// 点击搜索
		sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
		sale_product_search_button.setOnClickListener(onClick);
		//输入文本搜索
		mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);

		report_time_section = (RadioGroup) findViewById(R.id.report_time_section);

		report_form_today = (RadioButton) findViewById(R.id.report_form_today);
		report_form_this_week = (RadioButton) findViewById(R.id.report_form_thisweek);
		report_form_this_month = (RadioButton) findViewById(R.id.report_form_this_month);
		report_form_this_quarter = (RadioButton) findViewById(R.id.report_form_this_quarter);
		report_form_this_year = (RadioButton) findViewById(R.id.report_form_this_year);
		report_form_custom = (RadioButton) findViewById(R.id.report_form_custom);

		custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
		custom_start_date = (TextView) findViewById(R.id.custom_start_date);
		custom_end_date = (TextView) findViewById(R.id.custom_end_date);
		custom_sure = (Button) findViewById(R.id.custom_sure);

		custom_time_ll.setOnClickListener(onClick);
		custom_start_date.setOnClickListener(onClick);
		custom_end_date.setOnClickListener(onClick);
		custom_sure.setOnClickListener(onClick);
		
		// Only clearing the box triggers a query: the search text is reset and the list reloads
		// unfiltered, while non-empty text waits for the search button.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s.toString())){
					 params.putParams("queryStr", "");
					 refresh();
				 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		if(params==null){
			params=new RequestParams();
		}
		params.putParams("queryStr", "");
		params.put("startDate", "");
		params.put("endDate", "");
		// `initListView` also creates the `handler` used by `refresh()` and `loadMore()`, so it
		// must run before anything can call them.
		initListView();
		
		// Each preset tab updates the dates through `getData`, hides the custom-date panel if it
		// is open and reloads the list; the custom tab only opens the panel.
		report_time_section.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.report_form_today:
					tab = 1;
					getData(tab);
					if (custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.GONE);
					}
					stock_product_listview.refresh();
					break;
				case R.id.report_form_thisweek:
					tab = 2;
					getData(tab);
					if (custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.GONE);
					}
					stock_product_listview.refresh();
					break;
				// This tab does not call `getData`, so the list reloads with whatever date range
				// was set last and a toast is shown.
				case R.id.report_form_this_month:
					// 本月
					tab = 3;
					if (custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.GONE);
					}
					stock_product_listview.refresh();
					Toast.makeText(SalesRecordsActivity.this, "维护中..", Toast.LENGTH_SHORT).show();
					break;
				case R.id.report_form_this_quarter:
					// 本季度
					tab = 4;
					getData(tab);
					if (custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.GONE);
					}
					stock_product_listview.refresh();
					break;
				case R.id.report_form_this_year:
					// 本年度
					tab = 5;
					getData(tab);
					if (custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.GONE);
					}
					stock_product_listview.refresh();
					break;
				// No query is sent here; the custom range is applied only when `custom_sure` is
				// pressed.
				case R.id.report_form_custom:
					// 自定义
					tab = 6;
					if (!custom_time_ll.isShown()) {
						custom_time_ll.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		});

	}
	
	/**
	 * Handles replies to refresh requests, reporting the outcome on the pull-to-refresh header.
	 * `what` 1 to 3 are failures and 4 carries the reply body as a string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 and 3 show the same network-error text, while case 2 reports that no network
			// is available.
			case 1:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
            case 2:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 3:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				stock_product_listview.setRefreshSuccess("加载成功");
				String productsListStr = (String) msg.obj;
				RspSalesList rspSalesList=(RspSalesList) JsonParseTools.fromJsonObject(productsListStr, RspSalesList.class);
				if(rspSalesList!=null){
					// A status of 2000 is the only one treated as success; any other status shows
					// the server's message and leaves the list unchanged.
					if(rspSalesList.getStatus().getStatus()==2000){
						if(rspSalesList.getData()!=null){
							saleDatas = rspSalesList.getData().getDetail();
							if(rspSalesList.getPagger()!=null)
								sales_size.setText("共"+rspSalesList.getPagger().getTotalRec()+"条数据");
							// After `initListView` the adapter already exists, so each successful
							// refresh replaces the adapter's contents with the new first page.
							if(adapter==null){
								adapter = new SaleRecordAdapter(SalesRecordsActivity.this, rspSalesList.getData().getDetail());
								stock_product_listview.setAdapter(adapter);
			               }else{ 	
			               //添加并且显示  
			                   adapter.refreshData(rspSalesList.getData().getDetail());  
			               }  
							//没有更多页时停止加载更多
		                   if(rspSalesList.getPagger()==null || rspSalesList.getPagger().getTotalPage()<=pageNo){
		                	   // With `pageNo` reset to 1, a pager that reports 3 total pages
		                	   // takes the else branch and keeps load-more enabled; a single page
		                	   // or a missing pager ends it here.
		                	   stock_product_listview.stopLoadMore();
		                   }else{
		                	   stock_product_listview.startLoadMore();
		                   }
						}
					}else{
						Toast.makeText(SalesRecordsActivity.this, rspSalesList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				BreezeLog.e("SalesRecordsActivity", productsListStr);
				
				break;
			}
		};
	};
	
	/**
	 * Handles replies to load-more requests; failures only reset the footer, so `pageNo` stays as
	 * it was and the next load-more asks for the same page again.
	 */
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setLoadMoreSuccess();
				break;
            case 2:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				stock_product_listview.setLoadMoreSuccess();
				break;
			case 3:
				
				Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setLoadMoreSuccess();
				break;
			case 4:
				
				String productsListStr = (String) msg.obj;
				stock_product_listview.setLoadMoreSuccess();
				RspSalesList files=(RspSalesList) JsonParseTools.fromJsonObject(productsListStr, RspSalesList.class);
				if(files!=null){
					// `pageNo` goes up only after a successful page, so it always equals the
					// number of pages the list holds.
					if(files.getStatus().getStatus()==2000 && files.getData()!=null){
						pageNo++;
						List<RspSalesList.SaleData> filedeteail = files.getData().getDetail();
						//添加并且显示  
						if(adapter!=null){
							adapter.addItemLast(filedeteail); 
						}
		                //没有更多页时停止加载更多
	                    if(files.getPagger()==null || files.getPagger().getTotalPage()<=pageNo){
	                 	   // For example, with 3 total pages, the reply for page 2 leaves `pageNo`
	                 	   // at 2 and load-more stays on; the reply for page 3 makes it 3 and
	                 	   // stops it.
	                 	   stock_product_listview.stopLoadMore();
	                    }
					}
				}
				BreezeLog.i("stocklist", String.valueOf(files));
				break;
			}
		};
	};

	/**
	 * Runs the base class's error handling first, then clears the footer's loading state even when
	 * the failed request was a refresh.
	 */
	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so the load-more is ended here.
		stock_product_listview.setLoadMoreSuccess();
	}

	/**
	 * Sets up the header and footer, wires pull-down to `refresh()` and pull-up to `loadMore()`,
	 * then starts the first load.
	 */
	private void initListView() {
        // Shared by `refresh()` and `loadMore()` for their 200 ms delayed posts.
        handler = new Handler();
        
        SimpleHeader header=new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        stock_product_listview.setHeadable(header);
        
        //加载更多
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        stock_product_listview.setFootable(footer);
        
        //下拉刷新——上拉加载更多
        stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        //开始加载更多
        stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        
        //new 一个adapter   new对象时不传base data;
       adapter = new SaleRecordAdapter(this,null);  
       // The `refresh()` call below triggers the refresh-start listener registered above, which
       // sends the request for page 1.
       stock_product_listview.setAdapter(adapter);  
       stock_product_listview.refresh();
        
        //事件监听
        stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
            	 //传递当前的销售记录
            	RspSalesList.SaleData item = (RspSalesList.SaleData) adapter.getItem(position);
				// Opens the detail screen and passes it the tapped record under the key
				// "saleData".
				Intent intent = new Intent(SalesRecordsActivity.this, SalesRecordsDetailActivity.class);
				intent.putExtra("saleData", item);
				startActivity(intent);
            }
        });
    }

	/**
	 * Every new query goes through here, so changing the search or dates always restarts at page
	 * 1.
	 */
	private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNo=1;
                //开始请求加载第一页数据
               AddItemToContainer(pageNo, 1,pageSize);  
               
            }
        }, 200);
    }
    
    /**
     * Requests `pageNo + 1` without changing `pageNo`; `moreHandler` advances it only when that
     * page arrives.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始请求请求第一页以外的数据,页码在该页到达时增加
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 200);
    }    

	//请求指定页数据,1为刷新,2为加载更多
	private void AddItemToContainer(int pageindex,int pageSize,int pagesize){
		// The second argument selects the mode and the third is the page size sent to the server;
		// any mode other than 1 or 2 sends nothing. Both modes call the same endpoint and differ
		// only in which handler gets the reply and the number passed with it.
		if(pageSize==1){
			 params.putParams("pageNo", pageindex+"");
	         params.putParams("pageSize", pagesize+"");
 	         requst(SalesRecordsActivity.this, "http://api.ledger.example/any/rest/report/simpleSaleRpt", mHandler, 1, params,"");
		}else if(pageSize==2){
			params.putParams("pageNo", pageindex+"");
	        params.putParams("pageSize", pagesize+"");
	        //添加加载处理
	        requst(SalesRecordsActivity.this, "http://api.ledger.example/any/rest/report/simpleSaleRpt", moreHandler, 4, params,"");
		}
	}
	
	/**
	 * Initialised with the field, so it already exists when `onCreate` runs; its entries carry
	 * over between requests until they are overwritten.
	 */
	private RequestParams params=new RequestParams();

	/**
	 * Shared by the header, the search button and the custom-date controls, and dispatched on the
	 * clicked view's id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the custom-date panel itself closes it without running a query.
			case R.id.custom_time_ll:
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				break;
			// Each picker only fills in its text view; no query is sent until `custom_sure` is
			// pressed.
			case R.id.custom_start_date:
				DlgFactory.createAlertDateDialog1(SalesRecordsActivity.this, null, new DateClickEvent() {
					@Override
					public void click(String conent) {
						custom_start_date.setText(conent);
					}
				},true);
				break;
			case R.id.custom_end_date:
				DlgFactory.createAlertDateDialog1(SalesRecordsActivity.this, null, new DateClickEvent() {
					@Override
					public void click(String conent) {
						custom_end_date.setText(conent);
					}
				},true);
				break;
			case R.id.custom_sure:
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				// 按自定义日期查询
				String startdate = custom_start_date.getText().toString()
						.trim();
				String enddate = custom_end_date.getText().toString().trim();
				// The picked dates get a start-of-day and end-of-day time so the range covers both
				// whole days, e.g. a start of 2 and an end of 5 covers 2 through 5 in full.
				SalesRecordsActivity.this.params.put("startDate", startdate + " 00:00:00");
				SalesRecordsActivity.this.params.put("endDate", enddate + " 23:59:59");
				refresh();
				break;
			// 商品搜索
			case R.id.sale_product_search_button:
				// A blank search box does nothing here; clearing the text is handled by the text
				// watcher instead.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                  SalesRecordsActivity.this.params.putParams("queryStr", mClearEditText.getText().toString().trim());
                  refresh();
				}
				break;
			}
		}
	};
	
	/**
	 * Writes the date range for the given tab into `params` and then reloads page 1. Tabs 3 and 6
	 * have no case, so for them only the reload happens.
	 */
	private void getData(int statusTag) {
		switch(statusTag){
		case 1:// 今天
			DateTools.lastMonthDate();
			String today = DateTools.getNowDate();
			params.put("startDate",today+" 00:00:00");
			params.put("endDate",today+" 23:59:59");
			 BreezeLog.i("startenddate", today+"/"+today);
			break;
		case 2:// 本周
			String firstweek = DateTools.changeWeekFiest();
			String weekend =  DateTools.chanWeekLast();
			params.put("startDate",firstweek+" 00:00:00");
			params.put("endDate",weekend+" 23:59:59");
			BreezeLog.i("startenddate", firstweek+"/"+weekend);
			break;
		case 4: // 获取本季度
			String quarterstart = DateTools.getCurrentQuarterStartTime();
			String quaterlast = DateTools.getCurrentQuarterEndTime();
			// The quarter and year bounds are stored exactly as `DateTools` returns them, with no
			// time of day appended.
			params.put("startDate",quarterstart);
			params.put("endDate",quaterlast);
			break;
		case 5: // 本年
			String curryearFirst = DateTools.getCurrYearFirst();
			String curryearLast = DateTools.getCurrYearLast();
			params.put("startDate",curryearFirst);
			params.put("endDate",curryearLast);
			break;
		}
		refresh();
	}
	
}
