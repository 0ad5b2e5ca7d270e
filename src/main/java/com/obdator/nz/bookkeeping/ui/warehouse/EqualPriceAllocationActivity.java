/*
 * Lets the user transfer goods at the same price from a source warehouse (the "warehousesData"
 * extra) to another warehouse. The starting product list comes from the intent and lives in an
 * EqualPuriceAllocationAdapter, which reports totals back through a GetTotlePrice callback. Rows
 * are added by the goods-selection screen or by a barcode scan that queries the source warehouse's
 * inventory. The target is picked from AinyContacts.warehousesDataList, with the source left out.
 * Settlement builds a JSON list of goods and counts, posts it to createGoodStoreAllocate, and
 * closes the screen when the response status is 2000.
 */
package com.obdator.nz.bookkeeping.ui.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.EqualPuriceAllocationAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同价调拨
 */
public class EqualPriceAllocationActivity extends BasicActivity {
    private TextView choose_add_storage_date;
    private MyListView add_storage_listview;
    private TextView add_storage_stock;
    private TextView add_storage_scan_code;
    private TextView choose_warehouse_btn;
    private TextView add_storage_total_amount, add_storage_total_count;
    private Button add_stock_settlement;
    private ScrollView add_storage_scroll;
    private EqualPuriceAllocationAdapter adapter;
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private List<StockData> stockDataList;
    /**
     * Request codes let onActivityResult tell scan results apart from goods-selection results.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final int REQUEST_ADD = 0x0003;
    /**
     * The extra key under which the scan screen returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * An empty value means no target warehouse has been chosen yet, and settlement refuses to run.
     */
    private String toGoodStoreId = "";
    /**
     * The source warehouse. Its id filters the target list, limits the scan query and is sent as
     * fromGoodStoreId.
     */
    private WarehousesData fromware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equal_price_allocation);
        initHead(onClick);
        tv_head.setText("同价调拨");
        choose_add_storage_date = (TextView) findViewById(R.id.choose_add_storage_date);
        add_storage_listview = (MyListView) findViewById(R.id.add_storage_listview);
        add_storage_stock = (TextView) findViewById(R.id.add_storage_stock);
        add_storage_scan_code = (TextView) findViewById(R.id.add_storage_scan_code);
        choose_warehouse_btn = (TextView) findViewById(R.id.choose_warehouse_btn);
        add_storage_total_amount = (TextView) findViewById(R.id.add_storage_total_amount);
        add_storage_scroll = (ScrollView) findViewById(R.id.add_storage_scroll);
        add_storage_total_count = (TextView) findViewById(R.id.add_storage_total_count);
        add_stock_settlement = (Button) findViewById(R.id.add_stock_settlement);

        choose_add_storage_date.setText(DateTools.getTodayDate());
        choose_add_storage_date.setOnClickListener(onClick);
        add_storage_stock.setOnClickListener(onClick);
        add_storage_scan_code.setOnClickListener(onClick);
        add_stock_settlement.setOnClickListener(onClick);
        choose_warehouse_btn.setOnClickListener(onClick);
        // The same list object from the intent is handed to the adapter, so adapter.getList() is
        // later the source for both settlement and the back-press check.
        stockDataList = (List<StockData>) getIntent().getSerializableExtra("products");
        fromware = (WarehousesData) getIntent().getSerializableExtra("warehousesData");
        // The adapter calls getPrice whenever its rows change. totalCount is a double shown with
        // String.valueOf, so 3 units appear as "3.0". deleteGood needs no action here.
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double totalPrice, double totalCount, int count) {
                add_storage_total_amount.setText("￥" + AINYTools.subZeroAndDot(totalPrice));
                add_storage_total_count.setText(String.valueOf(totalCount));
            }

            @Override
            public void deleteGood() {
            }
        };
        adapter = new EqualPuriceAllocationAdapter(this, stockDataList, getTotlePrice);
        add_storage_listview.setAdapter(adapter);
        // Posting the scroll defers it until after layout, so the view lands at the bottom where
        // the totals and button are.
        add_storage_scroll.post(new Runnable() {
            @Override
            public void run() {
                add_storage_scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
        // Replaces the default back handling. If any rows are selected, a confirmation dialog
        // appears and only the right button closes the screen. With no rows the screen closes at
        // once.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = EqualPriceAllocationActivity.this;
                    dialogInfo.contentText = "您尚未点击右上角完成确认，确定退出?";
                    dialogInfo.leftText = "取消";
                    dialogInfo.rightText = "确定";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click(int which) {

                        }

                        @Override
                        public void click() {
                            finish();
                        }
                    };
                    dlgFactory.displayDlg(dialogInfo);
                    return;
                }
                finish();
            }
        });
    }

    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_add_storage_date://选择日期
                    DlgFactory.createAlertDateDialog(EqualPriceAllocationActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String dateText) {
                            choose_add_storage_date.setText(dateText);
                        }
                    }, false);
                    break;
                case R.id.add_storage_stock://选择库存
                    // The current rows and the source warehouse are passed along. The list
                    // returned under "products" is handed to refreshData in onActivityResult.
                    Intent intent = new Intent(EqualPriceAllocationActivity.this, SelectAllocationGoodsActivity.class);
                    intent.putExtra("products", (Serializable) adapter.getList());
                    intent.putExtra("warehousesData", fromware);
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.add_storage_scan_code://扫码
                    Intent intent2 = new Intent(EqualPriceAllocationActivity.this, CaptureActivity.class);
                    startActivityForResult(intent2, REQUEST_CODE_SCAN);
                    break;
                case R.id.choose_warehouse_btn://选择仓库
                    List<WarehousesData> wList = new ArrayList<WarehousesData>();
                    if (AinyContacts.warehousesDataList != null) {
                        for (WarehousesData data : AinyContacts.warehousesDataList) {
                            // The source warehouse is left out as a target. If fromware is null,
                            // nothing is added, so wList stays empty.
                            if (fromware != null && !fromware.getId().equals(data.getId())) {
                                wList.add(data);
                            }
                        }
                    }
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = EqualPriceAllocationActivity.this;
                    dialogInfo.contentText = "暂时无可调入仓库";
                    // Choosing a warehouse updates both the button label and toGoodStoreId.
                    // Settlement checks each of them separately.
                    dialogInfo.selectWarehouseEvent = new SelectWarehouseEvent() {
                        @Override
                        public void Choose(WarehousesData wareData, int cpoistion) {
                            if (wareData != null) {
                                choose_warehouse_btn.setText(wareData.getGoodStoreName());
                                toGoodStoreId = wareData.getId();
                            }
                        }
                    };
                    // toGoodStoreId is passed with the list so the dialog receives the current
                    // choice.
                    dlgFactory.displayChooseWarehouses(dialogInfo, wList, toGoodStoreId);
                    break;
                case R.id.add_stock_settlement://确定
                    if (TextUtils.isEmpty(toGoodStoreId)) {
                        Toast.makeText(EqualPriceAllocationActivity.this, "请先选择调入的仓库", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<StockData> sList = adapter.getList();
                    if (sList == null || sList.size() <= 0) {
                        Toast.makeText(EqualPriceAllocationActivity.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // A second guard: the button still shows its placeholder text when no
                            // warehouse has been chosen.
                            if (choose_warehouse_btn.getText().toString().trim().equals("选择仓库")) {
                                Toast.makeText(EqualPriceAllocationActivity.this, "请选择仓库", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < sList.size(); i++) {
                                    // Every row must have a count above zero. The first failing
                                    // row aborts the whole submission with no request sent. For
                                    // example, counts [2, 0] send nothing and show the toast for
                                    // the second row.
                                    if (TextUtils.isEmpty(sList.get(i).getCount() + "") || sList.get(i).getCount() <= 0) {
                                        Toast.makeText(EqualPriceAllocationActivity.this, "请填写数量", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Each row becomes {goodId, alloCount, description}, and the
                                    // array is sent as a JSON string in goodJson.
                                    JSONObject object = new JSONObject();
                                    object.put("goodId", sList.get(i).getGoodId());
                                    object.put("alloCount", sList.get(i).getCount());
                                    object.put("description", "");
                                    array.put(object);
                                }
                                RequestParams params = new RequestParams();
                                params.putParams("allotTime", choose_add_storage_date.getText().toString());
                                params.putParams("goodJson", array.toString());
                                params.putParams("fromGoodStoreId", fromware.getId());
                                params.putParams("toGoodStoreId", toGoodStoreId);
                                params.putParams("description", "");
                                // The progress message goes out before the request is sent.
                                prgProccessor.sendEmptyMessage(OPEN_FLG);
                                requst(EqualPriceAllocationActivity.this, "http://api.bookkeeping.example/any/rest/createGoodStoreAllocate", 0, params, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled child screens are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        RequestParams params = new RequestParams();
                        try {
                            // The scanned text is wrapped as {"data": content} in queryStr. For
                            // example, a scan of "ABC" sends queryStr {"data":"ABC"}, page 1, size
                            // 10, limited to the source warehouse.
                            JSONObject object = new JSONObject();
                            object.put("data", content);
                            params.putParams("queryStr", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        params.putParams("goodStoreId", fromware.getId());
                        requst(EqualPriceAllocationActivity.this, "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSaleByStr", 4, params, false);
                    }
                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    List<StockData> stockDatas = (List<StockData>) data.getSerializableExtra("products");
                    adapter.refreshData(stockDatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean hasM) {
        super.requestResult(url, result, hasM);
        // Handles the inventory lookup that a barcode scan sends from onActivityResult.
        if (url.equals("http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSaleByStr")) {//扫码 条形码
            RspStockList rspStockList = JsonParseTools.fromJsonObject(result, RspStockList.class);
            if (rspStockList != null) {
                if (rspStockList.getStatus().getStatus() == 2000) {
                    if (rspStockList.getData() != null) {
                        // More than one match opens a chooser, and only the row the user picks is
                        // added. One match, or an empty list, goes straight to addData.
                        if (rspStockList.getData().size() > 1) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = this;
                            dialogInfo.titleText = "搜索结果";
                            dialogInfo.chooseGoodEvent = new ChooseGoodEvent() {
                                @Override
                                public void Choose(StockData data, int cpoistion) {
                                    if (data != null) {
                                        List<StockData> stList = new ArrayList<StockData>();
                                        stList.add(data);
                                        adapter.addData(stList);
                                    }
                                }
                            };
                            dlgFactory.displayGoods(dialogInfo, rspStockList.getData());
                        } else {
                            adapter.addData(rspStockList.getData());
                        }

                    } else {
                        Toast.makeText(EqualPriceAllocationActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EqualPriceAllocationActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                }
            }
        } else if (url.equals("http://api.bookkeeping.example/any/rest/createGoodStoreAllocate")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult != null) {
                // On success the screen closes without setting a result code. The server's message
                // is shown either way.
                if (rspResult.getStatus().getStatus() == 2000) {
                    finish();
                }
                Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
