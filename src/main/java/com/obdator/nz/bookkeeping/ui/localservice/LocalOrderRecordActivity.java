/*
 * A screen that lists the user's order records a page at a time from the getOrderList endpoint.
 * The date pickers, the goods-category spinner and the order-state radio group all write into one
 * shared RequestParams, and each change calls refresh(), which reloads from page 1.
 * Pull-to-refresh also reloads page 1, and load-more asks for the next page after a short delay.
 * Responses arrive in requestResult, which replaces or appends the adapter's rows, updates the
 * load-more state and rolls the page back when a load-more fails.
 */
package com.obdator.nz.bookkeeping.ui.localservice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.localservice.adapter.LocalOrderRecordAdapter;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalOrderRecord;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalOrderRecordResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.angmarch.views.SpinnerTextFormatter;

public class LocalOrderRecordActivity extends BasicActivity {
    private TextView start_date, end_date;
    private NiceSpinner types_spinner;
    private RadioGroup states_group;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Comes from the intent and is changed in place: initSpinner inserts a leading entry at index
     * 0.
     */
    private List<LocalGood> localGoods;
    private LocalOrderRecordAdapter mAdapter;
    /**
     * pageNo is 1-based and always holds the last page requested; pageSize 10 is sent with every
     * request.
     */
    private int pageNo = 1, pageSize = 10;
    private Handler handler;
    /**
     * Filters build up across requests: a key stays set until it is written again, so each request
     * carries every filter chosen so far.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_order_record);
        initHead(null);
        tv_head.setText("下单记录");
        // The intent must carry a serializable list under "localGoods"; initSpinner adds to it
        // without a null check.
        localGoods = (List<LocalGood>) getIntent().getSerializableExtra("localGoods");
        start_date = findViewById(R.id.start_date);
        end_date = findViewById(R.id.end_date);
        types_spinner = findViewById(R.id.types_spinner);
        states_group = findViewById(R.id.states_group);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        start_date.setOnClickListener(onClick);
        end_date.setOnClickListener(onClick);
        // initRecycler already fires the first request, before the radio-group listener below is
        // registered.
        initSpinner();
        initRecycler();
        states_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // states1 sends an empty orderState, and states2 to states4 send "0", "1" and "2";
                // any other id leaves the parameter unchanged but still refreshes.
                switch (i) {
                    case R.id.states1:
                        params.put("orderState", "");
                        break;
                    case R.id.states2:
                        params.put("orderState", "0");
                        break;
                    case R.id.states3:
                        params.put("orderState", "1");
                        break;
                    case R.id.states4:
                        params.put("orderState", "2");
                        break;
                    default:
                        break;
                }
                refresh();
            }
        });
    }

    private void initSpinner() {
        LocalGood localGood = new LocalGood();
        localGood.setId("");
        localGood.setGoodName("全部");
        // A leading entry named 全部 with an empty id, so choosing it sends an empty goodCategoryId.
        localGoods.add(0, localGood);
        SpinnerTextFormatter textFormatter = new SpinnerTextFormatter<LocalGood>() {
            @Override
            public Spannable format(LocalGood item) {
                return new SpannableString(item.getGoodName());
            }
        };
        types_spinner.setSpinnerTextFormatter(textFormatter);
        types_spinner.setSelectedTextFormatter(textFormatter);
        types_spinner.setBackgroundColor(Color.WHITE);
        types_spinner.setSelectedIndex(0);
        types_spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The category is read from the spinner's selected item, not from the position
                // argument, and its id becomes the goodCategoryId filter.
                LocalGood selectLocalGood = (LocalGood) types_spinner.getSelectedItem();
                params.put("goodCategoryId", selectLocalGood.getId());
                refresh();
            }
        });
        types_spinner.attachDataSource(localGoods);
    }

    private void initRecycler() {
        handler = new Handler();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        // Starts with no data; requestResult fills it.
        mAdapter = new LocalOrderRecordAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        refresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.detail) {
                    LocalOrderRecord localOrderRecord = mAdapter.getItem(position);
                    // The row's memo opens in a dialog titled 具体需求.
                    new ShowMenoDialog(LocalOrderRecordActivity.this, localOrderRecord.getMemo(), null, "具体需求").show();
                }
            }
        });
    }

    private void refresh() {
        // Any filter change or pull-to-refresh starts again from the first page.
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo is incremented when the delayed task runs, 200 ms after the load-more
                // gesture.
                AddItemToContainer(++pageNo, 2, pageSize);
            }
        }, 200);
    }

    /**
     * what 1 sends the request as a fresh load (loadMore false) and what 2 as an append (loadMore
     * true); any other value sends nothing. Both branches write pageNo and pageSize into the
     * shared params.
     */
    public void AddItemToContainer(int pageindex, int what, int pagesize) {
        if (what == 1) {
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pagesize);
            requst(this, "http://api.example/any/rest/local/service/getOrderList", 4,
                    params, false, 0);
        } else if (what == 2) {
            params.putParams("pageNo", pageindex);
            params.putParams("pageSize", pagesize);
            requst(this, "http://api.example/any/rest/local/service/getOrderList", 4,
                    params, true, 0);
        }
    }

    @Override
    protected void requestResult(String url, String result, boolean loadMore, int CODE) {
        super.requestResult(url, result, loadMore, CODE);
        // requestResult can receive replies for other URLs, so only the order-list reply is
        // handled here.
        if (url.equals("http://api.example/any/rest/local/service/getOrderList")) {
            // Both indicators are stopped before parsing, so they also stop when the reply fails
            // or does not parse.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            LocalOrderRecordResult localOrderRecordResult = JsonParseTools
                    .fromJsonObject(result, LocalOrderRecordResult.class);
            // Only status 2000 counts as success.
            if (localOrderRecordResult != null && localOrderRecordResult.getStatus().getStatus()
                    == 2000) {
                // A fresh load replaces the rows; a load-more appends to them.
                if (!loadMore) {
                    if (mAdapter.getData() != null) {
                        mAdapter.getData().clear();
                    }
                    mAdapter.addData(localOrderRecordResult.getData());
                } else {
                    mAdapter.addData(localOrderRecordResult.getData());
                }
                // Paging ends once the current page reaches the total: with totalPage 3, loading
                // page 3 marks no more data, while pages 1 and 2 re-enable load-more.
                if (localOrderRecordResult.getPagger().getTotalPage() <= pageNo) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            } else if (loadMore) {
                // A failed load-more undoes the increment so the next attempt asks for the same
                // page again: a failure on page 3 sets pageNo back to 2, and the retry requests 3.
                pageNo--;
            }
        }
    }

    /**
     * Handles clicks on both date fields; each opens a date dialog whose pick updates the matching
     * field and reloads.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.start_date:
                    DlgFactory.createAlertDateDialog(LocalOrderRecordActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String Date) {
                            start_date.setText(Date);
                            String startDate = start_date.getText().toString().trim();
                            String endDate = end_date.getText().toString().trim();
                            // Only the start bound is written here, as the whole day from "
                            // 00:00:00"; a date D becomes "D 00:00:00", and any earlier endDate
                            // stays as it was.
                            params.put("startDate", startDate + " 00:00:00");
                            refresh();
                        }
                    }, true);
                    break;
                case R.id.end_date:
                    DlgFactory.createAlertDateDialog(LocalOrderRecordActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String Date) {
                            end_date.setText(Date);
                            String startDate = start_date.getText().toString().trim();
                            String endDate = end_date.getText().toString().trim();
                            // The end bound gets " 23:59:59" so the range covers the whole chosen
                            // day; startDate is left as previously set.
                            params.put("endDate", endDate + " 23:59:59");
                            refresh();
                        }
                    }, true);
                    break;
                default:
                    break;
            }
        }
    };
}
