/*
 * Shows one recorded sale (its header totals and its detail rows) and lets the user return goods
 * from it. onCreate fills the header labels from the SaleRecordListData passed in the intent and
 * requests that sale's detail rows. mHandler turns the reply into AddReturnSaleData rows for
 * AddReturnProduct_SaleAdapter, whose GetTotlePrice callback keeps the count and price labels
 * current as return amounts change. The return button reads those labels and the adapter's rows,
 * checks each row and posts the chosen returns as one JSON array. returnhandler closes the
 * progress dialog and, on success, ends the activity with RESULT_OK.
 */
package com.obdator.nz.bookkeeping.ui.returns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.AddReturnProduct_SaleAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.AddReturnSaleData;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing which items of one sale to return; it does nothing useful without a
 * "saleData" extra, because the detail request is only sent when that extra is present.
 */
public class AddReturnSaleDetail extends BaseActivity {

    private TextView sale_detail_date;//时间
    private TextView sale_detail_saleman;//业务员
    private TextView sale_detail_client;//客户
    private TextView sale_detail_total_amount;//销售总额


    private TextView sale_detail_is_delivery;//是否配送
    private TextView sale_detail_give_change;//找零
    private TextView sale_detail_net_receipts;//实收
    private TextView sale_detail_arrears;//欠款

    private TextView sale_detail_total_count;//商品数量总和
    private TextView sale_detail_preferential_maling;//优惠

    private TextView sale_detail_totel_price;//商品总金额
    private TextView sale_detail_receivable;//应收


    private TextView total_count_return;//退货总数量
    private TextView total_price_return;//退货总金额
    private Button btn_sale_return;

    private LinearLayout integral_ll;//积分
    private CheckBox sale_detail_is_integral;//积分
    private TextView sale_detail_the_integral;//积分数量
    private TextView sale_detail_payment_type;//付款方式

    /**
     * Sale header from the intent; null when the extra is absent, in which case the header stays
     * empty and no detail rows are ever requested.
     */
    private SaleRecordListData saleData;//销售记录

    private MyListView sales_detai_listview;
    // 销售数据
    List<AddReturnSaleData> saleDetailDatas;

    /**
     * Created on the first successful detail reply and reused afterwards, so it stays null until
     * then; the return button checks for that.
     */
    private AddReturnProduct_SaleAdapter adapter;

