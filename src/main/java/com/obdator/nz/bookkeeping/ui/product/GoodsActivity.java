/*
 * Shows a paged, searchable list of registered goods and lets the user add, edit, stop selling or
 * delete them through server requests. One shared query object carries the search text, the
 * stop-sale filter and the page fields, and every list request reuses it. refresh() reloads page
 * 1, and loadMore() fetches the next page. Their replies come back on separate handlers, which
 * replace or append adapter data and set whether more pages remain. Deleting a good can be refused
 * when sales or purchase records depend on it; that reply leads to a dialog that voids those
 * records through a further request. Scans and edits return through onActivityResult and start a
 * new query.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ProductAdapter2;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.ObsoleteEvent;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.lordavio.rsp.been.RspRecordResult;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 商品备案查询界面，支持搜索、扫码查询、删除、修改和停售商品
 */
public class GoodsActivity extends BaseActivity {
    private ZrcListView choose_product_listview;
    private TextView product_size;
    private ClearEditText mClearEditText;//搜索
    private Button choose_product_search_button;
    private ImageView choose_product_search_scan_btn;

    /**
     * Rows of the last successful page-1 load; later pages are added to the adapter but not to
     * this list.
     */
    private List<GoodData> stockDataList;
    private ProductAdapter2 adapter;
    private Handler handler;
    /**
     * Callbacks the adapter calls for row actions (delete, modify, stop selling); built in
     * onCreate before initListView passes it to the adapter.
     */
    private ProductAdapter2.OperationInf operationInf;
    /**
     * One-based page counter. refresh() resets it to 1, loadMore() raises it before requesting,
     * and a failed or refused load-more lowers it again.
     */
    private int currentPage = 1;
    /** True while a load-more request is out, so that a failed one can give its page back. */
    private boolean loadingMore;
    /**
     * Total page count from the last successful page-1 reply; it stays 0 until then, so loadMore()
     * before that just ends the load-more state.
     */
    private int totalPage;
    /**
     * Page size sent as pageSize on every list request.
     */
    private int currentIndex = 10;
    /**
     * Shared list query; the delete dialog and stop-selling build their own RequestParams so their
     * fields never leak into list requests.
     */
    private RequestParams params = new RequestParams();

