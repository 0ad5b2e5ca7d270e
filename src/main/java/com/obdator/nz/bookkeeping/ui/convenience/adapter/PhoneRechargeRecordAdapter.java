/*
 * Shows phone recharge records grouped under title rows that expand and collapse. The inherited
 * mDataList holds the groups, each with a title from getParent() and a child list of RecordDetail.
 * mIndexMap turns a flat list position into a group index and, for record rows, a child index.
 * View type 0 is handled as a title row and any other type as a record row. Tapping a title or
 * calling switchExpand flips that group's expand flag and redraws the list; tapping print passes
 * the row's record to the PrintSmallTicket callback if one is set.
 */
package com.obdator.nz.bookkeeping.ui.convenience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.ExpandGroupItemEntity;
import com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.RecyclerExpandBaseAdapter;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.convenience.PrintSmallTicket;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RecordDetail;

public class PhoneRechargeRecordAdapter extends RecyclerExpandBaseAdapter<String, RecordDetail, RecyclerView.ViewHolder> {
    /**
     * Receives the record when a row's print button is tapped; while this is null, taps on print
     * do nothing.
     */
    private PrintSmallTicket printSmallTicket;
    public void setPrintSmallTicket(PrintSmallTicket printSmallTicket){
        this.printSmallTicket = printSmallTicket;
    }
    /**
     * Works from any position in a group, title or record, since both map to the same group index;
     * for example, a position whose entry holds group 1 toggles the second group.
     */
    public void switchExpand(int position) {
        int groupIndex = mIndexMap.get(position).getGroupIndex();

        ExpandGroupItemEntity<String, RecordDetail> item = mDataList.get(groupIndex);
        item.setExpand(!item.isExpand());
        // A full refresh is used because a toggle changes how many rows follow the group, which
        // shifts every later position.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {//父布局
            RecyclerView.ViewHolder holder = new TitleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_title, parent, false));
            // 点击标题切换分组的展开状态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the group that onBindViewHolder set, so one listener per holder
                    // serves whichever group the holder was last bound to.
                    ExpandGroupItemEntity<String, RecordDetail> item = (ExpandGroupItemEntity<String, RecordDetail>) v.getTag();
                    item.setExpand(!item.isExpand());
                    notifyDataSetChanged();
                }
            });
            return holder;
        }
        //子布局
        return new SubItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        // The pinned header is cast to TitleItemHolder, so the base class has to create that type
        // here or a ClassCastException follows.
        return (TitleItemHolder) super.onCreatePinnedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            int groupIndex = mIndexMap.get(position).getGroupIndex();
            ((TitleItemHolder) holder).itemView.setTag(mDataList.get(groupIndex));
            ((TitleItemHolder) holder).title.setText(mDataList.get(groupIndex).getParent());
        } else {
            int groupIndex = mIndexMap.get(position).getGroupIndex();
            int childIndex = mIndexMap.get(position).getChildIndex();
            // Two-level lookup: an entry with group 1 and child 2 picks the third record of the
            // second group. The row shows the mobile number, recharge type, formatted time, the
            // amount after a yuan sign and the order state, and the remarks view is hidden.
            final RecordDetail subItem = mDataList.get(groupIndex).getChildList().get(childIndex);
            ((SubItemHolder)holder).itemView.setTag(subItem);

            ((SubItemHolder) holder).tv.setText(subItem.getMobile());
            ((SubItemHolder) holder).recharge_type.setText(subItem.getRechargeTypeStr());
            ((SubItemHolder) holder).remarks.setVisibility(View.GONE);
            ((SubItemHolder) holder).time.setText(DateTools.getStrTime(subItem.getCreateTime(), "yyyy年MM月dd日 HH:mm"));
            ((SubItemHolder) holder).money.setText("￥"+subItem.getOrderAmount());
            ((SubItemHolder) holder).state.setText(subItem.getOrderStateStr());
            ((SubItemHolder) holder).print_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is replaced on every bind and captures this record, so a
                    // recycled row prints the record it currently shows.
                    if(printSmallTicket!=null){
                        printSmallTicket.printTicket(subItem);
                    }
                }
            });
        }

    }

    @Override
    public void onBindPinnedViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindPinnedViewHolder(holder, position);
        TitleItemHolder titleHolder = (TitleItemHolder) holder;
    }

    static class SubItemHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView login_name;
        TextView time;
        TextView money;
        TextView state;
        TextView recharge_type;
        TextView remarks;
        TextView print_ticket;
        SubItemHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            login_name = itemView.findViewById(R.id.login_name);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            state = itemView.findViewById(R.id.state);
            recharge_type = itemView.findViewById(R.id.recharge_type);
            remarks = itemView.findViewById(R.id.remarks);
            print_ticket = itemView.findViewById(R.id.print_ticket);
        }
    }

    static class TitleItemHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
