/*
 * Shows a paged, category-filtered grid of goods from the purchase goods list service and lets the
 * user pick items, edit a good or delete it with a reason. Loading goes through refresh, which
 * resets to page 1, and pull-up paging, which asks for the next page; both go through
 * AddItemToContainer into the shared params, and their replies land in refreshHandler or
 * moreHandler. Tapping a grid item adds it to mListData and reports new picks to
 * SelectGoods2Activity. A successful delete clears the picks and reloads page 1. The host activity
 * sends search text through sendMessageValue, which also triggers a reload.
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
 * Registered with SelectGoods2Activity as its CallBackValue, so the activity can push search text
 * into this fragment.
 */
public class SelectAllGoods2Fragment extends BaseFragment implements SelectGoods2Activity.CallBackValue {
    private View inflate;
    private RadioGroup selectgoods_all_rg;
    private RadioButton selectgoods_all_rb_all;
    private RadioButton selectgoods_all_rb_pesticides;
    private RadioButton selectgoods_all_rb_seed;
    private RadioButton selectgoods_all_rb_fertilizer;
    private RadioButton selectgoods_all_rb_veterinary;
    private RadioButton selectgoods_all_rb_feed;
    private RadioButton selectgoods_all_rb_other;
    private RadioButton selectgoods_all_rb_package;
    private PullToRefreshGridView selectgoods_all_grid;
    private SelectGoods2Adapter adapter;
    private GridView mGridView;

    /**
     * One params object is reused by every list request, so keys set earlier, such as queryLike,
     * are still sent with later page and category requests until overwritten.
     */
    RequestParams params = new RequestParams();

