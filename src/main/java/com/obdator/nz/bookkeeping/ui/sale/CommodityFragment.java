/*
 * Lets the user find inventory items by typed text, barcode scan or paging, tick some of them, and
 * pass the ticked items on according to how the screen was opened. The search button, the scan
 * result and clearing the search box all store a JSON "queryStr" in the shared params, and every
 * later page request carries it too. First-page replies arrive on mHandler and next-page replies
 * on moreHandler; both go through loadServerData2Local, which merges rows into stockDataList,
 * updates the count text and adapter, and switches the load-more footer on or off. Ticks live in
 * the adapter's isSelected map keyed by item mid, and the confirm button reads that map. refresh
 * and loadMore post to the Handler made in initListView, so onCreateView must run before either is
 * triggered.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ChooseStockAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SetList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.XRequest;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class CommodityFragment extends BaseFragment implements View.OnClickListener {
    private ClearEditText choose_goods_search;
    private Button choose_goods_search_button;
    private ImageView choose_goods_search_scan_btn;
    private TextView goods_size;
    private ZrcListView choose_goods_listview;
    private Button choose_goods_sure;
    private ChooseStockAdapter adapter;
    private Handler handler;
    /**
     * Rows currently listed, holding only items whose goodType is 0. A first-page reply replaces
     * its contents and a next-page reply appends to it. The same instance is handed to the
     * adapter.
     */
    private SetList<StockData> stockDataList = new SetList<>();
    /**
     * Shared request parameters reused by refresh, loadMore and the search button, so a queryStr
     * set once stays in force for every later page until it is overwritten.
     */
    private RequestParams params = new RequestParams();
    private View inflate;
    private boolean isEdit = false;
    /**
     * Last page requested, counting from 1. loadMore raises it before sending, and moreHandler
     * lowers it again only on what code 3.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Caller mode read from the "FROM" argument: 1 only closes the screen, 2 opens AddSaleActivity
     * with the ticked items, and any other value returns them to the caller as the activity
     * result.
     */
    private int from = 2;

    /**
     * Request code passed to startActivityForResult for the scanner and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1002;
    /**
     * Intent extra key from which the scanned text is read.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    String tag="CommodityFragment-------";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isAdded()){
            // getArguments() is dereferenced without a check, so this fragment must be created
            // with an arguments Bundle.
            from=getArguments().getInt("FROM");
            String queryStr=getArguments().getString("queryStr");
            String pageNo=getArguments().getString("pageNo");
            String pageSize=getArguments().getString("pageSize");
            // A request goes out if any one of the three strings is non-empty, with the values
            // copied as given. Because the reply goes to mHandler, it replaces the list as a first
            // page would.
            if(!TextUtils.isEmpty(queryStr)||!TextUtils.isEmpty(pageNo)||!TextUtils.isEmpty(pageSize)){
                params.put("queryStr",queryStr);
                params.put("pageNo1",pageNo);
                params.put("pageSize",pageSize);
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (!TextUtils.isEmpty(content)) {
                    // A one-off parameter set is built for this request. The same queryStr is also
                    // written into params, so later refreshes and load-more pages keep filtering
                    // by the scanned code. A scan of "12345" gives queryStr {"data":"12345"}.
                    RequestParams requestParams = new RequestParams();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("data", content);
                        requestParams.putParams("queryStr", jsonObj.toString());
                        params.putParams("queryStr", jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reset so that a following load-more asks for page 2 of the scanned results.
                    pageNo = 1;
                    requestParams.put("pageNo1", pageNo + "");
                    requestParams.put("pageSize", pageSize);
                    requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, requestParams, "");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_commodity, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        choose_goods_search = view.findViewById(R.id.choose_goods_search);
        choose_goods_search_scan_btn = view.findViewById(R.id.choose_goods_search_scan_btn);
        choose_goods_search_button = (Button) view.findViewById(R.id.choose_goods_search_button);
        goods_size = view.findViewById(R.id.goods_size);
        choose_goods_listview = (ZrcListView) view.findViewById(R.id.choose_goods_listview);
        choose_goods_sure = view.findViewById(R.id.choose_goods_sure);

        choose_goods_search_button.setOnClickListener(this);
        choose_goods_sure.setOnClickListener(this);
        choose_goods_search_scan_btn.setOnClickListener(this);

        // Clearing the box sets queryStr back to "" and reloads page 1, so the full list returns.
        // Typing non-empty text sends no request until the search button is pressed.
        choose_goods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (params == null) {
            params = new RequestParams();
        }
        // Starts with an empty query so the first automatic refresh lists every item.
        params.putParams("queryStr", "");
        // Runs last because it needs the list view found above. It also starts the first load.
        initListView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_goods_search_scan_btn:
                // The scanner's result comes back through onActivityResult under
                // REQUEST_CODE_SCAN.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.choose_goods_search_button:
                // 商品名称/编码搜索商品
                try {
                    // The trimmed text is wrapped as {"data": text}; typing "milk" gives
                    // {"data":"milk"}. An empty box sent this way gives {"data":""}, whereas
                    // clearing the box stores a plain "".
                    String queryStr = choose_goods_search.getText().toString().trim();
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("data", queryStr);
                    params.putParams("queryStr", jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refresh();
                break;
            case R.id.choose_goods_sure:
                // Mode 1 skips straight to finish(), so no selection is passed on.
                if (from != 1) {
                    if (from == 2) {
                        List<StockData> sales = new ArrayList<>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            // Keeps rows in list order whose mid is marked true in the adapter's
                            // selection map.
                            if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                                sales.add(stockDataList.get(i));
                            }
                        }
                        Intent saleIntent = new Intent(getActivity(), AddSaleActivity.class);
                        // Passed as Serializable since Intent extras need a Parcelable or
                        // Serializable value, and ArrayList is Serializable.
                        saleIntent.putExtra("products", (Serializable) sales);
                        startActivity(saleIntent);
                    } else {
                        List<StockData> stockDatas = new ArrayList<>();
                        for (int i = 0; i < stockDataList.size(); i++) {
                            if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                                stockDatas.add(stockDataList.get(i));
                            }
                        }
                        Intent intent1 = new Intent();
                        intent1.putExtra("products", (Serializable) stockDatas);
                        // Hands the ticked rows back to the activity that started this screen for
                        // a result.
                        getActivity().setResult(Activity.RESULT_OK, intent1);
                    }
                }
                // Reached in every mode, so confirming always closes the host activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * Acts only when the reply parsed and its status is 2000. A null reply or any other status
     * leaves the list, count and footer as they were.
     */
    private void loadServerData2Local(RspStockList rspStockList, boolean isLoadMore) {
        if (rspStockList != null) {
            if (rspStockList.getStatus().getStatus() == 2000) {
                List<StockData> data = rspStockList.getData();
                if (data != null && !data.isEmpty()) {
                    // A first page replaces the rows while a next page appends, so scrolling
                    // builds one growing list.
                    if (!isLoadMore) {
                        stockDataList.clear();
                    }
                    for (int i = 0; i < data.size(); i++) {
                        // Rows whose goodType is not 0 are dropped, so a page of 10 may add fewer
                        // than 10 rows. The count text shows the kept total.
                        if (data.get(i).getGoodType() == 0) {
                            stockDataList.add(data.get(i));
                        }
                    }
                    goods_size.setText("共" + stockDataList.size() + "条数据");
                    // initListView already created the adapter, so this branch normally refreshes
                    // the existing one.
                    if (adapter == null) {
                        adapter = new ChooseStockAdapter(getActivity(), stockDataList);
                        choose_goods_listview.setAdapter(adapter);
                    } else {
                        adapter.refreshData(stockDataList);
                    }

                    // The footer stays active only while pages remain. With 3 total pages, pageNo
                    // 2 calls startLoadMore and pageNo 3 calls stopLoadMore.
                    if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                        choose_goods_listview.stopLoadMore();
                    } else {
                        choose_goods_listview.startLoadMore();
                    }
                } else {
                    // An empty page clears the list only on a first-page load. An empty next page
                    // keeps what is shown and only reports that nothing more came.
                    if (!isLoadMore) {
                        stockDataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            goods_size.setText("共0条数据");
                        }
                    }
                    if (isLoadMore) {
                        showMsg("暂无更多数据");
                    } else {
                        showMsg("暂无数据");
                    }
                    choose_goods_listview.stopLoadMore();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under the host activity's tag.
        XRequest.getInstance().cancelAllRequestInQueueByTag(getActivity());
    }

    private void initListView() {
        // Main-thread Handler that refresh and loadMore post their delayed requests to.
        handler = new Handler();
        final SimpleHeader header = new SimpleHeader(getActivity());
        // Header and footer colours are ARGB ints, fully opaque.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_goods_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
        choose_goods_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        choose_goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        choose_goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data. loadServerData2Local later fills it through refreshData.
        adapter = new ChooseStockAdapter(getActivity(), null);
        choose_goods_listview.setAdapter(adapter);
        // Fires the refresh listener above, which calls refresh() and requests page 1.
        choose_goods_listview.refresh(); // 主动下拉刷新
        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Flips the row's radio button from the ViewHolder stored in the row's tag, then
                // records its new state under the item's mid so confirming can read it.
                StockData data = (StockData) adapter.getItem(position);
                ChooseStockAdapter.ViewHolder holder = (ChooseStockAdapter.ViewHolder) view.getTag();
                holder.item_radio.toggle();
                adapter.getIsSelected().put(data.getMid(), holder.item_radio.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * After 200 ms, resets pageNo to 1 and requests the first page through mHandler.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize); // 调用服务器数据，刷新ListView
            }
        }, 200);
    }

    /**
     * After 100 ms, increments pageNo and requests that page through moreHandler.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(++pageNo, 2, pageSize); // 调用服务器数据，添加更多数据到ListView
            }
        }, 100);
    }

    /**
     * Type 1 sends the reply to mHandler (replace) and type 2 sends it to moreHandler (append).
     * Both write pageNo and pageSize into the shared params as strings.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", mHandler, 1, params, null);
        } else if (type == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", moreHandler, 4, params, null);
        }
    }

    /**
     * Codes 1 to 3 mark the pull-to-refresh as failed, and code 3 also shows a network error. Code
     * 4 carries the JSON body in msg.obj, which is parsed into RspStockList and loaded as a first
     * page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    RspStockList result = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    loadServerData2Local(result, false);
                    break;
            }
        }
    };

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the footer's loading state before any code is handled, whatever the outcome.
            choose_goods_listview.setLoadMoreSuccess();
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Steps back the page number raised in loadMore, so the next load-more asks
                    // for the same page again.
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList result = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    loadServerData2Local(result, true);
                    break;
            }
        }
    };

    /**
     * On code 4 with status 2000, clears isEdit and redraws the list. Any other status shows the
     * server's message. Codes 1 to 3 show network messages.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                case 4:
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
