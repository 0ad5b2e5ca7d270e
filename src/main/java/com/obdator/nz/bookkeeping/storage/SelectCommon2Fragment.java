/*
 * Shows a paged grid of goods, filtered by category and search text, and lets the user pick goods
 * into a selection list that is reported to SelectGoods2Activity. A page-1 reload (refresh) and a
 * pull-up load both go through AddItemToContainer, which sends the shared params object in a
 * request. The reply lands in refreshHandler, which replaces the grid data, or in moreHandler,
 * which appends later pages. Tapping an item goes through AddShopCar, which either raises the
 * count of an already picked good or adds it and tells the activity. Adapter callbacks handle
 * delete (through a reason dialog and deleteHandler), edit and sale navigation.
 */
package com.obdator.nz.bookkeeping.storage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.obdator.nz.bookkeeping.adapter.SelectGoods2Adapter;
import com.obdator.nz.bookkeeping.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallBackValue1 so the host activity can push search text in through
 * sendMessageValue1, once onCreateView has registered this instance with setValue1.
 */
public class SelectCommon2Fragment extends BaseFragment implements SelectGoods2Activity.CallBackValue1 {
    /**
     * One params object is reused for every list request. Each call overwrites its keys, so a key
     * put once, such as queryLike, is sent with every later list request.
     */
    RequestParams params = new RequestParams();
    private RadioButton selectgoods_all_rb_all;
    private RadioButton selectgoods_all_rb_pesticides;
    private RadioButton selectgoods_all_rb_seed;
    private RadioButton selectgoods_all_rb_fertilizer;
    private RadioButton selectgoods_all_rb_veterinary;
    private RadioButton selectgoods_all_rb_feed;
    private RadioButton selectgoods_all_rb_other;
    private RadioButton selectgoods_all_rb_package;
    private RadioGroup selectgoods_all_rg;
    private PullToRefreshGridView selectgoods_all_grid;

    /**
     * Set from the FROM argument in onActivityCreated.
     */
    int from;
    /**
     * Goods the user has picked. A tap either raises an existing entry's count or appends the
     * good. The list is emptied after a successful delete.
     */
    private List<GoodData> mListData = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Reset to 1 by refresh and pre-incremented by each pull-up load: after a refresh, two
     * pull-ups request pages 2 and then 3.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Sent as the category parameter. The all button sets it to the empty string; each other
     * button sets a fixed code in onClick.
     */
    private String checkType = "";
    private String category = "";
    private View inflate;

    private GridView mGridView;
    private SelectGoods2Adapter adapter;
    private SelectGoods2Adapter.HomeItemInterface homeItemInterface;

