/*
 * Lists stock items page by page from the server, lets the user enter return counts and amounts
 * and pick a supplier for each row, then sends every row with a positive return count as one JSON
 * request. Setup in onActivityCreated builds the price callback before initListView, because the
 * adapter is created with it, and the list's own pull-to-refresh starts the first fetch. Refresh
 * and load-more both go through AddItemToContainer with one shared params object, so the search
 * text and paging values persist between requests. Replies arrive on mhandler (replace rows),
 * moreHandler (append rows) or returnhandler (submission), while pageNo and totalPage together
 * decide whether more pages load.
 */
package com.obdator.nz.bookkeeping.ui.returns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.AddReturn_inventAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.storage.DealerActivity;
import com.lordavio.rsp.been.AddReturnInventData;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.StockData;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 库存商品退货
 */
public class AddReturnInventFragment extends BaseFragment {
    private ZrcListView stock_product_listview;
    private AddReturn_inventAdapter adapter;
    /**
     * Callback the adapter uses to report changed totals and to ask for a supplier for a row; it
     * must be assigned before initListView builds the adapter.
     */
    private AddReturn_inventAdapter.GetTotlePrice getTotlePrice;
    /**
     * Handler created in initListView and used only to delay refresh and load-more by 500 ms.
     */
    private Handler handler;
    private TextView total_count_return;
    private TextView total_price_return;
    private ClearEditText add_return_invent_search_edit;
    private Button btn_return;
    /**
     * Page count from the last successful page-1 reply; only mhandler sets it, and loadMore
     * compares it with pageNo.
     */
    private int totalPage;

    /**
     * 选择供货商的请求码
     */
    private final int CODE_SUPPLIER = 0x01;

