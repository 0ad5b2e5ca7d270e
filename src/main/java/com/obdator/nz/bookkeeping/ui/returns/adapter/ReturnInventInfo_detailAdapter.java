/*
 * Binds each line of a return record's details to a row: goods name, code, pack spec, per-unit
 * price, returned quantity with unit, returned money, producer and warehouse. It also shows a
 * strip of labels for the line's linked order numbers. The labels come from two comma-separated
 * strings on the line, order numbers and ids, read in parallel, so tapping a label opens
 * StockRecordsDetailActivity2 for the matching id. refreshData swaps in a new list and redraws the
 * rows.
 */
package com.obdator.nz.bookkeeping.ui.returns.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.LabelsView;
import com.obdator.nz.bookkeeping.myview.MyZhTextView2;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.ui.storage.StockRecordsDetailActivity2;
import com.lordavio.rsp.been.RspReturnInventDataDetail;

import java.util.Arrays;
import java.util.List;

public class ReturnInventInfo_detailAdapter extends BaseAdapter{

    private Context mContext;
    private List<RspReturnInventDataDetail.ReturnInventDetailData> list;

    /**
     * Keeps the list reference as given; a null list is tolerated by getCount, which then reports
     * no rows.
     */
    public ReturnInventInfo_detailAdapter(Context context, List<RspReturnInventDataDetail.ReturnInventDetailData> list){
        mContext= context;
        this.list=list;
    }

    @Override
    public int getCount() {
        if (list!=null){
            return list.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    /**
     * 刷新数据
     * @param list 数据集合
     */
    public void refreshData(List<RspReturnInventDataDetail.ReturnInventDetailData> list) {
        // Replaces the backing list and asks the list view to rebind every visible row.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the ViewHolder tag, so recycled
        // rows only rebind their text.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_return_invent_info_detail, null);
            viewHolder.goodsName = (TextView) view.findViewById(R.id.item_return_product_name_info_i);
            viewHolder.goodsCode = (TextView) view.findViewById(R.id.item_return_product_code_info_i);
            viewHolder.goodsSpec = (TextView) view.findViewById(R.id.item_sale_product_specifications_info_i);
            viewHolder.returnNum = (MyZhTextView2) view.findViewById(R.id.item_sale_product_return_num_info_s);
            viewHolder.returnPrice = (MyZhTextView2) view.findViewById(R.id.item_sale_return_price_info_s);
            viewHolder.proEnt = (TextView) view.findViewById(R.id.item_invent_product_proEnt_info_s);
            viewHolder.laybelLayout = (LabelsView) view.findViewById(R.id.laybel_layout);
            viewHolder.unitPrice = (MyZhTextView2) view.findViewById(R.id.item_returns_price);
            viewHolder.item_sale_return_return_warehouse=view.findViewById(R.id.item_sale_return_return_warehouse);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.goodsName.setText(list.get(i).getGoodsName());
        viewHolder.goodsCode .setText(list.get(i).getCode());
        viewHolder.goodsSpec.setText(list.get(i).getPackSpec());
        // The per-unit price is DoubleUtil.div of the line's return money by its return count,
        // with 2 as the last argument, turned into text by appending an empty string; for money 30
        // and count 4 the quotient is 7.5.
        viewHolder.unitPrice.setText(DoubleUtil.div(list.get(i).getReturnAmountMoney(),list.get(i).getReturnCount(),2)+"");
        // Quantity and sale unit name are joined with two spaces.
        viewHolder.returnNum.setText(list.get(i).getReturnCount() + "  " + list.get(i).getSaleUnitName());
        viewHolder.returnPrice.setText("￥" + AINYTools.subZeroAndDot(list.get(i).getReturnAmountMoney()));
        viewHolder.proEnt.setText(list.get(i).getProEntName());
        // Labels are set from the line's linked order numbers, and cleared when it has none.
        if (!TextUtils.isEmpty(list.get(i).getLinkOddNumber())) {
            // Order numbers and ids are split on commas and paired by index: "A1,B2" with "11,22"
            // gives labels A1 and B2, and tapping B2 at position 1 sends id "22". The pairing
            // holds only while both strings list their entries in the same order.
            String[] oddNumbers = list.get(i).getLinkOddNumber().split(",");
            // Declared final so the anonymous click listener below can capture it.
            final String[] linkIds=list.get(i).getLinkId().split(",");
            viewHolder.laybelLayout.setLabels(Arrays.asList(oddNumbers.clone()), new LabelsView.LabelTextProvider<String>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, String data) {
                    return data;
                }
            });
            viewHolder.laybelLayout.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    // The linked record's id goes under the extra key "id", and the detail screen
                    // is started from the adapter's context.
                    Intent intent1 = new Intent(mContext, StockRecordsDetailActivity2.class);
                    intent1.putExtra("id", linkIds[position]);
                    mContext.startActivity(intent1);
                }
            });
        } else {
            // Passing an empty list, rather than skipping the call, matters because a recycled row
            // may still show labels from the line it displayed before.
            viewHolder.laybelLayout.setLabels(Arrays.<String>asList(), new LabelsView.LabelTextProvider<String>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, String data) {
                    return data;
                }
            });
        }
        viewHolder.item_sale_return_return_warehouse.setText(list.get(i).getStoreName());

        return view;
    }

    public class ViewHolder{
        TextView goodsName;          //商品名字
        TextView goodsCode;          //商品code
        TextView goodsSpec;          //商品规格
        MyZhTextView2 returnNum;         //退货量
        MyZhTextView2 returnPrice;         //退货价格
        MyZhTextView2 unitPrice;         //退货进价
        TextView proEnt;              //厂商
        TextView item_sale_return_return_warehouse;//退货仓库
        LabelsView laybelLayout;//标签
    }
}
