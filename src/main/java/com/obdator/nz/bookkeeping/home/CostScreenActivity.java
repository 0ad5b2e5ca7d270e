/*
 * Lets the user pick a date range and a customer, then returns them to the calling screen.
 * onCreate restores any client, startDate and endDate passed in, defaulting the end to
 * DateTools.getNowDate() and the start to DateTools.lastMonthDate(). The date fields open date
 * dialogs. The customer field starts ChooseCustomerActivity for a result, which onActivityResult
 * stores in clientData. The top-right confirm sends all three values back with RESULT_OK, but only
 * once a customer is set.
 */
package com.obdator.nz.bookkeeping.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.customer.ChooseCustomerActivity;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.lordavio.rsp.been.RspClientList;

public class CostScreenActivity extends BaseActivity{
    /**
     * onActivityResult matches this request code to recognise the customer picker's reply.
     */
    private static final int REQUEST_CODE_CLIENT = 3;
    private TextView screen_start_date;
    private TextView screen_end_date;
    private TextView cost_screen_choose_costomer;
    /**
     * The chosen customer. It stays null until one is passed in or picked, and confirm is refused
     * while it is null.
     */
    private RspClientList.ClientData clientData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_screen);
        initHead(onClickListener);
        tv_head.setText("筛选");
        top_right_img.setImageResource(R.drawable.edit_sure_icon);
        top_right_img.setVisibility(View.VISIBLE);
        screen_start_date = (TextView) findViewById(R.id.screen_start_date);
        screen_end_date = (TextView) findViewById(R.id.screen_end_date);
        cost_screen_choose_costomer = (TextView) findViewById(R.id.cost_screen_choose_costomer);
        screen_start_date.setOnClickListener(onClickListener);
        screen_end_date.setOnClickListener(onClickListener);
        cost_screen_choose_costomer.setOnClickListener(onClickListener);
        // The caller may pass its previous filter back in. Any date extra that is absent or empty
        // falls back below, so a first open shows last month up to now.
        clientData= (RspClientList.ClientData) getIntent().getSerializableExtra("client");
        String startDate=getIntent().getStringExtra("startDate");
        String endDate=getIntent().getStringExtra("endDate");
        if(clientData!=null){
            cost_screen_choose_costomer.setText(clientData.getCustomerName());
        }
        if (TextUtils.isEmpty(endDate)){
            screen_end_date.setText(DateTools.getNowDate());
        }else {
            screen_end_date.setText(endDate);
        }
        if (TextUtils.isEmpty(startDate)){
            screen_start_date.setText(DateTools.lastMonthDate());
        }else {
            screen_start_date.setText(startDate);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.screen_start_date:
                    // Each dialog callback writes the chosen date text straight into its field.
                    // That field text is what confirm returns, so the caller receives the dialog's
                    // string as it is.
                    DlgFactory.createAlertDateDialog(CostScreenActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String Data) {
                            screen_start_date.setText(Data);
                        }
                    },true);
                    break;
                case R.id.screen_end_date:
                    DlgFactory.createAlertDateDialog(CostScreenActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String Data) {
                            screen_end_date.setText(Data);
                        }
                    },true);
                    break;
                case R.id.top_right:
                    // With a customer chosen, the three values go back under the same extra keys
                    // onCreate reads, so reopening with that intent restores the filter. Without
                    // one, a toast asks the user to choose and the screen stays open.
                    if(clientData!=null){
                        Intent intent=new Intent();
                        intent.putExtra("startDate",screen_start_date.getText().toString());
                        intent.putExtra("endDate",screen_end_date.getText().toString());
                        intent.putExtra("client",clientData);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Toast.makeText(CostScreenActivity.this,"请选择客户",Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.cost_screen_choose_costomer:
                    Intent cost = new Intent(CostScreenActivity.this, ChooseCustomerActivity.class);
                    startActivityForResult(cost,REQUEST_CODE_CLIENT);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only OK results are used, so backing out of the picker keeps the current customer. A
        // null result intent is also ignored.
        if(resultCode== RESULT_OK ){
            switch (requestCode){
                case REQUEST_CODE_CLIENT:
                    if(data!=null){
                        clientData= (RspClientList.ClientData) data.getSerializableExtra("client");
                        cost_screen_choose_costomer.setText(clientData.getCustomerName());
                    }
                    break;
            }
        }
    }
}
