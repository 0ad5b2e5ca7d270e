/*
 * Lists SMS type descriptions in a RecyclerView, keeps exactly one row highlighted and reports the
 * type id of a tapped row. Binding compares each row's position with selectedPosition to choose a
 * green or gray background. A click calls the listener, then rebinds the old and new selected
 * rows.
 */
package com.obdator.nz.bookkeeping.ui.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.sms.bean.RspSmsTypeResult;

import java.util.List;

public class SmsTypeAdapter extends RecyclerView.Adapter<SmsTypeAdapter.ViewHolder> {

    private Context context;
    /*数据*/
    private List<RspSmsTypeResult.DataBean> dataBeanList;
    /*所选中条目*/
    private int selectedPosition = 0;

    /**
     * The list is held by reference rather than copied. selectedPosition starts at 0, so the first
     * row is green before any tap.
     */
    public SmsTypeAdapter(Context context, List<RspSmsTypeResult.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smstype, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final RspSmsTypeResult.DataBean bean = dataBeanList.get(position);
        holder.item_addressee_name.setText(bean.getDescription());

        /*选中之后背景颜色*/
        if (selectedPosition == position) {
            holder.item_addressee_name.setBackground(context.getResources().getDrawable(R.drawable.green_corners));
        } else {
            holder.item_addressee_name.setBackground(context.getResources().getDrawable(R.drawable.gray_coners_shape2));
        }
        // The click handler is attached only if a listener was set before this row was bound.
        // Setting the listener later affects rows only as they are rebound.
        if (mOnItemClickLitener != null) {
            holder.item_smstype_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 selected, a tap on row 3 sends row 3's typeId. Row 0 is
                    // rebound gray, selectedPosition becomes 3, and row 3 is rebound green.
                    // Notifying before the assignment is what clears the old highlight.
                    mOnItemClickLitener.onItemClick(dataBeanList.get(position).getTypeId());

                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of failing.
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    //刷新数据
    public void refreshData(List<RspSmsTypeResult.DataBean> list) {
        // Every row is rebound, but selectedPosition is not reset, so the same index stays
        // highlighted in the new data.
        this.dataBeanList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_addressee_name;
        ConstraintLayout item_smstype_layout;

        public ViewHolder(View view) {
            super(view);
            item_addressee_name = (TextView) view.findViewById(R.id.item_smstype_type);
            item_smstype_layout = (ConstraintLayout) view.findViewById(R.id.item_smstype_layout);
        }
    }

    //define interface
    public interface OnItemClickLitener {
        void onItemClick(int typeId);
    }

}
