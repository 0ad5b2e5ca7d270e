/*
 * Builds a new stock-count sheet: the user picks a date and adds product rows either from a
 * product picker or by scanning a code that is looked up on the server. onCreate wires the views,
 * and onActivityResult routes each returned result by its request code. Picked products are
 * appended to the adapter directly, while scan results go through a network request whose reply
 * reaches searchHandler. After each addition the scroll view is moved to the bottom so the newest
 * rows are visible.
 */
package com.obdator.nz.bookkeeping.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.InventoryProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.storage.ChooseGoodsActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddInventoryActivity extends BaseActivity {

    /**
     * The scan and picker request codes differ, so onActivityResult can tell which screen
     * returned.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra key the scanner screen uses to return the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_DEALER = 2;
    private static final int REQUEST_ADD = 3;

    private TextView choose_add_inventory_date;
    private ScrollView add_inventory_scroll;
    private MyListView add_inventory_listview;
    private TextView add_inventory_stock;
    private TextView add_inventory_scan_code;
    private InventoryProductAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inventory);
        initHead(onClickListener);
        tv_head.setText("新建盘点单");
        // findViewById must run before setUpView, because setUpView uses every field it fills.
        findViewById();
        setUpView();
    }


    private void findViewById() {
        choose_add_inventory_date = (TextView) findViewById(R.id.choose_add_inventory_date);
        add_inventory_scroll = (ScrollView) findViewById(R.id.add_inventory_scroll);
        add_inventory_listview = (MyListView) findViewById(R.id.add_inventory_listview);

        add_inventory_stock = (TextView) findViewById(R.id.add_inventory_stock);
        add_inventory_scan_code = (TextView) findViewById(R.id.add_inventory_scan_code);

    }

    private void setUpView() {
        choose_add_inventory_date.setText(DateTools.getTodayDate());
        choose_add_inventory_date.setOnClickListener(onClickListener);

        add_inventory_stock.setOnClickListener(onClickListener);
        add_inventory_scan_code.setOnClickListener(onClickListener);

        // The field has no initializer, so on first creation this makes the empty list that the
        // adapter is built on.
        if (stockDataList == null) stockDataList = new ArrayList<>();
        adapter = new InventoryProductAdapter(this, stockDataList);
        add_inventory_listview.setAdapter(adapter);


        // Posting delays the scroll until after layout, so fullScroll sees the list's measured
        // height.
        add_inventory_scroll.post(new Runnable() {
            public void run() {
                add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation only when the adapter holds rows; with no rows the back
                // button closes at once.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddInventoryActivity.this;
                    info.contentText = "您尚未点击右上角完成确认，确定退出?";
                    info.leftText = "取消";
                    info.rightText = "确定";
                    // Only the confirm button gets a listener, and it closes the activity and
                    // drops the unsaved rows.
                    info.rightListener = new ClickEvent() {
                        public void click() {
                            finish();

                        }
                    };
                    factory.displayDlg(info);
                } else {
                    finish();
                }

            }
        });
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_add_inventory_date://盘点日期
                    // The chosen date string replaces the label text as returned.
                    DlgFactory.createAlertDateDialog(AddInventoryActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String date) {
                            choose_add_inventory_date.setText(date);
                        }
                    }, false);
                    break;


                case R.id.add_inventory_stock://选择商品
                    Intent lossIntent = new Intent(AddInventoryActivity.this, ChooseGoodsActivity.class);
                    // The picker's chosen products come back under REQUEST_ADD and are handled in
                    // onActivityResult.
                    lossIntent.putExtra("from", 0);
                    startActivityForResult(lossIntent, REQUEST_ADD);
                    break;

                case R.id.add_inventory_scan_code://扫码
                    Intent scanIntent = new Intent(AddInventoryActivity.this, CaptureActivity.class);
                    startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
                    break;

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String result = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", result);
                    // A null or empty scan sends no request, so no lookup happens.
                    if (!TextUtils.isEmpty(result)) {

                        RequestParams params = new RequestParams();
                        // The scanned text is sent as both barCode and code, with empty name
                        // filters, asking for the first page of ten results.
                        params.putParams("productName", "");
                        params.putParams("proEntName", "");
                        params.putParams("barCode", result);
                        params.putParams("code", result);
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        // The 4 passed here matches the what value that searchHandler reads as the
                        // JSON response in msg.obj.
                        requst(this, "http://api.bookkeeping.example/any/rest/products/getProductsListByStr", searchHandler, 4, params, "");
                    }
                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    // The picker returns its selection as a serializable list under "products",
                    // and addData appends it after the existing rows.
                    List<RspProducts.ProductData> lists = (List<RspProducts.ProductData>) data.getSerializableExtra("products");
                    adapter.addData(lists);
                    add_inventory_scroll.post(new Runnable() {
                        public void run() {
                            add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        }
    }


    private List<RspProducts.ProductData> stockDataList;
    /**
     * Messages 1 and 3 show the same network error and 2 shows the no-network message; 4 parses
     * msg.obj as an RspResult.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult result = (RspResult) JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (null != result) {
                        // With status 2000 the rows are cleared and the date is reset to today,
                        // ready for a new sheet; other statuses only log the result.
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddInventoryActivity.this, "添加盘点单成功", Toast.LENGTH_LONG).show();
                            // The list is cleared in place and then passed to refreshData, or to a
                            // new adapter if none exists yet.
                            if (stockDataList!=null) {
                                stockDataList.clear();
                                if (adapter == null) {
                                    adapter = new InventoryProductAdapter(AddInventoryActivity.this, stockDataList);
                                    add_inventory_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(stockDataList);
                                }
                            }
                            choose_add_inventory_date.setText(DateTools.getTodayDate());
                        }
                        BreezeLog.i(tag, result.toString());
                    }
                    break;
            }
        }


    };

    /**
     * Handles the reply to the scan lookup sent from onActivityResult, using the same message
     * codes as mHandler.
     */
    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspProducts result = (RspProducts) JsonParseTools.fromJsonObject((String) msg.obj, RspProducts.class);
                    if (null != result) {
                        if (result.getStatus().getStatus() == 2000) {
                            // The field now points to the response's list, and its rows are
                            // appended, not swapped in: with two rows shown and one product found,
                            // the list shows three.
                            stockDataList = result.getData();
                            if (stockDataList != null) {
                                adapter.addData(stockDataList);
                                add_inventory_scroll.post(new Runnable() {
                                    public void run() {
                                        add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                // A status of 2000 with no data list shows the same message as a
                                // non-2000 status.
                                Toast.makeText(AddInventoryActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();

                            }

                        } else {
                            Toast.makeText(AddInventoryActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();

                        }
                        // The parsed response is logged whatever its status, but a response that
                        // fails to parse is skipped without a message.
                        BreezeLog.i("stocklist", result.toString());
                    }
                    break;
            }
        }
    };
}
