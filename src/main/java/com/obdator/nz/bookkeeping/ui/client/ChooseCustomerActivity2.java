/*
 * Shows a searchable, paged list of customers fetched from the server and hands the one the user
 * taps back to the calling activity as a "client" extra. Typing in the search box strips certain
 * characters, stores the text as customerNameLike in the shared request params and queues a
 * delayed reload of page 1. Pull-down refresh also reloads page 1, and pull-up loads the next
 * page. Page 1 responses go to mHandler, which replaces the adapter's list and records totalPage.
 * Later pages go to moreHandler, which appends them and advances pageNo. Buttons open ID-card
 * scan, QR scan, add-customer and contacts-import screens, and onActivityResult reloads or
 * searches depending on which of them returned.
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

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PermisionUtils;
import com.obdator.nz.bookkeeping.ui.client.adapter.CustomerManagementAdapter1;
import com.obdator.nz.bookkeeping.ui.customer.PhoneContactsActivity;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspIdCardResult;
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
 * 客户界面  选择客户
 */
public class ChooseCustomerActivity2 extends BaseActivity {
    /**
     * Extra key read from the QR scanner's result intent for request code 1003.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private Button add_customer_btn;
    private ClearEditText mClearEditText;
    private ImageView customer_search_scan_btn;
    private ZrcListView customer_listview;
    private CustomerManagementAdapter1.OperationInf operationInf;
    private Handler handler;
    private CustomerManagementAdapter1 adapter;
    private final int ADDFARMER_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer2);
        initHead(onClick);
        tv_head.setText("选择客户");
        top_save.setText("身份证扫描添加");
        customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.customer_search_edit);
        customer_search_scan_btn = (ImageView) findViewById(R.id.customer_search_scan_btn);
        add_customer_btn = (Button) findViewById(R.id.add_customer_btn);
        // The separate ID-card button in the layout is hidden; ID-card adding is reached through
        // the header action whose text is set above.
        findViewById(R.id.add_idcard_customer_btn).setVisibility(View.GONE);
        customer_size = (TextView) findViewById(R.id.customer_size);
        TextView customer_import_contacts = (TextView) findViewById(R.id.customer_import_contacts);
        add_customer_btn.setOnClickListener(onClick);
        customer_import_contacts.setOnClickListener(onClick);
        customer_search_scan_btn.setOnClickListener(onClick);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s, strips characters with stringFilter and
                // writes back only if something was removed. That write re-enters this listener,
                // but the second pass finds nothing to strip, so it stops there. The selection is
                // then moved so the cursor stays at the end after a possible setText.
                String content = mClearEditText.getText().toString();
                String filtered = stringFilter(content);
                if (!content.equals(filtered)) {
                    mClearEditText.setText(filtered);
                }
                mClearEditText.setSelection(mClearEditText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches store the current text as the name filter, and an empty field
                // clears it. Each change then queues its own delayed page-1 reload.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerNameLike", "");
                    refresh();
                } else {
                    params.putParams("customerNameLike", s.toString());
                    refresh();
                }
            }
        });
        // The adapter is given these callbacks; in this screen every one of them has an empty
        // body.
        operationInf = new CustomerManagementAdapter1.OperationInf() {
            @Override
            public void deactivate(RspClientList.ClientData itemObject) {

            }

            @Override
            public void modify(int position) {

            }

            @Override
            public void delete(String customerName) {

            }
        };
        // sortType 1 stays in params for every later list request; onActivityResult sets it again
        // before its reloads.
        params.putParams("sortType", 1);
        initListView();
    }

    /**
     * Removes every slash, colon, asterisk, question mark, angle bracket, pipe, double quote,
     * newline and tab, e.g. "Li/Wei?" becomes "LiWei". The pattern is compiled anew on each call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException { // 正则表达
        String regEx = "[/:*?<>|\"\n\t]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 初始化ListView控件
     */
    private void initListView() {
        // Used only to post the delayed refresh and load-more work; it must exist before refresh
        // or loadMore runs.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        customer_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22AD38);
        customer_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The adapter starts with a null list and mode 2. Starting the list's refresh right after
        // is what leads to page 1 being requested, through the refresh-start listener set above.
        adapter = new CustomerManagementAdapter1(this, null, operationInf, 2);
        customer_listview.setAdapter(adapter);
        customer_listview.refresh();
        // 点击事件
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Returns the tapped customer to the caller as a result and closes this screen;
                // nothing is saved here.
                RspClientList.ClientData info = (RspClientList.ClientData) adapter.getItem(position);
                Intent manuIntent = new Intent();
                manuIntent.putExtra("client", info);
                setResult(RESULT_OK, manuIntent);
                finish();
            }
        });
    }

    /**
     * Last page that has been loaded. refresh resets it to 1, and only moreHandler increments it.
     * totalPage comes from the latest page-1 response and is 0 until one arrives.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private int totalPage;
    private TextView customer_size;
    /**
     * Shared, mutable request params: the search text, sort type, pageNo and pageSize accumulate
     * here and are sent with every list request.
     */
    private RequestParams params = new RequestParams();

    /**
     * 刷新事件
     */
    private void refresh() {
        // Waits 500 ms, then resets pageNo to 1 before the request is sent, so a later load-more
        // counts from the first page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 1, page 2 is requested. If there are no
                // further pages, the footer is told loading succeeded and load-more stops.
                if (totalPage > pageNo) {
                    AddItemToContainer(pageNo + 1, 2, pageSize);
                } else {
                    customer_listview.setLoadMoreSuccess();
                    customer_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * msg.what 1 to 3 only show toasts, with 1 and 3 showing the same message. Case 4 carries the
     * JSON body of a page-1 response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspClientList clientsRsp = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    // Status 2000 counts as success; anything else, or an unparsable body, marks
                    // the refresh as failed. Example: totalPage 1 with pageNo 1 stops load-more,
                    // while totalPage 4 starts it.
                    if (clientsRsp != null && clientsRsp.getStatus().getStatus() == 2000) {
                        totalPage = clientsRsp.getPagger().getTotalPage();
                        customer_size.setText("共有" + clientsRsp.getPagger().getTotalRec() + "个客户");
                        List<RspClientList.ClientData> clients = clientsRsp.getData();
                        if (adapter == null) {
                            adapter = new CustomerManagementAdapter1(ChooseCustomerActivity2.this, clients, operationInf, 2);
                            customer_listview.setAdapter(adapter);
                        } else {
                            adapter.updateListView(clients);
                        }
                        customer_listview.setRefreshSuccess("加载成功");
                        if (clientsRsp.getPagger().getTotalPage() <= pageNo) {
                            customer_listview.stopLoadMore();
                        } else {
                            customer_listview.startLoadMore();
                        }
                    } else {
                        customer_listview.setRefreshFail("加载失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches the handlers, so the refresh is ended here.
        customer_listview.setRefreshFail("加载失败");
    }
    /**
     * Handles appended pages. pageNo advances only when a page arrives with status 2000, so a
     * failed page leaves it unchanged and the next pull asks for the same page again.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspClientList clientsRsp = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    if (clientsRsp != null && clientsRsp.getStatus().getStatus() == 2000) {
                        List<RspClientList.ClientData> clients = clientsRsp.getData();
                        pageNo++;
                        if (adapter != null) {
                            adapter.addItemLast(clientsRsp.getData());
                        }
                        // Example: totalPage 3, and a page-3 response raises pageNo to 3, so 3 <=
                        // 3 stops further loading.
                        if (clientsRsp.getPagger().getTotalPage() <= pageNo) {
                            customer_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The pageNo parameter shadows the field, and the field is not changed here. loadType 1 sends
     * the request to mHandler and loadType 2 to moreHandler; any other value sends nothing. Both
     * types write pageNo and pageSize into the shared params, so the latest values persist.
     */
    private void AddItemToContainer(int pageNo, int loadType, int pagesize) {
        if (loadType == 1) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pagesize);
            requst(ChooseCustomerActivity2.this, "http://api.example/rest/customer/getCustomerList", mHandler, 1, params, "");
        } else if (loadType == 2) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pagesize);
            requst(ChooseCustomerActivity2.this, "http://api.example/rest/customer/getCustomerList", moreHandler, 4, params, "");
            // Marks load-more as succeeded as soon as the request is sent, without waiting for the
            // response.
            customer_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Same as refresh, but runs at once without the 500 ms delay.
     */
    private void refreshUi() {
        pageNo = 1;
        AddItemToContainer(1, 1, pageSize);
    }

    /**
     * 事件监听
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:// 身份证扫添加
                    Intent idCardIntent = new Intent(ChooseCustomerActivity2.this, IDCardActivity.class);
                    startActivityForResult(idCardIntent, 1001);
                    break;
                case R.id.customer_search_scan_btn:// 二维码扫
                    Intent qrcodeIntent = new Intent(ChooseCustomerActivity2.this, CaptureActivity.class);
                    startActivityForResult(qrcodeIntent, 1003);
                    break;
                case R.id.add_customer_btn:// 添加客户
                    Intent addcustomerIntent = new Intent(ChooseCustomerActivity2.this, AddCustomerActivity.class);
                    addcustomerIntent.putExtra("from", 1);
                    startActivityForResult(addcustomerIntent, ADDFARMER_CODE);
                    break;
                case R.id.customer_import_contacts:// 从通讯录导入
                    // The contacts screen opens only when the permission check returns true;
                    // otherwise this click does nothing further.
                    if (PermisionUtils.verifyContactPermissions(ChooseCustomerActivity2.this)) {
                        Intent contactsIntent = new Intent(ChooseCustomerActivity2.this, PhoneContactsActivity.class);
                        contactsIntent.putExtra("from", 1);
                        startActivityForResult(contactsIntent, 1002);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled, so cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDFARMER_CODE:
                    params.putParams("sortType", 1);
                    refreshUi();
                    break;
                case 1001:// 身份证扫描添加
                    // Requires a non-empty card number. The name and address are sent as they are,
                    // with an empty tel, in a separate params object so the list's search filters
                    // stay untouched. customerHandler handles the response.
                    RspIdCardResult idCard = (RspIdCardResult) data.getSerializableExtra("idCardInfo");
                    if (idCard != null) {
                        String cardNum = idCard.getId();
                        String name = idCard.getName();
                        String address = idCard.getAddress();
                        if (!TextUtils.isEmpty(cardNum)) {
                            RequestParams mParams = new RequestParams();
                            mParams.putParams("customerName", name);
                            mParams.putParams("address", address);
                            mParams.putParams("card", cardNum);
                            mParams.putParams("tel", "");
                            requst(ChooseCustomerActivity2.this, "http://api.example/rest/customer/getCustomerEffectiveness", customerHandler, 4, mParams, "");
                        }
                    }
                    break;
                case 1002:// 通信录导入
                    params.putParams("sortType", 1);
                    refreshUi();
                    break;
                case 1003:// 二维码扫描
                    if (data != null) {
                        // Putting the scanned text into the search box fires the TextWatcher,
                        // which strips characters and runs a name search.
                        String content = data.getStringExtra(DECODED_CONTENT_KEY);
                        mClearEditText.setText(content);
                    }
                    break;
            }
        }
    }

    /**
     * On status 2000 with at least one customer, replaces the list with those customers and stops
     * load-more, leaving pageNo and totalPage as they were. An empty or failed result leaves the
     * list unchanged.
     */
    private Handler customerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspClientList clientsRsp = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    if (clientsRsp != null && clientsRsp.getStatus().getStatus() == 2000) {
                        if (clientsRsp.getData() != null && clientsRsp.getData().size() > 0) {
                            if (adapter == null) {
                                adapter = new CustomerManagementAdapter1(ChooseCustomerActivity2.this, clientsRsp.getData(), operationInf, 2);
                                customer_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(clientsRsp.getData());
                            }
                            customer_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };
}
