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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandData;

/**
 * Bottom dialog for an intent order on one fair demand: shows the goods, takes the quantity, the
 * delivery address and the contact phone, and reports them through ChooseClickEvent.
 */
public class PlaceOrderDialog extends Dialog {
    private Context mContext;
    private DemandData demandData;
    private ChooseClickEvent clickEvent;

    private ImageView iv_close;
    private TextView good_name, price, inventory;
    private EditText count, address, phone;
    private Button sure;

    public interface ChooseClickEvent {
        void checkOne(String applyPurchaseCount, String orderAddress, String orderPhone);
    }

    public PlaceOrderDialog(Context context, DemandData demandData, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.demandData = demandData;
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_place_order);
        iv_close = findViewById(R.id.iv_close);
        good_name = findViewById(R.id.good_name);
        price = findViewById(R.id.price);
        inventory = findViewById(R.id.inventory);
        count = findViewById(R.id.count);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        sure = findViewById(R.id.sure);

        if (demandData != null) {
            good_name.setText(demandData.getGoodName());
            price.setText("￥" + demandData.getGoodPrice());
            inventory.setText("库存：" + demandData.getInventoryNumber());
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new BasicActivity.OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                String strCount = count.getText().toString().trim();
                String strAddress = address.getText().toString().trim();
                String strPhone = phone.getText().toString().trim();
                int number;
                try {
                    number = Integer.parseInt(strCount);
                } catch (NumberFormatException e) {
                    number = 0;
                }
                if (number <= 0) {
                    Toast.makeText(mContext, "请输入购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (demandData != null && !TextUtils.isEmpty(demandData.getInventoryNumber())) {
                    try {
                        if (number > Double.parseDouble(demandData.getInventoryNumber())) {
                            Toast.makeText(mContext, "购买数量不能超过库存", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // an inventory that is not a number sets no limit
                    }
                }
                if (TextUtils.isEmpty(strAddress)) {
                    Toast.makeText(mContext, "请输入收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(strPhone)) {
                    Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (clickEvent != null) {
                    clickEvent.checkOne(String.valueOf(number), strAddress, strPhone);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
