// Stand-in for NiceSpinner (org.angmarch.views, not served by any registry): a text view that
// shows the selected item and, when tapped, drops down the list of items to choose from.
package org.angmarch.views;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> items = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private SpinnerTextFormatter spinnerTextFormatter;
    @SuppressWarnings("rawtypes")
    private SpinnerTextFormatter selectedTextFormatter;
    private OnSpinnerItemSelectedListener listener;
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /** Formats the items in the drop-down list. */
    @SuppressWarnings("rawtypes")
    public void setSpinnerTextFormatter(SpinnerTextFormatter formatter) {
        spinnerTextFormatter = formatter;
    }

    /** Formats the selected item shown in the spinner itself. */
    @SuppressWarnings("rawtypes")
    public void setSelectedTextFormatter(SpinnerTextFormatter formatter) {
        selectedTextFormatter = formatter;
        showSelected();
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the items; the selection stays at its index (the first item by default). */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        showSelected();
    }

    /** Selects without calling the listener, as a choice made in code. */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        showSelected();
    }

    public Object getSelectedItem() {
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        List<CharSequence> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(format(spinnerTextFormatter, item));
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                selectedIndex = position;
                showSelected();
                if (listener != null) {
                    listener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        popup.show();
    }

    private void showSelected() {
        Object item = getSelectedItem();
        setText(item == null ? "" : format(selectedTextFormatter, item));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static CharSequence format(SpinnerTextFormatter formatter, Object item) {
        return formatter != null ? formatter.format(item) : new SpannableString(String.valueOf(item));
    }
}
