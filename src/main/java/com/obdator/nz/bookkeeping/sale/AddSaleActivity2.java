/*
 * Builds a new sale from stock items that are picked or scanned, and keeps the summary fields in
 * step as the user edits them: original price, rounding-off discount, points, amount received,
 * change and debt. It then posts the sale to the server and can print a receipt over Bluetooth.
 * Product rows live in a SaleProductAdapter, which gets the getTotlePrice callback. That callback
 * and the text watchers on the received and rounding-off fields share the fields original,
 * receivable, preferential_amount, net_receipts and theIntefral. The two settlement buttons build
 * the same request and differ only in the Handler that takes the reply. When printing, a
 * successful reply leads to connectDevice; onConnected prints the ticket, and only after that does
 * handler clear the form.
 */
package com.obdator.nz.bookkeeping.sale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleProductAdapter;
import com.obdator.nz.bookkeeping.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.UserInfo;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePrintActivity, from which it takes connectDevice and whose onConnected callback it
 * overrides so that a finished connection can print the sale.
 */
public class AddSaleActivity2 extends BasePrintActivity {
    private TextView add_sale_operator;//操作人
    private TextView add_sale_stock;//选择库存商品
    private TextView add_sale_scan_code;//扫描监管码查询商品
    private MyListView add_sale_listview;//列表
    private TextView add_sale_choose_client;//选择客户
    private TextView add_sale_total_amount;//总金额
    private TextView add_sale_give_change;//找零金额
    private EditText add_sale_net_receipts;//实收金额
    private TextView add_sale_arrears;//欠款金额
    private Button add_sale_settlement;//点击结算
    private Button addSaleSettlementPrint;//打印结算
    private TextView add_sale_the_integral;//客户所用积分
    private RadioGroup is_delivery_group;//是否需要配送
    private RadioButton is_delivery_radio_yes;//是否需要配送
    private RadioButton is_delivery_radio_no;//是否需要配送
    private TextView add_sale_original_price;//原价
    private TextView add_sale_totel_integral;//现有积分
    private TextView add_sale_preferential_quota;//优惠额度
    private EditText add_sale_preferential_amount;//优惠金额
    private CheckBox is_integral;//是否使用积分
    private TextView add_sale_total_count;//总数量
    private EditText add_sale_preferential_maling;//抹零金额
    private TextView add_sale_totel_price;//总价
    private TextView add_sale_receivable;//应收
    /**
     * Request codes tell onActivityResult which child screen answered: the scanner (0), the
     * customer picker (3) or the stock picker (4).
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;//扫描二维码的startActivityForResult
    /**
     * Extra key under which the scanner screen returns the decoded text, read in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_CLIENT = 3;
    private static final int REQUEST_ADD = 4;
    static final int TASK_TYPE_CONNECT = 1;
    /**
     * Passed to connectDevice together with the sale number and compared again in onConnected;
     * only this type leads to a printed ticket.
     */
    static final int TASK_TYPE_PRINT = 2;
    private String saleTime;//点击事件后取得的时间
    private List<StockData> stockDataList;//请求得到的数据
    private SaleProductAdapter adapter;
    /**
     * Assigned in onCreate before the adapter is built, because the adapter receives it in its
     * constructor.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;//计算总价的回调
    private RspClientList.ClientData clientData;//返回的客户的实体类
    /**
     * Filled from the rounding-off field add_sale_preferential_maling, not from
     * add_sale_preferential_amount; it is subtracted from original to give receivable and is sent
     * as "preferential".
     */
    private double preferential_amount;//优惠金额
    /**
     * Points sent as "integral" and printed as this sale's points. For a points customer it is
     * mIntefral when the discount is 0 or less, otherwise mIntefral minus the discount truncated
     * to int; with no customer, or a customer without points, it is 0.
     */
    private int theIntefral;
    private double saleTotleCount;//总共数量
    /**
     * Item total last reported through getPrice; the rounding-off watcher subtracts the discount
     * from this value rather than from the label text.
     */
    private double original = 0;//原价
    private double receivable = 0;//应收
    /**
     * Kept in step with add_sale_net_receipts by its watcher; it is 0 when that field is empty or
     * not a number.
     */
    private double net_receipts;//实收金额
    private int totle_integral;//总积分
    private int mIntefral;//所使用的积分
    private double quota;
    private LinearLayout integral_ll;//积分
    /**
     * Read only by mHandler1 on a successful reply. The print button sets it true before its
     * checks run, and only the plain settlement button sets it back to false.
     */
    private boolean isPrint = false;//是否在打印

