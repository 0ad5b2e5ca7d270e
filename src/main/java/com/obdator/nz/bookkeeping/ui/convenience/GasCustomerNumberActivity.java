/*
 * Lists the gas customer codes in pages and returns the one the user taps to the calling activity.
 * refresh and loadMore send paged requests through AddItemToContainer. requestResult then either
 * replaces or appends the adapter data, and it advances pageNo only after an appended page
 * arrives. A tap puts the chosen CustomerNumberData into the result Intent under "customerNumber"
 * with RESULT_OK and closes the screen, so the caller must start this activity for a result to
 * receive it.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.GasCustomerNumberAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspCustomerNumberResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

public class GasCustomerNumberActivity extends BasicActivity {
    private RecyclerView recyclerView;
    private GasCustomerNumberAdapter customerNumberAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_number);
        initHead(null);
        tv_head.setText("客户编码");
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The adapter starts without data; rows come only from requestResult.
        customerNumberAdapter = new GasCustomerNumberAdapter(this, R.layout.item_gas_customer_number, null);
        recyclerView.setAdapter(customerNumberAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refresh();
        customerNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can give null for a position with no row. Such a tap is ignored and the
                // screen stays open.
                RspCustomerNumberResult.CustomerNumberData data = customerNumberAdapter.getItem(position);
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("customerNumber", data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void refresh() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void loadMore() {
        // pageNo is advanced only when the next page arrives, so a failed request asks again.
        AddItemToContainer(pageNo + 1, 2, pageSize);
    }

    /**
     * from picks the mode: 1 requests a page that replaces the rows and 2 one that is appended,
     * and other values send nothing. Page number and size are put in as strings here.
     */
    private void AddItemToContainer(int pageNum, int from, int pageSize) {
        if (from == 1) {
            params.putParams("pageNo", pageNum + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/life/order/getGasCustomerList", 1, params, false);
        } else if (from == 2) {
            params.putParams("pageNo", pageNum + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/life/order/getGasCustomerList", 4, params, true);
        }
    }

    @Override
    protected void requestResult(String url, String json, boolean isAddData) {
        super.requestResult(url, json, isAddData);
        if (url.equals("http://api.example/any/rest/life/order/getGasCustomerList")) {
            // Both indicators are closed for every reply to this request, whether or not it parses
            // or its status is 2000.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspCustomerNumberResult data = JsonParseTools.fromJsonObject(json, RspCustomerNumberResult.class);
            if (data != null && data.getStatus().getStatus() == 2000) {
                // A refresh swaps the rows inside the adapter's own list and then redraws every
                // row.
                if (!isAddData) {
                    customerNumberAdapter.getData().clear();
                    customerNumberAdapter.getData().addAll(data.getData());
                    customerNumberAdapter.notifyDataSetChanged();
                } else {
                    pageNo = pageNo + 1;
                    customerNumberAdapter.addData(data.getData());
                }

                // Example: with totalPage 2, pageNo is 2 after one load-more, so the no-more-data
                // state is shown. With totalPage 5 the no-more flag is cleared instead, so
                // load-more works again after an earlier end.
                if (data.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }
}
