/*
 * Lets the user create a supplier or edit an existing one, sending the form fields to the server
 * and closing with RESULT_OK once the server answers with status 2000. onCreate reads the userId,
 * clientData and type extras and picks the title. When supplier data is given, it also fills the
 * form and turns the comma-separated business-scope ids into names. The click listener either
 * opens the business-scope chooser or validates and posts the form, and mHandler then reacts to
 * the request's outcome messages. The type field set in onCreate decides both the endpoint used on
 * save and the success toast shown by the handler.
 */
package com.obdator.nz.bookkeeping.ui.customer;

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

import java.util.ArrayList;
import java.util.List;

public class AddSupplierActivity extends BaseActivity {

    private String userId;
    /**
     * Existing supplier passed in as the clientData extra; null when creating a new one.
     */
    private RspSuppliersList.DataBean.SupplyListBean supplierData;
    private EditText add_supplier_company_name;
    private TextView add_supplier_business_scope;
    private EditText add_supplier_main_products, add_supplier_phone, add_supplier_contact, add_supplier_address;
    private Button add_supplier_save;

    /**
     * Receives the outcomes of the save request on the main thread. Messages 1 and 3 show the
     * network error text, 2 shows the no-network text, and 4 carries the response body as a String
     * in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddSupplierActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(AddSupplierActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddSupplierActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    // A null parse result is ignored, leaving the form open with no message.
                    RspResult addSup = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (addSup != null) {
                        // Only status 2000 counts as success. Any other status shows the server's
                        // message in a dialog and keeps the form open so the user can retry.
                        if (addSup.getStatus().getStatus() == 2000) {
                            // type is read when the message arrives, so it holds the value set in
                            // onCreate; a type other than 1 or 2 still closes the screen, just
                            // without a toast.
                            switch (type) {
                                case 1:
                                    Toast.makeText(AddSupplierActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(AddSupplierActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                    break;
                            }
                            // RESULT_OK tells the caller that a supplier was added or changed, so
                            // it can reload its data.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            show2Dialog(addSup.getStatus().getMessage());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Comma-separated business-scope ids sent as busScope. It stays null if the supplier had no
     * scope and the user never picks one.
     */
    private String busScopeId;
    /**
     * 1 means add and 2 means update; the value defaults to 1 when the extra is missing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supplier);

        initHead(null);
        tv_head.setText("新增供应商");
        top_right.setVisibility(View.GONE);

        userId = getIntent().getStringExtra("userId");
        supplierData = (RspSuppliersList.DataBean.SupplyListBean) getIntent().getSerializableExtra("clientData");
        type = getIntent().getIntExtra("type", 1);

        // Any type other than 1 gets the update title, replacing the add title set just above.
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
        if (supplierData != null) {
            add_supplier_company_name.setText(supplierData.getCompanyName());
            add_supplier_main_products.setText(supplierData.getSaleProducts());
            add_supplier_phone.setText(supplierData.getTel());
            add_supplier_contact.setText(supplierData.getContact());
            add_supplier_address.setText(supplierData.getAddress());
            // Scope ids are mapped to display names. For a stored value like "a,b", each id is
            // compared with every entry from initbusScope, and the matching names are joined by
            // listToString in the order of the ids. Ids with no match are dropped, so the label
            // can list fewer names than there are ids.
            if (!TextUtils.isEmpty(supplierData.getBusScope())) {
                busScopeId = supplierData.getBusScope();
                String[] scopes = supplierData.getBusScope().split(",");
                List<BaseData> bData = AinyContacts.initbusScope();
                List<String> da = new ArrayList<>();
                for (int i = 0; i < scopes.length; i++) {
                    for (int j = 0; j < bData.size(); j++) {
                        if (scopes[i].equals(bData.get(j).getId())) {
                            da.add(bData.get(j).getName());
                        }
                    }
                }
                add_supplier_business_scope.setText(AINYTools.listToString(da));
            }
        }

        add_supplier_business_scope.setOnClickListener(onClick);
        add_supplier_save.setOnClickListener(onClick);
    }

    /**
     * 点击事件
     **/
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // Dispatches on the view id: the scope label opens the chooser, and the save button
            // validates and sends the form.
            switch (v.getId()) {
                case R.id.add_supplier_business_scope://经营范围
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dlgInfo = new DialogInfo();
                    dlgInfo.ctx = AddSupplierActivity.this;
                    dlgInfo.titleText = "";
                    // The chooser hands back an id string and a display name. The id replaces
                    // busScopeId as a whole, so the label and the sent ids stay in step.
                    dlgInfo.typeDialogEvent = new TypeDialogEvent() {

                        @Override
                        public void Choose(String cid, String cname) {
                            add_supplier_business_scope.setText(cname);
                            busScopeId = cid;
                        }
                    };
                    dlgFactory.displayDlgBusinessScope(dlgInfo);
                    break;
                case R.id.add_supplier_save:
                    //保存添加供应商
                    hideSoftKeyboard(AddSupplierActivity.this);
                    // Name and phone are checked after trimming, so whitespace-only input is
                    // rejected, but the untrimmed text is what gets sent.
                    if (TextUtils.isEmpty(add_supplier_company_name.getText().toString().trim())) {
                        Toast.makeText(AddSupplierActivity.this, "供货商名称不能为空", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(add_supplier_phone.getText().toString().trim())) {
                        Toast.makeText(AddSupplierActivity.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();

                    } else {
                        // Both modes send the same six fields; update also adds the supplier id
                        // and uses the update endpoint. A type other than 1 or 2 sends nothing.
                        RequestParams requestParams = new RequestParams();
                        switch (type) {
                            case 1://添加供货商
                                requestParams.put("companyName", add_supplier_company_name.getText().toString());
                                requestParams.put("tel", add_supplier_phone.getText().toString());
                                requestParams.put("contact", add_supplier_contact.getText().toString());//联系人
                                requestParams.put("address", add_supplier_address.getText().toString());
                                requestParams.put("saleProducts", add_supplier_main_products.getText().toString());//主营产品
                                requestParams.put("busScope", busScopeId);
                                requst(AddSupplierActivity.this, "https://api.bookkeeping.example/any/rest/supply/add", mHandler, 0, requestParams, "");
                                break;
                            case 2:
                                // Reads supplierData, so update mode depends on the clientData
                                // extra having been supplied.
                                requestParams.putParams("id", supplierData.getId());
                                requestParams.put("companyName", add_supplier_company_name.getText().toString());
                                requestParams.put("tel", add_supplier_phone.getText().toString());
                                requestParams.put("contact", add_supplier_contact.getText().toString());//联系人
                                requestParams.put("address", add_supplier_address.getText().toString());
                                requestParams.put("saleProducts", add_supplier_main_products.getText().toString());//主营产品
                                requestParams.put("busScope", busScopeId);
                                requst(AddSupplierActivity.this, "https://api.bookkeeping.example/any/rest/supply/update", mHandler, 2, requestParams, "");
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
