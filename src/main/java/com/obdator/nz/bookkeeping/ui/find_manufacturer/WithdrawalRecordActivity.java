/*
 * Lists the user's withdrawal records in pages with pull-to-refresh and load-more, using the same
 * paging scheme as the withdrawal screen but a different endpoint and adapter. onCreate builds the
 * list and requests page 1. requestResult replaces or appends rows and uses the reply's total to
 * decide whether more pages exist. pageNo and the shared params field hold the paging state
 * between requests.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.databinding.ActivityWithdrawalRecordBinding;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter.WithdrawalListAdapter;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.WithdrawalRecordBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

public class WithdrawalRecordActivity extends BasicActivity {

    private ActivityWithdrawalRecordBinding binding;
    /**
     * Shared by every page request; pageNum and pageSize are rewritten before each send.
     */
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Starts empty and is filled only from getProfitList replies.
     */
    private WithdrawalListAdapter profitListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_withdrawal_record);
        initHead(null);
        tv_head.setText("提现记录");
        initRecycler();
    }


    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        profitListAdapter = new WithdrawalListAdapter(null);
        binding.recyclerView.setAdapter(profitListAdapter);

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // Page 1 is requested right away so the list fills on open.
        refresh();
    }


    private void refresh() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);// 刷新

    }

    private void loadMore() {
        // pageNo is advanced before the request, so the total check in requestResult uses the page
        // just asked for.
        AddItemToContainer(++pageNo, 2, pageSize);
    }

    // state: 1 = refresh, 2 = load more
    private void AddItemToContainer(int pageNo, int state, int pageSize) {
        if (state == 1) {
            params.putParams("pageNum", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/rest/account/getProfitList", 1, params, false);
        } else if (state == 2) {
            params.putParams("pageNum", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/rest/account/getProfitList", 4, params, true);
        }
    }

    @Override
    protected void requestResult(String api, String result, boolean isAppend) {
        super.requestResult(api, result, isAppend);
        if (api.equals("http://api.example/rest/account/getProfitList")) {
            // Indicators are stopped before parsing, so they also end when the reply carries an
            // error code.
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            WithdrawalRecordBean infoBean = JsonParseTools.<WithdrawalRecordBean>fromJsonObject(result, WithdrawalRecordBean.class);
            if (infoBean.getCode() == 0) {

                // A non-append reply replaces the rows; an append reply adds the next page after
                // them.
                if (!isAppend) {
                    profitListAdapter.getData().clear();
                    profitListAdapter.addData(infoBean.getRows());
                } else {
                    profitListAdapter.addData(infoBean.getRows());
                }
                // With total 10 and pageSize 10, page 1 gives 10 ≤ 10, so no more data is marked;
                // a total of 11 keeps load more enabled.
                if (infoBean.getTotal() <= pageNo * pageSize) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                    binding.refreshLayout.setNoMoreData(true);
                } else {
                    binding.refreshLayout.setEnableLoadMore(true);
                }
            } else {
                showToast(infoBean.getMsg());
            }
        }
    }
}
