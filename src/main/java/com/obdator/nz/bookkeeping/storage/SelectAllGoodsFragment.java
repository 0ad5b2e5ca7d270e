/*
 * Shows the stock available for sale in a pull-to-refresh grid, lets the user filter it by
 * category or by search text from the host activity, and builds a cart from tapped goods. Every
 * load goes through AddItemToContainer, which posts the shared params to one of two inventory
 * endpoints. Replies for page 1 arrive on refreshHandler, which replaces stockDataList; replies
 * for later pages arrive on moreHandler, which appends to it. Tapped goods go into mListData, and
 * new ones are reported to SelectGoodsActivity. The adapter's item callbacks open edit, purchase
 * or package screens, or a delete dialog whose reply goes to deleteHandler. pageNo, checkType and
 * params are shared state that every load reads.
 */
package com.obdator.nz.bookkeeping.storage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SelectGoodsAdapter;
import com.obdator.nz.bookkeeping.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.veldedor.request.ex.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with SelectGoodsActivity in onCreateView so that sendMessageValue receives
 * search text from the activity.
 */
public class SelectAllGoodsFragment extends BaseFragment implements SelectGoodsActivity.CallBackValue {
    private PullToRefreshGridView selectgoods_all_grid;
    private GridView mGridView;

    private RadioButton selectgoods_all_rb_all;
    private RadioButton selectgoods_all_rb_pesticides;
    private RadioButton selectgoods_all_rb_seed;
    private RadioButton selectgoods_all_rb_fertilizer;
    private RadioButton selectgoods_all_rb_veterinary;
    private RadioButton selectgoods_all_rb_feed;
    private RadioButton selectgoods_all_rb_other;
    private RadioButton selectgoods_all_rb_package;

    private RadioGroup selectgoods_all_rg;
    private SelectGoodsAdapter adapter;
    private View inflate;
    private SelectGoodsAdapter.HomeItemInterface homeItemInterface;
    int from;
    /**
     * One instance is reused for every list request, so the query set by sendMessageValue and the
     * last category stay in it for later pages and refreshes.
     */
    RequestParams params = new RequestParams();
    /**
     * Holds the goods already chosen; AddShopCar matches entries by goodId and deleteHandler
     * clears it.
     */
    private List<StockData> mListData=new ArrayList<>();//购物车数据
    /**
     * Backs the grid. It is replaced when page 1 loads, extended when a later page loads, and read
     * by position when an item is tapped.
     */
    private List<StockData> stockDataList;//商品总数据
    /**
     * Runs the delayed load runnables on the main thread, so they cannot run before onCreateView
     * returns and homeItemInterface is set.
     */
    private Handler handler = new Handler();
    /**
     * Page last requested. refresh resets it to 1, a pull-up raises it before loading, and
     * moreHandler lowers it again when that load fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Category code sent with every list request; the All button sets it to an empty string.
     */
    private String checkType = "";
    private String category = "";
    private String typeCode = "";
    /**
     * The delete dialog currently on screen, kept so that a second delete call closes it before
     * opening a new one.
     */
    private AlertDialog dialog;

