/*
 * Shows one supplier's repayment records as a paged, pull-to-refresh list, keeps the supplier's
 * total arrears and total repaid amount up to date, and lets the user void one or several records
 * after giving a reason. Every load goes through refresh() or loadMore(), which post to
 * AddItemToContainer(); that method queues the page request and also both total requests. Each
 * request's response comes back on its own Handler, which parses the JSON and updates the adapter
 * or a text view. The shared params object keeps the search code and the delete-state filter
 * between requests, while the supplier id and paging values are rewritten on each load. A
 * successful void clears the list, sets RESULT_OK for the caller and reloads from page one.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears;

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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter.SupplierRepaymentAdapter;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspPurchaseHaveRepaymentBySupplyIdResult;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierArrearsResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SupplierRepaymentActivity extends BasicActivity {

    /**
     * Rows loaded so far. A first-page response replaces this list and a load-more response
     * appends to it, so it mirrors what the adapter shows.
     */
    List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> repaymentDataList;
    private Button repayment_batchobsolete,print_repayment;
    private ZrcListView repayment_listview;
    private SupplierRepaymentAdapter adapter;
    private Handler handler;
    private ClearEditText repayment_saleCode;
    private TextView repayment_total_arrears, repayment_total_amount;
    private Button arrears_select_btn;
    /**
     * Shared query for the page requests. saleOddNumber and delState, once set, are sent with
     * every later page request until they are replaced.
     */
    private RequestParams params = new RequestParams();
    /**
     * One-based page number of the last page requested. refresh() resets it to 1 and loadMore()
     * raises it before asking for the next page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private AlertDialog dialog;
    private RspSupplierArrearsResult.DataBean supplier;
    private RadioGroup order_type_group;
    /**
     * Page count from the last first-page response. loadMore() compares it with pageNo to decide
     * whether another page exists.
     */
    private int totalPage;
    /**
     * Ids of the records the open void dialog will submit. The confirm button reads this field
     * when it is clicked, not when the dialog is built.
     */
    List<String> selectList;
    private SupplierRepaymentAdapter.DeleteRepaymentInterface deleteRepaymentInterface;

    private UserInfo userInfo;
    /**
     * Handles the first-page response. Codes 1 and 3 show the network-error string and 2 shows the
     * no-network string; 4 carries the response body as a String in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspPurchaseHaveRepaymentBySupplyIdResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspPurchaseHaveRepaymentBySupplyIdResult.class);
                    // Only status 2000 counts as success. Any other status, or a body that does
                    // not parse, leaves the list as it was.
                    if (result != null && result.getStatus().getStatus() == 2000) {
                        totalPage = result.getPagger().getTotalPage();
                        repaymentDataList = result.getData();
                        if(adapter == null){
                            adapter = new SupplierRepaymentAdapter(SupplierRepaymentActivity.this, result.getData(), deleteRepaymentInterface);
                            repayment_listview.setAdapter(adapter);
                        }else{
                            adapter.refreshData(result.getData());
                        }

                        // Example: totalPage 1 with pageNo 1 stops load-more at once; totalPage 3
                        // with pageNo 1 re-enables it, so a new search can bring paging back after
                        // an earlier one ended it.
                        if (result.getPagger().getTotalPage() <= pageNo) {
                            repayment_listview.stopLoadMore();
                        } else {
                            repayment_listview.startLoadMore();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles a load-more response by appending the page to both repaymentDataList and the
     * adapter, so existing rows stay in place.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspPurchaseHaveRepaymentBySupplyIdResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspPurchaseHaveRepaymentBySupplyIdResult.class);
                    if (result != null && result.getStatus().getStatus() == 2000) {
                        if (result.getData() != null) {
                            repaymentDataList.addAll(result.getData());
                            if (adapter != null) {
                                adapter.addItemLast(result.getData());
                            }
                            // This handler only ever stops load-more. Once the returned page
                            // reaches totalPage, for example page 3 of 3, no further page is
                            // offered.
                            if (result.getPagger().getTotalPage() <= pageNo) {
                                repayment_listview.stopLoadMore();
                            }
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Shows the supplier's total arrears from the data string of a status-2000 response. An empty
     * value keeps the figure already on screen.
     */
    private Handler arrearHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null && result.getStatus().getStatus() == 2000 && !TextUtils.isEmpty(result.getData())) {
                        repayment_total_arrears.setText(result.getData());
                    }
                    break;
            }
        }
    };
    /**
     * Shows the supplier's total repaid amount in the same way arrearHandler shows the arrears.
     */
    private Handler repaymentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null && result.getStatus().getStatus() == 2000 && !TextUtils.isEmpty(result.getData())) {
                        repayment_total_amount.setText(result.getData());
                    }
                    break;
            }
        }
    };
    /**
     * The search button stores the typed sale odd number in the shared params before reloading, so
     * later paging keeps that filter. The batch-void button voids the adapter's current selection.
     */
    OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if(v.getId() == R.id.repayment_select_btn){
                params.putParams("saleOddNumber", repayment_saleCode.getText().toString());
                refresh();
            }else if(v.getId() == R.id.repayment_batchobsolete){
                batchVoid(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_repayment);

        initHead(null);
        tv_head.setText("供货商还款明细");

        repayment_listview = (ZrcListView)findViewById(R.id.repayment_listview);
        repayment_saleCode = (ClearEditText)findViewById(R.id.repayment_sale_code);
        arrears_select_btn = (Button)findViewById(R.id.repayment_select_btn);
        arrears_select_btn.setOnClickListener(onClickListener);
        repayment_total_arrears = (TextView) findViewById(R.id.repayment_total_arrears);
        repayment_total_amount = (TextView) findViewById(R.id.repayment_total_amount);
        print_repayment = (Button)findViewById(R.id.print_repayment);
        print_repayment.setOnClickListener(onClickListener);
        repayment_batchobsolete = (Button)findViewById(R.id.repayment_batchobsolete);
        repayment_batchobsolete.setOnClickListener(onClickListener);
        // The supplier whose records are shown comes from the launching intent under the key
        // "supplier". Every page request reads its id.
        supplier = (RspSupplierArrearsResult.DataBean) getIntent().getSerializableExtra("supplier");
        order_type_group = (RadioGroup)findViewById(R.id.order_type_group);
        userInfo = new MySharePreferences(this).getUserInfo();

        // Row-level delete requests from the adapter go through the same confirmation dialog as
        // batch voids, with a one-element id list.
        deleteRepaymentInterface = new SupplierRepaymentAdapter.DeleteRepaymentInterface() {
            @Override
            public void delete(RspPurchaseHaveRepaymentBySupplyIdResult.DataBean repaymentBean) {
                batchVoid(repaymentBean);
            }
        };

        // Must run before the radio listener below can fire, because refresh() posts to the
        // Handler that initListView() creates.
        initListView();

        order_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.order_type1:
                        // Each option sets a different delState value in the shared params. The
                        // list then reloads from page one with that filter, which stays in place
                        // for later paging.
                        params.putParams("delState",2);
                        break;
                    case R.id.order_type2:
                        params.putParams("delState",0);
                        break;
                    case R.id.order_type3:
                        params.putParams("delState",1);
                        break;
                    default:
                        break;
                }
                refresh();
            }
        });
    }

    /**
     * Requests the arrears total and the repaid total together, using one local params object that
     * carries only the supplier id. It does nothing while no supplier was passed in.
     */
    private void getTotalArrears() {
        if(supplier != null) {
            RequestParams params = new RequestParams();
            params.putParams("supplyId", supplier.getId());
            requst(this, "http://api.example/any/rest/supply/getSupplyTotalArrears", arrearHandler, 4, params, "");
            requst(this, "http://api.example/any/rest/supply/getSupplyTotalRepaymentMoney", repaymentHandler, 4, params, "");
        }
    }


    /**
     * A null argument voids whatever is selected in the adapter; a record argument voids only that
     * record. With nothing selected it shows a toast and opens no dialog.
     */
    private void batchVoid(RspPurchaseHaveRepaymentBySupplyIdResult.DataBean data) {
        if (data == null) {
            selectList = adapter.getSelectList();
        } else {
            selectList = new ArrayList<String>();
            selectList.add(data.getId());
        }
        if (selectList != null && selectList.size() > 0) {
            // Any dialog still open is closed before this one replaces it, so selectList always
            // matches the dialog the user sees.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            View dialog_pro = getLayoutInflater().inflate(R.layout.dialog_repayment_record_delete, null);
            dialog = new AlertDialog.Builder(this).create();// 先得到构造器
            // The dialog is shown before its content and size are set, because its window is only
            // ready to take the custom layout and attributes once it is shown.
            dialog.show();
            dialog.setContentView(dialog_pro); // 设置布局
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
            DisplayMetrics dm = new DisplayMetrics();
            d.getMetrics(dm);
            // Example: on a 1080-pixel-wide screen the dialog is 648 pixels wide, and its height
            // follows its content.
            lp.width = (int) (dm.widthPixels * 0.6); // 宽度为屏幕的0.6倍
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Without clearing this flag the reason EditText inside the AlertDialog could not
            // bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            final EditText warning_edit = (EditText) dialog_pro.findViewById(R.id.dialog_warning);
            Button btnCancle = (Button) dialog_pro.findViewById(R.id.dialog_stock_warning_cancle);
            Button btnSure = (Button) dialog_pro.findViewById(R.id.dialog_stock_warning_submit);
            TextView title = (TextView)dialog_pro.findViewById(R.id.dialog_title);
            TextView reson_tv = (TextView)dialog_pro.findViewById(R.id.reason_tv);
            RadioGroup delete_group = (RadioGroup)dialog_pro.findViewById(R.id.delete_group);
            RadioButton del_reson2 = (RadioButton)dialog_pro.findViewById(R.id.del_reson2);
            TextView dialog_title2 = (TextView)dialog_pro.findViewById(R.id.dialog_title2);
            TextView dialog_content1 = (TextView)dialog_pro.findViewById(R.id.dialog_content1);

            dialog_content1.setVisibility(View.GONE);
            // The title states how many records will be voided, taken from selectList at the
            // moment the dialog is built.
            title.setText("确定要作废这"+selectList.size()+"条还款记录吗？");
            reson_tv.setText("作废理由（必填）：");
            warning_edit.setHint("输入作废理由");
            del_reson2.setText("重复录入");

            // Picking a preset reason writes its text into the reason box, where the user can
            // still edit it before confirming.
            delete_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                            break;
                    }
                }
            });

            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideInput(warning_edit.getContext(), warning_edit);
                    dialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reason that is empty after trimming is refused and the dialog stays open.
                    // The text actually sent is the untrimmed box content.
                    if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                        MyToast.makeText(SupplierRepaymentActivity.this, "需填写作废理由", Toast.LENGTH_SHORT);
                        return;
                    }
                    RequestParams params = new RequestParams();
                    JSONArray jsonArray = new JSONArray();
                    // The ids are sent as one JSON array string. For example, two selected ids a
                    // and b go out as ["a","b"].
                    for(String id : selectList){
                        jsonArray.put(id);
                    }
                    params.putParams("repaymentSupplyMIdJson", jsonArray.toString());
                    params.putParams("obsoleteReason", warning_edit.getText().toString());
                    // Opens the progress indicator, which deleteHandler closes when a response
                    // comes back.
                    prgProccessor.sendEmptyMessage(OPEN_FLG13);
                    requst(SupplierRepaymentActivity.this, "http://api.example/any/rest/obsoleteSupplyRepaymentOrder", deleteHandler, 0, params, "");
                    hideInput(warning_edit.getContext(), warning_edit);
                    dialog.dismiss();
                }
            });

        } else {
            Toast.makeText(this, "您还没有选择要作废的还款记录", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Closes the progress indicator first, whatever the outcome, and then reports the void result.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierRepaymentActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult result = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (result != null) {
                        // On success the selection and rows are cleared before the reload.
                        // RESULT_OK tells the launching screen that records changed.
                        if (result.getStatus().getStatus() == 2000) {
                            adapter.clearSelectList();
                            adapter.refreshData(null);
                            Toast.makeText(SupplierRepaymentActivity.this, "作废" + result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            refresh();
                        } else if(result.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFry = new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx = SupplierRepaymentActivity.this;
                            info.rightText = "确定";
                            info.leftText = "取消";
                            info.contentText = result.getStatus().getMessage();
                            dlgFry.displayDlg2(info);
                        }else{
                            Toast.makeText(SupplierRepaymentActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Sets up the pull-to-refresh header and the load-more footer, both with green circles.
     * Pulling down calls refresh() and reaching the footer calls loadMore().
     */
    private void initListView() {
        handler = new Handler();
        // 下拉刷新 （可选）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        repayment_listview.setHeadable(header);
        // 加载更多 （可选）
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


        // Starts the first load. The adapter is attached right after with no data; refresh() waits
        // 200 ms before requesting, so the adapter is normally in place before the first response.
        repayment_listview.refresh(); // 主动下拉刷新
        adapter = new SupplierRepaymentAdapter(this, null, deleteRepaymentInterface);
        repayment_listview.setAdapter(adapter);
    }

    /**
     * Reloads from page one after a 200 ms delay. Any search code or delState already in params
     * still applies.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }
    /**
     * Asks for the next page only while totalPage is above pageNo. For example, with totalPage 3
     * and pageNo 1 it requests page 2; at pageNo 3 it ends load-more instead.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    repayment_listview.setLoadMoreSuccess();
                    repayment_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * Type 1 fetches a first page that replaces the list through mHandler; type 2 fetches a
     * further page that is appended through moreHandler. Either type also reloads both totals.
     */
    private void AddItemToContainer(int page, int type, int size) {
        getTotalArrears();
        if (type == 1) {
            params.putParams("supplyId", supplier.getId());
            params.putParams("pageNo",page);
            params.putParams("pageSize",size);
            requst(this, "http://api.example/any/rest/purchase/getPurchaseRepaymentBySupplyId", mHandler, 1, params, "");
            // The refresh indicator is marked finished as soon as the request is queued, not when
            // its response arrives; load-more below does the same.
            repayment_listview.setRefreshSuccess("加载成功");
        } else if (type == 2) {
            params.putParams("supplyId", supplier.getId());
            params.putParams("pageNo",page);
            params.putParams("pageSize",size);
            requst(this, "http://api.example/any/rest/purchase/getPurchaseRepaymentBySupplyId", moreHandler, 4, params, "");
            repayment_listview.setLoadMoreSuccess();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
