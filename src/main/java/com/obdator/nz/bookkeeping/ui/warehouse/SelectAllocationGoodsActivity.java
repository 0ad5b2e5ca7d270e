/*
 * Lets the user pick goods from a warehouse's stock for a transfer and builds a local selection
 * list, which is either returned to the caller or handed to EqualPriceAllocationActivity. Stock
 * pages are fetched through the shared params object. Search text, scan results, category,
 * warehouse and sort choices are written into it, and then refresh() (page 1, after 200 ms) or
 * loadMore() (next page) sends it. refreshHandler replaces the grid contents and moreHandler
 * appends to them. Tapping a grid item merges it into mListData, with each good's count capped at
 * its sale count. The category list comes from cached JSON, then a network fetch, then a single
 * fallback entry.
 */
package com.obdator.nz.bookkeeping.ui.warehouse;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.NavigationListAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.warehouse.adapter.SelectAllocationGoodsAdapter;
import com.lordavio.rsp.been.NavigationListResult;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.karics.library.android.CaptureActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAllocationGoodsActivity extends BaseActivity {


    private LinearLayout top_back;
    private TextView top_title;
    private ImageView top_right_img;
    private TextView top_save;
    private LinearLayout top_right;
    private ClearEditText selectgoods_search;
    private ImageView selectgoods_search_scan_btn;
    private Button selectgoods_search_button;
    private RadioButton selectgoods_rb_all;
    private RadioButton selectgoods_rb_common;
    private RadioGroup selectgoods_rg;
    private Button selectallgoods_sure;
    private RecyclerView selectgoods_all_navigationlist;
    private NavigationListAdapter.NavigationListInf navigationListInf;
    private TextView choose_warehouse_btn;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Source warehouse currently chosen. Its id is sent as goodStoreId, it must be set before
     * confirming, and switching to a different one clears the selection.
     */
    private WarehousesData warehousesData;
    /**
     * Warehouse passed in by the caller. When present, the warehouse button is disabled and
     * confirming returns the selection through setResult instead of opening the next screen.
     */
    private WarehousesData fromware;
    private MySharePreferences mySpf;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectallocation_goods);
        initView();
        initHead(onClick);
        tv_head.setText("选择调拨商品");
        fromware = (WarehousesData) this.getIntent().getSerializableExtra("warehousesData");
        if (fromware != null) {
            warehousesData = fromware;
            choose_warehouse_btn.setText(fromware.getGoodStoreName());
            choose_warehouse_btn.setEnabled(false);
        }
        // Pre-fills the selection with goods chosen earlier, so their counts carry over and keep
        // being capped by AddShopCar.
        List<StockData> stockDataList = (List<StockData>) this.getIntent().getSerializableExtra("products");

        if (stockDataList != null) {
            mListData.addAll(stockDataList);
        }

        selectgoods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only stores the query and sends nothing. A request goes out when the
                // search button, a category, a sort option, the warehouse dialog or a pull gesture
                // calls refresh(). Each change overwrites queryStr with {"data": trimmed text}, so
                // clearing the box stores {"data":""}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", s.toString().trim());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.putParams("queryStr", jsonObject.toString());
            }
        });

        // A category click stores its code in checkType, which AddItemToContainer sends as
        // "category", and reloads page 1.
        navigationListInf = new NavigationListAdapter.NavigationListInf() {
            @Override
            public void click(String check) {
                checkType = check;
                refresh();
            }
        };

        mySpf = new MySharePreferences(this);
        // The cached list is used first. getNavigationList() is called only when the cache does
        // not parse, its status is not 2000, or it has no entries.
        String navigationList = mySpf.getNavigationList();
        NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(navigationList, NavigationListResult.class);
        if (navigationListResult != null) {
            if (navigationListResult.getStatus().getStatus() == 2000) {
                List<NavigationListResult.DataBean> dataBeans = navigationListResult.getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    selectgoods_all_navigationlist.setLayoutManager(linearLayoutManager);
                    // Only the check mark is set here. checkType keeps its initial empty value
                    // until the user clicks a category.
                    dataBeans.get(0).setCheck(true);
                    // The adapter is created once and later reused through refreshData, so a
                    // second load does not stack adapters.
                    if (navigationListAdapter == null) {
                        navigationListAdapter = new NavigationListAdapter(this, dataBeans, navigationListInf);
                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                    } else {
                        navigationListAdapter.refreshData(dataBeans);
                    }
                } else {
                    getNavigationList();
                }
            } else {
                getNavigationList();
            }
        } else {
            getNavigationList();
        }
    }

    private NavigationListAdapter navigationListAdapter;

    private void initView() {
        top_back = (LinearLayout) this.findViewById(R.id.top_back);
        top_title = (TextView) this.findViewById(R.id.top_title);
        top_right_img = (ImageView) this.findViewById(R.id.top_right_img);
        top_save = (TextView) this.findViewById(R.id.top_save);
        top_right = (LinearLayout) this.findViewById(R.id.top_right);
        selectgoods_search = (ClearEditText) this.findViewById(R.id.selectgoods_search);
        selectgoods_search_scan_btn = (ImageView) this.findViewById(R.id.selectgoods_search_scan_btn);
        selectgoods_search_button = (Button) this.findViewById(R.id.selectgoods_search_button);
        selectgoods_rb_all = (RadioButton) this.findViewById(R.id.selectgoods_rb_all);
        selectgoods_rb_common = (RadioButton) this.findViewById(R.id.selectgoods_rb_common);
        selectgoods_rg = (RadioGroup) this.findViewById(R.id.selectgoods_rg);
        selectallgoods_sure = (Button) this.findViewById(R.id.selectallgoods_sure);
        selectgoods_all_navigationlist = (RecyclerView) this.findViewById(R.id.selectgoods_all_navigationlist);
        choose_warehouse_btn = (TextView) this.findViewById(R.id.choose_warehouse_btn);

        mRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        // initPTRGrideView must run before initGrideView, because it creates
        // allocationGoodsAdapter, which initGrideView attaches the item-click listener to.
        initPTRGrideView();
        initGrideView();

        // Every clickable view shares the onClick listener, which dispatches on the view id.
        top_back.setOnClickListener(onClick);
        top_right.setOnClickListener(onClick);
        selectgoods_search_button.setOnClickListener(onClick);
        selectgoods_rb_all.setOnClickListener(onClick);
        selectgoods_rb_common.setOnClickListener(onClick);
        selectallgoods_sure.setOnClickListener(onClick);
        selectgoods_search_scan_btn.setOnClickListener(onClick);
        choose_warehouse_btn.setOnClickListener(onClick);
    }

    /**
     * Request code passed to startActivityForResult for the scanner and checked in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanned code replaces queryStr and triggers a refresh at once, unlike typed text. The
        // search box text is left unchanged, so a later edit overwrites the scanned value.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // Key under which the scan activity's result Intent is read for the decoded text.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", content);
                        params.putParams("queryStr", jsonObject.toString());
                        refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Bundle bundle = new Bundle();

    /**
     * One RequestParams is shared by the list requests. Keys stay set between requests, so
     * queryStr, goodSort, goodStoreId, category, pageNo and pageSize persist until overwritten.
     */
    private RequestParams params = new RequestParams();


    /**
     * Goods the user has picked, each with its chosen count. This list is what gets passed on as
     * the "products" extra.
     */
    private List<StockData> mListData = new ArrayList<StockData>();
    private Handler handler = new Handler();

    /**
     * Page last requested. refresh() resets it to 1, loadMore() increments it before sending, and
     * rspError steps it back after a failed load-more.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private void initPTRGrideView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        // Two-column grid. The adapter starts with null data and is filled by refreshHandler and
        // moreHandler.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        allocationGoodsAdapter = new SelectAllocationGoodsAdapter(null);
        recyclerView.setAdapter(allocationGoodsAdapter);
        // Pull-to-refresh reloads page 1 and pull-up loads the next page.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }

    /**
     * For example, after a refresh pageNo is 1, so this sends pageNo=2 as a type-2 request whose
     * reply goes to moreHandler.
     */
    private void loadMore() {
        pageNo = pageNo + 1;
        AddItemToContainer(pageNo, 2, pageSize);
    }

    private SelectAllocationGoodsAdapter allocationGoodsAdapter;

    /**
     * Matches the tapped good by goodId. If the good is already selected, its count goes up by one
     * unless that would exceed its sale count. For example, count 3 with saleCount 3 gives s=4>3,
     * so a toast is shown and the count stays 3.
     */
    private void AddShopCar(StockData data) {

        if (mListData.size() > 0) {
            if (data != null) {
                boolean isHave = false;
                for (int i = 0; i < mListData.size(); i++) {
                    if (data.getGoodId().equals(mListData.get(i).getGoodId())) {
                        isHave = true;
                        double s = mListData.get(i).getCount() + 1;

                        if (s > mListData.get(i).getSaleCount()) {
                            showToast("调拨商品的数量不能超过库存数量哦");
                        } else {
                            isHave = true;
                            mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        }
                        break;
                    }
                }
                // A good not yet selected is appended as the tapped adapter item itself, not a
                // copy, carrying whatever count it already holds.
                if (!isHave) {
                    mListData.add(data);
                }
            }
        } else {
            mListData.add(data);
        }
        // Runs after every tap, including capped ones, so the grid adapter always holds the
        // current selection list.
        allocationGoodsAdapter.setSaleList(mListData);
    }


    private List<StockData> stockDataList;

    private String checkType = "";
    /**
     * The request is posted 200 ms later and pageNo is reset inside the runnable, so each call
     * still sends its own page-1 request.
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

    private void initGrideView() {
        // Only goods with a positive sale count can be added. Others show a toast and leave the
        // selection unchanged.
        allocationGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StockData item = allocationGoodsAdapter.getItem(position);
                if (mListData != null) {

                    if (item.getSaleCount() > 0) {
                        AddShopCar(item);
                    } else {
                        showToast("仓库中已经没有库存了，不能调拨");
                    }
                }

            }
        });
    }

    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Handles page-1 replies. For every message it closes the progress indicator and ends the
     * refresh animation, then acts on the message code. Codes 1 to 3 show a network toast, and
     * code 4 carries the response body as a String in msg.obj.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            mRefreshLayout.finishRefresh();
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    String data = (String) msg.obj;

                    // If parsing fails or the status is not 2000, the grid keeps its previous
                    // contents.
                    RspStockList rspStockList = JsonParseTools.fromJsonObject(data, RspStockList.class);
                    if (rspStockList != null && rspStockList.getStatus().getStatus() == 2000) {
                        // queryStr stays set after a refresh succeeds, so later pages and
                        // refreshes keep the search term until the text changes or a scan
                        // supplies a new one.
                        stockDataList = rspStockList.getData();
                        // Clearing before addData makes a refresh replace the list rather than
                        // append. When the page has no data, notifyDataSetChanged shows the
                        // emptied grid.
                        allocationGoodsAdapter.getData().clear();
                        if (stockDataList != null) {
                            allocationGoodsAdapter.addData(stockDataList);
                        } else {
                            allocationGoodsAdapter.notifyDataSetChanged();
                        }
                        // Sets the load-more state from the server's page count. For example, with
                        // totalPage 3, page 1 enables load-more and page 3 marks that there is no
                        // more data.
                        if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Handles load-more replies by appending to the grid. The end-of-data check runs only when the
     * page carries a non-null list. Unlike refreshHandler, it does not close the progress
     * indicator.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRefreshLayout.finishLoadMore();
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    String data = (String) msg.obj;

                    RspStockList rspStockList = JsonParseTools.fromJsonObject(data, RspStockList.class);
                    if (rspStockList != null && rspStockList.getStatus().getStatus() == 2000) {
                        List<StockData> stockDataList = rspStockList.getData();
                        if (stockDataList != null) {
                            allocationGoodsAdapter.addData(stockDataList);
                            if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                                mRefreshLayout.setNoMoreData(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more is ended here and
        // pageNo steps back so the same page is asked for again.
        if (mRefreshLayout.isLoading()) {
            pageNo = pageNo - 1;
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 加载请求网络数据
     *
     * @param page
     * @param type 1. 刷新数据 2. 加载更多
     */
    private void AddItemToContainer(int page, int type, int pageSize) {
        // Both branches write the same keys. They differ only in the handler and the number passed
        // to requst. goodStoreId is written only when a warehouse is chosen. Otherwise params
        // keeps whatever value it held before, if any.
        if (type == 1) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            if (warehousesData != null) {
                params.putParams("goodStoreId", warehousesData.getId());//仓库id
            }

            // The reply goes to refreshHandler, which replaces the grid contents.
            requst(SelectAllocationGoodsActivity.this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", refreshHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            if (warehousesData != null) {
                params.putParams("goodStoreId", warehousesData.getId());//仓库id
            }

            // The reply goes to moreHandler, which appends to the grid.
            requst(SelectAllocationGoodsActivity.this, "http://api.example/any/rest/inventory/getInventoryListForSaleByStr", moreHandler, 4, params, "");
        }


    }


    /**
     * Sends the shared params, so any filters already stored in them travel with this request too.
     */
    private void getNavigationList() {
        requst(SelectAllocationGoodsActivity.this, "http://api.example/any/rest/saleapp/getNavigationList", getNavigationListHandler, 4, params, "");
    }

    /**
     * A failure code or an unusable reply falls back to useOldNavigationList. A reply with status
     * 2000 and at least one entry is cached first, so the next launch can skip this request.
     */
    private Handler getNavigationListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    useOldNavigationList();
                    break;
                case 2:
                    useOldNavigationList();
                    break;
                case 3:
                    useOldNavigationList();
                    break;
                case 4:
                    String data = (String) msg.obj;
                    NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(data, NavigationListResult.class);
                    if (navigationListResult != null) {
                        if (navigationListResult.getStatus().getStatus() == 2000) {
                            if (navigationListResult.getData() != null && navigationListResult.getData().size() > 0) {
                                mySpf.saveNavigationList(data);
                                List<NavigationListResult.DataBean> dataBeans = navigationListResult.getData();
                                if (dataBeans != null || dataBeans.size() > 0) {
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SelectAllocationGoodsActivity.this);
                                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                    selectgoods_all_navigationlist.setLayoutManager(linearLayoutManager);
                                    dataBeans.get(0).setCheck(true);
                                    if (navigationListAdapter == null) {
                                        navigationListAdapter = new NavigationListAdapter(SelectAllocationGoodsActivity.this, dataBeans, navigationListInf);
                                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                                    } else {
                                        navigationListAdapter.refreshData(dataBeans);
                                    }
                                }
                            }else {
                                useOldNavigationList();
                            }
                        } else {
                            useOldNavigationList();
                        }
                    } else {
                        useOldNavigationList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one checked category entry with an empty code. Clicking it sets checkType to "", so
     * the list requests carry an empty category.
     */
    private void useOldNavigationList() {
        List<NavigationListResult.DataBean> dataBeans = new ArrayList<>();
        NavigationListResult.DataBean dataBean = new NavigationListResult.DataBean();
        dataBean.setCheck(true);
        dataBean.setCategoryCode("");
        dataBean.setCategoryName("全部");
        dataBeans.add(dataBean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SelectAllocationGoodsActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        selectgoods_all_navigationlist.setLayoutManager(linearLayoutManager);
        if (navigationListAdapter == null) {
            navigationListAdapter = new NavigationListAdapter(SelectAllocationGoodsActivity.this, dataBeans, navigationListInf);
            selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
        } else {
            navigationListAdapter.refreshData(dataBeans);
        }
    }

    private String category = "";
    private String typeCode = "";
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.choose_warehouse_btn:
                    DlgFactory fact = new DlgFactory();
                    DialogInfo dlgInfo = new DialogInfo();
                    dlgInfo.ctx = SelectAllocationGoodsActivity.this;
                    // The dialog draws from the global list AinyContacts.warehousesDataList, with
                    // the current warehouse id preselected, or "" when none is chosen.
                    dlgInfo.selectWarehouseEvent = new SelectWarehouseEvent() {
                        @Override
                        public void Choose(WarehousesData Warehouses, int warehousesInf) {
                            if (Warehouses != null) {
                                choose_warehouse_btn.setText(Warehouses.getGoodStoreName());
                                // The selection is cleared only when switching from a chosen
                                // warehouse to one with a different id. Its counts were capped by
                                // the old warehouse's sale counts. The first choice, or picking
                                // the same warehouse again, keeps the selection.
                                if (warehousesData != null && !TextUtils.equals(warehousesData.getId(), Warehouses.getId())) {
                                    mListData.clear();
                                    allocationGoodsAdapter.setSaleList(mListData);
                                }
                                warehousesData = Warehouses;
                                params.putParams("goodStoreId", warehousesData.getId());
                                refresh();
                            }
                        }
                    };
                    if (warehousesData == null) {
                        fact.displayChooseWarehouses(dlgInfo, AinyContacts.warehousesDataList, "");
                    } else {
                        fact.displayChooseWarehouses(dlgInfo, AinyContacts.warehousesDataList, warehousesData.getId());
                    }
                    break;
                case R.id.selectgoods_search_button:
                    refresh();
                    break;
                case R.id.selectgoods_search_scan_btn:
                    Intent intent = new Intent(SelectAllocationGoodsActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    break;
                // Confirming needs a warehouse and at least one selected good. Either way the
                // activity finishes after passing mListData on as "products".
                case R.id.selectallgoods_sure:
                    if (warehousesData == null) {
                        Toast.makeText(SelectAllocationGoodsActivity.this, "请先选择调出仓库", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mListData.size() <= 0) {
                        Toast.makeText(SelectAllocationGoodsActivity.this, "请先选择调拨商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fromware != null) {
                        Intent intent2 = new Intent();
                        // The cast works because mListData is an ArrayList, which is Serializable.
                        intent2.putExtra("products", (Serializable) mListData);
                        setResult(RESULT_OK, intent2);
                        finish();
                    } else {
                        Intent intent1 = new Intent(SelectAllocationGoodsActivity.this, EqualPriceAllocationActivity.class);
                        intent1.putExtra("products", (Serializable) mListData);
                        intent1.putExtra("warehousesData", warehousesData);
                        startActivity(intent1);
                        finish();
                    }
                    break;
                // "All" clears goodSort and "common" sets it to "1". The value stays in params for
                // later pages and refreshes.
                case R.id.selectgoods_rb_all:
                    params.putParams("goodSort", "");
                    refresh();
                    break;
                case R.id.selectgoods_rb_common:
                    params.putParams("goodSort", "1");
                    refresh();
                    break;
            }
        }
    };

    /**
     * 废弃选中单据
     *
     * @param recordDatas
     */
    private void obsoleteRecord(List<RspRecordResult.RecordData> recordDatas) {
        new DlgFactory().obsoleteRecord(SelectAllocationGoodsActivity.this, recordDatas, new ObsoleteEvent() {
            @Override
            public void obsolete(List<RspRecordResult.RecordData> recordDatas, String reason, int obsoleteType) {

                try {
                    // This local RequestParams shadows the shared field, so the list filters are
                    // not sent with this request.
                    RequestParams params = new RequestParams();
                    JSONArray jsonArray = new JSONArray();


                    // Builds one {"id", "dealType"} object per record. The whole array is sent as
                    // a single string under obsoleteIdJson.
                    for (RspRecordResult.RecordData recordData : recordDatas) {

                        JSONObject obj = new JSONObject();

                        obj.put("id", recordData.getId());
                        obj.put("dealType", recordData.getDealType());
                        jsonArray.put(obj);
                    }
                    params.putParams("obsoleteIdJson", jsonArray.toString());
                    params.putParams("obsoleteReason", reason);
                    params.putParams("obsoleteType", obsoleteType);
                    // The progress indicator opened here is closed by obsoleteHandler on every
                    // reply.
                    prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    requst(SelectAllocationGoodsActivity.this, "http://api.example/any/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, params, "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void click() {

            }
        }, 3);
    }


    /**
     * Status 2000 shows a success toast, status 2500 opens a two-button dialog with the server's
     * message, and any other status toasts that message. A reply that fails to parse shows
     * nothing.
     */
    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();

                    break;
                case 3:
                    Toast.makeText(SelectAllocationGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:

                    String data = (String) msg.obj;

                    RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(SelectAllocationGoodsActivity.this, "作废成功", Toast.LENGTH_SHORT).show();

                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory fact = new DlgFactory();
                            DialogInfo dlgInfo = new DialogInfo();
                            dlgInfo.ctx = SelectAllocationGoodsActivity.this;
                            dlgInfo.rightText = "确定";
                            dlgInfo.leftText = "取消";
                            dlgInfo.contentText = rspResult.getStatus().getMessage();
                            fact.displayDlg2(dlgInfo);
                        } else {
                            Toast.makeText(SelectAllocationGoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };


}
