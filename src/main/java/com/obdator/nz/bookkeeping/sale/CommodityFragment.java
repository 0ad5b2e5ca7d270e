/*
 * Lets the user search stock items for a sale by typed text or a scanned code, page through the
 * results in a pull-to-refresh list, tick items and pass the ticked ones on. Search text, page
 * number and page size all live in the shared params object. Refresh, load-more and both searches
 * rewrite it before each request to the same inventory endpoint. Responses arrive as message
 * codes: mHandler replaces the list with a first page and moreHandler appends later pages. Both go
 * through loadServerData2Local, which keeps only items with good type 0. The confirm button
 * collects the items whose selection flag, keyed by mid in the adapter, is set, then either opens
 * AddSaleActivity or returns them as the activity result, depending on from.
 */
package com.obdator.nz.bookkeeping.sale;

import android.annotation.SuppressLint;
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
import com.obdator.nz.bookkeeping.tools.BreezeLog;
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

/*
 * 商品搜索
 * */
public class CommodityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Looked up in initView, so onCreateView must have run before any handler or click touches
     * these views.
     */
    private Button choose_goods_search_button;
    private ClearEditText choose_goods_search;
    private ImageView choose_goods_search_scan_btn;
    private Button choose_goods_sure;
    private ZrcListView choose_goods_listview;
    private TextView goods_size;

    /**
     * Created in initListView with no data and later fed by loadServerData2Local; it also holds
     * the selection map keyed by mid that item clicks write and the confirm button reads.
     */
    private ChooseStockAdapter adapter;

    /**
     * Items currently shown, only those with good type 0; cleared by a first-page response and
     * appended to by load-more.
     */
    private SetList<StockData> stockDataList = new SetList<StockData>();

    /**
     * Shared by search, the text watcher, refresh and load-more, so a load-more keeps paging
     * whatever queryStr was last stored here.
     */
    private RequestParams params = new RequestParams();

    /**
     * Cleared when an update response reports status 2000.
     */
    private boolean isEdit = false;
    /**
     * Page last asked for: refresh resets it to 1, loadMore raises it before sending, and code 3
     * in moreHandler lowers it again; loadServerData2Local compares it with the total page count.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Chooses what confirm does: 2 opens AddSaleActivity, 1 only finishes, and any other value
     * returns the picks as the activity result.
     */
    private int from = 2;
    String tag = "CommodityFragment-------";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // Bundle.getInt gives 0 when FROM is absent, which confirm treats like any value other
            // than 1 or 2.
            from = getArguments().getInt("FROM");
            String queryStr = getArguments().getString("queryStr");
            String pNo = getArguments().getString("pageNo");
            String pSize = getArguments().getString("pageSize");
            // Any one non-empty argument sends a first search with all three values, empty ones
            // included; the reply goes to mHandler and replaces the list.
            if (!TextUtils.isEmpty(queryStr) || !TextUtils.isEmpty(pNo) || !TextUtils.isEmpty(pSize)) {
                params.put("queryStr", queryStr);
                params.put("pageNo1", pNo);
                params.put("pageSize", pSize);
                requst(getActivity(), "http://inventory.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
            }
        }
    }

    /**
     * onActivityResult reacts only to this code together with RESULT_OK and a non-null intent.
     */
    private static final int REQUEST_CODE_SCAN = 1002;
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The scanned text comes from the codedContent extra; an empty or missing value
                // sends nothing.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                BreezeLog.i("scan", content);
                if (!TextUtils.isEmpty(content)) {
                    // The scan search builds its own local params and puts its query into the
                    // shared params too, so later load-more calls page the scanned code.
                    RequestParams params = new RequestParams();
                    JSONObject js;
                    try {
                        js = new JSONObject();
                        // The query is wrapped as JSON, e.g. a scan of ABC becomes {"data":"ABC"}.
                        js.put("data", content);
                        params.putParams("queryStr", js.toString());
                        this.params.putParams("queryStr", js.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A scan always starts at page 1, so later load-more steps count from there.
                    pageNo = 1;
                    params.put("pageNo1", pageNo + "");
                    params.put("pageSize", pageSize);
                    requst(getActivity(), "http://inventory.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
                }

            }
        }
    }

    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment returns the view for its container to
        // attach.
        inflate = inflater.inflate(R.layout.fragment_commodity, container, false);

        initView(inflate);

        return inflate;
    }

    private void initView(View view) {

        choose_goods_search = (ClearEditText) view.findViewById(R.id.choose_goods_search);
        choose_goods_search_scan_btn = (ImageView) view.findViewById(R.id.choose_goods_search_scan_btn);
        choose_goods_search_button = (Button) view.findViewById(R.id.choose_goods_search_button);
        goods_size = (TextView) view.findViewById(R.id.goods_size);
        choose_goods_listview = (ZrcListView) view.findViewById(R.id.choose_goods_listview);
        choose_goods_sure = (Button) view.findViewById(R.id.choose_goods_sure);


        choose_goods_search_button.setOnClickListener(this);
        choose_goods_sure.setOnClickListener(this);
        //扫描
        choose_goods_search_scan_btn.setOnClickListener(this);




        // Only an emptied field reacts: the query is reset to empty and page 1 is reloaded without
        // pressing search.
        choose_goods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (TextUtils.isEmpty(arg0.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        if (params == null) {
            params = new RequestParams();
        }
        // initListView starts a refresh at once, so queryStr is set to empty before that first
        // request.
        params.putParams("queryStr", "");

        initListView();
    }

    /**
     * Refresh replies: codes 1 to 3 mark the pull-to-refresh as failed, and code 3 also shows a
     * short toast; code 4 ends it as a success before parsing, then replaces the list.
     */
    @SuppressLint("HandlerLeak")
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
                    Toast.makeText(getActivity(), getString(R.string.net_err),
                            0).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    String result = (String) msg.obj;
                    // loadServerData2Local ignores a null result or any status other than 2000,
                    // leaving the list as it was.
                    RspStockList parseObject = (RspStockList) JsonParseTools.fromJsonObject(result, RspStockList.class);
                    loadServerData2Local(parseObject, false);
                    BreezeLog.i("stocklist", String.valueOf(parseObject));
                    break;
            }

        }
    };

    /**
     * Merges one parsed page into stockDataList: isMore false replaces what is shown, true appends
     * to it.
     */
    private void loadServerData2Local(RspStockList parseObject, boolean isMore) {
        if (parseObject != null && parseObject.getStatus().getStatus() == 2000) {
            List<StockData> data = parseObject.getData();
            if (data != null && !data.isEmpty()) {
                if (!isMore) {
                    stockDataList.clear();
                }

                for (int i = 0; i < data.size(); i++) {
                    //商品才显示，服务不显示
                    if (data.get(i).getGoodType() == 0) {
                        stockDataList.add(data.get(i));
                    }
                }
                // The count covers kept items only, e.g. 10 shown, then a page of 10 with 3
                // services appended gives 17.
                goods_size.setText("共" + stockDataList.size() + "条数据");
                // The adapter from initListView is normally present, so the updated list is handed
                // over with refreshData; the create branch covers a null adapter.
                if (adapter == null) {
                    adapter = new ChooseStockAdapter(getActivity(), stockDataList);
                    choose_goods_listview.setAdapter(adapter);
                } else {
                    adapter.refreshData(stockDataList);
                }

                // Load-more stays on while pages remain: with totalPage 3, pageNo 2 starts it and
                // pageNo 3 stops it; pageNo is the field loadMore has already raised.
                if (parseObject.getPagger().getTotalPage() <= pageNo) {
                    choose_goods_listview.stopLoadMore();
                } else {
                    choose_goods_listview.startLoadMore();
                }
            } else {
                // Empty page: a first page clears the list and the count, while a later page keeps
                // what is shown; both stop load-more.
                if (!isMore) {
                    stockDataList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        goods_size.setText("共0条数据");
                    }
                }
                if (!isMore) {
                    showMsg("暂无数据");
                } else {
                    showMsg("暂无更多数据");
                }
                choose_goods_listview.stopLoadMore();
            }
        }
    }

    /**
     * Load-more replies: code 4 appends the parsed page through loadServerData2Local; codes 1 to 3
     * only show toasts, apart from the step back in code 3.
     */
    @SuppressLint("HandlerLeak")
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed page is asked for again by the next load-more.
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err),
                            0).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(),
                            getString(R.string.no_avilable_net), 0).show();
                    break;
                case 3:
                    // Only code 3 undoes the increment from loadMore, e.g. a failed page 3 leaves
                    // pageNo at 2; codes 1 and 2 keep the raised number.
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err),
                            0).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspStockList parseObject = (RspStockList) JsonParseTools.fromJsonObject(result, RspStockList.class);
                    loadServerData2Local(parseObject, true);
                    BreezeLog.i("stocklist", String.valueOf(parseObject));
                    break;
            }

        }
    };

    /**
     * Update replies: status 2000 clears isEdit and redraws the list; any other status shows the
     * server message in a long toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err),
                            0).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(),
                            getString(R.string.no_avilable_net), 0).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err),
                            0).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    BreezeLog.i(tag, result);
                    RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject(result, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), rspResult.getStatus().getMessage(),
                                    1).show();
                        }
                        BreezeLog.i(tag, rspResult.toString());
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_goods_search_button:
                JSONObject js;
                try {
                    js = new JSONObject();
                    // The typed text is trimmed and wrapped as {"data": text} before refresh
                    // reloads from page 1.
                    js.put("data", choose_goods_search.getText().toString().trim());
                    params.putParams("queryStr", js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refresh();
                break;
            case R.id.choose_goods_sure:
                // With from 1 nothing is collected; the activity is only finished below.
                if (from == 1) {

                } else if (from == 2) {
                    List<StockData> mStocklist = new ArrayList<StockData>();

                    //得到adapter中选中的商品的id
                    for (int i = 0; i < stockDataList.size(); i++) {
                        // Selection is looked up by each shown item's mid, so only items still in
                        // stockDataList can be returned.
                        if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {// 如果是选中状态
                            mStocklist.add(stockDataList.get(i));
                        }
                    }

                    Intent i = new Intent(getActivity(), AddSaleActivity.class);
                    // The picks travel as a Serializable ArrayList under the products extra.
                    i.putExtra("products", (Serializable) mStocklist);
                    startActivity(i);

                } else {
                    List<StockData> mStocklist = new ArrayList<StockData>();

                    //得到adapter中选中的商品的id
                    for (int i = 0; i < stockDataList.size(); i++) {
                        if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {// 如果是选中状态
                            mStocklist.add(stockDataList.get(i));
                        }
                    }

                    Intent data = new Intent();
                    data.putExtra("products", (Serializable) mStocklist);
                    // The result goes to whoever started the host activity for a result and is
                    // delivered when finish runs below.
                    getActivity().setResult(Activity.RESULT_OK, data);
                }

                // Every confirm branch ends by finishing the host activity.
                getActivity().finish();

                break;
            case R.id.choose_goods_search_scan_btn:
                // The scan screen's answer comes back in onActivityResult under REQUEST_CODE_SCAN.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks XRequest to drop the requests queued under the host activity as tag.
        XRequest.getInstance().cancelAllRequestInQueueByTag(getActivity());
    }

    private Handler handler;

    private void initListView() {
        // Main-thread handler used only to delay refresh and loadMore.
        handler = new Handler();
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(getActivity());
        // Colors are ARGB hex, fully opaque.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_goods_listview.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
        choose_goods_listview.setFootable(footer);


        // 下拉刷新事件回调
        choose_goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        choose_goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts without data; loadServerData2Local supplies the list once a reply arrives.
        adapter = new ChooseStockAdapter(getActivity(), null);

        choose_goods_listview.setAdapter(adapter);
        // Fires the refresh listener at once, so page 1 loads as soon as the view is built.
        choose_goods_listview.refresh(); // 主动下拉刷新


        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                //点击条目事件处理
                StockData stockData = (StockData) adapter.getItem(position);

                // The row's ViewHolder radio is toggled for immediate feedback, then its state is
                // stored by mid so it survives redraws and confirm can read it.
                ChooseStockAdapter.ViewHolder holder = (ChooseStockAdapter.ViewHolder) view.getTag();
                holder.item_radio.toggle();
                adapter.getIsSelected().put(stockData.getMid(), holder.item_radio.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Waits 200 ms, then resets to page 1 and sends the request through mHandler.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }
    /**
     * Waits 100 ms, then raises pageNo before sending, so the request asks for the next page.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo += 1;
                AddItemToContainer(pageNo, 2, pageSize);
            }
        }, 100);
    }

    /**
     * Method 1 routes the reply to mHandler, which replaces the list, and method 2 to moreHandler,
     * which appends; any other value sends nothing. The pageNo parameter shadows the field and
     * carries the same value.
     */
    private void AddItemToContainer(int pageNo, int method, int pageSize) {
        if (method == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(getActivity(), "http://inventory.example/any/rest/inventory/getInventoryListForSale", mHandler, 1, params, null);
        } else if (method == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(getActivity(), "http://inventory.example/any/rest/inventory/getInventoryListForSale", moreHandler, 4, params, null);
            // The load-more footer is marked successful as soon as the request is sent, before any
            // reply.
            choose_goods_listview.setLoadMoreSuccess();
        }
    }


}
