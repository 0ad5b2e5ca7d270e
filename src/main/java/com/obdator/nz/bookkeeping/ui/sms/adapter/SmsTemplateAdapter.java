/*
 * Lists SMS templates as text rows and outlines each in one of two border styles according to its
 * select flag. The adapter never changes that flag itself. It only passes the tapped position to
 * the listener, so the owner has to change the selection on the data and then redraw through
 * refreshData or a notify call.
 */
package com.obdator.nz.bookkeeping.ui.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsTemplateResult;

import java.util.List;

public class SmsTemplateAdapter extends RecyclerView.Adapter<SmsTemplateAdapter.ViewHolder> {
    private Context context;
    private ItemClickListener mItemClickListener;
    private List<RspSmsTemplateResult.DataBean> dataBeans;

    public SmsTemplateAdapter(Context context, List<RspSmsTemplateResult.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smstemplate, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RspSmsTemplateResult.DataBean dataBean = dataBeans.get(position);
        holder.item_smstemplate_template.setText(dataBean.getContent());
        // Both backgrounds are set explicitly because a recycled holder keeps the one from its
        // previous row.
        if (dataBeans.get(position).isSelect()) {
            holder.item_smstemplate_template.setBackground(context.getResources().getDrawable(R.drawable.white_bg_green_border_shape));
        } else {
            holder.item_smstemplate_template.setBackground(context.getResources().getDrawable(R.drawable.white_bg_gray_border_shape));
        }

        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are rebound.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the adapter can be built before templates load.
        if (dataBeans != null) {
            return dataBeans.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void refreshData(List<RspSmsTemplateResult.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_smstemplate_template;

        public ViewHolder(View view) {
            super(view);
            item_smstemplate_template = view.findViewById(R.id.item_smstemplate_template);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
