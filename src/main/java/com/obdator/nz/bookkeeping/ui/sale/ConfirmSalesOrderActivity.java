/*
 * Confirms a sale built on an earlier screen. The launching Intent supplies the customer, the
 * goods, member-coupon data, the warehouse id and the sale date. Each item is priced from these,
 * then a manual discount, a scanned coupon and member discounts are subtracted to get the
 * receivable: original minus preferential_amount minus coupon_discount minus vipTotalDiscount.
 * saleCalculation then splits the receivable between the customer's deposit and cash, and
 * calculationArrears turns the entered amount into change or debt. Settling builds two JSON arrays
 * and does one of two things: it posts the sale through a Handler, or it requests a unified
 * payment order and opens a QR collection screen that returns with request code 666. With printing
 * chosen, a paired Bluetooth printer is picked, and once the sale is accepted onConnected prints a
 * ticket before the activity finishes with RESULT_OK.
 */
package com.obdator.nz.bookkeeping.ui.sale;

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
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.databinding.ActivityConfirmSalesOrderBinding;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;
import com.obdator.nz.bookkeeping.ui.sale.bean.CouponGoods;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspCouponResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspUnifiedPaymentOrderResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspVipCouponResult;
import com.obdator.nz.bookkeeping.ui.sale.moudle.VipDiscountModel;
import com.obdator.nz.bookkeeping.ui.sale.print_util.PrintResult;
import com.obdator.nz.bookkeeping.ui.sale.print_util.PrintSaleTicketUtil;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.UserInfo;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePrintActivity, whose connectDevice reports back through onConnected with the task
 * type and order number, or through onFailed.
 */
