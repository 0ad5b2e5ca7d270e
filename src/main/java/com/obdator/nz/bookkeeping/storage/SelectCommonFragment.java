/*
 * Shows the shop's stock as a paged grid, filtered by category, for picking goods to sell, and
 * keeps the picked goods in mListData, passing each newly picked item to SelectGoodsActivity. Page
 * 1 loads through refresh(), which resets pageNo after a short delay and sends the reply to
 * refreshHandler to replace the grid data; pulling up raises pageNo and sends the reply to
 * moreHandler, which appends. One RequestParams object is shared by every list request and carries
 * paging, the checkType category from the radio buttons and any search text the activity pushes
 * through sendMessageValue1. Item callbacks from SelectGoodsAdapter open edit, restock or package
 * screens, or a delete dialog whose server reply goes to deleteHandler, which clears the picks and
 * reloads.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectGoodsActivity.CallBackValue1 so the activity can hand search text to
 * sendMessageValue1; onCreateView registers this instance for that.
 */
public class SelectCommonFragment extends BaseFragment implements SelectGoodsActivity.CallBackValue1 {
    private RadioButton selectgoods_all_rb_other;
    private RadioButton selectgoods_all_rb_feed;
    private RadioButton selectgoods_all_rb_veterinary;
    private RadioButton selectgoods_all_rb_seed;
    private RadioButton selectgoods_all_rb_fertilizer;
    private RadioButton selectgoods_all_rb_pesticides;
    private RadioButton selectgoods_all_rb_all;
    private RadioButton selectgoods_all_rb_package;
    private RadioGroup selectgoods_all_rg;
    private PullToRefreshGridView selectgoods_all_grid;
    RequestParams params;
    /**
     * Goods picked for sale, kept apart from the grid's stockDataList; AddShopCar fills it and a
     * successful delete empties it.
     */
    private List<StockData> mListData = new ArrayList<StockData>();
    private GridView mGridView;
    private SelectGoodsAdapter adapter;
    /**
     * Created on the main thread when the fragment is constructed, so the delayed runnables from
     * refresh and pull-up run on the UI thread after the current callback returns.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * pageNo is shared state: refresh sets it back to 1 and each pull-up pre-increments it, so one
     * refresh followed by two pull-ups requests pages 1, 2 and 3 with 10 items each.
     */
    private int pageNo = 1, pageSize = 10;// 分页 第几页

    private String checkType = "";
    private String category = "";

    /**
     * Holds the current delete dialog; delete() dismisses a showing one before it builds the next.
     */
    private AlertDialog dialog;

