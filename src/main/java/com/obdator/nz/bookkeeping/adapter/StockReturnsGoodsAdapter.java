/*
 * Backs a checkbox list where the user picks goods for a stock return, showing for each good its
 * name, code, spec, manufacturer, remaining inventory, purchase price, and stock and return
 * counts. The picked rows are held in selectLists, a list the caller hands in and this adapter
 * changes in place, so the caller reads the picks from that same object. Each bind sets the
 * checkbox by looking up the row's good id in selectLists, and each click adds or removes the
 * row's record and then redraws. A separate isSelected map from good id to a flag is set to false
 * for every loaded good and can be set to all true.
 */
package com.obdator.nz.bookkeeping.adapter;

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

public class StockReturnsGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<SaleReturnData> list;
    /**
     * Keyed by good id, so goods that share an id share one flag.
     */
    private HashMap<String, Boolean> isSelected;
    private List<SaleReturnData> selectLists;

    public StockReturnsGoodsAdapter(Context context, List<SaleReturnData> lists,List<SaleReturnData> selectLists) {
        mContext = context;
        list = lists;
        this.selectLists = selectLists;
        isSelected = new HashMap<>();
        if (list != null) {
            // Fills isSelected with false for each good, and only when a list was given.
            initDate();
        }
    }

    public void refreshData(List<SaleReturnData> data) {
        list = data;
        if (list != null) {
            initDate();
        }
        // Clearing selectLists drops every pick made against the old data; selectLists must be
        // non-null here.
        selectLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current list, which must already be non-null. Only the new
     * goods are marked unselected, so the flags for earlier goods stay as they were.
     */
    public void addItemLast(List<SaleReturnData> data) {
        if (data != null) {
            list.addAll(data);
            initDate1(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every current good's flag to false; list must be non-null.
     */
    public void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), false);
        }
    }

    /**
     * Marks every current good selected in isSelected only; selectLists is not changed.
     */
    public void initDateAll(){
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), true);
        }
    }

    private void initDate1(List<SaleReturnData> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getGoodId(), false);
        }
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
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
            viewHolder.item_sale_returns_salecount_tv = (TextView) convertView.findViewById(R.id.item_sale_returns_salecount_tv);
            viewHolder.returnable_quantit_tv = (TextView) convertView.findViewById(R.id.returnable_quantit_tv);
            // This label is set once, when the row is inflated, because it never changes; the
            // purchase-count label below is set on every bind.
            viewHolder.returnable_quantit_tv.setText("仓库剩余数量：");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_sale_returns_salecount_tv.setText("进货次数：");
        viewHolder.goodsName.setText(list.get(position).getGoodName());
        viewHolder.goodsCode.setText(list.get(position).getGoodCode());
        viewHolder.goodsSpec.setText(list.get(position).getPackSpec());
        viewHolder.goodsManufacturer.setText(list.get(position).getProEntName());
        // Remaining inventory is followed by two spaces and the sale unit name.
        viewHolder.returnNum.setText(AINYTools.subZeroAndDot1(list.get(position).getGoodInventoryCount())+"  "+list.get(position).getSaleUnitName());
        viewHolder.salePrice.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice()));
        viewHolder.saleCount.setText(list.get(position).getStockCount() + "");
        viewHolder.returnCount.setText(list.get(position).getReturnGoodsCount()+"");


        // A row is checked only if some picked record has the same non-null good id. For example,
        // picks with ids "A" and "B" check the row for "B" and uncheck the row for "C". A null id
        // on either side never matches.
        if (selectLists != null) {
            boolean b = false;
            for ( int i = 0; i < selectLists.size(); i++) {
                if (list.get(position).getGoodId() != null
                        && selectLists.get(i).getGoodId() != null) {
                    if (list.get(position).getGoodId().equals(selectLists.get(i).getGoodId())) {
                        b = true;
                        break;
                    }
                }
            }
            if (b == false) {
                viewHolder.goodChecked.setChecked(false);
            } else {
                viewHolder.goodChecked.setChecked(true);
            }
        }

        viewHolder.goodChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when this runs, so isChecked gives the new
                // state. Picking a good whose inventory count is zero or less is refused with a
                // toast, and the box is unchecked again.
                if (viewHolder.goodChecked.isChecked()) {
                    if (list.get(position).getGoodInventoryCount()>0) {
                        selectLists.add(list.get(position));
                    } else {
                        Toast.makeText(mContext, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
                        viewHolder.goodChecked.setChecked(false);
                    }
                } else {
                    // Removal goes by the record's own equality, not by good id.
                    selectLists.remove(list.get(position));
                }
                // Redrawing re-runs the good id lookup so every row matches selectLists.
                notifyDataSetChanged();
            }
        });
        return convertView;


    }

    public class ViewHolder {
        //单选框(商品选择)
        CheckBox goodChecked;
        //商品名称
        TextView goodsName;
        //商品条码
        TextView goodsCode;
        //商品规格
        TextView goodsSpec;
        //生产厂家
        TextView goodsManufacturer;
        //数量
        TextView returnNum;
        //进价
        TextView salePrice;
        //进货次数
        TextView saleCount;
        //退货次数
        TextView returnCount;
        TextView item_sale_returns_salecount_tv;
        TextView returnable_quantit_tv;
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelectLists(List<SaleReturnData> selectLists) {
        this.selectLists = selectLists;
    }

    public List<SaleReturnData> getSelectLists() {
        return selectLists;
    }
}
