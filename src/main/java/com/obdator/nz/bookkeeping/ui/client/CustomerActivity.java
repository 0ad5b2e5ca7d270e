/*
 * Shows a paged, searchable customer list loaded from a REST endpoint into a pull-to-refresh list,
 * and opens other activities to add, edit, import or scan customers. List requests all reuse one
 * RequestParams object, so pageNo, pageSize, sortType and customerNameLike entries stay in place
 * between calls. A refresh resets to page 1 and replaces the adapter's data through mHandler.
 * Load-more raises pageNo and appends through moreHandler. Results of child activities, ID-card
 * lookups and deactivations end by reloading page 1.
 */
package com.obdator.nz.bookkeeping.ui.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.client.adapter.CustomerManagementAdapter1;
import com.obdator.nz.bookkeeping.ui.customer.PhoneContactsActivity;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 客户管理
 */
public class CustomerActivity extends BasicActivity {
    private Button add_customer_btn;
    private Button add_idcard_customer_btn;
    private ZrcListView customer_listview;
    private TextView customer_size;
    /**
     * Highest page requested so far. Refresh sets it back to 1, and loadMore pre-increments it
     * before asking for the next page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Data of the last first-page response. The adapter's whole contents are replaced with it.
     */
    private List<RspClientList.ClientData> SourceDateList;
    private CustomerManagementAdapter1 adapter;
    private CustomerManagementAdapter1.OperationInf operationInf;
    private Handler handler;
    /**
     * Shared by every list request. Entries persist between calls, so a name filter or sortType
     * applies to all later pages until it is overwritten.
     */
    private RequestParams params = new RequestParams();
    private ClearEditText mClearEditText;
    private ImageView customer_search_scan_btn;
    /**
     * Page count taken from the pager of the last first-page response only, because moreHandler
     * never updates it. loadMore compares it with pageNo.
     */
    private int totalPage;
    /**
     * Request code shared by the add, edit and deactivated-list screens. A RESULT_OK from any of
     * them reloads page 1.
     */
    private final int ADDFARMER_CODE = 1;
    /**
     * Extra key under which the scanner activity returns its decoded text (request 1003).
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Kept as a single instance so afterTextChanged can cancel a pending search with
     * removeCallbacks before posting a new one.
     */
    private final Runnable searchRefresh = new Runnable() {
        @Override
        public void run() {
            pageNo = 1;
            AddItemToContainer(pageNo, 1, pageSize);
        }
    };

