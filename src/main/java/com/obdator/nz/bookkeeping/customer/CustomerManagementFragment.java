/*
 * Shows a paged, searchable list of clients loaded from the customer list service with type "3",
 * inside a pull-to-refresh list view. Pull-down, the search box and refreshUi all reset pageNo to
 * 1, and their replies go to mHandler, which replaces the adapter's rows. Pull-up raises pageNo,
 * and its reply goes to moreHandler, which appends the rows. One shared RequestParams object
 * carries the name filter and paging values from each call into the next. Tapping a row opens
 * AddCustomerActivity for that client through the host activity's startActivityForResult.
 */
package com.obdator.nz.bookkeeping.customer;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerManagementAdapter1;
import com.obdator.nz.bookkeeping.client.AddCustomerActivity;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * A simple {@link Fragment} subclass.
 */
public class CustomerManagementFragment extends BaseFragment {
    /**
     * Request code passed to the host activity when a row is opened; the dealer screen uses 2 for
     * the same launch.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    private ZrcListView customer_listview;
    /**
     * Only posts the delayed refresh and load-more runnables; it is created in initListView, so
     * refresh and loadMore must not run before that method.
     */
    private Handler handler;

    private CustomerManagementAdapter1 adapter;
    /**
     * Rows of the last successful reply: each first-page reply replaces this list and each
     * load-more reply adds to it.
     */
    private List<RspClientList.ClientData> SourceDateList;

    private Button  customer_discount_quota;
    private Button  customer_credit_rate;
    private ClearEditText mClearEditText;
    private AlertDialog dialog;

    /**
     * Last page requested. moreHandler steps it back after a failed load-more, so the next pull
     * asks for the same page again. Example: page 2 is shown, pull-up sets 3, the reply fails,
     * pageNo returns to 2, and the next pull asks for 3 again.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Shared by every list request. Each call puts pageNo, pageSize and type again, while
     * customerNameLike keeps whatever the search box last put.
     */
    private RequestParams params = new RequestParams();

