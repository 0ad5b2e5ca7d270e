/*
 * Screen that creates a dealer when the "from" extra is 1, or shows and edits an existing one when
 * it is 2. In edit mode it first loads the customer detail from the server, and detailHandler
 * fills the form and keeps the data in clientDetailData. The area picker (ChooseAreaActivity) and
 * the extra-info screen (AddDealerMainInfoActivity) are started for a result, and onActivityResult
 * copies their answers back into areaId, region/town/village and addCustomerInfo. Save checks the
 * required fields, builds one parameter set from the form plus addCustomerInfo, and posts it to
 * the add or the update endpoint. mHandler then finishes with RESULT_OK when the server status is
 * 2000.
 */
package com.obdator.nz.bookkeeping.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.model.AddCustomerInfo;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspClientDetail;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

/**
 * 新增经销商
 */
public class AddDealerActivity extends BaseActivity {

    private EditText add_dealer_name, add_dealer_phone, add_dealer_address,
                        add_dealer_discount, add_dealer_credit, add_dealer_account_period;
    private TextView add_dealer_region;
    private TextView account_period_start_time,add_dealer_code;
    private Button add_dealer_more_info, add_dealer_save;
    /**
     * Request code for the extra-info screen; the launch below passes the literal 1, which is this
     * value, so onActivityResult's MAINCODE branch receives that screen's answer.
     */
    private final int MAINCODE = 1;
    /**
     * Request code for ChooseAreaActivity; AddDealerMainInfoActivity uses the same value for its
     * own area picker.
     */
    private final int AREACODE = 4;
    /**
     * Set only by an area-picker result or by a loaded detail that has an area; save refuses to
     * send while it is null or empty, whatever the region label shows.
     */
    private String areaId;
    /**
     * Kept so the area picker reopens on the previous choice; their concatenation is also the text
     * of the region label.
     */
    private String region, town, village;
    /**
     * Stays null until the extra-info screen is opened in add mode or returns a result; when
     * non-null its prepayment, arrears, card, points, validity and memo values are added to the
     * save request.
     */
    private AddCustomerInfo addCustomerInfo;
    /**
     * 1 means add and 2 means edit; any other value leaves the title unset and makes save send
     * nothing.
     */
    private int from;
    private AreaListData areaData;
    /**
     * Supplied by the caller; only its id is read, for the detail request and for the update, so
     * edit mode needs it non-null.
     */
    private RspClientList.ClientData clientData;
    /**
     * Filled only after the detail request succeeds; in edit mode the extra-info button does
     * nothing until then.
     */
    private RspClientDetail.ClientDetailData clientDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_dealer1);

        // A missing extra defaults to 1, so the screen opens in add mode.
        from = getIntent().getIntExtra("from", 1);
        clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");
        initHead(onClick);

        if (from == 1)
            tv_head.setText("新增经销商");
        else if (from == 2)
            tv_head.setText("经销商详情");

        add_dealer_name = (EditText) findViewById(R.id.add_dealer_name);
        add_dealer_phone = (EditText) findViewById(R.id.add_dealer_phone);
        add_dealer_address = (EditText) findViewById(R.id.add_dealer_address);
        add_dealer_region = (TextView) findViewById(R.id.add_dealer_region);
        add_dealer_more_info = (Button) findViewById(R.id.add_dealer_more_info);
        add_dealer_save = (Button) findViewById(R.id.add_dealer_save);
        add_dealer_discount = (EditText) findViewById(R.id.add_dealer_discount);
        add_dealer_credit = (EditText) findViewById(R.id.add_dealer_credit);
        add_dealer_account_period = (EditText) findViewById(R.id.add_dealer_account_period);
        account_period_start_time = (TextView) findViewById(R.id.account_period_start_time);

        add_dealer_save.setOnClickListener(onClick);
        add_dealer_region.setOnClickListener(onClick);
        add_dealer_more_info.setOnClickListener(onClick);
        account_period_start_time.setOnClickListener(onClick);

        // In edit mode the form starts empty and is filled asynchronously by detailHandler once
        // this request answers.
        if (from == 2) {
            RequestParams params = new RequestParams();
            params.put("customerId", clientData.getId());
            requst(AddDealerActivity.this, "http://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, params, "");
        }
    }

    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {

            // One listener serves all four clickable views, dispatching on the view id.
            switch (v.getId()) {
                case R.id.add_dealer_region://选择地区
                    Intent intent = new Intent(AddDealerActivity.this, ChooseAreaActivity.class);
                    intent.putExtra("area", areaData);
                    intent.putExtra("region", region);
                    intent.putExtra("town", town);
                    intent.putExtra("village", village);
                    startActivityForResult(intent, AREACODE);
                    break;
                case R.id.add_dealer_save://保存
                    // The required checks run in the order name, phone, area, address; the first
                    // empty one shows a toast and stops, so no request is sent.
                    if (TextUtils.isEmpty(add_dealer_name.getText().toString().trim())) {
                        Toast.makeText(AddDealerActivity.this, "客户姓名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_dealer_phone.getText().toString().trim())) {
                        Toast.makeText(AddDealerActivity.this, "联系电话不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Area is checked through areaId, not the label, because only areaId is sent
                    // to the server.
                    if(TextUtils.isEmpty(areaId)){
                        Toast.makeText(AddDealerActivity.this, "区域不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_dealer_address.getText().toString().trim())) {
                        Toast.makeText(AddDealerActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    RequestParams params = new RequestParams();
                    params.putParams("customerName", add_dealer_name.getText().toString().trim());
                    params.putParams("areaId", areaId);
                    params.putParams("address", add_dealer_address.getText().toString().trim());
                    params.putParams("tel", add_dealer_phone.getText().toString().trim());
                    // The customer type is fixed at 2 for both add and update.
                    params.putParams("type", 2);
                    // Optional fields are sent as typed after trimming, so an empty box goes out
                    // as an empty string.
                    params.putParams("preferentialQuota", add_dealer_discount.getText().toString().trim());
                    params.putParams("amountCredit", add_dealer_credit.getText().toString().trim());
                    params.putParams("accountPeriod", add_dealer_account_period.getText().toString().trim());
                    // The start date is sent as the label's display text, whether picked in the
                    // dialog or written by detailHandler.
                    params.putParams("cusCreateDate", account_period_start_time.getText().toString().trim());

                    // Without a visit to the extra-info screen these keys are not sent at all.
                    if (addCustomerInfo != null) {
                        params.putParams("prePayment", addCustomerInfo.getPrePayment());
                        params.putParams("arrears", addCustomerInfo.getArrears());
                        params.putParams("membershipIdNum", addCustomerInfo.getMembershipIdNum());
                        params.putParams("integralTotalNum", addCustomerInfo.getIntegralTotalNum());
                        params.putParams("membershipIndate", addCustomerInfo.getMembershipIndate());
                        params.putParams("memo", addCustomerInfo.getMemo());
                    }

                    switch (from) {
                        case 1://新增
                            requst(AddDealerActivity.this, "http://api.example/any/rest/customer/add", mHandler, 0, params, "");
                            break;
                        case 2://修改
                            // The update call differs from add only by this id and its endpoint;
                            // both answers go to mHandler.
                            params.putParams("id", clientData.getId());
                            requst(AddDealerActivity.this, "http://api.example/any/rest/customer/update", mHandler, 2, params, "");
                            break;
                        default:
                            break;
                    }

                    break;
                case R.id.add_dealer_more_info://跳转到更多信息
                    Intent i_more = new Intent(AddDealerActivity.this, AddDealerMainInfoActivity.class);
                    switch (from) {
                        case 1://新增
                            // In add mode the current form values are copied into addCustomerInfo
                            // so the next screen opens prefilled, and its area id travels with it.
                            if (addCustomerInfo == null)
                                addCustomerInfo = new AddCustomerInfo();
                            addCustomerInfo.setCustomerName(add_dealer_name.getText().toString().trim());//姓名
                            addCustomerInfo.setTel(add_dealer_phone.getText().toString().trim());//电话
                            addCustomerInfo.setAddress(add_dealer_address.getText().toString().trim());//地址
                            addCustomerInfo.setAreaName(add_dealer_region.getText().toString().trim());//地区
                            addCustomerInfo.setAreaId(areaId);
                            i_more.putExtra("addCustomer", addCustomerInfo);
                            break;
                        case 2:
                            // Returns silently until detailHandler has stored the detail, so the
                            // next screen never gets an empty detail.
                            if (clientDetailData == null)
                                return;
                            // Pending edits go along too; the next screen fills its fields from
                            // them in preference to the detail.
                            if (addCustomerInfo != null)
                                i_more.putExtra("addCustomer", addCustomerInfo);
                            // Typed name, phone and address overwrite the held detail object
                            // before it is passed, so the next screen shows the current edits.
                            clientDetailData.setCustomerName(add_dealer_name.getText().toString().trim());
                            clientDetailData.setTel(add_dealer_phone.getText().toString().trim());
                            clientDetailData.setAddress(add_dealer_address.getText().toString().trim());
                            i_more.putExtra("clientDetail", clientDetailData);
                            break;
                        default:
                            break;
                    }
                    startActivityForResult(i_more, 1);
                    break;
                case R.id.account_period_start_time:
                    // The picked date string becomes the label text, which save sends as
                    // cusCreateDate.
                    DlgFactory.createAlertDateDialog(AddDealerActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String time) {
                            account_period_start_time.setText(time);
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

        // Cancelled or failed sub-screens are ignored, so the form and state keep their previous
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAINCODE://返回的主要信息
                    if (data != null) {
                        // The returned object replaces any earlier one, so its extra fields are
                        // the ones sent on the next save.
                        addCustomerInfo = (AddCustomerInfo) data.getSerializableExtra("addCustomer");

                        if (addCustomerInfo != null) {
                            // Only these four form fields are refreshed from the returned object;
                            // areaId is not changed here.
                            add_dealer_region.setText(addCustomerInfo.getAreaName());//地区
                            add_dealer_phone.setText(addCustomerInfo.getTel());//电话
                            add_dealer_address.setText(addCustomerInfo.getAddress());//地址
                            add_dealer_name.setText(addCustomerInfo.getCustomerName());//姓名
                        }
                    }
                    break;
                case AREACODE://返回的地址信息
                    if (data != null) {
                        areaData = (AreaListData) data.getSerializableExtra("area");
                        // The id of the returned area becomes the value that the area check and
                        // the request use.
                        areaId = areaData.getId();
                        region = data.getStringExtra("region");
                        town = data.getStringExtra("town");
                        village = data.getStringExtra("village");
                        // The parts are joined with no separator, for example region "A", town
                        // "B", village "C" give "ABC".
                        add_dealer_region.setText(region + town + village);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the answer to both add and update; the what codes follow the meanings noted on each
     * case.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1://http请求出错时的msg
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络时msg
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求失败
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://http请求成功时的msg
                    RspResult rs = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rs != null) {
                        // Only status 2000 counts as saved: the caller gets RESULT_OK and the
                        // screen closes. Any other status shows a toast and leaves the form open
                        // for another try.
                        if (rs.getStatus().getStatus() == 2000) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(AddDealerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                        BreezeLog.i(tag, rs.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the edit-mode detail answer and fills the form; a status other than 2000 leaves the
     * fields as they were, with no message.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://http请求出错时的msg
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络时msg
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求失败
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://http请求成功时的msg
                    RspClientDetail rs = JsonParseTools.fromJsonObject((String) msg.obj, RspClientDetail.class);
                    if (rs != null) {
                        if (rs.getStatus().getStatus() == 2000) {
                            clientDetailData = rs.getData();
                            if (clientDetailData != null) {
                                add_dealer_name.setText(clientDetailData.getCustomerName());//姓名
                                add_dealer_address.setText(clientDetailData.getAddress());//地址
                                add_dealer_phone.setText(clientDetailData.getTel());//电话
                                // A detail without an area leaves areaId unset, so save stays
                                // blocked until an area is picked.
                                if (clientDetailData.getArea() != null) {
                                    add_dealer_region.setText(clientDetailData.getArea().getName());//地区
                                    areaId = clientDetailData.getArea().getId();
                                }

                                // Amounts are formatted with AINYTools.subZeroAndDot1 before
                                // display; the text shown is what save later sends back.
                                add_dealer_discount.setText(AINYTools.subZeroAndDot1(clientDetailData.getPreferentialQuota()));   //折扣
                                add_dealer_credit.setText(AINYTools.subZeroAndDot1(clientDetailData.getAmountCredit()));   //信用额度
                                add_dealer_account_period.setText(String.valueOf(clientDetailData.getAccountPeriod())); //账期
                                // The stored creation date is converted to a display string with
                                // DateTools, and that string is sent back as cusCreateDate on
                                // update.
                                account_period_start_time.setText(DateTools.getStrTime_ymd_hms(clientDetailData.getCusCreateDate())); //账期开始时间
                            }
                        }
                        BreezeLog.i(tag, rs.toString());
                    }
                    break;
            }
        }
    };
}
