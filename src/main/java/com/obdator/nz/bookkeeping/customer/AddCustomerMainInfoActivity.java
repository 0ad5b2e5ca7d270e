/*
 * Collects a customer's main details on one form and returns them to the calling screen as an
 * AddCustomerInfo result. onCreate fills the form from an "addCustomer" extra when one is present,
 * otherwise from a "clientDetail" extra. Tapping the region opens ChooseAreaActivity for a result,
 * and onActivityResult stores the area it picked. Tapping the validity period opens a date dialog.
 * Save copies every field back into AddCustomerInfo and finishes. The fields areaId, areaData,
 * region, town and village are shared by onCreate, the result handler and the click listener, so
 * reopening the picker passes it the last choice.
 */
package com.obdator.nz.bookkeeping.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * @note 添加客户主要信息
 */
public class AddCustomerMainInfoActivity extends BaseActivity {

    //添加客户实体
    private AddCustomerInfo addCustomerInfo;
    //客户明细
    private RspClientDetail.ClientDetailData clientDetail;
    private EditText add_customer_main_name;
    private EditText add_customer_main_phone;
    private TextView add_customer_main_region;
    private EditText add_customer_main_address;
    private RadioGroup add_customer_main_gender;
    private RadioButton add_customer_main_male;
    private RadioButton add_customer_main_female;
    private EditText add_customer_main_id_card;
    private EditText add_customer_main_pre_payment;
    private EditText add_customer_main_arrears;
    private EditText add_customer_main_card_number;
    private EditText add_customer_main_integral_sum;
    private TextView add_customer_main_validity_period;
    private EditText add_customer_main_remark;
    private Button add_customer_main_save;
    private AreaListData areaData;
    /**
     * Area id kept apart from the shown region text; it is set from the draft, from the client
     * detail's area or from a picker result, and stays null if none of these supplies one.
     */
    private String areaId;
    /**
     * Name parts of the last picked area; they are sent back to ChooseAreaActivity when it opens,
     * and are joined to form the region label after a pick.
     */
    private String region;
    private String town;
    private String village;
    /**
     * Request code that onActivityResult checks to recognise results coming from the area picker.
     */
    private final int AREACODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer_main_info);
        initHead(null);
        tv_head.setText("客户主要信息");

        // Either extra may be absent; the null checks below decide which one, if any, fills the
        // form.
        clientDetail = (RspClientDetail.ClientDetailData) getIntent().getSerializableExtra("clientDetail");
        addCustomerInfo = (AddCustomerInfo) getIntent().getSerializableExtra("addCustomer");

        add_customer_main_name = (EditText) findViewById(R.id.add_customer_main_name);
        add_customer_main_phone = (EditText) findViewById(R.id.add_customer_main_phone);
        add_customer_main_region = (TextView) findViewById(R.id.add_customer_main_region);
        add_customer_main_address = (EditText) findViewById(R.id.add_customer_main_address);
        add_customer_main_gender = (RadioGroup) findViewById(R.id.add_customer_main_gender);
        add_customer_main_male = (RadioButton) findViewById(R.id.add_customer_main_male);
        add_customer_main_female = (RadioButton) findViewById(R.id.add_customer_main_female);
        add_customer_main_id_card = (EditText) findViewById(R.id.add_customer_main_id_card);
        add_customer_main_pre_payment = (EditText) findViewById(R.id.add_customer_main_pre_payment);
        add_customer_main_arrears = (EditText) findViewById(R.id.add_customer_main_arrears);
        add_customer_main_card_number = (EditText) findViewById(R.id.add_customer_main_card_number);
        add_customer_main_integral_sum = (EditText) findViewById(R.id.add_customer_main_integral_sum);
        add_customer_main_validity_period = (TextView) findViewById(R.id.add_customer_main_validity_period);
        add_customer_main_remark = (EditText) findViewById(R.id.add_customer_main_remark);
        add_customer_main_save = (Button) findViewById(R.id.add_customer_main_save);

        add_customer_main_save.setOnClickListener(onClick);
        add_customer_main_region.setOnClickListener(onClick);
        add_customer_main_validity_period.setOnClickListener(onClick);

        // These area extras are not displayed here; they are only passed on to the picker, while
        // the region label comes from the draft or the client detail.
        areaData = (AreaListData) getIntent().getSerializableExtra("area");
        region = getIntent().getStringExtra("region");
        town = getIntent().getStringExtra("town");
        village = getIntent().getStringExtra("village");

        // A draft passed back in wins over clientDetail, so edits already returned from this
        // screen are shown instead of the stored client values.
        if (addCustomerInfo != null) {
            add_customer_main_name.setText(addCustomerInfo.getCustomerName());
            add_customer_main_phone.setText(addCustomerInfo.getTel());
            areaId = addCustomerInfo.getAreaId();
            add_customer_main_region.setText(addCustomerInfo.getAreaName());
            add_customer_main_address.setText(addCustomerInfo.getAddress());
            // 1 checks male and 2 checks female; any other value leaves both buttons unchecked.
            int sex = addCustomerInfo.getSex();
            if (sex == 1) {
                add_customer_main_male.setChecked(true);
            } else if (sex == 2) {
                add_customer_main_female.setChecked(true);
            }
            add_customer_main_id_card.setText(addCustomerInfo.getCard());
            add_customer_main_pre_payment.setText(addCustomerInfo.getPrePayment());
            add_customer_main_arrears.setText(addCustomerInfo.getArrears());
            add_customer_main_card_number.setText(addCustomerInfo.getMembershipIdNum());
            // The integral total is text here; when it is null or empty the field is left blank.
            if (!TextUtils.isEmpty(addCustomerInfo.getIntegralTotalNum())) {
                add_customer_main_integral_sum.setText(String.valueOf(addCustomerInfo.getIntegralTotalNum()));
            }
            add_customer_main_validity_period.setText(addCustomerInfo.getMembershipIndate());
            add_customer_main_remark.setText(addCustomerInfo.getMemo());
        } else {
            if (clientDetail != null) {
                add_customer_main_name.setText(clientDetail.getCustomerName());
                add_customer_main_phone.setText(clientDetail.getTel());
                // With no area on the client, areaId stays null and the region label stays empty.
                if (clientDetail.getArea() != null) {
                    areaId = clientDetail.getArea().getId();
                    add_customer_main_region.setText(clientDetail.getArea().getName());
                }
                add_customer_main_address.setText(clientDetail.getAddress());
                add_customer_main_pre_payment.setText(AINYTools.subZeroAndDot1(clientDetail.getPrePayment()));
                add_customer_main_arrears.setText(AINYTools.subZeroAndDot1(clientDetail.getArrears()));
                add_customer_main_card_number.setText(clientDetail.getMembershipIdNum());
                add_customer_main_integral_sum.setText(String.valueOf(clientDetail.getIntegralTotalNum()));
                // The stored validity date is converted by DateTools into display text, whereas
                // the draft path already holds it as a string.
                add_customer_main_validity_period.setText(DateTools.getStrTime_ymd_hms(clientDetail.getMembershipIndate()));
                add_customer_main_remark.setText(clientDetail.getMemo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled picker or a missing intent leaves the
        // previous area, id and label unchanged.
        if (resultCode == RESULT_OK && requestCode == AREACODE && data != null) {
            areaData = (AreaListData) data.getSerializableExtra("area");
            areaId = areaData.getId();
            region = data.getStringExtra("region");
            town = data.getStringExtra("town");
            village = data.getStringExtra("village");
            // The parts are joined with no separator, e.g. "A" + "B" + "C" shows as "ABC", and
            // this label text is what save stores as the area name.
            add_customer_main_region.setText(region + town + village);
        }
    }

    /**
     * One listener serves the region label, the save button and the validity label, and it
     * dispatches on the view id.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                //选择区域
                case R.id.add_customer_main_region:
                    Intent intent = new Intent(AddCustomerMainInfoActivity.this, ChooseAreaActivity.class);
                    // The current selection is sent along so the picker can start from it.
                    intent.putExtra("area", areaData);
                    intent.putExtra("region", region);
                    intent.putExtra("town", town);
                    intent.putExtra("village", village);
                    startActivityForResult(intent, AREACODE);
                    break;
                case R.id.add_customer_main_save://保存
                    // An incoming draft is reused rather than replaced, so any of its values that
                    // this form does not set are kept in the result.
                    if (addCustomerInfo == null) {
                        addCustomerInfo = new AddCustomerInfo();
                    }
                    addCustomerInfo.setCustomerName(add_customer_main_name.getText().toString().trim());
                    addCustomerInfo.setTel(add_customer_main_phone.getText().toString().trim());
                    addCustomerInfo.setAddress(add_customer_main_address.getText().toString().trim());
                    // The area name is read from the label, so it is whatever was last shown, such
                    // as a joined picker result.
                    addCustomerInfo.setAreaName(add_customer_main_region.getText().toString().trim());
                    addCustomerInfo.setAreaId(areaId);
                    // Anything other than a checked female button, including neither being
                    // checked, is saved as 1.
                    if (add_customer_main_female.isChecked()) {
                        addCustomerInfo.setSex(2);
                    } else {
                        addCustomerInfo.setSex(1);
                    }
                    addCustomerInfo.setCard(add_customer_main_id_card.getText().toString().trim());
                    addCustomerInfo.setPrePayment(add_customer_main_pre_payment.getText().toString().trim());
                    addCustomerInfo.setArrears(add_customer_main_arrears.getText().toString().trim());
                    addCustomerInfo.setMembershipIdNum(add_customer_main_card_number.getText().toString().trim());
                    // Amounts and the integral total are stored as trimmed text and are not
                    // checked for being numbers here.
                    addCustomerInfo.setIntegralTotalNum(add_customer_main_integral_sum.getText().toString().trim());
                    addCustomerInfo.setMembershipIndate(add_customer_main_validity_period.getText().toString().trim());
                    addCustomerInfo.setMemo(add_customer_main_remark.getText().toString().trim());
                    // The result uses the same "addCustomer" key that onCreate reads, so the
                    // caller can pass the draft back in to reopen the form with these values.
                    Intent intent1 = new Intent();
                    intent1.putExtra("addCustomer", addCustomerInfo);
                    setResult(RESULT_OK, intent1);
                    AddCustomerMainInfoActivity.this.finish();
                    break;

                //选择会员有效期
                case R.id.add_customer_main_validity_period:
                    // The dialog callback writes the chosen date string into the label, and save
                    // later reads it back from there.
                    DlgFactory.createAlertDateDialog(AddCustomerMainInfoActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            add_customer_main_validity_period.setText(date);
                        }
                    }, false);
                    break;
            }
        }
    };
}
