/*
 * Shows a paged, searchable list of return suppliers and opens StockReturnsActivity with the
 * tapped supplier. One shared RequestParams holds the supplyName filter, pageNo and pageSize, so a
 * search, a cleared search box, a pull-to-refresh and a load-more all send the current filter.
 * Refresh and load-more are posted 200 ms later on a main-thread Handler. AddItemToContainer then
 * sends page one to mHandler, which replaces the rows and records totalPage, and later pages to
 * moreHandler, which appends them. loadMore compares pageNo with that totalPage to decide whether
 * another page exists.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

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
import com.obdator.nz.bookkeeping.adapter.SupplierReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnSupplier;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * @description 供货商退货 选择
 */

public class AddSupplierReturnsFragment extends BaseFragment {
    private ZrcListView supplier_listview;
    private Button supplier_retruns_button;
    private ClearEditText mClearEditText;
    private TextView sales_size;
    private List<SaleRecordListData> saleDatas;
    private SupplierReturnsAdapter adapter;
    /**
     * Last page requested, counted from 1. refresh resets it, loadMore advances it before
     * requesting, and loadMoreFailed steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful first-page response. It is 0 until then, so an early
     * loadMore ends the footer without sending a request.
     */
    private int totalPage;
    /**
     * Shared by every request. A supplyName put here stays for later refresh and load-more calls
     * until the box is cleared or a new search is made.
     */
    private RequestParams params = new RequestParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_supplier_returns, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        supplier_listview = (ZrcListView) getView().findViewById(R.id.supplier_retruns_listview);
        supplier_retruns_button = (Button) getView().findViewById(R.id.supplier_retruns_button);
        sales_size = (TextView) getView().findViewById(R.id.supplier_retruns_size);
        supplier_retruns_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClearEditText is assigned below, but clicks only arrive after this method
                // returns, so it is set by then. Blank or whitespace-only input is ignored and
                // keeps the current filter.
                if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                    params.putParams("supplyName", mClearEditText.getText().toString().trim());
                    refresh();

                }
            }
        });
        mClearEditText = (ClearEditText) getView().findViewById(R.id.supplier_retruns_search);
        /**输入框清空时清除供货商筛选并刷新*/
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit but acts only when the box becomes empty, such as after the
                // last character is deleted. It then reloads page one without a filter.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("supplyName", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (params == null)
            params = new RequestParams();
        // Starts unfiltered. pageNo and pageSize are added for each request in AddItemToContainer.
        params.putParams("supplyName", "");
        initListView();
    }

    private Handler handler;

    private void initListView() {

        // Created here on the main thread, so the delayed runnables in refresh and loadMore change
        // pageNo and the views on that thread. Both need this set before they run.
        handler = new Handler();

        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        supplier_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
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
        // The adapter starts with no data. Rows come from mHandler and moreHandler once responses
        // arrive.
        adapter = new SupplierReturnsAdapter(getActivity(), null);
        supplier_listview.setAdapter(adapter);
        supplier_listview.refresh();
        supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The row is cast to SupplierData and passed on as the client extra, so the
                // adapter must hold items of that type.
                RspReturnSupplier.SupplierData data = (RspReturnSupplier.SupplierData) adapter.getItem(position);
                Intent intent=new Intent(getActivity(),StockReturnsActivity.class);
                intent.putExtra("client",data);
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens inside the posted runnable, so the first-page request and the
                // loadMore checks that follow it both start from page 1.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 1, pages 2 and then 3 are requested. At
                // pageNo 3 the else branch ends the footer without sending a request.
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);

                } else {
                    supplier_listview.setLoadMoreSuccess();
                    supplier_listview.stopLoadMore();
                }
            }
        }, 200);
    }


    private void loadMoreFailed() {
        // Steps back so the next loadMore asks for the same page again. For example, a failed page
        // 3 leaves pageNo at 2.
        pageNo--;
        supplier_listview.setLoadMoreSuccess();
    }

    /**
     * 1是下拉刷新，2是上拉加载
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {
        // The pageNo parameter shadows the field. Both types send the same parameters and differ
        // only in the handler and the fourth argument. Any other type sends nothing.
        if (type == 1) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(getActivity(), "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", mHandler, 1, params, "");

        } else if (type == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(getActivity(), "http://api.example/any/rest/returnGoods/getReturnGoodsSupplyList", moreHandler, 4, params, "");
        }

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1 to 3 show a toast and mark the refresh failed. Code 4 carries the response
            // body as a JSON string in msg.obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    supplier_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The header is marked successful before parsing, so an unparsable body or a
                    // status other than 2000 still ends the refresh as a success.
                    supplier_listview.setRefreshSuccess("加载成功");
                    String data = (String) msg.obj;
                    RspReturnSupplier rspReturnSupplier = JsonParseTools.fromJsonObject(data, RspReturnSupplier.class);
                    if (rspReturnSupplier != null && rspReturnSupplier.getStatus().getStatus() == 2000) {
                        // Stored for loadMore. The label shows the server's total record count,
                        // not the number of rows loaded.
                        totalPage = rspReturnSupplier.getPagger().getTotalPage();
                        sales_size.setText("共" + rspReturnSupplier.getPagger().getTotalRec() + "条数据");

                        if (adapter == null) {
                            adapter = new SupplierReturnsAdapter(getActivity(), rspReturnSupplier.getData());
                            supplier_listview.setAdapter(adapter);

                        } else {
                            adapter.updateListView(rspReturnSupplier.getData());
                        }
                        // Example: totalPage 1, or 0 for an empty result, with pageNo 1 stops
                        // load-more. totalPage 4 turns it on.
                        if (rspReturnSupplier.getPagger().getTotalPage() <= pageNo) {
                            supplier_listview.stopLoadMore();
                        } else {
                            supplier_listview.startLoadMore();
                        }
                    } else if (rspReturnSupplier != null) {
                        // A status other than 2000 shows the server's message. A null parse result
                        // shows nothing.
                        Toast.makeText(getActivity(), rspReturnSupplier.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }

        ;
    };

    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A failed page shows a toast, steps pageNo back and ends the footer; the list is not
            // touched here.
            switch (msg.what) {
                // Codes 1 and 2 show a toast only and leave pageNo at the page just requested.
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    loadMoreFailed();
                    break;
                case 4:
                    String data = (String) msg.obj;
                    RspReturnSupplier rspReturnSupplier = JsonParseTools.fromJsonObject(data, RspReturnSupplier.class);
                    if (rspReturnSupplier != null && rspReturnSupplier.getStatus().getStatus() == 2000) {
                        if (null != adapter) {
                            // Rows are added after the existing ones. The stop check below uses
                            // the pageNo that loadMore already advanced.
                            adapter.addItemLast(rspReturnSupplier.getData());
                        }
                        supplier_listview.setLoadMoreSuccess();
                        if (rspReturnSupplier.getPagger().getTotalPage() <= pageNo)
                            supplier_listview.stopLoadMore();
                    } else {
                        // A null parse result or a status other than 2000 also rolls pageNo back
                        // and resets the footer.
                        loadMoreFailed();
                    }
                    break;
            }

        }

        ;
    };
}
