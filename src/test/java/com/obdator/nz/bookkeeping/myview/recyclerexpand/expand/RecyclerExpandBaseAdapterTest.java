package com.obdator.nz.bookkeeping.myview.recyclerexpand.expand;

import static com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.RecyclerExpandBaseAdapter.VIEW_TYPE_CHILD;
import static com.obdator.nz.bookkeeping.myview.recyclerexpand.expand.RecyclerExpandBaseAdapter.VIEW_TYPE_GROUP;
import static org.junit.Assert.assertEquals;

import com.obdator.nz.bookkeeping.ui.convenience.adapter.RechargeRecordAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recharge record list: month groups with their records, folded and grown by load-more. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerExpandBaseAdapterTest {

    private static ExpandGroupItemEntity<String, RecordDetail> month(String name, int records) {
        ExpandGroupItemEntity<String, RecordDetail> group = new ExpandGroupItemEntity<>();
        group.setExpand(true);
        group.setParent(name);
        List<RecordDetail> details = new ArrayList<>();
        for (int i = 0; i < records; i++) {
            details.add(new RecordDetail());
        }
        group.setChildList(details);
        return group;
    }

    private static List<Integer> viewTypes(RechargeRecordAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void rowsFollowTheGroupsAndFoldWithThem() {
        RechargeRecordAdapter adapter = new RechargeRecordAdapter();
        List<ExpandGroupItemEntity<String, RecordDetail>> groups = new ArrayList<>();
        groups.add(month("2024-05", 2));
        groups.add(month("2024-04", 1));
        adapter.setData(groups);
        assertEquals(Arrays.asList(VIEW_TYPE_GROUP, VIEW_TYPE_CHILD, VIEW_TYPE_CHILD, VIEW_TYPE_GROUP, VIEW_TYPE_CHILD), viewTypes(adapter));
        assertEquals(1, adapter.mIndexMap.get(4).getGroupIndex());
        assertEquals(0, adapter.mIndexMap.get(4).getChildIndex());

        adapter.switchExpand(2);
        assertEquals(Arrays.asList(VIEW_TYPE_GROUP, VIEW_TYPE_GROUP, VIEW_TYPE_CHILD), viewTypes(adapter));
        assertEquals(1, adapter.mIndexMap.get(2).getGroupIndex());

        adapter.switchExpand(0);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void loadMoreShowsRecordsAddedToAShownMonth() {
        RechargeRecordAdapter adapter = new RechargeRecordAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList(month("2024-05", 1))));
        adapter.getData().get(0).getChildList().add(new RecordDetail());
        adapter.addData(new ArrayList<>(Arrays.asList(month("2024-04", 1))));

        assertEquals(Arrays.asList(VIEW_TYPE_GROUP, VIEW_TYPE_CHILD, VIEW_TYPE_CHILD, VIEW_TYPE_GROUP, VIEW_TYPE_CHILD), viewTypes(adapter));
    }
}
