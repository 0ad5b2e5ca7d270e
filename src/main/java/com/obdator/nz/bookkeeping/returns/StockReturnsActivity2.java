/*
 * Second step of a stock return. It shows the goods chosen on the first screen through
 * StockReturnsSelectAdapter, which reports totals back through getSelectTotal. Submit builds one
 * JSON object per good with supplyId, return count, return price and good id, and posts the array
 * as returnGoodsData. It sends nothing if any good has a return count of zero or less. The reply
 * arrives on returnsHandler; on status 2000 this screen returns RESULT_OK, so the first screen
 * clears its selection and reloads. Clear empties the list and resets the shown totals to zero.
 */
package com.obdator.nz.bookkeeping.returns;

import android.annotation.SuppressLint;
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
import com.obdator.nz.bookkeeping.adapter.StockReturnsSelectAdapter;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  库存退货第二步
 */
@SuppressLint("HandlerLeak")
public class StockReturnsActivity2 extends BaseActivity {
    private RspSuppliersList.SupplierData clientData;
    /**
     * Selection from the "returnGoods" extra; when it is null, the empty view keeps its layout
     * state and submit does nothing.
     */
    private List<SaleReturnData> mSelectLists;
    private ListView returnsSlectListView;
    private StockReturnsSelectAdapter selectAdapter;
    private TextView sale_returns_cart_totalcount,
            sale_returns_cart_totalprice;
    private TextView sale_returns_shop_cart_empty;

    private TextView sale_returns_clear_list;
    private Button sale_returns_cart_returnsbtn;

    /**
     * Given to the adapter; getTotal writes the count total and the price total, formatted by
     * AINYTools.subZeroAndDot1, into the cart labels, and removeItem does nothing.
     */
    private StockReturnsSelectAdapter.GetSelectTotal getSelectTotal;// 计算退货合计的回调接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns2);
        initHead(null);
        tv_head.setText("库存退货");

        clientData = (RspSuppliersList.SupplierData) getIntent().getSerializableExtra("client");
        mSelectLists = (List<SaleReturnData>) getIntent().getSerializableExtra("returnGoods");

        sale_returns_cart_totalcount = (TextView) findViewById(R.id.sale_returns_cart_totalcount);
        sale_returns_cart_totalprice = (TextView) findViewById(R.id.sale_returns_cart_totalprice);
        sale_returns_cart_returnsbtn = (Button) findViewById(R.id.sale_returns_cart_returnsbtn);
        sale_returns_cart_returnsbtn.setOnClickListener(onClick);
        sale_returns_clear_list = (TextView) findViewById(R.id.sale_returns_clear_list);
        sale_returns_clear_list.setOnClickListener(onClick);

        returnsSlectListView = (ListView) findViewById(R.id.sale_returns_select_listview);
        sale_returns_shop_cart_empty = (TextView) findViewById(R.id.sale_returns_shop_cart_empty);
        getSelectTotal = new StockReturnsSelectAdapter.GetSelectTotal() {
            @Override
            public void removeItem() {
            }

            @Override
            public void getTotal(double total, double price) {
                sale_returns_cart_totalcount.setText(AINYTools
                        .subZeroAndDot1(total));
                sale_returns_cart_totalprice.setText("￥" + AINYTools
                        .subZeroAndDot1(price));
            }
        };
        // A non-null list replaces the empty text with the list view; selectAdapter is still null
        // in onCreate, so the adapter is built here.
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
    }

    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {

                case R.id.sale_returns_cart_returnsbtn :
                    // Submission needs at least one selected good.
                    if (null != mSelectLists && mSelectLists.size() > 0) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            // Any good with a return count of zero or less stops the loop, names
                            // that good in a toast and sends nothing; for example, counts 2, 0 and
                            // 5 send no request.
                            boolean hasReturns = true;// 是否有退货数量
                            String hasNoCountGoodName = "";
                            for (int i = 0; i < mSelectLists.size(); i++) {
                                if (mSelectLists.get(i).getReturnsCount() > 0) {
                                    JSONObject jb = new JSONObject();
                                    // The same supplyId is repeated in every object of the array.
                                    jb.put("supplyId", clientData.getId());
                                    jb.put("returnGoodsCount", mSelectLists.get(i).getReturnsCount());
                                    jb.put("returnGoodsPrice", mSelectLists.get(i).getReturnsPrice());
                                    jb.put("returnGoodId", mSelectLists.get(i).getGoodId());
                                    jsonArray.put(jb);
                                } else {
                                    hasReturns = false;
                                    hasNoCountGoodName = mSelectLists.get(i).getGoodName();
                                    break;
                                }
                            }
                            if (!hasReturns) {
                                Toast.makeText(StockReturnsActivity2.this, hasNoCountGoodName+ "退货数量不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Message 1 goes to prgProccessor just before the request, and
                            // returnsHandler sends message 2 on every reply.
                            prgProccessor.sendEmptyMessage(1);
                            RequestParams params = new RequestParams();
                            params.putParams("returnGoodsData", jsonArray.toString());
                            BreezeLog.i("ssss",params.toString());
                            requst(StockReturnsActivity2.this,"http://api.example/any/rest/submitInventoryReturnBySupply", returnsHandler, 4,params,"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.sale_returns_clear_list :
                    // Clearing empties the list object this screen received from the intent;
                    // totals are reset through the same callback the adapter uses.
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

                default :
                    break;
            }

        }
    };

    private Handler returnsHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Sent before the switch so that it runs for every what value.
            prgProccessor.sendEmptyMessage(2);
            // The what codes match the first screen: 1 and 3 mean a network error, 2 means no
            // network, and 4 carries the reply body.
            switch (msg.what) {
                case 1 :
                    Toast.makeText(StockReturnsActivity2.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2 :
                    Toast.makeText(StockReturnsActivity2.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3 :
                    Toast.makeText(StockReturnsActivity2.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4 :
                    String ret = (String) msg.obj;
                    RspArearsList rspBooleanResult = (RspArearsList) JsonParseTools.fromJsonObject(ret, RspArearsList.class);
                    // A reply that does not parse gives no toast and leaves the screen open.
                    if (null != rspBooleanResult) {
                        // Status 2000 sets RESULT_OK and closes the screen; any other status shows
                        // the server's message for long and keeps the selection for another try.
                        if (rspBooleanResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(StockReturnsActivity2.this,"退货成功",Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(StockReturnsActivity2.this,rspBooleanResult.getStatus().getMessage(),Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i(tag, rspBooleanResult.toString());
                    }
                    break;

            }
        }

    };
}
