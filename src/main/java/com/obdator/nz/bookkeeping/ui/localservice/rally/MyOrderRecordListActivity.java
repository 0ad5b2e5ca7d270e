package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.MyOrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspPlaceOrderResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * The intent orders I placed at the farm-produce fair for the service goods in the "localGood" extra, paged.
 */
public class MyOrderRecordListActivity extends BasicActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyOrderRecordAdapter mAdapter;
    private Handler handler;
    private int pageNo = 1;
    private int pageSize = 10;
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_record_list);
        initHead(null);
        tv_head.setText("我的订单");
        LocalGood localGood = (LocalGood) getIntent().getSerializableExtra("localGood");
        if (localGood != null) {
            params.put("goodId", localGood.getId());
        }
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        initRecycler();
    }

    private void initRecycler() {
        handler = new Handler();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new MyOrderRecordAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        refresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    private void refresh() {
        pageNo = 1;
        AddItemToContainer(1, 1, pageSize);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(++pageNo, 2, pageSize);
            }
        }, 200);
    }

    //加载数据：mode 1 刷新，2 加载更多
    public void AddItemToContainer(int pageIndex, int mode, int pageSize) {
        params.putParams("pageNo", pageIndex);
        params.putParams("pageSize", pageSize);
        requst(this, ServerUrl.GETPURPOSEORDERLIST, 4, params, mode == 2, 0);
    }

    @Override
    protected void requestResult(String url, String result, boolean loadMore, int tag) {
        super.requestResult(url, result, loadMore, tag);
        if (url.equals(ServerUrl.GETPURPOSEORDERLIST)) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspPlaceOrderResult rspResult = JsonParseTools.fromJsonObject(result, RspPlaceOrderResult.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                if (!loadMore && mAdapter.getData() != null) {
                    mAdapter.getData().clear();
                }
                mAdapter.addData(rspResult.getData());
                if (rspResult.getPagger() != null && rspResult.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }
}