    /**
     * Receives page-1 replies. Message codes 1 to 3 only show a toast, with 1 and 3 showing the
     * same one, and code 4 carries the JSON body in msg.obj.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Sent for every message code before the switch, so it runs on failures as well as on
            // replies.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        // Only status 2000 changes the grid; other statuses and bodies that fail
                        // to parse leave it as it was.
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            // A reply with no rows empties the list, so the grid shows no old
                            // items.
                            if (rspStockList != null && rspStockList.getData() != null && rspStockList.getData().size() > 0) {
                                stockDataList = rspStockList.getData();
                                // The adapter is created on the first non-empty page 1, which is
                                // why other code checks adapter for null.
                                if (adapter == null) {
                                    adapter = new SelectGoodsAdapter(getActivity(), stockDataList, homeItemInterface);
                                    mGridView.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(rspStockList.getData());
                                }

                            } else if (adapter != null) {
                                stockDataList = new ArrayList<>();
                                adapter.refreshData(stockDataList);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Receives replies for pages after the first and appends their rows.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any failure code steps pageNo back, so after a failed page 3 request the next
            // pull-up asks for page 3 again; the check against 1 keeps it from dropping below the
            // first page.
            if (msg.what != 4 && pageNo > 1) {
                pageNo--;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockList rspStockList = JsonParseTools.fromJsonObject((String) msg.obj, RspStockList.class);
                    if (rspStockList != null) {
                        if (rspStockList.getStatus().getStatus() == 2000) {
                            List<StockData> data = rspStockList.getData();
                            // Rows are appended only once a page-1 load has built the adapter;
                            // before that, a later page is dropped.
                            if (data != null && adapter != null) {
                                stockDataList.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles the reply to a delete request sent from the dialog in homeItemInterface.delete.
     */
    private Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        // On success the cart is emptied in the adapter and the activity is told
                        // through deleteStockData(true); page 1 is then reloaded so the grid
                        // reflects the deletion.
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            mListData.clear();
                            adapter.setSaleList(mListData);
                            SelectGoodsActivity.fragmentToActivityIntf.deleteStockData(true);
                            adapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            // Any other status shows the server's own message.
                            Toast.makeText(getActivity(), rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because it finds the grid and posts the first load; the callbacks
        // below are in place before that load's reply can build the adapter.
        inflate = inflater.inflate(R.layout.fragment_select_all_goods, container, false);
        initView(inflate);
        // From here on, SelectGoodsActivity can call sendMessageValue on this fragment.
        SelectGoodsActivity.setValue(this);
        // These are the callbacks the adapter invokes from its item controls. They take effect
        // only when the adapter is created in refreshHandler.
        homeItemInterface = new SelectGoodsAdapter.HomeItemInterface() {
            @Override
            public void delete(final StockData stockData) {
                // Closes a dialog left open by an earlier call so that only one delete dialog
                // shows.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                View myinflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_good, null);
                // show() is called before setContentView, so the custom layout replaces the
                // built-in content of a dialog that is already showing.
                dialog = new AlertDialog.Builder(getActivity()).show();
                dialog.setContentView(myinflate);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 获取屏幕的高和宽
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // 设置dialog的宽度为屏幕宽度的0.9
                attributes.width = (int) (dm.widthPixels * 0.9);
                // 设置dialog的高度为屏幕高度的0.55

                attributes.height = (int) (dm.heightPixels * 0.55);

                // On a 1080 by 1920 screen the dialog becomes 972 by 1056 pixels, since the int
                // casts drop any fraction.
                window.setAttributes(attributes);
                // Clearing this flag lets the EditText in the custom layout bring up the soft
                // keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final EditText warning_edit = (EditText) myinflate.findViewById(R.id.dialog_warning);
                Button cancel = (Button) myinflate.findViewById(R.id.dialog_stock_warning_cancle);
                Button submit = (Button) myinflate.findViewById(R.id.dialog_stock_warning_submit);
                RadioGroup rg = (RadioGroup) myinflate.findViewById(R.id.delete_group);
                // Each reason button writes a preset reason into the text field, which the user
                // can still edit afterwards.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

                //取消
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideInput(warning_edit.getContext(), warning_edit);
                        dialog.dismiss();
                    }
                });
                //提交
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only reasons are refused, but the text that is sent
                        // is not trimmed.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                            MyToast.makeText(getActivity(), "需填写删除理由", Toast.LENGTH_SHORT);
                            return;
                        }
                        RequestParams params = new RequestParams();
                        // A fresh RequestParams is used here, so the delete call carries none of
                        // the list filters or search text.
                        params.putParams("goodId", stockData.getGoodId());
                        params.putParams("delReason", warning_edit.getText().toString());
                        // The dialog is dismissed right after sending, so the outcome is shown
                        // only by deleteHandler's toast.
                        requst(getActivity(), "http://api.example/any/rest/goods/deleteGoodsById", deleteHandler, 4, params, "");
                        hideInput(warning_edit.getContext(), warning_edit);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void update(List<StockData> lsit, int id) {
                // Goods of type 1 open the package editor with the full record and price; other
                // goods open the goods editor with only the goodId.
                if (lsit.get(id).getGoodType() == 1) {
                    String items = "";
                    // The fraction is kept, so a price of 12.8 is passed as "12.8".
                    items = new BigDecimal(String.valueOf(lsit.get(id).getSalePrice())).stripTrailingZeros().toPlainString();
                    // toPlainString avoids exponent form: 100.00 is stripped to 1E+2 but passed on
                    // as "100".
                    Intent intent = new Intent(getActivity(), ChangePackageActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("data", lsit.get(id));
                    intent.putExtra("price", items);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("goodId", lsit.get(id).getGoodId());
                    startActivity(intent);
                }
            }

            @Override
            public void purchase(StockData data) {
                // Opens the purchase screen for this good, with from set to 1 and the whole stock
                // record attached.
                Intent intent = new Intent(getActivity(), SelectGoods2Activity.class);
                intent.putExtra("from", 1);
                intent.putExtra("stock", data);
                startActivity(intent);
            }

            @Override
            public void packageDetail(StockData data) {
                // The price keeps its fraction when it is passed on, so 9.99 stays
                // "9.99".
                String items = "";
                items = new BigDecimal(String.valueOf(data.getSalePrice())).stripTrailingZeros().toPlainString();
                Intent intent = new Intent(getActivity(), ChangePackageActivity.class);
                // A from value of 2 marks a view of package details, while update opens the same
                // screen with from set to 1.
                intent.putExtra("from", 2);
                intent.putExtra("data", data);
                intent.putExtra("price", items);
                startActivity(intent);
            }
        };
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment returns to the foreground, so changes made in the
        // screens opened above appear in the grid.
        refresh();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded by isAdded so the argument is read only while the fragment is attached to an
        // activity.
        if (isAdded()) {
            from = getArguments().getInt("FROM");
        }
    }

    private void initView(View view) {
        selectgoods_all_rb_all = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_all);
        selectgoods_all_rb_pesticides = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_pesticides);
        selectgoods_all_rb_seed = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_seed);
        selectgoods_all_rb_fertilizer = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_fertilizer);
        selectgoods_all_rb_veterinary = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_veterinary);
        selectgoods_all_rb_feed = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_feed);
        selectgoods_all_rb_other = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_other);
        selectgoods_all_rb_package = (RadioButton) view.findViewById(R.id.selectgoods_all_rb_package);
        selectgoods_all_rg = (RadioGroup) view.findViewById(R.id.selectgoods_all_rg);
        selectgoods_all_grid = (PullToRefreshGridView) view.findViewById(R.id.selectgoods_all_grid);

        // All eight category buttons share one listener, which maps the button id to a category
        // code.
        selectgoods_all_rb_all.setOnClickListener(onClick);
        selectgoods_all_rb_pesticides.setOnClickListener(onClick);
        selectgoods_all_rb_seed.setOnClickListener(onClick);
        selectgoods_all_rb_fertilizer.setOnClickListener(onClick);
        selectgoods_all_rb_veterinary.setOnClickListener(onClick);
        selectgoods_all_rb_feed.setOnClickListener(onClick);
        selectgoods_all_rb_other.setOnClickListener(onClick);
        selectgoods_all_rb_package.setOnClickListener(onClick);

        initPTRGrideView();
        initGrideView();
    }

    private void initPTRGrideView() {
        // Posts the first load before the pull listeners are attached.
        refresh();
        selectgoods_all_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageNo is raised inside the delayed runnable, right before the request is built,
                // and moreHandler lowers it again if the request fails.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        // Mode 2 routes the reply to moreHandler, which appends rows instead of
                        // replacing them.
                        AddItemToContainer(pageNo, 2, pageSize);
                    }
                }, 100);
            }
        });
    }

    /**
     * Adds a tapped good to the cart, or raises its count if a good with the same goodId is
     * already there, then hands the cart to the adapter.
     */
    private void AddShopCar(StockData stockData) {
        if (mListData.size() > 0) {
            if (stockData != null) {
                boolean c = false;
                for (int i = 0; i < mListData.size(); i++) {
                    // When good A is tapped twice, the first tap adds A and reports it to the
                    // activity. The second tap finds A by goodId and sets its count one higher
                    // without reporting it again.
                    if (stockData.getGoodId().equals(mListData.get(i).getGoodId())) {
                        mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        c = true;
                        break;
                    }
                }
                if (!c) {
                    mListData.add(stockData);
                    SelectGoodsActivity.fragmentToActivityIntf.sendStockData(stockData);
                }
            }
        } else {
            // An empty cart takes the first good directly and reports it to the activity.
            mListData.add(stockData);
            SelectGoodsActivity.fragmentToActivityIntf.sendStockData(stockData);
        }
        // Runs for both new and repeated goods so the adapter sees the current counts.
        adapter.setSaleList(mListData);
    }

    /**
     * Reloads from page 1 after 200 ms. Category changes, search, deletes, resume and pull-down
     * all come back through here.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo goes back to 1, so the next pull-up asks for page 2.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    private void initGrideView() {
        mGridView = selectgoods_all_grid.getRefreshableView();  //获取实际的GridView
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only asks the adapter to change the state of that item.
                adapter.changeState(position);
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is read from the adapter for the stock check, while the cart takes the
                // entry at the same position in stockDataList.
                final StockData stockData = (StockData) adapter.getItem(position);
                // Zero or negative stock asks before adding; when stock is left, the good goes
                // straight into the cart.
                if (stockData.getSaleCount() <= 0) {
                    // Type 1 goods get only a cancel option besides continuing, while other goods
                    // can go to the goods screen instead.
                    if (stockData.getGoodType() == 1) {
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = getActivity();
                        dialogInfo.contentText = "您选择的【" + stockData.getProductName() + "】产品库存不足，是否继续销售？";
                        dialogInfo.rightText = "取消";
                        dialogInfo.leftText = "继续销售";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                            }
                        };
                        dialogInfo.leftListener = new ClickEvent() {
                            @Override
                            public void click() {

                                if (mListData != null) {
                                    AddShopCar(stockDataList.get(position));
                                }
                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);


                    } else {
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = getActivity();
                        dialogInfo.contentText = "您选择的【" + stockData.getProductName() + "】产品库存不足，是否先去进货？";
                        dialogInfo.rightText = "去进货";
                        dialogInfo.leftText = "继续销售";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                // The 去进货 button opens AddGoodsActivity with this stock record
                                // attached.
                                Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                                intent.putExtra("stock", stockData);
                                startActivity(intent);
                            }
                        };
                        dialogInfo.leftListener = new ClickEvent() {
                            @Override
                            public void click() {
                                if (mListData != null) {
                                    AddShopCar(stockDataList.get(position));
                                }
                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);
                    }
                } else {
                    if (mListData != null) {
                        AddShopCar(stockDataList.get(position));
                    }
                }
            }
        });
    }

    /**
     * Builds the list request from the shared params. i is the page number, and error picks the
     * reply handler: 1 replaces the grid through refreshHandler, 2 appends through moreHandler,
     * and any other value sends nothing.
     */
    private void AddItemToContainer(int i, int error, int pagesize) {
        if (error == 1) {
            params.putParams("pageNo", i + "");
            params.putParams("pageSize", pagesize + "");
            params.putParams("category", checkType);
            // SaleContacts.isPrintPrescription picks between two inventory endpoints; both receive
            // the same params.
            if (!SaleContacts.isPrintPrescription) {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", refreshHandler, 1, params, "");
            } else {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByPrintStatus", refreshHandler, 1, params, "");
            }
        } else if (error == 2) {
            params.putParams("pageNo", i + "");
            params.putParams("pageSize", pagesize + "");
            params.putParams("category", checkType);
            if (!SaleContacts.isPrintPrescription) {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale", moreHandler, 4, params, "");
            } else {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByPrintStatus", moreHandler, 4, params, "");
            }
        }
        // The pull indicator is closed right after the request is issued, not when the reply
        // arrives.
        selectgoods_all_grid.onRefreshComplete();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button sets a fixed category code. An id that is not listed keeps the previous
            // code but still triggers a reload.
            switch (v.getId()) {
                case R.id.selectgoods_all_rb_all:
                    checkType = "";
                    break;
                case R.id.selectgoods_all_rb_pesticides:
                    checkType = "01";
                    break;
                case R.id.selectgoods_all_rb_seed:
                    checkType = "03";
                    break;
                case R.id.selectgoods_all_rb_fertilizer:
                    checkType = "04";
                    break;
                case R.id.selectgoods_all_rb_veterinary:
                    checkType = "02";
                    break;
                case R.id.selectgoods_all_rb_feed:
                    checkType = "05";
                    break;
                case R.id.selectgoods_all_rb_other:
                    checkType = "06";
                    break;
                case R.id.selectgoods_all_rb_package:
                    checkType = "08";
                    break;
            }
            // Changing the category always restarts from page 1.
            refresh();
        }
    };

    @Override
    public void sendMessageValue(String strValue) {
        // The text is stored with put rather than putParams and stays in the shared params, so
        // later category changes and page loads keep the search.
        params.put("queryStr", strValue);
        Log.e("SelectAllGoodsFragment", strValue);
        // Reloads page 1 with the new query.
        refresh();
    }


}
