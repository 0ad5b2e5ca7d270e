/*
 * Lists inventory items for a sale in a pull-to-refresh list, lets the user filter them by typed
 * text or a scanned code, tick rows, and confirm the choice. Refresh and load-more each post a
 * short delayed runnable that sets pageNo and sends a request with the shared params object. The
 * response arrives as a Message on mHandler or moreHandler, which parse it as RspStockList and
 * pass it to loadServerData2Local to replace or extend stockDataList and update the adapter, the
 * count label and the load-more state. The search button, the scan result and clearing the search
 * box all write queryStr into the shared params before a new first page is requested, so later
 * pages keep that query. Confirming reads the adapter's selection map and routes the chosen items
 * according to from.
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

public class PackageFragment extends BaseFragment implements View.OnClickListener {
    private ClearEditText choose_goods_search;
    private Button choose_goods_search_button;
    private ImageView choose_goods_search_scan_btn;
    private ZrcListView choose_goods_listview;
    private TextView goods_size;
    private Button choose_goods_sure;
    private View inflate;

    private List<StockData> stockDataList = new ArrayList<>();
    private RequestParams params = new RequestParams();

    private boolean isEdit=false;
    private int pageNo = 1;
    private int pageSize = 10;
    private int from = 2;
    String tag = "CommodityFragment-------";
    /**
     * Handles refresh responses: codes 1 to 3 mark the pull-down header as failed, and only code 3
     * also shows a toast. Code 4 first marks the refresh as successful and then parses msg.obj as
     * the JSON body, so the header closes even when the body's status is not 2000.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://刷新失败
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_goods_listview.setRefreshFail("加载失败");
                    break;
                case 4://刷新成功
                    choose_goods_listview.setRefreshSuccess("加载成功");
                    RspStockList rsp = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    loadServerData2Local(rsp, false);
                    break;
            }
        }
    };

    /**
     * Handles load-more responses: each ends the footer. Errors only show a toast, and code 4
     * appends the page to the list.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            choose_goods_listview.setLoadMoreSuccess();
            switch (msg.what) {
                case 1:
                    // Undoes the increment made in loadMore, so the next pull asks for the same
                    // page again; e.g. a failed request for page 3 sets pageNo back to 2, and the
                    // retry moves it to 3 once more.
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://加载成功
                    RspStockList rsp = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    loadServerData2Local(rsp, true);
                    break;
            }
        }
    };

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
                case 4://加载成功
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {//保存成功
                            isEdit = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), rspResult.getStatus().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Created in initListView; refresh and loadMore post their delayed runnables onto it.
     */
    private Handler handler;
    /**
     * Created with no data in initListView and later given each list in loadServerData2Local; its
     * isSelected map, keyed by the item's mid, holds the ticked state that the confirm button
     * reads.
     */
    private ChooseStockAdapter adapter;

    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Passed to startActivityForResult for the scanner and matched in onActivityResult;
     * DECODED_CONTENT_KEY is the extra that holds the scanned text.
     */
    private static final int REQUEST_CODE_SCAN = 1003;


    /**
     * 将服务器返回的库存数据显示到列表
     *
     * @param rspStockList      服务器返回的库存数据
     * @param isMore            是否是上拉加载更多
     */
    private void loadServerData2Local(RspStockList rspStockList, boolean isMore) {
        // Only a status of 2000 changes anything; a null response or any other status leaves the
        // list, the count label and the footer as they were.
        if (rspStockList != null && rspStockList.getStatus().getStatus() == 2000) {
            if (rspStockList.getData() != null && !rspStockList.getData().isEmpty()) {
                if (!isMore) {
                    // A refresh stores the response's own list object, and later load-more pages
                    // are appended to that same object.
                    stockDataList = rspStockList.getData();
                } else {
                    stockDataList.addAll(rspStockList.getData());
                }
                // The label shows the running total across all loaded pages; e.g. two pages of 10
                // give 20.
                goods_size.setText("共" + stockDataList.size() + "条数据");

                // initListView normally creates the adapter first, so this branch is used only if
                // it is still missing.
                if (adapter == null) {
                    adapter = new ChooseStockAdapter(getActivity(), this.stockDataList);
                    choose_goods_listview.setAdapter(adapter);
                } else {
                    adapter.refreshData(this.stockDataList);
                }

                // Load-more stays active until the page just loaded reaches the server's page
                // count; e.g. with totalPage 3, after page 2 it is restarted, and after page 3 it
                // is stopped.
                if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                    choose_goods_listview.stopLoadMore();
                } else {
                    choose_goods_listview.startLoadMore();
                }
            } else {
                // An empty page stops load-more; on a refresh it also empties the list, and the
                // label is reset to zero only if an adapter already exists.
                choose_goods_listview.stopLoadMore();
                if (!isMore) {
                    this.stockDataList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        goods_size.setText("共" + 0 + "条数据");
                    }
                }
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips setup when the fragment is no longer attached to its activity.
        if (!isAdded()) {
            return;
        }
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when "FROM" is absent, which overrides the default of 2 and
        // sends confirmation to the final branch of onClick.
        from = bundle.getInt("FROM");
        String queryStr = getArguments().getString("queryStr");
        // These local strings shadow the int fields pageNo and pageSize, which stay unchanged.
        // onCreateView has already run, so params already holds category and an empty queryStr.
        // The extra request is sent only when at least one of the three arguments is non-empty.
        String pageNo = getArguments().getString("pageNo");
        String pageSize = getArguments().getString("pageSize");
        if (!TextUtils.isEmpty(queryStr) || !TextUtils.isEmpty(pageNo) || !TextUtils.isEmpty(pageSize)) {
            params.put("queryStr", queryStr);
            params.put("pageNo1", pageNo);
            params.put("pageSize", pageSize);
            requst(getActivity(), "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            //扫描到的内容
            String queryStr = data.getStringExtra(DECODED_CONTENT_KEY);
            if (!TextUtils.isEmpty(queryStr)) {
                // A local params object is used for the scan request, and its query is also
                // stored in the params used by refresh and load-more.
                final RequestParams params = new RequestParams();
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("data", queryStr);
                    params.putParams("queryStr", jsonObject1.toString());
                    this.params.putParams("queryStr", jsonObject1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Resetting the field to 1 means the next load-more asks for page 2 of the scanned
                // query. The response goes to mHandler, which replaces the list as a refresh does.
                pageNo = 1;
                params.put("pageNo1", "" + pageNo);
                params.put("pageSize", pageSize);
                requst(getActivity(), "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 4, params, "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment system attaches the returned view
        // itself; initView wires it up before it is returned.
        inflate = inflater.inflate(R.layout.fragment_package, container, false);


        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        choose_goods_search = (ClearEditText) inflate.findViewById(R.id.choose_goods_search);
        choose_goods_search_scan_btn = (ImageView) inflate.findViewById(R.id.choose_goods_search_scan_btn);
        choose_goods_search_button = (Button) inflate.findViewById(R.id.choose_goods_search_button);
        goods_size = (TextView) inflate.findViewById(R.id.goods_size);
        choose_goods_listview = (ZrcListView) inflate.findViewById(R.id.choose_goods_listview);
        choose_goods_sure = (Button) inflate.findViewById(R.id.choose_goods_sure);

        choose_goods_search_button.setOnClickListener(this);
        choose_goods_sure.setOnClickListener(this);
        choose_goods_search_scan_btn.setOnClickListener(this);


        choose_goods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box triggers a request: it resets queryStr and reloads the full
                // first page. Typing non-empty text waits for the search button.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (params == null) {
            params = new RequestParams();
        }
        // These are set before initListView, whose immediate list refresh sends the first request
        // with them.
        params.putParams("category", "08");
        params.putParams("queryStr", "");

        initListView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_goods_search_button:
                // The trimmed box text is wrapped as {"data": text}; e.g. "abc " becomes
                // {"data":"abc"}. refresh then starts again from page 1.
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("data", choose_goods_search.getText().toString().trim());
                    params.putParams("queryStr", jsonObject1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refresh();
                break;
            case R.id.choose_goods_search_scan_btn:
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with REQUEST_CODE_SCAN.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_SCAN);
                break;
            case R.id.choose_goods_sure:
                // from 1 just closes the screen; 2 opens AddSaleActivity with the ticked items;
                // any other value, including the 0 from a missing argument, returns them to the
                // caller as a result.
                if (from == 1) {
                    getActivity().finish();
                } else if (from == 2) {
                    List<StockData> stockDatas = new ArrayList<>();
                    for (int i = 0; i < stockDataList.size(); i++) {
                        // Items are collected in list order when their mid maps to true in the
                        // adapter's selection map; rows that were never ticked are left out only
                        // if the map holds false for them.
                        if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                            stockDatas.add(stockDataList.get(i));
                        }
                    }
                    //选择的商品
                    Intent intent = new Intent(getActivity(), AddSaleActivity.class);
                    // The cast is possible because the list is an ArrayList, which is
                    // Serializable.
                    intent.putExtra("products", (Serializable) stockDatas);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    List<StockData> stockDatas = new ArrayList<>();
                    for (int i = 0; i < stockDataList.size(); i++) {
                        if (adapter.getIsSelected().get(stockDataList.get(i).getMid())) {
                            stockDatas.add(stockDataList.get(i));
                        }
                    }
                    //选择的商品
                    Intent intent = new Intent();
                    intent.putExtra("products", (Serializable) stockDatas);
                    // RESULT_OK with the "products" extra lets the activity that started this
                    // screen read the selection in its own onActivityResult.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with the host activity, so no response reaches these
        // handlers after the fragment is gone.
        XRequest.getInstance().cancelAllRequestInQueueByTag(getActivity());
    }

    /**
     * 初始化ListView并且设置监听刷新和更多事件
     */
    private void initListView() {
        // Created during onCreateView on the main thread, so the posted runnables and the requests
        // they start run there.
        handler = new Handler();
        // 设置下拉刷新的样式（可选，但如果没有Header则无法使用下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
        // Header and footer share one colour value for the text and the loading circles.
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
        // 加载更多事件回调（可选）
        choose_goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Starts with no data so the list has an adapter before the first response; the list's
        // refresh() call below then fires the refresh listener, which sends the first request.
        adapter = new ChooseStockAdapter(getActivity(), null);
        choose_goods_listview.setAdapter(adapter);
        // 马上进入刷新状态
        choose_goods_listview.refresh();
        // 设置ListView item点击监听
        choose_goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The row's radio is toggled through its ViewHolder tag, and its new state is
                // stored in isSelected by mid. Redrawing from that map keeps the tick correct when
                // rows are reused, and it is the state that confirmation reads.
                StockData tem = (StockData) adapter.getItem(position);
                final ChooseStockAdapter.ViewHolder holder = (ChooseStockAdapter.ViewHolder) view.getTag();
                holder.item_radio.toggle();

                adapter.getIsSelected().put(tem.getMid(), holder.item_radio.isChecked());

                adapter.notifyDataSetChanged();
            }

        });
    }

    // 刷新
    private void refresh() {
        // pageNo is reset inside the runnable, 200 ms later, so a refresh always asks for page 1
        // with whatever queryStr params holds at that moment.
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
        // The page number is raised before the request is sent; moreHandler lowers it again on
        // codes 1 to 3.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo++;
                AddItemToContainer(pageNo, 2, pageSize);
            }

        }, 100);
    }


    // 请求数据：what为1时刷新，为2时加载更多
    private void AddItemToContainer(int pageNo, int what, int pageSize) {
        // what 1 sends the response to mHandler, which replaces the list, and what 2 sends it to
        // moreHandler, which appends it. Both overwrite pageNo and pageSize in the shared params,
        // and the parameters shadow the fields of the same names.
        if (what == 1) {
            // The list is kept until the response arrives; a successful refresh replaces it.
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(getActivity(), "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", mHandler, 1, params, null);
        } else if (what == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            // Load-more is marked finished when its response arrives, in moreHandler.
            requst(getActivity(), "https://api.bookkeeping.example/any/rest/inventory/getInventoryListForSale", moreHandler, 4, params, null);
        }
    }


}
