/*
 * Shows a paged, searchable list of customers and lets the user delete a customer or re-enable
 * one, each behind a confirmation dialog. Search edits are debounced through MyHandler, which
 * writes the term into the shared params and reloads the first page. refresh and loadMore post
 * delayed runnables on handler that call AddItemToContainer; first-page replies go to mHandler,
 * which replaces the adapter's data, and later pages go to moreHandler, which appends. Deletes
 * reply to deleteHandler, which can lead to voiding related records through obsoleteRecord and
 * obsoleteHandler, while re-enabling is answered in requestResult. The fields pageNo, TotalPage,
 * sortType and params are shared by all of these paths.
 */
package com.obdator.nz.bookkeeping.ui.more.set.infomanagement;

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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.obdator.nz.bookkeeping.ui.client.AddCustomerActivity;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.adapter.DeleteCustomerAdapter;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/*
 * 删除客户界面
 */
public class DeleteCustomerActivity extends BasicActivity {
    /**
     * Pull-to-refresh list: its header starts refresh() and its footer starts loadMore(), as wired
     * in initListView.
     */
    private ZrcListView customer_listview;//ＬＩＳＴＶＩＥＷ
    /**
     * Each text change restarts a 300 ms debounce in searchClientHandler rather than searching at
     * once.
     */
    private ClearEditText mClearEditText;//搜索
    /**
     * Both buttons are hidden in onCreate, but they still get the onClick listener, which reacts
     * only to add_customer_btn.
     */
    private Button add_customer_btn,add_idcard_customer_btn;//添加客户按钮//通过二代证添加客户
    private Button customer_import_contacts;//搜索一览表
    /**
     * Created in initListView and used only to post the delayed runnables of refresh and loadMore,
     * so it must be set before either of them runs.
     */
    private Handler handler;
    //pageNo 显示页数     TotalPage 总页数  pageSize 每页显示信息总行数
    private int TotalPage, pageNo = 1,pageSize = 20;
    /**
     * Replaced by each first-page reply in mHandler; pages from load more are appended to the
     * adapter directly and are not added here.
     */
    private List<RspClientList.ClientData> SourceDateList;//显示的客户信息列表
    /**
     * Built in initListView with no data; mHandler fills it through updateListView and moreHandler
     * through addItemLast.
     */
    private DeleteCustomerAdapter adapter;
    /**
     * Shared by search and by both list-loading methods, so a customerNameLike term put here stays
     * in this object and goes with later page requests; no shown code removes that key.
     */
    private RequestParams params = new RequestParams();