    public CustomerManagementFragment() {
        // Required empty public constructor
    }
    /**
     * Handles replies to first-page requests. Codes 1 to 3 only show an error toast; code 4
     * carries the response body as a JSON string.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A failure that comes after the fragment has left its activity has no context for its toast.
            if (msg.what != 4 && !isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(),getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4 :
                    RspClientList clientList = JsonParseTools.fromJsonObject((String) msg.obj,RspClientList.class);

                    if (clientList != null){
                        // Only status 2000 changes the list; any other status is just logged, and
                        // the old rows stay on screen.
                        if (clientList.getStatus().getStatus() == 2000){
                            SourceDateList=clientList.getData();
                            // initListView sets an adapter before the first refresh, so a reply
                            // normally goes to updateListView; the first branch builds an adapter
                            // only if none exists.
                            if(adapter==null){
                                adapter = new CustomerManagementAdapter1(getActivity(),SourceDateList);
                                customer_listview.setAdapter(adapter);
                            }else{
                                adapter.updateListView(SourceDateList);
                            }
                            // Keeps the footer active only while pages remain. Example: with 3
                            // total pages, a refresh leaves pageNo at 1, and 3 <= 1 is false, so
                            // load-more stays on.
                            if (clientList.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            }else{
                                customer_listview.startLoadMore();
                            }

                        }
                        BreezeLog.i("sss",clientList.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Handles replies to load-more requests. It keeps pageNo equal to the last page actually
     * received by undoing the increment from loadMore on codes 1 to 3 and on any status other than
     * 2000.
     */
    private Handler moreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A failure that comes after the fragment has left its activity has no context for its toast.
            if (msg.what != 4 && !isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    pageNo--;
                    Toast.makeText(getActivity(),getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    pageNo--;
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4 :
                    RspClientList clientList = JsonParseTools.fromJsonObject((String) msg.obj,RspClientList.class);

                    if (clientList != null){
                        if (clientList.getStatus().getStatus() == 2000){
                            List<RspClientList.ClientData> tempList=  clientList.getData();
                            SourceDateList.addAll(tempList);
                            if(adapter != null){
                                adapter.addItemLast(clientList.getData());
                            }
                            // After the third of 3 pages, 3 <= 3 holds and load-more stops.
                            if (clientList.getPagger().getTotalPage() <= pageNo) {
                                customer_listview.stopLoadMore();
                            }else{
                                customer_listview.startLoadMore();
                            }
                        }else{
                            pageNo--;
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles replies that parse as RspResult. On status 2000 it shows a toast and calls
     * refreshUi, so the list reloads from page one.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(),getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 4 :
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj,RspResult.class);

                    if (rspResult != null){
                        if (rspResult.getStatus().getStatus() == 2000){
                            Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_LONG).show();
                            refreshUi();
                        }
                        BreezeLog.i("dddd",rspResult.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_customer_management,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView; by this point getView() returns
        // the inflated layout.
        customer_listview = (ZrcListView) getView().findViewById(R.id.customer_listview);
        customer_discount_quota = (Button) getView().findViewById(R.id.customer_discount_quota);
        customer_credit_rate = (Button) getView().findViewById(R.id.customer_credit_rate);
        mClearEditText = (ClearEditText) getView().findViewById(R.id.customer_search_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including clearing the box, stores the filter and queues its own
            // refresh. Earlier queued refreshes are not removed, so quick typing sends one request
            // per change, each 500 ms after that change. An empty box stores an empty
            // customerNameLike instead of removing the key.
            @Override
            public void afterTextChanged(Editable s) {
                //edittext输入监听
                if(TextUtils.isEmpty(s.toString())){
                    params.putParams("customerNameLike","");
                    refresh();
                }else{
                    params.putParams("customerNameLike",s.toString());
                    refresh();
                }
            }
        });

        customer_discount_quota.setOnClickListener(onClickListener);
        customer_credit_rate.setOnClickListener(onClickListener);
        initListView();

    }
    private void initListView() {

        // Created on the main thread during onActivityCreated, so the runnables posted to it also
        // run on the main thread and can touch the views.
        handler = new Handler();

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        customer_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff22ad38);
        customer_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // An adapter with no rows is set up front so the list has one before the first reply and
        // mHandler can update it in place.
        adapter=new CustomerManagementAdapter1(getActivity(),null);
        customer_listview.setAdapter(adapter);
        customer_listview.refresh();

        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The row object is passed whole as the clientData extra, with from set to 2.
                // Because startActivityForResult is called on the activity rather than on the
                // fragment, the result arrives at the activity's onActivityResult under
                // REQUEST_CODE_CLIENT.
                RspClientList.ClientData customerData = (RspClientList.ClientData) adapter.getItem(position);
                Intent intent =new Intent(getActivity(), AddCustomerActivity.class);
                intent.putExtra("from",2);
                intent.putExtra("clientData",customerData);
                getActivity().startActivityForResult(intent,REQUEST_CODE_CLIENT);
            }
        });
    }

    /**
     * Waits 500 ms, then resets to page one and sends a first-page request whose reply goes to
     * mHandler.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A request posted before the fragment left its activity has no activity to send it with.
                if (!isAdded()) {
                    return;
                }
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * Waits 500 ms, then moves to the next page. The increment happens before the request, so
     * moreHandler has to undo it if that page does not arrive.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A request posted before the fragment left its activity has no activity to send it with.
                if (!isAdded()) {
                    return;
                }
                pageNo++;
                AddItemToContainer(pageNo, 2, pageSize);
            }
        }, 500);
    }

    /**
     * Sends one list request. Type 1 is a first-page load answered by mHandler, and type 2 is a
     * further page answered by moreHandler; any other type sends nothing. Both branches put the
     * same keys with type "3"; they differ only in the reply handler, the fourth requst argument
     * and how the list's loading state is closed.
     */
    private void AddItemToContainer(int page, int type, int pageSize) {
        //下拉刷新
        if(type == 1){
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            params.putParams("type","3");
            requst(getActivity(),"http://api.ledger.example/any/rest/customer/getCustomerList",mHandler,1, params,"");
            // Ends the pull-down state with its message as soon as requst returns, without waiting
            // for mHandler.
            customer_listview.setRefreshSuccess("加载成功");

            //上拉加载更多
        }else if (type == 2){
            params.putParams("pageNo", page);
            params.putParams("pageSize", pageSize);
            params.putParams("type","3");
            requst(getActivity(),"http://api.ledger.example/any/rest/customer/getCustomerList",moreHandler,4,  params,"");
            // Ends the pull-up state right after the request is sent; moreHandler later decides
            // whether load-more stays on.
            customer_listview.setLoadMoreSuccess();
        }

    }

    /**
     * Reloads page one directly, without the 500 ms delay or the isAdded check that refresh
     * applies.
     */
    @Override
    public void refreshUi() {
        super.refreshUi();
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    /**
     * Shared by the discount-quota and credit-rate buttons, which it tells apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId){
                case R.id.customer_discount_quota:

                    break;
                case R.id.customer_credit_rate:

                    break;
                default:
                    break;
            }
        }
    };
}
