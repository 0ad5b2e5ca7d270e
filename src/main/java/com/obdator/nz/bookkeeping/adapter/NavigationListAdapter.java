/*
 * Shows category names in a RecyclerView where the checked entry is drawn in a different colour. A
 * click first hands the entry's category code to the NavigationListInf callback. It then clears
 * the check flag on every item, sets the flag on the clicked item and redraws all rows so the
 * colours follow the flags.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.NavigationListResult;

import java.util.List;

public class NavigationListAdapter extends RecyclerView.Adapter<NavigationListAdapter.ViewHolder> {

    private Context context;
    /**
     * The check flags live in these data objects, so the choice survives rebinding, and
     * refreshData brings in whatever flags the new list carries.
     */
    private List<NavigationListResult.DataBean> list;
    private NavigationListInf navigationListInf;

    public NavigationListAdapter(Context context, List<NavigationListResult.DataBean> list, NavigationListInf navigationListInf) {
        this.context = context;
        this.list = list;
        this.navigationListInf = navigationListInf;
    }

    public void refreshData(List<NavigationListResult.DataBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigationlist, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.item_navigation_bt.setText(list.get(position).getCategoryName());
        // The first colour marks the checked item, the second all others; both are set on every
        // bind because holders are recycled.
        if (list.get(position).isCheck()) {
            holder.item_navigation_bt.setTextColor(Color.parseColor("#E4451A"));
        } else {
            holder.item_navigation_bt.setTextColor(Color.parseColor("#433A37"));
        }

        holder.item_navigation_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The callback runs before the flags
                // change, so it still sees the previous check state.
                navigationListInf.click(list.get(position).getCategoryCode());

                // Clearing every flag before setting the clicked one leaves exactly one item
                // checked after a click.
                for (NavigationListResult.DataBean dataBean : list) {
                    dataBean.setCheck(false);
                }

                list.get(position).setCheck(true);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView item_navigation_bt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_navigation_bt = itemView.findViewById(R.id.item_navigation_bt);
        }
    }

    /**
     * Receives the category code of the clicked entry.
     */
    public interface NavigationListInf {

        void click(String categoryCode);
    }
}
