/*
 * Shows a customer list loaded page by page from the server, with pull-to-refresh, load-more,
 * typed filtering, and an editor for adding or changing a customer. initListView wires the list
 * and requests page 1. Replies to that first load, a pull-to-refresh or a reload after an edit go
 * to mHandler, which replaces the data. Load-more replies go to moreHandler, which appends them
 * and advances pageNo. SourceDateList holds every customer fetched so far; filterData searches it,
 * so filtering only covers pages already loaded. A RESULT_OK from the editor reloads page 1.
 */
package com.obdator.nz.bookkeeping.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PinyinComparator;
import com.obdator.nz.bookkeeping.ui.sale.AddClientActivity;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 查询客户信息
 */

public class QueryClientActivity extends BaseActivity {
    private ZrcListView customer_listview;
    private CharacterParser characterParser;
    private CustomerAdapter adapter;
    private PinyinComparator pinyinComparator;
    // 引用ClearEditContext
    private ClearEditText mClearEditText;
    private String userId;
    /**
     * Pages start at 1. refresh resets this to 1, and loadMore asks for the page after it, so the
     * first load-more asks for page 2; it only advances when that page arrives.
     */
    private int pageNo = 1;
    /**
     * Rows asked for in every page request.
     */
    private int pageSize = 20;
    /**
     * Both add and edit launches use this one code, so onActivityResult reloads page 1 after
     * either.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    /**
     * Stays null until the first successful page reply; mHandler replaces it, moreHandler appends
     * to it, and filterData reads it.
     */
    private List<RspClientList.ClientData> SourceDateList;
    /**
     * Used only to delay refresh and load-more requests by 500 ms.
     */
    private Handler handler;
    private CheckClickEvent clickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        userId = "demo.user@mail.example";

        initHead(onClick);
        tv_head.setText("销售去向查询");
        top_right_img.setImageResource(R.drawable.add_customer_icom);
        top_right_img.setVisibility(View.VISIBLE);

        customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.client_search_edit);
        // Filtering runs on every text change, recomputing pinyin for each loaded customer each
        // time.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        clickEvent = new CheckClickEvent() {
            @Override
            public void click(Object obj) {
                RspClientList.ClientData client = (RspClientList.ClientData) obj;
                Intent data = new Intent();
                data.putExtra("client", client);
                setResult(RESULT_OK, data);
                finish();
            }
        };
        initListView();
    }

    /**
     * Sets each entry's sort letter in place and returns the same list: a name whose pinyin starts
     * with "zhang" gets "Z", and one whose pinyin starts with a digit gets "#". An empty pinyin
     * string would make substring(0, 1) throw.
     */
    private List<RspClientList.ClientData> filledData(List<RspClientList.ClientData> data) {

        for (int i = 0; i < data.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getCustomerName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                data.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                data.get(i).setSortLetters("#");
            }
        }

        return data;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<RspClientList.ClientData> filterDateList = new ArrayList<RspClientList.ClientData>();
        // Empty text restores the full list, which is null before the first reply; non-empty text
        // with no data loaded yields an empty list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else if (SourceDateList != null) {
            filterDateList.clear();
            for (RspClientList.ClientData sortModel : SourceDateList) {
                String name = sortModel.getCustomerName();
                // A customer matches if the name contains the text or its pinyin starts with it;
                // both tests are case-sensitive.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a client is added or edited successfully, page 1 is fetched again through
        // mHandler, so the response replaces the whole list and load-more goes on from page 2.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLIENT) {
            RequestParams params = new RequestParams();
            pageNo = 1;
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            // Unlike the requests from AddItemToContainer, this reload sends userId and no
            // customerNameLike.
            params.putParams("userId", "demo.user@mail.example");

            requst(QueryClientActivity.this, "https://api.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 1,
                    params, "");
        }
    }

    /**
     * For msg.what, 1 and 3 show a network-error toast, 2 shows a no-network toast, and 4 carries
     * the JSON reply; only status 2000 changes the list, and other statuses are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    String json = (String) msg.obj;
                    RspClientList rsp = JsonParseTools.fromJsonObject(json,
                            RspClientList.class);
                    if (rsp == null) {
                        return;
                    }
                    switch (rsp.getStatus().getStatus()) {
                        case 2000:
                            // The new data replaces the list without reapplying the current search
                            // text, so all rows show until the text changes again.
                            SourceDateList = filledData(rsp.getData());
                            // initListView has already created the adapter, so the update branch
                            // is the usual path.
                            if (adapter == null) {
                                adapter = new CustomerAdapter(QueryClientActivity.this, SourceDateList);
                                customer_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(SourceDateList);
                            }
                            // Load-more stays on while pages are left after this one.
                            if (rsp.getPagger() == null || rsp.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            } else {
                                customer_listview.startLoadMore();
                            }
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles load-more replies with the same msg.what codes as mHandler, but appends rows instead
     * of replacing them.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(QueryClientActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    String json = (String) msg.obj;
                    RspClientList rsp = JsonParseTools.fromJsonObject(json,
                            RspClientList.class);
                    if (rsp == null) {
                        return;
                    }
                    switch (rsp.getStatus().getStatus()) {
                        case 2000:
                            // pageNo rises only on a successful reply, so a failed load-more asks
                            // for the same page next time.
                            pageNo++;
                            List<RspClientList.ClientData> list = filledData(rsp.getData());
                            // Relies on mHandler having set SourceDateList first; filledData
                            // already tagged these same objects with their sort letters.
                            SourceDateList.addAll(list);
                            if (adapter != null)
                                adapter.addItemLast(rsp.getData());
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Passed to initHead; the right-hand header button opens the editor in add mode.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 顶栏右侧按钮
                case R.id.top_right:
                    //添加客户
                    Intent intent = new Intent(QueryClientActivity.this, AddClientActivity.class);
                    // Type 1 is sent without clientData; the item-click path sends type 2 together
                    // with the chosen client.
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sets up the header and footer indicators, the refresh and load-more listeners and an empty
     * adapter, then requests page 1 so the reply reaches mHandler.
     */
    private void initListView() {

        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        customer_listview.setFootable(footer);

        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // An empty adapter is set up front so the list exists before data arrives; mHandler's
        // replies then update it.
        adapter = new CustomerAdapter(this, null);
        customer_listview.setAdapter(adapter);
        AddItemToContainer(pageNo, 1, pageSize);
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspClientList.ClientData client = (RspClientList.ClientData) adapter.getItem(position);
                Intent intent = new Intent(QueryClientActivity.this, AddClientActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("userId", userId);
                intent.putExtra("clientData", client);
                startActivityForResult(intent, REQUEST_CODE_CLIENT);

            }
        });

    }

    /**
     * pageNo goes back to 1 only when the delayed runnable runs, 500 ms after the pull.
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

    /**
     * Asks for the page after pageNo without changing it: with pageNo 2 it requests page 3, and
     * moreHandler sets pageNo to 3 on success.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 500);
    }

    // type 1: 刷新, type 2: 加载更多
    private void AddItemToContainer(int page, int type, int pageSize) {
        // Type 1 replies go to mHandler and type 2 replies to moreHandler; any other type sends
        // nothing.
        if (type == 1) {
            RequestParams params = new RequestParams();
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            // Sent empty; search text is applied locally by filterData, not by the server.
            params.putParams("customerNameLike", "");
            requst(QueryClientActivity.this, "https://api.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 1,
                    params, "");
            // 执行设置当前刷新
            customer_listview.setRefreshSuccess("加载成功");
        } else if (type == 2) {
            RequestParams params = new RequestParams();
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            params.putParams("customerNameLike", "");

            requst(QueryClientActivity.this, "https://api.bookkeeping.example/any/rest/customer/getCustomerList", moreHandler, 1,
                    params, "");
            // Like the refresh branch, load-more is marked done when the request is sent, not when
            // rows arrive.
            customer_listview.setLoadMoreSuccess();
        }
    }
}