    /**
     * Current page, 1-based; refresh resets it to 1 and loadMore pre-increments it before
     * fetching.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Shared request parameters: queryStr, pageNo and pageSize are overwritten on each use and
     * kept between requests, so a load-more page uses the same query as the refresh before it.
     */
    private RequestParams params = new RequestParams();
    /**
     * Most recently converted page: mhandler replaces it with page 1 and moreHandler with just the
     * appended page, so it does not hold every row shown.
     */
    List<AddReturnInventData> list = new ArrayList<>();
    private Button stock_product_search_button_return_i;
    /**
     * Raw stock data of the last successful page-1 reply.
     */
    private List<StockData> SourceDateList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_return_invent_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stock_product_listview = (ZrcListView) getView().findViewById(R.id.add_return_invent_listview);
        total_count_return = (TextView) getView().findViewById(R.id.total_count_return_return_i);
        total_price_return = (TextView) getView().findViewById(R.id.total_price_return_return_i);
        add_return_invent_search_edit = (ClearEditText) getView().findViewById(R.id.add_return_invent_search_edit);
        //退货
        btn_return = (Button) getView().findViewById(R.id.btn_return_i);
        // The total count must be positive, then each row with a positive return count is checked
        // and turned into one JSON object; the first failing check shows a toast and returns
        // before any request is sent.
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 总数量由 String.valueOf(double) 写入，例如 "2.0"
                if (Double.parseDouble(total_count_return.getText().toString()) > 0) {
                    // Reads the rows from the adapter, where the entered counts, amounts and
                    // suppliers are kept; this local shadows the list field.
                    List<AddReturnInventData> list = adapter.getList();
                    if (list != null && list.size() > 0) {
                        try {
                            JSONObject object;
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < list.size(); i++) {
                                // Rows with a return count of zero or less are skipped without any
                                // checks, so they never block submission.
                                if (list.get(i).getReturnNum() > 0) {
                                    if (TextUtils.isEmpty(list.get(i).getReturnNum() + "")) {
                                        Toast.makeText(getActivity(), "请填写退货数量", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    if (TextUtils.isEmpty(list.get(i).getReturnAmount() + "")) {
                                        Toast.makeText(getActivity(), "请填写退货金额", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    if (list.get(i).getSupplierData() == null) {
                                        Toast.makeText(getActivity(), "请选择供货商", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // The cap is the inventory count that InitData filled from the
                                    // server's sale count; for example, a cap of 5 with 6 entered
                                    // stops the whole submission.
                                    if (list.get(i).getReturnNum() > list.get(i).getInventoryCount()) {
                                        Toast.makeText(getActivity(), "退货数量不能超过可退货数", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // Per return the server gets the inventory id taken from the
                                    // row's mid, the supplier id, the count and the amount.
                                    object = new JSONObject();
                                    object.put("inventoryId", list.get(i).getMid());
                                    object.put("supplierId", list.get(i).getSupplierData().getId());
                                    object.put("returnGoodsCount", list.get(i).getReturnNum());
                                    object.put("returnGoodsPrice", list.get(i).getReturnAmount());
                                    array.put(object);
                                }
                            }

                            // A fresh params object, so the list's shared query and paging values
                            // are not sent with the return.
                            RequestParams params = new RequestParams();
                            params.putParams("returnGoodsData", array.toString());
                            // The progress indicator opened here is closed by returnhandler for
                            // every reply type.
                            prgProccessor.sendEmptyMessage(OPEN_FLG3);
                            requst(getActivity(), "http://api.example/any/rest/returnGoods/addForSupply", returnhandler, 0, params, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "退货的商品数量为0", Toast.LENGTH_LONG).show();
                }
            }
        });
        stock_product_search_button_return_i = (Button) getView().findViewById(R.id.stock_product_search_button_return_i);
        stock_product_search_button_return_i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-blank text triggers a search; text made of spaces does nothing here,
                // and the watcher below treats it as non-empty, so the list keeps its previous
                // query.
                if (!TextUtils.isEmpty(add_return_invent_search_edit.getText().toString().trim())) {
                    // Stored in the shared params, so later load-more pages keep filtering by this
                    // text.
                    params.putParams("queryStr", add_return_invent_search_edit.getText().toString().trim());
                    refresh();
                }
            }
        });
        add_return_invent_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box resets the query and reloads page 1; any other change only sets
                // the search button's focusability and colour.
                if (TextUtils.isEmpty(s.toString())) {
                    stock_product_search_button_return_i.setFocusable(false);
                    stock_product_search_button_return_i.setTextColor(Color.parseColor("#9C9C9C"));
                    params.putParams("queryStr", "");
                    refresh();
                } else {
                    stock_product_search_button_return_i.setFocusable(true);
                    stock_product_search_button_return_i.setTextColor(Color.parseColor("#459EDC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getTotlePrice = new AddReturn_inventAdapter.GetTotlePrice() {
            @Override
            public void getPrice(double price, double count, int position) {
                // The count is written through String.valueOf, so 2 becomes "2.0"; the return
                // button parses this text back as a double.
                total_count_return.setText(String.valueOf(count));
                total_price_return.setText(AINYTools.subZeroAndDot(price));
            }

            @Override
            public void chooseSupplier(int index, String mid) {
                Intent it = new Intent(getActivity(), DealerActivity.class);
                it.putExtra("mid", mid);
                // Started on the host activity with CODE_SUPPLIER as the request code that
                // onActivityResult matches.
                getActivity().startActivityForResult(it, CODE_SUPPLIER);
            }
        };

        // Makes sure the shared params exist before the initial empty query is stored, so the
        // first fetch lists items without a filter text.
        if (params == null) {
            params = new RequestParams();
        }
        params.putParams("queryStr", "");

        // Must run after getTotlePrice is set, as the adapter is built with it.
        initListView();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        handler = new Handler();
        // 允许刷新
        SimpleHeader simpleHeader = new SimpleHeader(getActivity());
        simpleHeader.setTextColor(0xff22ad38);
        simpleHeader.setCircleColor(0xff22ad38);
        stock_product_listview.setHeadable(simpleHeader);

        // 允许加载更多
        SimpleFooter footable = new SimpleFooter(getActivity());
        footable.setCircleColor(0xff22ad38);
        stock_product_listview.setFootable(footable);

        // 下拉刷新事件回调
        stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data; the first page arrives through mhandler, which then calls
        // refreshData.
        adapter = new AddReturn_inventAdapter(getActivity(), null, getTotlePrice);//加载适配器
        stock_product_listview.setAdapter(adapter);
        // Fires the refresh listener above, so the first page load also goes through refresh().
        stock_product_listview.refresh(); // 主动下拉刷新
    }

    /**
     * 刷新事件
     */
    private void refresh() {
        // pageNo is reset inside the delayed runnable, so the reset and the fetch happen together
        // 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }


    /**
     * 点击加载更多时的事件
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // More pages are fetched only while pageNo is below totalPage; with totalPage 3,
                // pageNo 1 loads page 2, and pageNo 3 ends loading.
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);
                } else {
                    stock_product_listview.setLoadMoreSuccess();
                    stock_product_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * 往适配器添加数据
     */
    private void AddItemToContainer(int pageNo, int flag, int pageSize) {
        // flag 1 loads page 1 into mhandler, which replaces the list. flag 2 loads a later page
        // into moreHandler, which appends. Refresh success or failure is signalled when mhandler
        // gets the reply; load-more success is signalled right after sending, before any reply.
        if (flag == 1) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByStr",
                    mhandler, 1, params, "");
        } else if (flag == 2) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByStr",
                    moreHandler, 4, params, "");
            stock_product_listview.setLoadMoreSuccess();
        }
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_SUPPLIER) {
                if (data != null) {
                    // The mid handed to the picker, used as the row key.
                    String pos = data.getStringExtra("mid");
                    RspSuppliersList.DataBean.SupplyListBean supplier = (RspSuppliersList.DataBean.SupplyListBean) data.getSerializableExtra("client");
                    // The adapter updates the row with this mid; a supplier on the row is what the
                    // submit check requires.
                    adapter.refreshSupplier(pos, supplier);
                }
            }
        }
    }


    //退货
    private Handler returnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress indicator for every reply, including failures.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            // Codes 1 to 3 only show a toast; code 4 carries the reply text in obj.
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
                    RspResult2 result2 = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (result2 != null) {
                        // Status 2000 is the only success; any other status shows the server's
                        // message.
                        if (result2.getStatus().getStatus() == 2000) {
                            Toast mToast = Toast.makeText(getActivity(),
                                    "退货成功",
                                    Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                            // Marks the host activity's result as OK, then reloads the list so the
                            // rows reflect the return.
                            getActivity().setResult(Activity.RESULT_OK);
                            refreshUi();
                        } else {
                            Toast.makeText(getActivity(),
                                    result2.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };
    //加载
    private Handler mhandler = new Handler() {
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
                    // Only this failure case marks the refresh as failed; cases 1 and 2 just show
                    // a toast.
                    stock_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList result = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            stock_product_listview.setRefreshSuccess("加载成功"); // 通知加载成功
                            // totalPage is updated only here, from a page-1 reply.
                            totalPage = result.getPagger().getTotalPage();
                            SourceDateList = result.getData();
                            list = InitData(SourceDateList);
                            // The adapter is normally already set by initListView, so the
                            // refreshData branch replaces all rows.
                            if (adapter == null) {
                                adapter = new AddReturn_inventAdapter(getActivity(), list, getTotlePrice);
                                stock_product_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(list);// 刷新数据
                            }
                            // pageNo is 1 here, so load-more is turned on only when there is more
                            // than one page; totalPage 4 starts it, totalPage 1 stops it.
                            if (result.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            } else {
                                stock_product_listview.startLoadMore();
                            }
                        } else {
                            stock_product_listview.setRefreshFail("加载失败");
                        }
                    } else {
                        stock_product_listview.setRefreshFail("加载失败");
                    }
                break;
            default:
                break;
        }
    }
};
//更多
private Handler moreHandler = new Handler() {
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
                RspStockList result = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                if (result != null) {
                    if (result.getStatus().getStatus() == 2000) {
                        // Converts only this page and appends it after the rows already shown; the
                        // refresh indicator is left alone.
                        list = InitData(result.getData());
                        if (adapter != null) {
                            adapter.addItemLast(list);
                        }
                        // pageNo was already advanced to the page just fetched, so reaching
                        // totalPage stops further loading; page 3 of 3 stops.
                        if (result.getPagger().getTotalPage() <= pageNo) {
                            stock_product_listview.stopLoadMore();
                        } else {
                            stock_product_listview.startLoadMore();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
};

    //服务器返回的所有数据转换为自定义的对象
    private List<AddReturnInventData> InitData(List<StockData> SourceDateList) {
        // Copies only display and id fields into one row per stock item, in server order; return
        // count, amount and supplier data stay at the defaults of AddReturnInventData.
        List<AddReturnInventData> selectedData = new ArrayList<>();
        AddReturnInventData cashierData;
        // An empty page gives an empty list.
        for (int i = 0; i < SourceDateList.size(); i++) {
            cashierData = new AddReturnInventData();
            cashierData.setSupplier(SourceDateList.get(i).getSupplier());
            cashierData.setSalePrice(SourceDateList.get(i).getSalePrice());
            cashierData.setProductName(SourceDateList.get(i).getProductName());
            // The server's sale count becomes the inventory count, the upper bound the return
            // button checks.
            cashierData.setInventoryCount(SourceDateList.get(i).getSaleCount());
            cashierData.setDid(SourceDateList.get(i).getDid());
            cashierData.setGuiGe(SourceDateList.get(i).getGuiGe());
            // mid becomes the inventoryId sent on return and the key used when a supplier is
            // chosen.
            cashierData.setMid(SourceDateList.get(i).getMid());
            cashierData.setProductCode(SourceDateList.get(i).getProductCode());
            selectedData.add(cashierData);
        }
        return selectedData;
    }

}