    /**
     * Row callbacks handed to the adapter; they must be assigned before initListView builds the
     * adapter.
     */
    private DeleteCustomerAdapter.DeleteCustomerInterface deleteCustomerInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's add and import buttons are hidden, leaving only the search box and the
        // list.
        setContentView(R.layout.activity_customer2);
        initHead(null);
        tv_head.setText("删除客户");
        customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.customer_search_edit);
        add_customer_btn = (Button) findViewById(R.id.add_customer_btn);
        add_idcard_customer_btn= (Button) findViewById(R.id.add_idcard_customer_btn);
        add_customer_btn.setVisibility(View.GONE);
        add_idcard_customer_btn.setVisibility(View.GONE);
        customer_import_contacts = (Button) findViewById(R.id.customer_import_contacts);
        customer_import_contacts.setVisibility(View.GONE);
        add_customer_btn.setOnClickListener(onClick);
        add_idcard_customer_btn.setOnClickListener(onClick);
        add_customer_btn.setVisibility(View.GONE);
        add_idcard_customer_btn.setVisibility(View.GONE);
        // Debounces search: only the last edit in a quick burst causes a reload.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping the pending message restarts the wait, so typing three letters 200 ms
                // apart gives a single search 300 ms after the third letter, not three searches.
                if (searchClientHandler.hasMessages(MESSAGE_SEARCH)) {
                    searchClientHandler.removeMessages(MESSAGE_SEARCH);
                }
                searchClientHandler.sendEmptyMessageDelayed(MESSAGE_SEARCH, INTERVAL);
            }
        });

        // delete opens the delete confirmation; deactivate opens the confirmation that sends state
        // 0 for the customer.
        deleteCustomerInterface = new DeleteCustomerAdapter.DeleteCustomerInterface() {
            @Override
            public void delete(final RspClientList.ClientData clientData) {
                showNewsDialog(clientData);


            }

            @Override
            public void deactivate(final RspClientList.ClientData clientData) {
                showDeactivateDialog(clientData);

            }
        };
        // Runs last because the adapter it builds needs deleteCustomerInterface, and the list's
        // first refresh needs handler, which it creates.
        initListView();
    }

    ;
    /**
     * What code used for the debounced search message; INTERVAL below is the debounce delay in
     * milliseconds.
     */
    private static final int MESSAGE_SEARCH = 1;
    private static long INTERVAL = 300;

    /**
     * Created as a field initializer, so it exists before onCreate registers the text watcher that
     * posts to it.
     */
    MyHandler searchClientHandler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference so a pending delayed message does not keep a
     * finished activity alive; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DeleteCustomerActivity> mActivityReference;

        MyHandler(DeleteCustomerActivity activity) {
            mActivityReference = new WeakReference<DeleteCustomerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DeleteCustomerActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Stores the trimmed search text in the shared params and reloads; refresh resets pageNo to 1,
     * so a new search always starts at the first page.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_SEARCH:
                params.putParams("customerNameLike", mClearEditText.getText().toString().trim());
                refresh();
                break;
        }
    }


    /**
     * Only add_customer_btn is handled: it opens AddCustomerActivity with from=1 and request code
     * 1, whose RESULT_OK return is handled in onActivityResult.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if (v.getId() == R.id.add_customer_btn) {//添加客户
                Intent intent = new Intent(DeleteCustomerActivity.this, AddCustomerActivity.class);
                intent.putExtra("from",1);
                startActivityForResult(intent,1);
            }
        }
    };


    private final int MESSAGE_THREE = 3;
    /**
     * Handles the reply to the customer check sent from onActivityResult after an ID card scan;
     * what codes 1 to 3 show network-error toasts.
     */
    private Handler customerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1://非正常
                    break;
                case 0:
                    break;
                case 1:
                    Toast makeText = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    makeText.show();
                    break;
                case 2:
                    Toast toast = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_THREE:
                    Toast netErr = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    netErr.show();
                    break;
                case 4:
                    // The reply body arrives as a String in message.obj and is parsed into
                    // RspClientList; a null parse result is ignored.
                    RspClientList rspClientList = JsonParseTools.fromJsonObject((String) message.obj, RspClientList.class);
                    if (rspClientList != null) {
                        if (rspClientList.getStatus().getStatus() == 2000) {//请求成功
                            List<RspClientList.ClientData> content = rspClientList.getData();
                            if (content!=null&&content.size()>0){
                                // sortType is set before refresh because the delayed request reads
                                // it when it builds its params.
                                sortType=1;
                                refresh();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }


    };

    private final int MESSAGE_FOUR = 4;
    /**
     * Sent as "sortType" with every list request; set to 1 after an add or a successful scan check
     * and to 0 after a delete or re-enable.
     */
    private int sortType = 0;

    /**
     * Confirmation for deleting; only the right button sends the delete, with just the customer
     * id, and its reply is handled by deleteHandler.
     */
    private void showNewsDialog(final RspClientList.ClientData clientData) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText = "确定";
        dialogInfo.leftText = "取消";
        dialogInfo.contentText = "确定删除吗？";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams deleteParams = new RequestParams();
                deleteParams.putParams("customerId", clientData.getId());
                requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/delete/v2", deleteHandler, 4, deleteParams, "");
                onEvent("7-2");

            }

            @Override
            public void click(int index) {
            }
        };
        dlgFactory.displayDlg1(dialogInfo);
    }

    /**
     * Confirmation for re-enabling: the right button sends state 0 for the customer with the
     * overload that takes no Handler; the reply is handled in requestResult, which matches this
     * URL.
     */
    private void showDeactivateDialog(final RspClientList.ClientData clientData) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText = "确定";
        dialogInfo.leftText = "取消";
        dialogInfo.contentText = "确定要启用吗？";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                // A local RequestParams shadows the shared field, so the list's search and paging
                // values are neither sent nor changed.
                RequestParams params = new RequestParams();
                params.putParams("customerId", clientData.getId());
                params.putParams("state", 0);
                requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/updateCustomerStopState", 4, params,false);

            }

            @Override
            public void click(int index) {
            }
        };
        dlgFactory.displayDlg1(dialogInfo);

    }


    private void initListView() {
        // Created here so refresh and loadMore have something to post on.
        handler = new Handler();
        //设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        // 0xff22ad38 is an opaque ARGB color used for the header text and spinner and the footer
        // spinner.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);

        //设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        customer_listview.setFootable(footer);

        //下拉刷新事件回调（可选）
        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        //加载更多事件回调（可选）
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data; the first mHandler reply fills it.
        adapter = new DeleteCustomerAdapter(this,null,deleteCustomerInterface,1);//删除客户界面的适配器
        customer_listview.setAdapter(adapter);
        // Starts the header's refresh, which calls refresh() and loads page 1 after 500 ms.
        customer_listview.refresh(); // 主动下拉刷新
        //点击事件
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspClientList.ClientData clientData = adapter.getItem(position);
                Intent intent = new Intent(DeleteCustomerActivity.this, AddCustomerActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("clientData",clientData);
                startActivityForResult(intent,1);

            }
        });

    }

    //下拉刷新
    private void refresh() {
        // pageNo is reset inside the runnable, so it is 1 when the request is built 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1,pageSize);
            }
        }, 500);
    }

