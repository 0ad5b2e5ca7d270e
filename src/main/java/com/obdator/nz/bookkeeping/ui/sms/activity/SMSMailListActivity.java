/*
 * Shows the customer list as a pageable, multi-select list from which the user picks SMS
 * recipients, then returns them to the caller. onCreate wires the views. initListView then
 * attaches pull-to-refresh and load-more listeners that post delayed calls to refresh and
 * loadMore. Both go through AddItemToContainer, which sends the customer list request with the
 * shared params, and requestResult puts the response into the adapter and decides whether more
 * pages can load. Typing only updates the name filter in params, so it takes effect on the next
 * search tap or refresh. Submitting returns the adapter's selected customers as the activity
 * result.
 */
package com.obdator.nz.bookkeeping.ui.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.client.CustomerActivity;
import com.obdator.nz.bookkeeping.ui.customer.PhoneContactsActivity;
import com.obdator.nz.bookkeeping.ui.sms.adapter.SmsMailListAdapter;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SMSMailListActivity extends BasicActivity implements View.OnClickListener {
    private CheckBox sms_maillist_allelection;
    private ZrcListView sms_maillist_listview;
    private Button sms_maillist_submit, sms_maillist_import_contacts, sms_maillist_bt_search;
    private SmsMailListAdapter adapter;
    private Handler handler;
    /**
     * pageNo is the last page requested and starts at 1; totalPage stays 0 until a response with
     * pager data arrives.
     */
    private int pageNo = 1, pageSize = 20, totalPage;
    /**
     * One params object is reused for every request, so the name filter, paging values and
     * sortType set by any step remain for all later requests.
     */
    private RequestParams params = new RequestParams();
    private ClearEditText sms_maillist_search_edit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_maillist);
        // Views and listeners are wired before initListView creates the adapter, which is why the
        // select-all listener checks for a null adapter.
        assignViews();
        initHead(null);
        tv_head.setText("通讯录");
        initListView();
    }

    private void assignViews() {
        sms_maillist_search_edit = (ClearEditText) findViewById(R.id.sms_maillist_search_edit);
        sms_maillist_bt_search = (Button) findViewById(R.id.sms_maillist_bt_search);
        sms_maillist_import_contacts = (Button) findViewById(R.id.sms_maillist_import_contacts);
        sms_maillist_listview = (ZrcListView) findViewById(R.id.sms_maillist_listview);
        sms_maillist_allelection = (CheckBox) findViewById(R.id.sms_maillist_allelection);
        sms_maillist_submit = (Button) findViewById(R.id.sms_maillist_submit);
        sms_maillist_bt_search.setOnClickListener(this);
        sms_maillist_import_contacts.setOnClickListener(this);
        sms_maillist_submit.setOnClickListener(this);
        sms_maillist_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, and writes the filtered text back when the filter
                // changes it; that setText re-enters this watcher, and writing only on a
                // difference stops the loop once the text passes the filter.
                String editable = sms_maillist_search_edit.getText().toString();
                String str = CustomerActivity.stringFilter(editable);
                if (!editable.equals(str)) {
                    sms_maillist_search_edit.setText(str);
                }
                // setText puts the cursor back at the start, so it is moved to the end after every
                // change.
                sms_maillist_search_edit.setSelection(sms_maillist_search_edit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores an empty customerNameLike rather than removing the key, and
                // that empty value goes out with the next request.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerNameLike", "");
                } else {
                    params.putParams("customerNameLike", s.toString());
                }
            }
        });
        sms_maillist_allelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    adapter.isAllelection(isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
         if (i == R.id.sms_maillist_bt_search) {
            refresh();

        } else if (i == R.id.sms_maillist_import_contacts) {
            Intent intent = new Intent(SMSMailListActivity.this, PhoneContactsActivity.class);
            intent.putExtra("from", 1);
            // Request code 100 is matched in onActivityResult, which reloads the list after an
            // import.
            startActivityForResult(intent, 100);

        } else if (i == R.id.sms_maillist_submit) {
            Intent intent = new Intent();
            // The cast holds because the adapter creates its selection as an ArrayList; the caller
            // receives those customers under the key selectList.
            intent.putExtra("selectList", (Serializable) adapter.getSelectList());
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    private void initListView() {
        // Created on the UI thread, so the delayed runnables in refresh and loadMore run there and
        // can touch the views.
        handler = new Handler();

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        sms_maillist_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        sms_maillist_listview.setFootable(footer);
        sms_maillist_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        sms_maillist_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data, so the list shows zero rows until the first response fills it.
        adapter = new SmsMailListAdapter(this, null);
        sms_maillist_listview.setAdapter(adapter);
        // Nothing else in onCreate asks for data, so the first page depends on this refresh.
        sms_maillist_listview.refresh();

    }

    /**
     * Does the same reset as refresh but loads at once, without the 500 ms delay; it runs after
     * returning from the contacts import.
     */
    public void refreshUi() {
        if (adapter.getSelectList() != null) {
            adapter.getSelectList().clear();
        }
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }


    private void refresh() {
        // Selections are cleared because the first page replaces the adapter's list, and old picks
        // would otherwise be returned alongside the new data.
        if (adapter.getSelectList() != null) {
            adapter.getSelectList().clear();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 2, pageNo becomes 3 and that page is
                // requested; at pageNo 3 no request is sent and load-more is stopped.
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    sms_maillist_listview.setLoadMoreSuccess();
                    sms_maillist_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    private void AddItemToContainer(int page, int requestType, int pageSize) {
        // Type 1 reloads from the first page and type 2 appends the next one; the trailing flag is
        // false for the first and true for the second, in line with the isLoadMore branches in
        // requestResult.
        if (requestType == 1) {

            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            requst(this, "http://service.example/any/rest/customer/getCustomerList", 1, params, false);
            // The header is marked successful as soon as the request is sent; the rows change
            // later, when requestResult runs.
            sms_maillist_listview.setRefreshSuccess("加载成功");

        } else if (requestType == 2) {

            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            requst(this, "http://service.example/any/rest/customer/getCustomerList", 4, params, true);
            sms_maillist_listview.setLoadMoreSuccess();

        }
    }

    @Override
    protected void requestResult(String url, String result, boolean isLoadMore) {
        super.requestResult(url, result, isLoadMore);
        if (url.equals("http://service.example/any/rest/customer/getCustomerList")) {
            RspClientList rspClientList = JsonParseTools.fromJsonObject(result, RspClientList.class);
            // Only a parsed response whose nested status is 2000 is applied; any other response
            // leaves the list as it was.
            if (rspClientList != null && rspClientList.getStatus().getStatus() == 2000) {
                if (!isLoadMore) {
                    if (rspClientList.getPagger() != null) {
                        // totalPage is updated only on a full reload and only when pager data is
                        // present; otherwise the previous value stays.
                        totalPage = rspClientList.getPagger().getTotalPage();
                    }
                    if (adapter == null) {
                        adapter = new SmsMailListAdapter(this, rspClientList.getData());
                        sms_maillist_listview.setAdapter(adapter);
                    } else {
                        adapter.refreshData(rspClientList.getData());
                    }
                    // Example: with totalPage 1 and pageNo 1 loading more is stopped; with
                    // totalPage 4 it is started, so the footer can request page 2.
                    if (totalPage <= pageNo) {
                        sms_maillist_listview.stopLoadMore();
                    } else {
                        sms_maillist_listview.startLoadMore();
                    }
                } else {

                    if (adapter != null) {
                        adapter.addItemLast(rspClientList.getData());
                    }
                    // Uses the page count from this response when present, else the stored
                    // totalPage; the value is only compared and never stored, so totalPage keeps
                    // what the last full reload set.
                    if ((rspClientList.getPagger() != null ? rspClientList.getPagger().getTotalPage() : totalPage) <= pageNo) {
                        sms_maillist_listview.stopLoadMore();
                    } else {
                        sms_maillist_listview.startLoadMore();
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // sortType is set only here and stays in params for all later requests from this
            // screen.
            params.putParams("sortType", 1);
            refreshUi();
        }
    }

}
