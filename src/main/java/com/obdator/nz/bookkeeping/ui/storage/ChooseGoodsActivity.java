/*
 * Lists goods page by page from the server, lets the user search by typed text or a scanned code,
 * and collects the goods ticked in the list. Pull-to-refresh and load-more go through refresh or
 * loadMore, which after a 500 ms delay call AddItemToContainer. Replies land in refreshHandler,
 * which replaces the list, or in moreHandler, which appends to it. The query, page number and page
 * size live in the shared params, so a later load-more keeps paging the last search. The confirm
 * button sends the ticked goods on to another screen or back to the caller, depending on the
 * "from" extra.
 */
package com.obdator.nz.bookkeeping.ui.storage;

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
import com.obdator.nz.bookkeeping.adapter.GoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseGoodsActivity extends BaseActivity {

    private ZrcListView choose_product_listview;
    private Button choose_product_sure;
    private TextView product_size;
    /**
     * Every row loaded so far; a refresh replaces it, load-more extends it, and the confirm button
     * reads it.
     */
    private List<GoodData> stockDataList;

    /**
     * One-based number of the last page requested; refresh sets it to 1 and loadMore raises it
     * before sending.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize, so each page holds up to 10 goods.
     */
    private int currentIndex = 10;

    /**
     * Chooses where the confirm button sends the selection: 1 to AddSrorageActivity, 2 to
     * AddSaleActivity, anything else back to the caller as a result.
     */
    private int from;

    private ClearEditText mClearEditText;
    private Button choose_product_search_button;
    private ImageView choose_product_search_scan_btn;
    private GoodsAdapter adapter;
    /**
     * Only used to delay refresh and loadMore; it is created in initListView, so those two need
     * initListView to have run first.
     */
    private Handler handler;

    /**
     * Carries queryLike, pageNo and pageSize across requests; each request overwrites the page
     * keys but leaves queryLike as last set.
     */
    private RequestParams params = new RequestParams();

    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Extra key under which the scan screen's result is read in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Handles page-1 replies; what 4 carries the body as a String in obj, and 1, 2 and 3 end the
     * refresh header as failed.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The header is marked done before parsing, so it stops even when the body
                    // fails to parse or the status is rejected.
                    choose_product_listview.setRefreshSuccess("加载成功");
                    RspGoods rspquote = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);

                    if (null != rspquote) {
                        if (rspquote.getStatus().getStatus() == 2000) {
                            stockDataList = rspquote.getData();
                            product_size.setText("共" + rspquote.getPagger().getTotalRec() + "条数据");
                            if (adapter == null) {
                                adapter = new GoodsAdapter(ChooseGoodsActivity.this, stockDataList);
                                choose_product_listview.setAdapter(adapter);
                            } else {
                                // Then the load-more check below runs, for example with totalPage
                                // 3 after page 1: 3 > 1 enables load-more, while a one-page result
                                // stops it at once.
                                adapter.refreshData(rspquote.getData());
                            }
                            // 是否加载更多
                            if (rspquote.getPagger().getTotalPage() <= currentPage) {
                                // 停止加载更多
                                choose_product_listview.stopLoadMore();
                            } else {
                                // 启用加载更多
                                choose_product_listview.startLoadMore();
                            }
                        } else {
                            // Any other status keeps the old rows and only changes the count text.
                            product_size.setText("未查询到该产品");
                        }
                    }
                    break;
                case 2:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ChooseGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Handles replies to loadMore, appending the page to stockDataList and to the adapter.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the footer spinner first so it stops for every outcome, including errors.
            choose_product_listview.setLoadMoreSuccess();
            switch (msg.what) {
                case 1:
                case 3:
                    Toast.makeText(ChooseGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspGoods rspquote = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (null != rspquote) {
                        if (rspquote.getStatus().getStatus() == 2000) {
                            List<GoodData> newStockDatas = rspquote.getData();
                            if (newStockDatas != null) {
                                stockDataList.addAll(newStockDatas);
                                // After appending, the check below uses currentPage already raised
                                // by loadMore, so fetching page 3 of 3 gives 3 <= 3 and ends
                                // load-more.
                                if (adapter != null)
                                    adapter.addItemLast(rspquote.getData());
                                //判断是否加载完毕
                                if (rspquote.getPagger().getTotalPage() <= currentPage) {
                                    // 停止加载更多
                                    choose_product_listview.stopLoadMore();
                                }
                            } else {
                                product_size.setText("未查询到该产品");
                            }
                        } else {
                            product_size.setText("未查询到该产品");
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(ChooseGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_products);
        initHead(onClick);
        top_save.setText("添加");
        tv_head.setText("选择商品");
        // Default 0 when absent, which takes the return-as-result branch of the confirm button.
        from = getIntent().getIntExtra("from", 0);
        choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
        product_size = (TextView) findViewById(R.id.product_size);
        choose_product_sure = (Button) findViewById(R.id.choose_product_sure);
        mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
        choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
        choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);

        choose_product_sure.setOnClickListener(onClick);
        choose_product_search_button.setOnClickListener(onClick);
        choose_product_search_scan_btn.setOnClickListener(onClick);

        // 设置输入框
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box resets queryLike to an empty query and reloads from page 1;
                // other edits only reach filterData and send no request.
                filterData(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryLike", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (params == null) {
            params = new RequestParams();
        }
        params.putParams("queryLike", "");
        initListView();
    }

    /**
     * Shared click handler for the scan, search, confirm and header add buttons.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_product_search_scan_btn:
                    Intent intent = new Intent(ChooseGoodsActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.top_right:
                    Intent intent1 = new Intent(ChooseGoodsActivity.this, AddGoodsActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.choose_product_search_button:
                    // The search text is sent as a JSON object with a data field; if building it
                    // fails, the old queryLike stays and refresh still runs.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("data", mClearEditText.getText().toString().trim());
                        params.putParams("queryLike", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refresh();
                    break;
                case R.id.choose_product_sure:
                    // Nothing is loaded yet, so the press is ignored and the screen stays open.
                    if (stockDataList == null) {
                        break;
                    }
                    // Each branch collects the goods whose id is ticked in the adapter's selection
                    // map, so ticks are matched by good id rather than by row position.
                    if (from == 1) {
                        List<GoodData> goodsDataList = new ArrayList<>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            // 如果复选框选中
                            if (adapter.getIsSelected().get(stockDataList.get(i).getId())) {
                                goodsDataList.add(stockDataList.get(i));
                            }
                        }

                        Intent intent2 = new Intent(ChooseGoodsActivity.this, AddSrorageActivity.class);
                        intent2.putExtra("products", (Serializable) goodsDataList);
                        startActivity(intent2);
                    } else if (from == 2) {

                        List<GoodData> goodsDataList = new ArrayList<>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            // 如果复选框选中
                            if (adapter.getIsSelected().get(stockDataList.get(i).getId())) {
                                goodsDataList.add(stockDataList.get(i));
                            }
                        }
                        Intent intent2 = new Intent(ChooseGoodsActivity.this, AddSaleActivity.class);
                        intent2.putExtra("products", (Serializable) goodsDataList);
                        startActivity(intent2);
                    } else {

                        List<GoodData> goodsDataList = new ArrayList<>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            // 如果复选框选中
                            if (adapter.getIsSelected().get(stockDataList.get(i).getId())) {
                                goodsDataList.add(stockDataList.get(i));
                            }
                        }
                        // In this branch no screen is started; the selection goes back to the
                        // caller through setResult under "products".
                        Intent intent2 = new Intent();
                        intent2.putExtra("products", (Serializable) goodsDataList);
                        setResult(RESULT_OK, intent2);
                    }
                    // The screen closes after any of the three branches.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                // A missing or empty scan result sends nothing and keeps the current list.
                if (!TextUtils.isEmpty(content)) {
                    // The scanned code replaces the shared search query, so load-more keeps paging
                    // it. The reply goes to refreshHandler and replaces the list from page 1.
                    params = new RequestParams();
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("data", content);
                        params.putParams("queryLike", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The page resets to 1 so the next load-more asks for page 2 of the scanned
                    // query.
                    currentPage = 1;
                    params.putParams("pageNo", currentPage + "");
                    params.putParams("pageSize", currentIndex + "");
                    requst(this, "http://api.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 4, params, "");
                }
            }
        }
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        choose_product_listview.setHeadable(header);

        // 设置加载更多的样式(可选)
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22AD38);
        choose_product_listview.setFootable(footer);
        // 下拉刷新事件回调（可选）
        choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // An adapter with no data is set up front so the list has one before the first reply;
        // refreshHandler then fills it through refreshData.
        adapter = new GoodsAdapter(ChooseGoodsActivity.this, null);
        choose_product_listview.setAdapter(adapter);

        // Starts the refresh cycle, whose listener above calls refresh and loads page 1.
        choose_product_listview.refresh();
        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int position, long id) {
                // The row's checkbox state is stored in the adapter's map under the good's id, and
                // notifyDataSetChanged redraws the rows from that map.
                GoodData goodData = (GoodData) adapter.getItem(position);
                GoodsAdapter.ViewHolder holder = (GoodsAdapter.ViewHolder) view.getTag();
                // 改变CheckBox的状态
                holder.item_radio.toggle();
                // 将CheckBox的选中状况记录下来
                adapter.getIsSelected().put(goodData.getId(), holder.item_radio.isChecked());
                // 调整选定条目
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // After 500 ms it resets currentPage to 1 and asks for the first page; the reset happens
        // inside the delayed task, just before the request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                AddItemToContainer(currentPage, 1, currentIndex);
            }
        }, 500);
    }

    /**
     * 加载
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pre-increment: from page 1 this requests page 2 and stores 2 before the reply
                // arrives, which moreHandler and rspError both rely on.
                AddItemToContainer(++currentPage, 2, currentIndex);
            }
        }, 500);
    }

    /**
     * what 1 sends to refreshHandler and what 2 to moreHandler; any other value sends nothing.
     * Both write the page into the shared params, so the current queryLike goes with it.
     */
    private void AddItemToContainer(int page, int what, int index) {
        if (what == 1) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", index + "");
            requst(this, "http://api.example/any/rest/goods/getGoodsListForPurchase",
                    refreshHandler, 1, params, "");
        } else if (what == 2) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", index + "");
            requst(this, "http://api.example/any/rest/goods/getGoodsListForPurchase",
                    moreHandler, 4, params, "");
        }
    }

    private void filterData(String filterStr) {

    }

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so the load-more is ended here, and a failed
        // load-more (page 2 on) steps currentPage back so the same page is asked for again.
        choose_product_listview.setLoadMoreSuccess();
        if (currentPage > 1) {
            currentPage--;
        }
    }
}
