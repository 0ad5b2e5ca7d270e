/*
 * Lets the user pick a customer from a paged, searchable list fetched from the server, and hands
 * the chosen record back to the calling activity. Search edits, pull-to-refresh and load-more all
 * go through refresh or loadMore, which post a delayed task that sets pageNo and calls
 * AddItemToContainer. That method fills the shared params and sends the request with mHandler for
 * a first page or moreHandler for a following page; the first replaces the adapter's rows and the
 * second appends to them. Either handler then turns load-more on or off by comparing the server's
 * total page count with pageNo.
 */
package com.obdator.nz.bookkeeping.customer;

import android.app.Activity;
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
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CustomerManagementAdapter1;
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
 * 选择经销商界面
 * 
 */
public class ChooseDealerFragment extends BaseFragment {
	private ZrcListView customer_listview;
	private ClearEditText mClearEditText;// 搜索edittext
	private Handler handler;
	private CustomerManagementAdapter1 adapter;// 客户列表适配器
	/**
	 * Holds the rows currently shown; mHandler replaces it with each first page and moreHandler
	 * appends later pages to it.
	 */
	private List<RspClientList.ClientData> SourceDateList;// 客户List
	/**
	 * One-based page index. A refresh resets it to 1 and load-more increments it before
	 * requesting; a load-more that fails takes it back.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Shared by every request, so the nameLike term set by the text watcher stays in force for
	 * load-more pages until the text changes again.
	 */
	private RequestParams params = new RequestParams();
	private AlertDialog dialog;
	private static final int REQUEST_CODE_CLIENT =2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.fragment_choose_customer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		customer_listview = (ZrcListView) getView().findViewById(R.id.choose_customer_listview);
		mClearEditText = (ClearEditText) getView().findViewById(R.id.choose_customer_search_edit);
		// Each edit triggers its own refresh, so typing five characters queues five delayed
		// first-page requests.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Both branches store the text before refreshing; an empty field stores an empty
				// string, so a cleared search replaces the previous term instead of leaving it in
				// params.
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

	/***
	 *  初始化界面
	 */
	private void initListView()
	{
		// 为头部和底部的刷新设置样式
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);