    public SelectCommonFragment() {
        // One object reused for every list request and for the search text from sendMessageValue1,
        // rather than a new one per request.
        params = new RequestParams();
    }

    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflate = inflater.inflate(R.layout.fragment_select_common, container, false);
        initView(inflate);
        // Registers this fragment so SelectGoodsActivity can deliver search text to
        // sendMessageValue1.
        SelectGoodsActivity.setValue1(this);
        // initView only posts a delayed request, so this interface is already set when a reply
        // reaches refreshHandler or moreHandler and they build the adapter with it.
        homeItemInterface = new SelectGoodsAdapter.HomeItemInterface() {
            @Override
            public void delete(final StockData temp) {
                // Closes any delete dialog still showing before a new one replaces it in the
                // field.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_good, null);
                // The dialog is shown first, then given the custom layout as its content, and its
                // window is sized afterwards.
                dialog = new AlertDialog.Builder(getActivity()).show();
                dialog.setContentView(mView);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置对话框的大小
                Display d = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                d.getMetrics(outMetrics);
                // Sizes the dialog from the screen: a 1080 by 1920 pixel display gives 972 by 1056
                // pixels, and the int casts drop any fraction.
                double width = outMetrics.widthPixels * 0.9;
                lp.width = (int) width;
                double heigh = outMetrics.heightPixels * 0.55;
                lp.height = (int) heigh;
                window.setAttributes(lp);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the reason
                // field inside the dialog.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                final EditText warning_edit = (EditText) mView.findViewById(R.id.dialog_warning);
                Button mBtnCancle = (Button) mView.findViewById(R.id.dialog_stock_warning_cancle);
                Button mBtnSubmit = (Button) mView.findViewById(R.id.dialog_stock_warning_submit);
                RadioGroup delete_group = (RadioGroup) mView.findViewById(R.id.delete_group);
                // Each preset reason overwrites the text field, and the user can still edit it
                // before submitting.
                delete_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
                mBtnCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // grid.
                        hideInput(warning_edit.getContext(), warning_edit);
                        dialog.dismiss();
                    }
                });
                mBtnSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A blank or whitespace-only reason is rejected with a toast and the
                        // dialog stays open; the text sent below is not trimmed.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                            MyToast.makeText(getActivity(), "需填写删除理由", Toast.LENGTH_SHORT);
                            return;
                        }

                        // A local RequestParams, so the goodId and reason are not put into the
                        // shared params used for list paging.
                        RequestParams params = new RequestParams();
                        params.putParams("goodId", temp.getGoodId());
                        params.putParams("delReason", warning_edit.getText().toString());
                        // deleteHandler handles the reply; the dialog closes at once without
                        // waiting for it.
                        requst(getActivity(), "http://api.example/any/rest/goods/deleteGoodsById", deleteHandler, 4,
                                params, "");
                        hideInput(warning_edit.getContext(), warning_edit);

                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void update(List<StockData> mListData, int position) {
                // Goods with goodType 1 open ChangePackageActivity with the full item; every other
                // type opens AddGoodsActivity with only the goodId.
                if (mListData.get(position).getGoodType() == 1) {
                    // The int cast drops the fraction, so a sale price of 12.8 is passed as the
                    // string "12".
                    int s = (int) mListData.get(position).getSalePrice();
                    Intent intent = new Intent(getActivity(), ChangePackageActivity.class);
                    // update passes from 1 here, and packageDetail passes from 2 to the same
                    // screen.
                    intent.putExtra("from", 1);
                    intent.putExtra("data", mListData.get(position));
                    intent.putExtra("price", Integer.toString(s));
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(getActivity(), AddGoodsActivity.class);
                    intent1.putExtra("from", 1);
                    intent1.putExtra("goodId", mListData.get(position).getGoodId());
                    startActivity(intent1);
                }
            }

            @Override
            public void purchase(StockData data) {
                // Opens AddGoodsActivity with the whole item under "stock" and no "from" extra,
                // the same call the out-of-stock dialog makes for restocking.
                Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                intent.putExtra("stock", data);
                startActivity(intent);
            }

            @Override
            public void packageDetail(StockData data) {
                // Truncates the price the same way as update, passing only its integer part as a
                // string.
                int s = (int) data.getSalePrice();
                Intent intent1 = new Intent(getActivity(), ChangePackageActivity.class);
                intent1.putExtra("from", 2);
                intent1.putExtra("data", data);
                intent1.putExtra("price", Integer.toString(s));
                startActivity(intent1);
            }
        };
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 each time the fragment resumes, in addition to the load initView starts,
        // so the grid is fetched again on return from an edit or restock screen.
        refresh();
    }

    int from;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            Bundle bundle = getArguments();
            // Bundle.getInt yields 0 when the arguments hold no FROM key.
            from = bundle.getInt("FROM");

        }
    }

    /**
     * Finds the views, points every category button at the shared onClick, then sets up
     * pull-to-refresh, which starts the first load, and the grid's click handlers.
     */
    private void initView(View inflate) {
        selectgoods_all_rb_all = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_all);
        selectgoods_all_rb_pesticides = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_pesticides);
        selectgoods_all_rb_seed = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_seed);
        selectgoods_all_rb_fertilizer = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_fertilizer);
        selectgoods_all_rb_veterinary = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_veterinary);
        selectgoods_all_rb_feed = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_feed);
        selectgoods_all_rb_other = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_other);
        selectgoods_all_rb_package = (RadioButton) inflate.findViewById(R.id.selectgoods_all_rb_package);
        selectgoods_all_rg = (RadioGroup) inflate.findViewById(R.id.selectgoods_all_rg);
        selectgoods_all_grid = (PullToRefreshGridView) inflate.findViewById(R.id.selectgoods_all_grid);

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
        // Starts the first page load; the request is posted with a delay, so it runs after
        // onCreateView returns.
        refresh();
        selectgoods_all_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageNo is incremented before the request, so the counter stays advanced even
                // when the next page comes back empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddItemToContainer(++pageNo, 2, pageSize);
                    }
                }, 100);
            }
        });
    }

    /**
     * Adds a tapped stock item to the picks. If its goodId is already picked, only that entry's
     * count rises by one and the activity is not told again, so picking A twice leaves one entry
     * for A with its count raised from 1 to 2. A new goodId is appended and forwarded through
     * sendStockData. When the picks are empty, the item is added without the null check.
     */
    private void AddShopCar(StockData temp) {
        if (mListData.size() > 0) {

            if (temp != null) {
                boolean sameStock = false;
                for (int i = 0; i < mListData.size(); i++) {
                    if (temp.getGoodId().equals(mListData.get(i).getGoodId())) {
                        mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        sameStock = true;
                        break;
                    }
                }
                if (!sameStock) {
                    mListData.add(temp);
                    SelectGoodsActivity.fragmentToActivityIntf.sendStockData(temp);
                }
            }
        } else {
            mListData.add(temp);
            SelectGoodsActivity.fragmentToActivityIntf.sendStockData(temp);
        }
        // The adapter receives the picks after every call, including when a null item was skipped.
        adapter.setSaleList(mListData);
    }

    /**
     * Resets to page 1 after 200 ms and sends the reply to refreshHandler, which replaces the grid
     * data. Category buttons, resume, pull-down, search text and a successful delete all reload
     * through here.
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
     * The grid's current stock items. Item clicks index into it by grid position, so it must keep
     * the adapter's order. refreshHandler replaces it and moreHandler appends to it.
     */
    private List<StockData> stockDataList;

    private void initGrideView() {
        mGridView = selectgoods_all_grid.getRefreshableView();
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click does not fire when
                // the finger is released.
                adapter.changeState(position);
                return true;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The adapter's item decides the stock check, while the item added to the picks is
                // read from stockDataList at the same position.
                final StockData temp = (StockData) adapter.getItem(position);
                // Goods with stock left are picked at once; a sale count of 0 or less asks the
                // user first.
                if (temp.getSaleCount() > 0) {
                    if (mListData != null) {
                        StockData data = stockDataList.get(position);
                        AddShopCar(data);
                    }

                } else {
                    // For goodType 1 the dialog offers only to continue or cancel; other goods
                    // offer to continue or to go and restock.
                    if (temp.getGoodType() == 1) {
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = getActivity();
                        dialogInfo.contentText = "您选择的【" + temp.getProductName() + "】产品库存不足，是否继续销售？";
                        dialogInfo.rightText = "取消";
                        dialogInfo.leftText = "继续销售";
                        dialogInfo.rightListener = new ClickEvent() {

                            // Cancel adds nothing to the picks.
                            @Override
                            public void click() {

                            }
                        };
                        dialogInfo.leftListener = new ClickEvent() {

                            @Override
                            public void click() {
                                if (mListData != null) {
                                    StockData data = stockDataList.get(position);
                                    AddShopCar(data);
                                }
                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);

                    } else {
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = getActivity();
                        dialogInfo.contentText = "您选择的【" + temp.getProductName() + "】产品库存不足，是否先去进货？";
                        dialogInfo.rightText = "去进货";
                        dialogInfo.leftText = "继续销售";
                        // Opens the restock screen with the tapped item, leaving the picks
                        // unchanged.
                        dialogInfo.rightListener = new ClickEvent() {

                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                                intent.putExtra("stock", temp);
                                startActivity(intent);
                            }
                        };
                        dialogInfo.leftListener = new ClickEvent() {

                            @Override
                            public void click() {
                                if (mListData != null) {
                                    StockData data = stockDataList.get(position);
                                    AddShopCar(data);
                                }
                            }
                        };
                        dlgFactory.displayDlg(dialogInfo);
                    }

                }

            }
        });

    }

    /**
     * Maps each category button to the category code sent with list requests and reloads from page
     * 1; the all button sends an empty code.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectgoods_all_rb_other:
                    checkType = "06";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_feed:
                    checkType = "05";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_veterinary:
                    checkType = "02";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_seed:
                    checkType = "03";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_fertilizer:
                    checkType = "04";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_pesticides:// 农药
                    checkType = "01";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_all:// 全部
                    checkType = "";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_package:
                    checkType = "08";
                    refresh();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles page-1 replies: what 1 and 3 show the network error text, 2 shows the no-network
     * text, and 4 carries the JSON body. The progress message goes out before the isAdded check,
     * so it is sent even after the fragment is detached.
     */
    private Handler refreshHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            if (!isAdded()) {
                return;
            }
            String result;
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
                    result = (String) msg.obj;
                    RspStockList stockList = (RspStockList) JsonParseTools.fromJsonObject(result, RspStockList.class);
                    // Only a parsed reply with status 2000 changes the grid; any other status or
                    // an unparsable body leaves the current items shown with no message.
                    if (stockList != null && stockList.getStatus().getStatus() == 2000) {
                        if (stockList.getData() != null && stockList.getData().size() > 0) {
                            stockDataList = stockList.getData();
                            // The first successful reply creates the adapter with stockDataList;
                            // later replies hand the adapter the new list.
                            if (adapter == null) {
                                adapter = new SelectGoodsAdapter(getActivity(), stockDataList, homeItemInterface);
                                mGridView.setAdapter(adapter);
                            } else {
                                adapter.refreshData(stockList.getData());
                            }
                        } else {
                            // An empty page resets the grid to a new empty list, so item positions
                            // no longer point at old items, and tells the user the stock has no
                            // such goods.
                            stockDataList = new ArrayList<StockData>();
                            if (adapter != null) {
                                adapter.refreshData(stockDataList);
                            }
                            Toast.makeText(getActivity(), "库存中没有该商品,您可以去添加该商品", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles next-page replies with the same what codes as refreshHandler, but sends no progress
     * message.
     */
    private android.os.Handler moreHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            String result;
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
                    result = (String) msg.obj;
                    RspStockList stockList = (RspStockList) JsonParseTools.fromJsonObject(result, RspStockList.class);
                    if (stockList != null && stockList.getStatus().getStatus() == 2000) {
                        List<StockData> list = stockList.getData();
                        // A null data list leaves the grid unchanged; an empty one appends
                        // nothing.
                        if (list != null) {
                            // This appends to the list from the first page. If no adapter exists
                            // yet, the returned list becomes the grid's data.
                            if (adapter == null) {
                                stockDataList = list;
                                adapter = new SelectGoodsAdapter(getActivity(), stockDataList, homeItemInterface);
                                mGridView.setAdapter(adapter);
                            } else {
                                // Appends to stockDataList, the same list that item clicks read by
                                // position.
                                stockDataList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;

            }
        }
    };

    /**
     * Handles the delete reply. Status 2000 clears the picks, tells the activity through
     * deleteStockData(true) and reloads page 1 so the deleted item leaves the grid; any other
     * status shows the server's message and keeps the picks.
     */
    private android.os.Handler deleteHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            String result;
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
                    result = (String) msg.obj;
                    RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject(result, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            mListData.clear();
                            adapter.setSaleList(mListData);
                            SelectGoodsActivity.fragmentToActivityIntf.deleteStockData(true);
                            adapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            Toast.makeText(getActivity(), rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;

            }
        }
    };

    private SelectGoodsAdapter.HomeItemInterface homeItemInterface;

    /**
     * A which of 1 requests the page for refreshHandler and 2 for moreHandler; any other value
     * sends nothing. SaleContacts.isPrintPrescription chooses between the two inventory endpoints,
     * and both branches put the same paging, category, typeCode and goodSort values into the
     * shared params.
     */
    private void AddItemToContainer(int pageNo, int which, int pageSize) {
        if (which == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);// 类型
            params.putParams("typeCode", "1");
            params.putParams("goodSort", 1);
            if (!SaleContacts.isPrintPrescription) {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale",
                        refreshHandler, 1, params, "");
            } else {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByPrintStatus",
                        refreshHandler, 1, params, "");
            }
        } else if (which == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);// 类型
            params.putParams("typeCode", "1");
            params.putParams("goodSort", 1);
            if (!SaleContacts.isPrintPrescription) {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSale",
                        moreHandler, 4, params, "");
            } else {
                requst(getActivity(), "http://api.example/any/rest/inventory/getInventoryListForSaleByPrintStatus",
                        moreHandler, 4, params, "");
            }
        }

        // Ends the pull animation as soon as the request is issued, not when its reply arrives.
        selectgoods_all_grid.onRefreshComplete();
    }

    @Override
    public void sendMessageValue1(String strValue) {
        // Stores the search text in the shared params, which later page and category requests
        // reuse, and then reloads page 1.
        params.put("queryStr", strValue);
        Log.e("SelectCommonFragment", strValue);
        refresh();
    }

}
