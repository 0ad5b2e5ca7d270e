package com.obdator.nz.bookkeeping.ui.localservice.express;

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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.express.adapter.ExpressGoodAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressGoodsResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Bottom dialog to pick the parcel's cargo kind from a grid, enter its weight in kg and an
 * optional note; confirming reports all three through ChooseClickEvent.
 */
public class ChooseExpressGoodsDialog extends Dialog {
    private Context mContext;
    private List<RspExpressGoodsResult.Cargo> cargoList;
    private ChooseClickEvent clickEvent;

    private ImageView iv_close;
    private RecyclerView recyclerView;
    private EditText weight;
    private EditText tips;
    private Button sure;
    private ExpressGoodAdapter adapter;
    private int selectItem;

    public interface ChooseClickEvent {
        void checkOne(RspExpressGoodsResult.Cargo cargo, int weight, String tips);
    }

    public ChooseExpressGoodsDialog(Context context, List<RspExpressGoodsResult.Cargo> cargoList, ChooseClickEvent clickEvent) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.cargoList = cargoList;
        this.clickEvent = clickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_express_good);
        iv_close = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.recyclerview);
        weight = findViewById(R.id.weight);
        tips = findViewById(R.id.tips);
        sure = findViewById(R.id.sure);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new ExpressGoodAdapter(mContext, cargoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectItem = position;
                adapter.setSelectItem(position);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new BasicActivity.OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (cargoList == null || cargoList.isEmpty()) {
                    Toast.makeText(mContext, "暂无可选物品", Toast.LENGTH_SHORT).show();
                    return;
                }
                int kg = 0;
                String strWeight = weight.getText().toString().trim();
                if (!TextUtils.isEmpty(strWeight)) {
                    try {
                        kg = Integer.parseInt(strWeight);
                    } catch (NumberFormatException e) {
                        kg = 0;
                    }
                }
                if (kg <= 0) {
                    Toast.makeText(mContext, "请输入物品重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (clickEvent != null) {
                    clickEvent.checkOne(cargoList.get(selectItem), kg, tips.getText().toString().trim());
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
