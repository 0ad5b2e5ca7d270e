/*
 * Lets the user pick goods to return from one customer's sales. The customer comes from the
 * "client" intent extra, and goods load page by page into a pull-to-refresh list. Tapping a row
 * toggles it in mSelectLists, a list the adapter shares. refresh and loadMore post delayed tasks
 * that call AddItemToContainer, whose replies arrive on mHandler for page 1 and on moreHandler for
 * appended pages. The confirm button hands the selection and customer to SaleReturnsActivity2; a
 * RESULT_OK from it clears the selection, reloads the list and passes RESULT_OK on.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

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
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.SaleReturnsGoodsAdapter;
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
 * 销售退货：先选择客户，在选择改客户下面的商品
 */
public class SaleReturnsActivity extends BaseActivity {
    /**
     * Customer whose goods are listed; its customer id goes into every list request.
     */
    private RspClientReturnList.ClientReturnsData clientData;
    private ZrcListView goods_listview;
    private Button sale_returns_goods_sure, search_btn;
    private TextView sale_returns_client, sale_returns_client_name;
    private SaleReturnsGoodsAdapter adapter;
    /**
     * Plain Handler used only to delay the refresh and loadMore tasks by 200 ms; it is null until
     * initListView runs, so refresh needs initListView first.
     */
    private Handler handler;
    private ClearEditText search_edit;
    /**
     * Total page count from the latest page-1 reply; loadMore asks for another page only while it
     * exceeds pageNo.
     */
    private int totalPage;
    /**
     * Current page, shared by refresh (reset to 1), loadMore (advanced before sending) and
     * moreHandler (stepped back after a rejected reply).
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * One RequestParams reused for every list request, so a goodName set by search keeps filtering
     * later refreshes and pages until it is overwritten.
     */
    private RequestParams params = new RequestParams();
    /**
     * Selected goods, kept to one entry per goodId; the same list object goes to the adapter, so
     * changes show on its next notifyDataSetChanged.
     */
    private List<SaleReturnData> mSelectLists;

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
        sale_returns_client = (TextView) findViewById(R.id.sale_returns_client);
        sale_returns_goods_sure.setOnClickListener(onClick);
        sale_returns_client.setText("选择客户");
        sale_returns_client_name.setHint("客户名称");
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box drops the goodName filter and reloads page 1 without the search
                // button; typing non-empty text sends nothing.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("goodName", "");
                    refresh();
                }
            }
        });
        mSelectLists = new ArrayList<>();
        if (clientData != null) {
            sale_returns_client_name.setText(clientData.getCustomerName());
        }
        initListView();
    }

    /**
     * Handles page-1 replies. What 1 to 3 mark the pull-to-refresh as failed with a toast. What 4
     * marks it as succeeded before parsing, so the header closes even when the reply fails to
     * parse or has another status.
     */
    private Handler mHandler = new Handler() {
        @Override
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
                    RspSaleReturnsResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspSaleReturnsResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            // totalPage changes only here, so loadMore decides by the count from
                            // the latest page-1 load.
                            totalPage = result.getPagger().getTotalPage();
                            if (adapter == null) {
                                adapter = new SaleReturnsGoodsAdapter(SaleReturnsActivity.this, result.getData(), mSelectLists);
                                goods_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(result.getData());
                            }
                            // Example: totalPage 3 with pageNo 1 enables load more; totalPage 1
                            // with pageNo 1 disables it.
                            if (result.getPagger().getTotalPage() <= pageNo) {
                                goods_listview.stopLoadMore();
                            } else {
                                goods_listview.startLoadMore();
                            }
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Handles a submit reply: status 2000 shows a success toast and reloads the list, any other
     * status shows the server's message.
     */
    private Handler returnsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator is closed before the switch, so it is dismissed on every
            // outcome, errors included.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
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
                    RspArearsList arearsList = JsonParseTools.fromJsonObject((String) msg.obj, RspArearsList.class);
                    if (arearsList != null) {
                        if (arearsList.getStatus().getStatus() == 2000) {
                            Toast.makeText(SaleReturnsActivity.this, "退货成功", Toast.LENGTH_SHORT).show();
                            refresh();
                        } else {
                            Toast.makeText(SaleReturnsActivity.this, arearsList.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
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
                    // The typed text becomes the goodName filter in the shared params, and the
                    // list restarts from page 1.
                    params.putParams("goodName", search_edit.getText().toString());
                    refresh();
                    break;
                case R.id.sale_returns_goods_sure:
                    Intent intent = new Intent(SaleReturnsActivity.this, SaleReturnsActivity2.class);
                    // The adapter's selection list travels as a Serializable extra with the
                    // customer; request code 101 links the result back to onActivityResult.
                    intent.putExtra("returnGoods", (Serializable) adapter.getSelectLists());
                    intent.putExtra("client", clientData);
                    startActivityForResult(intent, 101);
                    break;
            }
        }
    };

    /**
     * Styles the pull-to-refresh header and footer and wires pull-down to refresh and load-more to
     * loadMore. It also installs an empty adapter, so mHandler's replies always go through
     * refreshData.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        goods_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        goods_listview.setFootable(footer);
        goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        adapter = new SaleReturnsGoodsAdapter(SaleReturnsActivity.this, null, mSelectLists);
        goods_listview.setAdapter(adapter);
        // The first load is scheduled only once the adapter exists, and it fires 200 ms later
        // through handler.
        refresh();
        goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                SaleReturnData data = (SaleReturnData) adapter.getItem(i);
                // Only rows with a sale count above 0 can be toggled; any other row shows a toast
                // and stays unselected.
                if (data.getSaleCount() > 0) {
                    addSelectReturns(data);
                } else {
                    Toast.makeText(SaleReturnsActivity.this, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 matters; cancelling the next screen keeps the current
        // selection.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (mSelectLists != null) {
                    // The list is emptied in place, so the adapter sharing it sees no selection
                    // before the reload.
                    mSelectLists.clear();
                    adapter.notifyDataSetChanged();
                }
                refresh();
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Toggles a row by goodId: the loop searches for an entry with the same goodId; if none is
     * found the row is added, otherwise remove is called with this row.
     */
    private void addSelectReturns(SaleReturnData data) {
        if (mSelectLists != null) {
            boolean isFlag = false;
            int size = mSelectLists.size();
            for (int i = 0; i < size; i++) {
                if (mSelectLists.get(i).getGoodId().equals(data.getGoodId())) {
                    isFlag = true;
                    break;
                }
            }
            if (!isFlag) {
                mSelectLists.add(data);
                adapter.setSelectLists(mSelectLists);
                adapter.notifyDataSetChanged();
            } else {
                mSelectLists.remove(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads page 1 after a 200 ms delay; the reply goes to mHandler, which refills the adapter
     * through refreshData.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * Loads the next page after 200 ms. Example: totalPage 3 and pageNo 2 request page 3; at
     * pageNo 3 load more is closed instead.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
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
     * Sends the list request for one page: type 1 routes the reply to mHandler, type 2 to
     * moreHandler, and any other type sends nothing. Customer id, page and size go into the shared
     * params, so earlier keys such as goodName are sent along.
     */
    private void AddItemToContainer(int pageIndex, int type, int pageSize) {
        if (type == 1) {
            params.putParams("customerId", clientData.getCustomerId());
            params.putParams("pageNo", pageIndex + "");
            params.putParams("pageSize", pageSize + "");
            requst(SaleReturnsActivity.this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsCustomerByCustomerId", mHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("customerId", clientData.getCustomerId());
            params.putParams("pageNo", pageIndex + "");
            params.putParams("pageSize", pageSize + "");
            requst(SaleReturnsActivity.this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsCustomerByCustomerId", moreHandler, 4, params, "");
            // The footer is reset right after sending, before the reply arrives.
            goods_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Handles load-more replies: a good reply appends its rows through addItemLast and closes load
     * more once the last page is reached.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                    RspSaleReturnsResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspSaleReturnsResult.class);
                    if (result != null && result.getStatus().getStatus() == 2000) {
                        if (adapter != null) {
                            adapter.addItemLast(result.getData());
                        }
                        if (result.getPagger().getTotalPage() <= pageNo) {
                            goods_listview.stopLoadMore();
                        }
                    } else if (pageNo > 1) {
                        pageNo = pageNo - 1;
                    }
                    break;
            }
        }
    };
}
