/*
 * Builds a new sale order on one screen and submits it to the sales service, optionally printing a
 * receipt on a paired Bluetooth printer. Products live in a SaleProductAdapter, which reports the
 * running total and quantity through the GetTotlePrice callback. That callback and two text
 * watchers keep the shared amount fields (original, receivable, net_receipts, preferential_amount,
 * theIntefral) and the change and arrears labels consistent. The plain settlement button posts
 * with mHandler, which resets the form on success. The print button picks a printer and calls
 * addSale, which posts with mHandler1; on success it connects to the printer, onConnected runs
 * ticket, and ticket signals handler to reset the form.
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
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.UserInfo;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

/**
 * 新增销售单
 */
public class AddSaleActivity extends BasePrintActivity {

    /**
     * Extra name under which onActivityResult reads the decoded text returned by CaptureActivity.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Request codes 0, 3 and 4 are distinct, which lets onActivityResult tell the scanner,
     * customer picker and product picker results apart.
     */
    private final static int REQUEST_CODE_SCAN = 0;

    private final static int REQUEST_CODE_CLIENT = 3;

    private final static int REQUEST_ADD = 4;

    /**
     * Passed to connectDevice after a successful print-path submission; onConnected prints a
     * ticket only when it receives this task type.
     */
    static final int TASK_TYPE_PRINT = 2;

    /**
     * Read-only labels. The receipt code reads the change and arrears labels back as text, so
     * their contents must stay parseable numbers.
     */
    private TextView add_sale_operator, add_sale_stock, add_sale_scan_code, add_sale_choose_client, add_sale_original_price,
            add_sale_totel_integral, add_sale_preferential_quota, add_sale_total_count, add_sale_totel_price, add_sale_receivable,
            add_sale_give_change, add_sale_arrears, add_sale_the_integral, add_sale_total_amount;

    /**
     * Typed amounts. The watcher on add_sale_preferential_maling is the only thing that sets
     * preferential_amount. add_sale_preferential_amount is only cleared on reset.
     */
    private EditText add_sale_net_receipts, add_sale_preferential_amount, add_sale_preferential_maling;

    /**
     * The first button submits only. The second button chooses a printer and submits through
     * addSale so that a receipt follows.
     */
    private Button add_sale_settlement, addSaleSettlementPrint;

    private RadioGroup is_delivery_group;

    /**
     * A checked yes button requires a chosen customer before submitting and sends isDelivery 1;
     * otherwise 0 is sent. The reset code re-checks the no button.
     */
    private RadioButton is_delivery_radio_yes, is_delivery_radio_no;

    /**
     * Customer returned by ChooseCustomerActivity2; null means no customer. It drives the discount
     * quota, the points calculation and the customer block on the receipt. It is required when
     * there are arrears or delivery is chosen.
     */
    private RspClientList.ClientData clientData;
    /**
     * Product list taken from the launching intent's "products" extra; it is null when the extra
     * is absent. The points calculation reads it and the reset code clears it in place.
     */
    private List<StockData> stockDataList;

    private ZrcListView add_sale_listview;
    private SaleProductAdapter adapter;
    private SaleProductAdapter.ViewHolder holder;
    /**
     * Callback handed to the adapter so that its total and count changes update this screen's
     * amounts.
     */
    private GetTotlePrice getTotlePrice;
    private CheckBox is_integral;
    private LinearLayout integral_ll;
    /**
     * Copies printed on the current printer connection. onConnected zeroes it and each ticket call
     * increments it, which is how two-copy printing knows when to stop.
     */
    private int printCount;
    List<BluetoothDevice> printerDevices;
    /**
     * original is the adapter total, and receivable is original minus preferential_amount.
     * net_receipts is the typed payment (0 when blank or unparseable), quota is the customer
     * discount percentage, and saleTotleCount is the quantity shown on the receipt.
     */
    private double original = 0.0, receivable = 0.00, net_receipts, preferential_amount, quota, saleTotleCount;
    /**
     * theIntefral holds the points earned by this sale and is sent when the points checkbox is
     * ticked. mIntefral is only ever zeroed.
     */
    private int mIntefral, theIntefral;
    /**
     * Set true only by the print button path and false by the plain settlement button; mHandler1
     * prints only while it is true.
     */
    private boolean isPrint = false;
    private int totle_integral;
    /**
     * Date stamped into the request when it is built, then reused on the printed ticket so both
     * show the same day.
     */
    private String saleTime;

