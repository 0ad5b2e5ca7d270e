/*
 * Shows a form for adding a warehouse or editing one: the "from" extra picks the mode, and in edit
 * mode the form is prefilled from the WarehousesData extra. The radio group listener keeps
 * isEnable in sync with the chosen status. submit() checks the name and posts the fields to a
 * single add-or-update endpoint. requestResult() closes the screen with RESULT_OK once the server
 * reports status 2000.
 */
package com.obdator.nz.bookkeeping.ui.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.WarehousesData;
import com.veldedor.request.ex.RequestParams;

/**
 * 仓库页   新增,编辑仓库
 *
 */
public class AddWarehouseActivity extends BasicActivity implements View.OnClickListener {
    private EditText add_warehouse_name, add_warehouse_adress, add_warehouse_area;
    private RadioButton add_warehouse_type1, add_warehouse_type2;
    private RadioGroup add_warehouse_type_group;
    /**
     * Sent as a string in the request. It is overwritten by the radio listener and, in edit mode,
     * seeded from the record in onCreate.
     */
    private String isEnable = "1";//是否启用（1：启用；0：停用）
    private Button add_warehouse_save;
    /**
     * "1" selects add mode; any other value selects edit mode. Only "2" also sends id and type in
     * submit().
     */
    private String from = "";
    private WarehousesData warehousesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_warehouse);
        initHead(null);
        initView();
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        warehousesData = (WarehousesData) intent.getSerializableExtra("warehousesData");
        // initView() must run before this so the views exist when they are prefilled.
        if (from.equals("1")) {
            tv_head.setText("新增仓库");
        } else {
            tv_head.setText("编辑仓库");
            if (warehousesData != null) {
                add_warehouse_name.setText(warehousesData.getGoodStoreName());
                add_warehouse_adress.setText(warehousesData.getAddress());
                add_warehouse_area.setText(warehousesData.getArea());
                // isEnable is copied from the record directly. setChecked on a button that is
                // already checked fires no change event, so the listener alone could leave the
                // default "1".
                isEnable = String.valueOf(warehousesData.getIsEnable());
                if (warehousesData.getIsEnable() == 1) {
                    add_warehouse_type1.setChecked(true);
                } else {
                    add_warehouse_type2.setChecked(true);
                }
                // For a type-0 warehouse the status cannot be changed here: the group is disabled
                // and the "stop" option is hidden. isEnable keeps the record's value.
                if (warehousesData.getType() == 0) {
                    add_warehouse_type_group.setEnabled(false);
                    add_warehouse_type1.setEnabled(false);
                    add_warehouse_type2.setEnabled(false);
                    add_warehouse_type2.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initView() {
        add_warehouse_name = (EditText) findViewById(R.id.add_warehouse_name);
        add_warehouse_adress = (EditText) findViewById(R.id.add_warehouse_adress);
        add_warehouse_area = (EditText) findViewById(R.id.add_warehouse_area);
        add_warehouse_type1 = (RadioButton) findViewById(R.id.add_warehouse_type1);
        add_warehouse_type2 = (RadioButton) findViewById(R.id.add_warehouse_type2);
        add_warehouse_type_group = (RadioGroup) findViewById(R.id.add_warehouse_type_group);
        add_warehouse_save = (Button) findViewById(R.id.add_warehouse_save);
        add_warehouse_save.setOnClickListener(this);
        // Any checked id other than type1 counts as disabled ("0").
        add_warehouse_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.add_warehouse_type1) {
                    isEnable = "1";
                } else {
                    isEnable = "0";
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_warehouse_save:
                submit();
                break;
        }
    }

    /**
     * An empty or blank name stops the submit with a toast. Address and area may be blank.
     */
    private void submit() {
        String warehouseName = add_warehouse_name.getText().toString().trim();
        if (TextUtils.isEmpty(warehouseName)) {
            Toast.makeText(AddWarehouseActivity.this, "请填写仓库名称", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = add_warehouse_adress.getText().toString().trim();
        String area = add_warehouse_area.getText().toString().trim();
        RequestParams requestParams = new RequestParams();
        requestParams.put("goodStoreName", warehouseName);
        requestParams.put("address", address);
        requestParams.put("area", area);
        requestParams.put("isEnable", isEnable);
        // Only in edit mode does the request carry id and type, which is what separates an update
        // from an add on this shared endpoint.
        if (from.equals("2")) {
            requestParams.put("id", warehousesData.getId());
            requestParams.put("type", Integer.valueOf(warehousesData.getType()));
        }
        requst(AddWarehouseActivity.this, "http://api.bookkeeping.example/any/rest/addOrUpdateGoodStore", 0, requestParams, false);

    }

    @Override
    protected void requestResult(String url, String result, boolean hasM) {
        super.requestResult(url, result, hasM);
        // The URL is compared with the exact string used in submit(), so responses to other
        // requests are ignored here.
        if (url.equals("http://api.bookkeeping.example/any/rest/addOrUpdateGoodStore")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult != null) {
                // 2000 is the only status treated as success. The server's message is shown
                // whether or not it succeeded.
                if (rspResult.getStatus().getStatus() == 2000) {
                    setResult(RESULT_OK);
                    finish();
                }
                Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
