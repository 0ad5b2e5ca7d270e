/*
 * Shows the details of a recorded quick sale and turns it into a full sale once goods, a warehouse
 * and optionally a customer are chosen. The figures shown come from the SaleRecordListData passed
 * in the intent. Goods picked on SelectSaleGoodsActivity return through onActivityResult into the
 * adapter, and the adapter reports totals back through the GetTotlePrice callback to
 * calTotlaPrice, which keeps the latest total in original. The submit button builds two JSON
 * arrays from the adapter list, pricing each good from its own price, the chosen customer's group
 * price or the sale price, and posts them with the quick sale id; requestResult closes the screen
 * on success. Changing the customer is a separate request whose reply updateHandler handles,
 * copying the new customer into saleData.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.bluetooth.BluetoothDevice;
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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleSupplementGoodAdapter;
import com.obdator.nz.bookkeeping.ui.sale.moudle.SaleProductItem;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

/**
 * Screen state is shared across the click listener, the activity-result handler and the two
 * response paths: saleData is the record being completed, clientData the customer picked here,
 * warehouseId the store sent with every good, and original the adapter's latest goods total.
 */
public class SalesSupplementActivity2 extends BasicActivity {
    private ZrcListView sales_detai_listview;
    private TextView sale_detail_total_amount, sale_detail_date, sale_detail_saleman, sale_detail_client, sale_detail_payment_type,
            sale_detail_is_delivery, sale_detail_give_change, sale_detail_net_receipts,
            sale_detail_arrears, sale_detail_preferential, sale_detail_total_count,
            sale_detail_preferential_maling, sale_detail_totel_price, sale_detail_receivable,
            sale_detail_prepament, sale_detail_prestore_money, sale_detail_cash_money,
            sale_detail_cash_paytypename, sale_detail_warehouse, add_sale_stock, sure_edit_customer, edit_customer_tishi, sale_detail_vip_preferential;
    private LinearLayout sale_detail_coupon_ll, sale_detail_vip_coupon_ll;

    private SaleSupplementGoodAdapter adapter;
    private int pageNo = 1, pageSize = 50;
    private Button sale_supplement_btn;
    private SaleRecordListData saleData;
    /**
     * Handed to the adapter so that changes to the goods list are pushed back to this screen as
     * total price, total count and item count.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private double saleTotleCount;
    private boolean isPrint = false;
    private List<BluetoothDevice> printerDevices;
    /**
     * Empty until onCreate finds a warehouse of type 0 or the user picks one in the dialog; it is
     * sent as storeId for every good and every combo component on submit.
     */
    private String warehouseId = "";

