/*
 * Builds the home tab: a banner carousel fed by an advertising service, four shortcut buttons and
 * a grid menu that each open another screen. Two of the buttons start a barcode scan through
 * CaptureActivity with different request codes, and onActivityResult turns the decoded text into a
 * paged search whose reply goes to mHandler (goods, for stock-in) or mHandler1 (inventory, for
 * sale). Each reply handler opens the add-stock or add-sale screen directly for one match, or a
 * chooser dialog for several. The banner request runs half a second after the activity is created
 * and falls back to an older advertise-list request when the group reply yields no usable image
 * names.
 */
package com.obdator.nz.bookkeeping.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.GridViewAdapter;
import com.obdator.nz.bookkeeping.adapter.ImagePagerAdapter;
import com.obdator.nz.bookkeeping.arrears.ArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.client.CustomerActivity;
import com.obdator.nz.bookkeeping.customer.SupplierManagementActivity;
import com.obdator.nz.bookkeeping.myview.CircleFlowIndicator;
import com.obdator.nz.bookkeeping.myview.ViewFlow;
import com.obdator.nz.bookkeeping.packages.AddPackageActivity;
import com.obdator.nz.bookkeeping.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.product.GoodsActivity;
import com.obdator.nz.bookkeeping.returns.AddClientReturnsActivity;
import com.obdator.nz.bookkeeping.returns.AddSupplierReturnsActivity;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.sale.SalesRecordsActivity;
import com.obdator.nz.bookkeeping.storage.AddSrorageActivity;
import com.obdator.nz.bookkeeping.storage.DiffRecordsActivity;
import com.obdator.nz.bookkeeping.storage.SelectGoods2Activity;
import com.obdator.nz.bookkeeping.storage.SelectGoodsActivity;
import com.obdator.nz.bookkeeping.storage.StockActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent2;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.lordavio.rsp.been.AdvertisementData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspAdvertise;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Banner pager; it gets an adapter and starts auto-play only once an ad reply supplies URLs
     * through initBanner.
     */
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();
    private Button stock_btn, sale_btn, add_product_btn, add_package_btn;
    private GridView home_gridmenu;
    private FrameLayout framelayout;
    /**
     * Request codes that tell the two scans apart when the result comes back: 0 leads to the goods
     * search, 1 to the inventory search.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_SCAN1 = 1;
    /**
     * Intent extra key under which onActivityResult reads the scanner's decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Screen width and height in pixels, filled in onActivityCreated; adjusted_h is the banner
     * height derived from h.
     */
    int w = 0;
    int h = 0;
    int adjusted_h = 0;
    private TextView top_fragment_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_home, container, false);
        top_fragment_title = (TextView) layout.findViewById(R.id.top_fragment_title);
        top_fragment_title.setText("首页");
        mViewFlow = (ViewFlow) layout.findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) layout.findViewById(R.id.viewflowindic);
        // Views are cached here so onActivityCreated can size and wire them; they must exist
        // before that method runs.
        stock_btn = layout.findViewById(R.id.stock_btn);
        sale_btn = layout.findViewById(R.id.sale_btn);
        add_product_btn = layout.findViewById(R.id.add_product_btn);
        add_package_btn = layout.findViewById(R.id.add_package_btn);
        home_gridmenu = layout.findViewById(R.id.home_gridmenu);
        framelayout = layout.findViewById(R.id.framelayout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Point point = new Point();
        // getSize fills the point with the display width and height in pixels, which size the
        // banner frame below.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        w = point.x;
        h = point.y;
        // banner height scaled from the screen height
        adjusted_h = (int) Math.ceil(h / 3.5294116f);

        // The frame gets full screen width and the scaled height, rounded up by Math.ceil: for h =
        // 1000 the division gives about 283.3, so the frame is 284 pixels tall.
        // LinearLayout.LayoutParams is used, so the frame's parent must be a LinearLayout.
        framelayout.setLayoutParams(new LinearLayout.LayoutParams(w, adjusted_h));
        // All four buttons share one listener that branches on the clicked view's id.
        stock_btn.setOnClickListener(onClick);
        sale_btn.setOnClickListener(onClick);
        add_product_btn.setOnClickListener(onClick);
        add_package_btn.setOnClickListener(onClick);


        GridViewAdapter adapter = new GridViewAdapter(getActivity(), null);
        home_gridmenu.setAdapter(adapter);
        // The clicked position is matched by index, so reordering the adapter's cells changes
        // which screen each cell opens.
        home_gridmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                switch (i) {
                    // Only cells 0 and 1 pass a "from" extra (1 and 2) to their goods-selection
                    // screens; the other cells start their activities with no extras.
                    case 0:
                        intent = new Intent(getActivity(), SelectGoods2Activity.class);
                        intent.putExtra("from", 1);
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), SelectGoodsActivity.class);
                        intent.putExtra("from", 2);
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), GoodsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), StockActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), SalesRecordsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), ArrearsInquiriesActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), SupplierManagementActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(getActivity(), CustomerActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(getActivity(), DiffRecordsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent(getActivity(), AddClientReturnsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 10:
                        intent = new Intent(getActivity(), AddSupplierReturnsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    // Any position past 10 only shows a long toast saying the feature is still
                    // being developed.
                    default:
                        Toast.makeText(getActivity(), "此功能小爱正在快马加鞭的开发中，敬请期待。", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

        // The Handler is created on the main thread, so the request is issued there 500 ms after
        // the activity is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay; without an activity there
                // is no context for the preferences or the request.
                if (getActivity() == null) {
                    return;
                }
                MySharePreferences preferences = new MySharePreferences(getActivity());
                RequestParams params = new RequestParams();
                params.putParams("terminalId", "2");
                params.putParams("advertisingCode", "ANY-AD-007");
                // Concatenating with an empty string turns the stored area code into the string
                // form every putParams call here uses.
                params.putParams("areaCode", preferences.getUserInfo().getAreaCode() + "");

                // The reply arrives at getAdvertiseInfo as a Message whose what selects an error
                // toast (1 to 3) or the reply text to parse (4).
                requst(getActivity(), "http://ads.example:8010/advertising/search/advertising/getAdvertisingInfoGroup",
                        getAdvertiseInfo, 1, params, "");
            }
        }, 500);

    }

    /**
     * Called only after a reply has produced a URL list. Starting the selection at urls.size() *
     * 1000 on an infinite-loop adapter places the carousel far from position 0, so it can be
     * swiped both ways: 3 URLs start at 3000, a multiple of the image count. An empty list from
     * the fallback path also lands here, giving a side buffer and start position of 0.
     */
    private void initBanner(List<String> urls) {
        mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), urls, null, null)
                .setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(urls.size()); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(urls.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    /**
     * Shared click listener for the four shortcut buttons; ids not listed fall through to the
     * empty default.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.stock_btn:
                    // The scan is started through the host activity with REQUEST_CODE_SCAN, and
                    // REQUEST_CODE_SCAN1 is used for the sale button, so the result handler can
                    // tell the two flows apart.
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                case R.id.sale_btn:
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN1);
                    break;
                case R.id.add_product_btn:
                    // The add-goods and add-package screens are started from the fragment directly
                    // and return no result.
                    intent = new Intent(getActivity(), AddGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.add_package_btn:
                    intent = new Intent(getActivity(), AddPackageActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {


                        // The scanned text is wrapped as a JSON object {"data": content} and sent
                        // under queryLike, asking for the first page of 10 goods.
                        RequestParams params = new RequestParams();
                        JSONObject json = null;
                        try {
                            json = new JSONObject();
                            json.put("data", content);
                            params.putParams("queryLike", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        // Message 4 to prgProccessor is paired with the message 2 that each reply
                        // handler sends first, whatever the outcome.
                        prgProccessor.sendEmptyMessage(4);
                        requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase", mHandler, 4, params,
                                "");
                    }
                }
            } else if (requestCode == REQUEST_CODE_SCAN1) {
                // The sale scan follows the same steps but sends the JSON under queryStr to the
                // inventory listing, and its reply goes to mHandler1.
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    BreezeLog.i("scan", content);
                    if (!TextUtils.isEmpty(content)) {

                        RequestParams params = new RequestParams();
                        JSONObject json = null;
                        try {
                            json = new JSONObject();
                            json.put("data", content);
                            params.putParams("queryStr", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.putParams("pageNo", "1");
                        params.putParams("pageSize", "10");
                        prgProccessor.sendEmptyMessage(4);
                        requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", mHandler1, 4,
                                params, "");
                    }
                }
            }
        }
    }

    /**
     * Handles the goods-search reply for the stock-in scan: what values 1 to 3 show network
     * toasts, and 4 carries the JSON reply text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent before any other check, so the message goes out even on errors or when the
            // fragment is no longer added.
            prgProccessor.sendEmptyMessage(2);
            // A reply that comes after the fragment has left its activity has nowhere to show.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    String result = (String) msg.obj;
                    // A reply that does not parse gives null and falls to the same not-found toast
                    // as an empty result.
                    RspGoods stockList = JsonParseTools.fromJsonObject(result, RspGoods.class);
                    if (stockList != null) {
                        // Only status 2000 is treated as success; any other status shows the
                        // generic not-found toast rather than the server's message.
                        if (stockList.getStatus().getStatus() == 2000) {
                            final List<GoodData> datas = stockList.getData();
                            if (datas != null && datas.size() != 0) {
                                // With several matches the user picks one in a dialog, and the
                                // choice is wrapped in a one-element list so AddSrorageActivity
                                // always receives a list under "products". With exactly one match
                                // the parsed list is passed as is.
                                if (stockList.getData().size() > 1) {
                                    DlgFactory factory = new DlgFactory();
                                    DialogInfo dlgInfo = new DialogInfo();
                                    dlgInfo.ctx = getActivity();
                                    dlgInfo.titleText = "搜索结果";
                                    dlgInfo.chooseGoodEvent2 = new ChooseGoodEvent2() {
                                        @Override
                                        public void Choose(GoodData data, int position) {
                                            if (data != null) {
                                                List<GoodData> list = new ArrayList<GoodData>();
                                                list.add(data);
                                                Intent intent = new Intent(getActivity(),
                                                        AddSrorageActivity.class);
                                                intent.putExtra("products", (Serializable) list);
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    };
                                    factory.displayGoods2(dlgInfo, stockList.getData());
                                } else {
                                    Intent intent = new Intent(getActivity(), AddSrorageActivity.class);
                                    intent.putExtra("products", (Serializable) datas);
                                    getActivity().startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                        }
                        // Logged for every parsed reply, after any screen or toast has been
                        // started.
                        BreezeLog.i("stocklist", stockList.toString());
                    } else {
                        Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Handles the inventory-search reply for the sale scan with the same what codes and flow as
     * mHandler, but with StockData items, displayGoods and AddSaleActivity.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspStockList stockList = JsonParseTools.fromJsonObject(result, RspStockList.class);
                    if (stockList != null) {

                        if (stockList.getStatus().getStatus() == 2000) {
                            final List<StockData> datas = stockList.getData();
                            if (datas != null && datas.size() != 0) {
                                // Several matches open a chooser dialog whose pick is sent alone
                                // in a one-element list; a single match goes straight to
                                // AddSaleActivity.
                                if (stockList.getData().size() > 1) {
                                    DlgFactory factory = new DlgFactory();
                                    DialogInfo dlgInfo = new DialogInfo();
                                    dlgInfo.ctx = getActivity();
                                    dlgInfo.titleText = "搜索结果";
                                    dlgInfo.chooseGoodEvent = new ChooseGoodEvent() {
                                        @Override
                                        public void Choose(StockData data, int position) {
                                            if (data != null) {
                                                List<StockData> list = new ArrayList<StockData>();
                                                list.add(data);
                                                Intent intent = new Intent(getActivity(), AddSaleActivity.class);
                                                intent.putExtra("products", (Serializable) list);
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    };
                                    factory.displayGoods(dlgInfo, stockList.getData());
                                } else {
                                    Intent intent = new Intent(getActivity(), AddSaleActivity.class);
                                    intent.putExtra("products", (Serializable) datas);
                                    getActivity().startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unlike mHandler, a non-2000 status shows the message text the server
                            // returned.
                            Toast.makeText(getActivity(), stockList.getStatus().getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        BreezeLog.i("stocklist", stockList.toString());
                    } else {
                        Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        }
    };

    /**
     * Handles the fallback advertise-list reply, where data is already a list of image URLs. A
     * failed parse or a non-2000 status leaves the banner unset without a toast.
     */
    private Handler getAdvertiseList = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    RspAdvertise rspAdvertise = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspAdvertise.class);
                    if (rspAdvertise != null) {
                        if (rspAdvertise.getStatus().getStatus() == 2000) {
                            List<String> urls = rspAdvertise.getData();
                            if (urls != null)
                                initBanner(urls);
                        }
                        BreezeLog.i("reslt", rspAdvertise.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Fallback banner source: asks the older endpoint for the first page of 10 and sends its reply
     * to getAdvertiseList. It is called only from getAdvertiseInfo's case 4 when no URL could be
     * collected.
     */
    private void getOldAdvertiseList() {
        RequestParams params = new RequestParams();
        params.putParams("pageNo", "1");
        params.putParams("pageSize", "10");

        requst(getActivity(), "http://api.example/any/app/getAdvertiseList", getAdvertiseList, 1, params, "");
    }

    /**
     * Handles the advertising-group reply. Network errors (1 to 3) only show a toast and do not
     * fall back; every case-4 path that yields no URL calls getOldAdvertiseList: a failed parse, a
     * non-2000 status, null data, a null or empty group, or entries whose names are all empty.
     */
    private Handler getAdvertiseInfo = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    AdvertisementData rspAdvertise = JsonParseTools.fromJsonObject((String) msg.obj,
                            AdvertisementData.class);
                    if (rspAdvertise != null) {
                        if (rspAdvertise.getStatus().getStatus() == 2000) {
                            List<String> urls = new ArrayList<>();
                            if (rspAdvertise.getData() != null) {
                                if (rspAdvertise.getData().getAdvertistingGroupInfo() != null &&
                                        rspAdvertise.getData().getAdvertistingGroupInfo().size() > 0) {
                                    // Entries with an empty file name are skipped: names "a.jpg",
                                    // "" and "b.jpg" give a two-image banner, while three empty
                                    // names leave the list empty and trigger the fallback.
                                    for (int i = 0; i < rspAdvertise.getData().getAdvertistingGroupInfo().size(); i++) {
                                        if (!TextUtils.isEmpty(rspAdvertise.getData().getAdvertistingGroupInfo().get(i).getFilesName()))
                                            urls.add(rspAdvertise.getData().getAdvertistingGroupInfo().get(i).getFilesName());
                                    }
                                    if (urls.size() > 0)
                                        initBanner(urls);
                                    else
                                        getOldAdvertiseList();
                                } else {
                                    getOldAdvertiseList();
                                }
                            } else {
                                getOldAdvertiseList();
                            }
                        } else {
                            getOldAdvertiseList();
                        }
                        BreezeLog.i("reslt", rspAdvertise.toString());
                    } else {
                        getOldAdvertiseList();
                    }
                    break;
            }
        }
    };

}
