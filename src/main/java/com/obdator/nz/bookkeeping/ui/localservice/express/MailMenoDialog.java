/*
 * Collects a free-text note in a full-width dialog pinned to the bottom of the screen. The confirm
 * button passes the typed text to the caller's ChooseClickEvent and then closes the dialog. The
 * close icon closes it without calling back. Views are looked up in onCreate, and show() resizes
 * the window after the base show.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;

public class MailMenoDialog extends Dialog {
    private Context mContext;
    private String memo;
    private ChooseClickEvent clickEvent;
    public MailMenoDialog(Context context, String memo, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.memo = memo;
        this.clickEvent = clickEvent;
    }

    private ImageView iv_close;
    private EditText content;
    private TextView no_content;
    private Button sure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_mail_memo);
        iv_close=findViewById(R.id.iv_close);
        content=findViewById(R.id.content);
        no_content=findViewById(R.id.no_content);
        sure=findViewById(R.id.sure);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no callback set, confirm does nothing and the dialog stays open; single-click
        // wrapping stops repeated taps from firing the callback twice.
        sure.setOnClickListener(new BasicActivity.OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (clickEvent!=null){
                    // The text is passed untrimmed and may be empty.
                    clickEvent.check(content.getText().toString());
                    dismiss();
                }

            }
        });


    }

    @Override
    public void show() {
        super.show();
        // Done after super.show() so the bottom gravity, full width and zero decor padding take
        // effect on the window now on screen, replacing the style's defaults.
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.gravity= Gravity.BOTTOM;
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(layoutParams);
    }

    public interface ChooseClickEvent{
        void check(String name);
    }
}
