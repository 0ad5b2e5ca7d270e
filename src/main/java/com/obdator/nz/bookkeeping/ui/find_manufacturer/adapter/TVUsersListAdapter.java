package com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter;

import android.content.Context;
import android.view.View;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.RspManufactorUsersResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The manufacturers of FindManufacturerActivity: each row shows the manufacturer's name, a button
 * that video-calls its salesman and one that opens its goods.
 */
public class TVUsersListAdapter extends BaseQuickAdapter<RspManufactorUsersResult.DataBean, BaseViewHolder> {

    private final Call call;

    public TVUsersListAdapter(Context context, List<RspManufactorUsersResult.DataBean> list, Call call) {
        super(R.layout.item_tv_users, list);
        this.mContext = context;
        this.call = call;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RspManufactorUsersResult.DataBean item) {
        helper.setText(R.id.tv_user_name, item.getBusEntName());
        helper.getView(R.id.btn_start_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.startCall(item);
            }
        });
        helper.getView(R.id.btn_view_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.viewGoods(item);
            }
        });
    }

    public interface Call {
        void startCall(RspManufactorUsersResult.DataBean dataBean);

        void viewGoods(RspManufactorUsersResult.DataBean dataBean);
    }
}
