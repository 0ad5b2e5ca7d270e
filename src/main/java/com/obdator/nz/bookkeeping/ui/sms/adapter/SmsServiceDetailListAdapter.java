/*
 * Shows purchasable SMS packages as cards with a message count and a price, and highlights the one
 * that is chosen. Tapping a card's inner layout clears every item's select flag, sets it on that
 * card and redraws all rows, so at most one card is highlighted after any tap. An optional
 * listener gets the tapped position through the item view's click handler.
 */
package com.obdator.nz.bookkeeping.ui.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsServiceDetailListResult;

import java.util.List;

public class SmsServiceDetailListAdapter extends RecyclerView.Adapter<SmsServiceDetailListAdapter.ViewHolder> {
    private List<RspSmsServiceDetailListResult.DataBean> dataBeans;
    private Context context;
    private ItemClickListener mItemClickListener;

    public SmsServiceDetailListAdapter(Context context, List<RspSmsServiceDetailListResult.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showsmsservicedetaillist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RspSmsServiceDetailListResult.DataBean dataBean = dataBeans.get(position);

        holder.item_showsmsservicedetaillist_smscount.setText(dataBean.getSmsCount() + "条短信");
        // The price passes through AINYTools.subZeroAndDot1 before it is wrapped in the price
        // text.
        holder.item_showsmsservicedetaillist_smsprice.setText("售价" + AINYTools.subZeroAndDot1(dataBean.getSmsPrice()) + "元");

        // Both states are set explicitly because a recycled holder keeps the background of the row
        // it last showed.
        if (dataBean.isSelect()) {
            holder.item_showsmsservicedetaillist_ll.setBackground(context.getResources().getDrawable(R.drawable.white_bg_green_border_shape));
        } else {
            holder.item_showsmsservicedetaillist_ll.setBackground(context.getResources().getDrawable(R.drawable.white_bg_gray_border_shape));
        }

        holder.item_showsmsservicedetaillist_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is exclusive: all flags are cleared first, then only the tapped card's
                // flag is set. Example: with three packages and the second chosen, tapping the
                // third leaves only the third highlighted.
                for (RspSmsServiceDetailListResult.DataBean dataBean : dataBeans) {
                    dataBean.setSelect(false);
                }
                dataBean.setSelect(true);
                // A full redraw is needed because the card that was highlighted before also
                // changes.
                notifyDataSetChanged();
            }
        });

        // The listener is checked at bind time, so rows bound before setOnItemClickListener was
        // called get no item click handler until they are bound again.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when the row was bound.
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataBeans != null ? dataBeans.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_showsmsservicedetaillist_smscount;
        TextView item_showsmsservicedetaillist_smsprice;
        LinearLayout item_showsmsservicedetaillist_ll;

        ViewHolder(View view) {
            super(view);
            item_showsmsservicedetaillist_smscount = view.findViewById(R.id.item_showsmsservicedetaillist_smscount);
            item_showsmsservicedetaillist_smsprice = view.findViewById(R.id.item_showsmsservicedetaillist_smsprice);
            item_showsmsservicedetaillist_ll = view.findViewById(R.id.item_showsmsservicedetaillist_ll);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
