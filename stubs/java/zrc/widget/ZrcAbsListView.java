// Stand-in for the ZrcListView library's list base (zrc.widget, not served by any registry):
// a plain ListView, held inside, with the pull-to-refresh and load-more calls and callbacks.
// Like the library's own list it is not an AdapterView, so only its own item-click listener
// type applies.
package zrc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * refresh() starts a refresh: the refresh listener's onStart runs on the next pass of the main
 * loop, and the screen ends it with setRefreshSuccess or setRefreshFail. Load-more is off until
 * startLoadMore(); while on, showing the last row starts one load (the load-more listener's
 * onStart); the next one waits for setLoadMoreSuccess() and for new rows (or another
 * startLoadMore or refresh). stopLoadMore() turns it off again. Positions handed to the item
 * click listener are adapter positions. The header and footer are not rows and draw nothing;
 * they only keep their colours.
 */
public abstract class ZrcAbsListView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ListView list;
    private SimpleHeader header;
    private SimpleFooter footer;
    private ZrcListView.OnStartListener onRefreshStart;
    private ZrcListView.OnStartListener onLoadMoreStart;
    private boolean loadMoreOn;
    private boolean loadingMore;
    /** Row count when the last load started; the next load waits for new rows or a restart. */
    private int countAtLoad = -1;

    public ZrcAbsListView(Context context) {
        this(context, null);
    }

    public ZrcAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                checkLoadMore();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
    }

    public void setOnRefreshStartListener(ZrcListView.OnStartListener listener) {
        onRefreshStart = listener;
    }

    public void setOnLoadMoreStartListener(ZrcListView.OnStartListener listener) {
        onLoadMoreStart = listener;
    }

    public void setOnItemClickListener(final ZrcListView.OnItemClickListener listener) {
        if (listener == null) {
            list.setOnItemClickListener(null);
            return;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick((ZrcListView) ZrcAbsListView.this, view, position, id);
            }
        });
    }

    /** Starts a refresh as a pull on the header would. */
    public void refresh() {
        countAtLoad = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshStart != null) {
                    onRefreshStart.onStart();
                }
            }
        });
    }

    /** Ends the refresh. */
    public void setRefreshSuccess() {
    }

    /** Ends the refresh; the message is what a drawn header would show. */
    public void setRefreshSuccess(String message) {
    }

    /** Ends the refresh; the message is what a drawn header would show. */
    public void setRefreshFail(String message) {
    }

    /** Turns load-more on: showing the last row now loads the next page. */
    public void startLoadMore() {
        loadMoreOn = true;
        countAtLoad = -1;
        checkLoadMore();
    }

    /** Turns load-more off, as when the last page is in. */
    public void stopLoadMore() {
        loadMoreOn = false;
        loadingMore = false;
    }

    /** The running load is done; the next one may start when the end is shown again. */
    public void setLoadMoreSuccess() {
        loadingMore = false;
    }

    private void checkLoadMore() {
        ListAdapter adapter = list.getAdapter();
        if (!loadMoreOn || loadingMore || onLoadMoreStart == null || adapter == null
                || adapter.getCount() == 0 || adapter.getCount() == countAtLoad
                || list.getChildCount() == 0 || list.getLastVisiblePosition() < adapter.getCount() - 1) {
            return;
        }
        loadingMore = true;
        countAtLoad = adapter.getCount();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreOn && onLoadMoreStart != null) {
                    onLoadMoreStart.onStart();
                }
            }
        });
    }
}
