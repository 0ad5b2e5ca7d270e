/*
 * Shows a paged, searchable product list and returns the product the user picks to the calling
 * activity through setResult. Searching by typed text or by a scanned code puts a JSON-wrapped
 * productName into the shared params and reloads from page 1. Each page request runs after a 500
 * ms delay; refreshHandler handles page 1, and moreHandler handles later pages. Both update the
 * same currentPage, stockDataList and adapter. refresh() and loadMore() use the handler field,
 * which initListView creates, so onCreate must call initListView before any search or scan can
 * trigger a load.
 */
package com.obdator.nz.bookkeeping.product;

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
import com.obdator.nz.bookkeeping.adapter.ListViewGroupAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspProducts;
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

public class ProductsListActivity extends BaseActivity {
    private ZrcListView choose_product_listview;
    /**
     * Rows loaded so far. A refresh replaces this list and a load-more appends to it, so it
     * matches the adapter's rows. The sure button filters it by the adapter's selection map.
     */
    private List<RspProducts.ProductData> stockDataList;
    /**
     * 1-based page number sent as pageNo. A refresh resets it to 1 and a load-more adds 1 before
     * its request. Failed load-mores subtract 1 again, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize, so each request asks for 10 rows.
     */
    private int currentIndex = 10;
    private ListViewGroupAdapter adapter;// 适配器
    /**
     * Holds productName, pageNo and pageSize between requests. A search therefore stays in force
     * for later load-mores until the text is cleared.
     */
    private RequestParams params = new RequestParams();
    private Handler handler;
    private TextView product_size;
    private ClearEditText mClearEditText;
    private Button choose_product_search_button;
    private ImageView choose_product_search_scan_btn;
    /**
     * Raw scanned content, kept only when it contains "http" or "HTTP". It is passed back with a
     * tapped product.
     */
    private String scanUrl;
    /**
     * 返回二维码
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Intent extra from which onActivityResult reads the scanned text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    //确定按钮
    private Button choose_product_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);
        initHead(null);
        tv_head.setText("选择产品");
        initView();
        if (params == null) {
            params = new RequestParams();
        }
        initListView();
    }

    private void initView() {
        choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
        product_size = (TextView) findViewById(R.id.product_size);

        choose_product_sure = (Button) findViewById(R.id.choose_product_sure);

        //初始化搜索组件
        mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
        choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
        choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);

        //确定按钮隐藏
        choose_product_sure.setVisibility(View.GONE);

        choose_product_sure.setOnClickListener(onClick);
        choose_product_search_button.setOnClickListener(onClick);
        choose_product_search_scan_btn.setOnClickListener(onClick);

        //输入框监听
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //此处为得到输入框内容的改变
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("productName", "");
                    refresh();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_product_search_button:
                    // A blank or whitespace-only query is ignored, so nothing is sent and the
                    // current list stays.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        prgProccessor.sendEmptyMessage(6);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The query goes into productName as a JSON string, e.g. "abc" becomes
                            // {"data":"abc"}.
                            jsonObject.put("data", mClearEditText.getText().toString().trim());
                            params.putParams("productName", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a search, paging restarts at page 1 with the new filter.
                        refresh();
                    }
                    break;
                case R.id.choose_product_search_scan_btn:
                    Intent intent = new Intent(ProductsListActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.choose_product_sure:
                    //传回
                    List<RspProducts.ProductData> products = new ArrayList<>();
                    for (int i = 0; i < stockDataList.size(); i++) {
                        if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())){
                            products.add(stockDataList.get(i));
                        }
                    }
                    Intent in = new Intent();
                    in.putExtra("products", (Serializable) products);
                    setResult(RESULT_OK, in);
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan with a non-empty result searches. Cancelling or empty content
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                BreezeLog.i("scan",content);
                if(TextUtils.isEmpty(content))
                    return;
                prgProccessor.sendEmptyMessage(6);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", content);
                    // Wraps the scanned text the same way as a typed search, so the server sees
                    // one productName format.
                    params.putParams("productName", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refresh();
                // scanUrl is set after refresh() is posted. Because the request runs 500 ms later,
                // it is still stored before the result arrives.
                if (content.toString().contains("http")||content.toString().contains("HTTP")){
                    scanUrl= content;
                }

            }
        }
    }

    /**
     * 加载组件
     */
    private void initListView() {
        handler = new Handler();

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_product_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        choose_product_listview.setFootable(footer);

        choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data. The first successful refresh fills it through refreshData.
        adapter = new ListViewGroupAdapter(this, null);
        choose_product_listview.setAdapter(adapter);
        choose_product_listview.refresh(); // 主动下拉刷新

        //ListView 点击事件
        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Returns the single tapped product under "products", plus scanUrl, which is null
                // unless a URL-like code was scanned.
                RspProducts.ProductData productData = (RspProducts.ProductData) adapter.getItem(position);
                Intent in = new Intent();
                in.putExtra("products", productData);
                in.putExtra("scanUrl",scanUrl);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {

        // Runs after 500 ms on the main-thread handler. Resetting currentPage inside the runnable
        // keeps the reset in step with the request it sends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                AddItemToContainer(currentPage, 1, currentIndex);
            }

        }, 500);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Increments the page only when the delayed runnable runs. Two quick load-mores therefore
        // request two successive pages, e.g. 2 then 3.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = currentPage + 1;
                AddItemToContainer(currentPage, 2, currentIndex);
            }

        }, 500);
    }

    /**
     * Replies for page-1 requests. It sends 2 to prgProccessor for every message, whatever its
     * outcome.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 4:
                    choose_product_listview.setRefreshSuccess("加载成功");
                    // A null parse result skips every update below, so the list label and the row
                    // count stay unchanged.
                    RspProducts productsHistoryBeen = JsonParseTools.fromJsonObject((String) msg.obj, RspProducts.class);
                    if (productsHistoryBeen != null) {
                        // Only status 2000 replaces the list. Any other status shows a row count
                        // of 0 but keeps the old rows.
                        if (productsHistoryBeen.getStatus().getStatus() == 2000) {

                            // Replaces rather than appends, so stockDataList and the adapter both
                            // hold just page 1.
                            stockDataList = productsHistoryBeen.getData();

                            // Shows the server's total record count, not the number of rows
                            // loaded.
                            product_size.setText(productsHistoryBeen.getPagger().getTotalRec()+"");
                            if (adapter == null) {
                                adapter = new ListViewGroupAdapter(ProductsListActivity.this, stockDataList);
                                choose_product_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(productsHistoryBeen.getData());
                            }

                            // Example: with totalPage 1 and currentPage 1, load-more stops. With
                            // totalPage 3, it stays enabled.
                            if (productsHistoryBeen.getPagger().getTotalPage() <= currentPage) {
                                choose_product_listview.stopLoadMore();
                            } else {
                                choose_product_listview.startLoadMore();
                            }

                        } else {
                            product_size.setText("0");
                        }
                        BreezeLog.i("stocklist", productsHistoryBeen.toString());
                    }
                    break;
                case 3:
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_product_listview.setRefreshFail("加载失败");
                    break;
                case 2: //无网络
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ProductsListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();

                    break;
                case 1: //失败
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Replies for pages after the first. Unlike refreshHandler, it sends nothing to prgProccessor
     * and never marks the list as failed.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // A null parse result leaves currentPage advanced. The next load-more then
                    // asks for the following page.
                    RspProducts productsHistoryBeen = JsonParseTools.fromJsonObject((String) msg.obj, RspProducts.class);
                    if (productsHistoryBeen != null) {
                        if (productsHistoryBeen.getStatus().getStatus() == 2000) {
                            List<RspProducts.ProductData> data = productsHistoryBeen.getData();
                            if (data != null) {
                                // Adds to stockDataList and then to the adapter. The sure button's
                                // index-by-index walk relies on both lists staying in the same
                                // order.
                                stockDataList.addAll(data);
                                if (adapter != null)
                                    adapter.addItemLast(productsHistoryBeen.getData());
                                // Stops load-more once the page just loaded reaches the total.
                                // Example: page 3 of 3 stops, page 2 of 3 keeps going.
                                if (productsHistoryBeen.getPagger().getTotalPage() <= currentPage) {
                                    choose_product_listview.stopLoadMore();
                                }
                            } else if (stockDataList == null || stockDataList.isEmpty()) {
                                product_size.setText("0");
                            }
                        } else if (stockDataList == null || stockDataList.isEmpty()) {
                            product_size.setText("0");
                        }
                        BreezeLog.i("stocklistmore", productsHistoryBeen.toString());
                    }

                    break;
                case 3:
                    // Undoes loadMore's increment, so retrying asks for the same page again.
                    currentPage = currentPage - 1;
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: //无网络
                    currentPage = currentPage - 1;
                    Toast.makeText(ProductsListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();

                    break;
                case 1: //失败
                    currentPage = currentPage - 1;
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more gives its page back
        // here; a failed refresh leaves currentPage at 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * text is the page number and size is the page size. which picks the mode: 1 means refresh
     * with refreshHandler, 2 means load-more with moreHandler. Any other value sends nothing.
     */
    private void AddItemToContainer(int text, int which, int size) {
        if (which == 1) {// 刷新
            params.putParams("pageNo", text+"");
            params.putParams("pageSize", size+"");
            requst(this, "http://api.example/any/rest/products/getProductsListByStr", refreshHandler, 1,
                    params, "");
        } else if (which == 2) {//加载更多
            params.putParams("pageNo", text+"");
            params.putParams("pageSize", size+"");
            requst(this, "http://api.example/any/rest/products/getProductsListByStr", moreHandler, 4,
                    params, "");
            // Marks load-more as finished right after sending the request, before any reply
            // arrives. moreHandler later decides whether load-more stops.
            choose_product_listview.setLoadMoreSuccess();
        }
    }

}
