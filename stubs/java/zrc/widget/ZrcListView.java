// Stand-in for the ZrcListView library's list (zrc.widget, not served by any registry): the
// class the layouts name, with the listener types the screens implement.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ZrcListView extends ZrcAbsListView {

    /** Called when a refresh or a load-more starts. */
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public ZrcListView(Context context) {
        super(context);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
