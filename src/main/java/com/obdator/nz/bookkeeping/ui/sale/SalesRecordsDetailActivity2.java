/*
 * Shows one past sale, fetched from the server by its id, and can reprint it as a receipt on a
 * paired Bluetooth printer. onCreate requests the sale detail. requestResult parses the reply,
 * keeps the sale header in saleData, fills the summary views and loads the item list into the
 * adapter, whose getPrice callback stores the total quantity. The print button works only once
 * saleData is set: it picks a paired printer and asks the base class to connect. onConnected then
 * calls ticket, which writes the receipt text to the socket in GBK and may call itself once to
 * print a second copy. saleData, adapter, saleTotleCount and printCount are the state these steps
 * share.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleProductRecordAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspSaleDetailResult;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Inherits initHead, tv_head, requst, connectDevice, addSpace and the mySharePreferences field
 * used below, since none of them is declared in this class.
 */
public class SalesRecordsDetailActivity2 extends BasePrintActivity {

    /**
     * Passed to connectDevice as the job flag; onConnected builds a receipt only when the flag it
     * receives equals this value.
     */
    static final int TASK_TYPE_PRINT = 2;

    /**
     * Each of these views is set once, in requestResult, from the loaded sale;
     * sale_detail_total_count is set instead by the getTotlePrice callback.
     */
    private TextView sale_detail_date, sale_detail_saleman, sale_detail_client,
            sale_detail_payment_type, sale_detail_total_amount, sale_detail_is_delivery,
            sale_detail_give_change, sale_detail_net_receipts, sale_detail_arrears,
            sale_detail_preferential, sale_detail_prepament, sale_detail_receivable,
            sale_detail_totel_price, sale_detail_preferential_maling, sale_detail_prestore_money,
            sale_detail_cash_money, sale_detail_cash_paytypename;
    private MyListView sales_detai_listview;
    private LinearLayout sale_detail_coupon_ll, sale_detail_vip_coupon_ll;
    private TextView sale_detail_total_count, sale_detail_vip_preferential;
    private SaleProductRecordAdapter adapter;
    private int pageNo = 1, pageSize = 50;
    /**
     * Total item quantity last reported through getTotlePrice. It stays 0 until the adapter
     * reports and is printed on the receipt as the total quantity.
     */
    private double saleTotleCount;
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private Button sale_detail_printing_tickets;
    private boolean isPrint = false;
    /**
     * Header of the loaded sale. It is null until a successful detail response arrives, and both
     * the print button and ticket return early while it is null.
     */
    private SaleRecordListData saleData;
    /**
     * Kept so requestResult can recognise the detail response by comparing the URL with equals.
     */
    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_products_detail);
        // The head views get the same listener as the print button; its switch handles only the
        // print button id, so any other id reaching it does nothing.
        initHead(onClick);
        tv_head.setText("销售记录详情");
        sale_detail_date = (TextView) findViewById(R.id.sale_detail_date);
        sale_detail_saleman = (TextView) findViewById(R.id.sale_detail_saleman);
        sale_detail_client = (TextView) findViewById(R.id.sale_detail_client);
        sale_detail_payment_type = (TextView) findViewById(R.id.sale_detail_payment_type);
        sale_detail_total_amount = (TextView) findViewById(R.id.sale_detail_total_amount);
        sales_detai_listview = (MyListView) findViewById(R.id.sales_detai_listview);
        sale_detail_is_delivery = (TextView) findViewById(R.id.sale_detail_is_delivery);
        sale_detail_give_change = (TextView) findViewById(R.id.sale_detail_give_change);
        sale_detail_net_receipts = (TextView) findViewById(R.id.sale_detail_net_receipts);
        sale_detail_arrears = (TextView) findViewById(R.id.sale_detail_arrears);
        sale_detail_preferential = (TextView) findViewById(R.id.sale_detail_preferential);
        sale_detail_coupon_ll = (LinearLayout) findViewById(R.id.sale_detail_coupon_ll);
        sale_detail_vip_coupon_ll = (LinearLayout) findViewById(R.id.sale_detail_vip_coupon_ll);
        sale_detail_vip_preferential = (TextView) findViewById(R.id.sale_detail_vip_preferential);
        sale_detail_total_count = (TextView) findViewById(R.id.sale_detail_total_count);
        sale_detail_preferential_maling = (TextView) findViewById(R.id.sale_detail_preferential_maling);
        sale_detail_totel_price = (TextView) findViewById(R.id.sale_detail_totel_price);
        sale_detail_receivable = (TextView) findViewById(R.id.sale_detail_receivable);
        sale_detail_prepament = (TextView) findViewById(R.id.sale_detail_prepament);
        sale_detail_printing_tickets = (Button) findViewById(R.id.sale_detail_printing_tickets);
        sale_detail_printing_tickets.setOnClickListener(onClick);
        sale_detail_prestore_money = (TextView) findViewById(R.id.sale_detail_prestore_money);
        sale_detail_cash_money = (TextView) findViewById(R.id.sale_detail_cash_money);
        sale_detail_cash_paytypename = (TextView) findViewById(R.id.sale_detail_cash_paytypename);

        // Handed to the adapter; only the reported count is used, and the price and
        // limitPurchaseType arguments are ignored on this screen.
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double salePrice, double count, int limitPurchaseType) {
                sale_detail_total_count.setText(AINYTools.subZeroAndDot(count));
                saleTotleCount = count;
            }

            @Override
            public void deleteGood() {

            }
        };
        Intent intent = getIntent();
        String saleId = intent.getStringExtra("saleId");
        RequestParams requestParams = new RequestParams();
        // The exact string is stored in detailUrl because requestResult matches its response by
        // equality with it; the sale id from the intent is appended to the path.
        detailUrl = "http://api.example/any/rest/order/getAllOrderById/" + saleId + "/1";
        requst(this, detailUrl, 1, requestParams);
    }

    /**
     * Chooses which paired printer to use for a reprint, or shows a dialog when none can be picked
     * without the user.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sale_detail_printing_tickets:
                    // The sale detail has not loaded yet or the request failed, so a tap does
                    // nothing.
                    if (saleData == null) {
                        break;
                    }
                    // 查询已配对打印设备
                    printerDevices = BluetoothUtil.getPairedDevices();
                    // 已配对打印机数目>0
                    if (printerDevices.size() > 0) {
                        // A null value means no printer address has been saved yet, which leads to
                        // the else branch below.
                        String selectBlueTooth = mySharePreferences.getBlueDevice(); // 获取存储的蓝牙地址

                        if (selectBlueTooth != null) {
                            // The device is held in a shared static, so it is cleared first;
                            // otherwise the fallback check below could reuse a device chosen on an
                            // earlier click.
                            AinyContacts.mBluetoothDevice = null;
                            for (int i = 0; i < printerDevices.size(); i++) {

                                BluetoothDevice deviceInfo = printerDevices.get(i);
                                if (selectBlueTooth.equals(deviceInfo.getAddress())) {
                                    AinyContacts.mBluetoothDevice = printerDevices.get(i);
                                    break;
                                }
                            }
                            // 无选择或者选择的蓝牙和配对设备不符合，默认第一条
                            if (AinyContacts.mBluetoothDevice == null) {
                                // For example, if the saved address belongs to a printer that is
                                // no longer paired, nothing matches in the loop and the first
                                // paired device is used.
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                            }
                            if (AinyContacts.mBluetoothDevice != null) {
                                connectDevice(AinyContacts.mBluetoothDevice, TASK_TYPE_PRINT, saleData.getOddNumber());
                            }

                        } else {
                            // With no saved address and several paired devices, nothing is printed
                            // on this tap; the dialog's confirm button opens
                            // PrinterSettingActivity so the user can choose a printer and tap
                            // again.
                            if (printerDevices.size() > 1) {
                                // 多个打印机
                                DlgFactory dlgFactory = new DlgFactory();
                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.ctx = SalesRecordsDetailActivity2.this;
                                dialogInfo.rightText = "确定";
                                dialogInfo.leftText = "取消";
                                dialogInfo.contentText = "发现多个打印机连接，请选择";
                                dialogInfo.rightListener = new ClickEvent() {
                                    @Override
                                    public void click(int index) {
                                    }

                                    @Override
                                    public void click() {
                                        Intent intent = new Intent(SalesRecordsDetailActivity2.this, PrinterSettingActivity.class);
                                        startActivity(intent);
                                    }
                                };

                                dlgFactory.displayDlg(dialogInfo);

                            } else {
                                // With exactly one paired device and no saved address, that device
                                // is used without asking.
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                                if (AinyContacts.mBluetoothDevice != null) {
                                    connectDevice(AinyContacts.mBluetoothDevice, TASK_TYPE_PRINT, saleData.getOddNumber());
                                }

                            }
                        }
                    } else {
                        // 无已配对打印机，去配对
                        DlgFactory dlgFactory = new DlgFactory();
                        // No paired devices: the confirm button opens the system Bluetooth
                        // settings screen through Settings.ACTION_BLUETOOTH_SETTINGS.
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = SalesRecordsDetailActivity2.this;
                        dialogInfo.rightText = "去设置";
                        dialogInfo.leftText = "取消";
                        dialogInfo.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000-000-000联系进行采购";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click(int index) {
                            }

                            @Override
                            public void click() {
                                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent);
                            }
                        };

                        dlgFactory.displayDlg(dialogInfo);

                    }
                    break;

            }

        }
    };
    /**
     * Paired devices, read again on every print tap.
     */
    private List<BluetoothDevice> printerDevices;


    /**
     * Number of copies written in the current print job. onConnected resets it to 0 and each
     * ticket call adds one.
     */
    private int printCount;

    /**
     * Handles only print jobs. If the adapter is still null, no items were ever loaded and nothing
     * is printed; otherwise it takes the items from the adapter and the user info from
     * preferences, then prints ticker as the sale number.
     */
    @Override
    public void onConnected(BluetoothSocket mSocket, int flag, String ticker) {
        if (flag == TASK_TYPE_PRINT) {
            if (adapter == null) {
                return;
            }
            List<RspSalesDetailList.SaleDetailData> list = adapter.getList();

            MySharePreferences mySharePreferences = new MySharePreferences(this);
            UserInfo userInfo = mySharePreferences.getUserInfo();
            // 每次打印任务重新计数联数
            printCount = 0;
            ticket(mSocket, ticker, list, userInfo);

        }
    }

    /**
     * Writes nothing unless saleData is set, the item list is non-empty and the socket is
     * connected. Every exception is caught and logged, so a failure partway can leave a partial
     * receipt already sent.
     */
    private void ticket(BluetoothSocket mSocket, String ticker, List<RspSalesDetailList.SaleDetailData> list, UserInfo userInfo) {
        if (saleData == null) {
            return;
        }
        try {
            if (list != null && list.size() > 0) {
                if (mSocket != null && mSocket.isConnected()) {
                    // The receipt shows both today's date, as the reprint date, and the original
                    // sale time.
                    String replaceTime = DateTools.getTodayDate();
                    String saleDate = DateTools.getStrTime_ymd_hms(saleData.getSaleDate());
                    String tel = "";
                    if (!TextUtils.isEmpty(saleData.getTel())) {
                        tel = saleData.getTel();
                    }

                    String ids = "";
                    if (!TextUtils.isEmpty(saleData.getMembershipIdNum())) {
                        ids = saleData.getMembershipIdNum();
                    }
                    Integer integralTotalNum = saleData.getIntegralTotalNum();

                    String address = "";
                    if (!TextUtils.isEmpty(saleData.getAddress())) {
                        address = saleData.getAddress();
                    }

                    StringBuffer stringBuffer1 = new StringBuffer();

                    double receivable1 = saleData.getReceivable();
                    double officialReceipts = saleData.getOfficialReceipts();
                    double preferential = saleData.getPreferential();
                    // The original price is rebuilt as receivable plus discount: 90 receivable
                    // with 10 discount gives 100.
                    double originalPrice = DoubleUtil.sum(receivable1, preferential);
                    double arrears = saleData.getArrears();
                    int paymentType = saleData.getPaymentType();
                    // Change is amount received minus amount receivable, floored at 0: 100 - 85.5
                    // gives 14.5, while 80 - 85.5 gives -5.5 and is printed as 0.
                    double change = DoubleUtil.sub(officialReceipts, receivable1);

                    if (change < 0) {
                        change = 0;
                    }
                    Integer isIntegral = saleData.getIsIntegral();

                    int score;
                    // Points are printed only when isIntegral is exactly 1 and a sale point value
                    // exists; every other case prints 0.
                    if (isIntegral != null && isIntegral == 1) {
                        if (saleData.getSaleIntegral() == null) {
                            score = 0;
                        } else {
                            score = saleData.getSaleIntegral();
                        }
                    } else {
                        score = 0;
                    }


                    // Counted before writing so the check at the end sees this copy; the first
                    // call takes printCount from 0 to 1.
                    printCount++;
                    //打印流
                    PrintUtil printUtil = new PrintUtil(mSocket.getOutputStream(), "GBK");
                    //标题
                    printUtil.printAlignment(1);

                    // The shop name and title print under alignment 1, then alignment 0 is set for
                    // the body.
                    printUtil.printText(userInfo.getBusEntName());
                    printUtil.printLine();
                    printUtil.printText("销售清单");
                    printUtil.printLine();
                    printUtil.printAlignment(0);
                    printUtil.printLine();
                    printUtil.printText("补打日期:" + replaceTime);
                    printUtil.printText("\n");
                    printUtil.printText("销售单号:" + ticker);
                    printUtil.printText("\n");
                    printUtil.printText("销售日期:" + saleDate);
                    printUtil.printText("\n");
                    printUtil.printText("客户信息:" + saleData.getCustomerName() + "  " + tel);
                    printUtil.printText("\n");
                    //身份证号
                    if (mySharePreferences.getPrintIdCard(userInfo.getLoginName())) {
                        if (!TextUtils.isEmpty(saleData.getCardId())) {
                            printUtil.printText("身份证号:" + saleData.getCardId());
                        } else {
                            printUtil.printText("身份证号:");
                        }

                        printUtil.printText("\n");
                    }

                    // ids stays an empty string when the sale has no membership card number.
                    printUtil.printText("会员卡号:" + ids);
                    printUtil.printText("\n");
                    printUtil.printText("当前积分:" + integralTotalNum);
                    printUtil.printText("\n");
                    printUtil.printText("名称    单价    数量    金额(元)");
                    printUtil.printText("\n");

                    // All item lines are collected here and sent in one printText call after the
                    // loop.
                    StringBuffer goodStr = new StringBuffer();
                    goodStr.append("\n");

                    // Read once per copy; it decides whether combo parts are listed under each
                    // item.
                    boolean printDetail = mySharePreferences.getPrintDetail(userInfo.getLoginName());
                    for (int i = 0; i < list.size(); i++) {
                        String porductName = list.get(i).getProductName();
                        String productCode = list.get(i).getProductCode();
                        double salePrice = list.get(i).getSalePrice();

                        // Price with unit, for example 12.5 with unit 袋 gives "12.5/袋".
                        String priceStr = salePrice + "/" + list.get(i).getSaleUnitName();
                        int kongge = 8;
                        String kongge_str = "";
                        // Builds one row of padded columns: a leading pad, price with unit, count
                        // with unit, then amount = salePrice × count through DoubleUtil.mul with 2
                        // as its last argument; 12.5 × 3 gives 37.5. Each addSpace call gets the
                        // width 8 and the text just written before it.
                        String price = addSpace(kongge, kongge_str).toString() + priceStr;
                        price = price + addSpace(kongge, priceStr) + list.get(i).getSaleCount() + list.get(i).getSaleUnitName() + addSpace(kongge, String.valueOf(list.get(i).getSaleCount() + list.get(i).getSaleUnitName())) + DoubleUtil.mul(salePrice, list.get(i).getSaleCount(), 2);


                        goodStr.append(porductName);
                        goodStr.append("\n");
                        goodStr.append(productCode);
                        goodStr.append("\n");
                        goodStr.append(price);
                        goodStr.append("\n");

                        //打印详情
                        if (printDetail) {
                            // Combo parts are listed only when the detail setting is on, goodType
                            // is 1 and the item has a part list. Null parts are skipped, and each
                            // remaining part prints its name and quantity between blank lines.
                            if (list.get(i).getGoodType() == 1) {
                                //组合商品
                                if (list.get(i).getComboGoodItem() != null) {
                                    goodStr.append("\n");
                                    for (int j = 0; j < list.get(i).getComboGoodItem().size(); j++) {
                                        ComboGoodItem comboGood = list.get(i).getComboGoodItem().get(j);
                                        if (comboGood != null) {
                                            goodStr.append("--[配]  " + comboGood.getGoodsName() + "    x" + comboGood.getComboGoodNum());
                                            goodStr.append("\n");
                                        }
                                    }
                                    goodStr.append("\n");
                                }
                            }
                        }


                    }

                    printUtil.printText(goodStr.toString());
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    // saleTotleCount is a double joined straight into the text, so a count of 3
                    // prints as "3.0".
                    printUtil.printText("总数量：" + saleTotleCount);
                    printUtil.printText("\n");

                    // The totals print two per line: original/discount, receivable/received,
                    // arrears/change. The left value goes through subZeroAndDot and is padded by
                    // addSpace with width 8; the right value is the raw double.
                    stringBuffer1.append("原价：" + AINYTools.subZeroAndDot(originalPrice));
                    stringBuffer1.append(addSpace(8, AINYTools.subZeroAndDot(originalPrice)));
                    stringBuffer1.append("优惠：" + preferential + "\n");

                    stringBuffer1.append("应收：" + AINYTools.subZeroAndDot(receivable1));
                    stringBuffer1.append(addSpace(8, AINYTools.subZeroAndDot(receivable1)));
                    stringBuffer1.append("实收：" + officialReceipts + "\n");

                    stringBuffer1.append("欠款：" + AINYTools.subZeroAndDot(arrears));
                    stringBuffer1.append(addSpace(8, AINYTools.subZeroAndDot(arrears)));

                    stringBuffer1.append("找零：" + change);

                    printUtil.printText(stringBuffer1.toString());
                    printUtil.printText("\n");
                    // Coupon and member card discount lines appear only when the amount is above
                    // 0.
                    if (saleData.getCouponPreferential() > 0) {
                        String couponPreferentialStr = "优惠券优惠金额:" + saleData.getCouponPreferential();
                        printUtil.printText(couponPreferentialStr);
                        printUtil.printText("\n");
                    }
                    if (saleData.getMemberPreferential() > 0) {
                        String couponPreferentialStr = "VIP会员卡优惠金额:" + saleData.getMemberPreferential();
                        printUtil.printText(couponPreferentialStr);
                        printUtil.printText("\n");
                    }
                    printUtil.printText("本次积分：" + score);
                    printUtil.printText("\n");

                    //预存款抵扣
                    if (saleData.getPrestoreMoney().doubleValue() > 0) {
                        // Prepayment deduction and the cash line print 0 when their amount is not
                        // positive; the cash line is labelled with the sale's pay type name.
                        printUtil.printText("预存款抵扣：" + AINYTools.subZeroAndDot1(saleData.getPrestoreMoney()));
                    } else {
                        printUtil.printText("预存款抵扣：" + 0);
                    }
                    printUtil.printText("\n");

                    // Same rule as the prepayment line: the amount paid by the sale's pay type, or
                    // 0 when it is not positive.
                    if (saleData.getCashMoney().doubleValue() > 0) {
                        printUtil.printText(saleData.getPayTypeName() + ":" + AINYTools.subZeroAndDot1(saleData.getCashMoney()));
                    } else {
                        printUtil.printText(saleData.getPayTypeName() + ":" + 0);
                    }
                    printUtil.printText("\n");

                    // Remaining prepayment balance; a null value prints "0".
                    printUtil.printText("剩余预存款余额：" + (saleData.getPrePayment() == null ? "0" : AINYTools.subZeroAndDot1(saleData.getPrePayment())));
                    printUtil.printText("\n");

                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");

                    //店铺信息
                    StringBuffer sb = new StringBuffer();
                    // The shop address, phone, contact, usage notices and signature prompt appear
                    // only when userInfo is non-null; the blank lines after them leave space below
                    // the signature label.
                    if (userInfo != null) {

                        sb.append("地址：" + userInfo.getAddress()).append("\n");
                        sb.append("电话:" + userInfo.getPhone()).append("\n");
                        sb.append("联系人：" + userInfo.getContactName()).append("\n");
                        sb.append("\n");
                        sb.append("*请您严格按农药使用说明使用").append("\n");
                        sb.append("*高毒农药不得用于蔬菜、瓜果、茶叶和中草药材").append("\n");
                        sb.append("*农药包装废弃物送交该商户").append("\n");

                        printUtil.printText(sb.toString());
                        printUtil.printText("\n");
                        printUtil.printText("本人请确认以上交易\n客户签名：");

                        printUtil.printText("\n");

                        printUtil.printText("\n");
                        printUtil.printText("\n");
                        printUtil.printText("\n");
                    }
                    printUtil.printText("\n");
                    // When the per-login print setting is 2, a second copy follows. onConnected
                    // sets printCount to 0 and this call raises it to 1, so 1 < 2 leads to a
                    // separator, a 2 s pause and a recursive call that raises it to 2 and stops.
                    // Any other setting prints one copy.
                    if (mySharePreferences.getPrint(userInfo.getLoginName()) == 2) {
                        if (printCount < 2) {
                            printUtil.printText("--------------------------------");
                            printUtil.printText("\n");

                            try {
                                // Any exception from the pause is ignored, so an interrupted wait
                                // only shortens the gap before the second copy.
                                Thread.sleep(2000);
                            } catch (Exception e) {

                            }
                            ticket(mSocket, ticker, list, userInfo);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns offset minus the GBK byte length of str_18, in which ASCII takes 1 byte and Chinese
     * characters take 2. With offset 8, "5/袋" is 4 bytes and gives 4. The result is negative when
     * the text is longer than offset, and 0 when str_18 is null.
     */
    @Override
    public int getSpaceCount(int offset, String str_18) {
        int count = 0;
        try {

            if (str_18 != null) {
                count = offset - str_18.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A failed printer connection triggers no action or message on this screen.
     */
    @Override
    public void onFailed() {

    }

    /**
     * Message codes: 1 and 3 show a network error toast, 2 shows a no-network toast, and 4 carries
     * a JSON string in obj that holds an item list.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SalesRecordsDetailActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SalesRecordsDetailActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SalesRecordsDetailActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String info = (String) msg.obj;
                    // If parsing fails the screen is left as it was. Otherwise the adapter is
                    // created and attached on first use, or refreshed; getPriceTotle is called
                    // after either step.
                    RspSalesDetailList list = JsonParseTools.fromJsonObject(info, RspSalesDetailList.class);
                    if (list != null) {
                        List<RspSalesDetailList.SaleDetailData> list2 = list.getData();

                        if (adapter == null) {
                            adapter = new SaleProductRecordAdapter(SalesRecordsDetailActivity2.this, list2, getTotlePrice);
                            sales_detai_listview.setAdapter(adapter);
                            adapter.getPriceTotle();
                        } else {
                            adapter.refreshData(list2);
                            adapter.getPriceTotle();
                        }

                    }
                    break;

            }
        }
    };

    /**
     * Runs for every request response; only the one whose URL equals detailUrl is handled here,
     * and all others go only to the superclass.
     */
    @Override
    protected void requestResult(String url, String json, boolean success, int flag) {
        super.requestResult(url, json, success, flag);
        if (url.equals(detailUrl)) {
            RspSaleDetailResult detailResult = JsonParseTools.fromJsonObject(json, RspSaleDetailResult.class);
            if (detailResult != null) {
                // Any status other than 2000 leaves the views empty and saleData unchanged, so
                // printing stays unavailable.
                if (detailResult.getStatus().getStatus() == 2000) {

                    // A missing body makes saleData null, which both skips the rest of this block
                    // and keeps the print button inert.
                    saleData = detailResult.getData().getBody();
                    if (saleData != null) {
                        String saleDate = DateTools.getStrTime_ymd_hms(saleData.getSaleDate());
                        sale_detail_date.setText(saleDate);
                        sale_detail_saleman.setText(saleData.getOperaterName());
                        sale_detail_client.setText(saleData.getCustomerName());
                        double receivable = saleData.getReceivable();
                        double officialReceipts = saleData.getOfficialReceipts();
                        double preferential = saleData.getPreferential();

                        // The customer discount has its own field, and the shown total is
                        // receivable plus discount, the same sum the receipt prints as the
                        // original price.
                        double maling = saleData.getCustomerPreferential();
                        sale_detail_preferential_maling.setText(AINYTools.subZeroAndDot(maling));
                        sale_detail_totel_price.setText(AINYTools.subZeroAndDot(receivable + preferential));


                        sale_detail_receivable.setText(AINYTools.subZeroAndDot(receivable));
                        sale_detail_net_receipts.setText(AINYTools.subZeroAndDot(officialReceipts));
                        //"欠款" "找零"
                        double change = DoubleUtil.sub(officialReceipts, receivable);
                        // For example, received 100 on 85.5 receivable shows 14.5 change and 0
                        // arrears, while received 80 shows 5.5 arrears and 0 change. A difference
                        // of exactly 0 takes the arrears branch.
                        if (change > 0) {
                            sale_detail_give_change.setText(AINYTools.subZeroAndDot1(change));
                            sale_detail_arrears.setText("0");
                        } else {
                            sale_detail_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(change)));
                            sale_detail_give_change.setText("0");
                        }
                        // 1 是，其余否
                        if (1 == saleData.getIsDelivery()) {
                            sale_detail_is_delivery.setText("是");
                        } else {
                            sale_detail_is_delivery.setText("否");
                        }
                        //支付方式
                        int paymentType = saleData.getPaymentType();

                        // Payment display order: a positive prepayment shows both the prepayment
                        // and the cash part. Otherwise a positive cash amount shows only the cash
                        // part. Otherwise paymentType decides.
                        if (saleData.getPrestoreMoney().doubleValue() > 0) {
                            sale_detail_prestore_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getPrestoreMoney()));
                            sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                            sale_detail_cash_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getCashMoney()));
                        } else {
                            if (saleData.getCashMoney().doubleValue() > 0) {
                                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                                sale_detail_cash_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getCashMoney()));
                            } else {
                                // Type 1 shows the full received amount under the sale's pay type
                                // name. Type 5 shows cash 0 with the received amount as
                                // prepayment. Other types leave these views as the layout set
                                // them.
                                if (paymentType == 1) {
                                    sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                                    sale_detail_cash_money.setText("¥" + officialReceipts);
                                } else if (paymentType == 5) {
                                    sale_detail_cash_paytypename.setText("现金");
                                    sale_detail_cash_money.setText("¥" + 0);
                                    sale_detail_prestore_money.setText("¥" + officialReceipts);
                                }
                            }
                        }

                        // The prepayment line is always made visible, but its text is set only
                        // when the sale carries a prepayment value.
                        sale_detail_prepament.setVisibility(View.VISIBLE);

                        if (saleData.getPrePayment() != null) {
                            sale_detail_prepament.setText("客户剩余预存款金额：￥" + AINYTools.subZeroAndDot(saleData.getPrePayment()));
                        }
                        // The coupon row and the member discount row below are shown only when
                        // their amount is above 0, and hidden otherwise.
                        if (saleData.getCouponPreferential() > 0) {
                            //显示
                            sale_detail_coupon_ll.setVisibility(View.VISIBLE);
                            sale_detail_preferential.setText("¥" + saleData.getCouponPreferential());
                        } else {
                            //隐藏
                            sale_detail_coupon_ll.setVisibility(View.GONE);
                        }
                        if (saleData.getMemberPreferential() > 0) {
                            //显示
                            sale_detail_vip_coupon_ll.setVisibility(View.VISIBLE);
                            sale_detail_vip_preferential.setText("¥" + saleData.getMemberPreferential());
                        } else {
                            //隐藏
                            sale_detail_vip_coupon_ll.setVisibility(View.GONE);
                        }

                        // The same response carries the item list. The first load creates and
                        // attaches the adapter, and later loads refresh it. getPriceTotle is
                        // called each time so the adapter can report through getTotlePrice, the
                        // only place saleTotleCount is set.
                        List<RspSalesDetailList.SaleDetailData> list2 = detailResult.getData().getDetail();
                        if (adapter == null) {
                            adapter = new SaleProductRecordAdapter(SalesRecordsDetailActivity2.this, list2, getTotlePrice);
                            sales_detai_listview.setAdapter(adapter);
                            adapter.getPriceTotle();
                        } else {
                            adapter.refreshData(list2);
                            adapter.getPriceTotle();
                        }
                    }
                }
            }
        }
    }

}
