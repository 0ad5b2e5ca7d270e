/*
 * Shows a paged, searchable list of suppliers and hands the one tapped back to the calling
 * activity as the "client" extra. Typing in the search box, pull-to-refresh and a successful
 * return from AddSupplierActivity all ask for page 1, and mHandler uses that reply to replace the
 * list. Scrolling to the end asks for the next page, and moreHandler appends that reply. Every
 * list request reads the one shared params map, so keys put once go along on later requests.
 * Requests go out 500 ms after they are asked for through handler, and rspError steps a failed
 * next-page number back.
 */
package com.obdator.nz.bookkeeping.ui.storage;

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
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.supplier.adapter.DealerManagementAdapter;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/** 选择供应商
 * 网络请求失败Toast提示统一
 **/
public class DealerActivity extends BaseActivity {

    /**
     * Handed to the adapter in both places it is built; all three callback bodies are empty here.
     */
    private DealerManagementAdapter.OperationInf operationInf;
    private DealerManagementAdapter adapter;
    private ZrcListView customer_listview;
    /**
     * Only schedules the delayed refresh and load-more runnables; it is built in initListView,
     * called from onCreate, so it runs them on the main thread.
     */
    private Handler handler;
    /**
     * Page last asked for: refresh sets it to 1, loadMore raises it by one before asking, and
     * rspError lowers it again when a request fails.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per page; moreHandler compares each appended batch against it to decide
     * whether more pages follow.
     */
    private int pageSize = 20;
    private String userId;

