/*
 * Start screen for a new sale order: it shows today's date, which can be changed through a date
 * dialog, and offers goods selection or barcode scanning. Both actions are refused for certain
 * roles in ANYApplication.employeeRoleList. A scanned code is sent as a page-1 stock query with a
 * progress indicator open, and mHandler closes it again. On success, a single match opens
 * NewSalesOrderActivity directly, and several matches open a picker dialog first.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends BaseFragment{

    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * The scanner is started through the host activity with this code, so its result reaches the
     * activity's onActivityResult first; the handler below runs when that result is passed on to
     * this fragment.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * Holds the data list from the last successful scan lookup; only mHandler sets it.
     */
    private List<StockData> stockDataList;

    private TextView top_fragment_title, choose_sale_date, add_stock, add_scan_code;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here through getView(), which is available because onCreateView has
        // already returned the inflated layout.
        top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
        top_fragment_title.setText("新建销售单");

        choose_sale_date = (TextView) getView().findViewById(R.id.choose_sale_date);
        add_stock = (TextView) getView().findViewById(R.id.sale_add_stock);
        add_scan_code = (TextView) getView().findViewById(R.id.sale_add_scan_code);

        choose_sale_date.setText(DateTools.getTodayDate());

        choose_sale_date.setOnClickListener(onClick);
        add_stock.setOnClickListener(onClick);
        add_scan_code.setOnClickListener(onClick);
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator is closed before every code is handled, because
            // onActivityResult opens it just before each request.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://加载成功
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    // An unparseable body is shown as "not found"; the return also skips the
                    // break, with the same effect.
                    if (rspStockList == null) {
                        Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only status 2000 is treated as a result; any other status shows the server's
                    // message.
                    if (rspStockList.getStatus().getStatus() == 2000) {
                        stockDataList = rspStockList.getData();
                        if (stockDataList == null || stockDataList.size() == 0) {
                            Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                            return;
                        }
                        /**
                         * 搜索到的产品大于1条，弹出选择产品列表窗口
                         * 等于1条直接跳转下一步
                         */
                        if (rspStockList.getData().size() > 1) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = getActivity();
                            dialogInfo.titleText = "搜索结果";
                            dialogInfo.chooseGoodEvent = new ChooseGoodEvent() {
                                @Override
                                public void Choose(StockData goods, int position) {
                                    if (goods != null) {
                                        List<StockData> stockDatas = new ArrayList<>();
                                        stockDatas.add(goods);
                                        Intent intent = new Intent(getActivity(), NewSalesOrderActivity.class);
                                        intent.putExtra("products", (Serializable) stockDatas);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            };
                            dlgFactory.displayGoods(dialogInfo, rspStockList.getData());
                        } else {
                            Intent intent = new Intent(getActivity(), NewSalesOrderActivity.class);
                            intent.putExtra("products", (Serializable) stockDataList);
                            getActivity().startActivity(intent);
                        }


                    } else {
                        Toast.makeText(getActivity(), rspStockList.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    };


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.choose_sale_date:
                    // The chosen date text replaces the label; the screen keeps no other copy of
                    // the date.
                    DlgFactory.createAlertDateDialog(getActivity(), null, new DateClickEvent() {
                        @Override
                        public void click(String text) {
                            choose_sale_date.setText(text);
                        }
                    }, false);
                    break;

                case R.id.sale_add_stock:
                    // Role "5" in the employee's role list blocks goods selection; otherwise
                    // SelectSaleGoodsActivity is opened with a "from" extra of 2.
                    if (ANYApplication.employeeRoleList.contains("5")) {
                        show2Dialog("抱歉！您没有此权限！");
                    } else {
                        Intent intent = new Intent(getActivity(), SelectSaleGoodsActivity.class);
                        intent.putExtra("from", 2);
                        getActivity().startActivity(intent);
                    }

                    break;

                case R.id.sale_add_scan_code:
                    // Role "2" blocks scanning. The two buttons check different roles, so an
                    // employee may be allowed one action and refused the other.
                    if (ANYApplication.employeeRoleList.contains("2")) {
                        show2Dialog("抱歉！您没有此权限！");
                    } else {

                        Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                        getActivity().startActivityForResult(intent1, REQUEST_CODE_SCAN);
                    }

                    break;

            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) return;
                    //扫描到的内容
                    String queryStr = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!TextUtils.isEmpty(queryStr)) {
                        // Each scan builds fresh params: queryStr as {"data": code}, with page 1
                        // and a size of 10. e.g. a code 6901 is sent as {"data":"6901"}.
                        RequestParams params = new RequestParams();
                        try {
                            JSONObject jsonStr = new JSONObject();
                            jsonStr.put("data", queryStr);
                            params.putParams("queryStr", jsonStr.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        // The indicator is opened before the request so that mHandler's close call
                        // always has one to close, whichever code comes back.
                        prgProccessor.sendEmptyMessage(OPEN_FLG2);
                        requst(getActivity(), "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
                    }
                }
                break;
        }
    }

}
