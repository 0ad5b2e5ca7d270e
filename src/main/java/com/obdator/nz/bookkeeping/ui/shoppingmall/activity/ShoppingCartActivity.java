/*
 * Shows the user's shopping cart from the showGoodsCart endpoint and lets the user change
 * quantities, delete lines, toggle selection and move on to order confirmation. Each action clears
 * the shared params field, fills it with that request's fields plus the storeId from the last cart
 * load, and sends it through requst. requestResult routes each reply by its URL, and the change
 * replies trigger loadData again. The list, the select-all icon and the total are therefore always
 * rebuilt from fresh server data rather than edited locally. A confirmed order closes this screen.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShoppingCartListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.GoodCartListBean;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopGoodsCartCountResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShoppingCartResult;
import com.lordavio.rsp.been.RspResult3;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines whose delete status is false are the ones added to the total and the ones that allow
 * settlement.
 */
public class ShoppingCartActivity extends BasicActivity implements View.OnClickListener{
    private ListView shopping_cart_listview;
    private TextView shopping_cart_empty;
    private ImageView shopping_cart_isselectall;
    private TextView shopping_cart_totalamount;
    private Button shopping_cart_settlement;
    /**
     * Set on each cart load: it becomes true as soon as any line has delete status true. The
     * select-all click sends its negation as the new state for every line.
     */
    private boolean isCheckedAll = false;
    private List<GoodCartListBean> list;
    /**
     * Shared by every request from this screen, so each sender clears it before adding fields;
     * otherwise keys from the previous action would be sent along.
     */
    private RequestParams params;//访问参数
    private ShoppingCartListAdapter adapter;
    private List<GoodCartListBean> oldList;
    /**
     * Row callbacks the adapter invokes. Each one only sends a request, and the visible cart
     * changes after requestResult reloads it.
     */
    private ShoppingCartListAdapter.ShoppingCartListInf cartListInf;
    /**
     * Store id from the most recent cart load, sent as store_id with every change request.
     */
    private String storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        initHead(null);
        tv_head.setText("购物车");
        //创建访问参数
        params = new RequestParams();
        // params must already exist here because loadData clears it before the first request.
        loadData();
    }
    private void loadData() {
        // Clearing drops fields left over from an earlier action, since showGoodsCart is sent with
        // no fields.
        params.clear();
        requst(this, "http://mall.shop.example:8099/wemall/shop/showGoodsCart.htm", 4,params,false);
    }
    private void initView() {
        shopping_cart_listview = findViewById(R.id.shopping_cart_listview);
        shopping_cart_empty = findViewById(R.id.shopping_cart_empty);
        shopping_cart_isselectall= findViewById(R.id.shopping_cart_isselectall);
        shopping_cart_totalamount= findViewById(R.id.shopping_cart_totalamount);
        shopping_cart_settlement = findViewById(R.id.shopping_cart_settlement);
        shopping_cart_settlement.setOnClickListener(this);
        shopping_cart_isselectall.setOnClickListener(this);
        //购物车列表操作事件接口
        cartListInf=new ShoppingCartListAdapter.ShoppingCartListInf() {
            @Override
            public void plus(String id, int count) {//加数量并刷新
                // count is forwarded unchanged as the count field, and reduce takes the same path,
                // so the value the adapter passes is what the server receives.
                params.clear();
                changeQuantity(id,count);
            }
            @Override
            public void reduce(String id, int count) {//减少数量
                params.clear();
                changeQuantity(id,count);
            }
            @Override
            public void delete(String id) {//删除
                params.clear();
                params.putParams("id",id);
                params.putParams("store_id",storeId);
                requst(ShoppingCartActivity.this, "http://mall.shop.example:8099/wemall/shop/removeGoodsCart.htm", 4,params,false);
            }

            @Override
            public void select(String id, boolean isSelect) {
                params.clear();
                // idlist carries a single cart id here; selectAll reuses the same endpoint with a
                // comma-joined list.
                params.putParams("idlist",id);
                params.putParams("store_id",storeId);
                params.putParams("state",String.valueOf(isSelect));
                requst(ShoppingCartActivity.this, "http://mall.shop.example:8099/wemall/shop/cancelGoodsCartState.htm", 4,params,false);
            }
        };
        //删除操作事件实现
        shopping_cart_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only one row at a time shows its delete button: every flag is cleared first,
                // then the pressed row is set. Returning true consumes the long press, so the item
                // click that opens details does not also fire.
                for (GoodCartListBean bean : adapter.getList()) {//长按刷新列表状态，显示删除按钮，删除操作
                    bean.setVisble(false);
                }
                ((GoodCartListBean) adapter.getItem(i)).setVisble(true);
                adapter.notifyDataSetChanged();
                return true;
            }

        });
        shopping_cart_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the goods details for the tapped row, using the goods id the adapter
                // resolves for that position.
                Intent intent = new Intent(ShoppingCartActivity.this, ShopGoodsDetailsActivity.class);
                intent.putExtra("id", adapter.getGoodId(position));
                startActivity(intent);
            }
        });
        // Created with no data; a successful cart load fills it through refreshData.
        adapter=new ShoppingCartListAdapter(ShoppingCartActivity.this,null,cartListInf);
        shopping_cart_listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shopping_cart_settlement://结算
                if (list != null && list.size() > 0) {
                    // The scan stops at the first line whose delete status is false, and
                    // settlement opens only when such a line exists. Example: statuses true,
                    // false, true stop at the second line and open the order screen; all true
                    // shows the toast.
                    boolean isSeletcted=true;
                    for (GoodCartListBean deptsBean : list) {
                        isSeletcted = deptsBean.isDeleteStatus();
                        if (!isSeletcted){
                            break;
                        }
                    }
                    if (!isSeletcted){
                        Intent intent = new Intent(this,ShopConfirmOrderActivity.class);
                        intent.putExtra("store_id",storeId);
                        // Request code 100 is matched in onActivityResult, which closes the cart
                        // when the order screen returns RESULT_OK.
                        startActivityForResult(intent,100);
                    }else {
                        showToast("您还没有选择商品哦！");
                    }
                } else {
                    showToast("您还没有选择商品哦！");
                }


                break;
            case R.id.shopping_cart_isselectall:
                // Sends the opposite of the current isCheckedAll for every line; the icon only
                // changes after the reload that follows.
                selectAll(!isCheckedAll);
                break;
        }
    }

    /**
     * Picks the select-all icon from isCheckedAll as computed on the last cart load.
     */
    private void setSelectAllState() {
            if (isCheckedAll) {
                shopping_cart_isselectall.setImageResource(R.drawable.checkbox_normal_icon);
            } else {
                shopping_cart_isselectall.setImageResource(R.drawable.checkbox_selected_icon);
            }
    }
    /**
     * 改变商品数量
     * @param id 商品id
     * @param count 商品数量
     */
    private void changeQuantity(String id,int count){
        // Expects the caller to have cleared params first; plus and reduce both do so.
        params.putParams("cart_id", id);
        params.putParams("store_id", storeId);
        params.putParams("count",count);
        requst(ShoppingCartActivity.this, "http://mall.shop.example:8099/wemall/shop/goodsCartCountAdjust.htm", 4,params,false);
    }

    //计算购物车金额
    private void summary(){
            if (list != null && list.size() > 0) {
                // Recomputed from scratch on each call, so the shown total always matches the
                // current list.
                double rmbCountPrice=0.0;
                for (GoodCartListBean deptsBean : list) {
                    if (!deptsBean.isDeleteStatus()){
                        rmbCountPrice=DoubleUtil.sum(rmbCountPrice,DoubleUtil.mul(deptsBean.getPrice(),deptsBean.getCount(),2));

                    }
                }
                shopping_cart_totalamount.setText(AINYTools.subZeroAndDot1(rmbCountPrice));

            }else {
                // A null or empty cart shows a total of 0.
                shopping_cart_totalamount.setText("0");
            }

    }
    // 选择全部
    private void selectAll(boolean action) {
         // Does nothing while the cart is empty or not yet loaded.
         if (list!=null&&list.size()>0) {
             List<String> datas = new ArrayList<>();
             for (GoodCartListBean deptsBean : list) {
                 datas.add(deptsBean.getGoodCartId());
             }
             // List.toString yields "[a, b, c]"; removing the brackets and spaces gives "a,b,c",
             // the comma-separated idlist the endpoint receives.
             String idlist = datas.toString().replace("[", "").replace("]", "").replace(" ", "");
             params.clear();
             params.putParams("idlist",idlist);
             params.putParams("store_id",storeId);
             params.putParams("state",String.valueOf(action));
             requst(ShoppingCartActivity.this, "http://mall.shop.example:8099/wemall/shop/cancelGoodsCartState.htm", 4, params, false);

         }
    }

    @Override
    protected void requestResult(String url, String result, boolean isContinue) {
        super.requestResult(url, result, isContinue);
        switch (url){
            case "http://mall.shop.example:8099/wemall/shop/showGoodsCart.htm":
                RspShoppingCartResult cartResult = JsonParseTools.fromJsonObject(result, RspShoppingCartResult.class);
                // Anything other than a parsed reply with status 2000 leaves the screen as it was.
                if (cartResult != null && cartResult.getStatus().getStatus()== 2000){
                    if (cartResult.getData()!=null){
                        // list and storeId are replaced before the views update, so summary and
                        // later actions use this response.
                        list = cartResult.getData().getGoodCartList();
                        storeId = cartResult.getData().getStoreId();
                        if (cartResult.getData().getGoodCartList() != null && cartResult.getData().getGoodCartList().size() > 0) {//设置数据
                            shopping_cart_empty.setVisibility(View.GONE);
                            shopping_cart_listview.setVisibility(View.VISIBLE);
                            if (list!=null&&list.size()>0){
                                if (adapter==null) {
                                    adapter = new ShoppingCartListAdapter(this, list, cartListInf);
                                    shopping_cart_listview.setAdapter(adapter);
                                }else {
                                    adapter.refreshData(list);
                                }
                                // 遇到第一个删除状态的商品即停止
                                for (GoodCartListBean line : list) {
                                    // Example: statuses false, false leave isCheckedAll false,
                                    // while any line with status true makes it true.
                                    isCheckedAll=line.isDeleteStatus();
                                    if (isCheckedAll){
                                        break;
                                    }
                                }
                                setSelectAllState();
                            }else {
                                adapter.refreshData(null);
                            }
                        }else {
                            shopping_cart_empty.setVisibility(View.VISIBLE);
                            shopping_cart_listview.setVisibility(View.GONE);
                        }
                        // Runs for both the filled and the empty cart, so the total follows the
                        // new list.
                        summary();
                    }else {
                        shopping_cart_empty.setVisibility(View.VISIBLE);
                        shopping_cart_listview.setVisibility(View.GONE);
                    }
                }
                break;
            case "http://mall.shop.example:8099/wemall/shop/removeGoodsCart.htm":
            case "http://mall.shop.example:8099/wemall/shop/cancelGoodsCartState.htm":
                RspResult3 orderResult = JsonParseTools.fromJsonObject(result, RspResult3.class);
                // Removal and selection changes are confirmed by reloading the whole cart rather
                // than by editing the local list.
                if (orderResult != null && orderResult.getStatus().getStatus()== 2000) {
                    loadData();
                }
                break;

            case "http://mall.shop.example:8099/wemall/shop/goodsCartCountAdjust.htm":
                RspShopGoodsCartCountResult cartCountResult = JsonParseTools.fromJsonObject(result, RspShopGoodsCartCountResult.class);
                // Reloads whenever the reply parses, without checking its status, so the list
                // shows the quantity the server now holds.
                if (cartCountResult != null) {
                    loadData();
                }
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settlement request finishing with RESULT_OK closes the cart; any other result
        // leaves it open.
        if (requestCode==100&&resultCode==RESULT_OK){
            finish();
        }
    }
}