    /**
     * Handles first-page responses. What codes 1 to 3 only show an error toast, and 4 carries the
     * response body as a String to parse.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RspClientList resultBean;
            switch (msg.what) {
                case 1:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(CustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    resultBean = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspClientList.class);
                    if (resultBean != null) {
                        // Only status 2000 updates the list. Other statuses, and a body that fails
                        // to parse, are ignored without a message.
                        if (resultBean.getStatus().getStatus() == 2000) {
                            if (resultBean.getPagger() != null) {
                                totalPage = resultBean.getPagger().getTotalPage();
                                customer_size.setText("共有" + resultBean.getPagger().getTotalRec() + "个客户");
                            }
                            SourceDateList = resultBean.getData();
                            // initListView normally creates the adapter with null data first, so
                            // the update branch is the usual one.
                            if (adapter == null) {
                                adapter = new CustomerManagementAdapter1(CustomerActivity.this,
                                        SourceDateList, operationInf, 1);
                                customer_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(SourceDateList);
                            }
                            // Example: with totalPage 3 and pageNo 1, load-more stays enabled. A
                            // missing pager is treated as a single page.
                            if (resultBean.getPagger() == null || resultBean.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            } else {
                                customer_listview.startLoadMore();
                            }
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Handles load-more responses. It appends rows to the existing adapter and leaves totalPage
     * and the customer count untouched.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RspClientList resultBean;
            switch (msg.what) {
                case 1:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(CustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    resultBean = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    if (resultBean != null) {
                        if (resultBean.getStatus().getStatus() == 2000) {
                            List<RspClientList.ClientData> data = resultBean.getData();
                            if (adapter != null) {
                                adapter.addItemLast(resultBean.getData());
                            }
                            // pageNo was already raised by loadMore. With totalPage 3, the
                            // response for page 3 gives 3 <= 3, so loading more stops.
                            if (resultBean.getPagger() == null || resultBean.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            } else {
                                customer_listview.startLoadMore();
                            }
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Handles a delete response. On status 2000 it queues a delayed page-1 reload and prefixes the
     * server message with "删除". Otherwise it shows the server message alone.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RspResult resultBean;
            switch (msg.what) {
                case 1:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(CustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    resultBean = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (resultBean != null) {
                        if (resultBean.getStatus().getStatus() == 2000) {
                            refresh();
                            Toast.makeText(CustomerActivity.this, "删除" + resultBean.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CustomerActivity.this, resultBean.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Handles the ID-card lookup started in onActivityResult. The list reloads only when status is
     * 2000 and at least one customer came back.
     */
    private Handler customerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RspClientList resultBean;
            switch (msg.what) {
                case 1:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(CustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(CustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    resultBean = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    if (resultBean != null) {
                        if (resultBean.getStatus().getStatus() == 2000) {
                            if (resultBean.getData() != null &&
                                    resultBean.getData().size() > 0) {
                                refresh();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Routes header and button clicks to child activities. The request codes used here
     * (ADDFARMER_CODE, 1001, 1002, 1003) select the branch in onActivityResult.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {

            Intent intent;
            switch (v.getId()) {


                case R.id.add_customer_btn: {
                    intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
                    // "from" is 1 when creating a customer. Editing passes 2 along with the
                    // clientData.
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, ADDFARMER_CODE);
                    break;
                }

                // Header right-hand action, wired up through initHead(onClick). onCreate labels it
                // as the deactivated-customer list.
                case R.id.top_right: {
                    intent = new Intent(CustomerActivity.this, DeactivateCustomerActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent,ADDFARMER_CODE);
                    break;
                }

                case R.id.add_idcard_customer_btn: {
                    intent = new Intent(CustomerActivity.this, IdScanActivity.class);
                        startActivityForResult(intent, 1001);
                    break;
                }
                case R.id.customer_import_contacts: {
                    intent = new Intent(CustomerActivity.this, PhoneContactsActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 1002);
                    break;
                }
                case R.id.customer_search_scan_btn: {
                    Intent intentq = new Intent();
                    intentq.setClass(CustomerActivity.this, CaptureActivity.class);
                    // The decoded text comes back under DECODED_CONTENT_KEY and is written into
                    // the search box.
                    startActivityForResult(intentq, 1003);
                    break;
                }
            }

        }
    };


    /**
     * Strips / : * ? < > | " newline and tab from the input. For example, "a/b?c" becomes "abc".
     * The pattern is fixed, so compiling it each call cannot fail in practice.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉特殊字符
        String regEx = "[/:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer2);

        // Passes the shared click listener to the header views set up by BasicActivity.
        initHead(onClick);
        tv_head.setText("客户管理");
        top_save.setText("停用客户列表");

        customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.customer_search_edit);
        add_customer_btn = (Button) findViewById(R.id.add_customer_btn);
        add_idcard_customer_btn = (Button) findViewById(R.id.add_idcard_customer_btn);
        customer_search_scan_btn = (ImageView) findViewById(R.id.customer_search_scan_btn);
        customer_size = (TextView) findViewById(R.id.customer_size);
        TextView customer_import_contacts = (TextView) findViewById(R.id.customer_import_contacts);
        add_customer_btn.setOnClickListener(onClick);
        add_idcard_customer_btn.setOnClickListener(onClick);
        customer_import_contacts.setOnClickListener(onClick);
        customer_search_scan_btn.setOnClickListener(onClick);


        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes forbidden characters as they are typed. The setText call triggers this
                // watcher again, but the second pass finds nothing to change, so it stops there.
                // The cursor is then moved to the end, even after an edit in the middle of the
                // text.
                String s1 = mClearEditText.getText().toString();
                String s2 = stringFilter(s1);
                if (!s1.equals(s2)) {
                    mClearEditText.setText(s2);
                }
                mClearEditText.setSelection(mClearEditText.length());
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Edits close together are merged into one delayed refresh. The name
                // filter is stored in the shared params, so it also applies to later load-more
                // pages.
                handler.removeCallbacks(searchRefresh);
                if (TextUtils.isEmpty(arg0.toString())) {
                    params.putParams("customerNameLike", "");
                    // Runs searchRefresh 500 ms after the last edit. An empty box clears the
                    // filter, so the unfiltered list comes back.
                    handler.postDelayed(searchRefresh, 500);
                } else {
                    params.putParams("customerNameLike", arg0.toString());
                    handler.postDelayed(searchRefresh, 500);
                }
            }
        });

        // Row callbacks given to the adapter. This must be assigned before initListView, because
        // the adapter built there captures this reference.
        operationInf = new CustomerManagementAdapter1.OperationInf() {

            @Override
            public void delete(String id) {
            }

            @Override
            public void modify(int position) {

                // position indexes the adapter's current rows, which may span several appended
                // pages.
                RspClientList.ClientData data = (RspClientList.ClientData) adapter.getItem(position);
                Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("clientData", data);
                startActivityForResult(intent, ADDFARMER_CODE);
            }

            @Override
            public void deactivate(RspClientList.ClientData clientData) {
                showDeactivateDialog(clientData);

            }
        };
        // Put before the first load, which initListView triggers.
        params.putParams("sortType", 1);
        initListView();
    }

    /**
     * Asks for confirmation before deactivating. The request uses its own RequestParams, so the
     * list's shared filter and paging are not touched. Its response arrives in requestResult,
     * matched by URL.
     */
    private void showDeactivateDialog(RspClientList.ClientData clientData) {


        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo sureDlgInfo = new DialogInfo();
        sureDlgInfo.ctx = this;
        sureDlgInfo.rightText = "确定";
        sureDlgInfo.leftText = "取消";
        sureDlgInfo.contentText = "确定要停用吗？";
        sureDlgInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams params = new RequestParams();
                params.putParams("customerId", clientData.getId());
                // State 1 is the value sent to deactivate. requestResult reports it as "客户已停用".
                params.putParams("state", 1);
                requst(this, "https://api.bookkeeping.example/any/rest/customer/updateCustomerStopState",
                        4, params, false, 1);
            }

            @Override
            public void click(int postion) {

            }
        };
        dlgFactory.displayDlg1(sureDlgInfo);
    }

    private void initListView() {
        // Created here, and used by refresh, loadMore and the search watcher. Those paths assume
        // initListView has already run.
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

        // Starts with null data, so mHandler's first success goes through updateListView instead
        // of creating a new adapter.
        adapter = new CustomerManagementAdapter1(this, null, operationInf, 1);

        customer_listview.setAdapter(adapter);
        // Starts the pull-down animation, which fires the refresh listener and so loads page 1.
        customer_listview.refresh(); // 主动下拉刷新
        // 点击Item监听
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Opening a row behaves the same as the adapter's modify callback: the customer is
                // sent to the edit screen with from = 2.
                RspClientList.ClientData item = (RspClientList.ClientData) adapter.getItem(position);
                Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("clientData", item);
                startActivityForResult(intent, ADDFARMER_CODE);
            }

        });
    }

    /**
     * Waits 500 ms and then reloads page 1. These runnables are not removed, so several refreshes
     * in a row each send their own request.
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
     * Example: with totalPage 3 and pageNo 1, pageNo becomes 2 and page 2 is requested. Once
     * pageNo reaches totalPage, the footer is closed and nothing is sent.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);
                } else {
                    customer_listview.setLoadMoreSuccess();
                    customer_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * Type 1 sends a first-page request answered by mHandler, and type 2 sends a next-page request
     * answered by moreHandler. The pageNo parameter shadows the field. The success state is shown
     * as soon as requst returns, not when the response is handled.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        if (type == 1) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);

            requst(this, "https://api.bookkeeping.example/any/rest/customer/getCustomerList",
                    mHandler, 1, params, "");

            customer_listview.setRefreshSuccess("加载成功");
        } else if (type == 2) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);

            requst(this, "https://api.bookkeeping.example/any/rest/customer/getCustomerList",
                    moreHandler, 4, params, "");
            customer_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Reloads page 1 immediately, without the 500 ms delay used by refresh.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDFARMER_CODE: {
                    // sortType is put again before reloading, so the new page 1 uses sort type 1.
                    params.putParams("sortType", 1);
                    refreshUi();
                    break;
                }
                case 1002: {

                    params.putParams("sortType", 1);
                    refreshUi();
                    break;
                }
                // The ID card read by IdScanActivity: customerHandler reloads the list once the
                // server knows the card's customer.
                case 1001: {
                    // Needs a non-empty id_number. The name, address and phone fields are sent as
                    // they arrive and may be null.
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("id_number"))) {
                        RequestParams idParams = new RequestParams();
                        idParams.putParams("customerName", data.getStringExtra("id_name"));
                        idParams.putParams("address", data.getStringExtra("id_address"));
                        idParams.putParams("card", data.getStringExtra("id_number"));
                        idParams.putParams("tel", data.getStringExtra("id_tel"));
                        requst(this, "https://api.bookkeeping.example/any/rest/customer/getCustomerEffectiveness",
                                customerHandler, 4, idParams, "");
                    }
                    break;
                }
                case 1003: {
                    // Writing the text runs the search watcher, which filters the characters and
                    // schedules a filtered reload.
                    String result = data.getStringExtra(DECODED_CONTENT_KEY);
                    mClearEditText.setText(result);

                    break;
                }
            }
        }
    }

    @Override
    protected void requestResult(String url, String object, boolean isSuc, int reqcode) {
        super.requestResult(url, object, isSuc, reqcode);
        if (url.equals("https://api.bookkeeping.example/any/rest/customer/updateCustomerStopState")) {
            RspResult resultBean = JsonParseTools.fromJsonObject(object, RspResult.class);
            if (resultBean != null) {
                if (resultBean.getStatus().getStatus() == 2000) {
                    showToast("客户已停用");
                    refreshUi();
                } else {
                    Toast.makeText(CustomerActivity.this, resultBean.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
