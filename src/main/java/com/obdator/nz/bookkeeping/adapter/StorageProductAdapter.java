/*
 * Shows a list of goods as editable rows with code, name, unit, producer and spec, where the user
 * can change each row's unit price and quantity. Edits flow from each row's two EditText watchers
 * through cacheData and cacheData1 into the shared list. Each edit, and each row deletion,
 * recomputes the totals in getPriceTotle, which passes the price and quantity sums to the
 * GetTotlePrice callback given to the constructor. addData merges incoming goods by id, raising a
 * match's count instead of adding a second row. initPop sets up a separate spinner popup that
 * writes a chosen name into a given TextView.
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
import com.lordavio.rsp.been.GoodData;

import java.math.BigDecimal;
import java.util.List;

public class StorageProductAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list object, not a copy. Watchers and delete clicks change it in place, so the
     * caller sees the edits through this reference or getList.
     */
    private List<GoodData> list;
    private int count = 1;
    /**
     * Holds the row that cacheData or cacheData1 wrote most recently; it carries nothing else
     * between calls.
     */
    private GoodData mDataBean;
    /**
     * Called with the price sum, the quantity sum and a constant 0 each time totals are
     * recomputed.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    //pop,以及data
    private SpinerPopWindow mSpinerPopWindow;

    private SpinerPopWindow mSpinerPopWindow1;

    public StorageProductAdapter(Context context, List<GoodData> list, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
    }

    /**
     * For each incoming good, a row with an equal getId() gets its count raised by 1, and only
     * unmatched goods are appended; the incoming good's own count is ignored on a match. E.g. rows
     * [A(count 2)] plus [A, B] give [A(count 3), B]. When the adapter list is empty, the whole
     * batch goes in through addAll, so duplicates within it stay separate rows.
     */
    public void addData(List<GoodData> list) {
        if (this.list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                boolean isAdd = false;
                for (int j = 0; j < this.list.size(); j++) {
                    if (list.get(i).getId().equals(this.list.get(j).getId())) {
                        this.list.get(j).setCount(this.list.get(j).getCount() + 1);
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd)
                    this.list.add(list.get(i));
            }
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the reference rather than copying, so later edits go to the new list; totals are not
     * recomputed here.
     */
    public void refreshData(List<GoodData> list) {
        this.list = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public android.view.View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_product_item, null);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.addpackage_unit = (TextView) convertView.findViewById(R.id.addpackage_unit);
            holder.addpackage_unit1 = (TextView) convertView.findViewById(R.id.addpackage_unit1);
            holder.addpackage_code = (TextView) convertView.findViewById(R.id.addpackage_code);
            holder.addpackage_name = (TextView) convertView.findViewById(R.id.addpackage_name);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            holder.tv_num = (EditText) convertView.findViewById(R.id.tv_num);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.addpackage_pricenum = (EditText) convertView.findViewById(R.id.addpackage_pricenum);
            holder.addpackage_production = (TextView) convertView.findViewById(R.id.addpackage_production);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.addpackage_guige = (TextView) convertView.findViewById(R.id.addpackage_guige);

            // Each watcher is created once per inflated view, but the view is reused for other
            // positions, so the watcher finds the current row index through this tag.
            holder.addpackage_pricenum.setTag(position);
            holder.tv_num.setTag(position);

            holder.addpackage_pricenum.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable editable, ViewHolder cellHolder) {
                    String stringFlagFrom = editable.toString();
                    // An empty field or a lone dot would make Double.parseDouble throw, so both
                    // become 0.
                    if (TextUtils.isEmpty(stringFlagFrom) || ".".equals(stringFlagFrom))
                        stringFlagFrom = "0";

                    final int position = (Integer) cellHolder.addpackage_pricenum.getTag();
                    cacheData(stringFlagFrom, position);
                }
            });
            holder.tv_num.addTextChangedListener(new CustTextWatch(holder) {
                @Override
                public void afterTextChanged(Editable editable, ViewHolder cellHolder) {
                    String stringFlagFrom = editable.toString();
                    if (TextUtils.isEmpty(stringFlagFrom) || ".".equals(stringFlagFrom))
                        stringFlagFrom = "0";

                    final int position = (Integer) cellHolder.tv_num.getTag();
                    cacheData1(stringFlagFrom, position);
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.addpackage_pricenum.setTag(position);
            holder.tv_num.setTag(position);
        }
        // A count of zero is raised to 1 before display, so a newly added row starts at quantity
        // 1.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }
        holder.addpackage_unit.setText("(元/" + list.get(position).getInventoryUnit().getName() + ")");
        holder.addpackage_unit1.setText("(" + list.get(position).getInventoryUnit().getName() + ")");
        holder.addpackage_code.setText(list.get(position).getCode());
        holder.addpackage_name.setText(list.get(position).getGoodsName());

        // Writes count + 1 into the quantity field rather than into the model. The tv_num watcher
        // then parses that text and stores it through cacheData1, which also refreshes the totals.
        // The double prints in Java's default form, e.g. 2.0 + 1 gives "3.0", which parses back to
        // 3.
        holder.tv_add.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                double c = list.get(position).getCount();

                holder.tv_num.setText(c + 1 + "");


            }
        });
        holder.tv_reduce.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The test is exact equality, so only a count of exactly 1 stops the decrease.
                if (list.get(position).getCount() == 1) {
                    return;
                }

                double c = list.get(position).getCount();
                holder.tv_num.setText(c - 1 + "");


            }
        });

        // setText fires the tv_num watcher, so binding a row also writes its count back and
        // recomputes the totals.
        holder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount()));

        // A price of 0 or less shows as an empty field, and the price watcher maps empty back to
        // 0.
        if (list.get(position).getPurchasePrice1() > 0) {
            holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
        } else {
            holder.addpackage_pricenum.setText("");
        }


        // Falls back to the unknown-producer label when there is no product or its producer name
        // is empty.
        if (list.get(position).getProduct() != null) {
            if (!TextUtils.isEmpty(list.get(position).getProduct().getProEntName())) {
                holder.addpackage_production.setText(list.get(position).getProduct().getProEntName());
            } else {
                holder.addpackage_production.setText("生产企业：未知");
            }
        } else {
            holder.addpackage_production.setText("生产企业：未知");
        }


        // Removes the position captured when this row was bound, then redraws and recomputes
        // totals so the callback reflects the removal.
        holder.tv_delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                list.remove(position);
                notifyDataSetChanged();
                getPriceTotle();


            }
        });

        if (TextUtils.isEmpty(list.get(position).getPackSpec())) {
            holder.addpackage_guige.setText("规格：未知");
        } else {
            holder.addpackage_guige.setText("规格：" + list.get(position).getPackSpec());
        }


        return convertView;
    }

    public class ViewHolder {
        TextView addpackage_unit;
        TextView addpackage_unit1;
        TextView addpackage_code;
        TextView addpackage_name;
        EditText tv_num;
        EditText addpackage_pricenum;
        TextView addpackage_production;
        TextView addpackage_guige;
        TextView tv_add;
        TextView tv_reduce;
        TextView tv_delete;
        TextView tv_seepackage;
        TextView tv_package_or_limit;
    }


    private abstract class CustTextWatch implements TextWatcher {

        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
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

        public abstract void afterTextChanged(Editable editable, ViewHolder cellHolder);


    }


    /**
     * Parses the price text, stores it on the row and recomputes the totals. The size check drops
     * a write whose tag points past the end of the list. Text that is not a number, such as
     * "1.2.3", makes parseDouble throw NumberFormatException.
     */
    void cacheData(String ss, int pos) {
        if (pos >= list.size()) return;
        mDataBean = list.get(pos);
        double s = Double.parseDouble(ss);
        mDataBean.setPurchasePrice1(s);
        // The element written back is the same object fetched above, so this replaces nothing.
        list.set(pos, mDataBean);
        getPriceTotle();

    }

    /**
     * Quantity counterpart of cacheData: same bounds check and parse rules, but the value is
     * stored with setCount.
     */
    void cacheData1(String ss, int pos) {
        if (pos >= list.size()) return;
        mDataBean = list.get(pos);
        double s = Double.parseDouble(ss);
        mDataBean.setCount(s);
        list.set(pos, mDataBean);
        getPriceTotle();

    }

    /**
     * Sums price × count through DoubleUtil.mul over rows with a non-zero price, and sums count
     * over every row whatever its price. E.g. rows (price 2.5, count 2) and (price 0, count 3)
     * give price 5.0 and num 5.
     */
    public void getPriceTotle() {
        double price = 0;
        double num = 0;

        for (int i = 0; i < list.size(); i++) {


            if (list.get(i).getPurchasePrice1() != 0) {


                price += DoubleUtil.mul(list.get(i).getPurchasePrice1(), list.get(i).getCount());
            }
            num += list.get(i).getCount();
        }

        getTotlePrice.getPrice(price, num, 0);

    }

    /**
     * Rounds half up to a whole number through BigDecimal, then parses the result as an int, e.g.
     * 2.5 gives 3 and 2.4 gives 2.
     */
    private static int getInt(double s) {

        return Integer.parseInt(new BigDecimal(s).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString());


    }

    /**
     * Returns the live list, so the caller reads the current edited prices and counts.
     */
    public List<GoodData> getList() {
        return list;
    }

    /**
     * Builds a new popup on each call and loads nameList with index 0. The listener receives only
     * the selected index, looks the name up in nameList, copies it into tv and redraws the list.
     */
    public void initPop(final TextView tv, final List<String> nameList) {

        AbstractSpinerAdapter mAdapter = new CustemSpinerAdapter(mContext);
        mAdapter.refreshData(nameList, 0);
        mSpinerPopWindow = new SpinerPopWindow(mContext);
        mSpinerPopWindow.setAdatper(mAdapter);

        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos <= nameList.size()) {
                    String value = nameList.get(pos);
                    tv.setText("" + value);
                    notifyDataSetChanged();

                }
            }
        });
    }
}
