/*
 * Binds a list of payment options to list rows, showing each option's long icon (loaded through
 * Glide) and its name. A check indicator appears only on rows whose pay type id equals the stored
 * `choose` value. `refreshData` swaps in a new list and `setChoose` moves the selection; both call
 * `notifyDataSetChanged` so every visible row is rebound through `getView` and the indicator
 * follows the new state.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.bumptech.glide.Glide;

import java.util.List;

public class CollectionMethodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspGetPayAreaAndBusTypeResult.DataBean> list;
    /**
     * Holds a pay type id, not a row position: `getView` compares it with each item's
     * `getPayTypeId`, so the selection stays on the same option even if `refreshData` reorders the
     * list.
     */
    private int choose = -1;

    public CollectionMethodsAdapter(Context mContext, List<RspGetPayAreaAndBusTypeResult.DataBean> list, int choose) {
        this.mContext = mContext;
        this.list = list;
        this.choose = choose;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data has been
        // loaded.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Stores the given list object itself and redraws; `choose` is left as is, so any option in
     * the new list with the same pay type id shows as selected.
     */
    public void refreshData(List<RspGetPayAreaAndBusTypeResult.DataBean> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Row views are recycled: the holder is built and its child views looked up only when a
        // row is first inflated, then kept in the view's tag and read back on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_methods, null);
            holder.item_collection_methods_ll1 = convertView.findViewById(R.id.item_collection_methods_ll1);
            holder.item_collection_methods_img1 = convertView.findViewById(R.id.item_collection_methods_img1);
            holder.item_collection_methods_text1 = convertView.findViewById(R.id.item_collection_methods_text1);
            holder.item_collection_methods_img2 = convertView.findViewById(R.id.item_collection_methods_img2);
            holder.item_collection_methods_ll2 = convertView.findViewById(R.id.item_collection_methods_ll2);
            holder.item_collection_methods_payicon = convertView.findViewById(R.id.item_collection_methods_payicon);
            holder.item_collection_methods_payname = convertView.findViewById(R.id.item_collection_methods_payname);
            holder.item_collection_methods_text2 = convertView.findViewById(R.id.item_collection_methods_text2);
            holder.choose_state = convertView.findViewById(R.id.choose_state);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon, name and indicator are all set on every bind, so a recycled row never keeps values
        // from the option it showed before.
        Glide.with(mContext).load(list.get(position).getPayLongIcon()).into(holder.item_collection_methods_payicon);
        holder.item_collection_methods_payname.setText(list.get(position).getPayName());

        // Both branches are needed because the view may be recycled; with `choose` = 3, only the
        // row whose `payTypeId` is 3 shows the indicator and all others are set to GONE.
        if(choose == list.get(position).getPayTypeId()){
            holder.choose_state.setVisibility(View.VISIBLE);
        }else{
            holder.choose_state.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views looked up once per inflated row, so later binds skip `findViewById`.
     */
    public static class ViewHolder {
        LinearLayout item_collection_methods_ll1;
        ImageView item_collection_methods_img1;
        TextView item_collection_methods_text1;
        ImageView item_collection_methods_img2;
        LinearLayout item_collection_methods_ll2;
        ImageView item_collection_methods_payicon;
        TextView item_collection_methods_payname;
        TextView item_collection_methods_text2;
        ImageView choose_state;

    }

    /**
     * Takes a pay type id; the full redraw hides the indicator on the previously chosen row and
     * shows it on the new one in one pass.
     */
    public void setChoose(int choose) {
        this.choose = choose;
        notifyDataSetChanged();
    }
}
