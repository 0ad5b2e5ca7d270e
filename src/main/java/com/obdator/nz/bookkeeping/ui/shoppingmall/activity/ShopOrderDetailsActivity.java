/*
 * Shows one shop order fetched by the intent's "id". onCreate binds the views and sends the
 * request, and requestResult fills the screen from the reply. The order part supplies the goods
 * list, item count, note, order number, pay method, times, total, and a status label with its
 * payment line. The address part supplies the recipient's name, phone and area. A reply whose
 * status is not 2000 shows its message as a toast; a reply that doesn't parse changes nothing.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SpanUtil;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopOrderDetailsAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderDetailsResult;
import com.veldedor.request.ex.RequestParams;

public class ShopOrderDetailsActivity extends BasicActivity {
    private TextView shop_order_details_state;
    private TextView shop_order_details_info;
    private TextView shop_order_details_address;
    private MyListView shop_order_details_listview;
    private TextView shop_order_details_msg;
    private TextView shop_order_details_totalcount;
    private TextView shop_order_details_totalprice;
    private TextView shop_order_details_actualpayment;
    private TextView shop_order_details_paymenttext;
    private TextView shop_order_details_ordernum;
    private TextView shop_order_details_paytype;
    private TextView shop_order_details_createtime;
    private TextView shop_order_details_paymenttime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_details);

        initView();
        initHead(null);
        tv_head.setText("订单详情");
        // Order id from the launching intent; the reply comes back through requestResult.
        String id = getIntent().getStringExtra("id");
        RequestParams params = new RequestParams();
        params.putParams("id", id);
        requst(this, "http://shop.example:8099/wemall/order/getOrderById.htm", 4, params, false);
    }

    private void initView() {
        shop_order_details_state = (TextView) findViewById(R.id.shop_order_details_state);
        shop_order_details_info = (TextView) findViewById(R.id.shop_order_details_info);
        shop_order_details_address = (TextView) findViewById(R.id.shop_order_details_address);
        shop_order_details_listview = (MyListView) findViewById(R.id.shop_order_details_listview);
        shop_order_details_msg = (TextView) findViewById(R.id.shop_order_details_msg);
        shop_order_details_totalcount = (TextView) findViewById(R.id.shop_order_details_totalcount);
        shop_order_details_totalprice = (TextView) findViewById(R.id.shop_order_details_totalprice);
        shop_order_details_actualpayment = (TextView) findViewById(R.id.shop_order_details_actualpayment);
        shop_order_details_paymenttext = (TextView) findViewById(R.id.shop_order_details_paymenttext);
        shop_order_details_ordernum = (TextView) findViewById(R.id.shop_order_details_ordernum);
        shop_order_details_paytype = (TextView) findViewById(R.id.shop_order_details_paytype);
        shop_order_details_createtime = (TextView) findViewById(R.id.shop_order_details_createtime);
        shop_order_details_paymenttime = (TextView) findViewById(R.id.shop_order_details_paymenttime);

    }

    @Override
    protected void requestResult(String url, String resultData, boolean isOne) {
        super.requestResult(url, resultData, isOne);
        if (url.equals("http://shop.example:8099/wemall/order/getOrderById.htm")) {
            RspShopOrderDetailsResult rspShopOrderDetailsResult = JsonParseTools.fromJsonObject(resultData, RspShopOrderDetailsResult.class);
            if (rspShopOrderDetailsResult != null) {
                if (rspShopOrderDetailsResult.getStatus().getStatus() == 2000) {
                    // Every order field is read inside this null check; the address block below
                    // runs whether or not the order part is present.
                    if (rspShopOrderDetailsResult.getData().getOrderMsg() != null) {
                        ShopOrderDetailsAdapter shopOrderDetailsAdapter = new ShopOrderDetailsAdapter(this, rspShopOrderDetailsResult.getData().getOrderMsg().getGoodCarts());
                        shop_order_details_listview.setAdapter(shopOrderDetailsAdapter);
                        // Sums count over all cart lines rather than counting rows, e.g. lines
                        // with counts 2 and 3 give "共 5 件商品".
                        int i = 0;
                        for (RspShopOrderDetailsResult.DataBean.OrderMsgBean.GoodCartsBean goodCartsBean : rspShopOrderDetailsResult.getData().getOrderMsg().getGoodCarts()) {
                            i += goodCartsBean.getCount();
                        }
                        shop_order_details_totalcount.setText("共 " + i + " 件商品");
                        // An empty or null note leaves only the label.
                        if (TextUtils.isEmpty(rspShopOrderDetailsResult.getData().getOrderMsg().getMsg())) {
                            shop_order_details_msg.setText("订单备注：");
                        } else {
                            shop_order_details_msg.setText("订单备注：" + rspShopOrderDetailsResult.getData().getOrderMsg().getMsg());
                        }
                        shop_order_details_ordernum.setText("订单编号：" + rspShopOrderDetailsResult.getData().getOrderMsg().getOrderNum());

                        // Pay type "0" shows WeChat and "1" shows Alipay; null or any other value
                        // leaves the label bare.
                        if (rspShopOrderDetailsResult.getData().getOrderMsg().getPayType() == null) {
                            shop_order_details_paytype.setText("支付方式：");
                        } else {
                            if (rspShopOrderDetailsResult.getData().getOrderMsg().getPayType().equals("0")) {
                                shop_order_details_paytype.setText("支付方式：微信");
                            } else if (rspShopOrderDetailsResult.getData().getOrderMsg().getPayType().equals("1")) {
                                shop_order_details_paytype.setText("支付方式：支付宝");
                            } else {
                                shop_order_details_paytype.setText("支付方式：");
                            }
                        }
                        shop_order_details_createtime.setText("创建时间：" + DateTools.getStrTime_ymd_hms(rspShopOrderDetailsResult.getData().getOrderMsg().getAddTime()));
                        shop_order_details_paymenttime.setText("付款时间：" + DateTools.getStrTime_ymd_hms(rspShopOrderDetailsResult.getData().getOrderMsg().getPayTime()));
                        // The total line shows the same formatted total price whatever the status.
                        shop_order_details_totalprice.setText("¥" + AINYTools.subZeroAndDot1(rspShopOrderDetailsResult.getData().getOrderMsg().getTotalPrice()));


                        // The status code picks the label and payment line. 0 is cancelled with ¥0
                        // due, and 10 awaits payment with the total due. 20 and 30 show the total
                        // as paid, and any other code is treated as received.
                        switch (rspShopOrderDetailsResult.getData().getOrderMsg().getOrderStatus()) {
                            case 0:
                                shop_order_details_state.setText("已取消");
                                shop_order_details_paymenttext.setText("需付款：");
                                // A cancelled order shows ¥0 due instead of its total.
                                shop_order_details_actualpayment.setText("¥0");
                                break;
                            case 10:
                                shop_order_details_state.setText("待付款");
                                shop_order_details_paymenttext.setText("需付款：");
                                shop_order_details_actualpayment.setText("¥" + AINYTools.subZeroAndDot1(rspShopOrderDetailsResult.getData().getOrderMsg().getTotalPrice()));
                                break;
                            case 20:
                                shop_order_details_state.setText("待收货");
                                shop_order_details_paymenttext.setText("实付款：");
                                shop_order_details_actualpayment.setText("¥" + AINYTools.subZeroAndDot1(rspShopOrderDetailsResult.getData().getOrderMsg().getTotalPrice()));
                                break;
                            case 30:
                                shop_order_details_state.setText("已发货");
                                shop_order_details_paymenttext.setText("实付款：");
                                shop_order_details_actualpayment.setText("¥" + AINYTools.subZeroAndDot1(rspShopOrderDetailsResult.getData().getOrderMsg().getTotalPrice()));
                                break;
                            default:
                                shop_order_details_state.setText("已收货");
                                shop_order_details_paymenttext.setText("实付款：");
                                shop_order_details_actualpayment.setText("¥" + AINYTools.subZeroAndDot1(rspShopOrderDetailsResult.getData().getOrderMsg().getTotalPrice()));
                                break;
                        }


                    }

                    // The name is followed by four spaces, then the phone in the lighter text
                    // color, built as one span in the info view.
                    if (rspShopOrderDetailsResult.getData().getAddressInfo() != null) {
                        SpanUtil.create()
                                .addSection(rspShopOrderDetailsResult.getData().getAddressInfo().getTrueName() + "    ")
                                .addForeColorSection(rspShopOrderDetailsResult.getData().getAddressInfo().getMobile(), getResources().getColor(R.color.text_color_light))
                                .showIn(shop_order_details_info);
                        shop_order_details_address.setText(rspShopOrderDetailsResult.getData().getAddressInfo().getAreaInfo());
                    }

                } else {
                    // Status other than 2000 shows the server's message briefly.
                    Toast.makeText(this, rspShopOrderDetailsResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
