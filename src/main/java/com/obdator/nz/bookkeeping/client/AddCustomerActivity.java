/*
 * Android screen that either creates a customer or shows and edits an existing one, chosen by the
 * "from" extra (1 new, 2 existing). In mode 2 it asks the server for the customer's detail, and
 * detailHandler copies that detail into the form. In both modes one click listener handles every
 * button, opening region, date and scan pickers or sub-screens; their results return through
 * onActivityResult and are written into the form. Saving checks the name, the phone and the
 * optional membership card number, builds request parameters from the form and posts them to an
 * add or update endpoint. mHandler receives that reply and closes the screen with RESULT_OK when
 * the status is 2000.
 */
package com.obdator.nz.bookkeeping.client;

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
import com.obdator.nz.bookkeeping.customer.AddCustomerMainInfoActivity;
import com.obdator.nz.bookkeeping.customer.VipRechargeActivity;
import com.obdator.nz.bookkeeping.model.AddCustomerInfo;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspClientDetail;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspIdCardResult;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * @Description: 新增客户页面
 */
public class AddCustomerActivity extends BaseActivity {

    /**
     * Row passed in by the caller as the "clientData" extra; in mode 2 its id keys the detail,
     * update and recharge requests, so that mode needs it to be present.
     */
    private RspClientList.ClientData clientData;
    /**
     * Detail returned by the server in mode 2; stays null until detailHandler gets a status-2000
     * reply, and the more-info button does nothing while it is null.
     */
    private RspClientDetail.ClientDetailData clientDetailData;
    private EditText add_customer_name;
    private EditText add_customer_phone;
    private EditText add_customer_address;
    private TextView add_customer_region;
    private Button add_customer_more_info;
    private Button add_customer_field_more_info;//地块
    private Button add_customer_planting_more_info;
    private Button add_customer_save;
    private EditText add_customer_discount;

    private RadioGroup add_customer_type_group;
    private RadioButton add_customer_type1;
    private RadioButton add_customer_type2;
    private RadioButton add_customer_type3;
    private RadioButton add_customer_type4;
    private EditText add_customer_credit;
    private EditText add_customer_account_period;
    private EditText add_customer_id_number;
    private TextView account_period_start_time;
    /**
     * Holds the membership card number sent as membershipIdNum, despite its name; it is filled by
     * the barcode scan (1002) or by hand, and a TextWatcher filters what is typed.
     */
    private EditText add_customer_id_card;
    private TextView add_customer_modifycard;
    private TextView add_customer_pre_deposit;
    private TextView add_customer_recharge;
    /**
     * Container for the pre-deposit and recharge controls, made visible only in mode 2.
     */
    private LinearLayout add_customer_lldeposit;
    /**
     * Region picker dialog, kept in a field so the pick callback can dismiss it.
     */
    private Dialog dialog;

    /**
     * Area list parsed from the raw JSON resource each time the region picker opens.
     */
    private List<AreaListData> areaListDatas;
    private List<AreaListData> townListDatas;
    /**
     * Last chosen area; it is forwarded to the main-info screen as the "area" extra.
     */
    private AreaListData areaData;
    private AreaListData areaDataTown;
    private AreaListData areaDataCity;
    /**
     * Region, town and village names from an AREACODE result, forwarded unchanged to the main-info
     * screen.
     */
    private String region;
    private String town;
    private String village;

    /**
     * Request code for the main-info screen; its result replaces addCustomerInfo and refreshes the
     * form.
     */
    private final int MAINCODE = 1;
    private final int FIELDCODE = 2;
    private final int PLANTINGCODE = 3;
    private final int AREACODE = 4;


    /**
     * Screen mode read from the intent: 1 (the default) adds a customer, 2 edits an existing one;
     * other values get neither title nor a save request.
     */
    private int from;

