/*
 * Binds a list of StockData to rows of a goods list, coloring each row by stock level and showing
 * name, unit conversion, spec, company and price, plus the quantity already picked when a sale
 * list is set. One row at a time can be opened into an action panel: changeState records which,
 * and getView shows delete, edit and either purchase or package-detail buttons there. Button
 * clicks go out through HomeItemInterface and then collapse the panel. refreshData, setSaleList
 * and changeState each swap state and call notifyDataSetChanged so every visible row is bound
 * again.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.StockData;

import java.util.List;

/**
 * 选择商品
 */
public class SelectGoodsAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference and read on every bind, so refreshData only has to replace it and redraw.
     */
    List<StockData> list;

    /**
     * Callbacks for the open panel's buttons; each receives the item of the clicked row, except
     * update, which gets the whole list and the index.
     */
    public interface HomeItemInterface {
        void delete(StockData stockData);
        void update(List<StockData> stockDatas,int position);
        void purchase(StockData stockData);
        void packageDetail(StockData stockData);
    }

    /**
     * May be null; then the delete, edit, purchase and package-detail clicks do nothing, while
     * tapping the row background still collapses the panel.
     */
    private HomeItemInterface homeItemInterface;
    public SelectGoodsAdapter(Context context, List<StockData> list, HomeItemInterface homeItemInterface) {
        this.context = context;
        this.list = list;
        this.homeItemInterface = homeItemInterface;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (list != null)
            return list.size();
        return 0;
    }

    public void refreshData(List<StockData> searchProduct) {
        this.list = searchProduct;
        notifyDataSetChanged();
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
     * Index of the one row whose action panel is open; -1 means none. Set by changeState and reset
     * to -1 by every panel button.
     */
    private int selectorPosition = -1;

    /**
     * Items already chosen for sale, matched to rows by getMid; the count badge is only touched
     * while this is non-null.
     */
    private List<StockData> saleList;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.selectgoods_item, null);

            viewHolder.selectgoods_item_name = (TextView) convertView
                    .findViewById(R.id.selectgoods_item_name);
            viewHolder.selectgoods_item_count = (TextView) convertView
                    .findViewById(R.id.selectgoods_item_count);
            viewHolder.selectgoods_item_guige = (TextView) convertView
                    .findViewById(R.id.selectgoods_item_guige);
            viewHolder.selectgoods_item_bili = (TextView) convertView
                    .findViewById(R.id.selectgoods_item_bili);
            viewHolder.selectgoods_item_company = (TextView) convertView
                    .findViewById(R.id.selectgoods_item_company);
            viewHolder.selectgoods_item_price = (TextView) convertView.findViewById(R.id.selectgoods_item_price);

            viewHolder.good_logo = (TextView) convertView.findViewById(R.id.good_logo);

            viewHolder.long_ll = (LinearLayout) convertView.findViewById(R.id.long_ll);
            viewHolder.good_delete_btn = (Button) convertView.findViewById(R.id.good_delete_btn);
            viewHolder.good_edit_btn = (Button) convertView.findViewById(R.id.good_edit_btn);
            viewHolder.good_purchase_btn = (Button) convertView.findViewById(R.id.good_purchase_btn);
            viewHolder.home_good_back = (LinearLayout) convertView.findViewById(R.id.home_good_back);

            viewHolder.packege_detail_btn = convertView.findViewById(R.id.packege_detail_btn);


            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // goodType 1 shows the logo and any other value hides it, so a recycled row never keeps
        // the previous item's badge.
        if (list.get(position).getGoodType() == 1) {
            viewHolder.good_logo.setVisibility(View.VISIBLE);
        } else viewHolder.good_logo.setVisibility(View.GONE);


        // Zero or negative stock is checked first, so it wins over the warning level: saleCount 0
        // with warningCount 5 gets no_goods_bg, saleCount 3 with warningCount 5 gets
        // warning_good_bg, and saleCount 8 gets the plain grey.
        if (list.get(position).getSaleCount()<=0) {
            convertView.setBackgroundResource(R.drawable.no_goods_bg);
        } else
        if (list.get(position).getSaleCount() <= list.get(position).getWarningCount()){
            convertView.setBackgroundResource(R.drawable.warning_good_bg);
        }else convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        // 单元格内容（商品名称）
        viewHolder.selectgoods_item_name.setText(list.get(position).getProductName());
        // 单元格内容（单位换算）
        viewHolder.selectgoods_item_guige.setText("1"+list.get(position).getPurchasingUnitName() + " = "+ list.get(position).getInventoryToSale()+list.get(position).getSaleUintName());
        // 单元格内容（商品规格）
        if(!TextUtils.isEmpty(list.get(position).getGuiGe())) {
            // TextUtils.isEmpty also covers null, so a missing spec shows 未知 instead of the
            // recycled row's old text.
            viewHolder.selectgoods_item_bili.setText(list.get(position).getGuiGe());
        } else {
            viewHolder.selectgoods_item_bili.setText("未知");
        }
        // 单元格内容（企业）
        if(list.get(position).getProEntName() != null){
            // Reached only for a non-null name; an empty one also falls back to 未知, as null does
            // in the outer else.
            if(!TextUtils.isEmpty(list.get(position).getProEntName())) {
                viewHolder.selectgoods_item_company.setText(list.get(position).getProEntName());
            } else {
                viewHolder.selectgoods_item_company.setText("未知");
            }
        } else {
            viewHolder.selectgoods_item_company.setText("未知");
        }

        viewHolder.selectgoods_item_price.setText("￥"+AINYTools.subZeroAndDot1(list.get(position).getSalePrice())+"/"+list.get(position).getSaleUintName());

        // Linear scan for the first saleList entry with the same mid; a match shows its count, and
        // no match hides the badge.
        if (saleList != null) {
            boolean hasSame = false;
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getMid().equals(list.get(position).getMid())) {
                    viewHolder.selectgoods_item_count.setVisibility(View.VISIBLE);
                    viewHolder.selectgoods_item_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    hasSame = true;
                    break;
                }
            }
            if (!hasSame) {
                viewHolder.selectgoods_item_count.setVisibility(View.GONE);
            }
        }

        // Only the row at selectorPosition shows the panel; every other row hides it, because a
        // recycled view may still have it open.
        if (selectorPosition == position) {
            viewHolder.long_ll.setVisibility(View.VISIBLE);
            // goodType 1 gets package detail in place of purchase; any other type shows purchase.
            if( list.get(position).getGoodType() == 1){
                viewHolder.good_purchase_btn.setVisibility(View.GONE);
                viewHolder.packege_detail_btn.setVisibility(View.VISIBLE);
            }else{
                viewHolder.good_purchase_btn.setVisibility(View.VISIBLE);
                viewHolder.packege_detail_btn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this call's position and holder; a
        // recycled view therefore acts on the row it now shows.
        viewHolder.good_delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.delete(list.get(position));
                    // The panel is hidden on this view directly rather than through
                    // notifyDataSetChanged, so no other row is rebound here.
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_edit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    // Unlike the other callbacks, update gets the list the adapter renders plus
                    // the index, not the single item.
                    homeItemInterface.update(list,position);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_purchase_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (homeItemInterface != null) {
                    homeItemInterface.purchase(list.get(position));
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });


        // Tapping the row background only collapses the panel and does not need homeItemInterface.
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
                    homeItemInterface.packageDetail(list.get(position));
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);

                }
            }
        });


        return convertView;
    }



    /**
     * Replacing the sale list redraws all rows so their count badges are matched again.
     */
    public void setSaleList(List<StockData> saleList) {
        this.saleList = saleList;
        notifyDataSetChanged();
    }

    /**
     * Opens the panel on the given row and closes any other, since only one index is kept; a
     * position matching no row, such as -1, closes them all.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();

    }


    /**
     * Caches one row's child views; stored as the inflated view's tag in getView.
     */
    public class ViewHolder {
        TextView selectgoods_item_name;
        TextView selectgoods_item_count;
        TextView selectgoods_item_guige;
        TextView selectgoods_item_bili;
        TextView selectgoods_item_company;
        TextView selectgoods_item_price;
        TextView good_logo;
        LinearLayout long_ll;
        Button good_delete_btn;
        Button good_edit_btn;
        Button good_purchase_btn;
        Button packege_detail_btn;
        LinearLayout home_good_back;
    }
}
