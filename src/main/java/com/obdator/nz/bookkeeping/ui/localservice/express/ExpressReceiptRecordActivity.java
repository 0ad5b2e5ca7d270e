/*
 * Shows a paged, searchable list of express order records and lets the user advance an order's
 * state from a button inside each row. Refresh, search and state changes all reload page 1, while
 * pull-up loading asks for the next page. Both kinds of load go through AddItemToContainer with
 * one shared params object. Responses come back through requestResult, which tells them apart by
 * request URL. pageNo is shared state: loadMore raises it before a page is requested, and
 * requestResult rolls it back when that page fails.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.content.Context;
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
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.ExpressReceiptRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressOrderRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

public class ExpressReceiptRecordActivity extends BasicActivity {
    private Context mContext;
    private ExpressReceiptRecordAdapter mAdapter;
    private Handler handler;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Shared by search, refresh and load-more requests, so a query set by the search button stays
     * in every later page request until the button is pressed again.
     */
    private RequestParams params = new RequestParams();
    private ClearEditText search_edit;
    private Button search_button;
    private TextView data_size;
    /**
     * Last page requested: refresh resets it to 1, loadMore raises it, and a failed appended page
     * lowers it again. It is compared against the server's total page count.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_receipt_record);
        initHead(null);
        tv_head.setText("收单记录");

        mContext = this;
        search_edit = findViewById(R.id.search_edit);
        search_button = findViewById(R.id.search_button);
        data_size = findViewById(R.id.data_size);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);

        initRecycler();

        search_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The query is stored before refresh, so the reloaded first page and every
                // following page are filtered by it.
                params.put("query",search_edit.getText().toString());
                refresh();
            }
        });
    }

    private void initRecycler() {
        handler = new Handler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new ExpressReceiptRecordAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        // Loads page 1 as soon as the list is set up, before the pull listeners are attached.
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

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the operation view inside a row acts. State 1 is moved to 2 with tag 0 and
                // state 2 to 3 with tag 1; rows in any other state are ignored. The tag picks the
                // toast shown in requestResult.
                if (view.getId() ==
                        R.id.operation) {
                    RspExpressOrderRecordResult.ExpressOrderRecordData data = mAdapter.getItem(position);
                    if (data.getState() == 1) {
                        RequestParams params = new RequestParams();
                        params.put("orderId",data.getId());
                        params.put("state",2);
                        requst(ExpressReceiptRecordActivity.this,
                                "http://api.example/any/rest/express/order/updateOrderState", 0, params, false,0);
                    } else if (data.getState() == 2) {
                        RequestParams params = new RequestParams();
                        params.put("orderId",data.getId());
                        params.put("state",3);
                        requst(ExpressReceiptRecordActivity.this,
                                "http://api.example/any/rest/express/order/updateOrderState", 0, params, false,1);
                    }

                }
            }
        });
    }
    private void refresh() {
        // Restarts from page 1 with Tag 1, so the response replaces the list instead of appending
        // to it.
        pageNo = 1;
        AddItemToContainer(1, 1,pageSize);
    }
    private void loadMore() {
        // The page number is raised only when the delayed runnable runs, right before the request,
        // so a failed page can be undone in requestResult.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                AddItemToContainer(pageNo, 2,pageSize);
            }
        }, 200);
    }

    public void AddItemToContainer(int pageNo, final int Tag,int pageSize) {

        // Both branches set page number and size on the shared params and call the same list URL.
        // They differ only in the boolean passed to requst: false for Tag 1, true for Tag 2. Any
        // other Tag sends nothing.
        if (Tag==1){
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this,"http://api.example/any/rest/express/order/getTownOrderRecord",4
                    ,params,false,0);
        } else if (Tag==2){
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this,"http://api.example/any/rest/express/order/getTownOrderRecord",4
                    ,params,true,0);
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean fromBackground, int tag) {
        super.requestResult(url, result, fromBackground, tag);
        if (url.equals("http://api.example/any/rest/express/order/getTownOrderRecord")) {
            // Both indicators are stopped on every list response, success or not.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspExpressOrderRecordResult rspResult = JsonParseTools.fromJsonObject(result,
                    RspExpressOrderRecordResult.class);
            // A failed appended page is rolled back: if pageNo 3 fails it becomes 2, and the next
            // load-more asks for page 3 again.
            if (fromBackground && (rspResult == null || rspResult.getStatus().getStatus() != 2000)) {
                pageNo--;
            }
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    // A non-background response replaces the current rows; a background one
                    // appends after them.
                    if (!fromBackground) {
                        if (mAdapter.getData() != null) {
                            mAdapter.getData().clear();
                        }
                        mAdapter.addData(rspResult.getData());
                    } else {
                        mAdapter.addData(rspResult.getData());
                    }
                    if (rspResult.getPagger() != null) {
                        data_size.setText("共" + rspResult.getPagger().getTotalRec() + "条");
                        // Stops further loading once the page just loaded is the last. With 3
                        // total pages, pageNo 3 gives 3 <= 3 and no more data is flagged, while
                        // pageNo 2 keeps load-more enabled.
                        if (rspResult.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }

                    }
                }
            }
        } else if (url.equals("http://api.example/any/rest/express/order/updateOrderState")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    // Tag 0 comes from the state 1 to 2 change and shows a fixed message; tag 1
                    // shows the data text returned by the server.
                    if (tag==0){
                        showToast("快递已接收");
                    }else{
                        showToast(rspResult.getData());
                    }

                    // Reloads page 1 so the changed row shows its new state. A failed status only
                    // shows the server message, and a null parse result does nothing.
                    refresh();
                }else{
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        }
    }
}
