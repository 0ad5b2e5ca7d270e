/*
 * Screen that creates a dealer or shows and edits an existing one, chosen by the "from" extra: 1
 * for new, 2 for detail. In detail mode onCreate sends a detail request, and detailHandler fills
 * the form from the reply and sets areaId. The click listener opens the area picker, checks and
 * submits the form, or opens a date dialog. onActivityResult stores the picked area or extra
 * customer info, and the next save adds these to its request. mHandler reads the save reply and,
 * on status 2000, returns RESULT_OK and closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.customer;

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
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.model.AddCustomerInfo;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspClientDetail;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

public class AddDealerActivity extends BaseActivity {

   //新增经销商
    private int from;
    private Button add_dealer_more_info;
    private Button add_dealer_save;
    private EditText add_dealer_name;
    private EditText add_dealer_phone;
    private TextView add_dealer_region;
    private EditText add_dealer_address;
    private EditText add_dealer_discount;
    private EditText add_dealer_credit;
    private EditText add_dealer_account_period;
    private TextView account_period_start_time;
    /**
     * Request codes matched in onActivityResult; AREACODE is the one passed to
     * startActivityForResult when the region field is tapped.
     */
    private final int MAINCODE = 1;
    private final int AREACODE = 4;
    /**
     * Null until a MAINCODE result arrives; while it is null, save leaves out prepayment, arrears,
     * membership fields and memo.
     */
    private AddCustomerInfo addCustomerInfo;
    /**
     * Last area returned by the picker, sent back to it with region, town and village each time
     * the picker is opened.
     */
    private AreaListData areaData;
    /**
     * areaId starts empty, so the area check on save fails until an area is chosen or loaded.
     */
    private String areaId;
    /**
     * Name parts from the picker, joined in order to build the region label.
     */
    private String region;
    private String town;
    private String village;
    /**
     * List entry passed in by the caller; only its id is read, for the detail request and the
     * update, so it must be non-null when from is 2.
     */
    private RspClientList.ClientData clientData;
    /**
     * Set from a successful detail reply and used only to fill the form.
     */
    private RspClientDetail.ClientDetailData clientDetailData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dealer1);
        // Defaults to 1, new mode, when the extra is absent; any value other than 1 or 2 leaves
        // the title alone, sends no detail request and makes save send nothing.
        from=getIntent().getIntExtra("from",1);
        clientData= (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");
        initHead(onClick);
        if (from==1){
            tv_head.setText("新增经销商");
        }else if(from==2){
            tv_head.setText("经销商详情");

        }
        add_dealer_name=(EditText)findViewById(R.id.add_dealer_name);
        add_dealer_phone=(EditText)findViewById(R.id.add_dealer_phone);
        add_dealer_address=(EditText)findViewById(R.id.add_dealer_address);
        add_dealer_region=(TextView)findViewById(R.id.add_dealer_region);
        add_dealer_more_info=(Button)findViewById(R.id.add_dealer_more_info);
        add_dealer_save=(Button)findViewById(R.id.add_dealer_save);
        add_dealer_discount=(EditText)findViewById(R.id.add_dealer_discount);
        add_dealer_credit=(EditText)findViewById(R.id.add_dealer_credit);
        add_dealer_account_period=(EditText)findViewById(R.id.add_dealer_account_period);
        account_period_start_time=(TextView)findViewById(R.id.account_period_start_time);
        add_dealer_save.setOnClickListener(onClick);
        add_dealer_region.setOnClickListener(onClick);
        add_dealer_more_info.setOnClickListener(onClick);
        account_period_start_time.setOnClickListener(onClick);
        // Only detail mode loads existing data; the reply goes to detailHandler, which fills the
        // form.
        if (from==2){//详情页
            RequestParams requestParams=new RequestParams();
            requestParams.put("customerId", clientData.getId());
            requst(this, "http://api.example/any/rest/customer/getCustomerDetail", detailHandler, 1, requestParams,"");
        }



    }

    /**
     * Handles replies to the add and update requests. Cases 1 to 3 only show a toast. On status
     * 2000 it sets RESULT_OK and finishes, so the caller knows to refresh. Any other status, or an
     * unparsable reply, leaves the screen open with no message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://NO_NET_CONNECTION_ERROR
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://NO_AVILABLE_NET
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://handle_error
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://handle_sucess
                    // msg.obj is read as the raw JSON reply string.
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if(null != result){
                        if(result.getStatus().getStatus() == 2000) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
            }

        }

    };

    /**
     * Handles the detail reply and fills the form only on status 2000 with non-null data; network
     * errors show the same toasts as mHandler.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://NO_NET_CONNECTION_ERROR
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://NO_AVILABLE_NET
                    Toast.makeText(AddDealerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://handle_error
                    Toast.makeText(AddDealerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://handle_sucess
                    RspClientDetail result = JsonParseTools.fromJsonObject((String) msg.obj, RspClientDetail.class);
                    if(null != result){
                        if(result.getStatus().getStatus() == 2000) {//成功
                            clientDetailData=result.getData();
                            if (clientDetailData!=null){
                                add_dealer_name.setText(clientDetailData.getCustomerName());
                                add_dealer_address.setText(clientDetailData.getAddress());
                                add_dealer_phone.setText(clientDetailData.getTel());
                                // Both the label and areaId are taken from the loaded area, so an
                                // unchanged dealer passes the area check on save without reopening
                                // the picker; with no area, areaId stays empty.
                                if(clientDetailData.getArea()!=null){
                                    add_dealer_region.setText(clientDetailData.getArea().getName());
                                    // Kept as text because areaId is sent as-is in the save
                                    // request.
                                    areaId=String.valueOf(clientDetailData.getArea().getId());
                                }
                                add_dealer_discount.setText(AINYTools.subZeroAndDot1(clientDetailData.getPreferentialQuota()));
                                add_dealer_credit.setText(AINYTools.subZeroAndDot1(clientDetailData.getAmountCredit()));
                                // String.valueOf writes the period as shown by its type, for
                                // example 30 becomes "30".
                                add_dealer_account_period.setText(String.valueOf(clientDetailData.getAccountPeriod()));
                                account_period_start_time.setText(DateTools.getStrTime_ymd_hms(clientDetailData.getCusCreateDate()));

                            }
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Routes each tap by view id; a view with no matching case does nothing here.
     */
    BaseActivity.OnSingleClickListener onClick=new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.add_dealer_region://所属区域
                     // The previous choice is passed in each time, and the reply comes back
                     // through onActivityResult under AREACODE.
                     intent =new Intent(AddDealerActivity.this,ChooseAreaActivity.class);
                    intent.putExtra("area",areaData);
                    intent.putExtra("region",region);
                    intent.putExtra("town",town);
                    intent.putExtra("village",village);
                    startActivityForResult(intent, AREACODE);
                    break;
                case R.id.add_dealer_save://保存
                    // Checks run in the order name, phone, area, address; the first empty one
                    // shows a toast and returns, so no request is sent.
                    if (TextUtils.isEmpty(add_dealer_name.getText().toString().trim())){
                        Toast.makeText(AddDealerActivity.this,"客户姓名不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_dealer_phone.getText().toString().trim())){
                        Toast.makeText(AddDealerActivity.this,"联系电话不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(areaId)){
                        Toast.makeText(AddDealerActivity.this,"区域不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_dealer_address.getText().toString().trim())){
                        Toast.makeText(AddDealerActivity.this,"地址不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Discount, credit, period and start date are not checked and are sent as
                    // typed, empty strings included.
                    RequestParams params=new RequestParams();
                    params.putParams("customerName",add_dealer_name.getText().toString().trim());
                    params.putParams("areaId",areaId);
                    params.putParams("address",add_dealer_address.getText().toString().trim());
                    params.putParams("tel",add_dealer_phone.getText().toString().trim());
                    params.putParams("type",2);//类型，2标识经销商
                    params.putParams("preferentialQuota",add_dealer_discount.getText().toString().trim());
                    params.putParams("amountCredit",add_dealer_credit.getText().toString().trim());
                    params.putParams("accountPeriod",add_dealer_account_period.getText().toString().trim());
                    params.putParams("cusCreateDate",account_period_start_time.getText().toString().trim());
                    // These fields come only from a MAINCODE result and are left out entirely when
                    // none has arrived.
                    if(addCustomerInfo!=null){
                        params.putParams("prePayment",addCustomerInfo.getPrePayment());
                        params.putParams("arrears",addCustomerInfo.getArrears());
                        params.putParams("membershipIdNum",addCustomerInfo.getMembershipIdNum());
                        params.putParams("integralTotalNum",addCustomerInfo.getIntegralTotalNum());
                        params.putParams("membershipIndate",addCustomerInfo.getMembershipIndate());
                        params.putParams("memo",addCustomerInfo.getMemo());
                   }
                    // Mode 1 posts to add and mode 2 posts to update with the existing id; both
                    // replies go to mHandler.
                    switch (from){
                        case 1://新建客户
                            requst(AddDealerActivity.this, "http://api.example/any/rest/customer/add", mHandler, 0,params,"");
                            break;
                        case 2:
                            params.putParams("id", clientData.getId());
                            requst(AddDealerActivity.this, "http://api.example/any/rest/customer/update", mHandler, 2,params,"");
                            break;
                    }

                    break;
                case R.id.account_period_start_time://账期开始时间
                    // The picked date string goes into the start-time field and is sent as
                    // cusCreateDate on the next save.
                    DlgFactory.createAlertDateDialog(AddDealerActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String result) {
                            account_period_start_time.setText(result);
                        }
                    },false);

                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode) {
                case AREACODE:
                    if (data==null){
                        break;
                    }
                    // Replaces the stored area, so the next save sends the new areaId.
                    areaData= (AreaListData) data.getSerializableExtra("area");
                    areaId=areaData.getId();
                    region=data.getStringExtra("region");
                    town=data.getStringExtra("town");
                    village=data.getStringExtra("village");
                    // Joins the three parts with no separator, for example "A", "B" and "C" show
                    // as "ABC".
                    add_dealer_region.setText(region+town+village);
                    break;
                 case MAINCODE:
                     if (data==null){
                         break;
                     }
                     // Overwrites region label, phone, address and name from the returned info,
                     // but areaId is not changed here, only the label.
                     addCustomerInfo= (AddCustomerInfo) data.getSerializableExtra("addCustomer");
                     if(addCustomerInfo!=null) {
                         add_dealer_region.setText(addCustomerInfo.getAreaName());
                         add_dealer_phone.setText(addCustomerInfo.getTel());
                         add_dealer_address.setText(addCustomerInfo.getAddress());
                         add_dealer_name.setText(addCustomerInfo.getCustomerName());
                     }
                    break;
            }
        }
    }
}
