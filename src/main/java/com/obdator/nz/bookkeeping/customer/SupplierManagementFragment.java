/*
 * Shows a paged, searchable supplier list in a pull-to-refresh list view. Typing in the search box
 * stores the text as nameLike in a shared RequestParams and triggers a refresh. A refresh resets
 * pageNo to 1 and sends its reply to mHandler, which replaces the list; loadMore advances pageNo
 * and sends its reply to moreHandler, which appends. Both handlers compare the reply's total page
 * count with pageNo to switch further loading on or off. Since params, pageNo and SourceDateList
 * are shared fields, a load-more request carries the current search text and appends to the list
 * the last refresh set.
 */
package com.obdator.nz.bookkeeping.customer;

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
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.DealerManagementAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CharacterParser;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspSuppliersList;
import com.lordavio.rsp.been.RspSuppliersList.SupplierData;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SupplierManagementFragment extends BaseFragment {
    /**
     * Matches the request code 1 that SupplierManagementActivity checks before calling refreshUi.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    private DealerManagementAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private CheckClickEvent clickEvent;
    private List<SupplierData> SourceDateList;
    private Handler handler;
    private ZrcListView supplier_listview;
    private final String tag = "SupplierManagementFragment";
    /**
     * Page last requested; raised by loadMore before the request and lowered again by moreHandler
     * if that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private String userId;
    /**
     * Kept across requests, so nameLike set by the search box stays in force for later refresh and
     * load-more calls until it is changed.
     */
    private RequestParams params = new RequestParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier_management, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here through getView, which is only available after onCreateView has
        // returned.
        supplier_listview = (ZrcListView) getView().findViewById(R.id.supplier_listview);
        mClearEditText = (ClearEditText) getView().findViewById(R.id.supplier_search_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // A cleared box sends an empty nameLike so the search no longer narrows the
                // results; every change, including each typed character, schedules its own
                // refresh.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("nameLike", "");
                    refresh();
                } else {
                    params.putParams("nameLike", s.toString());
                    refresh();
                }

            }
        });
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据关键字过滤数据并更新列表
     */
    private void filterData(String filterStr) {
        List<SupplierData> filterDateList = new ArrayList<SupplierData>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SupplierData sortModel : SourceDateList) {
                String name = sortModel.getCompanyName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        adapter.updateListView(filterDateList);
    }

    private void initListView() {
        // refresh and loadMore post onto this handler, so it must exist before the search box or
        // list callbacks fire; both are set up within onActivityCreated.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        supplier_listview.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
        supplier_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        supplier_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        supplier_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The adapter starts with no data; mHandler fills it once the first page arrives.
        adapter = new DealerManagementAdapter(getActivity(), null, clickEvent);
        supplier_listview.setAdapter(adapter);
        supplier_listview.refresh();

        supplier_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                SupplierData supplierData = (SupplierData) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), AddSupplierActivity.class);
                // Passes type 2, userId and the tapped row as clientData; starting it from the
                // activity rather than the fragment routes the result to
                // SupplierManagementActivity.onActivityResult.
                intent.putExtra("type", 2);
                intent.putExtra("userId", userId);
                intent.putExtra("clientData", supplierData);
                getActivity().startActivityForResult(intent, REQUEST_CODE_CLIENT);
            }

        });
    }

    private void refresh() {
        // Waits 500 ms, then asks for page 1 so the reply replaces the whole list.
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
                // pageNo is advanced before the reply arrives; moreHandler undoes this if the
                // request fails.
                pageNo += 1;
                AddItemToContainer(pageNo, 2, pageSize);
            }
        }, 500);
    }

    /**
     * Mode 1 sends the reply to mHandler, which replaces the list, and mode 2 to moreHandler,
     * which appends. Both write pageNo and pageSize into the shared params, so the query also
     * carries the current nameLike.
     */
    private void AddItemToContainer(int pageNo, int mode, int pageSize) {
        if (mode == 1) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(getActivity(),
                    "http://aioapi.example/any/rest/supply/getListByLike",
                    mHandler, 1, params,
                    "");
        } else if (mode == 2) {
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(getActivity(),
                    "http://aioapi.example/any/rest/supply/getListByLike",
                    moreHandler, 1, params, "");
            // The load-more footer is marked done as soon as the request is sent, before any
            // reply; moreHandler later decides whether more loading stays possible.
            supplier_listview.setLoadMoreSuccess(); // 加载完毕
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code 4 reply is shown as a successful refresh, even when its status is not 2000;
            // codes 1 to 3 show the failure text.
            if (msg.what == 4) {
                supplier_listview.setRefreshSuccess("加载成功"); // 通知加载成功
            } else {
                supplier_listview.setRefreshFail("加载失败");
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspSuppliersList bean = JsonParseTools.fromJsonObject(result, RspSuppliersList.class);
                    if (bean != null) {
                        if (bean.getStatus().getStatus() == 2000) {
                            SourceDateList = bean.getData();

                            if (adapter == null) {
                                adapter = new DealerManagementAdapter(getActivity(), SourceDateList, clickEvent);
                                supplier_listview.setAdapter(adapter);
                            } else {
                                adapter.updateListView(SourceDateList);
                            }

                            // With totalPage 3 and pageNo 1 loading more stays enabled; once
                            // pageNo reaches 3 it is stopped.
                            if (bean.getPagger().getTotalPage() <= pageNo) {
                                supplier_listview.stopLoadMore();
                            } else {
                                supplier_listview.startLoadMore();
                            }
                        }
                        BreezeLog.i(tag, bean.toString());
                    }
                    break;
            }
        }
    };

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 3 mean the page never arrived, so pageNo goes back, e.g. from 3 to 2
            // after a failed third-page request, and the next load more asks for page 3 again. A
            // code 4 reply with another status keeps the advanced number.
            if (msg.what == 1 || msg.what == 2 || msg.what == 3) {
                pageNo -= 1;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspSuppliersList bean = JsonParseTools.fromJsonObject(result, RspSuppliersList.class);
                    if (bean != null) {
                        if (bean.getStatus().getStatus() == 2000) {
                            List<SupplierData> temList = bean.getData();
                            // New rows go both into SourceDateList and onto the end of the
                            // adapter; SourceDateList must already have been set by a successful
                            // refresh.
                            SourceDateList.addAll(temList);
                            if (adapter != null) {
                                adapter.addItemLast(temList);
                            }

                            if (bean.getPagger().getTotalPage() <= pageNo) {
                                supplier_listview.stopLoadMore();
                            } else {
                                supplier_listview.startLoadMore();
                            }
                        }
                    }
                    break;
            }
        }

    };

    @Override
    public void refreshUi() {

        super.refreshUi();

        // Reloads page 1 at once, without the 500 ms delay that refresh uses, keeping the current
        // search text in params.
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

}