    /**
     * Holder for the extra details from the main-info screen; it is empty until the more-info
     * button or a MAINCODE result sets it.
     */
    private final ThreadLocal<AddCustomerInfo> addCustomerInfo = new ThreadLocal<AddCustomerInfo>();
    /**
     * Area id sent as "areaId" on save; it stays empty unless a region is picked or an AREACODE
     * result arrives.
     */
    private String areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer2);
        // Missing extra falls back to 1, so a bare launch opens the add form.
        from = getIntent().getIntExtra("from", 1);
        clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");
        initHead(onClick);
        if (from == 1) {
            tv_head.setText("新增客户");
        } else if (from == 2) {
            tv_head.setText("客户详情");
        }
        // The header's right-hand button is relabelled for ID card scanning; its clicks arrive as
        // R.id.top_right.
        top_save.setText("身份证扫描添加");
        add_customer_name = (EditText) findViewById(R.id.add_customer_name);
        add_customer_phone = (EditText) findViewById(R.id.add_customer_phone);
        add_customer_address = (EditText) findViewById(R.id.add_customer_address);
        add_customer_region = (TextView) findViewById(R.id.add_customer_region);
        add_customer_more_info = (Button) findViewById(R.id.add_customer_more_info);
        add_customer_field_more_info = (Button) findViewById(R.id.add_customer_field_more_info);
        add_customer_planting_more_info = (Button) findViewById(R.id.add_customer_planting_more_info);
        add_customer_save = (Button) findViewById(R.id.add_customer_save);
        add_customer_discount = (EditText) findViewById(R.id.add_customer_discount);
        add_customer_credit = (EditText) findViewById(R.id.add_customer_credit);
        add_customer_account_period = (EditText) findViewById(R.id.add_customer_account_period);
        account_period_start_time = (TextView) findViewById(R.id.account_period_start_time);
        add_customer_type1 = (RadioButton) findViewById(R.id.add_customer_type1);
        add_customer_type2 = (RadioButton) findViewById(R.id.add_customer_type2);
        add_customer_type3 = (RadioButton) findViewById(R.id.add_customer_type3);
        add_customer_type4 = (RadioButton) findViewById(R.id.add_customer_type4);
        add_customer_id_number = (EditText) findViewById(R.id.add_customer_id_number);
        add_customer_id_card = (EditText) findViewById(R.id.add_customer_id_card);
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
        // Only existing customers have a deposit to show or a card to change, and only they can be
        // loaded from the server.
        if (from == 2) {
            add_customer_lldeposit.setVisibility(View.VISIBLE);
            add_customer_modifycard.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("customerId", clientData.getId());
            // The reply goes to detailHandler, which fills the form; no progress message is sent
            // for this request.
            requst(this, "http://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, params, "");
        }


        // Strips forbidden characters from the card field as they are typed.
        add_customer_id_card.addTextChangedListener(new TextWatcher() {

            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;
                String str = add_customer_id_card.getText().toString();
                // setText below fires this callback again; on that pass the text is already
                // filtered, so the strings match and the recursion stops after one level.
                String newStr = stringFilter(str);
                if (!str.equals(newStr)) {
                    add_customer_id_card.setText(newStr);

                }
                // Replacing the text resets the cursor, so it is moved back to the end on every
                // change.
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

    /**
     * One listener shared by all buttons; the view id picks the action, and results of the screens
     * it starts come back through onActivityResult by request code.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.top_right:
                    // ID card scan; request code 1001 fills the name, address and ID number from
                    // its result.
                    intent = new Intent(AddCustomerActivity.this, IdScanActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.add_customer_region:

                    // The area tree comes from a bundled raw resource, not from the network; if it
                    // returns null, the picker does not open.
                    String provinceJsonData = AINYTools.getFromRaw(AddCustomerActivity.this);
                    if (provinceJsonData != null) {
                        RspAreaResult rspAreaResult = (RspAreaResult) JsonParseTools.fromJsonObject(provinceJsonData, RspAreaResult.class);
                        areaListDatas = rspAreaResult.getData();
                        dialog = PopeDialog.createAlertCityDialog(AddCustomerActivity.this, areaListDatas, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String str, AreaListData areaData) {
                                // A null pick only closes the dialog; a real pick updates
                                // areaData, areaDataCity, areaId and the label together.
                                if (areaData != null) {
                                    areaDataCity = areaData;
                                    AddCustomerActivity.this.areaData = areaData;
                                    areaId = AddCustomerActivity.this.areaData.getId();
                                    add_customer_region.setText(str);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.add_customer_save:
                    // Checks run in order: name, then phone, then the card number only when one
                    // was entered; the first failure shows a toast and sends nothing.
                    if (TextUtils.isEmpty(add_customer_name.getText().toString().trim())) {
                        Toast.makeText(AddCustomerActivity.this, "客户姓名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_customer_phone.getText().toString().trim())) {
                        Toast.makeText(AddCustomerActivity.this, "联系电话不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(add_customer_id_card.getText().toString().trim())) {
                        // For example "123123120" passes checkCardNum, while "123412340" fails
                        // because the digits from the fourth on contain a 4.
                        if (!checkCardNum(add_customer_id_card.getText().toString().trim())) {
                            Toast.makeText(AddCustomerActivity.this, "会员卡号不符合规范", Toast.LENGTH_LONG).show();

                            return;

                        }

                    }
                    RequestParams params = new RequestParams();
                    params.putParams("customerName", add_customer_name.getText().toString().trim());
                    params.putParams("areaId", areaId);
                    params.putParams("address", add_customer_address.getText().toString().trim());
                    params.putParams("tel", add_customer_phone.getText().toString().trim());
                    params.putParams("membershipIdNum", add_customer_id_card.getText().toString().trim());
                    // Type is always 3 from this screen.
                    params.putParams("type", 3);

                    // Radio buttons 1 to 4 map to customerGroup 0 to 3; if none is checked the key
                    // is left out.
                    if (add_customer_type1.isChecked()) {
                        params.putParams("customerGroup", 0);
                    } else if (add_customer_type2.isChecked()) {
                        params.putParams("customerGroup", 1);
                    } else if (add_customer_type3.isChecked()) {
                        params.putParams("customerGroup", 2);
                    } else if (add_customer_type4.isChecked()) {
                        params.putParams("customerGroup", 3);
                    }
                    // The date label's text is sent as shown, so it is empty until a date is
                    // picked or loaded.
                    params.putParams("cusCreateDate", account_period_start_time.getText().toString().trim());
                    params.putParams("amountCredit", add_customer_credit.getText().toString().trim());
                    params.putParams("accountPeriod", add_customer_account_period.getText().toString().trim());
                    params.putParams("preferentialQuota", add_customer_discount.getText().toString().trim());
                    // The ID number field, filled by the ID card scan, is sent untrimmed as
                    // "card", apart from the membership number above.
                    params.putParams("card", add_customer_id_number.getText().toString());

                    switch (from) {
                        case 1:

                            // Message 1 to prgProccessor comes before each save request; mHandler
                            // sends message 2 when any reply arrives.
                            prgProccessor.sendEmptyMessage(1);
                            requst(AddCustomerActivity.this, "http://api.example/any/rest/customer/add", mHandler, 0, params, "");
                            break;
                        case 2:
                            prgProccessor.sendEmptyMessage(1);
                            // Update needs the existing id, so in mode 2 clientData must not be
                            // null.
                            params.putParams("id", clientData.getId());
                            requst(AddCustomerActivity.this, "http://api.example/any/rest/customer/update", mHandler, 2, params, "");
                            break;

                    }

                    break;


                case R.id.add_customer_more_info:
                    intent = new Intent(AddCustomerActivity.this, AddCustomerMainInfoActivity.class);
                    switch (from) {
                        case 1:
                            // In add mode the holder is created lazily, then overwritten with the
                            // current form values so the sub-screen starts from what is on screen.
                            if (addCustomerInfo.get() == null) {
                                addCustomerInfo.set(new AddCustomerInfo());
                            }
                            addCustomerInfo.get().setCustomerName(add_customer_name.getText().toString().trim());
                            addCustomerInfo.get().setTel(add_customer_phone.getText().toString().trim());
                            addCustomerInfo.get().setAddress(add_customer_address.getText().toString().trim());
                            addCustomerInfo.get().setAreaName(add_customer_region.getText().toString().trim());
                            addCustomerInfo.get().setAreaId(areaId);
                            intent.putExtra("addCustomer", (Serializable) addCustomerInfo.get());

                            break;
                        case 2:
                            // In edit mode the holder is passed only if an earlier main-info round
                            // trip filled it.
                            if (addCustomerInfo.get() != null) {
                                intent.putExtra("addCustomer", (Serializable) addCustomerInfo.get());
                            }
                            // Leaves without opening the sub-screen if the detail has not loaded
                            // yet.
                            if (clientDetailData == null) {
                                return;
                            }
                            // Unsaved edits to name, phone and address are copied into the loaded
                            // detail so the sub-screen sees them.
                            clientDetailData.setCustomerName(add_customer_name.getText().toString().trim());
                            clientDetailData.setTel(add_customer_phone.getText().toString().trim());
                            clientDetailData.setAddress(add_customer_address.getText().toString().trim());
                            intent.putExtra("clientDetail", clientDetailData);
                            break;

                    }
                    // These extras may be null if no area or AREACODE result has been set yet.
                    intent.putExtra("area", areaData);
                    intent.putExtra("region", region);
                    intent.putExtra("town", town);
                    intent.putExtra("village", village);

                    startActivityForResult(intent, MAINCODE);

                    break;
                case R.id.account_period_start_time:
                    // The picked date string goes straight into the label and is later sent as
                    // cusCreateDate.
                    DlgFactory.createAlertDateDialog(AddCustomerActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String time) {
                            account_period_start_time.setText(time);

                        }
                    }, false);
                    break;

                // Tapping the card field and the change-card link both open the barcode scanner
                // under request code 1002.
                case R.id.add_customer_id_card:
                    intent = new Intent(AddCustomerActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.add_customer_modifycard:
                    intent = new Intent(AddCustomerActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.add_customer_recharge:
                    intent = new Intent(AddCustomerActivity.this, VipRechargeActivity.class);
                    // Recharge uses the list row's id and name together with the pre-deposit
                    // currently shown.
                    intent.putExtra("customerId", clientData.getId());
                    intent.putExtra("name", clientData.getCustomerName());
                    intent.putExtra("prePayment", add_customer_pre_deposit.getText().toString().trim());

                    startActivityForResult(intent, 1003);

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAINCODE:
                    if (data != null) {
                        // The returned object replaces the holder even when it is null; the form
                        // is refreshed only when it is not.
                        addCustomerInfo.set((AddCustomerInfo) data.getSerializableExtra("addCustomer"));
                        if (addCustomerInfo.get() != null) {
                            add_customer_region.setText(addCustomerInfo.get().getAreaName());
                            add_customer_phone.setText(addCustomerInfo.get().getTel());
                            add_customer_address.setText(addCustomerInfo.get().getAddress());
                            add_customer_name.setText(addCustomerInfo.get().getCustomerName());
                        }
                    }
                    break;
                case 1001:
                    if (data != null) {
                        RspIdCardResult result = (RspIdCardResult) data.getSerializableExtra("idCardInfo");
                        if (result != null) {
                            add_customer_name.setText(result.getName());
                            add_customer_address.setText(result.getAddress());
                            // The ID card gives no phone number, so the phone field is cleared
                            // rather than left with an older value.
                            add_customer_phone.setText("");
                            add_customer_id_number.setText(result.getId());

                        }
                    }
                    break;
                case 1002:
                    // The scanned text becomes the card number and passes through the card field's
                    // TextWatcher filter.
                    String result = data.getStringExtra("codedContent");
                    add_customer_id_card.setText(result);

                    break;
                case 1003:
                    // After a recharge the detail is fetched again so the pre-deposit shown is up
                    // to date.
                    RequestParams params = new RequestParams();
                    params.put("customerId", clientData.getId());
                    requst(this, "http://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, params, "");
                    break;
                case AREACODE:
                    if (data != null) {
                        // Name shown is region, town and village joined with no separator.
                        areaData = (AreaListData) data.getSerializableExtra("area");
                        areaId = areaData.getId();
                        region = data.getStringExtra("region");
                        town = data.getStringExtra("town");
                        village = data.getStringExtra("village");
                        add_customer_region.setText(region + town + village);
                    }
                    break;
            }
        }
    }

    /**
     * Removes every match of the character class in one pass, for example "12/3\n4" becomes
     * "1234"; text without these characters comes back unchanged.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 去除 / : * ? < > | " 以及换行、制表符
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Handles replies to add and update: what 1 to 3 show network error toasts, and what 4 carries
     * the response JSON as a String in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent for every reply, success or error, to pair with message 1 sent before the
            // request.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:

                    // A null parse result (unreadable reply) does nothing visible and the screen
                    // stays open.
                    RspResult result = (RspResult) JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        // Status 2000 is success: the caller gets RESULT_OK and the screen closes;
                        // any other status shows the server's message and the user can try again.
                        if (result.getStatus().getStatus() == 2000) {
                            AddCustomerActivity.this.setResult(RESULT_OK);
                            AddCustomerActivity.this.finish();
                        } else {
                            Toast.makeText(AddCustomerActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        BreezeLog.i(tag, result.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles replies to the detail request, from onCreate and after a recharge; errors only
     * toast, since no progress message was sent for these requests.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(AddCustomerActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:

                    RspClientDetail result = (RspClientDetail) JsonParseTools.fromJsonObject((String) msg.obj, RspClientDetail.class);
                    if (result != null) {
                        // Only a status-2000 reply with data fills the form; other statuses change
                        // nothing and show no message.
                        if (result.getStatus().getStatus() == 2000) {
                            clientDetailData = result.getData();
                            if (clientDetailData != null) {
                                // Appending "" turns the pre-payment value into text for the
                                // label.
                                add_customer_pre_deposit.setText(clientDetailData.getPrePayment() + "");
                                add_customer_id_card.setText(clientDetailData.getMembershipIdNum());
                                add_customer_name.setText(clientDetailData.getCustomerName());
                                add_customer_address.setText(clientDetailData.getAddress());
                                add_customer_phone.setText(clientDetailData.getTel());


                                // Region label is set only when the detail has an area; areaId is
                                // not set here.
                                if (clientDetailData.getArea() != null) {
                                    add_customer_region.setText(clientDetailData.getArea().getName());
                                }
                                add_customer_discount.setText(AINYTools.subZeroAndDot(clientDetailData.getPreferentialQuota()));
                                add_customer_credit.setText(AINYTools.subZeroAndDot(clientDetailData.getAmountCredit()));
                                add_customer_account_period.setText(String.valueOf(clientDetailData.getAccountPeriod()));
                                account_period_start_time.setText(DateTools.getStrTime_ymd_hms(clientDetailData.getCusCreateDate()));
                                add_customer_id_number.setText(clientDetailData.getCard());
                                // customerGroup 0 to 3 checks radio buttons 1 to 4, the reverse of
                                // the mapping used on save; other values leave the current
                                // selection.
                                if (clientDetailData.getCustomerGroup() == 0) {
                                    add_customer_type1.setChecked(true);
                                } else if (clientDetailData.getCustomerGroup() == 1) {
                                    add_customer_type2.setChecked(true);
                                } else if (clientDetailData.getCustomerGroup() == 2) {
                                    add_customer_type3.setChecked(true);
                                } else if (clientDetailData.getCustomerGroup() == 3) {
                                    add_customer_type4.setChecked(true);
                                }
                            }
                        }
                        BreezeLog.i(tag, result.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 会员卡号校验：9位数字，第4位起不含4，末位不为9；
     * 前8位中偶数位值之和与奇数位值之和的乘积除以9的余数须等于末位。
     *
     * @param num
     * @return
     */

    public boolean checkCardNum(String num) {


        // Exactly nine characters, all digits, or the number is rejected at once.
        if (num.length() != 9 || !NumberUtils.isDigits(num)) {

            return false;
        }
        // num1 is the first eight digits, num2 the digits from the fourth to the ninth, lastNum
        // the check digit.
        String num1 = num.substring(0, num.length() - 1);
        String num2 = num.substring(3, num.length());
        String lastNum = num.substring(num.length() - 1, num.length());

        // A 4 anywhere from the fourth digit on rejects the number; a 4 in the first three digits
        // is allowed.
        if (!num2.contains("4")) {


            // Remainders mod 9 run from 0 to 8, so a final 9 could never match anyway.
            if (!lastNum.equals("9")) {

                char[] temp = num1.toCharArray();

                int evenSum = 0;
                int oddSum = 0;
                // Digits are split by their value, not their position: even digits add to evenSum,
                // odd digits to oddSum.
                for (int i = 0; i < num1.length(); i++) {
                    int charToInt = Integer.parseInt(String.valueOf(temp[i]));
                    if ((charToInt % 2) == 0) {
                        evenSum += charToInt;
                    } else {
                        oddSum += charToInt;
                    }
                }

                // Example with "123123120": even digits 2+2+2 give 6, odd digits 1+3+1+3+1 give 9,
                // product 54, and 54 mod 9 is 0, which matches the last digit 0.
                int endNum = evenSum * oddSum;
                int yushu = endNum % 9;
                // The remainder is compared as text with the one-character last digit, so only an
                // exact single-digit match returns true.
                if (String.valueOf(yushu).equals(lastNum)) {

                    return true;

                } else {
                    return false;
                }


            } else {

                return false;
            }


        } else {
            return false;
        }


    }
}
