/*
 * Shows a paged, searchable list of manufacturers and lets the user start a video call with a
 * manufacturer's area salesman. Refresh, load-more and search all go through AddItemToContainer,
 * which writes pageNo and pageSize into the shared params field and sends the getManufactor
 * request. requestResult then replaces or appends the adapter data and sets the load-more state
 * from the returned total page count. Tapping call on a row stores that row in callTvUser and
 * looks up its salesman; when the response reports a non-zero state, startCallSomeone records a
 * CallInfo and places the call. A row's goods action opens ManufacturerGoodsActivity with the row
 * attached.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter.TVUsersListAdapter;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspCallSalesmanResult;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspManufactorUsersResult;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.model.impl.TUICallingManager;
import com.tencent.liteav.trtccalling.ui.common.DateTools;
import com.tencent.liteav.trtccalling.ui.videocall.CallInfo;
import com.veldedor.request.ex.RequestParams;

/**
 * 赚钱找厂家
 */
public class FindManufacturerActivity extends BasicActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Shared by every list request. Nothing here removes the search query, so a search stays in
     * effect for later pull-to-refresh and load-more calls along with the current paging values.
     */
    private RequestParams params = new RequestParams();
    /**
     * Page most recently requested: refresh resets it to 1, loadMore increments it before sending,
     * and requestResult compares it with the server's total page count.
     */
    private int pageNo = 1;
    private int totalPage;
    private int pageSize = 15;
    private ClearEditText search_edit;
    private Button search_button;
    private TVUsersListAdapter adapter;
    private Button video_recharge;
    private TextView busAmount;
    private TextView personAmount;
    private int mType;
    /**
     * Row whose call button was tapped. It is kept so that startCallSomeone, which runs when the
     * salesman lookup response arrives, can read that row's business name and id.
     */
    private RspManufactorUsersResult.DataBean callTvUser;

    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.search_button:
                    // The trimmed search text goes into the shared params, then refresh restarts
                    // from page 1 so results for the new query replace the old list rather than
                    // being appended to it.
                    params.putParams("query", search_edit.getText().toString().trim());
                    refresh();
                    break;

                case R.id.top_right:
                    Intent intent = new Intent(FindManufacturerActivity.this, WithdrawalActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_manufacturer);
        // initHead gets the same single-click listener, so the header's clicks also reach the
        // switch above.
        initHead(onClick);
        tv_head.setText("赚钱找厂家");
        top_save.setText("提现");
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setOnClickListener(onClick);

        search_edit = (ClearEditText) findViewById(R.id.search_edit);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; requestResult fills it.
        adapter = new TVUsersListAdapter(this, null, new TVUsersListAdapter.Call() {
            @Override
            public void startCall(RspManufactorUsersResult.DataBean dataBean) {
                callTvUser = dataBean;
                // Shows a progress indicator, which requestResult closes when the salesman lookup
                // response arrives.
                prgProccessor.sendEmptyMessage(OPEN_FLG);
                // A fresh RequestParams keeps the salesman lookup free of the list's query and
                // paging values.
                RequestParams params = new RequestParams();
                params.put("salemanBusId", dataBean.getId());
                requst(FindManufacturerActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getAreaSaleManUser", 4, params, false);

            }

            @Override
            public void viewGoods(RspManufactorUsersResult.DataBean dataBean) {
                Intent intent = new Intent(FindManufacturerActivity.this, ManufacturerGoodsActivity.class);
                intent.putExtra("manufacture", dataBean);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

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
        // First load of page 1, once the adapter and both listeners are in place.
        refresh();
    }


    private void refresh() {
        // Starting again at page 1 makes requestResult clear the adapter instead of appending.
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void loadMore() {
        pageNo = pageNo + 1;
        AddItemToContainer(pageNo, 2, pageSize);
    }

    /**
     * Type 1 is a refresh and type 2 a load-more. The trailing flag is false for type 1 and true
     * for type 2, matching the IS_LOAD_MORE_OPT branch in requestResult that chooses replace or
     * append. Any other type sends nothing.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(FindManufacturerActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getManufactor",
                    1, params, false);
        } else if (type == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(FindManufacturerActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getManufactor",
                    4, params, true);
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean IS_LOAD_MORE_OPT) {
        super.requestResult(url, result, IS_LOAD_MORE_OPT);
        if (url.equals("http://api.bookkeeping.example/any/rest/saleman/getManufactor")) {
            // Both indicators are stopped before parsing, so the spinner ends even when the status
            // is not 2000. In that case the list is left unchanged.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspManufactorUsersResult rspResult = JsonParseTools.fromJsonObject(result, RspManufactorUsersResult.class);
            if (rspResult.getStatus().getStatus() == 2000) {
                if (IS_LOAD_MORE_OPT) {
                    adapter.addData(rspResult.getData());
                } else {
                    // Refresh replaces the list: existing rows are cleared before page 1 is added.
                    adapter.getData().clear();
                    adapter.addData(rspResult.getData());
                }
                rspResult.getPagger().getTotalPage();
                // Load-more stays enabled until a page past the last has been requested. With
                // totalPage 3, pages 1 to 3 keep it on (for example 3 < 3 is false). Loading page
                // 4 makes 3 < 4 true and marks no more data.
                if (rspResult.getPagger().getTotalPage() < pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        } else if (url.equals("http://api.bookkeeping.example/any/rest/saleman/getAreaSaleManUser")) {
            // Closes the progress indicator opened in startCall.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspCallSalesmanResult rspResult = JsonParseTools.fromJsonObject(result, RspCallSalesmanResult.class);
            if (rspResult.getStatus().getStatus() == 2000) {
                if (rspResult.getData() != null) {
                    // State 0 only shows a notice that the manufacturer has not yet funded a
                    // video-call bonus and the user should call tomorrow. Any other state starts a
                    // video call.
                    if (rspResult.getData().getState() == 0) {
                        show2Dialog("厂家尚未提供视频通话奖金，请您明天再进行拨打，谢谢！");
                    } else {
                        // mType 2 selects the video branch of startCallSomeone.
                        mType = 2;
                        startCallSomeone(rspResult.getData());
                    }
                } else {
                    // A 2000 status with no data means no salesman was found for this
                    // manufacturer.
                    show2Dialog("未发现厂商业务员");
                }
            }

        }
    }

    private void startCallSomeone(RspCallSalesmanResult.DataBean data) {
        // Relies on callTvUser having been set by the tapped row before the lookup was sent.
        if (mType == 2) {
            CallInfo info = new CallInfo();
            info.setRecord(true);
            String startDate = DateTools.getTodayDate();
            info.setStartTime(startDate);
            info.setConnectBusName(callTvUser.getBusEntName());
            info.setConnectUserId(data.getId());
            info.setSalemanBusId(callTvUser.getId());
            info.setSalemanPhone(data.getLoginName());
            // The record flag, today's date, the manufacturer's name and id, and the salesman's id
            // and login name are saved through Hawk under callInfo before the call is placed.
            Hawk.put("callInfo", info);
            ToastUtils.showShort(getString(R.string.toast_video_call, callTvUser.getBusEntName()));
            String[] invitedUsers = {data.getId()};
            Bundle bundle = new Bundle();
            bundle.putString("type", "video");
            bundle.putStringArray("userIDs", invitedUsers);
            bundle.putString("groupId", "");
            // Only the salesman id from the lookup is invited, as a single-element array.
            TUICallingManager.sharedInstance().call(invitedUsers, TUICalling.Type.VIDEO);
        } else if (mType == 1) {
            ToastUtils.showShort(getString(R.string.toast_video_call, callTvUser.getBusEntName()));
            String[] invitedUsers = {data.getId()};
            Bundle bundle = new Bundle();
            bundle.putString("type", "audio");
            bundle.putStringArray("userIDs", invitedUsers);
            bundle.putString("groupId", "");
            TUICallingManager.sharedInstance().call(invitedUsers, TUICalling.Type.AUDIO);
        }
    }
}
