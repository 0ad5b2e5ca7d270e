/*
 * Shows a paged list backed by a ZrcListView with pull-to-refresh and load-more. A refresh or
 * load-more start posts a runnable to handler with a 500 ms delay. That runnable calls
 * AddItemToContainer with flag 1 or 2, which writes pageNo and pageSize into the shared params and
 * calls requst with mHandler or moreHandler. mHandler replaces the adapter data on a good
 * response, moreHandler appends it and advances pageNo, and both compare pageNo with the server's
 * totalPage to start or stop the load-more footer. The header's right button opens
 * AddExchangeActivity.
 */
package com.obdator.nz.bookkeeping.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.IntegralMallAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class IntegralMallActivity extends BaseActivity {

    private ClearEditText integral_mall_search;//输入产品搜索框
    private Button integral_mall_screen_button;//筛选按钮
    private ZrcListView integral_mall_listview;
    private IntegralMallAdapter adapter;
    /**
     * pageNo is 1-based and holds the last page loaded. Refresh resets it to 1 and each
     * successful load-more raises it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * One params object serves both refresh and load-more; each request writes pageNo and pageSize
     * into it just before calling requst.
     */
    private RequestParams params = new RequestParams();
    /**
     * Created in initListView before any list listener is registered, so refresh and loadMore
     * always find it set; it only delays their requests.
     */
    private Handler handler;

    /**
     * Result handler for refresh requests: what 1 and 3 show the network-error toast, 2 shows the
     * no-network toast, and 4 carries the JSON reply as a String in obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String strArrearsList = (String) msg.obj;
                    RspArearsList rspArearsList = JsonParseTools.fromJsonObject(strArrearsList, RspArearsList.class);
                    // Only a parsed response with status 2000 fills the list and touches paging. A
                    // null parse or any other status leaves the list and the footer as they were.
                    if (rspArearsList != null && rspArearsList.getStatus().getStatus() == 2000) {
                        adapter.refreshData(rspArearsList.getData());
                        // Here pageNo is 1 after a refresh, so with totalPage 1 the footer stops,
                        // and with totalPage 3 load-more is started so the user can fetch page 2.
                        if(rspArearsList.getPagger().getTotalPage() <= pageNo){
                            integral_mall_listview.stopLoadMore();

                        }else{
                            integral_mall_listview.startLoadMore();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Result handler for load-more requests, with the same what codes as mHandler; it appends
     * rather than replaces.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(IntegralMallActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String strArrearsList = (String) msg.obj;
                    RspArearsList rspArearsList = JsonParseTools.fromJsonObject(strArrearsList, RspArearsList.class);
                    // A failed parse or a non-2000 status leaves pageNo unchanged, so the next
                    // load-more asks for the same page again.
                    if (rspArearsList != null && rspArearsList.getStatus().getStatus() == 2000) {
                        adapter.addItemLast(rspArearsList.getData());
                        // pageNo advances only after a page arrives: from 1, load-more asks for 2,
                        // and on success pageNo becomes 2; with totalPage 2 the footer then stops.
                        pageNo++;
                        if(rspArearsList.getPagger().getTotalPage() <= pageNo){
                            integral_mall_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        // The header gets the same click listener as the filter button, and the listener acts on
        // the top_right id only.
        initHead(onClickListener);
        tv_head.setText("积分商城");
        // The right-hand header action is relabelled, and its click opens AddExchangeActivity
        // through onClickListener.
        top_save.setText("兑换");

        integral_mall_search = findViewById(R.id.integral_mall_search);
        integral_mall_screen_button = findViewById(R.id.integral_mall_screen_button);
        integral_mall_listview = findViewById(R.id.integral_mall_listview);

        integral_mall_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextUtils.isEmpty(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextUtils.isEmpty(editable.toString());
            }
        });

        integral_mall_screen_button.setOnClickListener(onClickListener);

        initListView();
    }

    /**
     * Wires the pull header and load-more footer, hooks refresh and loadMore to the list's start
     * events, and sets an adapter that starts with null data, so the list is empty until a refresh
     * response arrives.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // Header text, header circle and footer circle share one ARGB colour.
        header.setTextColor(0xFF22AD38);
        header.setCircleColor(0xFF22AD38);
        integral_mall_listview.setHeadable(header);// 设置头部探头,HeaderView需要实现Headable接口

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xFF22AD38);
        integral_mall_listview.setFootable(footer);

        // A pull-down on the list calls refresh.
        integral_mall_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // Reaching the footer calls loadMore.
        integral_mall_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        adapter = new IntegralMallAdapter(this, null);
        integral_mall_listview.setAdapter(adapter);
    }

    /**
     * After 500 ms, resets pageNo to 1 and asks for the first page through the refresh path.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next page is requested; pageNo only advances when that page arrives, and
                // the handlers compare it against totalPage.
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 500);
    }

    /**
     * flag 1 sends the request to mHandler and flag 2 sends it to moreHandler; any other flag
     * sends nothing.
     */
    private void AddItemToContainer(int page, int flag, int pageSize) {
        if (flag == 1) {
            //刷新
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            requst(this, "http://bookkeeping.example/any/rest/sale/getArrearsSalemListByStr", mHandler, 1, params, "");
            // The refresh indicator is ended right after requst is called, not in mHandler when
            // the reply is handled.
            integral_mall_listview.setRefreshSuccess("加载成功");
        } else if (flag == 2) {
            //加载更多
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            requst(this, "http://bookkeeping.example/any/rest/sale/getArrearsSalemListByStr", moreHandler, 4, params, "");
            // Load-more is marked finished here too; moreHandler may then stop the footer once the
            // last page is reached.
            integral_mall_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Shared by the header and the filter button; only a click whose id is top_right starts
     * AddExchangeActivity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.top_right) {
                Intent intent = new Intent(IntegralMallActivity.this, AddExchangeActivity.class);
                IntegralMallActivity.this.startActivity(intent);
            }
        }
    };
}
