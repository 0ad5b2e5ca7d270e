/*
 * Lists sold goods that can be returned, each row with a checkbox. The caller-supplied selectLists
 * holds the current choice. getView ticks a row when its good id matches any entry in selectLists.
 * The click listener adds the row to selectLists, or removes it, and refuses rows whose sale count
 * is not above zero by showing a toast. A separate isSelected map, keyed by good id, is set to
 * false on load and append, set to true by initDateAll, and exposed through a getter and setter.
 * refreshData replaces the rows and empties the selection, and addItemLast appends a page.
 */
package com.obdator.nz.bookkeeping.ui.returns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.SaleReturnData;

import java.util.HashMap;
import java.util.List;

public class SaleReturnsGoodsAdapter extends BaseAdapter {

    /**
     * Maps good id to a flag. Duplicate good ids share one entry, so a later put overwrites the
     * earlier one.
     */
    private HashMap<String, Boolean> isSelected;
    private List<SaleReturnData> list;
    private Context mContext;
    /**
     * This list is owned by the caller and changed in place by add, remove and clear, so the
     * caller sees the selection as it changes.
     */
    private List<SaleReturnData> selectLists;

    public SaleReturnsGoodsAdapter(Context context, List<SaleReturnData> list, List<SaleReturnData> selectLists) {
        mContext = context;
        this.list = list;
        this.selectLists = selectLists;
        isSelected = new HashMap<>();
        // Flags are initialised only for a non-null list, because initDate iterates the list
        // directly.
        if (list != null)
            initDate();
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<SaleReturnData> list) {
        this.list = list;
        if (list != null)
            initDate();
        // The old selection refers to replaced rows, so it is emptied; this needs selectLists to
        // be non-null.
        selectLists.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 添加底部数据
     */
    public void addItemLast(List<SaleReturnData> list) {
        // Appends in place, so this.list must be non-null and modifiable. A null page adds nothing.
        if (list != null) {
            this.list.addAll(list);
            // Only the newly appended goods get a false flag; flags already in the map keep their
            // values.
            initDate1(list);
        }
        this.notifyDataSetChanged();
    }

    // 初始化isSelected的数据
    public void initDate() {
        // Sets false for every current good; keys left over from earlier lists stay in the map.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), false);
        }
    }
    // 全选
    public void initDateAll() {
        // Marks every current good true in the map only; selectLists and the checkboxes are not
        // touched.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), true);
        }
    }
    // 初始化isSelected的数据
    private void initDate1(List<SaleReturnData> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), false);
        }
    }

    public class ViewHolder {
        CheckBox goodChecked;

        TextView goodsName;
        TextView goodsCode;
        TextView goodsSpec;
        TextView goodsManufacturer;
        TextView returnNum;
        TextView salePrice;
        TextView saleCount;
        TextView returnCount;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override public Object getItem(int position) {
        return list.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_returns_good, null);
            viewHolder.goodChecked = (CheckBox) convertView.findViewById(R.id.item_sale_returns_good_radio);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.item_sale_returns_good_name);
            viewHolder.goodsCode = (TextView) convertView.findViewById(R.id.item_sale_returns_good_code);
            viewHolder.goodsSpec = (TextView) convertView.findViewById(R.id.item_sale_returns_good_spec);
            viewHolder.goodsManufacturer = (TextView) convertView.findViewById(R.id.item_sale_returns_good_manufacturer);
            viewHolder.returnNum = (TextView) convertView.findViewById(R.id.item_sale_returns_good_count);
            viewHolder.salePrice = (TextView) convertView.findViewById(R.id.item_sale_returns_good_unitprice);
            viewHolder.saleCount = (TextView) convertView.findViewById(R.id.item_sale_returns_salecount);
            viewHolder.returnCount = (TextView) convertView.findViewById(R.id.item_sale_returns_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.goodsName.setText(list.get(position).getGoodName());
        viewHolder.goodsCode.setText(list.get(position).getGoodCode());
        viewHolder.goodsSpec.setText(list.get(position).getPackSpec());
        viewHolder.goodsManufacturer.setText(list.get(position).getProEntName());
        viewHolder.returnNum.setText(AINYTools.subZeroAndDot1(list.get(position).getSaleCount())+"  "+list.get(position).getSaleUnitName());
        viewHolder.salePrice.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
        // Sale and return goods counts are shown raw through string concatenation.
        viewHolder.saleCount.setText(list.get(position).getSaleGoodsCount()+"");
        viewHolder.returnCount.setText(list.get(position).getReturnGoodsCount()+"");
        // With a null selectLists the checkbox keeps whatever state the recycled view last had.
        if(selectLists != null){
            boolean isCheck = false;
            for(int i=0; i<selectLists.size(); i++){
                // A row matches by good id equality, not object identity, and a null id on either
                // side never matches. The search stops at the first hit.
                if(list.get(position).getGoodId() != null && selectLists.get(i).getGoodId() != null && list.get(position).getGoodId().equals(selectLists.get(i).getGoodId())){
                    isCheck = true;
                    break;
                }
            }
            if(!isCheck){
                viewHolder.goodChecked.setChecked(false);
            }else{
                viewHolder.goodChecked.setChecked(true);
            }
        }

        // A new listener is set on each bind, capturing this row's final position and holder.
        viewHolder.goodChecked.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // isChecked already reflects the toggle caused by this click.
                if (viewHolder.goodChecked.isChecked()) {
                    // Only a sale count above zero can be returned; at 0 the toast appears and the
                    // box is unticked again.
                    if(list.get(position).getSaleCount() > 0)
                        selectLists.add(list.get(position));
                    else{
                        Toast.makeText(mContext, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
                        viewHolder.goodChecked.setChecked(false);
                    }
                }
                else{
                    // Removal goes through List.remove(Object), which matches entries by equals.
                    selectLists.remove(list.get(position));
                }
                // Redraws so that every visible row re-reads selectLists.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Replaces the shared selection list that getView reads and the click listener mutates.
     */
    public void setSelectLists(List<SaleReturnData> selectLists) {
        this.selectLists = selectLists;
    }

    public List<SaleReturnData> getSelectLists() {
        return selectLists;
    }
}
