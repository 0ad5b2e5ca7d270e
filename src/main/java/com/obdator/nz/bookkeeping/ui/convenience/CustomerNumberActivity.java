/*
 * Lets the user pick a customer number from a paged list loaded from the server, and returns the
 * picked entry to the caller. A pull-to-refresh asks for page 1 and replaces the adapter's data,
 * while load-more asks for the page after pageNo and appends. The boolean passed with each request
 * comes back as isfromUp in requestResult and picks the replace or append path. After each
 * accepted response, the total page count decides whether load-more stays available. Tapping a row
 * puts the item in the "customerNumber" extra, sets RESULT_OK and finishes.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.CustomerNumberAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspCustomerNumberResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/*
 * 选择客户编码
 */
public class CustomerNumberActivity extends BasicActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * A single params object is reused for every page request, with pageNo and pageSize put in
     * before each call.
     */
    private RequestParams params = new RequestParams();
    /**
     * Holds the last page loaded. refresh sets it to 1 before asking, and only an appended
     * response moves it forward.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private CustomerNumberAdapter   customerNumberAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_number);
        initHead(null);
        tv_head.setText("客户编码");
        mRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        initRecycler();
    }
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


         customerNumberAdapter = new CustomerNumberAdapter(this,R.layout.item_customer_number,null);
        recyclerView.setAdapter(customerNumberAdapter);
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
        // Fetches the first page as soon as the list is set up, without waiting for a pull
        // gesture.
        refresh();
        customerNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RspCustomerNumberResult.CustomerNumberData item = customerNumberAdapter.getItem(position);
                // Skips rows that have no item, so nothing is returned for them.
                if(item!=null){
                    Intent intent = new Intent();
                    intent.putExtra("customerNumber",item);
                    setResult(Activity.RESULT_OK,intent);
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
        AddItemToContainer(pageNo + 1, 2, pageSize);
    }

    /**
     * state 1 means refresh and 2 means load more. The final argument to requst is false or true
     * and returns as isfromUp, which tells requestResult whether to replace or append.
     */
    private void AddItemToContainer(int pageNo,int state,int pageSize) {

        int loadType = state;
        if (loadType == 1) {
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(CustomerNumberActivity.this, "http://api.example/any/rest/wikeyun/order/getElectricityCustomerList", 1, params,false);
        }
        else if (loadType == 2) {
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(CustomerNumberActivity.this, "http://api.example/any/rest/wikeyun/order/getElectricityCustomerList", 4, params,true);
        }

    }

    @Override
    protected void requestResult(String Url, String returnInfo, boolean isfromUp) {
        super.requestResult(Url, returnInfo, isfromUp);
        if (Url.equals("http://api.example/any/rest/wikeyun/order/getElectricityCustomerList")) {
            // Both indicators stop on every reply to this URL, including unparsed or rejected
            // ones, so neither spinner keeps turning.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspCustomerNumberResult rspCustomerNumberResult = JsonParseTools.fromJsonObject(returnInfo, RspCustomerNumberResult.class);
            if (rspCustomerNumberResult != null) {
                if (rspCustomerNumberResult.getStatus().getStatus() == 2000) {
                    if(!isfromUp){
                        customerNumberAdapter.getData().clear();
                        customerNumberAdapter.getData().addAll(rspCustomerNumberResult.getData());
                        customerNumberAdapter.notifyDataSetChanged();
                    }else {
                        // Advanced only after a page is appended, so a failed load-more asks for
                        // the same page next time.
                        pageNo = pageNo + 1;
                        customerNumberAdapter.addData(rspCustomerNumberResult.getData());
                    }
                    // Example: with totalPage 3, appending page 3 sets pageNo to 3 and disables
                    // load-more, while a later refresh brings pageNo back to 1 and enables
                    // load-more again.
                    if(rspCustomerNumberResult.getPagger().getTotalPage()<=pageNo){
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRefreshLayout.setNoMoreData(true);
                    }else {
                        mRefreshLayout.setNoMoreData(false);
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                    
                }
            }
            
        }
    }
}
