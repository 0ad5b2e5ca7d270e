/*
 * Backs a list of goods to be transferred, one StockData per row, in which the user sets a
 * quantity by typing or with plus and minus buttons. The quantity field's watcher is the only path
 * that stores a quantity: the buttons and the bind itself just set the field's text, and the
 * watcher caps the value at the row's saleCount before cacheData1 stores it. Every stored change
 * recomputes the amount and quantity totals in getPriceTotle and passes them to the GetTotlePrice
 * callback given to the constructor. addData merges incoming goods by goodId instead of adding
 * duplicate rows.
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
import android.widget.Toast;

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

/**
 * 调拨商品的Adapter
 *
 */
public class EqualPuriceAllocationAdapter extends BaseAdapter {

    private int count = 1;
    private Context mContext;
    private List<StockData> list;
    private StockData mDataBean;
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow1;
    /**
     * Receives the amount and quantity totals each time a row's quantity is stored.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;

    public EqualPuriceAllocationAdapter(Context context, List<StockData> list, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
    }

    /**
     * Each incoming item is compared by goodId with every row; a match raises that row's count by
     * 1, ignoring the incoming count, and anything else is appended. For example, rows [A count 2]
     * plus incoming [A, B, B] give A count 3 and B appended with its own count, then raised by 1
     * when the second B matches the newly appended row.
     */
    public void addData(List<StockData> goodsList) {
        if (list.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                boolean isRepeat = false;
                for (int j = 0; j < list.size(); j++) {
                    if (goodsList.get(i).getGoodId().equals(list.get(j).getGoodId())) {
                        list.get(j).setCount(list.get(j).getCount() + 1);
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    list.add(goodsList.get(i));
                }
            }
        } else {
            list.addAll(goodsList);
        }
        notifyDataSetChanged();

    }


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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.equalpriceallocation_item, null);

            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_unit = (TextView) convertView.findViewById(R.id.addpackage_unit);
            viewHolder.addpackage_unit1 = (TextView) convertView.findViewById(R.id.addpackage_unit1);
            viewHolder.addpackage_code = (TextView) convertView.findViewById(R.id.addpackage_code);
            viewHolder.addpackage_name = (TextView) convertView.findViewById(R.id.addpackage_name);
            viewHolder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_num = (EditText) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            viewHolder.addpackage_pricenum = (TextView) convertView.findViewById(R.id.addpackage_pricenum);
            viewHolder.addpackage_production = (TextView) convertView.findViewById(R.id.addpackage_production);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_guige = (TextView) convertView.findViewById(R.id.addpackage_guige);


            // The tag holds the row index for the watcher, which is attached only once per
            // inflated view; the else branch updates it whenever the view is recycled.
            viewHolder.tv_num.setTag(position);
            viewHolder.tv_num.addTextChangedListener(new CustTextWatch(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder mViewHolder) {
                    String edit = s.toString();
                    // Empty text, or text that is not yet a number such as a lone "." or "-",
                    // counts as 0.
                    if (TextUtils.isEmpty(edit)) {
                        edit = "0";
                    }
                    try {
                        Double.parseDouble(edit);
                    } catch (NumberFormatException e) {
                        edit = "0";
                    }
                    // For example, with saleCount 5, typing 8 shows a toast and sets the text to
                    // 5; that setText fires this watcher again, and this time 5 is stored.
                    int index = (Integer) viewHolder.tv_num.getTag();
                    if (Double.parseDouble(edit) > list.get(index).getSaleCount()) {
                        Toast.makeText(mContext, "调拨商品的数量不能超过库存数量哦", Toast.LENGTH_SHORT).show();
                        viewHolder.tv_num.setText(AINYTools.subZeroAndDot(list.get(index).getSaleCount()));
                    } else {
                        cacheData1(edit, index);
                    }

                }
            });

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // This must happen before the setText below, which fires the watcher and stores the
            // bound row's count.
            viewHolder.tv_num.setTag(position);
        }

        // A count of 0, which the watcher stores for an emptied field, is shown as 1 on the next
        // bind.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }
        viewHolder.addpackage_unit.setText("(" + "元/" + list.get(position).getSaleUintName() + ")");
        viewHolder.addpackage_unit1.setText("(" + list.get(position).getSaleUintName() + ")");
        viewHolder.addpackage_code.setText(list.get(position).getProductCode());
        viewHolder.addpackage_name.setText(list.get(position).getProductName());
        viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the field text; the watcher then checks the stock limit and stores
                // the new count.
                double num = list.get(position).getCount();
                viewHolder.tv_num.setText(AINYTools.subZeroAndDot(num + 1));
            }
        });
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing when the count is exactly 1; otherwise it writes count minus
                // 1 into the field for the watcher to store.
                if (list.get(position).getCount() == 1) {
                    return;
                }
                double num = list.get(position).getCount();

                viewHolder.tv_num.setText(AINYTools.subZeroAndDot(num - 1));
            }
        });

        // Setting the text fires the watcher, so each bind stores the count again and sends fresh
        // totals to the callback.
        viewHolder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount()));
        viewHolder.addpackage_pricenum.setText("库存数量：" + AINYTools.subZeroAndDot(list.get(position).getSaleCount()) + list.get(position).getSaleUintName());
        // A null or empty producer shows the "unknown" label; otherwise the name alone is shown,
        // without the label.
        if (null == list.get(position).getProEntName()) {
            viewHolder.addpackage_production.setText("生产企业：" + "未知");
        } else {
            if (!TextUtils.isEmpty(list.get(position).getProEntName())) {
                viewHolder.addpackage_production.setText(list.get(position).getProEntName());

            } else {
                viewHolder.addpackage_production.setText("生产企业：" + "未知");

            }
        }
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position of this bind; notifyDataSetChanged rebinds the rows after it
                // with new positions.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        if (null == list.get(position).getGuiGe()) {
            viewHolder.addpackage_guige.setText("规格：" + "未知");
        } else {
            if (!TextUtils.isEmpty(list.get(position).getGuiGe())) {
                viewHolder.addpackage_guige.setText("规格：" + list.get(position).getGuiGe());

            } else {
                viewHolder.addpackage_guige.setText("规格：" + "未知");

            }
        }


        return convertView;
    }

    /**
     * Parses the text as a double into purchasePrice1 and recomputes the totals; text that is not
     * a number makes parseDouble throw.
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
     * Stores the quantity as a double, so fractional amounts such as 2.5 are kept, and then
     * recomputes the totals.
     */
    void cacheData1(String content, int index) {
        if (index > list.size()) {
            return;
        }
        mDataBean = list.get(index);
        mDataBean.setCount(Double.parseDouble(content));
        list.set(index, mDataBean);
        getPriceTotle();
    }

    // 获取折扣后的价格 总额信息
    public void getPriceTotle() {
        // Running total amount; the next variable is the running total quantity.
        double Priceprice = 0;

        double Priceprice1 = 0;
        for (int i = 0; i < list.size(); i++) {
            // Rows without a price (purchasePrice1 0, or the -1 StockData starts at) add nothing to
            // the amount but still add to the quantity. For example, rows (2.5 x 4) and (-1 x 3)
            // give an amount of 10 and a quantity of 7.
            double mes = list.get(i).getPurchasePrice1() > 0 ? DoubleUtil.mul(list.get(i).getPurchasePrice1(), list.get(i).getCount()) : 0;
            Priceprice = Priceprice + mes;
            Priceprice1 = Priceprice1 + list.get(i).getCount();
        }
        // Sends the amount and the quantity, with 0 as the third value.
        getTotlePrice.getPrice(Priceprice, Priceprice1, 0);
    }

    /**
     * Rounds half up to a whole number, e.g. 2.5 gives 3 and 2.4 gives 2; a result outside the int
     * range makes parseInt throw.
     */
    private static int getInt(double price) {
        BigDecimal b = new BigDecimal(price);
        return Integer.parseInt(b.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }


    /**
     * Returns the adapter's list itself, the same object given to the constructor or to
     * refreshData, with all stored quantities.
     */
    public List<StockData> getList() {
        return list;
    }


    /**
     * Holds one row's views so that a recycled convertView can be rebound without looking them up
     * again; it is stored as the convertView's tag.
     */
    public class ViewHolder {
        TextView tv_delete;
        TextView addpackage_unit;
        TextView addpackage_unit1;
        TextView addpackage_code;
        TextView addpackage_name;
        TextView tv_reduce;
        EditText tv_num;
        TextView tv_add;
        TextView addpackage_pricenum;
        TextView addpackage_production;
        TextView addpackage_guige;
        TextView tv_package_or_limit;
        TextView tv_seepackage;

    }

    /**
     * Builds a popup list from the given names; picking an entry writes that name into the given
     * TextView and refreshes the rows.
     */
    public void initPop(final TextView spinner, final List<String> name) {
        // 下拉框数据
        final List<String> msg = name;
        final AbstractSpinerAdapter adapter = new CustemSpinerAdapter(mContext);
        adapter.refreshData(msg, 0);
        // 设置adapter
        mSpinerPopWindow = new SpinerPopWindow(mContext);
        mSpinerPopWindow.setAdatper(adapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos <= name.size()) {
                    String value = name.get(pos);
                    spinner.setText("" + value);
                    notifyDataSetChanged();
                }
            }
        });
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