    static final int TASK_TYPE_PRINT = 2;
    private PaymentService paymentService;
    /**
     * Goods total last reported by the adapter; the discount shown and submitted is this value
     * minus the recorded receivable.
     */
    private double original;
    /**
     * Stays null until a customer comes back from ChooseCustomerActivity2; while null, submit
     * pricing skips customer-group prices and the change-customer button only shows a toast.
     */
    private RspClientList.ClientData clientData;
    private static final int REQUEST_CODE_CLIENT = 3;
    private static final int REQUEST_ADD = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_supplement);
        // May be null if the caller sent no extra; the whole display block below is then skipped,
        // but calTotlaPrice and both requests still read this field.
        saleData = (SaleRecordListData) getIntent().getSerializableExtra("saleData");
        initHead(onClick);
        paymentService = new PaymentService();
        tv_head.setText("补单");
        sale_detail_date = (TextView) findViewById(R.id.sale_detail_date);
        sale_detail_saleman = (TextView) findViewById(R.id.sale_detail_saleman);
        sale_detail_client = (TextView) findViewById(R.id.sale_detail_client);
        sale_detail_client.setOnClickListener(onClick);
        sale_detail_payment_type = (TextView) findViewById(R.id.sale_detail_payment_type);
        sale_detail_total_amount = (TextView) findViewById(R.id.sale_detail_total_amount);
        sales_detai_listview = (ZrcListView) findViewById(R.id.sales_detai_listview);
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
        sale_supplement_btn = (Button) findViewById(R.id.sale_supplement_btn);
        sale_supplement_btn.setOnClickListener(onClick);
        sale_detail_prestore_money = (TextView) findViewById(R.id.sale_detail_prestore_money);
        sale_detail_cash_money = (TextView) findViewById(R.id.sale_detail_cash_money);
        sale_detail_cash_paytypename = (TextView) findViewById(R.id.sale_detail_cash_paytypename);
        sale_detail_warehouse = (TextView) findViewById(R.id.sale_detail_warehouse);
        sale_detail_warehouse.setOnClickListener(onClick);
        add_sale_stock = (TextView) findViewById(R.id.add_sale_stock);
        add_sale_stock.setOnClickListener(onClick);
        sure_edit_customer = (TextView) findViewById(R.id.sure_edit_customer);
        sure_edit_customer.setOnClickListener(onClick);
        edit_customer_tishi = (TextView) findViewById(R.id.edit_customer_tishi);
        // Only getPrice does work; deleteGood is left empty, so removing a good changes nothing
        // here beyond what getPrice reports.
        getTotlePrice = new AddSaleActivity.GetTotlePrice() {
            @Override
            public void getPrice(double totlePrice, double totleCount, int size) {
                calTotlaPrice(totlePrice, totleCount, size);
            }

            @Override
            public void deleteGood() {

            }
        };
        if (saleData != null) {
            sale_detail_date.setText(DateTools.getStrTime_ymd_hms(saleData.getSaleDate()));
            sale_detail_saleman.setText(saleData.getOperaterName());
            sale_detail_client.setText(saleData.getCustomerName());
            // Only a sale recorded against the fixed retail-customer name shows the
            // change-customer button and its hint, because the customer can only be replaced on
            // such a sale.
            if (saleData.getCustomerName() != null && saleData.getCustomerName().equals("零售顾客")) {
                sure_edit_customer.setVisibility(View.VISIBLE);
                edit_customer_tishi.setVisibility(View.VISIBLE);
            } else {
                sure_edit_customer.setVisibility(View.GONE);
                edit_customer_tishi.setVisibility(View.GONE);
            }
            double receivable = saleData.getReceivable();
            double officialReceipts = saleData.getOfficialReceipts();
            double partPreferential = saleData.getPreferential();
            double customerPreferential = saleData.getCustomerPreferential();
            sale_detail_preferential_maling.setText(AINYTools.subZeroAndDot(customerPreferential));
            // The full price shown before discounts is the part preferential added back onto the
            // receivable, e.g. receivable 90 and preferential 10 show 100.
            sale_detail_totel_price.setText(AINYTools.subZeroAndDot(partPreferential + receivable));
            sale_detail_receivable.setText(AINYTools.subZeroAndDot(receivable));
            sale_detail_net_receipts.setText(AINYTools.subZeroAndDot(officialReceipts));
            // balance is received minus receivable. Received 100 against 90 gives 10, shown as
            // change with arrears "0". Received 80 gives -10, shown as arrears 10 with change "0".
            // A balance of exactly 0 takes the else branch.
            double balance = DoubleUtil.sub(officialReceipts, receivable); // 差价
            if (balance > 0) {
                sale_detail_give_change.setText(AINYTools.subZeroAndDot1(balance));
                sale_detail_arrears.setText("0");
            } else {
                sale_detail_arrears.setText(AINYTools.subZeroAndDot1(Math.abs(balance)));
                sale_detail_give_change.setText("0");
            }
            if (saleData.getIsDelivery() == 1) {
                sale_detail_is_delivery.setText("是");
            } else {
                sale_detail_is_delivery.setText("否");
            }
            // The branches are checked in order and only the first match applies. A positive
            // prestore amount shows prestore, pay type name and cash together. Otherwise a
            // positive cash amount shows only the cash line. With both amounts zero, pay type 1
            // shows the whole official receipt as the cash amount, and pay type 5 shows it as
            // prestore with cash "¥0". Any other pay type leaves these fields as the layout set
            // them.
            int payType = saleData.getPaymentType(); // 支付方式
            if (saleData.getPrestoreMoney().doubleValue() > 0) {
                sale_detail_prestore_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getPrestoreMoney().doubleValue()));
                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                sale_detail_cash_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getCashMoney().doubleValue()));
            } else if (saleData.getCashMoney().doubleValue() > 0) {
                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                sale_detail_cash_money.setText("¥" + AINYTools.subZeroAndDot1(saleData.getCashMoney().doubleValue()));
            } else if (payType == 1) {
                sale_detail_cash_paytypename.setText(saleData.getPayTypeName());
                sale_detail_cash_money.setText("¥" + officialReceipts);
            } else if (payType == 5) {
                sale_detail_cash_paytypename.setText("现金");
                sale_detail_cash_money.setText("¥0");
                sale_detail_prestore_money.setText("¥" + officialReceipts);
            }
            // The remaining-prepayment line is always made visible, but its text is only replaced
            // when the record carries a prepayment value.
            sale_detail_prepament.setVisibility(View.VISIBLE);
            if (saleData.getPrePayment() != null) {
                sale_detail_prepament.setText("客户剩余预存款金额：￥" + AINYTools.subZeroAndDot(saleData.getPrePayment().doubleValue()));
            }
            // The coupon and member discount rows are each shown only for a positive amount, so a
            // zero or negative value hides the row.
            if (saleData.getCouponPreferential() > 0) {
                sale_detail_coupon_ll.setVisibility(View.VISIBLE);
                sale_detail_preferential.setText("¥" + saleData.getCouponPreferential());
            } else {
                sale_detail_coupon_ll.setVisibility(View.GONE);
            }
            if (saleData.getMemberPreferential() > 0) {
                sale_detail_vip_coupon_ll.setVisibility(View.VISIBLE);
                sale_detail_vip_preferential.setText("¥" + saleData.getMemberPreferential());
            } else {
                sale_detail_vip_coupon_ll.setVisibility(View.GONE);
            }
        }

        // The goods list starts empty here and is filled only through refreshData when the goods
        // selection screen returns.
        adapter = new SaleSupplementGoodAdapter(this, null, null, getTotlePrice);
        sales_detai_listview.setAdapter(adapter);

        // The default warehouse is the first entry of type 0 in the shared warehouse list. If
        // there is none, or the list is null or empty, warehouseId stays empty and the label keeps
        // its layout text.
        if (AinyContacts.warehousesDataList != null && AinyContacts.warehousesDataList.size() > 0) {
            for (WarehousesData warehousesData : AinyContacts.warehousesDataList) {
                if (warehousesData.getType() == 0) {
                    warehouseId = warehousesData.getId();
                    sale_detail_warehouse.setText(warehousesData.getGoodStoreName());
                    break;
                }
            }
        }
    }

    /**
     * Called through the adapter callback; it records the total, shows total and count, and
     * recomputes the discount against the recorded receivable, e.g. goods total 120 against
     * receivable 100 shows 20. The size argument is not used. saleData must already be set.
     */
    private void calTotlaPrice(double totlePrice, double totleCount, int size) {
        original = totlePrice;
        sale_detail_totel_price.setText(String.valueOf(totlePrice));
        saleTotleCount = totleCount;
        sale_detail_total_count.setText(String.valueOf(totleCount));
        sale_detail_preferential_maling.setText(String.valueOf(DoubleUtil.sub(original, saleData.getReceivable())));
    }

    /**
     * Converts each stock entry into a SaleProductItem through PaymentService, keeping list order;
     * the result list is presized to the input size.
     */
    private List<SaleProductItem> getSaleProduct(List<StockData> datas) {
        List<SaleProductItem> result = new ArrayList<SaleProductItem>(datas.size());
        for (int i = 0; i < datas.size(); i++) {
            StockData data = datas.get(i);
            result.add(paymentService.calculatePriceByUnitState(data, null));
        }
        return result;
    }

    /**
     * A single listener serves the header, the submit button, the customer and warehouse labels,
     * the add-goods link and the change-customer button, dispatching on view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sale_supplement_btn:// 补单
                    // With a null or empty goods list nothing is built or sent; the user is asked
                    // to select goods first.
                    if (adapter.getList() != null && adapter.getList().size() > 0) {
                        List<StockData> selectGoods = adapter.getList();
                        try {
                            JSONArray productDatas = new JSONArray();
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < selectGoods.size(); i++) {
                                // Any good whose count is not positive stops the whole submit with
                                // a toast, so no request is sent for a partly valid list.
                                if (TextUtils.isEmpty(selectGoods.get(i).getPurchasePrice() + "") || selectGoods.get(i).getCount() <= 0) {
                                    Toast.makeText(SalesSupplementActivity2.this, "请填写单价", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (TextUtils.isEmpty(selectGoods.get(i).getCount() + "") || selectGoods.get(i).getCount() <= 0) {
                                    Toast.makeText(SalesSupplementActivity2.this, "请填写数量", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // One productData entry per good: inventory id, count, isSaleUnit
                                // fixed at 0, the price chosen below and the produce date.
                                JSONObject object = new JSONObject();
                                object.put("inventoryId", selectGoods.get(i).getMid());
                                object.put("saleCount", selectGoods.get(i).getCount());
                                object.put("isSaleUnit", 0);
                                // The price starts as the sale price. A nonzero purchasePrice1
                                // always wins. Without a customer, the sale price is used
                                // otherwise.
                                double mPurchasePrice = selectGoods.get(i).getSalePrice();
                                if (clientData != null) {
                                    if (selectGoods.get(i).getPurchasePrice1() != 0) {
                                        mPurchasePrice = selectGoods.get(i).getPurchasePrice1();
                                    } else if (selectGoods.get(i).getGoodsMoneyGroup().size() > 0) {
                                        // With a customer and no purchasePrice1, the entry whose
                                        // group type equals the customer's group, compared as a
                                        // string, supplies the price if positive and the sale
                                        // price otherwise. For group 2 with an entry "2" priced
                                        // 8.5 the price is 8.5; if that entry is 0 it is the sale
                                        // price. The loop reads entries 0 through 3, and if none
                                        // matches the starting sale price stays.
                                        for (int j = 0; j <= 3; j++) {
                                            if (String.valueOf(clientData.getCustomerGroup()).equals(selectGoods.get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                                if (selectGoods.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0) {
                                                    mPurchasePrice = selectGoods.get(i).getGoodsMoneyGroup().get(j).getGroupMoney();
                                                } else {
                                                    mPurchasePrice = selectGoods.get(i).getSalePrice();
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        mPurchasePrice = selectGoods.get(i).getSalePrice();
                                    }
                                } else {
                                    if (selectGoods.get(i).getPurchasePrice1() != 0) {
                                        mPurchasePrice = selectGoods.get(i).getPurchasePrice1();
                                    } else {
                                        mPurchasePrice = selectGoods.get(i).getSalePrice();
                                    }
                                }
                                object.put("salePrice", mPurchasePrice);
                                object.put("produceDate", selectGoods.get(i).getProduceDate());
                                productDatas.put(object);

                                // The matching storeJson entry repeats goods id, inventory id,
                                // price and count, and adds the selected warehouseId as storeId.
                                JSONObject object1 = new JSONObject();
                                object1.put("goodsId", selectGoods.get(i).getGoodId());
                                object1.put("inventoryId", selectGoods.get(i).getMid());
                                object1.put("salePrice", mPurchasePrice);
                                object1.put("saleCount", selectGoods.get(i).getCount());
                                object1.put("isSaleUnit", 0);
                                object1.put("storeId", warehouseId);
                                // 判断如果是组合商品
                                if (selectGoods.get(i).getGoodType() == 1) {
                                    object1.put("isCombo", 1);
                                    JSONArray childGoods = new JSONArray();
                                    if (selectGoods.get(i).getComboGoodItem() != null) {
                                        for (ComboGoodItem item : selectGoods.get(i).getComboGoodItem()) {
                                            if (item != null) {
                                                JSONObject object2 = new JSONObject();
                                                object2.put("goodsId", item.getId());
                                                object2.put("storeId", warehouseId);
                                                object2.put("isCombo", 0);
                                                childGoods.put(object2);
                                            }
                                        }
                                        object1.put("childGoods", childGoods); // 组合商品中的子商品列表
                                    }
                                } else {
                                    object1.put("isCombo", 0);
                                }
                                jsonArray.put(object1);
                            }
                            // Both arrays go as JSON strings, together with the quick sale id and
                            // the same discount shown on screen (original minus receivable).
                            RequestParams params = new RequestParams();
                            params.putParams("productData", productDatas.toString());
                            params.putParams("storeJson", jsonArray.toString());
                            params.putParams("saleQuickId", saleData.getQuickId());
                            params.putParams("customerPreferential", String.valueOf(DoubleUtil.sub(original, saleData.getReceivable())));
                            // The reply comes back through requestResult, which matches it by this
                            // same address string.
                            requst(SalesSupplementActivity2.this, "http://api.bookshop.example/any/rest/saleQuickToSale", 0, params, false, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("请先选择补单商品");
                    }
                    break;
                case R.id.sale_detail_client:
                    // The chosen customer comes back in onActivityResult under
                    // REQUEST_CODE_CLIENT.
                    Intent chooseClient = new Intent(SalesSupplementActivity2.this, ChooseCustomerActivity2.class);
                    startActivityForResult(chooseClient, REQUEST_CODE_CLIENT);
                    break;
                case R.id.sale_detail_warehouse:
                    // The dialog opens with the current warehouseId preselected. A non-null choice
                    // replaces both label and id, and the new id applies to the next submit.
                    DlgFactory dlgFactory = new DlgFactory();
                    final DialogInfo info = new DialogInfo();
                    info.ctx = SalesSupplementActivity2.this;
                    info.selectWarehouseEvent = new SelectWarehouseEvent() {
                        @Override
                        public void Choose(WarehousesData warehousesData, int postion) {
                            if (warehousesData != null) {
                                sale_detail_warehouse.setText(warehousesData.getGoodStoreName());
                                warehouseId = warehousesData.getId();
                            }
                        }
                    };
                    dlgFactory.displayChooseWarehouses(info, AinyContacts.warehousesDataList, warehouseId);
                    break;
                case R.id.add_sale_stock: //点击编辑补单时 按钮的点击事件
                    // The current goods list is passed along so the selection screen starts from
                    // it; its result replaces the whole list in onActivityResult.
                    Intent intent = new Intent(SalesSupplementActivity2.this, SelectSaleGoodsActivity.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("selectList", (Serializable) adapter.getList());
                    startActivityForResult(intent, REQUEST_ADD);
                    break;
                case R.id.sure_edit_customer:  //点击编辑客户的点击事件
                    // Needs a customer chosen first. The progress indicator is opened before the
                    // request and closed by updateHandler when the reply (message 4) arrives.
                    if (clientData != null) {
                        RequestParams params1 = new RequestParams();
                        params1.putParams("saleQuickId", saleData.getQuickId());
                        params1.putParams("customerId", clientData.getId());
                        prgProccessor.sendEmptyMessage(OPEN_FLG13);
                        requst(SalesSupplementActivity2.this, "http://api.bookshop.example/any/rest/updateSaleQuickCustomer", updateHandler, 0, params1, "");
                    } else {
                        Toast.makeText(SalesSupplementActivity2.this, "请先选择要修改的客户", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the presence of data decides whether anything is
        // applied.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD) {
            if (data != null) {
                // The returned products replace the adapter's list rather than being appended to
                // it.
                List<StockData> lists = (List<StockData>) data.getSerializableExtra("products");
                adapter.refreshData(lists);
            }
        } else if (requestCode == REQUEST_CODE_CLIENT) {
            if (data != null) {
                // The stored customer changes submit pricing from now on and is what the
                // change-customer button sends.
                clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
                sale_detail_client.setText(clientData.getCustomerName());
            }
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean absolute, int totalPage) {
        super.requestResult(url, result, absolute, totalPage);
        if (url.equals("http://api.bookshop.example/any/rest/saleQuickToSale")) {
            RspResult rspSaleData = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspSaleData != null) {
                if (rspSaleData.getStatus().getStatus() == 2000) {
                    showToast("补单成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    show2Dialog(rspSaleData.getStatus().getMessage());
                }
            }
        }
    }


    /**
     * Handles the change-customer reply. Messages 1 and 3 show the network error text and 2 the
     * no-network text. Message 4 carries the response string in obj.
     */
    private final Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SalesSupplementActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SalesSupplementActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SalesSupplementActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The progress indicator opened before the request is closed here, before the
                    // reply is parsed.
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult rspData = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspData != null) {
                        if (rspData.getStatus().getStatus() == 2000) {
                            Toast.makeText(SalesSupplementActivity2.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // On success the chosen customer's name, address, points, membership
                            // id and prepayment are copied into saleData, so the in-memory record
                            // matches the server.
                            if (clientData != null) {
                                saleData.setCustomerName(clientData.getCustomerName());
                                saleData.setAddress(clientData.getAddress());
                                saleData.setIntegralTotalNum(clientData.getIntegralTotalNum());
                                saleData.setMembershipIdNum(clientData.getMembershipIdNum());
                                saleData.setPrePayment(new BigDecimal(clientData.getPrePayment()));
                            }
                            // Hiding the button and hint after success keeps the customer from
                            // being changed a second time.
                            sure_edit_customer.setVisibility(View.GONE);
                            edit_customer_tishi.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            // RESULT_OK is set but the screen stays open, so the user can still
                            // submit the goods.
                            setResult(RESULT_OK, intent);
                        } else {
                            Toast.makeText(SalesSupplementActivity2.this, rspData.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
}