    /**
     * Kept in a field so that an open delete dialog is dismissed before a new one is built.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_select_common, container, false);
        initView(inflate);

        // Registers through a static setter, so search values reach whichever instance last ran
        // onCreateView.
        SelectGoods2Activity.setValue1(this);

        // These callbacks go to the adapter when refreshHandler first creates it. They are
        // assigned before that can happen, because the first load is posted 200 ms later.
        homeItemInterface = new SelectGoods2Adapter.HomeItemInterface() {
            @Override
            public void delete(GoodData goods) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_good, null);
                // show() runs before setContentView and before the window is resized to 90% of
                // screen width and 55% of height: a 1080x1920 screen gives 972x1056.
                dialog = new AlertDialog.Builder(getActivity()).show();
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams p = window.getAttributes();
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                p.width = (int) (dm.widthPixels * 0.9);
                p.height = (int) (dm.heightPixels * 0.55);
                window.setAttributes(p);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText in
                // the custom content view.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final EditText warning_edit = (EditText) view.findViewById(R.id.dialog_warning);
                // The button held as sure only hides the keyboard and closes the dialog; the one
                // held as cancel validates the reason and sends the delete.
                Button sure = (Button) view.findViewById(R.id.dialog_stock_warning_cancle);
                Button cancel = (Button) view.findViewById(R.id.dialog_stock_warning_submit);
                RadioGroup group = (RadioGroup) view.findViewById(R.id.delete_group);

                // Choosing a reason writes a preset text into the edit field, which the user can
                // still change before submitting.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideInput(warning_edit.getContext(), warning_edit);
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reason that is empty or whitespace-only stops the request and only
                        // shows a toast.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())){
                            MyToast.makeText(getActivity(), "需填写删除理由", 0);
                        } else {
                            // A new local params object is built, so goodId and delReason never
                            // enter the shared params used for list requests.
                            RequestParams params = new RequestParams();
                            params.putParams("goodId", goods.getId());
                            params.putParams("delReason", warning_edit.getText().toString());
                            requst(getActivity(), "http://api.farmstore.example/any/rest/goods/deleteGoodsById", deleteHandler, 4, params, "");
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void update(List<GoodData> list, int pos) {
                // Opens the edit screen with from=1 and the id of the good at pos in the list the
                // adapter passes in.
                Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("goodId", list.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public void sale() {
                // Opens SelectGoodsActivity with from=2 and finishes the host activity.
                Intent intent = new Intent(getActivity(), SelectGoodsActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                getActivity().finish();
            }
        };
        return inflate;
    }

    /**
     * Handles page-1 replies. Every message first sends 2 to prgProccessor. Cases 1 and 3 show
     * net_err, and case 2 shows no_avilable_net. Case 4 parses msg.obj; a reply that is unparsable
     * or has a status other than 2000 changes nothing.
     */
    private Handler refreshHandler = new Handler() {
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
                    String result = (String) msg.obj;
                    RspGoods rspObject = (RspGoods) JsonParseTools.fromJsonObject(result, RspGoods.class);
                    if (rspObject != null && rspObject.getStatus().getStatus() == 2000) {
                        if (rspObject.getData() != null && rspObject.getData().size() > 0) {
                            // stockDataList must match what the grid shows, because item clicks
                            // index into it by position.
                            stockDataList = rspObject.getData();
                            // The adapter is created only on the first non-empty page; later
                            // replies pass their data to refreshData.
                            if (adapter == null) {
                                adapter = new SelectGoods2Adapter(getActivity(), stockDataList, homeItemInterface);
                                mGridView.setAdapter(adapter);
                            } else {
                                adapter.refreshData(rspObject.getData());
                            }
                        } else {
                            // An empty result clears the grid, if an adapter exists, and shows a
                            // toast suggesting the good be added.
                            stockDataList = new ArrayList<>();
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
     * Null until the first reply is handled, and moreHandler appends nothing while it is null.
     */
    private List<GoodData> stockDataList;

    /**
     * Handles pull-up replies by appending to stockDataList. Unlike the other two handlers, it
     * sends nothing to prgProccessor.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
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
                    String result = (String) msg.obj;
                    RspGoods rspObject = (RspGoods) JsonParseTools.fromJsonObject(result, RspGoods.class);
                    if (rspObject != null && rspObject.getStatus().getStatus() == 2000) {
                        List<GoodData> list = rspObject.getData();
                        // Appending needs a loaded first page and an adapter; otherwise the reply
                        // is dropped.
                        if (list != null && stockDataList != null && adapter != null) {
                            for (int i = 0; i < list.size(); i++) {
                                // Duplicates are skipped by GoodData.equals: if page 2 returns 10
                                // goods and 3 already equal listed ones, 7 are appended.
                                if (!stockDataList.contains(list.get(i))) {
                                    stockDataList.add(list.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the delete reply. On status 2000 it clears the whole selection, passes the empty
     * list to the adapter, calls deleteStockData(true) on the activity and reloads page 1. Any
     * other status toasts the server's message.
     */
    private Handler deleteHandler = new Handler() {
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
                    String result = (String) msg.obj;
                    RspGoods rspObject = (RspGoods) JsonParseTools.fromJsonObject(result, RspGoods.class);
                    if (rspObject != null) {
                        if (rspObject.getStatus().getStatus() == 2000) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            mListData.clear();
                            adapter.setSaleList(mListData);
                            SelectGoods2Activity.fragmentToActivityIntf.deleteStockData(true);
                            adapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            Toast.makeText(getActivity(), rspObject.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading arguments only while the fragment is added; getArguments() must then carry an
        // int under FROM.
        if (isAdded()) {
            from = getArguments().getInt("FROM");
        }
    }

    /**
     * Binds the views, gives all eight category buttons the shared onClick, hides the package
     * button, and then sets up pull-to-refresh and the grid.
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

        //屏蔽套餐
        selectgoods_all_rb_package.setVisibility(View.GONE);
        initPTRGrideView();
        initGrideView();
    }

    /**
     * Starts a first load, then wires pull-down to a page-1 reload and pull-up to loading the next
     * page after 100 ms.
     */
    private void initPTRGrideView() {
        refresh();
        selectgoods_all_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNo is raised before the request is sent, so it stays raised even if
                        // that page fails to load.
                        AddItemToContainer(++pageNo, 2, pageSize);
                    }
                }, 100);
            }
        });
    }

    /**
     * Matches picked goods by id. A match only has its count raised by 1 and is not reported
     * again. A new good is appended and sent to the activity through sendStockData.
     */
    private void AddShopCar(GoodData goodData) {
        if (mListData.size() > 0) {
            if (goodData != null) {
                boolean flag = false;
                for (int i = 0; i < mListData.size(); i++) {
                    if (goodData.getId().equals(mListData.get(i).getId())) {
                        double count = mListData.get(i).getCount();
                        mListData.get(i).setCount(++count);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    // The appended object is the same instance held in stockDataList, so later
                    // count increments change that grid item too.
                    mListData.add(goodData);
                    SelectGoods2Activity.fragmentToActivityIntf.sendStockData(goodData);
                }
            }
        } else {
            mListData.add(goodData);
            SelectGoods2Activity.fragmentToActivityIntf.sendStockData(goodData);//选择后添加已选商品数据
        }
        // The adapter receives the current selection after every tap, whichever branch ran.
        adapter.setSaleList(mListData);
    }

    /**
     * Posts a page-1 load 200 ms later. pageNo is reset inside the runnable, so a pull-up that
     * runs earlier still sees the old page number.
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
     * 初始化GirdView控件
     */
    private void initGrideView() {
        // Listeners go on the GridView inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        mGridView = selectgoods_all_grid.getRefreshableView();
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press asks the adapter to change the state of that position; the return
                // value of false leaves the event unconsumed.
                adapter.changeState(position);
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListData != null) {
                    // The tapped position indexes stockDataList, the list from the latest
                    // successful reply.
                    AddShopCar(stockDataList.get(position));
                }
            }
        });
    }

    /**
     * Each category button sets checkType to its code, with the empty string for all, and then
     * reloads from page 1.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectgoods_all_rb_all:
                    checkType = "";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_pesticides:
                    checkType = "01";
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
                case R.id.selectgoods_all_rb_feed:
                    checkType = "05";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_other:
                    checkType = "06";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_package:
                    checkType = "08";
                    refresh();
                    break;
            }
        }
    };

    /**
     * 从网络获取商品列表数据
     *
     * @param page　　   页码
     * @param action 获取数据类型
     */
    private void AddItemToContainer(int page, int action, int pageSize) {
        // Actions 1 and 2 send identical parameters and differ only in the handler: 1 goes to
        // refreshHandler and replaces the grid, 2 goes to moreHandler and appends. Any other
        // action sends nothing.
        if (action == 1) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            params.putParams("typeCode", "1");
            params.putParams("goodSort", 1);
            requst(getActivity(), "http://api.farmstore.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 4, params, "");
        } else if (action == 2) {
            params.putParams("pageNo", page + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            params.putParams("typeCode", "1");
            params.putParams("goodSort", 1);
            requst(getActivity(), "http://api.farmstore.example/any/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
        }
        // Ends the pull indicator as soon as requst returns, for every action, rather than from
        // the reply handlers.
        selectgoods_all_grid.onRefreshComplete();
    }

    /**
     * 返回搜索输入值，刷新列表
     */
    @Override
    public void sendMessageValue1(String value) {
        // Stored with put on the shared params, unlike the other keys, so the search text stays in
        // every later list request until a new value replaces it.
        params.put("queryLike", value);
        refresh();
    }
}
