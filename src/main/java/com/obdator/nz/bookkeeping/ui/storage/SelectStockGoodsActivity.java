/*
 * Lets the user pick goods from a two-column, paged goods grid, filtered by search text, scanned
 * code, category and an all/common toggle. Every filter goes into one shared RequestParams object.
 * Each refresh or load-more sends that object to the goods-list endpoint: refreshHandler replaces
 * the grid and moreHandler appends to it. Tapping a grid item adds it to mListData, counting
 * repeats, and the confirm button passes that list on when the screen was opened with from 1. Item
 * callbacks also open edit or sale screens or delete a good; a delete answered with status 2500
 * can lead on to voiding the records in the reply. The category list comes from the
 * SharedPreferences cache when usable, otherwise from the network.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.NavigationListAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.obdator.nz.bookkeeping.ui.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.ui.sale.SelectSaleGoodsActivity;
import com.obdator.nz.bookkeeping.ui.storage.adapter.StockGoodsAdapter;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.NavigationListResult;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.StockData;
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

/**
 * Keeps two lists apart: stockDataList mirrors the goods shown in the grid, and mListData holds
 * what the user has picked from it.
 */
public class SelectStockGoodsActivity extends BaseActivity {

    private LinearLayout top_back;
    private TextView top_title;
    private ImageView top_right_img;//加号
    private TextView top_save;//添加
    private LinearLayout top_right;//加号布局

    private ClearEditText selectgoods_search;//搜索框
    private ImageView selectgoods_search_scan_btn;//扫码
    private Button selectgoods_search_button;//搜索按钮

    private RadioButton selectgoods_rb_all;//全部
    private RadioButton selectgoods_rb_common;//常用
    private RadioGroup selectgoods_rg;//单选框

    private Button selectallgoods_sure;//确定按钮

    private RecyclerView selectgoods_all_navigationlist;//导航列表
    private SmartRefreshLayout mRefreshLayout;//下拉刷新
    private RecyclerView recyclerView;
    private StockGoodsAdapter selectStockGoodsAdapter;
    private NavigationListAdapter navigationListAdapter;

    /**
     * Read from the launching intent, 0 when absent; only the value 1 makes the confirm button
     * forward the picked goods to AddSrorageActivity.
     */
    private int from;
    /**
     * Goods currently in the grid, in adapter order; item taps index into it by position. It is
     * replaced on refresh and extended on load-more together with the adapter, and is null until
     * the first successful load.
     */
    private List<GoodData> stockDataList;
    private MySharePreferences mySpf;
    private StockGoodsAdapter.HomeItemInterface homeItemInterface;
    /**
     * Goods the user has picked, one entry per id, with its count raised on repeat taps; handed to
     * the adapter via setSaleList, sent on confirm and emptied after a successful delete.
     */
    private List<GoodData> mListData = new ArrayList<>();
    /**
     * Shared by every goods-list request and the category request. queryLike, goodSort, category,
     * pageNo and pageSize stay set between calls, so each request carries the latest value of
     * every filter.
     */
    private RequestParams params = new RequestParams();
    /**
     * Main-thread handler used only to post the delayed refresh task.
     */
    private Handler handler = new Handler();
    /**
     * 1-based page number sent as pageNo; each refresh resets it to 1, and it is compared with the
     * server's total page count to stop load-more.
     */
    private int pageNo = 1;
    /**
     * Number of goods asked for per page in every goods-list request.
     */
    private int pageSize = 14;
    /**
     * Code of the last tapped navigation entry, sent as the category parameter; the built-in 全部
     * entry gives an empty string.
     */
    private String checkType = "";//选择的商品分类
    private String category = "";
    private String typeCode = "";
    private NavigationListAdapter.NavigationListInf navigationListInf;
    private Button quick_settlement;//快速结算
    private static final int REQUEST_CODE_SCAN = 0;//REQUEST_CODE_SCAN自行定义这里写的是0
    /**
     * Extra key under which the scanner returns the decoded text in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * The delete dialog currently open, if any; a new delete request dismisses it before building
     * its own.
     */
    private AlertDialog dialog;