    /**
     * Callback the adapter calls with its totals, so the labels follow edits made in the list
     * rows.
     */
    private AddReturnProduct_SaleAdapter.GetTotlePrice getTotlePrice;
    /**
     * Paging values sent with the detail request; only the first page of up to 50 rows is ever
     * asked for here.
     */
    private int pageNo = 1;
    private int pageSize = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_return_sale_detail);
        initHead(null);
        tv_head.setText("销售退货");
        // Read before any label is filled; everything in the sale header and the detail request
        // depends on it being non-null.
        this.saleData = (SaleRecordListData) getIntent().getSerializableExtra("saleData");
        sale_detail_date = (TextView) findViewById(R.id.sale_detail_date);
        sale_detail_saleman = (TextView) findViewById(R.id.sale_detail_saleman);
        sale_detail_client = (TextView) findViewById(R.id.sale_detail_client);
        sale_detail_total_amount = (TextView) findViewById(R.id.sale_detail_total_amount);
        sales_detai_listview = (MyListView) findViewById(R.id.sales_detai_listview);
        sale_detail_is_delivery = (TextView) findViewById(R.id.sale_detail_is_delivery);
        sale_detail_give_change = (TextView) findViewById(R.id.sale_detail_give_change);
        sale_detail_net_receipts = (TextView) findViewById(R.id.sale_detail_net_receipts);
        sale_detail_arrears = (TextView) findViewById(R.id.sale_detail_arrears);
        sale_detail_total_count = (TextView) findViewById(R.id.sale_detail_total_count);
        sale_detail_preferential_maling = (TextView) findViewById(R.id.sale_detail_preferential_maling);
        sale_detail_totel_price = (TextView) findViewById(R.id.sale_detail_totel_price);
        sale_detail_receivable = (TextView) findViewById(R.id.sale_detail_receivable);
        total_count_return = (TextView) findViewById(R.id.total_count_return);
        total_price_return = (TextView) findViewById(R.id.total_price_return);
        btn_sale_return = (Button) findViewById(R.id.btn_sale_return);
        integral_ll = (LinearLayout) findViewById(R.id.integral_ll_return);
        sale_detail_is_integral = (CheckBox) findViewById(R.id.sale_detail_is_integral_return);
        sale_detail_the_integral = (TextView) findViewById(R.id.sale_detail_the_integral_return);
        sale_detail_payment_type = (TextView) findViewById(R.id.sale_detail_payment_type_return);


        // Maps the adapter's three totals to labels: productcount to the item count, count to the
        // return count and price to the return total. The button parses the return-count label
        // back as an integer, so this callback must keep it a plain whole number.
        getTotlePrice = new AddReturnProduct_SaleAdapter.GetTotlePrice() {
            @Override
            public void getPrice(double price, int count, int productcount) {
                sale_detail_total_count.setText(String.valueOf(productcount));
                total_count_return.setText(String.valueOf(count));
                total_price_return.setText(AINYTools.subZeroAndDot(price));
            }
        };


        btn_sale_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return count comes from the label text written by getTotlePrice, not from
                // the rows, so it is only as current as the adapter's last callback.
                int count = Integer.parseInt(total_count_return.getText().toString());
                // 明细尚未加载时没有适配器
                final List<AddReturnSaleData> saledata = adapter == null ? null : adapter.getList();
                // A zero count stops the click with a message before any row is checked; a
                // positive count with no loaded rows falls through and sends nothing.
                if (count > 0) {
                    if (saledata != null && saledata.size() > 0) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < saledata.size(); i++) {
                                // Rows with no return quantity are skipped, so only rows the user
                                // actually filled in reach the request.
                                if (saledata.get(i).getReturnNum() > 0) {
                                    if (TextUtils.isEmpty("" + saledata.get(i).getReturnNum())) {
                                        Toast.makeText(AddReturnSaleDetail.this, "请填写退货数量", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (TextUtils.isEmpty("" + saledata.get(i).getReturnAmount())) {
                                        Toast.makeText(AddReturnSaleDetail.this, "请填写退货金额", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // A return type of -1 means no type has been picked for this
                                    // row; the whole submit stops at the first such row, so
                                    // nothing is sent.
                                    if (saledata.get(i).getReturnType() == -1){
                                        Toast.makeText(AddReturnSaleDetail.this, "请选择退货种类", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Limits each row to what can still be returned: with
                                    // canReturnCount 3 and returnNum 5 the click stops with a
                                    // message and no request goes out, even if other rows are
                                    // valid.
                                    if (saledata.get(i).getReturnNum() > saledata.get(i).getCanReturnCount()) {
                                        Toast.makeText(AddReturnSaleDetail.this, "退货数量不能大于库存数", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // One JSON object per returned row, linking it to its sale and
                                    // detail line with the quantity, type and price.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("saleId", saledata.get(i).getSaleId());//销售单ID
                                    jsonObject.put("saleDetailId", saledata.get(i).getDetailId());// 销售明细ID
                                    jsonObject.put("returnGoodsCount", saledata.get(i).getReturnNum());//退货数量
                                    jsonObject.put("type", saledata.get(i).getReturnType());//退货方式
                                    jsonObject.put("returnGoodsPrice", saledata.get(i).getReturnAmount());//退货价格
                                    jsonArray.put(jsonObject);
                                }
                            }
                            // All rows go in a single "returnGoodsData" parameter as a JSON array
                            // string, so the whole return is sent in one request.
                            RequestParams params = new RequestParams();
                            params.putParams("returnGoodsData", jsonArray.toString());
                            // The progress dialog opened here is closed by returnhandler, which
                            // closes it first on every message it gets.
                            prgProccessor.sendEmptyMessage(OPEN_FLG3);
                            // The reply comes back on returnhandler with msg.what 4 carrying the
                            // response text; other what codes show network messages.
                            requst(AddReturnSaleDetail.this, "http://api.example/any/rest/returnGoods/addForCustom", returnhandler, 0, params, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(AddReturnSaleDetail.this, "退货的商品数量为0", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The header labels and the detail request depend on the sale record; without it the
        // screen keeps its layout defaults.
        if (saleData != null) {
            sale_detail_date.setText(DateTools.getStrTime_ymd_hms(saleData.getSaleDate()));
            sale_detail_saleman.setText(saleData.getOperaterName());
            sale_detail_client.setText(saleData.getCustomerName());
            double receivable = saleData.getReceivable();//应收
            double officialReceipts = saleData.getOfficialReceipts();//实收
            double preferential = saleData.getPreferential();//优惠
            sale_detail_preferential_maling.setText(AINYTools.subZeroAndDot(preferential));
            // The goods total is rebuilt as receivable plus discount, for example 80 receivable
            // and 20 discount show a total of 100.
            sale_detail_totel_price.setText(AINYTools.subZeroAndDot(receivable + preferential));
            sale_detail_receivable.setText(AINYTools.subZeroAndDot(receivable));
            sale_detail_net_receipts.setText(AINYTools.subZeroAndDot(officialReceipts));//实收
            // The sign of received minus receivable picks change or arrears. With 80 receivable,
            // 90 received gives change 10 and arrears 0; 70 received gives -10, so arrears 10 and
            // change 0. Equal amounts give 0, which takes the else branch and shows 0 for both.
            double differToatl = officialReceipts - receivable;
            if (differToatl > 0) {
                sale_detail_give_change.setText(AINYTools.subZeroAndDot(differToatl));//找零
                sale_detail_arrears.setText("0");
            } else {
                sale_detail_arrears.setText(AINYTools.subZeroAndDot(Math.abs(differToatl)));//欠款
                sale_detail_give_change.setText("0");
            }

            // Only the value 1 shows "yes" for delivery; every other value shows "no".
            if (saleData.getIsDelivery() == 1) {
                sale_detail_is_delivery.setText("是");
            } else {
                sale_detail_is_delivery.setText("否");
            }
            Integer isIntegral = saleData.getIsIntegral();

            // A null points flag hides the whole points row; otherwise 1 checks the box and any
            // other value clears it, and the points total is shown either way.
            if (isIntegral != null) {
                integral_ll.setVisibility(View.VISIBLE);
                if (isIntegral == 1) {
                    sale_detail_is_integral.setChecked(true);
                } else {
                    sale_detail_is_integral.setChecked(false);
                }

                sale_detail_the_integral.setText("" + saleData.getIntegralTotalNum());
            } else {
                integral_ll.setVisibility(View.GONE);
            }


            // Payment types 1 to 4 map to cash, card, WeChat and Alipay; any other value leaves
            // the label unchanged.
            int type = saleData.getPaymentType();
            switch (type) {
                case 1:
                    sale_detail_payment_type.setText("现金");
                    break;
                case 2:
                    sale_detail_payment_type.setText("刷卡");
                    break;
                case 3:
                    sale_detail_payment_type.setText("微信");
                    break;
                case 4:
                    sale_detail_payment_type.setText("支付宝");
                    break;
                default:
                    break;
            }
            // The detail rows are fetched only after the header is filled, and the reply goes to
            // mHandler, which builds the list.
            RequestParams params = new RequestParams();
            params.putParams("saleId", saleData.getId());
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/sale/getSaleDetailListForSale", mHandler, 1, params, "");

        }
    }

    /**
     * Handles the detail reply: codes 1 and 3 show a network error, 2 shows that no network is
     * available and 4 carries the response text in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddReturnSaleDetail.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 无可用网络
                    Toast.makeText(
                            AddReturnSaleDetail.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();

                    break;
                case 3:
                    Toast.makeText(AddReturnSaleDetail.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The reply is parsed into RspSalesDetailList; if parsing gives null the list
                    // and totals stay as they were.
                    String dataStirng = (String) msg.obj;
                    RspSalesDetailList rspSalesDetailList = JsonParseTools.fromJsonObject(dataStirng, RspSalesDetailList.class);
                    if (rspSalesDetailList != null) {
                        // 销售明细
                        List<RspSalesDetailList.SaleDetailData> salesDetailDatas = rspSalesDetailList.getData();
                        // The server rows are changed into AddReturnSaleData so the adapter can
                        // keep the user's return entries on each row.
                        saleDetailDatas = InitData(salesDetailDatas);
                        // The first reply creates and binds the adapter, and later replies refresh
                        // it; both paths then call getPriceTotle so the labels match the new rows.
                        if (adapter == null) {
                            adapter = new AddReturnProduct_SaleAdapter(AddReturnSaleDetail.this, saleDetailDatas, getTotlePrice);
                            sales_detai_listview.setAdapter(adapter);
                            adapter.getPriceTotle();
                        } else {
                            adapter.refreshData(saleDetailDatas);
                            adapter.getPriceTotle();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the reply to the return request, using the same message codes as mHandler.
     */
    private Handler returnhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Closing the dialog before the switch means it is dismissed for errors as well as for
            // success.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddReturnSaleDetail.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 无可用网络
                    Toast.makeText(
                            AddReturnSaleDetail.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();

                    break;
                case 3:
                    Toast.makeText(AddReturnSaleDetail.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String dataStirng = (String) msg.obj;
                    RspResult2 result2 = JsonParseTools.fromJsonObject(dataStirng, RspResult2.class);
                    if (result2 != null) {
                        // Only status 2000 is treated as success here; any other status shows the
                        // server's message and the screen stays open so the user can change the
                        // rows.
                        if (result2.getStatus().getStatus() == 2000) {
                            Toast toast = Toast.makeText(AddReturnSaleDetail.this, "退货成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // RESULT_OK tells the calling screen that a return was recorded before
                            // this one closes.
                            AddReturnSaleDetail.this.setResult(RESULT_OK);
                            AddReturnSaleDetail.this.finish();
                        } else {
                            Toast.makeText(AddReturnSaleDetail.this, result2.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 改变数据结构
     */
    public List<AddReturnSaleData> InitData(List<RspSalesDetailList.SaleDetailData> list) {
        // Builds one AddReturnSaleData for each server row in the same order, so list positions
        // match the reply; the list argument must not be null because size() is called on it.
        List<AddReturnSaleData> listSaleData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AddReturnSaleData saleData = new AddReturnSaleData();
            saleData.setSalePrice(list.get(i).getSalePrice());
            saleData.setDetailId(list.get(i).getDetailId());
            saleData.setGoodsSalePrice(list.get(i).getGoodsSalePrice());
            saleData.setPackSpec(list.get(i).getPackSpec());
            saleData.setProduceDate(list.get(i).getProduceDate());
            saleData.setProductCode(list.get(i).getProductCode());
            saleData.setProductName(list.get(i).getProductName());
            saleData.setProEntName(list.get(i).getProEntName());
            saleData.setSaleAmountMoney(list.get(i).getSaleAmountMoney());
            saleData.setSaleUnitName(list.get(i).getSaleUnitName());
            saleData.setSaleId(list.get(i).getSaleId());
            saleData.setSaleCount(list.get(i).getSaleCount());
            saleData.setPriceUnit(list.get(i).getPriceUnit());
            // The returnable count copied here is the limit checked against returnNum when the
            // return button is pressed.
            saleData.setCanReturnCount(list.get(i).getCanReturnCount());
            listSaleData.add(saleData);
        }
        return listSaleData;
    }
}
