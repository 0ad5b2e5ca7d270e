/*
 * Shows a paged, searchable list of goods loaded from a server, lets the user tick items, and
 * hands the ticked goods back to the calling screen as a result. Pull-to-refresh, the search
 * button and clearing the search box all go through refresh(), which after 500 ms asks for page 1
 * and routes the reply to refreshHandler. Scrolling to the end goes through loadMore(), which asks
 * for the next page and routes the reply to moreHandler. Both handlers parse the reply into
 * RspGoods, update goodDataList and the adapter, and decide from totalPage against currentPage
 * whether more pages can be loaded. Tick state lives in the adapter's isSelected map keyed by
 * goods id, and the confirm button collects the goods marked true there.
 */
package com.obdator.nz.bookkeeping.ui.packages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ChoosePackageGoodsAdapter;
import com.obdator.nz.bookkeeping.adapter.GoodsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspGoods;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 描述：套餐
 */

public class ChoosePackageGoodsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout top_back, top_right;
    private TextView top_title, top_save;
    private ImageView top_right_img;
    private ClearEditText choose_product_search;
    private Button choose_product_search_button, choose_product_sure;
    private TextView product_size;
    private ZrcListView choose_product_listview;

    private List<GoodData> goodDataList;
    private ChoosePackageGoodsAdapter adapter;

    /**
     * refresh() and loadMore() post to this handler, so they must not run before initListView()
     * assigns it.
     */
    private Handler handler;
    /**
     * Shared by every request: queryLike is set by the search button or by clearing the box, while
     * pageNo and pageSize are overwritten per request, so a load-more keeps the last search
     * filter.
     */
    private RequestParams params = new RequestParams();
    /**
     * One-based number of the page last asked for; refresh() resets it to 1, loadMore() raises it
     * before the request, and rspError() lowers it again on failure.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize, so each request asks for 10 goods.
     */
    private int currentIndex = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_package_goods);
        initView();
        initHead(null);
        tv_head.setText("选择商品");
        // The right-hand header button is hidden, so its click branch is not reachable from the
        // screen.
        top_right.setVisibility(View.GONE);

        //当文本框的内容清空时，重新加载所有商品
        choose_product_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box triggers a reload; typing other text does not search until the
                // search button is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryLike", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //选择套餐数据列表
        if (params == null)
            params = new RequestParams();
        // Set before initListView() so the first request built by AddItemToContainer already
        // carries a queryLike value.
        params.putParams("queryLike", "");
        initListView();
        // Toggles the row's check box and stores the new state in the adapter's isSelected map
        // under the goods id, then redraws so every row is drawn from that map.
        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                 GoodData item = (GoodData)adapter.getItem(position);
                 //此处获取viewholder
                 ChoosePackageGoodsAdapter.ViewHolder vh = (ChoosePackageGoodsAdapter.ViewHolder)view.getTag();
                 // 改变CheckBox的状态
                 vh.item_radio.toggle();
                 // 将CheckBox的选中状况记录下来
                 adapter.getIsSelected().put(item.getId(), vh.item_radio.isChecked());
                 //adapter 刷新
                 adapter.notifyDataSetChanged();
             }

        });
    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.top_back); //返回
        top_title = (TextView) findViewById(R.id.top_title);

        top_right_img = (ImageView) findViewById(R.id.top_right_img);
        top_save = (TextView) findViewById(R.id.top_save);
        top_right = (LinearLayout) findViewById(R.id.top_right);

        choose_product_search = (ClearEditText) findViewById(R.id.choose_product_search);        // 搜索产品
        choose_product_search_button = (Button) findViewById(R.id.choose_product_search_button); //搜索产品按钮
        product_size = (TextView) findViewById(R.id.product_size);                               //显示搜索出的产品个数
        choose_product_listview = (ZrcListView) findViewById(R.id.choose_product_listview);      //显示搜索出的产品
        choose_product_sure = (Button) findViewById(R.id.choose_product_sure);                   //确定按钮

        top_back.setOnClickListener(this);
        top_right.setOnClickListener(this);
        choose_product_search_button.setOnClickListener(this);
        choose_product_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right:

                break;
            case R.id.choose_product_search_button: //根据关键字搜索出商品
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The trimmed text is wrapped as a JSON object, e.g. typing " tea " sends
                    // queryLike {"data":"tea"}, while clearing the box sends a plain empty string
                    // instead.
                    jsonObject.put("data", choose_product_search.getText().toString().trim());
                    params.putParams("queryLike", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Searching restarts from page 1, so results never continue from an earlier page
                // number.
                refresh();
                break;
            case R.id.choose_product_sure:
                //将选择的商品遍历出
                //遍历商品列表，如果isSelected的值为true则是被选中的，记录该商品
                List<GoodData> goodsList = new ArrayList<>();
                // Only goodDataList is scanned, so just the goods loaded in this session (the last
                // refresh plus any appended pages) can be returned.
                if (goodDataList != null) {
                    for (int i = 0; i < goodDataList.size(); i++) {
                        GoodData goodData = goodDataList.get(i);
                        if (adapter.getIsSelected().get(goodData.getId())){
                            goodsList.add(goodData);
                        }
                    }
                }
                Intent intent = new Intent();
                // The list is cast to Serializable for the extra; the caller reads it under
                // "packages" with RESULT_OK, while the back button finishes without setting a
                // result.
                intent.putExtra("packages", (Serializable) goodsList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    //选择套餐数据显示
    private void initListView() {
        handler = new Handler();

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        // The header and the footer use the same colour value.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        choose_product_listview.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        choose_product_listview.setFootable(footer);
        // 下拉刷新事件回调（可选）
        choose_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // 加载更多事件回调（可选）
        choose_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // 设置适配器（必须）
        adapter = new ChoosePackageGoodsAdapter(this, null);
        choose_product_listview.setAdapter(adapter);
        // Starts the first load as soon as the list is set up.
        choose_product_listview.refresh(); // 主动刷新

        //设置商品列表item监听
        choose_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                GoodData item = (GoodData)adapter.getItem(position);
                //此处获取viewholder
                GoodsAdapter.ViewHolder vh = (GoodsAdapter.ViewHolder)view.getTag();
                // 改变CheckBox的状态
                vh.item_radio.toggle();
                // 将CheckBox的选中状况记录下来
                adapter.getIsSelected().put(item.getId(), vh.item_radio.isChecked());
                //adapter 刷新
                adapter.notifyDataSetChanged();
            }

        });
    }

    private void refresh() {
        // The page reset happens inside the delayed task, so it takes effect when the task runs
        // 500 ms later, not at the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                AddItemToContainer(currentPage, 1, currentIndex);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised before the request; if it fails, rspError() gives it back,
                // e.g. a failed page 2 returns to 1 and the next load-more asks for 2 again.
                currentPage += 1;
                AddItemToContainer(currentPage, 2, currentIndex);
            }
        }, 500);
    }

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more gives its page back
        // here; a failed refresh leaves currentPage at 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    private void AddItemToContainer(int pageNo, int mode, int pageSize) {
        // Mode 1 is a refresh answered on refreshHandler, mode 2 a load-more answered on
        // moreHandler; both send the numbers as strings, e.g. page 3 becomes pageNo "3" and
        // pageSize "10".
        if (mode == 1) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/goods/getGoodsListForPurchase", refreshHandler, 1, params, "");
        } else if (mode == 2) {
            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.example/any/rest/goods/getGoodsListForPurchase", moreHandler, 4, params, "");
            // The footer is marked successful as soon as the request is sent, before any reply
            // arrives.
            choose_product_listview.setLoadMoreSuccess();
        }
    }

    //刷新选择套餐数据UI

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What values 1 to 3 end the refresh with a failure and a toast, with 2 using the
            // no-network text; 4 carries the reply JSON string in msg.obj.
            switch (msg.what) {
                case 1:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    choose_product_listview.setRefreshFail("加载失败");
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    choose_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The header reports success before parsing, so it shows success even when the
                    // status is not 2000.
                    choose_product_listview.setRefreshSuccess("加载成功");
                    RspGoods rspGoods = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (rspGoods == null)
                        return;
                    // Only status 2000 is treated as a list of goods; any other status just shows
                    // the not-found text.
                    if (rspGoods.getStatus().getStatus() == 2000) {
                        // A refresh replaces the whole list, dropping earlier pages, while the
                        // tick map keyed by id is left as it was.
                        goodDataList = rspGoods.getData();
                        //设置 共搜索到 *个产品
                        String str = "共" + rspGoods.getPagger().getTotalRec() +"条数据";
                        SpannableString styledText = new SpannableString(str);
                        Integer totalRec = rspGoods.getPagger().getTotalRec();
                        // The span covers just the count after "共" at index 0, e.g. totalRec 125
                        // gives "共125条数据" and colours indexes 1 to 4, the digits "125".
                        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 1, 1 + totalRec.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //· 将选择的字体颜色变为红色
                        product_size.setText(styledText,TextView.BufferType.SPANNABLE);

                        //设置 选择套餐产品列表数据
                        if (adapter == null) {
                            adapter = new ChoosePackageGoodsAdapter(ChoosePackageGoodsActivity.this, goodDataList);
                            choose_product_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(rspGoods.getData());
                        }
                        // For example, totalPage 3 with currentPage 1 keeps load-more on, while
                        // totalPage 1 (or 0) turns it off.
                        if (rspGoods.getPagger().getTotalPage() <= currentPage) {
                            choose_product_listview.stopLoadMore();
                        } else {
                            choose_product_listview.startLoadMore();
                        }
                    } else {
                        product_size.setText("未查询到该产品");
                    }
                    break;
            }
        }
    };

    //加载更多选择套餐数据
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Failures here only show a toast; the page number is rolled back in rspError().
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChoosePackageGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspGoods rspGoods = JsonParseTools.fromJsonObject((String) msg.obj, RspGoods.class);
                    if (rspGoods == null)
                        return;
                    if (rspGoods.getStatus().getStatus() == 2000) {
                        List<GoodData> data = rspGoods.getData();
                        if (data != null) {
                            // Appending to both goodDataList and the adapter keeps the confirm
                            // scan in step with the rows shown.
                            goodDataList.addAll(data);
                            if (adapter != null) {
                                adapter.addItemLast(rspGoods.getData());
                            }
                            // Load-more is only switched off here, once the last page is reached,
                            // e.g. currentPage 3 of totalPage 3; it is never switched back on by
                            // this handler.
                            if (rspGoods.getPagger().getTotalPage() <= currentPage) {
                                choose_product_listview.stopLoadMore();
                            }
                        } else {
                            // A successful status with no data list is reported as not found, and
                            // goodDataList and the adapter are left unchanged.
                            product_size.setText("未查询到该产品");
                        }
                    } else {
                        product_size.setText("未查询到该产品");
                    }
                    break;
            }
        }
    };

}
