/*
 * Backs a list of stock-count adjustment rows, one StockData per row, in which the user edits a
 * change quantity, a reason, a change type and a warehouse. getView binds each row and attaches
 * text watchers and click listeners that write every edit straight back into the list's StockData
 * objects, so the list handed in, and returned by getList, holds the edited values. A recycled row
 * view finds its current row through the position stored as a tag on each input view, and getView
 * refreshes those tags before it sets any text. The warehouse and change-type pickers are shown
 * through DlgFactory and report the user's choice back through callbacks that update both the view
 * and the row.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.app.Activity;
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
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogEvent1;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.SelectWarehouseEvent;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GoodWarehouseDistribution;
import com.lordavio.rsp.been.StockData;
import com.lordavio.rsp.been.WarehousesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 盘存调整帐面数Commodity的Adapter
 *
 */
public class EditStockProductAdapter extends BaseAdapter {

    private int count = 1;
    private Context mContext;
    /**
     * The rows shown; getView, the text watchers, the dialog callbacks and the cache methods all
     * read and change this same list.
     */
    private List<StockData> list;
    /**
     * Scratch reference shared by every write-back; it only holds the row being changed at that
     * moment.
     */
    private StockData mDataBean;
    HashMap<Integer, String> hashMap = new HashMap<>();

    public EditStockProductAdapter(Context context, List<StockData> list) {
        this.mContext = context;
        this.list = list;

    }

