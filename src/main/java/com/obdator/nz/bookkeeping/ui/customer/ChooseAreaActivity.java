/*
 * Walks the user through a three-level area choice (region, then town, then village) and returns
 * the deepest level chosen. Regions come from a JSON raw resource parsed on the device. Towns and
 * villages are fetched from the area-list service using the chosen parent's id and name; mHandler
 * builds the town picker and mHandler1 the village picker. areaDataCity and areaDataTown gate the
 * next level. areaData tracks the latest pick so the confirm button can send it back along with
 * the three labels.
 */
package com.obdator.nz.bookkeeping.ui.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ChooseAreaClickEvent;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.PopeDialog;
import com.obdator.nz.bookkeeping.tools.PopeDialog1;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class ChooseAreaActivity extends BaseActivity {

    private Button choose_region, choose_town, choose_village, choose_area_sure_btn;

    /**
     * The one picker dialog in use. The response handlers check it so that a second picker is not
     * stacked over an open one, and each click callback dismisses it.
     */
    private Dialog dialog;


    /**
     * Region list, parsed again from the raw resource each time the region button is pressed.
     */
    private List<AreaListData> areaListDatas;
    /**
     * Latest town or village list from the service; both handlers overwrite it.
     */
    private List<AreaListData> townListDatas;
    /**
     * Deepest level chosen. It is seeded from the area extra, so confirming without a new choice
     * returns the caller's previous area.
     */
    private AreaListData areaData;
    /**
     * Chosen region, needed before towns can be loaded. It is not restored from the extras, so a
     * reopened screen asks for a region again before a town or village can be picked.
     */
    private AreaListData areaDataCity;
    /**
     * Chosen town, needed before villages can be loaded; it is cleared when the region changes.
     */
    private AreaListData areaDataTown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);

        initHead(onClick);
        tv_head.setText("选择区域");

        choose_region = (Button) findViewById(R.id.choose_region);
        choose_town = (Button) findViewById(R.id.choose_town);
        choose_village = (Button) findViewById(R.id.choose_village);

        choose_area_sure_btn = (Button) findViewById(R.id.choose_area_sure_btn);
        String region = getIntent().getStringExtra("region");
        String town = getIntent().getStringExtra("town");
        String village = getIntent().getStringExtra("village");
        areaData = (AreaListData) getIntent().getSerializableExtra("area");
        // Labels from an earlier choice are shown only when non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(region)) {
            choose_region.setText(region);
        }
        if (!TextUtils.isEmpty(town)) {
            choose_town.setText(town);
        }
        if (!TextUtils.isEmpty(village)) {
            choose_village.setText(village);
        }

        choose_region.setOnClickListener(onClick);
        choose_town.setOnClickListener(onClick);
        choose_village.setOnClickListener(onClick);
        choose_area_sure_btn.setOnClickListener(onClick);
    }

    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_region:
                    // If the read returns null, no picker is shown.
                    String str = AINYTools.getFromRaw(ChooseAreaActivity.this);
                    if (str != null) {
                        RspAreaResult result = JsonParseTools.fromJsonObject(str, RspAreaResult.class);
                        areaListDatas = result.getData();
                        dialog = PopeDialog.createAlertCityDialog(ChooseAreaActivity.this, areaListDatas, new ChooseAreaClickEvent() {
                            @Override
                            public void click(String name, AreaListData data) {
                                // A null item only closes the dialog. A new region clears the town
                                // and village labels and drops areaDataTown, so villages cannot be
                                // loaded under the old town.
                                if (data != null) {
                                    areaDataCity = data;
                                    areaDataTown = null;
                                    areaData = data;
                                    choose_region.setText(name);
                                    choose_town.setText("");
                                    choose_village.setText("");
                                }

                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.choose_town:
                    // Towns need a region chosen on this screen; otherwise the user is told to
                    // pick one first.
                    if (areaDataCity == null) {
                        Toast.makeText(ChooseAreaActivity.this, "请先选择地区", Toast.LENGTH_LONG).show();
                    } else {
                        // Asks for one page of up to 5000 children of the region, identified by id
                        // and name. The reply is handled by mHandler.
                        RequestParams param = new RequestParams();
                        param.putParams("pageNo", 1);
                        param.putParams("pageSize", 5000);
                        param.putParams("parentId", areaDataCity.getId());
                        param.putParams("parentName", areaDataCity.getName());
                        param.putParams("levelSize", 1);
                        requst(ChooseAreaActivity.this, "https://api.bookkeeping.example/any/rest/base/getAreaList", mHandler, 4, param, "");
                    }
                    break;
                case R.id.choose_village:
                    if (areaDataTown == null) {
                        Toast.makeText(ChooseAreaActivity.this, "请先选择所在镇(乡)", Toast.LENGTH_LONG).show();
                    } else {
                        // Same query under the chosen town, with a page size of 500, answered
                        // through mHandler1 so the pick fills the village level.
                        RequestParams param = new RequestParams();
                        param.putParams("pageNo", 1);
                        param.putParams("pageSize", 500);
                        param.putParams("parentId", areaDataTown.getId());
                        param.putParams("parentName", areaDataTown.getName());
                        param.putParams("levelSize", 1);
                        requst(ChooseAreaActivity.this, "https://api.bookkeeping.example/any/rest/base/getAreaList", mHandler1, 4, param, "");
                    }
                    break;
                case R.id.choose_area_sure_btn:
                    // areaData can be set from the extra alone, so confirming works without new
                    // picks; in that case the town and village labels may be empty strings.
                    if (areaData == null) {
                        Toast.makeText(ChooseAreaActivity.this, "保存区域不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("area", areaData);
                        intent.putExtra("region", choose_region.getText().toString());
                        intent.putExtra("town", choose_town.getText().toString());
                        intent.putExtra("village", choose_village.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the town request. Messages 1 and 3 show the network error text, 2 shows the
     * no-network text, and 4 parses msg.obj as the JSON response.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    RspAreaResult areaResult = JsonParseTools.fromJsonObject((String) msg.obj, RspAreaResult.class);
                    if (areaResult != null) {
                        // Only status 2000 opens a picker; other statuses and a null parse are
                        // dropped without any message.
                        if (areaResult.getStatus().getStatus() == 2000) {
                            // If a picker is already showing, this reply is discarded rather than
                            // opening a second dialog.
                            if (dialog == null || !dialog.isShowing()) {
                                townListDatas = areaResult.getData();
                                dialog = PopeDialog1.createAlertCityDialog1(ChooseAreaActivity.this, townListDatas, new ChooseAreaClickEvent() {
                                    @Override
                                    public void click(String name, AreaListData data) {
                                        // A town pick makes that town the returned area and clears
                                        // the village label, but keeps the region.
                                        if (data != null) {
                                            areaDataTown = data;
                                            areaData = data;
                                            choose_town.setText(name);
                                            choose_village.setText("");
                                        }

                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Same as mHandler except that the pick fills the village level. It leaves areaDataTown
     * untouched, so the village button can be used again under the same town.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ChooseAreaActivity.this,
                            getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    RspAreaResult areaResult = JsonParseTools.fromJsonObject((String) msg.obj, RspAreaResult.class);
                    if (areaResult != null) {
                        if (areaResult.getStatus().getStatus() == 2000) {
                            if (dialog == null || !dialog.isShowing()) {
                                townListDatas = areaResult.getData();
                                dialog = PopeDialog1.createAlertCityDialog1(ChooseAreaActivity.this, townListDatas, new ChooseAreaClickEvent() {
                                    @Override
                                    public void click(String name, AreaListData data) {
                                        // A village pick replaces only areaData and the village
                                        // label.
                                        if (data != null) {
                                            areaData = data;
                                            choose_village.setText(name);
                                        }

                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 获取地区
     **/
    private void getArea(int startLevel, int levelSize) {
        // Asks for up to 50 areas starting at startLevel and spanning levelSize levels. The reply
        // goes through mHandler, so a successful result opens the town-style picker.
        RequestParams params = new RequestParams();
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 50);
        params.putParams("startLevel", startLevel);
        params.putParams("levelSize", levelSize);
        requst(ChooseAreaActivity.this, "https://api.bookkeeping.example/any/rest/base/getAreaList", mHandler, 1, params, "");
    }

}
