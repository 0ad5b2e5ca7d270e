// Stand-in for the ZrcListView library's refresh header (zrc.widget, not served by any
// registry). It draws nothing and only keeps its colours.
package zrc.widget;

import android.content.Context;

public class SimpleHeader {
    private int textColor;
    private int circleColor;

    public SimpleHeader(Context context) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
