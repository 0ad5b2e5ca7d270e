package com.obdator.nz.bookkeeping.myview;

import android.content.Context;

import com.lordavio.rsp.been.AreaListData;

import java.util.List;

/**
 * AreaPickerView that also reports the chosen entries themselves: province, city and district,
 * null for a level the choice did not reach.
 */
public class AreaPickerView2 extends AreaPickerView {

    public interface AreaPickerViewCallback extends AreaPickerView.AreaPickerViewCallback {
        void callbackArea(AreaListData province, AreaListData city, AreaListData district);
    }

    private AreaPickerViewCallback areaCallback;

    public AreaPickerView2(Context context, int themeResId, List<AreaListData> areaList, String title) {
        super(context, themeResId, areaList, title);
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        super.setAreaPickerViewCallback(callback);
        this.areaCallback = callback;
    }

    @Override
    protected void picked(int[] path) {
        super.picked(path);
        if (areaCallback != null) {
            areaCallback.callbackArea(nodeAt(path, 0), nodeAt(path, 1), nodeAt(path, 2));
        }
    }
}
