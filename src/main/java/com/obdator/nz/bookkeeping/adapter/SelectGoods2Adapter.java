/*
 * Lists goods for a sale screen and lets one row at a time open an action bar with delete, edit
 * and sale buttons. changeState sets the open row index and redraws. Each action button hands the
 * row's goods to the HomeItemInterface callback, then closes the bar by resetting the index to -1
 * and hiding the bar directly. setSaleList supplies the goods already picked for the sale, and any
 * row whose id matches one of them shows that picked count. refreshData swaps the whole goods
 * list.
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
import com.lordavio.rsp.been.GoodData;

import java.util.List;

public class SelectGoods2Adapter extends BaseAdapter {
    Context context;
     List<GoodData> list;
     /**
      * Index of the row whose action bar is open; -1 means none, and because it is a single int
      * only one row can be open.
      */
     private int selectorPosition = -1;
    /**
     * Goods already in the sale, matched against list items by id only to show counts; null means
     * the count views are left as they are.
     */
    private List<GoodData> saleList;
     private HomeItemInterface homeItemInterface;
    public SelectGoods2Adapter(Context context,  List<GoodData> list,HomeItemInterface homeItemInterface) {
        this.context = context;
        this.list = list;
        this.homeItemInterface = homeItemInterface;
    }

    @Override
    public int getCount() {
        if(list != null){
            return list.size();
        }else {
            return 0;
        }

    }

    //刷新数据源
    public void refreshData(List<GoodData> list){
        this.list = list;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view =  LayoutInflater.from(context).inflate(R.layout.selectgoods_item, null);
            viewHolder.selectgoods_item_name = (TextView) view.findViewById(R.id.selectgoods_item_name);
            viewHolder.selectgoods_item_count = (TextView) view.findViewById(R.id.selectgoods_item_count);
            viewHolder.selectgoods_item_guige = (TextView) view.findViewById(R.id.selectgoods_item_guige);
            viewHolder.selectgoods_item_bili = (TextView) view.findViewById(R.id.selectgoods_item_bili);
            viewHolder.selectgoods_item_company = (TextView) view.findViewById(R.id.selectgoods_item_company);
            viewHolder.selectgoods_item_price = (TextView) view.findViewById(R.id.selectgoods_item_price);
            viewHolder.good_logo = (TextView) view.findViewById(R.id.good_logo);
            viewHolder.long_ll = (LinearLayout)view.findViewById(R.id.long_ll);
            viewHolder.good_delete_btn = (Button)view.findViewById(R.id.good_delete_btn);
            viewHolder.good_edit_btn = (Button)view.findViewById(R.id.good_edit_btn);
            viewHolder.good_sale_btn = (Button)view.findViewById(R.id.good_purchase_btn);
            viewHolder.home_good_back = (LinearLayout)view.findViewById(R.id.home_good_back);
            viewHolder.selectgoods_item_priceandlogo = (LinearLayout)view.findViewById(R.id.selectgoods_item_priceandlogo);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The sale button label, the hidden logo and price block and the grey background are
        // reapplied on every bind because views are recycled.
        viewHolder.good_sale_btn.setText("销售");
        viewHolder.good_logo.setVisibility(View.GONE);
        viewHolder.selectgoods_item_priceandlogo.setVisibility(View.GONE);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        viewHolder.selectgoods_item_name.setText(list.get(position).getGoodsName());
        // Unit conversion line: for purchasing unit 箱, an inventory-to-sale value whose string
        // form is 12 and sale unit 瓶 it reads "1箱 = 12瓶"; both unit objects must be non-null or
        // binding throws.
        viewHolder.selectgoods_item_guige.setText("1"+list.get(position).getPurchasingUnit().getName()+" = "+list.get(position).getInventoryToSale()+list.get(position).getSaleUnit().getName());
        // An empty or null pack spec shows 未知 (unknown).
        if(!TextUtils.isEmpty(list.get(position).getPackSpec())){
            viewHolder.selectgoods_item_bili.setText(list.get(position).getPackSpec());
        }else {
            viewHolder.selectgoods_item_bili.setText("未知");
        }

        // The maker name falls back to 未知 both when there is no product and when its name is
        // empty.
        if(list.get(position).getProduct()!=null){
            if(!TextUtils.isEmpty(list.get(position).getProduct().getProEntName())){
                viewHolder.selectgoods_item_company.setText(list.get(position).getProduct().getProEntName());
            }else {
                viewHolder.selectgoods_item_company.setText("未知");
            }
        }else {
            viewHolder.selectgoods_item_company.setText("未知");
        }

        // The first saleList entry with the same id supplies the count shown, and ids on saleList
        // entries must be non-null since equals is called on them. With no match the count view is
        // hidden; with a null saleList its visibility is not touched.
        if(saleList != null) {
            boolean isContain = false;
            for (int i = 0; i < saleList.size(); i++) {
                if(saleList.get(i).getId().equals(list.get(position).getId())){
                    isContain = true;
                    viewHolder.selectgoods_item_count.setVisibility(View.VISIBLE);
                    viewHolder.selectgoods_item_count.setText(AINYTools.subZeroAndDot1(saleList.get(i).getCount()));

                    break;
                }
            }
            if (!isContain) {
                viewHolder.selectgoods_item_count.setVisibility(View.GONE);
            }
        }



        // Only the row matching selectorPosition shows its action bar; every other row hides it,
        // so a recycled row does not keep an open bar.
        if(selectorPosition == position){
            viewHolder.long_ll.setVisibility(View.VISIBLE);
            viewHolder.good_sale_btn.setVisibility(View.VISIBLE);

        }else {
            viewHolder.long_ll.setVisibility(View.GONE);
        }

        // Each action closes the bar by resetting the index and hiding this row's bar directly,
        // with no redraw. Nothing happens when no callback was given.
        viewHolder.good_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(homeItemInterface != null){
                    homeItemInterface.delete(list.get(position));
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.good_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(homeItemInterface != null){
                    // The edit callback gets the whole list plus the index rather than the item
                    // itself.
                    homeItemInterface.update(list,position);
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.good_sale_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(homeItemInterface != null){

                    homeItemInterface.sale(list.get(position));
                    selectorPosition = -1;
                    viewHolder.long_ll.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the back area only closes the bar; no callback is made.
        viewHolder.home_good_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorPosition = -1;
                viewHolder.long_ll.setVisibility(View.GONE);
            }
        });

        return view;
    }

    public void setSaleList(List<GoodData> saleList) {
        this.saleList = saleList;
        notifyDataSetChanged();
    }
    /**
     * Opens the action bar on the given row and closes any other; -1 closes all of them.
     */
    public void changeState(int position){
        selectorPosition = position;
        notifyDataSetChanged();
    }

    public interface HomeItemInterface {
         void update(List<GoodData> list,int position);
         void delete(GoodData goodData);
        void sale(GoodData goodData);

    }
    public class ViewHolder{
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
        Button good_sale_btn;
        LinearLayout home_good_back;
        LinearLayout selectgoods_item_priceandlogo;

    }
}
