/*
 * Lists returns of inventory to suppliers, reusing the item_return_info_i row layout but
 * relabelling the name field and filling it with the supplier name. Rows show order number,
 * formatted return time, amount, item count and type count. GetTotalInfo sums the same fields over
 * the whole list and passes them to the TotalInfo listener set through setTotalInfo, which must
 * happen first. refreshData replaces the held list and addItemLast appends to it, both triggering
 * a rebind.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.RspReturnInventList;

import java.util.List;

public class ReturnInfoAdapter_i2 extends BaseAdapter {


    private Context mContext;
    private List<RspReturnInventList.ReturnInventData> list;

    private TotalInfo totalInfo;

    /**
     * Stores the list by reference; the totals listener is not part of construction and comes only
     * from setTotalInfo.
     */
    public ReturnInfoAdapter_i2(Context context, List<RspReturnInventList.ReturnInventData> data) {
        this.mContext = context;
        this.list = data;
    }

    public void setTotalInfo(TotalInfo totalInfo) {
        this.totalInfo = totalInfo;
    }


    public void refreshData(List<RspReturnInventList.ReturnInventData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspReturnInventList.ReturnInventData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != list) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        // Besides the six data fields it also caches return_to_tv, the label beside the name
        // field.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_return_info_i, null);
            holder.return_code = (TextView) view.findViewById(R.id.return_code);
            holder.return_time = (TextView) view.findViewById(R.id.return_time);
            holder.return_count = (TextView) view.findViewById(R.id.return_count);
            holder.return_to = (TextView) view.findViewById(R.id.return_to);
            holder.return_num = (TextView) view.findViewById(R.id.goods_return_num);
            holder.return_to_tv = (TextView) view.findViewById(R.id.return_to_tv);
            holder.goods_return_types = (TextView) view.findViewById(R.id.goods_return_types);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label is written on every bind, recycled rows included, so each row reads as a
        // supplier return.
        holder.return_to_tv.setText("供货商名称：");
        holder.return_code.setText(list.get(position).getOddNumber());
        holder.return_time.setText(DateTools.getStrTime_ymd_hms(list.get(position).getReturnGoodsTime()));
        holder.return_num.setText(String.valueOf(String.valueOf(list.get(position).getReturnGoodsPrice())));
        holder.return_to.setText(list.get(position).getSupplyName());
        holder.return_count.setText(String.valueOf(list.get(position).getReturnGoodsCount()));
        holder.goods_return_types.setText(String.valueOf(list.get(position).getReturnGoodsType()));




        return view;
    }


    public static class ViewHolder {
        TextView return_code, return_time, return_num, return_to, return_count, goods_return_types,return_to_tv;
    }



    /**
     * Totals amount, count and the parsed type string; records with types "1" and "4" give a type
     * total of 5, and a non-numeric type throws NumberFormatException from Integer.parseInt before
     * the listener runs.
     */
    public void GetTotalInfo() {
        double totlereturn = 0;
        int totlecount = 0;
        int totleType= 0;

        for (int i = 0; i < list.size(); i++) {
            totlereturn += list.get(i).getReturnGoodsPrice();//退货金额

            totlecount += list.get(i).getReturnGoodsCount();//退货数量

            totleType+= Integer.parseInt(list.get(i).getReturnGoodsType());  //退货种类

        }

        totalInfo.GetTotalInfo(totlereturn, totlecount, totleType);

    }




    /**
     * Receives the summed return amount, summed item count and summed type number from
     * GetTotalInfo.
     */
    public interface TotalInfo {
        void GetTotalInfo(double totle, int count, int type);
    }
}
