/*
 * Lets the user pick stock items for a sale from a paged, pull-to-refresh inventory list fetched
 * from the server, narrowed by typed text or a scanned code. Every list request reuses one shared
 * params object: queryStr is set by the search button, a scan or clearing the box, and pageNo and
 * pageSize are rewritten before each send. First-page responses go to mHandler, which replaces the
 * rows, and later pages go to moreHandler, which appends them. Ticked rows are tracked in the
 * adapter's map keyed by each item's mid. On confirm, the ticked items are sent to
 * AddSaleActivity, returned as the activity result, or dropped, depending on the from extra.
 */
package com.obdator.nz.bookkeeping.ui.sale;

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
    /**
     * Mirrors the rows on screen: replaced by each first-page response and extended by each
     * load-more page. Confirm walks it in this order, so the returned list keeps the on-screen
     * order.
     */
    private List<StockData> stockDataList = new ArrayList<>();
    private ZrcListView choose_goods_listview;
    private TextView stock_size;
    private ChooseStockAdapter adapter;
    private ClearEditText mClearEditText;
    private Button choose_goods_search_button, choose_goods_sure;
    private ImageView choose_goods_search_scan_btn;
    /**
     * Extra key under which the scanner's result intent carries the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Chooses what confirm does: 1 finishes without returning anything, 2 opens AddSaleActivity,
     * and any other value returns the picks via setResult. A missing extra reads as 0, which takes
     * the setResult path.
     */
    private int from;
    /**
     * Created in initListView, and both refresh and loadMore post to it, so neither may run before
     * initListView.
     */
    private Handler handler;
    //是否编辑
    private boolean isEdit = false;

    /**
     * pageNo is the last page loaded successfully, and pageSize asks for 10 rows per request.
     */
    private int pageNo=1, pageSize=10;
    private RequestParams params = new RequestParams();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goods);
        // The header's right button is passed the same listener, and onClick treats top_right
        // exactly like the confirm button.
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
        /**
         * 当输入框里面的值为空，重新加载原来的列表
         */
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
                // Clearing the box puts back the same queryStr that onCreate starts with and
                // reloads from page 1, so the list returns to its first query.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (params == null) {
            params = new RequestParams();
        }
        params.putParams("queryStr", "");
        // initListView ends by triggering the first page load through the list's own refresh.
        initListView();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_goods_sure:
                case R.id.top_right:
                    // With from == 1 no selection is collected and the screen just closes.
                    if (from != 1) {
                        if (from == 2) {
                            List<StockData> list = new ArrayList<>();
                            for (int i = 0; i < stockDataList.size(); i++) {
                                // A row's ticked state is looked up under its item's mid, the same
                                // key the item click listener writes.
                                Boolean isSelected = adapter.getIsSelected().get(stockDataList.get(i).getMid());
                                if (isSelected)
                                    list.add(stockDataList.get(i));
                            }
                            Intent intent = new Intent(ChooseStockActivity.this, AddSaleActivity.class);
                            // The list is an ArrayList, which is Serializable, so the list itself
                            // passes the cast.
                            intent.putExtra("products", (Serializable) list);
                            startActivity(intent);
                        } else {
                            List<StockData> list = new ArrayList<>();
                            for (int i = 0; i < stockDataList.size(); i++) {
                                Boolean isSelected = adapter.getIsSelected().get(stockDataList.get(i).getMid());
                                if (isSelected)
                                    list.add(stockDataList.get(i));
                            }
                            Intent intent = new Intent();
                            intent.putExtra("products", (Serializable) list);
                            // The caller receives RESULT_OK with the ticked items under
                            // "products".
                            setResult(RESULT_OK, intent);

                        }
                    }
                    // Reached for every from value, so confirm always closes this screen.
                    finish();
                    break;
                case R.id.choose_goods_search_scan_btn: {
                    Intent intent = new Intent(ChooseStockActivity.this, CaptureActivity.class);
                    // The scanner's answer comes back to onActivityResult under REQUEST_CODE_SCAN.
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }
                break;
                case R.id.choose_goods_search_button:
                    try {
                        JSONObject object = new JSONObject();
                        // The trimmed text is wrapped as a JSON object, so typing " ab " sends
                        // queryStr {"data":"ab"}.
                        object.put("data", mClearEditText.getText().toString().trim());
                        params.putParams("queryStr", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // refresh resets pageNo to 1 after its 200 ms delay, so a search always starts
                    // from the first page.
                    refresh();
                    break;
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //按扫描结果查询库存
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (null != data) {
                String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
                if (!TextUtils.isEmpty(codedContent)) {
                    // The scan query goes into a local params and into the field params too, so
                    // later load-more pages keep paging the scanned code.
                    RequestParams params = new RequestParams();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("data", codedContent);
                        params.putParams("queryStr", object.toString());
                        this.params.putParams("queryStr", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Resetting pageNo means the next load-more asks for page 2 of the scanned
                    // query.
                    pageNo=1;
                    params.putParams("pageNo", "" + pageNo);
                    params.putParams("pageSize", "" + pageSize);
                    // The answer lands in mHandler, so a scan replaces the whole list the same way
                    // a refresh does.
                    requst(this, "http://api.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        XRequest.getInstance().cancelAllRequestInQueueByTag(ChooseStockActivity.this);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_goods_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        choose_goods_listview.setFootable(footer);

        choose_goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        choose_goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no data. Rows arrive through mHandler after the first refresh.
        adapter = new ChooseStockAdapter(this, null);
        choose_goods_listview.setAdapter(adapter);

        // This fires the refresh listener set above, which calls refresh() and loads page 1.
        choose_goods_listview.refresh(); // 主动刷新

        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Toggling the row's radio button and storing the new state under the item's mid
                // keeps the choice tied to the item rather than the recycled row view.
                // notifyDataSetChanged then redraws the rows.
                StockData data = (StockData) adapter.getItem(position);
                ChooseStockAdapter.ViewHolder holder = (ChooseStockAdapter.ViewHolder) view.getTag();
                holder.item_radio.toggle();
                adapter.getIsSelected().put(data.getMid(), holder.item_radio.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void filterData(String s) {

    }

    //刷新
    private void refresh() {
        // pageNo is reset inside the delayed task, so it changes only when the request is actually
        // sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    //加载更多
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo advances only when the next page has loaded, so after a failed
                // load-more the next one asks for the same page again.
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 100);
    }

    /**
     * what == 1 asks for a page that replaces the list, with the answer going to mHandler. what ==
     * 2 asks for an extra page that is appended, with the answer going to moreHandler. For
     * example, with pageNo at 1, loadMore sends pageNo 2 and moreHandler then moves the field to
     * 2.
     */
    private void AddItemToContainer(int page, int what, int pageSize) {
        if (what == 1) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", mHandler, 1, params, null);
        } else if (what == 2) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", moreHandler, 4, params, null);
            choose_goods_listview.setLoadMoreSuccess();
        }
    }


    /**
     * Handles answers that replace the list: codes 1 to 3 mark the refresh as failed, and code 4
     * carries the response body as a String.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //提示失败
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 2://提示错误信息
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 3: //提示重新请求
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 4: //提示成功，进行数据处理
                    // The refresh is marked successful before parsing. A null parse, a status
                    // other than 2000 or null data leaves the old rows and stockDataList in place.
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    RspStockList data = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (data != null && data.getStatus().getStatus() == 2000) {
                        if (data.getData() != null) {
                            stock_size.setText("共" + data.getPagger().getTotalRec() + "条数据");
                            // Only the new first page stays in stockDataList, so confirm cannot
                            // return rows from before this refresh.
                            stockDataList = data.getData();
                            if (adapter == null) {
                                adapter = new ChooseStockAdapter(ChooseStockActivity.this, data.getData());
                                choose_goods_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(data.getData());
                            }

                            // pageNo is 1 here after a refresh or scan. If totalPage is 1,
                            // load-more is switched off; if it is 3, it is switched on.
                            if (data.getPagger().getTotalPage() <= pageNo) {
                                choose_goods_listview.stopLoadMore();
                            } else {
                                choose_goods_listview.startLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * On status 2000 it leaves edit mode, redraws the rows, sets the header button back to its
     * edit text and hides the right image. Any other status shows the server's message.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //提示失败
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: //提示失败
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3: //提示重新请求
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4: //提示成功，进行数据处理
                    RspResult data = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (data != null) {
                        if (data.getStatus().getStatus() == 2000) {
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                            top_save.setText("编辑");
                            top_right_img.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(ChooseStockActivity.this, data.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles appended pages. Failure codes only show a toast and leave pageNo unchanged.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //提示失败
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: //提示失败
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3: //提示重新请求
                    Toast.makeText(ChooseStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4: //提示成功，进行数据处理
                    RspStockList data = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (data != null && data.getStatus().getStatus() == 2000) {
                        // pageNo advances on any status-2000 answer, even one whose data is null.
                        pageNo++;
                        List<StockData> stocks = data.getData();
                        if (stocks != null) {
                            // New rows go into both stockDataList and the adapter, so confirm and
                            // the screen stay in step.
                            stockDataList.addAll(stocks);
                            if (adapter != null) {
                                adapter.addItemLast(stocks);
                            }
                            // With totalPage 3, the second load-more brings pageNo to 3 and stops
                            // further loading.
                            if (data.getPagger().getTotalPage() <= pageNo) {
                                choose_goods_listview.stopLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };
}
