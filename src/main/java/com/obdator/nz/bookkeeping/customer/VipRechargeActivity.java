/*
 * A screen that tops up one customer's prepaid balance and lists that customer's recharge history.
 * onCreate reads the customerId, name and prePayment extras, wires the recharge button and a
 * three-way filter, and sets up a pull-to-refresh list. Filter changes, pull-down and a successful
 * recharge all reset pageNo to 1 and call AddItemToContainer. That method writes paging and
 * customer fields into the shared params1 and sends the history request, which handler1 answers,
 * while load-more is answered by moreHandler. A successful recharge, reported to mHandler, adds
 * the entered amount to the shown balance, returns it as the "payment" result and reloads the
 * history.
 */
package com.obdator.nz.bookkeeping.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.VipRechargeAdapter;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.VipRspResult;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class VipRechargeActivity extends BaseActivity {

    private TextView vipRechargeName;
    private EditText vipRechargeNumber;
    private TextView vipRechargeBtRecharge;
    private TextView vipRechargeCardnumber;
    private String customerId;
    private RadioButton add_customer_all;
    private RadioButton add_customer_in;
    private RadioButton add_customer_out;
    private RadioGroup add_customer_rg;
    private int rechargeType;
    private Handler handler;
    private ZrcListView vip_recharge_listview;
    /**
     * One-based page number of the history, reset to 1 by every refresh path and advanced only by
     * loadMore.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private VipRechargeAdapter adapter;
    /**
     * Shared by every history request, so keys stay between calls: a rechargeType filter stays in
     * effect until the "all" button removes it.
     */
    private RequestParams params1 = new RequestParams();
    private int totalPage;
    /**
     * Backs the history adapter; handler1 replaces it with each response's data rather than
     * appending to it.
     */
    private List<VipRspResult.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge);
        initView();
        initHead(null);
        tv_head.setText("充值");
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerId");
        String name = intent.getStringExtra("name");
        String prePayment = intent.getStringExtra("prePayment");
        vipRechargeName.setText(name);
        // The balance is shown as passed in and is later parsed with Double.parseDouble after a
        // recharge, so it must be numeric text.
        vipRechargeCardnumber.setText(prePayment);
        initListView();
        vipRechargeBtRecharge.setOnClickListener(onClick);
        add_customer_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_customer_all:
                        // Removing the key makes later history requests go out with no
                        // rechargeType field, while the other two buttons put 0 or 1.
                        params1.remove("rechargeType");
                        list.clear();
                        // Clearing the adapter makes handler1 build a new adapter over the next
                        // response instead of notifying the old one.
                        adapter = null;
                        break;
                    case R.id.add_customer_in:
                        list.clear();
                        adapter = null;
                        params1.putParams("rechargeType", 0);

                        break;
                    case R.id.add_customer_out:
                        list.clear();
                        adapter = null;
                        params1.putParams("rechargeType", 1);
                        break;
                }
                // Any checked change, including an id none of the cases match, reloads page 1 at
                // once.
                refreshUi();
            }
        });
    }

    private void initView() {
        vipRechargeName = ((TextView) findViewById(R.id.vip_recharge_name));
        vipRechargeNumber = ((EditText) findViewById(R.id.vip_recharge_number));
        vipRechargeBtRecharge = ((TextView) findViewById(R.id.vip_recharge_bt_recharge));
        vipRechargeCardnumber = ((TextView) findViewById(R.id.vip_recharge_cardnumber));
        add_customer_all = ((RadioButton) findViewById(R.id.add_customer_all));
        add_customer_in = ((RadioButton) findViewById(R.id.add_customer_in));
        add_customer_out = ((RadioButton) findViewById(R.id.add_customer_out));
        add_customer_rg = ((RadioGroup) findViewById(R.id.add_customer_rg));
        vip_recharge_listview = ((ZrcListView) findViewById(R.id.vip_recharge_listview));

    }

    private void initListView() {
        // Used only to delay refresh and loadMore by 500 ms.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        vip_recharge_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        vip_recharge_listview.setFootable(footer);

        // 设置刷新监听
        vip_recharge_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 设置加载更多监听
        vip_recharge_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Starts a refresh once both listeners are set, so the history loads when the screen
        // opens.
        vip_recharge_listview.refresh();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Sent before the switch, so message 2 reaches prgProccessor for every result code,
            // errors included.
            prgProccessor.sendEmptyMessage(2);

            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 提示没有网络连接
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:

                    // For code 4 the handler expects msg.obj to be the response body as a String,
                    // parsed here as JSON.
                    VipRspResult recharges= (VipRspResult) JsonParseTools.fromJsonObject((String)msg.obj,VipRspResult.class);
                    if (recharges != null) {
                        // Status 2000 is the only one treated as success; any other parsed
                        // response is just logged.
                        if (recharges.getStatus().getStatus()==2000) {
                            String prepayment = vipRechargeCardnumber.getText().toString().trim();
                            String numper = vipRechargeNumber.getText().toString().trim();
                            // Both texts are parsed as doubles: a balance of "100.5" plus an input
                            // of "20" gives 120.5. Text that is not a number throws
                            // NumberFormatException here.
                            double v = Double.parseDouble(prepayment);
                            double v1 = Double.parseDouble(numper);
                            double v2 = v + v1;
                            // String concatenation of a double always shows a decimal part, so 100
                            // plus 20 is displayed as "120.0".
                            String s = v2+"";
                            vipRechargeCardnumber.setText(s);
                            Intent intent = new Intent();
                            intent.putExtra("payment",s);
                            // Set again on each successful recharge, so the caller receives the
                            // balance after the latest one.
                            setResult(RESULT_OK, intent);
                            vipRechargeNumber.setText("");
                            Toast.makeText(VipRechargeActivity.this, "充值" + recharges.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                            // Reloads the history from page 1 with a fresh adapter so the new
                            // recharge appears.
                            list.clear();
                            adapter=null;
                            refreshUi();
                        }
                        BreezeLog.i(tag, recharges.toString());
                    }
                    break;
            }
        }
    };

    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.vip_recharge_bt_recharge:

                    // Only the exact untrimmed strings "" and "0" are rejected; any other text,
                    // trimmed, is sent as rechargeMoney.
                    if (vipRechargeNumber.getText().toString().equals("") || vipRechargeNumber.getText().toString().equals("0")) {
                        Toast.makeText(VipRechargeActivity.this,"请填写大于0的金额",Toast.LENGTH_SHORT).show();
                    }else {
                        // A new RequestParams per recharge keeps these fields out of params1,
                        // which the history requests share.
                        RequestParams params= new RequestParams();
                        String number = vipRechargeNumber.getText().toString().trim();
                        params.put("customerId",customerId);
                        params.put("rechargeMoney",number);
                        // The reply arrives at mHandler, which updates the balance on success.
                        requst(VipRechargeActivity.this,"https://api.bookkeeping.example/any/rest/customer/rechargeCustomerPrePayment",mHandler,0,params, "");
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Like mHandler, this handler reports every result code to prgProccessor before
            // handling it.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 提示没有网络连接
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    VipRspResult detail= (VipRspResult) JsonParseTools.fromJsonObject((String)msg.obj,VipRspResult.class);
                    if (detail != null) {
                        if (detail.getStatus().getStatus()==2000) {
                            // The list is replaced, not appended to; when the adapter was cleared
                            // beforehand, the new adapter wraps this list.
                            list = detail.getData();
                            if (adapter == null) {
                                adapter= new VipRechargeAdapter(VipRechargeActivity.this,list);

                                vip_recharge_listview.setAdapter(adapter);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        BreezeLog.i(tag, detail.toString());
                    }
                    break;
            }
        }

    };
    @SuppressLint("HandlerLeak")
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unlike the other two handlers, this one sends nothing to prgProccessor.
            switch (msg.what) {
                case 1:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 提示没有网络连接
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(VipRechargeActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    RspClientList detail= (RspClientList) JsonParseTools.fromJsonObject((String)msg.obj,RspClientList.class);
                    if ( detail!=null && detail.getStatus().getStatus()==2000) {
                        detail.getData();
                        // Compares the server's page count with the current page: with totalPage
                        // 3, pageNo 3 stops load-more and pageNo 2 starts it.
                        if (detail.getPagger().getTotalPage() <= pageNo) {
                            vip_recharge_listview.stopLoadMore();
                        } else {
                            vip_recharge_listview.startLoadMore();
                        }
                    }
                    break;
            }

        }
    };


    /**
     * Runs immediately, with no 500 ms delay; the filter listener and a successful recharge call
     * it.
     */
    public void refreshUi(){
        pageNo=1;
        AddItemToContainer(pageNo, 1, pageSize);
    }
    private void refresh() {
        // The 500 ms delay applies only to the pull-down path; both paths then request page 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo=1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances only while the totalPage field exceeds pageNo; otherwise it marks
                // load-more finished and stops it without a request.
                if (totalPage > pageNo) {
                    ++pageNo;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    vip_recharge_listview.setLoadMoreSuccess();
                    vip_recharge_listview.stopLoadMore();
                }
            }
        }, 500);
    }
    /**
     * Type 1 is pull-down and sends its reply to handler1, type 2 is load-more and sends to
     * moreHandler, and any other type does nothing.
     */
    public void AddItemToContainer(int pageNo, int type ,int pageSize) {
        if (type == 1) {
            /**下拉刷新*/
            params1.putParams("pageNo", pageNo);
            params1.putParams("pageSize", pageSize);
            params1.putParams("customerId",customerId);
            requst(this, "https://api.bookkeeping.example/any/rest/customer/getCustomerPrePaymentDetail", handler1, 4, params1, "");
            // Marked successful right after the request is sent, before any response arrives.
            vip_recharge_listview.setRefreshSuccess("加载成功");

        } else if (type == 2) {
            /**上拉加载*/
            params1.putParams("pageNo", pageNo);
            params1.putParams("pageSize", pageSize);
            params1.putParams("customerId",customerId);
            requst(this, "https://api.bookkeeping.example/any/rest/customer/getCustomerPrePaymentDetail", moreHandler, 4, params1, "");

            // As with refresh, load-more is marked successful as soon as the request is sent.
            vip_recharge_listview.setLoadMoreSuccess();
        }
    }
}
