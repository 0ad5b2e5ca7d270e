package com.obdator.nz.bookkeeping.myview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The recharge screens' area choice: the picked path and the entries along it. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerViewTest {

    private static final String AREAS = "{\"data\":[{\"name\":\"广东\",\"childrens\":["
            + "{\"name\":\"广州\",\"childrens\":[{\"name\":\"天河\"},{\"name\":\"越秀\"}]},"
            + "{\"name\":\"深圳\",\"childrens\":[]}]}]}";

    private List<AreaListData> areas;
    private int[] path;
    private AreaListData[] entries;

    @Before
    public void setUp() {
        areas = JsonParseTools.fromJsonObject(AREAS, RspAreaResult.class).getData();
    }

    private AreaPickerView2 showPicker(int... select) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AreaPickerView2 picker = new AreaPickerView2(activity, 0, areas, "选择区域");
        picker.setAreaPickerViewCallback(new AreaPickerView2.AreaPickerViewCallback() {
            @Override
            public void callback(int... value) {
                path = value;
            }

            @Override
            public void callbackArea(AreaListData province, AreaListData city, AreaListData district) {
                entries = new AreaListData[]{province, city, district};
            }
        });
        picker.setSelect(select);
        picker.show();
        return picker;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    @Test
    public void pickingDownToADistrictReportsEveryLevel() {
        AreaPickerView2 picker = showPicker();
        ListView list = findList(picker.getWindow().getDecorView());
        tap(list, 0);
        assertEquals(2, list.getCount());
        tap(list, 0);
        tap(list, 1);

        assertArrayEquals(new int[]{0, 0, 1}, path);
        assertEquals("广东", entries[0].getName());
        assertEquals("广州", entries[1].getName());
        assertEquals("越秀", entries[2].getName());
        assertFalse(picker.isShowing());
    }

    @Test
    public void aCityWithoutDistrictsEndsTheChoice() {
        AreaPickerView2 picker = showPicker();
        ListView list = findList(picker.getWindow().getDecorView());
        tap(list, 0);
        tap(list, 1);

        assertArrayEquals(new int[]{0, 1}, path);
        assertEquals("深圳", entries[1].getName());
        assertNull(entries[2]);
        assertFalse(picker.isShowing());
    }

    @Test
    public void aGivenSelectionReopensOnItsLastLevel() {
        AreaPickerView2 picker = showPicker(0, 0, 1);
        ListView list = findList(picker.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        tap(list, 0);

        assertArrayEquals(new int[]{0, 0, 0}, path);
        assertEquals("天河", entries[2].getName());
    }
}
