/*
 * Lists goods that can be returned, one row per SaleReturnData, showing name, code, spec,
 * manufacturer, sold quantity with unit, price and counts. A row's checkbox is ticked when a line
 * with the same goodId is in selectLists, which the owner can replace through setSelectLists.
 * Separately, the adapter keeps isSelected, a goodId-to-flag map that initDate, initDate1 and
 * initDateAll fill. Callers read or replace that map through its getter and setter; getView never
 * consults it.
 */
package com.obdator.nz.bookkeeping.returns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.SaleReturnData;

import java.util.HashMap;
import java.util.List;

public class SaleReturnsGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<SaleReturnData> list;
    private List<SaleReturnData> selectLists;
    /**
     * isSelected has to exist before initDate runs, since initDate writes into it.
     */
    public SaleReturnsGoodsAdapter(Context mContext, List<SaleReturnData> list, List<SaleReturnData> slectLists) {
		this.mContext = mContext;
		this.list = list;
		this.selectLists = slectLists;
		isSelected = new HashMap<>();
        if (list != null) {
            initDate();
        }

	}
	/**
	 * The map is not cleared, so goodIds from the previous list keep their entries, while those
	 * also in the new list are reset to false.
	 */
	public void refreshData(List<SaleReturnData> mlist) {
		this.list = mlist;
		if(list != null) {
			initDate();
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Appends to the current list, which must already be non-null; the new goodIds are set to
	 * false, overwriting a true flag for any goodId already present.
	 */
	public void addItemLast(List<SaleReturnData> datas) {
		if(datas != null) {
			list.addAll(datas);
			initDate1(datas);
		}
		this.notifyDataSetChanged();
	}
	 // 初始化isSelected的数据
    public void initDate(){
    	// The map is keyed by goodId, so two lines with the same goodId share one flag.
    	for(int i=0; i<list.size();i++) {
    		getIsSelected().put(list.get(i).getGoodId(), false);
    	}
    }
    // 初始化isSelected的数据
    public void initDateAll(){
    	for(int i=0; i<list.size();i++) {
    		getIsSelected().put(list.get(i).getGoodId(), true);
    	}
    }
    private void initDate1(List<SaleReturnData> datas) {
    	for(int i=0; i<datas.size();i++) {
    		getIsSelected().put(datas.get(i).getGoodId(), false);
    	}
    }

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after refreshData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: child views are looked up once and cached in a ViewHolder stored as
		// the view's tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_returns_good, null);
			holder.goodChecked = (CheckBox) convertView.findViewById(R.id.item_sale_returns_good_radio);
			holder.goodsName = (TextView) convertView.findViewById(R.id.item_sale_returns_good_name);
			holder.goodsCode = (TextView) convertView.findViewById(R.id.item_sale_returns_good_code);
			holder.goodsSpec = (TextView) convertView.findViewById(R.id.item_sale_returns_good_spec);
			holder.goodsManufacturer = (TextView) convertView.findViewById(R.id.item_sale_returns_good_manufacturer);
			holder.returnNum = (TextView) convertView.findViewById(R.id.item_sale_returns_good_count);
			holder.salePrice = (TextView) convertView.findViewById(R.id.item_sale_returns_good_unitprice);
			holder.saleCount = (TextView) convertView.findViewById(R.id.item_sale_returns_salecount);
			holder.returnCount = (TextView) convertView.findViewById(R.id.item_sale_returns_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodsName.setText(list.get(position).getGoodName());
		holder.goodsCode.setText(list.get(position).getGoodCode());
		holder.goodsSpec.setText(list.get(position).getPackSpec());
		holder.goodsManufacturer.setText(list.get(position).getProEntName());
		// Shows the sold quantity and its unit name, separated by two spaces.
		holder.returnNum.setText(AINYTools.subZeroAndDot1(list.get(position).getSaleCount()) + "  " + list.get(position).getSaleUnitName());
		holder.salePrice.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
		holder.saleCount.setText("" + list.get(position).getSaleGoodsCount());
		holder.returnCount.setText("" + list.get(position).getReturnGoodsCount());
		if(selectLists != null) {
            boolean isChecked = false;
            // Linear scan for each row; a null goodId on either side never matches, so such a row
            // stays unchecked.
            for(int i = 0; i < selectLists.size(); i++) {
                if(list.get(position).getGoodId() != null && selectLists.get(i).getGoodId() != null ) {
                    if (list.get(position).getGoodId().equals(selectLists.get(i).getGoodId())) {
                        isChecked = true;
                        break;
                    }
                }
            }
            if(!isChecked) {
                holder.goodChecked.setChecked(false);
            } else {
                holder.goodChecked.setChecked(true);
            }
        }
		return convertView;
	}
	 public HashMap<String, Boolean> getIsSelected() {
	        return isSelected;
	    }

	    public void setIsSelected(HashMap<String, Boolean> isSelected) {
	        this.isSelected = isSelected;
	    }
	    /**
	     * Shared by reference with whoever calls getIsSelected, so changes made through that
	     * reference show here.
	     */
	    private HashMap<String,Boolean> isSelected; 

	/**
	 * Takes effect only when rows are next drawn; this method does not call notifyDataSetChanged
	 * itself.
	 */
	public void setSelectLists(List<SaleReturnData> slcetLists) {
        this.selectLists = slcetLists;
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
}
