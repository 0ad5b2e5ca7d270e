// Stand-in for the ZrcListView library's load-more footer (zrc.widget, not served by any
// registry). It draws nothing and only keeps its colour.
package zrc.widget;

import android.content.Context;

public class SimpleFooter {
    private int circleColor;

    public SimpleFooter(Context context) {
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
