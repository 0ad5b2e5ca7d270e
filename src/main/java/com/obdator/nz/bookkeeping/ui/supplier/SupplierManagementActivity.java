/*
 * Shows a paged, searchable list of suppliers and lets the user add, batch-add from phone
 * contacts, edit, delete or deactivate them, reloading the list after each change. Every list
 * request goes to one endpoint through the shared params object, which holds the search text, sort
 * type, page number and page size, so a search term stays applied to later pages. refresh() and
 * loadMore() post a 500 ms delayed call to AddItemToContainer, which routes page 1 to mHandler
 * (replace) and later pages to moreHandler (append). Delete replies come through deleteHandler and
 * deactivate replies through requestResult, and each reloads on status 2000. Handlers and the
 * click listener are built in an instance initializer, so they exist before onCreate runs.
 */
package com.obdator.nz.bookkeeping.ui.supplier;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.customer.PhoneContactsActivity;
import com.obdator.nz.bookkeeping.ui.supplier.adapter.DealerManagementAdapter;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SupplierManagementActivity extends BasicActivity {
    private ImageView cursor;
    private int offset;
    private int bmpW;
    private int currIndex;
    /**
     * Request code shared by the add and edit screens; onActivityResult reloads when either
     * returns RESULT_OK. The deactivated-supplier list is started with the literal 1, which equals
     * this value, so its return also reloads.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    /**
     * Assigned in the instance initializer, which runs before onCreate, so initHead and both
     * buttons receive a non-null listener.
     */
    View.OnClickListener onClick;
    private LinearLayout mpaper_layout;
    private TextView[] arrTextViews = new TextView[2];    // 页卡数组
    private ArrayList<Fragment> fragmentList;
    private ViewPager mPager;
    private ClearEditText mClearEditText;                    //清楚编辑框
    private Button add_supplier_btn;
    private Button batch_add_supplier;

    private DealerManagementAdapter adapter;
    private CharacterParser characterParser;
    private ZrcListView supplier_listview;
    private String userId;

    /**
     * Holds the last page-1 result; filterData searches it, while moreHandler hands later pages to
     * the adapter through addItemLast and does not add them here.
     */
    private List<RspSuppliersList.DataBean.SupplyListBean> SourceDateList;

    /**
     * mHandler answers page-1 loads, moreHandler later pages and deleteHandler delete requests;
     * each reads what 4 as a reply whose body is in msg.obj, and 1 to 3 as network failures.
     */
    private Handler mHandler , moreHandler , deleteHandler;
    /**
     * Created in initListView and used only to delay refresh and loadMore, so refresh() needs
     * initListView to have run first.
     */
    private Handler handler;
    private final String tag = "SupplierManagementFragment";
    /**
     * pageNo is the last page requested: refresh sets it to 1, loadMore raises it before asking,
     * and the handlers read it when the reply arrives.
     */
    private int pageNo =1 , pageSize =20;

    /**
     * Reused for every list request, so each putParams overwrites the earlier value for that key,
     * and the nameLike set by the search box persists across refresh and load-more.
     */
    private RequestParams params = new RequestParams();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_management);
        initHead(onClick);
        tv_head.setText("供应商管理");
        top_save.setText("停用供货商列表");
        supplier_listview = (ZrcListView)findViewById(R.id.supplier_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.supplier_search_edit);
        add_supplier_btn = (Button) findViewById(R.id.add_supplier_btn);
        batch_add_supplier = (Button) findViewById(R.id.batch_add_supplier);

        add_supplier_btn.setOnClickListener(onClick);
        batch_add_supplier.setOnClickListener(onClick);

        // Each text change stores the term as nameLike and schedules its own page-1 reload 500 ms
        // later; earlier scheduled reloads are not cancelled, so typing three letters sends three
        // requests.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box stores an empty nameLike rather than dropping the key, then
                // reloads.
                if(TextUtils.isEmpty(s.toString())){
                    params.putParams("nameLike", "");
                    refresh();
                }else {
                    params.putParams("nameLike", s.toString());
                    refresh();
                }
            }

        });

        // Sets up handler, the adapter and the pull listeners, and starts the first load.
        initListView();

    }

    @Override
    protected void requestResult(String url, String json, boolean isSuccess, int requestCode) {
        super.requestResult(url, json, isSuccess, requestCode);
        if (url.equals("http://api.bookkeeping.example/app/rest/supply/updateDisable")){
            RspResult result = JsonParseTools.fromJsonObject(json, RspResult.class);
            if (result != null) {
                if (result.getStatus().getStatus() == 2000) {
                    showToast("供货商已停用");
                    refresh();
                } else {
                    Toast.makeText(SupplierManagementActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Filters SourceDateList locally and replaces the adapter's rows with the result. An empty
     * term keeps every supplier; otherwise a supplier matches if its company name contains the
     * term or the characterParser spelling of the name starts with it. For example, the term "ab"
     * keeps "xabc" by substring.
     */
    private void filterData(String s){
        List<RspSuppliersList.DataBean.SupplyListBean> s1 = new ArrayList<>();
        if(TextUtils.isEmpty(s)){
            // Uses the source list itself instead of the new empty list.
            s1 = SourceDateList;
        }else{
            s1.clear();
            for(RspSuppliersList.DataBean.SupplyListBean sortModel : SourceDateList){
                String name = sortModel.getCompanyName();
                if(name.indexOf(s.toString()) != -1 || characterParser.getSelling(name).startsWith(s.toString())){
                    s1.add(sortModel);
                }
            }
        }
        adapter.updateListView(s1);
    }

    /**
     * Callbacks handed to the adapter in initListView for editing, deleting and deactivating a
     * row.
     */
    private DealerManagementAdapter.OperationInf operationInf = new DealerManagementAdapter.OperationInf() {
        @Override
        public void modify(int position) {
            // Type 2 with the row's data opens AddSupplierActivity for editing; the item-click
            // listener sends the same extras.
            RspSuppliersList.DataBean.SupplyListBean clientData = (RspSuppliersList.DataBean.SupplyListBean) adapter.getItem(position);
            Intent intent = new Intent(SupplierManagementActivity.this, AddSupplierActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("userId", userId);
            intent.putExtra("clientData", clientData);
            startActivityForResult(intent, REQUEST_CODE_CLIENT);
        }

        @Override
        public void delete(final String supplyId) {
            DlgFactory dlgFactory = new DlgFactory();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.ctx = SupplierManagementActivity.this;
            dialogInfo.rightText = "确定";
            dialogInfo.leftText = "取消";
            dialogInfo.contentText = "确定删除吗？";
            dialogInfo.rightListener = new ClickEvent() {
                // The index-taking variant is left empty; the no-argument click carries the
                // action.
                @Override
                public void click(int which) {

                }

                @Override
                public void click() {
                    // A fresh RequestParams keeps supplyId out of the shared list params.
                    RequestParams params = new RequestParams();
                    params.putParams("supplyId", supplyId);
                    requst(SupplierManagementActivity.this, "http://api.bookkeeping.example/app/rest/supply/newDeleteSupply", deleteHandler, 4, params, "");
                }
            };
            dlgFactory.displayDlg1(dialogInfo);
        }

        @Override
        public void deactivate(final RspSuppliersList.DataBean.SupplyListBean supplierData) {
            //停用供应商
            showDeactivateDialog(supplierData);
        }
    };

    /**
     * Confirms deactivation of one supplier; the request uses the overload without a Handler, and
     * requestResult picks up its reply by URL.
     */
    private void showDeactivateDialog(final RspSuppliersList.DataBean.SupplyListBean supplierData) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = SupplierManagementActivity.this;
        dialogInfo.rightText = "确定";
        dialogInfo.leftText = "取消";
        dialogInfo.contentText = "确定要停用吗？";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click(int which) {

            }

            @Override
            public void click() {
                RequestParams params = new RequestParams();
                params.putParams("supplyId", supplierData.getId());
                requst(SupplierManagementActivity.this, "http://api.bookkeeping.example/app/rest/supply/updateDisable", 0, params, false, 1);
            }
        };
        dlgFactory.displayDlg1(dialogInfo);
    }

    /**
     * Wires pull-to-refresh to refresh() and load-more to loadMore(), attaches an adapter with no
     * data yet, and starts the first load.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // One ARGB colour shared by the header text, the header circle and the footer circle.
        int headerColor = 0xff22ad38;
        header.setTextColor(headerColor);
        header.setCircleColor(headerColor);
        supplier_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(headerColor);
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

        // Starts with null data; the first page arrives later through mHandler, which calls
        // updateListView because the adapter already exists.
        adapter = new DealerManagementAdapter(SupplierManagementActivity.this, null, operationInf, 1);
        supplier_listview.setAdapter(adapter);
        // Starts the list's refresh once adapter and listeners are set; the refresh start listener
        // above sends the page-1 request.
        supplier_listview.refresh();
        supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener(){

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspSuppliersList.DataBean.SupplyListBean clientData = (RspSuppliersList.DataBean.SupplyListBean) adapter.getItem(position);
                Intent intent = new Intent(SupplierManagementActivity.this, AddSupplierActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("userId", userId);
                intent.putExtra("clientData", clientData);
                startActivityForResult(intent, REQUEST_CODE_CLIENT);
            }
        });
    }

    private void refresh(){
        // pageNo is reset inside the runnable when it runs, not when refresh is called, so the
        // value is set just before the request is built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore(){
        // Raising pageNo before the request makes the first load-more after a refresh ask for page
        // 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                AddItemToContainer(pageNo, 2, pageSize);
            }
        }, 500);
    }

    /**
     * Type 1 requests the page through mHandler, which replaces the list; Type 2 uses moreHandler,
     * which appends; any other Type does nothing. The pageNo parameter shadows the field of the
     * same name.
     */
    private void AddItemToContainer(int pageNo, int Type, int pageSize){
        // Type: 1 刷新；2 加载更多
        if (Type == 1) {
            params.putParams("sortType", 1);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(SupplierManagementActivity.this, "http://api.bookkeeping.example/app/rest/supply/getPlatformOptimization", mHandler, 1, params, "");
            // Marks the refresh as done right after the request is sent, before the reply is in.
            supplier_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (Type == 2){
            params.putParams("sortType", 1);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(SupplierManagementActivity.this, "http://api.bookkeeping.example/app/rest/supply/getPlatformOptimization", moreHandler, 4, params, "");
            // Like the refresh branch, load-more is marked done when the request is sent, not when
            // the reply arrives.
            supplier_listview.setLoadMoreSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 covers add, edit and the deactivated list, and code 2 covers batch add from
        // contacts; any other code or a cancelled result leaves the list unchanged.
        if (requestCode == REQUEST_CODE_CLIENT && resultCode == RESULT_OK){
            refresh();
        } else if (requestCode == 2 && resultCode == RESULT_OK){
            refresh();
        }
    }

    {
        // Page-1 handler: on status 2000 it replaces SourceDateList and the adapter's rows, then
        // turns load-more on or off from the page total.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        RspSuppliersList dealer_result;
                        dealer_result = JsonParseTools.fromJsonObject((String) msg.obj, RspSuppliersList.class);
                        if (dealer_result != null){
                            if (dealer_result.getStatus().getStatus() == 2000){
                                SourceDateList = dealer_result.getData().getSupplyList();
                                if (adapter == null) {
                                    //供应商
                                    adapter = new DealerManagementAdapter(SupplierManagementActivity.this, SourceDateList, operationInf, 1);
                                    supplier_listview.setAdapter(adapter);
                                } else {
                                    adapter.updateListView(SourceDateList);
                                }
                                // With totalPage 3 and pageNo 1, load-more stays on; after two
                                // loadMore calls pageNo is 3 and it stops. A total of 0 also stops
                                // it.
                                if (dealer_result.getPagger().getTotalPage() <= pageNo){
                                    supplier_listview.stopLoadMore();
                                }else {
                                    supplier_listview.startLoadMore();
                                }
                            }
                        }
                        break;

                    // Codes 1 and 3 both show the generic network error; code 2 shows the
                    // no-network message.
                    case 1:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Later-page handler: appends the new page to the adapter, skipping a null list, and
        // applies the same last-page check as mHandler.
        moreHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        RspSuppliersList dealer_result;
                        dealer_result = JsonParseTools.fromJsonObject((String) msg.obj, RspSuppliersList.class);
                        if (dealer_result != null){
                            if (dealer_result.getStatus().getStatus() == 2000){
                                List<RspSuppliersList.DataBean.SupplyListBean> supplyListBeen = dealer_result.getData().getSupplyList();
                                if (adapter != null && supplyListBeen != null) {
                                    adapter.addItemLast(dealer_result.getData().getSupplyList());
                                }
                                if (dealer_result.getPagger().getTotalPage() <= pageNo){
                                    supplier_listview.stopLoadMore();
                                }else {
                                    supplier_listview.startLoadMore();
                                }
                            }
                        }
                        break;

                    // Same failure toasts as in mHandler.
                    case 1:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Delete-reply handler: on status 2000 it reloads page 1 and shows the server message
        // after the word for delete; otherwise only the message is shown.
        deleteHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                        if (rspResult != null){
                            if (rspResult.getStatus().getStatus() == 2000){
                                refresh();
                                Toast.makeText(SupplierManagementActivity.this, "删除"+ rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SupplierManagementActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    // Same failure toasts as in mHandler.
                    case 1:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(SupplierManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Sends the header's right button to the deactivated-supplier list, the add button to a
        // blank AddSupplierActivity, and the batch button to PhoneContactsActivity with from=2;
        // request codes 1 and 2 make onActivityResult reload on RESULT_OK.
        onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.top_right:
                        intent = new Intent(SupplierManagementActivity.this, DeactivateSupplierListActivity.class);
                        intent.putExtra("type", 1);
                        // The literal 1 equals REQUEST_CODE_CLIENT, so onActivityResult treats a
                        // return from this screen like one from add or edit.
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.add_supplier_btn:
                        intent = new Intent(SupplierManagementActivity.this, AddSupplierActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CLIENT);
                        break;
                    case R.id.batch_add_supplier:
                        intent = new Intent(SupplierManagementActivity.this, PhoneContactsActivity.class);
                        intent.putExtra("from", 2);
                        startActivityForResult(intent, 2);
                        break;
                }
            }
        };
    }
}
