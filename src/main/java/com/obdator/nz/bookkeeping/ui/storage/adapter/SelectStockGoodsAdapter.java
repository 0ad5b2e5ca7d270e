/*
 * Binds GoodData rows into a list layout, showing each item's name, unit conversion, pack spec,
 * manufacturer and, when the item is in the separate sale list, its count. One selectorPosition
 * field is shared by all rows: changeState sets it and rebinds everything, and the matching row
 * opens its long_ll action panel. The delete, edit and sale buttons pass the row's GoodData to the
 * HomeItemInterface callback, then clear the selection and hide that row's panel without
 * rebinding. setSaleList replaces the list that counts are looked up in and rebinds all rows.
 */
package com.obdator.nz.bookkeeping.ui.storage.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.GoodData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectStockGoodsAdapter extends BaseQuickAdapter<GoodData, BaseViewHolder> {

    /**
     * Adapter position of the one row whose action panel is open; -1 means none, since no row has
     * that position.
     */
    private int selectorPosition = -1;
    /**
     * Items matched by id to show per-row counts; null until setSaleList is called, and while null
     * the count view is not touched.
     */
    private List<GoodData> saleList;

    /**
     * Receives delete, update and sale for a row; when null those three buttons do nothing.
     */
    private HomeItemInterface homeItemInterface;

    public SelectStockGoodsAdapter(List<GoodData> data,HomeItemInterface homeItemInterface) {
        super(R.layout.item_select_sale_goods, data);
        this.homeItemInterface = homeItemInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodData item) {
        // A fresh holder is built and every view looked up again on each bind; it lives on only
        // through the click listeners below, which capture it.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.selectgoods_item_name = (TextView) helper.getView(R.id.selectgoods_item_name);
        viewHolder.selectgoods_item_count = (TextView) helper.getView(R.id.selectgoods_item_count);
        viewHolder.selectgoods_item_guige = (TextView) helper.getView(R.id.selectgoods_item_guige);
        viewHolder.selectgoods_item_bili = (TextView) helper.getView(R.id.selectgoods_item_bili);
        viewHolder.selectgoods_item_company = (TextView) helper.getView(R.id.selectgoods_item_company);
        viewHolder.selectgoods_item_price = (TextView) helper.getView(R.id.selectgoods_item_price);
        viewHolder.good_logo = (TextView)helper.getView(R.id.good_logo);
        viewHolder.long_ll = (LinearLayout)helper.getView(R.id.long_ll);
        viewHolder.good_delete_btn = (Button)helper.getView(R.id.good_delete_btn);
        viewHolder.good_edit_btn = (Button)helper.getView(R.id.good_edit_btn);
        // The view with id good_purchase_btn serves as the sale button here and is relabelled just
        // below.
        viewHolder.good_sale_btn = (Button)helper.getView(R.id.good_purchase_btn);
        viewHolder.home_good_back = (LinearLayout)helper.getView(R.id.home_good_back);
        viewHolder.selectgoods_item_priceandlogo = (LinearLayout)helper.getView(R.id.selectgoods_item_priceandlogo);

        viewHolder.good_sale_btn.setText("销售");
        viewHolder.good_logo.setVisibility(View.GONE);
        viewHolder.selectgoods_item_priceandlogo.setVisibility(View.GONE);

        helper.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));


        viewHolder.selectgoods_item_name.setText(item.getGoodsName());
        // Builds the unit conversion text, e.g. purchasing unit box, inventoryToSale 12 and sale
        // unit bottle give "1box = 12bottle".
        viewHolder.selectgoods_item_guige.setText("1"+item.getPurchasingUnit().getName()+" = " + item.getInventoryToSale()+item.getSaleUnit().getName());

        // An empty or null pack spec falls back to the placeholder text.
        if (!TextUtils.isEmpty(item.getPackSpec())) {
            viewHolder.selectgoods_item_bili.setText(item.getPackSpec());
        }else{
            viewHolder.selectgoods_item_bili.setText("未知");
        }

        // Manufacturer comes from the nested product; a missing product or an empty name both give
        // the placeholder.
        if (item.getProduct() != null) {
            if (!TextUtils.isEmpty(item.getProduct().getProEntName())) {
                viewHolder.selectgoods_item_company.setText(item.getProduct().getProEntName());
            }else{
                viewHolder.selectgoods_item_company.setText("未知");
            }
        }else{
            viewHolder.selectgoods_item_company.setText("未知");
        }

        // Linear search by id: the first match shows its count formatted by
        // AINYTools.subZeroAndDot1 and stops the loop, and no match hides the count view.
        if (saleList != null) {
            boolean is = false;
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getId().equals(item.getId())) {
                    is = true;
                    viewHolder.selectgoods_item_count.setVisibility(View.VISIBLE);
                    viewHolder.selectgoods_item_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    break;
                }
            }
            if (!is){
                viewHolder.selectgoods_item_count.setVisibility(View.GONE);
            }
        }

        // Compares against the holder's adapter position, so changeState must be given positions
        // in that same space. Only the selected row opens long_ll and shows the sale button; other
        // rows hide the panel and leave the button's visibility as it is.
        if (selectorPosition == helper.getAdapterPosition()) {
            viewHolder.long_ll.setVisibility(View.VISIBLE);
            viewHolder.good_sale_btn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, replacing the ones left from the row's previous
        // item.
        viewHolder.good_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeItemInterface != null) {
                    homeItemInterface.delete(item);
                    // Resetting the field without notifyDataSetChanged closes only this row's
                    // panel; no other row needs redrawing because only one panel can be open.
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeItemInterface != null) {
                    homeItemInterface.update(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_sale_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeItemInterface != null) {
                    homeItemInterface.sale(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        // The back area closes the panel whether or not a callback is set.
        viewHolder.home_good_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorPosition = -1;
                viewHolder.long_ll.setVisibility(View.GONE);
            }
        });

    }

    public class ViewHolder {

        TextView selectgoods_item_name;//商品名
        TextView selectgoods_item_count;//商品数量
        TextView selectgoods_item_guige;//规格
        TextView selectgoods_item_bili;//比例
        TextView selectgoods_item_company;//企业
        TextView selectgoods_item_price;//价格
        TextView good_logo;


        LinearLayout long_ll;
        Button good_delete_btn;
        Button good_edit_btn;
        Button good_sale_btn;
        LinearLayout home_good_back;

        LinearLayout selectgoods_item_priceandlogo;
    }

    /**
     * Rebinds every row so the counts reflect the new list.
     */
    public void setSaleList(List<GoodData> data) {
        this.saleList = data;
        notifyDataSetChanged();
    }


    /**
     * Passing -1 closes all panels; a full rebind is needed because the previously open row must
     * also be redrawn closed.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting screen to act on the GoodData of the tapped row.
     */
    public interface HomeItemInterface {
        void delete(GoodData bean);

        void update(GoodData bean);

        void sale(GoodData bean);
    }

}
