/*
 * Shows a paged list of account detail entries for one chosen month, together with total withdrawn
 * and total reward amounts. onCreate fills the shared RequestParams with the account id passed in
 * the Intent and the current month's date range, then initRecycler starts the first load. The
 * pull-to-refresh, load-more and month-picker callbacks all change that one params object and go
 * through refresh or loadMore. Responses come back through requestResult, which uses the load flag
 * to either append a page or replace the list and update the totals.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateClickEvent2;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.adapter.RewardAdapter;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyAccountResult;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyDetailResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.util.Calendar;

public class IncomeExpenditureDetailsActivity extends BasicActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Shared by every request from this screen, so id, startTime, endTime, pageNo and pageSize
     * keep their last value until overwritten.
     */
    private RequestParams params = new RequestParams();
    /**
     * 1-based page counter; refresh resets it to 1, and loadMore raises it before sending.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private RewardAdapter rewardAdapter;
    private LinearLayout chooseDate;
    private TextView reward_year, reward_month;
    private int nowYear, currentMonth;
    private RspMakeMoneyAccountResult.MakeMoneyAccountData makeMoneyAccountData;
    private TextView withdrawal;
    private TextView reward;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        initHead(null);
        // May be null if the caller did not add the extra; the request is then sent without an id.
        makeMoneyAccountData = (RspMakeMoneyAccountResult.MakeMoneyAccountData) getIntent().getSerializableExtra("makeMoneyAccountData");
        tv_head.setText("收支明细");
        withdrawal = findViewById(R.id.withdrawal);
        reward = findViewById(R.id.reward);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        reward_year = findViewById(R.id.reward_year);
        reward_month = findViewById(R.id.reward_month);
        chooseDate = findViewById(R.id.choose_date);
        //日期
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January (0) becomes 1 for display and for DateTools.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        nowYear = calendar.get(Calendar.YEAR);
        reward_year.setText(nowYear + "年");
        reward_month.setText(currentMonth + "");
        // Without account data the id key is simply never set, so the list request carries only
        // dates and paging.
        if (makeMoneyAccountData != null) {
            params.putParams("id", makeMoneyAccountData.getId());
        }
        // Default range is the current month; the month picker overwrites these same two keys.
        params.putParams("startTime", DateTools.getMonthStartDate(nowYear, currentMonth));
        params.putParams("endTime", DateTools.getMonthEndDate(nowYear, currentMonth));
        initRecycler();
        // Picking a month rewrites the date range in the shared params and reloads from page 1, so
        // old rows from the previous month are replaced, not appended.
        chooseDate.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                DlgFactory.createAlertDateDialog2(IncomeExpenditureDetailsActivity.this, null, new DateClickEvent2() {
                    @Override
                    public void click(int year, int month) {
                        reward_year.setText(year + "年");
                        reward_month.setText(month + "");
                        params.putParams("startTime", DateTools.getMonthStartDate(year, month));
                        params.putParams("endTime", DateTools.getMonthEndDate(year, month));
                        refresh();
                    }
                },true);

            }
        });
    }

    /**
     * Builds the vertical list with an empty adapter, starts the first request, then hooks
     * pull-to-refresh and load-more to refresh and loadMore.
     */
    private void initRecycler() {
        final LinearLayoutManager recyclelayoutManager = new LinearLayoutManager(this);
        recyclelayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclelayoutManager);
        rewardAdapter = new RewardAdapter(this, null);
        recyclerView.setAdapter(rewardAdapter);
        // Must run after params already holds the date range and id, which onCreate sets before
        // calling initRecycler.
        refresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        rewardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void refresh() {
        // a refresh always starts again from the first page
        pageNo = 1;
        // Page values are sent as strings, e.g. pageNo "1" and pageSize "10".
        params.putParams("pageNo", "" + pageNo);
        params.putParams("pageSize", "" + pageSize);
        requst(this, "https://api.bookkeeping.example/rest/getMakeMoneyDetail", 1, params, false);
    }

    /**
     * Asks for the next page with the same filters; the result is appended because load is true.
     */
    private void loadMore() {

        // Pre-increment: from page 1 this sends "2" and leaves pageNo at 2 for the end-of-list
        // check in requestResult.
        params.putParams("pageNo", "" + ++pageNo);
        params.putParams("pageSize", "" + pageSize);
        requst(this, "https://api.bookkeeping.example/rest/getMakeMoneyDetail", 4, params, true);
    }

    @Override
    protected void requestResult(String url, String result, boolean load, int type) {
        super.requestResult(url, result, load, type);
        if (url.equals("https://api.bookkeeping.example/rest/getMakeMoneyDetail")) {

            RspMakeMoneyDetailResult responseDetails = JsonParseTools.fromJsonObject(result, RspMakeMoneyDetailResult.class);
            if (responseDetails != null) {
                if (responseDetails.getStatus().getStatus() == 2000) {
                    if (load) {
                        rewardAdapter.addData(responseDetails.getData().getDetails());
                        // End of data when the page just loaded is the last one, e.g. totalPage 3
                        // and pageNo 3 stops further load-more.
                        if (responseDetails.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);//没有更多数据了
                        } else {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    } else {
                        //设置总提现和推广收益
                        withdrawal.setText("￥"+responseDetails.getData().getTotalWithdraw());
                        reward.setText("￥"+responseDetails.getData().getTotalReward());

                        // A refresh empties the adapter's list before adding the first page, so
                        // rows from an earlier month or earlier pages do not remain.
                        rewardAdapter.getData().clear();
                        rewardAdapter.addData(responseDetails.getData().getDetails());
                        // With totalPage 1 and pageNo 1 the first page is also the last, so both
                        // refresh and load-more are closed out.
                        if (responseDetails.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishRefreshWithNoMoreData();
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);//没有更多数据了
                        } else {
                            mRefreshLayout.finishRefresh();
                            // Clears a no-more-data state left by an earlier month with fewer
                            // pages, so load-more works again.
                            mRefreshLayout.setNoMoreData(false);
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    }


                }
            }
        }
    }
}
