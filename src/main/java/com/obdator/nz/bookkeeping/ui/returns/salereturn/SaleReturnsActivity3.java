/*
 * Screen for returning goods that a customer bought. On creation it reads the good and the
 * customer from the intent, asks the server for that pair's returnable rows, and shows them
 * through an adapter whose callback reports totals and opens a sales-record chooser. The chooser's
 * reply (request code 101) is written back into the matching row. The return button checks every
 * row and builds one request object per row. It then submits either directly or after asking
 * whether to offset the customer's arrears, and returnsHandler finishes the screen when the server
 * reports status 2000.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.SaleReturnsSelectAdapter;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspClientReturnList;
import com.lordavio.rsp.been.RspGoodReturnList;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspSaleReturnsResult;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售退货购销车界面activity
 */
public class SaleReturnsActivity3 extends BaseActivity {

    /**
     * Widgets bound in onCreate; the count and price labels are filled only by the adapter
     * callback getTotal.
     */
    private TextView sale_returns_cart_totalcount;
    private TextView sale_returns_cart_totalprice;
    private Button sale_returns_cart_returnsbtn;
    private TextView sale_returns_clear_list;
    private TextView choose_return_date;
    private ListView returnsSlectListView;
    private TextView sale_returns_shop_cart_empty;
    /**
     * Good passed in under "returnGoods"; only its goods id is used, for the initial query.
     */
    private RspGoodReturnList.GoodReturnsData goodReturnsData;
    /**
     * Customer passed in under "client"; its id goes into every request, and its arrears decide
     * whether the offset dialog appears before submitting.
     */
    private RspClientReturnList.ClientReturnsData clientData;
    /**
     * Rows shown in the list; the adapter is built over this list, and the submit handler
     * reassigns it from the adapter before checking the rows.
     */
    private List<SaleReturnData> mSelectLists = new ArrayList<>();
    private SaleReturnsSelectAdapter selectAdapter;
    /**
     * Callback the adapter uses to report running totals and to ask for sales records to be chosen
     * for one row.
     */
    private SaleReturnsSelectAdapter.GetSelectTotal getSelectTotal;
    /**
     * Return date sent as returnGoodsTime; it starts as today and changes only through the date
     * dialog.
     */
    private String time;
    /**
     * Last total price reported by the adapter, kept without formatting so it can be compared with
     * the customer's arrears.
     */
    private double returnTotalPrice;
    private TextView choice_pay_way;
    /**
     * Good id of the row whose sales records are being chosen; chooseOrder sets it before
     * launching the chooser, and onActivityResult matches it to find the row to update.
     */
    private String chooseOrderGoodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns2);
        initHead(null);
        tv_head.setText("销售退货");
        // Both extras are cast straight to their types; clientData is read by every request built
        // later.
        goodReturnsData = (RspGoodReturnList.GoodReturnsData) getIntent().
                getSerializableExtra("returnGoods");
        clientData = (RspClientReturnList.ClientReturnsData) getIntent().
                getSerializableExtra("client");

        sale_returns_cart_totalcount = (TextView) findViewById(R.id.sale_returns_cart_totalcount);
        sale_returns_cart_totalprice = (TextView) findViewById(R.id.sale_returns_cart_totalprice);
        sale_returns_cart_returnsbtn = (Button) findViewById(R.id.sale_returns_cart_returnsbtn);
        sale_returns_clear_list = (TextView) findViewById(R.id.sale_returns_clear_list);
        choose_return_date = (TextView) findViewById(R.id.choose_return_date);
        returnsSlectListView = (ListView) findViewById(R.id.sale_returns_select_listview);
        sale_returns_shop_cart_empty = (TextView) findViewById(R.id.sale_returns_shop_cart_empty);
        choice_pay_way = (TextView) findViewById(R.id.choice_pay_way);
        sale_returns_clear_list.setOnClickListener(onClick);
        sale_returns_cart_returnsbtn.setOnClickListener(onClick);

        choose_return_date.setOnClickListener(onClick);
        choice_pay_way.setOnClickListener(onClick);

        // Defaults the return date to today so a submit works without opening the date dialog.
        time = DateTools.getTodayDate();
        choose_return_date.setText(time);

        getSelectTotal = new SaleReturnsSelectAdapter.GetSelectTotal() {

            @Override
            public void getTotal(double count, double total) {
                // The raw total is kept for the repayment comparison, while the labels show the
                // count and the total through subZeroAndDot, with a "￥" prefix on the price.
                returnTotalPrice = total;
                sale_returns_cart_totalcount.setText(AINYTools.subZeroAndDot(count));
                sale_returns_cart_totalprice.setText("￥" + AINYTools.subZeroAndDot(total));
            }

            @Override
            public void chooseOrder(SaleReturnData saleReturnData) {
                // Stored so the reply from the chooser can be applied to this row only.
                chooseOrderGoodId = saleReturnData.getGoodId();
                Intent returnOrder = new Intent(SaleReturnsActivity3.this, ReturnChooseSalesRecordsActivity.class);
                returnOrder.putExtra("customerId",clientData.getCustomerId());
                returnOrder.putExtra("goodId",chooseOrderGoodId);
                // Passes the row's current record list under "selectOrder"; request code 101
                // routes the reply to onActivityResult.
                returnOrder.putExtra("selectOrder", (Serializable) saleReturnData.getSaleRecordListDataList());
                startActivityForResult(returnOrder, 101);

            }

            // Removing a row needs no extra action in this screen.
            @Override
            public void removeItem() {
            }
        };

        //进入时获取该客户该商品的可退货信息
        RequestParams params = new RequestParams();
        // The reply goes to mHandler, whose case 4 fills the list; cases 1 to 3 only show network
        // messages.
        params.putParams("customerId", clientData.getCustomerId());
        params.putParams("goodsId", goodReturnsData.getGoodsId());
        requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomerByCustomerId", mHandler, 1, params, "");

        // The adapter is created here over the still-empty list, so the reply only has to refresh
        // it.
        if (goodReturnsData != null) {
            sale_returns_shop_cart_empty.setVisibility(View.GONE);
            returnsSlectListView.setVisibility(View.VISIBLE);
            if (selectAdapter == null) {
                selectAdapter = new SaleReturnsSelectAdapter(this, mSelectLists, getSelectTotal);
                returnsSlectListView.setAdapter(selectAdapter);
            } else {
                selectAdapter.notifyDataSetChanged();
            }
        }
        getPayWay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed reply from the chooser started in chooseOrder is handled; a cancelled
        // chooser leaves the row as it was.
        if (resultCode == RESULT_OK && requestCode == 101) {
            //选择的销售单列表
            List<SaleRecordListData> tempList = (List<SaleRecordListData>) data.getSerializableExtra("selectList");
            // A reply without a "selectList" extra leaves the row unchanged.
            if (tempList == null) {
                return;
            }
            // For each chosen record this collects its id for the request, appends its odd number
            // plus four spaces for display, and adds its refunded count to orderCount; records
            // with counts 3 and 2.5 give an orderCount of 5.5.
            StringBuffer stringBuffer = new StringBuffer();
            List<String> returnsChooseOrders = new ArrayList<>();
            double orderCount = 0;
            for (SaleRecordListData refundPurchaseRecordData : tempList) {
                returnsChooseOrders.add(refundPurchaseRecordData.getId());
                stringBuffer.append(refundPurchaseRecordData.getOddNumber() + "    ");
                orderCount = DoubleUtil.sum(refundPurchaseRecordData.getRefundedCount().doubleValue(), orderCount);
            }

            //遍历列表
            for (int i = 0; i < selectAdapter.getmListData().size(); i++) {
                if (selectAdapter.getmListData().get(i).getGoodId().equals(chooseOrderGoodId)) {
                    SaleReturnData returnData = selectAdapter.getmListData().get(i);
                    returnData.setChooseOrders(stringBuffer.toString());
                    returnData.setChooseOrderIds(returnsChooseOrders);
                    returnData.setOrderReturnCount(orderCount);
                    returnData.setSaleRecordListDataList(tempList);
                    // The same object is put back in place, and notifyDataSetChanged redraws the
                    // row with its new records and count.
                    selectAdapter.getmListData().set(i, returnData);
                    selectAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Handles the submit reply. It closes the progress indicator for every what code, because each
     * submit path opens it before sending.
     */
    private Handler returnsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1://网络不给力
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无可用网络
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://网络不给力
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://成功
                    RspArearsList rspArearsList = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspArearsList.class);
                    if (rspArearsList != null) {
                        // Status 2000 is success: the caller gets RESULT_OK and the screen closes.
                        // Any other status shows the server's message, and a response that fails
                        // to parse shows nothing.
                        if (rspArearsList.getStatus().getStatus() == 2000) {
                            Toast.makeText(SaleReturnsActivity3.this, "退货成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(SaleReturnsActivity3.this, rspArearsList.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the initial query; unlike returnsHandler it never touches the progress indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://网络不给力
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无可用网络
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://网络不给力
                    Toast.makeText(SaleReturnsActivity3.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSaleReturnsResult returnsResult = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspSaleReturnsResult.class);
                    // A response that fails to parse, or one with a status other than 2000, leaves
                    // the list as it is.
                    if (returnsResult != null && returnsResult.getStatus().getStatus() == 2000) {
                        if (returnsResult.getData() != null && returnsResult.getData().size() > 0) {
                            // Rows are appended only when the data list is present and non-empty.
                            mSelectLists.addAll(returnsResult.getData());
                        }
                        if (selectAdapter == null) {
                            selectAdapter = new SaleReturnsSelectAdapter(SaleReturnsActivity3.this, mSelectLists, getSelectTotal);
                            returnsSlectListView.setAdapter(selectAdapter);
                        } else {
                            // When the adapter already exists, as onCreate builds it, the response
                            // data is also handed to refreshData.
                            selectAdapter.refreshData(returnsResult.getData());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Click handler for the submit button, the date label and the pay-way label.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.sale_returns_cart_returnsbtn:
                    // Takes the adapter's current rows, so that counts and records edited in the
                    // list are what get checked and sent.
                    mSelectLists = selectAdapter.getmListData();
                    if (mSelectLists != null) {
                        List<SaleReturnReqData> returnGoodList = new ArrayList<>();
                        boolean isHasReturns = true;
                        String name = "";
                        boolean canSubmit = true;
                        boolean canReturnNums = true;
                        // The loop stops at the first row without a positive return count and
                        // records its name. Every earlier row becomes a request object, while
                        // missing sales records and a false isReturn flag are noted. The checks
                        // then report in this order: empty count, then missing records, then
                        // quantity.
                        for (int i = 0; i < mSelectLists.size(); i++) {
                            // A count of zero or below fails this test, so the loop stops there.
                            if (!(mSelectLists.get(i).getReturnsCount() > 0)) {
                                isHasReturns = false;
                                name = mSelectLists.get(i).getGoodName();
                                break;
                            }
                            SaleReturnReqData saleReturnReqData = new SaleReturnReqData();
                            saleReturnReqData.setCustomerId(clientData.getCustomerId());
                            saleReturnReqData.setReturnGoodId(mSelectLists.get(i).getGoodId());
                            saleReturnReqData.setReturnGoodsCount(mSelectLists.get(i).getReturnsCount());
                            // The line amount is the unit return price times the count, e.g. 12.5
                            // and 3 give 37.5.
                            saleReturnReqData.setReturnGoodsPrice(DoubleUtil.mul(mSelectLists.get(i).getReturnsPrice(),
                                    mSelectLists.get(i).getReturnsCount(), 2));
                            saleReturnReqData.setType(mSelectLists.get(i).getReturnType());
                            saleReturnReqData.setStoreId(mSelectLists.get(i).getStoreData().getId());
                            if(mSelectLists.get(i).getChooseOrderIds()!=null){
                                // The chosen record ids are joined by AINYTools.listToString into
                                // the ticket list the server links the return to.
                                saleReturnReqData.setSalesTicketList(AINYTools.listToString(mSelectLists.get(i).getChooseOrderIds()));
                            }else{
                                canSubmit = false;
                             }
                            // A row whose isReturn() is false blocks submission with the quantity
                            // message, even if every other check passes.
                            if(mSelectLists.get(i).isReturn()==false){
                                canReturnNums = false;
                            }
                            returnGoodList.add(saleReturnReqData);
                        }
                        if (isHasReturns) {
                            if (!canSubmit) {
                                Toast.makeText(SaleReturnsActivity3.this,"请先选择商品退货的销售单！",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!canReturnNums) {
                                Toast.makeText(SaleReturnsActivity3.this,"商品退货数量不能大于关联销售单总数量！",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //弹框提醒
                            if (clientData != null && clientData.getArrears() > 0) {
                                DlgFactory dlgFactory = new DlgFactory();
                                DialogInfo info = new DialogInfo();
                                info.ctx = SaleReturnsActivity3.this;
                                info.rightText = "是";
                                info.leftText = "否";
                                info.contentText = "客户 【" + clientData.getCustomerName() + "】 还有欠款，是否用退货的金额冲抵欠款呢？";
                                // "Yes" submits with purpose 1 and a repayment equal to the
                                // smaller of returnTotalPrice and the arrears: with arrears of 80,
                                // a total of 100 repays 80, and a total of 50 repays 50.
                                info.rightListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                                        RequestParams params = new RequestParams();
                                        // The row list built above is serialised to JSON when the
                                        // button is pressed, not when the dialog opens.
                                        params.putParams("returnGoodsData", JsonParseTools.object2Json(returnGoodList));
                                        params.putParams("customerId", clientData.getCustomerId());
                                        params.putParams("purpose", 1);
                                        if (returnTotalPrice > clientData.getArrears()) {
                                            params.putParams("customerRepaymentMoney", clientData.getArrears() + "");
                                        } else {
                                            params.putParams("customerRepaymentMoney", returnTotalPrice + "");
                                        }
                                        params.putParams("returnGoodsTime", time);
                                        // The pay way is optional; the parameter is left out when
                                        // none was chosen.
                                        if (choicePayMedthod != null) {
                                            params.putParams("payWayId", choicePayMedthod.getId());
                                        }
                                        requst(SaleReturnsActivity3.this, "http://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                                    }

                                    @Override
                                    public void click(int id) {

                                    }
                                };
                                // "No" sends the same request with purpose 0 and a repayment of 0,
                                // so no arrears are offset.
                                info.leftListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                                        RequestParams params = new RequestParams();
                                        params.putParams("returnGoodsData", JsonParseTools.object2Json(returnGoodList));
                                        params.putParams("customerId", clientData.getCustomerId());
                                        params.putParams("purpose", 0);
                                        params.putParams("customerRepaymentMoney", 0);
                                        params.putParams("returnGoodsTime", time);
                                        if (choicePayMedthod != null) {
                                            params.putParams("payWayId", choicePayMedthod.getId());
                                        }
                                        requst(SaleReturnsActivity3.this, "http://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                                    }

                                    @Override
                                    public void click(int id) {

                                    }
                                };
                                dlgFactory.displayDlg(info);
                            } else {
                                // No arrears to offset: the return is submitted at once with the
                                // same fields as the dialog's "No" choice.
                                prgProccessor.sendEmptyMessage(OPEN_FLG);
                                RequestParams params = new RequestParams();
                                params.putParams("returnGoodsData", JsonParseTools.object2Json(returnGoodList));
                                params.putParams("customerId", clientData.getCustomerId());
                                params.putParams("purpose", 0);
                                params.putParams("customerRepaymentMoney", 0);
                                params.putParams("returnGoodsTime", time);
                                if (choicePayMedthod != null) {
                                    params.putParams("payWayId", choicePayMedthod.getId());
                                }
                                requst(SaleReturnsActivity3.this, "http://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                            }
                            // Logged once the checks pass, whether the request has already gone
                            // out or the dialog is still waiting for an answer.
                            onEvent("12-2");//提交销售退货订单
                        } else {
                            // Names the first row that has no positive return count.
                            Toast.makeText(SaleReturnsActivity3.this, name + "退货数量不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.choose_return_date:
                    //选择时间
                    DlgFactory.createAlertDateDialog(SaleReturnsActivity3.this, null, new DateClickEvent() {

                        @Override
                        public void click(String date) {
                            choose_return_date.setText(date);
                            time = date;
                        }
                    }, false);
                    break;

                case R.id.choice_pay_way://选择支付方式


                    DialogInfo info = new DialogInfo();
                    info.rightText = "确定";
                    info.ctx = SaleReturnsActivity3.this;
                    DlgFactory dlgFactory = new DlgFactory();
                    // Shows the pay ways held in payWayList. A null choice clears choicePayMedthod
                    // but leaves the label's previous text in place.
                    dlgFactory.showSelectPayWays(info, payWayList, new DlgFactory.ChoosePayWay() {

                        @Override
                        public void payWay(RspPayWayResult.PayWay pay) {
                            choicePayMedthod = pay;
                            if (pay != null) {
                                choice_pay_way.setText(pay.getPayName());
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };
}
