/*
 * Binds the product rows of a sale being entered. Each row shows the name, the code, an editable
 * unit price, an editable quantity with add and reduce buttons, a delete button and, for combo
 * goods, a popup listing the combo's items. Price and quantity edits go through text watchers into
 * cacheData and cacheData1. These write the value back into the row's StockData (purchasePrice1
 * for price, count for quantity) and then call getPriceTotle. getPriceTotle recomputes the sale's
 * total amount, total quantity and points, and hands them to the GetTotlePrice callback. The
 * client, set at construction or through setClientData, decides which price a row shows when it is
 * bound.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.CustTextWatch2;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.StockData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SaleProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<StockData> list;
    /**
     * Static, so each new adapter replaces the map for every instance, and setIsSelected swaps it
     * for all adapters at once; the shown code only creates, returns and replaces it.
     */
    private static HashMap<String, Boolean> isSelected;
    /**
     * Scratch reference reused by cacheData and cacheData1 to hold the item being updated; nothing
     * relies on its value between calls.
     */
    private StockData mDataBean;
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    /**
     * Client the sale is for. When it is null, rows show and total with their stored
     * purchasePrice1, or else the sale price, and group prices are never consulted.
     */
    private RspClientList.ClientData clientData;
    /**
     * Client seen on the previous row bind; getView compares its id with the current client to
     * decide whether a group price should override a stored price.
     */
    private RspClientList.ClientData lastClientData;
    private int count = 1;

    /**
     * Keeps the given list by reference, so addData, deletes and price or quantity edits also
     * change the caller's list.
     */
    public SaleProductAdapter(Context mContext, List<StockData> list, RspClientList.ClientData clientData, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = mContext;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
        this.clientData = clientData;
        isSelected = new HashMap<>();
    }

    /**
     * Merges by mid. An incoming item whose mid already exists only raises that row's count by
     * one, whatever count it carries; any other item is appended. Example: rows [A count 2] plus
     * incoming A, B, B gives A count 3, then B appended, then the second B matches the new B and
     * raises it by one.
     */
    public void addData(List<StockData> listAdd) {
        if (this.list.size() > 0) {
            for (int i = 0; i < listAdd.size(); i++) {
                boolean isnew = false;
                for (int j = 0; j < this.list.size(); j++) {
                    if (listAdd.get(i).getMid().equals(this.list.get(j).getMid())) {
                        this.list.get(j).setCount(this.list.get(j).getCount() + 1);
                        isnew = true;
                        break;
                    }
                }
                if (!isnew) {
                    this.list.add(listAdd.get(i));
                }
            }
        } else {
            // With an empty list the batch goes in as is, so repeated mids inside it stay as
            // separate rows.
            this.list.addAll(listAdd);
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<StockData> list) {
        // Replaces the reference rather than copying, so later edits go into the caller's new
        // list.
        this.list = list;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_product_item, null);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            viewHolder.addpackage_unit = convertView.findViewById(R.id.addpackage_unit);
            viewHolder.addpackage_unit1 = convertView.findViewById(R.id.addpackage_unit1);
            viewHolder.addpackage_code = convertView.findViewById(R.id.addpackage_code);
            viewHolder.addpackage_name = convertView.findViewById(R.id.addpackage_name);
            viewHolder.tv_reduce = convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_add = convertView.findViewById(R.id.tv_add);
            viewHolder.addpackage_pricenum = convertView.findViewById(R.id.addpackage_pricenum);
            viewHolder.addpackage_production = convertView.findViewById(R.id.addpackage_production);
            viewHolder.tv_seepackage = convertView.findViewById(R.id.tv_seepackage);
            viewHolder.tv_package_or_limit = convertView.findViewById(R.id.tv_package_or_limit);
            viewHolder.addpackage_guige = convertView.findViewById(R.id.addpackage_guige);
            convertView.setTag(viewHolder);
            // The watchers are attached once per inflated row and outlive recycling, so they
            // cannot capture position; they read it from this tag, which is rewritten on every
            // bind.
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.addpackage_pricenum.addTextChangedListener(new CustTextWatch2(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, SaleProductAdapter.ViewHolder holder) {
                    int position = (int) viewHolder.addpackage_pricenum.getTag();
                    String text = s.toString();
                    // An emptied field or a lone "." counts as zero instead of failing in
                    // Double.parseDouble. Other non-numeric text still throws.
                    if (TextUtils.isEmpty(text) || ".".equals(text)) {
                        text = "0";
                    }
                    // Stores the typed price as the item's purchasePrice1 and retotals when it
                    // changed.
                    cacheData(text, position);
                }
            });
            viewHolder.tv_num.setTag(position);
            viewHolder.tv_num.addTextChangedListener(new CustTextWatch2(viewHolder) {
                @Override
                public void afterTextChanged(Editable s, SaleProductAdapter.ViewHolder holder) {
                    String text = s.toString();
                    if (TextUtils.isEmpty(text) || ".".equals(text)) {
                        text = "0";
                    }
                    int position = (int) viewHolder.tv_num.getTag();
                    cacheData1(text, position);
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The tags must be updated before the setText calls below. Each setText fires the
            // watchers, which would otherwise write this row's price and count into the item the
            // recycled view showed before.
            viewHolder.addpackage_pricenum.setTag(position);
            viewHolder.tv_num.setTag(position);
        }
        // A stored count of zero is raised to 1, so a new item, or one typed down to 0, shows one
        // unit when bound.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }
        viewHolder.addpackage_name.setText(list.get(position).getProductName());
        viewHolder.addpackage_code.setText(list.get(position).getProductCode());
        List<StockData.GoodsMoneyGroupBean> moneyGroupBeans = list.get(position).getGoodsMoneyGroup();
        //判断有无客户信息
        if (clientData != null) {
            // canReset is true only when a client was seen on an earlier bind and its id differs.
            // The first client ever seen therefore takes the else branch and keeps any stored
            // price.
            boolean canReset = false;
            if (lastClientData != null) {
                if (!lastClientData.getId().equals(clientData.getId())) {
                    canReset = true;
                }
            }
            //判断客户分组是否和商品一致
            if (canReset) {
                if (moneyGroupBeans != null && moneyGroupBeans.size() > 0) {
                    // Looks at group entries at indices 0 to 3 for one whose type equals the
                    // client's customer group as a string; if none matches, the price field keeps
                    // its previous text.
                    for (int i = 0; i <= 3; i++) {
                        if (String.valueOf(clientData.getCustomerGroup()).equals(moneyGroupBeans.get(i).getGroupType())) {
                            if (moneyGroupBeans.get(i).getGroupMoney() > 0) {
                                // After a client change, a positive group price replaces any price
                                // typed earlier, and a zero or negative one falls back to the sale
                                // price. The setText fires the price watcher, so the shown value
                                // becomes the item's purchasePrice1.
                                viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(moneyGroupBeans.get(i).getGroupMoney()));
                                break;
                            } else {
                                viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                                break;
                            }
                        }
                    }
                } else {
                    viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                }
            } else {
                if (moneyGroupBeans != null && moneyGroupBeans.size() > 0) {
                    for (int i = 0; i <= 3; i++) {
                        if (String.valueOf(clientData.getCustomerGroup()).equals(moneyGroupBeans.get(i).getGroupType())) {
                            if (moneyGroupBeans.get(i).getGroupMoney() > 0) {
                                viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(moneyGroupBeans.get(i).getGroupMoney()));
                                break;
                            } else {
                                // Without a client change, a stored price above -1 is kept, so a
                                // typed price survives rebinding. Example: purchasePrice1 -1 and
                                // sale price 12.5 shows 12.5, and the watcher then stores 12.5.
                                if (list.get(position).getPurchasePrice1() > -1) {
                                    viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
                                    break;
                                } else {
                                    viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (list.get(position).getPurchasePrice1() > -1) {
                        viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
                    } else {
                        viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                    }
                }
            }
            // Recorded on every bind, so the next bind compares against the client used now.
            lastClientData = clientData;
        } else {
            //判断是否有客户指定销售价 或者是客户默认销售价
            if (list.get(position).getPurchasePrice1() > -1) {
                viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
            } else {
                viewHolder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
            }
        }
        // Fires the quantity watcher; because cacheData1 retotals even when nothing changed, every
        // bind refreshes the totals.
        viewHolder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount()));
        if (TextUtils.isEmpty(list.get(position).getProEntName())) {
            viewHolder.addpackage_production.setText("生产企业：未知");
        } else {
            viewHolder.addpackage_production.setText("生产企业：" + list.get(position).getProEntName());
        }
        if (TextUtils.isEmpty(list.get(position).getGuiGe())) {
            viewHolder.addpackage_guige.setText("规格：未知");
        } else {
            viewHolder.addpackage_guige.setText("规格：" + list.get(position).getGuiGe());
        }
        // The sale unit name labels both fields: yuan per unit beside the price and the bare unit
        // beside the quantity.
        viewHolder.addpackage_unit.setText("(元/" + list.get(position).getSaleUintName() + ")");
        viewHolder.addpackage_unit1.setText("(" + list.get(position).getSaleUintName() + ")");
        // goodType 1 marks a combo: the row gets the combo tag and the see-package button, and the
        // manufacturer is shown as unknown regardless of the item's data.
        if (list.get(position).getGoodType() == 1) {
            viewHolder.tv_package_or_limit.setText("套");
            viewHolder.tv_package_or_limit.setBackgroundColor(0xFF7F2D00);
            viewHolder.tv_package_or_limit.setVisibility(View.VISIBLE);
            viewHolder.tv_seepackage.setVisibility(View.VISIBLE);
            viewHolder.addpackage_production.setText("生产企业： 未知");
            // Captured at bind time, so the popup lists the combo items of the item bound when the
            // click listener was set.
            final List<ComboGoodItem> comboGoodItem = list.get(position).getComboGoodItem();
            viewHolder.tv_seepackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comboGoodItem != null) {
                        View contentView = View.inflate(mContext, R.layout.taocan_popupwindow, null);
                        // Full width with a fixed height of 800 pixels, no background drawable,
                        // and focusable so it takes input while shown.
                        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 800);
                        popupWindow.setBackgroundDrawable(null);
                        popupWindow.setFocusable(true);
                        popupWindow.setSplitTouchEnabled(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setAnimationStyle(R.style.MyPopupwindow);
                        TextView tv_name = contentView.findViewById(R.id.taocan_pop_name);
                        ImageView iv_close = contentView.findViewById(R.id.taocan_pop_close);
                        ListView listView = contentView.findViewById(R.id.taocan_pop_listview);
                        // The title is the first combo item's goods name followed by the word for
                        // combo.
                        tv_name.setText(comboGoodItem.get(0).getGoodsName() + "套餐");
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });
                        PackageAdapter adapter = new PackageAdapter(mContext, comboGoodItem);
                        listView.setAdapter(adapter);
                        // Shown at the bottom-left, using a newly inflated detail layout as the
                        // view passed to showAtLocation.
                        popupWindow.showAtLocation(View.inflate(mContext, R.layout.activity_sale_products_detail, null), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    }
                }
            });
        } else {
            viewHolder.tv_package_or_limit.setVisibility(View.GONE);
            viewHolder.tv_seepackage.setVisibility(View.GONE);
        }

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when this row was bound, then rebinds; when the
                // last row is gone, the activity is told through deleteGood.
                list.remove(position);
                notifyDataSetChanged();
                if (list != null && list.size() == 0 && getTotlePrice != null) {
                    getTotlePrice.deleteGood();
                }
            }
        });
        viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only changes the text; the quantity watcher then stores count + 1 and retotals.
                viewHolder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount() + 1));
            }
        });
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reduce button stops at 1, so the buttons never take a quantity below one.
                if (list.get(position).getCount() <= 1) {
                    return;
                } else {
                    viewHolder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount() - 1));
                }
            }
        });

        return convertView;
    }

    /**
     * Ignores a position past the end, which a stale tag can hold right after a delete. Otherwise
     * it parses the price, and stores it and retotals only when it differs from purchasePrice1.
     */
    void cacheData(String price, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        if (mDataBean.getPurchasePrice1() != Double.parseDouble(price)) {
            mDataBean.setPurchasePrice1(Double.parseDouble(price));
            list.set(position, mDataBean);
            getPriceTotle();
        }
    }

    /**
     * Same as cacheData but for the count, except that it retotals even when the count is
     * unchanged.
     */
    void cacheData1(String num, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        if (mDataBean.getCount() != Double.parseDouble(num)) {
            mDataBean.setCount(Double.parseDouble(num));
            list.set(position, mDataBean);
            getPriceTotle();
        } else {
            getPriceTotle();
        }

    }

    /**
     * For each item the unit price is purchasePrice1 unless that is exactly -1. Only with a client
     * and no stored price are group entries 0 to 3 tried, then the sale price. Example: unit price
     * 12.5 and count 2 add 25 to price and 2 to totalNum. The callback is called without a null
     * check, so getTotlePrice must be set.
     */
    public void getPriceTotle() {
        double price = 0;
        double totalNum = 0;
        int mark = 0;
        for (int i = 0; i < list.size(); i++) {
            double unitPrice = list.get(i).getSalePrice();
            if (clientData != null) {
                if (list.get(i).getPurchasePrice1() != -1) {
                    unitPrice = list.get(i).getPurchasePrice1();
                } else {
                    if (list.get(i).getGoodsMoneyGroup().size() > 0) {
                        for (int j = 0; j <= 3; j++) {
                            if (String.valueOf(clientData.getCustomerGroup()).equals(list.get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                if (list.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0) {
                                    unitPrice = list.get(i).getGoodsMoneyGroup().get(j).getGroupMoney();
                                    break;
                                } else {
                                    unitPrice = list.get(i).getSalePrice();
                                    break;
                                }
                            }
                        }
                    } else {
                        unitPrice = list.get(i).getSalePrice();
                    }
                }
            } else {
                if (list.get(i).getPurchasePrice1() != -1) {
                    unitPrice = list.get(i).getPurchasePrice1();
                } else {
                    unitPrice = list.get(i).getSalePrice();
                }
            }
            double total = DoubleUtil.mul(unitPrice, list.get(i).getCount());
            if (list.get(i).getIsIntegral() == 1) {
                // points are truncated to a whole number after each item
                mark = (int) (mark + DoubleUtil.div(total, list.get(i).getIntegralExchangeRatio(), 2));
            }
            price += total;
            totalNum += list.get(i).getCount();

        }
        // One call per recompute reports amount, quantity and whole points together.
        getTotlePrice.getPrice(price, totalNum, mark);
    }

    /**
     * Rebinding the visible rows makes getView compare the new client with lastClientData and
     * reapply group prices.
     */
    public void setClientData(RspClientList.ClientData clientData) {
        this.clientData = clientData;
        this.notifyDataSetChanged();
    }

    /**
     * Cached as the row view's tag so recycled rows skip the findViewById lookups; it is also
     * handed to each CustTextWatch2.
     */
    public class ViewHolder {
        TextView addpackage_code, addpackage_name, tv_add, tv_reduce, tv_num, addpackage_production, addpackage_guige, tv_delete, addpackage_unit, addpackage_unit1, tv_seepackage, tv_package_or_limit;
        EditText addpackage_pricenum;
    }

    public List<StockData> getList() {
        return this.list;
    }

    /**
     * Rounds half up to an int through BigDecimal, which takes the exact binary value of the
     * double: 2.5 gives 3 and 2.4 gives 2. A result outside the int range makes Integer.parseInt
     * throw.
     */
    private static int getInt(double num) {
        BigDecimal bd = new BigDecimal(num);
        BigDecimal bd1 = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bd1.toString());
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        SaleProductAdapter.isSelected = isSelected;
    }
}
