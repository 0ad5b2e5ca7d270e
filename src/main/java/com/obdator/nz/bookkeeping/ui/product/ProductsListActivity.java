/*
 * Shows a paged, pull-to-refresh list of products fetched from a server, lets the user narrow it
 * by category, typed text or a scanned code, and returns the picked product to the calling screen.
 * Every trigger edits the shared params object and then calls refresh() or loadMore(). Those post
 * a 500 ms delayed task to AddItemToContainer, which sets the page fields and sends the request
 * with refreshHandler or moreHandler. The handlers parse an RspProducts response, then replace or
 * extend stockDataList and the adapter, and switch load-more on or off by comparing the total page
 * count with currentPage.
 */
package com.obdator.nz.bookkeeping.ui.product;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ListViewGroupAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspProducts;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 选择产品
 */
public class ProductsListActivity extends BaseActivity {
    /**
     * Extra key under which the scan screen's result intent carries the decoded text read in
     * onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_SCAN = 0x00;
    /**
     * Delay in milliseconds between a category change and the refresh it triggers; another change
     * inside this window replaces the pending refresh.
     */
    private static long INTERVAL = 200;
    private static long INTERVAL2 = 200;
    private static final int MESSAGE_SEARCH = 1;
    private static final int MESSAGE_SEARCH2 = 3;
    private static final int MESSAGE_SEARCH3 = 2;
    /**
     * Page last requested: refresh() sets it to 1, loadMore() pre-increments it, and rspError
     * steps it back after a failed load-more.
     */
    private int currentPage = 1;
    /**
     * Used as the pageSize of every request, so each page asks for 10 rows.
     */
    private int currentIndex = 10;
    private ListViewGroupAdapter adapter;
    private ZrcListView choose_product_listview;
    private Handler handler;
    private RadioGroup radioGroup;
    private RadioButton checkRadioButton;
    /**
     * Query fields shared by all requests; keys persist until overwritten, so a search from the
     * button or the scanner keeps the currently selected category.
     */
    private RequestParams params = new RequestParams();
    private TextView product_size;
    private ClearEditText mClearEditText;
    private Button choose_product_search_button;
    /**
     * Rows currently listed: replaced by a successful refresh, appended to by load-more, and
     * scanned by the confirm button to collect selected products.
     */
    private List<RspProducts.ProductData> stockDataList;
    private ImageView choose_product_search_scan_btn;
    private Button choose_product_sure;
    /**
     * Last scanned text that contained "http" or "HTTP", passed back with a picked item.
     */
    private String scanUrl;

