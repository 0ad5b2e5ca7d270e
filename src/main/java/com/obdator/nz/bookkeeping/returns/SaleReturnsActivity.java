/*
 * Lets the user pick goods from one client's returnable sales and pass them to
 * SaleReturnsActivity2 for the return. The client comes from the "client" extra. Its goods load
 * page by page into a ZrcListView: refresh reloads page 1 into mHandler, and loadMore fetches the
 * next page into moreHandler, each posted 200 ms later on handler. One shared params object keeps
 * goodName, customerId, pageNo and pageSize between requests. Taps toggle goods in mSelectLists,
 * which the adapter also holds. The confirm button sends that list and waits for request 101, and
 * on RESULT_OK the selection is cleared and the list reloads.
 */
package com.obdator.nz.bookkeeping.returns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspClientReturnList;
import com.lordavio.rsp.been.RspSaleReturnsResult;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 商品选择搜索页面
 */
public class SaleReturnsActivity extends BaseActivity {
    private RspClientReturnList.ClientReturnsData clientData;
    private TextView sale_returns_client_name;
    private ClearEditText search_edit;
    private Button search_btn;
    private ZrcListView goods_listview;
    private Button sale_returns_goods_sure;
    private SaleReturnsGoodsAdapter adapter;

    private int pageNo = 1;
    private int totalPage;
    private int pageSize = 10;
    /**
     * This is shared by every request. Each call overwrites its keys, so a goodName set by a
     * search stays in force for later refresh and loadMore calls until the search box is emptied.
     */
    private RequestParams params = new RequestParams();
    /**
     * The same list object is handed to the adapter, so adding to it or clearing it changes what
     * the adapter marks as selected.
     */
    private List<SaleReturnData> mSelectLists;

