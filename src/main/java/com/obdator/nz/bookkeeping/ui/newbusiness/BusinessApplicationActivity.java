/*
 * Shows a form for applying for money-making business types, fills it from any saved application,
 * and sends it back to the server. onCreate starts a fetch. requestResult tells the two responses
 * apart by URL: for the fetch it fills the text fields, keeps the record id and ticks the options
 * listed in each comma-separated type string. Each option is a TextView paired with a boolean
 * flag; onClick flips the flag and changeState swaps the left icon to match. submit checks the
 * five text fields and that at least one option is ticked, joins each group's ticked codes and
 * posts them with the saved id if there is one. A success status closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspGetMakeMoneyBusinessResult;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.util.Arrays;
import java.util.List;

public class BusinessApplicationActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Both drawables are built in onCreate with bounds set, because setCompoundDrawables draws
     * nothing for a drawable without bounds. They must exist before changeState or the fetch
     * handler uses them.
     */
    private Drawable selectedDrawable = null;
    private Drawable normalDrawable = null;

    private EditText business_application_company;
    private EditText business_application_applicant;
    private EditText business_application_phone;
    private EditText business_application_address;
    private EditText business_application_region;
    private TextView business_application_telecom_cu;
    private TextView business_application_telecom_ct;
    private TextView business_application_telecom_cmcc;
    private TextView business_application_bank_abc;
    private TextView business_application_bank_ccb;
    private TextView business_application_express_st;
    private TextView business_application_express_yt;
    private TextView business_application_express_zt;
    private TextView business_application_express_sf;
    private TextView business_application_express_yd;
    private TextView business_application_express_db;
    private TextView business_application_other_waste;
    private TextView business_application_other_agricultureproducts;
    private Button business_application_submit;

    /**
     * Each flag mirrors one option view's ticked state, and submit reads only these flags. Within
     * each group, options are coded in declaration order from 01: for example telecom_cu is 01,
     * telecom_ct is 02 and telecom_cmcc is 03.
     */
    private boolean telecom_cu;
    private boolean telecom_ct;
    private boolean telecom_cmcc;

    private boolean bank_abc;
    private boolean bank_ccb;

    private boolean express_st;
    private boolean express_yt;
    private boolean express_zt;
    private boolean express_sf;
    private boolean express_yd;
    private boolean express_db;

    private boolean other_waste;
    private boolean other_agricultureproducts;

    /**
     * Set from the fetched application. It stays null until a fetch succeeds, and in that case
     * submit omits it.
     */
    private String businessId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_application);
        initView();
        initHead(null);
        tv_head.setText("赚钱业务申请");
        // initData runs before selectedDrawable is assigned below. The fetch handler passes
        // selectedDrawable to the views, so it must not be applied until onCreate has finished.
        initData();

        Drawable drawable_top = getResources().getDrawable(R.drawable.checkbox_selected_icon2);
        // Bounds use the drawable's minimum size, so the icon is drawn at its natural size beside
        // the text.
        drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
        selectedDrawable = drawable_top;

        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_normal_icon2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        normalDrawable = drawable;
    }

    private void initData() {

        // Sends no parameters. The answer is handled in requestResult under the fetch URL.
        RequestParams requestParams = new RequestParams();
        requst(this, "https://api.bookkeeping.example/any/rest/business/getMakeMoneyBusiness", 4, requestParams);
    }

    private void initView() {
        business_application_company = (EditText) findViewById(R.id.business_application_company);
        business_application_applicant = (EditText) findViewById(R.id.business_application_applicant);
        business_application_phone = (EditText) findViewById(R.id.business_application_phone);
        business_application_address = (EditText) findViewById(R.id.business_application_address);
        business_application_region = (EditText) findViewById(R.id.business_application_region);

        business_application_telecom_cu = (TextView) findViewById(R.id.business_application_telecom_cu);
        business_application_telecom_ct = (TextView) findViewById(R.id.business_application_telecom_ct);
        business_application_telecom_cmcc = (TextView) findViewById(R.id.business_application_telecom_cmcc);

        business_application_bank_abc = (TextView) findViewById(R.id.business_application_bank_abc);
        business_application_bank_ccb = (TextView) findViewById(R.id.business_application_bank_ccb);

        business_application_express_st = (TextView) findViewById(R.id.business_application_express_st);
        business_application_express_yt = (TextView) findViewById(R.id.business_application_express_yt);
        business_application_express_zt = (TextView) findViewById(R.id.business_application_express_zt);
        business_application_express_sf = (TextView) findViewById(R.id.business_application_express_sf);
        business_application_express_yd = (TextView) findViewById(R.id.business_application_express_yd);
        business_application_express_db = (TextView) findViewById(R.id.business_application_express_db);

        business_application_other_waste = (TextView) findViewById(R.id.business_application_other_waste);
        business_application_other_agricultureproducts = (TextView) findViewById(R.id.business_application_other_agricultureproducts);

        business_application_submit = (Button) findViewById(R.id.business_application_submit);

        // The activity itself handles every click, and onClick tells the views apart by id.
        business_application_telecom_cu.setOnClickListener(this);
        business_application_telecom_ct.setOnClickListener(this);
        business_application_telecom_cmcc.setOnClickListener(this);

        business_application_bank_abc.setOnClickListener(this);
        business_application_bank_ccb.setOnClickListener(this);

        business_application_express_st.setOnClickListener(this);
        business_application_express_yt.setOnClickListener(this);
        business_application_express_zt.setOnClickListener(this);
        business_application_express_sf.setOnClickListener(this);
        business_application_express_yd.setOnClickListener(this);
        business_application_express_db.setOnClickListener(this);

        business_application_other_waste.setOnClickListener(this);
        business_application_other_agricultureproducts.setOnClickListener(this);

        business_application_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option case flips its flag and then redraws the icon from the new value, so a
        // second tap unticks the option.
        switch (v.getId()) {
            case R.id.business_application_telecom_cu:
                telecom_cu = !telecom_cu;
                changeState(telecom_cu, business_application_telecom_cu);
                break;
            case R.id.business_application_telecom_ct:
                telecom_ct = !telecom_ct;
                changeState(telecom_ct, business_application_telecom_ct);
                break;
            case R.id.business_application_telecom_cmcc:
                telecom_cmcc = !telecom_cmcc;
                changeState(telecom_cmcc, business_application_telecom_cmcc);
                break;
            case R.id.business_application_bank_abc:
                bank_abc = !bank_abc;
                changeState(bank_abc, business_application_bank_abc);
                break;
            case R.id.business_application_bank_ccb:
                bank_ccb = !bank_ccb;
                changeState(bank_ccb, business_application_bank_ccb);
                break;
            case R.id.business_application_express_st:
                express_st = !express_st;
                changeState(express_st, business_application_express_st);
                break;
            case R.id.business_application_express_yt:
                express_yt = !express_yt;
                changeState(express_yt, business_application_express_yt);
                break;
            case R.id.business_application_express_zt:
                express_zt = !express_zt;
                changeState(express_zt, business_application_express_zt);
                break;
            case R.id.business_application_express_sf:
                express_sf = !express_sf;
                changeState(express_sf, business_application_express_sf);
                break;
            case R.id.business_application_express_yd:
                express_yd = !express_yd;
                changeState(express_yd, business_application_express_yd);
                break;
            case R.id.business_application_express_db:
                express_db = !express_db;
                changeState(express_db, business_application_express_db);
                break;
            case R.id.business_application_other_waste:
                other_waste = !other_waste;
                changeState(other_waste, business_application_other_waste);
                break;
            case R.id.business_application_other_agricultureproducts:
                other_agricultureproducts = !other_agricultureproducts;
                changeState(other_agricultureproducts, business_application_other_agricultureproducts);
                break;
            case R.id.business_application_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Sets only the left icon; the top, right and bottom slots are cleared.
     */
    private void changeState(boolean checked, TextView textView) {
        if (checked) {
            textView.setCompoundDrawables(selectedDrawable, null, null, null);
        } else {
            textView.setCompoundDrawables(normalDrawable, null, null, null);
        }
    }

    private void submit() {
        // Fields are checked in form order after trimming, and the first empty one stops the
        // submit with its own toast. Only one message shows per tap.
        String companyName = business_application_company.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            Toast.makeText(this, "请填写申请公司", Toast.LENGTH_SHORT).show();
            return;
        }

        String applicant = business_application_applicant.getText().toString().trim();
        if (TextUtils.isEmpty(applicant)) {
            Toast.makeText(this, "请填写申请人", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = business_application_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = business_application_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String region = business_application_region.getText().toString().trim();
        if (TextUtils.isEmpty(region)) {
            Toast.makeText(this, "请填写业务可覆盖区域", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each group puts a comma before every ticked code. For example, with cu and cmcc ticked
        // this builds ",01,03", and the replaceFirst calls below drop the first comma to send
        // "01,03".
        StringBuilder telecom = new StringBuilder();
        if (telecom_cu) {
            telecom.append(",");
            telecom.append("01");
        }
        if (telecom_ct) {
            telecom.append(",");
            telecom.append("02");
        }
        if (telecom_cmcc) {
            telecom.append(",");
            telecom.append("03");
        }

        StringBuilder bank = new StringBuilder();
        if (bank_abc) {
            bank.append(",");
            bank.append("01");
        }
        if (bank_ccb) {
            bank.append(",");
            bank.append("02");
        }

        StringBuilder express = new StringBuilder();
        if (express_st) {
            express.append(",");
            express.append("01");
        }
        if (express_yt) {
            express.append(",");
            express.append("02");
        }
        if (express_zt) {
            express.append(",");
            express.append("03");
        }
        if (express_sf) {
            express.append(",");
            express.append("04");
        }
        if (express_yd) {
            express.append(",");
            express.append("05");
        }
        if (express_db) {
            express.append(",");
            express.append("06");
        }

        StringBuilder other = new StringBuilder();
        if (other_waste) {
            other.append(",");
            other.append("01");
        }
        if (other_agricultureproducts) {
            other.append(",");
            other.append("02");
        }

        // A group with nothing ticked stays empty, so the form is rejected only when all four
        // groups are empty. One ticked option in any group is enough.
        if (telecom.length() <= 0 && bank.length() <= 0 && express.length() <= 0 && other.length() <= 0) {
            Toast.makeText(this, "请选择需要申请的业务类型", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams requestParams = new RequestParams();
        // Without a fetched id, the request carries no businessId field.
        if(!TextUtils.isEmpty(businessId)){
            requestParams.putParams("businessId", businessId);
        }
        requestParams.putParams("companyName", companyName);
        requestParams.putParams("applicant", applicant);
        requestParams.putParams("phone", phone);
        requestParams.putParams("address", address);
        requestParams.putParams("applyArea", region);
        // An unticked group is sent as an empty string, since replaceFirst on an empty string has
        // nothing to remove.
        requestParams.putParams("telecomType", telecom.toString().replaceFirst(",", ""));
        requestParams.putParams("bankType", bank.toString().replaceFirst(",", ""));
        requestParams.putParams("expressType", express.toString().replaceFirst(",", ""));
        requestParams.putParams("otherType", other.toString().replaceFirst(",", ""));
        requst(this, "https://api.bookkeeping.example/any/rest/business/saveMakeMoneyBusiness", 0, requestParams);
    }

    @Override
    protected void requestResult(String url, String result, boolean isSuccess, int requstCount) {
        super.requestResult(url, result, isSuccess, requstCount);
        // Responses are matched by exact URL. A null parse result is dropped without any message.
        if (url.equals("https://api.bookkeeping.example/any/rest/business/saveMakeMoneyBusiness")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult != null) {
                // Status 2000 counts as success. Any other status shows the server's message and
                // leaves the screen open for another try.
                if (rspResult.getStatus().getStatus() == 2000) {
                    showToast("提交成功");
                    finish();
                } else {
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        } else if (url.equals("https://api.bookkeeping.example/any/rest/business/getMakeMoneyBusiness")) {
            RspGetMakeMoneyBusinessResult rspResult = JsonParseTools.fromJsonObject(result, RspGetMakeMoneyBusinessResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    RspGetMakeMoneyBusinessResult.DataBean data = rspResult.getData();
                    // Kept so that submit sends it back with the form.
                    businessId = data.getId();
                    // Only non-empty values overwrite the fields, so blank server values leave the
                    // field as it is.
                    if (!TextUtils.isEmpty(data.getCompanyName())) {
                        business_application_company.setText(data.getCompanyName());
                    }
                    if (!TextUtils.isEmpty(data.getApplicant())) {
                        business_application_applicant.setText(data.getApplicant());
                    }
                    if (!TextUtils.isEmpty(data.getPhone())) {
                        business_application_phone.setText(data.getPhone());
                    }
                    if (!TextUtils.isEmpty(data.getAddress())) {
                        business_application_address.setText(data.getAddress());
                    }
                    if (!TextUtils.isEmpty(data.getApplyArea())) {
                        business_application_region.setText(data.getApplyArea());
                    }
                    String telecomType = data.getTelecomType();
                    if (!TextUtils.isEmpty(telecomType)) {
                        // Only the whole string is trimmed, so codes must be separated by bare
                        // commas. For example, "01,03" ticks cu and cmcc, but "01, 03" yields the
                        // element " 03", which matches nothing. Loading only ever sets flags to
                        // true and relies on them starting false.
                        List<String> option = Arrays.asList(telecomType.trim().split(","));
                        if (option.contains("01")) {
                            telecom_cu = true;
                            business_application_telecom_cu.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("02")) {
                            telecom_ct = true;
                            business_application_telecom_ct.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("03")) {
                            telecom_cmcc = true;
                            business_application_telecom_cmcc.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                    }
                    String bankType = data.getBankType();
                    if (!TextUtils.isEmpty(bankType)) {
                        // Bank codes follow the same scheme: 01 ticks abc and 02 ticks ccb,
                        // matching what submit builds.
                        List<String> option = Arrays.asList(bankType.trim().split(","));
                        if (option.contains("01")) {
                            bank_abc = true;
                            business_application_bank_abc.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("02")) {
                            bank_ccb = true;
                            business_application_bank_ccb.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                    }
                    String expressType = data.getExpressType();
                    if (!TextUtils.isEmpty(expressType)) {
                        // Express codes 01 to 06 tick st, yt, zt, sf, yd and db in that order, the
                        // same mapping submit uses when sending.
                        List<String> option = Arrays.asList(expressType.trim().split(","));
                        if (option.contains("01")) {
                            express_st = true;
                            business_application_express_st.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("02")) {
                            express_yt = true;
                            business_application_express_yt.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("03")) {
                            express_zt = true;
                            business_application_express_zt.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("04")) {
                            express_sf = true;
                            business_application_express_sf.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("05")) {
                            express_yd = true;
                            business_application_express_yd.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("06")) {
                            express_db = true;
                            business_application_express_db.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                    }
                    String otherType = data.getOtherType();
                    if (!TextUtils.isEmpty(otherType)) {
                        // Other codes: 01 ticks waste and 02 ticks agricultureproducts.
                        List<String> option = Arrays.asList(otherType.trim().split(","));
                        if (option.contains("01")) {
                            other_waste = true;
                            business_application_other_waste.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                        if (option.contains("02")) {
                            other_agricultureproducts = true;
                            business_application_other_agricultureproducts.setCompoundDrawables(selectedDrawable, null, null, null);
                        }
                    }
                } else {
                    // A failed fetch leaves the form blank and businessId null, so a later submit
                    // is sent without an id.
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        }
    }
}
