/*
 * Lists customer return-sale records, binding order number, formatted return time, amount,
 * customer name, item count and type count into recycled rows of item_return_info_i. GetTotalInfo
 * walks the same list and sends the summed amount, count and type values to the TotalInfo
 * listener, which has to be set through setTotalInfo first. The list is held by reference,
 * replaced by refreshData and appended to by addItemLast, each followed by a rebind.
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
import com.lordavio.rsp.been.RspReturnSaleList;

import java.util.List;

public class ReturnInfoAdapter_i extends BaseAdapter {


    private Context mContext;
    private List<RspReturnSaleList.ReturnSaleData> list;

    private TotalInfo totalInfo;

    /**
     * GetTotalInfo reports only to the listener set here, so this call has to come before it.
     */
    public void setTotalInfo(TotalInfo totalInfo) {
        this.totalInfo = totalInfo;
    }

    public ReturnInfoAdapter_i(Context context, List<RspReturnSaleList.ReturnSaleData> data) {
        this.mContext = context;
        this.list = data;
    }


    public void refreshData(List<RspReturnSaleList.ReturnSaleData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspReturnSaleList.ReturnSaleData> datas) {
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

        // Inflates and caches the six TextViews only for a new row; recycled rows take the holder
        // back from their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_return_info_i, null);
            holder.return_code = (TextView) view.findViewById(R.id.return_code);
            holder.return_time = (TextView) view.findViewById(R.id.return_time);
            holder.return_count = (TextView) view.findViewById(R.id.return_count);
            holder.return_to = (TextView) view.findViewById(R.id.return_to);
            holder.return_num = (TextView) view.findViewById(R.id.goods_return_num);
            holder.goods_return_types = (TextView) view.findViewById(R.id.goods_return_types);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every bound field is overwritten on each call, so no text from a recycled row's previous
        // record remains.
        holder.return_code.setText(list.get(position).getOddNumber());
        holder.return_time.setText(DateTools.getStrTime_ymd_hms(list.get(position).getReturnGoodsTime()));
        holder.return_num.setText(String.valueOf(String.valueOf(list.get(position).getReturnGoodsPrice())));
        holder.return_to.setText(list.get(position).getCustomerName());
        holder.return_count.setText(String.valueOf(list.get(position).getReturnGoodsCount()));
        holder.goods_return_types.setText(String.valueOf(list.get(position).getReturnGoodsType()));


        return view;
    }


    public static class ViewHolder {
        TextView return_code, return_time, return_num, return_to, return_count, goods_return_types;
    }



    /**
     * Sums amount, count and the type string parsed as an int over all records; types "2" and "3"
     * give 5, and a non-numeric type makes Integer.parseInt throw NumberFormatException before the
     * listener is called.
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
     * Receives the three totals from GetTotalInfo: summed return amount, summed item count and
     * summed type number.
     */
    public interface TotalInfo {
        void GetTotalInfo(double totle, int count, int type);
    }
}
