/*
 * Shows one row per goods entry in a list, choosing the row's action buttons by a mode value and
 * passing each button click back to a GoodManageInf callback. Rows come from one shared list.
 * refreshData swaps that list for a new one, and addItemLast appends a page to it. Both also set
 * the mode and redraw the list. getView reuses recycled rows through a ViewHolder and rebinds
 * their visibility, listeners, texts and image each time. Clicks only report the row's goods id,
 * user type or detail HTML; the list changes only when the callback's owner calls back into this
 * adapter.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.GoodManageResult;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GoodManageAdapter extends BaseAdapter {

    /**
     * Mode read on every getView call: 1 shows only the lower button, and any other value shows
     * delete, the separator view and upper. addItemLast and refreshData replace it, but
     * addItemLast only does so when it is given rows.
     */
    private int type;
    private Context context;
    private List<GoodManageResult.DataBean> list;
    private GoodManageInf goodManageInf;

    /**
     * The adapter passes the clicked row's values to these methods and never edits the list
     * itself. To show the effect of an action, the implementer has to call refreshData or
     * addItemLast.
     */
    public interface GoodManageInf {
        /**
         * 删除
         */
        void delete(String goodsId, int userType);

        /**
         * 编辑
         */
        void edit(String goodsId);

        /**
         * 查看
         */
        void see(String goodsDetailHtml);

        /**
         * 上架
         */
        void upper(String goodsId, int userType);

        /**
         * 下架
         */
        void lower(String goodsId, int userType);
    }

    public GoodManageAdapter(Context context, List<GoodManageResult.DataBean> list, int type, GoodManageInf goodManageInf) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.goodManageInf = goodManageInf;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built with null, or given null through
        // refreshData, draws an empty list.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Appends a page in place. With 20 rows held and 20 more passed, the list grows to 40 and the
     * view redraws. A null or empty page, or a null held list, is ignored completely: the mode
     * stays as it was and no redraw happens.
     */
    public void addItemLast(List<GoodManageResult.DataBean> datas, int type) {
        if (this.list != null && datas != null && datas.size() > 0) {
            list.addAll(datas);
            this.type = type;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the held list with the caller's own list object, not a copy. Later addItemLast
     * calls therefore append into that caller-owned list, and passing null leaves getCount at 0.
     */
    public void refreshData(List<GoodManageResult.DataBean> data, int type) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list = data;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        // On the first use of a row, the layout is inflated and the ViewHolder is stored in its
        // tag. A recycled row gets its holder back from that tag, which skips the view lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goodmanagelist_item, null);
            hold = new ViewHolder(convertView);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }

        // Each branch sets all four views. A recycled row built in the other mode would otherwise
        // keep its old buttons.
        if (type == 1) {
            hold.goodmanagelist_item_delete.setVisibility(View.GONE);
            hold.goodmanagelist_item_view.setVisibility(View.GONE);
            hold.goodmanagelist_item_upper.setVisibility(View.GONE);
            hold.goodmanagelist_item_lower.setVisibility(View.VISIBLE);
        } else {
            hold.goodmanagelist_item_delete.setVisibility(View.VISIBLE);
            hold.goodmanagelist_item_view.setVisibility(View.VISIBLE);
            hold.goodmanagelist_item_upper.setVisibility(View.VISIBLE);
            hold.goodmanagelist_item_lower.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so that they hold this call's position. Each click
        // reads list.get(position) when it happens, so it acts on whatever row sits at that index
        // at click time.
        hold.goodmanagelist_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodManageInf.delete(list.get(position).getGoodsId(), list.get(position).getUserType());
            }
        });
        // Edit and see are bound in both modes, and their visibility is never changed here.
        hold.goodmanagelist_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodManageInf.edit(list.get(position).getGoodsId());
            }
        });
        hold.goodmanagelist_item_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodManageInf.see(list.get(position).getGoodsDetailHtml());
            }
        });
        hold.goodmanagelist_item_upper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodManageInf.upper(list.get(position).getGoodsId(), list.get(position).getUserType());
            }
        });
        hold.goodmanagelist_item_lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodManageInf.lower(list.get(position).getGoodsId(), list.get(position).getUserType());
            }
        });

        // Name and registration number get fixed label prefixes, and the goods type is shown as it
        // is. Stock and price go through AINYTools.formatFloatNumber, with price prefixed by a
        // currency sign.
        hold.goodmanagelist_item_goodsname.setText("商品名称：" + list.get(position).getGoodsName());
        hold.goodmanagelist_item_type.setText(list.get(position).getGoodsType());
        hold.goodmanagelist_item_productregnum.setText("登记证号：" + list.get(position).getProductRegNum());
        hold.goodmanagelist_item_totalcount.setText("库存：" + AINYTools.formatFloatNumber(list.get(position).getTotalCount()));
        hold.goodmanagelist_item_saleprice.setText("￥" + AINYTools.formatFloatNumber(list.get(position).getSalePrice()));
        Glide.with(context).load(list.get(position).getGoodsImg()).into(hold.goodmanagelist_item_goodsImg);
        return convertView;
    }

    public static class ViewHolder {
        TextView goodmanagelist_item_delete;
        View goodmanagelist_item_view;
        TextView goodmanagelist_item_goodsname, goodmanagelist_item_type;
        TextView goodmanagelist_item_productregnum, goodmanagelist_item_totalcount;
        TextView goodmanagelist_item_saleprice;
        Button goodmanagelist_item_edit, goodmanagelist_item_see, goodmanagelist_item_upper, goodmanagelist_item_lower;
        ImageView goodmanagelist_item_goodsImg;

        /**
         * Looks up every row view once for each inflated row. The separator is kept as a plain
         * View because only its visibility is changed.
         */
        ViewHolder(View view) {
            goodmanagelist_item_delete = (TextView) view.findViewById(R.id.goodmanagelist_item_delete);
            goodmanagelist_item_view = view.findViewById(R.id.goodmanagelist_item_view);
            goodmanagelist_item_goodsname = (TextView) view.findViewById(R.id.goodmanagelist_item_goodsname);
            goodmanagelist_item_type = (TextView) view.findViewById(R.id.goodmanagelist_item_type);
            goodmanagelist_item_productregnum = (TextView) view.findViewById(R.id.goodmanagelist_item_productregnum);
            goodmanagelist_item_totalcount = (TextView) view.findViewById(R.id.goodmanagelist_item_totalcount);
            goodmanagelist_item_edit = (Button) view.findViewById(R.id.goodmanagelist_item_edit);
            goodmanagelist_item_see = (Button) view.findViewById(R.id.goodmanagelist_item_see);
            goodmanagelist_item_upper = (Button) view.findViewById(R.id.goodmanagelist_item_upper);
            goodmanagelist_item_lower = (Button) view.findViewById(R.id.goodmanagelist_item_lower);
            goodmanagelist_item_saleprice = (TextView) view.findViewById(R.id.goodmanagelist_item_saleprice);
            goodmanagelist_item_goodsImg = (ImageView) view.findViewById(R.id.goodmanagelist_item_goodsImg);
        }
    }
}
