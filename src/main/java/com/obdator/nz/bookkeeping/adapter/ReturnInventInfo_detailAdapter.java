/*
 * Shows the line items of a returned-inventory record: goods name, code, spec, returned count with
 * sale unit, returned amount and manufacturer. refreshData swaps in a new list and redraws.
 * getView fills each row from the item at its position through a cached ViewHolder.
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
import com.lordavio.rsp.been.RspReturnInventDataDetail;

import java.util.List;

public class ReturnInventInfo_detailAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspReturnInventDataDetail.ReturnInventDetailData> list;
    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter; it caches the six
     * TextViews found once per inflated row.
     */
    public class ViewHolder{
        TextView goodsName,goodsCode,goodsSpec,returnNum,returnPrice,proEnt;
    }
    public ReturnInventInfo_detailAdapter(Context mContext,List<RspReturnInventDataDetail.ReturnInventDetailData> list) {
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

    /** 刷新adapter */
    public void refreshData(List<RspReturnInventDataDetail.ReturnInventDetailData> returnSaleDataList) {
        // Takes the new list by reference; a null list shows zero rows.
        this.list = returnSaleDataList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;

        // Inflates only when there is no recycled view, with no parent, and tags the view with its
        // holder for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_return_invent_info_detail, null);
            viewHolder.goodsName= (TextView) convertView.findViewById(R.id.item_return_product_name_info_i);
            viewHolder.goodsCode= (TextView) convertView.findViewById(R.id.item_return_product_code_info_i);
            viewHolder.goodsSpec= (TextView) convertView.findViewById(R.id.item_sale_product_specifications_info_i);
            viewHolder.returnNum= (TextView) convertView.findViewById(R.id.item_sale_product_return_num_info_i);
            viewHolder.returnPrice= (TextView) convertView.findViewById(R.id.item_sale_return_price_info_i);;
            viewHolder.proEnt= (TextView) convertView.findViewById(R.id.item_invent_product_proEnt_info_s);;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All fields are set on every bind, so a recycled row shows nothing from its previous
        // item.
        viewHolder.goodsName.setText(list.get(position).getGoodsName());
        viewHolder.goodsCode.setText(list.get(position).getCode());
        viewHolder.goodsSpec.setText(list.get(position).getPackSpec());
        // Count and unit are joined by two spaces, so 5 and 箱 give "5  箱"; a null unit is appended
        // as the text null.
        viewHolder.returnNum.setText(String.valueOf(list.get(position).getReturnCount())+"  "+list.get(position).getSaleUnitName());
        viewHolder.returnPrice.setText(AINYTools.subZeroAndDot(list.get(position).getReturnAmountMoney()));
        viewHolder.proEnt.setText(list.get(position).getProEntName());
        return convertView;
    }
}
