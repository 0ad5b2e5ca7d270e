/*
 * Drives a screen that sends one SMS text to a group of chosen customers, and that buys more SMS
 * credit through WeChat Pay. onCreate binds the views and builds three horizontal lists:
 * recipients, message types and templates. It also starts the message-type and remaining-balance
 * requests and registers a receiver for payment results. Each server call goes through the
 * inherited requst, and every reply comes back through requestResult, which dispatches on the URL.
 * Some replies start further requests, such as the type list loading templates for its first type.
 * The recipient list, chosen type, count and pending order id live in fields shared by these
 * callbacks, and the cost label is recomputed whenever the recipients or the text change.
 */
package com.obdator.nz.bookkeeping.ui.sms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.RecyclerViewSpacesItemDecoration;
import com.obdator.nz.bookkeeping.ui.sms.adapter.AddresseeAdapter;
import com.obdator.nz.bookkeeping.ui.sms.adapter.SmsTemplateAdapter;
import com.obdator.nz.bookkeeping.ui.sms.adapter.SmsTypeAdapter;
import com.obdator.nz.bookkeeping.ui.sms.bean.ResPaySmsServiceSuccessCallbackResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsServiceDetailListResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsTemplateResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsTypeResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspUserSmsCountResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspSendSmsResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, recharge, submit and pick-recipients views, which
 * onClick routes by view id.
 */
public class SMSGFroupSendingActivity extends BasicActivity implements View.OnClickListener{

    /**
     * WeChat Open SDK handle, created and registered in onCreate, and used only to send the
     * payment request built from a paySmsService reply.
     */
    private IWXAPI api;
    private LinearLayout group_sending_back;
    private RecyclerView group_sending_recipients_recycler;
    private TextView group_sending_select_recipients, group_sending_thistime_sum,
            group_sending_surplus_sum, group_sending_recharge;
    private RecyclerView group_sending_smstype_recycler;
    private EditText group_sending_smscontent;
    private RecyclerView group_sending_template_recycler;
    private Button group_sending_submit;
    /**
     * Recipients picked so far, in pick order. It is created in onCreate, grown by
     * onActivityResult, shrunk by the delete callback and handed to the adapter through
     * refreshData. Its size drives the cost label.
     */
    private List<RspClientList.ClientData> clientList;
    private AddresseeAdapter addresseeAdapter;
    /**
     * Removal callback for the recipient adapter; it has to exist before the adapter is built, so
     * onCreate assigns it first.
     */
    private AddresseeAdapter.GroupSMSCustomerInf groupSMSCustomerInf;
    private SmsTypeAdapter smsTypeAdapter;
    private SmsTemplateAdapter smsTemplateAdapter;
    /**
     * sendType holds the chosen message type and sendCount the recipient count; both go into the
     * submit payload exactly as stored.
     */
    private int sendType,sendCount;
    private PayReceiver mPayReceiver;
    /**
     * Order id from the last successful paySmsService reply. The payment receiver sends it back to
     * the server on success and does nothing if it is still empty.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_group_sending);
        initView();
        clientList = new ArrayList<>();

        // Both calls send an empty request. The first fetches the message types and the second the
        // remaining balance, and their replies land in requestResult under these URLs.
        getUserSmsCount("http://api.example/any/rest/sms/getSmsType");
        getUserSmsCount("http://api.example/any/rest/sms/getUserSmsCount");
        //设置AppId
        api = WXAPIFactory.createWXAPI(SMSGFroupSendingActivity.this, null);
        // Registers the app id with the SDK so that later PayReq objects can be sent through api.
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        //注册广播接收
        registerMessageReceiver();
        // The adapter reports the tapped position. The entry is removed from clientList, sendCount
        // and the view are refreshed, and the cost label is recomputed.
        groupSMSCustomerInf=new AddresseeAdapter.GroupSMSCustomerInf() {
            @Override
            public void delete(int postion) {
                clientList.remove(postion);
                sendCount = clientList.size();
                addresseeAdapter.notifyDataSetChanged();
                getSendCount();
            }
        };



        //收件人
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        group_sending_recipients_recycler.setLayoutManager(layoutManager1);
        // Starts with a null list, so submit treats it as having no recipients until
        // onActivityResult hands clientList over.
        addresseeAdapter = new AddresseeAdapter(null,groupSMSCustomerInf);
        group_sending_recipients_recycler.setAdapter(addresseeAdapter);
        // The decoration reads spacing from a map keyed by side; only a left gap of 20 is given,
        // which separates neighbouring items in the horizontal row.
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        stringIntegerHashMap.put("left_decoration", 20);
        group_sending_recipients_recycler.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));

        //信息类型
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        group_sending_smstype_recycler.setLayoutManager(layoutManager2);
        smsTypeAdapter = new SmsTypeAdapter(this,null);
        group_sending_smstype_recycler.setAdapter(smsTypeAdapter);
        smsTypeAdapter.setOnItemClickLitener(new SmsTypeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is stored as sendType, and the same position is sent as
                // smsType when loading the templates for it.
                sendType=position;
                getTemplate(position);
            }
        });
        HashMap<String, Integer> stringIntegerHashMap1 = new HashMap<>();
        stringIntegerHashMap1.put("left_decoration", 20);
        group_sending_smstype_recycler.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap1));

        //    短信模板
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        group_sending_template_recycler.setLayoutManager(layoutManager3);
        smsTemplateAdapter = new SmsTemplateAdapter(this,null);
        group_sending_template_recycler.setAdapter(smsTemplateAdapter);
        HashMap<String, Integer> stringIntegerHashMap2 = new HashMap<>();
        stringIntegerHashMap2.put("left_decoration", 20);
        group_sending_template_recycler.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap2));
    }

    /**
     * 向指定地址发起无参数请求
     */
    private void getUserSmsCount(String url){
        RequestParams reqParam = new RequestParams();
        // The reply arrives later through requestResult, matched by this url.
        requst(SMSGFroupSendingActivity.this, url, 4, reqParam, false);
    }

