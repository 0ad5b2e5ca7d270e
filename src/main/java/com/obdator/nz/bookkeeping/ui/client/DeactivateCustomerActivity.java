/*
 * Shows a paged, pull-to-refresh list of customers filtered by stopState 1, with a name search
 * that waits for a pause in typing, and lets the user delete or re-enable a customer through a
 * confirm dialog. One shared RequestParams object carries the filter, search text, sort type and
 * paging fields into every list request. refresh resets pageNo to 1 and replaces the adapter data
 * through mHandler, while loadMore advances pageNo and appends rows through moreHandler. Delete
 * results arrive on deleteHandler and re-enable results through requestResult; on success both set
 * sortType to 0 and reload page 1. A RESULT_OK return from the detail screen sets sortType to 1
 * and reloads.
 */
package com.obdator.nz.bookkeeping.ui.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.client.adapter.DeactivateCustomerAdapter;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 停用客户列表的界面
 */
public class DeactivateCustomerActivity extends BasicActivity {
	private Timer autoUpdate;// 自动更新定时器
	private ZrcListView customer_listview;// 客户列表
	/**
	 * Current page, counted from 1; refresh resets it to 1, and loadMore raises it only while it
	 * is below totalPage.
	 */
	private int pageNo = 1;// 分页码
	private int pageSize = 20;// 每页显示条数
	/**
	 * Taken from the pager of each successful refresh response in mHandler; moreHandler never
	 * updates it.
	 */
	private int totalPage;// 总页数
	/**
	 * Shared by every list request, and its keys stay set between calls, so stopState and the last
	 * search text also apply to later pages and refreshes.
	 */
	private RequestParams params = new RequestParams();// 请求的参数
	private List<RspClientList.ClientData> SourceDateList;// 用来存储客户列表数据的集合
	private DeactivateCustomerAdapter adapter;// 列表的适配器
	/**
	 * Created in initListView; refresh and loadMore post onto it, so neither may run before
	 * initListView.
	 */
	private Handler handler;
	/**
	 * Used both by the add button and by item clicks; a RESULT_OK return under this code reloads
	 * the list with sortType 1.
	 */
	private final int ADDFARMER_CODE = 1;// 点击添加客户的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 初始化该界面及视图布局
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer2);
		initHead(null);
		tv_head.setText("停用客户列表");
		customer_listview = (ZrcListView) findViewById(R.id.customer_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.customer_search_edit);
		add_customer_btn = (Button) findViewById(R.id.add_customer_btn);
		add_idcard_customer_btn = (Button) findViewById(R.id.add_idcard_customer_btn);
		// The add, ID card add and import buttons are all hidden on this screen, although click
		// listeners are still attached to the two add buttons.
		add_customer_btn.setVisibility(View.GONE);
		add_idcard_customer_btn.setVisibility(View.GONE);
		customer_import_contacts = (Button) findViewById(R.id.customer_import_contacts);
		customer_import_contacts.setVisibility(View.GONE);
		add_customer_btn.setOnClickListener(onClick);
		add_idcard_customer_btn.setOnClickListener(onClick);
		add_customer_btn.setVisibility(View.GONE);
		add_idcard_customer_btn.setVisibility(View.GONE);
        
        mClearEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // 输入停顿后再搜索
                if (searchClientHandler.hasMessages(MESSAGE_SEARCH))
                    searchClientHandler.removeMessages(MESSAGE_SEARCH);
                // Each edit removes any pending search and schedules a new one INTERVAL ms later,
                // so typing "abc" quickly sends a single search 300 ms after the last key.
                searchClientHandler.sendEmptyMessageDelayed(MESSAGE_SEARCH, INTERVAL);
            }
        });
        
        // Adapter callbacks: the adapter's delete action opens the delete confirm dialog, and its
        // deactivate action opens the enable confirm dialog.
        deleteCustomerInterface = new DeactivateCustomerAdapter.DeleteCustomerInterface() {
             @Override
            public void delete(final RspClientList.ClientData clientData) {
                showNewsDialog(clientData);
            }

             @Override
             public void deactivate(RspClientList.ClientData clientData) {
                 showDeactivateDialog(clientData);
             }
         };
		// Must run after deleteCustomerInterface is assigned, because initListView hands that
		// interface to the adapter.
		initListView();// 初始化listview
        
        // 只查询停用的客户
        params.putParams("stopState", 1);
	}
	
    /**
     * Holds the activity only through a WeakReference, so queued search messages do not keep a
     * finished activity alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler{
        WeakReference<DeactivateCustomerActivity> mActivityReference;
        MyHandler(DeactivateCustomerActivity activity){
            mActivityReference= new WeakReference<DeactivateCustomerActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            DeactivateCustomerActivity tasks = mActivityReference.get();
            if (tasks != null)
                tasks.handleMessage(msg);
        }
    };
    
    /**
     * Created as a field initializer, before onCreate runs, so it already exists when the text
     * watcher first fires.
     */
    MyHandler searchClientHandler = new MyHandler(this);
    private static final int MESSAGE_SEARCH = 1;
    /**
     * Delay in milliseconds between the last edit and the search.
     */
    private static long INTERVAL = 300;
    /**
     * Stores the trimmed search text as customerNameLike in the shared params and reloads page 1;
     * an empty box sends an empty string rather than removing the key.
     */
    private void handleMessage(Message msg){
        if(msg.what == MESSAGE_SEARCH){
            params.putParams("customerNameLike", mClearEditText.getText().toString().trim());
            refresh();
        }
    }

    /**
     * Two-button confirm dialog where only the right button carries an action.
     */
    private void showNewsDialog(final RspClientList.ClientData clientData){
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dInfo = new DialogInfo();
        dInfo.ctx = this;
        dInfo.rightText = "确定";
        dInfo.leftText = "取消";
        dInfo.contentText = "确定删除吗？";
        dInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {// 点击确定删除客户时的操作
                // Uses fresh params so the list's filter and paging keys are not sent with the
                // delete; the reply is handled by deleteHandler.
                RequestParams deleteParams = new RequestParams();
                deleteParams.putParams("customerId",clientData.getId());
                requst(DeactivateCustomerActivity.this,"http://service.bookkeeping.example/any/rest/customer/delete/v2",deleteHandler,4,deleteParams,"");
                onEvent("7-2");
            }

            @Override
            public void click(int maskId) {

            }
        };
       dlgFactory.displayDlg1(dInfo);
    }

    /**
     * Confirm dialog for re-enabling a customer chosen through the adapter callback.
     */
    private void showDeactivateDialog(final RspClientList.ClientData clientData){

        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dInfo = new DialogInfo();
        dInfo.ctx = this;
        dInfo.rightText = "确定";
        dInfo.leftText = "取消";
        dInfo.contentText = "确定要启用吗？";
        dInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {// 点击确定启用客户时的操作
                RequestParams requestParams = new RequestParams();
                requestParams.putParams("customerId",clientData.getId());
                requestParams.putParams("state",0);
                // This overload takes no handler; its reply comes back through requestResult,
                // matched there by this same URL string.
                requst(DeactivateCustomerActivity.this,"http://service.bookkeeping.example/any/rest/customer/updateCustomerStopState",4,requestParams,false);
            }

            @Override
            public void click(int maskId) {

            }
        };
        dlgFactory.displayDlg1(dInfo);
    }

	/**
	 * Sets up the header and footer, installs an adapter with no data, and starts the first
	 * refresh.
	 */
	private void initListView() {
		// 下拉刷新的样式
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		customer_listview.setHeadable(header);

		// 加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		customer_listview.setFootable(footer);
		customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {// 刷新
				refresh();
			}
		});
		customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {// 加载更多
				loadMore();
			}
		});

		// Starts with null data; the first successful refresh fills it through updateListView.
		adapter = new DeactivateCustomerAdapter(this, null, deleteCustomerInterface, 1);// 初始化客户列表的适配器
		customer_listview.setAdapter(adapter);// 绑定客户列表的适配器
		// Fires the refresh listener below, which calls refresh() and so requests the first page.
		customer_listview.refresh();// 刷新客户列表
		customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				RspClientList.ClientData obj = adapter.getItem(position);
				Intent intent = new Intent(DeactivateCustomerActivity.this, AddCustomerActivity.class);// 传递参数，进入详情界面
				// An item click passes from=2 together with the clicked customer, while the add
				// button passes from=1 with no customer.
				intent.putExtra("from", 2);
				intent.putExtra("clientData",obj);
				startActivityForResult(intent, ADDFARMER_CODE);
			}
		});
	}

	/**
	 * 
	 * 刷新数据源 上拉刷新
	 */
	private void refresh() {
		// The request is built only after the 500 ms delay, and pageNo is reset inside that
		// delayed run.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 500);
	}

	/**
	 * 
	 * 加载更多
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with totalPage 3 and pageNo 3, no request is sent and the footer stops;
				// with pageNo 2, pageNo becomes 3 and page 3 is requested.
				if (totalPage > pageNo) {
					pageNo++;
					AddItemToContainer(pageNo, 2, pageSize);
				} else {
					customer_listview.setLoadMoreSuccess();
					customer_listview.stopLoadMore();
				}
			}
		}, 500);
	}

	/**
	 * 要显示哪些Item,在什么地方显示 请求服务器 获取数据 再刷新 UI
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param type
	 */
	public void AddItemToContainer(int pageNo, int type, int pageSize) {
		// type 1 replaces the list through mHandler and type 2 appends through moreHandler. In
		// both cases the list view is marked successful as soon as the request is sent, before any
		// reply arrives.
		if (type == 1) {// 刷新
			params.putParams("sortType", sortType);
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "http://service.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 1, params, "");
			customer_listview.setRefreshSuccess("加载成功");

		} else if (type == 2) {// 加载更多
			params.putParams("sortType", sortType);
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "http://service.bookkeeping.example/any/rest/customer/getCustomerList", moreHandler, 4, params, "");
			customer_listview.setLoadMoreSuccess();
		}
	}

	/**
	 * Same as AddItemToContainer, except that the refresh branch passes 4 instead of 1 as the
	 * fourth request argument; refreshUi calls this one.
	 */
	public void AddItemToContainer2(int pageNo, int type, int pageSize) {
		if (type == 1) {// 刷新
			params.putParams("sortType", sortType);
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "http://service.bookkeeping.example/any/rest/customer/getCustomerList", mHandler, 4, params, "");
			customer_listview.setRefreshSuccess("加载成功");

		} else if (type == 2) {// 加载更多
			params.putParams("sortType", sortType);
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "http://service.bookkeeping.example/any/rest/customer/getCustomerList", moreHandler, 4, params, "");
			customer_listview.setLoadMoreSuccess();
		}
	}

	/**
	 * 
	 * @Title: refreshUi
	 * @Description:刷新
	 */
	public void refreshUi() {
		// Resets paging and requests page 1 at once, without the 500 ms delay that refresh uses.
		pageNo = 1;
		AddItemToContainer2(1, 1, pageSize);
	}

	/**
	 * Messages 1 to 3 show network error toasts; message 4 carries the JSON body as a String.
	 */
	private Handler mHandler = new Handler() {// 默认排序，或者升序降序后排序刷新数据 刷新

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientList resp = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
				if (resp != null) {
					// Only status 2000 updates the list; other statuses and bodies that fail to
					// parse are ignored without a message.
					if (resp.getStatus().getStatus() == 2000) {
						totalPage = resp.getPagger().getTotalPage();
						SourceDateList = resp.getData();
						if (adapter == null) {
							adapter = new DeactivateCustomerAdapter(DeactivateCustomerActivity.this, SourceDateList, deleteCustomerInterface, 1);
							customer_listview.setAdapter(adapter);
						} else {
							adapter.updateListView(SourceDateList);
						}
						// Example: totalPage 1 with pageNo 1 turns load-more off; totalPage 5
						// turns it on, so the footer can trigger loadMore.
						if (resp.getPagger().getTotalPage() <= pageNo) {
							customer_listview.stopLoadMore();
						} else {
							customer_listview.startLoadMore(); // 开启LoadingMore功能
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
	 * Appends each further page; because totalPage is not updated here, loadMore keeps using the
	 * value from the last refresh.
	 */
	private Handler moreHandler = new Handler() {// 默认排序刷新数据 加载更多's

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientList mRspClientListResponse = JsonParseTools.fromJsonObject((String) msg.obj,
						RspClientList.class);
				if (mRspClientListResponse != null) {
					if (mRspClientListResponse.getStatus().getStatus() == 2000) {
						List<RspClientList.ClientData> dataList = mRspClientListResponse.getData();
						if (adapter != null) {
							// The adapter is created in initListView, so it is set whenever a
							// load-more reply can arrive.
							adapter.addItemLast(dataList);
						}
						if (mRspClientListResponse.getPagger().getTotalPage() <= pageNo) {
							customer_listview.stopLoadMore();
						} else {
							customer_listview.startLoadMore(); // 开启LoadingMore功能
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
	 * Only add_customer_btn has a case, so clicks on the ID card button do nothing here.
	 */
	private OnSingleClickListener onClick = new OnSingleClickListener() {
		@Override
		protected void onSingleClick(View view) {
			switch (view.getId()) {
			case R.id.add_customer_btn:
				Intent intent = new Intent(DeactivateCustomerActivity.this, AddCustomerActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent,ADDFARMER_CODE);
				break;
			}
		}
	};
	/**
	 * Set to 0 after a delete or enable and to 1 after a return from the detail screen or a
	 * matched ID card; sent with every list request.
	 */
	private int sortType = 0;
	private Button add_customer_btn;
	private Button add_idcard_customer_btn;
	private Button customer_import_contacts;
	private ClearEditText mClearEditText;
	private DeactivateCustomerAdapter.DeleteCustomerInterface deleteCustomerInterface;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancel, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDFARMER_CODE:// 添加或编辑农户
				sortType = 1;
				refreshUi();
				break;
			// Reads the ID card fields and, when a number is present, asks the server about that
			// customer; the reply is handled by customerHandler.
			case 1001:// 身份证
				if (data !=null){
					String mIDnumber = data.getStringExtra("id_number");
					String mIDname = data.getStringExtra("id_name");
					String mIDaddress = data.getStringExtra("id_address");
					String mIDtel = data.getStringExtra("id_tel");
					if (!TextUtils.isEmpty(mIDnumber)) {
						RequestParams p1 = new RequestParams();
						p1.putParams("customerName", mIDname);
						p1.putParams("address", mIDaddress);
						p1.putParams("card", mIDnumber);// 身份证号
						p1.putParams("tel", mIDtel);// 客户往来单位的电话
						requst(this, "http://service.bookkeeping.example/any/rest/customer/getCustomerEffectiveness", customerHandler, 4, p1, "");

					}
				}
			default:
				break;
			}
		}

	}

	private Handler customerHandler = new Handler() {// 身份证客户校验结果

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspClientList mRspClientListResponse = JsonParseTools.fromJsonObject((String) msg.obj,
						RspClientList.class);
				if (mRspClientListResponse != null) {
					if (mRspClientListResponse.getStatus().getStatus() == 2000) {
						// Only a non-empty data list counts as an existing customer; the list then
						// reloads with sortType 1 after the 500 ms delay in refresh.
						if (mRspClientListResponse.getData() != null && mRspClientListResponse.getData().size() > 0) {
							// 已有客户
							sortType = 1;
							refresh();// 刷新列表
						}
					}
				}
				break;
			default:
				break;

			}
		};
	};
	private Handler deleteHandler = new Handler() {// 删除客户结果

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(DeactivateCustomerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspResult resp = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
				if (resp != null) {
					// On success the server's message is shown after "删除" and the list reloads
					// from page 1 with sortType 0; on failure only the server's message is shown.
					if (resp.getStatus().getStatus() == 2000) {
						Toast.makeText(DeactivateCustomerActivity.this, "删除" + resp.getStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
						sortType = 0;
						refreshUi();
					} else {
						Toast.makeText(DeactivateCustomerActivity.this, resp.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled only when it has been set.
		if (autoUpdate != null)
			autoUpdate.cancel();
	}

	@Override
	protected void requestResult(String action, String resp, boolean noConnection, int errorCode) {
		super.requestResult(action, resp, noConnection, errorCode);
		// Runs after the base class has processed the result; only the enable endpoint is handled
		// here, matched by its exact URL string.
		if (action.equals("http://service.bookkeeping.example/any/rest/customer/updateCustomerStopState")){
			RspResult rspResult = JsonParseTools.fromJsonObject(resp, RspResult.class);
			if (rspResult != null) {

				if (rspResult.getStatus().getStatus() == 2000) {//客户启用成功
					showToast("客户已启用");
					sortType = 0;
					refreshUi();
					// Returns RESULT_OK to the screen that started this activity, because a
					// customer's state has changed.
					setResult(RESULT_OK);
				} else {
					Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