    //请求网络的Handler
    private Handler mHandler = new Handler() {

        // Reply to the plain settlement request. A what of 1 or 3 shows a network error, 2 shows
        // that no network is available, and 4 carries the response body as a String in obj.
        public void handleMessage(Message msg) {
            // Sends 2 to prgProccessor for every outcome, matching the 1 sent just before the
            // request was started.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A reply that does not parse into RspResult2 is ignored: no toast, no log
                    // line and no reset.
                    RspResult2 rspResult2 = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (rspResult2 != null) {
                        // Status 2000 is the only value treated as success. Any other status shows
                        // the server's message and leaves every field as it was, so the same sale
                        // can be settled again.
                        if (rspResult2.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddSaleActivity2.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            // The list is reread from the adapter because stockDataList may have
                            // been replaced by a search result. Clearing the adapter's own list
                            // and then refreshing empties the visible rows.
                            if (adapter != null) stockDataList = adapter.getList();
                            if (stockDataList != null) {
                                stockDataList.clear();
                                // onCreate always builds an adapter, so this branch only matters
                                // if the adapter was never set; normally refreshData runs.
                                if (adapter == null) {
                                    adapter = new SaleProductAdapter(AddSaleActivity2.this, stockDataList, clientData, getTotlePrice);
                                    add_sale_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(stockDataList);
                                }
                            }
                            // Clears the customer, the running amounts and the summary labels so
                            // the next sale starts blank. is_integral keeps its checked and
                            // enabled state, and integral_ll stays visible.
                            clientData = null;
                            original = 0;//原价
                            receivable = 0;//应收
                            net_receipts = 0;//实收金额
                            preferential_amount = 0;//优惠金额
                            theIntefral = 0;
                            mIntefral = 0;
                            add_sale_choose_client.setText("");
                            add_sale_receivable.setText("0");
                            add_sale_totel_price.setText("0");
                            add_sale_give_change.setText("0.00");
                            add_sale_arrears.setText("0.00");
                            // Setting the received field to empty fires its watcher, which reads
                            // it as 0. With receivable already 0, the difference is 0, so the debt
                            // label is rewritten from 0 and change shows 0.00.
                            add_sale_net_receipts.setText("");
                            is_delivery_radio_no.setChecked(true);
                            add_sale_original_price.setText("");
                            add_sale_totel_integral.setText("");
                            add_sale_preferential_quota.setText("0%");
                            add_sale_preferential_amount.setText("");
                            add_sale_total_count.setText("");
                            // Clearing the rounding-off field fires its watcher too. It recomputes
                            // receivable as 0 - 0, writes it back into the received field and,
                            // with no customer, sets the points label and theIntefral to 0.
                            add_sale_preferential_maling.setText("");


                        } else {
                            Toast.makeText(AddSaleActivity2.this, rspResult2.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }

                        BreezeLog.i(tag, rspResult2.toString());
                    }

                    break;
            }
        }
    };
    /**
     * Reply to the print settlement. It handles the same error cases as mHandler, but a success
     * does not reset the form here: ticket still needs the current customer and amounts, and it
     * clears them through handler once printing is done.
     */
    private Handler mHandler1 = new Handler() {

        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult2 rspResult2 = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);

