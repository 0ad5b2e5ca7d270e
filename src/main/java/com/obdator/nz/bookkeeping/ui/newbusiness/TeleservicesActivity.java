/*
 * Collects a customer's name, address, phone and ID number plus a chosen package, and submits them
 * in one request. onCreate reads a serialized open-state from the launching intent, and initData
 * builds one SetMealFragment and tab per business in it. Each fragment reports a selection through
 * a shared ChooseSetMeal callback, which stores the package id in mTelecomDicId. Picking an
 * existing customer through ChooseCustomerActivity2 fills the form and changes the type flag. The
 * submit button validates and sends the form, and requestResult shows a dialog whose confirmation
 * restarts the activity with the same intent.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ViewPagerForScrollView;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.CommonDialog2;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspMakeMoneyOpenState;
import com.obdator.nz.bookkeeping.ui.newbusiness.fragment.BaseFragmentPagerAdapter;
import com.obdator.nz.bookkeeping.ui.newbusiness.fragment.SetMealFragment;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.google.android.material.tabs.TabLayout;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class TeleservicesActivity extends BasicActivity {

    private Button submit;
    private EditText input_name;
    private EditText input_address;
    private EditText input_phone;
    private EditText input_idnumber;

    private TabLayout tabs;
    private ViewPagerForScrollView viewPager;
    private Button choose_client_btn;
    private RadioGroup add_customer_group;
    private RadioButton yes;
    private RadioButton no;
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private static final int REQUEST_CODE_CLIENT=3;
    /**
     * Sent as the "type" request parameter; the radio listener sets 0 for the yes button and 1 for
     * the no button, and it starts at 0 until a button changes it.
     */
    private int type=0;

    private RspMakeMoneyOpenState.MakeMoneyOPenState makeMoneyOPenState;
    private List<String> titlePager;
    private List<Fragment> mFragments;
    private ChooseSetMeal chooseSetMeal;
    private RspClientList.ClientData clientData;

    /**
     * Package id from the last selection reported by any tab's fragment; submit is refused while
     * it is null or empty, so if no fragments were built the form can never be sent.
     */
    private String mTelecomDicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teleservices);
        initHead(null);
        tv_head.setText("电信业务");

        // Null when the launcher passed no such extra; initData then builds no tabs or pages.
        makeMoneyOPenState = (RspMakeMoneyOpenState.MakeMoneyOPenState) getIntent().getSerializableExtra("makeMoneyOPenState");
        submit = (Button) findViewById(R.id.submit);
        input_name = (EditText) findViewById(R.id.input_name);
        input_address = (EditText) findViewById(R.id.input_address);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_idnumber = (EditText) findViewById(R.id.input_idnumber);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.viewPager);
        choose_client_btn = (Button) findViewById(R.id.choose_client_btn);
        add_customer_group = (RadioGroup) findViewById(R.id.add_customer_group);
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);

        initData();

        // Checks run in the order name, phone, package, and the first failure shows its message
        // and stops; address and ID number may be empty and are sent as empty strings.
        submit.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if(TextUtils.isEmpty(input_name.getText().toString())){
                    show2Dialog("姓名不能为空");
                    return;
                }
                if(TextUtils.isEmpty(input_phone.getText().toString())){
                    show2Dialog("手机号不能为空");
                    return;
                }
                if(TextUtils.isEmpty(mTelecomDicId)){
                    show2Dialog("请先选择套餐");
                    return;
                }

                RequestParams requestParams = new RequestParams();
                requestParams.put("name", input_name.getText().toString());
                requestParams.put("address", input_address.getText().toString());
                requestParams.put("tel", input_phone.getText().toString());
                requestParams.put("identityNumber", input_idnumber.getText().toString());
                requestParams.put("telecomDicId", mTelecomDicId);//套餐id
                requestParams.put("type", type);//访问类型是否添加客户
                // The reply comes back through requestResult, which matches on this same URL
                // string, so the two must stay identical.
                requst(TeleservicesActivity.this, "http://api.example/rest/submitTelecom", 0, requestParams);
            }
        });

        choose_client_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent(TeleservicesActivity.this, ChooseCustomerActivity2.class);
                startActivityForResult(intent,REQUEST_CODE_CLIENT);
            }
        });

        add_customer_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.yes:
                        type=0;
                        break;
                    case R.id.no:
                        type=1;
                        break;
                }
            }
        });

    }

    private void initData() {
        // One callback instance is shared by every fragment, so a selection on any tab overwrites
        // an earlier selection from another tab.
        chooseSetMeal = new ChooseSetMeal() {
            @Override
            public void chooseSetMeel(String telecomDicId) {//选中的套餐id
                mTelecomDicId = telecomDicId;
            }
        };

        if (makeMoneyOPenState != null) {
            if (makeMoneyOPenState.getBusiness() != null) {
                mFragments = new ArrayList<>();
                titlePager = new ArrayList<>();
                for (RspMakeMoneyOpenState.Business business : makeMoneyOPenState.getBusiness()) {
                    // Fragments and titles are added in the same loop, so tab n is labelled with
                    // the name of the business shown on page n.
                    mFragments.add(new SetMealFragment(business, makeMoneyOPenState.getAreaSetId(),chooseSetMeal));
                    titlePager.add(business.getBusinessName());
                }
                BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titlePager);
                viewPager.setAdapter(adapter);
                tabs.setupWithViewPager(viewPager);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
            }
        }
    }

    /**
     * Implemented in initData and handed to each SetMealFragment, which calls it with the id of
     * the selected package.
     */
    public interface ChooseSetMeal{
        void chooseSetMeel(String telecomDicId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes leave the form untouched.
        if(resultCode!=RESULT_OK)return;
        if(requestCode!=REQUEST_CODE_CLIENT)return;
        if(data!=null){
            clientData = (RspClientList.ClientData)data.getSerializableExtra("client");
            if(clientData!=null){
                // Checking the no button fires the radio listener, which sets type to 1; the
                // customer's stored values then overwrite all four fields, which stay editable.
                no.setChecked(true);
                input_name.setText(clientData.getCustomerName());
                input_address.setText(clientData.getAddress());
                input_phone.setText(clientData.getPhone());
                input_idnumber.setText(clientData.getCardId());
            }
        }
    }

    private CommonDialog2 commonDialog;

    @Override
    protected void requestResult(String reqUrl, String result, boolean isMore, int type) {
        super.requestResult(reqUrl, result, isMore, type);
        // Only the submission reply is handled, and a null parse result shows nothing.
        if(reqUrl.equals("http://api.example/rest/submitTelecom")){
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult!=null){
                // With status 2000, a data value of "1" gets the saved-to-customer-list message
                // and any other value, including empty, gets a dialog with empty text; each
                // confirmation finishes this screen and relaunches it with the same intent, so the
                // package data is kept and the form is cleared. Any other status shows the
                // server's message and keeps the form as entered.
                if(rspResult.getStatus().getStatus() == 2000){
                    if(!TextUtils.isEmpty(rspResult.getData())){
                        if(rspResult.getData().equals("1")){
                            showDialog("客户信息已保存到客户管理列表！", new ClickEvent() {
                                @Override
                                public void click(int position) {
                                }

                                @Override
                                public void click() {
                                    finish();
                                    startActivity(getIntent());//刷新页面
                                }
                            });
                        }else{
                            showDialog("", new ClickEvent() {
                                @Override
                                public void click(int position) {
                                }

                                @Override
                                public void click() {
                                    finish();
                                    startActivity(getIntent());//刷新页面
                                }
                            });
                        }
                    }else{
                        showDialog("", new ClickEvent() {
                            @Override
                            public void click(int position) {
                            }

                            @Override
                            public void click() {
                                finish();
                                startActivity(getIntent());//刷新页面
                            }
                        });
                    }
                }else{
                    show2Dialog(rspResult.getStatus().getMessage());
                }
            }
        }
    }

    private void showDialog(String dialogText, final ClickEvent clickEvent) {
        // Only one dialog is tracked: an open one is dismissed before the reference is replaced,
        // so repeated replies never stack dialogs.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }

        commonDialog = new CommonDialog2(this);
        TextView content = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
        Button submit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
        content.setText(dialogText);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is cancelled; in requestResult that callback
                // finishes and relaunches the activity.
                if(clickEvent!=null)clickEvent.click();
                commonDialog.cancel();
            }
        });

        commonDialog.show();
    }
}
