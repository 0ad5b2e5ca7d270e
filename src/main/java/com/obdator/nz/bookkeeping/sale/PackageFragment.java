/*
 * Lists sellable stock page by page in a pull-to-refresh list, lets the user filter it by typed
 * text or a scanned code, tick rows, and pass the ticked rows on. Refresh and load-more both go
 * through AddItemToContainer, which sends the shared params with the current page. Replies come
 * back to mHandler or moreHandler as message codes, where 1 to 3 are failures and 4 is success,
 * and loadServerData2Local merges them into stockDataList. pageNo is shared state: refresh resets
 * it to 1, loadMore increments it, and a failed load-more decrements it again. Ticked rows live in
 * the adapter's map, keyed by each item's mid.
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

/**
 * Also the click listener for the confirm, search and scan buttons wired in initView.
 */
public class PackageFragment extends BaseFragment implements
        View.OnClickListener {

    private View inflate;
    private ClearEditText choose_goods_search; // 搜索框
    private ImageView choose_goods_search_scan_btn; // 扫码按钮
    private Button choose_goods_search_button; // 搜索按钮
    private TextView goods_size; // 总条目数
    private ZrcListView choose_goods_listview; // 下拉刷新
    private Handler handler;// 下拉，加载使用的hander
    private Button choose_goods_sure; // 确定
    /**
     * Collects the kept rows across loaded pages. Only a successful first-page reply clears it, so
     * a failed refresh leaves the old rows on screen.
     */
    private SetList<StockData> stockDataList = new SetList<StockData>(); // 库存产品列表
    private static final int REQUEST_CODE_SCAN = 1003;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Shared query sent by every refresh and load-more. It holds queryStr from the search box or a
     * scan, plus pageNo and pageSize, which AddItemToContainer writes just before each request.
     */
    private RequestParams params = new RequestParams();
    private ChooseStockAdapter adapter; // 适配器
    private boolean isEdit = false;
    /**
     * 1-based page of the last list request; moreHandler rolls it back when a load-more fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Overwritten in onActivityCreated from the FROM argument. onClick chooses the confirm path by
     * it: 2 opens AddSaleActivity, 1 only finishes, and any other value returns the ticked rows as
     * the activity result.
     */
    private int from = 2; // 默认是销售，1，采购

    String tag = "CommodityFragment-------";

    // 加载库存列表
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Receives replies to refresh requests and to the argument and scan queries. Codes 1 to 3
        // only mark the refresh as failed (3 also shows a toast) and leave the current rows
        // untouched; 4 parses the JSON body and replaces the list.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;

                // 成功
                case 4:
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    String cfsj = (String) msg.obj;
                    RspStockList rsp = JsonParseTools.fromJsonObject(cfsj,
                            RspStockList.class);
                    // false means the parsed page replaces the rows instead of being appended.
                    loadServerData2Local(rsp, false);
                    BreezeLog.i("stocklist", String.valueOf(rsp));
                    break;

                default:
                    break;
            }
        }
    };
    // 加载更多库存列表
    @SuppressLint("HandlerLeak")
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The load-more indicator is ended first on every reply, whether it failed or
            // succeeded.
            choose_goods_listview.setLoadMoreSuccess();
            switch (msg.what) {

                case 1:
                    // Undoes loadMore's increment so a retry asks for the same page: pageNo 2
                    // becomes 3 in loadMore, this failure puts it back to 2, and the next pull
                    // requests 3 again.
                    pageNo--;
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    pageNo--;
                    Toast.makeText(getActivity(),
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    pageNo--;
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;

                // 成功
                case 4:
                    String cfsj = (String) msg.obj;
                    RspStockList rsp = JsonParseTools.fromJsonObject(cfsj,
                            RspStockList.class);
                    loadServerData2Local(rsp, true);
                    BreezeLog.i("stocklist", String.valueOf(rsp));
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        // On status 2000 clears isEdit and redraws the rows; any other status shows the server's
        // message in a toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(),
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;

                // 成功
                case 4:
                    String cfsj = (String) msg.obj;

                    BreezeLog.i(tag, cfsj);

                    RspResult rs = JsonParseTools.fromJsonObject(cfsj,
                            RspResult.class);
                    if (rs != null) {
                        if (rs.getStatus().getStatus() == 2000) {
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), rs.getStatus()
                                    .getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }

                    BreezeLog.i(tag, String.valueOf(rs));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Status 2000 counts as success; any other status, or a null reply, changes nothing. Only
     * items with goodType 1 are kept, so the count shown is of kept rows across loaded pages, not
     * the server's total: two pages holding 7 and 4 items of type 1 show 11.
     */
    private void loadServerData2Local(RspStockList rsp, boolean isLoadMore) {
        if (rsp != null) {
            if (rsp.getStatus().getStatus() == 2000) {
                List<StockData> goodList = rsp.getData();
                if (goodList != null && !goodList.isEmpty()) {
                    // 第一页或首次加载更新
                    if (!isLoadMore) {
                        stockDataList.clear();
                    }
                    for (int i = 0; i < goodList.size(); i++) {
                        int type = goodList.get(i).getGoodType();
                        if (type == 1) {
                            stockDataList.add(goodList.get(i));
                        }

                    }
                    goods_size.setText("共" + stockDataList.size() + "条数据");
                    // initListView has already made an adapter, so refreshData is the usual path.
                    if (adapter != null) {
                        adapter.refreshData(stockDataList);
                    } else {
                        adapter = new ChooseStockAdapter(getActivity(),
                                stockDataList);
                        choose_goods_listview.setAdapter(adapter);
                    }
                    // Load-more stays available only while pages remain: with 3 total pages it
                    // stays on after page 2 and stops once pageNo reaches 3.
                    if (rsp.getPagger().getTotalPage() <= pageNo) {
                        choose_goods_listview.stopLoadMore();
                    } else {
                        choose_goods_listview.startLoadMore();
                    }
                } else {
                    // An empty page ends load-more. An empty first page also wipes the old rows,
                    // and it zeroes the count only when an adapter exists.
                    choose_goods_listview.stopLoadMore();
                    if (!isLoadMore) {
                        stockDataList.clear();
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                           goods_size.setText("共" + 0 + "条数据");
                        }
                    }

                    showMsg(isLoadMore ? "暂无更多数据" : "暂无数据");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {
            from = getArguments().getInt("FROM");
            String queryStr = getArguments().getString("queryStr");
            String pageNo = getArguments().getString("pageNo");
            String pageSize = getArguments().getString("pageSize");
            if (!TextUtils.isEmpty(queryStr)
                    || !TextUtils.isEmpty(pageNo)
                    || !TextUtils.isEmpty(pageSize)) {
                params.put("queryStr", queryStr);
                params.put("pageNo1", pageNo);
                params.put("pageSize", pageSize);
                requst(getActivity(),
                        "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler,
                        4, params, "");
            }
        }
    }

    // 扫码回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled scan does nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1) {
            if (null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                // 按扫码内容搜索库存

                BreezeLog.i("scan", content);
                if (!TextUtils.isEmpty(content)) {
                    // A separate params object; the scanned query is also kept in the shared
                    // params for later pull-down or load-more requests.
                    RequestParams params = new RequestParams();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("data", content);
                        params.putParams("queryStr", object.toString());
                        this.params.putParams("queryStr", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Paging restarts, so the next load-more asks for page 2 of the scanned code.
                    pageNo = 1;
                    params.put("pageNo1", pageNo + "");
                    params.put("pageSize", pageSize);

                    requst(getActivity(),
                            "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler,
                            4, params, "");

                }

            }

        }
    }

    /**
     * The inflated root is kept in inflate and handed to initView, which binds every view and
     * listener before the fragment is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflate = inflater.inflate(R.layout.fragment_package, container, false);
        initView(inflate);

        return inflate;

    }

    // 初始化View
    private void initView(View view) {
        choose_goods_search = (ClearEditText) view
                .findViewById(R.id.choose_goods_search);
        choose_goods_search_scan_btn = (ImageView) view
                .findViewById(R.id.choose_goods_search_scan_btn);
        choose_goods_search_button = (Button) view
                .findViewById(R.id.choose_goods_search_button);
        goods_size = (TextView) view.findViewById(R.id.goods_size);
        choose_goods_listview = (ZrcListView) view
                .findViewById(R.id.choose_goods_listview);
        choose_goods_sure = (Button) view.findViewById(R.id.choose_goods_sure);

        choose_goods_search_button.setOnClickListener(this);
        choose_goods_sure.setOnClickListener(this);
        choose_goods_search_scan_btn.setOnClickListener(this);

        // Only emptying the box reloads, with queryStr reset so all stock is listed again. Typing
        // alone does not search until the search button is pressed.
        choose_goods_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 清空搜索框时重新加载全部数据
                if (TextUtils.isEmpty(s.toString())) {

                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (params == null) {
            params = new RequestParams();
        }

        // Starts with an empty query so the first refresh lists all stock.
        params.putParams("queryStr", "");

        initListView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_goods_sure: // 完成

                if (from == 1) { // 从采购进入

                } else if (from == 2) { // 销售
                    // Keeps list order and takes only rows whose mid maps to true in the adapter's
                    // map, which onItemClick fills.
                    List<StockData> checkedData = new ArrayList<StockData>();

                    for (int i = 0; i < stockDataList.size(); i++) {
                        boolean isCheck = adapter.getIsSelected().get(
                                stockDataList.get(i).getMid());
                        if (isCheck) {

                            checkedData.add(stockDataList.get(i));
                        }
                    }

                    Intent intent = new Intent(getActivity(),
                            AddSaleActivity.class);
                    intent.putExtra("products",
                            (Serializable) checkedData);
                    startActivity(intent);

                } else {
                    List<StockData> checkedData = new ArrayList<StockData>();

                    for (int i = 0; i < stockDataList.size(); i++) {
                        boolean isCheck = adapter.getIsSelected().get(
                                stockDataList.get(i).getMid());
                        if (isCheck) {

                            checkedData.add(stockDataList.get(i));
                        }
                    }

                    // Hands the ticked rows back to whichever activity started this one for a
                    // result.
                    Intent intent = new Intent();
                    intent.putExtra("products", (Serializable) checkedData);
                    getActivity().setResult(Activity.RESULT_OK, intent);

                }

                // Runs for every from value, including 1, so the hosting activity always closes
                // after confirm.
                getActivity().finish();
                break;
            case R.id.choose_goods_search_button:
                // Wraps the trimmed text as a JSON object under "data" in queryStr, the same shape
                // the scan path uses, then refresh restarts at page 1.
                try {
                    JSONObject object = new JSONObject();
                    object.put("data", choose_goods_search.getText().toString().trim());
                    params.putParams("queryStr", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                refresh();
                break;
            case R.id.choose_goods_search_scan_btn:
                Intent startScan = new Intent(getActivity(),
                        CaptureActivity.class);
                // The decoded text comes back in onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(startScan, REQUEST_CODE_SCAN);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁时取消请求队列
        XRequest.getInstance().cancelAllRequestInQueueByTag(
                getActivity());
    }

    // 初始化下拉刷新
    private void initListView() {
        // Used only to post refresh and loadMore with a short delay on the main thread.
        handler = new Handler();

        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_goods_listview.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
        choose_goods_listview.setFootable(footer);

        // 下拉刷新事件回调
        choose_goods_listview
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        refresh();
                    }
                });

        // 加载更多事件回调
        choose_goods_listview
                .setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        loadMore();
                    }
                });
        // Starts with no data; loadServerData2Local later supplies rows through refreshData.
        adapter = new ChooseStockAdapter(getActivity(), null);
        choose_goods_listview.setAdapter(adapter);
        choose_goods_listview.refresh(); // 主动刷新
        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {


            @Override
            public void onItemClick(ZrcListView parent, View view,
                                    int position, long id) {
                // Toggles the row's radio button and stores the new state under the item's mid.
                // The choice therefore survives row recycling and later page loads, and the
                // confirm button reads it from there.
                StockData stockData = (StockData) adapter.getItem(position);
                ChooseStockAdapter.ViewHolder holder = (ChooseStockAdapter.ViewHolder) view.getTag();
                holder.item_radio.toggle();
                adapter.getIsSelected().put(stockData.getMid(),holder.item_radio.isChecked());

                adapter.notifyDataSetChanged();
            }
        });

    }

    // 刷新
    private void refresh() {
        // After 200 ms, resets to page 1 and requests it as a refresh (type 1), so the reply
        // replaces the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    // 加载更多
    private void loadMore() {
        // After 100 ms, advances pageNo and requests that page as a load-more (type 2), so the
        // reply is appended.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                AddItemToContainer(pageNo, 2, pageSize);
            }
        }, 100);
    }

    /**
     * Writes the page and size into the shared params, so the next request reuses the current
     * query with the new page. Type 1 replies go to mHandler and type 2 replies to moreHandler;
     * any other type sends nothing.
     */
    private void AddItemToContainer(int minid, int type, int pagesize) { // type
        // 为1是刷新，

        // type 为2 是加载更多
        if (type == 1) { // 刷新数据

            // Kept until the response arrives. On success loadServerData2Local clears it before
            // filling it.
            params.putParams("pageNo", minid + "");
            params.putParams("pageSize", pagesize + "");
            requst(getActivity(), "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale",
                    mHandler, 1, params, null);
        } else if (type == 2) { // 加载更多
            params.putParams("pageNo", minid + "");
            params.putParams("pageSize", pagesize + "");
            requst(getActivity(), "http://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale",
                    moreHandler, 4, params, null);
        }

    }

}