                    if (rspResult2 != null) {
                        if (rspResult2.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddSaleActivity2.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            // With isPrint false, or no stored device, the sale is saved without
                            // printing and the form is not cleared.
                            if (isPrint) {
                                BluetoothDevice device = AinyContacts.mBluetoothDevice;
                                //选择要打印的蓝牙设备
                                if (device != null) {
                                    // The sale number from the server travels with the connect
                                    // task and comes back in onConnected, which prints it on the
                                    // ticket.
                                    connectDevice(device,
                                            TASK_TYPE_PRINT, rspResult2.getData().getOddNumber());
                                }
                            }

                        } else {
                            Toast.makeText(AddSaleActivity2.this, rspResult2.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }

                        BreezeLog.i(tag, rspResult2.toString());
                    }

                    break;
            }
        }
    };
    private Handler searchHandler = new Handler() {

        // Reply to the scan search. Unlike the settlement handlers it sends nothing to
        // prgProccessor, since no progress message 1 is sent before the search request.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSaleActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {

                            // stockDataList is replaced by the search result. A later successful
                            // settlement rereads the adapter's list before clearing it.
                            stockDataList = rspStockList.getData();
                            if (stockDataList != null) {
                                // The found items go through adapter.addData, the same call used
                                // for products chosen in the stock screen.
                                adapter.addData(stockDataList);
                            } else {
                                // A success status with no data list and a non-success status both
                                // show the same not-in-stock message.
                                Toast.makeText(AddSaleActivity2.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AddSaleActivity2.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i("stocklist", rspStockList.toString());

                    }
                    break;
            }
        }
    };
    /**
     * Receives the clicks of every view registered in onCreate and is also handed to initHead; the
     * switch on the view id picks the action.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.choose_add_sale_date:
                    DlgFactory.createAlertDateDialog(AddSaleActivity2.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                        }
                    }, false);
                    break;
                case R.id.add_sale_stock:
                    intent = new Intent(AddSaleActivity2.this, ChooseStockActivity.class);
                    // The extra "from" with value 0 goes to ChooseStockActivity; its result comes
                    // back under REQUEST_ADD with the chosen products under "products".
                    intent.putExtra("from", 0);
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.add_sale_scan_code:

                    intent = new Intent(AddSaleActivity2.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.add_sale_choose_client:
                    intent = new Intent(AddSaleActivity2.this, ChooseCustomerActivity2.class);
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;
                case R.id.add_sale_settlement://点击结算按钮
                    // Cleared so that a print flag left by an earlier, failed print attempt does
                    // not carry over into this sale.
                    isPrint = false;//不打印
                    List<StockData> lists = adapter.getList();
                    // A missing or empty row list stops here, before any request is built.
                    if (lists == null || lists.size() <= 0) {
                        Toast.makeText(AddSaleActivity2.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < lists.size(); i++) {
                                // Each row is checked before it is added. The first failing row
                                // shows a toast and returns, so no request is sent and no partial
                                // sale reaches the server.
                                if (TextUtils.isEmpty(lists.get(i).getPurchasePrice() + "") || lists.get(i).getCount() <= 0) {
                                    Toast.makeText(AddSaleActivity2.this, "请填写单价", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (TextUtils.isEmpty(lists.get(i).getCount() + "") || lists.get(i).getCount() <= 0) {
                                    Toast.makeText(AddSaleActivity2.this, "请填写数量", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                JSONObject jsonObject = new JSONObject();
                                // Each row becomes an object with inventoryId, saleCount,
                                // salePrice and produceDate; the whole array is sent as one JSON
                                // string in productData.
                                jsonObject.put("inventoryId", lists.get(i).getMid());
                                jsonObject.put("saleCount", lists.get(i).getCount());
                                jsonObject.put("salePrice", lists.get(i).getPurchasePrice1());
                                jsonObject.put("produceDate", lists.get(i).getProduceDate());
                                jsonArray.put(jsonObject);

                            }

                            RequestParams params = new RequestParams();
                            // Kept in a field because ticket prints it later as the sale date.
                            saleTime = DateTools.getTodayDate();
                            params.putParams("saleDate", saleTime);
                            params.putParams("productData", jsonArray.toString());
                            // customerId is sent only when a customer has been chosen.
                            if (clientData != null) {
                                params.putParams("customerId", clientData.getId());
                            }

                            // The received amount is sent as the trimmed text of the field, not as
                            // the parsed net_receipts.
                            if (TextUtils.isEmpty(add_sale_net_receipts.getText().toString().trim())) {
                                Toast.makeText(AddSaleActivity2.this, "请填写实收金额", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                params.putParams("officialReceipts", add_sale_net_receipts.getText().toString().trim());
                            }
                            BreezeLog.i("add_sale_arrears", add_sale_arrears.getText().toString().trim());
                            // Debt is read back from the arrears label text, and a positive debt
                            // requires a customer. For example, receivable 95 and received 90 give
                            // arrears 5, which blocks the request until a customer is chosen.
                            if (Double.parseDouble(add_sale_arrears.getText().toString().trim()) > 0 && clientData == null) {
                                Toast.makeText(AddSaleActivity2.this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
                                return;
                            }


                            // Choosing delivery also requires a customer; isDelivery is sent as 1
                            // or 0.
                            if (is_delivery_radio_yes.isChecked()) {
                                if (clientData != null) {
                                    params.putParams("isDelivery", 1);
                                } else {
                                    Toast.makeText(AddSaleActivity2.this, "请先选择销售去向", Toast.LENGTH_LONG).show();
                                    return;
                                }

                            } else {
                                params.putParams("isDelivery", 0);
                            }
                            // Sent as String.valueOf of the double, so a rounding-off of 5 goes
                            // out as 5.0.
                            params.putParams("preferential", String.valueOf(preferential_amount));
                            // With the box unchecked, points go out as 0 whatever theIntefral
                            // holds.
                            if (is_integral.isChecked()) {
                                params.putParams("isIntegral", 1);
                                params.putParams("integral", theIntefral);
                            } else {
                                params.putParams("isIntegral", 0);
                                params.putParams("integral", 0);
                            }
                            // changed is taken from the change label, so it carries whatever the
                            // watchers last wrote there.
                            params.putParams("changed", add_sale_give_change.getText().toString().trim());

                            BreezeLog.i("params", params.toString());


                            // Message 1 to prgProccessor before the call; mHandler sends the
                            // matching 2 on every reply.
                            prgProccessor.sendEmptyMessage(1);
                            String url = "https://shop-api.example/any/rest/sale/add";
                            // The reply goes to mHandler, which clears the form on success.
                            requst(AddSaleActivity2.this, url, mHandler, 0, params, "");
                        } catch (JSONException e) {
                            // A JSONException while building the rows is only logged, and the
                            // request is then not sent.
                            e.printStackTrace();
                        }


                    }
                    break;
                case R.id.add_sale_settlement2://点击打印结算按钮
                    // Reads the currently paired Bluetooth devices. With none, the user is offered
                    // the system Bluetooth settings and nothing is sent.
                    printerDevices = BluetoothUtil.getPairedDevices();
                    if (printerDevices.size() > 0) {
                        // Several paired devices and no stored choice: the dialog leads to
                        // PrinterSettingActivity, and the sale is not sent.
                        if (AinyContacts.mBluetoothDevice == null && printerDevices.size() > 1) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = AddSaleActivity2.this;
                            info.rightText = "确定";
                            info.leftText = "取消";
                            info.contentText = "发现多个打印机连接，请选择";
                            info.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    Intent intent = new Intent(AddSaleActivity2.this, PrinterSettingActivity.class);
                                    startActivity(intent);
                                }
                            };
                            info.leftListener = new ClickEvent() {
                                @Override
                                public void click() {
                                }
                            };
                            dlgFactory.displayDlg(info);
                            return;
                        }
                        // If no printer is chosen yet, the first paired device is stored as the
                        // global printer; an earlier choice is kept. If none is chosen and there
                        // is one paired device it is used directly. If there are several, a printer
                        // must already be chosen, otherwise the dialog above returns first.
                        if (AinyContacts.mBluetoothDevice == null) {
                            AinyContacts.mBluetoothDevice = printerDevices.get(0);
                        }
                        // Set before the checks below, so a failed check leaves it true until the
                        // plain settlement button is pressed.
                        isPrint = true;//打印
                        List<StockData> lists2 = adapter.getList();
                        if (lists2 == null || lists2.size() <= 0) {
                            Toast.makeText(AddSaleActivity2.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();

                        } else {
                            try {
                                // From here the request is built exactly as for the plain
                                // settlement; any change to the fields sent must be made in both
                                // branches.
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < lists2.size(); i++) {
                                    if (TextUtils.isEmpty(lists2.get(i).getPurchasePrice() + "") || lists2.get(i).getCount() <= 0) {
                                        Toast.makeText(AddSaleActivity2.this, "请填写单价", Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (TextUtils.isEmpty(lists2.get(i).getCount() + "") || lists2.get(i).getCount() <= 0) {
                                        Toast.makeText(AddSaleActivity2.this, "请填写数量", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("inventoryId", lists2.get(i).getMid());
                                    jsonObject.put("saleCount", lists2.get(i).getCount());
                                    jsonObject.put("salePrice", lists2.get(i).getPurchasePrice1());
                                    jsonObject.put("produceDate", lists2.get(i).getProduceDate());
                                    jsonArray.put(jsonObject);

                                }

                                RequestParams params2 = new RequestParams();
                                // saleTime is refreshed here as well, because the printed ticket
                                // reads it after the reply.
                                saleTime = DateTools.getTodayDate();
                                params2.putParams("saleDate", saleTime);
                                params2.putParams("productData", jsonArray.toString());
                                if (clientData != null) {
                                    params2.putParams("customerId", clientData.getId());
                                }

                                if (TextUtils.isEmpty(add_sale_net_receipts.getText().toString().trim())) {
                                    Toast.makeText(AddSaleActivity2.this, "请填写实收金额", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    params2.putParams("officialReceipts", add_sale_net_receipts.getText().toString().trim());
                                }
                                BreezeLog.i("add_sale_arrears", add_sale_arrears.getText().toString().trim());
                                if (Double.parseDouble(add_sale_arrears.getText().toString().trim()) > 0 && clientData == null) {
                                    Toast.makeText(AddSaleActivity2.this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
                                    return;
                                }


                                if (is_delivery_radio_yes.isChecked()) {
                                    if (clientData != null) {
                                        params2.putParams("isDelivery", 1);
                                    } else {
                                        Toast.makeText(AddSaleActivity2.this, "请先选择销售去向", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                } else {
                                    params2.putParams("isDelivery", 0);
                                }
                                params2.putParams("preferential", String.valueOf(preferential_amount));
                                if (is_integral.isChecked()) {
                                    params2.putParams("isIntegral", 1);
                                    params2.putParams("integral", theIntefral);
                                } else {
                                    params2.putParams("isIntegral", 0);
                                    params2.putParams("integral", 0);
                                }
                                params2.putParams("changed", add_sale_give_change.getText().toString().trim());

                                BreezeLog.i("params", params2.toString());


                                // Progress message 1 before the call; mHandler1 sends the matching
                                // 2 for each reply.
                                prgProccessor.sendEmptyMessage(1);
                                String url = "https://shop-api.example/any/rest/sale/add";
                                // Differs from the plain settlement only in its reply handler,
                                // mHandler1, which starts printing instead of clearing the form.
                                requst(AddSaleActivity2.this, url, mHandler1, 0, params2, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }//end else
                    } else {
                        // No paired devices: the right button opens the system Bluetooth settings
                        // screen, and the left one only closes the dialog.
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo info = new DialogInfo();
                        info.ctx = AddSaleActivity2.this;
                        info.rightText = "去设置";
                        info.leftText = "取消";
                        info.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000000000联系进行采购";
                        info.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(
                                        Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent);
                            }
                        };
                        info.leftListener = new ClickEvent() {
                            @Override
                            public void click() {
                            }
                        };
                        dlgFactory.displayDlg(info);

                    }//end else
                    break;
            }
        }
    };
    /**
     * Paired devices, read afresh on each print click.
     */
    List<BluetoothDevice> printerDevices;
    private Handler handler = new Handler() {
        // Reset handler that ticket messages after every print attempt, whether or not anything
        // was written. It runs the same clearing as mHandler's success branch. Because it was
        // created on the main thread, it updates the views there even when ticket runs elsewhere.
        public void handleMessage(Message msg) {
            if (adapter != null) stockDataList = adapter.getList();
            if (stockDataList != null) {
                stockDataList.clear();
                if (adapter == null) {
                    adapter = new SaleProductAdapter(AddSaleActivity2.this, stockDataList, clientData, getTotlePrice);
                    add_sale_listview.setAdapter(adapter);
                } else {
                    adapter.refreshData(stockDataList);
                }
            }
            clientData = null;
            original = 0;//原价
            receivable = 0;//应收
            net_receipts = 0;//实收金额
            preferential_amount = 0;//优惠金额
            theIntefral = 0;
            mIntefral = 0;
            add_sale_choose_client.setText("");
            add_sale_receivable.setText("0");
            add_sale_totel_price.setText("0");
            add_sale_give_change.setText("0.00");
            add_sale_arrears.setText("0.00");
            add_sale_net_receipts.setText("");
            is_delivery_radio_no.setChecked(true);
            add_sale_original_price.setText("");
            add_sale_totel_integral.setText("");
            add_sale_preferential_quota.setText("0%");
            add_sale_preferential_amount.setText("");
            add_sale_total_count.setText("");
            add_sale_preferential_maling.setText("");
        }
    };

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the views, the totals callback, the adapter and the two watchers. getTotlePrice
        // must be assigned before the adapter is built, since the adapter takes it as a
        // constructor argument.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale);
        // The starting rows may come from the caller under "products"; without that extra the list
        // is null and is passed to the adapter as null.
        stockDataList = (List<StockData>) getIntent().getSerializableExtra("products");
        initHead(onClick);
        tv_head.setText("新建销售单");

        add_sale_operator = (TextView) findViewById(R.id.add_sale_operator);//操作人
        add_sale_listview = (MyListView) findViewById(R.id.add_sale_listview);//列表
        add_sale_stock = (TextView) findViewById(R.id.add_sale_stock);//选择库存商品
        add_sale_scan_code = (TextView) findViewById(R.id.add_sale_scan_code);//扫描监管码查询商品
        add_sale_choose_client = (TextView) findViewById(R.id.add_sale_choose_client);//选择客户
        add_sale_total_amount = (TextView) findViewById(R.id.add_sale_total_amount);//总金额
        add_sale_give_change = (TextView) findViewById(R.id.add_sale_give_change);//找零金额
        add_sale_net_receipts = (EditText) findViewById(R.id.add_sale_net_receipts);//实收金额
        add_sale_arrears = (TextView) findViewById(R.id.add_sale_arrears);//欠款金额
        add_sale_settlement = (Button) findViewById(R.id.add_sale_settlement);//点击结算按钮
        addSaleSettlementPrint = (Button) findViewById(R.id.add_sale_settlement2);//打印结算
        is_delivery_group = (RadioGroup) findViewById(R.id.is_delivery_group);
        is_delivery_radio_yes = (RadioButton) findViewById(R.id.is_delivery_radio_yes);
        is_delivery_radio_no = (RadioButton) findViewById(R.id.is_delivery_radio_no);
        add_sale_the_integral = (TextView) findViewById(R.id.add_sale_integral);//客户消费积分
        add_sale_original_price = (TextView) findViewById(R.id.add_sale_original_price);//原价
        add_sale_totel_integral = (TextView) findViewById(R.id.add_sale_totel_integral);//现有积分
        add_sale_preferential_quota = (TextView) findViewById(R.id.add_sale_preferential_quota);//优惠额度
        add_sale_preferential_amount = (EditText) findViewById(R.id.add_sale_preferential_amount);//优惠金额
        is_integral = (CheckBox) findViewById(R.id.is_integral);
        add_sale_total_count = (TextView) findViewById(R.id.add_sale_total_count);//总数量
        add_sale_preferential_maling = (EditText) findViewById(R.id.add_sale_preferential_maling);//抹零金额
        add_sale_totel_price = (TextView) findViewById(R.id.add_sale_totel_price);//总价
        add_sale_receivable = (TextView) findViewById(R.id.add_sale_receivable);//应收
        integral_ll = (LinearLayout) findViewById(R.id.integral_ll);//是否使用积分

        //将OnClick添加到视图中
        add_sale_stock.setOnClickListener(onClick);
        add_sale_scan_code.setOnClickListener(onClick);
        add_sale_choose_client.setOnClickListener(onClick);
        add_sale_settlement.setOnClickListener(onClick);
        addSaleSettlementPrint.setOnClickListener(onClick);

        // The operator label shows the stored user name; an empty name leaves the layout's own
        // text.
        MySharePreferences sharePreferences = new MySharePreferences(this);
        String userName = sharePreferences.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            add_sale_operator.setText(userName);
        }


        // Receives the item totals. totel becomes original, receivable is totel minus the current
        // preferential_amount, and totleIntegral becomes mIntefral. For example, a total of 100
        // with a rounding-off of 5 gives receivable 95.
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double totel, double totleCount, int totleIntegral) {
                saleTotleCount = totleCount;
                original = totel;
                receivable = totel - preferential_amount;
                mIntefral = totleIntegral;

                // Points rule, repeated in the rounding-off watcher and in the customer result, so
                // all three must change together. A points customer gets the box enabled and
                // checked. For example, 120 points with a discount of 5.5 give (int) 114.5 = 114.
                // Other customers get 0 and a disabled box; with no customer the box is left
                // untouched.
                if (clientData != null) {
                    if (clientData.getIsIntegral()) {
                        if (preferential_amount > 0) {
                            is_integral.setEnabled(true);
                            is_integral.setChecked(true);
                            add_sale_the_integral.setText(String.valueOf((int) (mIntefral - preferential_amount)));
                            theIntefral = (int) (mIntefral - preferential_amount);
                        } else {

                            is_integral.setEnabled(true);
                            is_integral.setChecked(true);
                            add_sale_the_integral.setText(String.valueOf(mIntefral));
                            theIntefral = mIntefral;
                        }
                    } else {
                        is_integral.setEnabled(false);
                        is_integral.setChecked(false);
                        add_sale_the_integral.setText(String.valueOf(0));
                        theIntefral = 0;

                    }
                } else {
                    add_sale_the_integral.setText("0");
                    theIntefral = 0;
                }

                add_sale_totel_price.setText(AINYTools.subZeroAndDot(totel));
                add_sale_receivable.setText(AINYTools.subZeroAndDot(receivable));

                // Writing the received field fires its watcher at once, so net_receipts becomes
                // receivable and change and debt are recomputed before the check below. Any amount
                // the user typed earlier is replaced.
                add_sale_net_receipts.setText(AINYTools.subZeroAndDot(receivable));
                add_sale_total_count.setText(String.valueOf(totleCount));
                // Since net_receipts now equals receivable, give_change is 0 and the else branch
                // runs: debt is written from 0 and change shows 0.00.
                if (net_receipts > 0) {
                    double give_change = (net_receipts - receivable);
                    if (give_change > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot(give_change));
                        add_sale_arrears.setText("0.00");
                    } else {
                        add_sale_arrears.setText(AINYTools.subZeroAndDot(Math.abs(give_change)));
                        add_sale_give_change.setText("0.00");
                    }
                }
            }
        };
        // Built once getTotlePrice exists. clientData is still null here, so a customer picked
        // later is passed on through setClientData.
        adapter = new SaleProductAdapter(AddSaleActivity2.this, stockDataList, clientData, getTotlePrice);
        add_sale_listview.setAdapter(adapter);

        //输入实收金额的监听
        add_sale_net_receipts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the received field recomputes change or debt against the current
                // receivable.
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    value = "0";
                }
                // Empty or unparsable text counts as 0.
                try {
                    net_receipts = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    value = "0";
                    net_receipts = 0;
                }
                // Negative input such as -10 sets both labels to 0.00. Otherwise the difference
                // decides: received 100 against receivable 95 shows change 5 and debt 0.00, and
                // received 90 shows debt 5 and change 0.00. The catch resets value to "0", so the
                // second parse below cannot throw.
                if (net_receipts >= 0) {
                    double give_change = (Double.parseDouble(value) - receivable);
                    if (give_change > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot(give_change));
                        add_sale_arrears.setText("0.00");
                    } else {
                        //计算欠款金额
                        add_sale_arrears.setText(AINYTools.subZeroAndDot(Math.abs(give_change)));
                        add_sale_give_change.setText("0.00");
                    }
                } else {
                    add_sale_arrears.setText("0.00");
                    add_sale_give_change.setText("0.00");
                }
            }
        });

        //抹零金额
        add_sale_preferential_maling.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the rounding-off field sets preferential_amount, using 0 for empty
                // or non-numeric text, and recomputes receivable from original. For example,
                // original 100 and input 5 give receivable 95.
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    value = "0";
                }
                try {
                    preferential_amount = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    preferential_amount = 0;
                }
                receivable = (original - preferential_amount);//优惠后总额
                add_sale_receivable.setText(AINYTools.subZeroAndDot(receivable));
                // Overwrites the received amount with the new receivable. That fires the received
                // watcher, which sets net_receipts to the same value.
                add_sale_net_receipts.setText(AINYTools.subZeroAndDot(receivable));
                //预计可得积分
                if (clientData != null) {
                    if (clientData.getIsIntegral()) {
                        if (preferential_amount > 0) {
                            is_integral.setEnabled(true);
                            is_integral.setChecked(true);
                            add_sale_the_integral.setText(String.valueOf((int) (mIntefral - preferential_amount)));
                            theIntefral = (int) (mIntefral - preferential_amount);
                        } else {

                            is_integral.setEnabled(true);
                            is_integral.setChecked(true);
                            add_sale_the_integral.setText(String.valueOf(mIntefral));
                            theIntefral = mIntefral;
                        }

                    } else {
                        is_integral.setEnabled(false);
                        is_integral.setChecked(false);
                        add_sale_the_integral.setText(String.valueOf(0));
                        theIntefral = 0;
                    }

                } else {
                    add_sale_the_integral.setText("0");
                    theIntefral = 0;
                }

                // Because net_receipts was just set to receivable, a positive receivable gives a
                // difference of 0. A receivable of 0 or less leaves net_receipts not above 0, and
                // both labels show 0.00.
                if (net_receipts > 0) {
                    double give_change = (net_receipts - receivable);
                    if (give_change > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot(give_change));
                        add_sale_arrears.setText("0.00");
                    } else {
                        add_sale_arrears.setText(AINYTools.subZeroAndDot(Math.abs(give_change)));
                        add_sale_give_change.setText("0.00");
                    }
                } else {
                    add_sale_arrears.setText("0.00");
                    add_sale_give_change.setText("0.00");
                }
            }
        });

        // With rows present, leaving asks for confirmation and only the right button finishes;
        // with no rows the screen finishes at once.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddSaleActivity2.this;
                    info.contentText = "您尚未点击右上角完成确认，确定退出?";
                    info.leftText = "取消";
                    info.rightText = "确定";
                    info.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            AddSaleActivity2.this.finish();
                        }
                    };
                    dlgFactory.displayDlg(info);
                } else {
                    AddSaleActivity2.this.finish();
                }

            }
        });

    }

    //onActivityResult
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled child screen changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    //扫描结果返回
                    BreezeLog.i("scan", content);
                    // A non-empty scan searches stock with the code as queryStr, page 1 with 10
                    // per page, and the reply goes to searchHandler.
                    if (!TextUtils.isEmpty(content)) {
                        RequestParams params = new RequestParams();
                        params.putParams("queryStr", content);
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        String url = "https://shop-api.example/any/rest/inventory/getInventoryListForSale";
                        requst(this, url, searchHandler, 4, params, "");
                    }


                }
            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    // Products chosen in the stock screen are passed to adapter.addData, so they
                    // join the rows already listed.
                    List<StockData> chooseStocks = (List<StockData>) data.getSerializableExtra("products");
                    adapter.addData(chooseStocks);
                }
            } else if (requestCode == REQUEST_CODE_CLIENT) {
                if (data != null) {
                    // The chosen customer replaces any earlier one, and the points row is shown
                    // whenever a customer result arrives.
                    clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
                    integral_ll.setVisibility(View.VISIBLE);//积分
                    if (clientData != null) {
                        if (clientData.getIsIntegral()) {
                            if (preferential_amount > 0) {
                                is_integral.setEnabled(true);
                                is_integral.setChecked(true);
                                add_sale_the_integral.setText(String.valueOf((int) (mIntefral - preferential_amount)));
                                theIntefral = (int) (mIntefral - preferential_amount);
                            } else {

                                is_integral.setEnabled(true);
                                is_integral.setChecked(true);
                                add_sale_the_integral.setText(String.valueOf(mIntefral));
                                theIntefral = mIntefral;
                            }


                        } else {
                            is_integral.setEnabled(false);
                            is_integral.setChecked(false);
                            add_sale_the_integral.setText(String.valueOf(0));
                            theIntefral = 0;
                        }

                    } else {
                        add_sale_the_integral.setText("0");
                        theIntefral = 0;
                    }
                    add_sale_choose_client.setText(clientData.getCustomerName());
                    // The adapter was built with a null customer in onCreate, so the new one is
                    // passed on here.
                    if (adapter != null) {
                        adapter.setClientData(clientData);
                    }

                }
            }
        }
    }

    /**
     * Writes the receipt to the socket as GBK text: a title, the sale number and date, a customer
     * block if one is chosen, two lines per row, the totals, and the user's business name and
     * phone. Nothing is written when the list is empty, the socket is null or not connected. Write
     * errors are only logged. Either way, handler is then told to clear the form.
     */
    private void ticket(BluetoothSocket socket, String oddNumber, List<StockData> lists, UserInfo userInfo) {
        if (lists != null && lists.size() > 0 && socket != null) {
            try {
                if (socket.isConnected()) {
                    PrintUtil printUtil = new PrintUtil(socket.getOutputStream(),
                            "GBK");
                    // 1 = centered, 0 = left aligned
                    printUtil.printAlignment(1);
                    printUtil.printText("销售清单");
                    printUtil.printLine();

                    printUtil.printAlignment(0);
                    printUtil.printLine();
                    printUtil.printText("销售单号:" + oddNumber);
                    printUtil.printText("\n");
                    printUtil.printText("销售日期:" + saleTime);
                    printUtil.printText("\n");
                    // Customer lines read clientData before the form is cleared, which is why the
                    // reset waits until after printing.
                    if (clientData != null) {
                        printUtil.printText("客户信息:" + clientData.getCustomerName() + "  " + clientData.getPhone());
                        printUtil.printText("\n");
                        printUtil.printText("当前积分:" + clientData.getIntegralTotalNum());
                        printUtil.printText("\n");
                    }
                    printUtil.printText("名称    单价    数量    金额(元)");
                    printUtil.printText("\n");
                    for (int i = 0; i < lists.size(); i++) {
                        String first = lists.get(i).getProductName() + "\n" + lists.get(i).getProductCode();
                        // The unit price falls back to getSalePrice when getPurchasePrice1 is 0.
                        double price = lists.get(i).getPurchasePrice1();
                        if (price == 0) {
                            price = lists.get(i).getSalePrice();
                        }
                        // Columns are padded to a width of 8. For example, price 12.5 has 4
                        // characters and is followed by 4 spaces. A value wider than 8 gets no
                        // padding, because addSpace returns an empty buffer for a negative length.
                        // The amount is price times count, printed without formatting.
                        String secend = addSpace(8).toString() + price + addSpace(8 - String.valueOf(price).length()) + lists.get(i).getCount() + addSpace(8 - String.valueOf(lists.get(i).getCount()).length()) + price * lists.get(i).getCount();
                        printUtil.printText(first);
                        printUtil.printLine();
                        printUtil.printText(secend);
                        printUtil.printText("\n");
                    }
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    printUtil.printText("总数量：" + saleTotleCount);
                    printUtil.printText("\n");
                    // Three summary lines, each holding two values split by padding to 8: original
                    // and discount, receivable and points, then received and change. Change is
                    // taken from its label, not computed here.
                    printUtil.printText("原价：" + AINYTools.subZeroAndDot(original) + addSpace(8 - AINYTools.subZeroAndDot(original).length()) + "优惠：" + preferential_amount + "\n应收：" + AINYTools.subZeroAndDot(receivable) + addSpace(8 - AINYTools.subZeroAndDot(receivable).length()) + "本次积分：" + theIntefral + "\n实收：" + net_receipts + addSpace(8 - String.valueOf(net_receipts).length()) + "找零：" + add_sale_give_change.getText().toString().trim());
                    printUtil.printText("\n");
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    // The business name and phone come from the stored UserInfo; when it is null
                    // these lines are left out.
                    if (userInfo != null) {
                        printUtil.printText(" " + userInfo.getBusEntName());
                        printUtil.printText("\n");
                        printUtil.printText("电话：" + userInfo.getPhone());
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                    }

                    printUtil.printText("\n");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Sent even when nothing was printed, so every print attempt that reaches ticket ends with
        // a cleared form.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }

    private StringBuffer addSpace(int len) {
        // Returns len spaces. A zero or negative len gives an empty buffer, which keeps the
        // padding in ticket from failing when a value is wider than its column.
        StringBuffer spaceBuffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            spaceBuffer.append(" ");
        }
        return spaceBuffer;
    }

    //蓝牙连接回调
    @Override
    public void onConnected(BluetoothSocket socket, int type, String oddNumber) {
        // Only TASK_TYPE_PRINT prints, using the adapter's current rows and the UserInfo read from
        // MySharePreferences at that moment.
        if (type == TASK_TYPE_PRINT) {
            ticket(socket, oddNumber, adapter.getList(), new MySharePreferences(this).getUserInfo());
        }

    }
}
