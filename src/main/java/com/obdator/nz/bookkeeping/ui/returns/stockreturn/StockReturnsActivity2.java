/*
 * Lets the user submit a stock return of goods to a supplier. The supplier and the chosen goods
 * arrive through the launching intent and are shown in a list with running totals, and the user
 * can pick a return date, a payment method and, for each good, the purchase records it is returned
 * against. Picking records opens a second screen with request code 101, and onActivityResult
 * writes that result into the matching row using the good id saved just before. The return button
 * validates every row, builds a JSON array from them and posts it with the date and the optional
 * payment method id. requestResult closes the progress indicator and, on status 2000, reports
 * success, sets RESULT_OK and finishes.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.StockReturnsSelectAdapter;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.lordavio.rsp.been.RspStockRecordList;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存退货
 */

public class StockReturnsActivity2 extends BasicActivity {
    /**
     * The count and price labels are written only through the GetSelectTotal callback, so totals
     * reported by the adapter and the zeroing done by the clear action go through the same code.
     */
    private TextView sale_returns_cart_totalcount;
    private TextView sale_returns_cart_totalprice;
    private Button sale_returns_cart_returnsbtn;
    private TextView sale_returns_clear_list;
    private TextView choice_pay_way;
    private TextView sale_returns_shop_cart_empty;
    private TextView choose_return_date;
    private ListView returnsSlectListView;
    private StockReturnsSelectAdapter selectAdapter;
    /**
     * Callback handed to the adapter; the activity also calls its getTotal directly to reset both
     * totals to zero.
     */
    private StockReturnsSelectAdapter.GetSelectTotal getSelectTotal;
    /**
     * Supplier from the "client" extra; its supply id goes into the record picker intent and into
     * every submitted row, so it must be present before either of those runs.
     */
    private RspReturnSupplier.SupplierData clientData;
    //选中要退货列表
    private List<SaleReturnData> mSelectLists;
    //退货时间
    private String time;
    //选择退货单的商品id
    private String chooseOrderGoodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns2);
        initHead(null);
        tv_head.setText("库存退货");
        // Both extras are read with unchecked casts; a missing returnGoods extra leaves
        // mSelectLists null, and then no adapter is set and the list views keep their layout
        // visibility.
        clientData = (RspReturnSupplier.SupplierData) getIntent().getSerializableExtra("client");
        mSelectLists = (List<SaleReturnData>) getIntent().getSerializableExtra("returnGoods");
        sale_returns_cart_totalcount = (TextView) findViewById(R.id.sale_returns_cart_totalcount);
        sale_returns_cart_totalprice = (TextView) findViewById(R.id.sale_returns_cart_totalprice);
        sale_returns_cart_returnsbtn = (Button) findViewById(R.id.sale_returns_cart_returnsbtn);
        sale_returns_clear_list = (TextView) findViewById(R.id.sale_returns_clear_list);
        choose_return_date = (TextView) findViewById(R.id.choose_return_date);
        returnsSlectListView = (ListView) findViewById(R.id.sale_returns_select_listview);
        sale_returns_shop_cart_empty = (TextView) findViewById(R.id.sale_returns_shop_cart_empty);
        choice_pay_way = (TextView) findViewById(R.id.choice_pay_way);

        choice_pay_way.setOnClickListener(onClick);
        sale_returns_clear_list.setOnClickListener(onClick);
        choose_return_date.setOnClickListener(onClick);
        sale_returns_cart_returnsbtn.setOnClickListener(onClick);
        // The return date defaults to today, so a submit always carries returnGoodsTime even if
        // the date dialog is never opened.
        String today = DateTools.getTodayDate();
        time = today;
        choose_return_date.setText(today);
        getSelectTotal = new StockReturnsSelectAdapter.GetSelectTotal() {
            @Override
            public void getTotal(double count, double totalPrice) {

                sale_returns_cart_totalcount.setText(AINYTools.subZeroAndDot1(count));
                sale_returns_cart_totalprice.setText("￥" + AINYTools.subZeroAndDot1(totalPrice));
            }

            @Override
            public void chooseOrder(SaleReturnData good) {
                //选择退货单
                chooseOrderGoodId = good.getGoodId();
                // The good id is kept in a field because onActivityResult needs it to find the
                // row, and the picker result does not carry it; the good's current record list is
                // sent as selectOrder.
                Intent intent = new Intent(StockReturnsActivity2.this, ReturnChooseStockRecordsActivity.class);
                intent.putExtra("supplyId", clientData.getSupplyId());
                intent.putExtra("goodId", chooseOrderGoodId);
                intent.putExtra("selectOrder", (Serializable) good.getStockRecordDataList());
                startActivityForResult(intent, 101);

            }

            @Override
            public void removeItem() {
            }
        };
        // Shows the list instead of the empty-cart text only when goods were passed in.
        if (mSelectLists != null) {
            sale_returns_shop_cart_empty.setVisibility(View.GONE);
            returnsSlectListView.setVisibility(View.VISIBLE);
            if (selectAdapter == null) {
                selectAdapter = new StockReturnsSelectAdapter(StockReturnsActivity2.this, mSelectLists, getSelectTotal);
                returnsSlectListView.setAdapter(selectAdapter);
            } else {
                selectAdapter.notifyDataSetChanged();
            }
        }
        getPayWay();
    }

    BasicActivity.OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choice_pay_way://选择支付方式
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.rightText = "确定";
                    dialogInfo.ctx = StockReturnsActivity2.this;
                    new DlgFactory().showSelectPayWays(dialogInfo, payWayList, new DlgFactory.ChoosePayWay() {
                        @Override
                        public void payWay(RspPayWayResult.PayWay payWay) {
                            // A null choice is stored as well, and then no payWayId is sent on
                            // submit.
                            choicePayMedthod = payWay;
                            if (payWay != null) {
                                choice_pay_way.setText(payWay.getPayName());
                            }
                        }
                    });

                    break;
                case R.id.choose_return_date://选择退货时间
                    DlgFactory.createAlertDateDialog(StockReturnsActivity2.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            choose_return_date.setText(date);
                            // The date string from the dialog is kept as given and sent unchanged
                            // as returnGoodsTime.
                            time = date;

                        }
                    }, false);
                    break;
                // Empties the selected list in place, zeroes the totals through the callback and
                // switches to the empty-cart view.
                case R.id.sale_returns_clear_list:
                    if (null != mSelectLists) {
                        mSelectLists.clear();
                        if (selectAdapter != null) {
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                    getSelectTotal.getTotal(0, 0);
                    sale_returns_shop_cart_empty.setVisibility(View.VISIBLE);
                    returnsSlectListView.setVisibility(View.GONE);
                    break;
                case R.id.sale_returns_cart_returnsbtn://点击退货
                    // With a null or empty list the button does nothing and shows no message.
                    if (mSelectLists != null && mSelectLists.size() > 0) {
                        try {
                            JSONArray arrayData = new JSONArray();
                            boolean isHasBlank = false;
                            String noBlankName = "";
                            boolean isHasChooseOrder = true;
                            boolean isValidCount = true;
                            // Rows are serialized in list order; the loop stops at the first row
                            // whose count is not greater than zero, so that good's name is the one
                            // reported and nothing is sent.
                            for (int i = 0; i < mSelectLists.size(); i++) {
                                if (!(mSelectLists.get(i).getReturnsCount() > 0)) {
                                    isHasBlank = true;
                                    noBlankName = mSelectLists.get(i).getGoodName();
                                    break;
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("supplyId", clientData.getSupplyId());
                                jsonObject.put("returnGoodsCount", mSelectLists.get(i).getReturnsCount());
                                // Line total is price times count through DoubleUtil.mul with 2 as
                                // the scale argument; a price of 3.5 and a count of 4 gives 14.
                                jsonObject.put("returnGoodsPrice", DoubleUtil.mul(mSelectLists.get(i).getReturnsPrice(), mSelectLists.get(i).getReturnsCount(), 2));
                                jsonObject.put("returnGoodId", mSelectLists.get(i).getGoodId());
                                jsonObject.put("storeId", mSelectLists.get(i).getStoreData().getId());
                                // A row without chosen purchase records does not stop the loop;
                                // the flags are checked afterwards in a fixed order: blank count
                                // first, then missing records, then an invalid count.
                                if (mSelectLists.get(i).getChooseOrderIds() != null) {
                                    jsonObject.put("purchaseIds", AINYTools.listToString(mSelectLists.get(i).getChooseOrderIds()));
                                } else {
                                    isHasChooseOrder = false;
                                }
                                // A row whose isReturn is false is reported as a return count
                                // larger than its linked purchase records' total.
                                if (!mSelectLists.get(i).isReturn()) {
                                    isValidCount = false;
                                }
                                arrayData.put(jsonObject);
                            }
                            if (isHasBlank) {
                                Toast.makeText(StockReturnsActivity2.this, noBlankName + "退货数量不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!isHasChooseOrder) {
                                Toast.makeText(StockReturnsActivity2.this, "请先选择商品退货的进货单！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!isValidCount) {
                                Toast.makeText(StockReturnsActivity2.this, "商品退货数量不能大于关联进货单总数量！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The progress indicator opens only after all checks pass;
                            // requestResult closes it when the reply for this URL arrives.
                            prgProccessor.sendEmptyMessage(OPEN_FLG);
                            RequestParams params = new RequestParams();
                            params.putParams("returnGoodsData", arrayData.toString());
                            params.putParams("returnGoodsTime", time);
                            // The payment method is optional, and the request is sent without
                            // payWayId when none was chosen.
                            if (choicePayMedthod != null) {
                                params.putParams("payWayId", choicePayMedthod.getId());
                            }
                            requst(StockReturnsActivity2.this, "http://api.example/any/rest/submitInventoryReturnBySupplyV2", 4, params, false);
                        } catch (JSONException e) {
                            // put can only throw inside the row loop, before the progress
                            // indicator opens, so a failure leaves nothing open and shows the user
                            // no message.
                            e.printStackTrace();
                        }


                    }
                    break;


            }
        }
    };

    @Override
    protected void requestResult(String url, String result, boolean isSuccess) {
        super.requestResult(url, result, isSuccess);
        // Only the submit reply is handled here; the progress indicator is closed before parsing,
        // so it also closes when the result cannot be parsed.
        if (url.equals("http://api.example/any/rest/submitInventoryReturnBySupplyV2")) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspArearsList rspArearsList = JsonParseTools.fromJsonObject(result, RspArearsList.class);
            if (rspArearsList != null) {
                // Status 2000 is the success path: a toast, RESULT_OK for the caller, and the
                // screen closes. Any other status shows the server's message as a long toast, and
                // an unparseable result shows nothing.
                if (rspArearsList.getStatus().getStatus() == 2000) {

                    Toast.makeText(StockReturnsActivity2.this, "退货成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    return;
                } else {
                    Toast.makeText(StockReturnsActivity2.this, rspArearsList.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    //进货单
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the row as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // A null selectList changes nothing, and the saved good id stays in place for
                    // the next pick.
                    List<RspStockRecordList.StockRecordData> selectList = (List<RspStockRecordList.StockRecordData>) data.getSerializableExtra("selectList");
                    if (selectList != null) {
                        StringBuffer chooseholder = new StringBuffer();
                        // kucount totals the refunded counts of the picked records; records with 3
                        // and 2.5 give 5.5, which is stored as the row's order return count.
                        double kucount = 0;
                        List<String> chooseOrderIds = new ArrayList<>();
                        for (RspStockRecordList.StockRecordData item : selectList) {
                            chooseOrderIds.add(item.getId());
                            // Each odd number is followed by four spaces, so picking A1 and B2
                            // gives "A1    B2    " as the row's chosen-orders text.
                            chooseholder.append(item.getOddNumber() + "    ");
                            kucount = DoubleUtil.sum(item.getRefundedCount().doubleValue(), kucount);
                        }
                        // The row is found by the good id saved in chooseOrder; only the first
                        // matching row is updated, and the adapter is then told to redraw.
                        for (int i = 0; i < mSelectLists.size(); i++) {
                            if (mSelectLists.get(i).getGoodId().equals(chooseOrderGoodId)) {
                                SaleReturnData goodsOrder = mSelectLists.get(i);
                                goodsOrder.setChooseOrders(chooseholder.toString());
                                goodsOrder.setChooseOrderIds(chooseOrderIds);
                                goodsOrder.setOrderReturnCount(kucount);
                                goodsOrder.setStockRecordDataList(selectList);
                                mSelectLists.set(i, goodsOrder);
                                selectAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }


}
