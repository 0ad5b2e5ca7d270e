/*
 * Lists a goods item's attribute groups as AdapterView rows, one per key, each with the key as a
 * label and a horizontal RecyclerView of choices beneath it. Each key maps to a List<MapBean>, and
 * getView hands that list to a new ShopGoodsDetailsSubTypeAdapter on every bind. Because the
 * selection is stored in those MapBean objects and not in the sub-adapter, a chosen option
 * survives the row being rebuilt.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyRecyclerView;
import com.obdator.nz.bookkeeping.tools.SpacesItemDecoration;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.MapBean;

import java.util.List;
import java.util.Map;

public class ShopGoodsDetailsTypeAdapter extends BaseAdapter {

    Context context;
    /**
     * Keys in display order. Position indexes this list, so it must hold the map's keys and match
     * the map's size.
     */
    List<String> key;
    Map<String, Object> map;


    public ShopGoodsDetailsTypeAdapter(Context context, List<String> key, Map<String, Object> map) {
        this.context = context;
        this.key = key;
        this.map = map;
    }

    @Override
    public int getCount() {
        // The row count comes from the map while rows are looked up through key, so the two must
        // agree.
        if (map != null) {
            return map.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return map.get(key.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goodsdetails_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_shop_goodsdetails_type_text.setText(key.get(position));

        // The cast is unchecked, so a value of another type only fails later, when the sub-adapter
        // reads its items.
        List<MapBean> list = (List<MapBean>) map.get(key.get(position));
        ShopGoodsDetailsSubTypeAdapter adapter = new ShopGoodsDetailsSubTypeAdapter(context, list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.item_shop_goodsdetails_type_recycler.setLayoutManager(layoutManager1);
        // Recycled rows keep their decorations, so the spacing is added only once; adding it on
        // every bind would stack the gaps.
        if (holder.item_shop_goodsdetails_type_recycler.getItemDecorationCount() == 0) {
            holder.item_shop_goodsdetails_type_recycler.addItemDecoration(new SpacesItemDecoration(10));
        }
        holder.item_shop_goodsdetails_type_recycler.setAdapter(adapter);
        return convertView;
    }

    public static class ViewHolder {

        TextView item_shop_goodsdetails_type_text;
        MyRecyclerView item_shop_goodsdetails_type_recycler;

        public ViewHolder(View convertView) {
            item_shop_goodsdetails_type_text = (TextView) convertView.findViewById(R.id.item_shop_goodsdetails_type_text);
            item_shop_goodsdetails_type_recycler = (MyRecyclerView) convertView.findViewById(R.id.item_shop_goodsdetails_type_recycler);

        }
    }
}
