/*
 * Lets the user pick a water customer number from a paged list and hands it back to the calling
 * screen. `refresh` and `loadMore` send requests through `AddItemToContainer`. `requestResult`
 * parses the reply and replaces or appends adapter data. Tapping an item returns it under the
 * extra `customerNumber` with `RESULT_OK` and closes the screen. Unlike the record list, `pageNo`
 * is advanced before a load-more request is sent and is rolled back if that request fails.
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
import com.obdator.nz.bookkeeping.ui.convenience.adapter.GasCustomerNumberAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspCustomerNumberResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * 选择户号
 */

public class WaterCustomerNumberActivity extends BasicActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private GasCustomerNumberAdapter customerNumberAdapter;

    private RequestParams params=new RequestParams();
    /**
     * Advanced by loadMore before sending, and decremented again when a load-more response fails.
     */
    private int pageNo=1;
    private int pageSize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_number);
        initHead(null);
        tv_head.setText("客户编码");
        mRefreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout) ;
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data; the first response fills it.
        customerNumberAdapter=new GasCustomerNumberAdapter(this,R.layout.item_gas_customer_number,null);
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
        refresh();
        customerNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 // Nothing is returned when the adapter yields no item for the position.
                 RspCustomerNumberResult.CustomerNumberData customerNumberData=customerNumberAdapter.getItem(position);
                 if(customerNumberData!=null){
                     Intent intent=new Intent();
                     // The item travels as an intent extra, so the caller reads it back from the
                     // result under the key "customerNumber".
                     intent.putExtra("customerNumber",customerNumberData);
                     setResult(Activity.RESULT_OK,intent);
                     finish();
                 }
            }
        });
    }
    private void refresh() {
        pageNo = 1;
        AddItemToContainer(1, 1,pageSize);
    }
    /**
     * Increments first so the request asks for the next page; for example, pageNo 1 becomes 2 and
     * page 2 is requested.
     */
    private void loadMore() {
        pageNo++;
        AddItemToContainer(pageNo, 2,pageSize);
    }
    /**
     * Page values are sent as strings here, and refresh and load-more pass different request codes
     * to requst.
     */
    private void AddItemToContainer(int pager, int indepage, int pagesize) {
        if(indepage == 1) {
            params.putParams("pageNo",""+pager);
            params.putParams("pageSize",""+pagesize);
            requst(this,"http://api.example/any/rest/life/order/getWaterCustomerList",1,params,false);
        }else if(indepage == 2){
            params.putParams("pageNo",""+pager);
            params.putParams("pageSize",""+pagesize);
            requst(this,"http://api.example/any/rest/life/order/getWaterCustomerList",4,params,true);
        }
    }
    @Override
    protected void requestResult(String url,String result,boolean isloadmore) {
        super.requestResult(url,result,isloadmore);
        if(url.equals("http://api.example/any/rest/life/order/getWaterCustomerList")){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspCustomerNumberResult rspDto= JsonParseTools.fromJsonObject(result,RspCustomerNumberResult.class);
            if(rspDto!=null&&rspDto.getStatus().getStatus()==2000){
                // A refresh clears the old rows before adding the new page; a load-more only
                // appends.
                if(!isloadmore){
                    customerNumberAdapter.getData().clear();
                    customerNumberAdapter.addData(rspDto.getData());
                }else{
                    customerNumberAdapter.addData(rspDto.getData());
                }
                if(rspDto.getPagger().getTotalPage()<=pageNo){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                }else{
                    // Reopening load-more here matters after a refresh, because an earlier last
                    // page may have marked the list as finished.
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }else if(isloadmore){
                pageNo--;
            }
        }
    }
}
