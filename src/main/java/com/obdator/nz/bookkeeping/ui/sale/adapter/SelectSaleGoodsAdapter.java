/*
 * Shows stock items as rows for picking goods to sell, built on BaseQuickAdapter: the base class
 * calls convert once per row to fill the item_select_sale_goods layout from that row's StockData.
 * A second list, set through setSaleList, holds the goods already chosen, and any row whose mid
 * matches one of them shows that entry's count. At most one row at a time shows the hidden action
 * panel long_ll. changeState records which row that is and redraws every row, and convert shows
 * the panel only where the row position equals selectorPosition. Each panel button hands the row's
 * StockData to HomeItemInterface, then sets the position back to -1 and hides the panel.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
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

/**
 *   首页库存界面适配器
 */

public class SelectSaleGoodsAdapter extends BaseQuickAdapter<StockData,BaseViewHolder> {
   Context context;
    List<StockData> list;
    /**
     * Held by reference, not copied, so later changes to the caller's list appear the next time
     * rows are bound.
     */
    private List<StockData> saleList;
    /**
     * Position of the row whose action panel is open; -1 means no row, which no adapter position
     * can equal.
     */
    private  int  selectorPosition = -1;


    /**
     * Redraws every row so the count badges match the new list; passing null leaves each count
     * view's visibility as it was when last bound.
     */
    public void setSaleList(List<StockData> saleList) {
        this.saleList = saleList;
        notifyDataSetChanged();
    }

    private HomeItemInterface homeItemInterface;

    /**
     * The listener may be null; the delete, edit, purchase and package buttons then do nothing,
     * and only the back button still closes the panel.
     */
    public SelectSaleGoodsAdapter(List<StockData> list, HomeItemInterface homeItemInterface) {
        super(R.layout.item_select_sale_goods,list);
        this.homeItemInterface=homeItemInterface;

    }

    @Override
    protected void convert(BaseViewHolder helper, final StockData item) {
        // A new holder is built on each bind; it only gathers the views that BaseViewHolder
        // already caches.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.selectgoods_item_name = helper.getView(R.id.selectgoods_item_name);
        viewHolder.selectgoods_item_count = helper.getView(R.id.selectgoods_item_count);
        viewHolder.selectgoods_item_guige =helper.getView(R.id.selectgoods_item_guige);
        viewHolder.selectgoods_item_bili =helper.getView(R.id.selectgoods_item_bili);
        viewHolder.selectgoods_item_company =helper.getView(R.id.selectgoods_item_company);
        viewHolder.selectgoods_item_price = helper.getView(R.id.selectgoods_item_price);
        viewHolder.good_logo = helper.getView(R.id.good_logo);

        viewHolder.long_ll = helper.getView(R.id.long_ll);
        viewHolder.good_delete_btn = helper.getView(R.id.good_delete_btn);
        viewHolder.good_edit_btn = helper.getView(R.id.good_edit_btn);
        viewHolder.good_purchase_btn = helper.getView(R.id.good_purchase_btn);
        viewHolder.home_good_back = helper.getView(R.id.home_good_back);
        viewHolder.packege_detail_btn =helper.getView(R.id.packege_detail_btn);
        // A goodType of 1 shows good_logo here and, further down, swaps the purchase button for
        // the package detail button in the open panel.
        if (item.getGoodType() == 1){
            viewHolder.good_logo.setVisibility(View.VISIBLE);
        }else {
            viewHolder.good_logo.setVisibility(View.GONE);
        }

        // The background is chosen in order: zero or negative stock first, then stock at or below
        // the warning count, otherwise plain grey. For example, with a warning count of 10, a
        // saleCount of 0 picks no_goods_bg, 7 picks warning_good_bg and 12 picks #EEEEEE.
        // getWarningCount must not be null, since intValue is called on it.
        if (item.getSaleCount()<= 0){
            helper.itemView.setBackgroundResource(R.drawable.no_goods_bg);
        }else if(item.getSaleCount() <= item.getWarningCount().intValue()){
            helper.itemView.setBackgroundResource(R.drawable.warning_good_bg);
        }else {
            helper.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }



        viewHolder.selectgoods_item_name.setText(item.getProductName());
        // Builds the unit conversion text, for example a purchasing unit "box", inventoryToSale 12
        // and sale unit "pcs" give "1box = 12pcs".
        viewHolder.selectgoods_item_guige.setText("1"+item.getPurchasingUnitName()+" = "+item.getInventoryToSale()+item.getSaleUintName());
        if (!TextUtils.isEmpty(item.getGuiGe())){
            viewHolder.selectgoods_item_bili.setText(item.getGuiGe());
        }else {
            viewHolder.selectgoods_item_bili.setText("未知");
        }
        // A null or empty company name both fall back to the "未知" text, the same fallback used for
        // an empty guige.
        if (item.getProEntName() != null) {
            if (!TextUtils.isEmpty(item.getProEntName())) {
                viewHolder.selectgoods_item_company.setText(item.getProEntName());
            } else {
                viewHolder.selectgoods_item_company.setText("未知");
            }
        }else {
            viewHolder.selectgoods_item_company.setText("未知");
        }
        // The sale price is formatted by AINYTools.subZeroAndDot1 and followed by "/" and the sale
        // unit name.
        viewHolder.selectgoods_item_price.setText("￥"+ AINYTools.subZeroAndDot1(item.getSalePrice())+"/"+item.getSaleUintName());
        // Linear search by mid; the first match supplies the count, and a row with no match has
        // its count view hidden so a recycled view does not keep an old number.
        if(saleList != null) {
            boolean isHave = false;
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getMid().equals(item.getMid())){
                    viewHolder.selectgoods_item_count.setVisibility(View.VISIBLE);
                    viewHolder.selectgoods_item_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    isHave = true;
                    break;
                }
            }

