/*
 * Dialog that shows a title and a memo text, with a close icon that dismisses it. When the memo is
 * null or empty, a separate no-content view is shown in place of the text. show() resizes the
 * window every time it is displayed, to a centered panel whose width is 80% of the first
 * device-info value.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.obdator.nz.bookkeeping.ui.localservice.bean.BudgetPrice;

public class ShowMenoDialog extends Dialog {

    private Context mContext;
    private String memo;
    private ChooseClickEvent clickEvent;
    private ImageView iv_close;
    private TextView content;
    private TextView no_content;
    private TextView textView2;
    private String title;

    public ShowMenoDialog(Context context, String memo, ChooseClickEvent clickEvent, String title) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.memo = memo;
        this.clickEvent = clickEvent;
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_show_memo);
        iv_close = findViewById(R.id.iv_close);
        content = findViewById(R.id.content);
        no_content = findViewById(R.id.no_content);
        textView2 = findViewById(R.id.textView2);
        textView2.setText(title);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // TextUtils.isEmpty treats both null and an empty string as empty, so exactly one of the
        // two views is visible.
        if (TextUtils.isEmpty(memo)){
            no_content.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }else {
            no_content.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(memo);
        }
    }

    /*
     * 重写Dialog的show方法
     * */
    @Override
    public void show() {
        super.show();
        // The width is recomputed on every show: for example, a first device-info value of 1080
        // gives a width of 864, with the height wrapping the content.
        WindowManager.LayoutParams mParams = this.getWindow().getAttributes();
        mParams.gravity = Gravity.CENTER;
        double d = DensityUtil.getDeviceInfo(mContext)[0];
        mParams.width = (int) (d * 0.8);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero decor padding keeps the window's default inset from shrinking the content inside
        // the computed width.
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(mParams);

    }

    /**
     * The callback type taken by the constructor and kept in clickEvent; its check method receives
     * a BudgetPrice.
     */
    public interface ChooseClickEvent {
        void check(BudgetPrice choose);
    }
}
