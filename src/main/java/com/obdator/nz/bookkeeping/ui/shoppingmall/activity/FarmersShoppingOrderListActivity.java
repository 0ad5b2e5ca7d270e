package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.ServerUrl;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.FarmersShopOrderListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderListResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * 农户下单记录: the mall orders that farmers placed for farmer-rebate goods, with who ordered and
 * the rebate each earns (FarmersRebatesActivity's top-right).
 */
public class FarmersShoppingOrderListActivity extends BasicActivity {

    private SmartRefreshLayout mRefreshLayout;
    private FarmersShopOrderListAdapter adapter;
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmers_shopping_order_list);
        initHead(null);
        tv_head.setText("农户下单记录");
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new FarmersShopOrderListAdapter(this, null, null);
        listView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                load(true);
            }
        });
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        load(false);
    }

    private void load(boolean isLoadMore) {
        params.put("farmerCashBack", "1");
        params.putParams("currentPage", pageNo + "");
        params.putParams("pageSize", pageSize + "");
        requst(this, ServerUrl.ORDERGETORDERLISTHTM, 4, params, isLoadMore);
    }

    @Override
    protected void requestResult(String url, String result, boolean isLoadMore) {
        super.requestResult(url, result, isLoadMore);
        if (url.equals(ServerUrl.ORDERGETORDERLISTHTM)) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspShopOrderListResult rsp = JsonParseTools.fromJsonObject(result, RspShopOrderListResult.class);
            if (rsp == null) {
                return;
            }
            if (rsp.getStatus().getStatus() != 2000) {
                showToast(rsp.getStatus().getMessage());
                return;
            }
            if (isLoadMore) {
                adapter.addItemLast(rsp.getData());
            } else {
                adapter.refreshData(rsp.getData());
            }
            if (rsp.getPagger().getTotalPage() <= pageNo) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.setEnableLoadMore(true);
            }
        }
    }
}
