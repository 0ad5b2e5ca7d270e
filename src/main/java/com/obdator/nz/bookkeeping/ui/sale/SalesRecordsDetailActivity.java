/*
 * Shows one stored sale passed in through the intent extra "saleData", fills the summary fields
 * from it, and requests the sale's line items, which mHandler binds into a
 * SaleProductRecordAdapter whose GetTotlePrice callback reports the total quantity. For sales
 * under the retail customer name, the user picks a customer in ChooseCustomerActivity2
 * (onActivityResult keeps it in clientData) and confirms it; updateHandler then copies that
 * customer's details into saleData. The print button selects a paired Bluetooth printer and calls
 * connectDevice with result code 2. onConnected answers that code by writing a GBK receipt through
 * ticket from the adapter's current list, so a receipt can only be printed after the detail
 * response has created the adapter.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

public class SalesRecordsDetailActivity extends BasePrintActivity{
    /**
     * Sent as strings with the detail request; both are final, so only page 1 with at most 50
     * lines is ever requested.
     */
    private final int pageNo = 1;
    private final int pageSize = 50;
    private TextView sale_detail_date,sale_detail_saleman,sale_detail_payment_type,
            sale_detail_total_amount,sale_detail_is_delivery,sale_detail_give_change,
            sale_detail_net_receipts,sale_detail_arrears,sale_detail_preferential,
            sale_detail_total_count,sale_detail_preferential_maling,sale_detail_totel_price,
            sale_detail_receivable,sale_detail_prepament;
    private MyListView sales_detai_listview;
    private SaleProductRecordAdapter adapter;
    /**
     * Handed to the adapter when it is created; the adapter reports totals to the activity through
     * it.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    /**
     * The last total quantity reported by the adapter, printed on the receipt; it stays 0 until
     * the detail list has loaded.
     */
    private double saleTotleCount;
    private TextView sale_detail_cash_money;
    private TextView sale_detail_prestore_money;
    private TextView sale_detail_cash_paytypename;
    private   TextView sale_detail_client;
    /**
     * Used both when starting the customer picker and when matching its reply in onActivityResult.
     */
    private   static final int REQUEST_CODE_CLIENT = 3;
    /**
     * The customer picked in ChooseCustomerActivity2; it is null until a pick returns, it gates
     * the update request, and it is copied into saleData after a successful update.
     */
    private   RspClientList.ClientData clientData;
    /**
     * The sale shown and printed; when the extra is missing it is null, onCreate leaves every
     * field blank and no detail request is sent.
     */
    private   SaleRecordListData saleData;
    private   final boolean isPrint = false;
    private   Button sale_detail_printing_tickets;
    /**
     * Re-read from the paired device list on each print click.
     */
    private   List<BluetoothDevice> printerDevices;
    /**
     * Passed as the task type of the customer update request.
     */
    static final int TASK_TYPE_PRINT = 2;
    private LinearLayout sale_detail_coupon_ll;
    private LinearLayout sale_detail_vip_coupon_ll;
    private TextView sale_detail_vip_preferential;

    //修改客户
    private TextView sure_edit_customer;
    private TextView edit_customer_tishi;

    /**
     * Binds the views, fills them from saleData and sends the line item request; the activity's
     * own fields are filled at once, while the list and total quantity arrive later through
     * mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_products_detail);
        saleData = (SaleRecordListData) getIntent().getSerializableExtra("saleData");
        initHead(onClick);
        tv_head.setText("销售记录详情");
        sale_detail_date = (TextView) findViewById(R.id.sale_detail_date);
        sale_detail_saleman = (TextView) findViewById(R.id.sale_detail_saleman);
        sale_detail_client = (TextView) findViewById(R.id.sale_detail_client);
        sale_detail_client.setOnClickListener(onClick);
         //支付方式
        sale_detail_payment_type = (TextView) findViewById(R.id.sale_detail_payment_type);
        sale_detail_total_amount = (TextView) findViewById(R.id.sale_detail_total_amount);
        sales_detai_listview = (MyListView) findViewById(R.id.sales_detai_listview);
        sale_detail_is_delivery = (TextView) findViewById(R.id.sale_detail_is_delivery);
        sale_detail_give_change = (TextView) findViewById(R.id.sale_detail_give_change);
        sale_detail_net_receipts = (TextView) findViewById(R.id.sale_detail_net_receipts);
        sale_detail_arrears = (TextView) findViewById(R.id.sale_detail_arrears);
        sale_detail_preferential = (TextView) findViewById(R.id.sale_detail_preferential);
        sale_detail_coupon_ll= (LinearLayout) findViewById(R.id.sale_detail_coupon_ll);
        sale_detail_vip_coupon_ll= (LinearLayout) findViewById(R.id.sale_detail_vip_coupon_ll);
        sale_detail_vip_preferential= (TextView) findViewById(R.id.sale_detail_vip_preferential);
        sale_detail_total_count = (TextView) findViewById(R.id.sale_detail_total_count);
        sale_detail_preferential_maling = (TextView) findViewById(R.id.sale_detail_preferential_maling);
        sale_detail_totel_price = (TextView) findViewById(R.id.sale_detail_totel_price);
        sale_detail_receivable = (TextView) findViewById(R.id.sale_detail_receivable);
        sale_detail_prepament = (TextView) findViewById(R.id.sale_detail_prepament);
        sale_detail_printing_tickets= (Button) findViewById(R.id.sale_detail_printing_tickets);
        sale_detail_printing_tickets.setOnClickListener(onClick);
        sale_detail_prestore_money= (TextView) findViewById(R.id.sale_detail_prestore_money);
        sale_detail_cash_money= (TextView) findViewById(R.id.sale_detail_cash_money);
        sale_detail_cash_paytypename= (TextView) findViewById(R.id.sale_detail_cash_paytypename);
        sure_edit_customer= (TextView) findViewById(R.id.sure_edit_customer);
        sure_edit_customer.setOnClickListener(onClick);
        edit_customer_tishi= (TextView) findViewById(R.id.edit_customer_tishi);

        // Only countTotle is used: the price and type arguments are ignored and deleteGood does
        // nothing on this screen.
        getTotlePrice= new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double price, double countTotle, int type) {
                //商品数量变化时回调，更新总数量
                sale_detail_total_count.setText(AINYTools.subZeroAndDot(countTotle));
                saleTotleCount = countTotle;
            }

            @Override
            public void deleteGood() {

            }
        };
        if(saleData!=null){
            sale_detail_date.setText(DateTools.getStrTime_ymd_hms(saleData.getSaleDate()));//销售记录的时间
            sale_detail_saleman.setText(saleData.getOperaterName());//销售员
            sale_detail_client.setText(saleData.getCustomerName());
            // The customer edit controls show only when the stored customer name equals "零售顾客"
            // exactly; a null name or any other name hides them.
            if(saleData.getCustomerName()!=null&&saleData.getCustomerName().equals("零售顾客")){
                sure_edit_customer.setVisibility(View.VISIBLE);
                edit_customer_tishi.setVisibility(View.VISIBLE);
            }else{
                sure_edit_customer.setVisibility(View.GONE);
                edit_customer_tishi.setVisibility(View.GONE);
            }
            double receivableDouble= saleData.getReceivable();
            double realDouble= saleData.getOfficialReceipts();
            double preferentialDouble= saleData.getPreferential();
            double malling = saleData.getCustomerPreferential();
            //抹零优惠
            sale_detail_preferential_maling.setText(AINYTools.subZeroAndDot(malling));
            // The original total is the receivable plus the discount, e.g. receivable 90 and
            // preferential 10 show 100.
            sale_detail_totel_price.setText(AINYTools.subZeroAndDot(preferentialDouble+receivableDouble));
            sale_detail_receivable.setText(AINYTools.subZeroAndDot(receivableDouble));
            sale_detail_net_receipts.setText(AINYTools.subZeroAndDot(realDouble));
            // Received minus receivable decides arrears or change. With receivable 90: receiving
            // 80 gives -10, so arrears 10 and change 0; receiving 100 gives 10, so arrears 0 and
            // change 10; receiving exactly 90 gives 0, which takes the first branch and shows
            // arrears 0.
            double subDouble = DoubleUtil.sub(realDouble,receivableDouble);

            if(subDouble<=0){
                sale_detail_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(subDouble)));
                sale_detail_give_change.setText("0");
            }else{
                sale_detail_arrears.setText("0");
                sale_detail_give_change.setText(AINYTools.subZeroAndDot1(subDouble));
            }

            // Only the value 1 shows delivery as yes; any other value shows no.
            if (saleData.getIsDelivery()==1){
                sale_detail_is_delivery.setText("是");
            }else{
                sale_detail_is_delivery.setText("否");
            }
            int payType = saleData.getPaymentType();
            // The payment split is chosen in order. If a prestore amount is above 0, both prestore
            // and cash amounts are shown. Otherwise, if cash is above 0, only cash is shown.
            // Otherwise the payment type decides: 1 shows the whole received amount under the pay
            // type name, 5 shows it all as prestore with cash 0, and other types leave these
            // fields unset. getPrestoreMoney and getCashMoney are dereferenced directly, so both
            // must be non-null.
            if(saleData.getPrestoreMoney().doubleValue()>0){
                sale_detail_prestore_money.setText("¥"+AINYTools.subZeroAndDot1(saleData.getPrestoreMoney().doubleValue()));
                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                sale_detail_cash_money.setText("¥"+AINYTools.subZeroAndDot1(saleData.getCashMoney().doubleValue()));
            }else if(saleData.getCashMoney().doubleValue()>0){
                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                sale_detail_cash_money.setText("¥"+AINYTools.subZeroAndDot1(saleData.getCashMoney().doubleValue()));
            }else{
                if(payType==1){
                    sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                    sale_detail_cash_money.setText("¥"+realDouble);
                }else if(payType==5){//只有预收款
                    sale_detail_cash_paytypename.setText("现金");
                    sale_detail_cash_money.setText("¥0");
                    sale_detail_prestore_money.setText("¥"+realDouble);
                }
            }
            // The line is always visible, but its text is set only when the remaining prepayment
            // is non-null.
            sale_detail_prepament.setVisibility(View.VISIBLE);
            if(saleData.getPrePayment()!=null){
                sale_detail_prepament.setText("客户剩余预存款金额："+"￥"+AINYTools.subZeroAndDot(saleData.getPrePayment().doubleValue()));
            }
            //大于0代表有数值  享受了优惠卷优惠
            if(saleData.getCouponPreferential()>0){
                sale_detail_coupon_ll.setVisibility(View.VISIBLE);
                sale_detail_preferential.setText("¥"+saleData.getCouponPreferential());
            }else{
                sale_detail_coupon_ll.setVisibility(View.GONE);
            }
            //大于0代表有数值  享受了vip优惠
            if(saleData.getMemberPreferential()>0){
                sale_detail_vip_coupon_ll.setVisibility(View.VISIBLE);
                sale_detail_vip_preferential.setText("¥"+saleData.getMemberPreferential());
            }else{
                sale_detail_vip_coupon_ll.setVisibility(View.GONE);
            }

            // Requests page 1 of this sale's lines; the reply comes back on mHandler.
            RequestParams params = new RequestParams();
            params.putParams("saleId", saleData.getId());
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(this, "http://api.ledger.example/any/rest/sale/getSaleDetailList", mHandler, 1,params,"");
        }

    }
    @Override
    public void onFailed() {

    }
    /**
     * msg.what 1 and 3 show a network error and 2 shows no network. Only 4 carries the JSON
     * response string in msg.obj; other values are ignored.
     */
    private final Handler mHandler= new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    // An unparseable response yields null and leaves the list unchanged. The first
                    // response creates and binds the adapter, later ones refresh it, and in both
                    // cases totals are requested again after the list is set.
                    RspSalesDetailList result = JsonParseTools.fromJsonObject((String) msg.obj,RspSalesDetailList.class);
                    if (result != null) {
                        List<RspSalesDetailList.SaleDetailData> list = result.getData();
                        if (adapter == null) {
                            adapter = new SaleProductRecordAdapter(SalesRecordsDetailActivity.this, list,getTotlePrice);
                            sales_detai_listview.setAdapter(adapter);
                            adapter.getPriceTotle();
                        } else {
                            adapter.refreshData(list);
                            adapter.getPriceTotle();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK replies to REQUEST_CODE_CLIENT are handled; the picked name is only displayed
     * here and reaches the server only when the confirm control is clicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case REQUEST_CODE_CLIENT:
                    if (data!=null){
                        clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
                        if(clientData!=null){
                            sale_detail_client.setText(clientData.getCustomerName());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One listener serves the header, the customer field, the confirm control and the print
     * button, dispatching on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_edit_customer:
                    // Without a picked customer, only a prompt is shown. Otherwise saleId and
                    // customerId are sent and a progress indicator is opened; updateHandler closes
                    // it when a response body arrives.
                    if(clientData!=null){
                        RequestParams params = new RequestParams();
                        params.putParams("saleId", saleData.getId());
                        params.putParams("customerId", clientData.getId());
                        prgProccessor.sendEmptyMessage(OPEN_FLG13);
                        requst(SalesRecordsDetailActivity.this, "http://api.ledger.example/any/rest/sale/updateSaleCustomer", updateHandler, TASK_TYPE_PRINT, params, "");
                    }else{
                        Toast.makeText(SalesRecordsDetailActivity.this,"请先选择要修改的客户",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.sale_detail_client:
                    // The picker's result returns to onActivityResult under REQUEST_CODE_CLIENT.
                    Intent intent = new Intent(SalesRecordsDetailActivity.this, ChooseCustomerActivity2.class);
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;

                case R.id.sale_detail_printing_tickets:
                    //在已配对的设备中按保存的地址查找打印机
                    printerDevices = BluetoothUtil.getPairedDevices();
                    // There are three cases. With no paired device, a dialog offers the system
                    // Bluetooth settings. With a saved address, the matching device is used, or
                    // else the first paired one. With no saved address, a single device connects
                    // directly, while several devices lead to a prompt for the printer settings
                    // screen.
                    if(printerDevices.size()>0){
                        String device = mySharePreferences.getBlueDevice();
                        if(device!=null){
                            // Clearing the shared static first keeps an earlier selection from
                            // standing in for a match; if the saved address is not among the
                            // paired devices, the loop leaves it null and the first paired device
                            // is used.
                            AinyContacts.mBluetoothDevice = null;
                            for(int i=0;i<printerDevices.size();i++){
                                if(device.equals(printerDevices.get(i).getAddress())){
                                    AinyContacts.mBluetoothDevice = printerDevices.get(i);
                                    break;
                                }
                            }
                            if(AinyContacts.mBluetoothDevice==null){
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                            }
                            if (AinyContacts.mBluetoothDevice != null) {
                                // The 2 is echoed back as onConnected's result and is what
                                // triggers printing; the sale's odd number travels with it as the
                                // receipt number.
                                connectDevice(AinyContacts.mBluetoothDevice,2,saleData.getOddNumber());
                            }
                        }else{
                            // This branch connects to nothing; its confirm button only opens
                            // PrinterSettingActivity.
                            if(printerDevices.size()>1){
                                DlgFactory factory = new DlgFactory();

                                DialogInfo info = new DialogInfo();

                                info.ctx = SalesRecordsDetailActivity.this;
                                info.rightText="确定";
                                info.leftText="取消";
                                info.contentText = "发现多个打印机连接，请选择";

                                info.rightListener = new ClickEvent(){

                                    @Override
                                    public void click() {
                                        Intent intent = new Intent(SalesRecordsDetailActivity.this, PrinterSettingActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void click(int pos) {

                                    }};

                                factory.displayDlg(info);
                            }else{
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                                if(AinyContacts.mBluetoothDevice!=null){
                                    connectDevice(AinyContacts.mBluetoothDevice,2,saleData.getOddNumber());
                                }
                            }
                        }
                    }else{
                        // The confirm button opens the system Bluetooth settings screen.
                        DlgFactory factory = new DlgFactory();

                        DialogInfo info = new DialogInfo();

                        info.ctx = SalesRecordsDetailActivity.this;
                        info.rightText="去设置";
                        info.leftText="取消";
                        info.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000-000-000联系进行采购";

                        info.rightListener = new ClickEvent(){

                            @Override
                            public void click() {
                                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                            }

                            @Override
                            public void click(int pos) {

                            }};

                        factory.displayDlg(info);
                    }
                    break;
            }

        }
    };
    /**
     * Prints only for result 2 and only once the detail list has created the adapter. printCount
     * is reset before each job so that the copy limit in ticket counts from zero.
     */
    @Override
    public void onConnected(BluetoothSocket socket,int result,String oddNumber) {
        if(result==2){
            if(adapter!=null){
                List<RspSalesDetailList.SaleDetailData> list =  adapter.getList();
                UserInfo info = new MySharePreferences(this).getUserInfo();
                printCount = 0;
                ticket(socket, oddNumber, list, info);
            }
        }
    }
    /**
     * Writes one receipt to the socket and may call itself once for a second copy. It returns
     * without writing when saleData is null, the list is null or empty, or the socket is null or
     * not connected; any exception, including a write failure, is caught and its stack trace
     * printed.
     */
    private  void ticket(BluetoothSocket socket,String oddNumber,List<RspSalesDetailList.SaleDetailData> list,UserInfo info) {
        try {
            if (saleData==null){
                return;
            }
            if (list != null && list.size() > 0&&socket!=null&&socket.isConnected()) {
                String tel = "";
                if (!TextUtils.isEmpty(saleData.getTel())) {
                    tel = saleData.getTel();
                }
                String number = "";
                if (!TextUtils.isEmpty(saleData.getMembershipIdNum())) {
                    number = saleData.getMembershipIdNum();
                }
                String integral = "0";
                integral = saleData.getIntegralTotalNum() + "";
                String address = "";
                if (!TextUtils.isEmpty(saleData.getAddress())) {
                    address = saleData.getAddress();
                }

                double receivableDouble =saleData.getReceivable();
                double realDouble =saleData.getOfficialReceipts();
                double preferential = saleData.getPreferential();
                // Original price is receivable plus discount, e.g. 90 + 10 = 100.
                double prices = DoubleUtil.sum(receivableDouble, preferential);
                double arrears = saleData.getArrears();
                int payType = saleData.getPaymentType();

                // Change is clamped at zero, so receiving 80 against 90 prints change 0; the
                // printed arrears come from saleData.getArrears rather than from this difference.
                double subDouble = DoubleUtil.sub(realDouble, receivableDouble);
                if (subDouble < 0) {
                    subDouble = 0;
                }
                // Points earned print as 0 unless the sale's integral flag is exactly 1; a null
                // sale integral also gives 0.
                int isIntegral =0;
                if(saleData.getIsIntegral()!=null&&saleData.getIsIntegral()==1){
                    isIntegral = saleData.getSaleIntegral()==null?0:saleData.getSaleIntegral();
                }
                // Counted before writing, so the check at the end sees how many copies this job
                // has started.
                printCount++;
                // Text is encoded as GBK; getSpaceCount measures padding in GBK bytes as well, so
                // the two agree on column widths.
                PrintUtil printUtil = new PrintUtil(socket.getOutputStream(),"GBK");
                printUtil.printAlignment(1);
                printUtil.printText(info.getBusEntName());
                printUtil.printLine();
                printUtil.printText("销售清单"); // 总标题(可换成收据、单据等字样)
                printUtil.printLine();
                printUtil.printAlignment(0);
                printUtil.printLine();
                printUtil.printText("补打日期:"+DateTools.getTodayDate());
                printUtil.printText("\n");
                printUtil.printText("销售单号:" + oddNumber);
                printUtil.printText("\n");
                printUtil.printText("销售日期:" + DateTools.getStrTime_ymd_hms(saleData.getSaleDate()));
                printUtil.printText("\n");
                printUtil.printText("客户信息:" +saleData.getCustomerName()+"  "+tel);
                printUtil.printText("\n");
                // The ID card line depends on a preference stored per login name; an empty card id
                // still prints the label.
                if(mySharePreferences.getPrintIdCard(info.getLoginName())){
                    String idCard = "";
                    if (!TextUtils.isEmpty(saleData.getCardId())) {
                        idCard = saleData.getCardId();
                    }
                    printUtil.printText("身份证号:" + idCard);
                    printUtil.printText("\n");
                }
                printUtil.printText("会员卡号:" + number);
                printUtil.printText("\n");
                printUtil.printText("当前积分:" + saleData.getIntegralTotalNum());
                printUtil.printText("\n");
                printUtil.printText("名称    单价    数量    金额(元)");
                printUtil.printText("\n");
                StringBuffer buffersale = new StringBuffer();
                buffersale.append("\n");
                boolean printCharge = mySharePreferences.getPrintDetail(info.getLoginName());
                // Each item prints its name and code on two lines, then a row made of 8 padding
                // columns, price/unit padded to 8, count plus unit padded to 8, and the line
                // total. The total comes from DoubleUtil.mul with 2 as the last argument, e.g.
                // price 12.5 and count 3 give 37.5.
                for (int i = 0; i < list.size(); i++) {
                    String proName = list.get(i).getProductName()+"\n"+ list.get(i).getProductCode();
                    double price = list.get(i).getSalePrice();
                    String salePrice = price + "/" + list.get(i).getSaleUnitName();
                    salePrice = salePrice + addSpace(8, salePrice);
                    String saleCount = list.get(i).getSaleCount() + list.get(i).getSaleUnitName();
                    saleCount = saleCount + addSpace(8, saleCount);
                    String saleTotle = DoubleUtil.mul(price, list.get(i).getSaleCount(), 2) + "";
                    String s = addSpace(8, "") + salePrice + saleCount + saleTotle;
                    buffersale.append(proName);//销售记录的行
                    buffersale.append("\n");
                    buffersale.append(s);//销售记录的行
                    buffersale.append("\n");
                    // Combo components are listed only when the detail preference is on, the good
                    // type is 1 and its component list is non-null. Null components are skipped,
                    // and the block is framed by blank lines.
                    if(printCharge&&list.get(i).getGoodType()==1&&list.get(i).getComboGoodItem()!=null){
                        buffersale.append("\n");
                        for(int j=0;j<list.get(i).getComboGoodItem().size();j++){
                            ComboGoodItem item = list.get(i).getComboGoodItem().get(j);
                            if(item!=null){
                                buffersale.append("--[配]  "+item.getGoodsName()
                                        + "    x" + item.getComboGoodNum());
                                buffersale.append("\n");
                            }
                        }
                        buffersale.append("\n");
                    }
                }
                printUtil.printText(buffersale.toString());//销售记录打印
                printUtil.printText("--------------------------------");
                printUtil.printText("\n");
                printUtil.printText("总数量：" + saleTotleCount);
                printUtil.printText("\n");
                // Only the left-hand amounts are padded to 8 columns so that the second label on
                // each line starts at the same place; the right-hand amounts are joined as raw
                // doubles.
                String price1 = AINYTools.subZeroAndDot(prices);
                price1 = price1 + addSpace(8, price1);
                String price2 = AINYTools.subZeroAndDot(receivableDouble);
                price2 = price2 + addSpace(8, price2);
                String price3 = AINYTools.subZeroAndDot(arrears);
                price3 = price3 + addSpace(8, price3);
                String line2 = "原价：" + price1 + "优惠：" + preferential;
                String line3 = "应收：" + price2 + "实收：" + realDouble;
                String line4 = "欠款：" + price3 + "找零：" + subDouble;
                printUtil.printText(line2 + "\n" + line3 + "\n" + line4);
                printUtil.printText("\n");
                if(saleData.getCouponPreferential()>0){
                    printUtil.printText("优惠券优惠金额:"+saleData.getCouponPreferential());
                    printUtil.printText("\n");
                }
                //大于0代表有数值  享受了vip优惠
                if(saleData.getMemberPreferential()>0){
                    printUtil.printText("VIP会员卡优惠金额:"+saleData.getMemberPreferential());
                    printUtil.printText("\n");
                }
                printUtil.printText("本次积分：" + isIntegral);
                printUtil.printText("\n");
                // As in onCreate, getPrestoreMoney and getCashMoney are dereferenced without a
                // null check.
                if(saleData.getPrestoreMoney().doubleValue()>0){
                    printUtil.printText("预存款抵扣："+AINYTools.subZeroAndDot1(saleData.getPrestoreMoney().doubleValue()));
                }else{
                    printUtil.printText("预存款抵扣：0");
                }
                printUtil.printText("\n");
                if(saleData.getCashMoney().doubleValue()>0){
                    printUtil.printText(saleData.getPayTypeName()+":"+AINYTools.subZeroAndDot1(saleData.getCashMoney().doubleValue()));
                }else{
                    printUtil.printText(saleData.getPayTypeName()+":0");
                }
                printUtil.printText("\n");
                // A null remaining prepayment prints as 0.
                printUtil.printText("剩余预存款余额："+(saleData.getPrePayment()==null?"0":AINYTools.subZeroAndDot1(saleData.getPrePayment().doubleValue())));
                printUtil.printText("\n");
                printUtil.printText("--------------------------------");
                printUtil.printText("\n");
                // The merchant footer holds the address, phone and contact from the login info,
                // the pesticide use notices, and a signature prompt followed by four blank lines.
                if(info!=null){
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("地址："+info.getAddress()).append("\n")
                            .append("电话:"+info.getPhone()).append("\n")
                            .append("联系人："+info.getContactName()).append("\n");
                    buffer.append("\n")
                            .append("*请您严格按农药使用说明使用").append("\n")
                            .append("*高毒农药不得用于蔬菜、瓜果、茶叶和中草药材").append("\n")
                            .append("*农药包装废弃物送交该商户").append("\n");
                    printUtil.printText(buffer.toString());
                    printUtil.printText("\n");
                    printUtil.printText("本人请确认以上交易\n客户签名：");
                    printUtil.printText("\n");
                    printUtil.printText("\n");
                    printUtil.printText("\n");
                    printUtil.printText("\n");
                }
                printUtil.printText("\n");
                // A second copy is printed only when the print preference for this login is 2 and
                // just one copy has been started. Traced: onConnected sets 0, the first call
                // raises it to 1 and recurses after a separator and a 2 second pause, and the
                // nested call raises it to 2 and stops. Any other preference prints one copy.
                if(mySharePreferences.getPrint(info.getLoginName())==2&&printCount<2){
                    printUtil.printText("--------------------------------");
                    printUtil.printText("\n");
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e){}
                    ticket(socket,oddNumber,list,info);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Copies started in the current print job; reset only in onConnected.
     */
    private int printCount;

    /**
     * Returns length minus the GBK byte length of name. For example, length 8 and "12.5/瓶" (4
     * ASCII bytes, the slash, and 2 bytes for the Chinese character, 7 in all) gives 1. A name
     * longer than length gives a negative number, and a null name or an encoding failure gives 0.
     */
    @Override
    public int getSpaceCount(int length,String name) {
        int nameLen = 0;
        try {
            if(name!=null){
                nameLen = length-name.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nameLen;
    }
    /**
     * Uses the same codes as mHandler for network errors. On 4 it closes the progress indicator
     * and parses the reply. Status 2000 copies the chosen customer's name, address, points, card
     * number and prepayment into saleData, so a later reprint shows the new customer; it also
     * hides the edit controls and marks the result RESULT_OK for the caller. Any other status
     * shows the server's message.
     */
    private final Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(SalesRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null){
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(SalesRecordsDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            if(clientData!=null){
                                saleData.setCustomerName(clientData.getCustomerName());
                                saleData.setAddress(clientData.getAddress());
                                saleData.setIntegralTotalNum(clientData.getIntegralTotalNum());
                                saleData.setMembershipIdNum(clientData.getMembershipIdNum());
                                saleData.setPrePayment(new BigDecimal(clientData.getPrePayment()));
                            }
                            sure_edit_customer.setVisibility(View.GONE);
                            edit_customer_tishi.setVisibility(View.GONE);
                            Intent intent=new Intent();
                            setResult(RESULT_OK,intent);
                        }else{
                            Toast.makeText(SalesRecordsDetailActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

            }
        }
    };
}
