/*
 * Shows a paged, pull-to-refresh list of the user's published demands, optionally limited to one
 * good passed in the intent and to a picked date range. One shared RequestParams object gathers
 * the good id, date filters and paging values, so every list request carries all the filters set
 * so far. refresh and loadMore both go through AddItemToContainer to request the list endpoint,
 * and requestResult replaces or appends the rows and sets the no-more-data state. Row buttons open
 * order records or, after a dialog, change a demand's state or delete it, and each success reloads
 * the list from page 1.
 */
package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.PublishListAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandData;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspDemandResult;
import com.lordavio.rsp.been.RspResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * @desc：发布列表
 */
public class PublishListActivity extends BasicActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PublishListAdapter mAdapter; //adapter

    private TextView start_date,end_date;
    /**
     * Page most recently requested: starts at 1, is reset by refresh, is raised by loadMore, and
     * is lowered again when a load-more response is not a success.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Reused for every list request, so goodId, startDate and endDate stay in place across
     * refreshes once they are set.
     */
    private RequestParams params =new RequestParams(); //请求参数

    /**
     * Read from the "localGood" intent extra; when it is null, no goodId filter is added and the
     * list is not limited to one good.
     */
    private LocalGood localGood;
    /**
     * Created in initRecycler and used only to delay the load-more request.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_list);
        localGood = (LocalGood)this.getIntent().getSerializableExtra("localGood");
        initHead(null);
        tv_head.setText("发布列表");
        start_date = findViewById(R.id.start_date);
        end_date = findViewById(R.id.end_date);
        start_date.setOnClickListener(onClick);
        end_date.setOnClickListener(onClick);
        mRefreshLayout =findViewById(R.id.refreshLayout);
        mRecyclerView =findViewById(R.id.recyclerview);

        if(localGood != null){
            params.put("goodId",localGood.getId());
        }

        initRecycler();
    }


    private void initRecycler(){
        handler  = new Handler();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Starts with no data; rows are only added in requestResult.
        mAdapter = new PublishListAdapter(this,null);
        mRecyclerView.setAdapter(mAdapter);

        //首次加载第一页
        refresh();


        // 下拉刷新，上拉加载更多处理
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
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The tapped row's demand; its id is sent by each of the actions below.
                DemandData demandData = mAdapter.getItem(position);
                if(view.getId() == R.id.order_record){//订单记录
                    Intent intent = new Intent(PublishListActivity.this,OrderRecordListActivity.class);
                    intent.putExtra("demandId",demandData.getId());
                    startActivity(intent);
                }else if(view.getId() == R.id.lower_shelf){//下架
                    // State 1 takes the take-down path behind a confirm dialog; any other state
                    // opens GroundingDialog so the user picks an end date before relisting.
                    if(demandData.getState() == 1){
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo di = new DialogInfo();
                        di.ctx = PublishListActivity.this;
                        di.rightText = "确定";
                        di.leftText = "取消";
                        di.contentText = "确定要下架吗？";
                        di.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                // A fresh params object is used so the shared list filters are
                                // neither sent with this state change nor altered by it.
                                RequestParams params =new RequestParams();
                                params.put("demandId",demandData.getId());
                                // The list is reloaded from requestResult only when this call
                                // reports success.
                                requst(PublishListActivity.this,"http://api.service.example/any/rest/local/demand/updateStateById",0,params);
                            }

                            @Override
                            public void click(int which) {

                            }
                        };
                        dlgFactory.displayDlg1(di);
                    }else{//上架
                        GroundingDialog groundingDialog = new GroundingDialog(PublishListActivity.this, null, new GroundingDialog.ChooseClickEvent() {
                            @Override
                            public void checkOne(String endDate) {
                                RequestParams params = new RequestParams();
                                params.put("demandId",demandData.getId());
                                // The picked date is extended to the last second of that day, the
                                // same format the end-date filter uses.
                                params.put("endDate",endDate + " 23:59:59");
                                requst(PublishListActivity.this,"http://api.service.example/any/rest/local/demand/updateStateById",0,params);
                            }
                        });
                        groundingDialog.show();
                    }
                }else if (view.getId() == R.id.delete){//删除
                    // Deletion also asks for confirmation first, and a successful delete shows a
                    // message and then reloads the list.
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo di = new DialogInfo();
                    di.ctx = PublishListActivity.this;
                    di.rightText = "确定";
                    di.leftText = "取消";
                    di.contentText = "确定要删除当前需求吗？";
                    di.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            RequestParams params =new RequestParams();
                            params.put("demandId",demandData.getId());
                            requst(PublishListActivity.this,"http://api.service.example/any/rest/local/demand/deleteById",0,params);
                        }

                        @Override
                        public void click(int which) {

                        }
                    };
                    dlgFactory.displayDlg1(di);

                }
            }
        });




    }

    private void refresh(){
        // Paging is reset before the request so a later loadMore continues from page 2; the
        // literal page 1 passed below equals pageNo here.
        pageNo = 1;
        AddItemToContainer(1, 1 ,pageSize);

    }


    private void loadMore(){
        // Waits 200 ms before asking for the next page; pageNo is only raised when the delayed
        // task runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Increments pageNo once: after page 1 has loaded, this requests page 2.
                pageNo = ++pageNo;
                AddItemToContainer(pageNo,2, pageSize);
            }
        }, 200);
    }

    // mode: 1 刷新, 2 加载更多
    public void AddItemToContainer(int pageIndex,int mode,int pageSize) {
        // Both modes write the same paging values into the shared params and call the same
        // endpoint; they differ only in the boolean passed to requst, which is true for load more.
        // Any other mode value sends nothing.
        if(1 == mode) {
            params.putParams("pageNo", pageIndex);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.service.example/any/rest/local/demand/list", 4, params,false,0);
        }else if(2 == mode){
            params.putParams("pageNo", pageIndex);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.service.example/any/rest/local/demand/list", 4, params,true,0);
        }


    }


    /**
     * Picking a date sets one bound of the range filter, the start from 00:00:00 and the end up to
     * 23:59:59 of the chosen day. Each pick reloads from page 1 and keeps the other bound already
     * in params.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.start_date:
                    DlgFactory.createAlertDateDialog(PublishListActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String selectedDate) {
                            start_date.setText(selectedDate);
                            String start = start_date.getText().toString().trim();
                            String end = end_date.getText().toString().trim();
                            params.put("startDate",start+" 00:00:00");
                            refresh();

                        }
                    },true);
                    break;
                case R.id.end_date:
                    DlgFactory.createAlertDateDialog(PublishListActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String selectedDate) {
                            end_date.setText(selectedDate);
                            String start = start_date.getText().toString().trim();
                            String end = end_date.getText().toString().trim();
                            params.put("endDate",end+" 23:59:59");
                            refresh();

                        }
                    },true);
                    break;
            }

        }
    };

    @Override
    protected void requestResult(String url,String resultJson,boolean islordmore,int requestCode) {
        super.requestResult(url,resultJson,islordmore,requestCode);
        // Responses for three endpoints come back here and are told apart by URL, after the base
        // class has handled them.
        if(url.equals("http://api.service.example/any/rest/local/demand/list")){
            // Both indicators are stopped whatever the outcome, so a failed or unparsed response
            // still ends the spinner.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspDemandResult rspDemand = JsonParseTools.fromJsonObject(resultJson, RspDemandResult.class);
            // Only a parsed response with status 2000 changes the list; a null result or any other
            // status leaves the rows as they were.
            if(null!=rspDemand&&rspDemand.getStatus().getStatus()==2000){
                // On a refresh the old rows are cleared before adding, so the list holds only the
                // new first page.
                if(!islordmore){
                    if(mAdapter.getData()!=null){
                        mAdapter.getData().clear();
                    }

                    mAdapter.addData(rspDemand.getData());
                }else{
                    mAdapter.addData(rspDemand.getData());
                }

                // Load more closes once pageNo reaches the last page: with totalPage 3, loading
                // page 3 gives 3 <= 3 and shows no more data, while page 2 re-enables loading.
                if(rspDemand.getPagger().getTotalPage()<=pageNo){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                }else{
                    mRefreshLayout.setEnableLoadMore(true);
                }

            }else if(islordmore){
                // A failed load more rolls pageNo back so the next pull asks for the same page
                // again; a failed refresh needs no rollback because refresh always resets to 1.
                pageNo--;
            }
        }else if(url.equals("http://api.service.example/any/rest/local/demand/deleteById")) {
            RspResult result = JsonParseTools.fromJsonObject(resultJson, RspResult.class);
            if (null != result && result.getStatus().getStatus() == 2000){
                show2Dialog("删除成功");
                refresh();
            }
        }else if(url.equals("http://api.service.example/any/rest/local/demand/updateStateById")) {
            RspResult result = JsonParseTools.fromJsonObject(resultJson, RspResult.class);
            if (null != result && result.getStatus().getStatus() == 2000){
                // After a successful take-down or relist, the list reloads from page 1 so the row
                // shows its new state.
                refresh();
            }
        }
    }
}
