/*
 * Binds GoodData rows into a product list showing name, unit conversion, pack spec, manufacturer,
 * a restricted-purchase marker and, for items in the separate sale list, their count. Text fields
 * treat an empty value and the literal string "null" alike and fall back to a placeholder. One
 * selectorPosition field shared by all rows chooses which row shows its long_ll action panel;
 * changeState sets it and rebinds the list. The delete, edit and sale buttons hand the row's
 * GoodData to HomeItemInterface, then clear the selection and hide only that row's panel.
 */
package com.obdator.nz.bookkeeping.ui.storage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品列表adapter
 */
public class StockGoodsAdapter extends BaseQuickAdapter<GoodData, BaseViewHolder> {

    /**
     * Adapter position of the row with its action panel open, or -1 when none is open.
     */
    private int selectorPosition = -1;
    /**
     * Items whose ids select which rows show a count; while it is null the count view's visibility
     * is left unchanged.
     */
    private List<GoodData> saleList;
    private Context mContext;
    /**
     * Target of the row buttons; when null, delete, edit and sale do nothing.
     */
    private HomeItemInterface homeItemInterface;

    /**
     * Rows are inflated from item_select_sale_goods2.
     */
    public StockGoodsAdapter(Context context, List<GoodData> data, HomeItemInterface item) {
        super(R.layout.item_select_sale_goods2, data);
        mContext = context;
        homeItemInterface = item;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodData item) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.product_name = (TextView) helper.getView(R.id.product_name);
        viewHolder.product_spec = (TextView) helper.getView(R.id.product_spec);//规格
        viewHolder.product_manufacturer = (TextView) helper.getView(R.id.product_manufacturer);//厂商
        viewHolder.product_price = (TextView) helper.getView(R.id.product_price);
        viewHolder.sale_count = (TextView) helper.getView(R.id.sale_count);
        viewHolder.long_ll = (LinearLayout) helper.getView(R.id.long_ll);//副滑标签布局
        viewHolder.good_delete_btn = (Button) helper.getView(R.id.good_delete_btn);//列表删除按钮
        viewHolder.good_edit_btn = (Button) helper.getView(R.id.good_edit_btn);//列表编辑按钮
        viewHolder.good_purchase_btn = (Button) helper.getView(R.id.good_purchase_btn);
        viewHolder.home_good_back = (LinearLayout) helper.getView(R.id.home_good_back);
        viewHolder.product_rate = (TextView) helper.getView(R.id.product_rate);
        viewHolder.good_limit_logo = (ImageView) helper.getView(R.id.good_limit_logo);
        // The marker follows isRestrictBuyPes on every bind, so a recycled row never keeps the
        // previous item's marker.
        if (item.isRestrictBuyPes()) {
            viewHolder.good_limit_logo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.good_limit_logo.setVisibility(View.GONE);
        }

        // good_purchase_btn is relabelled as the sale button, and its click reports sale.
        viewHolder.good_purchase_btn.setText("销售");

        viewHolder.product_name.setText(item.getGoodsName());
        // E.g. purchasing unit box, inventoryToSale 12 and sale unit bottle give "1box =
        // 12bottle".
        viewHolder.product_rate.setText("1" + item.getPurchasingUnit().getName() + " = " + item.getInventoryToSale() + item.getSaleUnit().getName());
        if (!TextUtils.isEmpty(item.getPackSpec())) {
            // A pack spec holding the text "null" is treated like a missing one.
            if (item.getPackSpec().equals("null")) {
                viewHolder.product_spec.setText("未知");
            } else {
                viewHolder.product_spec.setText(item.getPackSpec());
            }
        } else {
            viewHolder.product_spec.setText("未知");
        }


        // Priority is a non-empty enterprise first, then the product's proEntName, then the
        // placeholder; at each level the literal "null" also counts as missing. E.g. an empty
        // enterprise and a proEntName of "null" give the placeholder.
        if (TextUtils.isEmpty(item.getEnterprise())) {
            if (item.getProduct() != null) {
                if (!TextUtils.isEmpty(item.getProduct().getProEntName())) {
                    if (item.getProduct().getProEntName().equals("null")) {
                        viewHolder.product_manufacturer.setText("未知");
                    } else {
                        viewHolder.product_manufacturer.setText(item.getProduct().getProEntName());
                    }
                } else {
                    viewHolder.product_manufacturer.setText("未知");
                }
            } else {
                viewHolder.product_manufacturer.setText("未知");
            }
        } else {
            if (item.getEnterprise().equals("null")) {
                viewHolder.product_manufacturer.setText("未知");
            } else {
                viewHolder.product_manufacturer.setText(item.getEnterprise());
            }
        }

        // The price view is hidden on every bind.
        viewHolder.product_price.setVisibility(View.GONE);
        // Searches by id: the first match shows its count formatted by AINYTools.subZeroAndDot1
        // and ends the loop, and no match hides the count view.
        if (saleList != null) {
            boolean bs = false;
            for (int i = 0; i < saleList.size(); i++) {
                if (saleList.get(i).getId().equals(item.getId())) {
                    viewHolder.sale_count.setVisibility(View.VISIBLE);
                    bs = true;
                    viewHolder.sale_count.setText("" + AINYTools.subZeroAndDot1(saleList.get(i).getCount()));
                    break;
                }
            }
            if (!bs) {
                viewHolder.sale_count.setVisibility(View.GONE);
            }
        }


        // Only the row whose adapter position equals selectorPosition shows the panel, so
        // changeState must receive positions in the same space.
        if (selectorPosition == helper.getAdapterPosition()) {
            viewHolder.long_ll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        //商品删除
        viewHolder.good_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeItemInterface != null) {
                    homeItemInterface.delete(item);
                    // Only this row's panel is hidden directly; no rebind is needed because at
                    // most one row has its panel open.
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        //商品编辑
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
        //商品销售
        viewHolder.good_purchase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeItemInterface != null) {
                    homeItemInterface.sale(item);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        // The back area closes the panel even when no callback is set.
        viewHolder.home_good_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorPosition = -1;
                viewHolder.long_ll.setVisibility(View.GONE);
            }
        });

    }

    public class ViewHolder {
        TextView product_name;
        TextView product_spec;
        TextView product_manufacturer;
        TextView product_price;
        TextView sale_count;

        LinearLayout long_ll;
        Button good_delete_btn;
        Button good_edit_btn;
        Button good_purchase_btn;
        LinearLayout home_good_back;
        TextView product_rate;

        ImageView good_limit_logo;

    }

    /**
     * Rebinds every row so the counts follow the new list.
     */
    public void setSaleList(List<GoodData> data) {
        this.saleList = data;
        notifyDataSetChanged();
    }


    public void removeCart(List<StockData> data) {

    }

    /**
     * Passing -1 closes every panel; the full rebind also redraws the row that was open before.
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
