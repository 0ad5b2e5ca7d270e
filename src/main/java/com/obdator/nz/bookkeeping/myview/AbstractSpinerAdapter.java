package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a SpinerPopWindow list and the index of the selected one; subclasses draw the rows.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /** Told the position of the item picked in the pop-up list. */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    protected final Context mContext;
    protected List<T> mObjects = new ArrayList<>();
    protected int mSelectItem;

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
    }

    /** Shows objects (none when null) with the item at selIndex marked. */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects != null ? objects : new ArrayList<T>();
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
