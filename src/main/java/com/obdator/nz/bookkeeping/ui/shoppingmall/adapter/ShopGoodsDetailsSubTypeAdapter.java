/*
 * Shows one attribute's choices as a row of text chips in a RecyclerView and keeps a single
 * selection among them. The selection lives in the MapBean objects themselves. A tap calls
 * setChecked, which clears every bean's flag, sets the tapped one and redraws; onBindViewHolder
 * then styles each chip from its flag. getCheckedId reads the selection back for the caller.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.MapBean;

import java.util.List;

public class ShopGoodsDetailsSubTypeAdapter extends RecyclerView.Adapter<ShopGoodsDetailsSubTypeAdapter.VH> {

    private Context context;
    private List<MapBean> list;

    /**
     * Package-private, so only code in this package builds it, as ShopGoodsDetailsTypeAdapter
     * does.
     */
    ShopGoodsDetailsSubTypeAdapter(Context context, List<MapBean> list) {
        this.context = context;
        this.list = list;
    }

    public interface SubTypeInf{
        public void setCheck(int pos);
    }

    /**
     * Single choice: all flags are cleared before pos is set, and pos must be a valid index into
     * list.
     */
    public void setChecked(int pos) {
        for (MapBean bean : list) {
            bean.setCheck(false);
        }
        list.get(pos).setCheck(true);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new VH(v);
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        holder.text.setText(list.get(position).getValue());

        // Both branches set the background and the text color, so a reused holder never keeps the
        // previous chip's look.
        if (list.get(position).isCheck()) {
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.green_stroke_bg1));
            holder.text.setTextColor(context.getResources().getColor(R.color.top_background));
        } else {
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.gray_coners_shape));
            holder.text.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; setChecked redraws every item, so
                // listeners are rebound after each change.
                setChecked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the id of the first checked bean, or the first bean's id if none is checked yet,
     * e.g. before any tap. The list must not be empty.
     */
    public String getCheckedId() {
        for (MapBean bean : list) {
            if (bean.isCheck()){
                return bean.getId();
            }
        }
        return list.get(0).getId();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView text;

        VH(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
        }
    }



}