    /**
     * The delete dialog currently on screen, kept so that opening a new one first dismisses the
     * old one.
     */
    private AlertDialog dialog;
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * Intent extra under which the scanner returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        initHead(onClick);
        top_save.setText("添加");
        tv_head.setText("商品备案查询");
        choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);
        product_size = (TextView) findViewById(R.id.product_size);
        mClearEditText = (ClearEditText) findViewById(R.id.choose_product_search);
        choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button);
        choose_product_search_scan_btn = (ImageView) findViewById(R.id.choose_product_search_scan_btn);

        choose_product_search_button.setOnClickListener(onClick);
        choose_product_search_scan_btn.setOnClickListener(onClick);

        //输入框清空时重新查询
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryLike", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (params == null)
            params = new RequestParams();
        // Default query: no search text plus a stop-sale filter. Later code only overwrites
        // queryLike, pageNo and pageSize, so stopSaleStatus keeps this value for the life of the
        // screen.
        params.putParams("queryLike", "");
        params.putParams("stopSaleStatus", 5);

        operationInf = new ProductAdapter2.OperationInf() {
            @Override
            public void delete(final GoodData goodData) {
                if (goodData == null)
                    return;

                // A second delete tap replaces the earlier dialog instead of stacking another one.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                final View view = getLayoutInflater().inflate(
                        R.layout.dialog_delete_good, null);

                // The dialog is shown before setContentView so the inflated layout replaces the
                // default AlertDialog content.
                dialog = new AlertDialog.Builder(GoodsActivity.this).create();
                dialog.show();
                dialog.setContentView(view);
                Window dialogWindow = dialog.getWindow();
                // This local params shadows the shared query field and only holds the window
                // attributes.
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                DisplayMetrics metrics = new DisplayMetrics();
                d.getMetrics(metrics);
                // Sets the dialog width to 90% of the screen width, for example 972 px on a 1080
                // px wide display; the height follows the content.
                params.width = (int) (metrics.widthPixels * 0.9);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(params);
                // AlertDialog blocks the soft keyboard when it has no focusable views of its own;
                // clearing this flag lets the reason box open the keyboard.
                dialogWindow
                        .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                final EditText warning_edit = (EditText) view
                        .findViewById(R.id.dialog_warning);
                Button dialog_stock_warning_cancle = (Button) view
                        .findViewById(R.id.dialog_stock_warning_cancle);
                Button dialog_stock_warning_submit = (Button) view
                        .findViewById(R.id.dialog_stock_warning_submit);
                RadioGroup deleteGroup = (RadioGroup) view.findViewById(R.id.delete_group);
                // Picking a preset reason only fills the text box; the user can still edit it, and
                // submit reads the box, not the radio choice.
                deleteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.del_reson1:
                                warning_edit.setText("录入错误");
                                break;
                            case R.id.del_reson2:
                                warning_edit.setText("暂停销售");
                                break;
                            case R.id.del_reson3:
                                warning_edit.setText("其他");
                                break;
                        }
                    }
                });

                dialog_stock_warning_cancle
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideInput(warning_edit.getContext(), warning_edit);
                                dialog.dismiss();
                            }
                        });

                dialog_stock_warning_submit
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A blank or whitespace-only reason stops the request and keeps
                                // the dialog open.
                                if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                                    MyToast.makeText(GoodsActivity.this, "需填写删除理由", Toast.LENGTH_SHORT);
                                    return;
                                }

                                RequestParams params = new RequestParams();
                                // The reason is sent untrimmed; the trim only applies to the
                                // emptiness check.
                                params.putParams("goodId", goodData.getId());
                                params.putParams("delReason", warning_edit.getText().toString());
                                // The reply goes to deleteHandler; a success there reloads page 1.
                                requst(GoodsActivity.this, "http://api.service.example/any/rest/goods/deleteGoodsNoSaleAndPur", deleteHandler, 4, params, "");
                                hideInput(warning_edit.getContext(), warning_edit);
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void modify(String goodId) {
                Intent intent = new Intent(GoodsActivity.this, AddGoodsActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("goodId", goodId);
                startActivity(intent);
            }

            @Override
            public void stopSelling(String id) {
                // Empty params: the good's id travels in the request path instead. The reply goes
                // to updateHandler, which reloads the list on success.
                RequestParams params = new RequestParams();
                requst(GoodsActivity.this, "http://api.service.example/any/rest/goods/updateStopSaleGoodsById/" + id, updateHandler, 2, params, "");
            }
        };

        initListView();
    }

    /**
     * 增加扫描结果的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    if (data != null) {
                        // A scan result is handled like the search button: the decoded text is
                        // wrapped as {"data": text} in queryLike, and page 1 is reloaded with it.
                        String content = data.getStringExtra(DECODED_CONTENT_KEY);
                        if (!TextUtils.isEmpty(content)) {//扫出来货号进行查询
                            try {
                                JSONObject queryjson = new JSONObject();
                                queryjson.put("data", content);
                                params.putParams("queryLike", queryjson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Opens a progress indicator that refreshHandler closes when the reply
                            // arrives.
                            prgProccessor.sendEmptyMessage(OPEN_FLG4);
                            refresh();
                        }
                    }
                    break;

                case 101:
                    // Return from the editor opened by a row tap: page 1 is reloaded right away,
                    // without the 200 ms delay that refresh() adds.
                    currentPage = 1;
                    AddItemToContainer(currentPage, 1, currentIndex);
                    break;
            }
        }
    }


    /**
     * 初始化查询列表控件
     */
    private void initListView() {
        // refresh() and loadMore() post through this handler, so neither may run before
        // initListView has created it.
        handler = new Handler();

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_product_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        choose_product_listview.setFootable(footer);

        //刷新
        choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        //加载更多
        choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter starts with no rows; the first page arrives through refreshHandler, which
        // fills it with refreshData.
        adapter = new ProductAdapter2(this, null, operationInf);
        choose_product_listview.setAdapter(adapter);
        // Starts the first load through the list widget's own refresh instead of calling refresh()
        // directly.
        choose_product_listview.refresh();

        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int position, long id) {
                // The tapped row's good is opened for editing under request code 101, so a
                // RESULT_OK return reloads page 1 in onActivityResult.
                GoodData stockData = (GoodData) adapter.getItem(position);
                Intent intent = new Intent(GoodsActivity.this, AddGoodsActivity.class);
                intent.putExtra("goodId", stockData.getId());
                intent.putExtra("from", 1);
                startActivityForResult(intent, 101);
            }
        });
    }

    //延迟重新加载第一页
    private void refresh() {
        // The 200 ms delay lets the widget start its refresh animation first. The page is reset
        // inside the runnable, so an earlier load-more cannot leave the counter above 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                AddItemToContainer(currentPage, 1, currentIndex);
            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断有没有更多数据
                if (totalPage > currentPage) {
                    // 开始获取更多数据
                    // 注意: (1)这里需要调用一次"startLoadMore()"开始加载更多
                    // (每次加载更多的时候, 需要调用一次)
                    choose_product_listview.startLoadMore();
                    AddItemToContainer(++currentPage, 2, currentIndex);
                } else {
                    choose_product_listview.setLoadMoreSuccess();
                    choose_product_listview.stopLoadMore();
                }
            }
        }, 100);
    }

    /**
     * 添加查询到的字段
     *
     * @param page
     * @param type
     * @param num
     */
    private void AddItemToContainer(int page, int type, int num) {
        // Both types write pageNo and pageSize into the shared query, so queryLike and
        // stopSaleStatus are sent again unchanged. Type 1 replies to refreshHandler and type 2 to
        // moreHandler; any other type sends nothing.
        if (type == 1) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + num);
            requst(this, "http://api.service.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 1, params, "");
        } else if (type == 2) {//获取更多的数据
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + num);
            // Set just before the load-more request so that rspError can tell that request apart
            // from the others and give its page back.
            loadingMore = true;
            requst(this, "http://api.service.example/any/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
        }
    }

    /**
     * 作废相关的进货或销售记录
     */
    private void obsoleteRecord(List<RspRecordResult.RecordData> list) {
        // DlgFactory lets the user pick which linked records to void and enter a reason;
        // obsolete() receives that choice.
        new DlgFactory().obsoleteRecord(this, list, new ObsoleteEvent() {
            @Override
            public void obsolete(List<RspRecordResult.RecordData> records, String reason, int type) {
                try {
                    RequestParams params = new RequestParams();
                    JSONArray idArray = new JSONArray();
                    // Each record becomes {"id": ..., "dealType": ...}, so two records give a
                    // two-element array sent as one string in obsoleteIdJson.
                    for (RspRecordResult.RecordData record : records) {
                        JSONObject idJson = new JSONObject();
                        idJson.put("id", record.getId());
                        idJson.put("dealType", record.getDealType());
                        idArray.put(idJson);
                    }
                    params.putParams("obsoleteIdJson", idArray.toString());
                    params.putParams("obsoleteReason", reason);
                    params.putParams("obsoleteType", type);
                    // Progress stays open until obsoleteHandler closes it.
                    prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    requst(GoodsActivity.this, "http://api.service.example/any/rest/goods/obsoleteGoodsSaleAndPur", obsoleteHandler, 0, params, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void click() {
            }
        }, 3);
    }

    /**
     * 刷新时查询到的数据
     */

    private Handler refreshHandler = new Handler() {
        // msg.what carries the result: 1 timeout, 2 no network, 3 request exception, 4 a reply
        // body in msg.obj.
        @Override
        public void handleMessage(Message msg) {
            // Closes progress for every outcome, including the scan's OPEN_FLG4 indicator.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1://连接超时请求失败
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(GoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求异常，看log打印
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_product_listview.setRefreshFail("加载失败");
                    break;
                case 4://请求到数据
                    // The refresh is marked successful as soon as a body arrives, before it is
                    // parsed; an unparsable body leaves the old rows in place.
                    choose_product_listview.setRefreshSuccess("加载成功");
                    String msg_data = (String) msg.obj;
                    RspGoods rspLogin = JsonParseTools.fromJsonObject(msg_data, RspGoods.class);
                    if (rspLogin != null) {
                        if (rspLogin.getStatus().getStatus() == 2000) {
                            totalPage = rspLogin.getPagger().getTotalPage();                //总页数
                            // Page-1 rows replace the adapter contents rather than being appended,
                            // so earlier loaded pages are dropped.
                            stockDataList = rspLogin.getData();
                            product_size.setText("共" + rspLogin.getPagger().getTotalRec() + "条数据");
                            if (adapter == null) {
                                adapter = new ProductAdapter2(
                                        GoodsActivity.this, stockDataList, operationInf);
                                choose_product_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(rspLogin.getData());
                            }

                            // 判断有没有更多数据
                            if (rspLogin.getPagger().getTotalPage() <= currentPage) {
                                choose_product_listview.setLoadMoreSuccess();
                                choose_product_listview.stopLoadMore();
                            } else {
                                choose_product_listview.startLoadMore();
                            }
                        } else {
                            // On a non-2000 status the old rows stay visible; only the count text
                            // changes.
                            product_size.setText("未查询到该产品");
                        }
                    }
                    break;
            }
        }
    };

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the load-more indicator and clears loadingMore before looking at the reply, so
            // rspError will not give back a page that this handler has handled.
            choose_product_listview.setLoadMoreSuccess();
            loadingMore = false;
            switch (msg.what) {
                case 1://连接超时请求失败
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络
                    Toast.makeText(GoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求异常，看log打印
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://请求到数据
                    String msg_data = (String) msg.obj;
                    RspGoods rspLogin = JsonParseTools.fromJsonObject(msg_data, RspGoods.class);
                    if (rspLogin != null) {
                        if (rspLogin.getStatus().getStatus() == 2000) {
                            // A success without data appends nothing and leaves the load-more
                            // state unchanged.
                            if (rspLogin.getData() != null) {
                                if (adapter != null)
                                    adapter.addItemLast(rspLogin.getData());
                                // After appending, reaching the last page (currentPage 3 of 3)
                                // stops further load-more.
                                if (rspLogin.getPagger().getTotalPage() <= currentPage) {
                                    choose_product_listview.setLoadMoreSuccess();
                                    choose_product_listview.stopLoadMore();
                                }
                            }
                        } else {
                            // A refused page is given back: a failed request for page 3 sets the
                            // counter back to 2, so the next load-more asks for page 3 again.
                            currentPage--;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        // Only a load-more request changes the page counter here; refresh and action requests
        // leave it as it is.
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more ends here and gives
        // its page back.
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
            choose_product_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Reply to a delete submitted from the dialog in onCreate.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1://连接超时请求失败
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络
                    Toast.makeText(GoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求异常，看log打印
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://请求到数据
                    final String msg_data = (String) msg.obj;
                    final RspRecordResult rspResult = JsonParseTools.fromJsonObject(msg_data, RspRecordResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(GoodsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // The list is also reloaded from page 1 after the 200 ms delay, so the
                            // deleted good leaves the list.
                            adapter.notifyDataSetChanged();
                            refresh();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = GoodsActivity.this;
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    obsoleteRecord(rspResult.getData());
                                }

                                @Override
                                public void click(int which) {
                                }
                            };
                            dlgFactory.invalidRecordDialog(GoodsActivity.this, dialogInfo, rspResult.getData(), 1);
                        } else {
                            Toast.makeText(GoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reply to voiding linked records; a success only shows a toast and does not reload the list
     * or retry the delete.
     */
    private Handler obsoleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1://连接超时请求失败
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络
                    Toast.makeText(GoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求异常，看log打印
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://请求到数据
                    final String msg_data = (String) msg.obj;
                    final RspResult rspResult = JsonParseTools.fromJsonObject(msg_data, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(GoodsActivity.this, "作废成功", Toast.LENGTH_SHORT).show();
                        } else if (rspResult.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dlgInfo = new DialogInfo();
                            dlgInfo.ctx = GoodsActivity.this;
                            dlgInfo.rightText = "确定";
                            dlgInfo.leftText = "取消";
                            dlgInfo.contentText = rspResult.getStatus().getMessage();
                            dlgFactory.displayDlg2(dlgInfo);
                        } else {
                            Toast.makeText(GoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reply to stop selling. This handler closes no progress indicator, since stopSelling opens
     * none.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://连接超时请求失败
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://无网络
                    Toast.makeText(GoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3://请求异常，看log打印
                    Toast.makeText(GoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4://请求到数据
                    final String msg_data = (String) msg.obj;
                    final RspResult rspResult = JsonParseTools.fromJsonObject(msg_data, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(GoodsActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            refresh(); // 停售成功后，刷新列表视图
                        } else {
                            Toast.makeText(GoodsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    private void filterData(String filterStr) {
    }


    /**
     * Shared click handler for the head's right button, the search button and the scan icon, which
     * onCreate wires to it.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Add opens the editor without a result, so the list is not reloaded when the user
                // comes back.
                case R.id.top_right:
                    Intent addGoodsIntent = new Intent(GoodsActivity.this, AddGoodsActivity.class);
                    startActivity(addGoodsIntent);
                    break;
                case R.id.choose_product_search_button:
                    try {
                        // The trimmed box text is wrapped as JSON, so "abc" is sent as
                        // {"data":"abc"}. An empty box is sent as {"data":""}, unlike the text
                        // watcher, which sends an empty queryLike.
                        JSONObject queryjson = new JSONObject();
                        queryjson.put("data", mClearEditText.getText().toString().trim());
                        params.putParams("queryLike", queryjson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refresh();
                    break;

                case R.id.choose_product_search_scan_btn:
                    // The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
                    Intent intent2 = new Intent(GoodsActivity.this, CaptureActivity.class);
                    startActivityForResult(intent2, REQUEST_CODE_SCAN);
                    break;
            }
        }
    };
}