    /**
     * Picked goods, one entry per good id; picking the same good again raises that entry's count
     * instead of adding a second entry.
     */
    private List<GoodData> mListData = new ArrayList<>();;//已选商品的信息
    private Handler handler = new Handler();//更新UI
    private SelectGoods2Adapter.HomeItemInterface homeItemInterface;
    /**
     * Page counter: refresh sets it back to 1, and each pull-up raises it by one before
     * requesting.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Category code sent as "category"; the empty string is what the all button sets.
     */
    private String checkType = ""; //分类CODE
    private String category = "";
    private String typeCode = "";
    /**
     * Goods currently in the grid: replaced by a refresh reply, extended by a load-more reply, and
     * read by position when an item is tapped.
     */
    private List<GoodData> stockDataList;
    /**
     * Holds the delete dialog so a new one can dismiss an earlier one still showing.
     */
    private AlertDialog dialog;
    int from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_select_all_goods, container, false);
        initView(inflate);
        // Must run each time the view is created so the activity's callback points at this live
        // fragment.
        SelectGoods2Activity.setValue(this);
        // The adapter only gets this interface when it is first built in refreshHandler. That
        // happens after a posted 200 ms delay, and by then this assignment has already run.
        homeItemInterface = new SelectGoods2Adapter.HomeItemInterface() {
            @Override
            public void delete(GoodData position) {
                // Keeps at most one delete dialog on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_good, null);

                // The dialog is shown first, and its content and window size are set afterwards on
                // the live window.
                AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity()).show();

                dialog = alertDialogBuilder;
                dialog.setContentView(viewDialog);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // 获取屏幕的高宽
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // The dialog is sized from the screen; for example, a 1080 by 1920 screen gives a
                // width of 972 and a height of 1056 pixels.
                lp.width = (int) (dm.widthPixels * 0.9); // 宽度设置为屏幕的0.9
                lp.height = (int) (dm.heightPixels * 0.55); // 高度设置为屏幕的0.55
                window.setAttributes(lp);
                // Clearing this flag lets the reason field inside the AlertDialog bring up the
                // soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final EditText warning_edit = (EditText) viewDialog.findViewById(R.id.dialog_warning);
                Button buttonCancle = (Button) viewDialog.findViewById(R.id.dialog_stock_warning_cancle);
                Button buttonSubmit = (Button) viewDialog.findViewById(R.id.dialog_stock_warning_submit);

                RadioGroup delete_select = (RadioGroup) viewDialog.findViewById(R.id.delete_group);
                delete_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Picking a preset reason only fills the text field, so the user can still
                        // edit it before submitting.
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
                            default:
                                break;
                        }

                    }
                });
                //取消
                buttonCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideInput(warning_edit.getContext(), warning_edit);
                        dialog.dismiss();

                    }
                });
                //确定
                buttonSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A reason made only of spaces counts as empty, but a valid reason is sent
                        // untrimmed.
                        if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                            MyToast.makeText(getActivity(), "需填写删除理由", 0);
                            return;
                        } else {
                            RequestParams params = new RequestParams();
                            params.putParams("goodId", position.getId());
                            params.putParams("delReason", warning_edit.getText().toString());
                            // The reply goes to deleteHandler, and the dialog closes right away
                            // without waiting for it.
                            requst(getActivity(), "http://api.example/any/rest/goods/deleteGoodsById", deleteHandler, 4, params, "");
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void update(List<GoodData> goodData, int position) {
                // Opens the goods editor with from set to 1 and the id of the good at the given
                // position.
                Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("goodId", goodData.get(position).getId());
                startActivity(intent);

            }

            @Override
            public void sale() {
                // Moves to SelectGoodsActivity with from set to 2 and closes the current activity.
                Intent intent = new Intent(getActivity(), SelectGoodsActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                getActivity().finish();
            }
        };

        return inflate;
    }


    //更新UI
    @Override
    public void onResume() {
        super.onResume();
        // On first display this posts a second page-1 load, on top of the one initPTRGrideView
        // already posted during onCreateView.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // Reads FROM from the arguments; getArguments must be non-null here or this throws.
            from = getArguments().getInt("FROM");
        }
    }


    private void initView(View viewDialog) {
        selectgoods_all_rb_all = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_all);
        selectgoods_all_rb_pesticides = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_pesticides);
        selectgoods_all_rb_seed = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_seed);
        selectgoods_all_rb_fertilizer = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_fertilizer);
        selectgoods_all_rb_veterinary = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_veterinary);
        selectgoods_all_rb_feed = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_feed);
        selectgoods_all_rb_other = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_other);
        selectgoods_all_rb_package = (RadioButton) viewDialog.findViewById(R.id.selectgoods_all_rb_package);
        selectgoods_all_rg = (RadioGroup) viewDialog.findViewById(R.id.selectgoods_all_rg);
        selectgoods_all_grid = (PullToRefreshGridView) viewDialog.findViewById(R.id.selectgoods_all_grid);

        selectgoods_all_rb_all.setOnClickListener(onClick);
        selectgoods_all_rb_pesticides.setOnClickListener(onClick);
        selectgoods_all_rb_seed.setOnClickListener(onClick);
        selectgoods_all_rb_fertilizer.setOnClickListener(onClick);
        selectgoods_all_rb_veterinary.setOnClickListener(onClick);
        selectgoods_all_rb_feed.setOnClickListener(onClick);
        selectgoods_all_rb_other.setOnClickListener(onClick);
        selectgoods_all_rb_package.setOnClickListener(onClick);
        // The package button is hidden, so code "08" cannot be chosen by tapping.
        selectgoods_all_rb_package.setVisibility(View.GONE);
        initPTRGrideView();
        initGrideView();
    }

    private void initPTRGrideView() {
        // Starts the first load, which runs once the posted delay has passed.
        refresh();
        selectgoods_all_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                //加载更多
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNo is raised before the request; for example, right after a refresh
                        // (page 1) the first pull-up asks for page 2.
                        AddItemToContainer(++pageNo, 2, pageSize);
                    }
                }, 100);
            }
        });
    }


    //添加订单
    private void AddShopCar(GoodData entry) {
        // Merges by id: if entry's id is already in mListData, that entry's count goes up by one
        // and nothing is sent to the activity. Otherwise entry is appended and sent through
        // sendStockData. For example, tapping good A twice gives one entry with its count raised
        // once and a single sendStockData call.
        if (mListData.size() > 0) {
            if (entry != null) {
                boolean exist_flag = false;
                for (int i = 0; i < mListData.size(); i++) {
                    if (entry.getId().equals(mListData.get(i).getId())) {
                        mListData.get(i).setCount(mListData.get(i).getCount() + 1);
                        exist_flag = true;
                        break;
                    }
                }
                if (!exist_flag) {
                    mListData.add(entry);
                    SelectGoods2Activity.fragmentToActivityIntf.sendStockData(entry);
                }
            }
        } else {
            mListData.add(entry);
            SelectGoods2Activity.fragmentToActivityIntf.sendStockData(entry);
        }
        // The adapter gets the whole pick list back after every tap, whether the tap added an
        // entry or only raised a count.
        adapter.setSaleList(mListData);

    }

    //刷新
    private void refresh() {
        // The page reset happens inside the delayed task, so a pull-up landing within the 200 ms
        // wait can still ask for a later page before this reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    private void initGrideView() {
        mGridView = selectgoods_all_grid.getRefreshableView();
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Lets the adapter switch the long-pressed item's state; returning false leaves
                // the event unconsumed.
                adapter.changeState(position);
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodData item = adapter.getItem(position);
                if (mListData != null) {
                    // Reads the tapped good from stockDataList by grid position, the same list the
                    // adapter was built with or refreshed from.
                    AddShopCar(stockDataList.get(position));
                }
            }
        });
    }

    ;

    //获取数据
    private void AddItemToContainer(int pageIndex, int type, int pageSize) {
        // Type 1 sends the reply to refreshHandler, which replaces the list; type 2 sends it to
        // moreHandler, which appends to it.
        if (type == 1) {
            params.putParams("pageNo", pageIndex + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 1, params, "");
        } else if (type == 2) {
            params.putParams("pageNo", pageIndex + "");
            params.putParams("pageSize", pageSize + "");
            params.putParams("category", checkType);
            requst(getActivity(), "http://api.example/any/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
        }
        // Stops the pull indicator as soon as the request is issued, not when its reply arrives.
        selectgoods_all_grid.onRefreshComplete();
    }

    //刷新
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            // Cases 1 to 3 only show a network toast; case 4 carries the JSON reply in msg.obj.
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
                case 4://解析商品
                    RspGoods parsedStockData = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    // Only a reply whose status code is 2000 is used; any other code, or a reply
                    // that fails to parse, leaves the grid as it was.
                    if (parsedStockData != null && parsedStockData.getStatus().getStatus() == 2000) {
                        if (parsedStockData.getData() != null && parsedStockData.getData().size() > 0) {
                            stockDataList = parsedStockData.getData();
                            // The first non-empty reply builds the adapter from stockDataList and
                            // returns, because that adapter already holds the data.
                            if (adapter == null)
                            {
                                adapter = new SelectGoods2Adapter(getActivity(),stockDataList, homeItemInterface);
                                mGridView.setAdapter(adapter);
                                return;
                            }
                            adapter.refreshData(parsedStockData.getData());
                        } else {
                            // An empty page clears the grid and shows a hint that the good is not
                            // in stock.
                            stockDataList = new ArrayList<>();
                            if (adapter != null) {
                                adapter.refreshData(stockDataList);
                            }
                            Toast.makeText(getActivity(), "库存中没有该商品,您可以去添加该商品", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler moreHandler = new Handler() {
        @Override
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
                case 4://商品
                    RspGoods parsedMore = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    // Load-more replies are appended to stockDataList, skipping any item the list
                    // already contains according to GoodData equality.
                    if (parsedMore != null && parsedMore.getStatus().getStatus() == 2000) {
                        List<GoodData> goodsList = parsedMore.getData();
                        if (goodsList != null) {
                            for (int i = 0; i < goodsList.size(); i++) {
                                if (!stockDataList.contains(goodsList.get(i)))
                                    stockDataList.add(goodsList.get(i));
                            }
                            // The adapter is only notified here; this assumes stockDataList and
                            // adapter were already set by an earlier refresh reply.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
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
                case 4://删除商品
                    RspGoods delete = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (delete != null) {
                        if (delete.getStatus().getStatus() == 2000) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            // After a delete, the picks are cleared here and in the adapter, the
                            // activity is told through deleteStockData, and page 1 is reloaded
                            // with the current category.
                            mListData.clear();
                            adapter.setSaleList(mListData);
                            SelectGoods2Activity.fragmentToActivityIntf.deleteStockData(true);
                            adapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            // When the status is not 2000, the server's message is shown and the
                            // list stays as it was.
                            Toast.makeText(getActivity(), delete.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each category button sets its code and reloads from page 1; the codes match the
            // comments on the cases, for example pesticides sends "01".
            switch (v.getId()) {


                case R.id.selectgoods_all_rb_all://全部
                    checkType = "";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_pesticides://农药
                    checkType = "01";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_veterinary://兽药
                    checkType = "02";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_seed://种子
                    checkType = "03";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_fertilizer://化肥
                    checkType = "04";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_feed://饲料
                    checkType = "05";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_package://包装物
                    checkType = "08";
                    refresh();
                    break;
                case R.id.selectgoods_all_rb_other://其他
                    checkType = "06";
                    refresh();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void sendMessageValue(String strValue) {
        // The search text stays in the shared params, so later category changes and page loads
        // keep filtering by it.
        params.put("queryLike", strValue);
        refresh();
    }
}
