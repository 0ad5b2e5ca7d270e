/*
 * Records stock-difference adjustments: rows are added from a stock chooser screen or by scanning
 * a code, and then all rows are submitted in one request. onCreate wires the views to the shared
 * onClick listener. Chooser and scanner results come back through onActivityResult. A scan
 * triggers a search whose reply reaches searchHandler, which appends the matches. Submit checks
 * every row, posts them as one JSON array, and mHandler handles the reply. stockDataList and
 * adapter are the state shared between these paths.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.EditStockProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.sale.ChooseStockActivity;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑库存
 */
public class EditStockActivity extends BaseActivity {

    /**
     * Operator shows the saved user name, while the stock and scan-code labels act as buttons that
     * add rows.
     */
    private TextView choose_deal_diff_date, deal_diff_operator, deal_diff_stock, deal_diff_scan_code;
    private Button deal_diff_submit;
    private MyListView deal_diff_listview;
    private EditStockProductAdapter adapter;
    /**
     * Request code for the stock chooser result; it is also passed as the integer argument of the
     * scan-search request.
     */
    private static final int REQUEST_ADD = 4;
    private ScrollView deal_diff_scroll;
    /**
     * Starts as the adapter's backing list; it is later reassigned to each scan search result and
     * cleared after a successful submit.
     */
    private List<StockData> stockDataList;
    private RspClientList.ClientData clientData;
    /**
     * Extra key under which the scanner returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for the scanner, so onActivityResult can tell its result from the chooser's.
     */
    private final static int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_CLIENT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stock);
        initHead(onClick);
        tv_head.setText("库存差异处理");
        choose_deal_diff_date = (TextView) findViewById(R.id.choose_difference_date);
        deal_diff_operator = (TextView) findViewById(R.id.deal_diff_operator);
        deal_diff_listview = (MyListView) findViewById(R.id.deal_diff_listview);
        deal_diff_stock = (TextView) findViewById(R.id.deal_diff_stock);
        deal_diff_scan_code = (TextView) findViewById(R.id.deal_diff_scan_code);
        deal_diff_submit = (Button) findViewById(R.id.deal_diff_submit);
        deal_diff_scroll = (ScrollView) findViewById(R.id.deal_diff_scroll);
        // The date defaults to today and only changes through the date dialog.
        choose_deal_diff_date.setText(DateTools.getTodayDate());
        choose_deal_diff_date.setOnClickListener(onClick);
        deal_diff_stock.setOnClickListener(onClick);
        deal_diff_scan_code.setOnClickListener(onClick);
        deal_diff_submit.setOnClickListener(onClick);
        // The operator label keeps its layout text when no user name is stored.
        String user = new MySharePreferences(EditStockActivity.this).getUserName();
        if (!TextUtils.isEmpty(user)) {
            deal_diff_operator.setText(user);
        }
        // Starts empty; rows come only from the chooser or from scan results.
        stockDataList = new ArrayList<>();
        adapter = new EditStockProductAdapter(this, stockDataList);
        deal_diff_listview.setAdapter(adapter);
        // Posting defers the scroll until after the pending layout, so the bottom of the view is
        // reached.
        deal_diff_scroll.post(new Runnable() {
            @Override
            public void run() {
                deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // Back asks for confirmation only while the adapter holds rows, because leaving discards
        // rows that were not submitted.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo dlgInfo = new DialogInfo();
                    dlgInfo.ctx = EditStockActivity.this;
                    dlgInfo.contentText = "您尚未点击右上角完成确认，确定退出?";
                    dlgInfo.leftText = "取消";
                    dlgInfo.rightText = "确定";
                    // Only the no-argument click of the right button finishes; the position
                    // variant does nothing.
                    dlgInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click(int position) {
                        }
                        @Override
                        public void click() {
                            finish();
                        }
                    };
                    factory.displayDlg(dlgInfo);
                }else {
                    finish();
                }
            }
        });
    }
    /**
     * Handles the submit reply; it sends CLOSE_FLG on every message to close the progress shown
     * when the submit started.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            EditStockActivity.this.prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {

                // Codes 1 to 3 are failure outcomes shown as network toasts; only code 4 carries a
                // response body in msg.obj.
                case 1:
                    Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(EditStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    // Status 2000 counts as success; any other status shows the server's message,
                    // and a reply that fails to parse shows nothing.
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(EditStockActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                            // On success the list is emptied and handed to the adapter, building a
                            // new adapter only if none exists.
                            if(stockDataList!=null){
                                stockDataList.clear();
                                if(adapter==null){
                                    adapter=new EditStockProductAdapter(EditStockActivity.this,stockDataList);
                                    deal_diff_listview.setAdapter(adapter);
                                }else {
                                    adapter.refreshData(stockDataList);
                                }
                            }
                            // Marks the result as OK so the calling screen learns that a deal was
                            // saved, while this screen stays open.
                            setResult(Activity.RESULT_OK);
                        } else {
                            Toast.makeText(EditStockActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
            }
        }
    };

    private Handler handler = new Handler();
    /**
     * One listener serves the head and every clickable view, chosen by view id.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.choose_difference_date:
                    // The date dialog writes its chosen string straight into the date label.
                    DlgFactory.createAlertDateDialog(EditStockActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String s) {
                            choose_deal_diff_date.setText(s);
                        }
                    }, false);
                    break;
                case R.id.deal_diff_stock:
                    intent = new Intent(EditStockActivity.this, ChooseStockActivity.class);
                    intent.putExtra("from", 0);
                    // The result comes back to onActivityResult under REQUEST_ADD.
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.deal_diff_scan_code:
                    intent = new Intent(EditStockActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.deal_diff_submit:
                    // Rows are checked in order, and the first invalid row aborts the whole submit
                    // with a toast, so nothing is sent. For example, a row with a type but a
                    // change count of 0 stops at the count check.
                    List<StockData> list = adapter.getList();
                    if (list != null && list.size() > 0) {
                        try {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < list.size(); i++) {
                                if (TextUtils.isEmpty(list.get(i).getChangeType())) {
                                    Toast.makeText(EditStockActivity.this, "请选择处理类型", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (TextUtils.isEmpty(list.get(i).getChangeCount()+"") || list.get(i).getChangeCount() <= 0) {
                                    Toast.makeText(EditStockActivity.this, "请填写变化数量", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Maps each row: mid becomes inventoryId, changeType becomes type,
                                // changeCount becomes difCount, plus the reason and warehouse id.
                                JSONObject object = new JSONObject();
                                object.put("inventoryId",list.get(i).getMid());
                                object.put("type",list.get(i).getChangeType());
                                object.put("difCount",list.get(i).getChangeCount());
                                object.put("reason",list.get(i).getDealReason());
                                object.put("storeId",list.get(i).getWarehouseId());
                                array.put(object);
                            }
                            RequestParams params = new RequestParams();
                            // The whole array goes as one string parameter named data.
                            params.putParams("data",array.toString());
                            // Progress opens before the request, and mHandler closes it on any
                            // reply code.
                            EditStockActivity.this.prgProccessor.sendEmptyMessage(OPEN_FLG);
                            requst(EditStockActivity.this, "http://bookkeeping-api.example/any/rest/inventory/difDeal/add", mHandler, 0, params, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(EditStockActivity.this, "请先选择要处理的商品", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    // An empty decode sends no search.
                    if (!TextUtils.isEmpty(content)) {
                        RequestParams params = new RequestParams();
                        params.putParams("queryStr", content);
                        // Asks for the first page of up to ten matches; every match returned is
                        // appended as a row.
                        params.putParams("pageNo","1");
                        params.putParams("pageSize","10");
                        requst(this, "http://bookkeeping-api.example/any/rest/inventory/getInventoryListForSale", searchHandler, REQUEST_ADD, params, "");
                    }
                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    // This is an unchecked cast, so the chooser must put a serializable List of
                    // StockData under products.
                    List<StockData> resultStockList = (List<StockData>) data.getSerializableExtra("products");
                    adapter.addData(resultStockList);
                    // Scrolls after the new rows are laid out, so they come into view.
                    deal_diff_scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

            }
        }
    }


    /**
     * Handles scan search replies. No progress is opened for the search, so unlike mHandler it
     * closes none.
     */
    private Handler searchHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(EditStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            // Reassigning the field means it no longer refers to the list the
                            // adapter was built with.
                            stockDataList = rspStockList.getData();
                            if (stockDataList != null) {
                                adapter.addData(stockDataList);
                                deal_diff_scroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                // A null data list and a non-2000 status both report that the item
                                // is not in stock.
                                Toast.makeText(EditStockActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(EditStockActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