    @SuppressLint("HandlerLeak")
    private Handler returnsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspArearsList rspClientReturnList = (RspArearsList) JsonParseTools.fromJsonObject(result, RspArearsList.class);
                    if (rspClientReturnList != null) {
                        if (rspClientReturnList.getStatus().getStatus() == 2000) {
                            Toast.makeText(SaleReturnsActivity.this, "退货成功", Toast.LENGTH_SHORT).show();
                            refresh();
                        } else {
                            // A duration of 1 equals Toast.LENGTH_LONG.
                            Toast.makeText(SaleReturnsActivity.this, rspClientReturnList.getStatus().getMessage(), 1).show();
                        }
                        BreezeLog.i(tag, rspClientReturnList.toString());
                    }
                    break;
            }
        }
    };

    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.sale_returns_client_button:
                    // The search text is saved into the shared params, and the list is then
                    // reloaded from page 1 with that filter.
                    params.putParams("goodName", search_edit.getText().toString());
                    refresh();
                    break;

                case R.id.sale_returns_goods_sure:
                    Intent intent = new Intent(SaleReturnsActivity.this, SaleReturnsActivity2.class);
                    // The selection is serialized into the intent as an ArrayList.
                    intent.putExtra("returnGoods", (Serializable) mSelectLists);
                    intent.putExtra("client", clientData);
                    // 101 is the request code checked in onActivityResult.
                    startActivityForResult(intent, 101);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns);
        initHead(null);
        tv_head.setText("销售退货");
        clientData = (RspClientReturnList.ClientReturnsData) getIntent().getSerializableExtra("client");
        sale_returns_client_name = (TextView) findViewById(R.id.sale_returns_client_name);
        search_edit = (ClearEditText) findViewById(R.id.sale_returns_client_search);
        search_btn = (Button) findViewById(R.id.sale_returns_client_button);
        search_btn.setOnClickListener(onClick);
        goods_listview = (ZrcListView) findViewById(R.id.sale_returns_goods_listview);

        sale_returns_goods_sure = (Button) findViewById(R.id.sale_returns_goods_sure);
        sale_returns_goods_sure.setOnClickListener(onClick);

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tempName = editable.toString();
                // 搜索框清空后取消商品名筛选并重新加载
                if (TextUtils.isEmpty(tempName)) {
                    params.putParams("goodName", "");
                    refresh();
                }
            }
        });
        // This must be created before initListView, because the adapter is built with this list.
        mSelectLists = new ArrayList<>();
        if (clientData != null) {
            sale_returns_client_name.setText(clientData.getCustomerName()
            );
        }
        // initListView sends the first load. AddItemToContainer reads clientData.getCustomerId(),
        // so clientData must be non-null by then.
        initListView();
    }

    private void initListView() {
        // refresh and loadMore post on this handler. It has to be assigned before refresh at the
        // end of this method, and before any search-box event.
        handler = new Handler();
        // 设置刷新风格
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        goods_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22AD38);
        goods_listview.setFootable(footer);

        // 刷新监听
        goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多监听
        goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no data and is filled through refreshData when page 1 arrives.
        // Because it already exists, the create branch in mHandler is skipped.
        adapter = new SaleReturnsGoodsAdapter(this, null, mSelectLists);
        goods_listview.setAdapter(adapter);
        refresh();

        goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view,
                                    int position, long id) {
                SaleReturnData data = (SaleReturnData) adapter.getItem(position);
                // Goods with a sale count of 0 cannot be picked. Any other tap toggles the item in
                // the selection.
                if (data.getSaleCount() > 0)
                    addSelectReturns(data);
                else Toast.makeText(SaleReturnsActivity.this, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Handler handler;
    /**
     * Handles page-1 loads. Messages 1 to 3 mark the pull-refresh as failed. Message 4 replaces
     * the list data and saves totalPage for loadMore.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    goods_listview.setRefreshSuccess("加载成功");
                    String result = (String) msg.obj;
                    RspSaleReturnsResult rspBuyResult = (RspSaleReturnsResult) JsonParseTools.fromJsonObject(result, RspSaleReturnsResult.class);
                    if (rspBuyResult != null && rspBuyResult.getStatus().getStatus() == 2000) {
                        totalPage = rspBuyResult.getPagger().getTotalPage();
                        if (adapter == null) {
                            adapter = new SaleReturnsGoodsAdapter(SaleReturnsActivity.this, rspBuyResult.getData(), mSelectLists);
                            goods_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(rspBuyResult.getData());
                        }
                        // For example, with totalPage 3 and pageNo 1 the footer starts loading
                        // more. With totalPage 1 it stops, because there is no page 2.
                        if (rspBuyResult.getPagger().getTotalPage() <= pageNo) {
                            goods_listview.stopLoadMore();
                        } else {
                            goods_listview.startLoadMore();
                        }
                    }
                    BreezeLog.e("SalesRecordsActivity", result);
                    break;
            }
        }
    };

    /**
     * Handles next-page loads. loadMore raises pageNo before it sends, so a failure has to lower
     * it again. For example, a failed fetch of page 3 sets pageNo back to 2, and the next loadMore
     * asks for page 3 again.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            // This covers only messages 1 to 3. Message 4 with a bad status is rolled back
            // separately further down, so pageNo is lowered once in each case.
            if (msg.what != 4 && pageNo > 1) pageNo = pageNo - 1;
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SaleReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspSaleReturnsResult rspReturnsResult = (RspSaleReturnsResult) JsonParseTools.fromJsonObject(result, RspSaleReturnsResult.class);
                    if (rspReturnsResult != null && rspReturnsResult.getStatus().getStatus() == 2000) {
                        if (adapter != null) {
                            // The new page is appended after the rows already shown.
                            adapter.addItemLast(rspReturnsResult.getData());
                        }
                        if (rspReturnsResult.getPagger().getTotalPage() <= pageNo) {
                            goods_listview.stopLoadMore();
                        }
                    } else if (pageNo > 1) {
                        pageNo = pageNo - 1;
                    }
                    if (rspReturnsResult != null) {
                        BreezeLog.i("stocklist", rspReturnsResult.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is handled. A cancelled return keeps the current
        // selection.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 101:
                    if (mSelectLists != null) {
                        mSelectLists.clear();
                        // The adapter is notified so it redraws the rows without their selection
                        // marks.
                        adapter.notifyDataSetChanged();
                    }
                    refresh();
                    break;
            }
    }

    /**
     * Membership is decided by goodId. A good whose id is not yet in the list is added, and
     * otherwise remove is called with the tapped item.
     */
    private void addSelectReturns(SaleReturnData saleReturnData) {
        if (mSelectLists != null) {
            boolean isExist = false;
            for (int i = 0; i < mSelectLists.size(); i++) {
                String id = mSelectLists.get(i).getGoodId();
                if (id.equals(saleReturnData.getGoodId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mSelectLists.add(saleReturnData);
                // The same list is handed back to the adapter, then it is told to redraw.
                adapter.setSelectLists(mSelectLists);
                adapter.notifyDataSetChanged();
            } else {
                mSelectLists.remove(saleReturnData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // pageNo is reset inside the delayed task, so the reset and the request happen together,
        // 200 ms after the call.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // totalPage comes from the last successful page-1 reply. Before any such reply it
                // is 0, so no next page is requested and the footer just stops.
                if (totalPage > pageNo) {
                    pageNo = pageNo + 1;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    goods_listview.setLoadMoreSuccess();
                    goods_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * Type 1 sends the reply to mHandler and type 2 sends it to moreHandler. The pageNo and
     * pageSize parameters hide the fields of the same name.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            // type为1是刷新操作

            params.putParams("customerId", clientData.getCustomerId());
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomerByCustomerId", mHandler, 1, params, "");

        } else if (type == 2) {
            // type为2是加载更多操作
            params.putParams("customerId", clientData.getCustomerId());
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");

            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomerByCustomerId", moreHandler, 4, params, "");
            // The footer is marked successful as soon as the request is sent, before its reply
            // arrives.
            goods_listview.setLoadMoreSuccess();
        }

    }
}