public class ConfirmSalesOrderActivity extends BasePrintActivity {
    private ActivityConfirmSalesOrderBinding binding;
    private List<StockData> stockDataList;//选择的销售商品
    private RspClientList.ClientData clientData;//选择的客户
    /**
     * Set to 1 by the cash radio button, and to 2 by the online radio button or when a default
     * collection method arrives from the server; ticket also maps 7 and 8 to printable names.
     */
    private int paymentType;
    private double original = 0;//原价
    /**
     * Reparsed from the received-amount field on every edit, with an empty field read as 0.
     */
    private double net_receipts;//实收金额
    /**
     * Always recomputed as original minus preferential_amount, coupon_discount and
     * vipTotalDiscount, for example 100 - 20 - 10 - 5 = 65.
     */
    private double receivable = 0;//应收金额
    /**
     * The part of the customer's deposit actually used, set by saleCalculation and never above
     * receivable; addSale sends it as prestoreMoney.
     */
    private double prePayment = 0;//预存款
    /**
     * Manual discount parsed from the discount field; an empty field counts as 0.
     */
    private double preferential_amount;   //优惠金额
    /**
     * Running total written by calculateCouponTotalAmount; calculateDiscount resets it to 0 before
     * recomputing.
     */
    private double coupon_discount = 0;   //优惠券优惠金额
    /**
     * Sum of the positive amounts in vipDiscountModelList, rebuilt at the end of
     * calculateVipCouponTotalAmount.
     */
    private double vipTotalDiscount = 0;  //会员优惠总价
    /**
     * One entry per member benefit that produced a positive discount; addSale sends it as
     * memberPreferentialJson when it is not empty.
     */
    private List<VipDiscountModel> vipDiscountModelList = new ArrayList<>();//会员优惠
    /**
     * What remains to be paid in cash after any deposit deduction, i.e. receivable minus
     * prePayment.
     */
    private double amountPayable;//应付金额
    private String saleDate;
    /**
     * Sum of item counts, shown on screen and printed on the ticket.
     */
    private double saleTotleCount;
    /**
     * Re-entry guard for addSale: set on entry and cleared on each validation failure, after
     * dispatching the request, and in both response handlers.
     */
    private boolean isSaling = false;
    private String warehouseId;
    /**
     * Chosen by which settle button was pressed; it decides whether the sale response goes to
     * mHandler1 (print) or mHandler (finish), and what the 666 payment result does.
     */
    private boolean isPrint = false;//（打印）
    //优惠券
    private static final int REQUEST_CODE_SCAN = 1001;
    /**
     * Extra key under which the scanner activity returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Passed to connectDevice and matched in onConnected to route the connection to ticket.
     */
    private static final int TASK_TYPE_PRINT = 0x0002;
    /**
     * Reused by refresh; a new instance is created for each scanned card number before paging
     * fields are added.
     */
    private RequestParams params;
    /**
     * Set only when the coupon check succeeds with both status 2000 and data code 2000;
     * calculateDiscount applies it only while it is non-null.
     */
    private RspCouponResult.CouponData couponData;
    /**
     * scanCouponId holds the couponId taken from the scanned link. couponId is copied from it only
     * after calculateCouponTotalAmount passes its eligibility checks, and it gates the coupon
     * fields sent in addSale and the coupon-detail dialog.
     */
    private String vipCardNum, scanCouponId, couponId;
    /**
     * Collection methods from the pay-area response; an empty or null list sends the user to
     * customer service when they tap the payment-method row.
     */
    private List<RspGetPayAreaAndBusTypeResult.DataBean> collectionMethodList = new ArrayList<>();
    /**
     * Selected collection method: the server default, else the first entry, else the one picked in
     * the dialog. The online path in addSale needs it to be non-null.
     */
    private RspGetPayAreaAndBusTypeResult.DataBean payDataBean;
    private DlgFactory dlgFactory = new DlgFactory();
    private RspVipCouponResult.VipCouponData vipCouponData;
    /**
     * Payment order id returned by the unified-order response and forwarded to
     * SalesCollectionActivity.
     */
    private String paySaleMId;//支付单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initView and initData because initData prices stockDataList
        // against clientData right away. The goods extra must be present, because initData
        // iterates the list without a null check.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_confirm_sales_order);
        initHead(null);
        tv_head.setText("确认销售单");
        clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("client");
        stockDataList = (List<StockData>) getIntent().getSerializableExtra("goods");
        vipCouponData = (RspVipCouponResult.VipCouponData) getIntent().getSerializableExtra("vipCouponData");
        warehouseId = getIntent().getStringExtra("warehouseId");
        saleDate = getIntent().getStringExtra("saleDate");
        // initView must run before initData, since initData sets fields whose watchers and
        // checkbox listeners drive the follow-up calculations.
        initView();
        initData();
        // Created after initData and used only later, by ticket when the printer connects.
        printSaleTicketUtil = new PrintSaleTicketUtil(this);
    }

    /**
     * Attaches the click listener to the action views and installs watchers, so that any edit to
     * the received amount, the discount, the deduction checkbox or the payment radio updates the
     * dependent fields.
     */
    private void initView() {
        binding.scanCouponBtn.setOnClickListener(onClick);
        binding.addSaleSettlement.setOnClickListener(onClick);
        binding.addSaleSettlement2.setOnClickListener(onClick);
        binding.addSaleViewActivities.setOnClickListener(onClick);
        binding.addSaleNetReceipts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (TextUtils.isEmpty(s1)) {
                    // Clearing the field is treated as receiving 0, so the debt becomes the full
                    // payable amount.
                    s1 = "0";
                }
                net_receipts = Double.parseDouble(s1);
                calculationArrears();
                clientIntegral();
            }
        });
        binding.addSalePreferentialMaling.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        binding.addSalePreferentialMaling.setText(s);
                        binding.addSalePreferentialMaling.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    binding.addSalePreferentialMaling.setText(s);
                    binding.addSalePreferentialMaling.setSelection(2);
                }
                // A leading zero not followed by a dot is dropped, for example "05" becomes "5";
                // the early return skips nothing further, since this is the last check.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        binding.addSalePreferentialMaling.setText(s.toString().substring(1));
                        binding.addSalePreferentialMaling.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (TextUtils.isEmpty(s1)) {
                    s1 = "0";
                }
                preferential_amount = Double.parseDouble(s1);
                // Only the manual discount changes here; the coupon and member amounts from the
                // last discount pass are kept, e.g. original 200, manual 15, coupon 10, member 5
                // gives 170.
                receivable = DoubleUtil.sub(
                        DoubleUtil.sub(DoubleUtil.sub(original, preferential_amount), coupon_discount),
                        vipTotalDiscount);
                // Zero is allowed. A negative receivable is refused by clearing the field, which
                // re-enters this watcher with "" and so restores the receivable without the manual
                // discount.
                if (receivable >= 0) {
                    binding.addSaleReceivable.setText("￥" + AINYTools.subZeroAndDot(receivable));
                    saleCalculation();
                } else {
                    showToast("优惠太多了，应收小于0了");
                    binding.addSalePreferentialMaling.setText("");
                }
            }
        });
        binding.isDeduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling deposit deduction reruns the split of the receivable between deposit
                // and cash.
                saleCalculation();
            }
        });
        binding.paymentmethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two radio buttons are mapped; other ids leave paymentType unchanged.
                switch (checkedId) {
                    case R.id.paymentmethod_rb_cash:
                        paymentType = 1;
                        break;
                    case R.id.paymentmethod_rb_online:
                        paymentType = 2;
                        break;
                }
            }
        });
        binding.paymentMethod.setOnClickListener(onClick);
    }


    /**
     * Starts the collection-method request (handled in requestResult), then prices every item and
     * shows the totals. It then applies the customer's automatic discount percentage, sets up the
     * points and deposit widgets, and finally applies any member benefits.
     */
    private void initData() {
        requst(this, "http://api.store.example/any/rest/pay/getPayAreaAndBusType", 4, new RequestParams());
        double totlePrice = 0;
        double totleCount = 0;
        // Pricing rule, repeated in addSale: a fixed price (getPurchasePrice1 other than -1) wins.
        // Failing that, a customer gets the group price matching their customer group when it is
        // above 0. Everyone else pays the sale price.
        for (int i = 0; i < stockDataList.size(); i++) {
            double salePrice = stockDataList.get(i).getSalePrice();
            //判断是否有客户
            if (clientData != null) {
                if (stockDataList.get(i).getPurchasePrice1() != -1) {
                    salePrice = stockDataList.get(i).getPurchasePrice1();
                } else {
                    if (stockDataList.get(i).getGoodsMoneyGroup().size() > 0) {
                        // Scans group entries 0 through 3 and stops at the first whose group type
                        // equals the customer's group as text; if none matches, salePrice keeps
                        // the sale price set above.
                        for (int j = 0; j <= 3; j++) {
                            if (String.valueOf(clientData.getCustomerGroup()).equals(stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                salePrice = stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0 ? stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() : stockDataList.get(i).getSalePrice();
                                break;
                            }
                        }
                    } else {
                        salePrice = stockDataList.get(i).getSalePrice();
                    }
                }
            } else {
                if (stockDataList.get(i).getPurchasePrice1() != -1) {
                    salePrice = stockDataList.get(i).getPurchasePrice1();
                } else {
                    salePrice = stockDataList.get(i).getSalePrice();
                }
            }

            // Line total is unit price times count, for example 12.5 x 4 = 50.
            double price = DoubleUtil.mul(salePrice, stockDataList.get(i).getCount());
            if (stockDataList.get(i).getIsIntegral() == 1) {
                //积分折算，结果未使用
                DoubleUtil.div(price, stockDataList.get(i).getIntegralExchangeRatio(), 2);
            }


            totlePrice += price;
            totleCount += stockDataList.get(i).getCount();
        }
        this.saleTotleCount = totleCount;
        original = totlePrice;
        // At this point all three discounts are still 0, so receivable equals the gross total;
        // later watchers and discount passes lower it.
        receivable = DoubleUtil.sub(
                DoubleUtil.sub(DoubleUtil.sub(totlePrice, preferential_amount), coupon_discount),
                vipTotalDiscount);
        binding.addSaleTotelPrice.setText(AINYTools.subZeroAndDot(totlePrice));
        binding.addSaleReceivable.setText(AINYTools.subZeroAndDot(receivable));
        binding.addSaleTotalCount.setText(String.valueOf(saleTotleCount));
        // Run once here so the deposit split and the optional auto-filled received amount reflect
        // the gross receivable before any discount is applied.
        saleCalculation();
        if (clientData != null) {
            // quota is a percentage: for original 200 and quota 5, div(5, 100, 4) = 0.05 and 200 x
            // 0.05 = 10. Setting the text fires the discount watcher, which lowers the receivable
            // to 190.
            quota = clientData.getPreferentialQuota();
            if (quota > 0) {
                binding.addSalePreferentialMaling.setText(String.valueOf(DoubleUtil.mul(original, DoubleUtil.div(quota, 100.0, 4), 3)));
            }
            binding.integralLl.setVisibility(View.VISIBLE);
            // The points checkbox starts from the customer's own setting; addSale sends points
            // only while it is checked.
            if (clientData.isIntegral()) {
                binding.isIntegral.setChecked(true);
            } else {
                binding.isIntegral.setChecked(false);
            }

            binding.advancedeposit.setText("(￥" + AINYTools.subZeroAndDot1(clientData.getPrePayment()) + ")");

            binding.advanceDeposit.setText("￥" +  clientData.getPrePayment());

            // Deduction is only possible with a positive deposit. setChecked fires the listener
            // only when the state changes, and that listener calls saleCalculation.
            if (clientData.getPrePayment() > 0) {
                binding.isDeduction.setChecked(true);
                binding.isDeduction.setEnabled(true);
            } else {
                binding.isDeduction.setChecked(false);
                binding.isDeduction.setEnabled(false);
            }
        }
        //检测会员
        if (vipCouponData != null) {
            binding.conformVip.setVisibility(View.VISIBLE);
            calculateDiscount();//计算会员优惠券
        }
    }

    /**
     * 联系客服
     */
    private void contactCustomerService() {
        // Shows a contact dialog; used when no collection method is available or the chosen one
        // has isDredge 0.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dlgFactory.showContactCustomerService(dialogInfo);
    }

    /**
     * Validates the goods and received amount, builds productData (one entry per line) and
     * storeJson (stock movement per line, with combo children). It then submits the sale: an
     * online payment order when the online radio is checked, otherwise a direct sale post whose
     * response goes to mHandler or mHandler1.
     */
    private void addSale(boolean isPrint) {
        //（打印）
        if (isSaling)
            return;
        else
            isSaling = true;
        if (stockDataList == null || stockDataList.size() <= 0) {
            isSaling = false;
            Toast.makeText(this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONArray productData = new JSONArray();
            JSONArray storeJson = new JSONArray();
            for (int i = 0; i < stockDataList.size(); i++) {
                // Each line needs a count above 0; the loop stops at the first failing line with a
                // toast.
                if (TextUtils.isEmpty(stockDataList.get(i).getPurchasePrice() + "") || stockDataList.get(i).getCount() <= 0) {
                    Toast.makeText(this, "请填写单价", Toast.LENGTH_LONG).show();
                    isSaling = false;
                    return;
                }
                if (TextUtils.isEmpty(stockDataList.get(i).getCount() + "") || stockDataList.get(i).getCount() <= 0) {
                    Toast.makeText(this, "请填写数量", Toast.LENGTH_LONG).show();
                    isSaling = false;
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("inventoryId", stockDataList.get(i).getMid());
                jsonObject.put("saleCount", stockDataList.get(i).getCount());
                jsonObject.put("isSaleUnit", 0);
                /**
                 *   优先用固定价格，没有固定价格时有客户则按客户价格等级，
                 *   否则用零售价格
                 */
                double salePrice = stockDataList.get(i).getSalePrice();//当做销售单价
                if (clientData != null) {
                    if (stockDataList.get(i).getPurchasePrice1() != -1) {
                        salePrice = stockDataList.get(i).getPurchasePrice1();
                    } else {
                        if (stockDataList.get(i).getGoodsMoneyGroup().size() > 0) {
                            for (int j = 0; j <= 3; j++) {
                                if (String.valueOf(clientData.getCustomerGroup()).equals(stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                    salePrice = stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0 ? stockDataList.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() : stockDataList.get(i).getSalePrice();
                                    break;
                                }
                            }
                        } else {
                            salePrice = stockDataList.get(i).getSalePrice();
                        }
                    }
                } else {
                    if (stockDataList.get(i).getPurchasePrice1() != -1) {
                        salePrice = stockDataList.get(i).getPurchasePrice1();
                    } else {
                        salePrice = stockDataList.get(i).getSalePrice();
                    }
                }
                jsonObject.put("salePrice", salePrice);
                jsonObject.put("produceDate", stockDataList.get(i).getProduceDate());

                productData.put(jsonObject);
                /***************库存*****************/
                JSONObject jsonObject2 = new JSONObject();

                // The stock entry repeats inventory id, price and count, and adds the goods id and
                // the warehouse from the launching Intent.
                jsonObject2.put("goodsId", stockDataList.get(i).getGoodId());
                jsonObject2.put("inventoryId", stockDataList.get(i).getMid());
                jsonObject2.put("salePrice", salePrice);
                jsonObject2.put("saleCount", stockDataList.get(i).getCount());
                jsonObject2.put("isSaleUnit", 0);
                jsonObject2.put("storeId", warehouseId);
                // goodType 1 marks a combo. Its non-null child items are listed under childGoods
                // with the same warehouse and isCombo 0. childGoods is left out when the combo has
                // no item list.
                if (stockDataList.get(i).getGoodType() == 1) {
                    jsonObject2.put("isCombo", 1);
                    JSONArray comboGoods = new JSONArray();
                    if (stockDataList.get(i).getComboGoodItem() != null) {
                        for (ComboGoodItem comboGoodItem : stockDataList.get(i).getComboGoodItem()) {
                            if (comboGoodItem != null) {
                                JSONObject comboGoodItemObj = new JSONObject();
                                comboGoodItemObj.put("goodsId", comboGoodItem.getId());
                                comboGoodItemObj.put("storeId", warehouseId);
                                comboGoodItemObj.put("isCombo", 0);
                                comboGoods.put(comboGoodItemObj);
                            }
                        }
                        jsonObject2.put("childGoods", comboGoods);
                    }
                } else {
                    jsonObject2.put("isCombo", 0);
                }
                storeJson.put(jsonObject2);
            }
            RequestParams requestParams = new RequestParams();
            requestParams.putParams("saleDate", saleDate);
            requestParams.putParams("productData", productData.toString());
            requestParams.putParams("storeJson", storeJson.toString());
            if (clientData != null)
                requestParams.putParams("customerId", clientData.getId());
            // Checked only after both arrays are built; an empty received-amount field aborts
            // without sending anything.
            if (TextUtils.isEmpty(binding.addSaleNetReceipts.getText().toString().trim())) {
                Toast.makeText(this, "请填写实收金额", Toast.LENGTH_LONG).show();
                isSaling = false;
                return;
            }
            requestParams.putParams("prestoreMoney", prePayment + "");//预存款：只提交被抵扣的预存款
            requestParams.putParams("cashMoney", net_receipts + "");
            // officialReceipts is cash plus deducted deposit, for example 80 cash + 20 deposit =
            // 100.
            requestParams.putParams("officialReceipts", AINYTools.subZeroAndDot1(DoubleUtil.sum(net_receipts, prePayment)));
            // A sale that leaves a debt must have a customer attached; the debt is read back from
            // the text calculationArrears wrote.
            if (Double.parseDouble(binding.addSaleArrears.getText().toString().trim()) > 0 && clientData == null) {
                Toast.makeText(this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
                isSaling = false;
                return;
            }
            requestParams.putParams("isDelivery", 0); //配送状态
            // preferential is the sum of all three discounts, e.g. manual 10 + coupon 5 + member 3
            // = 18, while customerPreferential carries the manual part alone.
            requestParams.putParams("preferential", String.valueOf(DoubleUtil.sum(DoubleUtil.sum(preferential_amount, coupon_discount), vipTotalDiscount)));
            requestParams.putParams("customerPreferential", String.valueOf(preferential_amount)); //手动优惠
            if (!TextUtils.isEmpty(couponId)) {
                requestParams.putParams("couponPreferential", String.valueOf(coupon_discount)); //优惠券优惠额度
                requestParams.putParams("couponId", couponId); //优惠券ID
            }
            if (vipDiscountModelList != null && vipDiscountModelList.size() > 0) {
                requestParams.putParams("memberPreferentialJson", JsonParseTools.object2Json(vipDiscountModelList));//传JSON字符串 ，
            }
            // theIntefral is the value last computed by clientIntegral; an unchecked box sends 0
            // points.
            if (binding.isIntegral.isChecked()) {
                requestParams.putParams("isIntegral", 1);
                requestParams.putParams("integral", theIntefral);
            } else {
                requestParams.putParams("isIntegral", 0);
                requestParams.putParams("integral", 0);
            }
            requestParams.putParams("changed", binding.addSaleGiveChange.getText().toString().trim());//找零
            // Sent as 1 here whatever paymentType holds; the chosen collection method is carried
            // by payTypeId on the online path.
            requestParams.putParams("paymentType", 1);
            requestParams.putParams("isPrescription", 0);

            if (binding.paymentmethodRbOnline.isChecked()) {  // 选择的在线扫码支付
                //实收为0 不能调取在线支付
                if (net_receipts <= 0) {
                    show2Dialog("实收为 \"0\",不能在线扫码支付");
                    isSaling = false;
                    return;
                }

                // isSaling is cleared before the request because the result arrives through
                // requestResult, not through the sale Handlers. The extra false argument differs
                // from the two-Handler calls used on the cash path.
                if (payDataBean != null) {
                    isSaling = false;
                    prgProccessor.sendEmptyMessage(OPEN_FLG7);
                    requestParams.putParams("payTypeId", payDataBean.getPayTypeId()); // 支付方式id
                    requestParams.putParams("payMoney", String.valueOf(net_receipts));
                    requst(this, "http://api.store.example/any/rest/pay/unifiedPaymentOrderAndSaveSaleM", 5, requestParams, false);
                }
            } else {  // 选择的现金支付或者移动支付 调起打印功能
                // The cash path posts the sale itself, and the Handler chosen by isPrint decides
                // between finishing and printing afterwards.
                prgProccessor.sendEmptyMessage(OPEN_FLG);//显示对话框
                if (isPrint) {
                    requst(this, "http://api.store.example/any/rest/sale/add", mHandler1, 0, requestParams, "");
                } else {
                    requst(this, "http://api.store.example/any/rest/sale/add", mHandler, 0, requestParams, "");
                }
                isSaling = false;
            }

        } catch (JSONException e) {
            // A JSON build failure only logs and releases the guard; nothing is sent.
            e.printStackTrace();
            isSaling = false;
        }
    }

    /**
     * Receives the result of the non-printing sale post. 1 and 3 mean a network error, 2 means no
     * network and 4 carries the response JSON. Status 2000 returns RESULT_OK and closes the
     * screen; any other status shows the server message. An unparsable body only closes the
     * progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
            isSaling = false;
            switch (msg.what) {
                case 1:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult2 resultObject = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (resultObject != null) {
                        if (resultObject.getStatus().getStatus() == 2000) {
                            Toast.makeText(ConfirmSalesOrderActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ConfirmSalesOrderActivity.this,
                                    resultObject.getStatus().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }

    };
    /**
     * Same codes as mHandler, but success does not finish here. It connects to the chosen printer
     * with the order number from the response, and the screen closes later in printSucess or
     * onFailed.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
            isSaling = false;
            switch (msg.what) {
                case 1:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(
                            ConfirmSalesOrderActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult2 resultObject = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (resultObject != null) {
                        if (resultObject.getStatus().getStatus() == 2000) {
                            Toast.makeText(ConfirmSalesOrderActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                            if (isPrint && AinyContacts.mBluetoothDevice != null) {
                                connectDevice(AinyContacts.mBluetoothDevice, TASK_TYPE_PRINT, resultObject.getData().getOddNumber());
                            }
                        } else {
                            Toast.makeText(ConfirmSalesOrderActivity.this,
                                    resultObject.getStatus().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }

    };

    //选中的蓝牙
    private List<BluetoothDevice> printerDevices;
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                // Plain settle: printing is switched off before submitting.
                case R.id.add_sale_settlement:
                    isPrint = false;
                    addSale(isPrint); //不需要打印
                    break;
                case R.id.add_sale_settlement2:
                    // Printer choice: with no saved printer address, one paired device is used
                    // directly. Several paired devices open a dialog that leads to
                    // PrinterSettingActivity without submitting the sale.
                    printerDevices = BluetoothUtil.getPairedDevices();
                    if (printerDevices.size() > 0) {
                        String blueDevice = mySharePreferences.getBlueDevice();
                        if (blueDevice == null) {//未匹配蓝牙打印机
                            if (printerDevices.size() > 1) {//大于一台，弹出跳转
                                DlgFactory dlgFactory = new DlgFactory();
                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.ctx = ConfirmSalesOrderActivity.this;
                                dialogInfo.rightText = "确定";
                                dialogInfo.leftText = "取消";
                                dialogInfo.contentText = "发现多个打印机连接，请选择";
                                dialogInfo.rightListener = new ClickEvent() {
                                    @Override
                                    public void click(int position) {

                                    }

                                    @Override
                                    public void click() {
                                        //跳转
                                        startActivity(new Intent(ConfirmSalesOrderActivity.this, PrinterSettingActivity.class));
                                    }
                                };
                                dlgFactory.displayDlg(dialogInfo);
                            } else {//只有一台，直接打印
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                                isPrint = true;
                                addSale(isPrint);//需要打印
                            }
                        } else {//已经匹配蓝牙打印机
                            // The saved address is matched against the paired devices. If it is
                            // not found, the first paired device is used, so printing still goes
                            // ahead.
                            AinyContacts.mBluetoothDevice = null;
                            for (int i = 0; i < printerDevices.size(); i++) {
                                if (blueDevice.equals(printerDevices.get(i).getAddress())) {
                                    AinyContacts.mBluetoothDevice = printerDevices.get(i);
                                    break;
                                }
                            }
                            if (AinyContacts.mBluetoothDevice == null) {// 当找不到的时候，一般是原蓝牙被移除了，再没打开蓝牙连接的情况
                                AinyContacts.mBluetoothDevice = printerDevices.get(0);
                            }
                            isPrint = true;
                            addSale(isPrint);//需要打印
                        }
                    } else {// 无蓝牙连接
                        // With no paired devices the sale is not submitted; the dialog offers the
                        // system Bluetooth settings screen.
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = ConfirmSalesOrderActivity.this;
                        dialogInfo.rightText = "去设置";
                        dialogInfo.leftText = "取消";
                        dialogInfo.contentText = "还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000000000联系进行采购";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click(int position) {
                            }

                            @Override
                            public void click() {
                                //跳转蓝牙
                                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);
                    }
                    break;
                case R.id.scan_coupon_btn:
                    /*************************打开扫描优惠券******************************/
                    Intent intent = new Intent(ConfirmSalesOrderActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;

                case R.id.add_sale_view_activities:
                    // The detail dialog is only available once a coupon has been applied, since
                    // couponId is set by calculateCouponTotalAmount.
                    if (!TextUtils.isEmpty(couponId)) {
                        String url = "http://api.store.example/any/rest/coupon/getCouponHtml?couponId=" + couponId;
                        CouponDetailDialog couponDetailDialog = new CouponDetailDialog(ConfirmSalesOrderActivity.this, url);
                        couponDetailDialog.show();
                    }
                    break;
                case R.id.payment_method:  // 选择收款方式（线上支付...）
                    // Picking a collection method requires a positive received amount, the same
                    // rule addSale applies on the online path.
                    if (net_receipts <= 0) {
                        show2Dialog("实收为 \"0\",不能在线扫码支付");
                        return;
                    }
                    if (collectionMethodList != null) {
                        if (collectionMethodList.size() > 0) {
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = ConfirmSalesOrderActivity.this;
                            dialogInfo.titleText = "收款方式";
                            // The current method's pay type id preselects it in the dialog; -1
                            // means nothing is preselected.
                            int i = -1;
                            if (payDataBean != null) {
                                //定位类型
                                i = payDataBean.getPayTypeId();
                            }
                            dlgFactory.showSelectCollectionMethod(dialogInfo, collectionMethodList, new DlgFactory.CollectionMethodInf() {
                                @Override
                                public void select(RspGetPayAreaAndBusTypeResult.DataBean data) {
                                    // A method with isDredge 0 is not selected; the user is sent
                                    // to customer service and payDataBean keeps its previous
                                    // value.
                                    if (data.getIsDredge() == 0) {
                                        ConfirmSalesOrderActivity.this.contactCustomerService();
                                    } else {
                                        payDataBean = data;
                                        binding.paymentMethod.setText(data.getPayName());
                                    }
                                }

                            }, false, i);
                        } else {
                            // 联系客户
                            ConfirmSalesOrderActivity.this.contactCustomerService();
                        }
                    } else {
                        //联系客户
                        ConfirmSalesOrderActivity.this.contactCustomerService();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only on RESULT_OK. A cancelled scan or payment leaves every field
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                //处理扫描结果
                String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
                // Scanned text containing the coupon page path is treated as a coupon. Its
                // couponId parameter is checked against the chosen customer, so a customer must be
                // selected first.
                if (codedContent.contains("rest/coupon/getCouponHtml")) {
                    if (clientData == null) {
                        show2Dialog("请先选择使用优惠券的客户");
                    } else {
                        scanCouponId = AINYTools.getValueByName(codedContent, "couponId");
                        RequestParams requestParams = new RequestParams();
                        requestParams.putParams("couponId", scanCouponId);
                        requestParams.putParams("customerId", clientData.getId());
                        requst(this, "http://api.store.example/any/rest/coupon/checkBaseCouponById", 4, requestParams);
                    }
                } else {
                    // Any other scanned text that passes checkCardNum is used as a member card
                    // number for a customer search through refresh with phase 1.
                    if (AINYTools.checkCardNum(codedContent)) {
                        vipCardNum = codedContent;
                        params = new RequestParams();
                        if (!TextUtils.isEmpty(vipCardNum)) {
                            params.putParams("customerNameLike", vipCardNum);
                            refresh(1);
                        }
                    }
                }
            } else if (requestCode == 666) {
                /******************支付完成后打印或返回**************************/
                data.getStringExtra("saleId");
                // 666 is the request code used when SalesCollectionActivity is opened; only the
                // returned order number is used, for the printed ticket.
                String oddNumber = data.getStringExtra("oddNumber");
                data.getStringExtra("saleBarCode");
                // After an online payment, printing mode prints when a printer was chosen;
                // otherwise the sale is reported as added and the screen closes.
                if (isPrint) {
                    if (AinyContacts.mBluetoothDevice != null) {
                        connectDevice(AinyContacts.mBluetoothDevice, TASK_TYPE_PRINT, oddNumber);
                    }
                } else {
                    Toast.makeText(ConfirmSalesOrderActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Splits the receivable into prePayment and amountPayable. With deduction checked and a
     * positive deposit, the deposit is capped at the receivable. Receivable 150 with deposit 100
     * gives prePayment 100 and payable 50; deposit 200 gives prePayment 150 and payable 0. Every
     * other case uses no deposit.
     */
    private void saleCalculation() {
        if (binding.isDeduction.isChecked()) { //预存款抵扣
            if (clientData != null) {
                if (clientData.getPrePayment() > 0) {
                    if (clientData.getPrePayment() > receivable) {
                        binding.isDeduction.setText("-￥" + AINYTools.subZeroAndDot1(receivable));
                        prePayment = receivable;
                        amountPayable = 0;
                    } else {
                        binding.isDeduction.setText("-￥" + AINYTools.subZeroAndDot1(clientData.getPrePayment()));
                        prePayment = clientData.getPrePayment();
                        amountPayable = DoubleUtil.sub(receivable, clientData.getPrePayment());
                    }
                } else {
                    binding.isDeduction.setText("-￥0");
                    amountPayable = receivable;
                    prePayment = 0;
                }
            } else {
                binding.isDeduction.setText("-￥0");
                amountPayable = receivable;
                prePayment = 0;
            }

        } else { //不选择预存款抵扣
            binding.isDeduction.setText("-￥0");
            amountPayable = receivable;
            prePayment = 0;
        }
        // With the per-account auto-fill preference on, the received amount is set to the payable
        // amount. That fires the received-amount watcher (reparse, arrears, points) before
        // calculationArrears runs again here.
        if (mySharePreferences.getSaleFilling(mySharePreferences.getAccountName())) {
            binding.addSaleNetReceipts.setText(AINYTools.subZeroAndDot1(amountPayable));
            calculationArrears();
        } else {
            // Without auto-fill, debt and change are refreshed only when the user has already
            // typed a received amount.
            if (!TextUtils.isEmpty(binding.addSaleNetReceipts.getText().toString().trim())) {
                calculationArrears();
            }
        }
    }

    /**
     * 计算欠款
     */
    private void calculationArrears() {
        // difference = received - payable. Received 60 against payable 50 shows change 10 and debt
        // 0.00; received 40 shows debt 10 and change 0.00. A difference of exactly 0 takes the
        // debt branch.
        if (net_receipts >= 0) {
            double arrears = DoubleUtil.sub(net_receipts, amountPayable);
            if (arrears > 0) {
                binding.addSaleGiveChange.setText(AINYTools.subZeroAndDot(arrears));
                binding.addSaleArrears.setText("0.00");
            } else {
                binding.addSaleArrears.setText(AINYTools.subZeroAndDot(Math.abs(arrears)));
                binding.addSaleGiveChange.setText("0.00");
            }
        }
    }

    /**
     * Customer's automatic discount percentage, read in initData.
     */
    private double quota;
    /**
     * Points to award, computed by clientIntegral and sent by addSale; combinationPrintContent
     * zeroes it when the points box is unchecked.
     */
    private int theIntefral;

    /**
     * 客户积分
     */
    private void clientIntegral() {
        // Points = (base - amount not earning points) / ratio, truncated. The base is the
        // receivable when cash plus deposit exceeds it, otherwise what was actually paid. The
        // ratio is taken from the first item only, or 1 for an empty list.
        if (clientData != null && stockDataList != null) {
            //计算客户积分
            int integralExchangeRatio;
            if (stockDataList.size() > 0) {
                integralExchangeRatio = stockDataList.get(0).getIntegralExchangeRatio();
            } else {
                integralExchangeRatio = 1;
            }
            double noIntegralPrice = 0;
            for (int i = 0; i < stockDataList.size(); i++) {
                if (stockDataList.get(i).getIsIntegral() == 0) {
                    // Items with isIntegral 0 are valued at getPurchasePrice1 times count for this
                    // exclusion, not at the price chosen in initData.
                    noIntegralPrice += stockDataList.get(i).getPurchasePrice1() * stockDataList.get(i).getCount();
                }
            }
            //实收+预存款＞应收 应收-不参与积分交易额
            if (DoubleUtil.sum(net_receipts, prePayment) > receivable) {
                // Example: receivable 100, paid 120, non-point amount 20, ratio 10 gives (100 -
                // 20) / 10 = 8 points; a base at or below the excluded amount gives 0.
                double div = receivable - noIntegralPrice;
                if (div > 0) {
                    theIntefral = (int) (div / integralExchangeRatio);
                    binding.addSaleIntegral.setText(String.valueOf(theIntefral));
                } else {
                    theIntefral = 0;
                    binding.addSaleIntegral.setText(String.valueOf(theIntefral));
                }
            } else { // 实收＜应收
                double div1 = DoubleUtil.sum(net_receipts, prePayment) - noIntegralPrice;
                if (div1 > 0) {
                    theIntefral = (int) (div1 / integralExchangeRatio);
                    binding.addSaleIntegral.setText(String.valueOf(theIntefral));
                } else {
                    theIntefral = 0;
                    binding.addSaleIntegral.setText(String.valueOf(theIntefral));
                }
            }
        }
    }

    private void refresh(int phase) {
        // Requests the first page of 10 customers matching the scanned card number; the phase
        // passes through to requestResult.
        params.putParams("sortType", 0);
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 10);
        requst(this, "http://api.store.example/any/rest/customer/getCustomerList", 4, params, false, phase);
    }

    @Override
    public void onConnected(BluetoothSocket socket, int taskType, String oddNumber) {
        // Only TASK_TYPE_PRINT is acted on; the order number is the one handed to connectDevice.
        switch (taskType) {
            case TASK_TYPE_PRINT:
                ticket(socket, oddNumber);
                break;
        }
    }

    /**
     * Created in onCreate and used for every ticket printed from this screen.
     */
    private PrintSaleTicketUtil printSaleTicketUtil;

    /**
     * 打印
     */
    private void ticket(BluetoothSocket socket, String oddNumber) {
        // A local preferences instance is built from the application context here, separate from
        // the inherited mySharePreferences field.
        MySharePreferences mySharePreferences = new MySharePreferences(getApplicationContext());
        final UserInfo userInfo = mySharePreferences.getUserInfo();
        PrinterContent printerContent = combinationPrintContent("", oddNumber, stockDataList);
        printerContent.setSaleBarCode("saleBarCode");
        printerContent.setUserInfo(userInfo);
        //获得是否打套餐
        printerContent.setPrintPackGood(mySharePreferences.getPrintDetail(userInfo.getLoginName()));
        //获得是否打印患者身份证号
        printerContent.setPrintIdCard(mySharePreferences.getPrintIdCard(userInfo.getLoginName()));
        // Maps paymentType to a printed name. For 2 the name of the selected collection method is
        // used; unknown values and a missing method fall back to the cash label.
        if (paymentType == 1) {
            printerContent.setPayTypeName("现金支付");
        } else if (paymentType == 7) {
            printerContent.setPayTypeName("移动支付");
        } else if (paymentType == 8) {
            printerContent.setPayTypeName("银行卡");
        } else if (paymentType == 2) {
            if (payDataBean != null) {
                printerContent.setPayTypeName(payDataBean.getPayName());
            } else {
                printerContent.setPayTypeName("现金支付");
            }
        } else {
            printerContent.setPayTypeName("现金支付");
        }

        printSaleTicketUtil.ticket(socket, printerContent, new PrintResult() {
            @Override
            public void printSucess() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Copies the amounts, customer, discounts, points and displayed debt/change text into a
     * PrinterContent. ticket passes an empty sale id and the order number from the sale response
     * or the payment result.
     */
    private PrinterContent combinationPrintContent(String saleId, String oddNumber, List<StockData> stockData) {
        PrinterContent printerContent = new PrinterContent();
        printerContent.setSaleId(saleId);
        printerContent.setSaleTime(saleDate);
        printerContent.setArrear(binding.addSaleArrears.getText().toString().trim());
        printerContent.setClientData(clientData);
        printerContent.setCashMoney(net_receipts);
        printerContent.setPrestoreMoney(prePayment);
        printerContent.setOriginal(original);
        printerContent.setPaymentType(paymentType);
        printerContent.setPreferential_amount(preferential_amount);//手动优惠
        printerContent.setReceivable(receivable);
        printerContent.setSaleCode(oddNumber);
        printerContent.setSaleLists(stockData);
        printerContent.setGiveChange(binding.addSaleGiveChange.getText().toString().trim());
        printerContent.setCoupon_discount(coupon_discount);
        printerContent.setCouponId(couponId);
        printerContent.setVipDiscount(vipTotalDiscount);
        // Side effect: unchecking points clears the stored value, not just the printed one.
        if (!binding.isIntegral.isChecked()) {
            theIntefral = 0;
        }
        printerContent.setTheIntefral(theIntefral);
        printerContent.setTotleCount(String.valueOf(saleTotleCount));
        return printerContent;
    }

    @Override
    public void onFailed() {
        // Closes with RESULT_OK; in this class connectDevice is only called after the sale has
        // been accepted, so a print failure still reports the sale as done.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 计算会员优惠
     */
    private void calculateDiscount() {
        //初始化
        coupon_discount = 0;
        vipTotalDiscount = 0;
        for (StockData data : stockDataList) {
            data.setVipPreferential(0);
            data.setCouponPreferential(0);
        }
        if (vipCouponData != null) {
            calculateVipCouponTotalAmount(1);
            // coupon_discount is not reset between phases 1 and 2, so phase 2 adds to the phase 1
            // amount.
            if (couponData != null) {
                calculateCouponTotalAmount(1);
            }
            if (couponData != null) {
                calculateCouponTotalAmount(2);
            }
        } else {  //无会员=== 计算普通优惠
            if (couponData != null) {
                calculateCouponTotalAmount(0);
            }
        }
    }

    /**
     * 会员价计算
     */
    private void calculateVipCouponTotalAmount(int phase) {
        if (vipCouponData == null) {
            return;
        }
        /**
         * 清空VipCoupons
         */
        if (vipDiscountModelList != null) {
            // Models are rebuilt on every call, so repeated passes do not duplicate entries.
            vipDiscountModelList.clear();
        }
        if(vipCouponData.getContent()==null){
            return;
        }
        /**
         * 一个一个遍历会员优惠
         */
        for (RspVipCouponResult.VipCouponDetail vipCouponDetail : vipCouponData.getContent()) {
            if (vipCouponDetail != null) {
                VipDiscountModel model = new VipDiscountModel();
                model.setId(vipCouponDetail.getId());
                model.setCustomerVipInterestId(vipCouponDetail.getCustomerVipInterestId());
                /**
                 * 计算优惠
                 */
                double couponTotalAmount = 0; //优惠总额
                double confirmedTotalAmount = 0;  //参与优惠的商品总价
                // A benefit with no bound goods is skipped and produces no model.
                if (vipCouponDetail.getCouponGoods() == null || vipCouponDetail.getCouponGoods().size() <= 0) {
                    continue;
                }
                int useType = vipCouponDetail.getUseType();
                int couponType = vipCouponDetail.getCouponType();//0 固定面额， 1 折扣

                /**
                 * 优惠券限制绑定的商品
                 */
                RspVipCouponResult.CouponQuota couponQuota = vipCouponDetail.getCouponQuota();
                BigDecimal minMoney = null;
                BigDecimal maxMoney = null; //封顶 区间最大值
                if (couponQuota != null) {
                    minMoney = vipCouponDetail.getCouponQuota().getMinMoney();  //区间最小值
                    maxMoney = vipCouponDetail.getCouponQuota().getMaxMoney();//封顶 区间最大值
                }
                BigDecimal couponMoney = vipCouponDetail.getCouponMoney(); //优惠面额
                BigDecimal customerTotalCoupon = vipCouponDetail.getCustomerTotalCoupon(); //客户已享受会员价
                /**
                 * 计算会员享受价格
                 */
                for (int i = 0; i < stockDataList.size(); i++) {
                    StockData stockData = stockDataList.get(i);
                    for (CouponGoods couponGoods : vipCouponDetail.getCouponGoods()) {
                        // Goods are matched by goods id. goodPrice is the unit price, reduced by
                        // any member discount from a different benefit. confirmedTotalAmount adds
                        // unit price times count, whatever the use type.
                        if (stockData.getGoodId().equals(couponGoods.getGoodId())) {
                            //单个商品最终售价
                            double goodPrice = getGoodTotalPrice(stockData);
                            //如果id不一样再减去
                            if (!vipCouponDetail.getId().equals(stockData.getVipId())) {
                                /**
                                 * 会员总优惠
                                 */
                                goodPrice = DoubleUtil.sub(goodPrice, stockData.getVipPreferential());
                            }
                            //商品总价格
                            confirmedTotalAmount += DoubleUtil.mul(goodPrice, stockData.getCount(), 2);
                            if (phase == 1 && useType == 0) {//按商品计算
                                if (couponType == 0) {//固定面值
                                    // 单个计算
                                    double yh = DoubleUtil.mul(goodPrice, DoubleUtil.div(couponMoney.doubleValue(), maxMoney.doubleValue(), 2), 2);// 优惠公式
                                    double tem = DoubleUtil.sum(customerTotalCoupon.doubleValue(), couponTotalAmount); // 客户已经享受的优惠 加上 + 当前总的优惠
                                    double dd = DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                    double sh = DoubleUtil.sum(tem, dd);
                                    // Cap: if the amount already enjoyed plus this benefit's
                                    // running total plus this line would exceed couponMoney, the
                                    // unit discount becomes what is left divided by count. With
                                    // couponMoney 10, already enjoyed 4, running 0, 2.00 per unit
                                    // and count 5, the line would reach 14, so the unit discount
                                    // becomes (10 - 4 - 0) / 5 = 1.20.
                                    if (couponMoney != null && sh > couponMoney.doubleValue()) {// 优化上限总价值优化
                                        double max = DoubleUtil.sub(couponMoney.doubleValue(), customerTotalCoupon.doubleValue());
                                        double u = DoubleUtil.sub(max, couponTotalAmount);
                                        yh = DoubleUtil.div1(u, stockData.getCount(), 2);
                                    }
                                    // If the item is already tied to this benefit, the amount is
                                    // replaced; otherwise the item is tied to it and the amount is
                                    // added to its existing member discount.
                                    if (vipCouponDetail.getId().equals(stockData.getVipId())) {// 和上一个响应的优惠券
                                        stockData.setVipPreferential(yh);
                                    } else {//直接+=
                                        stockData.setVipId(vipCouponDetail.getId());
                                        /**
                                         * 会员总优惠
                                         */
                                        stockData.setVipPreferential(DoubleUtil.sum(yh, stockData.getVipPreferential()));
                                    }
                                    stockDataList.set(i, stockData);
                                    // 优惠额叠加
                                    couponTotalAmount += DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                } else if (couponType == 1) {//折扣
                                    // Percentage type: couponMoney is the discount on a 10 scale,
                                    // so 8 gives 1 - 0.8 = 0.2 off. A 50 item then gets 10.00 off
                                    // per unit, capped by maxMoney in the same way as above.
                                    double yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div(couponMoney.doubleValue(), 10, 2)), 2);
                                    double tem = DoubleUtil.sum(customerTotalCoupon.doubleValue(), couponTotalAmount);// 客户已经享受的优惠 加上 + 当前总的优惠
                                    double dd = DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                    double sh = DoubleUtil.sum(tem, dd);
                                    if (maxMoney != null && sh > maxMoney.doubleValue()) {// 优化上限总价值优化
                                        double max = DoubleUtil.sub(maxMoney.doubleValue(), customerTotalCoupon.doubleValue());
                                        double u = DoubleUtil.sub(max, couponTotalAmount);
                                        yh = DoubleUtil.div1(u, stockData.getCount(), 2);
                                    }
                                    if (vipCouponDetail.getId().equals(stockData.getVipId())) {// 和上一个响应的优惠券
                                        stockData.setVipPreferential(yh);
                                    } else {//直接+=
                                        stockData.setVipId(vipCouponDetail.getId());
                                        /**
                                         * 会员总优惠
                                         */
                                        stockData.setVipPreferential(DoubleUtil.sum(yh, stockData.getVipPreferential()));

                                    }
                                    // 优惠额叠加
                                    couponTotalAmount += DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                }

                            }
                        }
                    }
                }

                /**
                 * 最后判断用户是否满足优惠金额达到优惠券使用条件
                 */
                if (useType == 1) {  //整单优惠计算
                    // Whole-order fixed amount is applied only in phase 2: couponMoney when the
                    // qualifying total reaches minMoney, otherwise this benefit's total becomes 0.
                    if (couponType == 0) {// 固定面额   优惠金额计算公式
                        if (phase == 2) {
                            if (confirmedTotalAmount >= minMoney.doubleValue()) {
                                couponTotalAmount += couponMoney.doubleValue();
                            } else {
                                couponTotalAmount = 0;
                            }
                        }
                    } else if (couponType == 1) {// 折扣  优惠金额计算公式
                        // Whole-order percentage runs in phase 1, after confirmedTotalAmount has
                        // been built over all matching items. Without minMoney it always applies;
                        // with minMoney it applies only when the total reaches it, and a shortfall
                        // zeroes this benefit's total.
                        if (phase == 1) {
                            for (int i = 0; i < stockDataList.size(); i++) {
                                StockData stockData = stockDataList.get(i);
                                for (CouponGoods couponGoods : vipCouponDetail.getCouponGoods()) {
                                    if (stockData.getGoodId().equals(couponGoods.getGoodId())) {
                                        //单个商品最终售价
                                        double goodPrice = getGoodTotalPrice(stockData);
                                        //如果id不一样再减去
                                        if (!vipCouponDetail.getId().equals(stockData.getVipId())) {
                                            /**
                                             * 会员总优惠
                                             */
                                            goodPrice = DoubleUtil.sub(goodPrice, stockData.getVipPreferential());
                                        }
                                        double yh;
                                        if (minMoney != null) {
                                            if (confirmedTotalAmount >= minMoney.doubleValue()) {
                                                yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div(couponMoney.doubleValue(), 10, 2)), 2);// 优惠公式  每件商品享受的活动优惠
                                                if (vipCouponDetail.getId().equals(stockData.getVipId())) {// 和上一个响应的优惠券
                                                    stockData.setVipPreferential(yh);
                                                } else {//直接相加
                                                    stockData.setVipId(vipCouponDetail.getId());
                                                    stockData.setVipPreferential(DoubleUtil.sum(yh, stockData.getVipPreferential()));
                                                }
                                                double dd = DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                                couponTotalAmount += dd;
                                            } else {
                                                couponTotalAmount = 0;
                                            }
                                        } else {
                                            yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div
                                                    (couponMoney.doubleValue(), 10, 2)), 2);// 优惠公式  每件商品享受的活动优惠
                                            if (vipCouponDetail.getId().equals(stockData.getVipId())) {// 和上一个响应的优惠券
                                                stockData.setVipPreferential(yh);
                                            } else {//直接相加
                                                stockData.setVipId(vipCouponDetail.getId());
                                                stockData.setVipPreferential(DoubleUtil.sum(yh, stockData.getVipPreferential()));
                                            }
                                            double dd = DoubleUtil.mul2(yh, stockData.getCount(), 2);
                                            couponTotalAmount += dd;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only benefits that produced a positive discount become models, so a zero model
                // is never sent or summed.
                if (couponTotalAmount > 0) {
                    model.setPreferentialMoney(new BigDecimal(couponTotalAmount));
                    vipDiscountModelList.add(model);
                }
            }
        }

        vipTotalDiscount = 0;
        for (VipDiscountModel vipDiscountModel : vipDiscountModelList) {
            if (vipDiscountModel.getPreferentialMoney().doubleValue() > 0) {
                vipTotalDiscount = DoubleUtil.sum(vipTotalDiscount, vipDiscountModel.getPreferentialMoney().doubleValue());
            }
        }
        // With no member discount the label reads as no discount and receivable is not recomputed
        // here.
        if (vipTotalDiscount > 0) {
            binding.addSaleVipDiscountAmount.setText("¥" +
                    vipTotalDiscount
            );
            //应收
            receivable = DoubleUtil.sub(
                    DoubleUtil.sub(DoubleUtil.sub(original, preferential_amount), coupon_discount),
                    vipTotalDiscount);
            binding.addSaleReceivable.setText("￥" + AINYTools.subZeroAndDot1(receivable));

            saleCalculation();
        } else {
            binding.addSaleVipDiscountAmount.setText("无优惠");
        }
    }

    /**
     * 普通券
     *
     * @param phase 0：无会员；1、2：会员优惠之后的计算阶段
     */
    private void calculateCouponTotalAmount(int phase) {
        if (couponData == null) {
            return;
        }
        /**
         * 判断是否用券
         */
        if (couponData.getDetail().getCouponInfo().getActivityPublisher() != 1
                || couponData.getDetail().getCouponRestrictInfo().getCouponConpany() == null
                || couponData.getDetail().getCouponRestrictInfo().getCouponConpany().size() <= 0) {
            return;
        }
        /**
         * 计算
         */
        int useType = couponData.getDetail().getCouponInfo().getUseType();
        int couponType = couponData.getDetail().getCouponInfo().getCouponType();//0 固定面额， 1 折扣
        //优惠券限制
        RspCouponResult.CouponQuota couponQuota = couponData.getDetail().getCouponRestrictInfo().getCouponQuota();
        BigDecimal minMoney = null;
        BigDecimal maxMoney = null; //封顶 区间最大值
        if (couponQuota != null)
        {
            minMoney = couponData.getDetail().getCouponRestrictInfo().getCouponQuota().getMinMoney();  //区间最小值
            maxMoney = couponData.getDetail().getCouponRestrictInfo().getCouponQuota().getMaxMoney();//封顶 区间最大值
        }
        //优惠面额
        BigDecimal couponMoney = couponData.getDetail().getCouponInfo().getCouponMoney();
        //客户已享受的优惠
        BigDecimal customerTotalCoupon = couponData.getCustomerTotalCoupon();

        double confirmedTotalAmount = 0;//合格的商品总价

        //计算优惠
        for (StockData data : stockDataList) {
            //通用券  限定商品
            for (CouponGoods couponGoods : couponData.getDetail().getCouponRestrictInfo().getCouponConpany()) {
                // confirmedTotalAmount is built in every phase. The per-item discounts below are
                // skipped in phase 2, which only handles the whole-order fixed amount.
                if (data.getGoodId().equals(couponGoods.getGoodId())) {
                    //单个商品最终售价，减去会员优惠
                    double goodPrice = getGoodTotalPrice(data);
                    goodPrice = DoubleUtil.sub(goodPrice, data.getVipPreferential());
                    confirmedTotalAmount += DoubleUtil.mul(goodPrice, data.getCount(), 2); //合格的商品总价
                    if (phase != 1 && phase != 0) {
                        continue;
                    }
                    if (useType == 0) {
                        //单份计算
                        if (couponType == 0) { // 固定面额   优惠金额计算公式
                            // Same per-unit formulas and caps as the member pass, but the running
                            // total is the coupon_discount field itself, so amounts from earlier
                            // phases count toward the cap.
                            double yh = DoubleUtil.mul(goodPrice, DoubleUtil.div(couponMoney.doubleValue(), maxMoney.doubleValue(), 2), 2);// 优惠公式
                            double tem = DoubleUtil.sum(customerTotalCoupon.doubleValue(), coupon_discount);
                            double dd = DoubleUtil.mul2(yh, data.getCount(), 2);
                            double sh = DoubleUtil.sum(tem, dd);
                            if (couponMoney != null && sh > couponMoney.doubleValue()) {// 优化上限总价值优化
                                double max = DoubleUtil.sub(couponMoney.doubleValue(), customerTotalCoupon.doubleValue());
                                double u = DoubleUtil.sub(max, coupon_discount);
                                yh = DoubleUtil.div1(u, data.getCount(), 2);
                            }
                            data.setCouponPreferential(yh);
                            // 优惠额叠加
                            coupon_discount += DoubleUtil.mul2(yh, data.getCount(), 2);
                        } else if (couponType == 1) { // 折扣  优惠金额计算公式
                            double yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div(couponMoney.doubleValue(), 10, 2)), 2);
                            double tem = DoubleUtil.sum(customerTotalCoupon.doubleValue(), coupon_discount);// 客户已经享受的优惠 加上 + 当前总的优惠
                            double dd = DoubleUtil.mul2(yh, data.getCount(), 2);
                            double sh = DoubleUtil.sum(tem, dd);
                            if (maxMoney != null && sh > maxMoney.doubleValue()) {// 优化上限总价值优化
                                double max = DoubleUtil.sub(maxMoney.doubleValue(), customerTotalCoupon.doubleValue());
                                double u = DoubleUtil.sub(max, coupon_discount);
                                yh = DoubleUtil.div1(u, data.getCount(), 2);
                            }
                            data.setCouponPreferential(yh);
                            // 优惠额叠加
                            coupon_discount += DoubleUtil.mul2(yh, data.getCount(), 2);
                        }
                    }
                }
            }
        }
        //整单
        if (useType == 1) {
            if (couponType == 0) {// 固定面额   优惠金额计算公式
                // The fixed whole-order amount applies in phases 0 and 2 and needs the qualifying
                // total to reach minMoney; otherwise coupon_discount is set to 0.
                if (phase == 2 || phase == 0) {
                    if (confirmedTotalAmount >= minMoney.doubleValue()) {
                        coupon_discount += couponMoney.doubleValue();
                    } else {
                        coupon_discount = 0;
                    }
                }
            } else if (couponType == 1) {// 折扣  优惠金额计算公式
                // The percentage whole-order discount applies in phases 0 and 1. When the total is
                // below minMoney, each matching item's coupon amount and the running total are
                // reset to 0.
                if (phase == 1 || phase==0) {
                    for (StockData data : stockDataList) { //通用券  限定商品
                        for (CouponGoods couponGoods : couponData.getDetail().getCouponRestrictInfo().getCouponConpany()) {
                            if (data.getGoodId().equals(couponGoods.getGoodId())) {
                                //单个商品最终售价，减去会员优惠
                                double goodPrice = getGoodTotalPrice(data);
                                goodPrice = DoubleUtil.sub(goodPrice, data.getVipPreferential());
                                double yh;
                                if (minMoney != null) {
                                    if (confirmedTotalAmount >= minMoney.doubleValue()) {
                                        yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div(couponMoney.doubleValue(), 10, 2)), 2);// 优惠公式  每件商品享受的活动优惠
                                        data.setCouponPreferential(yh);
                                        double dd = DoubleUtil.mul2(yh, data.getCount(), 2);
                                        coupon_discount += dd;
                                    } else { //未达到限制单
                                        data.setCouponPreferential(0);
                                        coupon_discount = 0;
                                    }
                                } else { //无限制
                                    yh = DoubleUtil.mul(goodPrice, DoubleUtil.sub(1, DoubleUtil.div(couponMoney.doubleValue(), 10, 2)), 2);// 优惠公式  每件商品享受的活动优惠
                                    data.setCouponPreferential(yh);
                                    double dd = DoubleUtil.mul2(yh, data.getCount(), 2);
                                    coupon_discount += dd;
                                }
                            }
                        }
                    }
                }
            }
        }
        binding.addSaleViewActivities.setVisibility(View.VISIBLE);
        // couponId is published only here, after the eligibility checks, which enables the coupon
        // fields in addSale and the detail dialog.
        couponId = scanCouponId;
        binding.activityLl.setVisibility(View.VISIBLE);
        binding.addSaleSpecialOffer.setText("￥" + coupon_discount);
        receivable = DoubleUtil.sub(
                DoubleUtil.sub(DoubleUtil.sub(original, preferential_amount), coupon_discount),
                vipTotalDiscount);
        binding.addSaleReceivable.setText("￥" + AINYTools.subZeroAndDot1(receivable));
        saleCalculation();
    }


    /**
     * 获取商品总价格
     */
    private double getGoodTotalPrice(StockData data) {
        double goodPrice = data.getSalePrice(); //当做销售单价
        if (data.getPrice() == null) {
            new HashMap<>();
        }
        //判断是否有客户
        if (clientData != null) {
            if (data.getPurchasePrice1() != 0) {
                goodPrice = data.getPurchasePrice1();
            } else {
                if (data.getGoodsMoneyGroup().size() > 0) {
                    // The first group entry among 0 through 3 whose type matches the customer's
                    // group ends the scan, whether or not its price is positive.
                    for (int j = 0; j <= 3; j++) {
                        if (String.valueOf(clientData.getCustomerGroup()).equals(data.getGoodsMoneyGroup().get(j).getGroupType())) {
                            if (data.getGoodsMoneyGroup().get(j).getGroupMoney() > 0) {
                                goodPrice = data.getGoodsMoneyGroup().get(j).getGroupMoney();
                                break;
                            } else {
                                goodPrice = data.getSalePrice();
                                break;
                            }
                        }
                    }
                } else {
                    goodPrice = data.getSalePrice();
                }
            }
        } else {
            if (data.getPurchasePrice1() != 0) {
                goodPrice = data.getPurchasePrice1();
            } else {
                goodPrice = data.getSalePrice();
            }
        }
        return goodPrice;
    }

    @Override
    protected void requestResult(String type, String json, boolean result, int phase) {
        super.requestResult(type, json, result, phase);
        if (type.equals("http://api.store.example/any/rest/coupon/checkBaseCouponById")) { // 检查普通优惠券是否存在
            RspCouponResult rspCouponResult = JsonParseTools.fromJsonObject(json, RspCouponResult.class);
            if (rspCouponResult != null) {
                // Both the outer status and the data code must be 2000 before the coupon is stored
                // and all discounts recomputed; a failing data code shows the server message,
                // while another outer status shows nothing.
                if (rspCouponResult.getStatus().getStatus() == 2000) {
                    if (rspCouponResult.getData().getCode() == 2000) {
                        couponData = rspCouponResult.getData();
                        calculateDiscount();
                    } else {
                        show2Dialog(rspCouponResult.getData().getMsg());
                    }
                }
            }
        } else if (type.equals("http://api.store.example/any/rest/pay/getPayAreaAndBusType")) {  // 获取收款账类型
            RspGetPayAreaAndBusTypeResult resultObject = JsonParseTools.fromJsonObject(json, RspGetPayAreaAndBusTypeResult.class);
            if (null != resultObject) {
                if (resultObject.getStatus().getStatus() == 2000) {
                    collectionMethodList = resultObject.getData();
                    if (collectionMethodList != null && collectionMethodList.size() > 0) {
                        boolean isDefaultSelect = false;
                        for (RspGetPayAreaAndBusTypeResult.DataBean item : collectionMethodList) {
                            // The first method flagged as default is selected and paymentType
                            // becomes 2. The online radio is checked unless the per-account
                            // default-payment preference is set. Without a default, the first
                            // method is shown but the radio and paymentType are left alone.
                            if (item.getDefaultPayType() == 1) { // 默认收款方式
                                isDefaultSelect = true;
                                // 填充TextView
                                binding.paymentMethod.setText(item.getPayName());
                                payDataBean = item;
                                if (!mySharePreferences.getSaleDefaultPaymentMethod(mySharePreferences.getAccountName())) {
                                    binding.paymentmethodRbOnline.setChecked(true);
                                }
                                paymentType = 2;
                                break;
                            }
                        }
                        if (!isDefaultSelect) {  // 如果没有默认
                            binding.paymentMethod.setText(collectionMethodList.get(0).getPayName());
                            payDataBean = collectionMethodList.get(0);
                        }
                    }
                }
            }
        } else if (type.equals("http://api.store.example/any/rest/pay/unifiedPaymentOrderAndSaveSaleM")) {  // 获取统一交易订单
            // The progress dialog opened on the online path is closed before the result is
            // examined.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
            RspUnifiedPaymentOrderResult resultObject = JsonParseTools.fromJsonObject(json, RspUnifiedPaymentOrderResult.class);
            if (null != resultObject) {
                if (resultObject.getStatus().getStatus() == 2000) {
                    // Status 2000 with pay code PAY000 opens the collection screen with the QR
                    // link, the business name, the amount, the order id and the method. Its result
                    // returns to onActivityResult under 666; any other outcome shows the server
                    // message.
                    if (resultObject.getStatus().getPayCode().equals("PAY000")) {
                        paySaleMId = resultObject.getData().getPaySaleMId();
                        Intent inentQrcode = new Intent(this, SalesCollectionActivity.class);
                        inentQrcode.putExtra("payQrcode", resultObject.getData().getQrurl());  // 传QRCode
                        inentQrcode.putExtra("company", mySharePreferences.getUserInfo().getBusEntName());  // 传收款名称
                        inentQrcode.putExtra("payAmount", net_receipts);  // 传付款金额
                        inentQrcode.putExtra("paySaleMId", paySaleMId);  // 传支付单号
                        inentQrcode.putExtra("payDataBean", payDataBean);  // 传支付类型
                        startActivityForResult(inentQrcode, 666);
                    } else {
                        prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
                        show2Dialog(resultObject.getStatus().getMessage());
                    }
                } else {
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
                    show2Dialog(resultObject.getStatus().getMessage());
                }
            } else {
                prgProccessor.sendEmptyMessage(CLOSE_FLG);//隐藏对话框
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