    private void initView(){
        group_sending_back=findViewById(R.id.group_sending_back);
        group_sending_recharge=findViewById(R.id.group_sending_recharge);
        group_sending_recipients_recycler=findViewById(R.id.group_sending_recipients_recycler);
        group_sending_select_recipients=findViewById(R.id.group_sending_select_recipients);
        group_sending_smstype_recycler=findViewById(R.id.group_sending_smstype_recycler);
        group_sending_smscontent=findViewById(R.id.group_sending_smscontent);
        group_sending_surplus_sum=findViewById(R.id.group_sending_surplus_sum);
        group_sending_thistime_sum=findViewById(R.id.group_sending_thistime_sum);
        group_sending_template_recycler=findViewById(R.id.group_sending_template_recycler);
        group_sending_submit=findViewById(R.id.group_sending_submit);
        group_sending_back.setOnClickListener(this);
        group_sending_recharge.setOnClickListener(this);
        group_sending_submit.setOnClickListener(this);
        group_sending_select_recipients.setOnClickListener(this);
        // Every edit to the text recomputes the cost label; only afterTextChanged does any work.
        group_sending_smscontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                getSendCount();
            }
        });
    }

    /**
     * 计算发送条数
     */
    private void getSendCount(){
        // The text is wrapped with a fixed prefix and suffix plus 3 more characters, then split
        // into 70-character parts, rounding up. For example, a wrapped length of 141 gives 141/70
        // = 2 with remainder 1, so 3 parts, and with 4 recipients the label shows 12. An empty box
        // still costs one part per recipient, and no recipients gives 0.
        int lenght, count, sum;
        lenght = ("【示例号】" + group_sending_smscontent.getText().toString() + "，退订回T").length() + 3;
        sum = clientList.size();
        count = lenght / 70;
        count = lenght % 70 > 0 ? count + 1 : count;
        group_sending_thistime_sum.setText("（本次共计消耗" + count * sum + "条短信）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_sending_back:
                finish();
                break;
            case R.id.group_sending_recharge:
                // Loads up to 50 purchasable SMS packages. The reply opens a dialog from which
                // paySmsService can be requested.
                RequestParams reqParam = new RequestParams();
                reqParam.putParams("pageSize",50);
                requst(SMSGFroupSendingActivity.this, "http://api.example/any/rest/sms/showSmsServiceDetailList", 4, reqParam,
                        false);
                break;
            case R.id.group_sending_select_recipients:
                Intent intent = new Intent(SMSGFroupSendingActivity.this, SMSMailListActivity.class);
                // Request code 100 is the one onActivityResult checks before reading the picked
                // recipients.
                startActivityForResult(intent, 100);
                break;
            case R.id.group_sending_submit:
                submit();
                break;
        }
    }
    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered as not exported, so only broadcasts from inside this app
        // reach it; the high priority only matters for ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        ContextCompat.registerReceiver(this, mPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Turns the payment outcome broadcast into a server confirmation on success, or into a dialog
     * on failure or cancel.
     */
    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // A missing code extra reads as 0 and so follows the success path.
                int isSuccess = intent.getIntExtra("code", 0);
                // 0 成功，-1 失败，其它视为取消
                if (isSuccess == 0) {
                    //状态通知
                    if (!TextUtils.isEmpty(orderId)){
                        // Confirms the paid order with the server; the reply is handled under
                        // paySmsServiceSuccessCallback, which shows the success dialog.
                        RequestParams reqParam = new RequestParams();
                        reqParam.putParams("orderId",orderId);
                        requst(SMSGFroupSendingActivity.this, "http://api.example/any/rest/sms/paySmsServiceSuccessCallback", 4, reqParam,
                                false);
                    }
                } else if (isSuccess == -1) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = SMSGFroupSendingActivity.this;
                    info.titleText = "提示";
                    info.rightText = "确定";
                    info.leftText = "取消";
                    // The failure message is built from a string resource with the result code
                    // filled in.
                    info.contentText = getString(R.string.pay_result_callback_msg,
                            String.valueOf(isSuccess));
                    factory.displayDlg1(info);
                } else {
                    // Any code other than 0 or -1 is shown as a cancelled payment.
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = SMSGFroupSendingActivity.this;
                    info.titleText = "提示";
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
        // Pairs with registerMessageReceiver in onCreate, so the receiver lives exactly as long as
        // this screen.
        unregisterReceiver(mPayReceiver);
    }

    /**
     * 提交信息
     */
    private void submit(){

        RequestParams reqParam = new RequestParams();
        // The text is trimmed before the empty check and sent trimmed, while the cost label counts
        // the untrimmed text.
        String sendMsg = group_sending_smscontent.getText().toString().trim();
        if (TextUtils.isEmpty(sendMsg)){
            Toast.makeText(this,"短信内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks the adapter's list rather than clientList, since the adapter holds null until
        // recipients are picked.
        if (addresseeAdapter.getClientDataList()==null || addresseeAdapter.getClientDataList().isEmpty()){
            Toast.makeText(this,"请选择收信人",Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds the payload as one JSON string under jsonStr: smsBody, sendType, sendCount and
        // smsUserSendDetails, an array with one phone and name object per recipient.
        JSONObject object=new JSONObject();
        try {
            object.put("smsBody",sendMsg);
            object.put("sendType",sendType);
            object.put("sendCount",sendCount);
            JSONArray array=new JSONArray();
            for (RspClientList.ClientData clientData:
                 addresseeAdapter.getClientDataList()) {
               JSONObject clientJosn=new JSONObject();
                clientJosn.put("phone",clientData.getPhone());
                clientJosn.put("name",clientData.getCustomerName());
                array.put(clientJosn);
            }
            object.put("smsUserSendDetails",array);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and whatever was built so far is still
            // sent.
            e.printStackTrace();
        }
        reqParam.putParams("jsonStr",object.toString());

        // This request passes 0 rather than 4 as the third argument; its reply is handled under
        // seedSMS, which closes the screen on success.
        requst(SMSGFroupSendingActivity.this, "http://api.example/any/rest/sms/seedSMS", 0, reqParam,
                false);
    }

    /**
     * 获记短信模板
     */
    public void getTemplate(int smsType){
        // Asks for up to 50 templates of the given type; the reply refills the template list and
        // replaces its click handler.
        RequestParams reqParam = new RequestParams();
        reqParam.putParams("smsType",smsType);
        reqParam.putParams("pageSize",50);
        requst(SMSGFroupSendingActivity.this, "http://api.example/any/rest/sms/showSmsList", 4, reqParam, false);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Only the selectList extra is read; a null list leaves the recipients and labels
            // unchanged.
            List<RspClientList.ClientData> selectList = (List<RspClientList.ClientData>) data.getSerializableExtra("selectList");
            if (selectList != null) {
                for (RspClientList.ClientData clientData : selectList) {
                    // contains relies on ClientData equality, so a recipient picked again is kept
                    // once only when its equals matches the earlier entry.
                    if (!clientList.contains(clientData)) {
                        clientList.add(clientData);
                        getSendCount();
                    }
                }
                // After merging, the count and label are refreshed once more and the adapter
                // receives the whole list, not just the new picks.
                sendCount= clientList.size();
                getSendCount();
                if (addresseeAdapter==null){
                    addresseeAdapter = new AddresseeAdapter(clientList,groupSMSCustomerInf);
                    group_sending_recipients_recycler.setAdapter(addresseeAdapter);
                }else {
                    addresseeAdapter.refreshData(clientList);
                }
            }

        }
    }

    @Override
    protected void requestResult(String url, String strValues, boolean isCache) {
        // Each case parses the reply for one URL. Status 2000 counts as success throughout, and a
        // reply that fails to parse is ignored except under seedSMS.
        super.requestResult(url, strValues, isCache);
        switch (url) {
            case "http://api.example/any/rest/sms/paySmsService":
                RsppaySmsServiceResult rsppaySmsServiceResult = (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(
                        strValues, RsppaySmsServiceResult.class);
                if (rsppaySmsServiceResult != null) {
                    if (rsppaySmsServiceResult.getStatus().getStatus() == 2000) {
                     //  调微信支付
                        if (rsppaySmsServiceResult.getData()!=null){
                            // Stored before launching payment so that the receiver can confirm
                            // this order when the success broadcast arrives.
                            orderId=rsppaySmsServiceResult.getData().getOrderId();
                            PayReq req = new PayReq();
                            req.appId = rsppaySmsServiceResult.getData().getAppid();
                            req.partnerId = rsppaySmsServiceResult.getData().getPartnerid();
                            req.prepayId = rsppaySmsServiceResult.getData().getPrepayid();
                            // Fixed package value that the WeChat app-payment request expects; the
                            // other fields come from the server reply.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = rsppaySmsServiceResult.getData().getNoncestr();
                            req.timeStamp = rsppaySmsServiceResult.getData().getTimestamp();
                            req.sign = rsppaySmsServiceResult.getData().getSign();
                            api.sendReq(req);
                        }
                    } else {
                        Toast.makeText(SMSGFroupSendingActivity.this, rsppaySmsServiceResult.getStatus().getMessage(), Toast
                                .LENGTH_SHORT).show();
                    }
                }
                break;
            case "http://api.example/any/rest/sms/paySmsServiceSuccessCallback":
                ResPaySmsServiceSuccessCallbackResult resPaySmsServiceSuccessCallbackResult = (ResPaySmsServiceSuccessCallbackResult) JsonParseTools.fromJsonObject(strValues, ResPaySmsServiceSuccessCallbackResult.class);
                if (resPaySmsServiceSuccessCallbackResult!=null){
                    if (resPaySmsServiceSuccessCallbackResult.getStatus().getStatus()==2000){
                        DlgFactory factory = new DlgFactory();
                        DialogInfo info = new DialogInfo();
                        info.ctx = SMSGFroupSendingActivity.this;
                        info.rightText = "确定";
                        info.contentText ="订单支付成功";
                        // Pressing confirm reloads the balance so the remaining-count label
                        // reflects the purchased credit.
                        info.rightListener=new ClickEvent() {
                            @Override
                            public void click() {
                                getUserSmsCount("http://api.example/any/rest/sms/getUserSmsCount");
                            }

                            @Override
                            public void click(int i) {
                            }
                        };
                        factory.displayDlg2(info);

                    }else {
                        Toast.makeText(SMSGFroupSendingActivity.this,"未付款成功，请重试",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "http://api.example/any/rest/sms/showSmsServiceDetailList":
                RspSmsServiceDetailListResult rspSmsServiceDetailListResult = JsonParseTools.fromJsonObject(strValues,
                        RspSmsServiceDetailListResult.class);
                if (rspSmsServiceDetailListResult != null) {
                    if (rspSmsServiceDetailListResult.getStatus().getStatus() == 2000) {
                        DlgFactory factory = new DlgFactory();
                        DialogInfo info = new DialogInfo();
                        info.ctx = SMSGFroupSendingActivity.this;
                        // Choosing a package requests paySmsService with its id, and that reply
                        // launches the WeChat payment handled above.
                        factory.showSmsServiceDetailList(SMSGFroupSendingActivity.this,info,rspSmsServiceDetailListResult.getData(), new DlgFactory.PaySmsServiceInf() {
                            @Override
                            public void paySmsService(String smsDetailId) {
                                RequestParams reqParam = new RequestParams();
                                reqParam.putParams("smsDetailId",smsDetailId);
                                requst(SMSGFroupSendingActivity.this, "http://api.example/any/rest/sms/paySmsService", 4, reqParam,
                                        false);
                            }
                        });
                    } else {
                        DlgFactory factory = new DlgFactory();
                        DialogInfo info = new DialogInfo();
                        info.ctx = SMSGFroupSendingActivity.this;
                        // On a non-success status the same dialog is shown, but with a callback
                        // that does nothing, so choosing a package starts no payment.
                        factory.showSmsServiceDetailList(SMSGFroupSendingActivity.this,info,rspSmsServiceDetailListResult.getData(), new DlgFactory.PaySmsServiceInf() {
                            @Override
                            public void paySmsService(String smsDetailId) {
                            }
                        });
                    }
                }
                break;
            case "http://api.example/any/rest/sms/getSmsType":
                RspSmsTypeResult rspSmsTypeResult = JsonParseTools.fromJsonObject(strValues, RspSmsTypeResult.class);
                if (rspSmsTypeResult != null) {
                    if (rspSmsTypeResult.getStatus().getStatus() == 2000) {
                        if (rspSmsTypeResult.getData() != null && rspSmsTypeResult.getData().size() > 0) {
                            if (smsTypeAdapter==null){
                                smsTypeAdapter=new SmsTypeAdapter(SMSGFroupSendingActivity.this,rspSmsTypeResult.getData());
                                group_sending_recipients_recycler.setAdapter(smsTypeAdapter);
                            }else {
                                smsTypeAdapter.refreshData(rspSmsTypeResult.getData());
                            }
                            // The first type becomes the default: its id is stored as sendType and
                            // its templates are loaded straight away.
                            sendType=rspSmsTypeResult.getData().get(0).getTypeId();
                            getTemplate(rspSmsTypeResult.getData().get(0).getTypeId());
                        }
                    }
                }
                break;
            case "http://api.example/any/rest/sms/seedSMS":
                RspSendSmsResult rspSendSmsResult = JsonParseTools.fromJsonObject(strValues, RspSendSmsResult.class);
                if (rspSendSmsResult!=null){
                    if (rspSendSmsResult.getStatus().getStatus()==2000){
                        Toast.makeText(SMSGFroupSendingActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(SMSGFroupSendingActivity.this,rspSendSmsResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // A reply that fails to parse is reported to the user as a likely recipient
                    // phone number problem.
                    Toast.makeText(SMSGFroupSendingActivity.this,"请检查收信人手机号是否正确",Toast.LENGTH_SHORT).show();
                }
                break;

case "http://api.example/any/rest/sms/getUserSmsCount":
    RspUserSmsCountResult rspUserSmsCountResult = JsonParseTools.fromJsonObject(strValues,
            RspUserSmsCountResult.class);
    if (rspUserSmsCountResult != null) {
        if (rspUserSmsCountResult.getStatus().getStatus() == 2000) {
            if (rspUserSmsCountResult.getData() != null) {

                // Shows the remaining SMS balance; this runs on start and again after a confirmed
                // payment.
                group_sending_surplus_sum.setText("剩余"+rspUserSmsCountResult.getData().getSmsCount()+"条");
            }
        }
    }
    break;
            case "http://api.example/any/rest/sms/showSmsList":
                RspSmsTemplateResult rspResult = JsonParseTools.fromJsonObject(strValues,
                        RspSmsTemplateResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        if (smsTemplateAdapter==null){
                            smsTemplateAdapter = new SmsTemplateAdapter(this,rspResult.getData());
                            group_sending_recipients_recycler.setAdapter(smsTypeAdapter);
                        }else {
                            smsTemplateAdapter.refreshData(rspResult.getData());
                        }
                        // The listener is replaced on every reply and captures that reply's list,
                        // so clicks always read the templates loaded last.
                        smsTemplateAdapter.setOnItemClickListener(new SmsTemplateAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Filling the text box also triggers the cost recount through the
                                // text watcher. Then only the bean whose index equals position is
                                // marked selected, all others are cleared, and the list redraws.
                                group_sending_smscontent.setText(rspResult.getData().get(position).getContent());
                                for (RspSmsTemplateResult.DataBean bean : rspResult.getData()) {
                                    if (rspResult.getData().indexOf(bean) == position) {
                                        bean.setSelect(true);
                                    } else {
                                        bean.setSelect(false);
                                    }
                                }
                                smsTemplateAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
                break;
        }
    }

}
