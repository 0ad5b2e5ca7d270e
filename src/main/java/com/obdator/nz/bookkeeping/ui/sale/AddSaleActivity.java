/*
 * Runs a screen that builds one sale order, submits it, and can print a receipt for it. The
 * products come from the launching Intent, the inventory picker or a barcode lookup, and
 * SaleProductAdapter holds them as list rows. Whenever the adapter reports new totals through
 * GetTotlePrice, or the user edits the discount or received fields, the money fields are
 * recalculated in a fixed order: receivable is original minus the discount, saleCalculation
 * removes any prepayment to get amountPayable, and the received-field watcher updates arrears and
 * points. addSale turns the adapter rows into productData and storeJson arrays and posts them.
 * mHandler resets the form on success; mHandler1 first connects a Bluetooth printer, and
 * onConnected then calls ticket, which resets the form through handler.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.print.BasePrintActivity;
import com.obdator.nz.bookkeeping.print.BluetoothUtil;
import com.obdator.nz.bookkeeping.print.PrintUtil;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ChooseGoodEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.ui.sale.adapter.SaleProductAdapter;
import com.obdator.nz.bookkeeping.ui.sale.moudle.RspSaleGoodDetail;
import com.obdator.nz.bookkeeping.ui.sale.moudle.SearchDataDetail;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.UserInfo;
import com.lordavio.rsp.been.WarehousesData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

/**
 * 添加销售单信息
 */
public class AddSaleActivity extends BasePrintActivity {
	/**
	 * Backs the product list view; addSale, ticket and requestResult all read its rows through
	 * getList, so it is the source of truth for what is sold.
	 */
	private SaleProductAdapter adapter;
	/**
	 * Holds a row view holder type from the adapter; nothing in this activity assigns it.
	 */
	private SaleProductAdapter.ViewHolder holder;
	private TextView add_sale_operator;
	private TextView choose_add_sale_date;
	private ZrcListView add_sale_listview;
	private TextView add_sale_stock;
	private TextView add_sale_scan_code;
	private TextView add_sale_choose_client;
	private TextView add_sale_total_amount;
	private TextView add_sale_give_change;
	private EditText add_sale_net_receipts;
	private TextView add_sale_arrears;
	private Button add_sale_settlement;
	private RadioGroup is_delivery_group;
	private RadioButton is_delivery_radio_yes;
	private RadioButton is_delivery_radio_no;
	private TextView add_sale_the_integral;
	private TextView add_sale_original_price;
	private TextView add_sale_totel_integral;
	private TextView add_sale_preferential_quota;
	private EditText add_sale_preferential_amount;
	private TextView add_sale_total_count;
	private EditText add_sale_preferential_maling;
	private TextView add_sale_totel_price;
	private TextView add_sale_receivable;
	private CheckBox is_integral;
	private CheckBox is_deduction;
	private Button addSaleSettlementPrint;
	/**
	 * Points earned for this sale, computed by clientIntegral and sent as "integral" only when the
	 * points checkbox is ticked.
	 */
	private int theIntefral;
	/**
	 * Total quantity from the adapter's latest GetTotlePrice callback, printed as the receipt's
	 * total count.
	 */
	private double saleTotleCount;
	/**
	 * Request code for the customer picker; its result sets clientData in onActivityResult.
	 */
	private static final int REQUEST_CODE_CLIENT = 3;
	/**
	 * Sum of line amounts before any discount, supplied by the adapter callback.
	 */
	private double original = 0.00;
	/**
	 * Always kept equal to original minus preferential_amount; both money paths and the points
	 * rule compare against it.
	 */
	private double receivable = 0.00;
	/**
	 * Parsed value of the received field, falling back to 0 when the field is empty or
	 * unparseable.
	 */
	private double net_receipts;
	/**
	 * Discount amount parsed from add_sale_preferential_maling, despite what the field name
	 * add_sale_preferential_amount suggests.
	 */
	private double preferential_amount;
	private LinearLayout integral_ll;
	private String nowTime;
	private DlgFactory dlgFactory;
	private TextView advance_deposit;// 预付款
	private RadioGroup paymentmethod_group;// 付款方式
	private RadioButton paymentmethod_rb_cash;//现金支付
	private RadioButton paymentmethod_rb_yck;
	private TextView advancedeposit;//可用余额
	// 抵扣金额
	private double prePayment = 0.00;
	// 应收金额
	private double amountPayable;
	// 客户信息
	private RspClientList.ClientData clientData;
	// 客户折扣
	private double quota;
	/**
	 * Callback handed to the adapter so that row edits push new totals and deletions back into
	 * this activity.
	 */
	private GetTotlePrice getTotlePrice;
	/**
	 * Tells mHandler1 whether a successful submit should go on to connect the printer.
	 */
	private boolean isPrint = false;
	private List<StockData> stockDataList;// 货物信息集合

	/**
	 * Payment type sent to the server: 1 for the cash radio button and 5 for the
	 * paymentmethod_rb_yck radio button, as set by the group listener in onCreate.
	 */
	private int paymentType = 1;// 支付方式
	private TextView choose_warehouse_btn;//选择仓库按钮

	/**
	 * Request code for the scanner activity; the decoded text is read under DECODED_CONTENT_KEY.
	 */
	private final static int REQUEST_CODE_SCAN = 0;
	private final static String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	/**
	 * Request code for the inventory picker, whose result is appended to the adapter.
	 */
	private static final int REQUEST_ADD = 4;
	/**
	 * Task types passed to connectDevice; onConnected prints only for TASK_TYPE_PRINT.
	 */
	static final int TASK_TYPE_CONNECT = 1;
	static final int TASK_TYPE_PRINT = 2;

	/**
	 * Contract the adapter uses to report changes: getPrice receives the new line total, the
	 * quantity sum and a type value that this activity ignores, and deleteGood signals that a row
	 * was removed.
	 */
	public interface GetTotlePrice {
		void getPrice(double totlePrice, double количество, int type);

		void deleteGood();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, otherwise each of them
		// returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sale);
		// Product list passed in by the launching screen; it becomes the adapter's backing list
		// and is also read later for points and for the reset in handler.
		stockDataList = (List<StockData>) getIntent().getSerializableExtra("products");
		initHead(onClick);
		tv_head.setText("新建销售单");
		dlgFactory = new DlgFactory();
		add_sale_operator = (TextView) findViewById(R.id.add_sale_operator);
		choose_add_sale_date = (TextView) findViewById(R.id.choose_add_sale_date);
		add_sale_listview = (ZrcListView) findViewById(R.id.add_sale_listview);
		add_sale_stock = (TextView) findViewById(R.id.add_sale_stock);
		add_sale_scan_code = (TextView) findViewById(R.id.add_sale_scan_code);
		add_sale_choose_client = (TextView) findViewById(R.id.add_sale_choose_client);
		add_sale_total_amount = (TextView) findViewById(R.id.add_sale_total_amount);
		add_sale_give_change = (TextView) findViewById(R.id.add_sale_give_change);
		add_sale_net_receipts = (EditText) findViewById(R.id.add_sale_net_receipts);
		add_sale_arrears = (TextView) findViewById(R.id.add_sale_arrears);
		add_sale_settlement = (Button) findViewById(R.id.add_sale_settlement);
		addSaleSettlementPrint = (Button) findViewById(R.id.add_sale_settlement2);