//加载更多
    private void loadMore() {
        // TotalPage comes from the last first-page reply. With TotalPage 3 and pageNo 1, page 2 is
        // requested and pageNo becomes 2 first, so moreHandler compares against the new page; once
        // pageNo reaches 3 no request is sent and the footer is finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TotalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2,pageSize);
                } else {
                    customer_listview.setLoadMoreSuccess();
                    customer_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    private final int MESSAGE_ONE = 1;
    private final int MESSAGE_TWO = 2;
    private final int ADDFARMER_CODE = 1;
    /**
     * Handles first-page replies: it keeps TotalPage for loadMore, replaces the list's data, and
     * then turns load more on or off. What codes 1 to 3 show network-error toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1://非正常
                    break;
                case 0:
                    break;
                case MESSAGE_ONE:
                    Toast makeText = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    makeText.show();
                    break;
                case MESSAGE_TWO:
                    Toast toast = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_THREE:
                    Toast netErr = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    netErr.show();
                    break;

                case MESSAGE_FOUR:
                    RspClientList rspClientList = JsonParseTools.fromJsonObject((String) message.obj, RspClientList.class);
                    if (rspClientList != null) {
                        if (rspClientList.getStatus().getStatus() == 2000) {//请求成功
                            // Read by loadMore to decide whether another page exists.
                            TotalPage = rspClientList.getPagger().getTotalPage();
                            SourceDateList = rspClientList.getData();
                            if (adapter == null) {
                                adapter = new DeleteCustomerAdapter(DeleteCustomerActivity.this, SourceDateList, deleteCustomerInterface, 1);
                                customer_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(SourceDateList);
                            }
                            // With totalPage 1 and pageNo 1, loading more stops; with totalPage 4
                            // it is enabled so the footer can ask for page 2.
                            if (rspClientList.getPagger().getTotalPage()<=pageNo){
                                customer_listview.stopLoadMore();
                            }else {
                                customer_listview.startLoadMore();
                            }

                        }
                    }
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * 获取客户数据或更新数据
     *
     * @type 1初始化 2加载更多
     */
    public void AddItemToContainer(int pageNo, int type,int pageSize) {
        // Writes sort, page and size into the shared params, so any search term already there goes
        // too. Type 1 uses mHandler and finishes the header, type 2 uses moreHandler and finishes
        // the footer. Both finish right after the request is issued; the list changes only when
        // the reply arrives.
        if (type == 1) {
            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/getCustomerList", mHandler, 1, params, "");
            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (type == 2) {
            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/getCustomerList", moreHandler, MESSAGE_FOUR, params, "");
            customer_listview.setLoadMoreSuccess();
        }

    }

    /**
     * 获取客户数据或更新数据
     *
     * @type 1初始化 2加载更多
     */
    public void AddItemToContainer2(int pageNo, int type,int pageSize) {
        // Same as AddItemToContainer except that the first-page request passes MESSAGE_FOUR with
        // mHandler. It is called only from refreshUi.
        if (type == 1) {
            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/getCustomerList", mHandler, MESSAGE_FOUR, params, "");
            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (type == 2) {
            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/customer/getCustomerList", moreHandler, MESSAGE_FOUR, params, "");
            customer_listview.setLoadMoreSuccess();
        }

    }

    /**
     * Handles pages after the first: a 2000 reply appends its rows to the adapter and then
     * switches load more on or off by comparing the total page count with the current pageNo.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1://非正常
                    break;
                case 0:
                    break;
                case MESSAGE_ONE:
                    Toast makeText = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    makeText.show();
                    break;
                case MESSAGE_TWO:
                    Toast toast = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_THREE:
                    Toast netErr = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    netErr.show();
                    break;

                case MESSAGE_FOUR:
                    RspClientList rspClientList = JsonParseTools.fromJsonObject((String) message.obj, RspClientList.class);
                    if (rspClientList != null) {
                        if (rspClientList.getStatus().getStatus() == 2000) {//请求成功
                            List<RspClientList.ClientData> xSourceDateList = rspClientList.getData();
                            if (adapter != null) {
                                adapter.addItemLast(rspClientList.getData());
                            }
                            if (rspClientList.getPagger().getTotalPage()<=pageNo){
                                customer_listview.stopLoadMore();
                            }else {
                                customer_listview.startLoadMore();
                            }
                        }
                    }
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Reloads page 1 at once, without refresh's 500 ms delay, and keeps the current sortType and
     * search term.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer2(pageNo, 1,pageSize);
    }

    /**
     * Request code checked in onActivityResult for the ID card scan result.
     */
    private final int ADCSENCODE_ADD = 1001;

    /**
     * Only RESULT_OK returns are handled; a cancelled screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADCSENCODE_ADD://喵手扫描二代证添加
                    if (data!=null){
                        String id_number = data.getStringExtra("id_number");//身份证号
                        String id_name = data.getStringExtra("id_name");//姓名
                        String id_address = data.getStringExtra("id_address");//地址
                        String id_tel = data.getStringExtra("id_tel");//联系人电话
                        // The customer check is sent only when an ID number came back; name,
                        // address and phone may be empty, and the reply goes to customerHandler.
                        if (!TextUtils.isEmpty(id_number)){
                            RequestParams params = new RequestParams();
                            params.putParams("customerName", id_name);
                            params.putParams("address", id_address);
                            params.putParams("card", id_number);
                            params.putParams("tel", id_tel);
                            requst(this, "http://api.farmbook.example/rest/customer/getCustomerEffectiveness", customerHandler, 4, params, "");
                        }

                    }

                    break;
                // Return from adding or editing a customer (request code 1): reload page 1 with
                // sortType 1.
                case 1://添加客户返回
                    sortType = 1;
                    refreshUi();
                    break;
            }
        }
    }
    /**
     * Cancelled in onDestroy if it has been set.
     */
    Timer autoUpdate ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }

    /**
     * Handles only the re-enable reply, matched by URL: on 2000 it reloads page 1 with sortType 0
     * and sets RESULT_OK for the caller; any other status shows the server's message.
     */
    @Override
    protected void requestResult(String url,  String response, boolean isok, int more) {
        super.requestResult(url,  response, isok, more);
        if (url.equals("http://api.farmbook.example/rest/customer/updateCustomerStopState")){
            RspResult rspResult= JsonParseTools.fromJsonObject(response,RspResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    showToast("客户已启用");
                    sortType=0;
                    refreshUi();
                    setResult(RESULT_OK);
                }else {
                    Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the delete reply. 2000 shows the server message and reloads page 1 with sortType 0;
     * 2500 shows the returned records in an invalid-record dialog whose right button leads to
     * obsoleteRecord; any other status shows the message.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1://非正常
                    break;
                case 0:
                    break;
                case MESSAGE_ONE:
                    Toast makeText = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    makeText.show();
                    break;
                case MESSAGE_TWO:
                    Toast toast = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_THREE:
                    Toast netErr = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    netErr.show();
                    break;

                case MESSAGE_FOUR:
                    RspRecordResult rspResult = JsonParseTools.fromJsonObject((String) message.obj, RspRecordResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {//请求成功
                            Toast.makeText(DeleteCustomerActivity.this,"删除"+rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            sortType=0;
                            refreshUi();
                        }else if (rspResult.getStatus().getStatus() == 2500) {//失效
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx=DeleteCustomerActivity.this;
                            dialogInfo.rightListener=new ClickEvent() {
                                @Override
                                public void click() {
                                    // The records are those returned with the 2500 reply, so what
                                    // is voided is what the server listed.
                                    obsoleteRecord(rspResult.getData());
                                }

                                @Override
                                public void click(int index) {

                                }
                            };
                            dlgFactory.invalidRecordDialog(DeleteCustomerActivity.this,dialogInfo,rspResult.getData(),2);
                        } else {
                            Toast.makeText(DeleteCustomerActivity.this,rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Opens the void dialog for the given records; when the user confirms, it sends the chosen
     * records with a reason and type and shows a progress indicator until obsoleteHandler receives
     * the reply.
     */
    private void obsoleteRecord(List<RspRecordResult.RecordData> data){
        DlgFactory dlgFactory=new DlgFactory();
        dlgFactory.obsoleteRecord(this, data, new ObsoleteEvent() {
            @Override
            public void obsolete(List<RspRecordResult.RecordData> list,String reason,int type) {
                try {
                    RequestParams params=new RequestParams();
                    JSONArray jsonArray=new JSONArray();
                    // Each record becomes an object with its id and dealType, so two records give
                    // an array of two such objects, sent as one JSON string.
                    for (RspRecordResult.RecordData recordData : list){
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("id", recordData.getId());
                        jsonObject.put("dealType", recordData.getDealType());
                        jsonArray.put(jsonObject);
                    }
                    params.putParams("obsoleteIdJson",jsonArray.toString());
                    params.putParams("obsoleteReason",reason);
                    params.putParams("obsoleteType",type);
                    // The progress indicator opens just before the request and is closed by the
                    // first line of obsoleteHandler.
                    prgProccessor.sendEmptyMessage(OPEN_FLG13);
                    requst(DeleteCustomerActivity.this, "http://api.farmbook.example/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, params,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void click() {

            }

        },1);
    }

    /**
     * Handles the void reply: 2000 shows a success toast, 2500 shows the server message in a
     * dialog, and other statuses show it as a toast.
     */
    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Closes the progress indicator first, whatever the what code, so a network failure
            // does not leave it open.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (message.what) {
                case -1://非正常
                    break;
                case 0:
                    break;
                case MESSAGE_ONE:
                    Toast makeText = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    makeText.show();
                    break;
                case MESSAGE_TWO:
                    Toast toast = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MESSAGE_THREE:
                    Toast netErr = Toast.makeText(DeleteCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    netErr.show();
                    break;
                case MESSAGE_FOUR:
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) message.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {//请求成功
                            Toast.makeText(DeleteCustomerActivity.this,"作废成功", Toast.LENGTH_SHORT).show();
                        }else if (rspResult.getStatus().getStatus() == 2500) {//失效
                            DlgFactory dialog=new DlgFactory();
                            DialogInfo dialogInfo=new DialogInfo();
                            dialogInfo.ctx=DeleteCustomerActivity.this;
                            dialogInfo.rightText="确定";
                            dialogInfo.leftText="取消";
                            dialogInfo.contentText=rspResult.getStatus().getMessage();
                            dialog.displayDlg2(dialogInfo);
                        } else {
                            Toast.makeText(DeleteCustomerActivity.this,rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

}
