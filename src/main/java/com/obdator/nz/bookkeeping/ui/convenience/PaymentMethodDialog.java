/*
 * Dialog with a back icon and two payment choices, built from dialog_payment_method_layout. A tap
 * on a choice passes 1 or 2 to the caller's ClickEvent and closes the dialog. show resizes the
 * window once it is displayed.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DensityUtil;

public class PaymentMethodDialog extends Dialog {
    private Context mContext;
    private ClickEvent clickEvent;
    private String answer;
    private TextView answer_content;
    private TextView close;

    public PaymentMethodDialog(Context context, String answer) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.answer = answer;
    }

    /**
     * Must be set before a choice is tapped: with no ClickEvent, the choice rows ignore taps and
     * the dialog remains open.
     */
    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_method_layout);
        ImageView back = findViewById(R.id.choice_paymode_back);
        LinearLayout llWXPay = findViewById(R.id.choice_paymode_wxpay);
        LinearLayout llZFBPay = findViewById(R.id.choice_paymode_zfbpay);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null) {
                    clickEvent.click(1);
                    dismiss();
                }
            }
        });

        llZFBPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null) {
                    clickEvent.click(2);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (DensityUtil.getDeviceInfo(mContext)[0] * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }


    private void initData() {
    }

    private void initListener() {
    }

}
