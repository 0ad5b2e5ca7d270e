/*
 * A dialog for entering a withdrawal amount. After construction, the caller passes the available
 * amount and a RefreshReward callback to setResultData, which fills the label and pre-fills the
 * input with the full amount. show() then sizes the window to 90% width. Submit checks that the
 * input is non-empty, parses as a number, is above zero and is not above the available amount.
 * Only then is the callback's withdrawal called with the amount and the dialog dismissed. The
 * close icon dismisses it too.
 */
package com.obdator.nz.bookkeeping.ui.find_manufacturer;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;

import java.math.BigDecimal;

/**
 * 提现dialog
 */
public class CallWithdrawalDialog extends Dialog {
    private Context mContext;

    public CallWithdrawalDialog(Context context) {
        // Delegates with the Theme_dialog style and Gravity.CENTER.
        this(context, R.style.Theme_dialog, Gravity.CENTER);
    }

    // 宽度比例(相对于屏幕宽度)
    private final static int WIDTH_PERCENT = 1;

    // 高度比例(相对于屏幕高度)
    private final static int HEIGHT_PERCENT = 4;


    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show, when the window is on screen, and written back
        // with setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        double x = DensityUtil.getDeviceInfo(mContext)[0];
        // Width is 90% of the first value from DensityUtil.getDeviceInfo, truncated: 1080 gives
        // 972; height wraps the content.
        params.width = (int) (x * 0.9);
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Upper limit for a withdrawal. It stays 0 until setResultData runs, so before then every
     * positive amount fails with the too-large toast.
     */
    private double withdrawMoney;

    private TextView withdrawable_cash; //可提现金额
    private EditText input_withdrawal_amount;//输入提现金额
    private ImageView close;//关闭
    private Button withdrawal_btn;//提现按钮

    private WithdrawalActivity.RefreshReward refreshReward;

    public CallWithdrawalDialog(Context context, int theme, int gravity) {
        super(context, theme);
        this.mContext = context;

        setContentView(R.layout.call_withdrawal_dialog);

        withdrawable_cash = findViewById(R.id.withdrawable_cash);
        input_withdrawal_amount = findViewById(R.id.input_withdrawal_amount);

        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        withdrawal_btn = findViewById(R.id.withdrawal_btn);
        withdrawal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(input_withdrawal_amount.getText().toString().trim())) {
                    Toast.makeText(context, "请先填写要提现的金额", Toast.LENGTH_SHORT).show();

                    return;
                }

                // Unparseable input such as "1.2.3" is caught; a toast asks for a valid amount and
                // the dialog stays open.
                try {
                    // With 100 available, "50.5" passes to the callback, "0" gets the
                    // must-be-positive toast and "150" gets the exceeds-available toast.
                    double y = Double.parseDouble(input_withdrawal_amount.getText().toString().trim());
                    if (y <= 0) {
                        Toast.makeText(context, "提现金额要大于0", Toast.LENGTH_SHORT).show();
                    } else if (y > withdrawMoney) {
                        Toast.makeText(context, "提现金额不能大于可提现金额", Toast.LENGTH_SHORT).show();
                    } else {
                        // With no callback set, a valid amount does nothing and the dialog stays
                        // open.
                        if (refreshReward != null) {
                            refreshReward.withdrawal(y);
                            dismiss();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Must run before the user submits. The amount is kept as a double for comparison, while the
     * label and input show BigDecimal.toString, so 120.50 appears as "120.50".
     */
    public void setResultData(BigDecimal bigDecimal, WithdrawalActivity.RefreshReward refreshReward) {
        this.withdrawMoney = bigDecimal.doubleValue();
        this.refreshReward = refreshReward;
        withdrawable_cash.setText("可提现金额： ￥" + bigDecimal);
        input_withdrawal_amount.setText(bigDecimal.toString());
    }

    private void closeDialog() {
        // Dismisses only while showing, so a second close tap does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
