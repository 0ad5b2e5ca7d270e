/*
 * Supplies menu cells from two parallel arrays, where position i shows title i and image resource
 * i. getView inflates the item layout only when no recycled view is passed in, and caches the
 * image, title and hint views in a ViewHolder kept as the view's tag. It then fills the image and
 * title, and the flag fixed at construction decides, per position, whether the hint label shows
 * and whether the title is grey or dark. setData swaps both arrays and tells the attached view to
 * redraw.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private String[] menuTitles;
    private int[] menuImgs;
    /**
     * With flag 1, positions 4 and 5 get the hint and grey text; with flag 2, grey starts at
     * position 3 when there are six titles and at position 2 otherwise; any other value shows
     * every title dark with no hint.
     */
    private int flag;

    public MenuAdapter(Context mContext, String[] menuTitles, int[] menuImgs, int flag) {
        this.mContext = mContext;
        this.menuTitles = menuTitles;
        this.menuImgs = menuImgs;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // The count follows the titles only, so menuImgs needs at least as many entries or getView
        // fails on the image lookup.
        return menuTitles != null ? menuTitles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuTitles[position];
    }

    /**
     * Both arrays are replaced together and must stay the same length, since getView indexes them
     * with the same position.
     */
    public void setData(String[] menuTitles, int[] menuImgs) {
        this.menuTitles = menuTitles;
        this.menuImgs = menuImgs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // A recycled view skips this block and keeps its cached holder, so the three lookups
            // run once per inflated view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_layout, null);
            vh.item_menu_img = (ImageView) convertView.findViewById(R.id.item_menu_img);
            vh.item_menu_tv = (TextView) convertView.findViewById(R.id.item_menu_tv);
            vh.item_menu_tv_msh = (TextView) convertView.findViewById(R.id.item_menu_tv_msh);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each branch below sets both the hint visibility and the title color, because a recycled
        // view otherwise keeps the state of the position it last showed.
        vh.item_menu_img.setImageResource(menuImgs[position]);

        // Depending on the flag, some positions show the hint label and grey text
        if (flag == 1) {
            if (position == 4 || position == 5) {
                vh.item_menu_tv_msh.setVisibility(View.VISIBLE);
                vh.item_menu_tv.setTextColor(Color.parseColor("#9C9C9C"));
            } else {
                vh.item_menu_tv_msh.setVisibility(View.GONE);
                vh.item_menu_tv.setTextColor(Color.parseColor("#433A37"));
            }
        } else if (flag == 2) {
            // Example: with six titles, position 3 shows the hint in grey; with five titles,
            // position 2 already does.
            if (menuTitles.length == 6) {
                if (position == 0 || position == 1 || position == 2) {
                    vh.item_menu_tv_msh.setVisibility(View.GONE);
                    vh.item_menu_tv.setTextColor(Color.parseColor("#433A37"));
                } else {
                    vh.item_menu_tv_msh.setVisibility(View.VISIBLE);
                    vh.item_menu_tv.setTextColor(Color.parseColor("#9C9C9C"));
                }
            } else {
                if (position == 0 || position == 1) {
                    vh.item_menu_tv_msh.setVisibility(View.GONE);
                    vh.item_menu_tv.setTextColor(Color.parseColor("#433A37"));
                } else {
                    vh.item_menu_tv_msh.setVisibility(View.VISIBLE);
                    vh.item_menu_tv.setTextColor(Color.parseColor("#9C9C9C"));
                }
            }
        } else {
            vh.item_menu_tv_msh.setVisibility(View.GONE);
            vh.item_menu_tv.setTextColor(Color.parseColor("#433A37"));
        }

        vh.item_menu_tv.setText(menuTitles[position]);
        return convertView;
    }

    public static class ViewHolder {
        ImageView item_menu_img;
        TextView item_menu_tv;
        TextView item_menu_tv_msh;
    }
}
