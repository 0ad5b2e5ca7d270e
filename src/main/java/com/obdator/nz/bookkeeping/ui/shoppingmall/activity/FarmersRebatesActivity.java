/*
 * Shows a paged, pull-to-refresh list of goods requested with the farmerCashBack flag, plus
 * shortcuts to the shopping cart, the order list and a farmer order record screen. onCreate binds
 * the views, wires the list and refresh layout, then calls refresh. refresh and loadMore set the
 * page counter and hand off to AddItemToContainer, which sends the request through the inherited
 * requst method. requestResult parses the reply, fills or extends the adapter, and tells the
 * refresh layout whether more pages exist. The params object and the pageNo field are shared by
 * all these paths, so a search term and the page position carry over between requests.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.FarmersRebatesListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopGoodsResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * 农户宝返利
 */

public class FarmersRebatesActivity extends BasicActivity implements View.OnClickListener {
    private ImageView shopping_mall_ad1, shopping_mall_img2, shopping_mall_img4;
    private LinearLayout shopping_mall_ad2;
    private ImageView shopping_mall_myorder, shopping_mall_shoppingcart;

    private ClearEditText search_edit;
    private Button search_button;


    private SmartRefreshLayout mRefreshLayout;//刷新控件
    private RecyclerView recyclerView;

    private FarmersRebatesListAdapter shopGoodsListAdapter;
    /**
     * One params object is reused for every request, so a key put once, such as goods_name from a
     * search, stays in it for all later refreshes and load-mores.
     */
    private RequestParams params = new RequestParams();
    private Handler handler = new Handler();
    /**
     * 1-based number of the last page requested. loadMore raises it before sending, and
     * requestResult lowers it again when a load-more fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private boolean haveMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmers_rebates);

        // Views and the adapter are created here before refresh runs, because the reply handler
        // uses mRefreshLayout and shopGoodsListAdapter.
        initView();
        initHead(this);
        tv_head.setText("农户宝返利");
        top_save.setText("农户下单记录");
        refresh();
    }
    private void initView() {
        shopping_mall_ad1 = findViewById(R.id.shopping_mall_ad1);
        shopping_mall_img2 = findViewById(R.id.shopping_mall_img2);
        shopping_mall_img4 = findViewById(R.id.shopping_mall_img4);
        shopping_mall_ad2 = findViewById(R.id.shopping_mall_ad2);
        shopping_mall_myorder = findViewById(R.id.shopping_mall_myorder);
        shopping_mall_shoppingcart = findViewById(R.id.shopping_mall_shoppingcart);
        search_edit = findViewById(R.id.search_edit);
        search_button = findViewById(R.id.search_button);
        search_button.setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        shopping_mall_myorder.setOnClickListener(this);
        shopping_mall_shoppingcart .setOnClickListener(this);
        initPTRGrideView();
    }

    private void initPTRGrideView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.HORIZONTAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with null data. requestResult later clears and fills it through
        // getData and addData.
        shopGoodsListAdapter = new FarmersRebatesListAdapter(this,null);
        recyclerView.setAdapter(shopGoodsListAdapter);
        //设置刷新参数
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();

            }
        });
        //设置加载更多参数
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        //设置item点击事件
        shopGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    /**
     * 下拉加载
     */
    private void refresh() {
        // Resetting to page 1 lets a pull-down or a new search replace the list instead of
        // appending to it.
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        // The counter is raised before the request. For example, 2 becomes 3 for the request; if
        // the reply fails it drops back to 2, so the next pull asks for page 3 again.
        pageNo++;
        AddItemToContainer(pageNo, 2, pageSize);
    }


    /**
     * 加載條目數據
     */
    private void AddItemToContainer(final int pageNo, int refreshType, final int pagesize) {

        // Both branches put the same parameters and differ only in the numeric code and the
        // boolean handed to requst. The pageNo parameter shadows the field but carries the same
        // value.
        if (refreshType == 1) {//刷新
            params.put("farmerCashBack","1");
            params.putParams("currentPage", pageNo + "");
            params.putParams("pageSize", pagesize + "");
            requst(this, "http://shop-server.example:8099/wemall/shop/goods.htm", 1, params, false);

        } else if (refreshType == 2) {//加载
            params.put("farmerCashBack","1");
            params.putParams("currentPage", pageNo + "");
            params.putParams("pageSize", pagesize + "");
            requst(this, "http://shop-server.example:8099/wemall/shop/goods.htm", 4, params, true);
        }

    }

    /**
     * 请求结果，回调
     */
    @Override
    protected void requestResult(String url, String result, boolean isLoadMore) {
        super.requestResult(url, result, isLoadMore);
        if (url.equals("http://shop-server.example:8099/wemall/shop/goods.htm")) {

            // Both finish calls run on every reply for this URL, whether it succeeded or not, so
            // whichever indicator is spinning stops.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            RspShopGoodsResult resultBean = JsonParseTools.fromJsonObject(result, RspShopGoodsResult.class);
            // A load-more that cannot be parsed or has a status other than 2000 undoes the
            // increment from loadMore. A failed refresh keeps pageNo at 1.
            if (isLoadMore && (resultBean == null || resultBean.getStatus().getStatus() != 2000)) {
                pageNo--;
            }

            if (resultBean != null) {
                if (resultBean.getStatus().getStatus() == 2000) {
                    if (!isLoadMore) {//刷新
                        // On refresh the existing items are removed first, so only the first page
                        // is shown.
                        shopGoodsListAdapter.getData().clear();
                        shopGoodsListAdapter.addData(resultBean.getData());
                        // This compares the field pageNo with the total page count. With totalPage
                        // 3, the reply to page 3 marks no more data. With totalPage 5 and page 1,
                        // load-more stays enabled. A totalPage of 0 also ends paging.
                        if (resultBean.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);

                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }

                    } else {//请求上拉加载更多数据
                        shopGoodsListAdapter.addData(resultBean.getData());
                        if (resultBean.getPagger().getTotalPage() <= pageNo) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }

                    }
                }
            }



        }

    }
    @Override
    public void onClick(View v) {
        // One Intent is reused. Only the branches that set a target class start an activity.
        Intent intent = new Intent();
        if (v.getId() == R.id.shopping_mall_shoppingcart){
            intent.setClass(this,ShoppingCartActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.shopping_mall_myorder){
            intent.setClass(this,ShoppingOrderListActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.search_button){
              // The trimmed text, even when empty, is stored in the shared params. refresh then
              // reloads from page 1 with this filter, and the filter stays in place for later
              // pages.
              params.put("goods_name",search_edit.getText().toString().trim());
            refresh();
        }else if (v.getId() == R.id.top_right){
            intent.setClass(this, FarmersShoppingOrderListActivity.class);
            startActivity(intent);

        }
    }
}
