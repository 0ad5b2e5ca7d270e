/*
 * Builds the home menu grid, where each cell shows a title and an icon. Both are looked up by the
 * cell's adapter position in the parallel name and imgs arrays, not taken from the string item
 * passed to convert. The constructor's array only sets how many cells exist. Both arrays hold 24
 * entries, so that array must be no longer than 24, or a position past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.obdator.nz.bookkeeping.ui.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;
    private List<String> list;
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Titles by grid position; entry i goes with imgs[i], so inserting or reordering an entry here
     * needs the same change in imgs.
     */
    public static String[] name = { "手动添加入库", "手动添加销售", "商品备案查询", "库存查询",
            "销售查询", "欠款查询", "供货商管理", "客户管理", "差异处理", "销售退货", "库存退货",
            "进货查询", "仓库管理", "同价调拨", "农户宝返利", "赚钱找厂家", "更多报表", "电商管理",
            "短信群发" , "商城", "打印商品条码", "供货商欠款", "农户宝分享码","本地生活"};
    /**
     * Icons by grid position, not in icon-number order: position 5 shows "欠款查询" with
     * home_menu_icon10, and position 8 shows "差异处理" with home_menu_icon15.
     */
    private int[] imgs = {R.drawable.home_menu_icon1, R.drawable.home_menu_icon2,
                    R.drawable.home_menu_icon3, R.drawable.home_menu_icon4,
                    R.drawable.home_menu_icon5,R.drawable.home_menu_icon10,
                    R.drawable.home_menu_icon6,
                    R.drawable.home_menu_icon7, R.drawable.home_menu_icon15,R.drawable.home_menu_icon8,R.drawable.home_menu_icon9,
                    R.drawable.home_menu_icon11, R.drawable.home_menu_icon12,
                    R.drawable.home_menu_icon13, R.drawable.home_menu_fanli,
                    R.drawable.home_menu_icon24, R.drawable.home_menu_icon14,
                    R.drawable.home_menu_icon16,R.drawable.home_menu_icon17, R.drawable.home_menu_icon19, R.drawable.home_menu_icon20, R.drawable.home_menu_icon21, R.drawable.home_menu_icon22,R.drawable.home_menu_icon25};

    public GridViewAdapter2(Context mContext, String[] list) {
        // Cloning before Arrays.asList keeps later writes to the caller's array out of the
        // adapter's data, which is a fixed-size list.
        super(R.layout.grid_item, Arrays.asList(list.clone()));
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GridViewAdapter2.ViewHolder holder;

        holder = new GridViewAdapter2.ViewHolder();
        holder.tvTitle = (TextView) helper.getView(R.id.grid_item_tv);
        holder.grid_item_img = (ImageView) helper.getView(R.id.grid_item_img);
        // The position, not the item text, picks the title, so the item strings only decide the
        // cell count.
        holder.tvTitle.setText(name[helper.getAdapterPosition()]);
        holder.grid_item_img.setImageResource(imgs[helper.getAdapterPosition()]);

    }
    public static class ViewHolder {
        ImageView grid_item_img;
        TextView tvTitle;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the cell order does.
        return position;
    }

}
