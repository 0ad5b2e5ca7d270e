/*
 * Lets the user pick an area in three levels (region, town and village) and returns the most
 * specific pick to the caller. Regions come from a JSON string read by AINYTools.getFromRaw. Towns
 * and villages are fetched from the area-list endpoint using the chosen parent's id, and their
 * responses go to mHandler and mHandler1, each of which opens a picker dialog. The steps go in
 * order: a town needs a region picked on this screen, and a village needs a town. areaData holds
 * the deepest pick, or the area passed in, and the confirm button returns it with the three button
 * texts.
 */
package com.obdator.nz.bookkeeping.customer;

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
import com.veldedor.request.utils.BreezeLog;

import java.util.List;

public class ChooseAreaActivity extends BaseActivity {

    private Button choose_region, choose_town, choose_village, choose_area_sure_btn;
    /**
     * All three pickers share one dialog field; each callback dismisses it, and the handlers check
     * it so that a second list is not opened while one is showing.
     */
    private Dialog dialog;

    private List<AreaListData> areaListDatas;
    /**
     * Region picked on this screen; it stays null until the region dialog returns a value, which
     * blocks the town step even when a region name came in the intent.
     */
    private AreaListData areaDataCity;
    /**
     * Town picked on this screen; it is cleared when a new region is picked, which blocks the
     * village step until a town is chosen again.
     */
    private AreaListData areaDataTown;
    /**
     * Value returned on confirm: it starts as the "area" extra and is replaced by each region,
     * town or village pick.
     */
    private AreaListData areaData;
    /**
     * Last list shown by a town or village dialog; both handlers write it.
     */
    private List<AreaListData> townListDatas;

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
        // The passed texts only label the buttons and set neither areaDataCity nor areaDataTown,
        // so loading towns again needs a fresh region pick, while the passed area can be confirmed
        // directly.
        String region = getIntent().getStringExtra("region");
        String town= getIntent().getStringExtra("town");
        String village = getIntent().getStringExtra("village");
        areaData = (AreaListData) getIntent().getSerializableExtra("area");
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


    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choose_region: {
                    // The region list is read locally with no request, and a null string leaves
                    // the dialog closed.
                    String s = AINYTools.getFromRaw(ChooseAreaActivity.this);
                    if (s != null) {
                        RspAreaResult rspAreaResult = (RspAreaResult) JsonParseTools.fromJsonObject(s, RspAreaResult.class);
                        areaListDatas = rspAreaResult.getData();
                        dialog = PopeDialog.createAlertCityDialog(ChooseAreaActivity.this,
                                areaListDatas, new ChooseAreaClickEvent() {
                                    @Override
                                    public void click(String chooseItem, AreaListData chooseItemValue) {
                                        // Picking a region resets the lower levels: the town is
                                        // cleared and both lower labels are emptied, so areaData
                                        // falls back to the region. A null value only closes the
                                        // dialog.
                                        if (chooseItemValue != null) {
                                            areaDataCity = chooseItemValue;
                                            areaDataTown = null;
                                            areaData=areaDataCity;
                                            choose_region.setText(chooseItem);
                                            choose_town.setText("");
                                            choose_village.setText("");
                                        }
                                        dialog.dismiss();
                                    }
                                });

                    }
                    break;
                }
                case R.id.choose_town: {

                    if (areaDataCity == null) {
                        Toast.makeText(ChooseAreaActivity.this, "请先选择地区", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestParams requestParams = new RequestParams();
                    // A single request for page 1 with room for 5000 towns under the chosen
                    // region, and no later page is fetched; the reply goes to mHandler.
                    requestParams.putParams("pageNo", 1);
                    requestParams.putParams("pageSize", 5000);
                    requestParams.putParams("parentId", areaDataCity.getId());
                    requestParams.putParams("parentName", areaDataCity.getName());
                    requestParams.putParams("levelSize",1);
                    requst(ChooseAreaActivity.this, "http://api.example/any/rest/base/getAreaList", mHandler, 4, requestParams, "");
                    break;
                }
                case R.id.choose_village: {

                    if (areaDataTown == null) {
                        Toast.makeText(ChooseAreaActivity.this, "请先选择所在镇(乡)", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestParams requestParams = new RequestParams();
                    // Same request shape as for towns, but with a page size of 500 and the town as
                    // parent; the reply goes to mHandler1, whose dialog sets the village.
                    requestParams.putParams("pageNo", 1);
                    requestParams.putParams("pageSize", 500);
                    requestParams.putParams("parentId", areaDataTown.getId());
                    requestParams.putParams("parentName", areaDataTown.getName());
                    requestParams.putParams("levelSize",1);
                    requst(ChooseAreaActivity.this, "http://api.example/any/rest/base/getAreaList", mHandler1, 4, requestParams, "");
                    break;
                }
                case R.id.choose_area_sure_btn: {
                    // areaData is null only when no area was passed in and nothing was picked. The
                    // caller gets the area object plus the three label texts, which may be empty
                    // for levels not chosen.
                    if (areaData == null) {
                        Toast.makeText(ChooseAreaActivity.this, "保存区域不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("area",areaData);
                    intent.putExtra("region",choose_region.getText().toString());
                    intent.putExtra("town",choose_town.getText().toString());
                    intent.putExtra("village",choose_village.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Builds an area-list request by level rather than by parent: page 1 with 50 rows, starting at
     * parentLevel and spanning levelSize levels, with mHandler as the receiver.
     */
    private void getArea(int parentLevel, int levelSize) {
        RequestParams requestParams = new RequestParams();
        requestParams.putParams("pageNo", 1);
        requestParams.putParams("pageSize", 50);
        requestParams.putParams("startLevel", parentLevel);
        requestParams.putParams("levelSize", levelSize);
        requst(this, "http://api.example/any/rest/base/getAreaList", mHandler, 1, requestParams, "");
    }

    /**
     * Handles town results: codes 1 and 3 show the network-error string and 2 the no-network
     * string, while code 4 carries the JSON body, and a status of 2000 opens the town picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: {
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3:
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspAreaResult areaResult = (RspAreaResult) JsonParseTools.fromJsonObject((String) msg.obj, RspAreaResult.class);
                    if (areaResult != null) {
                        if (areaResult.getStatus().getStatus() == 2000) {
                            // No new dialog is built while one is showing, so a reply that arrives
                            // meanwhile is dropped instead of stacking dialogs; a dialog that was
                            // already dismissed does not block.
                            if (dialog == null || !dialog.isShowing()) {
                                townListDatas = areaResult.getData();
                                dialog = PopeDialog1.createAlertCityDialog1(ChooseAreaActivity.this,
                                        townListDatas,new ChooseAreaClickEvent() {
                                            @Override
                                            public void click(String chooseItem, AreaListData chooseItemValue) {
                                                if (chooseItemValue != null) {
                                                    // A town pick becomes areaData and empties the
                                                    // village label, so an old village is not returned
                                                    // with a new town.
                                                    areaDataTown = chooseItemValue;
                                                    areaData=areaDataTown;
                                                    choose_town.setText(chooseItem);
                                                    choose_village.setText("");
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            }

                        }
                        BreezeLog.i(tag, areaResult.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Uses the same codes as mHandler but handles village results; its picker sets only areaData
     * and the village label and leaves areaDataTown as is, so another village of the same town can
     * be picked.
     */
    private Handler mHandler1= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2: {
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3:
                    Toast.makeText(ChooseAreaActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspAreaResult areaResult = (RspAreaResult) JsonParseTools.fromJsonObject((String) msg.obj, RspAreaResult.class);
                    if (areaResult != null) {
                        if (areaResult.getStatus().getStatus() == 2000) {
                            if (dialog == null || !dialog.isShowing()) {
                                townListDatas = areaResult.getData();
                                dialog = PopeDialog1.createAlertCityDialog1(ChooseAreaActivity.this,
                                        townListDatas,new ChooseAreaClickEvent() {
                                            @Override
                                            public void click(String chooseItem, AreaListData chooseItemValue) {
                                                if (chooseItemValue != null) {
                                                    areaData=chooseItemValue;
                                                    choose_village.setText(chooseItem);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            }

                        }
                        BreezeLog.i(tag, areaResult.toString());
                    }
                    break;
            }
        }
    };
}
