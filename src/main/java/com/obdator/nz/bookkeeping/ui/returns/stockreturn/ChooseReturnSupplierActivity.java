/*
 * Lists return suppliers for one returned goods item, optionally filtered by supplier name, and
 * opens StockReturnsActivity3 with the tapped supplier and that goods item. The goods item comes
 * from the launching intent. Its goodsId stays in the shared RequestParams alongside supplyName,
 * pageNo and pageSize for every request. Refresh and load-more run 200 ms later on a main-thread
 * Handler. AddItemToContainer sends page one to mHandler, which replaces the rows and records
 * totalPage, and later pages to moreHandler, which appends them. rspError steps pageNo back when
 * it is called after a later page.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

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
import com.obdator.nz.bookkeeping.adapter.SupplierReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspGoodReturnList;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * @description 供货商退货 选择
 */
public class ChooseReturnSupplierActivity extends BaseActivity {
    private ZrcListView supplier_listview;
    private Button supplier_retruns_button;
    private ClearEditText mClearEditText;
    private TextView sales_size;
    private SupplierReturnsAdapter adapter;
    /**
     * Last page requested, counted from 1. refresh resets it, loadMore advances it, and rspError
     * steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful first-page response. It is 0 until then, so loadMore
     * ends the footer without a request.
     */
    private int totalPage;
    /**
     * Shared by every request. supplyName changes with searches, while goodsId, set once in
     * onCreate, stays for the activity's lifetime.
     */
    private RequestParams params = new RequestParams();
    /**
     * Goods item read from the returnGoods extra. Its goodsId limits every request, and the item
     * is passed on when a row is tapped.
     */
    private RspGoodReturnList.GoodReturnsData goodReturnsData;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_supplier_returns);
        initHead(null);
        tv_head.setText("选择退货的供货商");
        // The returnGoods extra must be present, because getGoodsId is called on it below before
        // any request is sent.
        goodReturnsData= (RspGoodReturnList.GoodReturnsData)getIntent().getSerializableExtra("returnGoods");
        supplier_listview = (ZrcListView) findViewById(R.id.supplier_retruns_listview);
        supplier_retruns_button = (Button) findViewById(R.id.supplier_retruns_button);
        sales_size = (TextView) findViewById(R.id.supplier_retruns_size);
        supplier_retruns_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClearEditText is assigned below, but clicks arrive only after onCreate returns.
                // Whitespace-only input is ignored and keeps the current filter.
                if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                    params.putParams("supplyName", mClearEditText.getText().toString().trim());
                    refresh();

                }
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.supplier_retruns_search);
        /**输入框清空时清除供货商筛选并刷新*/
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the box becomes empty, resetting supplyName and reloading page
                // one. goodsId is left in place.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("supplyName", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (params == null)
            params = new RequestParams();
        params.putParams("supplyName", "");
        // goodsId is never removed, so clearing the search still lists only suppliers for this
        // goods item.
        params.putParams("goodsId",goodReturnsData.getGoodsId());
        initListView();
    }

    private Handler handler;

    private void initListView() {

        // Created on the main thread, so the posted runnables change pageNo and the views on that
        // thread. refresh and loadMore need it set first.
        handler = new Handler();

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        supplier_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        supplier_listview.setFootable(footer);

        supplier_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        supplier_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The adapter starts with no data. Rows arrive through mHandler and moreHandler.
        adapter = new SupplierReturnsAdapter(this, null);
        supplier_listview.setAdapter(adapter);
        supplier_listview.refresh();
        supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The row is cast to SupplierData. Both it and the goods item must be Serializable
                // or Parcelable to travel as extras.
                RspReturnSupplier.SupplierData data = (RspReturnSupplier.SupplierData) adapter.getItem(position);
                Intent intent=new Intent(ChooseReturnSupplierActivity.this, StockReturnsActivity3.class);
                intent.putExtra("client",data);
                intent.putExtra("returnGoods",goodReturnsData);
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens inside the runnable, so loadMore checks made after this
                // refresh start from page 1.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 2 and pageNo 1, page 2 is requested. Next time pageNo is
                // 2, so the footer is ended without a request.
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);

                } else {
                    supplier_listview.setLoadMoreSuccess();
                    supplier_listview.stopLoadMore();
                }
            }
        }, 200);
    }


    /**
     * 1是下拉刷新，2是上拉加载
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        // The pageNo parameter shadows the field. The two types differ only in the handler, the
        // fourth argument and the footer call.
        if (type == 1) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", mHandler, 1, params, "");

        } else if (type == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", moreHandler, 4, params, "");
            // The footer is marked done as soon as the request is sent, so moreHandler does not do
            // this when the response arrives.
            supplier_listview.setLoadMoreSuccess();
        }

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1 to 3 show a toast and mark the refresh failed. Code 4 carries the JSON body
            // in msg.obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // Marked successful before parsing, so a null parse result or a status other
                    // than 2000 still ends the refresh as a success.
                    supplier_listview.setRefreshSuccess("加载成功");
                    String data = (String) msg.obj;
                    RspReturnSupplier rspReturnSupplier = JsonParseTools.fromJsonObject(data, RspReturnSupplier.class);
                    if (rspReturnSupplier != null && rspReturnSupplier.getStatus().getStatus() == 2000) {
                        // Stored for loadMore. The label shows the server's total record count.
                        totalPage = rspReturnSupplier.getPagger().getTotalPage();
                        sales_size.setText("共" + rspReturnSupplier.getPagger().getTotalRec() + "条数据");

                        if (adapter == null) {
                            adapter = new SupplierReturnsAdapter(ChooseReturnSupplierActivity.this, rspReturnSupplier.getData());
                            supplier_listview.setAdapter(adapter);

                        } else {
                            adapter.updateListView(rspReturnSupplier.getData());
                        }
                        // Example: totalPage 0 or 1 with pageNo 1 stops load-more. A larger
                        // totalPage turns it back on.
                        if (rspReturnSupplier.getPagger().getTotalPage() <= pageNo) {
                            supplier_listview.stopLoadMore();
                        } else {
                            supplier_listview.startLoadMore();
                        }
                    } else if (rspReturnSupplier != null) {
                        // A status other than 2000 shows the server's message. A null parse result
                        // shows nothing.
                        Toast.makeText(ChooseReturnSupplierActivity.this, rspReturnSupplier.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }

        ;
    };

    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1 to 3 show a toast only. pageNo and the footer are not changed here.
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseReturnSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String data = (String) msg.obj;
                    RspReturnSupplier rspReturnSupplier = JsonParseTools.fromJsonObject(data, RspReturnSupplier.class);
                    // A null parse result or a status other than 2000 is ignored entirely, and
                    // pageNo stays advanced.
                    if (rspReturnSupplier != null && rspReturnSupplier.getStatus().getStatus() == 2000) {
                        if (null != adapter) {
                            adapter.addItemLast(rspReturnSupplier.getData());
                        }
                        // Uses the pageNo that loadMore already advanced. For example, page 3 of 3
                        // stops further load-more.
                        if (rspReturnSupplier.getPagger().getTotalPage() <= pageNo)
                            supplier_listview.stopLoadMore();
                    }
                    break;
            }

        }

        ;
    };

    /**
     * Calls super first, then steps pageNo back only above 1. A failed page 3 leaves pageNo at 2,
     * so the next loadMore asks for page 3 again, while page 1 stays put.
     */
    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
        if (pageNo > 1)
            pageNo--;
    }
}