    /**
     * Binds the views, fills in the operator name from preferences, installs the total callback
     * and the two amount watchers, and guards the back button against leaving an unsubmitted list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale);
        // The extra is cast without a check, so any other serializable type here would fail only
        // when the list is used.
        stockDataList = (List<StockData>) getIntent()
                .getSerializableExtra("products");
        initHead(onClick);
        tv_head.setText("新建销售单");
        add_sale_operator = (TextView) findViewById(R.id.add_sale_operator);
        add_sale_listview = (ZrcListView) findViewById(R.id.add_sale_listview);
        add_sale_stock = (TextView) findViewById(R.id.add_sale_stock);
        add_sale_scan_code = (TextView) findViewById(R.id.add_sale_scan_code);
        add_sale_choose_client = (TextView) findViewById(R.id.add_sale_choose_client);
        add_sale_total_amount = (TextView) findViewById(R.id.add_sale_total_amount);
        add_sale_give_change = (TextView) findViewById(R.id.add_sale_give_change);
        add_sale_net_receipts = (EditText) findViewById(R.id.add_sale_net_receipts);
        add_sale_arrears = (TextView) findViewById(R.id.add_sale_arrears);
        add_sale_settlement = (Button) findViewById(R.id.add_sale_settlement);
        addSaleSettlementPrint = (Button) findViewById(R.id.add_sale_settlement2);
        is_delivery_group = (RadioGroup) findViewById(R.id.is_delivery_group);
        is_delivery_radio_yes = (RadioButton) findViewById(R.id.is_delivery_radio_yes);
        is_delivery_radio_no = (RadioButton) findViewById(R.id.is_delivery_radio_no);
        add_sale_the_integral = (TextView) findViewById(R.id.add_sale_integral);
        add_sale_original_price = (TextView) findViewById(R.id.add_sale_original_price);
        add_sale_totel_integral = (TextView) findViewById(R.id.add_sale_totel_integral);
        add_sale_preferential_quota = (TextView) findViewById(R.id.add_sale_preferential_quota);
        add_sale_preferential_amount = (EditText) findViewById(R.id.add_sale_preferential_amount);
        is_integral = (CheckBox) findViewById(R.id.is_integral);
        add_sale_total_count = (TextView) findViewById(R.id.add_sale_total_count);
        add_sale_preferential_maling = (EditText) findViewById(R.id.add_sale_preferential_maling);
        add_sale_totel_price = (TextView) findViewById(R.id.add_sale_totel_price);
        add_sale_receivable = (TextView) findViewById(R.id.add_sale_receivable);
        integral_ll = (LinearLayout) findViewById(R.id.integral_ll);
        add_sale_stock.setOnClickListener(onClick);
        add_sale_scan_code.setOnClickListener(onClick);
        add_sale_choose_client.setOnClickListener(onClick);
        add_sale_settlement.setOnClickListener(onClick);
        addSaleSettlementPrint.setOnClickListener(onClick);
        MySharePreferences sharePreferences = new MySharePreferences(this);
        String userName = sharePreferences.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            add_sale_operator.setText(userName);
        }

        // Runs each time the adapter reports new totals. Example: total 100 and
        // preferential_amount 10 give receivable 90, and 90 is written into the net receipts box.
        // Writing that box fires its watcher, which sets net_receipts to 90 before the change and
        // arrears check below, so a fresh total starts with 0 change and 0 arrears.
        getTotlePrice = new GetTotlePrice() {
            @Override
            public void getPrice(double total, double count, int type) {
                saleTotleCount = count;
                original = total;
                receivable = total - preferential_amount;
                add_sale_totel_price.setText(AINYTools.subZeroAndDot(total));
                add_sale_receivable.setText(AINYTools.subZeroAndDot(receivable));
                add_sale_net_receipts.setText(AINYTools.subZeroAndDot(receivable));
                // count is a double, so a quantity of 3 is shown as "3.0".
                add_sale_total_count.setText(count + "");
                if (net_receipts >= 0) {
                    double v = net_receipts - receivable;
                    if (v > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot(v));
                        add_sale_arrears.setText("0.00");
                    } else {
                        add_sale_arrears.setText(AINYTools.subZeroAndDot(Math.abs(v)));
                        add_sale_give_change.setText("0.00");
                    }
                }
                // With a customer who has a positive quota, the discount box is refilled from the
                // new total. Its watcher then recomputes preferential_amount and receivable.
                if (clientData != null) {

                    quota = clientData.getPreferentialQuota();
                    if (quota > 0) {
                        // Discount is the quota percentage of the original total. Example: quota 5
                        // and original 200 give 0.05 × 200 = 10.
                        add_sale_preferential_maling.setText(String.valueOf(DoubleUtil.mul(original, DoubleUtil.div(quota, 100, 4), 3)));
                    }
                }
            }
        };
        // clientData is still null here; the adapter receives the customer later through
        // setClientData once one is chosen.
        adapter = new SaleProductAdapter(AddSaleActivity.this, stockDataList, clientData, getTotlePrice);

        add_sale_listview.setAdapter(adapter);

        // Recomputes change, arrears and earned points whenever the typed payment changes,
        // including changes made by setText elsewhere in this screen.
        add_sale_net_receipts.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String toString = editable.toString();
                // Empty text, or text that does not parse as a double, counts as 0.
                if (TextUtils.isEmpty(toString)) {
                    toString = "0";
                }
                try {
                    net_receipts = Double.parseDouble(toString);
                } catch (NumberFormatException e) {
                    toString = "0";
                    net_receipts = 0;
                }
                // A negative payment clears both labels. Otherwise the sign of payment minus
                // receivable decides between change and arrears; an exact payment shows arrears of
                // zero.
                if (net_receipts >= 0) {
                    double v = Double.parseDouble(toString) - receivable;
                    if (v > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot1(v));
                        add_sale_arrears.setText("0.00");
                    } else {
                        add_sale_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(v)));
                        add_sale_give_change.setText("0.00");
                    }
                } else {
                    add_sale_arrears.setText("0.00");
                    add_sale_give_change.setText("0.00");
                }
                // Points need a customer and a product list. The exchange ratio comes from the
                // first product only and defaults to 1 for an empty list.
                if (clientData != null && stockDataList != null) {
                    int integral_exchange_ratio = 1;
                    if (stockDataList.size() > 0) {
                        integral_exchange_ratio = stockDataList.get(0).getIntegralExchangeRatio();
                    }
                    double reduceMap = 0.00;
                    // Sums price × count of products whose isIntegral flag is 0; that amount is
                    // excluded from the points base.
                    for (int z = 0; z < stockDataList.size(); z++) {
                        if (stockDataList.get(z).getIsIntegral() == 0) {
                            reduceMap += stockDataList.get(z).getPurchasePrice1() * stockDataList.get(z).getCount();
                        }
                    }
                    // The points base is the smaller of payment and receivable, minus the excluded
                    // amount, divided by the ratio and truncated. Example: receivable 90, payment
                    // 100, excluded 20, ratio 10 give (90 − 20) / 10 = 7. A base of 0 or less
                    // gives 0 points.
                    if (net_receipts > receivable) {
                        double v1 = receivable - reduceMap;
                        if (v1 > 0) {
                            theIntefral = (int) (v1 / integral_exchange_ratio);
                            add_sale_the_integral.setText(String.valueOf(theIntefral));
                        }else {
                            theIntefral = 0;
                            add_sale_the_integral.setText(String.valueOf(theIntefral));
                        }
                    } else {
                        double v1 = net_receipts - reduceMap;
                        if (v1 > 0) {
                            theIntefral = (int) (v1 / integral_exchange_ratio);
                            add_sale_the_integral.setText(String.valueOf(theIntefral));
                        }else {
                            theIntefral = 0;
                            add_sale_the_integral.setText(String.valueOf(theIntefral));
                        }
                    }
                }

            }
        });
        // The discount box drives preferential_amount. Each edit recomputes receivable from
        // original and refreshes the change and arrears labels.
        add_sale_preferential_maling.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String toString = editable.toString();
                if (TextUtils.isEmpty(toString)) {
                    toString = "0";
                }
                // Empty text, or text that does not parse as a double, counts as 0.
                try {
                    preferential_amount = Double.parseDouble(toString);
                } catch (NumberFormatException e) {
                    preferential_amount = 0;
                }
                double v = original - preferential_amount;
                // Unlike the other amount labels, receivable gets a currency sign prefix here.
                add_sale_receivable.setText("￥" + AINYTools.subZeroAndDot1(v));
                // The payment box is overwritten with the new receivable only when a payment has
                // already been entered. This keeps an empty payment box empty while the discount
                // is typed.
                if (net_receipts != 0) {
                    add_sale_net_receipts.setText(AINYTools.subZeroAndDot1(v));
                }
                receivable = v;
                if (net_receipts >= 0) {
                    double v1 = net_receipts - receivable;
                    if (v1 > 0) {
                        add_sale_give_change.setText(AINYTools.subZeroAndDot1(v1));
                        add_sale_arrears.setText("0.00");
                    } else {
                        add_sale_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(v1)));
                        add_sale_give_change.setText("0.00");
                    }
                } else {
                    add_sale_arrears.setText("0.00");
                    add_sale_give_change.setText("0.00");
                }

            }
        });
        // A non-empty product list asks for confirmation before leaving, since leaving discards
        // the unsubmitted order. An empty list closes at once.
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddSaleActivity.this;
                    info.contentText = "您尚未点击结算，确定退出?";
                    info.leftText = "取消";
                    info.rightText = "确定";
                    info.rightListener = new ClickEvent() {
                        @Override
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

    /**
     * Routes taps from the head bar, the stock, scan and customer pickers, and both settlement
     * buttons.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.add_sale_choose_client:
                    Intent intent = new Intent(AddSaleActivity.this,
                            ChooseCustomerActivity2.class);
                    // The picked customer comes back in onActivityResult under
                    // REQUEST_CODE_CLIENT.
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;
                case R.id.add_sale_scan_code:
                    Intent intent1 = new Intent(AddSaleActivity.this,
                            CaptureActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SCAN);
                    break;
                case R.id.choose_add_sale_date:
                    DlgFactory.createAlertDateDialog(AddSaleActivity.this,
                            null, new DateClickEvent() {

                                @Override
                                public void click(String type) {

                                }

                            }, false);
                    break;
                // Validates every row before anything is sent. Each check shows a toast and
                // returns, so no request goes out while any row has a count of zero or less. The
                // payment box must not be blank, arrears above zero need a customer, and delivery
                // needs a customer.
                case R.id.add_sale_settlement:
                    isPrint = false;
                    List<StockData> adapterList = adapter.getList();
                    if (adapterList != null && adapterList.size() > 0) {
                        try {
                            JSONArray productData = new JSONArray();
                            for (int i = 0; i < adapterList.size(); i++) {
                                if (TextUtils.isEmpty(adapterList.get(i).getPurchasePrice() + "") || adapterList.get(i).getCount() <= 0) {
                                    Toast.makeText(AddSaleActivity.this, "请填写单价", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (TextUtils.isEmpty(adapterList.get(i).getCount() + "") || adapterList.get(i).getCount() <= 0) {
                                    Toast.makeText(AddSaleActivity.this, "请填写数量", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("inventoryId", adapterList.get(i).getMid());
                                jsonObject.put("saleCount", adapterList.get(i).getCount());
                                // A row's edited price (getPurchasePrice1) is sent when it is
                                // non-zero; otherwise the product's list sale price is used.
                                if (adapterList.get(i).getPurchasePrice1() == 0) {
                                    jsonObject.put("salePrice", adapterList.get(i).getSalePrice());
                                } else {
                                    jsonObject.put("salePrice", adapterList.get(i).getPurchasePrice1());
                                }
                                jsonObject.put("produceDate", adapterList.get(i).getProduceDate());
                                productData.put(jsonObject);
                            }
                            RequestParams params = new RequestParams();
                            // saleTime is kept in the field so that a receipt printed for this
                            // order would show the same date.
                            saleTime = DateTools.getTodayDate();
                            params.putParams("saleDate", saleTime);
                            params.putParams("productData", productData.toString());
                            if (clientData != null) {
                                params.putParams("customerId", clientData.getId());
                            }
                            if (TextUtils.isEmpty(add_sale_net_receipts.getText().toString().trim())) {
                                Toast.makeText(AddSaleActivity.this, "请填写实收金额", Toast.LENGTH_LONG).show();
                                return;
                            }
                            params.putParams("officialReceipts", add_sale_net_receipts.getText().toString().trim());
                            BreezeLog.i("add_sale_arrears", add_sale_arrears.getText().toString().trim());
                            // Reads the arrears back from its label, so the label must hold a
                            // plain number at this point.
                            if (Double.parseDouble(add_sale_arrears.getText().toString().trim())>0&&clientData == null) {
                                Toast.makeText(AddSaleActivity.this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (is_delivery_radio_yes.isChecked()) {
                                if (clientData == null) {
                                    Toast.makeText(AddSaleActivity.this, "请先选择销售去向", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                params.putParams("isDelivery", 1);
                            } else {
                                params.putParams("isDelivery", 0);
                            }
                            params.putParams("preferential", String.valueOf(preferential_amount));
                            if (is_integral.isChecked()) {
                                params.putParams("isIntegral", 1);
                                params.putParams("integral", theIntefral);
                            } else {
                                params.putParams("isIntegral", 0);
                                params.putParams("integral", 0);
                            }
                            params.putParams("changed", add_sale_give_change.getText().toString().trim());
                            BreezeLog.i("params", params.toString());
                            // Starts the progress indicator. Both submission handlers send message
                            // 2 on any reply, which pairs with this.
                            prgProccessor.sendEmptyMessage(1);
                            // Replies go to mHandler, which clears the form on success and never
                            // prints.
                            requst(AddSaleActivity.this,
                                    "https://api.sales.example/any/rest/sale/add",
                                    mHandler, 0, params, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(AddSaleActivity.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Printer choice: a saved address matching a paired device wins; otherwise the
                // first paired device is used. With no saved address, one paired device is used
                // directly. Several paired devices open printer settings without submitting, and
                // none at all offers the system Bluetooth settings.
                case R.id.add_sale_settlement2:
                    printerDevices = BluetoothUtil.getPairedDevices();
                    if (printerDevices.size() > 0) {
                        final String blueDevice = mySharePreferences.getBlueDevice();
                        if (blueDevice != null) {
                            // Cleared first so that a saved address from an earlier session that
                            // no longer matches cannot leave a stale device selected.
                            AinyContacts.mBluetoothDevice = null;
                            for (int z = 0; z < printerDevices.size(); z++) {
                                if (blueDevice.equals(printerDevices.get(z).getAddress())) {
                                    AinyContacts.mBluetoothDevice = printerDevices.get(z);
                                    break;
                                }
                            }
                            // When no saved address matches, the first paired device is used.
                            if (AinyContacts.mBluetoothDevice == null) {
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                            }
                            // Must be set before addSale, because mHandler1 reads it when the
                            // reply arrives to decide whether to connect and print.
                            isPrint = true;
                            addSale();
                        } else {
                            if (printerDevices.size() > 1) {
                                DlgFactory factory = new DlgFactory();
                                DialogInfo info = new DialogInfo();
                                info.ctx = AddSaleActivity.this;
                                info.rightText = "确定";
                                info.leftText = "取消";
                                info.contentText = "发现多个打印机连接，请选择";
                                info.rightListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        startActivity(new Intent(AddSaleActivity.this, PrinterSettingActivity.class));
                                    }
                                };
                                info.leftListener = new ClickEvent() {
                                    @Override
                                    public void click() {

                                    }
                                };
                                factory.displayDlg(info);
                            } else {
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                                isPrint = true;
                                addSale();
                            }
                        }
                    } else {
                        DlgFactory factory = new DlgFactory();
                        DialogInfo info = new DialogInfo();
                        info.ctx = AddSaleActivity.this;
                        info.rightText = "去设置";
                        info.leftText = "取消";
                        info.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000000000联系进行采购";
                        info.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                startActivity(new Intent(
                                        Settings.ACTION_BLUETOOTH_SETTINGS));
                            }
                        };
                        info.leftListener = new ClickEvent() {
                            @Override
                            public void click() {

                            }
                        };
                        factory.displayDlg(info);
                    }
                    break;
                case R.id.add_sale_stock:
                    // Opens the inventory picker. Its chosen products come back as the "products"
                    // extra under REQUEST_ADD and are appended to the adapter.
                    Intent intent2 = new Intent(AddSaleActivity.this, ChooseInventoryCommodityActivity.class);
                    intent2.putExtra("from", 0);
                    startActivityForResult(intent2, REQUEST_ADD);
                    break;

            }
        }
    };

    public void getPriceTotle1(int price) {
        double total = 0;
        int count = 0;
        for (int i = 0; i < stockDataList.size(); i++) {
            if (stockDataList.get(i).isCheck()) {
                total += stockDataList.get(i).getSalePrice() * stockDataList.get(i).getCount();
                count += stockDataList.get(i).getCount();
            }
        }
    }

    /**
     * Implemented in onCreate and passed to SaleProductAdapter. total and count become original
     * and saleTotleCount, and type is not read by that implementation.
     */
    public interface GetTotlePrice {
        void getPrice(double total, double count, int type);
    }

