/*
 * Lists the goods in a combo item, one row per `ComboGoodItem`. Each row shows name, code, spec,
 * manufacturer, quantity with sale unit, and shipping warehouse. When spec, manufacturer or sale
 * unit is null, a fixed placeholder text is shown in its place. Lookups happen once per inflated
 * row in the `ViewHolder` constructor, and `getView` only fills in text.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.ComboGoodItem;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

    Context context;
    List<ComboGoodItem> list;

    public PackageAdapter(Context context, List<ComboGoodItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The holder's constructor does the `findViewById` lookups for a new row; a recycled row
        // gets its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.package_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.package_list_item_packspec.setText(list.get(position).getGoodsName());
        holder.package_list_item_code.setText(list.get(position).getCode());
        // Only null triggers the placeholder; an empty string shows the label with nothing after
        // it.
        if (list.get(position).getPackSpec() == null) {
            holder.package_list_item_guige.setText("规格：" + "未知");
        } else {
            holder.package_list_item_guige.setText("规格：" + list.get(position).getPackSpec());
        }
        if (list.get(position).getProEntName() == null) {
            holder.package_list_item_proentname.setText("生产厂商：" + "未知");
        } else {
            holder.package_list_item_proentname.setText("生产厂商：" + list.get(position).getProEntName());
        }
        // The int cast drops any fractional part of the quantity, so 2.0 shows as x2, and a value
        // like 2.5 would also show as x2.
        int num = (int) list.get(position).getComboGoodNum();
        if(list.get(position).getSaleUnit() == null){
            // The text is "x", the quantity, four spaces, then the unit or the placeholder, e.g.
            // quantity 3 gives "x3    " followed by the unit.
            holder.package_list_item_numandunit.setText("x" + num +"    " + "未知");

        }else {
            holder.package_list_item_numandunit.setText("x" + num +"    "  +  list.get(position).getSaleUnit());
        }
        // The warehouse name has no null check; string concatenation turns a null into the text
        // "null".
        holder.package_list_item_shipment_warehouse.setText("出货仓库：" + list.get(position).getStoreName());
        return view;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView package_list_item_packspec;
        public TextView package_list_item_proentname;
        public TextView package_list_item_numandunit;
        public TextView package_list_item_code;
        public TextView package_list_item_guige;
        TextView package_list_item_shipment_warehouse;

        /**
         * Keeps the row's root view and caches each text view it shows, so `getView` never
         * searches the tree again for a reused row.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.package_list_item_packspec = (TextView) rootView.findViewById(R.id.package_list_item_packspec);
            this.package_list_item_proentname = (TextView) rootView.findViewById(R.id.package_list_item_proentname);
            this.package_list_item_numandunit = (TextView) rootView.findViewById(R.id.package_list_item_numandunit);
            this.package_list_item_code = (TextView) rootView.findViewById(R.id.package_list_item_code);
            this.package_list_item_guige = (TextView) rootView.findViewById(R.id.package_list_item_guige);
            this.package_list_item_shipment_warehouse = (TextView) rootView.findViewById(R.id.package_list_item_shipment_warehouse);
        }
    }
}
