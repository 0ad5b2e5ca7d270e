/*
 * Lets the user complete a sale return for one client. The chosen goods and the client arrive as
 * intent extras, and the goods are shown through an adapter that reports running totals back via a
 * callback. The user can also pick a return date and a payment way. Each goods row can open a
 * sales-record picker with request code 101, and onActivityResult writes the picked records back
 * into the row whose goodId was saved in chooseOrderGoodId before the picker opened. The return
 * button checks every row, builds one request entry per row and posts them all with a purpose flag
 * that depends on the client's arrears and the user's answer; returnsHandler then reports the
 * outcome.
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
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售退货页面2
 */
public class SaleReturnsActivity2 extends BaseActivity {

    /**
     * Read from the "client" extra; its customer id goes into every request, and its arrears
     * decide whether the offset question is shown.
     */
    private RspClientReturnList.ClientReturnsData clientData;//传过来的客户信息

    /**
     * Read from the "returnGoods" extra and handed to the adapter as the same list instance, so
     * clearing or editing it here changes what the list shows once notifyDataSetChanged is called.
     */
    private List<SaleReturnData> mSelectLists;//接收传过来的退货商品信息

    private ListView returnsSlectListView; //需要退货的商品列表

    private SaleReturnsSelectAdapter selectAdapter;

    /**
     * Last total price reported through getSelectTotal; the submit path compares it with the
     * client's arrears to cap the offset amount.
     */
    private double returnTotalPrice; // 退货总金额

    private SaleReturnsSelectAdapter.GetSelectTotal getSelectTotal;//监听总价格改变

    private Button sale_returns_cart_returnsbtn; //退货按钮

    private TextView sale_returns_cart_totalcount; // 退货总数

    private TextView sale_returns_cart_totalprice; // 退货总额

    private TextView sale_returns_clear_list; //清空列表

    private TextView choose_return_date; //选择退货日期

    private TextView sale_returns_shop_cart_empty; //空提示 选择退货商品

    private TextView choice_pay_way; // 选择付款方法

    /**
     * Starts as today's date, is replaced by whatever the date dialog returns, and is sent
     * unchanged as returnGoodsTime.
     */
    private String time; //退货时间

    /**
     * Set by chooseOrder just before the picker opens and read in onActivityResult to find the row
     * the picked records belong to, so only the most recently opened row can receive a result.
     */
    private String chooseOrderGoodId; //打开选择销单页面返回时商品id

