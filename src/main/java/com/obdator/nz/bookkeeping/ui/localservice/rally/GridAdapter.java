/*
 * Feeds a grid of picked images through Universal Image Loader, with a trailing add-picture cell
 * while fewer than five images are held. addImg and update1 change the backing list, getCount
 * sizes the grid from it, and getView draws each cell from a file path or the add icon. A
 * delete-icon mode is switched by setIsShowDelete, which redraws the grid.
 */
package com.obdator.nz.bookkeeping.ui.localservice.rally;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdator.nz.bookkeeping.R;
import com.king.photo.util.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldedor.request.utils.BreezeLog;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private boolean shape;
    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }
    /**
     * Backing list of picked images; created empty in the constructor and not reassigned
     * afterwards.
     */
    private List<ImageItem> selectBtmaps;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int num;
    public GridAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectBtmaps = new ArrayList<ImageItem>();
        imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk, applies EXIF orientation, and decodes as RGB_565, which
        // uses two bytes per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }
    /**
     * Only appends; the grid is not redrawn until the caller calls notifyDataSetChanged.
     */
    public void addImg(ImageItem btmap){
        BreezeLog.i("wwwwwwwwwww",selectBtmaps.toString());
        selectBtmaps.add(btmap);
        BreezeLog.i("hhhhh",selectBtmaps.toString());
    }
    /**
     * Replaces the held images with the elements of btmaps, which must not be null; like addImg it
     * does not notify the view.
     */
    public void update1(ArrayList<ImageItem> btmaps) {
        if (selectBtmaps != null) {
            selectBtmaps.clear();
        }
        selectBtmaps.addAll(btmaps);
        BreezeLog.i("ddddddd",selectBtmaps.toString());

    }
    @Override
    public int getCount() {
        // With num at 0, the count is size plus one for the add cell, capped at 5: e.g. 3 images
        // give 4 cells with the add icon at position 3, while 5 or more images give 5 image cells
        // and no add cell.
        if (num!= 0){
            return num;
        } else if(selectBtmaps.size() >=5){
            return 5;
        }
        return (selectBtmaps.size()+1);
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }
    private boolean isShowDelete;
    /**
     * Redraws every cell so all delete icons appear or disappear together.
     */
    public void setIsShowDelete(boolean isShow){
        isShowDelete = isShow;
        notifyDataSetChanged();

    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // View-holder reuse: a new cell is inflated and its views cached in the tag, while a
        // recycled cell reuses the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_published_grida2, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            viewHolder.item_grida_delete = convertView.findViewById(R.id.item_grida_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isShowDelete){
            viewHolder.item_grida_delete.setVisibility(View.VISIBLE);
            // Tapping a delete icon only leaves delete mode for the whole grid; it does not remove
            // an image from the list.
            viewHolder.item_grida_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setIsShowDelete(false);
                }
            });
        }else {
            viewHolder.item_grida_delete.setVisibility(View.GONE);
        }


        // The cell right after the last image is the add cell and shows the bundled add-picture
        // drawable.
        if (position == selectBtmaps.size()) {
            imageLoader.displayImage("drawable://" + R.drawable.icon_addpic_unfocused,
                    viewHolder.image, options);

            if(num != 0 && position==0){
                imageLoader.displayImage("drawable://" + R.drawable.icon_addpic_unfocused,
                        viewHolder.image, options);
            }else if(position == 5){
                viewHolder.image.setVisibility(View.GONE);
            }


        } else{
            if(num != 0){
                imageLoader.displayImage("file://" + selectBtmaps.get(position).getImagePath(),viewHolder.image, options);

            }else {
                imageLoader.displayImage("file://" + selectBtmaps.get(position).getImagePath(),
                        viewHolder.image, options);
            }
        }

        return convertView;
    }
    public class ViewHolder {
        ImageView image;
        ImageView item_grida_delete;
    }

}
