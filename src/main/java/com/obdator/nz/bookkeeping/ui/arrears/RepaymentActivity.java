/*
 * Shows one customer's repayment records, read from the intent's "customerId", in a
 * pull-to-refresh list with paging, and lets a record be voided. A pull or the search button goes
 * through refresh and AddItemToContainer to the list endpoint; mHandler then replaces the list and
 * the totals, while moreHandler appends a later page. The shared params field and the
 * pageNo/totalPage counters tie these calls together. A void starts from the adapter's delete
 * callback, opens the obsolete dialog, posts to the void endpoint and, once the server accepts,
 * reloads page one through deleteHandler.
 */
package com.obdator.nz.bookkeeping.ui.arrears;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.RepaymentAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.lordavio.rsp.been.RspRepaymentList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class RepaymentActivity extends BaseActivity {
    private ZrcListView repayment_listview;
    private ClearEditText repayment_saleCode;
    private String startTime, endTime;
    /**
     * One request object is reused by every list request. A sale code put in by the search button
     * stays in it, so later refreshes and load-mores keep sending it.
     */
    private RequestParams params = new RequestParams();
    private RepaymentAdapter adapter;
    /**
     * pageNo is the last page loaded and shown. totalPage stays 0 until the first successful
     * response, so a load-more before then just stops.
     */
    private int pageNo = 1, pageSize = 20, totalPage;
    private Handler handler;
    private String customerId;
    private TextView repayment_total_arrears, repayment_total_amount;
    private Button arrears_select_btn;

    /**
     * Holds the void dialog so that opening a new one can dismiss the one still showing.
     */
    private AlertDialog dialog;

    /**
     * Given to the adapter as its callback. Only delete does anything here: it opens the void
     * dialog for the chosen record.
     */
    private CostManagementActivity.GetPrice getTotlePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        initHead(null);
        tv_head.setText("还款明细");
        repayment_listview = (ZrcListView) findViewById(R.id.repayment_listview);
        repayment_saleCode = findViewById(R.id.repayment_sale_code);
        arrears_select_btn = findViewById(R.id.repayment_select_btn);
        arrears_select_btn.setOnClickListener(onClickListener);
        repayment_total_arrears = findViewById(R.id.repayment_total_arrears);
        repayment_total_amount = findViewById(R.id.repayment_total_amount);

        customerId = getIntent().getStringExtra("customerId");

        getTotlePrice = new CostManagementActivity.GetPrice() {
            @Override
            public void getArrearsPrice(double price) {

            }

            @Override
            public void delete(RspRepaymentList.RepaymentData repaymentData) {
                obsolete(repaymentData);
            }

            @Override
            public void getPrice(double price) {

            }
        };

        initListView();
    }

    /**
     * Builds the void-confirmation dialog for one record. A null record opens nothing.
     */
    private void obsolete(final RspRepaymentList.RepaymentData repaymentData) {
        if (repaymentData == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_repayment_record_delete, null);
        dialog = new AlertDialog.Builder(RepaymentActivity.this).create();
        // The dialog is shown before its content view is set, because an AlertDialog installs its
        // own content when first shown and would replace a view set earlier.
        dialog.show();
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        display.getMetrics(d);
        // The dialog is sized to 80% of the screen width, for example 1080 px gives 864 px. The
        // height wraps the content.
        params.width = (int) (d.widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // An AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft keyboard from
        // opening for the reason field. Clearing it lets the user type.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText warning_edit = (EditText) dialogView.findViewById(R.id.dialog_warning);
        Button warning_cancle = (Button) dialogView.findViewById(R.id.dialog_stock_warning_cancle);
        Button warning_submit = (Button) dialogView.findViewById(R.id.dialog_stock_warning_submit);

        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView reason_tv = (TextView) dialogView.findViewById(R.id.reason_tv);

        RadioGroup reason_group = (RadioGroup) dialogView.findViewById(R.id.delete_group);
        RadioButton reson2 = (RadioButton) dialogView.findViewById(R.id.del_reson2);

        TextView prompt_tv = (TextView) dialogView.findViewById(R.id.dialog_title2);

        title.setText("确定要作废该还款吗？");
        reason_tv.setText("作废理由（必填）：");
        warning_edit.setHint("输入作废理由");
        reson2.setText("重复录入");

        // Picking a preset reason overwrites whatever is in the text field. The user can still
        // edit it afterwards before submitting.
        reason_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.del_reson1:
                        warning_edit.setText("录入错误");
                        break;
                    case R.id.del_reson2:
                        warning_edit.setText("重复录入");
                        break;
                    case R.id.del_reson3:
                        warning_edit.setText("其他");
                        break;
                    default:

                }
            }
        });

        warning_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(warning_edit.getContext(), warning_edit);
                dialog.dismiss();
            }
        });
        warning_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason must be non-blank after trimming, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                    MyToast.makeText(RepaymentActivity.this, "需填写作废理由", Toast.LENGTH_SHORT);
                    return;
                }
                // A local request object is used here, so the void call does not touch the list's
                // shared parameters and page state.
                RequestParams params = new RequestParams();
                params.putParams("repaymentId", repaymentData.getId());
                params.putParams("obsoleteReason", warning_edit.getText().toString());


                // The progress indicator opened here is closed by deleteHandler when the reply
                // arrives.
                prgProccessor.sendEmptyMessage(OPEN_FLG1);
                requst(RepaymentActivity.this, "http://api.ledger.example/any/rest/obsoleteRepaymentOrder", deleteHandler, 4, params, "");

                hideInput(warning_edit.getContext(), warning_edit);
                dialog.dismiss();
            }
        });
    }


    /**
     * The handler is created before any refresh is triggered, because refresh and loadMore post
     * their work on it.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // 0xff22ad38 is an opaque ARGB colour, used for both the header text and the loading
        // circles.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        repayment_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        repayment_listview.setFootable(footer);

        repayment_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        repayment_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        //开始自动刷新
        repayment_listview.refresh();

        adapter = new RepaymentAdapter(RepaymentActivity.this, null, getTotlePrice);
        repayment_listview.setAdapter(adapter);
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // The page-one request is sent after 200 ms. Resetting pageNo inside the posted task means
        // a search or a post-void reload also restarts paging.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks for the next page only while pages remain. For example, with totalPage 3
                // and pageNo 1 it asks for page 2; when pageNo reaches 3 it just ends the
                // load-more.
                if (totalPage > pageNo) {
                    AddItemToContainer(pageNo + 1, 2, pageSize);
                } else {
                    repayment_listview.setLoadMoreSuccess();
                    repayment_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * @param catalogId         请求的页码
     * @param msgTag            加载数据返回的 tag ，刷新/加载更多
     * @param requestSizeOnPage 每一页所包含的记录数
     */
    private void AddItemToContainer(int catalogId, int msgTag, int requestSizeOnPage) {
        // Tag 1 sends the reply to mHandler, which replaces the list. Tag 2 sends it to
        // moreHandler, which appends to it.
        if (msgTag == 1) {//刷新
            params.putParams("customerId", customerId);
            params.putParams("pageNo", catalogId);
            params.putParams("pageSize", requestSizeOnPage);
            requst(this, "http://api.ledger.example/any/rest/getRepaymentDetail", mHandler, 1, params, "");
        } else if (msgTag == 2) {//加载更多
            params.putParams("customerId", customerId);
            params.putParams("pageNo", catalogId);
            params.putParams("pageSize", requestSizeOnPage);
            requst(this, "http://api.ledger.example/any/rest/getRepaymentDetail", moreHandler, 4, params, "");
            // Load-more is marked successful as soon as the request is sent, without waiting for
            // the reply.
            repayment_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Handles the page-one reply. Cases 1, 2 and 3 only show network-error toasts; case 4 carries
     * the JSON body.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The pull-to-refresh header is closed only for a reply in case 4. Other outcomes
            // leave it to rspError.
            if (msg.what == 4) {
                repayment_listview.setRefreshSuccess("加载成功");
            }
            switch (msg.what) {
                case 3:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspRepaymentList repaymentList = JsonParseTools.fromJsonObject((String) msg.obj, RspRepaymentList.class);
                    if (repaymentList != null) {
                        // Status 2000 is the only one that updates the list. Any other status, or
                        // an unparseable body, leaves the list and totals as they were.
                        if (repaymentList.getStatus().getStatus() == 2000) {
                            totalPage = repaymentList.getPagger().getTotalPage();

                            if (repaymentList.getData() != null) {
                                // The totals come from the first data element, which also holds
                                // the record items shown in the list.
                                repayment_total_amount.setText(String.valueOf(repaymentList.getData().get(0).getRepaymentAmount()));
                                repayment_total_arrears.setText(String.valueOf(repaymentList.getData().get(0).getTotalArrears()));

                                if (adapter == null) {
                                    adapter = new RepaymentAdapter(RepaymentActivity.this, repaymentList.getData().get(0).getRepaymentDetailItem(), getTotlePrice);
                                    repayment_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(repaymentList.getData().get(0).getRepaymentDetailItem());
                                }

                                // pageNo is 1 here, so the footer stops when there is only one
                                // page (totalPage 1 stops, totalPage 3 keeps loading).
                                if (repaymentList.getPagger().getTotalPage() <= pageNo) {
                                    repayment_listview.stopLoadMore();
                                } else {
                                    repayment_listview.startLoadMore();
                                }
                            }
                        }

                    }
                    break;
                case 2:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles a load-more reply, with the same message cases as mHandler but appending rather than
     * replacing.
     */
    private Handler moreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspRepaymentList repaymentList = JsonParseTools.fromJsonObject((String) msg.obj, RspRepaymentList.class);
                    if (repaymentList != null) {
                        if (repaymentList.getStatus().getStatus() == 2000) {
                            // pageNo advances only after a reply with status 2000, so a failed
                            // page is asked for again on the next load-more.
                            pageNo++;
                            if (repaymentList.getData() != null) {
                                if (adapter != null) {
                                    adapter.addItemLast(repaymentList.getData().get(0).getRepaymentDetailItem());
                                }
                                if (repaymentList.getPagger().getTotalPage() <= pageNo) {
                                    repayment_listview.stopLoadMore();
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the void reply. It closes the progress indicator first, whatever the outcome.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 3:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(RepaymentActivity.this, "作废" + result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the calling screen that a repayment was voided.
                            // refresh then reloads page one so the voided record and the totals
                            // update.
                            setResult(RESULT_OK);
                            refresh();
                        } else if (result.getStatus().getStatus() == 2500){
                            DlgFactory dlg = new DlgFactory();
                            DialogInfo di = new DialogInfo();
                            di.ctx = RepaymentActivity.this;
                            di.rightText = "确定";
                            di.leftText = "取消";
                            di.contentText = result.getStatus().getMessage();
                            dlg.displayDlg2(di);
                        } else {
                            Toast.makeText(RepaymentActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case 2:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(RepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches the handlers, so the refresh is ended here.
        repayment_listview.setRefreshFail("加载失败");
    }

    /**
     * The search button writes the entered sale code into the shared params and reloads from page
     * one with it.
     */
    BaseActivity.OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.repayment_select_btn:
                    params.putParams("saleOddNumber", repayment_saleCode.getText().toString());
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

}
