/*
 * Shows inventory items in a pull-to-refresh, paged list, lets the user tick items, narrow the
 * list by typed text or a scanned code, and hands the ticked items on when confirmed. A refresh or
 * a scan loads page 1 through mHandler, which replaces the rows. Load-more asks for the next page
 * through moreHandler, which appends rows and advances pageNo. Every request reuses the queryStr
 * last stored in the shared params. Ticks are kept in the adapter's map keyed by getMid, and
 * confirming collects the ticked entries of stockDataList.
 */
package com.obdator.nz.bookkeeping.sale;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ChooseStockAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseStockActivity extends BaseActivity {

    private ZrcListView choose_goods_listview;
    private Handler handler;
    private ChooseStockAdapter adapter;
    private TextView stock_size;
    private ClearEditText mClearEditText;
    private Button choose_goods_search_button;
    private ImageView choose_goods_search_scan_btn;
    private Button choose_goods_sure;

    /**
     * Only set back to false by updateHandler after a status-2000 reply.
     */
    private boolean isEdit = false;
    /**
     * Highest page loaded so far: set to 1 by refresh and by a scan, and raised by one for each
     * status-2000 load-more reply.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Holds the rows now shown: replaced by a refresh reply and extended by a load-more reply, and
     * the only source the confirm button picks ticked items from.
     */
    private List<StockData> stockDataList = new ArrayList<StockData>();
    /**
     * Shared by search, scan, refresh and load-more, so a page request keeps whatever queryStr was
     * stored last.
     */
    private RequestParams params = new RequestParams();
    /**
     * Chooses where confirmed items go; a missing extra gives 0, which takes the setResult branch
     * in onClick.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goods);
        initHead(onClick);
        tv_head.setText("选择库存中商品");
        from = getIntent().getIntExtra("from", 0);
        choose_goods_listview = (ZrcListView) findViewById(R.id.choose_goods_listview);
        stock_size = (TextView) findViewById(R.id.goods_size);
        mClearEditText = (ClearEditText) findViewById(R.id.choose_goods_search);
        choose_goods_search_button = (Button) findViewById(R.id.choose_goods_search_button);
        choose_goods_search_scan_btn = (ImageView) findViewById(R.id.choose_goods_search_scan_btn);
        choose_goods_sure = (Button) findViewById(R.id.choose_goods_sure);
        choose_goods_search_button.setOnClickListener(onClick);
        choose_goods_sure.setOnClickListener(onClick);
        choose_goods_search_scan_btn.setOnClickListener(onClick);
        // Typing alone starts no request; only emptying the box reloads the list, and a non-empty
        // query needs the search button.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterData(s.toString());
                // Clearing the box drops the stored query, so the reload and any later load-more
                // pages cover the unfiltered list.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The field initializer already created params; the check only guards the queryStr reset
        // that follows.
        if (params == null)
            params = new RequestParams();
        params.putParams("queryStr", "");
        initListView();


    }

    /**
     * The scanner is launched with this code, so onActivityResult ignores results from any other
     * request.
     */
    private final static int REQUEST_CODE_SCAN = 0;
    private final static String DECODED_CONTENT_KEY = "codedContent";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or a result without data, leaves the list and query unchanged.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // Scanned text goes out in a separate params object with its own page 1; the
                // shared params, which load-more pages with, take the same queryStr.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                BreezeLog.i("scan", content);
                if (!TextUtils.isEmpty(content)) {
                    RequestParams requestParams = new RequestParams();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", content);
                        requestParams.putParams("queryStr", jsonObject.toString());
                        params.putParams("queryStr", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A scan restarts paging, so a later load-more asks for page 2 of the scanned
                    // query.
                    pageNo = 1;
                    requestParams.putParams("pageNo", "" + pageNo);
                    requestParams.putParams("pageSize", "" + pageSize);
                    requst(ChooseStockActivity.this, "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, requestParams, "");
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XRequest.getInstance().cancelAllRequestInQueueByTag(this);// 退出时取消所有的网络请求
    }

    /**
     * Creates the Handler that refresh and loadMore post to, so neither may run before this
     * method.
     */
    private void initListView() {
        handler = new Handler();
        // header
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        choose_goods_listview.setHeadable(header);
        // footer
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22AD38);
        choose_goods_listview.setFootable(footer);
        choose_goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // load-more
        choose_goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no rows; mHandler feeds it the first page.
        adapter = new ChooseStockAdapter(this, null);
        choose_goods_listview.setAdapter(adapter);
        // Starting the refresh here fires the refresh listener, which makes the first page request
        // of the screen.
        choose_goods_listview.refresh(); // 主动刷新
        // The radio in the row's ViewHolder is toggled by hand, and its new state is copied into
        // the adapter's map under the item's mid. notifyDataSetChanged then redraws every row from
        // that map, so a recycled row shows its own item's tick and not the last one drawn.
        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View itemView, int position, long id) {
                StockData s = (StockData) adapter.getItem(position);
                ChooseStockAdapter.ViewHolder h = (ChooseStockAdapter.ViewHolder) itemView.getTag();
                h.item_radio.toggle();
                adapter.getIsSelected().put(s.getMid(), h.item_radio.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles replies to refresh and scan requests. Cases 1 to 3 end the refresh as failed, and
     * only case 3 also shows a toast. Case 4 parses msg.obj as a JSON string into RspStockList.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // Marked successful before parsing, so the spinner stops even when the reply
                    // cannot be parsed or carries another status.
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    String wallet = (String) msg.obj;
                    RspStockList stockList = (RspStockList) JsonParseTools.fromJsonObject(wallet, RspStockList.class);
                    if (stockList != null) {
                        // Only status 2000 with non-null data changes the list; any other reply
                        // keeps the old rows.
                        if (stockList.getStatus().getStatus() == 2000 && stockList.getData() != null) {
                            stock_size.setText("共" + stockList.getPagger().getTotalRec() + "条数据");
                            // Replaces, not appends, because this reply is always for page 1.
                            stockDataList = stockList.getData();
                            if (adapter == null) {
                                adapter = new ChooseStockAdapter(ChooseStockActivity.this, stockList.getData());
                                choose_goods_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(stockList.getData());
                            }
                            // With pageNo 1, a totalPage of 1 hides load-more, while a totalPage
                            // of 3 turns it back on.
                            if (stockList.getPagger().getTotalPage() <= pageNo) {
                                choose_goods_listview.stopLoadMore();
                            } else {
                                choose_goods_listview.startLoadMore();//刷新成功后，需要重置footerView
                            }
                        }
                    }
                    BreezeLog.i("stocklist", String.valueOf(stockList));
                    break;
            }
        }
    };

    /**
     * Handles load-more replies; cases 1 to 3 only show a toast and leave pageNo as it was.
     */
    @SuppressLint("HandlerLeak")
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String wallet = (String) msg.obj;
                    RspStockList stockList = (RspStockList) JsonParseTools.fromJsonObject(wallet, RspStockList.class);
                    if (stockList != null && stockList.getStatus().getStatus() == 2000) {
                        // Raised before the data check, so a status-2000 page with null data still
                        // counts as loaded.
                        pageNo++;
                        List<StockData> stockDatas = stockList.getData();
                        if (stockDatas != null) {
                            stockDataList.addAll(stockDatas);
                            if (adapter != null) {
                                adapter.addItemLast(stockDatas);
                            }

                            // With totalPage 3, the page-2 reply raises pageNo to 2 and load-more
                            // stays on; the page-3 reply raises it to 3 and stops it.
                            if (stockList.getPagger().getTotalPage() <= pageNo) {
                                choose_goods_listview.stopLoadMore();
                            }

                        }

                    }
                    BreezeLog.i("stocklist", String.valueOf(stockList));
                    break;
            }
        }
    };

    /**
     * On status 2000 leaves edit mode, sets the top button text and hides the top-right image; any
     * other status shows the server's message in a long toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String daysWage = (String) msg.obj;
                    BreezeLog.i(tag, daysWage);
                    RspResult results = (RspResult) JsonParseTools.fromJsonObject(daysWage, RspResult.class);
                    if (results != null) {
                        if (results.getStatus().getStatus() == 2000) {
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                            top_save.setText("编辑");
                            top_right_img.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(ChooseStockActivity.this, results.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    BreezeLog.i(tag, String.valueOf(results));
                    break;
            }
        }
    };

    /**
     * Serves the header buttons passed to initHead as well as the confirm, scan and search
     * buttons.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                case R.id.choose_goods_sure:
                    // from 2 opens AddSaleActivity with the ticked items, from 1 only closes, and
                    // any other value returns them to the caller with RESULT_OK. Each path ends in
                    // finish.
                    if (from == 2) {
                        List<StockData> data = new ArrayList<StockData>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            // Only ticked rows in stockDataList count, so an item ticked on a page
                            // that a later refresh replaced is not sent.
                            if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                                data.add(stockDataList.get(i));
                            }
                        }
                        Intent addSale = new Intent(ChooseStockActivity.this, AddSaleActivity.class);
                        addSale.putExtra("products", (Serializable) data);
                        startActivity(addSale);
                    } else if (from != 1) {
                        List<StockData> data = new ArrayList<StockData>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                                data.add(stockDataList.get(i));
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("products", (Serializable) data);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case R.id.choose_goods_search_scan_btn:
                    Intent intent = new Intent(ChooseStockActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                // The trimmed text is wrapped as a JSON object, so "  abc " is sent as
                // {"data":"abc"}, and refresh then reloads from page 1.
                case R.id.choose_goods_search_button:
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", mClearEditText.getText().toString().trim());
                        params.putParams("queryStr", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refresh();
                    break;
            }
        }
    };

    private void filterData(String filterStr) {

    }

    /**
     * After a 200 ms delay, resets pageNo to 1 and loads the first page with the stored query
     * through mHandler.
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
     * After a 100 ms delay, requests the page after pageNo through moreHandler.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo is advanced when the page arrives, so a failed page is asked for again
                // and a response for page 3 is compared against pageNo 3.
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 100);
    }

    /**
     * @param whichType  1刷新，2加载更多
     */
    private void AddItemToContainer(int pageNumber, int whichType, int pageSize) {
        // Both branches write page number and size into the shared params, leaving queryStr as set
        // by the last search, scan or clear.
        if (whichType == 1) {
            params.putParams("pageNo", "" + pageNumber);
            params.putParams("pageSize", "" + pageSize);
            requst(ChooseStockActivity.this, "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 1, params, null);
        } else if (whichType == 2) {
            params.putParams("pageNo", "" + pageNumber);
            params.putParams("pageSize", "" + pageSize);
            requst(ChooseStockActivity.this, "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", moreHandler, 4, params, null);
            // Called as soon as the request is issued, not when the reply comes, so the footer is
            // reset before the page arrives.
            choose_goods_listview.setLoadMoreSuccess();
        }
    }

}
