/*
 * Lists customers in a pull-to-refresh, load-more list filtered by the search box, and returns the
 * tapped customer to the calling activity as the "client" extra with RESULT_OK. Refresh, load-more
 * and text changes each post a delayed job that sets pageNo and sends a getCustomerList request.
 * Every request uses the one shared params object, so the name filter carries into later pages.
 * Refresh replies go to mHandler, which replaces the rows, and load-more replies go to
 * moreHandler, which appends them. Both handlers switch load-more on or off by comparing the
 * server's total page count with pageNo.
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
 * 客户fragment
 * 
 *
 */
public class ChooseCustomerFragment extends BaseFragment {
	private ZrcListView customer_listview;
	/**
	 * Rows shown so far: mHandler replaces it with the first page and moreHandler appends later
	 * pages to it.
	 */
	private List<RspClientList.ClientData> SourceDateList;
	private CustomerManagementAdapter1 adapter;
	private ClearEditText mClearEditText;
	private AlertDialog dialog;
	private Handler handler;
	/**
	 * Page last requested. It is set to 1 on refresh, raised by one per load-more, and lowered
	 * again when that load-more fails.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Shared by every request, so nameLike, pageNo, pageSize and type set by one call remain in
	 * place for the next.
	 */
	private RequestParams params = new RequestParams();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_choose_customer, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		customer_listview = (ZrcListView) getView().findViewById(R.id.choose_customer_listview);
		mClearEditText = (ClearEditText) getView().findViewById(R.id.choose_customer_search_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box sends an empty nameLike rather than keeping the old filter. Every
				// change posts its own delayed refresh.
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

	/**
	 * 初始化ListView列表
	 */
	private void initListView() {
		// Created before the list's listeners can fire, since refresh and loadMore post to it.
		handler=new Handler();
		// 设置刷新样式
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);
		// 设置刷新事件监听
		customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 设置加载更多监听
		customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// Starts with no rows; the first successful reply fills it through updateListView.
		adapter = new CustomerManagementAdapter1(getActivity(), null);
		customer_listview.setAdapter(adapter);
		// Triggers the refresh listener, which fetches page 1 once the delay passes.
		customer_listview.refresh(); // 主动下拉刷新
		 customer_listview.setOnItemClickListener(new
				 ZrcListView.OnItemClickListener() {
					
					@Override
					public void onItemClick(ZrcListView parent, View view, int position,
							long id) {
						// The chosen row goes back to the activity that started this one for a
						// result, and this activity then closes.
						RspClientList.ClientData client=(RspClientList.ClientData) adapter.getItem(position);
						Intent client_detail_intent=new Intent();
						client_detail_intent.putExtra("client", client);
						getActivity().setResult(Activity.RESULT_OK, client_detail_intent);
						getActivity().finish();
					}
				}); // 设置ListView点击事件
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Waits 500 ms before asking for page 1.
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
	 * 加载更多
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A request posted before the fragment left its activity has no activity to send it with.
				if (!isAdded()) {
					return;
				}
				// Raised before the request so the reply's total page count is compared with the
				// page actually asked for.
				pageNo += 1;
				AddItemToContainer(pageNo, 2, pageSize);
			}
		}, 500);

	}

	/**
	 * 添加列表项值
	 */
	private void AddItemToContainer(int pageno, int mode, int pagesize) {
		if (mode == 1) {
			// Both modes send the same parameters. They differ only in the handler that gets the
			// reply and the list indicator they finish.
			params.putParams("pageNo", pageno);
			params.putParams("pageSize", pagesize);
			params.putParams("type", "3");
			requst(getActivity(), "http://api.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
			// 刷新提示
			customer_listview.setRefreshSuccess("加载成功");
		} else if (mode == 2) {
			params.putParams("pageNo", pageno);
			params.putParams("pageSize", pagesize);
			params.putParams("type", "3");
			requst(getActivity(), "http://api.example/any/rest/customer/getCustomerList", moreHandler, 4, params, "");
			// 加载完成显示
			customer_listview.setLoadMoreSuccess();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A failure that comes after the fragment has left its activity has no context for its toast.
			if (msg.what != 4 && !isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:// 请求远程数据出错
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:// 网络不可用
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 请求返回数据出错
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:// 请求远程数据成功
				// msg.obj carries the raw JSON reply; only status 2000 changes the list.
				RspClientList result = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
				if (result != null) {
					if (result.getStatus().getStatus() == 2000) {
						SourceDateList = result.getData();
						if (adapter == null) {
							adapter = new CustomerManagementAdapter1(getActivity(), SourceDateList); // 客户列表数据适配器
							customer_listview.setAdapter(adapter);
						} else {
							adapter.updateListView(SourceDateList); // 更新列表
						}

						// With 3 pages in total, a reply for page 3 stops load-more, while a reply
						// for page 2 keeps it on.
						if (result.getPagger().getTotalPage() <= pageNo) { // 最后一页
							customer_listview.stopLoadMore();
						} else {
							customer_listview.startLoadMore();
						}
					}
					BreezeLog.i("ccc", result.toString());
				}
				break;
			default:
				break;

			}
		};
	};
	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A failure that comes after the fragment has left its activity has no context for its toast.
			if (msg.what != 4 && !isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:// 请求远程数据出错
				// Puts pageNo back so the next load-more asks for the page that failed: 3 drops
				// back to 2, and the retry raises it to 3 again.
				pageNo -= 1;
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:// 网络不可用
				pageNo -= 1;
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 请求返回数据出错
				pageNo -= 1;
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:// 请求远程数据成功
				RspClientList result = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
				if (result != null) {
					if (result.getStatus().getStatus() == 2000) {
						List<RspClientList.ClientData> sources = result.getData();
						// Both the kept list and the adapter receive the new page's rows.
						SourceDateList.addAll(sources);
						if (adapter != null) {
							adapter.addItemLast(result.getData()); // 加载列表项到容器
						}

						if (result.getPagger().getTotalPage() <= pageNo) { // 最后一页
							customer_listview.stopLoadMore();
						} else {
							customer_listview.startLoadMore();
						}
					}
				}
				break;
			default:
				break;

			}
		};
	};

	/**
	 * Handles an edit reply: on status 2000 it shows a success toast and reloads from page 1.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 请求远程数据出错
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:// 网络不可用
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 请求返回数据出错
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:// 请求远程数据成功
				RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
				if (result != null) {
					if (result.getStatus().getStatus() == 2000) {
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
						refreshUi();
					}
					BreezeLog.i("ssss", result.toString());
				}
				break;
			}
		}

	};

	@Override
	public void refreshUi(){
		super.refreshUi();
		// Reloads page 1 at once, without the 500 ms delay that refresh adds. The activity calls
		// this after a customer is added.
		pageNo = 1;
		AddItemToContainer(pageNo, 1, pageSize);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};

}
