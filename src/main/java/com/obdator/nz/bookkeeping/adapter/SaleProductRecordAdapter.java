/*
 * Renders the detail lines of a sale, one row per product or combo, into recycled
 * sale_product_item1 rows. Each bind first writes default price, name, code, spec, date,
 * manufacturer and quantity texts, then branches on getGoodType: combo rows (value 1) hide the
 * warehouse, date and manufacturer blocks and open a popup of their component goods, while other
 * rows restore those blocks and, when isSaleUnit is true, convert price and quantity to the
 * inventory unit through getInventoryToSale. getPriceTotle walks the same list and reports a money
 * total and a quantity total to the AddSaleActivity.GetTotlePrice callback.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.ui.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.ui.sale.adapter.PackageAdapter;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspSalesDetailList;

import java.util.HashMap;
import java.util.List;

public class SaleProductRecordAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Callback that receives the totals computed by getPriceTotle.
     */
    private AddSaleActivity.GetTotlePrice getTotlePrice;
    /**
     * 数据源
     */
    protected List<RspSalesDetailList.SaleDetailData> list;

    /**
     * Keeps the given list by reference; refreshData later swaps it and rebinds.
     */
    public SaleProductRecordAdapter(Context context, List<RspSalesDetailList.SaleDetailData> data, AddSaleActivity.GetTotlePrice getTotlePrice) {
        this.mContext = context;
        this.list = data;
        this.getTotlePrice = getTotlePrice;
    }


    public void refreshData(List<RspSalesDetailList.SaleDetailData> data) {
        this.list = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (null != list) {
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
        ViewHolder holder = null;
        View view = convertView;

        // Only new rows are inflated and have their views looked up; the holder goes into the tag
        // so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sale_product_item1, null);
            holder.item_sale_product_delete = view.findViewById(R.id.item_sale_product_delete);
            holder.item_sale_product_name = view.findViewById(R.id.item_sale_product_name);
            holder.item_sale_product_code = view.findViewById(R.id.item_sale_product_code);
            holder.item_sale_product_prices = view.findViewById(R.id.item_sale_product_prices);
            holder.item_sale_product_specifications = view.findViewById(R.id.item_sale_product_specifications);
            holder.item_sale_product_date = view.findViewById(R.id.item_sale_product_date);
            holder.item_sale_product_manufacturer = view.findViewById(R.id.item_sale_product_manufacturer);
            holder.item_sale_preduct_listview = view.findViewById(R.id.item_sale_preduct_listview);
            holder.item_sale_product_date_ll = view.findViewById(R.id.item_sale_product_date_ll);
            holder.item_sale_product_manufacturer_ll = view.findViewById(R.id.item_sale_product_manufacturer_ll);
            holder.item_sale_product_tcicon = view.findViewById(R.id.item_sale_product_tcicon);
            holder.item_sale_product_viewdetails = view.findViewById(R.id.item_sale_product_viewdetails);
            holder.item_sale_product_linear = view.findViewById(R.id.item_sale_product_linear);
            holder.item_sale_product_number = view.findViewById(R.id.item_sale_product_number);
            holder.item_sale_shipment_warehouse = view.findViewById(R.id.item_sale_shipment_warehouse);
            holder.item_sale_shipment_warehouse_ll = view.findViewById(R.id.item_sale_shipment_warehouse_ll);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //默认不显示删除按钮
        holder.item_sale_product_delete.setVisibility(View.GONE);
        //默认显示单价
        holder.item_sale_product_prices.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()) + "元/" + list.get(position).getSaleUnitName());
        //商品名称
        holder.item_sale_product_name.setText(list.get(position).getProductName());
        //商品编码
        holder.item_sale_product_code.setText(list.get(position).getProductCode());
        //规格
        if (TextUtils.isEmpty(list.get(position).getPackSpec())){
            // TextUtils.isEmpty treats null and empty alike, so a missing spec, date or
            // manufacturer shows the unknown placeholder instead of a blank field.
            holder.item_sale_product_specifications.setText("未知");
        }else {
            holder.item_sale_product_specifications.setText(list.get(position).getPackSpec());
        }
        //生产日期
        if(TextUtils.isEmpty(list.get(position).getProduceDate())){
            holder.item_sale_product_date.setText("未知");
        }else {
            holder.item_sale_product_date.setText(DateTools.getStrTime_ymd(list.get(position).getProduceDate()));
        }
        //生产厂家
        if(TextUtils.isEmpty(list.get(position).getProEntName())){
            holder.item_sale_product_manufacturer.setText("未知");
        }else {
            holder.item_sale_product_manufacturer.setText(list.get(position).getProEntName());
        }

        // This quantity text survives only on combo rows; both non-combo branches below overwrite
        // item_sale_product_number, and every branch overwrites the default price text.
        String number = AINYTools.subZeroAndDot1(list.get(position).getSaleCount());


        holder.item_sale_product_number.setText("x"+number+" "+list.get(position).getSaleUnitName());

        //是否是套餐  0不是套餐  1是套餐
        if (list.get(position).getGoodType() == 1) {
            // Visibility is set explicitly in both branches because a recycled row may last have
            // shown the other kind of line; here the combo row hides warehouse, date and
            // manufacturer, shows the view-details block, and its price is quoted per set.
            holder.item_sale_shipment_warehouse_ll.setVisibility(View.GONE);
            holder.item_sale_product_prices.setText(AINYTools.subZeroAndDot(list.get(position).getSalePrice()) + "元/套");
            holder.item_sale_product_name.setText(list.get(position).getProductName());

            holder.item_sale_product_date_ll.setVisibility(View.GONE);
            holder.item_sale_product_manufacturer_ll.setVisibility(View.GONE);

            holder.item_sale_product_linear.setVisibility(View.VISIBLE);
            // The click listener captures this component list, so the popup shows the components
            // of the record bound at this moment.
            List<ComboGoodItem> goodsName = list.get(position).getComboGoodItem();
            holder.item_sale_product_viewdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View popupView = View.inflate(mContext, R.layout.taocan_popupwindow, null);
                    // A new popup is built on each click, spanning the full width at a fixed
                    // height of 800 pixels.
                    PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 800);
                    pop.setBackgroundDrawable(null);
                    pop.setFocusable(true);
                    pop.setSplitTouchEnabled(true);
                    pop.setOutsideTouchable(true);
                    pop.setAnimationStyle(R.style.MyPopupwindow);
                    TextView taocan_pop_name = popupView.findViewById(R.id.taocan_pop_name);
                    ImageView taocan_pop_close = popupView.findViewById(R.id.taocan_pop_close);
                    ListView taocan_pop_listview = popupView.findViewById(R.id.taocan_pop_listview);
                    // The title is the first component's goods name plus the combo suffix, so a
                    // combo is expected to carry at least one component.
                    taocan_pop_name.setText(goodsName.get(0).getGoodsName() + "套餐");
                    taocan_pop_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                    // PackageAdapter lists every component of the combo inside the popup.
                    PackageAdapter packageAdapter = new PackageAdapter(mContext, goodsName);
                    taocan_pop_listview.setAdapter(packageAdapter);
                    //设置界面在父容器中的位置
                    View rootview = LayoutInflater.from(mContext).inflate(R.layout.activity_sale_products_detail, null);
                    // Shown at the bottom-left with no offset, passing a freshly inflated detail
                    // layout as the parent view.
                    pop.showAtLocation(rootview, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

                }
            });
        } else {
            // Non-combo rows undo every visibility change the combo branch may have left on a
            // recycled view.
            holder.item_sale_shipment_warehouse_ll.setVisibility(View.VISIBLE);
            holder.item_sale_product_linear.setVisibility(View.GONE);
            holder.item_sale_product_date_ll.setVisibility(View.VISIBLE);
            holder.item_sale_product_manufacturer_ll.setVisibility(View.VISIBLE);

            // When isSaleUnit is false the price and count are shown as stored, per sale unit.
            if (!list.get(position).isSaleUnit()) {
                //售价：销售单位
                String selfPrice = list.get(position).getSalePrice()+"元/"+list.get(position).getSaleUnitName();
                double selfryance = list.get(position).getSaleCount();//销售单位数量
                holder.item_sale_product_prices.setText(selfPrice);
                holder.item_sale_product_number.setText("x"+selfryance+list.get(position).getSaleUnitName());
            } else {
                //销售单位 库存要转换成售出单位：
                String selfPrice = DoubleUtil.mul(list.get(position).getSalePrice(), list.get(position).getInventoryToSale(), 3) + "元/" + list.get(position).getInventoryUnit();//转换后的售价
                // When isSaleUnit is true, price and count are rescaled to the inventory unit:
                // price times getInventoryToSale with scale 3, and count divided by it with scale
                // 2. With price 2, ratio 12 and count 24 the row shows a price of 24 per inventory
                // unit and a quantity of 2.
                double selfryance = DoubleUtil.div(list.get(position).getSaleCount(), list.get(position).getInventoryToSale(), 2);//转换后的数量
                holder.item_sale_product_prices.setText(selfPrice);
                holder.item_sale_product_number.setText("x"+selfryance + list.get(position).getInventoryUnit());
            }
        }
        // The warehouse name is written for every row, though the combo branch hides its
        // container.
        holder.item_sale_shipment_warehouse.setText(list.get(position).getStoreName());

        return view;
    }


    public class ViewHolder {
        ImageView item_sale_product_delete;//删除商品

        //名称
        TextView item_sale_product_name;
        //编码
        TextView item_sale_product_code;
        //规格
        TextView item_sale_product_specifications;
        //生产日期
        TextView item_sale_product_date;
        //生产厂家
        TextView item_sale_product_manufacturer;
        //售价
        TextView item_sale_product_prices;
        //单位
        TextView item_sale_product_unit;
        //单价
        EditText item_sale_product_unit_price;
        //详情列表
        MyListView item_sale_preduct_listview;
        //生产日期 LinearLayout
        LinearLayout item_sale_product_date_ll;
        //生产厂家 LinearLayout
        LinearLayout item_sale_product_manufacturer_ll;
        //套餐
        TextView item_sale_product_tcicon;
        //查看详情
        TextView item_sale_product_viewdetails;
        LinearLayout item_sale_product_linear;
        //商品数量
        TextView item_sale_product_number;
        //出货仓库
        TextView item_sale_shipment_warehouse;
        LinearLayout item_sale_shipment_warehouse_ll;
    }


    private RspSalesDetailList.SaleDetailData mDataBean;
    private int count = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();


    /**
     * Increments count and rebinds all visible rows.
     */
    public void setCount() {
        count += 1;
        notifyDataSetChanged();
    }


    /**
     * The money total adds salePrice times saleCount from stored values, which matches converted
     * price times converted quantity apart from scaling, since one is multiplied and the other
     * divided by getInventoryToSale. The quantity total uses the displayed unit: the raw count, or
     * count divided by the ratio with scale 2 when isSaleUnit. Lines (price 2, count 24, ratio 12,
     * sale unit) and (price 5, count 3) give 63 and 5; the third argument passed to getPrice is
     * always 0.
     */
    public void getPriceTotle() {
        double totleprice = 0;
        double totle = 0;

        for (int i = 0; i < list.size(); i++) {

            totleprice += list.get(i).getSalePrice()*list.get(i).getSaleCount();
            totle += !list.get(i).isSaleUnit() ? list.get(i).getSaleCount() : DoubleUtil.div(list.get(i).getSaleCount(), list.get(i).getInventoryToSale(), 2);

        }

        getTotlePrice.getPrice(totleprice, totle,0);

    }


    /**
     * Returns the held list itself, so edits by the caller change what the rows show after the
     * next rebind.
     */
    public List<RspSalesDetailList.SaleDetailData> getList() {
        return list;
    }

}
