/*
 * Lets the user pick goods to return to the supplier passed in the "client" extra, from a list
 * loaded ten rows per page. refresh and loadMore post a 200 ms delayed task that calls
 * AddItemToContainer, whose replies go to mHandler (first page, replacing rows) or moreHandler
 * (later pages, appending rows); pageNo and totalPage are shared by these paths. One RequestParams
 * object serves every request, so a search term stays in force until cleared. Tapped rows toggle
 * in mSelectLists, the confirm button hands them to StockReturnsActivity2, and a RESULT_OK reply
 * clears the selection and reloads.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StockReturnsGoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.lordavio.rsp.been.RspSaleReturnsResult;
import com.lordavio.rsp.been.SaleReturnData;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class StockReturnsActivity extends BaseActivity {

    private ZrcListView goods_listview;
    private StockReturnsGoodsAdapter adapter ;
    private TextView sale_returns_client;
    private TextView sale_returns_client_name;
    private Button sale_returns_goods_sure ;
    /**
     * Goods the user has chosen. A row is added only if no entry has the same goodId, and the list
     * is passed to the adapter when it is built and cleared after a successful return.
     */
    private List<SaleReturnData> mSelectLists;
    private RspReturnSupplier.SupplierData clientData;

    private ClearEditText search_edit;
    private Button search_btn;

    /**
     * Total page count from the last successful first-page reply. It starts at 0, so a load-more
     * before any such reply only ends the load-more, because 0 > pageNo is false.
     */
    private int totalPage;
    /**
     * Shared by refresh, loadMore and moreHandler: refresh sets it back to 1, loadMore advances it
     * before asking, and moreHandler steps it back on a failed or unparsable reply.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Assigned in initListView; refresh and loadMore post to it, so they rely on initListView
     * having run first.
     */
    private Handler handler;

    /**
     * Single parameter set for every list request. supplyId, pageNo and pageSize are overwritten
     * each time, while goodName keeps whatever the last search or clear put there.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_returns);
        initHead(null);
        tv_head.setText("库存退货");

        // Supplies the supplyId for every list request, so AddItemToContainer needs it non-null;
        // only the name display below checks for null.
        clientData = (RspReturnSupplier.SupplierData) getIntent().getSerializableExtra("client");

        sale_returns_client_name = (TextView) findViewById(R.id.sale_returns_client_name);
        search_edit = (ClearEditText) findViewById(R.id.sale_returns_client_search);
        search_btn = (Button) findViewById(R.id.sale_returns_client_button);
        search_btn.setOnClickListener(onClick);

        goods_listview = (ZrcListView) findViewById(R.id.sale_returns_goods_listview);
        sale_returns_goods_sure = (Button) findViewById(R.id.sale_returns_goods_sure);

        sale_returns_client = (TextView) findViewById(R.id.sale_returns_client);

        sale_returns_goods_sure.setOnClickListener(onClick);

        sale_returns_client.setText("选择供货商：");
        sale_returns_client_name.setHint("供货商名称");
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Only a change to empty text acts. It clears goodName and reloads page 1, so emptying
            // the box shows the unfiltered list without pressing search; other text waits for the
            // search button.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("goodName", "");
                    refresh();
                }
            }
        });
        mSelectLists = new ArrayList<SaleReturnData>();
        if (clientData != null){
            sale_returns_client_name.setText(clientData.getCompanyName());
        }
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening StockReturnsActivity2. Any other result keeps
        // the current selection; on success the selection is emptied before the reload so no
        // chosen row carries over to the new data.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (mSelectLists != null) {
                mSelectLists.clear();
                adapter.notifyDataSetChanged();
            }
            refresh();
        }
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        goods_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        goods_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        goods_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        goods_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no rows and the shared selection list; the refresh below loads
        // the first page into it through mHandler.
        adapter = new StockReturnsGoodsAdapter(this, null,mSelectLists);
        goods_listview.setAdapter(adapter);

        refresh();

        // 点击事件（可选）
        goods_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                SaleReturnData s = (SaleReturnData) adapter.getItem(position);
                // Only rows with a positive inventory count can be toggled; a count of 0 shows a
                // toast and leaves the selection as it is.
                if (s.getGoodInventoryCount() > 0) {
                    addSelectReturns(s);
                } else {
                    Toast.makeText(StockReturnsActivity.this,"可退货数量为0不可退货了",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Toggles a row by goodId. If no entry has the same goodId, s is added and the adapter is
     * given the list again; otherwise s is passed to List.remove, which removes the first element
     * equal to s by its equals method.
     */
    private void addSelectReturns(SaleReturnData s){
        if (mSelectLists != null){
            boolean iswh = false;
            for (int i=0;i<mSelectLists.size();i++){
                if(mSelectLists.get(i).getGoodId().equals(s.getGoodId())){
                    iswh = true;
                    break;
                }
            }
            if (!iswh) {
                mSelectLists.add(s);
                adapter.setSelectLists(mSelectLists);
                adapter.notifyDataSetChanged();
            } else {
                mSelectLists.remove(s);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 刷新
    private void refresh() {
        // After 200 ms, resets pageNo to 1 and asks for the first page with loadNum 1, so the
        // reply goes to mHandler and replaces the rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1,pageSize);
            }
        }, 200);
    }

    // 加载更多
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks only while pages remain: with totalPage 3, pageNo 1 becomes 2 and page 2 is
                // requested; at pageNo 3 nothing is requested and the load-more is ended.
                if (totalPage > pageNo) {
                    ++pageNo;
                    AddItemToContainer(pageNo, 2,pageSize);
                } else {
                    goods_listview.setLoadMoreSuccess();
                    goods_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * loadNum 1 sends the request with mHandler and 1, loadNum 2 with moreHandler and 4; any other
     * value sends nothing. Both write the same keys into the shared params, so an earlier goodName
     * goes along too.
     */
    private void AddItemToContainer(int pageNo, int loadNum,int pageSize) {
        if (loadNum == 1) {
            params.putParams("supplyId", clientData.getSupplyId());
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId", mHandler, 1, params, "");
        } else if (loadNum == 2) {
            params.putParams("supplyId", clientData.getSupplyId());
            params.putParams("pageNo", pageNo+"");
            params.putParams("pageSize", pageSize+"");
            requst(this, "http://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsSupplyDetialBySupplyId", moreHandler, 4, params, "");
        }
    }

    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.sale_returns_client_button:
                    //搜索
                    params.putParams("goodName",search_edit.getText().toString());
                    refresh();

                    break;

                case R.id.sale_returns_goods_sure:
                    // Sends the adapter's selection and the supplier under request code 101, the
                    // code onActivityResult checks before clearing and reloading.
                    Intent intent = new Intent(StockReturnsActivity.this,StockReturnsActivity2.class);
                    intent.putExtra("returnGoods",(Serializable)adapter.getSelectLists());
                    intent.putExtra("client",clientData);
                    StockReturnsActivity.this.startActivityForResult(intent,101);
                    break;
            }
        }
    };



    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // Marked successful before parsing, so the pull-to-refresh header ends even
                    // when the reply cannot be parsed or has another status.
                    goods_listview.setRefreshSuccess("加载成功");
                    RspSaleReturnsResult saleReturnsResult = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspSaleReturnsResult.class);
                    if (saleReturnsResult != null) {
                        if (saleReturnsResult.getStatus().getStatus() == 2000) {
                            // totalPage is updated only here, from first-page replies with status
                            // 2000.
                            totalPage = saleReturnsResult.getPagger().getTotalPage();
                            if (adapter == null) {
                                adapter = new StockReturnsGoodsAdapter(StockReturnsActivity.this,
                                        saleReturnsResult.getData(),mSelectLists);
                                goods_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(saleReturnsResult.getData());
                            }
                            // With totalPage 1 and pageNo 1 the load-more is stopped; with
                            // totalPage 2 it is started so page 2 can be fetched.
                            if (saleReturnsResult.getPagger().getTotalPage() <= pageNo){
                                goods_listview.stopLoadMore();
                            } else{
                                goods_listview.startLoadMore();
                            }
                        }
                    }

                    break;
                // Whats 1 and 3 show net_err and 2 shows no_avilable_net; each also marks the
                // refresh as failed and leaves the rows and totalPage unchanged.
                case 3:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
                case 1:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    goods_listview.setRefreshFail("加载失败");
                    break;
            }
        }
    };

    /**
     * Handles load-more replies. Rows are appended rather than replaced. A reply without status
     * 2000 steps pageNo back, so the next load-more asks for that page again.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The load-more state is reset when the reply arrives.
            goods_listview.setLoadMoreSuccess();
            switch (msg.what) {
                case 4:
                    RspSaleReturnsResult saleReturnsResult = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspSaleReturnsResult.class);
                    // For example, a failed reply for page 3 leaves pageNo at 2, and the next
                    // loadMore raises it to 3 and asks for page 3 again.
                    if (saleReturnsResult == null || saleReturnsResult.getStatus().getStatus() != 2000) {
                        pageNo--;
                    }
                    if (saleReturnsResult != null) {
                        if (saleReturnsResult.getStatus().getStatus() == 2000) {
                            if (adapter != null) {
                                adapter.addItemLast(saleReturnsResult.getData());
                            }
                            // Ends load-more once the last page has been appended, such as page 3
                            // when totalPage is 3.
                            if (saleReturnsResult.getPagger().getTotalPage() <= pageNo){
                                goods_listview.stopLoadMore();
                            }
                        }
                    }

                    break;
                // These cases only show a toast; pageNo keeps the value loadMore advanced it to.
                case 3:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(StockReturnsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * After the base handling, ends the list's load-more whatever the message, since the override
     * does not check which request failed.
     */
    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so the load-more is ended here.
        goods_listview.setLoadMoreSuccess();
    }
}