    /**
     * Shared by every list request, so nameLike from the search box and sortType after adding a
     * supplier stay in the map for later pages and refreshes.
     */
    private RequestParams params = new RequestParams();
    /**
     * Request code for AddSupplierActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    private ClearEditText mClearEditText;
    /**
     * Holds the latest page-1 list from mHandler; it stays null until the first reply with status
     * 2000 arrives.
     */
    private List<RspSuppliersList.DataBean.SupplyListBean> SourceDateList;
    private CharacterParser characterParser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        userId = "user@mail.example";
        // initHead takes onClick, whose top_right case opens AddSupplierActivity.
        initHead(onClick);
        tv_head.setText("选择供应商");
        top_right_img.setImageResource(R.drawable.add_customer_icom);
        top_right_img.setVisibility(View.VISIBLE);
        customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
        mClearEditText =  (ClearEditText) findViewById(R.id.client_search_edit);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // nameLike is put at once but read only when the delayed request runs, so each change
            // posts its own request and all still pending carry the latest text.
            @Override
            public void afterTextChanged(Editable s) {
                // 根据输入的内容模糊查询供应商名称，并刷新列表
                if (TextUtils.isEmpty(s.toString())){
                    // An empty box still puts the key, with an empty value, instead of removing
                    // it.
                    params.putParams("nameLike","");
                    refresh();
                }else{
                    params.putParams("nameLike",s.toString());
                    refresh();
                }

            }
        });
        characterParser = CharacterParser.getInstance();
        operationInf = new DealerManagementAdapter.OperationInf() {
            @Override
            public void delete(String id) {
            }

            @Override
            public void modify(int dealerId) {
            }
            @Override
            public void deactivate(RspSuppliersList.DataBean.SupplyListBean mealCategory) {


            }
        };

        // Runs after operationInf is set because it builds the adapter with it, and it starts the
        // first load.
        initListView();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<RspSuppliersList.DataBean.SupplyListBean> filterDateList = new ArrayList<>();

        if(TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;

        }else{
            filterDateList.clear();
            for (RspSuppliersList.DataBean.SupplyListBean sortModel : SourceDateList) {
                String name = sortModel.getCompanyName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        adapter.updateListView(filterDateList);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return reloads; a cancelled one leaves the list as it was.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_CLIENT:
                    // Asks for page 1 again with the shared params (nameLike) plus sortType. The
                    // reply goes to mHandler and replaces the whole list.
                    params.putParams("sortType",1);
                    // Resetting pageNo makes the next loadMore ask for page 2 rather than counting
                    // on from an older page.
                    pageNo = 1;
                    params.putParams("pageNo",pageNo);
                    params.putParams("pageSize",pageSize);
                    requst(DealerActivity.this, "http://api.example/any/rest/supply/getPlatformOptimization", mHandler, 1, params,"");
                    break;

            }
        }
    }

    /**
     * Handles page-1 replies: what 1, 2 and 3 only show a toast, while 4 parses msg.obj as the
     * reply JSON text and acts only on status 2000.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSuppliersList rspSuppliersList= JsonParseTools.fromJsonObject((String) msg.obj, RspSuppliersList.class);
                    if(rspSuppliersList!=null){
                        if(rspSuppliersList.getStatus().getStatus()==2000){
                            //首次加载数据

                            SourceDateList=rspSuppliersList.getData().getSupplyList();
                            // initListView normally builds the adapter first; this branch covers
                            // the case where none exists yet.
                            if (adapter==null){
                                adapter=new DealerManagementAdapter(DealerActivity.this,SourceDateList,operationInf, 2);
                                customer_listview.setAdapter(adapter);
                            }else{
                                adapter.updateListView(SourceDateList);
                            }

                            // Load-more is switched on only for more than 10 rows in a multiple of
                            // 10: 20 rows turns it on, while 10, 15 or 0 rows, or a null list,
                            // turn it off.
                            if (SourceDateList!=null&&SourceDateList.size()>10&&SourceDateList.size()%10==0){
                                customer_listview.startLoadMore(); //开启LoadingMore功能

                            }else{
                                customer_listview.stopLoadMore();
                            }

                        }
                    }
                    break;

            }
        }

    };
    /**
     * Handles next-page replies; a reply that is null, not status 2000, or without a list changes
     * nothing and leaves load-more as it was.
     */
    private Handler moreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    //写加载更多数据后的逻辑
                    RspSuppliersList rspSuppliersList= JsonParseTools.fromJsonObject((String) msg.obj, RspSuppliersList.class);
                    // The adapter holds SourceDateList itself, so appending through it appends the
                    // batch to both, keeping the two in step for later size checks.
                    if(rspSuppliersList!=null&&rspSuppliersList.getStatus().getStatus()==2000
                            &&rspSuppliersList.getData().getSupplyList()!=null){
                        // With no adapter the batch is dropped, but the load-more state below is
                        // still updated.
                        if(adapter!=null)
                            adapter.addItemLast(rspSuppliersList.getData().getSupplyList());
                        // Paging goes on only while the page just appended came back full.
                        if (rspSuppliersList.getData().getSupplyList().size()>=pageSize){
                            customer_listview.startLoadMore(); //开启LoadingMore功能

                        }else{
                            customer_listview.stopLoadMore();
                        }
                    }
                    break;


            }
        }

    };



    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more (page 2 on) steps
        // pageNo back here and the same page is asked for again.
        if (pageNo > 1) {
            pageNo = pageNo-1;
        }
    }

    /**
     * Handles delete replies: status 2000 reloads page 1 and shows 删除 followed by the server
     * message, any other status shows the message alone, and what 1 to 3 only show a toast.
     */
    private Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult deleteRsp= JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);

                    if (deleteRsp!=null){
                        if (deleteRsp.getStatus().getStatus()==2000){
                            //删除成功,刷新列表
                            refresh();
                            Toast.makeText(DealerActivity.this,"删除"+deleteRsp.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            //删除失败，提示内容
                            Toast.makeText(DealerActivity.this,deleteRsp.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            }
        }

    };


    /**
     * Only top_right is handled; AddSupplierActivity gets type 1, and its result comes back to
     * onActivityResult under REQUEST_CODE_CLIENT.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_right:
                    //添加供应商
                    Intent intent=new Intent(DealerActivity.this,AddSupplierActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent,REQUEST_CODE_CLIENT);
                    break;

            }
        }
    };

    /**
     * 初始化供应商列表
     */
    private void initListView() {

        // Created before either listener is set, since both refresh and loadMore post on it.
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
        // Starts with a null list; mHandler later fills it through updateListView.
        adapter = new DealerManagementAdapter(DealerActivity.this,null,operationInf, 2);
        customer_listview.setAdapter(adapter);
        // Comes after both start listeners are set, so the refresh begun here can reach refresh().
        customer_listview.refresh();
        //item按钮点击事件
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The item is cast straight to SupplyListBean and returned as the "client" extra
                // with RESULT_OK, then this screen closes.
                RspSuppliersList.DataBean.SupplyListBean dealer=(RspSuppliersList.DataBean.SupplyListBean)adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("client", dealer);
                setResult(RESULT_OK, intent);
                DealerActivity.this.finish();
            }
        });
    }

    /**
     * Waits 500 ms, then asks for page 1 with type 1 so the reply goes to mHandler and replaces
     * the whole list.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                //首次加载数据
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * Raises pageNo before asking, so after page 1 this asks for page 2; if that request fails,
     * rspError lowers pageNo so the next load-more asks for the same page.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = pageNo+1;
                AddItemToContainer(pageNo,2, pageSize);
            }
        }, 500);
    }



    /**
     * The pageNo and pageSize parameters shadow the fields of the same names. Type 1 routes the
     * reply to mHandler, type 2 to moreHandler, and any other value sends nothing. Both branches
     * overwrite pageNo and pageSize in params, while any other keys already there go along
     * unchanged.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {

        //从后台获取数据
        if(type==1){
            //首次加载数据
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(DealerActivity.this, "http://api.example/any/rest/supply/getPlatformOptimization", mHandler, 1,params,"");

            // The header is marked done right after requst returns, whatever the reply later
            // holds.
            customer_listview.setRefreshSuccess("加载成功");

        }else if(type==2){
            params.putParams("pageNo",pageNo);
            params.putParams("pageSize",pageSize);
            requst(DealerActivity.this, "http://api.example/any/rest/supply/getPlatformOptimization", moreHandler, 4,params,"");

            // The footer is likewise marked done once the request is sent; moreHandler later
            // decides whether load-more stays on.
            customer_listview.setLoadMoreSuccess();

        }
    }
}
