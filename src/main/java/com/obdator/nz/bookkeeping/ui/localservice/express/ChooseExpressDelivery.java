/*
 * Screen for choosing a courier company for one shipment. It reads the recipient address id,
 * sender address id and weight from the intent and posts them to getCompany in onCreate. When the
 * reply has status 2000, it fills the list and preselects the first company. Tapping a row
 * replaces the choice, and the sure button returns the current choice to the caller as the
 * expressCompanyData extra with RESULT_OK.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.ExpressCompanyAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressCompanyResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedor.request.ex.RequestParams;

/**
 * 选择快递公司
 */
public class ChooseExpressDelivery extends BasicActivity {
    private ExpressCompanyAdapter expressCompanyAdapter;
    private Button sure;
    private RecyclerView recyclerView;
    private String recAddressId;//收件人地址ID
    private String sendAddressId;//取件人地址ID
    private String weight;//物品重量
    /**
     * The current choice, returned by the sure button. It is set to the first company when the
     * list loads and replaced on each tap, and it stays null if no non-empty list has arrived.
     */
    private RspExpressCompanyResult.ExpressCompanyData expressCompanyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_express_delivery);
        initHead(null);
        tv_head.setText("快递公司");
        Intent intent = getIntent();
        recAddressId = intent.getStringExtra("recAddressId");
        sendAddressId = intent.getStringExtra("sendAddressId");
        weight = intent.getStringExtra("weight");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sure = (Button) findViewById(R.id.sure);
        // Returns whatever is selected, even null if nothing loaded, and always with RESULT_OK.
        sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("expressCompanyData", expressCompanyData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        expressCompanyAdapter = new ExpressCompanyAdapter(this, null);
        recyclerView.setAdapter(expressCompanyAdapter);

        expressCompanyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is given the position and the field keeps the matching item, so the
                // adapter's selected position and the returned value stay in step.
                expressCompanyAdapter.setSelectItem(position);
                expressCompanyData = expressCompanyAdapter.getItem(position);
            }
        });

        // The request is sent at the end of onCreate, after the adapter is set, so requestResult
        // always has an adapter to fill.
        RequestParams params = new RequestParams();
        params.put("recAddressId",recAddressId );//收件人地址ID
        params.put("sendAddressId",sendAddressId );//取件人地址ID
        params.put("weight",weight );//物品重量
        requst(ChooseExpressDelivery.this, "http://api.example/any/rest/local/courier/getCompany", 1, params);
    }

    @Override
    protected void requestResult(String uri, String json, boolean tag, int id) {
        super.requestResult(uri, json, tag, id);
        if (uri.equals("http://api.example/any/rest/local/courier/getCompany")) {
            RspExpressCompanyResult rspResult = JsonParseTools.fromJsonObject(json, RspExpressCompanyResult.class);
            if (rspResult != null) {
                int status = rspResult.getStatus().getStatus();
                if (status == 2000) {
                    // The first company becomes the default only when the list is non-empty. An
                    // empty or null list keeps the previous choice, which is null on the first
                    // load.
                    if(rspResult.getData() != null && rspResult.getData().size() > 0){
                        expressCompanyData = rspResult.getData().get(0);
                    }
                    // Old rows are cleared before adding, so a later reply replaces the list
                    // instead of extending it.
                    expressCompanyAdapter.getData().clear();
                    if (rspResult.getData() != null) {
                        expressCompanyAdapter.addData(rspResult.getData());
                    }
                }else {
                    // A non-2000 status shows the server's message and leaves the list and current
                    // choice unchanged.
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        }
    }
}
