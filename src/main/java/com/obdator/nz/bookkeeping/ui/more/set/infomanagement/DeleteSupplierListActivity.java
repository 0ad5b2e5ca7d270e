/*
 * Shows a paged, pull-to-refresh list of suppliers, filtered by a search box, and lets the user
 * delete a supplier or re-enable it through confirmation dialogs. Every list request goes through
 * the shared params object, which carries nameLike, sortType, pageNo and pageSize. Pull-down and
 * load-more are posted 500 ms later through handler, then AddItemToContainer sends the list
 * request; mHandler replaces the rows and moreHandler appends them. Delete replies reach
 * deleteHandler, whose 2500 branch can void linked records through obsoleteRecord and
 * obsoleteHandler, while enable replies arrive in requestResult. A successful delete or enable
 * sets sortType to 0 and reloads page 1 through refreshUi.
 */
package com.obdator.nz.bookkeeping.ui.more.set.infomanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.obdator.nz.bookkeeping.ui.customer.AddSupplierActivity;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.adapter.DeleteSupplierAdapter;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DeleteSupplierListActivity extends BasicActivity {
    private DeleteSupplierAdapter.DeleteSupplierInterface  deleteSupplierInterface;
    private RadioGroup px_group;
    private ZrcListView customer_listview;//供应商列表
    private Handler handler;
    private DeleteSupplierAdapter adapter;
    private Button add_client_btn, client_search_button;
    private ClearEditText mClearEditText;
    private TextView client_size;
    private String mid;
    /**
     * 1-based page last requested; refresh resets it to 1 and only loadMore increments it, and
     * only while it is below totalPage.
     */
    private int pageNo = 1;
    /**
     * Page count taken from the pagger of the latest mHandler reply; loadMore compares pageNo
     * against it to decide whether another page exists.
     */
    private int totalPage;
    private final int pageSize = 20;
    /**
     * Shared by every list request, so a nameLike value set by the search box stays in effect for
     * later refresh and load-more calls until the text changes. The delete and enable dialogs
     * build their own RequestParams, so supplyId never enters this object.
     */
    private final RequestParams params = new RequestParams();
    /**
     * Request code for the edit screen opened from a row tap; onActivityResult reloads only for
     * this code.
     */
    private static final int REQUEST_CODE_CLIENT = 1;
    /**
     * Holds the rows from the latest mHandler reply, the first page after a refresh; moreHandler
     * appends through the adapter and leaves this list unchanged.
     */
    private List<RspSuppliersList.DataBean.SupplyListBean> SourceDateList;//供应商列表
    private CheckClickEvent clickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivate_supplier);
        // onClick is an instance field initializer, so it is already assigned when onCreate passes
        // it here.
        initHead(onClick);
        tv_head.setText("删除供应商");
        mid = getIntent().getStringExtra("mid");
        customer_listview = (ZrcListView) this.findViewById(R.id.customer_listview);
        mClearEditText = (ClearEditText) this.findViewById(R.id.client_search_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty search box sends nameLike as an empty string instead of dropping the
                // key; both branches then schedule a page-1 reload, so each edit queues its own
                // delayed request.
                if (TextUtils.isEmpty(editable.toString())) {
                    params.putParams("nameLike", "");
                    refresh();
                } else {
                    params.putParams("nameLike", editable.toString());
                    refresh();
                }
            }
        });
        clickEvent = new CheckClickEvent() {
            @Override
            public void click(Object clientData) {

            }
        };
        // Routes the adapter's per-row buttons: delete opens the delete confirmation, deactivate
        // opens the dialog that asks to enable the supplier.
        deleteSupplierInterface = new DeleteSupplierAdapter.DeleteSupplierInterface() {
            @Override
            public void delete(RspSuppliersList.DataBean.SupplyListBean supplierData) {
                showDeleteDialog(supplierData);
            }

            @Override
            public void deactivate(RspSuppliersList.DataBean.SupplyListBean supplierData) {
                showDeactivateDialog(supplierData);
            }
        };

        // Must run after clickEvent and deleteSupplierInterface are assigned, because initListView
        // hands both to the adapter constructor; calling it earlier would pass nulls.
        initListView();

    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final RspSuppliersList.DataBean.SupplyListBean supplierData) {
        DlgFactory df = new DlgFactory();
        DialogInfo dlgInfo = new DialogInfo();
        dlgInfo.ctx = this;
        dlgInfo.rightText = "确定";
        dlgInfo.leftText = "取消";
        dlgInfo.contentText = "确定删除吗？";
        dlgInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams params = new RequestParams();
                params.putParams("supplyId", supplierData.getId());
                requst(DeleteSupplierListActivity.this, "http://api.example/any/rest/supply/newDeleteSupply",deleteHandler,4, params, "");
                onEvent("8-3");
            }
            @Override
            public void click(int which) {

            }
        };
        df.displayDlg1(dlgInfo);
    }

    /**
     * 显示取消停用对话框
     */
    private void showDeactivateDialog(final RspSuppliersList.DataBean.SupplyListBean supplyData) {
        DlgFactory df = new DlgFactory();
        DialogInfo dlgInfo = new DialogInfo();
        dlgInfo.ctx = this;
        dlgInfo.rightText = "确定";
        dlgInfo.leftText = "取消";
        dlgInfo.contentText = "确定要启用吗？";
        dlgInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                RequestParams params = new RequestParams();
                params.putParams("supplyId", supplyData.getId());
                requst(DeleteSupplierListActivity.this, "http://api.example/any/rest/supply/updateDisable", 0, params, false, 1);
            }

            @Override
            public void click(int which) {

            }

        };
        df.displayDlg1(dlgInfo);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_CLIENT:
                    sortType = 1;
                    refreshUi();
                    break;
            }
        }
    }


    /**
     * Creates handler, which refresh and loadMore post to, so neither may run before this method.
     * The adapter starts with no data; customer_listview.refresh() fires the refresh-start
     * listener, which makes the first page request.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff_22_ad_38);
        header.setCircleColor(0xff_22_ad_38);
        customer_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff_22_ad_38);
        customer_listview.setFootable(footer);
        customer_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        customer_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // 加载数据并填充列表
        adapter = new DeleteSupplierAdapter(DeleteSupplierListActivity.this, null, clickEvent, deleteSupplierInterface);
        customer_listview.setAdapter(adapter);
        customer_listview.refresh(); // 主动下拉刷新
        customer_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspSuppliersList.DataBean.SupplyListBean clientData;
                // The tapped row's bean is sent to AddSupplierActivity with type 2; its result
                // comes back to onActivityResult under REQUEST_CODE_CLIENT.
                clientData = (RspSuppliersList.DataBean.SupplyListBean) adapter.getItem(position);
                Intent intent = new Intent(DeleteSupplierListActivity.this,AddSupplierActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("clientData", clientData);
                startActivityForResult(intent,REQUEST_CODE_CLIENT);
            }
        });
    }

    /**
     * Handles replies to page-1 list requests: what codes 1 to 3 show network error toasts, and
     * code 4 carries the response body string. A body that fails to parse, or a status other than
     * 2000, leaves the list unchanged with no message.
     */
    private final Handler mHandler = new Handler() {// 加载handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rspBodyStr = (String) msg.obj;

                    RspSuppliersList rspGoodsInfo = JsonParseTools.fromJsonObject(rspBodyStr, RspSuppliersList.class);
                    if (rspGoodsInfo == null) break;
                    if (rspGoodsInfo.getStatus().getStatus() == 2000) {
                        // totalPage is refreshed on each page-1 reply, so a changed search filter
                        // also updates how many pages loadMore may fetch.
                        totalPage = rspGoodsInfo.getPagger().getTotalPage();
                        SourceDateList = rspGoodsInfo.getData().getSupplyList();
                        if (adapter == null) {
                            adapter = new DeleteSupplierAdapter(DeleteSupplierListActivity.this, SourceDateList, clickEvent,deleteSupplierInterface);
                            customer_listview.setAdapter(adapter);
                        } else {
                            adapter.updateListView(SourceDateList);
                        }
                        // Keeps load-more on only for a full-looking page above 10 rows: 20 rows
                        // passes (20 > 10 and 20 % 10 == 0), while 15 or exactly 10 rows stop it.
                        if (SourceDateList != null && SourceDateList.size() > 10 && SourceDateList.size() % 10 == 0) {
                            customer_listview.startLoadMore();
                        } else {
                            customer_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Handles replies to load-more requests with the same error toasts as mHandler; on status 2000
     * the page's rows are appended after the existing ones instead of replacing them.
     */
    private final Handler moreHandler = new Handler() {// 加载handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rspBodyStr = (String) msg.obj;
                    RspSuppliersList rspGoodsInfo = JsonParseTools.fromJsonObject(rspBodyStr, RspSuppliersList.class);
                    if (rspGoodsInfo == null) break;
                    if (rspGoodsInfo.getStatus().getStatus() == 2000) {
                        if (adapter != null) {
                            adapter.addItemLast(rspGoodsInfo.getData().getSupplyList());
                        }
                        // The test reads SourceDateList, which holds the page from the last
                        // refresh rather than the page just appended; the loadMore check against
                        // totalPage is what ends paging once the last page is reached.
                        if (SourceDateList != null && (SourceDateList.size() % 10 == 0)) {
                            customer_listview.startLoadMore();
                        } else {
                            customer_listview.stopLoadMore();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * After 500 ms, resets pageNo to 1 and asks for the first page with flag 1, so the reply
     * replaces the list. Pending posts are not cancelled, so typing three characters sends three
     * requests.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * After 500 ms, asks for the next page only while pages remain: with totalPage 3 and pageNo 1
     * it requests page 2; at pageNo 3 it marks load-more finished and stops the footer without a
     * request.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);
                } else {
                    customer_listview.setLoadMoreSuccess();
                    customer_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * Writes sortType, pageNo and pageSize into the shared params and sends the list request; flag
     * 1 routes the reply to mHandler and flag 2 to moreHandler. The refresh or load-more success
     * signal is given right after requst returns, not from the reply handler.
     */
    private void AddItemToContainer(int pageNo, int flag, int pageSize) {
        if (flag == 1) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/supply/getPlatformOptimization", mHandler, 4, params, "");
            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (flag == 2) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/supply/getPlatformOptimization", moreHandler, 4, params, "");
            customer_listview.setLoadMoreSuccess();

        }
    }

    /**
     * Reloads page 1 at once, without the 500 ms delay of refresh, using whatever sortType the
     * caller set just before: 0 after delete or enable, 1 after an edit.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer2(pageNo, 1, pageSize);
    }

    /**
     * Called from refreshUi with flag 1 only, so in practice it sends the same page-1 request as
     * the flag 1 branch of AddItemToContainer, answered by mHandler.
     */
    private void AddItemToContainer2(int pageNo, int flag, int pageSize) {
        if (flag == 1) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/supply/getPlatformOptimization", mHandler, 4, params, "");
            customer_listview.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (flag == 2) {
            params.putParams("sortType",sortType);
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/supply/getPlatformOptimization", moreHandler, 1, params, "");
            customer_listview.setLoadMoreSuccess();

        }
    }

    @Override
    protected void requestResult(String str, String rspBodyStr, boolean isSuccess, int id) {
        super.requestResult(str, rspBodyStr, isSuccess, id);
        if (str.equals("http://api.example/any/rest/supply/updateDisable")) {
            RspResult rspInfo = JsonParseTools.fromJsonObject(rspBodyStr, RspResult.class);
            if (rspInfo == null) return;
            if (rspInfo.getStatus().getStatus() == 2000) {
                showToast("供货商已启用");
                sortType = 0;
                refreshUi();
                setResult(RESULT_OK);
            } else {
                Toast.makeText(DeleteSupplierListActivity.this,rspInfo.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Handles the delete reply. Status 2000 shows "删除" followed by the server message and reloads
     * page 1 with sortType 0. Status 2500 carries a list of RecordData, which invalidRecordDialog
     * shows; its confirm button passes that same list to obsoleteRecord. Any other status shows
     * the server message.
     */
    private Handler deleteHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rspBodyStr = (String) msg.obj;
                    final RspRecordResult rspResult = JsonParseTools.fromJsonObject(rspBodyStr, RspRecordResult.class);
                    if (rspResult == null) return;
                    if (rspResult.getStatus().getStatus() == 2000) {
                        Toast.makeText(DeleteSupplierListActivity.this,"删除" + rspResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                        sortType = 0;
                        refreshUi();
                    } else if (rspResult.getStatus().getStatus() == 2500) {
                        DlgFactory df = new DlgFactory();
                        DialogInfo dlgInfo = new DialogInfo();
                        dlgInfo.ctx = DeleteSupplierListActivity.this;
                        dlgInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                obsoleteRecord(rspResult.getData());
                            }
                            @Override
                            public void click(int which) {

                            }
                        };
                        df.invalidRecordDialog(DeleteSupplierListActivity.this, dlgInfo, rspResult.getData(),3);
                    } else {
                        Toast.makeText(DeleteSupplierListActivity.this,rspResult.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Opens the DlgFactory dialog that collects a reason and a type for the given records. When
     * the user confirms, only id and dealType of each record are sent; two records become a JSON
     * array string such as [{"id":…,"dealType":…},{"id":…,"dealType":…}] under obsoleteIdJson.
     */
    private void obsoleteRecord(List<RspRecordResult.RecordData> rspObsoleteDataList) {
        DlgFactory df = new DlgFactory();
        df.obsoleteRecord(this, rspObsoleteDataList, new ObsoleteEvent() {
            @Override
            public void click() {

            }

            @Override
            public void obsolete(List<RspRecordResult.RecordData> dataList, String reason, int type) {
                try {
                    RequestParams params = new RequestParams();
                    JSONArray jArray = new JSONArray();
                    for (RspRecordResult.RecordData rspObsoleteInfo : dataList) {
                        JSONObject jObject = new JSONObject();
                        jObject.put("id", rspObsoleteInfo.getId());
                        jObject.put("dealType", rspObsoleteInfo.getDealType());
                        jArray.put(jObject);
                    }
                    params.putParams("obsoleteIdJson", jArray.toString());
                    params.putParams("obsoleteReason", reason);
                    params.putParams("obsoleteType", type);
                    // 显示进度框
                    prgProccessor.sendEmptyMessage(OPEN_FLG13);
                    requst(DeleteSupplierListActivity.this, "http://api.example/any/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, params, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2);
    }

    /**
     * Closes the progress dialog before the switch so every reply code, error codes included,
     * dismisses it. Status 2000 only shows a toast and does not reload the supplier list; status
     * 2500 shows the server message in a two-button dialog.
     */
    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 关闭进度框
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 2:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(DeleteSupplierListActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String rspBodyStr = (String) msg.obj;
                    final RspResult rspResult = JsonParseTools.fromJsonObject(rspBodyStr, RspResult.class);
                    if (rspResult == null) return;
                    if (rspResult.getStatus().getStatus() == 2000) {
                        Toast.makeText(DeleteSupplierListActivity.this, "作废成功", Toast.LENGTH_SHORT).show();
                    } else if (rspResult.getStatus().getStatus() == 2500) {
                        DlgFactory df = new DlgFactory();
                        DialogInfo dlgInfo = new DialogInfo();
                        dlgInfo.ctx = DeleteSupplierListActivity.this;
                        dlgInfo.rightText = "确定";
                        dlgInfo.leftText = "取消";
                        dlgInfo.contentText = rspResult.getStatus().getMessage();
                        df.displayDlg2(dlgInfo);
                    } else {
                        Toast.makeText(DeleteSupplierListActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Sent with every list request; onActivityResult sets it to 1 after an edit, and the delete
     * and enable success paths set it to 0.
     */
    private int sortType = 0;
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };

}
