/*
 * Lists the user's warehouses from the getAllGoodStore endpoint in a pull-to-refresh list that the
 * search box filters, and opens AddWarehouseActivity to add or edit one. Every reload goes through
 * refresh(), which waits 500 ms and then sends the shared params field, so the latest search text
 * stays in each later request. Replies arrive in requestResult, which branches on the URL. List
 * data replaces the adapter contents and ends the refresh indicator, while an addOrUpdateGoodStore
 * reply shows its message and reloads on success.
 */
package com.obdator.nz.bookkeeping.ui.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.WarehouseManagementAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RequestResultData;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.WarehousesData;
import com.google.gson.reflect.TypeToken;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

/**
 * Description：仓库管理
 *
 */
public class WarehouseManagementActivity extends BasicActivity implements View.OnClickListener {
    private Button add_warehouse_btn;
    private ZrcAbsListView warehouse_listview;
    private WarehouseManagementAdapter adapter;
    private ClearEditText warehouse_search_edit;
    private Handler handler = new Handler();
    private int pageNo = 1, pageSize = 20;
    /**
     * Shared query parameters for the list request: the search box writes "query" into it and
     * AddItemToContainer adds "isEnable", so both values persist between reloads.
     */
    private RequestParams params = new RequestParams();
    /**
     * One request code serves both the add button and item clicks, so returning from either screen
     * with RESULT_OK reloads the list.
     */
    private final int ADDFARMER_CODE = 100;
    private WarehouseManagementAdapter.DefaultWarehouseInf defaultWarehouseInf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_management);
        initHead(null);
        tv_head.setText("仓库管理");
        initView();
        // Handed to the adapter as its callback; it resends the given warehouse's name, address,
        // area and id with type 0 to addOrUpdateGoodStore, and requestResult handles the reply.
        defaultWarehouseInf = new WarehouseManagementAdapter.DefaultWarehouseInf() {
            @Override
            public void setDefaultWarehouseInf(WarehousesData warehousesData) {
                // A local RequestParams keeps these fields out of the shared list query held in
                // the params field.
                RequestParams params = new RequestParams();
                params.put("goodStoreName", warehousesData.getGoodStoreName());
                params.put("address", warehousesData.getAddress());
                params.put("area", warehousesData.getArea());
                params.put("id", warehousesData.getId());
                params.put("type", 0);
                requst(WarehouseManagementActivity.this, "http://api.bookkeeping.example/rest/addOrUpdateGoodStore", 0, params, false);
            }
        };
        // initListView must run after defaultWarehouseInf is set, because the adapter is built
        // with this callback there.
        initListView();
    }

    private void initView() {
        warehouse_search_edit = findViewById(R.id.warehouse_search_edit);
        add_warehouse_btn = findViewById(R.id.add_warehouse_btn);
        warehouse_listview = findViewById(R.id.warehouse_listview);
        add_warehouse_btn.setOnClickListener(this);
        // 为搜索框添加监听器
        warehouse_search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed search text goes into the shared params and a reload is scheduled;
                // each keystroke posts its own delayed reload.
                params.putParams("query", s.toString().trim());
                refresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_warehouse_btn:
                Intent intent = new Intent(this, AddWarehouseActivity.class);
                intent.putExtra("from", "1");
                startActivityForResult(intent, ADDFARMER_CODE);
                break;
        }
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        warehouse_listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        warehouse_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        warehouse_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // The adapter starts with no data; rows arrive when a getAllGoodStore reply calls
        // refreshData.
        adapter = new WarehouseManagementAdapter(this, null, defaultWarehouseInf);
        warehouse_listview.setAdapter(adapter);
        warehouse_listview.refresh();
        warehouse_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent, View view, int position, long id) {
                        // Edit mode sets "from" to "2" and sends the selected WarehousesData as an
                        // extra, which needs it to be Serializable or Parcelable; the add button
                        // sends "from" as "1" with no item.
                        WarehousesData item = (WarehousesData) adapter.getItem(position);
                        Intent intent = new Intent(WarehouseManagementActivity.this, AddWarehouseActivity.class);
                        intent.putExtra("from", "2");
                        intent.putExtra("warehousesData", item);
                        startActivityForResult(intent, ADDFARMER_CODE);
                    }
        });
    }

    // 刷新
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every reload restarts from page 1.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * 获取仓库信息列表
     */
    private void AddItemToContainer(int pageno, int what, int pagesize) {
        params.putParams("isEnable", "");
        // requestResult tells this reply apart from the update reply by URL, not by the request id
        // passed here.
        requst(this, "http://api.bookkeeping.example/rest/getAllGoodStore", 1, params, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDFARMER_CODE && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void rspError(String errorMsg) {
        super.rspError(errorMsg);
        // A failed request never reaches requestResult, so the refresh is ended here.
        warehouse_listview.setRefreshFail("加载失败");
    }

    @Override
    protected void requestResult(String url, String result, boolean is_new) {
        super.requestResult(url, result, is_new);
        if (url.equals("http://api.bookkeeping.example/rest/getAllGoodStore")) {
            RequestResultData<List<WarehousesData>> allWarehousesList = (RequestResultData<List<WarehousesData>>) JsonParseTools.fromJsonObject(result, new TypeToken<RequestResultData<List<WarehousesData>>>() {
            }.getType());
            // The list counts as loaded only when the reply parsed, its status is 2000 and its
            // data is present; any other case ends the refresh with 加载失败.
            boolean loaded = false;
            if (allWarehousesList != null) {
                if (allWarehousesList.getStatus().getStatus()==2000) {
                    if (allWarehousesList.getData() != null) {
                        loaded = true;
                        // Sets the shared static flag AinyContacts.isRefreshWarehouse after each
                        // successful load.
                        AinyContacts.isRefreshWarehouse = true;
                        // initListView normally has already built the adapter, so the else branch
                        // swaps the data in; the null branch builds one from this data.
                        if (adapter == null) {
                            adapter = new WarehouseManagementAdapter(this, allWarehousesList.getData(), defaultWarehouseInf);
                            warehouse_listview.setAdapter(adapter);
                        } else {
                            adapter.refreshData(allWarehousesList.getData());
                        }
                    }
                }

            }
            if (loaded) {
                warehouse_listview.setRefreshSuccess("加载成功");
            } else {
                warehouse_listview.setRefreshFail("加载失败");
            }
        } else if (url.equals("http://api.bookkeeping.example/rest/addOrUpdateGoodStore")) {
            RspResult rspResult = JsonParseTools.fromJsonObject(result, RspResult.class);
            if (rspResult != null) {
                // Only status 2000 reloads the list, but the server's message is shown for any
                // reply that parsed.
                if (rspResult.getStatus().getStatus()==2000) {
                    refresh();
                }
                Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