		// 下拉刷新回调事件
		customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart()
			{
				refresh();
			}
		});

		// 加载更多回调事件
		customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart()
			{
				loadMore();
			}
		});

		// The adapter starts with a null list; rows only appear once the first reply reaches
		// mHandler.
		adapter = new CustomerManagementAdapter1(getActivity(), null);
		customer_listview.setAdapter(adapter);
		// Starting the header refresh from code fires the refresh listener above, which is what
		// loads page 1 when the screen opens.
		customer_listview.refresh(); // 主动下拉刷新
		customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			public void onItemClick(ZrcListView parent, View view, final int position, long id) {
				// The clicked row's record goes back to the caller under the "client" extra with
				// RESULT_OK and the hosting activity is closed, so one click ends the selection.
				RspClientList.ClientData customer= (RspClientList.ClientData) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("client", customer);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
	}

	/***
	 * 处理下拉刷新事件
	 */
	private void refresh()
	{
		// The 500 ms delay lets the pull-down animation show before the request; pageNo is set
		// when the task runs, not when refresh is called.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// A request posted before the fragment left its activity has no activity to send it with.
				if (!isAdded()) {
					return;
				}
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}

	/***
	 * 
	 * 添加加载事件
	 */
	private void loadMore()
	{
		// Uses the same delay as refresh, so if a refresh and a load-more are both pending,
		// whichever task runs last decides pageNo.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// A request posted before the fragment left its activity has no activity to send it with.
				if (!isAdded()) {
					return;
				}
				pageNo += 1;
				AddItemToContainer(pageNo, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * @param index
	 *            当前页
	 * @param tag
	 *            1 下拉框刷新 2 加载
	 * @param pageSize
	 *            每页显示多少条
	 */
	private void AddItemToContainer(int index, int tag, int pageSize)
	{
		// Both tags build the same query and differ only in the handler that receives the reply
		// and the number passed to requst; a tag other than 1 or 2 sends nothing.
		if (tag == 1) {
			params.putParams("pageNo", index);
			params.putParams("pageSize", pageSize);
			params.putParams("type", "2");
			super.requst(getActivity(), "http://api.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
			// The header is marked finished as soon as the request is handed off, not when its
			// reply arrives; the footer below is treated the same way.
			customer_listview.setRefreshSuccess("加载成功");
		} else if (tag == 2) {
			params.putParams("pageNo", index);
			params.putParams("pageSize", pageSize);
			params.putParams("type", "2");
			super.requst(getActivity(), "http://api.example/any/rest/customer/getCustomerList", moreHandler, 4, params, "");
			customer_listview.setLoadMoreSuccess();
		}
	}
	/**
	 * Handles replies to first-page requests: what values 1 to 3 are failures shown as toasts, and
	 * what 4 carries the reply's JSON text in obj.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			// A failure that comes after the fragment has left its activity has no context for its toast.
			if (msg.what != 4 && !isAdded()) {
				return;
			}
			switch (msg.what) {
				case 1:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspClientList clientBean= (RspClientList) JsonParseTools.fromJsonObject((String)msg.obj,RspClientList.class);

					if (clientBean != null) {
						// The rows are replaced only when parsing succeeds and the status equals
						// 2000; any other status keeps the current rows but still logs the parsed
						// reply.
						if (clientBean.getStatus().getStatus()==2000) {
							SourceDateList =clientBean.getData();
							if (adapter == null) {
								adapter = new CustomerManagementAdapter1(getActivity(), SourceDateList);
								customer_listview.setAdapter(adapter);
							} else {
								adapter.updateListView(SourceDateList);
							}
							// With a total of 3 pages, after page 1 loads 3 <= 1 is false and
							// load-more is enabled; once page 3 has loaded 3 <= 3 holds and the
							// footer is stopped.
							if(clientBean.getPagger().getTotalPage()<=pageNo)
							{
								customer_listview.stopLoadMore();
							}
							else {
								customer_listview.startLoadMore();
							}

						}
						BreezeLog.i("sss",clientBean.toString());
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Handles replies to load-more requests with the same what codes as mHandler, but appends rows
	 * instead of replacing them.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			// A failure that comes after the fragment has left its activity has no context for its toast.
			if (msg.what != 4 && !isAdded()) {
				return;
			}
			switch (msg.what) {
				case 1:
					// With pageNo 3 failing it returns to 2, so the next load-more asks for page 3
					// again.
					pageNo -= 1;
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					pageNo -= 1;
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					pageNo -= 1;
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspClientList clientBean= (RspClientList) JsonParseTools.fromJsonObject((String)msg.obj,RspClientList.class);
					if (clientBean != null) {
						if (clientBean.getStatus().getStatus()==2000) {
							List<RspClientList.ClientData> addList=clientBean.getData();
							// The page is appended to SourceDateList and, through addItemLast, to
							// the adapter's rows; earlier pages stay in place.
							SourceDateList.addAll(addList);
							if (adapter != null) {
								adapter.addItemLast(clientBean.getData());
							}
							// Same end-of-data test as mHandler, now against the page just
							// appended.
							if(clientBean.getPagger().getTotalPage()<=pageNo)
							{
								customer_listview.stopLoadMore();
							}
							else {
								customer_listview.startLoadMore();
							}
						}
					}
					break;

				default:
					break;
			}

		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			v.getId();
		}
	};
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case 1:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspResult res= (RspResult) JsonParseTools.fromJsonObject((String)msg.obj,RspResult.class);
					if (res != null) {
						if (res.getStatus().getStatus()==2000) {
							Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
							refreshUi();
						}
						BreezeLog.i("ddd",res.toString());
					}
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Reloads page 1 straight away, without the 500 ms delay or the isAdded check that refresh
	 * uses.
	 */
	@Override
	public void refreshUi() {
		super.refreshUi();
		pageNo=1;
		AddItemToContainer(pageNo, 1, pageSize);
	}
}