    /**
     * Reads the extras, binds views and clicks, defaults the date to today, and builds the list
     * adapter only when goods were passed in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns2);
        initHead(null);
        tv_head.setText("销售退货");

        // Unchecked casts of the extras; if "returnGoods" is absent, mSelectLists stays null and
        // the list setup below is skipped.
        mSelectLists = (List<SaleReturnData>) getIntent().getSerializableExtra("returnGoods");
        clientData = (RspClientReturnList.ClientReturnsData) getIntent().getSerializableExtra("client");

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

        time = DateTools.getTodayDate();
        choose_return_date.setText(time);

        getSelectTotal = new SaleReturnsSelectAdapter.GetSelectTotal() {
            @Override
            public void removeItem() {

            }

            @Override
            public void getTotal(double totalCount, double totalPrice) {
                // Stored so the submit path can cap the debt offset, and also shown with
                // AINYTools.subZeroAndDot, the price prefixed with a yuan sign.
                returnTotalPrice = totalPrice;
                sale_returns_cart_totalcount.setText(AINYTools.subZeroAndDot(totalCount));
                sale_returns_cart_totalprice.setText("￥" + AINYTools.subZeroAndDot(totalPrice));
            }

            @Override
            public void chooseOrder(SaleReturnData data) {
                // Remembered so onActivityResult can find this row again by goodId.
                chooseOrderGoodId = data.getGoodId();
                Intent intent = new Intent(SaleReturnsActivity2.this, ReturnChooseSalesRecordsActivity.class);
                intent.putExtra("customerId", clientData.getCustomerId());
                intent.putExtra("goodId", chooseOrderGoodId);
                // Passes the row's current record list; onActivityResult later replaces that list
                // with the picker's result.
                intent.putExtra("selectOrder", (Serializable) data.getSaleRecordListDataList());
                // Request code 101 is the only one onActivityResult acts on.
                startActivityForResult(intent, 101);
            }
        };

        if (mSelectLists != null) {
            sale_returns_shop_cart_empty.setVisibility(View.GONE);
            returnsSlectListView.setVisibility(View.VISIBLE);
            if (selectAdapter == null) { // 退货列表
                selectAdapter = new SaleReturnsSelectAdapter(SaleReturnsActivity2.this, mSelectLists, getSelectTotal);
                returnsSlectListView.setAdapter(selectAdapter);
            } else {
                selectAdapter.notifyDataSetChanged();
            }
        }
        getPayWay();
    }

    /**
     * One single-click listener is shared by the four clickable views and dispatches on the view
     * id.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choice_pay_way:
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.rightText = "确定";
                    dialogInfo.ctx = SaleReturnsActivity2.this;
                    DlgFactory payWayFactory = new DlgFactory();
                    payWayFactory.showSelectPayWays(dialogInfo, payWayList, new DlgFactory.ChoosePayWay() {
                        @Override
                        public void payWay(RspPayWayResult.PayWay way) {
                            // The chosen way is kept for the submit path, where only its id is
                            // sent; a null choice clears the stored way but leaves the label
                            // showing the previous name.
                            choicePayMedthod = way;
                            if (way != null) {
                                choice_pay_way.setText(way.getPayName());
                            }
                        }

                    });
                    break;
                case R.id.choose_return_date:   //选择退货时间
                    DlgFactory.createAlertDateDialog(SaleReturnsActivity2.this, null, new DateClickEvent() {
                        @Override
                        public void click(String datesDate) {
                            choose_return_date.setText(datesDate);
                            // Both the label and time are updated, so the submitted date always
                            // matches what is shown.
                            time = datesDate;
                        }
                    }, false);
                    break;
                case R.id.sale_returns_clear_list:
                    if (null != mSelectLists) {
                        mSelectLists.clear();
                        if (selectAdapter != null) {
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                    // Calls the same callback the adapter uses, so the shown totals and
                    // returnTotalPrice all drop to 0 along with the cleared list.
                    getSelectTotal.getTotal(0, 0);
                    sale_returns_shop_cart_empty.setVisibility(View.VISIBLE);
                    returnsSlectListView.setVisibility(View.GONE);
                    break;
                case R.id.sale_returns_cart_returnsbtn:
                    // When the list is null or empty the button does nothing, with no message
                    // shown.
                    if (mSelectLists != null && mSelectLists.size() > 0) {
                        boolean count = true;
                        boolean choose_order = true;//是否选择了销单
                        boolean maxReturn = true;
                        String name = "";
                        List<SaleReturnReqData> saleReturnReqDataList = new ArrayList<SaleReturnReqData>();
                        // Walks the rows in order. The first row whose return count is 0 or less
                        // stops the loop and remembers that goods name. Every earlier row becomes
                        // a request entry, while two flags record any row without a sales-record
                        // choice and any row whose isReturn is false.
                        for (int index = 0; index < mSelectLists.size(); index++) {
                            if (mSelectLists.get(index).getReturnsCount() > 0) {
                                SaleReturnReqData returnData = new SaleReturnReqData();
                                returnData.setCustomerId(clientData.getCustomerId());
                                returnData.setReturnGoodId(mSelectLists.get(index).getGoodId());
                                returnData.setReturnGoodsCount(mSelectLists.get(index).getReturnsCount()); // 退货数量
                                // Line total from DoubleUtil.mul with scale 2, for example a unit
                                // price of 12.5 and a count of 3 give 37.5.
                                returnData.setReturnGoodsPrice(DoubleUtil.mul(mSelectLists.get(index).getReturnsPrice(), mSelectLists.get(index).getReturnsCount(), 2));  // 退货总价 = 退货单价 * 退货数量
                                returnData.setType(mSelectLists.get(index).getReturnType());
                                returnData.setStoreId(mSelectLists.get(index).getStoreData().getId());
                                if (mSelectLists.get(index).getChooseOrderIds() != null) {
                                    // The picked record ids for this row are joined into a single
                                    // string by AINYTools.listToString.
                                    returnData.setSalesTicketList(AINYTools.listToString(mSelectLists.get(index).getChooseOrderIds()));
                                } else {
                                    choose_order = false;
                                }
                                if (!mSelectLists.get(index).isReturn()) {
                                    maxReturn = false;
                                }
                                saleReturnReqDataList.add(returnData);
                            } else {
                                name = mSelectLists.get(index).getGoodName();
                                count = false;
                                break;
                            }
                        }

                        // The checks run in this order, so the empty-count message wins over the
                        // missing sales-record message, which wins over the too-many message; each
                        // one returns before any request is sent.
                        if (!count) {
                            Toast.makeText(SaleReturnsActivity2.this, name + "退货数量不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!choose_order) {
                            Toast.makeText(SaleReturnsActivity2.this, "请先选择商品退货的销售单！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!maxReturn) {
                            Toast.makeText(SaleReturnsActivity2.this, "商品退货数量不能大于关联销售单总数量！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only a client with arrears above 0 is asked about offsetting; with no
                        // arrears, or no client data, the goods are submitted directly with
                        // purpose 0 and a repayment of 0.
                        if (clientData != null && clientData.getArrears() > 0) {
                            DlgFactory factory = new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = SaleReturnsActivity2.this;
                            info.rightText = "是";
                            info.leftText = "否";
                            info.contentText = "客户 【" + clientData.getCustomerName() + "】 还有欠款，是否用退货的金额冲抵欠款呢？";
                            info.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    // Opens the progress indicator; returnsHandler closes it on
                                    // the first reply of any kind.
                                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                                    RequestParams params = new RequestParams();
                                    params.putParams("returnGoodsData", JsonParseTools.object2Json(saleReturnReqDataList));
                                    params.putParams("customerId", clientData.getCustomerId());
                                    // Purpose 1 is the only case that sends a nonzero repayment
                                    // amount.
                                    params.putParams("purpose", 1);
                                    // The repayment is the smaller of the return total and the
                                    // arrears. Returning 300 against arrears of 200 sends 200, and
                                    // returning 150 sends 150; either way it is sent as a string.
                                    if (returnTotalPrice > clientData.getArrears()) {
                                        params.putParams("customerRepaymentMoney", clientData.getArrears() + "");
                                    } else {
                                        params.putParams("customerRepaymentMoney", returnTotalPrice + "");
                                    }
                                    params.putParams("returnGoodsTime", time);
                                    if (choicePayMedthod != null) {
                                        params.putParams("payWayId", choicePayMedthod.getId());
                                    }

                                    requst(SaleReturnsActivity2.this, "https://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                                }

                                @Override
                                public void click(int position) {

                                }
                            };

                            info.leftListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    // The No answer sends the same goods and date as Yes, but with
                                    // purpose 0 and a repayment of 0.
                                    prgProccessor.sendEmptyMessage(OPEN_FLG);
                                    RequestParams params = new RequestParams();
                                    params.putParams("returnGoodsData", JsonParseTools.object2Json(saleReturnReqDataList));
                                    params.putParams("customerId", clientData.getCustomerId());
                                    params.putParams("purpose", 0);
                                    params.putParams("customerRepaymentMoney", 0);
                                    params.putParams("returnGoodsTime", time);
                                    if (choicePayMedthod != null) {
                                        params.putParams("payWayId", choicePayMedthod.getId());
                                    }

                                    requst(SaleReturnsActivity2.this, "https://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                                }

                                @Override
                                public void click(int position) {

                                }
                            };
                            factory.displayDlg(info);
                        } else {
                            prgProccessor.sendEmptyMessage(OPEN_FLG);
                            RequestParams params = new RequestParams();
                            params.putParams("returnGoodsData", JsonParseTools.object2Json(saleReturnReqDataList));
                            params.putParams("customerId", clientData.getCustomerId());
                            params.putParams("purpose", 0);
                            params.putParams("customerRepaymentMoney", 0);
                            params.putParams("returnGoodsTime", time);
                            if (choicePayMedthod != null) {
                                params.putParams("payWayId", choicePayMedthod.getId());
                            }

                            requst(SaleReturnsActivity2.this, "https://api.example/any/rest/submitSaleReturnByCostumerAndRepaymentV2", returnsHandler, 0, params, "");
                        }

                        // Runs once validation passes, which in the arrears case is before the
                        // user has answered the dialog.
                        onEvent("12-2");
                    }
                    break;
            }
        }
    };


    /**
     * Handles request outcomes by msg.what. For 4, msg.obj holds the reply JSON string. For 1 and
     * 3 the net-error text is shown, and for 2 the no-network text. Any other code only closes the
     * progress indicator.
     */
    private Handler returnsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs first for every message, so the indicator opened before the submit never stays
            // up, even on failure.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 4:
                    RspArearsList requstArrears = JsonParseTools.fromJsonObject((String) msg.obj, RspArearsList.class);
                    if (requstArrears != null) {
                        // A status of 2000 counts as success: the result is set to RESULT_OK and
                        // this screen closes. Any other status shows the server's message for a
                        // long toast, and an unparsable reply shows nothing.
                        if (requstArrears.getStatus().getStatus() == 2000) {
                            Toast.makeText(SaleReturnsActivity2.this, "退货成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(SaleReturnsActivity2.this, requstArrears.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 1:
                case 3:
                    Toast.makeText(SaleReturnsActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnsActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            List<SaleRecordListData> chooseLists = (List<SaleRecordListData>) data.getSerializableExtra("selectList");
            if (chooseLists != null) {
                // Builds three values from the picked records: their ids, their odd numbers joined
                // by four spaces for display, and the sum of their refunded counts. For example,
                // records with refunded counts 2 and 3.5 give 5.5.
                StringBuffer sb = new StringBuffer();
                List<String> chooseOderIds = new ArrayList<>();
                double orderTotalCount = 0; // 关联销售单总数量
                for (SaleRecordListData recordListData : chooseLists) {
                    chooseOderIds.add(recordListData.getId());
                    sb.append(recordListData.getOddNumber() + "    ");
                    orderTotalCount = DoubleUtil.sum(recordListData.getRefundedCount(), orderTotalCount);
                }

                // Updates only the first row whose goodId equals chooseOrderGoodId; if no row
                // matches, the picked records are dropped.
                for (int index = 0; index < mSelectLists.size(); index++) {
                    if (mSelectLists.get(index).getGoodId().equals(chooseOrderGoodId)) {
                        SaleReturnData returnData = mSelectLists.get(index);
                        returnData.setChooseOrders(sb.toString());
                        returnData.setChooseOrderIds(chooseOderIds);
                        // The summed refunded count is stored on the row as its order return
                        // count.
                        returnData.setOrderReturnCount(orderTotalCount);
                        returnData.setSaleRecordListDataList(chooseLists);
                        // Writes back the same object it read, so the set call changes nothing in
                        // the list itself; notifyDataSetChanged is what makes the list redraw with
                        // the new order text.
                        mSelectLists.set(index, returnData);
                        selectAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