    /**
     * Builds and validates the same request as the plain settlement button, with the same row,
     * payment, arrears and delivery checks. The reply goes to mHandler1, which prints when isPrint
     * is set. On any failed check it returns without posting, so no receipt is printed.
     */
    private void addSale() {
        List<StockData> adapterList = adapter.getList();
        if (adapterList != null && adapterList.size() > 0) {
            try {
                JSONArray productData = new JSONArray();
                for (int i = 0; i < adapterList.size(); i++) {
                    if (TextUtils.isEmpty(adapterList.get(i).getPurchasePrice() + "") || adapterList.get(i).getCount() <= 0) {
                        Toast.makeText(AddSaleActivity.this, "请填写单价", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(adapterList.get(i).getCount() + "") || adapterList.get(i).getCount() <= 0) {
                        Toast.makeText(AddSaleActivity.this, "请填写数量", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("inventoryId", adapterList.get(i).getMid());
                    jsonObject.put("saleCount", adapterList.get(i).getCount());
                    // Same price rule as the plain settlement path, written with the condition
                    // inverted: the edited price when non-zero, else the list sale price.
                    if (adapterList.get(i).getPurchasePrice1() != 0) {
                        jsonObject.put("salePrice", adapterList.get(i).getPurchasePrice1());
                    } else {
                        jsonObject.put("salePrice", adapterList.get(i).getSalePrice());
                    }
                    jsonObject.put("produceDate", adapterList.get(i).getProduceDate());
                    productData.put(jsonObject);
                }
                RequestParams params = new RequestParams();
                saleTime = DateTools.getTodayDate();
                params.putParams("saleDate", saleTime);
                params.putParams("productData", productData.toString());
                if (clientData != null) {
                    params.putParams("customerId", clientData.getId());
                }
                if (TextUtils.isEmpty(add_sale_net_receipts.getText().toString().trim())) {
                    Toast.makeText(AddSaleActivity.this, "请填写实收金额", Toast.LENGTH_LONG).show();
                    return;
                }
                params.putParams("officialReceipts", add_sale_net_receipts.getText().toString().trim());
                BreezeLog.i("add_sale_arrears", add_sale_arrears.getText().toString().trim());
                if (Double.parseDouble(add_sale_arrears.getText().toString().trim())>0&&clientData == null) {
                    Toast.makeText(AddSaleActivity.this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
                    return;
                }
                if (is_delivery_radio_yes.isChecked()) {
                    if (clientData == null) {
                        Toast.makeText(AddSaleActivity.this, "请先选择销售去向", Toast.LENGTH_LONG).show();
                        return;
                    }
                    params.putParams("isDelivery", 1);
                } else {
                    params.putParams("isDelivery", 0);
                }
                params.putParams("preferential", String.valueOf(preferential_amount));
                if (is_integral.isChecked()) {
                    params.putParams("isIntegral", 1);
                    params.putParams("integral", theIntefral);
                } else {
                    params.putParams("isIntegral", 0);
                    params.putParams("integral", 0);
                }
                params.putParams("changed", add_sale_give_change.getText().toString().trim());
                BreezeLog.i("params", params.toString());
                prgProccessor.sendEmptyMessage(1);
                requst(AddSaleActivity.this,
                        "https://api.sales.example/any/rest/sale/add",
                        mHandler1, 0, params, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(AddSaleActivity.this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only on RESULT_OK results with data. A scanned code triggers an inventory search,
     * picked products are appended, and a picked customer updates discount, points and adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String scanResult = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", scanResult);
                    if (!TextUtils.isEmpty(scanResult)) {
                        // The scanned text is wrapped as {"data": text} in queryStr, and only the
                        // first page of 10 matches is requested. searchHandler then handles the
                        // reply.
                        RequestParams params = new RequestParams();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("data", scanResult);
                            params.putParams("queryStr", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");

                        requst(AddSaleActivity.this,
                                "https://api.sales.example/any/rest/inventory/getInventoryListForSale",
                                searchHandler, 4, params, "");
                    }

                }

            } else if (requestCode == REQUEST_ADD) {
                if (data != null) {
                    List<StockData> products = (List<StockData>) data.getSerializableExtra("products");
                    // Appends rather than replaces, so products picked on several visits
                    // accumulate in one order.
                    adapter.addData(products);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_CLIENT) {
                if (data != null) {
                    clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
                    // The points row is shown even when the returned customer extra is null.
                    integral_ll.setVisibility(View.VISIBLE);
                    if (clientData != null) {
                        quota = clientData.getPreferentialQuota();
                        if (quota > 0) {
                            // Example: quota 10 on an original of 50 puts 5 into the discount box.
                            // Its watcher then sets preferential_amount to 5 and receivable to 45.
                            // A quota of 0 or less puts 0, so the previous customer's discount
                            // does not carry over.
                            add_sale_preferential_maling.setText(String.valueOf(DoubleUtil.mul(original, DoubleUtil.div(quota, 100, 4), 3)));
                        } else {
                            add_sale_preferential_maling.setText("0");
                        }
                        // The points checkbox follows the customer's own setting but can still be
                        // changed by hand before submitting.
                        if (clientData.isIntegral()) {
                            is_integral.setChecked(true);
                        } else {
                            is_integral.setChecked(false);
                        }
                        integral_ll.setVisibility(View.VISIBLE);
                        add_sale_choose_client.setText(clientData.getCustomerName());
                        if (adapter != null) {
                            adapter.setClientData(clientData);
                        }
                    }

                }
            }
        }
    }


    /**
     * Handles replies to the plain settlement request. Status 2000 means the order was accepted
     * and the whole form is reset; any other status shows the server message. Cases 1 to 3 show
     * network error toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {

                case 4:

                    RspResult2 rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddSaleActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            // The intent list is cleared in place and the adapter is refreshed
                            // with it. Without an intent list, the adapter gets a new empty list.
                            if (stockDataList != null) {
                                stockDataList.clear();
                                if (adapter == null) {
                                    adapter = new SaleProductAdapter(AddSaleActivity.this, stockDataList, clientData, getTotlePrice);
                                    add_sale_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(stockDataList);
                                }
                            } else if (adapter != null) {
                                adapter.refreshData(new ArrayList<StockData>());
                            }
                            clientData = null;
                            // Amounts are zeroed before the boxes are cleared. Clearing the
                            // discount box fires its watcher, which then computes receivable as 0
                            // − 0 = 0 instead of reviving the old total.
                            original = 0.0;
                            receivable = 0.0;
                            net_receipts = 0.0;
                            preferential_amount = 0.0;
                            theIntefral = 0;
                            mIntefral = 0;
                            add_sale_choose_client.setText("");
                            add_sale_receivable.setText("0");
                            add_sale_totel_price.setText("0");
                            add_sale_give_change.setText("0.00");
                            add_sale_arrears.setText("0.00");
                            // Clearing the payment box fires its watcher. With clientData already
                            // null, the watcher only sets net_receipts to 0 and both labels to
                            // zero.
                            add_sale_net_receipts.setText("");
                            is_delivery_radio_no.setChecked(true);
                            add_sale_original_price.setText("");
                            add_sale_totel_integral.setText("");
                            add_sale_preferential_quota.setText("0%");
                            add_sale_preferential_amount.setText("");
                            add_sale_total_count.setText("");
                            add_sale_preferential_maling.setText("");
                        } else {
                            Toast.makeText(AddSaleActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }

                        BreezeLog.i(tag, rspResult.toString());
                    }
                    break;
                case 1:

                    Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles replies to addSale. Here the form is not reset; on success it connects to the chosen
     * printer with the returned order number, and ticket later signals handler to reset.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {

                case 4:

                    RspResult2 rspResult1 = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (rspResult1 != null) {
                        if (rspResult1.getStatus().getStatus() == 2000) {
                            Toast.makeText(AddSaleActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            if (isPrint) {
                                BluetoothDevice mBluetoothDevice = AinyContacts.mBluetoothDevice;
                                if (mBluetoothDevice != null) {
                                    // The order number from the reply travels through
                                    // connectDevice back into onConnected as the code printed on
                                    // the ticket.
                                    connectDevice(mBluetoothDevice, TASK_TYPE_PRINT, rspResult1.getData().getOddNumber());
                                }
                            }
                        } else {
                            Toast.makeText(AddSaleActivity.this, rspResult1.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i(tag, rspResult1.toString());

                    }
                    break;
                case 1:

                    Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles the inventory search for a scanned code. It does not stop the progress indicator,
     * since the scan path never started it.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject(
                            (String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            // The search result list is held locally.
                            List<StockData> stockDataList = rspStockList.getData();
                            if (stockDataList != null) {
                                // With more than one match, the user picks one from a dialog and
                                // only that item is appended. With zero or one match, the returned
                                // list is appended as is.
                                if (rspStockList.getData().size() > 1) {
                                    DlgFactory factory = new DlgFactory();
                                    DialogInfo info = new DialogInfo();
                                    info.ctx = AddSaleActivity.this;
                                    info.titleText = "搜索结果";
                                    info.chooseGoodEvent = new ChooseGoodEvent() {
                                        @Override
                                        public void Choose(StockData stockData, int type) {
                                            if (stockData != null) {
                                                List<StockData> list = new ArrayList<>();
                                                list.add(stockData);
                                                adapter.addData(list);
                                            }
                                        }
                                    };
                                    factory.displayGoods(info, rspStockList.getData());
                                } else {
                                    adapter.addData(stockDataList);
                                }
                            } else {
                                Toast.makeText(AddSaleActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AddSaleActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
                        }

                        BreezeLog.i("stocklist", rspStockList.toString());
                    }
                    break;
                case 1:
                    Toast.makeText(AddSaleActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(AddSaleActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSaleActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * Writes one receipt to the connected socket as GBK text: shop name, order number and date,
     * optional customer block, item lines, totals, shop contact details and a signature area. When
     * the user's print setting is 2 it calls itself once more to print a second copy. It then
     * posts to handler so that the form is reset.
     */
    private void ticket(BluetoothSocket mmSocket, String code, List<StockData> list, UserInfo infoData) {
        if (list != null && list.size() > 0&&mmSocket!=null) {
            try {
                if (mmSocket.isConnected()) {
                    // Counted before printing, so the recursive call sees 1 on the first copy and
                    // 2 on the second, which ends the recursion.
                    printCount++;
                    PrintUtil printUtil = new PrintUtil(mmSocket.getOutputStream(), "GBK");
                    printUtil.printAlignment(1);
                    printUtil.printText(infoData.getBusEntName());
                    printUtil.printLine();
                    printUtil.printText("销售清单");
                    printUtil.printLine();
                    printUtil.printAlignment(0);
                    printUtil.printLine();
                    printUtil.printText("销售单号:" + code);
                    printUtil.printText("\n");
                    printUtil.printText("销售日期:" + saleTime);
                    printUtil.printText("\n");
                    if (clientData != null) {
                        String phone = "";
                        if (!TextUtils.isEmpty(clientData.getPhone())) {
                            phone = clientData.getPhone();
                        }
                        printUtil.printText("客户信息:" + clientData.getCustomerName() + "  " + phone);
                        printUtil.printText("\n");
                        // The customer's ID card number is printed only when the logged-in user's
                        // preference allows it.
                        boolean printIdCard = mySharePreferences.getPrintIdCard(infoData.getLoginName());
                        if (printIdCard) {
                            String idCord = "";
                            if (!TextUtils.isEmpty(clientData.getCardId())) {
                                idCord = clientData.getCardId();
                            }
                            printUtil.printText("身份证号:" + idCord);
                            printUtil.printText("\n");
                        }
                        String membershipId = "";
                        if (!TextUtils.isEmpty(clientData.getMembershipIdNum())) {
                            membershipId = clientData.getMembershipIdNum();
                        }
                        printUtil.printText("会员卡号:" + membershipId);
                        printUtil.printText("\n");
                        printUtil.printText("当前积分:" + clientData.getIntegralTotalNum());
                        printUtil.printText("\n");
                    }
                    printUtil.printText("名称    单价    数量    金额(元)");
                    printUtil.printText("\n");
                    StringBuffer sbf = new StringBuffer();
                    sbf.append("\n");
                    boolean printDetail = mySharePreferences.getPrintDetail(infoData.getLoginName());
                    for (int i = 0; i < list.size(); i++) {
                        // Each item takes two text lines (name, then product code) followed by a
                        // price line. The price line is indented 8 spaces and padded into 8-byte
                        // columns: unit price with unit, quantity with unit, then the amount.
                        String name = list.get(i).getProductName() + "\n" + list.get(i).getProductCode();
                        double purchasePrice1 = list.get(i).getPurchasePrice1();
                        // Uses the same price rule as the request: the edited price if non-zero,
                        // else the list sale price.
                        if (purchasePrice1 == 0) {
                            purchasePrice1 = list.get(i).getSalePrice();
                        }
                        String dj = purchasePrice1 + "/" + list.get(i).getSaleUintName();
                        // Example: a unit price text of "12.5/" plus a one-character CJK unit name
                        // is 5 + 2 = 7 GBK bytes, so one space pads it to the 8-byte column.
                        String nums = addSpace(8, "");
                        String sl = nums + dj + addSpace(8, dj + "") + list.get(i).getCount() + list.get(i).getSaleUintName();
                        String nums1 = addSpace(8, list.get(i).getCount() + list.get(i).getSaleUintName() + "");
                        sl += nums1 + DoubleUtil.mul(purchasePrice1, list.get(i).getCount(), 2) + "";
                        sbf.append(name);
                        sbf.append("\n");
                        sbf.append(sl);
                        sbf.append("\n");
                        // Combo products (goodType 1) list their component goods and quantities
                        // under the item only when the user's print-detail preference is on.
                        if (printDetail) {
                            if (list.get(i).getGoodType() == 1) {
                                if (list.get(i).getComboGoodItem() != null) {
                                    sbf.append("\n");
                                    for (int k = 0; k < list.get(i).getComboGoodItem().size(); k++) {
                                        ComboGoodItem comboGoodItem = list.get(i).getComboGoodItem().get(k);
                                        if (comboGoodItem != null) {
                                            sbf.append("--[配]  " + comboGoodItem.getGoodsName() + "    x" + comboGoodItem.getComboGoodNum());
                                            sbf.append("\n");
                                        }
                                    }
                                    sbf.append("\n");
                                }

                            }
                        }
                    }
                    printUtil.printText(sbf.toString());
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    printUtil.printText("总数量：" + saleTotleCount);
                    printUtil.printText("\n");
                    // The summary pads by character count, not bytes, via addSpace(int). A value
                    // longer than 8 characters gives a negative count and no padding. Change and
                    // arrears are read from their labels, so the printout matches the screen.
                    printUtil.printText("原价：" + AINYTools.subZeroAndDot(original) + addSpace(8 - AINYTools.subZeroAndDot(original).length()) + "优惠：" + preferential_amount + "\n" + "应收：" + AINYTools.subZeroAndDot(receivable)
                            + addSpace(8 - AINYTools.subZeroAndDot(receivable).length()) + "本次积分：" + theIntefral + "\n" + "实收：" + net_receipts + addSpace(8 - (net_receipts + "").length()) + "找零：" + add_sale_give_change.getText().toString().trim() + "\n" + "欠款：" + add_sale_arrears.getText().toString());
                    printUtil.printText("\n");
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    if (infoData != null) {
                        StringBuffer info = new StringBuffer();
                        info.append("地址：" + infoData.getAddress()).append("\n")
                                .append("电话:" + infoData.getPhone()).append("\n")
                                .append("联系人：" + infoData.getContactName()).append("\n")
                                .append("\n")
                                .append("*请您严格按农药使用说明使用").append("\n")
                                .append("*高毒农药不得用于蔬菜、瓜果、茶叶和中草药材").append("\n")
                                .append("*农药包装废弃物送交该商户").append("\n");
                        printUtil.printText(info.toString());
                        printUtil.printText("\n");
                        printUtil.printText("本人请确认以上交易\n客户签名：");
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                    }
                    printUtil.printText("\n");
                    //选定打印2份
                    if (mySharePreferences.getPrint(infoData.getLoginName()) == 2) {
                        if (printCount < 2) {
                            printUtil.printText("--------------------------------");
                            printUtil.printText("\n");
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {

                            }
                            ticket(mmSocket, code, list, infoData);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // In two-copy mode the reset message is sent when printCount equals 2. Otherwise it is
        // sent after every call, even when nothing was printed because the list was empty or the
        // socket missing.
        if (mySharePreferences.getPrint(infoData.getLoginName()) == 2) {
            if (printCount == 2) {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Resets the form after printing, in the same order as the success branch of mHandler: amounts
     * are zeroed before the watched boxes are cleared, so their watchers see zero totals.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list is cleared before the loop, so the loop body runs on an empty list.
            if (stockDataList != null) {
                stockDataList.clear();
                if (adapter == null) {
                    for (int i = 0; i < stockDataList.size(); i++) {
                        stockDataList.get(i).setCheck(true);
                        stockDataList.get(i).setPurchasePrice1(stockDataList.get(i).getSalePrice());
                    }
                    adapter = new SaleProductAdapter(AddSaleActivity.this, stockDataList, clientData, getTotlePrice);
                    add_sale_listview.setAdapter(adapter);
                } else {
                    adapter.refreshData(stockDataList);
                }
            } else if (adapter != null) {
                adapter.refreshData(new ArrayList<StockData>());
            }
            clientData = null;
            original = 0.0;
            receivable = 0.0;
            net_receipts = 0.0;
            preferential_amount = 0.0;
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

    /**
     * Returns count spaces. Zero or a negative count gives an empty buffer, which the receipt
     * summary relies on when a value is wider than its column.
     */
    private StringBuffer addSpace(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }
        return sb;
    }

    /**
     * 返回把str补齐到snap宽度所需的空格
     */
    private String addSpace(int snap, String str) {
        // When str is wider than snap in GBK bytes, num is negative and the loop adds nothing, so
        // the columns shift instead of truncating.
        int num = getSpaceCount(snap, str);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < num; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * 计算str按GBK编码后距snap宽度还差的空格数
     */
    public int getSpaceCount(int snap, String str) {
        // Counts bytes, not characters, because the receipt is sent as GBK, where each CJK
        // character takes two bytes. Example: snap 8 and a one-character CJK unit name give 8 − 2
        // = 6. A null string or an encoding failure gives 0.
        int num = 0;
        if (str != null) {
            try {
                num = snap - str.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    /**
     * Entered once a printer connection is established. Only TASK_TYPE_PRINT prints; printCount is
     * zeroed so that the two-copy logic starts fresh. It prints the adapter's current list with
     * the stored user info.
     */
    @Override
    public void onConnected(BluetoothSocket mmSocket, int taskType, String code) {
        if (taskType == TASK_TYPE_PRINT) {
            printCount = 0;
            ticket(mmSocket, code, adapter.getList(), new MySharePreferences(this).getUserInfo());
        }

    }
}
