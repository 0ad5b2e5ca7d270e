/*
 * Lists the customers who can take a return of one goods item, lets the user filter them by name
 * and page through them, and opens the return form for the chosen customer. The goods record comes
 * in the launching intent. Its goods id, the name filter and the paging values all live in one
 * RequestParams that every request reuses. The search button, clearing the search box,
 * pull-to-refresh and an OK result from the return form all call refresh(), which reloads page 1
 * into mHandler. Scrolling to the end calls loadMore(), which fetches the next page into
 * moreHandler, and that handler appends it.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientReturnList;
import com.lordavio.rsp.been.RspGoodReturnList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 选择退货客户
 */
public class ChooseReturnClientActivity extends BaseActivity {

    private ClearEditText mClearEditText;//一个带删除功能的EditText

    private ZrcListView client_listview;
    /**
     * The page last requested. Refresh resets it to 1 and load-more raises it by one; both
     * response handlers compare it against the total page count.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private CustomerReturnsAdapter adapter;

    private Handler handler;

    /**
     * Copied from the latest successful page-1 response. It stays 0 until then, so loadMore()
     * stops at once if it runs before any refresh has succeeded.
     */
    private int totalPage;

    private Button client_retruns_button;
    /**
     * Shared by every request, so the customerName filter set by a search also applies to later
     * load-more pages.
     */
    private RequestParams params = new RequestParams();

    private RspGoodReturnList.GoodReturnsData goodReturnsData;

    private TextView sales_size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_client_returns);
        initHead(null);
        tv_head.setText("选择退货的客户");

        // The launching intent must carry this record under "client", because its goods id is read
        // unconditionally when the view is set up.
        goodReturnsData = (RspGoodReturnList.GoodReturnsData) getIntent().getSerializableExtra("client");

        initView();
    }

    private void initView() {
        client_listview = (ZrcListView) findViewById(R.id.client_retruns_listview);
        client_retruns_button = (Button) findViewById(R.id.client_retruns_button);
        sales_size = (TextView) findViewById(R.id.client_retruns_size);

        // The listener reads mClearEditText only when clicked, so assigning the field further down
        // is early enough.
        client_retruns_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only query is ignored here; an empty box is handled by the
                // text watcher instead.
                if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                    params.putParams("customerName", mClearEditText.getText().toString().trim());
                    refresh();
                }
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.client_retruns_search);

        //CharSequence s：变化后的新内容 int start:被改变内容的其实位置
        //int before：被改变内容改变前的长度，删除时>0，添加时=0
        //例如：“abcde"变化后为”abcdef"，则start=5，before=0。
        //变化后为”abcd",则start=4，before=1.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, but only an empty box, for example after the clear action,
                // drops the filter and reloads every customer.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerName", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        if (params == null)
            params = new RequestParams();
        params.putParams("customerName", "");
        // Every request is limited to customers tied to the goods item passed in.
        params.putParams("goodsId", goodReturnsData.getGoodsId());

        initListView();
    }

    private void initListView() {
        // refresh() and loadMore() post their work to this handler, so it has to exist before
        // either of them runs.
        handler = new Handler();
        //设置下拉刷新样式
        final SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        client_listview.setHeadable(header);


        final SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        client_listview.setFootable(footer);

        //下拉刷新监听
        client_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                refresh();
            }
        });

        //加载更多监听
        client_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });


        // Starts with no data; the first page-1 response fills it through updateListView.
        adapter = new CustomerReturnsAdapter(this, null);

        client_listview.setAdapter(adapter);

        // The refresh listener is already registered, so this call ends in refresh() and loads
        // page 1.
        client_listview.refresh(); // 主动下拉刷新

        client_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                RspClientReturnList.ClientReturnsData item = (RspClientReturnList.ClientReturnsData) adapter.getItem(position);
                //跳转新建退货窗口
                Intent intent = new Intent(ChooseReturnClientActivity.this, SaleReturnsActivity3.class);
                intent.putExtra("client", item);
                intent.putExtra("returnGoods", goodReturnsData);
                // Request code 101 is checked in onActivityResult; an OK result reloads the list.
                startActivityForResult(intent, 101);
            }
        });

    }

    /**
     * 刷新
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 1 before the request makes mHandler's last-page test compare
                // against page 1.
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
                // Example: with totalPage 3, pageNo 1 becomes 2 and page 2 is requested. Once
                // pageNo reaches 3, no request is made and loading more is stopped.
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    client_listview.setLoadMoreSuccess();
                    client_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The list is marked successful before the body is parsed, so a response whose
                    // status is not 2000 still ends the refresh spinner and only shows the server
                    // message.
                    client_listview.setRefreshSuccess("加载成功");
                    RspClientReturnList rspClientReturnList = JsonParseTools.fromJsonObject((String) msg.obj, RspClientReturnList.class);
                    if (rspClientReturnList != null && rspClientReturnList.getStatus().getStatus() == 2000) {
                        totalPage = rspClientReturnList.getPagger().getTotalPage();

                        //显示总条数
                        sales_size.setText("共" +rspClientReturnList.getPagger().getTotalRec() + "条数据");

                        if (adapter == null) {
                            adapter = new CustomerReturnsAdapter(ChooseReturnClientActivity.this, rspClientReturnList.getData());
                            client_listview.setAdapter(adapter);
                        }else {
                            // Replaces the list contents with this page instead of appending,
                            // which is what a refresh needs.
                            adapter.updateListView(rspClientReturnList.getData());
                        }

                        // Example: with totalPage 1 and pageNo 1, loading more stops. With
                        // totalPage 2, it is switched on so the next scroll calls loadMore().
                        if (rspClientReturnList.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore();
                        } else {
                            client_listview.startLoadMore();
                        }
                    } else if (rspClientReturnList != null) {
                        Toast.makeText(ChooseReturnClientActivity.this, rspClientReturnList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            refresh();
        }
    }


    /**
     * The pageNo argument shadows the field. Type 1 sends page-1 results to mHandler and type 2
     * sends later pages to moreHandler. Both write the paging values into the shared params as
     * strings.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus", mHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus", moreHandler, 4, params, "");
            // Load-more completion is reported as soon as the request is issued. moreHandler only
            // decides whether more pages remain.
            client_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Handles load-more responses. Failures only show a toast and leave the list contents
     * unchanged.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseReturnClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspClientReturnList rspClientReturnList = JsonParseTools.fromJsonObject((String) msg.obj, RspClientReturnList.class);
                    if (rspClientReturnList != null && rspClientReturnList.getStatus().getStatus() == 2000) {
                        if (adapter != null)
                            adapter.addItemLast(rspClientReturnList.getData());
                        if (rspClientReturnList.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };

}
