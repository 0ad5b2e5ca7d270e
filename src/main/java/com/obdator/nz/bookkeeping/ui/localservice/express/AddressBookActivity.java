/*
 * Paged, searchable list of address-book contacts. Pull to refresh and each search edit reset to
 * page 1, and load more asks for the next page. All of these go through AddItemToContainer using
 * one shared params object, and requestResult either replaces or appends rows depending on tag.
 * Tapping a row returns that contact to the caller and closes the screen. The add and edit buttons
 * open AddContactActivity with request code 101, and a RESULT_OK back from it triggers a fresh
 * reload. The import button posts to importCustomer and reloads after success.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.AddressBookAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspAddressBooksResult;
import com.lordavio.rsp.been.RspResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

/**
 * 地址本
 */
public class AddressBookActivity extends BasicActivity {
    private ClearEditText search_edit;

    private Context mContext;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AddressBookAdapter mAdapter;
    /**
     * Created in initRecycler and used only to delay the load-more request.
     */
    private Handler handler;


    private Button add_contact_btn;//新建联系人
    private Button import_customer;//导入老客户

    /**
     * Shared by search, refresh and load more, so the last queryStr typed stays in every later
     * page request until the text changes again.
     */
    private RequestParams params = new RequestParams();
    /**
     * Page numbers start at 1; refresh resets it and a successful loadMore advances it.
     */
    private int pageNo = 1;
    /**
     * Fixed page size sent with every list request; nothing in this class changes it.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);

        initHead(null);
        tv_head.setText("地址簿");

        mContext = this;
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        add_contact_btn = (Button) findViewById(R.id.add_contact_btn);
        add_contact_btn.setOnClickListener(onClick);
        import_customer = (Button) findViewById(R.id.import_customer);
        import_customer.setOnClickListener(onClick);
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        // initRecycler makes the first refresh before the search watcher is attached, so the first
        // page is requested without a queryStr.
        initRecycler();

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including clearing the field, sets the trimmed query and reloads
                // page 1, so each keystroke sends its own request.
                params.putParams("queryStr", editable.toString().trim());
                refresh();
            }
        });

    }

    private void initRecycler() {
        handler = new Handler();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Starts with no data; rows arrive only through requestResult.
        mAdapter = new AddressBookAdapter(R.layout.item_address_book, null);
        mRecyclerView.setAdapter(mAdapter);
        refresh();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // Tapping a row hands that entry back as the addressBook extra with RESULT_OK and closes
        // the list.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RspAddressBooksResult.AddressBook addressBook = mAdapter.getItem(position);
                if (addressBook != null) {
                    Intent intent = new Intent();
                    intent.putExtra("addressBook", addressBook);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Only the edit child view is handled. It opens AddContactActivity with the entry under
        // request code 101, and a RESULT_OK from there leads onActivityResult to refresh.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.edit) {//编辑联系人
                    RspAddressBooksResult.AddressBook addressBook = mAdapter.getItem(position);
                    Intent intent = new Intent(AddressBookActivity.this, AddContactActivity.class);
                    intent.putExtra("addressBook", addressBook);
                    startActivityForResult(intent, 101);
                }
            }
        });

    }


    /**
     * Resets pageNo before asking, so the next load more asks for page 2; tag 1 leads
     * requestResult to replace the list.
     */
    private void refresh() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void loadMore() {
        // The next page is requested after a 200 ms delay; from page 1 this asks for page 2, and
        // pageNo only advances when that page arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 200);
    }

    /**
     * The two branches send the same URL and page parameters and differ only in the arguments
     * after params (1 and false versus 4 and true). requestResult treats tag false as a refresh
     * that replaces rows and true as a page to append. Any other tag value sends nothing.
     */
    public void AddItemToContainer(int pageno, int tag, int pageSize) {
        if (tag == 1) {
            //下拉刷新
            params.putParams("pageNo", pageno);
            params.putParams("pageSize", pageSize);
            requst(mContext, "http://api.example/any/rest/local/courier/address/getAddressBookList", 1, params, false, 0);
        } else if (tag == 2) {
            params.putParams("pageNo", pageno);
            params.putParams("pageSize", pageSize);
            requst(mContext, "http://api.example/any/rest/local/courier/address/getAddressBookList", 4, params, true, 0);
        }
    }

    @Override
    protected void requestResult(String uri, String json, boolean tag, int id) {
        super.requestResult(uri, json, tag, id);
        if (uri.equals("http://api.example/any/rest/local/courier/address/getAddressBookList")) {
            // Both indicators are stopped before parsing, so a failed parse or a non-2000 status
            // still ends the refresh or load-more animation.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            RspAddressBooksResult rspResult = JsonParseTools.fromJsonObject(json, RspAddressBooksResult.class);
            if (rspResult != null) {
                int status = rspResult.getStatus().getStatus();
                if (status == 2000) {
                    // A refresh clears then adds. A load more appends and advances pageNo only
                    // here, so a failed load more leaves pageNo unchanged and the next attempt
                    // asks for the same page again.
                    if (!tag) {
                        if (mAdapter.getData() != null) {
                            mAdapter.getData().clear();
                        }
                        mAdapter.addData(rspResult.getData());
                    } else {
                        pageNo++;
                        mAdapter.addData(rspResult.getData());
                    }
                    // For example, with totalPage 3: after a refresh pageNo is 1 and loading stays
                    // enabled; after two successful loads pageNo is 3 and further loading is
                    // marked as done. A totalPage of 0 ends it at once.
                    if (rspResult.getPagger().getTotalPage() <= pageNo) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRefreshLayout.setNoMoreData(true);
                    } else {
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }
            }
        } else if (uri.equals("http://api.example/any/rest/local/courier/address/importCustomer")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(json, RspResult.class);
            if (rspResult != null) {
                int status = rspResult.getStatus().getStatus();
                if (status == 2000) {
                    // A successful import shows a dialog and reloads from page 1; any other status
                    // is dropped without a message.
                    show2Dialog("导入成功");
                    refresh();
                }
            }
        }
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.add_contact_btn) {//新建联系人
                Intent intent = new Intent(AddressBookActivity.this, AddContactActivity.class);
                startActivityForResult(intent, 101);
            } else if (id == R.id.import_customer) { // 导入老客户
                // The import sends its own empty RequestParams, not the shared list params, so the
                // search and paging values are not included.
                RequestParams params = new RequestParams();
                requst(AddressBookActivity.this, "http://api.example/any/rest/local/courier/address/importCustomer", 0, params);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK reloads, so backing out of the contact screen
        // leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                refresh();
            }
        }
    }
}
