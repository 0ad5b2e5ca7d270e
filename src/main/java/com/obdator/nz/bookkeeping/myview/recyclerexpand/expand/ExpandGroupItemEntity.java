package com.obdator.nz.bookkeeping.myview.recyclerexpand.expand;

import java.util.List;

/**
 * One group of a RecyclerExpandBaseAdapter: the group item, its child items and whether the
 * children are shown.
 */
public class ExpandGroupItemEntity<G, C> {

    private G parent;
    private List<C> childList;
    private boolean isExpand;

    public G getParent() {
        return parent;
    }

    public void setParent(G parent) {
        this.parent = parent;
    }

    public List<C> getChildList() {
        return childList;
    }

    public void setChildList(List<C> childList) {
        this.childList = childList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
