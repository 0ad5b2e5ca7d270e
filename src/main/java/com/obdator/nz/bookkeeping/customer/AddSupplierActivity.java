/*
 * Shows a form that either adds a new supplier or updates an existing one, depending on the "type"
 * extra. onCreate reads the extras and fills the fields from a passed supplier, turning its
 * comma-separated business-scope ids into names. The click listener opens the scope dialog or
 * checks and posts the form. mHandler, passed to requst, handles the messages it gets and, on a
 * status of 2000, returns RESULT_OK and closes the screen. busScopeId is shared by the prefill,
 * the scope dialog and the request.
 */
package com.obdator.nz.bookkeeping.customer;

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
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.TypeDialogEvent;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.ArrayList;
import java.util.List;

public class AddSupplierActivity extends BaseActivity {
    private EditText add_supplier_company_name, add_supplier_phone, add_supplier_contact, add_supplier_address, add_supplier_main_products;
    private TextView add_supplier_business_scope;
    private Button add_supplier_save;
    private String userId;
    /**
     * Supplier passed as the "clientData" extra, null when adding; update mode reads its id for
     * the request, so type 2 needs this extra.
     */
    private RspSuppliersList.SupplierData supplierData;
    /**
     * Mode from the "type" extra: 1 posts to the add endpoint and 2 to the update endpoint, and it
     * also picks the title and the success message.
     */
    private int type;
    /**
     * Comma-separated scope ids sent as busScope; set from the passed supplier in onCreate,
     * replaced by the scope dialog's choice, and null if neither happens.
     */
    private String busScopeId;
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread, where its toasts and finish() run; codes 1 and 3 show the network-error string, 2
     * the no-network string, and 0 does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(AddSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddSupplierActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSupplierActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Code 4 carries the response body as a JSON string in msg.obj. Only a status
                    // of 2000 shows the success message for the type, sets RESULT_OK for the
                    // caller and closes the form; any other status keeps the form and its input,
                    // and only the log records it.
                    RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            switch (type) {
                                case 1:
                                    Toast.makeText(AddSupplierActivity.this,"添加成功",Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(AddSupplierActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                                    break;
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                        BreezeLog.i(tag, rspResult.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supplier);
        initHead(null);
        tv_head.setText("新增供应商");
        top_right.setVisibility(View.GONE);
        userId = getIntent().getStringExtra("userId");
        supplierData = (RspSuppliersList.SupplierData) getIntent().getSerializableExtra("clientData");
        // A missing type extra counts as 1, so the screen opens in add mode.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tv_head.setText("新增供应商");
        } else {
            tv_head.setText("更新供应商");
        }
        add_supplier_company_name = (EditText) findViewById(R.id.add_supplier_company_name);
        add_supplier_business_scope = (TextView) findViewById(R.id.add_supplier_business_scope);
        add_supplier_main_products = (EditText) findViewById(R.id.add_supplier_main_products);
        add_supplier_phone = (EditText) findViewById(R.id.add_supplier_phone);
        add_supplier_contact = (EditText) findViewById(R.id.add_supplier_contact);
        add_supplier_address = (EditText) findViewById(R.id.add_supplier_address);
        add_supplier_save = (Button) findViewById(R.id.add_supplier_save);
        // Prefill runs only when a supplier was passed; unless edited, these texts are what save
        // sends back.
        if (supplierData != null) {
            add_supplier_company_name.setText(supplierData.getCompanyName());
            add_supplier_main_products.setText(supplierData.getSaleProducts());
            add_supplier_phone.setText(supplierData.getTel());
            add_supplier_contact.setText(supplierData.getContact());
            add_supplier_address.setText(supplierData.getAddress());
            if (!TextUtils.isEmpty(supplierData.getBusScope())) {
                busScopeId=supplierData.getBusScope();
                // map the comma-separated scope ids to their display names
                String[] busNameId = supplierData.getBusScope().split(",");
                List<String> busScope=new ArrayList<>();
                List<BaseData> list= AinyContacts.initbusScope();
                // Each stored id is compared with every entry of the scope list, ids with no match
                // are dropped, and names follow the order of the stored string. For example, "3,7"
                // with entries 3→A and 7→B gives [A, B], while "3,99" gives only [A]; busScopeId
                // still keeps "3,99".
                for (int i=0;i<busNameId.length;i++){
                    for (int j=0;j<list.size();j++){
                        if (busNameId[i].equals(list.get(j).getId())){
                            BreezeLog.i("ssssssss",list.get(j).getName());
                            busScope.add(list.get(j).getName());
                        }
                    }

                }
                add_supplier_business_scope.setText(AINYTools.listToString(busScope));
            }
        }
        add_supplier_business_scope.setOnClickListener(onClick);
        add_supplier_save.setOnClickListener(onClick);

    }

    /**
     * 按钮事件
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // Both views share this listener, and the view id decides whether to open the scope
            // dialog or save.
            switch (v.getId()) {
                case R.id.add_supplier_business_scope: {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = AddSupplierActivity.this;
                    info.titleText = "";
                    info.typeDialogEvent = new TypeDialogEvent() {
                        @Override
                        public void Choose(String id, String name) {
                            // After a choice, both the label and busScopeId are replaced, so the
                            // ids sent on save match the dialog's choice rather than the prefilled
                            // scope.
                            add_supplier_business_scope.setText(name);
                            busScopeId=id;
                        }
                    };
                    factory.displayDlgBusinessScope(info);
                    break;
                }
                case R.id.add_supplier_save: {
                    // Name and phone are required, and trimming rejects text that is only spaces,
                    // although the request sends the untrimmed text; contact, address, products
                    // and scope may be empty.
                    if (TextUtils.isEmpty(add_supplier_company_name.getText().toString().trim())) {
                        Toast.makeText(AddSupplierActivity.this, "供货商名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_supplier_phone.getText().toString().trim())) {
                        Toast.makeText(AddSupplierActivity.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RequestParams requestParams = new RequestParams();
                    // Both modes send the same six fields to their own endpoint, and update adds
                    // the id of the passed supplier.
                    switch (type) {
                        case 1:
                            requestParams.put("companyName", add_supplier_company_name.getText().toString());// 	单位名称
                            requestParams.put("tel", add_supplier_phone.getText().toString()); // 	电话
                            requestParams.put("contact", add_supplier_contact.getText().toString());  // 	联系人
                            requestParams.put("address", add_supplier_address.getText().toString()); // 	地址
                            requestParams.put("saleProducts", add_supplier_main_products.getText().toString());//主营产品
                            requestParams.put("busScope", busScopeId);
                            requst(AddSupplierActivity.this, "http://api.example/any/rest/supply/add", mHandler, 0, requestParams, "");
                            break;
                        case 2:
                            // Type 2 needs the clientData extra, because supplierData is null here
                            // without it.
                            requestParams.putParams("id", supplierData.getId()); // 	id
                            requestParams.put("companyName", add_supplier_company_name.getText().toString());// 	单位名称
                            requestParams.put("tel", add_supplier_phone.getText().toString()); // 	电话
                            requestParams.put("contact", add_supplier_contact.getText().toString());  // 	联系人
                            requestParams.put("address", add_supplier_address.getText().toString()); // 	地址
                            requestParams.put("saleProducts", add_supplier_main_products.getText().toString());//主营产品
                            requestParams.put("busScope", busScopeId);
                            requst(AddSupplierActivity.this, "http://api.example/any/rest/supply/update", mHandler, 2, requestParams, "");
                            break;
                    }

                    break;
                }
            }
        }
    };
}
