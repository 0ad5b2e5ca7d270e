/*
 * Lists the store's goods in two tabs, on-shelf and off-shelf, with pull-to-refresh, paged
 * load-more and a name search, and lets each row be edited, previewed, deleted or moved between
 * shelves. Button taps and list gestures go through refresh or loadMore, which after 200 ms fill
 * the shared params and send a list request. requestResult then parses the reply and either
 * replaces or appends the adapter's rows. Row actions from the adapter callback send their own
 * requests and record which action ran in operation; a successful reply shows a toast and reloads
 * page one. isSale, type, pageNo, totalPage and adapter are shared by the request and result
 * paths.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.storemanagement.adapter.GoodManageAdapter;
import com.lordavio.rsp.been.GoodManageResult;
import com.lordavio.rsp.been.OperationResult;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * @class CommodityManagementActivity
 * @Desc 商品管理
 */
public class CommodityManagementActivity extends BasicActivity {
    private Button commodity_management_up, commodity_management_down; //上架 下架按钮
    private ClearEditText on_the_shelf_search; //搜索
    private Button on_the_shelf_search_button; //搜索按钮
    private ZrcListView on_the_shelf_listview; //列表
    /**
     * index is the tab just tapped and currentTabIndex the one selected before it, both indexes
     * into mTabs where 0 is the up button and 1 the down button.
     */
    private int index = 0;
    private int currentTabIndex = 0;
    private Button[] mTabs;
    private int isSale = 0;//0为上架 1为下架

    /**
     * Shared by every list request; keys put into it, such as goodsName from the search button,
     * are never removed in this class.
     */
    RequestParams params = new RequestParams();
    /**
     * pageNo is the last page asked for; refresh resets it to 1 and loadMore raises it by one only
     * while it is below totalPage.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * totalPage is set only from the pager of a first-page reply; appended pages leave it alone,
     * and before the first reply it is 0, so loadMore stops at once.
     */
    private int totalPage;
    /**
     * goodsName follows the search box as trimmed text, but it reaches params only when the search
     * button is tapped.
     */
    private String goodsName = "";

    private Handler handler;
    private GoodManageAdapter.GoodManageInf goodManageInf;
    private GoodManageAdapter adapter;
    /**
     * type is 1 on the on-shelf tab and 2 on the off-shelf tab, and is passed to the adapter with
     * every set of rows from a reply.
     */
    private int type = 1;

