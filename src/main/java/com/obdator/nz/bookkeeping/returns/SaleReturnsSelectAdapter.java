/*
 * Backs a list of goods picked for a sales return. Each row lets the user edit its return count,
 * return price and return type, and those edits are kept in the SaleReturnData objects of the
 * caller's own list. getView binds each row through bindListItem and wires up text watchers, plus
 * and minus buttons, a delete button and a radio group, and every edit reaches the list through
 * the cacheData methods. After a count, price or delete change, getPriceTotle sums the list and
 * reports the totals through GetSelectTotal, whose removeItem also fires after a delete. Because
 * the list object is shared, the caller sees the removals and field changes too.
 */
package com.obdator.nz.bookkeeping.returns;

import android.content.Context;
import androidx.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.SaleReturnData;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class SaleReturnsSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<SaleReturnData> mListData;
    /**
     * Scratch reference reused by the three cacheData methods; after any edit it points at the
     * last edited row.
     */
    private SaleReturnData mDataBean;
    /**
     * Optional listener; every use below checks it for null first.
     */
    private GetSelectTotal getSelectTotal;

    /**
     * Callback for the owning screen: getTotal receives the summed count first and the summed
     * price second, and removeItem is called after a row has been deleted.
     */
    public interface GetSelectTotal {
        void getTotal(double count, double price);

        void removeItem();
    }

    public SaleReturnsSelectAdapter(Context mContext, List<SaleReturnData> mListData,GetSelectTotal getSelectTotal) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.getSelectTotal = getSelectTotal;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Watchers are added only here, once per inflated view, so a recycled row keeps its
            // original watchers and depends on the position tags being refreshed in the else
            // branch.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.returns_select_list_item,null);
            holder = new ViewHolder();
            holder.delete_btn = (ImageView) convertView.findViewById(R.id.returns_select_delete_btn);
            holder.shopName = (TextView) convertView.findViewById(R.id.returns_select_tv_source_name);
            holder.category_img = (ImageView) convertView.findViewById(R.id.returns_select_category_img);
            holder.item_returns_select_good_code = (TextView)convertView.findViewById(R.id.item_returns_select_good_code);
            holder.item_returns_select_good_name = (TextView)convertView.findViewById(R.id.item_returns_select_good_name);
            holder.item_returns_select_good_spec = (TextView)convertView.findViewById(R.id.item_returns_select_good_spec);
            holder.item_returns_select_manufacturer = (TextView)convertView.findViewById(R.id.item_returns_select_manufacturer);
            holder.item_returns_select_good_count = (TextView)convertView.findViewById(R.id.item_returns_select_good_count);
            holder.item_returns_select_good_unitprice = (TextView)convertView.findViewById(R.id.item_returns_select_good_unitprice);
            holder.red = (TextView)convertView.findViewById(R.id.returns_select_tv_reduce);
            holder.carNum = (EditText)convertView.findViewById(R.id.returns_select_tv_num);
            holder.add = (TextView)convertView.findViewById(R.id.returns_select_tv_add);
            holder.returns_select_tv_price = (EditText) convertView.findViewById(R.id.returns_select_tv_price);
            holder.returns_select_radioGroup = (RadioGroup) convertView.findViewById(R.id.returns_select_radioGroup);
            holder.item_sale_returns_select_salecount_tv = (TextView) convertView.findViewById(R.id.item_sale_returns_select_salecount_tv);
            holder.saleCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_salecount);
            holder.returnCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_count);
            holder.returns_count_unit = (TextView) convertView.findViewById(R.id.returns_count_unit);
            // The tag holds the row index the price watcher writes to; it is read when the edit
            // happens, so retagging a recycled view moves the watcher to its new row.
            holder.returns_select_tv_price.setTag(position);
            holder.returns_select_tv_price.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder viewHolder) {
                    String pri = s.toString();
                    // An empty field counts as 0, so clearing the price stores 0 in the row; the
                    // cursor is moved to the end only when there is text.
                    if(TextUtils.isEmpty(pri)){
                        pri = "0";
                    }else{
                        viewHolder.returns_select_tv_price.setSelection(s.length());
                    }
                    // Text that is not a number only shows a toast, and the stored price keeps its
                    // previous value.
                    if(!NumberUtils.isCreatable(pri)){
                        Toast.makeText(mContext,"请输入正确的金额",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int pos = (int)viewHolder.returns_select_tv_price.getTag();
                    cacheData(pri,pos);
                }
            });
            holder.carNum.setTag(position);
            holder.carNum.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder viewHolder) {
                    String count = s.toString();
                    if(TextUtils.isEmpty(count)){
                        count = "0";
                    }else{
                        viewHolder.carNum.setSelection(s.length());
                    }
                    if(!NumberUtils.isCreatable(count)){
                        Toast.makeText(mContext,"请输入正确的数量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int pos = (int)viewHolder.carNum.getTag();
                    double num = Double.parseDouble(count);
                    cacheData1(count,pos);
                    // Clamps to the row's saleCount: cacheData1 has already stored the typed
                    // value, and setText re-enters this watcher to store the clamped one. For
                    // example, with saleCount 5, typing 8 stores 8, then the text becomes 5 and 5
                    // is stored. With saleCount 0 or less, any positive count is reset to 0.
                    if(num > 0){
                        if(mListData.get(pos).getSaleCount() > 0){
                            if(mListData.get(pos).getSaleCount() >= num){

                            }else{
                                viewHolder.carNum.setText(AINYTools.subZeroAndDot(mListData.get(pos).getSaleCount()));
                                Toast.makeText(mContext,"超过可退货数量了",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            viewHolder.carNum.setText("0");
                            Toast.makeText(mContext,"可退货数量为0不可退货了",0).show();
                        }
                    }
                }
            });
            // The holder is kept on the view so the else branch can reuse it.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // A recycled view is retagged with its new position before bindListItem sets text, so
            // the watchers that setText fires write into the correct row.
            holder.carNum.setTag(position);
            holder.returns_select_tv_price.setTag(position);
        }

        // The setText calls in bindListItem fire both watchers, which write the row's own values
        // back and report the totals again; a field left empty is stored as 0.
        bindListItem(holder, mListData.get(position));
        final ViewHolder finalHolder = holder;
        final int pos = position;
        // Plus only changes the text, to the stored count + 1; the count watcher then stores and
        // clamps it, so the button never writes to the data itself.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.carNum.setText(AINYTools.subZeroAndDot1(mListData.get(pos).getReturnsCount()+1));
            }
        });
        holder.red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1: a count of 1 or less is left alone, while 3 becomes 2 through
                // the watcher.
                if (mListData.get(pos).getReturnsCount() <= 1) {
                    return;
                }
                finalHolder.carNum.setText(AINYTools.subZeroAndDot1(mListData.get(pos).getReturnsCount()-1));
            }
        });

        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the position captured at bind time; notifyDataSetChanged rebinds the
                // rows, so the rows that followed get fresh positions and tags.
                mListData.remove(pos);
                notifyDataSetChanged();
                //传递价格/数量给外面的Fragment
                getPriceTotle();
                if(getSelectTotal != null) {
                    getSelectTotal.removeItem();
                }
            }
        });

        // The old listener is detached first, so the programmatic check below does not write a
        // type into the row the recycled view showed before.
        holder.returns_select_radioGroup.setOnCheckedChangeListener(null);
        int checkId = R.id.returns_select_rbback;
        // Return type 0 selects the rbback button; any other type selects the first child that has
        // a real id other than rbback.
        if(mListData.get(position).getReturnType() != 0){
            for(int i = 0; i < holder.returns_select_radioGroup.getChildCount(); i++){
                int childId = holder.returns_select_radioGroup.getChildAt(i).getId();
                if(childId != R.id.returns_select_rbback && childId != View.NO_ID){
                    checkId = childId;
                    break;
                }
            }
        }
        holder.returns_select_radioGroup.check(checkId);
        holder.returns_select_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Every button other than rbback stores type 1, so any non-zero type is saved back
                // as 1.
                if(checkedId != R.id.returns_select_rbback){
                    cacheData2(1,pos);
                }else{
                    cacheData2(0,pos);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView shopName;
        ImageView category_img;
        ImageView delete_btn;
        TextView item_returns_select_good_code;
        TextView item_returns_select_good_name;
        TextView item_returns_select_good_spec;
        TextView item_returns_select_manufacturer;
        TextView item_returns_select_good_count;
        TextView item_returns_select_good_unitprice;
        EditText returns_select_tv_price;
        TextView red;
        EditText carNum;
        TextView add;
        RadioGroup returns_select_radioGroup;
        TextView item_sale_returns_select_salecount_tv;
        TextView saleCount;
        TextView returnCount;
        TextView returns_count_unit;
    }
    /**
     * Forwards afterTextChanged along with the holder captured when the watcher was created; the
     * other two TextWatcher callbacks do nothing.
     */
    private abstract class CustTextWatch implements TextWatcher{
        private ViewHolder mViewHolder;
        public CustTextWatch(ViewHolder viewHolder){
            mViewHolder = viewHolder;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s,mViewHolder);
        }
        public abstract void afterTextChanged(Editable s,ViewHolder viewHolder);
    }

    /**
     * Fills one row from its data. Five fixed category labels each map to their own image, and any
     * other label gets shop_ico. equals is called on getCategory, so the category must be
     * non-null. A null pack spec or manufacturer is shown as the placeholder string.
     */
    private void bindListItem(ViewHolder holder,SaleReturnData dataBean){
        holder.shopName.setText(dataBean.getCategory());
        if(dataBean.getCategory().equals("农药")){
            holder.category_img.setImageResource(R.mipmap.category_1);
        }else if(dataBean.getCategory().equals("种子")){
            holder.category_img.setImageResource(R.mipmap.category_2);
        }else if(dataBean.getCategory().equals("肥料")){
            holder.category_img.setImageResource(R.mipmap.category_3);
        }else if(dataBean.getCategory().equals("兽药")){
            holder.category_img.setImageResource(R.mipmap.category_4);
        }else if(dataBean.getCategory().equals("饲料")){
            holder.category_img.setImageResource(R.mipmap.category_5);
        }else{
            holder.category_img.setImageResource(R.drawable.shop_ico);
        }
        holder.item_returns_select_good_code.setText(dataBean.getGoodCode());
        holder.item_returns_select_good_name.setText(dataBean.getGoodName());
        String spe = "未知";
        if(dataBean.getPackSpec() != null){
            spe = dataBean.getPackSpec();
        }
        holder.item_returns_select_good_spec.setText(spe);
        String pro = "未知";
        if(dataBean.getProEntName() != null){
            pro = dataBean.getProEntName();
        }
        holder.item_returns_select_manufacturer.setText(pro);
        // Shows the row's saleCount, formatted by subZeroAndDot1, followed by its unit name.
        holder.item_returns_select_good_count.setText(AINYTools.subZeroAndDot1(dataBean.getSaleCount()) + "  " + dataBean.getSaleUnitName());
        holder.item_returns_select_good_unitprice.setText(String.valueOf(dataBean.getSalePrice()));
        holder.saleCount.setText(""+dataBean.getSaleGoodsCount());//已售货总数
        holder.returnCount.setText(""+dataBean.getReturnGoodsCount());//已退货总数
        holder.returns_count_unit.setText(dataBean.getSaleUnitName());
        // A count of 0 or less shows an empty field with hint 0 instead of the text 0; the same
        // rule applies to the price below.
        if(dataBean.getReturnsCount() > 0) {
            holder.carNum.setText(AINYTools.subZeroAndDot1(dataBean.getReturnsCount()));
        }else{
            holder.carNum.setHint("0");
            holder.carNum.setText("");
        }
        if(dataBean.getReturnsPrice() > 0) {
            holder.returns_select_tv_price.setText(AINYTools.subZeroAndDot1(dataBean.getReturnsPrice()));
        }else{
            holder.returns_select_tv_price.setHint("0");
            holder.returns_select_tv_price.setText("");
        }
    }

    /**
     * Stores the edited price in the row, ignoring positions past the end of the list, for example
     * a stale tag after a delete. price must already be numeric, since parseDouble throws on
     * anything else. Reports the totals afterwards.
     */
    void cacheData(String price,int pos){
        if(pos >= mListData.size()){
            return ;
        }
        mDataBean =  (SaleReturnData) mListData.get(pos);
        mDataBean.setReturnsPrice(Double.parseDouble(price));
        mListData.set(pos,mDataBean);
        getPriceTotle();
    }
    /**
     * Does the same as cacheData, but for the return count.
     */
    void cacheData1(String count, int pos){
        if(pos >= mListData.size()){
            return ;
        }
        mDataBean =  (SaleReturnData) mListData.get(pos);
        mDataBean.setReturnsCount(Double.parseDouble(count));
        mListData.set(pos,mDataBean);
        getPriceTotle();
    }
    /**
     * Stores the return type only and does not report totals, because the type plays no part in
     * the sums.
     */
    void cacheData2(int type, int pos){
        if(pos >= mListData.size()){
            return ;
        }
        mDataBean =  (SaleReturnData) mListData.get(pos);
        mDataBean.setReturnType(type);
        mListData.set(pos,mDataBean);
    }
    /**
     * Adds up returnsPrice and returnsCount over all rows without multiplying them together. For
     * example, rows (count 2, price 5) and (count 1, price 3) give getTotal(3, 8). An empty list
     * reports 0 and 0.
     */
    public void getPriceTotle(){
        double totlePrice = 0,totleCount = 0;
        for(int i=0;i<mListData.size();i++){
            totlePrice += mListData.get(i).getReturnsPrice();
            totleCount += mListData.get(i).getReturnsCount();
        }
        if(getSelectTotal != null) {
            getSelectTotal.getTotal(totleCount, totlePrice);
        }
    }
}
