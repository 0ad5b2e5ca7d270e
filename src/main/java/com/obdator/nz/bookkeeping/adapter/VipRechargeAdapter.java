/*
 * Shows records that have a creation time, a recharge type and an amount as rows of time,
 * direction, signed amount and description, with alternating white and gray backgrounds. getView
 * maps the numeric type to labels. Types 0, 2 and 4 are income shown with a plus sign, types 1 and
 * 3 are spending shown with a minus sign, and any other value gets unknown labels with a plus
 * sign. addList appends a batch to the current list and refreshData replaces it; both redraw.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.VipRspResult;

import java.util.List;

public class VipRechargeAdapter extends BaseAdapter {

    Context context;
    List<VipRspResult.DataBean> list;

    public VipRechargeAdapter(Context context, List<VipRspResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null whenever the list view asks
        // for its size.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Appends to the list object held now, which may be the caller's own list.
     */
    public void addList(List<VipRspResult.DataBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshData(List<VipRspResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.vip_recharge_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The creation time is turned into a string by concatenating it with an empty string, and
        // DateTools then formats it as a date with time.
        viewHolder.vipRechargeItemDate.setText(DateTools.getStrTime_ymd_hms(list.get(i).getCreateTime() + ""));
        // Every branch sets all three texts, so a recycled row keeps nothing from the record it
        // showed before.
        if (list.get(i).getRechargeType() == 0) {
            viewHolder.vipRechargeItemType.setText("收入");
            viewHolder.vipRechargeItemMoney.setText("+" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("充值");
        } else if (list.get(i).getRechargeType() == 1) {
            viewHolder.vipRechargeItemType.setText("支出");
            viewHolder.vipRechargeItemMoney.setText("-" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("消费");
        } else if (list.get(i).getRechargeType() == 2) {
            viewHolder.vipRechargeItemType.setText("收入");
            viewHolder.vipRechargeItemMoney.setText("+" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("销售作废");
        } else if (list.get(i).getRechargeType() == 3) {
            viewHolder.vipRechargeItemType.setText("支出");
            viewHolder.vipRechargeItemMoney.setText("-" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("还款抵扣");
        } else if (list.get(i).getRechargeType() == 4) {
            viewHolder.vipRechargeItemType.setText("收入");
            viewHolder.vipRechargeItemMoney.setText("+" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("还款作废");
        } else {
            // An unknown type still gets a plus sign on its amount.
            viewHolder.vipRechargeItemType.setText("未知");
            viewHolder.vipRechargeItemMoney.setText("+" + AINYTools.subZeroAndDot(list.get(i).getAmountRecord()));
            viewHolder.vipRechargeItemExplain.setText("未知");
        }

        // Even positions are white and odd positions gray, e.g. rows 0, 2 and 4 are white. The
        // colour is set on every bind, so a recycled view matches its new position.
        if (i % 2 == 0){
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else {
            view.setBackgroundColor(context.getResources().getColor(R.color.table_gray));
        }
        return view;
    }

    static class ViewHolder {
        TextView vipRechargeItemDate;
        TextView vipRechargeItemType;
        TextView vipRechargeItemMoney;
        TextView vipRechargeItemExplain;

        /**
         * Looks up the four views once per inflated row, so binding needs no further findViewById
         * calls.
         */
        ViewHolder(View view) {
            vipRechargeItemDate = (TextView) view.findViewById(R.id.vip_recharge_item_date);
            vipRechargeItemType = (TextView) view.findViewById(R.id.vip_recharge_item_type);
            vipRechargeItemMoney = (TextView) view.findViewById(R.id.vip_recharge_item_money);
            vipRechargeItemExplain = (TextView) view.findViewById(R.id.vip_recharge_item_explain);
        }
    }
}
