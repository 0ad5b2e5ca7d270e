/*
 * Binds an editable list of stock-return entries (SaleReturnData) to recycled row views. Each row
 * shows the goods' details and lets the user edit the return quantity and price, step the quantity
 * with plus and minus buttons, delete the row, pick a warehouse in a dialog, pick an order through
 * the callback, and open a linked stock record. Every edit is written back into the list item, and
 * the summed quantity and amount are pushed to GetSelectTotal.getTotal. Text watchers are attached
 * once, when a row is inflated. They find their item through the position stored in the holder's
 * view tags, so those tags must be refreshed every time a row is reused.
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
import android.widget.RadioButton;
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
import com.obdator.nz.bookkeeping.ui.storage.StockRecordsDetailActivity;
import com.lordavio.rsp.been.RspStockRecordList;
import com.lordavio.rsp.been.SaleReturnData;
import com.lordavio.rsp.been.WarehousesData;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class StockReturnsSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<SaleReturnData> mListData;
    /**
     * Receiver for total updates, row removal and order picking; it may be null, and every call on
     * it is guarded.
     */
    private GetSelectTotal getSelectTotal;
    /**
     * Keyed by goodId, so entries sharing a goodId collapse into one key; initDate sets each key
     * to false.
     */
    private HashMap<String,Boolean> isSelected;
    /**
     * Scratch reference that the cache methods reuse to hold the item they are updating.
     */
    private SaleReturnData mDataBean;
    /**
     * Callbacks from the adapter to its host: getTotal receives the summed return quantity and the
     * summed price × quantity over all rows.
     */
    public interface GetSelectTotal{
        void getTotal(double nums,double total);
        //删除列表
        void removeItem();
        //选择订单
        void chooseOrder(SaleReturnData data);
    }
    public StockReturnsSelectAdapter(Context mContext, List<SaleReturnData> mListData, GetSelectTotal getSelectTotal){
        this.mContext=mContext;
        this.mListData=mListData;
        this.getSelectTotal=getSelectTotal;

        isSelected = new HashMap<String,Boolean>();
        // A null list is allowed here: getCount then reports 0 and initDate is skipped, since it
        // would iterate the list.
        if(mListData!=null) {
            initDate();//==初始化isSelected的值==
        }

    }

    @Override
    public int getCount() {
        if(mListData!=null){
            return mListData.size();
        }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.returns_select_list_item,null);
            holder=new ViewHolder();
            holder.delete_btn = (ImageView) view.findViewById(R.id.returns_select_delete_btn);
            holder.shopName = (TextView) view.findViewById(R.id.returns_select_tv_source_name);
            holder.category_img = (ImageView) view.findViewById(R.id.returns_select_category_img);
            holder.item_returns_select_good_code = (TextView) view.findViewById(R.id.item_returns_select_good_code);
            holder.item_returns_select_good_name = (TextView) view.findViewById(R.id.item_returns_select_good_name);
            holder.item_returns_select_good_spec = (TextView) view.findViewById(R.id.item_returns_select_good_spec);
            holder.item_returns_select_manufacturer = (TextView) view.findViewById(R.id.item_returns_select_manufacturer);
            holder.item_returns_select_good_count = (TextView) view.findViewById(R.id.item_returns_select_good_count);
            holder.item_returns_select_good_unitprice = (TextView) view.findViewById(R.id.item_returns_select_good_unitprice);
            holder.red = (TextView) view.findViewById(R.id.returns_select_tv_reduce);
            holder.carNum = (EditText) view.findViewById(R.id.returns_select_tv_num);
            holder.add = (TextView) view.findViewById(R.id.returns_select_tv_add);
            holder.returns_select_tv_price = (EditText) view.findViewById(R.id.returns_select_tv_price);
            holder.item_sale_returns_select_salecount_tv = (TextView) view.findViewById(R.id.item_sale_returns_select_salecount_tv);
            holder.saleCount = (TextView) view.findViewById(R.id.item_sale_returns_select_salecount);
            holder.returnCount = (TextView) view.findViewById(R.id.item_sale_returns_select_count);
            holder.returns_select_radioGroup = (RadioGroup) view.findViewById(R.id.returns_select_radioGroup);
            holder.returns_select_rbback = (RadioButton) view.findViewById(R.id.returns_select_rbback);
            holder.returns_select_rbloss = (RadioButton) view.findViewById(R.id.returns_select_rbloss);
            // The return-type radio group is always hidden, so cacheData2 is never driven from
            // this view.
            holder.returns_select_radioGroup.setVisibility(View.GONE);
            holder.returns_count_unit=(TextView) view.findViewById(R.id.returns_count_unit);
            holder.returns_select_tv_price.setTag(position);
            holder.laybel_layout=(LabelsView)view.findViewById(R.id.laybel_layout);
            holder.choose_order=(Button)view.findViewById(R.id.choose_order);
            holder.tips=(TextView)view.findViewById(R.id.tips);
            holder.returns_total_price = view.findViewById(R.id.returns_total_price);
            // An empty price counts as 0. Any other text that NumberUtils accepts is stored as the
            // item's return price, and the row total is recomputed as price × count, e.g. 12.5 × 3
            // = 37.5. Text it rejects only shows a toast and leaves the stored price unchanged.
            holder.returns_select_tv_price.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable editable, ViewHolder holder) {
                    String t=editable.toString();
                    if(TextUtils.isEmpty(t)){
                        t="0";
                    }else{
                        // Keeps the cursor at the end, which otherwise can jump when the field's
                        // text is replaced during binding.
                        holder.returns_select_tv_price.setSelection(editable.length());
                    }
                    if(NumberUtils.isCreatable(t)){
                        int position= (int) holder.returns_select_tv_price.getTag();
                        cacheData(t,position);
                        holder.returns_total_price.setText(AINYTools.subZeroAndDot1
                                (DoubleUtil.mul(mListData.get(position).getReturnsPrice(),mListData.get(position).getReturnsCount(),2)));
                    }else{
                        Toast.makeText(mContext, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            holder.carNum.setTag(position);
            // Validates the typed quantity before storing it. isReturn becomes true only when the
            // quantity is acceptable: zero, within stock, or reset to 0 because stock is empty.
            // Otherwise a tip is shown and the item is flagged false. The count is stored either
            // way, so totals include over-limit quantities.
            holder.carNum.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable editable,ViewHolder holder) {
                    boolean isReturn = false;
                    String t=editable.toString();
                    if(TextUtils.isEmpty(t)){
                        t="0";
                    }else{
                        holder.carNum.setSelection(editable.length());
                    }
                    if(NumberUtils.isCreatable(t)){
                        int position= (int) holder.carNum.getTag();
                        double num = Double.parseDouble(t);
                        if(num>0){
                            // An order return count of -1.0 skips the linked-order limit. With a
                            // limit of 5, typing 6 shows the order tip and leaves isReturn false.
                            if(mListData.get(position).getOrderReturnCount()!=-1.0 && num>mListData.get(position).getOrderReturnCount()){
                                holder.tips.setVisibility(View.VISIBLE);
                                holder.tips.setText("提示：该商品退货数量不能大于关联进货单总数量");
                            } else {
                                // Example: inventory 10 and input 4 hides the tip and accepts;
                                // input 12 shows the stock tip.
                                if (mListData.get(position).getGoodInventoryCount() > 0) {
                                    if (mListData.get(position).getGoodInventoryCount() >= num) {
                                        holder.tips.setVisibility(View.INVISIBLE);
                                        isReturn = true;
                                    } else {
                                        holder.tips.setVisibility(View.VISIBLE);
                                        holder.tips.setText("提示：该商品退货数量不能大于库存数量");
                                    }
                                } else {
                                    // With no inventory the field is forced to "0". That re-enters
                                    // this watcher with 0, which takes the num <= 0 branch and
                                    // stores 0 with isReturn true. The local t is also set to "0",
                                    // so the outer call stores 0 as well.
                                    holder.carNum.setText("0");
                                    t = "0";
                                    MyToast.makeText(mContext, "可退货数量为0不可退货了", Toast.LENGTH_SHORT);
                                    holder.tips.setVisibility(View.INVISIBLE);
                                    isReturn = true;
                                }
                            }
                        }else{
                            holder.tips.setVisibility(View.INVISIBLE);
                            isReturn = true;
                        }
                        // Stores the count and recalculates the overall totals, which notifies the
                        // host through getTotal.
                        cacheData1(t,position, isReturn);
                        holder.returns_total_price.setText(AINYTools.subZeroAndDot1
                                (DoubleUtil.mul(mListData.get(position).getReturnsPrice(),mListData.get(position).getReturnsCount(),2)));
                    }else{
                        Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            //选择仓库
            holder.choose_warehouse_btn = (TextView) view.findViewById(R.id.choose_warehouse_btn);
            holder.multiple_warehouses_ll = (LinearLayout)view.findViewById(R.id.multiple_warehouses_ll);
            // The warehouse button's tag carries the position for the default-warehouse lookup and
            // for the dialog callback, which runs after the row may have been recycled.
            holder.choose_warehouse_btn.setTag(position);

            holder.returnable_quantit_tv = view.findViewById(R.id.returnable_quantit_tv);
            holder.returnable_quantit_tv.setText("仓库剩余数量：");
            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
            holder.carNum.setTag(position);
            holder.returns_select_tv_price.setTag(position);
            holder.choose_warehouse_btn.setTag(position);
        }

        holder.item_sale_returns_select_salecount_tv.setText("进货次数：");
        final SaleReturnData data=mListData.get(position);

        // Setting the quantity and price text in bindListItem fires this row's watchers. Each bind
        // therefore also writes the shown values back to the item and re-reports totals.
        bindListItem(holder,data);

        //交易记录
        holder.laybel_layout.setLabels(data.getStockRecordDataList(), new LabelsView.LabelTextProvider<RspStockRecordList.StockRecordData>() {
            @Override
            public CharSequence getLabelText(TextView label,int position,RspStockRecordList.StockRecordData data) {
                return data.getOddNumber();
            }
        });
        // Tapping a record label opens StockRecordsDetailActivity and passes the tapped record as
        // the "saleData" extra.
        holder.laybel_layout.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                RspStockRecordList.StockRecordData saleData=(RspStockRecordList.StockRecordData)data;
                Intent intent=new Intent(mContext, StockRecordsDetailActivity.class);
                intent.putExtra("saleData",saleData);
                mContext.startActivity(intent);
            }
        });


        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //商品数量加
                holder.carNum.setText(AINYTools.subZeroAndDot(mListData.get(position).getReturnsCount()+1));
            }

        });
        holder.red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 1 or less is left as is, so the minus button never lowers a count
                // below 1. For example, 0.5 stays 0.5 and 2 becomes 1.
                if(mListData.get(position).getReturnsCount()<=1){
                    return;
                }
                holder.carNum.setText(AINYTools.subZeroAndDot(mListData.get(position).getReturnsCount()-1));
            }
        });
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind time. The list is then redrawn, totals
                // are re-reported for the remaining rows, and finally the host is told through
                // removeItem.
                mListData.remove(position);
                notifyDataSetChanged();
                getPriceTotle();
                if (getSelectTotal != null) {
                    getSelectTotal.removeItem();
                }
            }
        });
        // An item without a warehouse gets the first warehouse of type 0 from the shared list,
        // both displayed and stored. If no such warehouse exists, the button text is left
        // unchanged.
        if(mListData.get(position).getStoreData()==null){
            if(AinyContacts.warehousesDataList!=null&&AinyContacts.warehousesDataList.size()>0){
                for (WarehousesData w:AinyContacts.warehousesDataList
                        ) {
                    if(w.getType()==0){
                        holder.choose_warehouse_btn.setText(w.getGoodStoreName());
                        int choosePosition = (int) holder.choose_warehouse_btn.getTag();
                        cacheStoreData(w,choosePosition);
                        break;
                    }
                }
            }
        }else{
            holder.choose_warehouse_btn.setText(mListData.get(position).getStoreData().getGoodStoreName());
        }
        holder.choose_warehouse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DlgFactory dlgFactory=new DlgFactory();
                DialogInfo dialogInfo=new DialogInfo();
                // The dialog needs an Activity, so this cast requires the adapter to have been
                // constructed with an Activity context.
                dialogInfo.ctx= (Activity) mContext;
                dialogInfo.selectWarehouseEvent=new SelectWarehouseEvent() {
                    @Override
                    public void Choose(WarehousesData data, int status) {
                        // Dismissing without a choice (null) keeps the current warehouse. A chosen
                        // one is stored at the position read from the tag when the callback runs.
                        if(data!=null){
                            holder.choose_warehouse_btn.setText(data.getGoodStoreName());
                            int position= (int) holder.choose_warehouse_btn.getTag();
                            cacheStoreData(data,position);
                        }
                    }
                };
                // The current warehouse id, or "" when none is set, is passed to the dialog along
                // with the shared warehouse list.
                String warehouseId="";
                if(mListData.get(position).getStoreData()!=null){
                    warehouseId=mListData.get(position).getStoreData().getId();
                }
                dlgFactory.displayChooseWarehouses(dialogInfo,AinyContacts.warehousesDataList,warehouseId);
            }
        });

        //选择订单
        holder.choose_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getSelectTotal!=null){
                    getSelectTotal.chooseOrder(mListData.get(position));
                }
            }
        });

        return view;

    }

    /**
     * Fills a row's static fields from the item. The category text chooses one of five icons, or
     * the generic shop icon when it matches none. A null spec or manufacturer is shown as "未知".
     */
    private void bindListItem(ViewHolder holder, SaleReturnData data){
        holder.shopName.setText(data.getCategory());
        if(data.getCategory().equals("农药")){
            holder.category_img.setImageResource(R.mipmap.category_1);
        }else if(data.getCategory().equals("种子")){
            holder.category_img.setImageResource(R.mipmap.category_2);
        }else if(data.getCategory().equals("肥料")){
            holder.category_img.setImageResource(R.mipmap.category_3);
        }else if(data.getCategory().equals("兽药")){
            holder.category_img.setImageResource(R.mipmap.category_4);
        }else if(data.getCategory().equals("饲料")){
            holder.category_img.setImageResource(R.mipmap.category_5);
        }else{
            holder.category_img.setImageResource(R.drawable.shop_ico);
        }
        //商品编码
        holder.item_returns_select_good_code.setText(data.getGoodCode());
        //商品名称
        holder.item_returns_select_good_name.setText(data.getGoodName());
        //规格
        String spec="未知";
        if(data.getPackSpec()!=null){
            spec=data.getPackSpec();
        }
        holder.item_returns_select_good_spec.setText(spec);
        //生产厂家
        String manufacturer="未知";
        if(data.getProEntName()!=null){
            manufacturer=data.getProEntName();
        }
        holder.item_returns_select_manufacturer.setText(manufacturer);
        // Inventory and the sale unit name are joined with two spaces, e.g. "10  袋".
        holder.item_returns_select_good_count.setText(AINYTools.subZeroAndDot1(data.getGoodInventoryCount())+"  "+data.getSaleUnitName());
        holder.item_returns_select_good_unitprice.setText(String.valueOf(data.getPurchasePrice()));
        holder.saleCount.setText(""+data.getStockCount());
        holder.returnCount.setText(""+data.getReturnGoodsCount());
        holder.returns_count_unit.setText(data.getSaleUnitName());
        // A zero or negative return count shows an empty field with hint "0". The watcher reads
        // empty text as 0, so the stored count becomes 0.
        if(data.getReturnsCount()>0) {
            holder.carNum.setText(AINYTools.subZeroAndDot1(data.getReturnsCount()));
        }else{
            holder.carNum.setHint("0");
            holder.carNum.setText("");
        }
        // The price field follows the same rule: a non-positive price shows as empty with hint "0"
        // and is stored back as 0.
        if(data.getReturnsPrice()>0) {
            holder.returns_select_tv_price.setText(AINYTools.subZeroAndDot1(data.getReturnsPrice()));
        }else{
            holder.returns_select_tv_price.setHint("0");
            holder.returns_select_tv_price.setText("");
        }
    }
    /**
     * Caches one row's child views so recycled rows skip findViewById; inflation stores it as the
     * row view's tag.
     */
    public class ViewHolder{
        ImageView delete_btn;
        TextView shopName;
        ImageView category_img;
        TextView item_returns_select_good_code;
        TextView item_returns_select_good_name;

        TextView item_returns_select_good_spec;
        TextView item_returns_select_manufacturer;
        TextView item_returns_select_good_count;
        TextView item_returns_select_good_unitprice;
        //减
        TextView red;
        //订单数量
        EditText carNum;
        //加
        TextView add;
        //订单价格
        EditText returns_select_tv_price;
        TextView item_sale_returns_select_salecount_tv;
        TextView saleCount;
        TextView returnCount;
        RadioGroup returns_select_radioGroup;
        RadioButton returns_select_rbback;
        RadioButton returns_select_rbloss;
        TextView returns_count_unit;
        LabelsView  laybel_layout;
        Button choose_order;
        TextView choose_warehouse_btn;
        LinearLayout multiple_warehouses_ll;
        TextView tips;
        TextView returns_total_price;
        TextView returnable_quantit_tv;
    }
    /**
     * Parses the price text and stores it on the item, then re-reports totals. The caller has
     * already checked the text with NumberUtils.isCreatable.
     */
    void cacheData(String t,int position){
        if(position>mListData.size()){
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnsPrice(Double.parseDouble(t));
        mListData.set(position, mDataBean);
        getPriceTotle();
    }

    /**
     * Stores the parsed count and the validity flag from the quantity watcher on the item, then
     * re-reports totals.
     */
    void cacheData1(String t,int position,boolean isReturn){
        if(position>mListData.size()){
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnsCount(Double.parseDouble(t));
        mDataBean.setReturn(isReturn);
        mListData.set(position, mDataBean);
        getPriceTotle();
    }

    /**
     * Sets the item's return type without recomputing totals, since the type does not enter the
     * sums.
     */
    void cacheData2(int type,int position){
        if(position>mListData.size()){
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setReturnType(type);
        mListData.set(position, mDataBean);
    }

    /**
     * Attaches the chosen warehouse to the item. Totals are not recomputed, because the warehouse
     * does not change quantity or amount.
     */
    void cacheStoreData(WarehousesData data,int position){
        if(position>mListData.size()){
            return;
        }
        mDataBean = mListData.get(position);
        mDataBean.setStoreData(data);
        mListData.set(position, mDataBean);
    }

    /**
     * Recomputes both sums over every item and pushes them to the host. Example: items (price 2,
     * count 3) and (price 1.5, count 2) report quantity 5 and amount 9. An empty list reports 0
     * and 0.
     */
    public void getPriceTotle(){
        double priceTotal=0;
        double priceNum=0;

        for (int i=0;i<mListData.size();i++){
            priceTotal+=DoubleUtil.mul(mListData.get(i).getReturnsPrice(),mListData.get(i).getReturnsCount(),2);
            priceNum+=mListData.get(i).getReturnsCount();
        }
        if(getSelectTotal!=null){
            getSelectTotal.getTotal(priceNum,priceTotal);
        }

    }

    /**
     * Replaces the backing list and redraws. Keys from earlier lists stay in isSelected, because
     * initDate only adds entries.
     */
    public void refreshData(List<SaleReturnData> datas){
        this.mListData=datas;
        if(datas!=null) {
            initDate();//==初始化isSelected的值==
        }
        notifyDataSetChanged();
    }

    public List<SaleReturnData> getmListData(){
        return mListData;
    }

    /**
     * Marks every goodId in the current list as not selected. It requires a non-null list; both
     * callers check for null first.
     */
    public void initDate(){
        for(int i=0;i<mListData.size();i++){
            getIsSelected().put(mListData.get(i).getGoodId(), false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Adapts TextWatcher so that subclasses receive the holder the watcher was created for,
     * letting one anonymous class serve whichever row a recycled view shows.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;
        public CustTextWatch(ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Forwards to the two-argument form with the bound holder. The other two TextWatcher
            // callbacks are intentionally empty.
            afterTextChanged(editable,mViewHolder);
        }

        abstract public void afterTextChanged(Editable editable, ViewHolder holder);

    }
}
