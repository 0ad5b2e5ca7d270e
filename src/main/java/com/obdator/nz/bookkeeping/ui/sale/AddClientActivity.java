/*
 * Adds a new customer or edits an existing one, chosen by the intent's "type" extra. onCreate
 * reads the extras, sets the title and pre-fills the fields from a passed ClientData. The
 * top-right confirm button, handled in onClick, checks the name and posts the form to the add or
 * update endpoint with mHandler as the reply target. mHandler shows toasts for failure codes and,
 * on a parsed status of 2000, returns RESULT_OK and closes.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.veldedor.request.ex.RequestParams;

public class AddClientActivity extends BaseActivity {

    /**
     * Bound in onCreate; onClick reads their current text when confirm is pressed, and a
     * successful add clears them.
     */
    private EditText add_client_name,add_client_phone,add_client_address,add_client_remark;
    /**
     * Customer passed in by the caller; when present it pre-fills the form, and edit mode reads
     * its id.
     */
    private RspClientList.ClientData clientData;
    /**
     * 1 (the default when the extra is absent) means add and 2 means edit; any other value shows
     * the edit title, but onClick has no case for it, so confirm sends nothing.
     */
    private int type;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        userId = getIntent().getStringExtra("userId");
        // Add mode is opened without a userId; it keeps the built-in one.
        if (userId == null) {
            userId = "demo_user@mail.example";
        }
        // Null when the caller passed no customer, which skips the pre-fill below.
        clientData = (RspClientList.ClientData) getIntent().getSerializableExtra("clientData");
        type = getIntent().getIntExtra("type",1);

        initHead(onClick);
        if (type ==1){
            tv_head.setText("新增客户");
        }else {
            tv_head.setText("修改客户信息");
        }
        top_right_img.setImageResource(R.drawable.edit_sure_icon);
        top_right_img.setVisibility(View.VISIBLE);

        add_client_name = findViewById(R.id.add_client_name);
        add_client_phone = findViewById(R.id.add_client_phone);
        add_client_address = findViewById(R.id.add_client_address);
        add_client_remark = findViewById(R.id.add_client_remark);

        if (clientData!=null){
            add_client_name.setText(clientData.getCustomerName());
            add_client_phone.setText(clientData.getPhone());
            add_client_address.setText(clientData.getCustomerName());
            add_client_remark.setText(clientData.getMemo());
        }

        add_client_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field, not just the changed range, so pasted text is filtered in
                // one pass; setText below re-enters this method, and the equals check is what ends
                // that re-entry once the text matches its filtered form.
                String mm = add_client_name.getText().toString();
                String filter = AINYTools.StringFilter(mm);
                if (!mm.equals(filter)) {
                    add_client_name.setText(filter);
                    // setText puts the cursor back at the start, so it is moved to the end after a
                    // filtered replace.
                    add_client_name.setSelection(add_client_name.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Built on the UI thread with the no-argument constructor, so it runs on that thread's looper
     * and may touch views. Codes 1 and 3 show the net_err string, 2 shows no_avilable_net, and 4
     * carries the server's reply string in msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(AddClientActivity.this, AddClientActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddClientActivity.this, AddClientActivity.this.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddClientActivity.this, AddClientActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String result = (String) msg.obj;
                    RspResult2 rspResult = JsonParseTools.fromJsonObject(result,RspResult2.class);
                    // Only status 2000 counts as success; a null parse or any other status leaves
                    // the screen open with no message.
                    if (rspResult!=null && rspResult.getStatus().getStatus()== 2000){
                        switch (type){
                            case 1:
                                Toast.makeText(AddClientActivity.this,"添加成功",Toast.LENGTH_LONG).show();
                                add_client_name.setText("");
                                add_client_phone.setText("");
                                add_client_address.setText("");
                                add_client_remark.setText("");
                                break;
                            case 2:
                                Toast.makeText(AddClientActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                                break;
                        }
                        // Set for both add and edit, so the caller learns that a change was saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };
    View.OnClickListener onClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.top_right ){
                // The check trims but the values sent below do not: "  " is rejected, while " ab "
                // is sent with its spaces.
                if (TextUtils.isEmpty(add_client_name.getText().toString().trim())){
                    Toast.makeText(AddClientActivity.this,"请输入客户名",Toast.LENGTH_LONG).show();
                    return;
                }
                RequestParams params = new RequestParams();
                // The update branch sends the same keys as add plus "id", and targets the update
                // endpoint.
                switch (type){
                    case 1:
                        params.putParams("userId", userId);
                        params.putParams("customerName", add_client_name.getText().toString()); //客户名称
                        params.putParams("phone", add_client_phone.getText().toString()); //电话
                        params.putParams("clientUserName", add_client_address.getText().toString()); //客户联系人
                        params.putParams("memo", add_client_remark.getText().toString()); //备注
                        requst(AddClientActivity.this,"http://api.bookkeeping.example/any/rest/customer/add", mHandler,0,params,"");
                        break;
                    case 2:
                        // Edit mode needs the caller to pass the "clientData" extra; its id
                        // selects the record to change.
                        params.putParams("id", clientData.getId()); //客户的id
                        params.putParams("userId", userId);//操作人id
                        params.putParams("customerName", add_client_name.getText().toString()); //客户名称
                        params.putParams("phone", add_client_phone.getText().toString()); //电话
                        params.putParams("clientUserName", add_client_address.getText().toString()); //客户联系人
                        params.putParams("memo", add_client_remark.getText().toString()); //备注
                        requst(AddClientActivity.this,"http://api.bookkeeping.example/any/rest/customer/update", mHandler,2,params,"");
                        break;
                }
            }

        }
    };
}