    /**
     * Set by a row callback just before its request, so the result toast names the last action
     * sent; it is never reset afterwards.
     */
    private int operation;//1删除 2上架 3下架

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_management);
        initHead(null);
        tv_head.setText("商品管理");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        commodity_management_up = findViewById(R.id.commodity_management_up);
        commodity_management_down = findViewById(R.id.commodity_management_down);
        on_the_shelf_search = findViewById(R.id.on_the_shelf_search);
        on_the_shelf_search_button = findViewById(R.id.on_the_shelf_search_button);
        on_the_shelf_listview = findViewById(R.id.on_the_shelf_listview);
        commodity_management_up.setOnClickListener(onClick);
        commodity_management_down.setOnClickListener(onClick);
        on_the_shelf_search_button.setOnClickListener(onClick);
        mTabs = new Button[2];
        mTabs[0] = commodity_management_up;
        mTabs[1] = commodity_management_down;
        // The on-shelf tab starts selected, matching the starting values isSale 0 and type 1.
        mTabs[0].setSelected(true);

        on_the_shelf_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                goodsName = s.toString().trim();
            }
        });
        // Row callbacks from GoodManageAdapter; each one builds its own RequestParams, so row
        // actions never touch the shared list params.
        goodManageInf = new GoodManageAdapter.GoodManageInf() {
            @Override
            public void edit(String id) {
                //编辑
                Intent intent = new Intent(CommodityManagementActivity.this, ModifyGoodsActivity.class);
                intent.putExtra("goodsId", id);
                // Request code 100 is matched in onActivityResult, which reloads the list when the
                // edit screen returns RESULT_OK.
                startActivityForResult(intent, 100);
            }

            @Override
            public void see(String html) {
                //预览查看
                Intent intent = new Intent(CommodityManagementActivity.this, PreviewDetailsActivity.class);
                intent.putExtra("html", html);
                startActivity(intent);
            }

            @Override
            public void delete(String id, int use) {
                RequestParams params = new RequestParams();
                params.putParams("goodsId", id);
                params.putParams("usetType", use);
                operation = 1;
                // The reply is handled under the deleteGoods case of requestResult, whose toast
                // depends on operation being 1.
                requst(CommodityManagementActivity.this, "http://api.store.example/any/rest/order/deleteGoods", 4, params, false);
            }

            @Override
            public void upper(String id, int use) {
                //上架
                RequestParams params = new RequestParams();
                params.putParams("goodsId", id);
                params.putParams("usetType", use);
                // isSale 0 here and isSale 1 in lower go to the same endpoint, and both replies
                // are handled by one case in requestResult.
                params.putParams("isSale", 0);
                operation = 2;
                requst(CommodityManagementActivity.this, "http://api.store.example/any/rest/order/updateGoodsUOorDOWNOnReail", 4, params, false);
            }

            @Override
            public void lower(String id, int use) {
                //下架
                RequestParams params = new RequestParams();
                params.putParams("goodsId", id);
                params.putParams("usetType", use);
                params.putParams("isSale", 1);
                operation = 3;
                requst(CommodityManagementActivity.this, "http://api.store.example/any/rest/order/updateGoodsUOorDOWNOnReail", 4, params, false);
            }
        };
        initListView();
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // Created in onCreate on the UI thread, so the delayed runnables in refresh and loadMore
        // run on that thread and may touch views.
        handler = new Handler();
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        // Header text, header circle and footer circle all use one color.
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        on_the_shelf_listview.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22AD38);
        on_the_shelf_listview.setFootable(footer);

        // 下拉刷新事件回调
        on_the_shelf_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        on_the_shelf_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no rows and type 1; the first list reply fills it through
        // refreshData.
        adapter = new GoodManageAdapter(this, null, 1, goodManageInf);
        on_the_shelf_listview.setAdapter(adapter);
        // Starts a pull-to-refresh from code, which fires the refresh listener and so loads page
        // one as soon as the screen opens.
        on_the_shelf_listview.refresh(); // 主动下拉刷新
    }


    /**
     * 刷新
     */
    private void refresh() {
        // Every reload path passes through here, including tab switches, searches, finished row
        // actions and a returning edit screen, so each one restarts from page one after a 200 ms
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With totalPage 3, calls at pageNo 1 and 2 request pages 2 and 3; at pageNo 3 the
                // list is marked done and load-more stops.
                if (totalPage > pageNo) {
                    pageNo += 1;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    on_the_shelf_listview.setLoadMoreSuccess();
                    on_the_shelf_listview.stopLoadMore();
                }
            }
        }, 200);
    }


    /**
     * 添加数据
     */
    private void AddItemToContainer(int PageNo, int Mode, int PageSize) {

        // Mode 1 is a first-page reload whose reply replaces the rows; in mode 2 the true passed
        // as the last argument comes back as isBackJson, so the rows are appended. Both write
        // isSale, pageNo and pageSize into the shared params, so the tab and page current at send
        // time go with the request.
        if (Mode == 1) {
            params.putParams("isSale", isSale);
            params.putParams("pageNo", PageNo + "");
            params.putParams("pageSize", PageSize + "");
            requst(CommodityManagementActivity.this, "http://api.store.example/any/rest/order/getGoodsListOnReail", 1, params, false);
            // The refresh state is ended as soon as the request is sent rather than when the reply
            // arrives; requestResult sets it again with a message.
            on_the_shelf_listview.setRefreshSuccess();
        } else if (Mode == 2) {
            params.putParams("isSale", isSale);
            params.putParams("pageNo", PageNo + "");
            params.putParams("pageSize", PageSize + "");
            requst(CommodityManagementActivity.this, "http://api.store.example/any/rest/order/getGoodsListOnReail", 4, params, true);
            // Load-more is marked done on send; requestResult later starts or stops it by
            // comparing page counts.
            on_the_shelf_listview.setLoadMoreSuccess();
        }
    }

    /**
     * 返回请求结果
     *
     * @param url        请求地址
     * @param result     请求结果
     * @param isBackJson 为true时追加数据（加载更多）
     */
    @Override
    protected void requestResult(String url, String result, boolean isBackJson) {
        super.requestResult(url, result, isBackJson);
        switch (url) {
            case "http://api.store.example/any/rest/order/getGoodsListOnReail":
                //加载列表数据
                on_the_shelf_listview.setRefreshSuccess("加载成功");
                GoodManageResult resuleMessage = JsonParseTools.fromJsonObject(result, GoodManageResult.class);
                // Only a parsed reply with status 2000 changes the list; a null parse or any other
                // status leaves the rows and paging as they were.
                if (resuleMessage != null && resuleMessage.getStatus().getStatus() == 2000) {
                    if (!isBackJson) {
                        totalPage = resuleMessage.getPagger().getTotalPage();
                        // adapter is null after a tab switch, so the first reply on the new tab
                        // builds a fresh adapter with the new type.
                        if (adapter == null) {
                            adapter = new GoodManageAdapter(CommodityManagementActivity.this, resuleMessage.getData(), type, goodManageInf);
                            on_the_shelf_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(resuleMessage.getData(), type);
                        }
                        // With 1 total page and pageNo 1, the test 1 <= 1 stops load-more; with 4
                        // total pages load-more is armed again.
                        if (resuleMessage.getPagger().getTotalPage() <= pageNo) {
                            on_the_shelf_listview.stopLoadMore();
                        } else {
                            on_the_shelf_listview.startLoadMore();
                        }
                    } else {
                        if (adapter == null) {
                            adapter = new GoodManageAdapter(CommodityManagementActivity.this, resuleMessage.getData(), type, goodManageInf);
                            on_the_shelf_listview.setAdapter(adapter);
                        } else {
                            // Adds the next page's rows after the existing ones.
                            adapter.addItemLast(resuleMessage.getData(), type);
                        }
                        if (resuleMessage.getPagger().getTotalPage() <= pageNo) {
                            on_the_shelf_listview.stopLoadMore();
                        } else {
                            on_the_shelf_listview.startLoadMore();
                        }
                    }
                }
                break;
            // Replies to both upper and lower arrive here; operation picks the toast, and page one
            // is reloaded on success.
            case "http://api.store.example/any/rest/order/updateGoodsUOorDOWNOnReail":
                //上架下架
                OperationResult resultOperation = JsonParseTools.fromJsonObject(result, OperationResult.class);
                if (resultOperation != null && resultOperation.getStatus().getStatus() == 2000) {
                    if (operation == 1) {
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else if (operation == 2) {
                        Toast.makeText(this, "上架成功", Toast.LENGTH_SHORT).show();
                    } else if (operation == 3) {
                        Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show();
                    }
                    refresh();
                }
                break;
            // Delete replies follow the same pattern; delete sets operation to 1, which picks the
            // delete toast.
            case "http://api.store.example/any/rest/order/deleteGoods":
                //删除商品
                OperationResult operationResult = JsonParseTools.fromJsonObject(result, OperationResult.class);
                if (operationResult != null && operationResult.getStatus().getStatus() == 2000) {
                    if (operation == 1) {
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else if (operation == 2) {
                        Toast.makeText(this, "上架成功", Toast.LENGTH_SHORT).show();
                    } else if (operation == 3) {
                        Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show();
                    }
                    refresh();
                }
                break;
        }
    }

    /**
     * 按钮点击事件
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.commodity_management_up://上架
                    index = 0;
                    // Clears the old tab before selecting the new one and then records it, so
                    // exactly one button in mTabs stays selected.
                    mTabs[currentTabIndex].setSelected(false);
                    mTabs[index].setSelected(true);
                    currentTabIndex = index;
                    if (adapter != null) {
                        // Dropping the adapter makes requestResult build a new one from the next
                        // list reply instead of refreshing the old rows.
                        adapter = null;
                    }
                    type = 1;
                    isSale = 0;
                    break;
                case R.id.commodity_management_down://下架
                    index = 1;
                    mTabs[currentTabIndex].setSelected(false);
                    mTabs[index].setSelected(true);
                    currentTabIndex = index;
                    if (adapter != null) {
                        adapter = null;
                    }
                    type = 2;
                    isSale = 1;
                    break;
                case R.id.on_the_shelf_search_button: //搜索
                    // Stores the trimmed text the box holds at tap time.
                    params.putParams("goodsName", goodsName);
                    break;
            }
            // Runs after all three buttons, so a tab switch or a search always reloads from page
            // one.
            refresh();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen uses code 100; leaving it without RESULT_OK keeps the list as it
        // is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refresh();
        }
    }
}
