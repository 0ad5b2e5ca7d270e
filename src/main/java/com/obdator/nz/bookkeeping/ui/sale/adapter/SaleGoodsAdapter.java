/*
 * Renders stock goods for placing a sale order in a `BaseQuickAdapter`, whose `convert` fills each
 * row. A row shows name, unit conversion, spec, manufacturer and price, plus badges for combo
 * goods and purchase limits, and a background that reflects stock level. When a cart list is
 * supplied through `setSaleList`, goods already in it (matched by mid) show their count. At most
 * one row, chosen by `changeState`, is expanded to reveal action buttons. Each button forwards the
 * item to `HomeItemInterface` and collapses the row.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/*
 * 销售下单操作
 * */
public class SaleGoodsAdapter extends BaseQuickAdapter<StockData, BaseViewHolder> {

    private Context mContext;
    /**
     * The cart list, matched against rows by mid; null until `setSaleList` is called, and while
     * null each row's count badge keeps whatever visibility its recycled view had.
     */
    private List<StockData> saleList;
    private HomeItemInterface homeItemInterface;
    /**
     * Index of the one expanded row; -1 means none, since no adapter position is negative.
     */
    private int selectorPosition = -1;

    public SaleGoodsAdapter(Context mContext, List<StockData> list, HomeItemInterface homeItemInterface) {
        super(R.layout.item_sale_good, list);
        this.mContext = mContext;
        this.homeItemInterface = homeItemInterface;
    }


    /**
     * Called by `BaseQuickAdapter` for every bind. A fresh local holder wraps the row's views each
     * time, and listeners capture this call's item, so each click acts on the item currently
     * bound.
     */
    @Override
    protected void convert(BaseViewHolder holder, final StockData item) {
        final ViewHolder viewHolder =new ViewHolder();
        viewHolder.product_name = holder.getView(R.id.product_name);
        viewHolder.product_spec = holder.getView(R.id.product_spec);
        viewHolder.product_manufacturer = holder.getView(R.id.product_manufacturer);
        viewHolder.product_price = holder.getView(R.id.product_price);
        viewHolder.sale_count = holder.getView(R.id.sale_count);
        viewHolder.long_ll = holder.getView(R.id.long_ll);
        viewHolder.good_delete_btn = holder.getView(R.id.good_delete_btn);
        viewHolder.good_edit_btn = holder.getView(R.id.good_edit_btn);
        viewHolder.good_purchase_btn = holder.getView(R.id.good_purchase_btn);
        viewHolder.home_good_back = holder.getView(R.id.home_good_back);
        viewHolder.good_logo = holder.getView(R.id.good_logo);
        viewHolder.packege_detail_btn = holder.getView(R.id.packege_detail_btn);
        viewHolder.product_rate = holder.getView(R.id.product_rate);
        viewHolder.good_limit_logo = holder.getView(R.id.good_limit_logo);
        viewHolder.share_good = holder.getView(R.id.share_good);

        // `goodType` 1 shows the badge image here and, when the row is expanded, swaps the
        // purchase button for the package-detail button.
        if (item.getGoodType() == 1) {
            viewHolder.good_logo.setImageResource(R.mipmap.tc_icon);
            viewHolder.good_logo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.good_logo.setVisibility(View.GONE);
        }

        if (item.isRestrictBuyPes()) {
            viewHolder.good_limit_logo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.good_limit_logo.setVisibility(View.GONE);
        }

        // The checks run in order, so an out-of-stock row never gets the warning look. With a
        // warning count of 5: 0 in stock gets the no-goods background, 3 gets the warning
        // background, and 8 gets white. White is set explicitly so recycled rows lose an earlier
        // tint.
        if (item.getSaleCount() <= 0) {
            holder.itemView.setBackgroundResource(R.drawable.no_goods_bg);
        } else if (item.getSaleCount() <= item.getWarningCount().intValue()) {
            holder.itemView.setBackgroundResource(R.drawable.warning_good_bg);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        viewHolder.product_name.setText(item.getProductName());
        // Builds the conversion text from purchasing unit, ratio and sale unit; a purchasing unit
        // "box", a ratio of 12 and a sale unit "bottle" read "1box = 12bottle".
        viewHolder.product_rate.setText("1" + item.getPurchasingUnitName() + " = " + item.getInventoryToSale() + item.getSaleUintName());
        // `TextUtils.isEmpty` treats null and "" alike, so both show the placeholder.
        if (!TextUtils.isEmpty(item.getGuiGe())) {
            viewHolder.product_spec.setText(item.getGuiGe());
        } else {
            viewHolder.product_spec.setText("未知");
        }


        if (!TextUtils.isEmpty(item.getProEntName())) {
            viewHolder.product_manufacturer.setText(item.getProEntName());
        } else {
            viewHolder.product_manufacturer.setText("未知");
        }

        viewHolder.product_price.setText("￥" + item.getSalePrice() + "/" + item.getSaleUintName());

        // Linear search of the cart by mid, stopping at the first match; that match's count,
        // formatted by `AINYTools.subZeroAndDot1`, is shown on the badge.
        if (saleList != null) {
            boolean isSalesList = false;
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getMid().equals(item.getMid())) {
                    viewHolder.sale_count.setVisibility(View.VISIBLE);
                    viewHolder.sale_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    isSalesList = true;
                    break;
                }

            }
            // Hiding explicitly is needed because a recycled view may still show the previous
            // row's badge.
            if (!isSalesList) {
                viewHolder.sale_count.setVisibility(View.GONE);
            }
        }

        // Compares against the holder's current adapter position; after `changeState(4)`, only row
        // 4 shows the action bar and every other row is collapsed.
        if (selectorPosition == holder.getAdapterPosition()) {
            viewHolder.long_ll.setVisibility(View.VISIBLE);
            if (item.getGoodType() == 1) {
                viewHolder.good_purchase_btn.setVisibility(View.GONE);
                viewHolder.packege_detail_btn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.good_purchase_btn.setVisibility(View.VISIBLE);
                viewHolder.packege_detail_btn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        // Each action button runs the same sequence: call back with the item, reset the expanded
        // index, then hide this row's bar directly without a full redraw. If no callback was
        // given, the click does nothing and the bar stays open.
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

        // Collapses the row without calling back, so it works even when no callback was given.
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
     * A plain per-bind grouping of the row's views; nothing is cached between binds.
     */
    public class ViewHolder {
        TextView product_name;
        TextView product_spec;
        TextView product_manufacturer;
        TextView product_price;
        TextView sale_count;
        TextView product_rate, share_good;
        LinearLayout long_ll;
        Button good_delete_btn, good_edit_btn, good_purchase_btn, good_topping_btn, packege_detail_btn;
        LinearLayout home_good_back;
        ImageView good_logo, good_limit_logo;
    }

    /**
     * Stores the cart list object itself and redraws every row so count badges match it.
     */
    public void setSaleList(List<StockData> saleList) {
        this.saleList = saleList;
        notifyDataSetChanged();
    }

    /**
     * Because one int holds the expanded row, expanding a new row collapses the old one on redraw;
     * passing -1 collapses all rows.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    public void removeCart(List<StockData> stockDataList){
    }

    /**
     * Actions a row can trigger; each method receives the `StockData` bound to the row whose
     * button was tapped.
     */
    public interface HomeItemInterface {
        void delete(StockData item);

        void update(StockData item);

        void purchase(StockData item);

        void packageDetail(StockData item);
    }
}
