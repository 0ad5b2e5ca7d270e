/*
 * Backs a list of sold items on a sale-return screen. Each row shows the sale details and lets the
 * user set a return quantity, a return amount and a type: return or loss report. Every edit goes
 * through cacheData1, which writes the item back into the list and then calls getPriceTotle to
 * push new totals to the GetTotlePrice callback. Row views are recycled through ViewHolder. The
 * quantity and amount EditTexts carry the current position as their tag, so the text watchers are
 * attached once per view but still update whichever item the row now shows.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.AddReturnSaleData;

import java.util.List;

public class AddReturnProduct_SaleAdapter extends BaseAdapter {

    private Context mContext;
    protected List<AddReturnSaleData> list;
    private int count = 1;
    /**
     * Scratch reference to the item last written by cacheData1.
     */
    private AddReturnSaleData stockData;
    private GetTotlePrice getTotlePrice;
    /**
     * Stays -1 until a radio button is checked, then holds 0 for return or 1 for loss. It is
     * shared by all rows, so the last choice on any row is the type stored by the next cacheData1
     * call on any row.
     */
    private int returntype = -1;

    public AddReturnProduct_SaleAdapter(Context context, List<AddReturnSaleData> data, GetTotlePrice getTotlePrice) {
        mContext = context;
        list = data;
        this.getTotlePrice = getTotlePrice;
    }

    public void setList(List<AddReturnSaleData> list) {
        this.list = list;
    }

    /**
     * Only redraws. The list passed in is not stored, so swap data with setList before calling
     * this.
     */
    public void refreshData(List<AddReturnSaleData> list) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolders;
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_return_product__sale, null);
            viewHolder.item_sale_product_name = (TextView) convertView.findViewById(R.id.item_sale_product_name);
            viewHolder.item_sale_product_code = (TextView) convertView.findViewById(R.id.item_sale_product_code);
            viewHolder.item_sale_product_prices = (TextView) convertView.findViewById(R.id.item_sale_product_prices);
            viewHolder.item_sale_product_unit_price = (EditText) convertView.findViewById(R.id.item_sale_product_unit_price);
            viewHolder.item_sale_product_count = (EditText) convertView.findViewById(R.id.item_sale_product_count);
            viewHolder.item_sale_product_unit = (TextView) convertView.findViewById(R.id.item_sale_product_unit);
            viewHolder.item_sale_product_specifications = (TextView) convertView.findViewById(R.id.item_sale_product_specifications);
            viewHolder.item_sale_product_date = (TextView) convertView.findViewById(R.id.item_sale_product_date);
            viewHolder.item_sale_product_manufacturer = (TextView) convertView.findViewById(R.id.item_sale_product_manufacturer);
            viewHolder.item_sale_product_original_unit_price = (TextView) convertView.findViewById(R.id.item_sale_product_original_unit_price);
            viewHolder.item_sale_product_discount = (TextView) convertView.findViewById(R.id.item_sale_product_discount);
            viewHolder.canreturnnum = (TextView) convertView.findViewById(R.id.item_can_return_num);
            viewHolder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
            viewHolder.rbloss = (RadioButton) convertView.findViewById(R.id.rbloss);
            viewHolder.rbback = (RadioButton) convertView.findViewById(R.id.rbback);
            // On a type change, the row's current quantity and amount are cached again under the
            // new type.
            viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rbback://退货
                            returntype = 0;
                            break;
                        case R.id.rbloss://报损
                            returntype = 1;
                            break;
                    }
                    // Empty fields count as 0 when the type changes. Otherwise the quantity
                    // field must parse as an integer.
                    String numText = viewHolder.carNum.getText().toString();
                    String priceText = viewHolder.price.getText().toString();
                    int num = TextUtils.isEmpty(numText) ? 0 : Integer.parseInt(numText);
                    double price = TextUtils.isEmpty(priceText) ? 0 : Double.parseDouble(priceText);
                    // The position comes from the tag rather than the captured position, because
                    // this holder may since have been rebound to another row.
                    int pos = (int) viewHolder.carNum.getTag();
                    cacheData1(num + "", pos, price, returntype);
                }
            });
            viewHolder.add = (TextView) convertView.findViewById(R.id.tv_add_return_s);
            viewHolder.red = (TextView) convertView.findViewById(R.id.tv_reduce_return_s);
            viewHolder.price = (EditText) convertView.findViewById(R.id.tv_price_return_s);
            viewHolder.carNum = (EditText) convertView.findViewById(R.id.tv_num_return_s);
            viewHolder.carNum.setTag(position);
            viewHolder.price.setTag(position);
            // Amount rule: quantity times sale price, unless the item already holds a positive
            // temporary amount, which is then kept. Example: sale price 12.5 and quantity 2 give
            // 25.0, but a stored temporary amount of 20 keeps 20.
            viewHolder.carNum.addTextChangedListener(new CustTextWatch(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String temp = s.toString();
                    if (TextUtils.isEmpty(temp)) {
                        temp = "0";
                    }
                    int num = Integer.parseInt(temp);
                    if (num < 0) {
                        num = 0;
                    }
                    // The limit is read from the can-return text bound to the row; an over-limit
                    // value shows a toast and is not cached.
                    if (num > Integer.parseInt(viewHolder.canreturnnum.getText().toString())) {
                        Toast.makeText(mContext, "退货数量不能大于可退货数!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int pos = (int) holder.carNum.getTag();
                    double price = num * list.get(pos).getSalePrice();
                    double lastPrice = list.get(pos).getTmpReturnAmount();
                    // The nested checks reduce to one rule: use lastPrice when it differs from the
                    // computed amount and is positive.
                    if (!(price == lastPrice)) {
                        if (price != lastPrice) {
                            if (lastPrice > 0) {
                                price = lastPrice;
                            }
                        }
                    }
                    // Setting the amount text fires the amount watcher first, which caches the new
                    // amount with the item's previous quantity; the call below then stores the new
                    // quantity.
                    viewHolder.price.setText("" + price);
                    cacheData1(num + "", pos, price, returntype);
                }
            });
            viewHolder.price.addTextChangedListener(new CustTextWatch(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String temp = s.toString();
                    if (TextUtils.isEmpty(temp)) {
                        temp = "0";
                    }
                    double price = Double.parseDouble(temp);
                    int pos = (int) holder.price.getTag();
                    // The quantity is taken from the item, not the quantity field, so an amount
                    // edit never changes the count.
                    int num = list.get(pos).getReturnNum();
                    cacheData1(num + "", pos, price, returntype);

                }
            });
            convertView.setTag(viewHolder);
            viewHolders = viewHolder;

        } else {
            viewHolders = (ViewHolder) convertView.getTag();
            viewHolders.carNum.setTag(position);
            viewHolders.price.setTag(position);


        }
        // The sale price and sold count come from the sale and are shown read-only.
        viewHolders.item_sale_product_unit_price.setEnabled(false);
        viewHolders.item_sale_product_count.setEnabled(false);
        viewHolders.item_sale_product_original_unit_price.setText(String.valueOf(list.get(position).getGoodsSalePrice()));

        viewHolders.item_sale_product_name.setText(list.get(position).getProductName());
        viewHolders.item_sale_product_code.setText(list.get(position).getProductCode());
        viewHolders.item_sale_product_unit_price.setText(String.valueOf(list.get(position).getSalePrice()));
        viewHolders.item_sale_product_count.setText(String.valueOf(list.get(position).getSaleCount()));
        viewHolders.canreturnnum.setText(String.valueOf(list.get(position).getCanReturnCount()));
        // Discount is the sale price over the list price, shown times ten with 折 only when below
        // 1. For example, 8 over 10 gives 0.8, so 8 is passed to the formatter. A zero list price
        // leaves the field blank instead of dividing by zero.
        if (list.get(position).getGoodsSalePrice() != 0) {
            double priceRate = list.get(position).getSalePrice() * 1.0 / list.get(position).getGoodsSalePrice();
            if (priceRate < 1) {
                viewHolders.item_sale_product_discount.setText(AINYTools.subZeroAndDot1(priceRate * 10) + "折");
            } else {
                viewHolders.item_sale_product_discount.setText("");
            }

        } else {
            viewHolders.item_sale_product_discount.setText("");
        }
        // The line total is sale price times sold count, prefixed with the currency sign.
        viewHolders.item_sale_product_prices.setText(String.valueOf("\uffe5" + AINYTools.subZeroAndDot1(list.get(position).getSalePrice() * list.get(position).getSaleCount())));
        viewHolders.item_sale_product_specifications.setText(list.get(position).getPackSpec());
        viewHolders.item_sale_product_date.setText(DateTools.getStrTime_ymd(list.get(position).getProduceDate()));
        viewHolders.item_sale_product_unit.setText(list.get(position).getSaleUnitName());
        viewHolders.item_sale_product_manufacturer.setText(list.get(position).getProEntName());

        viewHolders.carNum.setText(list.get(position).getReturnNum() + "");
        viewHolders.price.setText(list.get(position).getReturnAmount() + "");

        // Click listeners are rebound on every bind, so they capture this call's position
        // directly. Caching with amount 0 first clears the temporary amount; the setText that
        // follows then fires the quantity watcher, which recomputes the amount as quantity times
        // price. For example, field 2 and can-return 2 gives 3 > 2, so a toast is shown and
        // nothing changes.
        viewHolders.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer temp = 0;
                if (!viewHolders.carNum.getText().toString().isEmpty()) {
                    temp = Integer.valueOf(Integer.parseInt(viewHolders.carNum.getText().toString()));
                }
                temp = temp + 1;
                if (temp < 0) {
                    temp = 0;
                }
                int canReturn = Integer.parseInt(viewHolders.canreturnnum.getText().toString());
                if (temp > canReturn) {
                    Toast.makeText(mContext, "退货数量不能大于可退货数!", Toast.LENGTH_SHORT).show();
                    return;
                }
                cacheData1(temp + "", position, 0, returntype);
                viewHolders.carNum.setText(temp + "");
            }
        });

        // Decrements the quantity and clamps it at 0. It follows the same order as the plus
        // button: cache with amount 0, then set the text so the amount is recomputed.
        viewHolders.red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer temp = 0;
                if (!viewHolders.carNum.getText().toString().isEmpty()) {
                    temp = Integer.valueOf(Integer.parseInt(viewHolders.carNum.getText().toString()));
                }
                temp = temp - 1;
                if (temp < 0) {
                    temp = 0;
                }
                int canReturn = Integer.parseInt(viewHolders.canreturnnum.getText().toString());
                if (temp > canReturn) {
                    Toast.makeText(mContext, "退货数量不能大于可退货数!", Toast.LENGTH_SHORT).show();
                    return;
                }
                cacheData1(temp + "", position, 0, returntype);
                viewHolders.carNum.setText(temp + "");
            }
        });

        return convertView;
    }


    public List<AddReturnSaleData> getList() {
        return list;
    }

    /**
     * 重新定义一个内部类，方便使用内部类
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }

        public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            afterTextChanged(editable, mViewHolder);
        }
    }

    /**
     * s must parse as an int. The quantity, amount, type and temporary amount are all written to
     * the item at position before totals are recomputed, so totals always reflect this write.
     */
    void cacheData1(String s, final int position, double money, int reType) {
        if (position > list.size()) {
            return;
        }
        stockData = list.get(position);
        stockData.setReturnNum(Integer.parseInt(s));
        stockData.setReturnAmount(money);
        stockData.setReturnType(reType);
        stockData.setTmpReturnAmount(money);
        list.set(position, stockData);
        getPriceTotle();
    }

    public class ViewHolder {

        TextView item_sale_product_name;
        TextView item_sale_product_code;
        TextView item_sale_product_prices;
        EditText item_sale_product_unit_price;
        EditText item_sale_product_count;
        TextView item_sale_product_unit;
        TextView item_sale_product_specifications;
        TextView item_sale_product_date;
        TextView item_sale_product_manufacturer;
        TextView item_sale_product_original_unit_price;
        TextView item_sale_product_discount;

        TextView add;
        TextView canreturnnum;
        TextView red;
        EditText price;
        EditText carNum;
        RadioGroup radioGroup;
        RadioButton rbloss;
        RadioButton rbback;
    }

    /**
     * For each item, adds the temporary amount when it is positive and the stored amount
     * otherwise, then sums return quantities and sold counts, cast to int after each addition.
     * Example: items with temporary 0 and amount 5, then temporary 7 and amount 4, total 12.
     */
    public void getPriceTotle() {
        double mone = 0;
        int priceCount = 0;
        int tatalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            mone = mone + (list.get(i).getTmpReturnAmount() > 0 ? list.get(i).getTmpReturnAmount() : list.get(i).getReturnAmount());
            priceCount = priceCount + list.get(i).getReturnNum();
            tatalCount = (int) (tatalCount + list.get(i).getSaleCount());
        }
        getTotlePrice.getPrice(mone, priceCount, tatalCount);
    }


    /**
     * Forces every visible row to rebind.
     */
    public void setCount() {
        count = count + 1;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen, which receives the total return amount, the total return
     * quantity and the total sold count.
     */
    public interface GetTotlePrice {
        void getPrice(double priceTotle, int countTotle, int tatalCount);
    }

}
