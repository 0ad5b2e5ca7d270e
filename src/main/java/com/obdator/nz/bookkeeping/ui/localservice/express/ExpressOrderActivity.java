package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.ExpressOrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressOrderRecordResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * The express orders this shop has sent (下单记录), page by page, with search, pull-to-refresh
 * and load-more.
 */
public class ExpressOrderActivity extends BasicActivity {
    private ExpressOrderRecordAdapter mAdapter;
    private Handler handler;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Shared by every list request, so a search query stays for later refreshes and pages.
     */
    private RequestParams params = new RequestParams();
    private ClearEditText search_edit;
    private Button search_button;
    private TextView data_size;
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_order);
        initHead(null);
        tv_head.setText("下单记录");

        search_edit = findViewById(R.id.search_edit);
        search_button = findViewById(R.id.search_button);
        data_size = findViewById(R.id.data_size);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);

        initRecycler();

        search_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                params.put("query", search_edit.getText().toString().trim());
                refresh();
            }
        });
    }

    private void initRecycler() {
        handler = new Handler();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new ExpressOrderRecordAdapter(this, null);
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
        requst(this, ServerUrl.GETVILLAGEORDERRECORD, 4, params, mode == 2, 0);
    }

    @Override
    protected void requestResult(String url, String result, boolean loadMore, int tag) {
        super.requestResult(url, result, loadMore, tag);
        if (url.equals(ServerUrl.GETVILLAGEORDERRECORD)) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspExpressOrderRecordResult rspResult = JsonParseTools.fromJsonObject(result,
                    RspExpressOrderRecordResult.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                if (!loadMore && mAdapter.getData() != null) {
                    mAdapter.getData().clear();
                }
                mAdapter.addData(rspResult.getData());
                if (rspResult.getPagger() != null) {
                    data_size.setText("共" + rspResult.getPagger().getTotalRec() + "条");
                    if (rspResult.getPagger().getTotalPage() <= pageNo) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRefreshLayout.setNoMoreData(true);
                    } else {
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }
            }
        }
    }
}
