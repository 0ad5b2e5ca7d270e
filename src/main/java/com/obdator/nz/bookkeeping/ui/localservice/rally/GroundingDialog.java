package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DlgFactory;

/**
 * Puts an unlisted demand back on the fair (上架): the user picks the new end date ("yyyy-MM-dd"),
 * which is reported through ChooseClickEvent.
 */
public class GroundingDialog extends Dialog {
    private Context mContext;
    private String endDate;
    private ChooseClickEvent clickEvent;

    private ImageView iv_close;
    private TextView end_date;
    private Button sure;

    public interface ChooseClickEvent {
        void checkOne(String endDate);
    }

    /**
     * endDate is the date shown at first; null leaves it to be picked.
     */
    public GroundingDialog(Context context, String endDate, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.endDate = endDate;
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_grounding);
        iv_close = findViewById(R.id.iv_close);
        end_date = findViewById(R.id.end_date);
        sure = findViewById(R.id.sure);
        if (endDate != null) {
            end_date.setText(endDate);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        end_date.setOnClickListener(new BasicActivity.OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                DlgFactory.createAlertDateDialog(mContext, null, new DateClickEvent() {
                    @Override
                    public void click(String date) {
                        endDate = date;
                        end_date.setText(date);
                    }
                }, true);
            }
        });
        sure.setOnClickListener(new BasicActivity.OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (TextUtils.isEmpty(endDate)) {
                    Toast.makeText(mContext, "请选择截止日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (clickEvent != null) {
                    clickEvent.checkOne(endDate);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
