/*
 * Starts a new sale. The screen shows today's date with a picker, opens the stock chooser in sale
 * mode, or scans a code and searches stock with it. A scan is sent as a query for the first 10
 * matches, and mHandler routes the reply. Several matches open a pick dialog, one match goes
 * straight to AddSaleActivity, and none shows a not-found toast. A progress indicator is shown
 * through prgProccessor before the request, and mHandler hides it on every reply.
 */
package com.obdator.nz.bookkeeping.sale;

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

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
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

public class SaleFragment extends BaseFragment {

    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private TextView top_fragment_title;
    private TextView choose_sale_date ;
    private TextView add_stock;
    private TextView add_scan_code;


    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Replaced by each successful search reply; the single-match path passes this list on
     * unchanged.
     */
    private List<StockData> stockDataList;


    /**
     * Receives replies to the scan query. Codes 1 to 3 are failures that only show a toast; 4
     * carries the JSON body.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 隐藏加载条
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {

                case 1:
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(),
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;

                // 成功
                case 4:
                    String cfsj = (String) msg.obj;

                    RspStockList rsp = JsonParseTools.fromJsonObject(cfsj,
                            RspStockList.class);
                    if (rsp != null) {
                        if (rsp.getStatus().getStatus() == 2000) {

                            stockDataList = rsp.getData();
                            if (stockDataList != null
                                    && stockDataList.size() != 0) {

                                // With more than one match the user picks one in a dialog. The
                                // chosen item is wrapped in a one-element list, so AddSaleActivity
                                // gets the same "products" extra shape as in the single-match
                                // branch.
                                if (rsp.getData().size() > 1) {
                                    DlgFactory dailog = new DlgFactory();
                                    DialogInfo info = new DialogInfo();
                                    info.ctx = getActivity();
                                    info.titleText="搜索结果";

                                    info.chooseGoodEvent = new ChooseGoodEvent() {
                                        @Override
                                        public void Choose(StockData stockData, int stock) {
                                            if (stockData != null){
                                                List<StockData> stockDatas = new ArrayList<>();
                                                stockDatas.add(stockData);

                                                Intent intent = new Intent(getActivity(),AddSaleActivity.class);
                                                intent.putExtra("products", (Serializable)stockDatas);
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    };
                                    dailog.displayGoods(info, rsp.getData());

                                } else {

                                    // Exactly one match, so its list is passed on as is.
                                    Intent intent = new Intent(getActivity(),AddSaleActivity.class);
                                    intent.putExtra("products", (Serializable)stockDataList);
                                    getActivity().startActivity(intent);

                                }

                            } else {
                                // An empty or missing data list counts as not found, like a null
                                // parse below. A non-2000 status shows the server's message
                                // instead.
                                Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();

                            }

                        } else {
                            Toast.makeText(getActivity(),
                                    rsp.getStatus().getMessage(),
                                    Toast.LENGTH_LONG).show();

                        }
                        BreezeLog.i("stocklist", rsp.toString());

                    } else{
                        Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sale, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because onCreateView only inflates; getView() is available by
        // this point.
        top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
        top_fragment_title.setText("新建销售单");

        choose_sale_date=(TextView) getView().findViewById(R.id.choose_sale_date);
        add_stock=(TextView) getView().findViewById(R.id.sale_add_stock);
        add_scan_code=(TextView) getView().findViewById(R.id.sale_add_scan_code);


        // The sale date starts as today and changes only through the date dialog.
        choose_sale_date.setText(DateTools.getTodayDate());
        choose_sale_date.setOnClickListener(onClick);
        add_stock.setOnClickListener(onClick);
        add_scan_code.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_sale_date:
                    DlgFactory.createAlertDateDialog(getActivity(),


                            null, new DateClickEvent() {

                                @Override
                                public void click(String date) {
                                    choose_sale_date.setText(date);
                                }

                            },false);
                    break;
                case R.id.sale_add_scan_code:
                    // 打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(getActivity(),
                            CaptureActivity.class);
                    // Started on the hosting activity; onActivityResult below checks for
                    // REQUEST_CODE_SCAN.
                    getActivity().startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);
                    break;
                case R.id.sale_add_stock:
                    Intent intent = new Intent(getActivity(),ChooseInventoryCommodityActivity.class);
                    // 2 selects the sale flow, the same value PackageFragment's from field treats
                    // as sale.
                    intent.putExtra("from",2);
                    getActivity().startActivity(intent);
                    break;


            }
        }
    };


    // 扫码回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or empty scan sends nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1) {
            if (null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                // 按扫码内容搜索库存

                BreezeLog.i("scan", content);
                if (!TextUtils.isEmpty(content)) {
                    // A fresh params object for each scan, so no earlier query is carried over.
                    RequestParams params = new RequestParams();

                    try {
                        JSONObject object = new JSONObject();
                        object.put("data",content);
                        params.putParams("queryStr", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first 10 matches are fetched, so a code matching more still offers
                    // just those 10 in the dialog.
                    params.putParams("pageNo", "1");
                    params.putParams("pageSize", "10");
                    // Shows the progress indicator that mHandler hides when a reply arrives.
                    prgProccessor.sendEmptyMessage(4);
                    requst(getActivity(),
                            "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler,
                            4, params, "");

                }

            }

        }
    }
}
