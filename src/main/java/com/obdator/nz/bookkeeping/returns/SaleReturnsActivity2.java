/*
 * Shows the goods picked for a sale return and lets the user either clear them or submit them to
 * the server. onCreate reads the picked list and the client from the launching intent. It binds
 * the list to SaleReturnsSelectAdapter and gives that adapter a callback that writes count and
 * price totals into the footer. Submitting checks each line, turns the lines into a JSON array
 * sent as returnGoodsData, and gets the reply back through returnsHandler as message 4. There,
 * status 2000 closes the screen with RESULT_OK.
 */
package com.obdator.nz.bookkeeping.returns;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspClientReturnList;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnsActivity2 extends BaseActivity {
    private TextView sale_returns_cart_totalcount, sale_returns_cart_totalprice;
    private Button sale_returns_cart_returnsbtn;
    @SuppressLint("HandlerLeak")
    private Handler returnsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent first for every message, so the progress started by message 1 before the
            // request is stopped whatever the outcome, including a reply that does not parse.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnsActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(SaleReturnsActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rspReturnData = (String) msg.obj;
                    // Only the status part of the parsed reply is read; a null result skips the
                    // case, leaving the screen open with no toast.
                    RspArearsList rspReturnBean = JsonParseTools.fromJsonObject(rspReturnData, RspArearsList.class);
                    if (rspReturnBean != null) {
                        // 2000 is the success status: the caller gets RESULT_OK and this screen
                        // closes, while any other status shows the server's message and keeps the
                        // list for another try.
                        if (rspReturnBean.getStatus().getStatus() == 2000) {
                            Toast.makeText(SaleReturnsActivity2.this, "退货成功", Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(SaleReturnsActivity2.this, rspReturnBean.getStatus().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i(tag, rspReturnBean.toString());
                    }
                    break;
            }
        }
    };


    private ListView returnsSlectListView;
    private SaleReturnsSelectAdapter selectAdapter;
    private TextView sale_returns_shop_cart_empty, sale_returns_clear_list;

    /**
     * The same list object is handed to the adapter, so clearing it here also empties the
     * adapter's rows.
     */
    private List<SaleReturnData> mSelectLists;
    /**
     * Supplies the customerId written into every submitted line.
     */
    private RspClientReturnList.ClientReturnsData clientData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns2);
        initHead(null);
        tv_head.setText("销售退货");
        // Both extras are unchecked casts of Serializable values; without a returnGoods extra the
        // list stays null, no adapter is created and the empty-cart view keeps its layout
        // visibility.
        mSelectLists = (List<SaleReturnData>) getIntent().getSerializableExtra("returnGoods");
        clientData = (RspClientReturnList.ClientReturnsData) getIntent().getSerializableExtra("client");
        sale_returns_cart_totalcount = (TextView) this.findViewById(R.id.sale_returns_cart_totalcount);
        sale_returns_cart_totalprice = (TextView) this.findViewById(R.id.sale_returns_cart_totalprice);
        sale_returns_cart_returnsbtn = (Button) this.findViewById(R.id.sale_returns_cart_returnsbtn);
        sale_returns_cart_returnsbtn.setOnClickListener(onClick);
        sale_returns_clear_list = (TextView) this.findViewById(R.id.sale_returns_clear_list);
        sale_returns_clear_list.setOnClickListener(onClick);
        returnsSlectListView = (ListView) this.findViewById(R.id.sale_returns_select_listview);
        sale_returns_shop_cart_empty = (TextView) this.findViewById(R.id.sale_returns_shop_cart_empty);
        
        // Must be assigned before the adapter below is built, because the adapter receives this
        // reference at construction; if it were assigned later, the adapter would hold null.
        getSelectTotal = new SaleReturnsSelectAdapter.GetSelectTotal() {
            @Override
            public void removeItem() {

            }

            @Override
            public void getTotal(double count, double price) {
                // Called by the adapter with the summed count and price, and by the clear action
                // with 0, 0 to reset the footer.
                sale_returns_cart_totalcount.setText(AINYTools.subZeroAndDot(count));
                sale_returns_cart_totalprice.setText("￥" + AINYTools.subZeroAndDot(price));
            }
        };
        
        if (mSelectLists != null) {
            sale_returns_shop_cart_empty.setVisibility(View.GONE);
            returnsSlectListView.setVisibility(View.VISIBLE);
            if (selectAdapter == null) {
                selectAdapter = new SaleReturnsSelectAdapter(SaleReturnsActivity2.this, mSelectLists,
                        getSelectTotal);
                returnsSlectListView.setAdapter(selectAdapter);
            } else {
                selectAdapter.notifyDataSetChanged();
            }
        }
    }
    private SaleReturnsSelectAdapter.GetSelectTotal getSelectTotal;

    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.sale_returns_clear_list:
                    if (null != mSelectLists) {
                        mSelectLists.clear();
                        if (selectAdapter != null) {
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                    // Totals are reset directly rather than through the adapter, so the footer
                    // shows 0 even when no adapter was ever created.
                    getSelectTotal.getTotal(0, 0);
                    sale_returns_shop_cart_empty.setVisibility(View.VISIBLE);
                    returnsSlectListView.setVisibility(View.GONE);
                    break;
                case R.id.sale_returns_cart_returnsbtn:
                    // A missing or empty list does nothing: no toast and no request.
                    if (mSelectLists != null && mSelectLists.size() > 0) {
                        JSONArray array = null;
                        try {
                            array = new JSONArray();
                            boolean ready = true;
                            String errGoodName = "";
                            // Stops at the first line whose return count is not above zero and
                            // discards the array built so far; e.g. with counts 2 and 0, one
                            // object is built, the loop breaks on the second line and that line's
                            // good name goes into the toast.
                            for (int i = 0; i < mSelectLists.size(); i++) {
                                if (!(mSelectLists.get(i).getReturnsCount() > 0)) {
                                    ready = false;
                                    errGoodName = mSelectLists.get(i).getGoodName();
                                    break;
                                } else {
                                    JSONObject object = new JSONObject();
                                    object.put("customerId", clientData.getCustomerId());
                                    object.put("returnGoodsCount", mSelectLists.get(i).getReturnsCount());
                                    object.put("returnGoodsPrice", mSelectLists.get(i).getReturnsPrice());
                                    object.put("returnGoodId", mSelectLists.get(i).getGoodId());
                                    object.put("type", mSelectLists.get(i).getReturnType());
                                    array.put(object);
                                }
                            }
                            if (!ready) {
                                Toast.makeText(SaleReturnsActivity2.this, errGoodName + "退货数量不能为空",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Message 1 starts progress; returnsHandler sends 2 to end it when
                                // the reply or an error arrives.
                                prgProccessor.sendEmptyMessage(1);
                                RequestParams params = new RequestParams();
                                // The whole selection travels as one parameter holding the JSON
                                // array text.
                                params.putParams("returnGoodsData", array.toString());
                                BreezeLog.i("ssss", params.toString());
                                // The 4 is the what value that returnsHandler treats as carrying
                                // the reply body.
                                requst(SaleReturnsActivity2.this,
                                        "http://bookkeeping.example/any/rest/submitSaleReturnByCostumer",
                                        returnsHandler, 4, params, "");
                            }
                        } catch (JSONException e) {
                            // Only the put calls inside the loop can throw here, so progress has
                            // not been started yet and no request is sent.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
}
