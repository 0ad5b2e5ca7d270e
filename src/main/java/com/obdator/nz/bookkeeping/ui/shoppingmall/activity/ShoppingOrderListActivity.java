/*
 * Shows the signed-in user's shop orders in a pull-to-refresh, load-more list filtered by status
 * tabs, and lets the user pay for, reorder, or confirm an order. Tab selection and list gestures
 * all funnel into refresh or loadMore, which reuse one shared params object and the
 * currentPage/totalPage counters to request pages of the order list. Every server reply arrives in
 * requestResult and is dispatched by URL. Paying starts in the adapter callback, which stores the
 * order id in orderId1. A bottom sheet then picks WeChat or Alipay, and the outcome comes back
 * through mHandler (Alipay) or PayReceiver (WeChat) to notify the server and refresh.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidkun.xtablayout.XTabLayout;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopOrderListAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPaySuccessorFailureResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.PayInfoBean;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderListResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.ResPaySmsServiceSuccessCallbackResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspResult3;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;

import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ShoppingOrderListActivity extends BasicActivity {
	/**
	 * Message code used by the Alipay worker thread to hand its result to mHandler; handleMessage
	 * only acts on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	TextView order_tv_paymode;
	/**
	 * The payment sheet and the pay-mode picker that is opened on top of it; the picker's handlers
	 * read dialog to check the sheet is still showing.
	 */
	Dialog dialog,dialog1;
	private IWXAPI api;
	/**
	 * Order being paid, set by the adapter's payment callback and read later by the pay requests,
	 * the Alipay result handler and the WeChat broadcast receiver, so it must stay set until the
	 * payment round trip finishes.
	 */
	private String orderId1;
	private PayReceiver mPayReceiver;//支付结果的广播接收者
	private XTabLayout shopping_order_list_xtab;
	private ZrcListView shopping_order_list_listview;
	/**
	 * Shared query for the order list: tab selection replaces its order_status filter, and
	 * AddItemToContainer overwrites currentPage and pageSize on it, so the filter survives paging.
	 */
	private RequestParams params = new RequestParams();
	private ShopOrderListAdapter adapter;
	/**
	 * One-based page last requested; totalPage is only updated from non-load-more list responses
	 * and bounds how far loadMore advances.
	 */
	private int currentPage = 1;
	private int totalPage;
	private int pageSize = 10;
	/**
	 * Used only to delay refresh and load-more work by 200 ms after the list gesture starts.
	 */
	private Handler handler;
	private ShopOrderListAdapter.ShopOrderListInf shopOrderListInf;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_order_list);
		initView();
		initHead(null);
		tv_head.setText("我的");
		params.putParams("currentPage", "1");
		// Initial list request for page 1 with no status filter, sent before any tab has been
		// selected.
		requst(this,"http://mall.example:8099/wemall/order/getOrderList.htm",4,params,false);

		// The same api instance later sends the WeChat PayReq built from the server's prepay data,
		// so it must be registered before any payment starts.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// Pairs with the unregisterReceiver call in onDestroy; WeChat results only reach this
		// screen while it exists.
		registerMessageReceiver();

	}

	private void initView(){
		shopping_order_list_xtab = (XTabLayout)findViewById(R.id.shopping_order_list_xtab);
		shopping_order_list_listview = (ZrcListView)findViewById(R.id.shopping_order_list_listview);
		// Adapter callbacks: payment remembers which order to pay and opens the pay sheet;
		// operation sends an order action chosen by the row's status.
		shopOrderListInf = new ShopOrderListAdapter.ShopOrderListInf(){
			@Override
			public void payment(String payMode,String id) {
				orderId1 = id;
				showBottomDialog();
			}

			@Override
			public void operation(String id, int status) {
				RequestParams params = new RequestParams();
				// Status 0 posts the order as orderId to the add-to-cart-by-order endpoint, and
				// status 2 posts it as id to the confirm endpoint. Any other status sends nothing.
				if (status == 0){
					params.putParams("orderId",id);
					requst(ShoppingOrderListActivity.this,"http://mall.example:8099/wemall/shop/addGoodsCartByOrder.htm",4,params,false);
				}else if (status == 2){
					params.putParams("id",id);
					requst(ShoppingOrderListActivity.this,"http://mall.example:8099/wemall/order/orderCofirmSave.htm",4,params,false);
				}

			}
		};
		shopping_order_list_xtab.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				// Clearing first drops the previous tab's order_status, so "全部" or any label not
				// matched below yields an unfiltered list. refresh then re-adds the paging keys.
				ShoppingOrderListActivity.this.params.clear();
				if (!tab.getText().equals("全部")){
					if (tab.getText().equals("待付款")){
						ShoppingOrderListActivity.this.params.putParams("order_status","order_submit");
					}else if (tab.getText().equals("待发货")){
						ShoppingOrderListActivity.this.params.putParams("order_status","order_pay");
					}else if (tab.getText().equals("待收货")){
						ShoppingOrderListActivity.this.params.putParams("order_status","order_shipping");
					}else if (tab.getText().equals("已收货")){
						ShoppingOrderListActivity.this.params.putParams("order_status","order_receive");
					}else if (tab.getText().equals("已完成")){
						ShoppingOrderListActivity.this.params.putParams("order_status","order_finish");
					}
				}
				// Restarts from page 1 so results from the old filter are replaced rather than
				// appended.
				refresh();
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {

			}
		});
		initListView();
	}

	private void initListView(){
		// 下拉刷新
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		shopping_order_list_listview.setHeadable(header);

		// 加载更多
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		shopping_order_list_listview.setFootable(footer);

		// 设置刷新监听器
		shopping_order_list_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				refresh();
			}
		});

		// 设置加载更多监听器
		shopping_order_list_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				loadMore();
			}
		});
		// Created with no data. The list is filled by refreshData once the first getOrderList
		// response arrives.
		adapter = new ShopOrderListAdapter(this,null,shopOrderListInf);
		shopping_order_list_listview.setAdapter(adapter);
		// Triggers the header's refresh, whose start listener calls refresh and loads page 1.
		shopping_order_list_listview.refresh();
		shopping_order_list_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The adapter maps the clicked position to its order id, which the details screen
				// receives under the "id" extra.
				String orderId = adapter.getItemOrderId(position);
				Intent intent = new Intent(ShoppingOrderListActivity.this,ShopOrderDetailsActivity.class);
				intent.putExtra("id",orderId);
				startActivity(intent);
			}
		});
	}


	/**
	 * Resets paging to page 1 and runs in replace mode after a 200 ms delay; called from
	 * pull-to-refresh, tab changes, order confirmation and the pay-success dialogs.
	 */
	private void refresh(){
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage = 1;
				AddItemToContainer(currentPage,1,pageSize);
			}
		}, 200);
	}

	/**
	 * Advances one page only while pages remain. For example, with totalPage 3 and currentPage 1
	 * it requests page 2; at currentPage 3 it just ends the footer's loading state.
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (totalPage > currentPage){
					currentPage++;
					AddItemToContainer(currentPage,2,pageSize);
				}else {
					shopping_order_list_listview.setLoadMoreSuccess();
					shopping_order_list_listview.stopLoadMore();
				}
			}
		}, 200);
	}


	/**
	 * get selects the mode: 1 requests a page to replace the list, 2 requests a page to append.
	 * Both write page and size into the shared params so any tab filter is kept.
	 */
	private void AddItemToContainer(int page, int get, int pageSize) {
		if (get == 1) {
			params.putParams("currentPage",""+page);
			params.putParams("pageSize",""+pageSize);
			requst(ShoppingOrderListActivity.this,"http://mall.example:8099/wemall/order/getOrderList.htm",1,params,false);

		} else if (get == 2) {
			params.putParams("currentPage",""+page);
			params.putParams("pageSize",""+pageSize);
			requst(ShoppingOrderListActivity.this,"http://mall.example:8099/wemall/order/getOrderList.htm",4,params,true);
			// Ends the footer's loading animation as soon as the request is sent, without waiting
			// for the response.
			shopping_order_list_listview.setLoadMoreSuccess();
		}
	}

	@Override
	protected void requestResult(String URL, String res, boolean isLoadMore) {
		super.requestResult(URL, res, isLoadMore);
		// Dispatches on the exact request URL; a reply whose URL matches no case is ignored here
		// after the base class handles it.
		switch (URL){
			case "http://mall.example:8099/wemall/order/getOrderList.htm":
				// Runs for every order-list reply, including load-more ones, so the header never
				// stays stuck in the refreshing state.
				shopping_order_list_listview.setRefreshSuccess();
				RspShopOrderListResult shopOrderListResult = JsonParseTools.fromJsonObject(res,RspShopOrderListResult.class);
				if (shopOrderListResult != null){
					// Only status 2000 is handled as a usable page; any other status shows the
					// server's message and leaves the list unchanged.
					if (shopOrderListResult.getStatus().getStatus() == 2000){
						if (!isLoadMore){
							// totalPage is only learned from replace-mode replies, so loadMore
							// relies on the latest refresh having succeeded.
							totalPage = shopOrderListResult.getPagger().getTotalPage();
							if(adapter==null){
								adapter = new ShopOrderListAdapter(this,shopOrderListResult.getData(),shopOrderListInf);
								shopping_order_list_listview.setAdapter(adapter);
							}else {
								adapter.refreshData(shopOrderListResult.getData());
							}
							// Turns the footer on or off for the new result. For example,
							// totalPage 1 with currentPage 1 stops load-more, while totalPage 4
							// enables it.
							if (shopOrderListResult.getPagger().getTotalPage() <= currentPage){
								shopping_order_list_listview.stopLoadMore();
							}else {
								shopping_order_list_listview.startLoadMore();
							}
						}else {
							if(adapter!=null){
								// Appends the next page below the existing rows, then disables the
								// footer once the last page has been added.
								adapter.addItemLast(shopOrderListResult.getData());
							}
							if (shopOrderListResult.getPagger().getTotalPage() <= currentPage){
								shopping_order_list_listview.stopLoadMore();
							}
						}
					}else {
						Toast.makeText(ShoppingOrderListActivity.this,shopOrderListResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case "http://mall.example:8099/wemall/order/orderCofirmSave.htm":
				RspResult3 confirmedrsult = JsonParseTools.fromJsonObject(res,RspResult3.class);
				if (confirmedrsult != null){
					if (confirmedrsult.getStatus().getStatus() == 2000){
						showToast("添加成功");
						// Reloads the list from page 1 so the confirmed order shows its new status
						// under the current tab.
						refresh();
					}else {
						showToast(confirmedrsult.getStatus().getMessage());
					}
				}
				break;
			case "http://mall.example:8099/wemall/shop/addGoodsCartByOrder.htm":
				RspResult3 addOrderResult = JsonParseTools.fromJsonObject(res,RspResult3.class);
				if (addOrderResult != null){
					if (addOrderResult.getStatus().getStatus() == 2000){
						showToast("添加成功");
					}else {
						showToast(addOrderResult.getStatus().getMessage());
					}
				}
				break;
			// The WeChat prepay reply becomes a PayReq handed to the WeChat app; the outcome
			// returns later as a broadcast to PayReceiver, not as a return value here.
			case "http://aioapi.example/any/rest/sms/sendWeiXinPayByMall":
				RsppaySmsServiceResult rsppaySmsServiceResult = JsonParseTools.fromJsonObject(res,RsppaySmsServiceResult.class);
				if (rsppaySmsServiceResult != null){
					if (rsppaySmsServiceResult.getStatus().getStatus() == 2000){
						if(rsppaySmsServiceResult.getData()!=null){
							PayReq request = new PayReq();
							request.appId = rsppaySmsServiceResult.getData().getAppid();
							request.partnerId = rsppaySmsServiceResult.getData().getPartnerid();
							request.prepayId= rsppaySmsServiceResult.getData().getPrepayid();
							// Fixed package value; every other PayReq field comes from the server
							// response.
							request.packageValue = "Sign=WXPay";
							request.nonceStr= rsppaySmsServiceResult.getData().getNoncestr();
							request.timeStamp= rsppaySmsServiceResult.getData().getTimestamp();
							request.sign= rsppaySmsServiceResult.getData().getSign();
							api.sendReq(request);
						}
					}else {
						Toast.makeText(ShoppingOrderListActivity.this,rsppaySmsServiceResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case "http://aioapi.example/any/rest/order/sendAlipayPayByMall":
				// Declared final so the worker Runnable below can read the order string.
				final PayInfoBean rspResult = JsonParseTools.fromJsonObject(res,PayInfoBean.class);
				if (rspResult != null){
					if (rspResult.getStatus().getStatus() == 2000){
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// payV2 blocks until the Alipay flow ends, so it runs on its own
								// thread and the result map is posted back to mHandler instead of
								// being handled here.
								PayTask alipay = new PayTask(ShoppingOrderListActivity.this);
								Map<String, String> result = alipay.payV2(rspResult.getData().getOrderString(), true);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}else {
						showToast(rspResult.getStatus().getMessage());
					}
				}
				break;
			// Server acknowledgement of a completed Alipay payment; on status 2000 a one-button
			// dialog appears, and confirming it refreshes the list.
			case "http://aioapi.example/any/rest/order/alipayPaySuccessByMall":
				AliPaySuccessorFailureResult aliPaySuccessorFailureResult = JsonParseTools.fromJsonObject(res,AliPaySuccessorFailureResult.class);
				if (aliPaySuccessorFailureResult != null){
					if (aliPaySuccessorFailureResult.getStatus().getStatus() == 2000){
						DlgFactory dlgFactory = new DlgFactory();
						DialogInfo mDialogInfo = new DialogInfo();
						mDialogInfo.ctx = this;
						mDialogInfo.rightText = "确定";
						mDialogInfo.contentText = "订单支付成功";
						mDialogInfo.rightListener = new ClickEvent() {
							@Override
							public void click() {
								refresh();
							}

							@Override
							public void click(int index) {

							}
						};
						dlgFactory.displayDlg2(mDialogInfo);
					}else {
						Toast.makeText(ShoppingOrderListActivity.this,aliPaySuccessorFailureResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Server acknowledgement of a completed WeChat payment, sent by PayReceiver; it is
			// handled the same way as the Alipay acknowledgement.
			case "http://aioapi.example/any/rest/sms/paySuccessCallbackByMall":
				ResPaySmsServiceSuccessCallbackResult resPaySmsServiceSuccessCallbackResult = JsonParseTools.fromJsonObject(res,ResPaySmsServiceSuccessCallbackResult.class);
				if (resPaySmsServiceSuccessCallbackResult != null){
					if (resPaySmsServiceSuccessCallbackResult.getStatus().getStatus() == 2000){
						DlgFactory dlgFactory = new DlgFactory();
						DialogInfo mDialogInfo = new DialogInfo();
						mDialogInfo.ctx = this;
						mDialogInfo.rightText = "确定";
						mDialogInfo.contentText = "订单支付成功";
						mDialogInfo.rightListener = new ClickEvent() {
							@Override
							public void click() {
								refresh();
							}

							@Override
							public void click(int index) {

							}
						};
						dlgFactory.displayDlg2(mDialogInfo);
					}else {
						Toast.makeText(ShoppingOrderListActivity.this,resPaySmsServiceSuccessCallbackResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						RequestParams params = new RequestParams();
						params.putParams("orderId",orderId1);
						// Reports the paid order, from orderId1, to the server; its reply reaches
						// the alipayPaySuccessByMall case in requestResult.
						requst(ShoppingOrderListActivity.this, "http://aioapi.example/any/rest/order/alipayPaySuccessByMall",0,params,false);
					} else {
						// 6001 shows a cancel toast; every other non-9000 status is shown as a
						// generic payment failure.
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(ShoppingOrderListActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ShoppingOrderListActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Bottom payment sheet: the chosen pay mode is kept only as the text of order_tv_paymode,
	 * which the pay-mode picker writes and the pay button reads back.
	 */
	private void showBottomDialog() {
		dialog = new Dialog(this, R.style.DialogTheme);
		View contentView = View.inflate(this, R.layout.dlg_shop_pay, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		dialog.show();
		//获取控件
		ImageView dlg_shop_pay_close = (ImageView) contentView.findViewById(R.id.dlg_shop_pay_close);
		TextView dlg_shop_pay_total = (TextView)contentView.findViewById(R.id.dlg_shop_pay_total);
		LinearLayout dlg_shop_pay_choicemode = (LinearLayout)contentView.findViewById(R.id.dlg_shop_pay_choicemode);
		order_tv_paymode = (TextView)contentView.findViewById(R.id.order_tv_paymode);
		Button dlg_shop_pay_immediately = (Button)contentView.findViewById(R.id.dlg_shop_pay_immediately);
		// The total is blanked rather than filled from the order.
		dlg_shop_pay_total.setText("");
		dlg_shop_pay_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dlg_shop_pay_immediately.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.putParams("orderId",orderId1);
				String payMode = order_tv_paymode.getText().toString().trim();
				// The pay mode is chosen by matching the label text exactly, so both the picker's
				// labels and these cases must use the same strings. Both routes send only
				// orderId1.
				switch (payMode){
					case "微信":
						dialog.dismiss();
						requst(ShoppingOrderListActivity.this, "http://aioapi.example/any/rest/sms/sendWeiXinPayByMall",4,params,false);
						break;
					case "支付宝":
						dialog.dismiss();
						requst(ShoppingOrderListActivity.this, "http://aioapi.example/any/rest/order/sendAlipayPayByMall",4,params,false);
						break;
					default:
						Toast.makeText(ShoppingOrderListActivity.this,"请选择支付方式",Toast.LENGTH_SHORT).show();
				}
			}
		});
		dlg_shop_pay_choicemode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomChoicePayModeDialog();
			}
		});
	}

	/**
	 * Second bottom sheet stacked over the payment sheet; picking a row writes the matching label
	 * into order_tv_paymode and closes only this sheet.
	 */
	private void showBottomChoicePayModeDialog() {
		dialog1 = new Dialog(this, R.style.DialogTheme);
		View contentView = View.inflate(this, R.layout.choice_paymode, null);
		dialog1.setContentView(contentView);
		Window dialogWindow = dialog1.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		dialog1.show();
		//获取控件
		ImageView choice_paymode_back = contentView.findViewById(R.id.choice_paymode_back);
		LinearLayout choice_paymode_wxpay = contentView.findViewById(R.id.choice_paymode_wxpay);
		LinearLayout choice_paymode_zfbpay = contentView.findViewById(R.id.choice_paymode_zfbpay);
		choice_paymode_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		choice_paymode_wxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is only updated while the payment sheet is still open, since
				// order_tv_paymode belongs to that sheet's view.
				if (dialog.isShowing()){
					order_tv_paymode.setText("微信");
				}
				dialog1.dismiss();
			}
		});
		choice_paymode_zfbpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()){
					order_tv_paymode.setText("支付宝");
				}
				dialog1.dismiss();
			}
		});
	}

	//初始化广播接收者
	public void registerMessageReceiver() {
		// Listens for the WeChat pay result action; a new receiver instance is created on each
		// call, and onDestroy unregisters the one stored here.
		mPayReceiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
		registerReceiver(mPayReceiver, filter);
	}

	public class PayReceiver extends BroadcastReceiver {
		/**
		 * 定义广播接收者，并实现onReceiver函数
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The code extra drives three outcomes: 0 notifies the server, -1 shows a dialog built
			// from a string resource with the code filled in, and any other value shows a
			// cancelled dialog. An intent without the extra reads as 0.
			if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
				int resultCode = intent.getIntExtra("code", 0);
				if (resultCode == 0) {
					// Without a remembered order id there is nothing to report, so a success
					// broadcast is then ignored.
					if(!TextUtils.isEmpty(orderId1)){
						RequestParams params = new RequestParams();
						params.putParams("orderId",orderId1);
						requst(ShoppingOrderListActivity.this, "http://aioapi.example/any/rest/sms/paySuccessCallbackByMall",4,params,false);
					}
				} else if(resultCode == -1){
					DlgFactory factory = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = ShoppingOrderListActivity.this;
					info.titleText= "提示";
					info.rightText = "确定";
					info.leftText = "取消";
					info.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(resultCode));
					factory.displayDlg1(info);
				}else {
					DlgFactory factory = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = ShoppingOrderListActivity.this;
					info.titleText= "提示";
					info.rightText = "确定";
					info.leftText = "取消";
					info.contentText = "支付已取消";
					factory.displayDlg1(info);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(mPayReceiver);
	}


}
