/*
 * Lists the goods picked for a sale, one editable row each for unit price and quantity, and keeps
 * a running total with the host activity's GetTotlePrice callback. getView binds a row and chooses
 * the shown price from the client's group price, an edited price or the sale price. Writing that
 * text fires the row's text watchers, which store the value back into the StockData through
 * cacheData/cacheData1 and recompute totals in getPriceTotle. The list passed in is held and
 * changed in place by addData, the delete button and the watchers. A client change comes in
 * through setClientData and rebinds every row.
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
import com.obdator.nz.bookkeeping.tools.CustTextWatch3;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.StockData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SaleSupplementGoodAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy: every edit, merge and delete here changes the caller's
     * objects.
     */
    private List<StockData> list;
    /**
     * Gets the amount, quantity and points totals, and deleteGood when the last row is removed;
     * getPriceTotle calls it without a null check.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    private int count = 1;
    /**
     * Customer whose group picks the group price; null means no client is chosen and only the
     * edited or sale price is used.
     */
    private RspClientList.ClientData clientData;
    /**
     * Scratch reference reused by cacheData and cacheData1 for the row being updated.
     */
    private StockData mDataBean;
    /**
     * Static, so every adapter instance shares one map, and each constructor replaces it with an
     * empty one.
     */
    private static HashMap<String, Boolean> isSelected;
    /**
     * Client seen by the previous getView call; comparing its id with clientData's decides whether
     * the edited price may still win.
     */
    private RspClientList.ClientData lastClientData;

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SaleSupplementGoodAdapter(Context context, List<StockData> list, RspClientList.ClientData clientData, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
        this.clientData = clientData;
        isSelected = new HashMap<>();
    }

    /**
     * Merges new goods by mid: a match raises the existing row's count by one instead of adding a
     * row. For example, a list holding A with count 2 plus data [A, B] gives A count 3 and B
     * appended.
     */
    public void addData(List<StockData> data) {
        if (list.size() > 0) {
            for (int j = 0; j < data.size(); j++) {
                boolean hasMID = false;//判断集合里面是否存在此数据
                for (int i = 0; i < list.size(); i++) {
                    if (data.get(j).getMid().equals(list.get(i).getMid())) {
                        list.get(i).setCount(list.get(i).getCount() + 1);
                        hasMID = true;
                        break;
                    }
                }
                if (!hasMID) {
                    list.add(data.get(j));
                }
            }
        } else {
            // With an empty list nothing is merged, so duplicate mids inside data itself are all
            // kept as separate rows.
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference; later edits go to that list.
     */
    public void refreshData(List<StockData> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Watchers are attached only when a row view is first made; recycled views keep them and
        // only get new position tags.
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
            holder.tv_seepackage = (TextView) convertView.findViewById(R.id.tv_seepackage);
            holder.tv_package_or_limit = (TextView) convertView.findViewById(R.id.tv_package_or_limit);
            holder.addpackage_guige = (TextView) convertView.findViewById(R.id.addpackage_guige);
            convertView.setTag(holder);

            // The watcher reads this tag at each change rather than a captured position, so after
            // recycling it writes to the row the view shows now.
            holder.addpackage_pricenum.setTag(position);
            final ViewHolder viewHolder = holder;

            holder.addpackage_pricenum.addTextChangedListener(new CustTextWatch3(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    int location = (int) viewHolder.addpackage_pricenum.getTag();
                    String temp = s.toString();
                    // Empty text or a lone "." counts as 0, so clearing the field keeps
                    // Double.parseDouble from throwing.
                    if (temp.isEmpty() || ".".equals(temp)) {
                        temp = "0";
                    }
                    cacheData(temp, location);
                }
            });
            holder.tv_num.setTag(position);
            holder.tv_num.addTextChangedListener(new CustTextWatch3(holder) {
                @Override
                public void afterTextChanged(Editable s, ViewHolder holder) {
                    String temp = s.toString();
                    if (temp.isEmpty() || ".".equals(temp)) {
                        temp = "0";
                    }
                    int location = (int) viewHolder.tv_num.getTag();
                    cacheData1(temp, location);
                }
            });
        } else {
            // Tags must be updated before the setText calls below, because those calls fire the
            // watchers and they must store into the new position.
            holder = (ViewHolder) convertView.getTag();
            holder.addpackage_pricenum.setTag(position);
            holder.tv_num.setTag(position);
        }
        // A count of 0 is shown and stored as 1, so a newly added good starts at quantity 1.
        if (list.get(position).getCount() == 0) {
            list.get(position).setCount(1);
        }
        holder.addpackage_name.setText(list.get(position).getProductName());
        holder.addpackage_code.setText(list.get(position).getProductCode());
        List<StockData.GoodsMoneyGroupBean> priceGroup = list.get(position).getGoodsMoneyGroup();
        // Price rule with a client: the entry in the first four groups whose type equals the
        // client's group wins when its money is above 0. Otherwise, on the same client,
        // purchasePrice1 (the edited price, -1 when unset) is used if above -1, else the sale
        // price.
        if (clientData != null) {
            // When the client has changed, the edited price is dropped in favour of the group or sale price
            if (lastClientData == null || lastClientData.getId().equals(clientData.getId())) {
                if (priceGroup != null && priceGroup.size() > 0) {
                    for (int i = 0; i <= 3; i++) {
                        if (String.valueOf(clientData.getCustomerGroup()).equals(priceGroup.get(i).getGroupType())) {
                            if (priceGroup.get(i).getGroupMoney() > 0) {
                                holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(priceGroup.get(i).getGroupMoney()));
                                break;
                            } else {
                                if (list.get(position).getPurchasePrice1() > -1) {
                                    holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
                                } else {
                                    holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if (list.get(position).getPurchasePrice1() > -1) {
                        holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
                    } else {
                        holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                    }
                }
            } else {
                // After a client switch the edited price is skipped: a positive group price, else
                // the sale price.
                if (priceGroup != null && priceGroup.size() > 0) {
                    for (int i = 0; i <= 3; i++) {
                        if (String.valueOf(clientData.getCustomerGroup()).equals(priceGroup.get(i).getGroupType())) {
                            if (priceGroup.get(i).getGroupMoney() > 0) {
                                holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(priceGroup.get(i).getGroupMoney()));
                                break;
                            } else {
                                holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                                break;
                            }
                        }
                    }
                } else {
                    holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
                }
            }

            // Updated on every bound row, so the next row compares against the client just used.
            lastClientData = clientData;
        } else {
            // No client: edited price if set, otherwise sale price.
            if (list.get(position).getPurchasePrice1() > -1) {
                holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getPurchasePrice1()));
            } else {
                holder.addpackage_pricenum.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()));
            }
        }

        // This setText fires the tv_num watcher, so cacheData1 runs and the totals are recomputed
        // whenever a row is bound.
        holder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount()));
        if (TextUtils.isEmpty(list.get(position).getProEntName())) {
            holder.addpackage_production.setText("生产企业：未知");
        } else {
            holder.addpackage_production.setText("生产企业：" + list.get(position).getProEntName());
        }

        if (TextUtils.isEmpty(list.get(position).getGuiGe())) {
            holder.addpackage_guige.setText("规格：未知");
        } else {
            holder.addpackage_guige.setText("规格：" + list.get(position).getGuiGe());
        }
        holder.addpackage_unit.setText("(元/" + list.get(position).getSaleUintName() + ")");
        holder.addpackage_unit1.setText("(" + list.get(position).getSaleUintName() + ")");
        // goodType 1 marks a combo: a badge and a view-package button appear, and the producer
        // line is forced to unknown.
        if (list.get(position).getGoodType() == 1) {
            holder.tv_package_or_limit.setText("套");
            holder.tv_package_or_limit.setBackgroundColor(0xff7f2d00);
            holder.tv_package_or_limit.setVisibility(View.VISIBLE);
            holder.tv_seepackage.setVisibility(View.VISIBLE);
            holder.addpackage_production.setText("生产企业： 未知");
            final List<ComboGoodItem> comboGoodItem = list.get(position).getComboGoodItem();
            holder.tv_seepackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comboGoodItem != null) {
                        final View views = View.inflate(mContext, R.layout.taocan_popupwindow, null);
                        // Fixed 800-pixel height; focusable and outside-touchable so a tap outside
                        // closes it.
                        final PopupWindow popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, 800);
                        popupWindow.setBackgroundDrawable(null);
                        popupWindow.setFocusable(true);
                        popupWindow.setSplitTouchEnabled(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setAnimationStyle(R.style.MyPopupwindow);

                        TextView taocan_pop_name = (TextView) views.findViewById(R.id.taocan_pop_name);
                        ImageView taocan_pop_close = (ImageView) views.findViewById(R.id.taocan_pop_close);
                        ListView taocan_pop_listview = (ListView) views.findViewById(R.id.taocan_pop_listview);

                        // Title is the first combo item's goods name plus the combo suffix.
                        taocan_pop_name.setText(comboGoodItem.get(0).getGoodsName() + "套餐");

                        taocan_pop_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        PackageAdapter packageAdapter = new PackageAdapter(mContext, comboGoodItem);
                        taocan_pop_listview.setAdapter(packageAdapter);

                        View rootview = View.inflate(mContext, R.layout.activity_sale_products_detail, null);
                        popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    }
                }
            });

        } else {
            holder.tv_package_or_limit.setVisibility(View.GONE);
            holder.tv_seepackage.setVisibility(View.GONE);
        }


        // position is the one captured at bind time; after removal, notifyDataSetChanged rebinds
        // rows so later clicks use fresh positions.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                // Only when the list becomes empty is the host told, through deleteGood.
                if (list != null && list.size() == 0 && getTotlePrice != null) {
                    getTotlePrice.deleteGood();
                }
            }
        });

        // Only changes the text; the tv_num watcher then stores the new count and recomputes
        // totals, e.g. 2 becomes "3" and count 3.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount() + 1));
            }
        });

        // Quantity never goes below 1 from this button; typing in the field is not limited here.
        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getCount() <= 1) {
                    return;
                } else
                    holder.tv_num.setText(AINYTools.subZeroAndDot(list.get(position).getCount() - 1));
            }
        });
        return convertView;
    }


    /**
     * Stores a typed price as purchasePrice1 and recomputes totals only when the parsed value
     * differs from the stored one. The bounds check skips stale tags that point past the end after
     * a delete.
     */
    void cacheData(String str, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        if (mDataBean.getPurchasePrice1() != Double.parseDouble(str)) {
            mDataBean.setPurchasePrice1(Double.parseDouble(str));
            list.set(position, mDataBean);
            getPriceTotle();
        }
    }

    /**
     * Stores a typed quantity; unlike cacheData, it recomputes totals even when the count is
     * unchanged, so each bind refreshes them.
     */
    void cacheData1(String str, int position) {
        if (position >= list.size()) {
            return;
        }
        mDataBean = list.get(position);
        if (mDataBean.getCount() != Double.parseDouble(str)) {
            mDataBean.setCount(Double.parseDouble(str));
            list.set(position, mDataBean);
            getPriceTotle();

        } else {
            getPriceTotle();
        }
    }

    /**
     * Sums price times count and points over all rows and hands the three totals to getTotlePrice.
     */
    public void getPriceTotle() {
        double totle = 0;
        double totlecount = 0;
        int integral = 0;
        for (int i = 0; i < list.size(); i++) {
            double salePrice = list.get(i).getSalePrice();
            if (clientData != null) {
                // Any stored price other than -1 wins, and binding a row stores the shown price
                // here through the watcher.
                if (list.get(i).getPurchasePrice1() != -1) {
                    salePrice = list.get(i).getPurchasePrice1();
                } else {

                    // If no group entry matches the client's group, salePrice keeps its initial
                    // sale price.
                    if (list.get(i).getGoodsMoneyGroup().size() > 0) {
                        for (int j = 0; j <= 3; j++) {
                            if (String.valueOf(clientData.getCustomerGroup()).equals(list.get(i).getGoodsMoneyGroup().get(j).getGroupType())) {
                                salePrice = list.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() > 0 ? list.get(i).getGoodsMoneyGroup().get(j).getGroupMoney() : list.get(i).getSalePrice();
                                break;
                            }
                        }
                    } else {
                        salePrice = list.get(i).getSalePrice();
                    }
                }

            } else {
                salePrice = list.get(i).getPurchasePrice1() != -1 ? list.get(i).getPurchasePrice1() : list.get(i).getSalePrice();
            }
            // Line amount, e.g. price 12.5 times count 2 gives 25.
            double temp = DoubleUtil.mul(salePrice, list.get(i).getCount());
            // Rows flagged 1 earn points of amount divided by the exchange ratio to two decimals,
            // e.g. 25 / 10 gives 2.5, summed into the int total.
            if (list.get(i).getIsIntegral() == 1) {
                integral += DoubleUtil.div(temp, list.get(i).getIntegralExchangeRatio(), 2);
            }
            totle += temp;
            totlecount += list.get(i).getCount();
        }
        getTotlePrice.getPrice(totle, totlecount, integral);
    }

    /**
     * Rebinding reruns the price rule in getView for each row, and those setText calls push the
     * new prices through the watchers.
     */
    public void setClientData(RspClientList.ClientData clientData) {
        this.clientData = clientData;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        EditText addpackage_pricenum;
        EditText tv_num;
        TextView addpackage_unit;
        TextView addpackage_name;
        TextView addpackage_unit1;
        TextView addpackage_code;
        TextView tv_delete;
        TextView tv_reduce;
        TextView tv_add;
        TextView addpackage_production;
        TextView tv_package_or_limit;
        TextView tv_seepackage;
        TextView addpackage_guige;
    }

    /**
     * Same list object the adapter edits, with counts and edited prices already stored.
     */
    public List<StockData> getList() {
        return list;
    }

    /**
     * Rounds half up to a whole int, e.g. 2.5 gives 3 and 2.4 gives 2.
     */
    private static int getInt(double a) {
        BigDecimal bigDecimal = new BigDecimal(a);
        return Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Returns the shared static map, not a copy.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

}
