package com.obdator.nz.bookkeeping.ui.localservice;

import android.os.Handler;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordavio.rsp.been.RspBase;
import com.lordavio.rsp.been.RspPagger;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

/**
 * A screen listing records that the server answers page by page (the layout's refreshLayout and
 * recyclerview): pull to refresh, load more, and the request's params kept for later pages.
 */
public abstract class PagedListActivity<T, P extends RspBase> extends BasicActivity {
    /** Shared by every list request, so a query stays for later refreshes and pages. */
    protected RequestParams params = new RequestParams();
    private SmartRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<T, ?> mAdapter;
    private Handler handler;
    private String url;
    private Class<P> resultType;
    private int pageNo = 1;
    private int pageSize = 10;

    /** Shows the records of url, answered as resultType, through adapter and loads the first page. */
    protected void initList(String url, Class<P> resultType, BaseQuickAdapter<T, ?> adapter) {
        this.url = url;
        this.resultType = resultType;
        mAdapter = adapter;
        handler = new Handler();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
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

    /** The records of one answered page. */
    protected abstract List<T> rows(P result);

    /** The answer's page counts, for a screen that shows them. */
    protected void showPagger(RspPagger pagger) {
    }

    protected void refresh() {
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
        requst(this, url, 4, params, mode == 2, 0);
    }

    @Override
    protected void requestResult(String url, String result, boolean loadMore, int tag) {
        super.requestResult(url, result, loadMore, tag);
        if (url.equals(this.url)) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            P rspResult = JsonParseTools.fromJsonObject(result, resultType);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                if (!loadMore && mAdapter.getData() != null) {
                    mAdapter.getData().clear();
                }
                mAdapter.addData(rows(rspResult));
                RspPagger pagger = rspResult.getPagger();
                if (pagger != null) {
                    showPagger(pagger);
                }
                if (pagger != null && pagger.getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            } else if (loadMore) {
                pageNo--;
            }
        }
    }
}
