/*
 * Lists the combo goods of one StockData as read-only rows. getCount takes the row count from the
 * StockData's combo list, and getView inflates a row or reuses a recycled one through the
 * ViewHolder stored in its tag. It then fills in the code, sale price, name, spec and producer.
 * The quantity field is disabled and the check box is set checked on every bind, so the rows only
 * show the package's current contents.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.StockData;

/**库存
 * 修改套餐adapter
 *
 */
public class ChangePackageAdapter extends BaseAdapter {

    private Context mContext;
    private StockData stockData;
    private String price;
    public ChangePackageAdapter( StockData stockData, Context mContext) {
        this.stockData=stockData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null combo list gives zero rows, so getView is never asked for a row and never reads
        // the null list.
        if(stockData.getComboGoodItem()!=null){
            return stockData.getComboGoodItem().size();
        }else{
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {

        // Returns the position itself as an Integer, not the ComboGoodItem; callers that need the
        // item must read it from the StockData list.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh view is inflated and its widget lookups are cached once in a ViewHolder kept as
        // the view's tag; recycled views reuse those lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.addpackage_item, null);
            holder = new ViewHolder();
            holder.addpackage_check = (CheckBox) view.findViewById(R.id.addpackage_check);
            holder.addpackage_code= (TextView) view.findViewById(R.id.addpackage_code);
            holder.addpackage_price = (TextView) view.findViewById(R.id.addpackage_price);
            holder.addpackage_name = (TextView) view.findViewById(R.id.addpackage_name);
            holder.addpackage_guige = (TextView) view.findViewById(R.id.addpackage_guige);
            holder.tv_reduce= (TextView) view.findViewById(R.id.tv_reduce);
            holder.tv_num = (EditText) view.findViewById(R.id.tv_num);
            holder.tv_add = (TextView) view.findViewById(R.id.tv_add);
            holder.addpackage_production = (TextView) view.findViewById(R.id.addpackage_production);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // On reuse, the quantity field is tagged with the position it now shows.
            holder.tv_num.setTag(i);
        }
        ComboGoodItem comboGoodItem=stockData.getComboGoodItem().get(i);

        // Disabled so the quantity shown can't be typed over in this list.
        holder.tv_num.setEnabled(false);
        holder.tv_num.setText(AINYTools.subZeroAndDot(comboGoodItem.getComboGoodNum()));
        holder.addpackage_check.setChecked(true);
        holder.addpackage_code.setText(comboGoodItem.getCode());
        String sale=AINYTools.subZeroAndDot1(comboGoodItem.getSalePrice());
        // The prefix "销售价格：" is 5 characters long, which is why the span below starts at index 5.
        String text = "销售价格："+sale+"元";
        SpannableString string = new SpannableString(text);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext, R.style.redstyle);
        // The span covers only the price digits: it starts after the 5-character prefix and stops
        // before the trailing "元". For example, sale "12.5" gives a 10-character text and styles
        // indexes 5 to 9.
        string.setSpan(textAppearanceSpan, 5, string.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.addpackage_price .setText(string);
        holder.addpackage_name.setText(comboGoodItem.getGoodsName());
        // TextUtils.isEmpty is true for both null and "", so either case shows the "未知" label.
        if (TextUtils.isEmpty(comboGoodItem.getPackSpec())) {
            holder.addpackage_guige.setText("规格：未知");
        } else {
            holder.addpackage_guige.setText("规格："+comboGoodItem.getPackSpec());
        }
        // The producer line uses the same fallback: a null or empty name shows "未知".
        if (TextUtils.isEmpty(comboGoodItem.getProEntName())) {
            holder.addpackage_production.setText("生产企业：未知");
        } else {
            holder.addpackage_production.setText("生产企业："+comboGoodItem.getProEntName());
        }
        return view;
    }

    public class ViewHolder {
        public CheckBox addpackage_check;
        TextView addpackage_name,addpackage_code, addpackage_price,addpackage_guige, tv_delete,tv_reduce,tv_add,addpackage_production;
        EditText tv_num;

    }
}
