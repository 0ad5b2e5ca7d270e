package com.obdator.nz.bookkeeping.myview.recyclerexpand.expand;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over groups that fold open and shut. Each group gives a title row (view
 * type VIEW_TYPE_GROUP) followed, while it is expanded, by one row per child (VIEW_TYPE_CHILD).
 * mIndexMap turns an adapter position into its group index and child index; it is rebuilt on
 * every change notice, so subclasses toggle a group's expand flag and call notifyDataSetChanged.
 * Title rows are the pinned positions that a PinnedHeaderItemDecoration keeps at the top.
 */
public abstract class RecyclerExpandBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CHILD = 1;

    /** Where an adapter position points: a group's title (childIndex -1) or one of its children. */
    public static class ItemIndex {
        private final int groupIndex;
        private final int childIndex;

        ItemIndex(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }
    }

    protected List<ExpandGroupItemEntity<G, C>> mDataList = new ArrayList<>();
    protected List<ItemIndex> mIndexMap = new ArrayList<>();

    public RecyclerExpandBaseAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildIndexMap();
            }
        });
    }

    /** The live group list; changes to it show after a change notice. */
    public List<ExpandGroupItemEntity<G, C>> getData() {
        return mDataList;
    }

    public void setData(List<ExpandGroupItemEntity<G, C>> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<ExpandGroupItemEntity<G, C>>();
        notifyDataSetChanged();
    }

    /** Appends groups; children already added in place to shown groups show too. */
    public void addData(List<ExpandGroupItemEntity<G, C>> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    private void buildIndexMap() {
        List<ItemIndex> indexMap = new ArrayList<>();
        for (int g = 0; g < mDataList.size(); g++) {
            ExpandGroupItemEntity<G, C> group = mDataList.get(g);
            indexMap.add(new ItemIndex(g, -1));
            if (group.isExpand() && group.getChildList() != null) {
                for (int c = 0; c < group.getChildList().size(); c++) {
                    indexMap.add(new ItemIndex(g, c));
                }
            }
        }
        mIndexMap = indexMap;
    }

    @Override
    public int getItemCount() {
        return mIndexMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mIndexMap.get(position).getChildIndex() < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    /** Title rows stay pinned at the top while their children scroll under them. */
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_GROUP;
    }

    /** Holder for the pinned copy of a title row; by default a normal title holder. */
    public VH onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    public void onBindPinnedViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position);
    }
}
