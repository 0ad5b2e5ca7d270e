/*
 * Binds StockData rows for a goods-selection list built on BaseQuickAdapter. Each row shows the
 * name, unit conversion, spec, maker and sale price, and shades goods with no sale count. Once
 * setSaleList supplies a selection list, rows whose mid matches an entry show that entry's count.
 * setSaleList rebinds every row so the counts follow the caller's current selection.
 */
package com.obdator.nz.bookkeeping.ui.warehouse.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectAllocationGoodsAdapter extends BaseQuickAdapter<StockData, BaseViewHolder> {

    /**
     * Goods already chosen, matched to rows by mid; null until setSaleList is called.
     */
    private List<StockData> saleList;

    public SelectAllocationGoodsAdapter(List<StockData> mData) {
        super(R.layout.selectallocationgoods_item, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockData item) {
        // A fresh ViewHolder is filled on every bind from views found through helper; it is not
        // stored on the row.
        ViewHolder holder = new ViewHolder();
        holder.selectgoods_item_name = helper.getView(R.id.selectgoods_item_name);
        holder.selectgoods_item_count = helper.getView(R.id.selectgoods_item_count);
        holder.selectgoods_item_guige = helper.getView(R.id.selectgoods_item_guige);
        holder.selectgoods_item_bili = helper.getView(R.id.selectgoods_item_bili);
        holder.selectgoods_item_company = helper.getView(R.id.selectgoods_item_company);
        holder.selectgoods_item_price = helper.getView(R.id.selectgoods_item_price);
        holder.good_logo = helper.getView(R.id.good_logo);
        holder.good_delete_btn = helper.getView(R.id.good_delete_btn);
        holder.good_edit_btn = helper.getView(R.id.good_edit_btn);
        holder.good_purchase_btn = helper.getView(R.id.good_purchase_btn);
        holder.home_good_back = helper.getView(R.id.home_good_back);
        holder.packege_detail_btn = helper.getView(R.id.packege_detail_btn);

        if (item.getGoodType() == 1) {
            holder.good_logo.setVisibility(View.VISIBLE);
        } else {
            holder.good_logo.setVisibility(View.GONE);
        }
        // Both branches set a background, so a recycled row never keeps the out-of-stock shading
        // of an earlier item.
        if (item.getSaleCount() <= 0) {
            helper.itemView.setBackgroundResource(R.drawable.no_goods_bg);
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.selectgoods_item_name.setText(item.getProductName());
        // For units 箱 and 瓶 with a ratio printed as 12 this reads "1箱 = 12瓶"; the concatenation
        // puts no spaces around the unit names.
        holder.selectgoods_item_guige.setText("1" + item.getPurchasingUnitName() + " = " + item.getInventoryToSale() + item.getSaleUintName());

        if (!TextUtils.isEmpty(item.getGuiGe())) {
            holder.selectgoods_item_bili.setText(item.getGuiGe());//规格
        } else {
            holder.selectgoods_item_bili.setText("未知");//规格
        }
        // Null and empty maker names both show 未知.
        if (item.getProEntName() != null) {
            if (!TextUtils.isEmpty(item.getProEntName())) {
                holder.selectgoods_item_company.setText(item.getProEntName());//厂家
            } else {
                holder.selectgoods_item_company.setText("未知");//厂家
            }
        } else {
            holder.selectgoods_item_company.setText("未知");//厂家
        }


        // Price reads ￥, then the sale price as formatted by AINYTools.subZeroAndDot1, a slash and
        // the sale unit name.
        holder.selectgoods_item_price.setText("￥" + AINYTools.subZeroAndDot1(item.getSalePrice()) + "/" + item.getSaleUintName());


        boolean isSaleListHaveThis = false;
        if (saleList != null) {
            // The scan stops at the first entry with an equal mid and shows that entry's count; if
            // none matches, the count view is hidden.
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getMid().equals(item.getMid())) {
                    holder.selectgoods_item_count.setVisibility(View.VISIBLE);
                    holder.selectgoods_item_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    isSaleListHaveThis = true;
                    break;
                }
            }
            if (!isSaleListHaveThis) {
                holder.selectgoods_item_count.setVisibility(View.GONE);
            }
        }
    }




    public class ViewHolder {
        TextView selectgoods_item_name;
        TextView selectgoods_item_guige;
        TextView selectgoods_item_bili;
        TextView selectgoods_item_count;
        TextView selectgoods_item_company;
        TextView selectgoods_item_price;
        TextView good_logo;
        Button packege_detail_btn;
        Button good_delete_btn;
        Button good_edit_btn;
        Button good_purchase_btn;
        LinearLayout home_good_back;
    }

    /**
     * Stores the caller's list itself, and notifyDataSetChanged rebinds the rows so their counts
     * update.
     */
    public void setSaleList(List<StockData> saleList) {
        this.saleList = saleList;
        notifyDataSetChanged();
    }
}
