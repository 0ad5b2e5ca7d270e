/*
 * Shows one customer's repayment details in a pull-to-refresh list that loads further pages on
 * demand. A pull-to-refresh resets pageNo to 1 and sends a request whose reply goes to mHandler.
 * mHandler fills the two totals, replaces the adapter's items and turns load-more on or off from
 * the reply's page count. Load-more raises pageNo before it sends, and its reply goes to
 * moreHandler, which appends items and lowers pageNo again when the request fails. Both kinds of
 * request share one params object, so customerId, the page values and any sale number typed for a
 * search stay in it for every later request.
 */
package com.obdator.nz.bookkeeping.arrears;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.RepaymentAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspRepaymentList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class RepaymentActivity extends BaseActivity {
    private ZrcListView repayment_listview;
    private Handler handler;
    private ClearEditText repayment_saleCode;
    private Button arrears_select_btn;
    private TextView repayment_total_arrears;
    private TextView repayment_total_amount;
    private RepaymentAdapter adapter;

    /**
     * Reused by every request, so each value put here stays until the same key is written again.
     */
    private RequestParams params = new RequestParams();
    /**
     * Last page requested; loadMore raises it before sending, so it already names the page being
     * fetched.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Zero until the first successful refresh, so loadMore sends nothing before then.
     */
    private int totalPage;
    private String startTime;
    private String endTime;
    private String customerId;
    /**
     * Codes 1 to 3 each show an error toast and end the pull-to-refresh as failed; code 4 carries
     * the reply body as a String in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    repayment_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
                    repayment_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    repayment_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    String s = (String) msg.obj;
                    RspRepaymentList rspRepaymentList = (RspRepaymentList) JsonParseTools.fromJsonObject(s, RspRepaymentList.class);
                    if(rspRepaymentList!=null){
                        // Only status 2000 counts as success; any other status ends the refresh as
                        // failed without touching the list.
                        if(rspRepaymentList.getStatus().getStatus()==2000){
                            repayment_listview.setRefreshSuccess("加载成功"); // 通知加载成功
                            totalPage = rspRepaymentList.getPagger().getTotalPage();
                            if(rspRepaymentList.getData()!=null){
                                // Only the first data entry is read: it holds both totals and the
                                // item list for the page.
                                RspRepaymentList.RepaymentDetailData repaymentDetailData = rspRepaymentList.getData().get(0);
                                repayment_total_amount.setText(repaymentDetailData.getRepaymentAmount()+"");
                                repayment_total_arrears.setText(repaymentDetailData.getTotalArrears()+"");
                                if(adapter==null){
                                    adapter = new RepaymentAdapter(RepaymentActivity.this,rspRepaymentList.getData().get(0).getRepaymentDetailItem(),getTotlePrice);
                                    repayment_listview.setAdapter(adapter);
                                }else{
                                    adapter.refreshData(rspRepaymentList.getData().get(0).getRepaymentDetailItem());
                                }
                                // Example: with a total of 3 pages after loading page 1, load-more
                                // is started; with a total of 1 page it is stopped.
                                if(rspRepaymentList.getPagger().getTotalPage()<=pageNo){
                                    repayment_listview.stopLoadMore();
                                }else{
                                    repayment_listview.startLoadMore();
                                }
                            }
                        }else{
                            repayment_listview.setRefreshFail("加载失败");
                        }
                        BreezeLog.i(tag,rspRepaymentList.toString());
                    }else{
                        repayment_listview.setRefreshFail("加载失败");
                    }
                    break;
            }

        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches the handlers, so the refresh is ended here.
        repayment_listview.setRefreshFail("加载失败");
    }
    private CostManagementActivity.GetPrice getTotlePrice;
    /**
     * Same codes as mHandler, but each failure lowers pageNo by one to undo the raise in loadMore,
     * so the next load-more asks for the same page again; e.g. pageNo 2 became 3 when the request
     * was sent, and a failure sets it back to 2.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    pageNo--;
                    break;
                case 2:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
                    pageNo--;
                    break;
                case 3:
                    Toast.makeText(RepaymentActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    pageNo--;
                    break;
                case 4:
                    String s = (String) msg.obj;
                    RspRepaymentList rspRepaymentList = (RspRepaymentList) JsonParseTools.fromJsonObject(s, RspRepaymentList.class);
                    if(rspRepaymentList!=null){
                        if(rspRepaymentList.getStatus().getStatus()==2000){
                            if(rspRepaymentList.getData()!=null){
                                if(adapter!=null){
                                    adapter.addItemLast(rspRepaymentList.getData().get(0).getRepaymentDetailItem());
                                }
                                // When more pages remain, nothing is called here, because
                                // AddItemToContainer already reported the footer as loaded when it
                                // sent the request.
                                if(rspRepaymentList.getPagger().getTotalPage()<=pageNo) {
                                    repayment_listview.stopLoadMore();
                                }
                            }
                        }else{
                            pageNo--;
                        }
                    }else{
                        pageNo--;
                    }
                    break;

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        initHead(null);
        tv_head.setText("还款明细");
        repayment_listview = (ZrcListView) findViewById(R.id.repayment_listview);
        repayment_saleCode = (ClearEditText) findViewById(R.id.repayment_sale_code);
        arrears_select_btn = (Button) findViewById(R.id.repayment_select_btn);
        arrears_select_btn.setOnClickListener(onClickListener);
        repayment_total_arrears = (TextView) findViewById(R.id.repayment_total_arrears);
        repayment_total_amount = (TextView) findViewById(R.id.repayment_total_amount);
        customerId = getIntent().getStringExtra("customerId");
        // Both callbacks are empty, so price updates from the adapter have no effect on this
        // screen.
        getTotlePrice = new CostManagementActivity.GetPrice() {
            @Override
            public void getPrice(double costMoney) {

            }

            @Override
            public void getArrearsPrice(double costMoney) {

            }
        };
        initListView();
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        repayment_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        repayment_listview.setFootable(footer);

        // 下拉刷新事件回调
        repayment_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        repayment_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        repayment_listview.refresh(); // 主动下拉刷新
        // Requests are only sent from runnables delayed by 200 ms, so this empty adapter is
        // normally in place before any reply, and mHandler then goes through refreshData.
        adapter = new RepaymentAdapter(this,null,getTotlePrice);
        repayment_listview.setAdapter(adapter);
    }

    /**
     * pageNo is reset inside the delayed runnable, not at call time; each call posts its own
     * runnable and so sends its own request.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1,pageSize);
            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // totalPage comes from the last successful refresh. Example: totalPage 3 and
                // pageNo 1 asks for page 2; with pageNo 3, or with totalPage still 0, the footer
                // is closed instead.
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2,pageSize);
                } else {
                    repayment_listview.setLoadMoreSuccess();
                    repayment_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * what 1 routes the reply to mHandler as a refresh, and what 2 routes it to moreHandler as an
     * appended page; any other value sends nothing.
     */
    private void AddItemToContainer(int pageindex, int what,int pageSize) {
        if (what == 1) {
            params.putParams("customerId", customerId);
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pageSize);
            requst(RepaymentActivity.this, "http://service.example/any/rest/getRepaymentDetail", mHandler, 1, params,"");
        } else if (what == 2) {
            params.putParams("customerId", customerId);
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pageSize);
            requst(RepaymentActivity.this, "http://service.example/any/rest/getRepaymentDetail", moreHandler, 4, params,"");
            // Called right after the request is sent, before any reply arrives.
            repayment_listview.setLoadMoreSuccess(); // 通知加载成功
        }
    }

    /**
     * The button stores the typed sale number in the shared params and reloads page 1. Nothing
     * removes the key, so later refreshes and load-mores keep filtering by it, and empty text
     * sends an empty value.
     */
    OnSingleClickListener onClickListener =new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.repayment_select_btn:
                    params.putParams("saleOddNumber", repayment_saleCode.getText().toString());
                    refresh();
                    break;
            }
        }
    };
}
