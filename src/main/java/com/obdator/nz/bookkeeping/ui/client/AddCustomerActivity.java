/*
 * Screen for creating or editing a customer record, chosen by the "from" intent extra: 1 adds a
 * customer, 2 loads an existing one through detailHandler and shows the deposit and card controls.
 * Saving checks the name, the phone and the optional membership card (checkCardNum), builds
 * RequestParams from the form and posts to the add or update endpoint; mHandler parses the reply
 * and closes the screen with RESULT_OK on status 2000. The region, date, ID-card, QR and recharge
 * actions either open dialogs or start child screens whose results come back through
 * onActivityResult to fill fields or reload the detail. areaId, clientData and clientDetailData
 * are shared between the click handler, both handlers and the result callback.
 */
package com.obdator.nz.bookkeeping.ui.client;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.ui.customer.VipRechargeActivity;
import com.obdator.nz.bookkeeping.ui.model.AddCustomerInfo;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspClientDetail;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspIdCardResult;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.math.NumberUtils;

public class AddCustomerActivity extends BaseActivity {
	/**
	 * onActivityResult switches on the literal values 1 and 4, which equal MAINCODE and AREACODE.
	 */
	private final int MAINCODE = 1;// 请求码
	private final int FIELDCODE = 2;// 请求码
	private final int PLANTINGCODE = 3;// 请求码
	private final int AREACODE = 4;// 请求码
	/**
	 * 基本信息
	 */
	private EditText add_customer_name, add_customer_phone, add_customer_address, add_customer_discount, add_customer_credit,
			add_customer_account_period, add_customer_id_number, add_customer_id_card;
	private TextView add_customer_region, add_customer_pre_deposit, account_period_start_time, add_customer_code;
	private Button add_customer_more_info, add_customer_field_more_info, add_customer_planting_more_info, add_customer_save;
	private RadioGroup add_customer_type_group;
	private RadioButton add_customer_type1, add_customer_type2, add_customer_type3, add_customer_type4;
	// 会员卡
	private TextView add_customer_modifycard, add_customer_recharge;
	private LinearLayout add_customer_lldeposit;
	/**
	 * 对象
	 */
	private final ThreadLocal<AddCustomerInfo> addCustomerInfo = new ThreadLocal<>();
	private Dialog dialog;
	/**
	 * The region dialog and request code 4 both set areaData and areaId; areaId stays "" when no
	 * region is picked and is posted as-is on save.
	 */
	private AreaListData areaData;
	private AreaListData areaDataCity;
	private AreaListData areaDataTown;
	/**
	 * 1 = add mode, 2 = detail/edit mode; any other value makes the save button send nothing.
	 */
	private int from;
	/**
	 * Comes from the launching intent and is dereferenced without a null check in detail mode, in
	 * recharge and in the 1003 reload, so those paths need it present.
	 */
	private RspClientList.ClientData clientData;
	private RspClientDetail.ClientDetailData clientDetailData;
	private String areaId = "";// 区域id
	private String region, town, village;
	private List<AreaListData> areaListDatas;
	private List<AreaListData> townListDatas;
	/**
	 * Closes the progress indicator first for every message, which pairs with the OPEN_FLG sent
	 * before the add or update request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {
			case 0:// 新增
				break;
			case 1:// 网络不给力
				Toast.makeText(AddCustomerActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:// 无可用网络
				Toast.makeText(AddCustomerActivity.this, getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 网络没有连接上
				Toast.makeText(AddCustomerActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			// A null parse result falls through silently, leaving the screen open with no message.
			case 4:// 保存客户的结果
				RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj,
						RspResult.class);
				if (rspResult != null) {
					// 2000 is the success status; any other status shows the server's message in a
					// dialog and keeps the form for correction.
					if (rspResult.getStatus().getStatus() == 2000) {
						AddCustomerActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						show2Dialog(rspResult.getStatus().getMessage());
					}
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Unlike mHandler this never sends CLOSE_FLG, because the detail request is started without
	 * opening the progress indicator.
	 */
	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 网络不给力
				Toast.makeText(AddCustomerActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:// 无可用网络
				Toast.makeText(AddCustomerActivity.this, getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 网络没有连接上
				Toast.makeText(AddCustomerActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:// 客户详情结果
			{
				RspClientDetail rspClientDetail = JsonParseTools.fromJsonObject((String) msg.obj,
						RspClientDetail.class);
				// The form is filled only on status 2000; on any other status the fields keep
				// whatever they already hold.
				if (rspClientDetail != null && rspClientDetail.getStatus().getStatus() == 2000) {
					clientDetailData = rspClientDetail.getData();
					if (clientDetailData != null) {
						// Concatenating with "" turns the numeric prepayment into text so setText
						// gets a string.
						add_customer_pre_deposit.setText("" + clientDetailData.getPrePayment());
						add_customer_id_card.setText(clientDetailData.getMembershipIdNum());
						add_customer_name.setText(clientDetailData.getCustomerName());
						add_customer_address.setText(clientDetailData.getAddress());
						add_customer_phone.setText(clientDetailData.getTel());
						if(clientDetailData.getArea()!=null){
							add_customer_region.setText(clientDetailData.getArea().getName());
						}
						add_customer_discount.setText(AINYTools.subZeroAndDot(clientDetailData.getPreferentialQuota()));
						add_customer_credit.setText(AINYTools.subZeroAndDot(clientDetailData.getAmountCredit()));
						add_customer_account_period.setText(clientDetailData.getAccountPeriod()+"");
						account_period_start_time.setText(DateTools.getStrTime_ymd_hms(clientDetailData.getCusCreateDate()));
						add_customer_id_number.setText(clientDetailData.getCard());
						// Groups 0 to 3 map to type1 to type4, the same mapping the save handler
						// uses in reverse; any other value leaves the radio selection unchanged.
						if(clientDetailData.getCustomerGroup() == 0){
							add_customer_type1.setChecked(true);
						}else  if(clientDetailData.getCustomerGroup() == 1){
							add_customer_type2.setChecked(true);
						}else  if(clientDetailData.getCustomerGroup() == 2){
							add_customer_type3.setChecked(true);
						}else  if(clientDetailData.getCustomerGroup() == 3){
							add_customer_type4.setChecked(true);
						}
						
						
					}

				}

			}
			break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer2);
		// The default of 1 means a launch without the extra opens in add mode.
		from = getIntent().getIntExtra("from", 1);
		clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");

		initHead(onClick);
		if (from == 1) {
			tv_head.setText("新增客户");
		} else if (from == 2) {
			tv_head.setText("客户详情");
		}
		// The header action launches ID-card scanning; its click reaches onClick as R.id.top_right
		// and starts IDCardActivity with request 1001.
		top_save.setText("身份证扫描添加");
		add_customer_name = (EditText) findViewById(R.id.add_customer_name);
		add_customer_phone = (EditText) findViewById(R.id.add_customer_phone);
		add_customer_address = (EditText) findViewById(R.id.add_customer_address);
		add_customer_region = (TextView) findViewById(R.id.add_customer_region);
		add_customer_more_info = (Button) findViewById(R.id.add_customer_more_info);
		add_customer_field_more_info = (Button) findViewById(R.id.add_customer_field_more_info);
		add_customer_planting_more_info = (Button) findViewById(R.id.add_customer_planting_more_info);
		add_customer_save = (Button) findViewById(R.id.add_customer_save);

		// 扩展信息
		add_customer_discount = (EditText) findViewById(R.id.add_customer_discount);
		add_customer_credit = (EditText) findViewById(R.id.add_customer_credit);
		add_customer_account_period = (EditText) findViewById(R.id.add_customer_account_period);
		account_period_start_time = (TextView) findViewById(R.id.account_period_start_time);
		add_customer_type1 = (RadioButton) findViewById(R.id.add_customer_type1);
		add_customer_type2 = (RadioButton) findViewById(R.id.add_customer_type2);
		add_customer_type3 = (RadioButton) findViewById(R.id.add_customer_type3);
		add_customer_type4 = (RadioButton) findViewById(R.id.add_customer_type4);
		add_customer_id_number = (EditText) findViewById(R.id.add_customer_id_number);// 证件号
		add_customer_id_card = (EditText) findViewById(R.id.add_customer_id_card);// 会员卡
		add_customer_modifycard = (TextView) findViewById(R.id.add_customer_modifycard);
		add_customer_pre_deposit = (TextView) findViewById(R.id.add_customer_pre_deposit);
		add_customer_recharge = (TextView) findViewById(R.id.add_customer_recharge);
		add_customer_lldeposit = (LinearLayout) findViewById(R.id.add_customer_lldeposit);

		add_customer_save.setOnClickListener(onClick);
		add_customer_region.setOnClickListener(onClick);
		add_customer_more_info.setOnClickListener(onClick);
		add_customer_field_more_info.setOnClickListener(onClick);
		add_customer_planting_more_info.setOnClickListener(onClick);
		account_period_start_time.setOnClickListener(onClick);
		add_customer_id_card.setOnClickListener(onClick);
		add_customer_modifycard.setOnClickListener(onClick);
		add_customer_recharge.setOnClickListener(onClick);

		// The detail request runs asynchronously, so the form stays empty until detailHandler
		// receives the reply; clientData.getId() throws a NullPointerException here if the extra
		// was missing.
		if (from == 2) {
			add_customer_lldeposit.setVisibility(View.VISIBLE);
			add_customer_modifycard.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			params.put("customerId", clientData.getId());
			requst(AddCustomerActivity.this, "https://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, params, "");
		}
		// Strips the characters stringFilter removes from the membership card field after every
		// change, e.g. "12/3" becomes "123". The setText call re-enters onTextChanged, but the
		// second pass finds nothing to strip, so it does not loop; the cursor is then moved to the
		// end of the text.
		add_customer_id_card.addTextChangedListener(new TextWatcher() {

			int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				cou = before + count;
				String cardString = add_customer_id_card.getText().toString();

				String str = cardString;
				String fil = stringFilter(str);
				if (!str.equals(fil)) {
					add_customer_id_card.setText(fil);
				}
				add_customer_id_card.setSelection(add_customer_id_card.length());
				cou = add_customer_id_card.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 过滤特殊字符 **/
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|\"\n\t]";
		// The class matches / : * ? < > | " newline and tab; "\\:" is an escaped colon, not a
		// backslash, so a backslash survives, e.g. "a/b:c\d" becomes "abc\d". The pattern is
		// compiled again on every call.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	OnSingleClickListener onClick = new OnSingleClickListener() {
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.top_right:// 添加身份证客户
				Intent iCard = new Intent(AddCustomerActivity.this, IDCardActivity.class);
				startActivityForResult(iCard, 1001);
				break;
			case R.id.add_customer_save:// 保存
				// Name and phone are required, while the card number is optional but must pass
				// checkCardNum when present; each failure shows a toast and stops before any
				// request is built.
				if (TextUtils.isEmpty(add_customer_name.getText().toString().trim())) {
					Toast.makeText(AddCustomerActivity.this, "客户姓名不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(add_customer_phone.getText().toString().trim())) {
					Toast.makeText(AddCustomerActivity.this, "联系电话不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				if(!TextUtils.isEmpty(add_customer_id_card.getText().toString().trim())){
				if(checkCardNum(add_customer_id_card.getText().toString().trim())==false){
					Toast.makeText(AddCustomerActivity.this, "会员卡号不符合规范",
							Toast.LENGTH_LONG).show();
					return;
				}
				}
				RequestParams params = new RequestParams();
				params.putParams("customerName", add_customer_name.getText().toString().trim());
				params.putParams("areaId", areaId);
				params.putParams("address", add_customer_address.getText().toString().trim());
				params.putParams("tel", add_customer_phone.getText().toString().trim());
				params.putParams("membershipIdNum", add_customer_id_card.getText().toString().trim());
				// type is always sent as 2; customerGroup is left out entirely when no radio
				// button is checked.
				params.putParams("type", 2);
				if(add_customer_type1.isChecked()){
					params.putParams("customerGroup",0);
				}else if(add_customer_type2.isChecked()){
					params.putParams("customerGroup",1);
				}else if(add_customer_type3.isChecked()){
					params.putParams("customerGroup",2);
				}else if(add_customer_type4.isChecked()){
					params.putParams("customerGroup",3);
				}
				// The date is sent exactly as displayed; the ID number on the next lines is the
				// only field sent without trim().
				params.putParams("cusCreateDate", account_period_start_time.getText().toString().trim());
				params.putParams("amountCredit", add_customer_credit.getText().toString().trim());
				params.putParams("accountPeriod", add_customer_account_period.getText().toString().trim());
				
				params.putParams("preferentialQuota", add_customer_discount.getText().toString().trim());
				params.putParams("card", add_customer_id_number.getText().toString());
				
				
				// Add posts without an id; update adds clientData's id so the server edits that
				// record. Both open the progress indicator that mHandler later closes.
				switch (from) {
				case 1:// 添加
					prgProccessor.sendEmptyMessage(OPEN_FLG);
					requst(AddCustomerActivity.this, "https://api.example/any/rest/customer/add", mHandler, 0, params, "");
					break;

				case 2:
					prgProccessor.sendEmptyMessage(OPEN_FLG);
					params.putParams("id", clientData.getId());
					requst(AddCustomerActivity.this, "https://api.example/any/rest/customer/update", mHandler, 2, params, "");
					break;
				default:
					break;
				}

				break;
			case R.id.add_customer_region:// 城市
				// The area list is read as JSON from a raw resource; when it comes back null no
				// dialog opens. The dialog is dismissed after any pick, but the region changes
				// only when a non-null area is chosen.
				String allCitys = AINYTools.getFromRaw(AddCustomerActivity.this);
				if (allCitys != null) {
					RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(
							allCitys, RspAreaResult.class);
					areaListDatas = rspAreaResult.getData();
					dialog = PopeDialog.createAlertCityDialog(AddCustomerActivity.this,
							areaListDatas, new ChooseAreaClickEvent() {

								@Override
								public void click(String name, AreaListData areaListData) {
									if (areaListData != null) {
										areaDataCity = areaListData;
										areaData = areaListData;
										areaId = areaData.getId();
										add_customer_region.setText(name);
									}
									dialog.dismiss();
								}
							});
				}
				break;
			// The picked date string is written straight into the field and later sent as
			// cusCreateDate.
			case R.id.account_period_start_time:// 账期开始时间
				DlgFactory.createAlertDateDialog(AddCustomerActivity.this, null,
						new DateClickEvent() {
							@Override
							public void click(String time) {
								account_period_start_time.setText(time);
							}
						}, false);

				break;
			// Uses clientData, so it is meaningful only in detail mode; the 1003 result reloads
			// the detail to show the new prepayment.
			case R.id.add_customer_recharge:// 会员充值
				Intent rechargeIt = new Intent(AddCustomerActivity.this, VipRechargeActivity.class);
				rechargeIt.putExtra("customerId", clientData.getId());
				rechargeIt.putExtra("name", clientData.getCustomerName());
				rechargeIt.putExtra("phone", clientData.getPhone());
				rechargeIt.putExtra("prePayment",add_customer_pre_deposit.getText().toString().trim());
				startActivityForResult(rechargeIt, 1003);
				break;

			// Both this field and the modify-card control start the same scanner with request
			// 1002, so both results land in the card field and pass through the TextWatcher
			// filter.
			case R.id.add_customer_id_card:// 会员卡扫描
				Intent getIntent = new Intent(AddCustomerActivity.this, CaptureActivity.class);
				startActivityForResult(getIntent, 1002);
				break;
			case R.id.add_customer_modifycard:// 扫描二维码
				Intent getCodeIntent = new Intent(AddCustomerActivity.this, CaptureActivity.class);
				startActivityForResult(getCodeIntent, 1002);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * A valid card is exactly 9 digits, has no '4' in indices 3 to 8, does not end in '9', and its
	 * last digit equals (sum of even digits × sum of odd digits) mod 9 over the first 8 digits.
	 * Example "123567812": evens 2+6+8=16, odds 1+3+5+7+1=17, 16×17=272, 272 mod 9 = 2, which
	 * matches the final 2.
	 */
	public boolean checkCardNum(String customerCardNum) {
		// The length and digit checks come first, so the parseInt calls below never see a
		// non-digit character.
		if (customerCardNum.length() != 9 || NumberUtils.isDigits(customerCardNum) == false)
			return false;
		// strFirst is the first 8 digits; strMidle is indices 3 to 8, check digit included, so a
		// '4' is allowed only among the first three digits.
		String strFirst = customerCardNum.substring(0, customerCardNum.length() - 1);

		String strMidle = customerCardNum.substring(3, customerCardNum.length());

		String strLast = customerCardNum.substring(customerCardNum.length() - 1,
				customerCardNum.length());
		if (strMidle.contains("4"))
			return false;
		if (strLast.equals("9"))
			return false;
		char[] strArr = strFirst.toCharArray();
		int sum1 = 0;
		int sum2 = 0;
		// Each digit goes by its parity: even values into sum1, odd values into sum2. If all 8
		// digits are even, sum2 is 0 and the check digit must be 0.
		for (int i = 0; i < strFirst.length(); i++) {
			int a = Integer.parseInt(String.valueOf(strArr[i]));
			if (a % 2 == 0) {
				sum1 += a;
			} else {
				sum2 += a;
			}

		}
		// The remainder is compared as a string against the one-character check digit.
		return String.valueOf((sum1 * sum2) % 9).equals(strLast);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Copies name, phone, address and area name from the returned AddCustomerInfo; areaId
			// is not changed here.
			case 1:
				if (data != null) {
					addCustomerInfo.set((AddCustomerInfo) data.getSerializableExtra("addCustomer"));
					if (addCustomerInfo.get() != null) {
						add_customer_region.setText(addCustomerInfo.get().getAreaName());
						add_customer_phone.setText(addCustomerInfo.get().getTel());
						add_customer_address.setText(addCustomerInfo.get().getAddress());
						add_customer_name.setText(addCustomerInfo.get().getCustomerName());

					}

				}
				break;
			// The label joins the city, county and township names with no separator, while areaId
			// comes from the returned area object.
			case 4:// 选区
				if (data != null) {
					areaData = (AreaListData) data.getSerializableExtra("area");
					areaId = areaData.getId();
					region = data.getStringExtra("region");// 市名
					town = data.getStringExtra("town");// 县名
					village = data.getStringExtra("village");// 乡名
					add_customer_region.setText(region + town + village);

				}
				break;
			// Name, address and ID number come from the scan; the phone is cleared because the
			// card does not supply one.
			case 1001:// 身份证扫描
				if (data != null) {
					RspIdCardResult idCardInfo = (RspIdCardResult) data.getSerializableExtra("idCardInfo");
					if (idCardInfo != null) {
						add_customer_name.setText(idCardInfo.getName());
						add_customer_address.setText(idCardInfo.getAddress());
						add_customer_phone.setText("");
						add_customer_id_number.setText(idCardInfo.getId());
					}

				}
				break;
			case 1002:// 扫描二维码
				// The scanned text goes into the card field, where the TextWatcher strips filtered
				// characters; checkCardNum checks it only when the form is saved.
				String codedContent = data.getStringExtra("codedContent");
				add_customer_id_card.setText(codedContent);
				break;
			
			// After a recharge the detail is requested again so the deposit field shows the
			// updated prepayment.
			case 1003:
				RequestParams params = new RequestParams();
				params.put("customerId", clientData.getId());
				requst(AddCustomerActivity.this, "https://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, params, "");
				break;

			default:
				break;
			}
		}

	}

}