		is_delivery_group = (RadioGroup) findViewById(R.id.is_delivery_group);
		is_delivery_radio_yes = (RadioButton) findViewById(R.id.is_delivery_radio_yes);
		is_delivery_radio_no = (RadioButton) findViewById(R.id.is_delivery_radio_no);
		add_sale_the_integral = (TextView) findViewById(R.id.add_sale_integral);
		add_sale_original_price = (TextView) findViewById(R.id.add_sale_original_price);
		add_sale_totel_integral = (TextView) findViewById(R.id.add_sale_totel_integral);
		add_sale_preferential_quota = (TextView) findViewById(R.id.add_sale_preferential_quota);
		add_sale_preferential_amount = (EditText) findViewById(R.id.add_sale_preferential_amount);
		is_integral = (CheckBox) findViewById(R.id.is_integral);
		add_sale_total_count = (TextView) findViewById(R.id.add_sale_total_count);
		add_sale_preferential_maling = (EditText) findViewById(R.id.add_sale_preferential_maling);
		add_sale_totel_price = (TextView) findViewById(R.id.add_sale_totel_price);
		add_sale_receivable = (TextView) findViewById(R.id.add_sale_receivable);
		integral_ll = (LinearLayout) findViewById(R.id.integral_ll);
		paymentmethod_group =  (RadioGroup) findViewById(R.id.paymentmethod_group);
		paymentmethod_rb_cash = (RadioButton) findViewById(R.id.paymentmethod_rb_cash);
		paymentmethod_rb_yck = (RadioButton) findViewById(R.id.paymentmethod_rb_yck);
		advancedeposit =  (TextView) findViewById(R.id.advancedeposit);
		// Sale date defaults to today; the date dialog later rejects dates after nowTime.
		final String today = DateTools.getTodayDate();
		choose_add_sale_date.setText(today);
		choose_add_sale_date.setOnClickListener(onClick);
		add_sale_stock.setOnClickListener(onClick);
		add_sale_scan_code.setOnClickListener(onClick);
		add_sale_choose_client.setOnClickListener(onClick);
		add_sale_settlement.setOnClickListener(onClick);
		addSaleSettlementPrint.setOnClickListener(onClick);
		advance_deposit = (TextView) findViewById(R.id.advance_deposit);
		is_deduction = (CheckBox) findViewById(R.id.is_deduction);
		choose_warehouse_btn = (TextView) findViewById(R.id.choose_warehouse_btn);
		choose_warehouse_btn.setOnClickListener(onClick);
		// Ticking or unticking the prepayment deduction reruns saleCalculation, which rewrites
		// amountPayable and, through the received field, arrears and points.
		is_deduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean ischeck) {
				saleCalculation();
			}
		});

		// Operator label shows the stored user name and keeps its layout default when that name is
		// empty.
		MySharePreferences ms = new MySharePreferences(this);
		String staffName = ms.getUserName();
		if (!TextUtils.isEmpty(staffName)) {
			add_sale_operator.setText(staffName);
		}

		// Fixed when the screen opens and used as the upper bound for a selectable sale date.
		nowTime = DateTools.getTodayDate();
		// Preselects the first warehouse whose type is 0 and stops there; if none matches,
		// warehouseId stays empty.
		if (AinyContacts.warehousesDataList != null) {
			if(AinyContacts.warehousesDataList.size()>0){
				for (WarehousesData item : AinyContacts.warehousesDataList) {
					if (item.getType() == 0) {
						warehouseId = item.getId();
						choose_warehouse_btn.setText(item.getGoodStoreName());
						break;
					}
				}
			}
		}
		// Any checked id other than the two listed leaves paymentType unchanged.
		paymentmethod_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId){
								case R.id.paymentmethod_rb_cash:
									paymentType = 1;
									break;
								case R.id.paymentmethod_rb_yck:
									paymentType = 5;
									break;
							}
						}
		});
		// Adapter callback that keeps the totals in sync. Example: lines totaling 100 with a
		// discount of 10 give receivable 90. If the chosen customer has a quota of 5, the discount
		// field is rewritten to 100 × 0.05 = 5.0 (division to 4 places, product to 3). That
		// setText fires the discount watcher, which recomputes receivable again from the new
		// discount.
		getTotlePrice = new GetTotlePrice() {
			@Override
			public void getPrice(double totlePrice, double количество, int type) {
				saleTotleCount = количество;
				original = totlePrice;
				receivable = DoubleUtil.sub(original, preferential_amount);
				add_sale_totel_price.setText(AINYTools.subZeroAndDot(original));
				add_sale_receivable.setText(AINYTools.subZeroAndDot(receivable));
				add_sale_total_count.setText(String.valueOf(количество));
				saleCalculation();
				if (clientData != null) {
					quota = clientData.getPreferentialQuota();
					if (quota > 0) {
						add_sale_preferential_maling.setText(String.valueOf(DoubleUtil.mul(original,
								DoubleUtil.div(quota, 100, 4), 3)));
					}
				}
			}

			// Row removal is routed through handler message 2, which zeros every money field so
			// that stale totals do not survive.
			@Override
			public void deleteGood() {
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		};
		// clientData is still null here; onActivityResult passes the customer in later through
		// setClientData.
		adapter = new SaleProductAdapter(this, stockDataList, clientData, getTotlePrice);
		add_sale_listview.setAdapter(adapter);
		// 缺少组合明细或分组价格的商品再请求详情
		for (StockData item:stockDataList){
			if(item.getGoodType()==1){
				if(item.getComboGoodItem()!=null&&item.getComboGoodItem().size()>0){

				}else{
					getGoodDetail(item);
				}
			}else{
				if(item.getGoodsMoneyGroup()!=null&&item.getGoodsMoneyGroup().size()>0){

				}else{
					getGoodDetail(item);
				}
			}
		}
		// Only afterTextChanged does work. saleCalculation writes amountPayable into this field,
		// so this watcher also runs after each recalculation as well as after typing.
		add_sale_net_receipts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty input is treated as 0 and bad input falls back to 0, so arrears and points
				// are always computed from a number.
				String str = editable.toString();
				if (TextUtils.isEmpty(str)) {
					str = "0";
				}
				try {
					net_receipts = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					net_receipts = 0;
				}
				calculationArrears();
				clientIntegral();
			}
		});
		// Keeps the discount input to a valid money format. Calling setText from inside
		// onTextChanged re-enters this watcher with the corrected text.
		add_sale_preferential_maling.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 保留两位小数点
				if (s.toString().contains(".")) {
					// Cuts to two decimals. Example: "12.345" has its dot at index 2; 6 − 1 − 2 =
					// 3 > 2, so it becomes subSequence(0, 5) = "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
						add_sale_preferential_maling.setText(s);
						add_sale_preferential_maling.setSelection(s.length());
					}
				}
				// 让小数点前面能有个0
				if (s.toString().trim().substring(0).equals(".")) {
					// A lone "." becomes "0.", and the cursor moves after it.
					s = "0" + s;
					add_sale_preferential_maling.setText(s);
					add_sale_preferential_maling.setSelection(2);
				}
				// 让0不在起始位置输入
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					// Drops a leading zero unless a dot follows, so "05" becomes "5" while "0.5"
					// is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						add_sale_preferential_maling.setText(s.toString().substring(1));
						add_sale_preferential_maling.setSelection(1);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Recomputes receivable from the parsed discount, then reruns saleCalculation so
				// that prepayment, amount payable, arrears and points follow.
				String str = editable.toString();
				if (TextUtils.isEmpty(str)) {
					str = "0";
				}
				try {
					preferential_amount = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					preferential_amount = 0;
				}
				receivable = DoubleUtil.sub(original, preferential_amount);
				add_sale_receivable.setText("￥" + AINYTools.subZeroAndDot(receivable));
				saleCalculation();
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation only when the list has items; an empty list closes the
				// screen at once.
				if(adapter.getList()!=null&&adapter.getList().size()>0){
					DlgFactory factory = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = AddSaleActivity.this;
					info.contentText = "您尚未点击结算，确定退出?";
					info.leftText = "取消";
					info.rightText = "确定";
					info.rightListener = new ClickEvent() {
						@Override
						public void click(int position) {

						}
						@Override
						public void click() {
							finish();
						}
					};
					factory.displayDlg(info);
				}else{
					finish();
				}

			}
		});
	}

	/**
	 * Requests detail for one product. The request fields are copied from the row, with
	 * isPrescription fixed to "0". The reply is matched by URL in requestResult and merged back
	 * into the row with the same mid.
	 */
	private void getGoodDetail(StockData stockData) {
		RequestParams paramsd = new RequestParams();
		SearchDataDetail searchDataDetail = new SearchDataDetail();
		searchDataDetail.setMid(stockData.getMid());
		searchDataDetail.setCategoryName(stockData.getCategoryName());
		searchDataDetail.setGoodType(stockData.getGoodType());
		searchDataDetail.setInventoryToSale(stockData.getInventoryToSale());
		searchDataDetail.setInventoryUintName(stockData.getInventoryUintName());
		searchDataDetail.setIsPrescription("0");
		searchDataDetail.setProductName(stockData.getProductName());
		searchDataDetail.setProductRegNum(stockData.getProductRegNum());
		searchDataDetail.setSaleUintName(stockData.getSaleUintName());
		paramsd.putParams("json", JsonParseTools.object2Json(searchDataDetail));
		requst(this, "http://api.shop.example/rest/inventory/getInventoryListForSaleDetailV3.0", 4, paramsd);
	}

	/**
	 * Splits receivable between prepayment and cash. Example: receivable 90 and a balance of 50
	 * give prePayment 50 and amountPayable 40. A balance of 120 is capped at the receivable,
	 * giving prePayment 90 and amountPayable 0. With the box unticked, no customer or no balance,
	 * prePayment is 0 and amountPayable equals receivable.
	 */
	private void saleCalculation() {
		if (is_deduction.isChecked()) {
			// 如果有预存款
			if (clientData != null) {
				if (clientData.getPrePayment() > 0) {
					if (clientData.getPrePayment() <= receivable) {
						prePayment = clientData.getPrePayment();
						is_deduction.setText("-￥" + AINYTools.subZeroAndDot1(clientData.getPrePayment()));
						amountPayable = DoubleUtil.sub(receivable, clientData.getPrePayment());
					} else {
						// 预存款大，应收也需要预存款金额
						is_deduction.setText("-￥" + AINYTools.subZeroAndDot1(receivable));
						prePayment = receivable;
						amountPayable = 0;// 需要支付
					}
				} else {
					// 没有预存款
					is_deduction.setText("-￥" + 0);
					amountPayable = receivable;
					prePayment = 0;// 预存款抵扣
				}
			} else {
				// 没有预存款
				is_deduction.setText("-￥" + 0);
				amountPayable = receivable;
				prePayment = 0;// 预存款抵扣
			}
		} else {
			// 不抵扣
			is_deduction.setText("-￥" + 0);
			amountPayable = receivable;
			prePayment = 0;// 预存款抵扣
		}
		// 应收金额
		add_sale_net_receipts.setText(AINYTools.subZeroAndDot1(amountPayable));
		calculationArrears();
	}

	/**
	 * Shows either change or arrears, never both. Example: received 50 against payable 40 gives
	 * change 10 and arrears 0.00. Received 30 gives arrears 10 and change 0.00. An exact match
	 * falls into the arrears branch with a zero amount. A negative net_receipts leaves both fields
	 * untouched.
	 */
	private void calculationArrears() {
		if (net_receipts >= 0) {
			double arrears = DoubleUtil.sub(net_receipts, amountPayable);// 实收与应付的差额
			if (arrears > 0) {// 不欠钱
				add_sale_give_change.setText(AINYTools.subZeroAndDot(arrears));
				add_sale_arrears.setText("0.00");
			} else {// 欠钱
				add_sale_arrears.setText(AINYTools.subZeroAndDot(Math.abs(arrears)));
				add_sale_give_change.setText("0.00");
			}
		}
	}

	/**
	 * Only runs with a chosen customer. The exchange ratio comes from the first product, and the
	 * value of items whose isIntegral is 0 is subtracted from the paid amount. Points are computed
	 * on receivable when cash plus prepayment exceeds it, and on cash plus prepayment otherwise.
	 * Example: paid 90 against receivable 90, with 20 of non-point goods and ratio 10, gives (90 −
	 * 20) / 10 = 7 points, truncated by the int cast.
	 */
	private void clientIntegral() {
		if (clientData != null) {
			if (stockDataList != null) {
				int integralRatio = 1;
				if (stockDataList.size() > 0) {
					integralRatio = stockDataList.get(0).getIntegralExchangeRatio();
				}
				double noIntegralPrices = 0.0;
				for (int i = 0; i < stockDataList.size(); i++) {
					// 遍历商品，找出不能积分的商品总价格
					if (stockDataList.get(i).getIsIntegral() == 0) {
						noIntegralPrices += stockDataList.get(i).getPurchasePrice1()
								* stockDataList.get(i).getCount();
					}
				}
				// 计算积分(没能积分的商品就不算在内)
				if (DoubleUtil.sum(net_receipts, prePayment) > receivable) {// 实收大于应收，获得应收积分
					double property_points = receivable - noIntegralPrices;
					if (property_points > 0) {
						theIntefral = (int) (property_points / integralRatio);
						add_sale_the_integral.setText(String.valueOf(theIntefral));
					} else {
						theIntefral = 0;
						add_sale_the_integral.setText(String.valueOf(0));
					}
				} else {// 实收小于应收，获得实收积分
					double property_points = DoubleUtil.sum(net_receipts, prePayment) - noIntegralPrices;
					if (property_points > 0) {
						theIntefral = (int) (property_points / integralRatio);
						add_sale_the_integral.setText(String.valueOf(theIntefral));
					} else {
						theIntefral = 0;
						add_sale_the_integral.setText(String.valueOf(0));
					}
				}
			}
		}
	}

	// 添加销售单
	private void addSale(boolean isPrint) {
		// isSaling blocks a second submit while one is running. Every early return below clears
		// it, and so do both response handlers.
		if (isSaling) {
			return;
		} else {
			isSaling = true;
		}
		List<StockData> list = adapter.getList();
		if (list != null && list.size() > 0) {
			try {
				JSONArray productData = new JSONArray();
				JSONArray storeJson = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					// Concatenating a double with "" never yields an empty string, so in practice
					// only a count of zero or less stops the submit here.
					if (TextUtils.isEmpty(list.get(i).getPurchasePrice() + "") || list.get(i).getCount() <= 0) {
						Toast.makeText(this, "请填写单价", Toast.LENGTH_LONG).show();
						isSaling = false;
						return;
					}
					if (!TextUtils.isEmpty(list.get(i).getCount() + "") && list.get(i).getCount() > 0) {
						JSONObject object = new JSONObject();
						object.put("inventoryId", list.get(i).getMid());
						object.put("saleCount", list.get(i).getCount());
						object.put("isSaleUnit", 0);
						// Picks the unit price the same way ticket does. A purchasePrice1 above −1
						// always wins. Otherwise, with a customer, the first group entry among
						// indexes 0 to 3 whose groupType equals the customer group supplies the
						// price if it is positive, and salePrice is used in every other case.
						double newPrice = list.get(i).getSalePrice();
						if (clientData != null) {//有客户就走客户分组调价逻辑
							if (list.get(i).getPurchasePrice1() > -1) {
								newPrice = list.get(i).getPurchasePrice1();
							} else {
								//用户组调价逻辑
								if (list.get(i).getGoodsMoneyGroup().size() > 0) {
									for (int k = 0; k <= 3; k++) {
										if (String.valueOf(clientData.getCustomerGroup()).equals(list.get(i).getGoodsMoneyGroup().get(k).getGroupType())) {
											if (list.get(i).getGoodsMoneyGroup().get(k).getGroupMoney() > 0) {
												newPrice = list.get(i).getGoodsMoneyGroup().get(k).getGroupMoney();
											} else {
												newPrice = list.get(i).getSalePrice();
											}
											break;
										}
									}
								} else {
									newPrice = list.get(i).getSalePrice();
								}
							}
						} else if (list.get(i).getPurchasePrice1() > -1) {
							newPrice = list.get(i).getPurchasePrice1();
						} else {
							newPrice = list.get(i).getSalePrice();
						}
						object.put("salePrice", newPrice);
						object.put("produceDate", list.get(i).getProduceDate());
						productData.put(object);

						// storeJson repeats each line with goods and warehouse ids. Combo lines
						// carry isCombo 1 and a childGoods array listing each non-null child under
						// the same warehouse.
						JSONObject store = new JSONObject();
						store.put("goodsId", list.get(i).getGoodId());
						store.put("inventoryId", list.get(i).getMid());
						store.put("salePrice", newPrice);
						store.put("saleCount", list.get(i).getCount());
						store.put("isSaleUnit", 0);
						store.put("storeId", warehouseId);
						if (list.get(i).getGoodType() == 1) {
							store.put("isCombo", 1);
							JSONArray childGoods = new JSONArray();
							if (list.get(i).getComboGoodItem() != null) {
								for (ComboGoodItem item : list.get(i).getComboGoodItem()) {
									if (item != null) {
										JSONObject object1 = new JSONObject();
										object1.put("goodsId", item.getId());
										object1.put("storeId", warehouseId);
										object1.put("isCombo", 0);
										childGoods.put(object1);
									}
								}
								store.put("childGoods", childGoods);
							}
						} else {
							store.put("isCombo", 0);
						}
						storeJson.put(store);
					} else {
						Toast.makeText(this, "请填写数量", Toast.LENGTH_LONG).show();
						isSaling = false;
						return;
					}
				}
				RequestParams params = new RequestParams();
				params.putParams("saleDate", choose_add_sale_date.getText().toString().trim());
				params.putParams("productData", productData.toString());
				params.putParams("storeJson", storeJson.toString());
				if (clientData != null) {
					params.putParams("customerId", clientData.getId());
				}
				// Checks the received field's text directly, because net_receipts becomes 0 both
				// for an empty field and for a real zero.
				String str = add_sale_net_receipts.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(this, "请填写实收金额", Toast.LENGTH_LONG).show();
					isSaling = false;
					return;
				}
				// Sends prepayment and cash separately; officialReceipts is their sum, for example
				// 50 + 40 = 90.
				params.putParams("prestoreMoney", prePayment + "");
				params.putParams("cashMoney", net_receipts + "");
				params.putParams("officialReceipts", AINYTools.subZeroAndDot1(DoubleUtil.sum(net_receipts,
						prePayment)));

				// Reads the arrears label written by calculationArrears. A sale with arrears above
				// 0 is refused when no customer is chosen.
				if (Double.parseDouble(add_sale_arrears.getText().toString().trim()) > 0 && clientData == null) {
					Toast.makeText(this, "欠款需填写销售去向信息", Toast.LENGTH_LONG).show();
					isSaling = false;
					return;
				}
				// Delivery also requires a customer.
				if (is_delivery_radio_yes.isChecked()) {
					if (clientData == null) {
						Toast.makeText(this, "请先选择销售去向", Toast.LENGTH_LONG).show();
						isSaling = false;
						return;
					}
					params.putParams("isDelivery", 1);
				} else {
					params.putParams("isDelivery", 0);
				}
				params.putParams("preferential", AINYTools.subZeroAndDot(preferential_amount));
				if (is_integral.isChecked()) {
					params.putParams("isIntegral", 1);
					params.putParams("integral", theIntefral);
				} else {
					params.putParams("isIntegral", 0);
					params.putParams("integral", 0);
				}
				params.putParams("changed", add_sale_give_change.getText().toString().trim());
				params.putParams("paymentType",paymentType);
				// Shows the wait dialog; the handler chosen below closes it and clears isSaling.
				prgProccessor.sendEmptyMessage(OPEN_FLG);// 显示等待对话框
				if (isPrint) {
					requst(this, "http://api.shop.example/rest/sale/add", mHandler1, 0, params, "");
				} else {
					requst(this, "http://api.shop.example/rest/sale/add", mHandler, 0, params, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isSaling = false;
			}
		} else {
			isSaling = false;
			Toast.makeText(this, "请先选择要添加的产品", Toast.LENGTH_LONG).show();
		}
	}
	//扫码返回结果和点击销售清单返回的结果处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_SCAN){
				if (data != null) {
					// The scanned text is sent as {"data": content} in queryStr, asking for the
					// first page of 10 matches; searchHandler adds the result to the list.
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					CLog.i("scan",content);
					if (!TextUtils.isEmpty(content)) {
						RequestParams params = new RequestParams();
						try {
							JSONObject obj = new JSONObject();
							obj.put("data", content);
							params.putParams("queryStr", obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						params.putParams("pageNo", "1");
						params.putParams("pageSize", "10");
						requst(this, "http://api.shop.example/rest/inventory/getInventoryListForSale", searchHandler, 4,params,"");
					}
				}
			}else  if (requestCode == REQUEST_ADD) {
				// Picker results are appended to the existing rows, not swapped in for them.
				if (data != null) {
					List<StockData> productList = (List<StockData>) data
							.getSerializableExtra("products");
					adapter.addData(productList);
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_CODE_CLIENT) {
				if (data == null) {
					return;
				}
				// Turns the customer's quota percentage into a discount on the current original.
				// Example: quota 5 on 200 writes 10.0, whose watcher then recomputes receivable. A
				// quota of 0 or less clears the discount to "0".
				clientData = (RspClientList.ClientData) data.getSerializableExtra("client");
				integral_ll.setVisibility(View.VISIBLE);
				if (clientData != null) {
					quota = clientData.getPreferentialQuota();
					if (quota > 0) {
						add_sale_preferential_maling.setText(String.valueOf(DoubleUtil.mul(original,
								DoubleUtil.div(quota, 100, 4), 3)));
					} else {
						add_sale_preferential_maling.setText("0");
					}
					if (clientData.isIntegral()) {
						is_integral.setChecked(true);
					} else {
						is_integral.setChecked(false);
					}
					// Deduction is enabled and ticked only when the customer has a positive
					// prepayment. setChecked fires the listener, which reruns saleCalculation.
					advancedeposit.setText("("+"￥"+AINYTools.subZeroAndDot1(clientData.getPrePayment())+")");
					advance_deposit.setText("￥" + clientData.getPrePayment());
					if (clientData.getPrePayment() > 0) {
						is_deduction.setChecked(true);
						is_deduction.setEnabled(true);
					} else {
						is_deduction.setChecked(false);
						is_deduction.setEnabled(false);
					}
				} else {
					add_sale_the_integral.setText("0");
					theIntefral = 0;
				}
				add_sale_choose_client.setText(clientData.getCustomerName());
				if (adapter != null) {
					// The adapter gets the customer so that its row pricing can use the customer's
					// group prices.
					adapter.setClientData(clientData);
					integral_ll.setVisibility(View.VISIBLE);
					add_sale_choose_client.setText(clientData.getCustomerName());
					if (adapter != null) {
						adapter.setClientData(clientData);
					}
				}
			}
		}
	}

	/**
	 * Handles the clicks of every view registered with onClick in onCreate, each case keyed by
	 * view id.
	 */
	BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {

		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.choose_warehouse_btn: {
				DlgFactory factory = new DlgFactory();
				DialogInfo info = new DialogInfo();
				info.ctx = AddSaleActivity.this;
				// The dialog's choice replaces warehouseId, which storeJson sends for every line
				// and combo child.
				info.selectWarehouseEvent = new SelectWarehouseEvent() {
					@Override
					public void Choose(WarehousesData wd,int position) {
						if(wd!=null){
							choose_warehouse_btn.setText(wd.getGoodStoreName());
							warehouseId = wd.getId();
						}
					}
				};
				factory.displayChooseWarehouses(info,AinyContacts.warehousesDataList, warehouseId);
				break;
			}
			case R.id.choose_add_sale_date:
				DlgFactory.createAlertDateDialog(AddSaleActivity.this, null, new DateClickEvent() {

					@Override
					public void click(String date) {
						// Dates later than nowTime are refused with a toast, and the previous date
						// stays.
						if (DateTools.isDateOneBigger(date, nowTime)) {
							Toast.makeText(AddSaleActivity.this, "交易时间不能晚于当前时间", Toast.LENGTH_SHORT).show();
						} else {
							choose_add_sale_date.setText(date);
						}
					}
				}, false);
				break;
			case R.id.add_sale_scan_code:
				// 二维码/条码
				Intent intent1 = new Intent(AddSaleActivity.this, CaptureActivity.class);
				startActivityForResult(intent1, REQUEST_CODE_SCAN);
				break;
			case R.id.add_sale_stock:// 库存
				Intent intent = new Intent(AddSaleActivity.this, ChooseInventoryCommodityActivity.class);
				intent.putExtra("from", 0);
				startActivityForResult(intent, REQUEST_ADD);
				break;
			case R.id.add_sale_choose_client:// 选择客户
				Intent intent2 = new Intent(AddSaleActivity.this, ChooseCustomerActivity2.class);
				startActivityForResult(intent2, REQUEST_CODE_CLIENT);
				break;
			case R.id.add_sale_settlement:// 结算
				isPrint = false;
				addSale(false);
				break;
			case R.id.add_sale_settlement2:// 结算打印
				// Settle-and-print first resolves a paired printer into
				// AinyContacts.mBluetoothDevice before calling addSale(true). With no saved
				// address and several paired devices, it sends the user to printer settings and
				// submits nothing. With a saved address that no longer matches a paired device, it
				// falls back to the first one.
				printerDevices = BluetoothUtil.getPairedDevices();
				if(printerDevices.size()>0){//已经配好蓝牙打印机
					String address = mySharePreferences.getBlueDevice();
					if(address==null){//还没有设置默认打印机，直接选第一个
						if(printerDevices.size()>1){//多个需要选择
							final DlgFactory factory = new DlgFactory();
							final DialogInfo info = new DialogInfo();
							info.ctx = AddSaleActivity.this;
							info.rightText = "确定";
							info.leftText = "取消";
							info.contentText="发现多个打印机连接，请选择";
							info.rightListener = new ClickEvent() {
								public void click() {
									startActivity(new Intent(AddSaleActivity.this,PrinterSettingActivity.class));
								}
								public void click(int position) {}
							};
							factory.displayDlg(info);
						}else{
							AinyContacts.mBluetoothDevice = printerDevices.get(0);
							isPrint = true;
							addSale(isPrint);
						}
					}else{//已经设置默认打印机
						AinyContacts.mBluetoothDevice = null;
						for (int i = 0; i <printerDevices.size() ; i++) {
							if(address.equals(printerDevices.get(i).getAddress())){
								AinyContacts.mBluetoothDevice = printerDevices.get(i);
								break;
							}
						}
						if(AinyContacts.mBluetoothDevice==null){
							AinyContacts.mBluetoothDevice = printerDevices.get(0);
						}
						isPrint = true;
						addSale(isPrint);
					}
				}else{//先配对打印机
					// With no paired device, offers the system Bluetooth settings and submits
					// nothing.
					final DlgFactory factory = new DlgFactory();
					final DialogInfo info = new DialogInfo();
					info.ctx = AddSaleActivity.this;
					info.rightText = "去设置";
					info.leftText = "取消";
					info.contentText="还未配对蓝牙打印机，是否去设置？若您还没有蓝牙打印机可与4000000000联系进行采购";
					info.rightListener = new ClickEvent() {
						public void click() {//直接打开手机的蓝牙配置入口
							startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
						}
						public void click(int position) {}
					};
					factory.displayDlg(info);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Writes the receipt as GBK text to the socket's output stream, and only while the socket is
	 * connected; each pass increments printCount. Line prices follow the same rule as addSale.
	 * When the copies preference is 2 and this is the first pass, it waits 2 seconds and calls
	 * itself again. The form reset (handler message 1) is sent after the second pass with 2
	 * copies, and after every pass otherwise. Exceptions are only logged.
	 */
	private void ticket(final BluetoothSocket socket, final String oddNumber, List<StockData> list, UserInfo userInfo) {
		if(list!=null && list.size()>0 && socket != null){
			try {
				if (socket.isConnected()) {// 连接成功后才会执行打印
					printCount++;
					final PrintUtil print = new PrintUtil(socket.getOutputStream(), "GBK");
					// 标题
					print.printText(addCenterSpace(userInfo.getBusEntName()));
					print.printLine();
					print.printText(addCenterSpace("销售清单"));
					print.printLine();
					print.printLine();
					print.printText("销售单号:" + oddNumber);
					print.printText("\n");
					print.printText("销售日期:" + choose_add_sale_date.getText().toString().trim());
					print.printText("\n");
					if (clientData != null) {
						String phone = "";
						if (!TextUtils.isEmpty(clientData.getPhone())) {
							phone = clientData.getPhone();
						}
						print.printText("客户信息:" + clientData.getCustomerName() + "  " + phone);
						print.printText("\n");
						// The ID card line is printed only when the stored preference for this
						// login asks for it.
						if(mySharePreferences.getPrintIdCard(userInfo.getLoginName())){
							String cardId = "";
							if(!TextUtils.isEmpty(clientData.getCardId())){
								cardId = clientData.getCardId();
							}
							print.printText("身份证号:" + cardId);
							print.printText("\n");
						}
						String cardId = "";
						if(!TextUtils.isEmpty(clientData.getMembershipIdNum())){
							cardId = clientData.getMembershipIdNum();
						}
						print.printText("会员卡号:" + cardId);
						print.printText("\n");
						print.printText("当前积分:" + clientData.getIntegralTotalNum());
						print.printText("\n");
					}
					print.printText("名称    单价    数量    金额(元)");
					print.printText("\n");
					// 内容
					StringBuffer sf = new StringBuffer();
					sf.append("\n");
					double price = 0.0;
					// When the detail preference is on, combo lines are followed by their child
					// goods and quantities.
					boolean whthPack = mySharePreferences.getPrintDetail(userInfo.getLoginName());
					for (int i = 0; i < list.size(); i++) {
						String realProdectName = list.get(i).getProductName()+"\n"+list.get(i).getProductCode();
						price = list.get(i).getSalePrice();
						if (clientData != null) {//有客户就走客户分组调价逻辑
							if (list.get(i).getPurchasePrice1() > -1) {
								price = list.get(i).getPurchasePrice1();
							} else {
								//用户组调价逻辑
								if (list.get(i).getGoodsMoneyGroup().size() > 0) {
									for (int k = 0; k <= 3; k++) {
										if (String.valueOf(clientData.getCustomerGroup()).equals(list.get(i).getGoodsMoneyGroup().get(k).getGroupType())) {
											if (list.get(i).getGoodsMoneyGroup().get(k).getGroupMoney() > 0) {
												price = list.get(i).getGoodsMoneyGroup().get(k).getGroupMoney();
											} else {
												price = list.get(i).getSalePrice();
											}
											break;
										}
									}
								} else {
									price = list.get(i).getSalePrice();
								}
							}
						} else if (list.get(i).getPurchasePrice1() > -1) {
							price = list.get(i).getPurchasePrice1();
						} else {
							price = list.get(i).getSalePrice();
						}
						String eachPrice = price + "元/"+list.get(i).getSaleUintName();
						// Columns are padded with the base class helpers, with 8 as the column
						// width. Each row holds the unit price with its sale unit, the count with
						// its unit, and the line amount rounded to 2 places.
						String content = addSpace(8, "").toString()
								+eachPrice+ addSpace(8, eachPrice+"")
								+list.get(i).getCount() + list.get(i).getSaleUintName() + addSpace(8,  list.get(i).getCount()+ list.get(i).getSaleUintName()+"")
								+ DoubleUtil.mul(price,list.get(i).getCount(),2);
						sf.append(realProdectName);
						sf.append("\n");
						sf.append(content);
						sf.append("\n");
						if (whthPack) {
							if (list.get(i).getGoodType() == 1 && list.get(i).getComboGoodItem() != null) {
								sf.append("\n");
								for (int j = 0; j < list.get(i).getComboGoodItem().size(); j++) {
									ComboGoodItem item = list.get(i).getComboGoodItem().get(j);
									if (item != null) {
										sf.append(("--[配]  " + item.getGoodsName() ) + "    x" + item.getComboGoodNum());
										sf.append("\n");
									}
								}
								sf.append("\n");
							}
						}
					}
					print.printText(sf.toString());
					print.printText("--------------------------------");
					print.printText("\n");
					print.printText("总数量：" + saleTotleCount);
					print.printText("\n");
					// Summary pairs are aligned by padding the first value to 8 characters. Change
					// and arrears are copied from their labels as shown on screen.
					print.printText("原价："
							+ AINYTools.subZeroAndDot(original)
							+ addSpace(8
							- AINYTools.subZeroAndDot(original).length()) + "优惠："
							+ preferential_amount + "\n应收："+ AINYTools.subZeroAndDot(receivable)+ addSpace(8 - AINYTools.subZeroAndDot(receivable).length())
					+ "本次积分：" + theIntefral + "\n实收："
							+ AINYTools.subZeroAndDot1(DoubleUtil.sum(net_receipts, prePayment))
							+ addSpace(8 - AINYTools.subZeroAndDot1(DoubleUtil.sum(net_receipts, prePayment)).length())
							+ "找零："
							+ add_sale_give_change.getText().toString().trim()
							+ "\n欠款：" + add_sale_arrears.getText().toString());
					print.printText("\n");
					if (prePayment > 0) {
						print.printText("预存款抵扣：" + AINYTools.subZeroAndDot1(prePayment));
					} else {
						print.printText("预存款抵扣：0");
					}
					print.printText("\n");
					if (net_receipts > 0) {
						print.printText("现金支付：" + AINYTools.subZeroAndDot1(net_receipts));
					} else {
						print.printText("现金支付：0");
					}
					print.printText("\n");
					// Remaining balance is the customer's prepayment minus what this sale
					// deducted, for example 120 − 90 = 30.
					if (clientData != null) {
						if (clientData.getPrePayment() > 0) {
							print.printText("剩余预存款余额："
									+ DoubleUtil.sub(clientData.getPrePayment(),
									prePayment));
							print.printText("\n");
						}
					}
					print.printText("--------------------------------");
					print.printText("\n");
					if (userInfo!=null) {
						//商家地址
						print.printText(new StringBuffer()
								.append(addEnterSpace("地址：" +userInfo.getAddress()))
								//联系电话
								.append("\n").append("电话:"+userInfo.getPhone())
								.append("\n").append("联系人："+userInfo.getContactName()).append("\n")
								//其它
								.append("\n")
								.append("*请您严格按农药使用说明使用")
								.append("\n")
								.append(addEnterSpace("*高毒农药不得用于蔬菜、瓜果、茶叶和中草药材"))
								.append("\n")
								.append("*农药包装废弃物送交该商户")
								.append("\n").toString());
						print.printText("\n");
						print.printText("本人请确认以上交易\n客户签名：");
						print.printText("\n");
						print.printText("\n");
						print.printText("\n");
						print.printText("\n");
					}
					print.printText("\n");
					//打印2次
					if(mySharePreferences.getPrint(userInfo.getLoginName())==2 && printCount<2){
						print.printText("--------------------------------");
						print.printText("\n");
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						ticket(socket,oddNumber,list,userInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mySharePreferences.getPrint(userInfo.getLoginName())==2){
			if(printCount==2){
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		}else{
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	// 1：销售完成后清空商品与客户；2：删除商品后重置金额
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					if (stockDataList != null) {
						stockDataList.clear();
						if (adapter == null) {
							for (int i = 0; i < stockDataList.size(); i++) {
								stockDataList.get(i).setCheck(true);
								stockDataList.get(i).setPurchasePrice1(stockDataList.get(i).getSalePrice());
							}
							adapter = new SaleProductAdapter(AddSaleActivity.this, stockDataList, clientData,
									getTotlePrice);
							add_sale_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(stockDataList);
						}
					}
					clientData = null;
					original = 0.00;
					receivable = 0.00;
					net_receipts = 0.00;
					preferential_amount = 0.00;
					theIntefral = 0;
					amountPayable = 0.00;
					prePayment = 0.00;
					preferential_amount = 0.00;
					add_sale_choose_client.setText("");
					add_sale_receivable.setText("0");
					add_sale_totel_price.setText("0");
					choose_add_sale_date.setText(DateTools.getTodayDate());
					add_sale_give_change.setText("0.00");
					add_sale_the_integral.setText("0");
					add_sale_arrears.setText("0.00");
					// Clearing the received field fires its watcher, which reads the empty text as
					// 0.
					add_sale_net_receipts.setText("");
					is_delivery_radio_no.setChecked(true);
					add_sale_original_price.setText("");
					add_sale_totel_integral.setText("");
					add_sale_preferential_quota.setText("0%");
					add_sale_preferential_amount.setText("");
					add_sale_total_count.setText("");
					add_sale_preferential_maling.setText("");
					advance_deposit.setText("￥0");
					warehouseId = "";
					choose_warehouse_btn.setText("");
					break;
				case 2:
					original = 0.00;
					receivable = 0.00;
					net_receipts = 0.00;
					preferential_amount = 0.00;
					theIntefral = 0;
					amountPayable = 0.00;
					prePayment = 0.00;
					preferential_amount = 0.00;
					add_sale_receivable.setText("0");
					add_sale_totel_price.setText("0");
					choose_add_sale_date.setText(DateTools.getTodayDate());
					add_sale_give_change.setText("0.00");
					add_sale_the_integral.setText("0");
					add_sale_arrears.setText("0.00");
					add_sale_net_receipts.setText("");
					is_delivery_radio_no.setChecked(true);
					add_sale_original_price.setText("");
					add_sale_totel_integral.setText("");
					add_sale_preferential_quota.setText("0%");
					add_sale_preferential_amount.setText("");
					add_sale_total_count.setText("");
					add_sale_preferential_maling.setText("");
					advance_deposit.setText("￥0");
					warehouseId = "";
					choose_warehouse_btn.setText("");
					break;

				default:
					break;
			}
		};
	};
	@Override
	public int getSpaceCount(int spaceSize0, String str) {
		int spaceSize = 0;
		if (str != null) {
			try {
				spaceSize = spaceSize0 - str.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return spaceSize;
	}
	@Override
	public void onConnected(final BluetoothSocket socket,int type,String oddNumber) {
		if(type==TASK_TYPE_PRINT){
			printCount = 0;
			ticket(socket,oddNumber,adapter.getList(),new MySharePreferences(this).getUserInfo());
		}
	}
	@Override
	public void onFailed() {
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}
	/**
	 * Returns true when a prepayment-only payment must be refused, after showing a dialog and
	 * re-enabling the settle button. That happens when there is no customer, when the received
	 * amount exceeds receivable, or when it exceeds the customer's balance. Example: receivable
	 * 90, received 80 and a balance of 50 is refused; the same sale with a balance of 100 returns
	 * false.
	 */
	private boolean payByPreDeposit() {//预存款支付下单
		if (clientData != null) {
			double realPays = 0;
			if (!TextUtils.isEmpty((add_sale_net_receipts.getText().toString().trim()))) {
				realPays = Double.parseDouble(add_sale_net_receipts.getText().toString().trim());
			}
			if (realPays > receivable) {

				DialogInfo info = new DialogInfo();
				info.ctx = AddSaleActivity.this;
				info.rightText = "确定";
				info.leftText = "取消";
				info.contentText = "用预存款支付，实收不能大于应收金额";
				dlgFactory.displayDlg(info).setOnDismissListener(
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								add_sale_settlement.setEnabled(true);
							}
						});
				add_sale_settlement.setEnabled(true);
				return true;
			} else {
				//存款不足
				if (clientData.getPrePayment() < realPays) {
					DialogInfo info = new DialogInfo();
					info.ctx = AddSaleActivity.this;
					info.rightText = "确定";
					info.leftText = "取消";
					info.contentText = "客户 【"+clientData.getCustomerName()+"】 账户预存款的金额不足，可提示客户充值后支付，也可选择其他的支付方式";
					dlgFactory.displayDlg(info).setOnDismissListener(
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									add_sale_settlement.setEnabled(true);
								}
							});
					add_sale_settlement.setEnabled(true);
					return true;
				} else {
					return false;
				}
			}
		} else {
			add_sale_settlement.setEnabled(true);
			DialogInfo info = new DialogInfo();
			info.ctx = AddSaleActivity.this;
			info.rightText = "确定";
			info.leftText = "取消";
			info.contentText = "选择预存款支付，需先选择客户";
			dlgFactory.displayDlg(info).setOnDismissListener(
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							add_sale_settlement.setEnabled(true);
						}
					});
			add_sale_settlement.setEnabled(true);
			return true;
		}
	}
	/**
	 * Response handler for settle-and-print. Status 2000 is the only value treated as success, and
	 * on success it connects the chosen printer with the new order number; the form is reset
	 * later, through ticket or onFailed. If no device is set, it returns without resetting.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);// 取消等待对话框
			isSaling = false;
			switch (msg.what) {
				case 1:// 网络连接失败
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:// 无可用网络
					Toast.makeText(AddSaleActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspResult2 result = JsonParseTools.fromJsonObject((String)msg.obj, RspResult2.class);
					if (result != null) {
						if (result.getStatus().getStatus() == 2000) {
							Toast.makeText(AddSaleActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
							if(isPrint){
								if (AinyContacts.mBluetoothDevice==null) {
									return;
								}else{
									connectDevice(AinyContacts.mBluetoothDevice, TASK_TYPE_PRINT,result.getData().getOddNumber());
								}
							}
						} else {
							Toast.makeText(AddSaleActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	};
	@Override
	protected void requestResult(String url, String obj, boolean isSuccess,
								 int type) {
		// Only detail replies are handled here. The first row with a matching mid receives the
		// combo children, group prices and counts, and the adapter is refreshed so that its
		// pricing uses them.
		super.requestResult(url, obj, isSuccess, type);
		// 商品详情：补全组合明细与分组价格
		if (url.equals("http://api.shop.example/rest/inventory/getInventoryListForSaleDetailV3.0")) {
			RspSaleGoodDetail rspSaleGoodDetail = JsonParseTools.fromJsonObject(obj, RspSaleGoodDetail.class);
			if (rspSaleGoodDetail != null) {
				if (rspSaleGoodDetail.getStatus().getStatus() == 2000) {
					if (rspSaleGoodDetail.getData() != null) {
						List<StockData> data1 = adapter.getList();
						if(data1!=null){
							for (int i = 0; i < data1.size(); i++){
								StockData item = data1.get(i);
								if(item.getMid().equals(rspSaleGoodDetail.getData().getMid())){
									item.setComboGoodItem(rspSaleGoodDetail.getData().getComboGoodItem());
									item.setGoodsMoneyGroup(rspSaleGoodDetail.getData().getGoodsMoneyGroup());
									item.setSaleCount(rspSaleGoodDetail.getData().getSaleCount());
									item.setInventoryCount(rspSaleGoodDetail.getData().getInventoryCount());
									data1.set(i, item);
									break;
								}
							}
							adapter.refreshData(data1);
						}
					}
				} else {
					show2Dialog(rspSaleGoodDetail
							.getStatus().getMessage());
				}
			}
		}
	}
	List<BluetoothDevice> printerDevices;
	/**
	 * Number of receipt copies written in the current print job, used by ticket to stop after two.
	 */
	private int printCount;
	/**
	 * Response handler for a plain settle: on status 2000 it resets the form at once through
	 * handler message 1; other statuses show the server message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);// 取消等待对话框
			isSaling = false;
			switch (msg.what) {
				case 1:// 网络连接失败
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:// 无可用网络
					Toast.makeText(AddSaleActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspResult2 result = JsonParseTools.fromJsonObject((String)msg.obj, RspResult2.class);
					if (result != null) {
						if (result.getStatus().getStatus() == 2000) {
							Toast.makeText(AddSaleActivity.this, "添加销售单成功", Toast.LENGTH_LONG).show();
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							Toast.makeText(AddSaleActivity.this, result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	};
	/**
	 * Warehouse id sent for every line. Initialized here, overwritten in onCreate when a type 0
	 * warehouse exists, and cleared by both handler resets.
	 */
	private String warehouseId = "";
	/**
	 * Handles scan lookups. More than one match opens a chooser that adds only the picked product;
	 * a single match is added directly. A null list, or a non-success status, shows a not-in-stock
	 * toast.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 网络连接失败
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:// 无可用网络
					Toast.makeText(AddSaleActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(AddSaleActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					RspStockList stockList = JsonParseTools.fromJsonObject((String)msg.obj, RspStockList.class);
					if (stockList != null) {
						if (stockList.getStatus().getStatus() == 2000) {
							List<StockData> stockDataList = stockList.getData();
							if(stockDataList!=null){
								if(stockList.getData().size()>1){
									DlgFactory factory1 = new DlgFactory();
									DialogInfo info1 = new DialogInfo();
									info1.ctx = AddSaleActivity.this;
									info1.titleText = "搜索结果";
									info1.chooseGoodEvent=new ChooseGoodEvent() {
										@Override
										public void Choose(StockData product,int position) {
											if (product!=null) {
												List<StockData> productList = new ArrayList<StockData>();
												productList.add(product);
												adapter.addData(productList);
											}
										}
									};
									factory1.displayGoods(info1,stockList.getData());
								}else{
									adapter.addData(stockDataList);
								}
							}else{
								Toast.makeText(AddSaleActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(AddSaleActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	};
	/**
	 * Submit-in-progress flag; set by addSale and cleared by its validation exits and by mHandler
	 * and mHandler1.
	 */
	private boolean isSaling = false;

}
