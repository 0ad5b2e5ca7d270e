/*
 * Shows a paged, searchable list of goods that can be returned to stock, and lets the user pick
 * one to continue to supplier selection. Pull-to-refresh and search reload page 1 through
 * `mHandler`, which replaces the list contents. Load-more requests the next page through
 * `moreHandler`, which appends to the list. The shared `params`, `pageNo` and `totalPage` carry
 * the filter and paging position between these paths. Tapping an item opens
 * `ChooseReturnSupplierActivity` with request code 101, and an OK result reloads the list.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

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
import com.obdator.nz.bookkeeping.adapter.GoodsReturnsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspGoodReturnList;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AddGoodsStockReturnsFragment extends BaseFragment {
    private ZrcListView client_listview;
    private TextView sales_size;
    private GoodsReturnsAdapter adapter;
    private Handler handler;
    private Button client_retruns_button;
    /**
     * Last page requested: refresh sets it to 1, loadMore increments it, and `moreHandler` steps
     * it back only on code 3.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set only by a successful refresh response. It stays 0 until then, so loadMore just stops the
     * footer.
     */
    private int totalPage;
    private ClearEditText mClearEditText;
    /**
     * One request object reused for every call. The goodsName, pageNo and pageSize keys are
     * overwritten in place, so a search term stays in force for later pages until the field is
     * cleared.
     */
    private RequestParams params = new RequestParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_goods_returns, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        client_listview = (ZrcListView) getView().findViewById(R.id.client_retruns_listview);
        client_retruns_button = (Button) getView().findViewById(R.id.client_retruns_button);
        sales_size = (TextView) getView().findViewById(R.id.client_retruns_size);
        // Only a non-empty trimmed search term is applied. An empty field leaves the previous
        // goodsName in `params`.
        client_retruns_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                    params.putParams("goodsName", mClearEditText.getText().toString().trim());
                    refresh();
                }
            }
        });

        mClearEditText = (ClearEditText) getView().findViewById(R.id.client_retruns_good_search);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing does not query. Only a field that becomes empty (for example after
                // clearing it) resets the filter and reloads.
                if (TextUtils.isEmpty(s.toString())) {

                    params.putParams("goodsName", "");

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
        // Starts unfiltered, so the first request lists all goods.
        params.putParams("goodsName", "");
        initListView();
    }

    private void initListView() {
        // `refresh` and `loadMore` post through this handler, so they depend on `initListView`
        // having run.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff22AD38);
        header.setCircleColor(0xff22AD38);
        client_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22AD38);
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
        // The adapter starts with no data; its rows come from the first refresh response.
        adapter = new GoodsReturnsAdapter(getActivity(), null);
        client_listview.setAdapter(adapter);
        // Fires the refresh start listener, so page 1 is loaded as soon as the view is set up.
        client_listview.refresh(); // 主动下拉刷新
        client_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                // The item and its return-goods entry are both taken from the adapter at the same
                // position and passed together.
                RspGoodReturnList.GoodReturnsData clientData = (RspGoodReturnList.GoodReturnsData) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChooseReturnSupplierActivity.class);
                intent.putExtra("client", clientData);
                intent.putExtra("returnGoods", (Serializable) adapter.getReturnGoods().get(position));
                // Request code 101 is matched in `onActivityResult`, which reloads the list after
                // an OK result.
                startActivityForResult(intent, 101);
            }
        });
    }

    private void refresh() {
        // Runs on the main thread after 200 ms and resets `pageNo` to 1, so any pages loaded by
        // load-more are replaced.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);

            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // With `totalPage` 3: when `pageNo` is 2 it becomes 3 and page 3 is requested;
                // when `pageNo` is 3 no request is sent and load-more ends.
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);

                } else {
                    client_listview.setLoadMoreSuccess();
                    client_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * @param type 1 刷新 2加载更多
     */
    private void AddItemToContainer(int currentPage, int type, int rows) {
        // Both branches send the same parameters to the same endpoint. They differ only in the
        // handler that receives the result and the code passed with it. The load-more branch marks
        // load-more as succeeded immediately, before any response arrives.
        if (type == 1) {
            params.putParams("pageNo", currentPage + "");
            params.putParams("pageSize", rows + "");
            requst(getActivity(), "http://backend.example/any/rest/returnGoods/getReturnGoodsSupplyByGoodsList", mHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("pageNo", currentPage + "");
            params.putParams("pageSize", rows + "");
            requst(getActivity(), "http://backend.example/any/rest/returnGoods/getReturnGoodsSupplyByGoodsList", moreHandler, 4, params, "");
            client_listview.setLoadMoreSuccess();
        }
    }


    /**
     * Receives refresh results. Codes 1 to 3 show an error toast and mark the refresh as failed.
     * Code 4 carries the response JSON string in `msg.obj`.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
                    client_listview.setRefreshSuccess("加载成功");
                    RspGoodReturnList goodReturnsData = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspGoodReturnList.class);
                    // Only status 2000 updates the counters and rows. Another status shows the
                    // server's message, and a null parse result leaves everything unchanged.
                    if (goodReturnsData != null && goodReturnsData.getStatus().getStatus() == 2000) {
                        totalPage = goodReturnsData.getPagger().getTotalPage();
                        sales_size.setText("共" + goodReturnsData.getPagger().getTotalRec() + "条数据");
                        // `initListView` always creates the adapter, so normally the list contents
                        // are replaced with page 1 here.
                        if (adapter == null) {
                            adapter = new GoodsReturnsAdapter(getActivity(), goodReturnsData.getData());
                            client_listview.setAdapter(adapter);
                        } else {
                            adapter.updateListView(goodReturnsData.getData());
                        }

                        // After a refresh `pageNo` is 1, so a `totalPage` of 1 or 0 turns
                        // load-more off, and 2 or more turns it on.
                        if (goodReturnsData.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore();
                        } else {
                            client_listview.startLoadMore(); // 开启LoadingMore功能
                        }
                    } else if (goodReturnsData != null) {
                        Toast.makeText(getActivity(), goodReturnsData.getStatus().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            ;
        }
    };
    /**
     * Receives load-more results. It appends rows but never updates `totalPage` or the record
     * count text.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    // Steps back so that the next load-more asks for the same page again.
                    pageNo--;
                    break;
                case 4:
                    RspGoodReturnList goodReturnsData = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspGoodReturnList.class);
                    if (goodReturnsData != null && goodReturnsData.getStatus().getStatus() == 2000) {
                        if (adapter != null)
                            adapter.addItemLast(goodReturnsData.getData());
                        // Ends load-more once the page just appended is the last one reported.
                        if (goodReturnsData.getPagger().getTotalPage() <= pageNo) {
                            client_listview.stopLoadMore(); // 表示我们全部加载完毕了
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results reload, and only for request code 101.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    refresh();
                    break;
            }
        }
    }
}
