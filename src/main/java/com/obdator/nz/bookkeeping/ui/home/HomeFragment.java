/*
 * Builds the home screen: an advertising banner, scan and add buttons, four recharge buttons, a
 * message shortcut with an unread badge, and a three-column grid of feature shortcuts. Most taps
 * check ANYApplication.employeeRoleList and show a denial dialog when the action's code is in it;
 * otherwise they open the matching screen. Network calls go through requst with one of several
 * Handlers. In every Handler except getAdvertiseInfo, msg.what 1 and 3 show a network error and 2
 * shows a no-network toast. msg.what 4 carries a JSON string in msg.obj, which is parsed, and
 * status 2000 counts as success. Views are found in onCreateView and wired in onActivityCreated,
 * which depends on them already being set.
 */
package com.obdator.nz.bookkeeping.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.DownloadAnyBossAppActivity;
import com.obdator.nz.bookkeeping.adapter.ImagePagerAdapter;
import com.obdator.nz.bookkeeping.myview.CircleFlowIndicator;
import com.obdator.nz.bookkeeping.myview.ViewFlow;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent2;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.arrears.ArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.ui.client.CustomerActivity;
import com.obdator.nz.bookkeeping.ui.convenience.ElectricityRechargeActivity;
import com.obdator.nz.bookkeeping.ui.convenience.GasRechargeActivity;
import com.obdator.nz.bookkeeping.ui.convenience.PhoneRechargeActivity;
import com.obdator.nz.bookkeeping.ui.convenience.WaterRechargeActivity;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.FindManufacturerActivity;
import com.obdator.nz.bookkeeping.ui.good.LiveGoodsActivity;
import com.obdator.nz.bookkeeping.ui.jchat.activity.MessageListActivity;
import com.obdator.nz.bookkeeping.ui.jchat.util.ThreadUtil;
import com.obdator.nz.bookkeeping.ui.localservice.LocalServiceActivity;
import com.obdator.nz.bookkeeping.ui.packages.AddPackageActivity;
import com.obdator.nz.bookkeeping.ui.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.ui.product.GoodsActivity;
import com.obdator.nz.bookkeeping.ui.product.PrintGoodCodeActivity;
import com.obdator.nz.bookkeeping.ui.returns.salereturn.AddSaleReturnActivity;
import com.obdator.nz.bookkeeping.ui.returns.stockreturn.AddStockReturnActivity;
import com.obdator.nz.bookkeeping.ui.sale.NewSalesOrderActivity;
import com.obdator.nz.bookkeeping.ui.sale.SalesRecordsActivity;
import com.obdator.nz.bookkeeping.ui.sale.SelectSaleGoodsActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.AuthorizedLandingActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.FarmersRebatesActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.ShoppingMallActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspRegisterOnceResult;
import com.obdator.nz.bookkeeping.ui.sms.activity.SMSGFroupSendingActivity;
import com.obdator.nz.bookkeeping.ui.storage.AddSrorageActivity;
import com.obdator.nz.bookkeeping.ui.storage.DiffRecordsActivity;
import com.obdator.nz.bookkeeping.ui.storage.SelectStockGoodsActivity;
import com.obdator.nz.bookkeeping.ui.storage.StockActivity;
import com.obdator.nz.bookkeeping.ui.storage.StockRecordsActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.ElectricitySupplierManagementActivity;
import com.obdator.nz.bookkeeping.ui.storemanagement.activity.SharingShopActivity2;
import com.obdator.nz.bookkeeping.ui.supplier.SupplierManagementActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.SupplierArrearsInquiriesActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.SelectAllocationGoodsActivity;
import com.obdator.nz.bookkeeping.ui.warehouse.WarehouseManagementActivity;
import com.lordavio.rsp.been.AdvertisementData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspAdvertise;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private Button add_product_btn, add_package_btn, sale_btn, stock_btn;
	private RecyclerView home_gridmenu;

	private final ArrayList<Integer> imageUrlList = new ArrayList<>();

	/**
	 * Request codes that onActivityResult tells apart: 0 for a purchase scan, 1 for a sale scan, 2
	 * for a shop goods scan, and 3 for a return from the shop authorization screen.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra key under which a scanner result carries its decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private static final int REQUEST_CODE_SCAN1 = 1;
	private static final int REQUEST_SHOP_SCAN = 2;
	private static final int REQUEST_SHOPREGIST_SCAN = 3;
	/**
	 * Screen width and height in pixels and a height derived from them, all filled in
	 * onActivityCreated.
	 */
	int w=0,h=0,adjusted_h=0;

	/**
	 * Handles the purchase-side product search sent after a REQUEST_CODE_SCAN result. On success
	 * it opens AddSrorageActivity with a list holding one product.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Pairs with the OPEN_FLG2 sent before the request. It runs before the isAdded check,
			// so the indicator is closed even when the reply is dropped.
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			// A reply that comes after the fragment has left its activity has nowhere to show.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				RspGoods rsp = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
				if (rsp != null) {
					// Status 2000 is success. Any other status, a failed parse or an empty data
					// list all end in the same not-found toast.
					if (rsp.getStatus().getStatus() == 2000) {
						List<GoodData> data = rsp.getData();
						if (data != null && data.size() != 0) {
							// With more than one match, the user picks one in the displayGoods2
							// dialog, and only that item is wrapped in a new list. Both branches
							// therefore hand AddSrorageActivity a single product.
							if(rsp.getData().size()>1){
								DlgFactory dlg=new DlgFactory();
								DialogInfo dialogInfo=new DialogInfo();
								dialogInfo.chooseGoodEvent2=new ChooseGoodEvent2() {
									@Override
									public void Choose(GoodData good, int position) {
										if (good!=null){
											List<GoodData> goods = new ArrayList<GoodData>();
											goods.add(good);
											Intent intent=new Intent(getActivity(), AddSrorageActivity.class);
											intent.putExtra("products", (Serializable)goods);
											getActivity().startActivity(intent);
										}
									}
								};
								dialogInfo.ctx=getActivity();
								dialogInfo.titleText="搜索结果";
								dlg.displayGoods2(dialogInfo,rsp.getData());
							}else{
								Intent intent=new Intent(getActivity(), AddSrorageActivity.class);
								// Exactly one match here, so the parsed list is passed on
								// unchanged under the same "products" key.
								intent.putExtra("products", (Serializable)data);
								getActivity().startActivity(intent);
							}

						} else {
							Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
				}

				break;
			}
			default: {
				break;
			}
			}
		}
	};
	/**
	 * Handles the sale-side inventory search sent after a REQUEST_CODE_SCAN1 result. It mirrors
	 * mHandler but works on StockData and opens NewSalesOrderActivity. On a non-2000 status it
	 * shows the server's own message instead of the not-found text.
	 */
	private final Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {
				case 1: {
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				}
				case 2: {
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				}
				case 3: {
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				}
				case 4: {
					RspStockList rsp = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
					if (rsp != null) {
						if (rsp.getStatus().getStatus() == 2000) {
							List<StockData> data = rsp.getData();
							if (data != null && data.size() != 0) {
								// Several stock rows match, so displayGoods lists them and the
								// callback forwards only the chosen row.
								if(rsp.getData().size()>1){
									DlgFactory dlg=new DlgFactory();
									DialogInfo dialogInfo=new DialogInfo();
									dialogInfo.chooseGoodEvent=new ChooseGoodEvent() {
										@Override
										public void Choose(StockData good, int position) {
											if (good!=null){
												List<StockData> goods = new ArrayList<StockData>();
												goods.add(good);
												Intent intent = new Intent(getActivity(), NewSalesOrderActivity.class);
												intent.putExtra("products", (Serializable)goods);
												getActivity().startActivity(intent);
											}
										}
									};
									dialogInfo.ctx=getActivity();
									dialogInfo.titleText="搜索结果";
									dlg.displayGoods(dialogInfo,rsp.getData());
								}else{
									Intent intent = new Intent(getActivity(), NewSalesOrderActivity.class);
									intent.putExtra("products", (Serializable)data);
									getActivity().startActivity(intent);
								}

							} else {
								Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), rsp.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "未找到该产品", Toast.LENGTH_LONG).show();
					}

					break;
				}
				default: {
					break;
				}
			}
		}
	};
	/**
	 * Builds the banner straight from the data list of an RspAdvertise reply whose status is 2000.
	 * Any other reply leaves the banner as it is.
	 */
	private final Handler getAdvertiseList = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {

				RspAdvertise rspadvertise = JsonParseTools.fromJsonObject((String) msg.obj, RspAdvertise.class);
				if (rspadvertise != null) {
					if (2000 == rspadvertise.getStatus().getStatus()) {
						initBanner(rspadvertise.getData());
					}
				}

				break;
			}
			}
		}
	};

	private void getOldAdvertiseList() {
	}

	/**
	 * Receives the grouped advertising reply requested at the end of onActivityCreated. It shows
	 * no toasts. Network errors, a non-2000 status, missing data, and a list with no usable file
	 * names all go to getOldAdvertiseList.
	 */
	private final Handler getAdvertiseInfo = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				getOldAdvertiseList();
				break;
			}
			case 2: {
				getOldAdvertiseList();
				break;
			}
			case 3: {
				getOldAdvertiseList();
				break;
			}
			case 4: {
				AdvertisementData advertisementData = JsonParseTools.fromJsonObject((String) msg.obj, AdvertisementData.class);
				if (advertisementData != null) {
					if (2000 == advertisementData.getStatus().getStatus()) {
						// Keeps only non-empty names. For example, names "a.jpg", "" and null give
						// just "a.jpg". Because initBanner is called only when this list is
						// non-empty, it never receives an empty list from here.
						List<String> advertistingGroupInfo = new ArrayList<>();
						if (advertisementData.getData() != null) {
							if (advertisementData.getData().getAdvertistingGroupInfo() != null && advertisementData.getData().getAdvertistingGroupInfo().size() > 0) {
								for (int i = 0; i < advertisementData.getData().getAdvertistingGroupInfo().size(); i++) {
									if (!TextUtils.isEmpty(advertisementData.getData().getAdvertistingGroupInfo().get(i).getFilesName())) {
										advertistingGroupInfo.add(advertisementData.getData().getAdvertistingGroupInfo().get(i).getFilesName());
									}
								}
								if (advertistingGroupInfo.size() > 0) {
									initBanner(advertistingGroupInfo);
								} else {
									getOldAdvertiseList();
								}
							} else {
								getOldAdvertiseList();
							}
						} else {
							getOldAdvertiseList();
						}
					} else {
						getOldAdvertiseList();
					}
				} else {
					getOldAdvertiseList();
				}
				break;
			}
			default:
				getOldAdvertiseList();
				break;

			}
		}
	};

	/**
	 * Reply to the registerOnce request from grid item 19. With status 2000 and data present, code
	 * 500 opens ShoppingMallActivity and any other code opens AuthorizedLandingActivity. Other
	 * replies do nothing beyond the error toasts. It sends no CLOSE_FLG, matching item 19, which
	 * opens no progress indicator.
	 */
	private final Handler shopHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no context for its toast or the next screen.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				RspRegisterOnceResult rspBaseInfo = JsonParseTools.fromJsonObject((String) msg.obj, RspRegisterOnceResult.class);
				if (rspBaseInfo != null) {
					if (2000 == rspBaseInfo.getStatus().getStatus()) {
						if (rspBaseInfo.getData() != null) {
							if (rspBaseInfo.getData().getCode() == 500) {
								Intent intent = new Intent(getActivity(), ShoppingMallActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), AuthorizedLandingActivity.class);
								startActivity(intent);
							}
						}
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Same registerOnce check as shopHandler, but it leads into scanning. Code 500 opens the
	 * scanner for REQUEST_SHOP_SCAN. Any other code opens AuthorizedLandingActivity with from=1
	 * for REQUEST_SHOPREGIST_SCAN, and an OK result from that screen then opens the scanner.
	 */
	private final Handler shopHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {
			case 1: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				RspRegisterOnceResult rspBaseInfo = JsonParseTools.fromJsonObject((String) msg.obj, RspRegisterOnceResult.class);
				if (rspBaseInfo != null) {
					if (2000 == rspBaseInfo.getStatus().getStatus()) {
						if (rspBaseInfo.getData() != null) {
							if (rspBaseInfo.getData().getCode() == 500) {
								Intent intent = new Intent(getActivity(), CaptureActivity.class);
								// Started through the activity, so the result goes to the host
								// activity's onActivityResult. It reaches this fragment's
								// onActivityResult only if the activity passes it on.
								getActivity().startActivityForResult(intent, REQUEST_SHOP_SCAN);

							} else {
								Intent intent = new Intent(getActivity(), AuthorizedLandingActivity.class);
								intent.putExtra("from", 1);
								// Started through the fragment itself, so the OK result comes back
								// to this fragment's onActivityResult directly.
								startActivityForResult(intent, REQUEST_SHOPREGIST_SCAN);
							}
						}
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Banner pager and its dot indicator, which initBanner links together.
	 */
	private CircleFlowIndicator mFlowIndicator;
	private ViewFlow mViewFlow;
	private ImageView mAllUnReadMsg;
	/**
	 * framelayout holds the banner, and adv_defaut is the image it replaces. initBanner swaps
	 * their visibility.
	 */
	private FrameLayout to_message_list,framelayout;
	private ImageView newbusiness_img,adv_defaut;
	/**
	 * Preferences wrapper created in onCreateView. It supplies the shop state for grid item 17 and
	 * the user's area code for the advertising request.
	 */
	private MySharePreferences sp;

	private Button phone_recharge_btn,electricity_recharge_btn,water_recharge_btn,gas_recharge_btn;
	/**
	 * Set only by the one-argument constructor. The platform recreates fragments with the
	 * no-argument one, which leaves this null, so its user checks for null.
	 */
	public MainTab mainTab;
	public HomeFragment() {
	}
	public HomeFragment(MainTab mainTab2) {
		mainTab=mainTab2;
	}
	//button点击事件
	View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all ten buttons registered in onActivityCreated and tells them
			// apart by view id. The recharge buttons and the message entry open their screens with
			// no role check. The scan and add buttons are refused when employeeRoleList contains
			// their code; for example, a list holding "2" blocks sale_btn but not stock_btn.
			switch (v.getId()){
				case R.id.phone_recharge_btn://话费充值
					Intent phoneIntent=new Intent(getActivity(), PhoneRechargeActivity.class);
					startActivity(phoneIntent);
					break;
				case R.id.electricity_recharge_btn://电费充值
					Intent electricityIntent=new Intent(getActivity(), ElectricityRechargeActivity.class);
					startActivity(electricityIntent);
					break;
				case R.id.water_recharge_btn://水费充值
					Intent waterIntent=new Intent(getActivity(), WaterRechargeActivity.class);
					startActivity(waterIntent);
					break;
				case R.id.gas_recharge_btn://燃气费充值
					Intent gasIntent=new Intent(getActivity(), GasRechargeActivity.class);
					startActivity(gasIntent);
					break;
				case R.id.stock_btn://采购扫码
					if (ANYApplication.employeeRoleList.contains("1")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						// The scanner is started through the activity, so the purchase search in
						// onActivityResult runs only once the host activity delivers this result
						// to the fragment.
						getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
					}
					break;
				case R.id.sale_btn://销售扫码
					if (ANYApplication.employeeRoleList.contains("2")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
						getActivity().startActivityForResult(intent1, REQUEST_CODE_SCAN1);
					}
					break;
				case R.id.add_product_btn://添加产品
					if (ANYApplication.employeeRoleList.contains("3")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent2 = new Intent(getActivity(), AddGoodsActivity.class);
						startActivity(intent2);
					}
					break;
				case R.id.add_package_btn://添加套餐
					if (ANYApplication.employeeRoleList.contains("6")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent3 = new Intent(getActivity(), AddPackageActivity.class);
						startActivity(intent3);
					}
					break;
				case R.id.to_message_list:
					Intent intent = new Intent(getActivity(), MessageListActivity.class);
					startActivity(intent);
					break;
				case R.id.newbusiness_img:
					if (mainTab!=null){
						// Asks the host, through MainTab, to switch to tab 3. Nothing happens when
						// no MainTab was supplied.
						mainTab.tab(3);
					}
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		// Only inflates the layout and looks up views. Listeners, the grid and the banner request
		// are set up later in onActivityCreated, which calls methods on each view found here.
		View localView = paramLayoutInflater.inflate(R.layout.fragment_home, paramViewGroup, false);
		this.mViewFlow = ((ViewFlow) localView.findViewById(R.id.viewflow));
		this.mFlowIndicator = ((CircleFlowIndicator) localView.findViewById(R.id.viewflowindic));
		this.stock_btn = ((Button) localView.findViewById(R.id.stock_btn));
		this.sale_btn = ((Button) localView.findViewById(R.id.sale_btn));
		this.add_product_btn = ((Button) localView.findViewById(R.id.add_product_btn));
		this.add_package_btn = ((Button) localView.findViewById(R.id.add_package_btn));
		this.home_gridmenu = ((RecyclerView) localView.findViewById(R.id.home_gridmenu));
		this.framelayout = ((FrameLayout) localView.findViewById(R.id.framelayout));
		this.mAllUnReadMsg = ((ImageView) localView.findViewById(R.id.all_unread_number));
		this.to_message_list = ((FrameLayout) localView.findViewById(R.id.to_message_list));
		this.newbusiness_img = ((ImageView) localView.findViewById(R.id.newbusiness_img));
		this.adv_defaut = ((ImageView) localView.findViewById(R.id.adv_defaut));
		// Created here, so sp is ready before onActivityCreated reads the user info from it.
		this.sp = new MySharePreferences(getActivity());
		this.phone_recharge_btn = ((Button) localView.findViewById(R.id.phone_recharge_btn));
		this.electricity_recharge_btn = ((Button) localView.findViewById(R.id.electricity_recharge_btn));
		this.water_recharge_btn = ((Button) localView.findViewById(R.id.water_recharge_btn));
		this.gas_recharge_btn = ((Button) localView.findViewById(R.id.gas_recharge_btn));
		return localView;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Reads the display size in pixels. For example, a height of 1000 gives adjusted_h =
		// ceil(1000 / 3.5294116) = ceil(283.33…) = 284.
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		w = size.x;
		h = size.y;
		adjusted_h= (int) Math.ceil((float)h/3.5294116f);
		// Sets the badge from the count JMessageClient reports at this moment. Later changes need
		// another setUnReadMsg call.
		setUnReadMsg(JMessageClient.getAllUnReadMsgCount());
		this.stock_btn.setOnClickListener(this.onClick);
		this.sale_btn.setOnClickListener(this.onClick);
		this.add_product_btn.setOnClickListener(this.onClick);
		this.add_package_btn.setOnClickListener(this.onClick);
		this.to_message_list.setOnClickListener(this.onClick);
		this.newbusiness_img.setOnClickListener(this.onClick);
		this.phone_recharge_btn.setOnClickListener(this.onClick);
		this.electricity_recharge_btn.setOnClickListener(this.onClick);
		this.water_recharge_btn.setOnClickListener(this.onClick);
		this.gas_recharge_btn.setOnClickListener(this.onClick);
		// Positions are matched by index, so the switch below must follow the item order of
		// GridViewAdapter2.name.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		home_gridmenu.setLayoutManager(gridLayoutManager);
		final GridViewAdapter2 adapter = new GridViewAdapter2(getActivity(), GridViewAdapter2.name);
		home_gridmenu.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Positions 0 to 13 are refused when employeeRoleList contains that position's
				// code, and the code does not follow the index: position 5 checks "12" and
				// position 8 checks "15". Positions 14 to 16 and 18 to 23 have no role check.
				// Position 17 depends on the shop state. Any other position shows a
				// not-yet-available toast.
				switch (position) {
				case 0:
					if (ANYApplication.employeeRoleList.contains("4")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent = new Intent(getActivity(), SelectStockGoodsActivity.class);
						intent.putExtra("from", 1);
						getActivity().startActivity(intent);
					}

					break;
				case 1:
					if (ANYApplication.employeeRoleList.contains("5")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent2 = new Intent(getActivity(), SelectSaleGoodsActivity.class);
						intent2.putExtra("from", 2);
						getActivity().startActivity(intent2);
					}

					break;
				case 2:
					if (ANYApplication.employeeRoleList.contains("9")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent3 = new Intent(getActivity(), GoodsActivity.class);
						getActivity().startActivity(intent3);
					}

					break;
				case 3:
					if (ANYApplication.employeeRoleList.contains("7")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent4 = new Intent(getActivity(), StockActivity.class);
						getActivity().startActivity(intent4);
					}

					break;
				case 4:
					if (ANYApplication.employeeRoleList.contains("8")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent5 = new Intent(getActivity(), SalesRecordsActivity.class);
						getActivity().startActivity(intent5);
					}

					break;
				case 5:
					if (ANYApplication.employeeRoleList.contains("12")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent6 = new Intent(getActivity(), ArrearsInquiriesActivity.class);
						getActivity().startActivity(intent6);
					}

					break;
				case 6:
					if (ANYApplication.employeeRoleList.contains("10")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent7 = new Intent(getActivity(), SupplierManagementActivity.class);
						getActivity().startActivity(intent7);
					}
					break;
				case 7:
					if (ANYApplication.employeeRoleList.contains("11")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent8 = new Intent(getActivity(), CustomerActivity.class);
						getActivity().startActivity(intent8);
					}

					break;
				case 8:
					if (ANYApplication.employeeRoleList.contains("15")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent11 = new Intent(getActivity(), DiffRecordsActivity.class);
						getActivity().startActivity(intent11);
					}

					break;
				case 9:
					if (ANYApplication.employeeRoleList.contains("14")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent12 = new Intent(getActivity(), AddSaleReturnActivity.class);
						getActivity().startActivity(intent12);
					}

					break;
				case 10:
					if (ANYApplication.employeeRoleList.contains("13")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent13 = new Intent(getActivity(), AddStockReturnActivity.class);
						getActivity().startActivity(intent13);
					}

					break;
				case 11:
					if (ANYApplication.employeeRoleList.contains("16")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent14 = new Intent(getActivity(), StockRecordsActivity.class);
						getActivity().startActivity(intent14);
					}

					break;
				case 12:
					if (ANYApplication.employeeRoleList.contains("17")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent15 = new Intent(getActivity(), WarehouseManagementActivity.class);
						getActivity().startActivity(intent15);
					}
					break;
				case 13:
					if (ANYApplication.employeeRoleList.contains("18")) {
						show2Dialog("抱歉！您没有此权限！");
					} else {
						Intent intent16 = new Intent(getActivity(), SelectAllocationGoodsActivity.class);
						getActivity().startActivity(intent16);
					}
					break;
				case 14:
					Intent intent17 = new Intent(getActivity(), FarmersRebatesActivity.class);
					getActivity().startActivity(intent17);

					break;
				case 15:
					Intent intent18 = new Intent(getActivity(), FindManufacturerActivity.class);
					getActivity().startActivity(intent18);

					break;
				case 16:
					Intent intent19 = new Intent(getActivity(), DownloadAnyBossAppActivity.class);
					getActivity().startActivity(intent19);

					break;
				case 17:
					// Only a shop state of exactly 1 opens store management. Every other value
					// gets the denial dialog.
					if (sp.getShopState() == 1) {
						Intent intent21 = new Intent(getActivity(), ElectricitySupplierManagementActivity.class);
						getActivity().startActivity(intent21);
					} else {
						show2Dialog("抱歉！您没有此权限！");
					}
					break;
				case 18://短信群发
					 Intent intent20 = new Intent(getActivity(), SMSGFroupSendingActivity.class);
					 getActivity().startActivity(intent20);
					break;
				case 19://打开店铺
					// Sends registerOnce with empty parameters and no progress indicator.
					// shopHandler chooses the next screen from the reply.
					RequestParams params = new RequestParams();
					requst(getActivity(), "http://mall.example:8099/wemall/user/registerOnce.htm", shopHandler, 4, params, "");
					break;
				case 20://商品码通用(条码  二维码)
					Intent intent23 = new Intent(getActivity(), PrintGoodCodeActivity.class);
					getActivity().startActivity(intent23);
					break;
				case 21://供应商欠账
					Intent intent24 = new Intent(getActivity(), SupplierArrearsInquiriesActivity.class);
					getActivity().startActivity(intent24);
					break;
				case 22:
					Intent intent25 = new Intent(getActivity(), SharingShopActivity2.class);
					getActivity().startActivity(intent25);
					break;
				case 23://地方服务
					Intent localIntent = new Intent(getActivity(), LocalServiceActivity.class);
					getActivity().startActivity(localIntent);
					break;
				default:
					Toast.makeText(getActivity(), "此功能小爱正在快马加鞭的开发中，敬请期待。", Toast.LENGTH_LONG).show();
					break;
				}

			}
		});
		// Requests banner images for this terminal, this ad code and the user's area.
		// getAdvertiseInfo builds the banner from the reply. The area code is turned into a String
		// by joining it with an empty string.
		RequestParams params = new RequestParams();
		params.putParams("terminalId", "2");
		params.putParams("advertisingCode", "ANY-AD-007");
		params.putParams("areaCode", sp.getUserInfo().getAreaCode() + "");
		requst(getActivity(), "http://files.example:8010/advertising/search/advertising/getAdvertisingInfoGroup", getAdvertiseInfo, 1, params, "");
	}

	/**
	 * Hides the default image, shows the banner and starts automatic paging, with 4500 as the
	 * timer's interval. It starts at size × 1000; for example, 3 images gives position 3000, a
	 * multiple of the list size well away from position 0 in the looping adapter. Each call builds
	 * a new adapter over the list it is given.
	 */
	private void initBanner(List<String> advertistingGroupInfo) {
		adv_defaut.setVisibility(View.GONE);
		framelayout.setVisibility(View.VISIBLE);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), advertistingGroupInfo, null, null).setInfiniteLoop(true);
		mViewFlow.setAdapter(adapter);
		mViewFlow.setmSideBuffer(advertistingGroupInfo.size());
		mViewFlow.setFlowIndicator(this.mFlowIndicator);
		mViewFlow.setTimeSpan(4500L);
		mViewFlow.setSelection(advertistingGroupInfo.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled scan does nothing. Results started
		// through getActivity().startActivityForResult arrive here only when the host activity
		// passes them on.
		if (resultCode == Activity.RESULT_OK) {
			// Purchase scan. The decoded text is wrapped as {"data": content} under queryLike; for
			// example, a scan of 123 sends queryLike={"data":"123"} with pageNo 1 and pageSize 10.
			// mHandler handles the reply.
			if (requestCode == REQUEST_CODE_SCAN) {
				if (data != null) {
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					if (!TextUtils.isEmpty(content)) {
						RequestParams params = new RequestParams();
						// If building the JSON fails, the request still goes out, just without
						// queryLike.
						try {
							JSONObject jobj = new JSONObject();
							jobj.put("data", content);
							params.putParams("queryLike", jobj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						params.putParams("pageNo", 1 + "");
						params.putParams("pageSize", 10 + "");
						// Opens the indicator that mHandler closes at the start of every reply.
						prgProccessor.sendEmptyMessage(OPEN_FLG2);
						requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase",
								mHandler, 4, params, "");
					}
				}
			} else if (requestCode == REQUEST_CODE_SCAN1) {
				// Sale scan. Same shape as the purchase search, but the JSON goes under queryStr,
				// the inventory list is searched, and mHandler1 handles the reply.
				if (data != null) {
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					if (!TextUtils.isEmpty(content)) {
						RequestParams params = new RequestParams();
						try {
							JSONObject jobj = new JSONObject();
							jobj.put("data", content);
							params.putParams("queryStr", jobj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						params.putParams("pageNo", 1 + "");
						params.putParams("pageSize", 10 + "");
						prgProccessor.sendEmptyMessage(OPEN_FLG2);
						requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale",
								mHandler1, 4, params, "");
					}
				}
			} else if (requestCode == REQUEST_SHOP_SCAN) {
				// Shop goods scan. The decoded text goes to LiveGoodsActivity as goodUrl without
				// any request.
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				Intent intent = new Intent(getActivity(), LiveGoodsActivity.class);
				intent.putExtra("goodUrl", content);
				startActivity(intent);
			}else if (requestCode == REQUEST_SHOPREGIST_SCAN){
				// An OK return from AuthorizedLandingActivity, started by shopHandler2, goes
				// straight on to the shop goods scanner. This is the same step a code-500 reply
				// takes.
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				getActivity().startActivityForResult(intent, REQUEST_SHOP_SCAN);
			}
		}
	}

	/**
	 * Shows or hides the unread badge without displaying the number, so counts of 1 and 50 look
	 * the same, and 0 or less hides it. The null check covers calls made before onCreateView has
	 * found the view.
	 */
	public void setUnReadMsg(final int unReadMsgCnt) {
		ThreadUtil.runInUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAllUnReadMsg != null) {
					if (unReadMsgCnt > 0) {
						mAllUnReadMsg.setVisibility(View.VISIBLE);
					} else {
						mAllUnReadMsg.setVisibility(View.GONE);
					}
				}
			}
		});
	}


	//通过接口实现fragment和activity间交互
	public interface MainTab{
		/**
		 * Called with a tab index, 3 when newbusiness_img is tapped, so the host can switch tabs.
		 */
		public void tab(int i);
	}

}
