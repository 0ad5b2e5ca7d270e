package com.obdator.nz.bookkeeping.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavio.rsp.been.AreaListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for choosing an area from an AreaListData tree, one level at a time: province,
 * then city, then district. Tapping an entry opens its children; an entry without children, or
 * one on the third level, ends the choice, closes the dialog and reports the index chosen on each
 * level (two or three of them). The row of tabs above the list names the levels chosen so far;
 * tapping one goes back to that level. setSelect opens the dialog on an earlier choice.
 */
public class AreaPickerView extends Dialog {

    public interface AreaPickerViewCallback {
        void callback(int... value);
    }

    private static final int MAX_LEVELS = 3;
    private static final int GREEN = Color.parseColor("#22AD38");
    private static final int TEXT = Color.parseColor("#433A37");

    private final List<AreaListData> areaList;
    /** Index chosen on each level so far. */
    private final List<Integer> path = new ArrayList<>();
    /** Level whose entries the list shows. */
    private int level;
    private AreaPickerViewCallback callback;

    private final LinearLayout tabs;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    public AreaPickerView(Context context, int themeResId, List<AreaListData> areaList, String title) {
        super(context, themeResId);
        this.areaList = areaList;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(TEXT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(12), 0, dp(12));
        root.addView(titleView);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabs);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setCanceledOnTouchOutside(true);
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        this.callback = callback;
    }

    /** Starts the next showing on the choice given by one index per level; null starts afresh. */
    public void setSelect(int... value) {
        path.clear();
        if (value != null) {
            for (int index : value) {
                path.add(index);
            }
        }
        level = path.isEmpty() ? 0 : path.size() - 1;
    }

    @Override
    public void show() {
        List<AreaListData> items = entriesOf(level);
        if (items == null || (level < path.size() && path.get(level) >= items.size())) {
            path.clear();
            level = 0;
        }
        showLevel(level);
        super.show();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Reports a finished choice; path holds one index per chosen level. */
    protected void picked(int[] path) {
        if (callback != null) {
            callback.callback(path);
        }
    }

    /** The entry chosen on level depth of path, or null when path is shorter. */
    protected AreaListData nodeAt(int[] path, int depth) {
        List<AreaListData> list = areaList;
        AreaListData node = null;
        for (int i = 0; i <= depth; i++) {
            if (list == null || i >= path.length || path[i] < 0 || path[i] >= list.size()) {
                return null;
            }
            node = list.get(path[i]);
            list = node.getChildrens();
        }
        return node;
    }

    /** Entries of level lv under the chosen path, or null when the path does not reach it. */
    private List<AreaListData> entriesOf(int lv) {
        List<AreaListData> list = areaList;
        for (int i = 0; i < lv; i++) {
            if (list == null || i >= path.size() || path.get(i) < 0 || path.get(i) >= list.size()) {
                return null;
            }
            list = list.get(path.get(i)).getChildrens();
        }
        return list;
    }

    private void showLevel(int lv) {
        level = lv;
        List<AreaListData> items = entriesOf(lv);
        adapter.clear();
        if (items != null) {
            for (AreaListData item : items) {
                adapter.add(item.getName());
            }
        }
        listView.clearChoices();
        if (lv < path.size() && path.get(lv) < adapter.getCount()) {
            listView.setItemChecked(path.get(lv), true);
            listView.setSelection(path.get(lv));
        }
        refreshTabs();
    }

    private void refreshTabs() {
        tabs.removeAllViews();
        for (int i = 0; i < path.size(); i++) {
            List<AreaListData> items = entriesOf(i);
            if (items == null || path.get(i) < 0 || path.get(i) >= items.size()) {
                break;
            }
            addTab(items.get(path.get(i)).getName(), i);
        }
        List<AreaListData> next = entriesOf(path.size());
        if (path.isEmpty() || (path.size() < MAX_LEVELS && next != null && !next.isEmpty())) {
            addTab("请选择", path.size());
        }
    }

    private void addTab(String text, final int tabLevel) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(tabLevel == level ? GREEN : TEXT);
        tab.setPadding(dp(12), dp(8), dp(12), dp(8));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(tabLevel);
            }
        });
        tabs.addView(tab);
    }

    private void pick(int position) {
        while (path.size() > level) {
            path.remove(path.size() - 1);
        }
        path.add(position);
        List<AreaListData> children = entriesOf(level + 1);
        if (level + 1 < MAX_LEVELS && children != null && !children.isEmpty()) {
            showLevel(level + 1);
            return;
        }
        int[] result = new int[path.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = path.get(i);
        }
        refreshTabs();
        dismiss();
        picked(result);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
