/*
 * Backs a list of sale-return rows where the user edits a return quantity and a unit price, picks
 * a return type and a warehouse, opens linked sale records, or deletes the row. getView inflates
 * or recycles a row, retags its inputs with the current position, fills them through bindListItem,
 * and attaches click handlers. The text watchers are set up once per inflated view; they parse
 * input and write it into the shared SaleReturnData list through the cacheData family. Each
 * quantity or price change reruns getPriceTotle, which sums every row and reports the totals to
 * the GetSelectTotal host, which also hears about deletions and order selection.
 */
package com.obdator.nz.bookkeeping.ui.returns.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.LabelsView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.obdator.nz.bookkeeping.ui.sale.SalesRecordsDetailActivity;
import com.lordavio.rsp.been.SaleRecordListData;
import com.lordavio.rsp.been.SaleReturnData;
import com.lordavio.rsp.been.WarehousesData;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class SaleReturnsSelectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so every edit made through the cache methods lands in the caller's list
     * and shows through getmListData; it may be null, in which case getCount reports 0.
     */
    private List<SaleReturnData> mListData;
    /**
     * Maps each row's goodId to a flag, filled with false by initDate; rows that share a goodId
     * share one entry.
     */
    private HashMap<String, Boolean> isSelected;
    /**
     * Host callback; it may be null, and every call to it is guarded.
     */
    private GetSelectTotal getSelectTotal;
    public SaleReturnsSelectAdapter(Context context, List<SaleReturnData> list, GetSelectTotal getSelectTotal) {
        this.mContext = context;
        this.mListData = list;
        this.getSelectTotal=getSelectTotal;
        isSelected = new HashMap<String, Boolean>();
        // initDate walks the list, so it runs only when a list was given.
        if (mListData != null){
            initDate();
        }
    }

    @Override
    public int getCount() {
        if (mListData != null)
            return mListData.size();
        return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.returns_select_list_item, null);
            holder = new ViewHolder();
            holder.delete_btn = convertView.findViewById(R.id.returns_select_delete_btn);
            holder.shopName = convertView.findViewById(R.id.returns_select_tv_source_name);
            holder.category_img =  convertView.findViewById(R.id.returns_select_category_img);

            holder.item_returns_select_good_code = convertView.findViewById(R.id.item_returns_select_good_code);
            holder.item_returns_select_good_name = convertView.findViewById(R.id.item_returns_select_good_name);
            holder.item_returns_select_good_spec = convertView.findViewById(R.id.item_returns_select_good_spec);
            holder.item_returns_select_manufacturer = convertView.findViewById(R.id.item_returns_select_manufacturer);
            holder.item_returns_select_good_count = convertView.findViewById(R.id.item_returns_select_good_count);
            holder.item_returns_select_good_unitprice = convertView.findViewById(R.id.item_returns_select_good_unitprice);

            holder.red = (TextView) convertView.findViewById(R.id.returns_select_tv_reduce);
            holder.carNum = (EditText) convertView.findViewById(R.id.returns_select_tv_num);
            holder.add = (TextView) convertView.findViewById(R.id.returns_select_tv_add);
            holder.returns_select_tv_price=(EditText)convertView.findViewById(R.id.returns_select_tv_price);
            holder.returns_select_radioGroup=(RadioGroup) convertView.findViewById(R.id.returns_select_radioGroup);
            holder.item_sale_returns_select_salecount_tv=(TextView)convertView.findViewById(R.id.item_sale_returns_select_salecount_tv);
            holder.saleCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_salecount);
            holder.returnCount = (TextView) convertView.findViewById(R.id.item_sale_returns_select_count);
            holder.returns_count_unit=(TextView) convertView.findViewById(R.id.returns_count_unit);
            holder.laybel_layout = convertView.findViewById(R.id.laybel_layout);
            holder.choose_order = convertView.findViewById(R.id.choose_order);
            holder.tips = convertView.findViewById(R.id.tips);
            holder.returns_total_price=(TextView)convertView.findViewById(R.id.returns_total_price);
            // The tag holds the row index the watcher reads when text changes. The watcher is
            // attached only here, once per inflated view, so without the retagging on rebind it
            // would keep writing into the row the view was first built for.
            holder.returns_select_tv_price.setTag(position);
            holder.returns_select_tv_price.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                                String str = s.toString();
                                // An emptied field counts as zero, so clearing the price stores 0;
                                // the cursor is moved to the end only when there is text to move
                                // past.
                                if (TextUtils.isEmpty(str)) {
                                    str = "0";
                                } else {
                                    holder.returns_select_tv_price.setSelection(s.length());
                                }
                                // Input that NumberUtils rejects only shows a toast, leaving the
                                // stored price and all totals unchanged.
                                if (!NumberUtils.isCreatable(str)){
                                    Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int cPosition = (Integer) holder.returns_select_tv_price.getTag();
                                // Stores the price and refreshes the overall totals first, so the
                                // row total that follows is computed from the stored price times
                                // the stored count, formatted by AINYTools.subZeroAndDot1.
                                cacheData(str, cPosition);
                                //计算订单总价
                                holder.returns_total_price.setText(AINYTools.subZeroAndDot1(DoubleUtil.mul(mListData.get(cPosition).getReturnsPrice(),mListData.get(cPosition).getReturnsCount(),2)));

                }
            });
            holder.carNum.setTag(position);
            holder.carNum.addTextChangedListener(new CustTextWatch(holder) {

                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        str = "0";
                    } else {
                        holder.carNum.setSelection(s.length());
                    }
                    // Rejected quantity input shows a toast and stores nothing.
                    if (!NumberUtils.isCreatable(str)){
                        Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                int cPosition=(Integer)holder.carNum.getTag();
               // This becomes the row's return flag through setReturn; it turns false only when a
               // positive quantity exceeds a limit.
               boolean returnCount1=true;
               double returnCount=Double.parseDouble(str);
               // Limits apply only to positive quantities: getOrderReturnCount caps the amount
               // unless it is -1, otherwise getSaleCount does. Example: with no order cap and a
               // sale count of 5, entering 7 shows the tip and stores 7 with the flag false, while
               // entering 3 hides the tip and stores 3 with the flag true.
               if(returnCount>0){
                   //判断有没有退货单号
                   if(mListData.get(cPosition).getOrderReturnCount()!=-1&&returnCount>mListData.get(cPosition).getOrderReturnCount()){
                       holder.tips.setVisibility(View.VISIBLE);
                       returnCount1=false;
                   }else{
                                      //获取可退数量
                       if(mListData.get(cPosition).getSaleCount()> 0){
                           if (!(mListData.get(cPosition).getSaleCount() >= returnCount)) {
                               returnCount1 = false;
                               holder.tips.setVisibility(View.VISIBLE);
                           }else {
                               returnCount1 = true;
                               holder.tips.setVisibility(View.INVISIBLE);
                           }
                       }else {
                           // With a sale count of 0 or less the field is reset to 0. That setText
                           // fires this watcher again with "0" before this call carries on, so
                           // both paths store a count of 0.
                           holder.carNum.setText("0");
                           str = "0";
                           MyToast.makeText(mContext, "可退货数量为0不可退货了", Toast.LENGTH_SHORT);
                           holder.tips.setVisibility(View.INVISIBLE);
                       }
                   }
               }else{
                   returnCount1=true;
                   holder.tips.setVisibility(View.INVISIBLE);
               }
               // The quantity is stored even when it is over a limit; only the flag marks it, and
               // getPriceTotle still counts it.
               cacheData1(str, cPosition, returnCount1);
               //计算订单总价
               holder.returns_total_price.setText(AINYTools.subZeroAndDot1(DoubleUtil.mul(mListData.get(cPosition).getReturnsPrice(),mListData.get(cPosition).getReturnsCount(),2)));

                }
            });

            //获取当前商品是哪个仓库的
            holder.choose_warehouse_btn = (TextView) convertView.findViewById(R.id.choose_warehouse_btn);
            holder.multiple_warehouses_ll = (LinearLayout) convertView.findViewById(R.id.multiple_warehouses_ll);

            // The warehouse dialog callback reads this tag to find the row when a choice is made.
            holder.choose_warehouse_btn.setTag(position);

            convertView.setTag(holder);
        } else {
            // Recycled view: the tags must be updated before bindListItem, because its setText
            // calls fire the watchers, which read these tags to decide which row to write.
            holder = (ViewHolder) convertView.getTag();
            holder.carNum.setTag(position);
            holder.returns_select_tv_price.setTag(position);
            holder.choose_warehouse_btn.setTag(position);
        }
        final SaleReturnData bean = mListData.get(position);
        bindListItem(holder, bean);
        // Shows one label per linked sale record, with its odd number as the text.
        holder.laybel_layout.setLabels(bean.getSaleRecordListDataList(), new LabelsView.LabelTextProvider<SaleRecordListData>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, SaleRecordListData data) {
                return data.getOddNumber();
            }
        });
        holder.laybel_layout.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                SaleRecordListData saleRecordListData=(SaleRecordListData) data;
                // Opens the detail screen for the tapped record, passing it as the saleData extra,
                // so SaleRecordListData must be Parcelable or Serializable for putExtra to take
                // it.
                Intent intent = new Intent(mContext, SalesRecordsDetailActivity.class);
                intent.putExtra("saleData", saleRecordListData);
                mContext.startActivity(intent);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps go through setText rather than the model so the count watcher checks and
                // stores the new value; plus adds 1 to the stored count, so 2.5 becomes 3.5.
                holder.carNum.setText(AINYTools.subZeroAndDot1(mListData.get(position).getReturnsCount() + 1));
            }
        });
        holder.red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at a count of 1 or less, so the button never steps down from
                // 1; a count of 1.5 still goes to 0.5.
                if (mListData.get(position).getReturnsCount() <= 1) {
                    return;
                }
                holder.carNum.setText(AINYTools.subZeroAndDot1(mListData.get(position).getReturnsCount() - 1));


            }
        });

        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row by the position captured at bind time, then redraws, sums the
                // remaining rows again and tells the host.
                mListData.remove(position);
                notifyDataSetChanged();
                getPriceTotle();
                if (getSelectTotal != null){
                    getSelectTotal.removeItem();
                }
            }
        });
        // setOn... listeners replace the previous ones, so unlike the watchers they are safe to
        // set on every bind. The row's stored type is checked first, with no listener attached.
        holder.returns_select_radioGroup.setOnCheckedChangeListener(null);
        // Any non-zero stored type shows the loss button, and 0 shows the back button.
        holder.returns_select_radioGroup.check(bean.getReturnType() != 0 ? R.id.returns_select_rbloss : R.id.returns_select_rbback);
        holder.returns_select_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The back button maps to type 0; any other checked id maps to 1.
                if (checkedId != R.id.returns_select_rbback) {
                    cacheData2(1, position);
                } else {
                    cacheData2(0, position);
                }
            }
        });
        //初始化默认仓库
        if (mListData.get(position).getStoreData() == null && AinyContacts.warehousesDataList != null && AinyContacts.warehousesDataList.size() > 0) {
            // Takes the first warehouse whose type is 0, shows it and stores it on the row, so the
            // default is written into the model during binding. If none has type 0, the row gets
            // no store.
            for (WarehousesData warehousesData : AinyContacts.warehousesDataList) {
                if (warehousesData.getType() == 0) {
                    holder.choose_warehouse_btn.setText(warehousesData.getGoodStoreName());
                    cacheStoreData(warehousesData,(Integer) holder.choose_warehouse_btn.getTag());
                    break;
                }
            }
        } else if (mListData.get(position).getStoreData() != null) {
            // A row that already has a store just shows its name.
            holder.choose_warehouse_btn.setText(mListData.get(position).getStoreData().getGoodStoreName());
        }
        holder.choose_warehouse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dlg = new DialogInfo();
                // The adapter's context must be an Activity, or this cast throws
                // ClassCastException on tap.
                dlg.ctx = (Activity) mContext;
                dlg.selectWarehouseEvent = new SelectWarehouseEvent() {
                    @Override
                    public void Choose(WarehousesData data, int position) {
                        // A null choice is ignored. The row is read from the button tag when the
                        // choice is made, not from the position captured when the listener was
                        // built.
                        if (data != null) {
                            holder.choose_warehouse_btn.setText(data.getGoodStoreName());
                            int cPosition=(Integer)holder.choose_warehouse_btn.getTag();
                            cacheStoreData(data,cPosition);
                        }
                    }
                };
                //选中上一个仓库
                String storeId="";
                // Passes the row's current store id, or an empty string when none is set.
                if(mListData.get(position).getStoreData()!=null){
                    storeId=mListData.get(position).getStoreData().getId();
                }
                dlgFactory.displayChooseWarehouses(dlg, AinyContacts.warehousesDataList,storeId);
            }
        });
        holder.choose_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectTotal != null) {
                    // Hands the whole row to the host, which decides how an order is chosen.
                    getSelectTotal.chooseOrder(mListData.get(position));

                }
            }
        });
        return convertView;
    }
    /**
     * Fills the fixed text and the two inputs from bean. getCategory must not be null because
     * equals is called on it; five known category names map to their own images, and any other
     * name gets the shop icon.
     */
    private void bindListItem(ViewHolder holder, SaleReturnData bean) {
        holder.shopName.setText(bean.getCategory());
        if (bean.getCategory().equals("农药")) {
            holder.category_img.setImageResource(R.mipmap.category_1);
        }else if (bean.getCategory().equals("种子")){
            holder.category_img.setImageResource(R.mipmap.category_2);
        }else if (bean.getCategory().equals("肥料")){
            holder.category_img.setImageResource(R.mipmap.category_3);
        }else if (bean.getCategory().equals("兽药")){
            holder.category_img.setImageResource(R.mipmap.category_4);
        }else if (bean.getCategory().equals("饲料")){
            holder.category_img.setImageResource(R.mipmap.category_5);
        }else {
            holder.category_img.setImageResource(R.drawable.shop_ico);
        }

        holder.item_returns_select_good_code.setText(bean.getGoodCode());
        holder.item_returns_select_good_name.setText(bean.getGoodName());
        // Spec and manufacturer fall back to 未知 when they are null.
        String goodSpec="未知";
        if(bean.getPackSpec()!=null){
            goodSpec=bean.getPackSpec();
        }
        holder.item_returns_select_good_spec.setText(goodSpec);
        String manufacturer="未知";
        if(bean.getProEntName()!=null){
            manufacturer=bean.getProEntName();
        }
        holder.item_returns_select_manufacturer.setText(manufacturer);



        // The sale count is shown followed by two spaces and the unit name.
        holder.item_returns_select_good_count.setText(AINYTools.subZeroAndDot1(bean.getSaleCount())+"  "+bean.getSaleUnitName());
        holder.item_returns_select_good_unitprice.setText(String.valueOf((bean.getSalePrice())));

        holder.saleCount.setText(bean.getSaleGoodsCount()+"");
        holder.returnCount.setText(bean.getReturnGoodsCount()+"");
        holder.returns_count_unit.setText(bean.getSaleUnitName());
        // A zero count clears the field and shows a 0 hint instead; the empty text then reaches
        // the watcher, which stores it as 0.
        if(bean.getReturnsCount()>0){
            holder.carNum.setText(AINYTools.subZeroAndDot1(bean.getReturnsCount()));
        }else{
            holder.carNum.setHint("0");
            holder.carNum.setText("");
        }
        if(bean.getReturnsPrice()>0){
            holder.returns_select_tv_price.setText(AINYTools.subZeroAndDot1(bean.getReturnsPrice()));
        }else{
            holder.returns_select_tv_price.setHint("0");
            holder.returns_select_tv_price.setText("");
        }

    }
    /**
     * Scratch reference shared by the four cache methods; it only ever holds the row written last.
     */
    private SaleReturnData mDataBean;
    /**
     * Writes the parsed price into the row at currentIndex and sums all totals again; s comes from
     * the price watcher after its NumberUtils check.
     */
    void cacheData(String s, int currentIndex ) {
        if (currentIndex > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(currentIndex);
        mDataBean.setReturnsPrice(Double.parseDouble(s));
        // set puts back the same object that was just changed in place.
        mListData.set(currentIndex, mDataBean);
        getPriceTotle();
    }
    /**
     * Stores the quantity and its over-limit flag, then sums all totals again.
     */
    void cacheData1(String s, int currentIndex,boolean returnCount) {
        if (currentIndex > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(currentIndex);
        mDataBean.setReturnsCount(Double.parseDouble(s));
        mDataBean.setReturn(returnCount);
        mListData.set(currentIndex, mDataBean);
        getPriceTotle();
    }
    /**
     * Stores only the return type; the totals do not depend on it, so they are not recomputed.
     */
    void cacheData2(int s, int currentIndex) {
        if (currentIndex > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(currentIndex);
        mDataBean.setReturnType(s);
        mListData.set(currentIndex, mDataBean);
    }
    /**
     * Stores the chosen warehouse; the totals do not depend on it, so they are not recomputed.
     */
    void cacheStoreData(WarehousesData data, int currentIndex) {
        if (currentIndex > mListData.size()) {
            return;
        }
        mDataBean = mListData.get(currentIndex);
        mDataBean.setStoreData(data);
        mListData.set(currentIndex, mDataBean);
    }
    //当更改退货数量时获取退货合计和总价
    public void getPriceTotle() {
        // Sums price times count, and the counts alone, over every row, including rows flagged
        // over a limit, then passes the count and the amount to the host. Example: rows of 2 × 3.0
        // and 1 × 5.5 report 3 and 11.5.
        double total = 0;
        double countTotal= 0;
        for (int i = 0; i < mListData.size(); i++) {
            //计算退货价格,退货数量*退货赔偿价格
            total += DoubleUtil.mul(mListData.get(i).getReturnsPrice(),mListData.get(i).getReturnsCount(),2);
            countTotal+= mListData.get(i).getReturnsCount();
        }
        if (getSelectTotal != null) {
            getSelectTotal.getTotal(countTotal,total);
        }
    }
    /**
     * Lets each watcher receive the holder it was built with; only the after-change hook does
     * anything.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mHolder;

        public CustTextWatch(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);
    }
    /**
     * Swaps in the new list by reference, adds false entries for its goodIds, and redraws; a null
     * list leaves the map as it was and shows no rows.
     */
    public void refreshData(List<SaleReturnData> list) {
        this.mListData = list;
        if (mListData != null) {
            initDate();
        }
        notifyDataSetChanged();
    }
    /**
     * View references looked up once per inflated row and kept in the row's tag, so recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        ImageView delete_btn;
        TextView shopName;
        ImageView category_img;

        TextView item_returns_select_good_code;
        TextView item_returns_select_good_name;
        TextView item_returns_select_good_spec;
        TextView item_returns_select_manufacturer;
        TextView item_returns_select_good_count;
        TextView item_returns_select_good_unitprice;

        TextView red;
        EditText carNum;
        TextView add;
        EditText returns_select_tv_price;
        RadioGroup returns_select_radioGroup;
        TextView item_sale_returns_select_salecount_tv;
        TextView saleCount;
        TextView returnCount;
        TextView returns_count_unit;
        LabelsView laybel_layout;
        Button choose_order;
        TextView tips;
        TextView returns_total_price;
        //选择仓库
        TextView choose_warehouse_btn;
        LinearLayout multiple_warehouses_ll;

    }

    /**
     * Host callbacks: getTotal receives the summed quantity and then the amount, removeItem
     * follows a deletion after the totals have been resent, and chooseOrder receives the tapped
     * row.
     */
    public interface GetSelectTotal {
        void getTotal(double num,double price);
        void removeItem();
        void chooseOrder(SaleReturnData saleReturnData);
    }

    /**
     * Needs a non-null list. It sets every row's goodId to false; keys already present are
     * overwritten, and keys from earlier lists stay.
     */
    public void initDate() {

        for (int i = 0; i < mListData.size(); i++) {
            getIsSelected().put(mListData.get(i).getGoodId(), false);
        }
    }
    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }
    /**
     * Returns the live list, which carries every edit made in the rows.
     */
    public List<SaleReturnData> getmListData() {
        return mListData;
    }
}
