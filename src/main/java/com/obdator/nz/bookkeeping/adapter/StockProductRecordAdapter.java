/*
 * Adapts a list of stock detail records for a list view, one read-only row per record showing
 * goods name, purchase count with its unit, pack spec, manufacturer and warehouse name. Rows use
 * the view holder pattern, so a recycled row only has its text reset. The caller owns the list:
 * refreshData swaps in a new one, and getView reads it by position on every bind.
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
import com.lordavio.rsp.been.RspStockDetailList;

import java.util.HashMap;
import java.util.List;

public class StockProductRecordAdapter extends BaseAdapter {

    private int count = 1;
    private Context mContext;
    protected List<RspStockDetailList.StockDetailData> list;
    private RspStockDetailList.StockDetailData mDataBean;
    private GetTotlePrice getTotlePrice;
    HashMap<Integer, String> hashMap = new HashMap<>();

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
     * show on the next redraw.
     */
    public void refreshData(List<RspStockDetailList.StockDetailData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public StockProductRecordAdapter(Context context, List<RspStockDetailList.StockDetailData> data) {
        mContext = context;
        this.list = data;
    }

    /**
     * A null list counts as empty, so the list view shows no rows instead of failing.
     */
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


    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A fresh row is inflated and its text views are cached in a holder stored as the view
        // tag; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stock_record_item, null);
            viewHolder.item_stock_product_name = (TextView) convertView.findViewById(R.id.item_stock_product_name);
            viewHolder.item_stock_product_count = (TextView) convertView.findViewById(R.id.item_stock_product_count);
            viewHolder.item_stock_product_specifications = (TextView) convertView.findViewById(R.id.item_stock_product_specifications);
            viewHolder.item_stock_product_manufacturer = (TextView) convertView.findViewById(R.id.item_stock_product_manufacturer);
            viewHolder.item_stock_purchase_warehouse = (TextView) convertView.findViewById(R.id.item_stock_purchase_warehouse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The count field is disabled so it only shows a value. Its text is the formatted purchase
        // count directly followed, with no space, by the sale unit when isSaleUnit is true and
        // otherwise by the price unit.
        viewHolder.item_stock_product_count.setEnabled(false);
        viewHolder.item_stock_product_count.setText(AINYTools.subZeroAndDot(list.get(position).getPurchaseCount())
                + (list.get(position).isSaleUnit() ? list.get(position).getSaleUnit() : list.get(position).getPriceUnit()));
        viewHolder.item_stock_product_name.setText(list.get(position).getGoodsName());
        viewHolder.item_stock_product_specifications.setText(list.get(position).getPackSpec());
        viewHolder.item_stock_product_manufacturer.setText(list.get(position).getProEntName());
        viewHolder.item_stock_purchase_warehouse.setText(list.get(position).getStoreName());


        return convertView;
    }


    public class ViewHolder {
        TextView item_stock_product_name;
        TextView item_stock_product_specifications;
        TextView item_stock_product_manufacturer;
        TextView item_stock_purchase_warehouse;
        TextView item_stock_product_count;
    }

    /**
     * Adds one to count and asks the list view to redraw.
     */
    public void setCount() {
        count += 1;
        notifyDataSetChanged();
    }

    public List<RspStockDetailList.StockDetailData> getList() {
        return list;
    }

    //获取价格回调接口
    public interface GetTotlePrice{
        /**
         * Receives a total price together with a count and a row position.
         */
        void getPrice(double totlePrice, int Count,int position);
    }

}
