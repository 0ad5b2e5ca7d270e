/*
 * Shows the mall home screen: a two-column grid of goods fetched page by page from the goods
 * endpoint, plus entries to the cart and the order list. refresh resets pageNo to 1, and loadMore
 * increments it before the request. Both put currentPage and pageSize into the shared params and
 * call requst, marking load-more requests with isContinue true. requestResult uses that flag to
 * replace or append the adapter data, stops the refresh indicators, and turns off load-more once
 * pageNo reaches the server's total page count. A failed load-more rolls pageNo back.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopGoodsListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopGoodsResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

public class ShoppingMallActivity extends BasicActivity implements  View.OnClickListener{
    private ImageView shopping_mall_ad1,shopping_mall_img2,shopping_mall_img4;
    private LinearLayout shopping_mall_ad2;
    private ImageView shopping_mall_myorder ,shopping_mall_shoppingcart;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private ShopGoodsListAdapter shopGoodsListAdapter ;
    /**
     * Never cleared: every call writes the same two keys, overwriting the previous page values.
     */
    private RequestParams params = new RequestParams();
    private Handler handler = new Handler();
    // 当前第几页
    private int pageNo=1;
    //分页大小
    private int pageSize = 10;
    //翻页判断
    private boolean haveMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        initView();
        initHead(null);
        tv_head.setText("示例商城");
        refresh();

    }
    private void initView() {
        //广告区
        shopping_mall_ad1  = findViewById(R.id.shopping_mall_ad1);
        shopping_mall_img2 = findViewById(R.id.shopping_mall_img2);
        shopping_mall_img4 = findViewById(R.id.shopping_mall_img4);
        shopping_mall_ad2  = findViewById(R.id.shopping_mall_ad2);
        //我的订单&购物车
        shopping_mall_myorder = findViewById(R.id.shopping_mall_myorder);
        shopping_mall_shoppingcart = findViewById(R.id.shopping_mall_shoppingcart);
        //下拉刷新
        mRefreshLayout = findViewById(R.id.refreshLayout);
        //商品列表
        recyclerView = findViewById(R.id.recyclerView);

        shopping_mall_myorder.setOnClickListener(this);
        shopping_mall_shoppingcart.setOnClickListener(this);
        initPTRGrideView();
    }
    private void initPTRGrideView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(ShoppingMallActivity.this,DividerItemDecoration.HORIZONTAL));
        // Two goods per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);

        //Adapter初始化
        shopGoodsListAdapter = new ShopGoodsListAdapter(this, null);
        recyclerView.setAdapter(shopGoodsListAdapter);
        //刷新 实现
        //加载更多
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Pull-down always restarts from the first page; the response replaces the list in
                // requestResult.
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Pull-up asks for the page after pageNo; the response is appended in
                // requestResult.
                loadMore();
            }
        });
        //列表项点效果实现
        shopGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details screen for the tapped goods using its goodsId.
                RspShopGoodsResult.DataBean dataBean = shopGoodsListAdapter.getItem(position);
                Intent intent = new Intent(ShoppingMallActivity.this, ShopGoodsDetailsActivity.class);
                intent.putExtra("id",dataBean.getGoodsId());
                startActivityForResult(intent,1);
            }
        });
    }
    //初始化刷新
    private void refresh() {
        // Resetting before the request lets requestResult compare page 1 against the total page
        // count.
        pageNo = 1;
        AddItemToContainer(pageNo, 1,pageSize);
    }
    //加载更多
    private void loadMore() {
        // Increments before requesting, so pageNo already names the page in flight; requestResult
        // undoes this if that page fails.
        AddItemToContainer(++pageNo, 2,pageSize);
    }
    /**
     * 加载数据
     * @param page
     */
    private void AddItemToContainer(int page, final int type, final int size) {
        // The two types differ in the isContinue flag passed to requst, which requestResult later
        // reads to choose between replacing and appending the list.
        if (type==1){//初始化加载
            params.putParams("currentPage",""+page);
            params.putParams("pageSize",""+size);
            requst(this, "http://mall.shop.example:8099/wemall/shop/goods.htm", 1,params,false);
        }else if (type==2){//加载更多
            params.putParams("currentPage",""+page);
            params.putParams("pageSize",""+size);
            requst(this, "http://mall.shop.example:8099/wemall/shop/goods.htm", 4,params,true);
        }


    }

    @Override
    protected void requestResult(String url, String result, boolean isContinue) {
        super.requestResult(url, result, isContinue);
        // Only the goods endpoint is handled here; any other URL gets only the base class
        // handling.
        if (url.equals("http://mall.shop.example:8099/wemall/shop/goods.htm")) {
            // Both indicators are stopped before parsing, so a failed or unparsable reply still
            // ends whichever one was running.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspShopGoodsResult goodsResult = JsonParseTools.fromJsonObject(result, RspShopGoodsResult.class);
            if (goodsResult != null && goodsResult.getStatus().getStatus() == 2000) {
                if (!isContinue){//初始加载
                    // A refresh discards the old items before adding the first page.
                    shopGoodsListAdapter.getData().clear();
                    shopGoodsListAdapter.addData(goodsResult.getData());
                    // Example: with 3 total pages, loading page 3 makes 3 <= 3 true and disables
                    // load-more, while page 2 leaves it enabled.
                    if (goodsResult.getPagger().getTotalPage()<=pageNo){//判断是否最后一页
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRefreshLayout.setNoMoreData(true);
                    }else {
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }else {//再次加载
                    shopGoodsListAdapter.addData(goodsResult.getData());
                    if (goodsResult.getPagger().getTotalPage()<=pageNo){//判断是否最后一页
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRefreshLayout.setNoMoreData(true);
                    }else {
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }
            } else if (isContinue) {
                // Only a failed load-more is rolled back. Example: a failed request for page 4
                // returns pageNo to 3, so the next pull asks for page 4 again. A failed refresh
                // keeps pageNo at 1.
                pageNo--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cart and order icons register this listener, so one of the two target screens
        // is always set before starting.
        Intent intent = new Intent();

        if (v.getId()==R.id.shopping_mall_shoppingcart){
            intent.setClass(this, ShoppingCartActivity.class);
        }else if (v.getId()==R.id.shopping_mall_myorder){
            intent.setClass(this, ShoppingOrderListActivity.class);
        }
        startActivity(intent);

    }
}
