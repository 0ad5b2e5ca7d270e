/*
 * Shows a paged list of gas or water recharge records grouped by month under pinned headers, and
 * prints a small ticket for a chosen record over Bluetooth. The `from` extra picks the title, the
 * endpoint and the recharge type put on the ticket. `refresh` and `loadMore` both go through
 * `AddItemToContainer`, which writes the page into the shared `params` and calls `requst`.
 * Responses for the two list URLs are handled in `requestResult`, which parses them, merges month
 * groups through `obtainDataList` and sets the refresh layout's load-more state. `pageNo` is
 * shared state: `refresh` resets it to 1 and only a successful load-more response advances it.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.ExpandGroupItemEntity;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderItemDecoration;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.pinnedheader.PinnedHeaderRecyclerView;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.RechargeRecordAdapter;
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

public class RechargeRecordActivity extends PrintBaseActivity {
    private PinnedHeaderRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RechargeRecordAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private Context mContext;
    private Handler handler;
    /**
     * One params object serves every request; each call overwrites its pageNo and pageSize keys,
     * so it always carries the page last asked for.
     */
    private RequestParams params=new RequestParams();
    /**
     * Highest page shown so far, compared against the server's totalPage to decide whether more
     * can be loaded.
     */
    private int pageNo = 1;
    private int pageSize=10;
    private int from;//1 表示燃气费充值记录，其他表示水费充值记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        // When the extra is absent the default 1 applies, so the screen shows gas records.
        from=getIntent().getIntExtra("from", 1);
        initHead(null);
        if(from==1){
            tv_head.setText("燃气费充值记录");
        }else{
            tv_head.setText("水费充值记录");
        }
        mContext = this;
        mRefreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout) ;
        mRecyclerView=(PinnedHeaderRecyclerView)findViewById(R.id.recyclerview);
        initRecycler();
    }
    private void initRecycler() {
        // Created with no Looper argument, so it posts to the thread running onCreate; loadMore
        // uses it for its delay.
        handler = new Handler();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        mAdapter=new RechargeRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Builds the ticket from the tapped record plus the user stored in preferences; recharge
        // type is 2 for gas and 3 for water, following from. Printing happens only when isPrint is
        // set and a Bluetooth device is held in AinyContacts; otherwise the content is built and
        // nothing is sent.
        mAdapter.setPrintSmallTicket(new PrintSmallTicket() {
            @Override
            public void printTicket(RecordDetail recordDetail) {
                MySharePreferences mySharePreferences=new MySharePreferences(RechargeRecordActivity.this.getApplicationContext());
                UserInfo mUserInfo=mySharePreferences.getUserInfo();
                PrinterContent content=new PrinterContent();
                content.setSupplement(true);
                content.setPrintType(6);
                content.setUserInfo(mUserInfo);
                content.setRechargeTime(DateTools.getStrTime(recordDetail.getCreateTime(),"yyyy.MM.dd HH:mm"));
                content.setRechargeNo(recordDetail.getCardNum());
                // orderAmount is turned into a string here, while amount is passed to the setter
                // as it comes.
                content.setPayMoney(""+recordDetail.getOrderAmount());
                content.setRechargeMoney(recordDetail.getAmount());
                content.setPayer(recordDetail.getPayCompany());
                content.setRechargeArea(recordDetail.getAreaName());
                if(from==1){
                    content.setRechargeType(2);
                }else{
                    content.setRechargeType(3);
                }
                if(isPrint){
                    BluetoothDevice bluetoothDevice = AinyContacts.mBluetoothDevice;
                    if(bluetoothDevice != null){
                        connectDevice(bluetoothDevice, content);
                    }
                }
            }
        });
        // The first page is requested directly, before the pull and load-more listeners are
        // attached.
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
    /**
     * Resets paging and asks for page 1 in replace mode (indepage 1).
     */
    private void refresh() {
        pageNo = 1;
        AddItemToContainer(1, 1,pageSize);
    }
    /**
     * Requests the page after pageNo once 200 ms have passed.
     */
    private void loadMore() {
        // pageNo is advanced only when the next page arrives, so a failed request asks again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(pageNo + 1, 2,pageSize);
            }
        }, 200);
    }
    /**
     * indepage 1 sends a replace request (isloadmore false, with an extra trailing argument) and
     * indepage 2 sends an append request (isloadmore true); any other value sends nothing. For
     * example, after two pages have loaded pageNo is 2, so a load-more sends pageNo 3.
     */
    public void AddItemToContainer(int pager, int indepage, int pagesize) {
        if(indepage == 1) {
            params.putParams("pageNo",pager);
            params.putParams("pageSize",pagesize);
            if(from==1){
                requst(this,"http://api.example/any/rest/life/order/getGasRecordList",4,params,false,0);
            }else{
                requst(this,"http://api.example/any/rest/life/order/getWaterRecordList",4,params,false,0);
            }
        }else if(indepage == 2){
            params.putParams("pageNo",pager);
            params.putParams("pageSize",pagesize);
            if(from==1){
                requst(this,"http://api.example/any/rest/life/order/getGasRecordList",4,params,true);
            }else{
                requst(this,"http://api.example/any/rest/life/order/getWaterRecordList",4,params,true);
            }
        }
    }
    /**
     * 获取分组列表
     */
    private List<ExpandGroupItemEntity<String, RecordDetail>> obtainDataList(List<RechargeRecordData> records) {
        List<ExpandGroupItemEntity<String, RecordDetail>> list = new ArrayList<>();
        boolean isFound=false;
        List<ExpandGroupItemEntity<String, RecordDetail>> datas=mAdapter.getData();
        for (int i = 0; i < records.size(); i++) {
            isFound=false;
            if(datas!=null)
            for (int j = 0; j < datas.size(); j++) {
                if(records.get(i).getMonth().equals(datas.get(j).getParent())){
                    datas.get(j).getChildList().addAll(records.get(i).getDetails());
                    isFound=true;
                    break;
                }
            }
            if(!isFound){
                ExpandGroupItemEntity<String, RecordDetail> groupCustomEntity = new ExpandGroupItemEntity<>();
                groupCustomEntity.setExpand(true);
                groupCustomEntity.setParent(records.get(i).getMonth());
                groupCustomEntity.setChildList(records.get(i).getDetails());
                list.add(groupCustomEntity);
            }
        }
        return list;
    }
    /**
     * The gas and water branches do the same work, differing only in the URL they match.
     */
    @Override
    protected void requestResult(String url,String result,boolean isloadmore) {
        super.requestResult(url,result,isloadmore);
        if(url.equals("http://api.example/any/rest/life/order/getWaterRecordList")){
            // Both spinners are stopped before parsing, so they end even when the response fails.
            // A null parse or a status other than 2000 leaves the list and pageNo untouched.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspRechargeRecord rspDto= JsonParseTools.fromJsonObject(result,RspRechargeRecord.class);
            if(rspDto!=null&&rspDto.getStatus().getStatus()==2000){
                if(!isloadmore){
                    // Clearing first makes obtainDataList find no old groups, so a refresh
                    // replaces the whole list instead of merging into it.
                    if(mAdapter.getData()!=null)
                    mAdapter.getData().clear();
                    mAdapter.setData(obtainDataList(rspDto.getData()));
                }else{
                    // Advanced only here, on a successful append, matching the page that was just
                    // requested.
                    pageNo++;
                    mAdapter.addData(obtainDataList(rspDto.getData()));
                }
                // For example, with totalPage 3, once page 3 arrives pageNo is 3 and further
                // loading is closed; otherwise load-more is enabled again.
                if(rspDto.getPagger().getTotalPage()<=pageNo){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                }else{
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }else if(url.equals("http://api.example/any/rest/life/order/getGasRecordList")){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspRechargeRecord rspDto= JsonParseTools.fromJsonObject(result,RspRechargeRecord.class);
            if(rspDto!=null&&rspDto.getStatus().getStatus()==2000){
                if(!isloadmore){
                    if(mAdapter.getData()!=null)
                    mAdapter.getData().clear();
                    mAdapter.setData(obtainDataList(rspDto.getData()));
                }else{
                    pageNo++;
                    mAdapter.addData(obtainDataList(rspDto.getData()));
                }
                if(rspDto.getPagger().getTotalPage()<=pageNo){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                }else{
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }
}
