/*
 * Dialog offering two payment choices that reports the tapped choice to a ClickEvent set by the
 * caller. onCreate wires the back icon to close the dialog, and each choice row to call click with
 * 1 or 2 and then close. show sizes the window after it appears.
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

public class PayDialog extends Dialog {
    private Context mContext;
    private ClickEvent clickEvent;
    private String answer;
    private TextView answer_content;
    private TextView close;

    public PayDialog(Context context, String answer) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.answer = answer;
    }

    /**
     * Set this before the user taps a choice: while it is null, tapping a choice does nothing and
     * the dialog stays open.
     */
    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_layout);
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