    /**
     * When the list is empty the incoming rows are appended unchanged. Otherwise an incoming row
     * whose mid equals the first row's mid raises that row's count by 1 instead of being added,
     * and any other incoming row is appended. The view is refreshed in both cases.
     */
    public void addData(List<StockData> goodsList) {
        if (list.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                if (list.size() > 0) {
                    if (goodsList.get(i).getMid()
                            .equals(list.get(0).getMid())) {
                        list.get(0).setCount(list.get(0).getCount() + 1);
                    } else {
                        list.add(goodsList.get(i));
                    }
                }
            }
        } else {
            list.addAll(goodsList);
        }
        notifyDataSetChanged();

    }


    /**
     * Replaces the list reference itself, so later edits and getList use the new list.
     */
    public void refreshData(List<StockData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row is deleted.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.edit_stock_item, null);

            viewHolder.item_edit_stock_delete = (ImageView) convertView.findViewById(R.id.item_edit_stock_delete);

            // 货物显示
            viewHolder.item_edit_stock_name = (TextView) convertView.findViewById(R.id.item_edit_stock_name);
            viewHolder.item_edit_stock_code = (TextView) convertView.findViewById(R.id.item_edit_stock_code);
            viewHolder.item_edit_stock_unit_price = (TextView) convertView.findViewById(R.id.item_edit_stock_unit_price);

            viewHolder.item_edit_stock_count = (TextView) convertView.findViewById(R.id.item_edit_stock_counts);
            viewHolder.item_edit_stock_specifications = (TextView) convertView.findViewById(R.id.item_edit_stock_specifications);
            viewHolder.item_edit_stock_manufacturer = (TextView) convertView.findViewById(R.id.item_edit_stock_manufacturer);
            viewHolder.item_edit_stock_reason = (EditText) convertView.findViewById(R.id.item_edit_stock_reason);
            viewHolder.item_count_change_count = (EditText) convertView.findViewById(R.id.item_count_change_count);
            viewHolder.item_count_change_unit = (TextView) convertView.findViewById(R.id.item_count_change_unit);
            viewHolder.item_edit_stock_change_type = (TextView) convertView.findViewById(R.id.item_edit_stock_change_type);

            viewHolder.item_edit_stock_unit_conversion = (TextView) convertView.findViewById(R.id.item_edit_stock_unit_conversion);
            viewHolder.item_edit_stock_choose_warehouse_btn = (TextView) convertView.findViewById(R.id.item_edit_stock_choose_warehouse_btn);


            // Each input view carries its row index as a tag because its watcher is attached only
            // once, when the view is inflated; when the view is recycled for another row, the else
            // branch updates the tag so the same watcher writes into the new row.
            viewHolder.item_count_change_count.setTag(position);
            viewHolder.item_count_change_count.addTextChangedListener(new CustTextWatch(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder mViewHolder) {
                    String edit = s.toString();
                    // An emptied field counts as a change of 0, which matches how the bind below
                    // shows a 0 change as empty text.
                    if (TextUtils.isEmpty(edit)) {
                        edit = "0";
                    }
                    // The row index is read from the tag at the time of typing, not taken from the
                    // position captured at inflation.
                    int index = (Integer) viewHolder.item_count_change_count.getTag();
                    if (index > list.size()) {
                        return;
                    }
                    int code = Integer.parseInt(edit);
                    mDataBean = list.get(index);
                    mDataBean.setChangeCount(code);
                    list.set(index, mDataBean);
                }
            });
            viewHolder.item_edit_stock_reason.setTag(position);
            viewHolder.item_edit_stock_reason.addTextChangedListener(new CustTextWatch(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder mViewHolder) {
                    String edit = s.toString();
                    // The reason is stored exactly as typed, empty text included.
                    int index = (Integer) viewHolder.item_edit_stock_reason.getTag();
                    if (index > list.size()) {
                        return;
                    }
                    mDataBean = list.get(index);
                    mDataBean.setDealReason(edit);
                    list.set(index, mDataBean);
                }
            });
            viewHolder.item_edit_stock_choose_warehouse_btn.setTag(position);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // These tags must change before the setText calls below, because setText fires the
            // watchers, which would otherwise write this row's values into the row the view showed
            // before.
            viewHolder.item_count_change_count.setTag(position);
            viewHolder.item_edit_stock_reason.setTag(position);
            viewHolder.item_edit_stock_choose_warehouse_btn.setTag(position);
        }

        viewHolder.item_edit_stock_name.setText(list.get(position).getProductName());
        viewHolder.item_edit_stock_code.setText(list.get(position).getProductCode());
        // For example, a purchase price of 12.5 with purchasing unit "box" shows "12.5 元/box".
        viewHolder.item_edit_stock_unit_price.setText(list.get(position).getPurchasePrice() + " 元/" + list.get(position).getPurchasingUnitName());
        viewHolder.item_count_change_unit.setText(list.get(position).getSaleUintName());
        // For example, purchasing unit "box", inventoryToSale 24 and sale unit "bottle" show "1
        // box = 24 bottle".
        viewHolder.item_edit_stock_unit_conversion.setText("1 " + list.get(position).getPurchasingUnitName() + " = " + list.get(position).getInventoryToSale() + " "
                + list.get(position).getSaleUintName());
        viewHolder.item_edit_stock_specifications.setText(list.get(position).getGuiGe());
        int changeCount = list.get(position).getChangeCount();
        viewHolder.item_count_change_count.setText(changeCount == 0 ? "" : String.valueOf(changeCount));
        viewHolder.item_edit_stock_reason.setText(list.get(position).getDealReason());
        String changeTypeName = "";
        // Looks up the name for the row's stored change-type id; if several ids match, the last
        // one wins, and if none matches the label stays blank.
        for (BaseData type : AinyContacts.initChangeType()) {
            if (type.getId().equals(list.get(position).getChangeType())) {
                changeTypeName = type.getName();
            }
        }
        viewHolder.item_edit_stock_change_type.setText(changeTypeName);

        // Uses the position of this bind; notifyDataSetChanged rebinds every visible row, so the
        // rows after the removed one get new positions and new listeners.
        viewHolder.item_edit_stock_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                list.remove(position);
                notifyDataSetChanged();
            }
        });

        // On every bind, the row's stored warehouse, or the first in the distribution list when
        // none matches, becomes both the displayed warehouse and the stored warehouseId. Rows with
        // no distribution show blank text.
        if (list.get(position).getStoreGoodsNumList() != null && list.get(position).getStoreGoodsNumList().size() > 0) {
            GoodWarehouseDistribution shown = list.get(position).getStoreGoodsNumList().get(0);
            for (GoodWarehouseDistribution item : list.get(position).getStoreGoodsNumList()) {
                // Null store ids never match. If several entries match, the last one is shown.
                if (item.getStoreId() != null && item.getStoreId().equals(list.get(position).getWarehouseId())) {
                    shown = item;
                }
            }
            viewHolder.item_edit_stock_count.setText(shown.getInventoryNum());
            viewHolder.item_edit_stock_choose_warehouse_btn.setText(shown.getStoreName());
            // Writing the shown store id back keeps the row's warehouseId equal to the warehouse
            // on screen.
            int index = (Integer) viewHolder.item_edit_stock_choose_warehouse_btn.getTag();
            String id = shown.getStoreId();
            cacheStoreData(id, index);
        } else {
            viewHolder.item_edit_stock_count.setText("");
            viewHolder.item_edit_stock_choose_warehouse_btn.setText("");
        }

        // Builds the dialog's options from the row's warehouse distribution. A row whose
        // distribution list is null gets no options.
        viewHolder.item_edit_stock_choose_warehouse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each distribution entry becomes one dialog option carrying its store id, store
                // name and stock amount.
                List<WarehousesData> mList = new ArrayList<>();
                if (list.get(position).getStoreGoodsNumList() != null) {
                for (GoodWarehouseDistribution data : list.get(position).getStoreGoodsNumList()) {
                    WarehousesData warehousesData = new WarehousesData();
                    warehousesData.setId(data.getStoreId());
                    warehousesData.setGoodStoreName(data.getStoreName());
                    warehousesData.setInventoryNum(data.getInventoryNum());
                    mList.add(warehousesData);
                }
                }
                DlgFactory factory = new DlgFactory();
                DialogInfo info = new DialogInfo();
                // The adapter must be built with an Activity context, or this cast throws.
                info.ctx = (Activity) mContext;
                info.selectWarehouseEvent = new SelectWarehouseEvent() {

                    @Override
                    public void Choose(WarehousesData data, int position1) {
                        // A null choice leaves both the view and the row unchanged.
                        if (data != null) {
                            viewHolder.item_edit_stock_count.setText(data.getInventoryNum());
                            viewHolder.item_edit_stock_choose_warehouse_btn.setText(data.getGoodStoreName());
                            // The tag is read when the choice arrives, so the id goes to the row
                            // this view shows at that moment.
                            int index = (Integer) viewHolder.item_edit_stock_choose_warehouse_btn.getTag();
                            cacheStoreData(data.getId(), index);

                        }

                    }
                };
                // The row's current warehouse id is passed along with the options.
                factory.displayChooseWarehouses(info, mList, list.get(position).getWarehouseId());
            }
        });

        viewHolder.item_edit_stock_change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options come from the same change-type list that getView uses to turn the
                // stored id back into a name.
                List<BaseData> mList = AinyContacts.initChangeType();

                DlgFactory factory = new DlgFactory();
                DialogInfo info = new DialogInfo();
                info.ctx = (Activity) mContext;
                info.titleText = "变化类型";
                info.dialogEvent1 = new DialogEvent1() {

                    @Override
                    public void Choose(BaseData data, int position1) {
                        // The view shows the chosen name at once; getView rebinds it from the
                        // stored id.
                        viewHolder.item_edit_stock_change_type.setText(data.getName());
                        // Uses the position captured at bind time; each bind sets a new listener,
                        // so it matches the row shown.
                        mDataBean = list.get(position);
                        mDataBean.setChangeType(data.getId());
                        list.set(position, mDataBean);
                    }
                };
                factory.displayListDlg1(info, mList);

            }
        });


        return convertView;
    }

    /**
     * Parses the text as a double into purchasePrice1 and then runs getPriceTotle; text that is
     * not a number makes parseDouble throw.
     */
    void cacheData(String content, int index) {
        if (index > list.size()) {
            return;
        }
        mDataBean = list.get(index);
        mDataBean.setPurchasePrice1(Double.parseDouble(content));
        list.set(index, mDataBean);
        getPriceTotle();
    }

    /**
     * Stores a warehouse id into the row; called both during binding and from the warehouse
     * dialog.
     */
    void cacheStoreData(String content, int index) {
        if (index > list.size()) {
            return;
        }
        mDataBean = list.get(index);
        mDataBean.setWarehouseId(content);
        list.set(index, mDataBean);
    }


    /**
     * Parses the text as an int into the row's count and then runs getPriceTotle.
     */
    void cacheData1(String content, int index) {
        if (index > list.size()) {
            return;
        }
        mDataBean = list.get(index);
        mDataBean.setCount(Integer.parseInt(content));
        list.set(index, mDataBean);
        getPriceTotle();
    }

    public void getPriceTotle() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getPurchasePrice1();
            list.get(i).getCount();
        }
    }


    /**
     * Returns the adapter's list itself, the same object given to the constructor or to
     * refreshData, so callers see every edit made through the rows.
     */
    public List<StockData> getList() {
        return list;
    }


    /**
     * Holds one row's views so that a recycled convertView can be rebound without looking them up
     * again; it is stored as the convertView's tag.
     */
    public class ViewHolder {

        ImageView item_edit_stock_delete;

        TextView item_edit_stock_name;
        TextView item_edit_stock_code;
        TextView item_edit_stock_unit_price;

        TextView item_edit_stock_count;// 可用库存
        TextView item_edit_stock_specifications;
        TextView item_edit_stock_manufacturer;
        EditText item_count_change_count;//变化数量
        TextView item_count_change_unit;//变化数量 单位
        EditText item_edit_stock_reason;//原因


        TextView item_edit_stock_unit_conversion;//单位换算
        TextView item_edit_stock_choose_warehouse_btn;//仓库
        TextView item_edit_stock_change_type;//变化类型

    }


    /**
     * TextWatcher whose only active callback is afterTextChanged, which it forwards together with
     * the ViewHolder it was built with.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder mViewHolder) {
            super();
            this.mViewHolder = mViewHolder;


        }

        @Override
        public void afterTextChanged(Editable s) {

            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder mViewHolder);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

}
