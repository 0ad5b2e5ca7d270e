/*
 * Shows the line items of a sales return: goods name, code, spec, returned count with unit,
 * returned amount, return type and manufacturer. getView binds each row from the item at its
 * position using a cached ViewHolder. refreshData swaps the list and redraws.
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
import com.lordavio.rsp.been.RspReturnSaleDataDetail;

import java.util.List;

public class ReturnSaleInfo_detailAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspReturnSaleDataDetail.ReturnSaleDetailData> list;
    /**
     * Inner, non-static class caching the seven TextViews found once per inflated row.
     */
    public class ViewHolder{
        TextView goodsName,goodsCode,goodsSpec,returnNum,returnPrice,returnType,goodEnt;
    }

    public ReturnSaleInfo_detailAdapter(Context mContext,List<RspReturnSaleDataDetail.ReturnSaleDetailData> list) {
        this.mContext=mContext;
        this.list=list;
    }

    @Override
    public int getCount() {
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
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;

        // Inflates only when there is no recycled view; the holder is stored as the view's tag so
        // later binds skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_return_sale_info_detail, null);
            viewHolder.goodsName= (TextView) convertView.findViewById(R.id.item_return_product_name_info_s);
            viewHolder.goodsCode= (TextView) convertView.findViewById(R.id.item_return_product_code_info_s);
            viewHolder.goodsSpec= (TextView) convertView.findViewById(R.id.item_sale_product_specifications_info_s);
            viewHolder.returnNum= (TextView) convertView.findViewById(R.id.item_sale_product_return_num_info_s);
            viewHolder.returnPrice= (TextView) convertView.findViewById(R.id.item_sale_return_price_info_s);;
            viewHolder.returnType= (TextView) convertView.findViewById(R.id.item_sale_return_type_info_s);
            viewHolder.goodEnt = (TextView) convertView.findViewById(R.id.item_sale_product_proEnt_info_s);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, so a recycled row carries nothing over from its
        // previous item.
        viewHolder.goodsName.setText(list.get(position).getGoodsName());
        viewHolder.goodsCode.setText(list.get(position).getCode());
        viewHolder.goodsSpec.setText(list.get(position).getPackSpec());
        // Count and unit are joined by two spaces, so 3 and 袋 give "3  袋"; a null unit prints as
        // null.
        viewHolder.returnNum.setText(String.valueOf(list.get(position).getReturnCount())+"  "+list.get(position).getSaleUnitName());
        viewHolder.returnPrice.setText(AINYTools.subZeroAndDot(list.get(position).getReturnAmountMoney()));
        // The type is compared as text. Only a value that prints as "0" gives 退至库存 (returned to
        // stock); any other value, such as 1, gives 损耗销毁 (written off as loss).
        viewHolder.returnType.setText(("0".equals(String.valueOf(list.get(position).getType())) ? "退至库存" : "损耗销毁"));
        viewHolder.goodEnt.setText(list.get(position).getProEntName());
        return convertView;
    }

    /** 刷新adapter */
    public void refreshData(List<RspReturnSaleDataDetail.ReturnSaleDetailData> returnSaleDataList) {
        // Keeps the caller's list by reference; a null list shows zero rows.
        this.list = returnSaleDataList;
        notifyDataSetChanged();
    }
}
