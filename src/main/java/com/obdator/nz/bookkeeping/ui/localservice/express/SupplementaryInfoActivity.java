/*
 * Collects the town-level courier pickup address: contact name, phone, area and detailed address.
 * The area comes from a picker built from locally bundled JSON, which sets areacode and the label.
 * Confirm validates the fields and posts them with the open state from the starting intent. A 2000
 * response shows a success message and closes the screen.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspResult2;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;

public class SupplementaryInfoActivity extends BasicActivity {

    private EditText contact_name,contact_tel,contact_address;
    private TextView contact_area;
    private Button sure;
    /**
     * Read from the "openState" intent extra, defaulting to 0, and sent as openType.
     */
    private Integer openState;
    private Dialog dialog;
    /**
     * Empty means no area chosen; only the area picker sets it.
     */
    private  String areacode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary_info);
        initHead(null);tv_head.setText("镇级快递拿货地址");
        openState=getIntent().getIntExtra("openState",0);
        sure=findViewById(R.id.sure);
        contact_name=findViewById(R.id.contact_name);
        contact_tel=findViewById(R.id.contact_tel);
        contact_address=findViewById(R.id.contact_address);
        contact_area=findViewById(R.id.contact_area);
        sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Checks run in form order; the first empty field shows its toast and stops the
                // submit. Values are trimmed, so whitespace-only input counts as empty.
                if (TextUtils.isEmpty(contact_name.getText().toString().trim())){
                    showToast("联系人不能为空");
                    return;
                }
                if (TextUtils.isEmpty(contact_tel.getText().toString().trim())){
                    showToast("联系电话不能为空");
                    return;
                }
                // The area is checked by its code, not by the label text.
                if (TextUtils.isEmpty(areacode)){
                    showToast("区域不能为空");
                    return;
                }
                if (TextUtils.isEmpty(contact_address.getText().toString().trim())){
                    showToast("详细地址不能为空");
                    return;
                }

                RequestParams params=new RequestParams();
                params.put("openType",openState);
                params.put("contactName",contact_name.getText().toString().trim());
                params.put("tel",contact_tel.getText().toString().trim());
                params.put("areaCode",areacode);
                params.put("address",contact_address.getText().toString().trim());
                requst(SupplementaryInfoActivity.this, "https://api.example/any/rest/local/courier/open",0,params);
            }
        });
        contact_area.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Area data is re-read on every tap; if it comes back null, no picker is shown.
                String data= AINYTools.getFromRaw2(SupplementaryInfoActivity.this);
                if (data!=null){
                    ArrayList<AreaListData> list= JsonParseTools.fromJsonList(data,AreaListData.class);
                    // Closes any picker still showing before a new one replaces the dialog
                    // reference.
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    dialog = PopeDialog.createAlertCityDialog(SupplementaryInfoActivity.this,list, new ChooseAreaClickEvent() {
                        @Override
                        public void click(String data, AreaListData areaListData) {
                            // A null selection keeps the previous code and label, but the picker
                            // is still dismissed.
                            if (areaListData!=null){
                                areacode=areaListData.getAreaCode();
                                contact_area.setText(data);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void requestResult(String url, String rsp, boolean cache, int stata) {
        super.requestResult(url, rsp, cache, stata);
        if (url.equals("https://api.example/any/rest/local/courier/open"))
        {
            RspResult2 result= JsonParseTools.fromJsonObject(rsp,RspResult2.class);
            if (result!=null){
                // On success, show2Dialog is called and then finish() runs at once.
                if (result.getStatus().getStatus()==2000){
                    show2Dialog("开通成功");
                   finish();
                }else {
                    showToast(result.getStatus().getMessage());
                }
            }
        }
    }
}
