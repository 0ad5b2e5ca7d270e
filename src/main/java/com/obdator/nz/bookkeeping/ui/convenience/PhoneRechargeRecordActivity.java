/*
 * Shows the user's phone recharge records as month groups under pinned headers, with
 * pull-to-refresh, paged loading and a reprint action on each record. Both refresh and loadMore go
 * through AddItemToContainer into the inherited requst call. The answer comes back in
 * requestResult, which matches it by URL, turns it into groups with obtainDataList, and either
 * replaces or appends the adapter's data. pageNo and the reused params object hold the paging
 * state between calls. Reprints build a PrinterContent and hand it to the inherited connectDevice.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.ExpandGroupItemEntity;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderItemDecoration;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderRecyclerView;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.PhoneRechargeRecordAdapter;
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

public class PhoneRechargeRecordActivity extends PrintBaseActivity {
    private SmartRefreshLayout mRefreshLayout;
    private PinnedHeaderRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PhoneRechargeRecordAdapter mAdapter;
    private Handler handler;
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 10;
    private Context mContext;

    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        from = getIntent().getIntExtra("from", 1);
        initHead(null);
        tv_head.setText("话费充值记录");



        mContext = this;
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView =  findViewById(R.id.recyclerview);
        initRecycler();
    }

    private void initRecycler() {
        // Created on the main thread during onCreate, so the delayed runnable in loadMore also
        // runs on the UI thread.
        handler = new Handler();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        mAdapter = new PhoneRechargeRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Builds a reprint of the phone-bill ticket for one record. Supplement true selects the
        // "补打" title, and rechargeType 0 selects the phone layout in printRechargeTicket.
        mAdapter.setPrintSmallTicket(new PrintSmallTicket() {
            @Override
            public void printTicket(RecordDetail mBean) {
                UserInfo userInfo = new MySharePreferences(getApplicationContext()).getUserInfo();
                PrinterContent printerContent = new PrinterContent();
                printerContent.setSupplement(true);
                printerContent.setPrintType(6);
                printerContent.setUserInfo(userInfo);//商家信息
                printerContent.setRechargeTime(DateTools.getStrTime(mBean.getCreateTime(), "yyyy.MM.dd HH:mm"));
                // The number kept is the last space-separated part: a value "x 12345" prints
                // "12345", and a value with no space prints unchanged. An empty or null mobile
                // leaves the recharge number unset.
                if (!TextUtils.isEmpty(mBean.getMobile())) {//取号码按空格分隔后的最后一段
                    String[] s = mBean.getMobile().split(" ");
                    printerContent.setRechargeNo(s[s.length - 1]);
                }
                printerContent.setPayMoney(mBean.getOrderAmount() + "");//支付金额
                printerContent.setRechargeMoney(mBean.getMoney() + "");//充值金额
                printerContent.setRechargeType(0);//充值类型
                // isPrint and AinyContacts.mBluetoothDevice are filled by checkBluetoothPrint when
                // the base activity is created. With no paired device the tap does nothing and
                // shows no message.
                if (isPrint) {
                    BluetoothDevice mBluetoothDevice = AinyContacts.mBluetoothDevice;
                    if (mBluetoothDevice != null) {
                        connectDevice(mBluetoothDevice, printerContent);
                    }
                }
            }
        });
        // Requests the first page before the listeners are attached, so the list fills on opening
        // without a pull.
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
        // Resetting here means the total-page check in requestResult measures from page 1 again
        // after a pull-to-refresh.
        pageNo = 1;
        AddItemToContainer(1, 1, pageSize);
    }

    private void loadMore() {
        // pageNo is advanced when the next page arrives, not when it is requested; requestResult
        // compares the total page count against this value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 200);
    }

    /**
     * spiType  1是刷新  2是加载更多
     */
    public void AddItemToContainer(int pageNo, int spiType, int pageSize) {
        // Both branches send the same keys on the shared params object, overwriting the previous
        // values. The only difference is the last requst argument, which returns as flagFlg and
        // picks replace or append. Any spiType other than 1 or 2 sends no request.
        if (spiType == 1) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(PhoneRechargeRecordActivity.this, "http://api.example/any/rest/wikeyun/order/getTelephoneRecordList", 4, params, false);
        } else if (spiType == 2) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(PhoneRechargeRecordActivity.this, "http://api.example/any/rest/wikeyun/order/getTelephoneRecordList", 4, params, true);
        }
    }

    //解析数据 外层Parent  内层child
    private List<ExpandGroupItemEntity<String, RecordDetail>> obtainDataList(List<RechargeRecordData> data) {
        // Months already present in the adapter get the new details appended to their existing
        // child list in place. Only unseen months come back as new expanded groups. Example: the
        // adapter holds group M and a page brings M and N, so M grows and only N is returned.
        List<ExpandGroupItemEntity<String, RecordDetail>> mListData = new ArrayList<>();

        List<ExpandGroupItemEntity<String, RecordDetail>> mData = mAdapter.getData();

        for (int i = 0; i < data.size(); i++) {
            boolean isCreate = false;
            if (mData != null) {
                for (int j = 0; j < mData.size(); j++) {
                    if (data.get(i).getMonth().equals(mData.get(j).getParent())) {
                        mData.get(j).getChildList().addAll(data.get(i).getDetails());
                        isCreate = true;
                        break;
                    }
                }
            }
            // Months are matched only against groups already in the adapter, not against groups
            // created earlier in this same call.
            if (isCreate == false) {
                ExpandGroupItemEntity<String, RecordDetail> newGroup = new ExpandGroupItemEntity<>();
                newGroup.setExpand(true);
                newGroup.setParent(data.get(i).getMonth());
                newGroup.setChildList(data.get(i).getDetails());
                mListData.add(newGroup);
            }
        }
        return mListData;
    }

    @Override
    protected void requestResult(String flag, String result, boolean flagFlg) {
        super.requestResult(flag, result, flagFlg);
        // The request URL serves as the flag that identifies which response this is.
        if (flag.equals("http://api.example/any/rest/wikeyun/order/getTelephoneRecordList")) {
            // Both spinners stop before parsing, so a failed or unparsable response still ends the
            // pull or load-more animation.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            RspRechargeRecord record = JsonParseTools.fromJsonObject(result, RspRechargeRecord.class);
            // Only status 2000 changes the list. Any other status, or an unparsable body, leaves
            // the current rows as they are.
            if (record != null && record.getStatus().getStatus() == 2000) {
                List<ExpandGroupItemEntity<String, RecordDetail>> mListData;
                // Clearing before obtainDataList makes every month come back as a new group
                // instead of merging into the stale ones.
                if (flagFlg == false) {  //刷新时先清空旧数据
                    if (mAdapter.getData() != null) mAdapter.getData().clear();
                    mListData = obtainDataList(record.getData());
                    mAdapter.setData(mListData);
                } else {
                    // Counted only after a successful load-more response, so a failed page is
                    // requested again with the same number.
                    pageNo++;
                    mListData = obtainDataList(record.getData());
                    mAdapter.addData(mListData);
                }
                // Example: with totalPage 3, page 1 after a refresh enables load-more. After two
                // successful load-mores pageNo is 3, and the footer switches to no more data.
                if (record.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }
}
