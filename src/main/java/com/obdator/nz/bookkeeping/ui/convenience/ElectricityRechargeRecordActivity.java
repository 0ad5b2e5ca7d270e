/*
 * Shows the user's electricity recharge records as a paged list, grouped under month headers that
 * stay pinned while scrolling, and lets a single record be printed as a ticket. refresh and
 * loadMore both go through AddItemToContainer, which sends a paged request. requestResult parses
 * the reply, merges it into the adapter through obtainDataList, and updates pageNo and the
 * load-more footer. pageNo holds the last page shown and changes only on a refresh or after a next
 * page arrives successfully. The print callback builds a PrinterContent from one RecordDetail and
 * hands it to the inherited connectDevice.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.ExpandGroupItemEntity;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderItemDecoration;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderRecyclerView;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.ElectricityRechargeRecordAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RechargeRecordData;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RecordDetail;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspRechargeRecord;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;
import com.lordavio.rsp.been.UserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 电费充值记录
 */
public class ElectricityRechargeRecordActivity extends PrintBaseActivity {
    private SmartRefreshLayout mRefreshLayout;
    private PinnedHeaderRecyclerView mRecyclerView;
    private ElectricityRechargeRecordAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * One params object is reused for every list request: type is put into it once in onCreate,
     * and each request puts pageNo and pageSize into it again before sending.
     */
    private RequestParams params = new RequestParams();
    private Context mContext;
    private Handler handler;
    /**
     * Number of the last page merged into the list; reset to 1 by refresh.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        from = this.getIntent().getIntExtra("from", 1);
        initHead(null);
        tv_head.setText("电费充值记录");
        params.putParams("type", 1);
        mContext = this;
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        initRecycler();
    }


    /**
     * Must run before any loadMore, because loadMore posts through the handler created here. The
     * first refresh is started here, before the refresh and load-more listeners are attached.
     */
    private void initRecycler() {
        handler = new Handler();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        mAdapter = new ElectricityRechargeRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setPrintSmallTicket(new PrintSmallTicket() {
            @Override
            public void printTicket(RecordDetail recordDetail) {
                MySharePreferences mySharePreferences = new MySharePreferences(getApplicationContext());
                UserInfo userInfo = mySharePreferences.getUserInfo();
                PrinterContent printerContent = new PrinterContent();
                printerContent.setSupplement(true);
                printerContent.setPrintType(6);
                printerContent.setUserInfo(userInfo);
                // createTime is formatted for the ticket as year.month.day hour:minute.
                printerContent.setRechargeTime(DateTools.getStrTime(recordDetail.getCreateTime(), "yyyy.MM.dd HH:mm"));
                printerContent.setRechargeNo(recordDetail.getCardNum());
                printerContent.setPayMoney(recordDetail.getOrderAmount()+"");
                printerContent.setRechargeMoney(recordDetail.getAmount());
                printerContent.setRechargeArea(recordDetail.getAreaName());//区域
                printerContent.setRechargeType(1);
                printerContent.setRechargePowerLine(recordDetail.getTypeStr());//电力线路名称
                printerContent.setRemarks(recordDetail.getRemark());
                if (isPrint) {
                    BluetoothDevice mBluetoothDevice = AinyContacts.mBluetoothDevice;
                    if (mBluetoothDevice != null) {
                        connectDevice(mBluetoothDevice, printerContent);
                    }
                }
            }
        });

        refresh();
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


    }

    private void refresh() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    /**
     * Sends the request 200 ms later through the handler made in initRecycler, rather than
     * straight from the listener callback.
     */
    private void loadMore() {
        // pageNo is advanced only when the next page arrives, so a failed request asks again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 200);
    }

    /**
     * 加载列表
     */
    public void AddItemToContainer(int pageNum, int from, int pageSize) {
        if (from == 1) {
            params.putParams("pageNo", pageNum);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/wikeyun/order/getElectricityRecordList", 4, params, false);

        } else if (from == 2) {
            params.putParams("pageNo", pageNum);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/wikeyun/order/getElectricityRecordList", 4, params, true);
        }
    }


    /**
     * Turns the server's month groups into adapter groups. A month that already has a header in
     * the adapter gets its details appended to that group's child list in place, and only months
     * not yet shown come back as new expanded groups. Example: the list shows month A and the next
     * page holds A and B, so A's group grows and only B is returned. On refresh the adapter data
     * is cleared first, so every month comes back as new.
     */
    private List<ExpandGroupItemEntity<String, RecordDetail>> obtainDataList(List<RechargeRecordData> recordDatas) {
        List<ExpandGroupItemEntity<String, RecordDetail>> dataList = new ArrayList<>();
        List<ExpandGroupItemEntity<String, RecordDetail>> d = mAdapter.getData();
        for (int i = 0; i < recordDatas.size(); i++) {
            boolean isExist = false;
            if (d != null) {
                for (int j = 0; j < d.size(); j++) {
                    if (recordDatas.get(i).getMonth().equals(d.get(j).getParent())) {
                        d.get(j).getChildList().addAll(recordDatas.get(i).getDetails());
                        isExist = true;
                        break;
                    }
                }
            }

            if (!isExist) {
                ExpandGroupItemEntity<String, RecordDetail> entity = new ExpandGroupItemEntity<>();
                entity.setExpand(true);
                entity.setParent(recordDatas.get(i).getMonth());
                entity.setChildList(recordDatas.get(i).getDetails());
                dataList.add(entity);
            }
        }
        return dataList;
    }

    @Override
    protected void requestResult(String url, String json, boolean isAddData) {
        super.requestResult(url, json, isAddData);
        // Both the refresh and load-more indicators are closed for any reply to this request, even
        // when it can't be parsed or its status isn't 2000, so neither spinner is left running.
        if (url.equals("http://api.example/any/rest/wikeyun/order/getElectricityRecordList")) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspRechargeRecord data = JsonParseTools.fromJsonObject(json, RspRechargeRecord.class);
            if (data != null && data.getStatus().getStatus() == 2000) {
                if (!isAddData) {
                    if (mAdapter.getData() != null) {
                        mAdapter.getData().clear();
                    }
                    mAdapter.setData(obtainDataList(data.getData()));
                } else {
                    // pageNo moves on only here, once an appended page has arrived.
                    pageNo++;
                    mAdapter.addData(obtainDataList(data.getData()));
                }

                // Example: with totalPage 3, after two successful load-mores pageNo is 3, so the
                // footer switches to its no-more-data state.
                if (data.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }

}
