/*
 * A dialog that shows BudgetPrice entries on a wheel. Confirming passes the entry at the wheel's
 * current index to the caller's callback and closes the dialog, and the close icon only dismisses
 * it. show() centres the window and sizes it to 90% of a device metric.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.obdator.nz.bookkeeping.ui.localservice.bean.BudgetPrice;
import com.obdator.nz.bookkeeping.ui.localservice.view.NbWheelAdapter2;
import com.obdator.nz.bookkeeping.ui.localservice.view.WheelView2;

import java.util.List;

public class ChooseBudgetDialog extends Dialog {
    private Context mContext;
    private ImageView iv_close;
    private Button sure;
    private WheelView2 wheelView;

    private List<BudgetPrice> budgetPriceList;

    /**
     * Receives the entry chosen when the user confirms.
     */
    public interface ChooseClickEvent {
        void check(BudgetPrice bean);
    }

    private ChooseClickEvent clickEvent;

    public ChooseBudgetDialog(Context context, List<BudgetPrice> budgetPriceList, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        mContext = context;
        this.budgetPriceList = budgetPriceList;
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_budget);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        wheelView = findViewById(R.id.wheel);
        sure = findViewById(R.id.sure);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = wheelView.getCurrentItem();
                if (clickEvent != null) {
                    // The wheel adapter is built from the same list, so the wheel index maps
                    // straight to a list position. When no callback was given, confirm neither
                    // reports nor dismisses.
                    clickEvent.check(budgetPriceList.get(index));
                    dismiss();
                }
            }
        });
        wheelView.setAdapter(new NbWheelAdapter2(budgetPriceList));
        // The wheel starts on the first entry.
        wheelView.setCurrentItem(0);
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    public void show() {
        // The window attributes are changed after super.show() and then written back with
        // setAttributes.
        super.show();
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        // Takes the first value from getDeviceInfo, scales it by 0.9 and truncates it: 1080 gives
        // 972.
        localLayoutParams.width = (int) ((DensityUtil.getDeviceInfo(mContext)[0]) * 0.9);
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(localLayoutParams);
    }
}
