/*
 * Lets the user pick a customer from a searchable, paged list and hands the chosen one back to the
 * caller as the "client" extra with RESULT_OK. Each edit of the search box stores customerNameLike
 * in the shared params and reloads page 1 through mHandler, which replaces the list and the
 * customer count. Load-more asks for pageNo + 1, and moreHandler raises pageNo only after a
 * successful reply, so a failed request leaves the page count as it was. Adding a customer or
 * importing contacts reloads the list when the started screen returns RESULT_OK. A scanned ID card
 * is instead sent to a separate check, whose reply in customerHandler triggers a reload when
 * customers come back.
 */
package com.obdator.nz.bookkeeping.client;

import android.annotation.SuppressLint;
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
import com.obdator.nz.bookkeeping.adapter.CustomerManagementAdapter1;
import com.obdator.nz.bookkeeping.customer.PhoneContactsActivity;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChooseCustomerActivity2 extends BaseActivity {
    private ZrcListView customer_listview;
    private Handler handler;
    private ClearEditText mClearEditText;
    private TextView customer_size;
    private CustomerManagementAdapter1 adapter;
    /**
     * Holds the customers of the last successful refresh, the same list handed to the adapter.
     */
    private List<RspClientList.ClientData> SourceDateList;
    private Button add_customer_btn;
    /**
     * Last page successfully shown; only moreHandler raises it, and refresh resets it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private int totalPage;
    private RequestParams params = new RequestParams();

    /**
     * Codes 1 to 3 each show an error toast and end the pull-to-refresh as failed; code 4 carries
     * the reply body as a String in msg.obj, and only status 2000 is treated as success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    customer_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    customer_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ChooseCustomerActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    customer_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    String s = (String) msg.obj;
                    RspClientList customerList = (RspClientList) JsonParseTools.fromJsonObject(s, RspClientList.class);
                    if (customerList != null) {
                        if (customerList.getStatus().getStatus() == 2000) {
                            totalPage = customerList.getPagger().getTotalPage();
                            // Shows the server's total record count, not the number of rows loaded
                            // so far.
                            customer_size.setText("共有" + customerList.getPagger().getTotalRec() + "个客户");
                            SourceDateList = customerList.getData();
                            if (adapter == null) {
                                adapter = new CustomerManagementAdapter1(ChooseCustomerActivity2.this, SourceDateList);
                                customer_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(SourceDateList);
                            }
                            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
                            // Example: a total of 1 page after loading page 1 stops load-more; a
                            // total of 4 starts it so that the footer can fetch page 2.
                            if (customerList.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            } else {
                                customer_listview.startLoadMore();
                            }
                        } else {
                            customer_listview.setRefreshFail("加载失败");
                        }
                        BreezeLog.i("sss", customerList.toString());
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
     * On failure only a toast is shown and pageNo is left alone, because it is raised only on
     * success below.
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
                    String s = (String) msg.obj;
                    RspClientList customerList = (RspClientList) JsonParseTools.fromJsonObject(s, RspClientList.class);
                    if (customerList != null) {
                        if (customerList.getStatus().getStatus() == 2000) {
                            List<RspClientList.ClientData> data = customerList.getData();
                            // Example: pageNo 1 and loadMore asks for page 2; this success makes
                            // pageNo 2, and with totalPage 2 the next check stops load-more.
                            pageNo++;
                            if (adapter != null) {
                                adapter.addItemLast(customerList.getData());
                            }
                            if (customerList.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Matches the request code used when opening the add-customer screen, so onActivityResult can
     * tell its result apart.
     */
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
        add_customer_btn = (Button) findViewById(R.id.add_customer_btn);
        customer_size = (TextView) findViewById(R.id.customer_size);
        TextView import_contacts = (TextView) findViewById(R.id.customer_import_contacts);
        add_customer_btn.setOnClickListener(onClick);
        import_contacts.setOnClickListener(onClick);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Both branches store the current text, so an empty box sends an empty filter rather
            // than dropping the key. Every edit posts its own delayed refresh, so fast typing
            // sends one page-1 request per change.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerNameLike", "");
                    refresh();
                } else {
                    params.putParams("customerNameLike", s.toString());
                    refresh();
                }
            }
        });


        initListView();
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        customer_listview.setFootable(footer);

        // 下拉刷新事件回调
        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Set before the first refresh request can be sent, so mHandler normally updates this
        // adapter through updateListView.
        adapter = new CustomerManagementAdapter1(ChooseCustomerActivity2.this, null);
        customer_listview.setAdapter(adapter);
        customer_listview.refresh(); // 主动下拉刷新
        // Hands the tapped customer back and closes the screen; putExtra only takes an object that
        // is Serializable or Parcelable, so ClientData must be one of these.
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspClientList.ClientData clientData = (RspClientList.ClientData) adapter.getItem(position);
                Intent clientIntent = new Intent();
                clientIntent.putExtra("client", clientData);
                setResult(RESULT_OK, clientIntent);
                finish();
            }
        });
    }

    /**
     * Waits 500 ms, then resets pageNo to 1 and sends the request; the params are read when the
     * runnable runs, not when refresh is called.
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
     * Asks for pageNo + 1 without changing pageNo. With totalPage still 0 before any reply, the
     * footer is simply closed.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
     * what 1 routes the reply to mHandler as a refresh, and what 2 routes it to moreHandler as an
     * appended page; setLoadMoreSuccess is called as soon as a load-more is sent, before its
     * reply.
     */
    private void AddItemToContainer(int pageindex, int what, int pageSize) {
        if (what == 1) {
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pageSize);
            requst(ChooseCustomerActivity2.this, "http://service.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
        } else if (what == 2) {
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pageSize);
            requst(ChooseCustomerActivity2.this, "http://service.example/any/rest/customer/getCustomerList", moreHandler, 4, params, "");
            customer_listview.setLoadMoreSuccess(); // 通知加载成功
        }
    }

    /**
     * The three request codes used here, 1, 1002 and 1001, are the cases handled in
     * onActivityResult.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.add_customer_btn:
                    intent = new Intent(ChooseCustomerActivity2.this, AddCustomerActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.customer_import_contacts:
                    intent = new Intent(ChooseCustomerActivity2.this, PhoneContactsActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
                // The header's right-hand view, labelled in onCreate, starts the ID-card scan.
                case R.id.top_right:
                    intent = new Intent(ChooseCustomerActivity2.this, IdScanActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
            }
        }
    };


    /**
     * Handles the reply to the ID-card check: failures only show a toast, and the list is reloaded
     * only for status 2000 with at least one customer in the data.
     */
    @SuppressLint("HandlerLeak")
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
                    String s = (String) msg.obj;
                    RspClientList customerList = (RspClientList) JsonParseTools.fromJsonObject(s, RspClientList.class);
                    if (customerList != null) {
                        if (customerList.getStatus().getStatus() == 2000) {
                            if(customerList.getData()!=null&&customerList.getData().size()>0){
                                refresh();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Same as the work done inside refresh, but runs at once with no 500 ms delay.
     */
    private void refreshUi() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDFARMER_CODE:
                    refreshUi();
                    break;
                case 1001:
                    if (data != null) {
                        String id_number = data.getStringExtra("id_number");
                        final String id_name = data.getStringExtra("id_name");
                        final String id_address = data.getStringExtra("id_address");
                        final String id_tel = data.getStringExtra("id_tel");
                        // The check is only sent when the scan returned an ID number. It uses its
                        // own RequestParams, so the list's shared params, such as the search
                        // filter and page values, are not changed.
                        if (!TextUtils.isEmpty(id_number)) {
                            RequestParams params = new RequestParams();
                            params.putParams("customerName", id_name);
                            params.putParams("address", id_address);
                            params.putParams("card", id_number);
                            params.putParams("tel", id_tel);
                            requst(ChooseCustomerActivity2.this, "http://service.example/any/rest/customer/getCustomerEffectiveness", customerHandler, 4, params,"");
                        }
                    }
                    break;
                case 1002://好友信息回来
                    refreshUi();
                    break;
            }
        }
    }


}
