/*
 * Lists the disabled suppliers (isDisable=1) in a pull-to-refresh ZrcListView, loading 20 rows per
 * page and filtering by the search box text. Every list request goes through one shared params
 * object, so the filter, sort type and paging values stay set across calls. refresh and loadMore
 * wait 500 ms and then send type 1 or type 2 requests. Page 1 results go to mHandler, which
 * replaces the adapter's rows, and later pages go to moreHandler, which appends them. Row
 * callbacks open confirm dialogs for deleting (answered through deleteHandler) and enabling
 * (answered in requestResult); on success, either reloads page 1. Tapping a row opens
 * AddSupplierActivity, and an OK result reloads page 1 with sortType 1.
 */
package com.obdator.nz.bookkeeping.ui.supplier;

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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.supplier.adapter.DeactivateSupplierAdapter;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DeactivateSupplierListActivity extends BasicActivity {

    /**
     * Ties the startActivityForResult call in the item click listener to the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CLIENT=1;
    private String mid;
    private ZrcListView customer_listview;
    private RadioGroup px_group;
    private TextView client_size;
    private ClearEditText mClearEditText;
    private Button client_search_button;
    private Button add_client_btn;

    private CheckClickEvent clickEvent;
    private DeactivateSupplierAdapter.DeleteSupplierInterface deleteSupplierInterface;

    private Handler handler;
    /**
     * Page count taken from the last successful page-1 response. loadMore compares it with pageNo
     * to decide whether another page exists.
     */
    private int totalPage;

    /**
     * Current page. It resets to 1 on every refresh and goes up by one before each load-more
     * request; nothing rolls it back if that request fails.
     */
    private int pageNo = 1;
    private final int pageSize=20;
    /**
     * Shared by every list request. Keys stay set until they are overwritten, so isDisable,
     * nameLike and sortType are resent with each page request.
     */
    private final RequestParams params=new RequestParams();

    /**
     * The rows from the last page-1 load. moreHandler uses their count to decide whether to keep
     * load-more enabled.
     */
    private List<RspSuppliersList.DataBean.SupplyListBean> SourceDateList;
    private DeactivateSupplierAdapter adapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivate_supplier);
        initHead(onClick);
        tv_head.setText("停用供货商列表");
        mid=getIntent().getStringExtra("mid");

        customer_listview=(ZrcListView)findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.client_search_edit);

        // Set only once here. The list requests never overwrite it, so every page request stays
        // limited to disabled suppliers.
        params.putParams("isDisable",1);
        //设置搜索监听
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches update nameLike and reload from page 1; clearing the box sends an
                // empty nameLike. Each edit posts its own delayed refresh, so fast typing sends
                // several requests.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("nameLike","");
                    refresh();
                } else {
                    params.putParams("nameLike",s.toString());
                    refresh();
                }
            }
        });

        clickEvent=new CheckClickEvent() {
            @Override
            public void click(final Object tag) {

            }
        };

        // Both row actions lead to a confirm dialog. No request is sent until its right button is
        // pressed.
        deleteSupplierInterface=new DeactivateSupplierAdapter.DeleteSupplierInterface() {
            @Override
            public void delete(RspSuppliersList.DataBean.SupplyListBean supplierData) {
                showDeleteDialog(supplierData);
            }

            @Override
            public void deactivate(RspSuppliersList.DataBean.SupplyListBean supplierData) {
                showDeactivateDialog(supplierData);
            }
        };

        initListView();
    }

    /**
     * Confirms and then deletes one supplier. Its response arrives in deleteHandler, which reloads
     * page 1 on success.
     */
    private  void showDeleteDialog(final RspSuppliersList.DataBean.SupplyListBean supplierData){
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText="确定";
        dialogInfo.leftText="取消";
        dialogInfo.contentText="确定删除吗？";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                // A separate params object is used, so the list filters are not sent with the
                // delete and supplyId never enters the shared list params.
                RequestParams params=new RequestParams();
                params.putParams("supplyId",supplierData.getId());
                requst(DeactivateSupplierListActivity.this,"http://api.supplier-service.example/any/rest/supply/newDeleteSupply",deleteHandler,4,params,"");
                onEvent("8-3");
            }

            @Override
            public void click(int code) {

            }
        };
        dlgFactory.displayDlg1(dialogInfo);
    }

    /**
     * Despite the method name, the dialog asks to enable the supplier. The request uses the other
     * requst overload with no Handler, and its response is handled in requestResult, which matches
     * on this same URL.
     */
    private  void showDeactivateDialog(final RspSuppliersList.DataBean.SupplyListBean supplierData){
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText="确定";
        dialogInfo.leftText="取消";
        dialogInfo.contentText="确定要启用吗？";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams param = new RequestParams();
                param.putParams("supplyId",supplierData.getId());
                requst(DeactivateSupplierListActivity.this, "http://api.supplier-service.example/any/rest/supply/updateDisable", 0,param, false, 1);
            }

            @Override
            public void click(int code) {

            }
        };
        dlgFactory.displayDlg1(dialogInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the supplier screen opened here causes a reload. The sort type is
        // switched to 1 first so the page-1 request carries it.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode==REQUEST_CODE_CLIENT){
               sortType=1;
                refreshUi();
            }
        }
    }

    /**
     * Creates the Handler that refresh and loadMore post to, so this method must run before either
     * of them is used.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);


        // 设置加载更多的样式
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

        // The adapter starts with no rows. By the time a page-1 response arrives, adapter is
        // already set, so mHandler fills it through updateListView.
        adapter = new DeactivateSupplierAdapter(this, null,clickEvent,deleteSupplierInterface);
        customer_listview.setAdapter(adapter);
        customer_listview.refresh(); // 主动下拉刷新

        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View itemView, int position, long id) {
                // The tapped row's bean is handed over as "clientData" with type 2, and the screen
                // is started for a result so that onActivityResult can reload the list.
                RspSuppliersList.DataBean.SupplyListBean clientData= (RspSuppliersList.DataBean.SupplyListBean)adapter.getItem(position);
                Intent intent=new Intent(DeactivateSupplierListActivity.this,AddSupplierActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("clientData",clientData);
                startActivityForResult(intent,REQUEST_CODE_CLIENT);

            }
        });
    }
    /**
     * Reloads page 1 at once, with no 500 ms delay, using whatever sortType is current. It is used
     * after editing returns, after enabling and after deleting.
     */
    public void refreshUi() {
        pageNo = 1;
        final int type=1;
        AddItemToContainer2(pageNo,type,pageSize);
    }

    /**
     * Resets pageNo inside the delayed task, so a load-more still waiting in the queue can run
     * before the reset.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                final int type=1;
                AddItemToContainer(pageNo,type,pageSize); // 重新添加
            }
        }, 500);
    }
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With totalPage 3: at pageNo 1 the count becomes 2 and page 2 is requested, and
                // at pageNo 3 no request is sent and the footer is closed at once.
                if (totalPage>pageNo){
                    pageNo=pageNo+1;
                    AddItemToContainer(pageNo,2,pageSize);
                }else {
                    customer_listview.setLoadMoreSuccess();
                    customer_listview.stopLoadMore();
                }

            }
        }, 500);
    }


    /**
     * Type 1 sends the response to mHandler, which replaces the rows, and type 2 sends it to
     * moreHandler, which appends them. The pageNo parameter hides the field of the same name, so
     * the value sent is the caller's.
     */
    private void AddItemToContainer(final int pageNo, int type,int pageSize) {
        if (type == 1) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.supplier-service.example/any/rest/supply/getPlatformOptimization", mHandler, 4, params, "");
        } else if (type == 2) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.supplier-service.example/any/rest/supply/getPlatformOptimization", moreHandler, 4, params, "");
        }
    }
    /**
     * Same as type 1 of AddItemToContainer, except the refresh indicator is marked successful
     * right after sending, before any response. The type 2 branch passes 1 instead of 4 to requst,
     * but refreshUi only ever calls this method with type 1.
     */
    private void AddItemToContainer2(final int pageNo, int type,int pageSize) {
        if (type == 1) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.supplier-service.example/any/rest/supply/getPlatformOptimization", mHandler, 4, params, "");
            customer_listview.setRefreshSuccess("加载成功");
        } else if (type == 2) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(this, "http://api.supplier-service.example/any/rest/supply/getPlatformOptimization", moreHandler, 1, params, "");
            customer_listview.setLoadMoreSuccess();
        }
    }

    private final Handler mHandler=new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg){
            // What arrives: 1, 2 and 3 show a network toast and leave the refresh indicator as it
            // is, while 4 carries the response JSON as a String in msg.obj.
            switch (msg.what){
                case 1:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    String jsonString = (String) msg.obj;
                    RspSuppliersList result = JsonParseTools.fromJsonObject(jsonString, RspSuppliersList.class);
                    if (result != null) {
                        // Only status 2000 counts as success. Any other status, or JSON that fails
                        // to parse, marks the refresh as failed and leaves the current rows shown.
                        if (result.getStatus().getStatus() == 2000) {
                            customer_listview.setRefreshSuccess("加载成功");
                            totalPage=result.getPagger().getTotalPage();
                            SourceDateList=result.getData().getSupplyList();
                            if (adapter==null){
                                adapter = new DeactivateSupplierAdapter(DeactivateSupplierListActivity.this, SourceDateList,clickEvent,deleteSupplierInterface);
                                customer_listview.setAdapter(adapter);
                            }else {
                                adapter.updateListView(SourceDateList);
                            }
                            // Load-more stays on only when page 1 holds more than 10 rows and a
                            // multiple of 10. 20 rows keep it on, while 10 or 15 rows turn it off.
                            if (SourceDateList!=null&&(SourceDateList.size()>10&&(SourceDateList.size()%10==0))){
                                customer_listview.startLoadMore();
                            }else {
                                customer_listview.stopLoadMore();
                            }

                        } else {
                            customer_listview.setRefreshFail("加载失败");
                        }
                    } else {
                        customer_listview.setRefreshFail("加载失败");
                    }
                    break;

            }
        }
    };

    private final Handler moreHandler=new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg){
            // Same message codes as mHandler, but this handler completes a load-more. On a
            // non-2000 status or unparseable JSON it only stops load-more, and pageNo keeps its
            // advanced value.
            switch (msg.what){
                case 1:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    String jsonString = (String) msg.obj;
                    RspSuppliersList result = JsonParseTools.fromJsonObject(jsonString, RspSuppliersList.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            customer_listview.setLoadMoreSuccess();
                            if (adapter!=null){
                                // New rows are appended through the adapter, and totalPage is not
                                // updated from this response.
                                adapter.addItemLast(result.getData().getSupplyList());
                            }
                            // Checks the count of SourceDateList, the rows stored by the last
                            // page-1 load, and not the page just received. Without the size > 10
                            // test that mHandler uses, sizes 10 and 20 both keep load-more on.
                            if (SourceDateList!=null&&(SourceDateList.size()%10==0)){
                                customer_listview.startLoadMore();
                            }else {
                                customer_listview.stopLoadMore();
                            }

                        } else {
                            customer_listview.stopLoadMore();
                        }

                    } else {
                        customer_listview.stopLoadMore();
                    }
                    break;
            }
        }
    };


    @Override
    public void rspError(String errorMsg) {
        super.rspError(errorMsg);
        // A failed request never reaches the handlers, so the refresh and load-more end here.
        customer_listview.setRefreshFail("加载失败");
        customer_listview.setLoadMoreSuccess();
    }

    /**
     * Read by AddItemToContainer and AddItemToContainer2 on every list request. onActivityResult
     * sets it to 1, and a successful enable sets it to 0.
     */
    private int sortType=0;
    View.OnClickListener  onClick=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            v.getId();
        }};


    @Override
    protected void requestResult(String url, String jsonString,
                                 boolean isSucess, int method) {
        super.requestResult(url, jsonString, isSucess, method);
        // Only the enable request's response is handled here. Response JSON that fails to parse is
        // ignored without a message.
        if (url.equals("http://api.supplier-service.example/any/rest/supply/updateDisable")){
            RspResult result = JsonParseTools.fromJsonObject(jsonString, RspResult.class);
            if (result != null) {
                // On status 2000, the list reloads with sortType 0. RESULT_OK is also set, so the
                // screen that launched this one receives OK when it finishes.
                if (result.getStatus().getStatus() == 2000) {
                    showToast("供货商已启用");
                    sortType=0;
                    refreshUi();
                    setResult(Activity.RESULT_OK);
                } else {
                    Toast.makeText(this,result.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private  final Handler deleteHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 1:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DeactivateSupplierListActivity.this,getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                // Case 4 holds the delete response JSON. Status 2000 reloads page 1 and toasts the
                // server message after a fixed prefix. Other statuses show the server message on
                // its own, and JSON that fails to parse produces no feedback.
                case 4:

                    String jsonString = (String) msg.obj;
                    RspResult result = JsonParseTools.fromJsonObject(jsonString, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            refreshUi();
                            Toast.makeText(DeactivateSupplierListActivity.this,"删除"+result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeactivateSupplierListActivity.this,result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;


            }
        }
    };


}
