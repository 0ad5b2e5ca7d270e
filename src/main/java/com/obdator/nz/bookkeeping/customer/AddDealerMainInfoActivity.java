/*
 * Form for a dealer's main and extra details: name, phone, area, address, prepayment, arrears,
 * card number, points, validity date and memo. It is prefilled from an AddCustomerInfo extra when
 * present, otherwise from a customer-detail extra. Save copies every field into an AddCustomerInfo
 * and returns it to the caller under "addCustomer" with RESULT_OK; nothing is validated or sent to
 * the server here. The area label opens ChooseAreaActivity with the last known area values, and
 * the validity label opens a date dialog.
 */
package com.obdator.nz.bookkeeping.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.model.AddCustomerInfo;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspClientDetail;

public class AddDealerMainInfoActivity extends BaseActivity {
	
	private EditText add_dealer_main_name,add_dealer_main_phone,add_dealer_main_address,
					 add_dealer_main_pre_payment,add_dealer_main_arrears,add_dealer_main_card_number,
					 add_dealer_main_integral_sum,add_dealer_main_remark;
	private TextView add_dealer_main_region,add_dealer_main_validity_period;
	private Button add_dealer_main_save;
	/**
	 * Same request code value that AddDealerActivity uses for the area picker.
	 */
	private final int AREACODE = 4;
	/**
	 * areaId is carried through from the prefilled data so save can return it with the area name.
	 */
	private String areaId, region, town, village;
	private AddCustomerInfo addCustomerInfo;
    private AreaListData areaData;
    /**
     * Used only to prefill the form when no AddCustomerInfo was passed.
     */
    private RspClientDetail.ClientDetailData clientDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_dealer_main_info);
		
		// No header click handler is given here, unlike AddDealerActivity.
		initHead(null);
		tv_head.setText("客户主要信息");
		
		clientDetail = (RspClientDetail.ClientDetailData) getIntent().getSerializableExtra("clientDetail");
		addCustomerInfo = (AddCustomerInfo) getIntent().getSerializableExtra("addCustomer");

		add_dealer_main_name = (EditText) findViewById(R.id.add_dealer_main_name);
		add_dealer_main_phone = (EditText) findViewById(R.id.add_dealer_main_phone);
		add_dealer_main_region = (TextView) findViewById(R.id.add_dealer_main_region);
		add_dealer_main_address = (EditText) findViewById(R.id.add_dealer_main_address);
		add_dealer_main_pre_payment = (EditText) findViewById(R.id.add_dealer_main_pre_payment);
		add_dealer_main_arrears = (EditText) findViewById(R.id.add_dealer_main_arrears);
		add_dealer_main_card_number = (EditText) findViewById(R.id.add_dealer_main_card_number);
		add_dealer_main_integral_sum = (EditText) findViewById(R.id.add_dealer_main_integral_sum);
		add_dealer_main_validity_period = (TextView) findViewById(R.id.add_dealer_main_validity_period);
		add_dealer_main_remark = (EditText) findViewById(R.id.add_dealer_main_remark);
		add_dealer_main_save = (Button) findViewById(R.id.add_dealer_main_save);
		

		add_dealer_main_save.setOnClickListener(onClick);
		add_dealer_main_region.setOnClickListener(onClick);
		add_dealer_main_validity_period.setOnClickListener(onClick);

        // These extras prefill the area picker; each is null when the caller did not supply it.
        areaData = (AreaListData) getIntent().getSerializableExtra("area");
        region = getIntent().getStringExtra("region");
        town = getIntent().getStringExtra("town");
        village = getIntent().getStringExtra("village");
        // An AddCustomerInfo extra takes precedence, so pending edits beat the server detail when
        // the caller passes both.
        if (addCustomerInfo != null) {
			add_dealer_main_name.setText(addCustomerInfo.getCustomerName());
			add_dealer_main_phone.setText(addCustomerInfo.getTel());
			areaId = addCustomerInfo.getAreaId();
			add_dealer_main_region.setText(addCustomerInfo.getAreaName());
			add_dealer_main_address.setText(addCustomerInfo.getAddress());
			add_dealer_main_pre_payment.setText(addCustomerInfo.getPrePayment());
			add_dealer_main_arrears.setText(addCustomerInfo.getArrears());
			add_dealer_main_card_number.setText(addCustomerInfo.getMembershipIdNum());
			// The points box is left untouched when the stored value is empty.
			if (!TextUtils.isEmpty(addCustomerInfo.getIntegralTotalNum()))
				add_dealer_main_integral_sum.setText(String.valueOf(addCustomerInfo.getIntegralTotalNum()));
			add_dealer_main_validity_period.setText(addCustomerInfo.getMembershipIndate());
			add_dealer_main_remark.setText(addCustomerInfo.getMemo());
		} else if (clientDetail != null) {
			add_dealer_main_name.setText(clientDetail.getCustomerName());
			add_dealer_main_phone.setText(clientDetail.getTel());
			// Without an area in the detail, areaId stays null and save returns a null area id.
			if (clientDetail.getArea() != null){
                areaId = clientDetail.getArea().getId();
                add_dealer_main_region.setText(clientDetail.getArea().getName());
            }
			add_dealer_main_address.setText(clientDetail.getAddress());
			// Detail amounts are formatted with AINYTools.subZeroAndDot1 and the date with
			// DateTools, so the returned object holds display text, not the raw values.
			add_dealer_main_pre_payment.setText(AINYTools.subZeroAndDot1(clientDetail.getPrePayment()));
			add_dealer_main_arrears.setText(AINYTools.subZeroAndDot1(clientDetail.getArrears()));
			add_dealer_main_card_number.setText(clientDetail.getMembershipIdNum());
			// The detail's points value is turned into text with String.valueOf before display.
			add_dealer_main_integral_sum.setText(String.valueOf(clientDetail.getIntegralTotalNum()));
			add_dealer_main_validity_period.setText(DateTools.getStrTime_ymd_hms(clientDetail.getMembershipIndate()));
			add_dealer_main_remark.setText(clientDetail.getMemo());
		}
	}
	
	BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
		
		@Override
		protected void onSingleClick(View v) {
			switch(v.getId()){
			case R.id.add_dealer_main_region://选择地区
				Intent intent = new Intent(AddDealerMainInfoActivity.this, ChooseAreaActivity.class);
				intent.putExtra("area", areaData);
				intent.putExtra("region", region);
				intent.putExtra("town", town);
				intent.putExtra("village", village);
				startActivityForResult(intent, AREACODE);
				break;
			case R.id.add_dealer_main_save:
				// Reuses the incoming object when there is one, so any of its fields this screen
				// does not edit are returned unchanged.
				if(addCustomerInfo == null)
					addCustomerInfo = new AddCustomerInfo();
				addCustomerInfo.setCustomerName(add_dealer_main_name.getText().toString().trim());
				addCustomerInfo.setTel(add_dealer_main_phone.getText().toString().trim());
				addCustomerInfo.setAddress(add_dealer_main_address.getText().toString().trim());
				// The area name is taken from the label text, so it matches whatever the label
				// shows at save time.
				addCustomerInfo.setAreaName(add_dealer_main_region.getText().toString().trim());//地区
				addCustomerInfo.setAreaId(areaId);
				addCustomerInfo.setPrePayment(add_dealer_main_pre_payment.getText().toString().trim());//预付金额
				addCustomerInfo.setArrears(add_dealer_main_arrears.getText().toString().trim());//拖欠金额
				addCustomerInfo.setMembershipIdNum(add_dealer_main_card_number.getText().toString().trim());//会员卡号
				addCustomerInfo.setIntegralTotalNum(add_dealer_main_integral_sum.getText().toString().trim());//积分总额
				addCustomerInfo.setMembershipIndate(add_dealer_main_validity_period.getText().toString().trim());//有效期
				addCustomerInfo.setMemo(add_dealer_main_remark.getText().toString().trim());//备注
				// The caller's MAINCODE branch reads this extra back and refreshes its own form.
				Intent intentInfo = new Intent();
				intentInfo.putExtra("addCustomer", addCustomerInfo);
				setResult(RESULT_OK,intentInfo);
				finish();
				break;
			case R.id.add_dealer_main_validity_period:
				// The chosen date replaces the label text, which save stores as the membership
				// validity.
				DlgFactory.createAlertDateDialog(AddDealerMainInfoActivity.this,
						null, new DateClickEvent() {

							@Override
							public void click(String time) {
								add_dealer_main_validity_period.setText(time);
							}
						}, false);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
