/*
 * Builds a new sales order on one screen. It starts from the products passed in the "products"
 * extra, and the user can add goods by picking them or scanning a barcode, choose a customer,
 * warehouse and date, and scan a membership card before the data goes to the confirm screen.
 * SaleProductAdapter holds the working line list and reports totals through the GetTotlePrice
 * callback, which rewrites the count and price labels. Barcode search replies arrive in
 * searchHandler; all other replies come through requestResult, which picks a branch by comparing
 * the request URL. The local handler zeroes the totals after a line is deleted and clears the form
 * once the confirm screen returns OK.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleProductAdapter;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspVipCouponResult;
import com.obdator.nz.bookkeeping.ui.sale.moudle.RspSaleGoodDetail;
import com.obdator.nz.bookkeeping.ui.sale.moudle.SearchDataDetail;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class NewSalesOrderActivity extends BasicActivity {


    private TextView choose_add_sale_date;
    private ZrcListView add_sale_listview;
    private TextView add_sale_stock;
    private TextView add_sale_scan_code;
    private TextView add_sale_choose_client;
    private TextView add_sale_total_count;
    private TextView add_sale_totel_price;
    private Button add_sale_sure;
    private DlgFactory dlgFactory;
    /**
     * Latest total price reported by the adapter callback; it is set back to 0 whenever the
     * handler resets the form.
     */
    private double original = 0.0;
    private SaleProductAdapter adapter;
    /**
     * Today's date, taken once in onCreate and used as the upper bound for the picked sale date.
     */
    private String nowTime;
    private static final int REQUEST_CODE_SCAN = 0; // 扫一扫
    private static final int REQUEST_CODE_CLIENT = 3; // 选择客户界面
    /**
     * Used as a screen request code and also as the tag of several network calls (product detail,
     * customer list, card detail); their replies are told apart by URL in requestResult, not by
     * this code.
     */
    private static final int REQUEST_ADD = 4; // 添加商品
    /**
     * Selected customer. It stays null until one is chosen in ChooseCustomerActivity2 or found by
     * a card scan, and it is passed to the adapter and to the confirm screen.
     */
    private RspClientList.ClientData clientData;
    /**
     * Extra key under which the scanner returns the decoded text; it is read for both product and
     * card scans.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Holds the intent's product list at first, and that same object is given to the adapter;
     * searchHandler later replaces the field with search results.
     */
    private List<StockData> stockDataList;
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private TextView choose_warehouse_btn;
    /**
     * Stays empty until a warehouse of type 0 is found in onCreate or the user picks one; it is
     * sent to the confirm screen as "warehouseId".
     */
    private String warehouseId = "";
    private final boolean isSaling = false;
    /**
     * 确认销售单
     */
    private static final int REQUEST_CONFIRM_SALES = 101;
    /**
     * Shared with refresh(), which only adds paging keys, so the card-scan branch must create it
     * and set "customerNameLike" before calling refresh(1).
     */
    private RequestParams params;
    private static final int REQUEST_CODE_SCAN_VIP = 102;
    /**
     * Last scanned text that passed AINYTools.checkCardNum; requestResult reads it when type is 1.
     */
    private String vipCardNum;
    /**
     * Set only when a card-detail reply has both an outer status and an inner code of 2000;
     * otherwise it keeps its earlier value, which may be null, and it is passed to the confirm
     * screen as it is.
     */
    private RspVipCouponResult.VipCouponData vipCouponData;
    private ImageView scan_coupon_btn;
    private double vipTotalDiscount = 0;
    /**
     * Item count last reported by the adapter callback; it is zeroed together with original.
     */
    private double saleTotleCount;

    /**
     * Sets up the views and default values, wires every clickable view to the shared onClick,
     * picks the default warehouse, builds the adapter from the incoming products and asks the
     * server for details on items that lack them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sales_order);
        // The caller must supply "products"; the detail loop below iterates this list with no null
        // check.
        stockDataList = (List<StockData>) getIntent().getSerializableExtra("products");
        initHead(onClick);
        tv_head.setText("新建销售单");
        dlgFactory = new DlgFactory();
        choose_add_sale_date = (TextView) findViewById(R.id.choose_add_sale_date);
        add_sale_listview = (ZrcListView) findViewById(R.id.add_sale_listview);
        add_sale_stock = (TextView) findViewById(R.id.add_sale_stock);
        add_sale_scan_code = (TextView) findViewById(R.id.add_sale_scan_code);
        add_sale_choose_client = (TextView) findViewById(R.id.add_sale_choose_client);
        choose_warehouse_btn = (TextView) findViewById(R.id.choose_warehouse_btn);
        add_sale_total_count = (TextView) findViewById(R.id.add_sale_total_count);
        add_sale_totel_price = (TextView) findViewById(R.id.add_sale_totel_price);
        add_sale_sure = (Button) findViewById(R.id.add_sale_sure);
        scan_coupon_btn = (ImageView) findViewById(R.id.scan_coupon_btn);
        choose_add_sale_date.setText(DateTools.getTodayDate());
        choose_add_sale_date.setOnClickListener(onClick);
        add_sale_stock.setOnClickListener(onClick);
        add_sale_scan_code.setOnClickListener(onClick);
        add_sale_choose_client.setOnClickListener(onClick);
        choose_warehouse_btn.setOnClickListener(onClick);
        add_sale_sure.setOnClickListener(onClick);
        scan_coupon_btn.setOnClickListener(onClick);
        nowTime = DateTools.getTodayDate();
        // Picks the first warehouse of type 0 as the default and stops there. If the global list
        // is null, empty or has no type 0 entry, warehouseId stays empty and the button keeps its
        // layout text.
        if (AinyContacts.warehousesDataList != null) {
            if (AinyContacts.warehousesDataList.size() > 0) {
                for (WarehousesData warehousesData : AinyContacts.warehousesDataList) {
                    //默认为公仓,为0
                    if (warehousesData.getType() == 0) {
                        warehouseId = warehousesData.getId();
                        choose_warehouse_btn.setText(warehousesData.getGoodStoreName());
                        break;
                    }
                }
            }
        }
        // The adapter calls getPrice whenever line totals change, and its position argument is
        // ignored here. Example: three lines worth 12.5 in total give "￥" plus
        // AINYTools.subZeroAndDot(12.5) and a count label of "3.0", since String.valueOf is
        // applied to a double.
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double totelPrice, double totelCount, int position) {
                saleTotleCount = totelCount;
                original = totelPrice;
                add_sale_totel_price.setText("￥" + AINYTools.subZeroAndDot(original));
                add_sale_total_count.setText(String.valueOf(totelCount));
            }

            @Override
            public void deleteGood() {
                // Deleting a line posts message 2, so the reset of the totals and date runs in the
                // handler on the main looper.
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }


        };


        //商品适配器
        adapter = new SaleProductAdapter(this, stockDataList, clientData,
                getTotlePrice);
        // The adapter gets clientData while it is still null; it is updated later through
        // setClientData.
        add_sale_listview.setAdapter(adapter);

        // 缺少组合明细或价格组的商品需要再请求详情
        for (StockData stockData : stockDataList) {
            // A combo good (goodType 1) needs its combo items, and any other good needs its price
            // group. If that list is null or empty, getGoodDetail sends one request per such item,
            // and each reply is merged into the adapter list in requestResult. Example: a plain
            // product with an empty goodsMoneyGroup triggers one detail request.
            if(stockData.getGoodType() == 1){
                if(stockData.getComboGoodItem() != null && stockData.getComboGoodItem().size() > 0){

                }else{
                    getGoodDetail(stockData);
                }
            }else{
                if(stockData.getGoodsMoneyGroup() != null && stockData.getGoodsMoneyGroup().size() > 0){

                }else{
                    getGoodDetail(stockData);
                }
            }

        }

        // Back with lines still in the adapter asks for confirmation first; with no lines the
        // activity finishes at once.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = NewSalesOrderActivity.this;
                    dialogInfo.contentText = "您尚未点击结算，确定退出?";
                    dialogInfo.leftText = "取消";
                    dialogInfo.rightText = "确定";
                    // Only the right-hand button closes the activity; no listener is set for the
                    // left one here.
                    dialogInfo.rightListener = new ClickEvent() {

                        @Override
                        public void click(int position) {
                        }

                        @Override
                        public void click() {
                            finish();
                        }
                    };
                    dlgFactory.displayDlg(dialogInfo);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Copies the identifying fields of one stock item into a SearchDataDetail and marks it as
     * prescription "1" or "0" from the global SaleContacts.isPrintPrescription flag. It then sends
     * the object as JSON in the "json" parameter, and the reply is matched back to a line by mid
     * in requestResult.
     */
    private void getGoodDetail(StockData stockData) {
        RequestParams params = new RequestParams();
        SearchDataDetail rspStockList = new SearchDataDetail();
        rspStockList.setMid(stockData.getMid());
        rspStockList.setCategoryName(stockData.getCategoryName());
        rspStockList.setGoodType(stockData.getGoodType());
        rspStockList.setInventoryToSale(stockData.getInventoryToSale());
        rspStockList.setInventoryUintName(stockData.getInventoryUintName());
        if (SaleContacts.isPrintPrescription) {
            rspStockList.setIsPrescription("1");
        } else {
            rspStockList.setIsPrescription("0");
        }
        rspStockList.setProductName(stockData.getProductName());
        rspStockList.setProductRegNum(stockData.getProductRegNum());
        rspStockList.setSaleUintName(stockData.getSaleUintName());
        params.putParams("json", JsonParseTools.object2Json(rspStockList));
        requst(this, "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSaleDetailV3.0", REQUEST_ADD, params);
    }

    /**
     * Receives replies to the barcode search. What values 1 to 3 only show network-error toasts,
     * and value 4 carries the reply JSON as a String in msg.obj.
     */
    private final Handler searchHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 网络错误
                    Toast.makeText(NewSalesOrderActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 没有可用的网络
                    Toast.makeText(NewSalesOrderActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(NewSalesOrderActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            // The field is replaced by the search results, so a later form reset
                            // clears this list and not the original intent list.
                            stockDataList = rspStockList.getData();
                            if (stockDataList != null) {
                                // With more than one match the user picks a single item from a
                                // dialog and only that item is added. With one match, or an empty
                                // but non-null list, the whole list goes to addData and no message
                                // is shown.
                                if (rspStockList.getData().size() > 1) {
                                    DlgFactory dlgFactory = new DlgFactory();
                                    DialogInfo dialogInfo = new DialogInfo();
                                    dialogInfo.ctx = NewSalesOrderActivity.this;
                                    dialogInfo.titleText = "搜索结果";
                                    dialogInfo.chooseGoodEvent = new ChooseGoodEvent() {
                                        @Override
                                        public void Choose(StockData data, int position) {
                                            if (data != null) {
                                                List<StockData> stockDataList = new ArrayList<StockData>();
                                                stockDataList.add(data);
                                                adapter.addData(stockDataList);
                                            }
                                        }
                                    };
                                    dlgFactory.displayGoods(dialogInfo, rspStockList.getData());

                                } else {
                                    adapter.addData(stockDataList);
                                }
                            } else {
                                // The toast appears when the data list is null or the status is
                                // not 2000; if the reply cannot be parsed at all, nothing is
                                // shown.
                                Toast.makeText(NewSalesOrderActivity.this, "库存中没有该商品",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(NewSalesOrderActivity.this, "库存中没有该商品",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener serves every clickable view on the screen and branches on the view id.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_add_sale_date:
                    DlgFactory.createAlertDateDialog(NewSalesOrderActivity.this,
                            null, new DateClickEvent() {
                                @Override
                                public void click(String date) {
                                    // A date later than nowTime is rejected with a toast and the
                                    // label keeps its old value; an equal or earlier date replaces
                                    // it.
                                    if (DateTools.isDateOneBigger(date, nowTime)) {
                                        Toast.makeText(NewSalesOrderActivity.this, "交易时间不能晚于当前时间",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        choose_add_sale_date.setText(date);
                                    }

                                }
                            }, false);
                    break;
                case R.id.choose_warehouse_btn:
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = NewSalesOrderActivity.this;
                    dialogInfo.selectWarehouseEvent = new SelectWarehouseEvent() {

                        @Override
                        public void Choose(WarehousesData data, int position) {
                            if (data != null) {
                                choose_warehouse_btn.setText(data.getGoodStoreName());
                                warehouseId = data.getId();
                            }
                        }
                    };
                    // The global warehouse list and the current id go to the dialog, and the
                    // choice updates both the label and warehouseId when data is not null.
                    dlgFactory.displayChooseWarehouses(dialogInfo,
                            AinyContacts.warehousesDataList, warehouseId);
                    break;
                case R.id.add_sale_stock:
                    Intent intent = new Intent(NewSalesOrderActivity.this,
                            SelectSaleGoodsActivity.class);
                    intent.putExtra("from", 0);
                    // The current lines go to the picker as "selectList"; the list it returns is
                    // handed to adapter.refreshData in the REQUEST_ADD branch of onActivityResult.
                    intent.putExtra("selectList", (Serializable) adapter.getList());
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.add_sale_scan_code:
                    Intent intent2 = new Intent(NewSalesOrderActivity.this,
                            CaptureActivity.class);
                    startActivityForResult(intent2, REQUEST_CODE_SCAN);
                    break;
                case R.id.add_sale_choose_client:
                    Intent intent3 = new Intent(NewSalesOrderActivity.this,
                            ChooseCustomerActivity2.class);
                    startActivityForResult(intent3, REQUEST_CODE_CLIENT);
                    break;

                case R.id.add_sale_sure:

                    // No checks are made here. Client and coupon may be null, the date is the
                    // trimmed label text, and warehouseId may be empty.
                    Intent tent4 = new Intent(NewSalesOrderActivity.this,
                            ConfirmSalesOrderActivity.class);
                    tent4.putExtra("client", clientData);
                    tent4.putExtra("goods", (Serializable) adapter.getList());
                    tent4.putExtra("vipCouponData", vipCouponData);
                    tent4.putExtra("saleDate", choose_add_sale_date.getText().toString().trim());
                    tent4.putExtra("warehouseId", warehouseId);
                    startActivityForResult(tent4, REQUEST_CONFIRM_SALES);
                    break;
                case R.id.scan_coupon_btn:
                    Intent intent5 = new Intent(NewSalesOrderActivity.this, CaptureActivity.class);
                    // Uses the same scanner as product scanning, but the different request code
                    // sends the result to the card branch.
                    startActivityForResult(intent5, REQUEST_CODE_SCAN_VIP);
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK results are handled. The first chain routes by request code, and the
     * card-scan check that follows is a separate if statement.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    CLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {
                        // The scanned text is wrapped as {"data": content} in "queryStr" and asks
                        // for page 1 of size 10; the reply goes to searchHandler. A JSONException
                        // only prints a stack trace, and the request is still sent without
                        // "queryStr".
                        RequestParams params = new RequestParams();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("data", content);
                            params.putParams("queryStr", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        requst(this, "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale",
                                searchHandler, REQUEST_ADD, params, "");
                    }
                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    // Whatever list the picker returns in "products" is handed straight to the
                    // adapter.
                    List<StockData> stockDataList = (List<StockData>) data.getSerializableExtra("products");
                    adapter.refreshData(stockDataList);
                }

            } else if (requestCode == REQUEST_CODE_CLIENT) {
                if (data != null) {
                    clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
                    if (adapter != null) {
                        adapter.setClientData(clientData);
                        add_sale_choose_client.setText(clientData.getCustomerName());
                        if (adapter != null) {
                            adapter.setClientData(clientData);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CONFIRM_SALES) {
                // A confirmed sale posts message 1, which clears the lines, the customer and the
                // totals for the next order.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            // The scanned text must pass AINYTools.checkCardNum. It is then stored, and a fresh
            // params searches customers by that text through refresh(1); a failed check only shows
            // a dialog.
            if (requestCode == REQUEST_CODE_SCAN_VIP) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (AINYTools.checkCardNum(content)) {
                    vipCardNum = content;
                    params = new RequestParams();
                    if (!TextUtils.isEmpty(vipCardNum)) {
                        params.putParams("customerNameLike", vipCardNum);
                        refresh(1);
                    }
                } else {
                    show2Dialog("请扫描正确的会员卡");
                }
            }
        }
    }

    /**
     * What 1 fully resets the form after a confirmed sale. What 2 zeroes only the totals and date
     * after a line deletion, keeping the lines and the customer.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (stockDataList != null) {
                        // The list is emptied in place before it reaches the adapter, so the
                        // adapter ends up with no lines.
                        stockDataList.clear();
                        if (adapter == null) {
                            for (int i = 0; i < stockDataList.size(); i++) {
                                stockDataList.get(i).setCheck(true);
                                stockDataList.get(i).setPurchasePrice1(stockDataList.get(i).getSalePrice());
                            }
                            adapter = new SaleProductAdapter(NewSalesOrderActivity.this, stockDataList, clientData,
                                    getTotlePrice);
                            add_sale_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(stockDataList);
                        }
                    }
                    // Only the customer, totals, date and labels are reset; vipCouponData,
                    // vipCardNum and warehouseId keep their values for the next order.
                    clientData = null;
                    original = 0;
                    saleTotleCount = 0;
                    add_sale_choose_client.setText("");
                    choose_add_sale_date.setText(DateTools.getTodayDate());
                    add_sale_total_count.setText("0");
                    add_sale_totel_price.setText("￥" + "0");
                    break;
                // Case 2 has no break and falls into default, which does nothing.
                case 2:
                    original = 0;
                    saleTotleCount = 0;
                    choose_add_sale_date.setText(DateTools.getTodayDate());
                    add_sale_total_count.setText("0");
                    add_sale_totel_price.setText("￥" + "0");
                default:
                    break;
            }
        }
    };

    /**
     * Adds sort type 0 and page 1 of size 10 to the shared params and asks for the customer list.
     * The type value is passed through to requestResult, where 1 marks a lookup started by a card
     * scan.
     */
    private void refresh(int type) {
        params.putParams("sortType", 0);
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 10);
        requst(this, "http://api.bookkeeping.example/any/rest/customer/getCustomerList", REQUEST_ADD, params, false, type);
    }

    /**
     * Picks a branch by comparing the request URL: customer list, card detail, or product detail.
     */
    @Override
    protected void requestResult(String url, String data, boolean isSuccess, int type) {
        super.requestResult(url, data, isSuccess, type);
        // 客户列表请求结果
        if (url.equals("http://api.bookkeeping.example/any/rest/customer/getCustomerList")) {
            RspClientList rspClientList = JsonParseTools.fromJsonObject(data, RspClientList.class);
            if (rspClientList != null)
                if (rspClientList.getStatus().getStatus() == 2000) {
                    // The first customer in the reply is taken when this is not a card lookup,
                    // when no customer is selected, or when the first result is already the
                    // selected customer. Example: with type 1, selected id A and a first result
                    // with id B, the selection stays A.
                    if (rspClientList.getData() != null && rspClientList.getData().size() > 0
                            && (type != 1 || clientData == null
                            || rspClientList.getData().get(0).getId().equals(clientData.getId()))) {
                        clientData = rspClientList.getData().get(0);
                        add_sale_choose_client.setText(clientData.getCustomerName());
                        if (adapter != null) {
                            adapter.setClientData(clientData);
                        }
                        if (adapter != null) {
                            adapter.setClientData(clientData);
                        }
                    }
                    // For a card lookup with a non-empty result, the card detail is requested with
                    // the card number and the first customer's id. If a different customer is
                    // already selected, a dialog says no card discount is available for them.
                    if (type == 1) {
                        if (!TextUtils.isEmpty(vipCardNum)) {
                            if (rspClientList.getData() != null && rspClientList.getData().size() > 0) {
                                if (clientData != null) {
                                    if (rspClientList.getData().get(0).getId().equals(clientData.getId())) {
                                        RequestParams params = new RequestParams();
                                        params.putParams("cardNumber", vipCardNum);
                                        params.putParams("customerId", rspClientList.getData().get(0).getId());
                                        requst(this, "http://api.bookkeeping.example/any/rest/customerVip/getCustomerVipDetail", REQUEST_ADD, params);
                                    } else {
                                        show2Dialog("该客户没有可用的会员卡优惠");
                                    }
                                } else {
                                    RequestParams params = new RequestParams();
                                    params.putParams("cardNumber", vipCardNum);
                                    params.putParams("customerId", rspClientList.getData().get(0).getId());
                                    requst(this, "http://api.bookkeeping.example/any/rest/customerVip/getCustomerVipDetail", REQUEST_ADD, params);
                                }
                            }
                        }
                    }
                }
        } else if (url.equals("http://api.bookkeeping.example/any/rest/customerVip/getCustomerVipDetail")) {
            // The coupon is stored only when both the outer status and the inner data code are
            // 2000; any other reply leaves vipCouponData unchanged.
            RspVipCouponResult rspVipCouponResult = JsonParseTools.fromJsonObject(data, RspVipCouponResult.class);
            if (rspVipCouponResult.getStatus().getStatus() == 2000) {
                if (rspVipCouponResult.getData().getCode() == 2000) {
                    vipCouponData = rspVipCouponResult.getData();
                }
            }
        } else if (url.equals("http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSaleDetailV3.0")) {
            // Finds the first line whose mid equals the reply's mid and copies in its combo items,
            // price group, sale count and inventory count, then refreshes the adapter. If no line
            // matches, the list is refreshed unchanged.
            RspSaleGoodDetail rspSaleGoodDetail = JsonParseTools.fromJsonObject(data, RspSaleGoodDetail.class);
            if (rspSaleGoodDetail != null) {
                if (rspSaleGoodDetail.getStatus().getStatus() == 2000) {
                    if (rspSaleGoodDetail.getData() != null) {
                        List<StockData> list = adapter.getList();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                StockData stockData = list.get(i);
                                if(stockData.getMid().equals(rspSaleGoodDetail.getData().getMid())){
                                    stockData.setComboGoodItem(rspSaleGoodDetail.getData().getComboGoodItem());
                                    stockData.setGoodsMoneyGroup(rspSaleGoodDetail.getData().getGoodsMoneyGroup());
                                    stockData.setSaleCount(rspSaleGoodDetail.getData().getSaleCount());
                                    stockData.setInventoryCount(rspSaleGoodDetail.getData().getInventoryCount());
                                    list.set(i,stockData);
                                    break;
                                }
                            }
                            adapter.refreshData(list);
                        }
                    }
                } else {
                    // A non-2000 status shows the server's message in a dialog, and the adapter
                    // list is left untouched.
                    show2Dialog(rspSaleGoodDetail.getStatus().getMessage());
                }
            }
        }
    }
}