    /**
     * Builds the views and grid, which already schedules a first refresh. It then applies an
     * optional stock extra as a search, wires the search box and category callback, and fills the
     * category list from cache or network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sale_goods);
        initView();
        initHead(onClick);
        top_save.setText("添加");
        tv_head.setText("选择商品");
        from = getIntent().getIntExtra("from", 0);

        // When a StockData extra is given, its product name becomes the search. The text watcher
        // is attached only further down, so setText does not reach it, and queryLike is set by
        // hand in the same {"data": name} form. Because refresh() only posts a task 200 ms ahead,
        // the refresh already posted from initPTRGrideView also runs after this and carries the
        // same filter.
        StockData stockData = (StockData) getIntent().getSerializableExtra("stock");
        if (stockData != null) {
            selectgoods_search.setText(stockData.getProductName());
            JSONObject queryLike = new JSONObject();
            try {
                queryLike.put("data", stockData.getProductName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.putParams("queryLike", queryLike.toString());
            refresh();
        }

        // Only stores the search term in params; no request is made until a refresh runs. An empty
        // box sets queryLike to an empty string, and other text is trimmed and wrapped: "  tea "
        // becomes {"data":"tea"}. Text of only spaces passes the isEmpty check and becomes
        // {"data":""}.
        selectgoods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    params.putParams("queryLike", "");
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("data", editable.toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.putParams("queryLike", obj.toString());
                }
            }
        });
        // Tapping a category stores its code and reloads the grid from page 1 with it.
        navigationListInf = new NavigationListAdapter.NavigationListInf() {
            @Override
            public void click(String code) {
                checkType = code;
                refresh();
            }
        };

        //获取本地储存的所有分类
        mySpf = new MySharePreferences(this);
        // The cached raw JSON is used only when it parses, has status 2000 and a non-empty list;
        // in every other case the list is fetched from the network instead.
        String navigationStr = mySpf.getNavigationList();
        NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(navigationStr, NavigationListResult.class);
        if (navigationListResult != null) {
            if (navigationListResult.getStatus().getStatus() == 2000) {
                List<NavigationListResult.DataBean> list = navigationListResult.getData();
                if (list != null && list.size() > 0) {
                    LinearLayoutManager linearLayoutManage = new LinearLayoutManager(this);
                    linearLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
                    selectgoods_all_navigationlist.setLayoutManager(linearLayoutManage);
                    // The first entry is marked checked before the entry named 套餐 is dropped.
                    list.get(0).setCheck(true);
                    // The removal inside the for-each is followed at once by break, so the
                    // iterator is never advanced after it and no ConcurrentModificationException
                    // is raised; only the first matching entry is removed.
                    for (NavigationListResult.DataBean dataBean : list) {
                        if (dataBean.getCategoryName().equals("套餐")) {
                            list.remove(dataBean);
                            break;
                        }
                    }
                    // The adapter is created once and reused, so a later fill only swaps its data.
                    if (navigationListAdapter == null) {
                        navigationListAdapter = new NavigationListAdapter(this, list, navigationListInf);
                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                    } else {
                        navigationListAdapter.refreshData(list);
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


    /**
     * Finds the views, hides the quick-settlement button and routes the header and filter buttons
     * to the shared onClick listener. initPTRGrideView must run before initGrideView, because
     * initGrideView registers listeners on the adapter that initPTRGrideView creates.
     */
    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.top_back);
        top_title = (TextView) findViewById(R.id.top_title);
        top_right_img = (ImageView) findViewById(R.id.top_right_img);
        top_save = (TextView) findViewById(R.id.top_save);
        top_right = (LinearLayout) findViewById(R.id.top_right);

        selectgoods_search = (ClearEditText) findViewById(R.id.selectgoods_search);
        selectgoods_search_scan_btn = (ImageView) findViewById(R.id.selectgoods_search_scan_btn);
        selectgoods_search_button = (Button) findViewById(R.id.selectgoods_search_button);

        selectgoods_rb_all = (RadioButton) findViewById(R.id.selectgoods_rb_all);
        selectgoods_rb_common = (RadioButton) findViewById(R.id.selectgoods_rb_common);
        selectgoods_rg = (RadioGroup) findViewById(R.id.selectgoods_rg);

        selectallgoods_sure = (Button) findViewById(R.id.selectallgoods_sure);

        selectgoods_all_navigationlist = (RecyclerView) findViewById(R.id.selectgoods_all_navigationlist);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        quick_settlement = (Button) findViewById(R.id.quick_settlement);
        quick_settlement.setVisibility(View.GONE);
        initPTRGrideView();
        initGrideView();

        top_back.setOnClickListener(onClick);
        top_right.setOnClickListener(onClick);
        selectgoods_search_button.setOnClickListener(onClick);
        selectgoods_rb_all.setOnClickListener(onClick);
        selectgoods_rb_common.setOnClickListener(onClick);
        selectallgoods_sure.setOnClickListener(onClick);
        selectgoods_search_scan_btn.setOnClickListener(onClick);

    }

    /**
     * Builds the item callbacks for the grid adapter, attaches the adapter to a two-column grid,
     * schedules the first refresh, and hooks pull-down to refresh and pull-up to loadMore.
     */
    private void initPTRGrideView() {
        homeItemInterface = new StockGoodsAdapter.HomeItemInterface() {
            @Override
            public void delete(GoodData data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                View contentView = LayoutInflater.from(SelectStockGoodsActivity.this).inflate(R.layout.dialog_delete_good, null);
                // The dialog is shown before its content is set, since AlertDialog installs its
                // own layout when first shown and would replace a view set earlier.
                dialog = new AlertDialog.Builder(SelectStockGoodsActivity.this).show();
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                // Sized from the screen: on a 1080 x 1920 display the dialog is 972 pixels wide
                // and 1056 high, with any fraction dropped by the int cast.
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.9);
                layoutParams.height = (int) (displayMetrics.heightPixels * 0.55);
                window.setAttributes(layoutParams);
                // AlertDialog sets this flag when its own layout has no text input; clearing it
                // lets the reason EditText bring up the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final EditText warning_edit = (EditText) contentView.findViewById(R.id.dialog_warning);
                Button dialog_stock_warning_cancle = (Button) contentView.findViewById(R.id.dialog_stock_warning_cancle);
                Button dialog_stock_warning_submit = (Button) contentView.findViewById(R.id.dialog_stock_warning_submit);

                RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.delete_group);
                // Picking a preset reason overwrites the EditText. The user can still edit it
                // afterwards, and the text, not the radio choice, is what gets sent.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.del_reson1:
                                warning_edit.setText("录入错误");
                                break;
                            case R.id.del_reson2:
                                warning_edit.setText("暂停销售");
                                break;
                            case R.id.del_reson3:
                                warning_edit.setText("其他");
                                break;
                            default:
                                break;
                        }

                    }
                });

                dialog_stock_warning_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyboard(SelectStockGoodsActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog_stock_warning_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text of only whitespace counts as empty here, but a non-empty reason is
                        // sent untrimmed. The keyboard is hidden before the dialog is dismissed.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                            MyToast.makeText(SelectStockGoodsActivity.this, "需填写删除理由", Toast.LENGTH_SHORT);
                        } else {
                            //提交删除
                            RequestParams requestParams = new RequestParams();
                            // Uses its own RequestParams rather than the shared params, so only
                            // the good id and the reason are sent.
                            requestParams.putParams("goodId", data.getId());
                            requestParams.putParams("delReason", warning_edit.getText().toString());
                            requst(SelectStockGoodsActivity.this, "http://api.example/rest/goods/deleteGoodsNoSaleAndPur", deleteHandler, 4, requestParams, "");
                            hideSoftKeyboard(SelectStockGoodsActivity.this);
                            dialog.dismiss();
                        }
                    }
                });
            }

            // Opens the goods editor with from 1 and this good's id; this screen stays open
            // underneath.
            @Override
            public void update(GoodData data) {
                Intent intent = new Intent(SelectStockGoodsActivity.this, AddGoodsActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("goodId", data.getId());
                startActivity(intent);

            }

            // Hands the good to the sale picker with from 2 and closes this screen, so going back
            // from there skips it.
            @Override
            public void sale(GoodData data) {
                Intent intent = new Intent(SelectStockGoodsActivity.this, SelectSaleGoodsActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("gooddata", data);
                startActivity(intent);
                finish();
            }
        };

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Starts with no data; the grid is filled only by refreshHandler and moreHandler.
        selectStockGoodsAdapter = new StockGoodsAdapter(this, null, homeItemInterface);//上拉刷新GrideView适配器
        recyclerView.setAdapter(selectStockGoodsAdapter);
        refresh();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }
    /**
     * 添加一个商品到购物车
     */
    private void AddShopCar(GoodData data) {

        // Merges by id: a good already picked has its count raised by one, and a new one is
        // appended. With A (count 1) picked, tapping A gives A count 2, and tapping B then adds B
        // as a second entry.
        if (mListData.size() > 0) {
            if (data != null) {
                boolean isadd = false;
                for (int i = 0; i < mListData.size(); i++) {
                    if (data.getId().equals(mListData.get(i).getId())) {
                        mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        isadd = true;
                        break;
                    }
                }
                if (!isadd) {
                    mListData.add(data);
                }
            }
        } else {
            // With nothing picked yet, the good is added without the id check.
            mListData.add(data);
        }
        // The updated list is passed to the adapter on every call.
        selectStockGoodsAdapter.setSaleList(mListData);
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
// 延迟加载数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo is reset when the task runs, 200 ms after the call, not at call time.
                // Several calls within that window each post their own task, and each sends its
                // own request.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        // pageNo counts pages requested, not pages received. It is raised before the request and
        // lowered again if that request fails with a network error.
        ++pageNo;
        // After a refresh pageNo is 1, so the first pull-up asks for page 2.
        AddItemToContainer(pageNo, 2, pageSize);
    }

    private void initGrideView() {
        // A long press toggles the item's state in the adapter; returning false leaves the event
        // unconsumed.
        selectStockGoodsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                selectStockGoodsAdapter.changeState(position);
                return false;
            }
        });
        selectStockGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The picked good is looked up in stockDataList by position, so that list must
                // stay in step with the adapter's data.
                GoodData Select_GD = (GoodData) adapter.getItem(position);
                if (mListData != null) {
                    AddShopCar(stockDataList.get(position));
                }
            }
        });
    }

    /**
     * 添加商品到grideview
     *
     * @param handleT 1刷新2加载
     */
    private void AddItemToContainer(int pageNo, int handleT, int pageSize) {
        // Both modes write pageNo, pageSize and category into the shared params and post to the
        // same endpoint. handleT only chooses the reply handler: refreshHandler for 1, moreHandler
        // for 2. Any other value sends nothing.
        if (handleT == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            requst(this, "http://api.example/rest/goods/getGoodsListForPurchase", refreshHandler, 1, params, "");
        } else if (handleT == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            requst(this, "http://api.example/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
        }

    }

    // 按下刷新的事件处理
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The pull-down indicator is finished and CLOSE_FLG is sent to prgProccessor whatever
            // the outcome. what 1 to 3 only show a toast, and what 4 carries the response text in
            // msg.obj.
            mRefreshLayout.finishRefresh();
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspGoods goodData = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);//获取最新的商品数据
                    if (goodData != null && goodData.getStatus().getStatus() == 2000) {//数据获取成功
                        // queryLike stays set after a refresh succeeds, so later load-more and
                        // refresh requests keep the search term or scanned code until the text is
                        // edited or another code is scanned.
                        stockDataList = goodData.getData();
                        // stockDataList takes the new page as it is, and the adapter's data is
                        // cleared and refilled with it, so both hold the same goods in the same
                        // order.
                        selectStockGoodsAdapter.getData().clear();//清除数据
                        selectStockGoodsAdapter.addData(stockDataList);//添加新获取的数据
                        // With totalPage 1 and pageNo 1 the footer is set to no more data; with
                        // totalPage 3 and pageNo 1, load-more stays enabled.
                        if (goodData.getPagger().getTotalPage() <= pageNo) {//当前页数已达到服务器上的总页数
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

    // 按下上拉加载的事件处理
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the load-more footer is finished here; unlike refreshHandler, no CLOSE_FLG is
            // sent.
            mRefreshLayout.finishLoadMore();
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspGoods goodData = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (goodData != null && goodData.getStatus().getStatus() == 2000) {
                        List<GoodData> goodDataList = goodData.getData();
                        if (goodDataList != null) {//返回数据获取成功
                            // The new page is appended to stockDataList and to the adapter
                            // together, so item positions keep matching.
                            if (stockDataList == null) {
                                stockDataList = new ArrayList<>();
                            }
                            stockDataList.addAll(goodDataList);
                            selectStockGoodsAdapter.addData(goodDataList);
                            // pageNo was already raised by loadMore, so with totalPage 3 the
                            // second load-more (page 3) marks no more data.
                            if (goodData.getPagger().getTotalPage() <= pageNo) {//当前页数已达到服务器上的总页数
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
            // A failed request for page 3 sets pageNo back to 2, so the next pull-up asks for page
            // 3 again.
            --pageNo;
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's result with RESULT_OK is handled; a cancelled or empty scan changes
        // nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The scan is wrapped like typed text, so ABC123 becomes
                        // {"data":"ABC123"}, and the grid reloads from page 1; the search box text
                        // is left unchanged.
                        JSONObject obj = new JSONObject();
                        obj.put("data", content);
                        params.putParams("queryLike", obj.toString());
                        refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private void getNavigationList() {
        // Sends the shared params, so any filters already set go along with the category request;
        // the reply goes to getNavigationListHandler.
        requst(this, "http://api.example/rest/saleapp/getNavigationList", getNavigationListHandler, 4, params, "");
    }

    //获取导航列表
    private Handler getNavigationListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Network failures (what 1 to 3) fall back to the single-entry list without a toast.
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    useOldNavigationList();
                    break;
                case 4:
                    String navigationStr = (String) msg.obj;
                    NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(navigationStr, NavigationListResult.class);
                    if (navigationListResult != null) {
                        if (navigationListResult.getStatus().getStatus() == 2000) {
                            if (navigationListResult.getData() != null && navigationListResult.getData().size() > 0) {
                                // Only a reply with status 2000 and at least one entry is cached,
                                // so a failed or empty reply never overwrites the stored list.
                                mySpf.saveNavigationList(navigationStr);
                                List<NavigationListResult.DataBean> list = navigationListResult.getData();
                                if (list != null && list.size() > 0) {
                                    LinearLayoutManager linearLayoutManage = new LinearLayoutManager(SelectStockGoodsActivity.this);
                                    linearLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
                                    selectgoods_all_navigationlist.setLayoutManager(linearLayoutManage);
                                    // Same preparation as in onCreate: first entry checked, the 套餐
                                    // entry removed, and the adapter created once.
                                    list.get(0).setCheck(true);
                                    for (NavigationListResult.DataBean dataBean : list) {
                                        if (dataBean.getCategoryName().equals("套餐")) {
                                            list.remove(dataBean);
                                            break;
                                        }
                                    }
                                    if (navigationListAdapter == null) {
                                        navigationListAdapter = new NavigationListAdapter(SelectStockGoodsActivity.this, list, navigationListInf);
                                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                                    } else {
                                        navigationListAdapter.refreshData(list);
                                    }
                                }
                            } else {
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

    private void useOldNavigationList() {
        // Builds a one-entry list with 全部 checked and an empty code, so tapping it sets checkType
        // to empty and the category filter is sent empty. Nothing is read from the cache.
        List<NavigationListResult.DataBean> list = new ArrayList<>();
        NavigationListResult.DataBean dataBean = new NavigationListResult.DataBean();
        dataBean.setCheck(true);
        dataBean.setCategoryCode("");
        dataBean.setCategoryName("全部");
        list.add(dataBean);
        LinearLayoutManager linearLayoutManage = new LinearLayoutManager(SelectStockGoodsActivity.this);
        linearLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        selectgoods_all_navigationlist.setLayoutManager(linearLayoutManage);
        if (navigationListAdapter == null) {
            navigationListAdapter = new NavigationListAdapter(SelectStockGoodsActivity.this, list, navigationListInf);
            selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
        } else {
            navigationListAdapter.refreshData(list);
        }
    }

    /******************  删除*************************/
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // CLOSE_FLG is sent to prgProccessor first, whatever the outcome.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspRecordResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspRecordResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(SelectStockGoodsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // On success the picked list is emptied and the adapter notified, then
                            // the grid reloads from page 1.
                            mListData.clear();
                            selectStockGoodsAdapter.setSaleList(mListData);
                            selectStockGoodsAdapter.notifyDataSetChanged();
                            refresh();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectStockGoodsActivity.this;
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    obsoleteRecord(rspResult.getData());
                                }

                                @Override
                                public void click(int id) {

                                }
                            };
                            dlgFactory.invalidRecordDialog(SelectStockGoodsActivity.this, dialogInfo, rspResult.getData(), 1);
                        } else {
                            // Any other status shows the server's message.
                            Toast.makeText(SelectStockGoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Single listener for the header and filter buttons, also handed to initHead.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right://跳转到添加
                    Intent intent = new Intent(SelectStockGoodsActivity.this, AddGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.selectgoods_search_scan_btn://二维码扫描
                    Intent scanIntent = new Intent(SelectStockGoodsActivity.this, CaptureActivity.class);
                    startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
                    break;
                case R.id.selectgoods_search_button://搜索按钮
                    // Runs the search with whatever queryLike the text watcher last stored.
                    refresh();
                    break;
                case R.id.selectgoods_rb_all://全部
                    // goodSort stays in params, so the chosen toggle also applies to later
                    // refreshes, load-mores and category changes.
                    params.putParams("goodSort", "");
                    refresh();
                    break;
                case R.id.selectgoods_rb_common://常用
                    params.putParams("goodSort", "1");
                    refresh();
                    break;
                case R.id.selectallgoods_sure:
                    // Only from 1 forwards the picked goods; in every case the screen then closes.
                    // The cast to Serializable relies on mListData being an ArrayList.
                    if (from == 1) {
                        Intent intent1 = new Intent(SelectStockGoodsActivity.this, AddSrorageActivity.class);
                        intent1.putExtra("products", (Serializable) mListData);
                        startActivity(intent1);
                    }
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /******************* 作废记录  *************************/
    private void obsoleteRecord(final List<RspRecordResult.RecordData> recordDataList) {
        // Shows a record picker; the callback builds and sends the void request only when the user
        // confirms.
        DlgFactory dlgFactory = new DlgFactory();
        dlgFactory.obsoleteRecord(this, recordDataList, new ObsoleteEvent() {
            @Override
            public void click() {

            }

            @Override
            public void obsolete(List<RspRecordResult.RecordData> selectedList, String reason, int obsoleteType) {
                try {
                    RequestParams localReqParam = new RequestParams();
                    // Each selected record becomes an object with its id and dealType, so two
                    // records give a two-element JSON array sent as obsoleteIdJson.
                    JSONArray jsonArray = new JSONArray();

                    for (RspRecordResult.RecordData recordData : selectedList) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", recordData.getId());
                        jsonObject.put("dealType", recordData.getDealType());
                        jsonArray.put(jsonObject);
                    }
                    localReqParam.putParams("obsoleteIdJson", jsonArray.toString());
                    localReqParam.putParams("obsoleteReason", reason);
                    localReqParam.putParams("obsoleteType", obsoleteType);

                    // Sends OPEN_FLG1 to prgProccessor; obsoleteHandler later sends CLOSE_FLG.
                    prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    // A fresh RequestParams is used, so none of the shared search or paging fields
                    // are sent.
                    requst(SelectStockGoodsActivity.this, "http://api.example/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, localReqParam, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3);

    }

    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SelectStockGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    final RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        // Success only shows a toast; the grid is not reloaded here. Status 2500
                        // shows the server's message in a two-button dialog, and other statuses
                        // toast it.
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(SelectStockGoodsActivity.this, "作废成功", Toast.LENGTH_SHORT).show();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectStockGoodsActivity.this;
                            dialogInfo.rightText = "确定";
                            dialogInfo.leftText = "取消";
                            dialogInfo.contentText = rspResult.getStatus().getMessage();
                            dlgFactory.displayDlg2(dialogInfo);
                        } else {
                            Toast.makeText(SelectStockGoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
