/*
 * Shows a paged, filterable list of demands for one local good and lets the user view details,
 * place an order or share an entry. Date pickers and a state radio group write filters into the
 * shared params object and then reload page one; pull-down calls refresh and pull-up calls
 * loadMore, and both go through AddItemToContainer to the same list endpoint. requestResult
 * receives every response, replacing or appending adapter data, deciding whether more pages exist
 * and confirming placed orders. pageNo is shared between the paging calls and the response
 * handler, which rolls it back when a load-more fails.
 */
package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.ShowMenoDialog;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.AgriculturalTradeFairAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandData;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.RspDemandResult;
import com.obdator.nz.bookkeeping.wxapi.WxShareUtils;
import com.lordavio.rsp.been.RspResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;

public class AgriculturalTradeFairActivity extends BasicActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private  Handler handler;

    /**
     * Page currently shown; refresh resets it to 1, loadMore increments it before the request, and
     * requestResult compares it with the total page count.
     */
    private int pageNo =1;
    private int pageSize =10;
    private LocalGood localGood;

    /**
     * Shared filter and paging parameters for the list request; startDate, endDate and state stay
     * in it across refreshes until overwritten, so every later page is fetched with the current
     * filters.
     */
    private RequestParams params = new RequestParams();
    private AgriculturalTradeFairAdapter mAdapter;
    private TextView start_date,end_date,my_order;
    private RadioGroup states_group;
    private IWXAPI api;

    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                    Intent intent = new Intent(AgriculturalTradeFairActivity.this,ReleaseRequirementsActivity.class);
                    intent.putExtra("localGood",localGood);
                    startActivity(intent);
                    break;
                case R.id.start_date:
                    DlgFactory.createAlertDateDialog(AgriculturalTradeFairActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String dateSub) {
                            start_date.setText(dateSub);

                            String startDate = start_date.getText().toString().trim();
                            String endDate = end_date.getText().toString().trim();
                            // The picked day gets the start-of-day time, so a picked string d is
                            // sent as "d 00:00:00"; changing the start date restarts paging at
                            // page one.
                            params.put("startDate",startDate+" 00:00:00");
                            refresh();
                        }
                    },true);
                    break;
                case R.id.end_date:
                    DlgFactory.createAlertDateDialog(AgriculturalTradeFairActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String dateSub) {
                            end_date.setText(dateSub);

                            String startDate = start_date.getText().toString().trim();
                            String endDate = end_date.getText().toString().trim();
                            // The end day gets the last second of the day, so a picked d is sent
                            // as "d 23:59:59" and the sent range reaches the end of that day.
                            params.put("endDate",endDate+" 23:59:59");
                            refresh();
                        }
                    },true);
                    break;
                case R.id.my_order:
                    Intent intent2 = new Intent(AgriculturalTradeFairActivity.this,MyOrderRecordListActivity.class);
                    intent2.putExtra("localGood",localGood);
                    startActivity(intent2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agricultural_trade_fair);
        initHead(onClick);
        tv_head.setText("农贸大集");
        top_save.setText("发布需求");

        // Taken from the starting intent and passed on to the release and order-record screens;
        // the order callback reads its id, so the activity needs a LocalGood under "localGood".
        localGood = (LocalGood)getIntent().getSerializableExtra("localGood");

        start_date = findViewById(R.id.start_date);
        end_date = findViewById(R.id.end_date);
        states_group = findViewById(R.id.states_group);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        start_date.setOnClickListener(onClick);
        end_date.setOnClickListener(onClick);
        my_order = findViewById(R.id.my_order);
        my_order.setOnClickListener(onClick);

        // initRecycler also fires the first refresh, so the refresh layout and list views must
        // already be found before it runs.
        initRecycler();

        states_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice writes a different state value into params; whatever the choice, the
                // list then reloads from page one with the new filter.
                switch (checkedId){
                    case R.id.states1:
                        params.put("state","");
                        break;
                    case R.id.states2:
                        params.put("state",1);
                        break;
                    case R.id.states3:
                        params.put("state",0);
                        break;
                }
                refresh();
            }
        });

        api = WXAPIFactory.createWXAPI(this, null);
    }

    private void initRecycler(){
        // Created here because loadMore posts to it, so initRecycler must run before any load-more
        // callback.
        handler = new Handler();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration div = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(div);

        mAdapter = new AgriculturalTradeFairAdapter(this,null);
        mRecyclerView.setAdapter(mAdapter);

        // Fires the first page request before the refresh and load-more listeners are attached.
        refresh();

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped entry by adapter position, then acts according to which
                // child view was tapped.
                final DemandData demandData = mAdapter.getItem(position);
                if(view.getId() == R.id.detail){
                    new ShowMenoDialog(AgriculturalTradeFairActivity.this,demandData.getMemo(),null,"详情").show();
                }else if(view.getId() ==  R.id.order ){
                    new PlaceOrderDialog(AgriculturalTradeFairActivity.this, demandData, new PlaceOrderDialog.ChooseClickEvent() {

                        @Override
                        public void checkOne(String applyPurchaseCount,String orderAddress,String orderPhone) {

                            // A fresh RequestParams, so the order request carries only these five
                            // fields and not the list filters or paging values held in the shared
                            // params.
                            RequestParams params = new RequestParams();
                            params.put("goodId",localGood.getId());
                            params.put("demandId",demandData.getId());
                            params.put("purposeNumber",applyPurchaseCount);
                            params.put("contactAddress",orderAddress);
                            params.put("contactTel",orderPhone);
                            requst(AgriculturalTradeFairActivity.this,"https://api.farm-market.example/any/rest/local/demand/savePurposeOrderList",0,params);
                        }
                    }).show();
                }else if(view.getId() ==  R.id.share ){

                    // Loads the entry's image as a bitmap and shares only after it arrives; if
                    // loading fails nothing is shared.
                    Glide.with(AgriculturalTradeFairActivity.this).asBitmap().load(demandData.getGoodImages()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            WxShareUtils.shareWXMiniProgram(AgriculturalTradeFairActivity.this,resource,demandData.getId());
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
                }
            }
        });

    }

    private void refresh() {
        // Resetting pageNo here keeps requestResult's last-page check in step with a reload from
        // page one.
        pageNo = 1;
        AddItemToContainer(1,1,pageSize);
    }

    private void loadMore() {
        // Runs after 200 ms on the handler; pageNo is raised before the request, e.g. from 2 to 3,
        // and requestResult lowers it back to 2 if that page does not succeed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(++pageNo,2,pageSize);
            }
        }, 200);
    }

    //加载数据：mode 1 刷新，2 加载更多
    public void AddItemToContainer(int pageIndex, int mode, final int pageSize) {
        // Both modes send the same endpoint and params with pageNo and pageSize overwritten; they
        // differ only in the boolean given to requst, false for mode 1 and true for mode 2.
        if (mode == 1) {
            params.putParams("pageNo",pageIndex);
            params.putParams("pageSize",pageSize);
            requst(this,"https://api.farm-market.example/any/rest/local/demand/getAreaById",4,params,false,0);
        }else if (mode == 2){
            params.putParams("pageNo",pageIndex);
            params.putParams("pageSize",pageSize);
            requst(this,"https://api.farm-market.example/any/rest/local/demand/getAreaById",4,params,true,0);
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean loadMore, int event) {
        super.requestResult(url, result, loadMore, event);

        if (url.equals("https://api.farm-market.example/any/rest/local/demand/getAreaById")){
            // Both indicators are stopped before parsing, so the spinner ends even when the
            // response is empty or fails.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            RspDemandResult rspDemandResult = JsonParseTools.fromJsonObject(result, RspDemandResult.class);
            // Only status 2000 counts as success; any other result leaves the list as it was.
            if (rspDemandResult != null && rspDemandResult.getStatus().getStatus() == 2000) {

                // A refresh clears the old rows first so page one replaces them; a load-more
                // appends its page to the end.
                if (!loadMore) {
                    if (mAdapter.getData() != null) {
                        mAdapter.getData().clear();
                    }
                    mAdapter.addData(rspDemandResult.getData());
                } else {
                    mAdapter.addData(rspDemandResult.getData());
                }
                // Stops paging once the current page reaches the total, e.g. with 3 total pages,
                // loading page 3 turns off further load-more while page 2 keeps it on.
                if (rspDemandResult.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            } else if (loadMore) {
                // Undoes the increment from loadMore so the next pull-up asks for the same page
                // again.
                pageNo--;
            }

        }else if (url.equals("https://api.farm-market.example/any/rest/local/demand/savePurposeOrderList")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            // On status 2000 a success dialog confirms the order; other results show nothing from
            // here.
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                show2Dialog("下单成功");
            }
        }
    }

}