    /**
     * Binds the views and their listeners, then builds the list; the confirm button starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);
        initHead(null);
        tv_head.setText("选择产品");
        choose_product_listview = (ZrcListView) this.findViewById(R.id.choose_product_listview);
        product_size = (TextView) this.findViewById(R.id.product_size);
        choose_product_sure = (Button) this.findViewById(R.id.choose_product_sure);
        mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
        choose_product_search_button = (Button) this.findViewById(R.id.choose_product_search_button);
        choose_product_search_scan_btn = (ImageView) this.findViewById(R.id.choose_product_search_scan_btn);
        radioGroup = (RadioGroup) this.findViewById(R.id.pro_select_type);
        choose_product_sure.setVisibility(View.GONE);
        choose_product_sure.setOnClickListener(onClick);
        choose_product_search_button.setOnClickListener(onClick);
        choose_product_search_scan_btn.setOnClickListener(onClick);
        // Remembers the initially checked button so the listener can ignore a re-selection of the
        // same option.
        checkRadioButton = (RadioButton) radioGroup.findViewById(radioGroup
                .getCheckedRadioButtonId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkRadioButton.getId() != checkedId) {
                    // Dropping a pending refresh means several quick category changes within
                    // INTERVAL produce a single request with the final category.
                    if (searchHandler.hasMessages(MESSAGE_SEARCH3))
                        searchHandler.removeMessages(MESSAGE_SEARCH3);
                    checkRadioButton = (RadioButton) group
                            .findViewById(checkedId);
                    switch (checkedId) {
                        case R.id.select_product_all:
                            // The first case sends an empty category and the others send fixed
                            // two-digit codes; an id matching no case leaves the previous category
                            // in params.
                            params.putParams("category", "");
                            break;
                        case R.id.select_product_ny:
                            params.putParams("category", "01");
                            break;
                        case R.id.select_product_sy:
                            params.putParams("category", "02");
                            break;
                        case R.id.select_product_zz:
                            params.putParams("category", "03");
                            break;
                        case R.id.select_product_fl:
                            params.putParams("category", "04");
                            break;
                        case R.id.select_product_sl:
                            params.putParams("category", "05");
                            break;

                        default:
                            break;
                    }
                    // Asks the list itself to refresh after the delay, via MESSAGE_SEARCH3 in
                    // handleMessage.
                    searchHandler.sendEmptyMessageDelayed(MESSAGE_SEARCH3, INTERVAL);
                }
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the field drops the name filter and reloads page 1 while keeping the
                // category.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("productName", "");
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
        if (params == null) {
            params = new RequestParams();
        }
        initListView();
    }

    /**
     * Runs on the main thread via MyHandler: MESSAGE_SEARCH3 starts the list's refresh, and
     * MESSAGE_SEARCH clears the category and searches by the field's trimmed text.
     */
    private void handleMessage(Message msg) {

        if (msg.what == MESSAGE_SEARCH3) {
            choose_product_listview.refresh();
        } else if (msg.what == MESSAGE_SEARCH) {
            params.putParams("category", "");
            try {
                // The name filter is sent as a JSON string, e.g. typing " rice " yields
                // productName = {"data":"rice"}.
                JSONObject object=new JSONObject();
                object.put("data",mClearEditText.getText().toString().trim());
                params.putParams("productName", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh();
        }

    }

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a finished activity
     * alive; once it is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ProductsListActivity> mActivityReference;

        MyHandler(ProductsListActivity activity) {
            mActivityReference = new WeakReference<ProductsListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ProductsListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    MyHandler searchHandler = new MyHandler(this);

    /**
     * Handles the search button, the scan button and the confirm button.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.choose_product_search_button:
                    // Blank or whitespace-only text does nothing; otherwise the progress indicator
                    // opens and page 1 is reloaded with the text as the name filter.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        prgProccessor.sendEmptyMessage(OPEN_FLG4);
                        try {
                            JSONObject object=new JSONObject();
                            object.put("data",mClearEditText.getText().toString().trim());
                            params.putParams("productName", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refresh();
                    }
                    break;
                case R.id.choose_product_search_scan_btn:
                    Intent intent = new Intent(ProductsListActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.choose_product_sure:
                    List<RspProducts.ProductData> listData = new ArrayList<RspProducts.ProductData>();
                    // Keeps each row whose product id maps to true in the adapter's selection map,
                    // then returns them as a Serializable list under "products".
                    for (int i = 0; i < stockDataList.size(); i++) {
                        if (adapter.getIsSelected().get(stockDataList.get(i).getProductId())) {
                            listData.add(stockDataList.get(i));
                        }
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("products", (Serializable) listData);
                    setResult(RESULT_OK, intent2);
                    finish();
                    break;
            }
        }
    };

    /**
     * A successful scan with non-empty text becomes the name filter, exactly like a typed search,
     * and page 1 is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (resultCode == ProductsListActivity.RESULT_OK) {
                    if (data != null) {
                        String content = data.getStringExtra(DECODED_CONTENT_KEY);
                        if (!TextUtils.isEmpty(content)) {
                            prgProccessor.sendEmptyMessage(OPEN_FLG4);
                            try {
                                JSONObject object=new JSONObject();
                                object.put("data",content);
                                params.putParams("productName", object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            refresh();
                            // scanUrl is only overwritten by text containing "http" or "HTTP", so
                            // a later plain-code scan leaves an earlier URL in place.
                            if(content.toString().contains("http")||content.toString().contains("HTTP")){
                                scanUrl = content;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the refresh header and load-more footer, points their start callbacks at refresh()
     * and loadMore(), and triggers the first load.
     */
    private void initListView() {
        // Main-thread handler used by refresh() and loadMore() to delay their requests.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_product_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        choose_product_listview.setFootable(footer);
        // 下拉刷新事件回调
        choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // 加载更多事件回调
        choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data; rows arrive through refreshHandler, which calls refreshData on this
        // adapter.
        adapter = new ListViewGroupAdapter(this, null);
        choose_product_listview.setAdapter(adapter);
        choose_product_listview.refresh();
        // Tapping a row returns that single product plus scanUrl, which may be null, and closes
        // the screen.
        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspProducts.ProductData item = (RspProducts.ProductData) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("products", item);
                intent.putExtra("scanUrl", scanUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Receives the page-1 result: codes 1 and 3 show the network-error toast, code 2 the
     * no-network toast, and code 4 carries the response body as a String in msg.obj.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the progress indicator for every code, including ones no case handles.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ProductsListActivity.this, getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // Marks the refresh successful as soon as a body arrives, before it is parsed;
                    // an unparseable body leaves the list unchanged.
                    choose_product_listview.setRefreshSuccess("加载成功"); // 刷新成功
                    RspProducts beans = JsonParseTools
                            .fromJsonObject((String) msg.obj, RspProducts.class);
                    if (beans == null) {
                    } else {
                        // Only status 2000 replaces the rows; any other status shows a count of 0
                        // and keeps the old rows.
                        if (beans.getStatus().getStatus() == 2000) {
                            stockDataList = beans.getData();
                            product_size.setText(beans.getPagger().getTotalRec() + "");
                            if (adapter == null) {
                                adapter = new ListViewGroupAdapter(ProductsListActivity.this, stockDataList);
                                choose_product_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(beans.getData());
                            }
                            // With totalPage 3 and currentPage 1 load-more stays on; after page 3
                            // loads, 3 <= 3 turns it off.
                            if (beans.getPagger().getTotalPage() <= currentPage) {
                                choose_product_listview.stopLoadMore();
                            } else {
                                choose_product_listview.startLoadMore();
                            }
                        } else {
                            product_size.setText(0 + "");
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Receives a next-page result with the same codes as refreshHandler, but only shows toasts on
     * failure and never closes the progress indicator.
     */
    private Handler moreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ProductsListActivity.this, getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ProductsListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspProducts beans = JsonParseTools
                            .fromJsonObject((String) msg.obj, RspProducts.class);
                    if (beans == null) {
                    } else {
                        if (beans.getStatus().getStatus() == 2000) {
                            List<RspProducts.ProductData> productDatas = beans.getData();
                            if (productDatas != null) {
                                // Appends to the rows the last refresh stored, keeping
                                // stockDataList and the adapter in step for the confirm button.
                                stockDataList.addAll(productDatas);
                                if (adapter != null) {
                                    adapter.addItemLast(beans.getData());
                                }
                                // Load-more is only ever switched off here, once the page just
                                // loaded reaches the total page count.
                                if (beans.getPagger().getTotalPage() <= currentPage) {
                                    choose_product_listview.stopLoadMore();
                                }
                            } else if (stockDataList == null || stockDataList.isEmpty()) {
                                product_size.setText(0 + "");
                            }

                        } else if (stockDataList == null || stockDataList.isEmpty()) {
                            product_size.setText(0 + "");
                        }
                    }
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
            // e.g. a failed request for page 2 returns currentPage to 1, so the next load-more
            // asks for page 2 again.
            currentPage--;
        }
    }

    /**
     * Waits 500 ms, then resets to page 1 and requests it with refreshHandler; the reset happens
     * inside the task, not at call time.
     */
    private void refresh() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                AddItemToContainer(currentPage, 1, currentIndex);
            }
        }, 500);
    }

    /**
     * Waits 500 ms, then advances currentPage before requesting, so with page 1 shown the request
     * is for page 2.
     */
    private void loadMore() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(++currentPage, 2, currentIndex);
            }
        }, 500);
    }

    /**
     * Writes pageNo and pageSize into the shared params and sends the request; what chooses the
     * handler, 1 for refresh and 2 for load-more, and other values send nothing.
     */
    private void AddItemToContainer(int page, int what, int size) {
        if (what == 1) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", size + "");
            requst(this, "http://bookkeeping.example/any/rest/products/getProductsListByStr", refreshHandler, 1, params, "");
        } else if (what == 2) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", size + "");
            requst(this, "http://bookkeeping.example/any/rest/products/getProductsListByStr", moreHandler, 4, params, "");
            // The footer is marked successful right after the request is sent, before any response
            // reaches moreHandler.
            choose_product_listview.setLoadMoreSuccess();
        }

    }

}
