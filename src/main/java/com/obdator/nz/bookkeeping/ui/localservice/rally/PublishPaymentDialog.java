/*
 * Bottom-sheet dialog in which the user picks a payment method and one recharge option from a
 * two-column grid, then confirms. It drops type-0 options from the given DemandRechargeData and
 * preselects the first remaining one. The chosen method is tracked in payType and the chosen
 * option in chooseGoodPay. Confirming hands both to the ChoosePayment listener set through
 * setClickEvent and then closes the dialog.
 */
package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.PublishPaymentPriceAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandRechargeData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishPaymentDialog extends Dialog {
    private Context mContext;
    private ChoosePayment clickEvent;

    private ImageView check1,check2;
    private TextView close;
    private TextView answer_content;
    private Button sure;
    private RecyclerView recyclerView;
    /**
     * Defaults to 0; each payment-row listener sets it and shows only its own check mark, check1
     * for 0 and check2 for 1.
     */
    private int payType = 0; //0微信支付，1支付宝
    private DemandRechargeData demandRechargeData;

    /**
     * Stays null if demandRechargeData is null or every option has type 0, and confirming then
     * passes null to the listener.
     */
    private DemandRechargeData.GoodPay chooseGoodPay;//选中充值的金额



    /**
     * Only stores the data; the views and the option list are built later in onCreate, when the
     * dialog is first shown.
     */
    public PublishPaymentDialog(Context context, DemandRechargeData demandRechargeData) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.demandRechargeData = demandRechargeData;


    }

    /**
     * Must be set before confirming; without a listener the confirm button neither reports a
     * choice nor closes the dialog.
     */
    public void setClickEvent(ChoosePayment clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_ayment_layout);


        ImageView choice_paymode_back = (ImageView) findViewById(R.id.choice_paymode_back);
        LinearLayout choice_paymode_wxpay = (LinearLayout) findViewById(R.id.choice_paymode_wxpay);
        LinearLayout choice_paymode_zfbpay = (LinearLayout) findViewById(R.id.choice_paymode_zfbpay);
        this.recyclerView = findViewById(R.id.recyclerView);

        check1 = findViewById(R.id.check1);
        check2 = (ImageView) findViewById(R.id.check2);
        sure = findViewById(R.id.sure);

        choice_paymode_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishPaymentDialog.this.dismiss();
            }
        });
        choice_paymode_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                check1.setVisibility(View.VISIBLE);
                check2.setVisibility(View.GONE);
            }
        });
        choice_paymode_zfbpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.VISIBLE);
            }
        });

        if(null != demandRechargeData){
            List<DemandRechargeData.GoodPay> goodPayList = new ArrayList<>();
            List<DemandRechargeData.GoodPay> goodPayList_ = demandRechargeData.getGoodPay();
            for(int i = 0; i < goodPayList_.size(); i++){
                DemandRechargeData.GoodPay goodPay = goodPayList_.get(i);
                if(goodPay.getType()!=0){//过滤掉类型为0的数据
                    goodPayList.add(goodPay);
                }
            }
            if(goodPayList.size()>0)
            chooseGoodPay = goodPayList.get(0);//初始默认选中第一个



            // The adapter gets the filtered list, so click positions index that list and not the
            // original one with its type-0 entries.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
            recyclerView.setLayoutManager(gridLayoutManager);
            PublishPaymentPriceAdapter mAdapter = new PublishPaymentPriceAdapter(mContext,goodPayList);
            recyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    chooseGoodPay = mAdapter.getItem(position);
                    // The new position is stored in the adapter and then every row is rebound
                    // against it, so the previous choice is redrawn as well.
                    mAdapter.setSelectPosition(position);
                    mAdapter.notifyDataSetChanged();



                }
            });
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != clickEvent){
                    clickEvent.choose(payType,chooseGoodPay);
                    PublishPaymentDialog.this.dismiss();
                }

            }
        });
    }



    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(), once the window is displayed, to
        // pin it to the bottom at full width with no decor padding.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void initData() {

    }

    private void initListener() {

    }

    /**
     * Callback that receives payType, 0 or 1, and the selected option, which may be null.
     */
    public      interface  ChoosePayment{
        public  void  choose(int payType,DemandRechargeData.GoodPay  goodPap);
    }
}
