/*
 * Backs the goods rows of a sale entry screen, where each row has an editable quantity and unit
 * price. Text watchers write edits straight into the row's StockData and then recompute the order
 * total, which goes out through the AddSaleActivity.GetTotlePrice callback given to the
 * constructor. Each of the two EditTexts carries its row's current position as its tag, and the
 * watchers read that tag when text changes to find the record to update. The plus and minus
 * buttons change the quantity only by setting the quantity text, so every quantity change flows
 * through the same watcher path.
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
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.AbstractSpinerAdapter;
import com.obdator.nz.bookkeeping.myview.CustemSpinerAdapter;
import com.obdator.nz.bookkeeping.myview.SpinerPopWindow;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.StockData;

import java.math.BigDecimal;
import java.util.List;

public class StorageProduct2Adapter extends BaseAdapter {

    private int count = 1;
    private Context mContext;
    private List<StockData> list;
    /**
     * Scratch reference to the record being updated by cacheData and cacheData1.
     */
    private StockData mDataBean;
    private SpinerPopWindow mSpinerPopWindow1;
    private AddSaleActivity.GetTotlePrice getTotlePrice;

    public StorageProduct2Adapter(Context context, List<StockData> data,
                                  AddSaleActivity.GetTotlePrice getTotlePrice) {
        mContext = context;
        this.list = data;
        this.getTotlePrice = getTotlePrice;
    }

    /**
     * Merges new records by mid: a record whose mid is already present bumps that entry's count by
     * one instead of adding a row. For example, list [X count 2] plus data [X, Y] gives [X count
     * 3, Y]. When the list is empty, all of data is added as is, with no merging within data. Both
     * list and data must be non-null.
     */
    public void addData(List<StockData> data) {

        if (list.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                boolean b = false;
                for (int j = 0; j < list.size(); j++) {
                    if (data.get(i).getMid().equals(list.get(j).getMid())) {
                        list.get(j).setCount(list.get(j).getCount() + 1);
                        b = true;
                        break;
                    }
                }
                if (b == false) {
                    list.add(data.get(i));
                }

            }
        } else {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<StockData> data) {
        list = data;
        notifyDataSetChanged();
    }

    public int getCount() {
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


    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_product_item, null);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_unit = (TextView) convertView.findViewById(R.id.addpackage_unit);
            viewHolder.addpackage_unit1 = (TextView) convertView.findViewById(R.id.addpackage_unit1);
            viewHolder.addpackage_code = (TextView) convertView.findViewById(R.id.addpackage_code);
            viewHolder.addpackage_name = (TextView) convertView.findViewById(R.id.addpackage_name);
            viewHolder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_num = (EditText) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            viewHolder.addpackage_pricenum = (EditText) convertView.findViewById(R.id.addpackage_pricenum);
            viewHolder.addpackage_production = (TextView) convertView.findViewById(R.id.addpackage_production);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_guige = (TextView) convertView.findViewById(R.id.addpackage_guige);

            // The tag holds the row position now bound to this view and is set again on reuse
            // below, so the watchers find the record for the row the view currently shows.
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.tv_num.setTag(position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.tv_num.setTag(position);
        }

        viewHolder.tv_num.addTextChangedListener(new CustTextWatch(viewHolder) {
            @Override
            public void afterTextChanged(Editable s, ViewHolder viewHolder) {
                String trim = s.toString();
                // Clearing the field counts as a quantity of zero.
                if (TextUtils.isEmpty(trim)) {
                    trim = "0";
                }


                int pos = (int) viewHolder.tv_num.getTag();
                cacheData1(trim, pos);
            }
        });

        // A zero count is raised to 1 before it is written to the quantity field.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }

        viewHolder.addpackage_pricenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = (int) viewHolder.addpackage_pricenum.getTag();
                String trim = s.toString();
                // An empty price field is stored as price 0, which leaves the row out of the price
                // total.
                if (TextUtils.isEmpty(trim)) {
                    trim = "0";
                }
                cacheData(trim, pos);
            }
        });


        viewHolder.addpackage_unit.setText("(元/" + list.get(position).getSaleUintName() + ")");
        viewHolder.addpackage_unit1.setText("(" + list.get(position).getInventoryCount() + ")");
        viewHolder.addpackage_code.setText(list.get(position).getProductCode());
        viewHolder.addpackage_name.setText(list.get(position).getProductName());
        viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is rounded half up to a whole number, then one is added and
                // written to the quantity field, whose watcher stores it. For example, count 2.6
                // rounds to 3 and the field becomes "4.0".
                int nums = getInt(list.get(position).getCount());
                viewHolder.tv_num.setText((nums + 1) + ".0");
            }
        });
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact count of 1 stops the decrement. For example, 3 becomes "2.0", and
                // 1.5 rounds to 2 and becomes "1.0".
                if (list.get(position).getCount() == 1) {
                    return;
                }
                int nums = getInt(list.get(position).getCount());
                viewHolder.tv_num.setText((nums - 1) + ".0");
            }
        });

        viewHolder.tv_num.setText(String.valueOf(list.get(position).getCount()));
        // The price field is filled only for a price above zero; otherwise its text is left
        // unchanged.
        if (list.get(position).getPurchasePrice1() > 0) {
            viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
        }
        if (TextUtils.isEmpty(list.get(position).getProEntName())) {
            viewHolder.addpackage_production.setText("生产企业：未知");
        } else {
            viewHolder.addpackage_production.setText("生产企业：" + list.get(position).getProEntName());
        }

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at the position bound when this listener was set, then redraws
                // so the remaining rows rebind to their new positions.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        if (TextUtils.isEmpty(list.get(position).getGuiGe())) {
            viewHolder.addpackage_guige.setText("规格：未知");
        } else {
            viewHolder.addpackage_guige.setText("规格：" + list.get(position).getGuiGe());
        }

        return convertView;
    }


    public class ViewHolder {
        TextView tv_delete;
        TextView tv_reduce;
        EditText tv_num;
        TextView tv_add;
        TextView tv_seepackage;
        TextView tv_package_or_limit;
        EditText addpackage_pricenum;
        TextView addpackage_unit;
        TextView addpackage_unit1;
        TextView addpackage_code;
        TextView addpackage_name;
        TextView addpackage_guige;
        TextView addpackage_production;

    }

    void cacheData(String trim, int pos) {
        // A tag can hold a position past the end after rows are removed; such writes are dropped.
        if (pos >= list.size()) {
            return;
        }
        mDataBean = list.get(pos);
        // Text that Double.parseDouble cannot read, such as a lone ".", throws
        // NumberFormatException here.
        mDataBean.setPurchasePrice1(Double.parseDouble(trim));
        list.set(pos, mDataBean);
        getPriceTotle();
    }

    void cacheData1(String trim, int pos) {
        if (pos >= list.size()) {
            return;
        }
        mDataBean = list.get(pos);
        mDataBean.setCount(Double.parseDouble(trim));

        list.set(pos, mDataBean);
        getPriceTotle();
    }


    /**
     * Sums price times count over rows whose price is non-zero, adds up the counts over all rows,
     * then reports both with position 0. For example, rows (price 2.5, count 2) and (price 0,
     * count 3) give total 5.0 and count 5.0. The callback passed to the constructor must be
     * non-null.
     */
    public void getPriceTotle() {
        double allprice;
        double priceOne = 0;
        double count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPurchasePrice1() != 0) {
                allprice = DoubleUtil.mul(list.get(i).getPurchasePrice1(), (list.get(i).getCount()));
                priceOne += allprice;
            }
            count += list.get(i).getCount();
        }
        getTotlePrice.getPrice(priceOne, count, 0);
    }

    /**
     * Adapts TextWatcher so the subclass receives the view holder captured at construction; only
     * afterTextChanged is forwarded.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }

        public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mViewHolder);
        }
    }

    /**
     * Rounds to scale 0 with mode 4, which is BigDecimal.ROUND_HALF_UP, so 2.5 gives 3 and 2.4
     * gives 2, then parses the digits as an int.
     */
    private static int getInt(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(0, 4);
        return Integer.parseInt(bd.toString());
    }

    public List<StockData> getList() {
        return list;
    }

    private SpinerPopWindow mSpinerPopWindow;

    /**
     * Builds a spinner popup listing nameList, passing index 0 as the adapter's initial selection.
     * Picking an entry writes its name into the given TextView and redraws the list. The popup is
     * created here but not shown.
     */
    public void initPop(final TextView spinner, final List<String> nameList) {
        AbstractSpinerAdapter mAdapter = new CustemSpinerAdapter(mContext);
        mAdapter.refreshData(nameList, 0);
        mSpinerPopWindow = new SpinerPopWindow(mContext);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                if (pos >= 0 && pos <= nameList.size()) {
                    String value = nameList.get(pos);
                    spinner.setText(value + "");
                    notifyDataSetChanged();
                }
            }
        });
    }

}
