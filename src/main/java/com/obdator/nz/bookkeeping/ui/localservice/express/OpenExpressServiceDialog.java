/*
 * Asks the user to pick one of three radio options in a centred, content-sized dialog and reports
 * the choice as an integer state. A radio change writes openState. The confirm button reads
 * openState and hands it to the caller's ChooseClickEvent only once an option has been picked. The
 * close icon dismisses without a callback.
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
import android.widget.ImageView;
import android.widget.RadioButton;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyRadioGroup;

public class OpenExpressServiceDialog extends Dialog {
    private Context mContext;
    private String memo;
    private ChooseClickEvent clickEvent;
    /**
     * Stays null until a radio button is checked, which is what blocks confirm before any choice.
     */
    private Integer openState;
    public OpenExpressServiceDialog(Context context, String memo, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.memo = memo;
        this.clickEvent = clickEvent;
    }
    private ImageView iv_close;
    private MyRadioGroup group;
    private Button sure;
    private RadioButton radio1,radio2,radio3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_open_express_service);
        iv_close=findViewById(R.id.iv_close);
        group=findViewById(R.id.group);
        sure=findViewById(R.id.sure);
        radio1=findViewById(R.id.radio1);
        radio2=findViewById(R.id.radio2);
        radio3=findViewById(R.id.radio3);
        group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Maps the checked button to a state, e.g. radio2 gives 1; any other id leaves the
                // previous value unchanged.
                switch (checkedId){
                    case R.id.radio1:
                        openState=0;
                        break;
                    case R.id.radio2:
                        openState=1;
                        break;
                    case R.id.radio3:
                        openState=2;
                        break;
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If nothing is selected or no callback is set, tapping confirm neither reports
                // nor closes.
                if (openState!=null&&clickEvent!=null){
                    clickEvent.check(openState);
                    dismiss();
                }

            }
        });


    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the centred, wrap-content size overrides the style on the
        // visible window.
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(layoutParams);
    }

    public interface ChooseClickEvent{
        /**
         * state is 0, 1 or 2, matching radio1 to radio3.
         */
        void check(Integer state);
    }
}
