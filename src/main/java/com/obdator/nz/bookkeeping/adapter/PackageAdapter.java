/*
 * Shows the goods inside a combo as list rows: goods name, code, spec, manufacturer, and quantity
 * with sale unit. Each row's views are looked up once by ViewHolder and reused when the row is
 * recycled. A null spec, manufacturer or unit is shown as 未知 (unknown) after its label.
 */
package com.obdator.nz.bookkeeping.adapter;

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

    /**
     * Package-private, so only classes in this package can create it; the list is kept by
     * reference, not copied.
     */
    PackageAdapter(Context context, List<ComboGoodItem> list) {
        this.context = context;
        this.list = list;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView package_list_item_packspec;
        public TextView package_list_item_proentname;
        public TextView package_list_item_numandunit;
        public TextView package_list_item_code;
        public TextView package_list_item_guige;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.package_list_item_packspec = (TextView) rootView.findViewById(R.id.package_list_item_packspec);
            this.package_list_item_proentname = (TextView) rootView.findViewById(R.id.package_list_item_proentname);
            this.package_list_item_numandunit = (TextView) rootView.findViewById(R.id.package_list_item_numandunit);
            this.package_list_item_code = (TextView) rootView.findViewById(R.id.package_list_item_code);
            this.package_list_item_guige = (TextView) rootView.findViewById(R.id.package_list_item_guige);
        }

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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.package_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The view named package_list_item_packspec shows the goods name; the spec goes to
        // package_list_item_guige below.
        viewHolder.package_list_item_packspec.setText(this.list.get(i).getGoodsName());
        viewHolder.package_list_item_code.setText(this.list.get(i).getCode());
        // Only null falls back to 未知; an empty string shows the label with nothing after it.
        if (list.get(i).getPackSpec() == null) {
            viewHolder.package_list_item_guige.setText("规格：" + "未知");
        } else {
            viewHolder.package_list_item_guige.setText("规格：" + this.list.get(i).getPackSpec());
        }
        if (list.get(i).getProEntName() == null) {
            viewHolder.package_list_item_proentname.setText("生产厂商：" + "未知");
        } else {
            viewHolder.package_list_item_proentname.setText("生产厂商：" + this.list.get(i).getProEntName());
        }
        // The int cast drops any fraction toward zero, so a fractional count such as 2.9 shows as
        // x2.
        int numc = (int) this.list.get(i).getComboGoodNum();
        if (list.get(i).getSaleUnit() == null) {
            // Quantity and unit are joined by four spaces; for example, count 3 gives "x3    "
            // followed by the unit or 未知.
            viewHolder.package_list_item_numandunit.setText("x" + numc + "    " + "未知");
        } else {
            viewHolder.package_list_item_numandunit.setText("x" + numc + "    " + this.list.get(i).getSaleUnit());
        }
        return view;
    }
}
