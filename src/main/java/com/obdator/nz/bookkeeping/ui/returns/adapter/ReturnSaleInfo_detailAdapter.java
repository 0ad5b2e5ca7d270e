/*
 * Binds each returned-goods detail record to a reusable list row. Each row shows name, code, spec,
 * quantity with unit, returned amount, a per-unit price worked out as amount over count, the
 * disposition and the store. Rows are inflated once and then reused through a ViewHolder kept in
 * the view's tag, and getView refills every field on each call. When a record carries sale
 * numbers, they appear as clickable labels, and each label opens the sale detail screen for the
 * sale id at the same comma-separated position. refreshData swaps the backing list and redraws.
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
import com.obdator.nz.bookkeeping.ui.sale.SalesRecordsDetailActivity2;
import com.lordavio.rsp.been.RspReturnSaleDataDetail;

import java.util.Arrays;
import java.util.List;

public class ReturnSaleInfo_detailAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Backing records; may be null, and is replaced wholesale by refreshData.
     */
    private List<RspReturnSaleDataDetail.ReturnSaleDetailData> list;
    public ReturnSaleInfo_detailAdapter(Context context,List<RspReturnSaleDataDetail.ReturnSaleDetailData> list){
        this.mContext = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before data arrives.
        if (list!=null){
            return list.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_return_sale_info_detail, null);
            viewholder.goodsName = (TextView) convertView.findViewById(R.id.item_return_product_name_info_s);
            viewholder.goodsCode = (TextView) convertView.findViewById(R.id.item_return_product_code_info_s);
            viewholder.goodsSpec = (TextView) convertView.findViewById(R.id.item_sale_product_specifications_info_s);
            viewholder.returnNum = (MyZhTextView2) convertView.findViewById(R.id.item_sale_product_return_num_info_s);
            viewholder.returnPrice = (MyZhTextView2) convertView.findViewById(R.id.item_sale_return_price_info_s);
            viewholder.returnType = (TextView) convertView.findViewById(R.id.item_sale_return_type_info_s);
            viewholder.goodEnt = (TextView) convertView.findViewById(R.id.item_sale_product_proEnt_info_s);
            viewholder.laybelLayout = convertView.findViewById(R.id.laybel_layout);
            viewholder.unitPrice=convertView.findViewById(R.id.item_returns_price);
            viewholder.item_sale_return_return_warehouse=convertView.findViewById(R.id.item_sale_return_return_warehouse);
            // The holder is stored in the tag so the reuse branch can recover the child views
            // without calling findViewById again.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.goodsName.setText(list.get(position).getGoodsName());
        viewholder.goodsCode.setText(list.get(position).getCode());
        viewholder.goodsSpec.setText(list.get(position).getPackSpec());
        // The count and unit name are joined by two spaces; a count of 3 with unit "box" shows "3
        // box".
        viewholder.returnNum.setText(String.valueOf(list.get(position).getReturnCount())+"  "+list.get(position).getSaleUnitName());
        viewholder.returnPrice.setText("￥"+AINYTools.subZeroAndDot1(list.get(position).getReturnAmountMoney()));

        // The type is compared as the string "0", which shows 退至库存 (returned to stock); any other
        // value shows 损耗销毁 (loss and destruction).
        viewholder.returnType.setText(String.valueOf(list.get(position).getType()).equals("0")?"退至库存":"损耗销毁");
        viewholder.goodEnt.setText(list.get(position).getProEntName());
        viewholder.item_sale_return_return_warehouse.setText(list.get(position).getStoreName());
        // The unit price is the return amount divided by the return count through DoubleUtil.div,
        // with 2 as the third argument; an amount of 30 and a count of 4 give 7.5.
        viewholder.unitPrice.setText(""+DoubleUtil.div(list.get(position).getReturnAmountMoney(),list.get(position).getReturnCount(),2));
        // TextUtils.isEmpty treats both null and "" as having no sale numbers.
        if(!TextUtils.isEmpty(list.get(position).getSaleNo()))
        {
            viewholder.laybelLayout.setVisibility(View.VISIBLE);
            // getSaleNo and getSaleId are parallel comma-separated lists. With "S1,S2" and
            // "11,12", tapping the S2 label sends saleId "12".
            final String[] stringArray = list.get(position).getSaleNo().split(",");
            final String[] linkIds = list.get(position).getSaleId().split(",");
            // Each label's text is the sale number itself.
            viewholder.laybelLayout.setLabels(Arrays.asList(stringArray.clone()), new LabelsView.LabelTextProvider<String>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, String data) {
                    return data;
                }
            });
            // The listener is set again on every bind, so a recycled row links to this record's
            // captured id array rather than to a previous one's.
            viewholder.laybelLayout.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    Intent intent = new Intent(mContext, SalesRecordsDetailActivity2.class);
                    // The inner position is the label index, not the row position.
                    intent.putExtra("saleId", linkIds[position]);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The labels are hidden so that a recycled row does not keep showing the previous
            // record's sale numbers.
            viewholder.laybelLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    public class ViewHolder {
        TextView goodsName;
        TextView goodsCode;
        TextView goodsSpec;
        MyZhTextView2 returnNum;
        MyZhTextView2 returnPrice;
        TextView returnType;
        TextView goodEnt;
        LabelsView laybelLayout;
       MyZhTextView2 unitPrice;
       TextView item_sale_return_return_warehouse;
    }

    /**
     * Replaces the list reference and redraws; a null list shows no rows.
     */
    public void refreshData(List<RspReturnSaleDataDetail.ReturnSaleDetailData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
