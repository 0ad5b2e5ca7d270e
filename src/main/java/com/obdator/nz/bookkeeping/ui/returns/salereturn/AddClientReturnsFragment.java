/*
 * Shows a searchable list of customers, fetched from a return-goods endpoint ten rows per page,
 * and opens SaleReturnsActivity for the customer the user taps. Pull-to-refresh, the search
 * button, clearing the search box and a RESULT_OK reply from that activity all go through
 * refresh(). refresh() resets pageNo to 1, and its reply in mHandler replaces the adapter
 * contents. The load-more footer goes through loadMore(), whose reply in moreHandler appends rows.
 * The shared params object carries the customerName filter together with pageNo and pageSize, so a
 * search stays applied to every later page request.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientReturnList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddClientReturnsFragment extends BaseFragment {
    private ZrcListView client_listview;
    private TextView sales_size;
    private Button client_retruns_button;
    private ClearEditText mClearEditText;
    private Handler handler;
    /**
     * Page last requested: refresh() sets it to 1, loadMore() increments it, and moreHandler steps
     * it back after a what-3 reply.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set only from a successful refresh reply. While it is still 0, loadMore() never requests a
     * page and goes straight to stopping the footer.
     */
    private int totalPage;
    private CustomerReturnsAdapter adapter;
    /**
     * Reused for every request, so keys put here earlier (customerName, pageNo, pageSize) persist
     * until overwritten.
     */
    private RequestParams params = new RequestParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_add_client_returns, container, false);
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        client_listview = (ZrcListView) getView().findViewById(R.id.client_retruns_listview);
        client_retruns_button = (Button) getView().findViewById(R.id.client_retruns_button);
        sales_size = (TextView) getView().findViewById(R.id.client_retruns_size);
        client_retruns_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClearEditText is read when the button is clicked, after it is assigned below.
                // Blank or whitespace-only input is ignored, so the filter is cleared only through
                // the text watcher.
                if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                    params.putParams("customerName", mClearEditText.getText().toString().trim());
                    refresh();
                }
            }
        });
        mClearEditText = (ClearEditText) getView().findViewById(R.id.client_retruns_search);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box becomes empty, the filter resets to "" and the list reloads
                // unfiltered, without the search button being pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerName", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (params == null) {
            params = new RequestParams();
        }
        // Starts with an empty customerName so the first load is unfiltered.
        params.putParams("customerName", "");
        initListView();
    }

    private void initListView() {
        // refresh() and loadMore() post onto this handler, so it must exist before
        // client_listview.refresh() below starts the first load.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(-14504648);
        header.setCircleColor(-14504648);
        client_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(-14504648);
        client_listview.setFootable(footer);
        client_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        client_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The adapter starts without data; mHandler fills it later through updateListView.
        adapter = new CustomerReturnsAdapter(getActivity(), null);
        client_listview.setAdapter(adapter);
        // The refresh listener is registered above first, so this initial refresh runs refresh()
        // and loads page 1.
        client_listview.refresh(); // 主动刷新
        client_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The cast relies on this adapter holding ClientReturnsData items. Request code
                // 101 is the one onActivityResult checks before reloading.
                RspClientReturnList.ClientReturnsData client = (RspClientReturnList.ClientReturnsData) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), SaleReturnsActivity.class);
                intent.putExtra("client", client);
                startActivityForResult(intent, 101);
            }
        });

    }

    /**
     * 刷新
     */
    private void refresh() {
        // The page reset happens inside the delayed runnable, 200 ms later on the main thread,
        // right before the request is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 加载
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 1, page 2 is requested. Once pageNo reaches
                // 3, the else branch stops the footer instead.
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else { // 此时已经是最后一页
                    client_listview.setLoadMoreSuccess();
                    client_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * 添加数据
     *
     * @param pageNumber
     * @param requestType 1 刷新 2 加载
     */
    private void AddItemToContainer(int pageNumber, int requestType, int pageSize) {
        // requestType chooses the reply handler: 1 uses mHandler, which replaces the rows, and 2
        // uses moreHandler, which appends them. Both overwrite pageNo and pageSize in params and
        // keep the current customerName.
        if (requestType == 1) {
            params.putParams("pageNo", "" + pageNumber);
            params.putParams("pageSize", "" + pageSize);
            requst(getActivity(), "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus", mHandler, 1, params, "");
        } else if (requestType == 2) {
            params.putParams("pageNo", "" + pageNumber);
            params.putParams("pageSize", "" + pageSize);
            requst(getActivity(), "http://api.example/any/rest/returnGoods/getReturnGoodsCustomListByBus", moreHandler, 4, params, "");
            client_listview.setLoadMoreSuccess();
        }

    }

    /**
     * Handles replies to page-1 requests. what 1 to 3 are failures shown as a toast plus a failed
     * refresh header. what 4 carries the JSON body as a String in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    client_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    String json = (String) msg.obj;
                    client_listview.setRefreshSuccess("加载成功");
                    // Only a parsed reply with status 2000 updates the list. Any other parsed
                    // reply shows the server's message. A null parse changes nothing beyond the
                    // success header already set.
                    RspClientReturnList clientReturnList = JsonParseTools.fromJsonObject(json, RspClientReturnList.class);
                    if (clientReturnList != null && clientReturnList.getStatus().getStatus() == 2000) {
                        // Stored for loadMore() to decide whether another page exists.
                        totalPage = clientReturnList.getPagger().getTotalPage();
                        sales_size.setText("共" + clientReturnList.getPagger().getTotalRec() + "条数据");
                        if (adapter == null) {
                            adapter = new CustomerReturnsAdapter(getActivity(), clientReturnList.getData());
                            client_listview.setAdapter(adapter);
                        } else {
                            adapter.updateListView(clientReturnList.getData());
                        }

                        // Example: totalPage 1 with pageNo 1 hides the load-more footer, while
                        // totalPage 4 enables it.
                        if (clientReturnList.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore();
                        } else {
                            client_listview.startLoadMore();
                        }
                    } else if (clientReturnList != null) {
                        Toast.makeText(getActivity(), clientReturnList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };


    /**
     * Handles replies to load-more requests by appending rows. A what-3 reply decrements pageNo,
     * so the next load-more asks for the same page again.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String json = (String) msg.obj;
                    RspClientReturnList clientReturnList = JsonParseTools.fromJsonObject(json, RspClientReturnList.class);
                    if (clientReturnList != null && clientReturnList.getStatus().getStatus() == 2000) {
                        if (adapter != null)
                            adapter.addItemLast(clientReturnList.getData());
                        // Stops the footer once the page just appended is the last one.
                        if (clientReturnList.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the activity opened with request code 101 reloads from page 1, keeping
        // the current customerName filter.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            refresh();
        }
    }
}
