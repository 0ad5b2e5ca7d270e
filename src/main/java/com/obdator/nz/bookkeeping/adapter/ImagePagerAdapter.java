package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdator.nz.bookkeeping.R;

import java.util.List;

/**
 * The banner images of the home screen's ViewFlow. With the infinite loop on, the count is
 * unbounded and positions wrap around the images.
 */
public class ImagePagerAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> imageIdList;
    private final int size;
    private boolean isInfiniteLoop;

    /**
     * @param linkUrlArray  the pages the images link to; home has none
     * @param urlTitlesList the images' titles; home has none
     */
    public ImagePagerAdapter(Context context, List<String> imageIdList, List<String> linkUrlArray, List<String> urlTitlesList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList == null ? 0 : imageIdList.size();
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        if (size == 0) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public Object getItem(int position) {
        return imageIdList.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Glide.with(context)
                .load(imageIdList.get(getPosition(position)))
                .apply(new RequestOptions().placeholder(R.drawable.empty_img).error(R.drawable.empty_img))
                .into(imageView);
        return imageView;
    }
}
