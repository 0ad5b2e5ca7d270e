/*
 * Dialog for transferring part of a withdrawable balance to an account the user types in.
 * setResultData is expected before use: it sets the balance limit, prefills the amount with the
 * full balance and supplies the RefreshReward callback. The transfer button checks the inputs in
 * order. Only when every check passes and a callback is set does it pass the account and amount to
 * transferAccounts and dismiss.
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

public class TransferAccountslDialog extends Dialog {
    private TextView withdrawable_cash;
    private ImageView close;
    private Button withdrawal_btn;
    private EditText input_withdrawal_amount;
    private EditText input_account;
    private Context mContext;
    private WithdrawalActivity.RefreshReward refreshReward;
    /**
     * Upper limit for a transfer. It is 0.0 until setResultData runs, so every positive amount is
     * refused before then.
     */
    private double withdrawMoney;
    /**
     * 显示宽度百分比
     */
    private static final int WIDTH_PERCENT = 1;

    /**
     * 显示高度百分比
     */
    private static final int HEIGHT_PERCENT = 4;

    public TransferAccountslDialog(Context context) {
        // Uses the Theme_dialog style and centre gravity.
        this(context, R.style.Theme_dialog, Gravity.CENTER);
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置Window的属性
        lp.gravity = Gravity.CENTER; // 设置对在屏幕中的位置，上下左右中
        // 宽度
        int w = (int) (DensityUtil.getDeviceInfo(mContext)[0] * 0.9);
        // Width is 90% of the first value from DensityUtil.getDeviceInfo, truncated to an int; for
        // example 1080 gives 972. The height wraps the content.
        lp.width = w;
        // 高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除边距
        getWindow().setAttributes(lp);
    }

    public TransferAccountslDialog(Context context, int theme, int gravity) {
        super(context, theme);
        this.mContext = context;
        setContentView(R.layout.transfer_accounts_dialog);
        withdrawable_cash = (TextView) findViewById(R.id.withdrawable_cash);
        input_withdrawal_amount = (EditText) findViewById(R.id.input_withdrawal_amount);
        input_account = (EditText) findViewById(R.id.input_account);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
        withdrawal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty account, empty amount, unparsable amount (caught
                // below), amount not above 0, amount above the balance. The first failure shows a
                // toast and leaves the dialog open.
                if (TextUtils.isEmpty(input_account.getText().toString().trim())) {
                    Toast.makeText(context, "请先填写转账账户", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(input_withdrawal_amount.getText().toString().trim())) {
                    Toast.makeText(context, "请先填写要转账的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    double money = Double.parseDouble(input_withdrawal_amount.getText().toString().trim());
                    if (money <= 0) {
                        Toast.makeText(context, "转账金额要大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With a balance of 50.00, 50 passes and 50.01 is refused.
                    if (money > withdrawMoney) {
                        Toast.makeText(context, "转账金额不能大于可提现金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without a callback the inputs pass but nothing is sent and the dialog stays
                    // open.
                    if (refreshReward != null) {
                        refreshReward.transferAccounts(input_account.getText().toString().trim(), money);
                        dismiss();
                    }
                } catch (Exception e) {
                    // Reached when parseDouble rejects the text, for example 12a.
                    e.printStackTrace();
                    Toast.makeText(context, "请输入正确的转账金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setResultData(BigDecimal bigDecimal, WithdrawalActivity.RefreshReward refreshReward) {
        // The BigDecimal is turned into a double for the limit check, while the label and the
        // prefilled amount use its toString form, so 12.50 is shown as 12.50. The argument must be
        // non-null.
        withdrawMoney = bigDecimal.doubleValue();
        this.refreshReward = refreshReward;
        withdrawable_cash.setText("可提现金额： ￥" + bigDecimal);
        input_withdrawal_amount.setText(bigDecimal.toString());
    }

    private void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
