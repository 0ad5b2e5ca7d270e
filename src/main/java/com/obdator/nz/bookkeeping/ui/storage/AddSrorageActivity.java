/*
 * Builds a purchase stock-in record: products arrive from the launching intent, from a goods
 * chooser screen or from a barcode lookup, and all of them live in a StorageProductAdapter. The
 * adapter reports the running total and count back through a GetTotlePrice callback, which,
 * together with the paid-amount field, keeps the arrears figure current. The supplier, warehouse,
 * date and payment method are picked through child activities and dialogs and kept in fields.
 * Settlement checks those fields and every row, then posts two JSON arrays plus the amounts.
 * mHandler clears the form once the server answers with status 2000.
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StorageProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent2;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.WarehousesData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSrorageActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the scanner, supplier and goods-chooser
     * results apart (0, 2 and 3), so they must stay distinct.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_DEALER = 2;
    private static final int REQUEST_ADD = 3;
    private StorageProductAdapter adapter;
    private MyListView add_storage_listview;
    /**
     * Starts as the "products" extra handed to the adapter; a scan lookup later points it at the
     * search results, so settlement reads adapter.getList() rather than this field.
     */
    private List<GoodData> stockDataList;
    /**
     * Null until DealerActivity returns a supplier; settlement refuses to post while it is null,
     * and a successful post sets it back to null.
     */
    private RspSuppliersList.DataBean.SupplyListBean supplierData;
    private TextView add_storage_scan_code;
    private TextView add_storage_stock;
    private TextView add_storage_choose_supplier;
    private TextView choose_add_storage_date;
    private TextView add_storage_total_amount;
    /**
     * Callback the adapter calls whenever row prices or counts change; it is the only place
     * totlePrice is set apart from the reset after a successful post.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private ScrollView add_storage_scroll;
    private TextView add_storage_total_count;
    private Button add_stock_settlement;
    private EditText add_stock_actualpayment;
    private TextView add_stock_arrears;
    private double net_receipts;//实收款
    private double arrears;//欠费
    /**
     * Sent as "payable" on settlement, and subtracted from in calculationArrears together with
     * net_receipts.
     */
    private double totlePrice;
    private TextView add_stock_pay_way;
    private TextView choose_warehouse_btn;
    private String warehouseId = "";//采购的仓库Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_storage);
        // Unchecked cast of the launching extra; whatever it holds, including null, goes to the
        // adapter as its starting rows.
        stockDataList = (List<GoodData>) getIntent().getSerializableExtra("products");
        initHead(onClick);
        tv_head.setText("新建入库单");
        choose_add_storage_date = (TextView) findViewById(R.id.choose_add_storage_date);
        add_storage_listview = (MyListView) findViewById(R.id.add_storage_listview);
        add_storage_stock = (TextView) findViewById(R.id.add_storage_stock);
        add_storage_scan_code = (TextView) findViewById(R.id.add_storage_scan_code);
        choose_warehouse_btn = (TextView) findViewById(R.id.choose_warehouse_btn);
        add_storage_choose_supplier = (TextView) findViewById(R.id.add_storage_choose_supplier);
        add_storage_total_amount = (TextView) findViewById(R.id.add_storage_total_amount);
        add_storage_scroll = (ScrollView) findViewById(R.id.add_storage_scroll);
        add_storage_total_count = (TextView) findViewById(R.id.add_storage_total_count);
        add_stock_settlement = (Button) findViewById(R.id.add_stock_settlement);
        add_stock_actualpayment = (EditText) findViewById(R.id.add_stock_actualpayment);
        add_stock_arrears = (TextView) findViewById(R.id.add_stock_arrears);
        add_stock_pay_way = (TextView) findViewById(R.id.add_stock_pay_way);

        add_stock_pay_way.setOnClickListener(onClick);//选择付款方式
        // The date defaults to today; the picker below only accepts dates that are not later than
        // today.
        choose_add_storage_date.setText(DateTools.getTodayDate());
        choose_add_storage_date.setOnClickListener(onClick);
        add_storage_stock.setOnClickListener(onClick);
        add_storage_scan_code.setOnClickListener(onClick);
        add_storage_choose_supplier.setOnClickListener(onClick);
        add_stock_settlement.setOnClickListener(onClick);
        choose_warehouse_btn.setOnClickListener(onClick);
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double price, double totleCount, int position) {
                totlePrice = price;
                // The total gets a currency sign and passes through subZeroAndDot, while the count
                // uses String.valueOf on a double, so a count of 3 shows as "3.0".
                add_storage_total_amount.setText("￥" + AINYTools.subZeroAndDot(price));
                add_storage_total_count.setText(String.valueOf(totleCount));
                // Recomputing here keeps the arrears display in step when rows change but the paid
                // amount does not.
                calculationArrears();
            }

            @Override
            public void deleteGood() {

            }
        };
        adapter = new StorageProductAdapter(AddSrorageActivity.this, stockDataList, getTotlePrice);
        add_storage_listview.setAdapter(adapter);
        // Posting the scroll defers it until the view has been laid out, so fullScroll sees the
        // list's real height and lands at the bottom.
        add_storage_scroll.post(new Runnable() {
            @Override
            public void run() {
                add_storage_scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when the adapter holds at least one row; with an
                // empty or null list the screen closes at once.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddSrorageActivity.this;
                    info.contentText = "您尚未点击右上角完成确认，确定退出?";
                    info.leftText = "取消";
                    info.rightText = "确定";
                    info.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            AddSrorageActivity.this.finish();
                        }

                        @Override
                        public void click(int position) {

                        }
                    };
                    factory.displayDlg(info);
                } else {
                    AddSrorageActivity.this.finish();
                }
            }
        });
        // 默认选中第一个类型为0的仓库
        if (AinyContacts.warehousesDataList != null && AinyContacts.warehousesDataList.size() > 0)
            for (WarehousesData datum : AinyContacts.warehousesDataList) {
                // The break keeps the first type-0 warehouse; if none matches, warehouseId stays
                // "" and the button keeps its layout text.
                if (datum.getType() == 0) {
                    warehouseId = datum.getId();
                    choose_warehouse_btn.setText(datum.getGoodStoreName());
                    break;
                }
            }
        add_stock_actualpayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0, so clearing the paid amount sets net_receipts to 0
                // and the arrears follow the full total.
                String ss = s.toString().trim();
                if (TextUtils.isEmpty(ss)) {
                    ss = "0";
                }
                // Input that NumberUtils does not accept shows a dialog and returns, leaving
                // net_receipts and the arrears at their previous values.
                if (!NumberUtils.isCreatable(ss)) {
                    show2Dialog("请输入正确的金额");
                    return;
                }
                net_receipts = Double.parseDouble(ss);
                calculationArrears();

            }
        });
        getPayWay();

    }

    private void calculationArrears() {
        // Runs when the paid amount or the total the adapter reports changes.
        if (totlePrice >= 0) {
            // The arrears field keeps the raw result even when it is negative, and settlement
            // sends that stored value; only the display is clamped, so a result of -5 shows
            // "0.00".
            arrears = DoubleUtil.sub(totlePrice, net_receipts);
            if (arrears > 0) {
                add_stock_arrears.setText(AINYTools.subZeroAndDot(arrears));
            } else {
                //有盈余，即多余的钱
                add_stock_arrears.setText("0.00");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, so the current rows, supplier and search
        // state stay unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    // The scanned text is wrapped as {"data": content} under "queryLike", and the
                    // first page of ten is requested; the reply goes to searchHandler.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        RequestParams params = new RequestParams();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("data", content);
                            params.putParams("queryLike", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        requst(AddSrorageActivity.this, "http://api.bookkeeping.example/any/rest/goods/getGoodsListForPurchase", searchHandler, 4, params, "");
                    }
                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    // The chosen products are appended to the adapter's existing rows rather than
                    // replacing them.
                    List<GoodData> dataList = (List<GoodData>) data.getSerializableExtra("products");
                    List<GoodData> listData = dataList;
                    adapter.addData(listData);
                    add_storage_scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            add_storage_scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
            } else if (requestCode == REQUEST_CODE_DEALER) {
                if (data != null) {
                    // The supplier comes back under the "client" extra, and its company name
                    // becomes the button label.
                    supplierData = (RspSuppliersList.DataBean.SupplyListBean) data.getSerializableExtra("client");
                    add_storage_choose_supplier.setText(supplierData.getCompanyName());
                }
            }
        }
    }

    /**
     * Handles the barcode search reply: codes 1 and 3 show the network-error string, code 2 the
     * no-network string, and code 4 carries the response body to parse.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspGoods result = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (result != null) {
                        // A status of 2000 is treated as success; any other status, or null data,
                        // shows the not-found toast.
                        if (result.getStatus().getStatus() == 2000) {
                            stockDataList = result.getData();
                            if (stockDataList != null) {
                                // With two or more matches, a dialog lets the user pick one, and
                                // only that one is appended; a list of one is added directly, and
                                // an empty list also takes this else branch and adds nothing.
                                if (result.getData().size() > 1) {
                                    DlgFactory factory = new DlgFactory();
                                    DialogInfo info = new DialogInfo();
                                    info.ctx = AddSrorageActivity.this;
                                    info.titleText = "搜索结果";
                                    info.chooseGoodEvent2 = new ChooseGoodEvent2() {
                                        @Override
                                        public void Choose(GoodData goodData, int position) {
                                            if (goodData != null) {
                                                List<GoodData> list = new ArrayList<GoodData>();
                                                list.add(goodData);
                                                adapter.addData(list);
                                            }

                                        }
                                    };
                                    factory.displayGoods2(info, result.getData());
                                } else {
                                    adapter.addData(stockDataList);
                                }
                                add_storage_scroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        add_storage_scroll.fullScroll(View.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                Toast.makeText(AddSrorageActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(AddSrorageActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Every message first closes the progress indicator that settlement opened, so it is dismissed
     * on network errors as well as on a reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSrorageActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddSrorageActivity.this, "添加入库单成功", Toast.LENGTH_LONG).show();
                            // On success the form is reset in place: the rows are emptied and
                            // refreshed, or a new adapter is built if none exists.
                            if (stockDataList == null) {
                                stockDataList = new ArrayList<GoodData>();
                            }
                            stockDataList.clear();
                            if (adapter == null) {
                                adapter = new StorageProductAdapter(AddSrorageActivity.this, stockDataList, getTotlePrice);
                                add_storage_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(stockDataList);
                            }
                            // totlePrice is zeroed before the paid field is cleared, because
                            // clearing that field fires the TextWatcher, which sets net_receipts
                            // to 0 and recalculates the arrears against this new total.
                            totlePrice = 0;
                            supplierData = null;
                            add_storage_choose_supplier.setText("");
                            add_storage_total_amount.setText("￥0.0");
                            add_storage_total_count.setText("0");
                            add_stock_actualpayment.setText("");
                            add_stock_arrears.setText("0");
                            // The warehouse selection and payment method are left as they were, so
                            // the next record reuses them.
                            choose_add_storage_date.setText(DateTools.getTodayDate());


                        } else {
                            // A non-2000 status shows the server's own message and leaves the form
                            // untouched, so the user can correct it and submit again.
                            Toast.makeText(AddSrorageActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }

        }
    };
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_add_storage_date:
                    DlgFactory.createAlertDateDialog(AddSrorageActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String day) {
                            // A date after today is rejected with a toast, and the label keeps the
                            // previous date.
                            if (DateTools.isDateOneBigger(day, DateTools.getTodayDate())) {
                                Toast.makeText(AddSrorageActivity.this, "交易时间不能晚于当前时间", Toast.LENGTH_SHORT).show();
                            } else {
                                choose_add_storage_date.setText(day);
                            }

                        }

                    }, false);
                    break;
                case R.id.add_storage_stock:
                    Intent intent = new Intent(AddSrorageActivity.this, ChooseGoodsActivity.class);
                    // The goods chooser is opened with "from" set to 0, and its "products" result
                    // is appended through REQUEST_ADD.
                    intent.putExtra("from", 0);
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.add_storage_scan_code:
                    intent = new Intent(AddSrorageActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.add_storage_choose_supplier:
                    intent = new Intent(AddSrorageActivity.this, DealerActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_DEALER);
                    break;
                case R.id.add_stock_settlement:
                    // Settlement checks in order: at least one row, a warehouse label other than
                    // the placeholder, then each row's price and count, and finally a supplier.
                    // The first failure shows a toast and sends nothing.
                    final List<GoodData> productsData = adapter.getList();
                    if (productsData != null && productsData.size() > 0) {
                        try {
                            if (choose_warehouse_btn.getText().toString().trim().equals("选择仓库")) {
                                Toast.makeText(AddSrorageActivity.this, "请选择仓库", Toast.LENGTH_LONG).show();
                                return;
                            }
                            JSONArray jsonArray = new JSONArray();
                            JSONArray jsonArray2 = new JSONArray();
                            for (int i = 0; i < productsData.size(); i++) {
                                // A row whose purchase price is 0 stops the whole submission at
                                // that row, even if earlier rows were already added to the arrays.
                                if (productsData.get(i).getPurchasePrice1() == 0) {
                                    Toast.makeText(AddSrorageActivity.this, "请填写单价", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Only a count above zero passes this check.
                                if (TextUtils.isEmpty(productsData.get(i).getCount() + "") || productsData.get(i).getCount() <= 0) {
                                    Toast.makeText(AddSrorageActivity.this, "请填写数量", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Each row goes into two arrays: productData with the purchase
                                // details, and storeJson with the same id, count and price plus
                                // the chosen warehouseId. Both mark isSaleUnit as 0.
                                JSONObject json = new JSONObject();
                                json.put("productId", productsData.get(i).getId());
                                json.put("purchaseCount", productsData.get(i).getCount());
                                json.put("purchasePrice", productsData.get(i).getPurchasePrice1());
                                json.put("billNum", productsData.get(i).getBillNum());
                                json.put("produceDate", productsData.get(i).getProduceDate());
                                json.put("inventoryToSale", productsData.get(i).getInventoryToSale());
                                json.put("isSaleUnit", 0);
                                jsonArray.put(json);

                                JSONObject json2 = new JSONObject();
                                json2.put("goodsId", productsData.get(i).getId());
                                json2.put("purCount", productsData.get(i).getCount());
                                json2.put("purPrice", productsData.get(i).getPurchasePrice1());
                                json2.put("storeId", warehouseId);//仓库Id
                                json2.put("isSaleUnit", 0);
                                jsonArray2.put(json2);
                            }
                            RequestParams params = new RequestParams();
                            params.putParams("purchaseDate", choose_add_storage_date.getText().toString());
                            params.putParams("productData", jsonArray.toString());
                            params.putParams("storeJson", jsonArray2.toString());
                            if (supplierData != null) {
                                params.putParams("supplierId", supplierData.getId());
                                // The payment method is optional; payWayId is sent only when one
                                // has been picked.
                                if (choicePayMedthod != null) {
                                    params.putParams("payWayId", choicePayMedthod.getId());//支付方式
                                }
                                // Amounts are sent as Java double strings, so a total of 100 goes
                                // out as "100.0" and a payment of 12.5 as "12.5".
                                params.putParams("payableactually", net_receipts + "");//实付
                                params.putParams("payable", totlePrice + "");//总价
                                params.putParams("arrears", arrears + "");
                                // The progress indicator opened here is closed by mHandler when
                                // any reply or error arrives.
                                prgProccessor.sendEmptyMessage(OPEN_FLG);
                                requst(AddSrorageActivity.this, "http://api.bookkeeping.example/any/rest/purchase/add", mHandler, 0, params, "");
                            } else {
                                Toast.makeText(AddSrorageActivity.this, "请先选择供货商，供货商不能为空", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(AddSrorageActivity.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.choose_warehouse_btn:
                    DlgFactory factory2 = new DlgFactory();
                    DialogInfo info2 = new DialogInfo();
                    info2.ctx = AddSrorageActivity.this;
                    info2.selectWarehouseEvent = new SelectWarehouseEvent() {
                        @Override
                        public void Choose(WarehousesData warehousesData, int position) {
                            if (warehousesData != null) {
                                choose_warehouse_btn.setText(warehousesData.getGoodStoreName());
                                warehouseId = warehousesData.getId();
                            }

                        }
                    };
                    // The current warehouseId is passed with the list, and a non-null choice
                    // updates both the label and the id that settlement sends.
                    factory2.displayChooseWarehouses(info2, AinyContacts.warehousesDataList, warehouseId);
                    break;
                case R.id.add_stock_pay_way:
                    //选择支付方式
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddSrorageActivity.this;
                    info.rightText = "确定";
                    DlgFactory factory = new DlgFactory();
                    factory.showSelectPayWays(info, payWayList, new DlgFactory.ChoosePayWay() {

                        @Override
                        public void payWay(RspPayWayResult.PayWay payWay) {
                            // The choice is stored even when it is null, which clears the stored
                            // method while the label keeps its last text.
                            choicePayMedthod = payWay;
                            if (payWay != null) {
                                add_stock_pay_way.setText(payWay.getPayName());
                            }

                        }
                    });

                    break;

            }
        }
    };
}
