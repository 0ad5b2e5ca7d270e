/*
 * Shows one manufacturer's goods in a two-column grid, filtered by a category tab and loaded page
 * by page, with a button to video-call that manufacturer's salesman. The manufacturer arrives as
 * the serializable manufacture extra, and its id is put into the shared params once. Each tab
 * selection adds its category id to the same params and then refreshes. refresh and loadMore go
 * through AddItemToContainer to the getInventoryListForSale request, and requestResult replaces or
 * appends the grid and sets load-more from the total page count. The call button follows the same
 * salesman lookup and startCallSomeone path as the manufacturer list.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter.ManufactGoodsAdapter;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspCallSalesmanResult;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspManufactorUsersResult;
import com.blankj.utilcode.util.ToastUtils;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspStockList;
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

import java.util.List;

/**
 * 厂家商品
 */
public class ManufacturerGoodsActivity extends BasicActivity {

    /**
     * Manufacturer passed in by the list screen under the manufacture extra.
     */
    private RspManufactorUsersResult.DataBean bean;
    private XTabLayout xTabLayout;
    private TextView manufactorName;
    private Button btn_start_call;
    /**
     * Set to bean when the call button is pressed, so startCallSomeone can read its name and id
     * after the lookup returns.
     */
    private RspManufactorUsersResult.DataBean callTvUser;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Holds salemanBusId, the current category and the paging values for every goods request. A
     * value written once stays for all later requests.
     */
    private RequestParams params = new RequestParams();
    private int pageNo = 1;
    private int pageSize = 15;
    private ManufactGoodsAdapter adapter;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manufacturer_goods);
        initHead(null);
        tv_head.setText("厂家商品");
        bean = (RspManufactorUsersResult.DataBean) getIntent().getSerializableExtra("manufacture");
        xTabLayout = (XTabLayout) findViewById(R.id.xtablayout);
        manufactorName = (TextView) findViewById(R.id.tv_user_name);
        btn_start_call = (Button) findViewById(R.id.btn_start_call);
        // Tabs follow the order of the list from AinyContacts.initTab: tab i gets the name of
        // element i. The selection handler maps a tab back to its element's id by that name.
        List tabs = AinyContacts.initTab();
        for (int i = 0; i < tabs.size(); i++) {
            xTabLayout.addTab(xTabLayout.newTab());
            xTabLayout.getTabAt(i).setText(((BaseData) tabs.get(i)).getName());
        }
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The manufacturer id is set once here and reused by every goods page request.
        params.put("salemanBusId", bean.getId());
        if (bean != null) {
            manufactorName.setText(bean.getBusEntName());
        }
        // initRecycler sends the first refresh. The tab listener is registered afterwards, so no
        // category has been put into params for that first request.
        initRecycler();
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tabs != null) {
                    for (Object basedata : tabs) {
                        // Matches the tab by its displayed text, so entries sharing a name map to
                        // the first one's id. If nothing matches, the previous category stays in
                        // params.
                        if (((BaseData) basedata).getName().equals(tab.getText())) {
                            params.put("category", ((BaseData) basedata).getId());
                            break;
                        }

                    }
                }
                // Any new selection restarts at page 1 with the chosen category; reselecting a tab
                // does nothing.
                refresh();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        btn_start_call.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The manufacturer being viewed is the call target.
                callTvUser = bean;
                prgProccessor.sendEmptyMessage(OPEN_FLG);
                // A separate params object keeps the lookup free of paging and category values.
                RequestParams params = new RequestParams();
                params.put("salemanBusId", bean.getId());
                requst(ManufacturerGoodsActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getAreaSaleManUser", 4, params, false);

            }
        });
    }

    private void initRecycler() {
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ManufactGoodsAdapter(this, null);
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
        refresh();
    }

    private void refresh() {
        // Page 1 makes requestResult clear the grid instead of appending.
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void loadMore() {
        pageNo = pageNo + 1;
        AddItemToContainer(pageNo, 2, pageSize);
    }

    /**
     * Type 1 sends the trailing flag false and type 2 sends it true. requestResult receives it as
     * IS_LOAD_MORE_OPT and replaces or appends accordingly. Any other type sends nothing.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(ManufacturerGoodsActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getInventoryListForSale",
                    1, params, false);
        } else if (type == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(ManufacturerGoodsActivity.this, "http://api.bookkeeping.example/any/rest/saleman/getInventoryListForSale",
                    4, params, true);
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean IS_LOAD_MORE_OPT) {
        super.requestResult(url, result, IS_LOAD_MORE_OPT);
        if (url.equals("http://api.bookkeeping.example/any/rest/saleman/getInventoryListForSale")) {
            // Indicators stop before parsing, so a non-2000 status still ends the spinner and
            // leaves the grid unchanged.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspStockList rspResult = JsonParseTools.fromJsonObject(result, RspStockList.class);
            if (rspResult.getStatus().getStatus() == 2000) {

                if (IS_LOAD_MORE_OPT) {
                    adapter.addData(rspResult.getData());
                } else {
                    // On refresh the old goods are cleared even when the new page has no data, so
                    // an empty category shows an empty grid.
                    adapter.getData().clear();
                    if (rspResult.getData() != null) {
                        adapter.addData(rspResult.getData());
                    }

                }
                rspResult.getPagger().getTotalPage();
                // Same rule as the manufacturer list. With totalPage 2, page 2 keeps load-more on
                // (2 < 2 is false), while requesting page 3 gives 2 < 3 and marks no more data.
                if (rspResult.getPagger().getTotalPage() < pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        } else if (url.equals("http://api.bookkeeping.example/any/rest/saleman/getAreaSaleManUser")) {
            // Closes the progress indicator shown when the call button was pressed.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspCallSalesmanResult rspResult = JsonParseTools.fromJsonObject(result, RspCallSalesmanResult.class);
            if (rspResult.getStatus().getStatus() == 2000) {
                if (rspResult.getData() != null) {
                    // State 0 only shows the notice that the manufacturer has not funded a
                    // video-call bonus yet. Otherwise a video call starts with mType 2.
                    if (rspResult.getData().getState() == 0) {
                        show2Dialog("厂家尚未提供视频通话奖金，请您明天再进行拨打，谢谢！");
                    } else {
                        mType = 2;
                        startCallSomeone(rspResult.getData());
                    }
                } else {
                    show2Dialog("未发现厂商业务员");
                }
            }

        }
    }

    private void startCallSomeone(RspCallSalesmanResult.DataBean data) {
        if (mType == 2) {
            CallInfo info = new CallInfo();
            info.setRecord(true);
            String startDate = DateTools.getTodayDate();
            info.setStartTime(startDate);
            info.setConnectBusName(callTvUser.getBusEntName());
            info.setConnectUserId(data.getId());
            info.setSalemanPhone(data.getLoginName());
            info.setSalemanBusId(callTvUser.getId());
            // Saved under callInfo before the call is placed, holding the start date, the
            // manufacturer's name and id, and the salesman's id and login name.
            Hawk.put("callInfo", info);
            ToastUtils.showShort(getString(R.string.toast_video_call, callTvUser.getBusEntName()));
            String[] invitedUsers = {data.getId()};
            Bundle bundle = new Bundle();
            bundle.putString("type", "video");
            bundle.putStringArray("userIDs", invitedUsers);
            bundle.putString("groupId", "");
            // The salesman from the lookup is the only invitee.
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