            if(!isHave){
                viewHolder.selectgoods_item_count.setVisibility(View.GONE);
            }
        }
        //长按显示，其余隐藏


        if(selectorPosition == helper.getPosition()){
            viewHolder.long_ll.setVisibility(View.VISIBLE);
                if (item.getGoodType() == 1){
                    viewHolder.good_purchase_btn.setVisibility(View.GONE);
                    viewHolder.packege_detail_btn.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.good_purchase_btn.setVisibility(View.VISIBLE);
                    viewHolder.packege_detail_btn.setVisibility(View.GONE);
                }
        }else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        // Each click handler resets selectorPosition and hides only this row's panel directly,
        // without notifying the adapter.
        viewHolder.good_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.delete(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.update(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_purchase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.purchase(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        // Closes the panel even when no listener is set, because it needs no callback.
        viewHolder.home_good_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorPosition = -1;
                viewHolder.long_ll.setVisibility(View.GONE);
            }
        });

        viewHolder.packege_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.packageDetail(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Groups the row's views for one convert call; the fields stay package-private so the click
     * handlers can reach them.
     */
    public class ViewHolder {
        TextView selectgoods_item_name,selectgoods_item_price,selectgoods_item_count,selectgoods_item_company,selectgoods_item_guige,selectgoods_item_bili,good_logo;
        LinearLayout long_ll,home_good_back;
        Button good_delete_btn,good_edit_btn,good_purchase_btn,packege_detail_btn;

    }

    /**
     * Callbacks for the four panel actions; each receives the StockData of the row whose button
     * was tapped.
     */
    public interface HomeItemInterface{
        void delete(StockData recordData);
        void update(StockData recordData);
        void purchase(StockData recordData);
        void packageDetail(StockData recordData);

    }

    /**
     * Opening a row this way redraws every row, so any row that was open before closes, because
     * its position no longer matches.
     */
    public void changeState(int position) {
        selectorPosition=position;
        notifyDataSetChanged();
    }
}
