/*
 * Backs the list of products being added to a sale. Each row shows a product's name, code, maker,
 * spec and unit, an editable unit price and a quantity with plus, minus and delete controls. Edits
 * to price or quantity are written back into the StockData held in the list, and the totals are
 * then recomputed and pushed to the GetTotlePrice callback. The price shown depends on the client:
 * with none, the row's own purchasePrice1 or its sale price; with a client, the matching
 * customer-group price. setClientData keeps the previous client so the next render can reprice
 * rows for a newly chosen one.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.StockData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SaleProductAdapter extends BaseAdapter {
    /**
     * Client in effect before the last setClientData call. getView uses it to detect a client
     * change and clears it once the row at the last position has been drawn.
     */
    private RspClientList.ClientData lastClientData;
    private RspClientList.ClientData clientData;
    private Context mContext;
    private List<StockData> list;
    private StockData mDataBean;
    private int count = 1;
    /**
     * Static, so every instance shares one map, and each new adapter replaces it with an empty
     * map.
     */
    private static HashMap<String, Boolean> isSelected;
    private AddSaleActivity.GetTotlePrice getTotlePrice;


    /**
     * list must be non-null because it is logged straight away; clientData may be null, meaning no
     * client is chosen yet.
     */
    public SaleProductAdapter(Context mContext, List<StockData> list,RspClientList.ClientData clientData, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = mContext;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
        this.clientData = clientData;
        isSelected = new HashMap<String, Boolean>();
        Log.e("AAA", list.toString());

    }

    /**
     * Merges by mid. An incoming item whose mid matches an existing row adds 1 to that row's count
     * and is not appended; other items are appended. Example: rows [A×2] plus incoming [A, B]
     * gives [A×3, B]. When the list is empty, everything is appended without this check.
     */
    public void addData(List<StockData> list) {

        if (this.list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                boolean tag = false;
                for (int j = 0; j < this.list.size(); j++) {
                    if (list.get(i).getMid().equals(this.list.get(j).getMid())) {
                        this.list.get(j).setCount(this.list.get(j).getCount() + 1);
                        tag = true;
                        break;
                    }
                }
                if (!tag) {
                    this.list.add(list.get(i));
                }

            }

        } else {
            this.list.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list itself, so later price and count edits change the caller's
     * StockData objects.
     */
    public void refreshData(List<StockData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows rather than failing.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when a row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses its ViewHolder. In both branches the two input views are re-tagged
        // with the current position, and the text watchers read that tag when an edit happens.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_product_item, null);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_unit = convertView.findViewById(R.id.addpackage_unit);
            viewHolder.addpackage_code = convertView.findViewById(R.id.addpackage_code);
            viewHolder.addpackage_name = convertView.findViewById(R.id.addpackage_name);
            viewHolder.tv_reduce = convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_add = convertView.findViewById(R.id.tv_add);
            viewHolder.addpackage_pricenum = convertView.findViewById(R.id.addpackage_pricenum);
            viewHolder.addpackage_production = convertView.findViewById(R.id.addpackage_production);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_seepackage = convertView.findViewById(R.id.tv_seepackage);
            viewHolder.tv_package_or_limit = convertView.findViewById(R.id.tv_package_or_limit);
            viewHolder.addpackage_guige = convertView.findViewById(R.id.addpackage_guige);
            convertView.setTag(viewHolder);
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.tv_num.setTag(position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.tv_num.setTag(position);
        }
        final ViewHolder viewHolder2 = viewHolder;
        // Quantity watcher: empty text counts as "0". The parsed value becomes the row's count,
        // and the totals are then recomputed through cacheData1.
        viewHolder.tv_num.addTextChangedListener(new CustTextWatch(viewHolder) {

            @Override
            public void afterTextChanged(Editable editable, ViewHolder holder) {

                String price = editable.toString();
                if (TextUtils.isEmpty(price)) {
                    price = "0";
                }
                int a = (Integer) viewHolder2.tv_num.getTag();
                cacheData1(price, a);
            }

        });
        // A zero count is turned into 1 in the data itself before display, so every shown row has
        // a quantity of at least 1.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }
        viewHolder.addpackage_name.setText(list.get(position).getProductName());
        viewHolder.addpackage_code.setText(list.get(position).getProductCode());

        List<StockData.GoodsMoneyGroupBean> goodsMoneyGroup = list.get(position).getGoodsMoneyGroup();
        // No client: a positive purchasePrice1 wins; otherwise the sale price is shown.
        if (clientData == null) {
            if (list.get(position).getPurchasePrice1() > 0) {
                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));

            } else {
                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
            }
        } else {
            // The client has just changed. The row's edited purchasePrice1 is ignored and the
            // price comes from the goodsMoneyGroup entry whose groupType equals the client's
            // customerGroup as text, e.g. group 2 matches "2". A non-positive group money falls
            // back to the sale price.
            if (lastClientData != null && (!lastClientData.getId().equals(clientData.getId()))) {
                if (goodsMoneyGroup.size() > 0) {
                    for (int j = 0; j <= 3; j++) {

                        String str = String.valueOf(clientData.getCustomerGroup());
                        if (str.equals(goodsMoneyGroup.get(j).getGroupType())) {
                            if (goodsMoneyGroup.get(j).getGroupMoney() > 0) {
                                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot1(goodsMoneyGroup.get(j).getGroupMoney()));
                            } else {
                                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot1(list.get(position).getSalePrice()));
                            }
                            break;
                        }


                    }
                } else {
                    viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot1(list.get(position).getSalePrice()));
                }
                // Ending the reprice pass here means later renders go back to keeping user-edited
                // prices.
                if (position == (list.size() - 1)) {
                    lastClientData = null;
                }
            } else {
                // Same client as before, or the first client: a positive purchasePrice1 still
                // wins. Otherwise the group price is used, and when there are no group entries the
                // price text is not set here.
                if (list.get(position).getPurchasePrice1() > 0) {
                    viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));

                } else if (goodsMoneyGroup.size() > 0) {
                    for (int j = 0; j <= 3; j++) {

                        String str = String.valueOf(clientData.getCustomerGroup());
                        if (str.equals(goodsMoneyGroup.get(j).getGroupType())) {
                            if (goodsMoneyGroup.get(j).getGroupMoney() > 0) {
                                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot1(goodsMoneyGroup.get(j).getGroupMoney()));
                            } else {
                                viewHolder2.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Price watcher: empty text counts as "0", and the value is stored as the row's
        // purchasePrice1 via cacheData, which also refreshes the totals.
        viewHolder.addpackage_pricenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the position from the tag instead of the captured one, so a recycled row
                // writes to the item it currently shows.
                int a = (Integer) viewHolder2.addpackage_pricenum.getTag();

                String price = editable.toString();
                if (TextUtils.isEmpty(price)) {
                    price = "0";
                }
                cacheData(price, a);
            }
        });
        // This setText fires the quantity watcher added above, which writes the count back and
        // recomputes totals.
        viewHolder.tv_num.setText(String.valueOf(list.get(position).getCount()));
        if (TextUtils.isEmpty(list.get(position).getProEntName())) {
            viewHolder.addpackage_production.setText("生产企业：" + "未知");
        } else {
            viewHolder.addpackage_production.setText("生产企业：" + list.get(position).getProEntName());
        }
        if (TextUtils.isEmpty(list.get(position).getGuiGe())) {
            viewHolder.addpackage_guige.setText("规格：" + "未知");
        } else {
            viewHolder.addpackage_guige.setText("规格：" + list.get(position).getGuiGe());
        }
        viewHolder.addpackage_unit.setText("(" + "元" + "/" + list.get(position).getSaleUintName() + ")");
        // Combo rows get a badge and a link that opens a popup of their items. Their maker is
        // always shown as unknown.
        if (list.get(position).getGoodType() == 1) {//1.套餐
            viewHolder.tv_package_or_limit.setText("套");
            viewHolder.tv_package_or_limit.setBackgroundColor(0xff7f2d00);
            viewHolder.tv_package_or_limit.setVisibility(View.VISIBLE);
            viewHolder.tv_seepackage.setVisibility(View.VISIBLE);
            viewHolder.addpackage_production.setText("生产企业：" + " 未知");

            final List<ComboGoodItem> comboGoodItem = list.get(position).getComboGoodItem();
            viewHolder.tv_seepackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //加载布局
                    View view1 = View.inflate(mContext, R.layout.taocan_popupwindow, null);
                    //创建PopupWindow
                    final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, 800);
                    // Full width and 800 px tall. It closes on an outside touch or through the
                    // close icon.
                    popupWindow.setBackgroundDrawable(null);
                    //设置PopupWindow是否能响应外部点击事件
                    popupWindow.setOutsideTouchable(true);
                    //设置PopupWindow是否能获取焦点
                    popupWindow.setFocusable(true);
                    //分割触摸事件
                    popupWindow.setSplitTouchEnabled(true);
                    popupWindow.setAnimationStyle(R.style.MyPopupwindow);

                    TextView taocan_pop_name = view1.findViewById(R.id.taocan_pop_name);
                    ImageView taocan_pop_close = view1.findViewById(R.id.taocan_pop_close);
                    ListView taocan_pop_listview = (ListView) view1.findViewById(R.id.taocan_pop_listview);
                    // The title uses the first combo item's name, so this needs a non-empty item
                    // list.
                    taocan_pop_name.setText(comboGoodItem.get(0).getGoodsName() + "套餐");
                    taocan_pop_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                    // Lists the combo's component goods in the popup.
                    PackageAdapter packageAdapter = new PackageAdapter(mContext, comboGoodItem);
                    taocan_pop_listview.setAdapter(packageAdapter);

                    //设置PopupWindow显示在左下角
                    popupWindow.showAtLocation(View.inflate(mContext, R.layout.activity_sale_products_detail, null),
                            Gravity.BOTTOM | Gravity.LEFT, 0, 0);

                }
            });
        } else {
            // Non-combo rows hide the badge and the link, which matters when a row view recycled
            // from a combo row is reused.
            viewHolder.tv_package_or_limit.setVisibility(View.GONE);
            viewHolder.tv_seepackage.setVisibility(View.GONE);
        }
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when this row was bound.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rounds the current count half-up, then writes the next whole number into tv_num.
                // Its watcher stores the new count and recomputes totals, e.g. 2.6 → 3 → "4.0".
                int datacount = getInt(list.get(position).getCount());

                viewHolder2.tv_num.setText(datacount + 1 + ".0");
            }
        });
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks decrement only when the count is exactly 1. Otherwise it behaves like
                // plus in reverse, e.g. 3.0 → "2.0".
                if (list.get(position).getCount() == 1) {
                    return;
                }
                int datacount = getInt(list.get(position).getCount());
                viewHolder2.tv_num.setText(datacount - 1 + ".0");
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views so a recycled row does not repeat the findViewById lookups.
     */
    public class ViewHolder {
        TextView addpackage_name;
        TextView addpackage_code;
        TextView addpackage_production;
        TextView tv_delete;
        TextView tv_seepackage;
        TextView tv_package_or_limit;
        TextView addpackage_guige;
        TextView addpackage_unit;
        TextView tv_reduce;
        TextView tv_add;
        TextView tv_num;
        EditText addpackage_pricenum;
    }


    /**
     * Ignores positions that are no longer in the list. Double.parseDouble throws
     * NumberFormatException on text that is not a number.
     */
    void cacheData(String price, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        mDataBean.setPurchasePrice1(Double.parseDouble(price));
        list.set(position, mDataBean);
        getPriceTotle();

    }

    /**
     * Same as cacheData but stores the quantity; the count is kept as a double, so fractional
     * quantities are possible.
     */
    void cacheData1(String count, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        mDataBean.setCount(Double.parseDouble(count));
        list.set(position, mDataBean);
        getPriceTotle();

    }

    /**
     * Sums over all rows. Each row's money is price × count, using purchasePrice1 when it is
     * non-zero and the sale price otherwise. Rows with isIntegral 1 also add points of money ÷
     * integralExchangeRatio. Example: price 12.5, count 4 gives money 50; with ratio 20 the
     * quotient 2.5 adds 2 points, because += into an int drops the fraction.
     */
    public void getPriceTotle() {
        double moneyNum = 0;
        double countNum = 0;
        int integralNum = 0;
        for (int i = 0; i < list.size(); i++) {
            double money = 0;
            if (list.get(i).getPurchasePrice1() != 0) {
                money = DoubleUtil.mul(list.get(i).getPurchasePrice1(), list.get(i).getCount());

            } else {
                money = DoubleUtil.mul(list.get(i).getSalePrice(), list.get(i).getCount());
            }
            if (list.get(i).getIsIntegral() == 1) {

                double pricedouble = money;
                integralNum += DoubleUtil.div(pricedouble, list.get(i).getIntegralExchangeRatio(), 2);
            }

            moneyNum += money;
            countNum += list.get(i).getCount();
        }
        getTotlePrice.getPrice(moneyNum, countNum, integralNum);
    }

    /**
     * Keeps the old client before storing the new one, which lets getView's change check fire on
     * the redraw that follows.
     */
    public void setClientData(RspClientList.ClientData Data) {
         lastClientData = this.clientData;
         this.clientData = Data;
         notifyDataSetChanged();
    }

    public List<StockData> getList() {
        return list;
    }

    /**
     * BigDecimal rounds the exact double half-up to a whole number, e.g. 2.5 → 3 and 2.4 → 2. At
     * scale 0 its toString is a plain integer that parseInt accepts.
     */
    private static int getInt(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);//取整，四舍五入
        return Integer.parseInt(bd.toString());
    }

    /**
     * Returns the static map shared by all instances.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared static map for every instance, not just this one.
     */
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        SaleProductAdapter.isSelected = isSelected;
    }

    /**
     * TextWatcher that hands its subclass the ViewHolder given at construction along with the
     * edited text; the before- and on-change callbacks do nothing.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            afterTextChanged(editable, mViewHolder);
        }

        public abstract void afterTextChanged(Editable editable, ViewHolder holder);
    }
}
