package com.obdator.nz.bookkeeping.ui.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspIdCardResult;

/**
 * 身份证扫描: stands in for the ID-card reader, a device that isn't here. The card's name, number
 * and address (and a phone) are typed in, and the screen gives them back as the reader would:
 * the extras id_number, id_name, id_address and id_tel, and the RspIdCardResult "idCardInfo".
 */
public class IdScanActivity extends BaseActivity {

    private EditText id_card_name, id_card_number, id_card_address, id_card_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_scan);
        initHead(null);
        tv_head.setText("身份证扫描");
        id_card_name = (EditText) findViewById(R.id.id_card_name);
        id_card_number = (EditText) findViewById(R.id.id_card_number);
        id_card_address = (EditText) findViewById(R.id.id_card_address);
        id_card_tel = (EditText) findViewById(R.id.id_card_tel);
        Button id_card_sure = (Button) findViewById(R.id.id_card_sure);
        id_card_sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String number = id_card_number.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(IdScanActivity.this, "请读取身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                RspIdCardResult card = new RspIdCardResult();
                card.setId(number);
                card.setName(id_card_name.getText().toString().trim());
                card.setAddress(id_card_address.getText().toString().trim());
                Intent data = new Intent();
                data.putExtra("idCardInfo", card);
                data.putExtra("id_number", card.getId());
                data.putExtra("id_name", card.getName());
                data.putExtra("id_address", card.getAddress());
                data.putExtra("id_tel", id_card_tel.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
