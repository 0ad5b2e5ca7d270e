/*
 * Lets the user browse sellable inventory in a paged two-column grid and build a cart of StockData
 * to pass on when confirmed. The list can be filtered by category, search text, scanned code or an
 * all/common sort. Every list query shares one RequestParams, so each filter control writes only
 * its own key and then calls refresh, which goes back to page 1 after a 100 ms post; load-more
 * asks for the next page, and pageNo moves only when that page arrives. Tapping an item checks
 * stock first, then AddShopCar either raises a count or adds the item and fetches its sale detail,
 * which requestResult merges back by mid.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.Activity;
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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.NavigationListAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.obdator.nz.bookkeeping.ui.more.set.SaleSetActivity;
import com.obdator.nz.bookkeeping.ui.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleGoodsAdapter;
import com.obdator.nz.bookkeeping.ui.sale.moudle.RspSaleGoodDetail;
import com.obdator.nz.bookkeeping.ui.sale.moudle.SearchDataDetail;
import com.obdator.nz.bookkeeping.ui.storage.ChangePackageActivity;
import com.obdator.nz.bookkeeping.ui.storage.SelectStockGoodsActivity;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.NavigationListResult;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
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
 * 选择商品页
 */
public class SelectSaleGoodsActivity extends BasicActivity {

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
    /**
     * The first list holds the category navigation; recyclerView holds the goods grid.
     */
    private RecyclerView selectgoods_all_navigationlist, recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private Button quick_settlement;
    /**
     * Extra key under which the scan screen returns its decoded text to onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code for the scan screen. The edit, package and quick settlement screens use 1001
     * instead, and a RESULT_OK from either code leads to a reload.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * The delete-reason dialog is kept in a field so that a second delete first dismisses one
     * still showing.
     */
    private AlertDialog dialog;
    private Bundle bundle = new Bundle();
    /**
     * Shared query for every list request and for the category request. The queryStr, goodSort,
     * category, pageNo and pageSize keys stay set between calls, so a later refresh repeats the
     * last filters unless a control overwrites its key.
     */
    private RequestParams params = new RequestParams();
    /**
     * The cart holds the items chosen for sale. It is seeded from the selectList extra and
     * returned as products on confirm; an item added twice raises its count instead of being
     * listed again.
     */
    private List<StockData> mListData = new ArrayList<>();
    /**
     * Holds the rows shown in the grid in the same order, so an adapter position indexes it
     * directly. Refresh replaces it and load-more appends to it.
     */
    private List<StockData> stockDataList = new ArrayList<>();
    /**
     * Caller mode from the from extra. The value 2 makes confirm open a new sales order; any other
     * value returns the cart as an activity result.
     */
    private int from;
    private Handler handler = new Handler();
    /**
     * Last page loaded. Refresh resets it to 1, and a successful load-more raises it by one.
     */
    private int pageNo = 1;
    /**
     * Rows per page sent with each list request.
     */
    private int pageSize = 12;
    private SaleGoodsAdapter saleGoodsAdapter;
    private SaleGoodsAdapter.HomeItemInterface homeItemInterface;
    private NavigationListAdapter navigationListAdapter;
    private NavigationListAdapter.NavigationListInf navigationListInf;
    private MySharePreferences mySpf;
    /**
     * Category value sent as the category parameter. It stays empty until a navigation entry is
     * clicked.
     */
    private String checkType = "";
    private String category = "";
    private String typeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sale_goods);
        // The cart may come from the caller. A missing extra gives an empty cart, so later size
        // checks and adds still work.
        mListData = (List<StockData>) getIntent().getSerializableExtra("selectList");
        if (mListData == null) {
            mListData = new ArrayList<StockData>();
        }
        // initView must run before anything that touches the views or saleGoodsAdapter, because it
        // finds the views and builds the adapter; it also posts the first refresh.
        initView();
        initHead(onClick);
        top_save.setText("添加");
        from = getIntent().getIntExtra("from", 0);
        tv_head.setText("选择销售商品");
        // When opened for one good, its name is prefilled and used as the query. Both this refresh
        // and the one posted from initView read params only when their delayed runnables run, so
        // both carry this queryStr.
        GoodData goodData = (GoodData) getIntent().getSerializableExtra("gooddata");
        if (null != goodData) {
            selectgoods_search.setText(goodData.getGoodsName());
            JSONObject j = new JSONObject();
            try {
                j.put("data", goodData.getGoodsName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.putParams("queryStr", j.toString());
            refresh();
        }
        // The watcher is attached after the prefill, so the setText above does not fire it. Each
        // edit only stores the trimmed text as a JSON queryStr: typing " abc " stores
        // {"data":"abc"}. The list reloads only when some control calls refresh.
        selectgoods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JSONObject j = new JSONObject();
                try {
                    j.put("data", s.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.putParams("queryStr", j.toString());
            }
        });
        // A navigation click passes a string that becomes checkType, and so the category parameter
        // of the reload that follows.
        navigationListInf = new NavigationListAdapter.NavigationListInf() {
            @Override
            public void click(String position) {
                 checkType = position;
                 refresh();
            }
        };
        // Categories are read from preferences first. The cached reply is used only if it parses,
        // has status 2000 and holds at least one entry; otherwise the list is fetched from the
        // server.
        mySpf = new MySharePreferences(this);
        String navigationListStr = mySpf.getNavigationList();
        NavigationListResult rspResult = JsonParseTools.fromJsonObject(navigationListStr, NavigationListResult.class);
        if (rspResult != null) {
            if (rspResult.getStatus().getStatus()==2000){
                List<NavigationListResult.DataBean> dataBeans = rspResult.getData();
                if (dataBeans == null || dataBeans.size() <= 0) {
                    getNavigationList();
                } else {
                    LinearLayoutManager strLayoutManager = new LinearLayoutManager(SelectSaleGoodsActivity.this);
                    strLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    selectgoods_all_navigationlist.setLayoutManager(strLayoutManager);
                    // The first entry is marked checked so it shows as active, but checkType stays
                    // empty, so the first load is not filtered by category.
                    dataBeans.get(0).setCheck(true);
                    // The adapter is created once; later data goes through refreshData.
                    if (navigationListAdapter == null) {
                        navigationListAdapter = new NavigationListAdapter(SelectSaleGoodsActivity.this, dataBeans,navigationListInf);
                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                    } else {
                        navigationListAdapter.refreshData(dataBeans);
                    }
                }

            }else {
                getNavigationList();
            }
        } else {
            getNavigationList();
        }
    }

    /**
     * Finds the views, builds the grid adapter and its listeners, then routes clicks on the
     * header, search, sort, confirm, scan and quick settlement controls through the shared onClick
     * listener.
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
        // initPTRGrideView creates saleGoodsAdapter, so it must come before initGrideView, which
        // attaches item listeners to that adapter.
        initPTRGrideView();
        initGrideView();

        top_back.setOnClickListener(onClick);
        top_right.setOnClickListener(onClick);
        selectgoods_search_button.setOnClickListener(onClick);
        selectgoods_rb_all.setOnClickListener(onClick);
        selectgoods_rb_common.setOnClickListener(onClick);
        selectallgoods_sure.setOnClickListener(onClick);
        selectgoods_search_scan_btn.setOnClickListener(onClick);
        quick_settlement.setOnClickListener(onClick);
    }

    /**
     * Only RESULT_OK is handled. A scan with non-empty text replaces queryStr with the scanned
     * content and reloads, without writing that text into the search box. Request code 1001 comes
     * back from the edit, package or quick settlement screens and reloads the list so changed
     * goods show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject j = new JSONObject();
                            j.put("data", content);
                            params.putParams("queryStr", j.toString());
                            refresh();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 1001) {
                refresh();
            }
        }
    }

    /**
     * Defines the delete, edit, purchase and package callbacks used by grid items. It then sets up
     * a two-column grid with the cart attached to the adapter, posts the first refresh, and wires
     * pull-to-refresh and load-more.
     */
    private void initPTRGrideView() {
        homeItemInterface = new SaleGoodsAdapter.HomeItemInterface() {
            @Override
            public void delete(StockData data) {
                // A dialog still open from an earlier delete is closed before the field is
                // reassigned.
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                LayoutInflater inflater = LayoutInflater.from(SelectSaleGoodsActivity.this);
                View view = inflater.inflate(R.layout.dialog_delete_good, null);
                // The dialog is shown first; its content view and window size are set afterwards.
                dialog = new AlertDialog.Builder(SelectSaleGoodsActivity.this).show();
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                //获取当前窗口的管理类
                Display d = getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                //给dm赋值，把屏幕的宽高赋值给了dm
                d.getMetrics(dm);
                //设置宽高为屏幕的比例
                params.width = (int) (dm.widthPixels * 0.9);
                params.height = (int) (dm.heightPixels * 0.55);
                window.setAttributes(params);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the reason EditText inside this AlertDialog
                // bring up the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                final EditText warning_edit = (EditText) view.findViewById(R.id.dialog_warning);
                Button cancle_btn = (Button) view.findViewById(R.id.dialog_stock_warning_cancle);
                Button sure_btn = (Button) view.findViewById(R.id.dialog_stock_warning_submit);
                RadioGroup delete_group = (RadioGroup) view.findViewById(R.id.delete_group);
                // Picking a preset reason writes it into the text box. The user can still edit it,
                // and the box text is what gets sent.
                delete_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.del_reson1:
                                warning_edit.setText("录入错误");
                                break;
                            case R.id.del_reson2:
                                warning_edit.setText("暂停销售");
                                break;
                            case R.id.del_reson3:
                                warning_edit.setText("其他");
                                break;
                        }
                    }
                });
                cancle_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSoftKeyboard(SelectSaleGoodsActivity.this);
                        dialog.dismiss();
                    }
                });
                sure_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reason is required. A blank or whitespace-only box shows a toast and
                        // keeps the dialog open.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                            MyToast.makeText(SelectSaleGoodsActivity.this, "需填写删除理由", Toast.LENGTH_SHORT);
                        } else {
                            // The reason is sent untrimmed along with the good id. The reply goes
                            // to deleteHandler, which reloads the list on success.
                            RequestParams requestParams = new RequestParams();
                            requestParams.putParams("goodId", data.getGoodId());
                            requestParams.putParams("delReason", warning_edit.getText().toString());
                            requst(SelectSaleGoodsActivity.this, "http://api.shop.example/any/rest/goods/deleteGoodsNoSaleAndPur", deleteHandler, 4, requestParams, "");
                            hideSoftKeyboard(SelectSaleGoodsActivity.this);
                            dialog.dismiss();
                        }
                    }
                });
            }

            // Goods of type 1 open the package screen in mode 1, with the item and its price after
            // subZeroAndDot; other goods open the goods editor by id. Both use request code 1001,
            // so the list reloads on return.
            @Override
            public void update(StockData data) {
                if (data.getGoodType() == 1) {
                    String price = AINYTools.subZeroAndDot(data.getSalePrice());//价格
                    Intent intent = new Intent(SelectSaleGoodsActivity.this, ChangePackageActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("data", data);
                    intent.putExtra("price", price);
                    startActivityForResult(intent, 1001);
                } else {
                    Intent intent = new Intent(SelectSaleGoodsActivity.this, AddGoodsActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("goodId", data.getGoodId());
                    startActivityForResult(intent, 1001);
                }
            }

            // Opens stock selection with this item as stock and finishes this screen without
            // handing the cart on.
            @Override
            public void purchase(StockData data) {
                Intent intent = new Intent(SelectSaleGoodsActivity.this, SelectStockGoodsActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("stock", data);
                startActivity(intent);
                finish();
            }

            // Opens the package screen in mode 2 with the same price formatting as update, and
            // reloads on return.
            @Override
            public void packageDetail(StockData data) {
                //套餐详情
                String price = AINYTools.subZeroAndDot(data.getSalePrice());//价格
                Intent intent = new Intent(SelectSaleGoodsActivity.this, ChangePackageActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("data", data);
                intent.putExtra("price", price);
                startActivityForResult(intent, 1001);
            }
        };
        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with no rows. The cart goes in separately through setSaleList, and
        // rows arrive from refresh.
        saleGoodsAdapter = new SaleGoodsAdapter(SelectSaleGoodsActivity.this, null, homeItemInterface);
        saleGoodsAdapter.setSaleList(mListData);
        recyclerView.setAdapter(saleGoodsAdapter);
        refresh();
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
     * Requests the page after pageNo without changing it; moreHandler advances pageNo only when
     * the reply succeeds. With pageNo 2 this asks for page 3.
     */
    private void loadMore() {
        AddItemToContainer(pageNo + 1, 2, pageSize);
    }

    /**
     * Adds a tapped item to the cart, matching by goodId. A match raises that entry's count by one
     * and only updates the adapter's cart. A new item is appended and its sale detail is
     * requested; requestResult later merges the reply into the entry with the same mid.
     */
    private void AddShopCar(StockData data) {
        //先检查购物车
        boolean isAdd = false;
        if (mListData.size() > 0) {
            if (data != null) {
                for (int i = 0; i < mListData.size(); i++) {
                    if (data.getGoodId().equals(mListData.get(i).getGoodId())) {
                        mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    mListData.add(data);
                }
            }
        } else {
            // An empty cart needs no search, so the item goes straight in and isAdd stays false,
            // which leads to the detail request below.
            mListData.add(data);
        }
        if (!isAdd) {
            //商品不在购物车，获取销售详情
            RequestParams params = new RequestParams();
            SearchDataDetail searchDataDetail = new SearchDataDetail();
            searchDataDetail.setMid(data.getMid());
            searchDataDetail.setCategoryName(data.getCategoryName());
            searchDataDetail.setGoodType(data.getGoodType());
            searchDataDetail.setInventoryToSale(data.getInventoryToSale());
            searchDataDetail.setInventoryUintName(data.getInventoryUintName());
            // The prescription flag is sent as the string 1 or 0, taken from the SaleContacts
            // setting.
            if (SaleContacts.isPrintPrescription) {
                searchDataDetail.setIsPrescription("1");
            } else {
                searchDataDetail.setIsPrescription("0");
            }

            searchDataDetail.setProductName(data.getProductName());
            searchDataDetail.setProductRegNum(data.getProductRegNum());
            searchDataDetail.setSaleUintName(data.getSaleUintName());
            // The detail query is sent as one JSON string through the requst overload without a
            // handler. requestResult picks out its reply by the request address.
            params.putParams("json", JsonParseTools.object2Json(searchDataDetail));
            requst(this, "http://api.shop.example/any/rest/inventory/getInventoryListForSaleDetailV3.0", 4, params);
        } else {
            // An existing entry only changed its count, so the adapter is just given the updated
            // cart.
            saleGoodsAdapter.setSaleList(mListData);
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Because of the delay, the request reads params 100 ms later and includes any keys set in
        // the meantime. pageNo is reset inside the runnable, and the reply goes to refreshHandler,
        // which replaces the rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 100);

    }

    /**
     * 初始化数据
     */
    private void initGrideView() {

        // A long press passes the row position to the adapter's changeState and returns true, so
        // the press counts as handled.
        saleGoodsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                saleGoodsAdapter.changeState(position);
                return true;
            }
        });
        saleGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // What a tap does depends on stock. A sale count of 0 or less first checks the
                // account's zero-stock setting; otherwise the item goes straight into the cart.
                final StockData stockData = saleGoodsAdapter.getItem(position);
                if (stockData.getSaleCount()<=0){
                    // When zero-stock sales are allowed, type 1 goods only ask whether to
                    // continue, while other goods offer to continue or to go purchase first.
                    if (mySharePreferences.getIsSaleZeroStock(mySharePreferences.getAccountName())) {
                        if (stockData.getGoodType() == 1) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectSaleGoodsActivity.this;
                            dialogInfo.contentText = "您选择的【" + stockData.getProductName() + "】产品库存不足，是否继续销售？";
                            dialogInfo.rightText = "取消";
                            dialogInfo.leftText = "继续销售";
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                }

                                @Override
                                public void click(int flag) {

                                }
                            };
                            dialogInfo.leftListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    if (mListData != null) {
                                        // The cart item comes from stockDataList at the same
                                        // position. This matches the adapter row because both
                                        // lists are filled in step.
                                        AddShopCar(stockDataList.get(position));
                                    }
                                }

                                @Override
                                public void click(int flag) {

                                }
                            };
                            dlgFactory.displayDlg(dialogInfo);
                        } else {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectSaleGoodsActivity.this;
                            dialogInfo.contentText = "您选择的【" + stockData.getProductName() + "】产品库存不足，是否先去进货？";
                            dialogInfo.rightText = "去进货";
                            dialogInfo.leftText = "继续销售";
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    // Going to purchase finishes this screen and passes the item
                                    // as stock, as the purchase callback does.
                                    Intent intent = new Intent(SelectSaleGoodsActivity.this, SelectStockGoodsActivity.class);
                                    intent.putExtra("from", 1);
                                    intent.putExtra("stock", stockData);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void click(int flag) {

                                }
                            };
                            dialogInfo.leftListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    if (mListData != null) {
                                        AddShopCar(stockDataList.get(position));
                                    }
                                }

                                @Override
                                public void click(int flag) {

                                }
                            };
                            dlgFactory.displayDlg(dialogInfo);
                        }

                    } else {
                        // When zero-stock sales are not allowed, the dialog only offers the sale
                        // settings screen or cancel, and nothing is added.
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = SelectSaleGoodsActivity.this;
                        dialogInfo.contentText = "该商品无货了，您设置了不允许零库存销售，可点击“去设置”取消设置。";
                        dialogInfo.rightText = "去设置";
                        dialogInfo.leftText = "取消";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(SelectSaleGoodsActivity.this, SaleSetActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void click(int flag) {

                            }
                        };
                        dialogInfo.leftListener = new ClickEvent() {
                            @Override
                            public void click() {

                            }

                            @Override
                            public void click(int flag) {

                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);
                    }
                }else {
                    if (mListData != null) {
                        AddShopCar(stockDataList.get(position));
                    }
                }

            }
        });
    }

    /**
     * 加载当前页的数据
     *
     * @param pageNo
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        // Type 1 loads a first page for refreshHandler and type 2 a following page for
        // moreHandler. Both write page, size and the current checkType into the shared params, so
        // the other filters already there go along; any other type sends nothing.
        if (type == 1) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            params.putParams("category", checkType);
            requst(this, "http://api.shop.example/any/rest/inventory/getInventoryListForSaleV3.0", refreshHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            params.putParams("category", checkType);
            requst(this, "http://api.shop.example/any/rest/inventory/getInventoryListForSaleV3.0", moreHandler, 4, params, "");
        }
    }

    /**
     * 加载分类列表
     */
    private void getNavigationList() {
        // Sent with the shared params, so any list filters already set go along with it. The reply
        // goes to getNavigationListHandler.
        requst(SelectSaleGoodsActivity.this, "http://api.shop.example/any/rest/saleapp/getNavigationList", getNavigationListHandler, 4, params, "");
    }

    /**
     * Fallback when categories cannot be loaded: a single checked entry named 全部 with an empty
     * category code.
     */
    private void useOldNavigationList() {
        List<NavigationListResult.DataBean> beans = new ArrayList<>();
        NavigationListResult.DataBean dataBean = new NavigationListResult.DataBean();
        dataBean.setCheck(true);
        dataBean.setCategoryCode("");
        dataBean.setCategoryName("全部");
        beans.add(dataBean);
        LinearLayoutManager strLayoutManager = new LinearLayoutManager(SelectSaleGoodsActivity.this);
        strLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectgoods_all_navigationlist.setLayoutManager(strLayoutManager);
        if (navigationListAdapter == null) {
            navigationListAdapter = new NavigationListAdapter(SelectSaleGoodsActivity.this, beans,navigationListInf);
            selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
        } else {
            navigationListAdapter.refreshData(beans);
        }
    }

    /**
     * Handles the reply to a first-page request. msg.what values 1 to 3 only toast an error; 4
     * carries the JSON text. On status 2000 the rows and stockDataList are replaced, and load-more
     * closes when totalPage is at most pageNo: totalPage 1 with pageNo 1 ends paging, while
     * totalPage 3 leaves it open.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The pull indicator is stopped first, whatever the outcome.
            mRefreshLayout.finishRefresh();

            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 2: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 4: {
                    // A reply that fails to parse, or that has another status, leaves the current
                    // rows and paging state as they were.
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            stockDataList = rspStockList.getData();
                            // The adapter's own list is cleared and refilled rather than swapped
                            // for a new one.
                            saleGoodsAdapter.getData().clear();
                            saleGoodsAdapter.addData(stockDataList);
                            if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                                mRefreshLayout.setNoMoreData(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(true);
                            }
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Handles the reply to a load-more request; unlike refreshHandler, it does not send CLOSE_FLG.
     * On success the page is appended to both stockDataList and the adapter, so positions keep
     * matching.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRefreshLayout.finishLoadMore();
            switch (msg.what) {
                case 1: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 2: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 4: {
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            // The page counts as loaded only now, so a failed page is asked for again.
                            pageNo++;
                            List<StockData> moreList = rspStockList.getData();
                            // A null page still counts as loaded: pageNo has already moved, but no
                            // rows are added and the paging state is left unchanged.
                            if (moreList != null) {

                                stockDataList.addAll(moreList);
                                saleGoodsAdapter.addData(moreList);
                                // The check runs after the increment, so it uses the page just
                                // received: with totalPage 3, receiving page 3 ends paging.
                                if (rspStockList.getPagger().getTotalPage() <= pageNo) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    mRefreshLayout.setNoMoreData(true);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(true);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Handles the reply to the delete request. Status 2000 toasts and reloads from page 1. Status
     * 2500 shows the records in data through invalidRecordDialog, whose right button passes them
     * to obsoleteRecord. Any other status toasts the server message.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 2: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 4: {
                    RspRecordResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspRecordResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(SelectSaleGoodsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            saleGoodsAdapter.notifyDataSetChanged();
                            refresh();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectSaleGoodsActivity.this;
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    obsoleteRecord(rspResult.getData());
                                }

                                @Override
                                public void click(int flag) {

                                }
                            };
                            dlgFactory.invalidRecordDialog(SelectSaleGoodsActivity.this, dialogInfo, rspResult.getData(), 1);
                        } else {
                            Toast.makeText(SelectSaleGoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Any failure code, an unparsable reply, a status other than 2000 or an empty list falls back
     * to useOldNavigationList. A non-empty list is shown with its first entry checked.
     */
    private Handler getNavigationListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    useOldNavigationList();
                }
                break;
                case 2: {
                    useOldNavigationList();
                }
                break;
                case 3: {
                    useOldNavigationList();
                }
                break;
                case 4: {
                    String result = (String) msg.obj;
                    NavigationListResult rspResult = JsonParseTools.fromJsonObject(result, NavigationListResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            List<NavigationListResult.DataBean> dataBeans = rspResult.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // The raw reply is cached so the next onCreate can parse it the
                                // same way instead of asking the server.
                                mySpf.saveNavigationList(result);
                                List<NavigationListResult.DataBean> moreList = rspResult.getData();
                                if (moreList != null || moreList.size() > 0) {
                                    LinearLayoutManager strLayoutManager = new LinearLayoutManager(SelectSaleGoodsActivity.this);
                                    strLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    selectgoods_all_navigationlist.setLayoutManager(strLayoutManager);
                                    moreList.get(0).setCheck(true);
                                    if (navigationListAdapter == null) {
                                        navigationListAdapter = new NavigationListAdapter(SelectSaleGoodsActivity.this, moreList,navigationListInf);
                                        selectgoods_all_navigationlist.setAdapter(navigationListAdapter);
                                    } else {
                                        navigationListAdapter.refreshData(moreList);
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
                }
                break;
            }
        }
    };

    /**
     * Lets the user pick records, a reason and a type in a dialog. The chosen records are then
     * sent as a JSON array of objects holding id and dealType, together with the reason and type;
     * the reply goes to obsoleteHandler.
     */
    private void obsoleteRecord(List<RspRecordResult.RecordData> invalidRecordDatas) {
        //选择作废原因
        DlgFactory dlgFactory = new DlgFactory();
        dlgFactory.obsoleteRecord(SelectSaleGoodsActivity.this, invalidRecordDatas, new ObsoleteEvent() {
            @Override
            public void obsolete(List<RspRecordResult.RecordData> data, String obsoleteReason, int obsoletetype) {
                try {
                    RequestParams requestParams = new RequestParams();
                    JSONArray jsonArray = new JSONArray();
                    for (RspRecordResult.RecordData recordData : data) {
                        JSONObject object = new JSONObject();
                        object.put("id", recordData.getId());
                        object.put("dealType", recordData.getDealType());
                        jsonArray.put(object);
                    }
                    requestParams.putParams("obsoleteIdJson", jsonArray.toString());
                    requestParams.putParams("obsoleteReason", obsoleteReason);
                    requestParams.putParams("obsoleteType", obsoletetype);
                    // OPEN_FLG1 is sent before the request, and obsoleteHandler sends CLOSE_FLG
                    // when the reply arrives.
                    prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    requst(SelectSaleGoodsActivity.this, "http://api.shop.example/any/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, requestParams, "");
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
     * Status 2000 toasts success, 2500 shows the server message in a two-button dialog, and any
     * other status toasts the message. The goods list is not reloaded here.
     */
    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 2: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(SelectSaleGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
                case 4: {
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(SelectSaleGoodsActivity.this, "作废成功", Toast.LENGTH_SHORT).show();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SelectSaleGoodsActivity.this;
                            dialogInfo.rightText = "确定";
                            dialogInfo.leftText = "取消";
                            dialogInfo.contentText = rspResult.getStatus().getMessage();
                            dlgFactory.displayDlg2(dialogInfo);
                        } else {
                            Toast.makeText(SelectSaleGoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Shared click handler for the header and this screen's own controls.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Adding a new good is not started for a result, so the list is not reloaded on
                // return.
                case R.id.top_right:
                    Intent intent = new Intent(SelectSaleGoodsActivity.this, AddGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.selectgoods_search_scan_btn:
                    Intent intentscan = new Intent(SelectSaleGoodsActivity.this, CaptureActivity.class);
                    startActivityForResult(intentscan, REQUEST_CODE_SCAN);
                    break;
                // Search reloads with whatever queryStr the text watcher last stored.
                case R.id.selectgoods_search_button:
                    prgProccessor.sendEmptyMessage(OPEN_FLG4);
                    refresh();
                    hideSoftKeyboard(SelectSaleGoodsActivity.this);
                    break;
                // The sort choice is kept in params as goodSort: empty for all, 1 for common.
                case R.id.selectgoods_rb_all:
                    //全部
                    params.putParams("goodSort", "");
                    refresh();
                    break;
                case R.id.selectgoods_rb_common:
                    //常用
                    params.putParams("goodSort", "1");
                    refresh();
                    break;
                // Confirm hands over the cart as products. Mode 2 opens a new sales order with it;
                // any other mode returns it with RESULT_OK. The screen closes in both cases.
                case R.id.selectallgoods_sure:
                    if (from == 2) {
                        Intent sureintent = new Intent(SelectSaleGoodsActivity.this, NewSalesOrderActivity.class);
                        sureintent.putExtra("products", (Serializable) mListData);
                        startActivity(sureintent);
                    } else {
                        Intent suresintent = new Intent();
                        suresintent.putExtra("products", (Serializable) mListData);
                        setResult(Activity.RESULT_OK, suresintent);
                    }
                    finish();
                    break;
                // Quick settlement uses request code 1001, so a successful return reloads the
                // list.
                case R.id.quick_settlement:
                    Intent quick_settlement_intent = new Intent(SelectSaleGoodsActivity.this, QuickSalesSettlementActivity.class);
                    quick_settlement_intent.putExtra("from", 2);
                    startActivityForResult(quick_settlement_intent, 1001);
                    break;
            }
        }
    };


    /**
     * Handles replies to requests sent without a handler; here that is only the sale detail
     * requested by AddShopCar. On status 2000 the matching cart entry takes the combo items, price
     * groups, sale count and stock count from the reply, and the adapter is given the cart again.
     * Other statuses show the server message through show2Dialog.
     */
    @Override
    protected void requestResult(String cmdAPI, String result, boolean isSuccess, int requestTag) {
        super.requestResult(cmdAPI, result, isSuccess, requestTag);
        if (cmdAPI.equals("http://api.shop.example/any/rest/inventory/getInventoryListForSaleDetailV3.0")) {
            RspSaleGoodDetail obj = JsonParseTools.fromJsonObject(result, RspSaleGoodDetail.class);
            if(obj!=null) {
                if (obj.getStatus().getStatus() == 2000) {
                    if (obj.getData() != null) {
                        if (mListData != null) {
                            for (int i = 0; i < mListData.size(); i++) {
                                StockData temp = mListData.get(i);
                                // Only the first match is updated. Entries are matched here by
                                // mid, while AddShopCar matches by goodId.
                                if (temp.getMid().equals(obj.getData().getMid())) {
                                    temp.setComboGoodItem(obj.getData().getComboGoodItem());
                                    temp.setGoodsMoneyGroup(obj.getData().getGoodsMoneyGroup());
                                    temp.setSaleCount(obj.getData().getSaleCount());
                                    temp.setInventoryCount(obj.getData().getInventoryCount());
                                    mListData.set(i, temp);
                                    break;
                                }
                            }
                            saleGoodsAdapter.setSaleList(mListData);
                        }
                    }
                } else {
                    show2Dialog(obj.getStatus().getMessage());
                }
            }
        }
    }
}
