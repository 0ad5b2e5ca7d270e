/*
 * Shows a paged, pull-to-refresh list of unfinished sale orders from the
 * getUnfinishedOrderFormReplenish endpoint, filtered by search text and a today, week or month
 * date range. Every filter and paging value lives in one shared RequestParams, so the search box,
 * the search button and the date tabs only change params and then reload page 1. First-page
 * responses arrive in mHandler and replace the adapter's rows, while later pages arrive in
 * moreHandler and are appended. pageNo and totalPage decide whether load-more stays on. The
 * adapter's callback opens SalesSupplementActivity2, and a RESULT_OK from it reloads the list and
 * is passed on to this screen's caller.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.sale.adapter.IncompleteSaleRecordAdapter;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspIncompleteSalesList;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class IncompleteOrderSupplementActivity extends BasicActivity {

    /**
     * Pages are 1-based; refresh() and refreshUi() set this back to 1, and a loaded next page raises
     * it by one.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per page, sent as the pageSize parameter with every list request.
     */
    private int pageSize = 10;
    /**
     * Tab picked by the last onTabClicked call: 0 today, 1 week, 2 month, and -1 before any tab is
     * tapped.
     */
    private int index = -1;
    /**
     * Tab now shown as selected, -1 until the first tap; it is compared with index so that tapping
     * the selected tab again does not reload.
     */
    private int currentTabIndex = -1;
    /**
     * Page count from the last successful response's pagger; loadMore compares it with pageNo to
     * decide whether another page exists.
     */
    private int totalPage;
    private ZrcListView stock_product_listview;
    private TextView sales_size;
    private Button sale_product_search_button;
    private ClearEditText mClearEditText;
    /**
     * Used only to post the 200 ms delayed refresh and load-more runnables; responses go to
     * mHandler and moreHandler instead.
     */
    private Handler handler;

    //分别为今天、本周、本月
    private Button[] mTabs;

    private LinearLayout sale_record_filter;//筛选

    private TextView sale_record_start_date;//开始日期
    private TextView sale_record_end_date;//结束日期

    private TextView sale_record_totle_amount;//总金额
    private TextView sale_record_totle_count;//单据数量
    private TextView sale_record_totle_grossprofit;//毛利

    private ClearEditText sale_record_search_code;//开单人
    private ClearEditText sale_record_search_client;//客户

    private TextView sale_record_batchobsolete;//批量作废按钮
    private TextView batch_delete_tv;//作废text

    private TextView sale_amount;//已收待收
    private TextView customer_name;//客户姓名
    private TextView customer_tel;//客户电话

    private boolean isEdit = false;
    private IncompleteSaleRecordAdapter adapter;
    private AlertDialog dialog;
    private RspClientList.ClientData clientData;
    /**
     * Shared filters and paging values; every list request sends the whole set, so a filter stays
     * in force until it is overwritten.
     */
    private RequestParams params = new RequestParams();

    /**
     * Receives first-page responses: what 1 to 3 show a network toast and mark the pull-refresh as
     * failed, and what 4 carries the JSON body in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The refresh is ended as successful before the body is parsed, so the spinner
                    // closes even when parsing gives null.
                    stock_product_listview.setRefreshSuccess("加载成功");
                    String data = (String) msg.obj;
                    RspIncompleteSalesList payEntity = JsonParseTools
                            .fromJsonObject(data, RspIncompleteSalesList.class);
                    if (null == payEntity) {
                        return;
                    }
                    // Only status 2000 counts as success; any other status leaves the old rows in
                    // place and shows no message.
                    if (payEntity.getStatus().getStatus() == 2000) {
                        // Selections are cleared before the rows are replaced.
                        adapter.clearSelectList();
                        totalPage = payEntity.getPagger().getTotalPage();

                        if (payEntity.getData() != null) {
                            // The count shown is the server's total record count, not the number
                            // of rows on this page.
                            sales_size.setText("共" + payEntity.getPagger().getTotalRec()
                                    + "条数据");

                            if (adapter == null) {
                                adapter = new IncompleteSaleRecordAdapter(
                                        IncompleteOrderSupplementActivity.this, payEntity.getData(),
                                        deleteSaleInterface);
                                stock_product_listview.setAdapter(adapter);
                            } else {
                                // refreshData replaces the rows with this page's data, since page
                                // 1 starts the list over.
                                adapter.refreshData(payEntity.getData());
                            }

                            // pageNo is 1 here after a reload, so with totalPage 1 load-more
                            // stops, and with totalPage 3 it stays on for page 2.
                            if(payEntity.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            }else {
                                stock_product_listview.startLoadMore();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
     /**
      * Receives next-page responses; failures only show a toast and leave pageNo and the shown
      * rows unchanged.
      */
     private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 2:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    String data = (String) msg.obj;
                    RspIncompleteSalesList payEntity = JsonParseTools
                            .fromJsonObject(data, RspIncompleteSalesList.class);
                    if (null == payEntity) {
                        return;
                    }
                    if (payEntity.getStatus().getStatus() == 2000) {
                        // The page counts as loaded only now, so a failed page is asked for again.
                        pageNo++;
                        totalPage = payEntity.getPagger().getTotalPage();
                        if (payEntity.getData() != null) {
                            List<SaleRecordListData> paylist = payEntity.getData();
                            if (paylist != null) {

                                if (adapter != null) {
                                    // New rows are appended after the rows already shown.
                                    adapter.addItemLast(paylist);
                                }
                                // Example: with totalPage 3, after page 2 pageNo is 2 and
                                // load-more stays on; after page 3 pageNo is 3 and it stops.
                                if(payEntity.getPagger().getTotalPage() <= pageNo) {
                                    stock_product_listview.stopLoadMore();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private Handler deleteHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(IncompleteOrderSupplementActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4: {
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    String data = (String) msg.obj;
                     RspResult bean = JsonParseTools.fromJsonObject(data,
                             RspResult.class);
                    if (bean != null) {
                        // 作废成功
                         if (bean.getStatus().getStatus() == 2000) {
                             adapter.clearSelectList();

                             Toast.makeText(IncompleteOrderSupplementActivity.this,"作废"+bean.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                             refreshUi();
                        } else if (bean.getStatus().getStatus() == 2500) {
                             DlgFactory factory = new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = IncompleteOrderSupplementActivity.this;
                            info.rightText = "确定";
                            info.leftText = "取消";
                            info.contentText = bean.getStatus().getMessage();
                            factory.displayDlg2(info);
                        } else {
                             Toast.makeText(IncompleteOrderSupplementActivity.this,
                                    bean.getStatus().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_products);

        initHead(onClick);
        tv_head.setText("未完成订单补单");
        clientData = (RspClientList.ClientData) getIntent().getSerializableExtra(
                "clientData");

        stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);
        sales_size = (TextView) findViewById(R.id.sales_size);
        sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
        sale_product_search_button.setOnClickListener(onClick);
        initView();
        mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);

        // Clearing the search box resets saleQuery and reloads. The search button cannot do this,
        // because it ignores blank text.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("saleQuery", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (params == null) {
            params = new RequestParams();
        }
        // Default filters are delState 0, no search text, an empty startDate and an endDate at the
        // end of today, until a date tab overwrites the dates.
        params.putParams("delState", 0);
        params.putParams("saleQuery","");
        params.put("startDate", "");
        params.put("endDate", DateTools.getNowDate()+" 23:59:59");
        // Assigned before initListView, which hands this callback to the adapter; if it were built
        // later, the adapter would receive null.
        deleteSaleInterface = new IncompleteSaleRecordAdapter.DeleteSaleInterface() {

            @Override
            public void delete(SaleRecordListData saleidlist) {
                if (saleidlist != null) {
                    // Request code 1 is the code onActivityResult checks to reload after the
                    // supplement screen finishes.
                    Intent intent = new Intent(IncompleteOrderSupplementActivity.this,SalesSupplementActivity2.class);
                    intent.putExtra("saleData",saleidlist);
                    startActivityForResult(intent,1);
                }
            }
        };
        initListView();
        // This request's response is matched by URL in requestResult rather than by one of the
        // handlers.
        requst(this, "http://api.example/any/rest/pay/getPayAreaAndBusType", 4, new RequestParams());

    }

    private void initView() {
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.sale_products_date_today);
        mTabs[1] = (Button) findViewById(R.id.sale_products_date_week);
        mTabs[2] = (Button) findViewById(R.id.sale_products_date_month);
    }

    /**
     * Called for the three date buttons. The id picks index, a new index reloads with that range,
     * and the selected look moves from the old button to the new one.
     */
    public void onTabClicked(View view) {
        // 通过点击的Button的Id来判断点击的是哪个Button

        switch (view.getId()) {

            case R.id.sale_products_date_month:
                index = 2;
                break;
            case R.id.sale_products_date_today:
                index = 0;
                break;
            case R.id.sale_products_date_week:
                index = 1;
                break;
            default:
                break;
        }
        if (currentTabIndex != index) {
            getData(index);
        }

        // 把当前tab设为选中状态
        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
        mTabs[index].setSelected(true);

        currentTabIndex = index;
    }


    /**
     * Handles the search button: non-blank trimmed text becomes saleQuery and page 1 is reloaded,
     * while blank text does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sale_product_search_button:
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        params.putParams("saleQuery", mClearEditText.getText().toString().trim());
                    } else {
                        return;
                    }
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };


    private IncompleteSaleRecordAdapter.DeleteSaleInterface deleteSaleInterface;
    /**
     * Sets up the pull-to-refresh header and the load-more footer and wires them to refresh() and
     * loadMore(). It then attaches an empty adapter before starting the first refresh.
     */
    private void initListView() {

        handler = new Handler();


        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        stock_product_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        stock_product_listview.setFootable(footer);

        stock_product_listview
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        refresh();
                    }
                });

        // 加载更多监听
        stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Created with no rows, so mHandler can call refreshData on it from the first response on.
        adapter = new IncompleteSaleRecordAdapter(this, null,deleteSaleInterface);
        stock_product_listview.setAdapter(adapter);
        stock_product_listview.refresh();
     }

    /**
     * Reloads page 1 at once, unlike refresh(), which waits 200 ms.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer(pageNo, 1, pageSize);
    }

    /**
     * Posts the page-1 reload 200 ms later on handler. pageNo goes back to 1 only when the
     * runnable runs, and mHandler then replaces the rows.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * Asks for pageNo + 1 only while totalPage says more pages exist. pageNo itself is raised in
     * moreHandler, not here.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 1, page 2 is asked for; once pageNo reaches
                // 3, the footer is stopped instead.
                if (totalPage > pageNo) {
                    AddItemToContainer(pageNo + 1, 2, pageSize);
                } else {
                    stock_product_listview.setLoadMoreSuccess();
                    stock_product_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * action 1 loads a first page into mHandler and action 2 loads a further page into
     * moreHandler. Both write pageNo and pageSize into the shared params as strings before
     * sending.
     */
    private void AddItemToContainer(int pageNo, int action, int pageSize) {
        if (action == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/getUnfinishedOrderFormReplenish", mHandler, 1,
                    params, "");
        } else if (action == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");

            requst(this, "http://api.example/any/rest/getUnfinishedOrderFormReplenish", moreHandler, 4,
                    params, "");
            // The footer's load-more state ends as soon as the request is sent, not when its
            // response arrives.
            stock_product_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Writes a start and an end time for the chosen range into params, using 00:00:00 on the start
     * date and 23:59:59 on the end date from DateTools, then reloads page 1. Any other index
     * leaves the dates as they were.
     */
    private void getData(int index) {
        String nowDate = DateTools.getNowDate();
        switch (index) {
            //今天
            case 0:
                params.put("startDate", nowDate+" 00:00:00");
                params.put("endDate", nowDate + " 23:59:59");
                break;
            //周
            case 1:
                String weekStart = DateTools.changeWeekFiest();
                String weekEnd = DateTools.chanWeekLast();
                params.put("startDate", weekStart+" 00:00:00");
                params.put("endDate", weekEnd + " 23:59:59");
                break;
            //月
            case 2:
                String monthStart = DateTools.getMonthFirst();
                String monthEnd = DateTools.getMonthLast();
                params.put("startDate", monthStart+" 00:00:00");
                params.put("endDate", monthEnd + " 23:59:59");
                break;
        }
        refresh();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the screen started with code 1 reloads the list at once; setResult
        // then passes RESULT_OK on to this screen's own caller.
        if(requestCode == 1 && resultCode == RESULT_OK){
            refreshUi();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void requestResult(String url, String json, boolean success,int from) {
        super.requestResult(url, json, success,from);
        if (url.equals("http://api.example/any/rest/pay/getPayAreaAndBusType")) {

            RspGetPayAreaAndBusTypeResult entity = JsonParseTools.fromJsonObject(json, RspGetPayAreaAndBusTypeResult.class);
            if(entity !=null) {
                if (entity.getStatus().getStatus() == 2000) {
                    List<RspGetPayAreaAndBusTypeResult.DataBean> mList = new ArrayList<>();

                    RspGetPayAreaAndBusTypeResult.DataBean bean = new RspGetPayAreaAndBusTypeResult.DataBean();
                    bean.setPayTypeId(-1);
                    bean.setPayName("全部");
                    mList.add(bean);

                    RspGetPayAreaAndBusTypeResult.DataBean bean2 = new RspGetPayAreaAndBusTypeResult.DataBean();
                    bean2.setPayTypeId(6);
                    bean2.setPayName("现金");
                    mList.add(bean2);

                    mList.addAll(entity.getData());
                }
            }
        }
    }
}
