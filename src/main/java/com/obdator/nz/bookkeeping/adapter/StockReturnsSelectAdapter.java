/*
 * Backs a list of SaleReturnData rows where the user picks how many units of each stocked good to
 * return and for what amount. Each row's quantity and amount EditTexts get a text watcher only
 * once, when the row view is inflated. The watcher reads the row index from the field's tag,
 * writes the parsed value into the matching list item, and calls getPriceTotle. getPriceTotle sums
 * quantity and amount over all items and hands them to the GetSelectTotal callback. The plus,
 * minus and delete buttons are rebound on every getView, and deleting removes the item from the
 * shared list and reports the new totals.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.SaleReturnData;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class StockReturnsSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<SaleReturnData> mListData;
    private GetSelectTotal getSelectTotal;
    /**
     * Callback for the hosting screen: getTotal receives the summed return quantity and return
     * amount over every item each time a value is cached, and removeItem is called after a row has
     * been deleted.
     */
    public interface GetSelectTotal{
        void getTotal(double returnsCount, double returnsPrice);
        void removeItem();
    }

    public StockReturnsSelectAdapter(Context mContext, List<SaleReturnData> mListData,GetSelectTotal getSelectTotal) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.getSelectTotal = getSelectTotal;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids shift when a row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Watchers are attached only here, once per inflated view; recycled views keep them, so
        // the position tags are what point a watcher at the row it currently shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.returns_select_list_item, null);
            holder = new ViewHolder();
            holder.delete_btn = (ImageView) convertView.findViewById(R.id.returns_select_delete_btn);//删除按钮
            holder.shopName = (TextView) convertView.findViewById(R.id.returns_select_tv_source_name);
            holder.category_img = (ImageView) convertView.findViewById(R.id.returns_select_category_img);
            holder.item_returns_select_good_code = (TextView) convertView.findViewById(R.id.item_returns_select_good_code);//编码
            holder.item_returns_select_good_name = (TextView) convertView.findViewById(R.id.item_returns_select_good_name);//名称
            holder.item_returns_select_good_spec = (TextView) convertView.findViewById(R.id.item_returns_select_good_spec); //规格
            holder.item_returns_select_manufacturer = (TextView) convertView.findViewById(R.id.item_returns_select_manufacturer);  //生产厂家
            holder.item_returns_select_good_count = (TextView) convertView.findViewById(R.id.item_returns_select_good_count);  //库存
            holder.item_returns_select_good_unitprice = (TextView) convertView.findViewById(R.id.item_returns_select_good_unitprice);//单价
            holder.red = (TextView) convertView.findViewById(R.id.returns_select_tv_reduce);  //点击减数量
            holder.carNum = (EditText) convertView.findViewById(R.id.returns_select_tv_num);    //数量
            holder.add = (TextView) convertView.findViewById(R.id.returns_select_tv_add);    //点击增加数量
            holder.returns_select_tv_price = (EditText) convertView.findViewById(R.id.returns_select_tv_price);//退货金额
            holder.item_sale_returns_select_salecount_tv = (TextView) convertView.findViewById(R.id.item_sale_returns_select_salecount_tv);//文字
            holder.saleCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_salecount);//已销售/已进货
            holder.returnCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_count);//已退货/已返厂
            holder.returns_select_radioGroup = (RadioGroup) convertView.findViewById(R.id.returns_select_radioGroup);//退货类型按钮
            holder.returns_select_rbback = (RadioButton) convertView.findViewById(R.id.returns_select_rbback);
            holder.returns_select_rbloss = (RadioButton) convertView.findViewById(R.id.returns_select_rbloss);
            holder.returns_select_radioGroup.setVisibility(View.GONE);   //进货退货的时候进货退货没有退货类型 所以这里需要隐藏调
            holder.returns_count_unit = (TextView) convertView.findViewById(R.id.returns_count_unit);//退货数量单位

            // The tag holds the row index that the amount watcher writes to.
            holder.returns_select_tv_price.setTag(position);
            holder.returns_select_tv_price.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String e = s.toString();
                    // An emptied field counts as zero, so clearing the amount writes 0 into the
                    // item and lowers the total.
                    if (TextUtils.isEmpty(e)) {
                        e = "0";
                    } else {
                        // Keeps the cursor at the end after every change, including text set by
                        // bindListItem.
                        holder.returns_select_tv_price.setSelection(s.length());
                    }
                    // Invalid text only shows a toast and leaves the item's cached amount
                    // unchanged.
                    if (!NumberUtils.isCreatable(e)) {
                        Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int pos = (int) holder.returns_select_tv_price.getTag();
                    //根据位置缓存输入的数据
                    cacheData(e, pos);
                }
            });

            holder.carNum.setTag(position);
            holder.carNum.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String a = s.toString();
                    if (TextUtils.isEmpty(a)) {
                        a = "0";
                    } else {
                        holder.carNum.setSelection(s.length());
                    }
                    if (!NumberUtils.isCreatable(a)) {
                        Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int pos = (int) holder.carNum.getTag();
                    double goodInventoryCount;
                    goodInventoryCount = Double.parseDouble(a);
                    // The typed value is cached before the cap is checked; when it exceeds the
                    // returnable quantity, setText below re-enters this watcher with the capped
                    // value, which then overwrites the cache. For example, with 5 returnable and 8
                    // typed, 8 is cached, the field becomes 5, the watcher runs again, caches 5,
                    // and stops because 5 is not above 5.
                    cacheData1(a, pos);
                    if (goodInventoryCount > 0) {
                        if (mListData.get(pos).getGoodInventoryCount() > 0) //可退货数量字段 判断 退货数量
                        {
                            if (mListData.get(pos).getGoodInventoryCount() < goodInventoryCount) {
                                holder.carNum.setText(AINYTools.subZeroAndDot(mListData.get(pos).getGoodInventoryCount()));
                                Toast.makeText(mContext, "超过可退货数量了", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // With nothing returnable, any positive entry is reset to 0, which
                            // re-enters the watcher and caches 0.
                            holder.carNum.setText("0");
                            Toast.makeText(mContext, "可退货数量为0不可退货了", Toast.LENGTH_SHORT).show();
                        }


                    }

                }
            });
            convertView.setTag(holder);//加载view 缓存view
        } else {
            holder = (ViewHolder) convertView.getTag(); //使用view 通过getTag() 取出view 来使用
            // A recycled view now shows this position, so both tags move to it before bindListItem
            // sets text, because that setText fires the watchers and they write to whatever index
            // the tag holds.
            holder.carNum.setTag(position);
            holder.returns_select_tv_price.setTag(position);
        }


        // The label for the count shown in saleCount is set on every bind.
        holder.item_sale_returns_select_salecount_tv.setText("进货次数：");

        //绑定数据
        bindListItem(holder, mListData.get(position));
        //+
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only sets the field text; the quantity watcher then caches the new
                // value and applies the returnable cap, so a stored count of 2 becomes "3".
                holder.carNum.setText(AINYTools.subZeroAndDot((mListData.get(position).getReturnsCount() + 1)));

            }
        });
        //-
        holder.red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1, so a count can reach 0 only by editing the field.
                if (mListData.get(position).getReturnsCount() <= 1) {
                    return;
                } else {
                    holder.carNum.setText(AINYTools.subZeroAndDot((mListData.get(position).getReturnsCount() - 1)));
                }
            }
        });
        //点击删除
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item from the list the caller passed in; totals are recomputed from
                // the remaining items before removeItem is reported.
                mListData.remove(position);
                notifyDataSetChanged();
                getPriceTotle();
                if (getSelectTotal != null) {
                    getSelectTotal.removeItem();
                }
            }
        });

        return convertView;
    }

    /**
     * Fills one row from its item; the category name is matched against five fixed names to pick
     * an icon, with the shop icon for anything else.
     */
    private void bindListItem(ViewHolder holder, final SaleReturnData data) {
        holder.shopName.setText(data.getCategory());
        if (data.getCategory().equals("农药")) {
            holder.category_img.setImageResource(R.mipmap.category_1);
        } else if (data.getCategory().equals("种子")) {
            holder.category_img.setImageResource(R.mipmap.category_2);
        } else if (data.getCategory().equals("肥料")) {
            holder.category_img.setImageResource(R.mipmap.category_3);
        } else if (data.getCategory().equals("兽药")) {
            holder.category_img.setImageResource(R.mipmap.category_4);
        } else if (data.getCategory().equals("饲料")) {
            holder.category_img.setImageResource(R.mipmap.category_5);
        } else {
            holder.category_img.setImageResource(R.drawable.shop_ico);
        }

        holder.item_returns_select_good_code.setText(data.getGoodCode());
        holder.item_returns_select_good_name.setText(data.getGoodName());
        // A missing pack spec or manufacturer is shown as the fixed text "未知" (unknown).
        String spec = "未知";
        if (data.getPackSpec() != null) {
            spec = data.getPackSpec();
        }
        holder.item_returns_select_good_spec.setText(spec);
        String pro = "未知";
        if (data.getProEntName() != null) {
            pro = data.getProEntName();
        }
        holder.item_returns_select_manufacturer.setText(pro);    //生产厂家
        holder.item_returns_select_good_count.setText(AINYTools.subZeroAndDot1(data.getGoodInventoryCount()) + "  " + data.getSaleUnitName()); //库存
        holder.item_returns_select_good_unitprice.setText(String.valueOf(data.getPurchasePrice()));
        holder.saleCount.setText("" + data.getStockCount());
        holder.returnCount.setText("" + data.getReturnGoodsCount());
        holder.returns_count_unit.setText(data.getSaleUnitName());
        // A zero count shows an empty field with hint 0; the empty text still reaches the watcher,
        // which caches it as 0 and recomputes totals.
        if (data.getReturnsCount() > 0) {
            holder.carNum.setText(AINYTools.subZeroAndDot1(data.getReturnsCount()));
        } else {
            holder.carNum.setHint("0");
            holder.carNum.setText("");
        }
        if (data.getReturnsPrice() > 0) {
            holder.returns_select_tv_price.setText(AINYTools.subZeroAndDot1(data.getReturnsPrice()));
        } else {
            holder.returns_select_tv_price.setHint("0");
            holder.returns_select_tv_price.setText("");
        }


    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        TextView shopName;
        ImageView category_img;
        TextView item_returns_select_good_code;      //编码
        TextView item_returns_select_good_name;      //名称
        TextView item_returns_select_good_spec;      //规格
        TextView item_returns_select_manufacturer;   //生产厂家
        TextView item_returns_select_good_count;     //库存
        TextView item_returns_select_good_unitprice; //单价
        TextView red;                               //减数量
        EditText carNum;                            //数量
        TextView add;                               //加数量
        EditText returns_select_tv_price;              //退货金额
        TextView item_sale_returns_select_salecount_tv;//文字 已销售 已进货
        TextView saleCount;                            //已销售 已进货
        TextView returnCount;                          //已退货 已返厂
        ImageView delete_btn;
        RadioGroup returns_select_radioGroup;
        RadioButton returns_select_rbback;
        RadioButton returns_select_rbloss;
        TextView returns_count_unit;
    }

    /**
     * Lets each watcher receive the ViewHolder it was created with; only afterTextChanged does
     * work, forwarding to the abstract two-argument version.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            afterTextChanged(editable, mViewHolder);
        }

        public abstract void afterTextChanged(Editable editable, ViewHolder viewHolder);
    }

    /**
     * Stores a parsed return amount into the item at position and refreshes the totals; the
     * watcher has already checked the text with NumberUtils.isCreatable.
     */
    void cacheData(String data, int position) {
        if (position > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnsPrice(Double.parseDouble(data));
        mListData.set(position, mDataBean);
        getPriceTotle();


    }

    /**
     * Works like cacheData, but for the return quantity.
     */
    void cacheData1(String data, int position) {
        if (position > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnsCount(Double.parseDouble(data));
        mListData.set(position, mDataBean);
        getPriceTotle();

    }

    /**
     * Stores a return type on the item; unlike the other two, it does not recompute totals.
     */
    void cacheData2(int data, int position) {
        if (position > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnType(data);
        mListData.set(position, mDataBean);

    }

    /**
     * Scratch reference, read only inside the cacheData method that has just set it.
     */
    private SaleReturnData mDataBean;

    /**
     * Sums return amount and quantity over every item and passes them as (count, amount), matching
     * getTotal's parameter order; items with counts 2 and 3 and amounts 10 and 15 report
     * getTotal(5, 25).
     */
    public void getPriceTotle() {
        double totle = 0;  //这个是获取所有的总金额
        double count = 0;

        for (int i = 0; i < mListData.size(); i++) {
            totle += mListData.get(i).getReturnsPrice();
            count += mListData.get(i).getReturnsCount();
        }
        if (getSelectTotal != null) {
            getSelectTotal.getTotal(count, totle);
        }

    }

}
