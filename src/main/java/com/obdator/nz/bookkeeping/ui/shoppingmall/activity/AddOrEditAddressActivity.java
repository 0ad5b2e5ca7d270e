/*
 * Lets the user add a new address or edit an existing one, with consignee, mobile, region and
 * detail fields, and saves it in one request. When an address bean arrives in the intent, onCreate
 * fetches that address, and addressHandler fills the form and regionAreaId; otherwise the form
 * starts empty. Tapping the region field loads the top-level areas, and mHandler opens a
 * three-column picker with them. Each province or city tap calls getSubordinate, and mHandler1
 * fills the next column according to areaLevel. Confirming the picker writes the region text and
 * regionAreaId, which submit later sends with the other fields, and saveHandler handles the reply.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopAreaAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspGetAddressByIdResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopAllAddressResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopAreaResult;
import com.lordavio.rsp.been.RspResult3;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class AddOrEditAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView add_or_edit_address_region;
    private EditText add_or_edit_address_consignee;
    private EditText add_or_edit_address_mobile;
    private EditText add_or_edit_address_detailedaddress;
    private Button add_or_edit_address_save;

    /**
     * The address passed in by the caller; non-null means edit mode, and its id is then added to
     * both the lookup request and the save request.
     */
    private RspShopAllAddressResult.DataBean dataBean;
    private ShopAreaAdapter provinceAdapter;
    private ShopAreaAdapter cityAdapter;
    private ShopAreaAdapter districtAdapter;
    /**
     * Which column the next area reply fills: a province tap sets it to 1 and a city tap sets it
     * to 2. mHandler1 reads it when the reply arrives, so the routing follows the latest tap, not
     * the request that produced the reply.
     */
    private int areaLevel = 0;
    /**
     * Names picked in the dialog and joined into the region text on confirm; a province tap clears
     * the city and district names, and cancel clears all three.
     */
    private String provinceAreaName;
    private String cityAreaName;
    private String districtAreaName;
    /**
     * Id of the district last tapped; a province tap resets it to null, and it is copied into
     * regionAreaId only when the dialog is confirmed.
     */
    private String districtAreaId;
    // The district of the region shown, which the save sends (districtAreaId follows the picks in the dialog).
    private String regionAreaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        initView();
        initHead(null);
        //編輯狀態;將要編輯的地址信息傳過來
        dataBean = (RspShopAllAddressResult.DataBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean != null) {
            tv_head.setText("\u7f16\u8f91\u6536\u8d27\u5730\u5740");
            RequestParams params = new RequestParams();
            params.putParams("id", dataBean.getAddressId());
            // The form stays empty until addressHandler handles this reply, because the lookup
            // runs asynchronously.
            requst(this, "http://shop.example:8099/wemall/user/getAddressById.htm", addressHandler, 4, params, "");
        } else {
            //新增狀態
            tv_head.setText("\u65b0\u589e\u6536\u8d27\u5730\u5740");
        }
    }

    /**
     * 獲取下屬區域信息
     * @param areaCode
     */
    public void getSubordinate(String areaCode) {
        // The children of areaCode are requested as pid, and the reply goes to mHandler1, which
        // uses areaLevel to decide whether they become cities or districts.
        RequestParams params = new RequestParams();
        params.putParams("pid", areaCode);
        requst(this, "http://shop.example:8099/wemall/user/getAreaJson.htm", mHandler1, 4, params, "");
    }

    private void initView() {
        add_or_edit_address_consignee = (EditText) findViewById(R.id.add_or_edit_address_consignee);
        add_or_edit_address_mobile = (EditText) findViewById(R.id.add_or_edit_address_mobile);
        add_or_edit_address_region = (TextView) findViewById(R.id.add_or_edit_address_region);
        add_or_edit_address_detailedaddress = (EditText) findViewById(R.id.add_or_edit_address_detailedaddress);
        add_or_edit_address_save = (Button) findViewById(R.id.add_or_edit_address_save);
        // Only the region field and the save button listen; the other fields are read directly
        // when saving.
        add_or_edit_address_region.setOnClickListener(this);
        add_or_edit_address_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_or_edit_address_region://選擇所在地區
                // Each tap requests the level-0 list again, and mHandler builds a new dialog from
                // it, replacing the reference held in dlg.
                RequestParams params = new RequestParams();
                params.putParams("level", 0);
                requst(this, "http://shop.example:8099/wemall/user/getAreaJson.htm", mHandler, 4, params, "");
                break;
            case R.id.add_or_edit_address_save://儲存
                submit();
                break;
        }
    }

    private void submit() {
        // validate
        String consignee = add_or_edit_address_consignee.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u6536\u8d27\u4eba", Toast.LENGTH_SHORT).show();
            return;
        }

        String mobile = add_or_edit_address_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            return;
        }

        // The region text is non-empty only after the picker was confirmed or an edited address
        // was loaded, so this check is how a chosen region is required.
        String region = add_or_edit_address_region.getText().toString().trim();
        if (TextUtils.isEmpty(region)) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u6240\u5728\u5730\u533a", Toast.LENGTH_SHORT).show();
            return;
        }

        String detailedAddress = add_or_edit_address_detailedaddress.getText().toString().trim();
        if (TextUtils.isEmpty(detailedAddress)) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u8be6\u7ec6\u5730\u5740", Toast.LENGTH_SHORT).show();
            return;
        }

        //新增編輯--保存地址接口
        RequestParams params = new RequestParams();
        // Only edit mode sends the id, so the same request serves adding and editing, differing
        // only by this parameter.
        if (dataBean != null)
            params.putParams("id", dataBean.getAddressId());
        params.putParams("trueName", consignee);
        params.putParams("area_info", detailedAddress);
        params.putParams("mobile", mobile);
        // regionAreaId comes from a confirmed picker or the loaded address, never straight from
        // districtAreaId, so district taps followed by cancel don't change what is saved.
        params.putParams("area_id", regionAreaId);
        requst(this, "http://shop.example:8099/wemall/user/saveAddress.htm", saveHandler, 4, params, "");
    }

    public AlertDialog showShopSelectAddress(List<RspShopAreaResult.DataBean> dataList) {
        // Each call builds a fresh dialog and keeps it in dlg so the cancel and confirm listeners
        // can dismiss it; the title feature has to be requested before the dialog is shown.
        dlg = new AlertDialog.Builder(this).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is shown before setContentView so that the custom view replaces the layout
        // AlertDialog installs when it is created.
        dlg.show();
        View view = getLayoutInflater().inflate(R.layout.dlg_shop_selectaddress, null);
        //獲取屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = dm.widthPixels;
        double y = dm.heightPixels;
        //對話框寬為屏幕的80%,高為屏幕的60%
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (x * 0.8), (int) (y * 0.6));
        dlg.setContentView(view, params);
        Window window = dlg.getWindow();
        //垂直居中顯示
        window.setGravity(Gravity.CENTER_VERTICAL);

        ListView province_listview = (ListView) view.findViewById(R.id.province_listview);
        final ListView city_listview = (ListView) view.findViewById(R.id.city_listview);
        final ListView district_listview = (ListView) view.findViewById(R.id.district_listview);
        Button choose_area_cancel = (Button) view.findViewById(R.id.choose_area_cancel);
        Button choose_area_sure = (Button) view.findViewById(R.id.choose_area_sure);

        //省級列表
        provinceAdapter = new ShopAreaAdapter(this, dataList);
        province_listview.setAdapter(provinceAdapter);
        province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //點擊省級,區域列表消失,市級列表顯示
                district_listview.setVisibility(View.INVISIBLE);
                // This must be set before the reply comes back, because mHandler1 reads it to put
                // the reply in the city column.
                areaLevel = 1;
                //獲取市級信息
                getSubordinate(provinceAdapter.getItemData(i).getId());
                city_listview.setVisibility(View.VISIBLE);
                provinceAdapter.setCheckAreaId(provinceAdapter.getItemData(i).getId());
                provinceAreaName = provinceAdapter.getItemData(i).getAreaName();
                cityAreaName = "";
                districtAreaName = "";
                districtAreaId = null;
            }
        });

        //市級列表
        cityAdapter = new ShopAreaAdapter(this, null);
        city_listview.setAdapter(cityAdapter);
        city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Level 2 sends the coming reply to the district column. A city tap does not clear
                // the district name or id, so an earlier district stays confirmable until another
                // one is tapped.
                areaLevel = 2;
                //獲取區域信息
                getSubordinate(cityAdapter.getItemData(i).getId());
                district_listview.setVisibility(View.VISIBLE);
                cityAdapter.setCheckAreaId(cityAdapter.getItemData(i).getId());
                cityAreaName = cityAdapter.getItemData(i).getAreaName();
            }
        });

        //區域列表
        districtAdapter = new ShopAreaAdapter(this, null);
        district_listview.setAdapter(districtAdapter);
        district_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtAdapter.setCheckAreaId(districtAdapter.getItemData(position).getId());
                districtAreaName = districtAdapter.getItemData(position).getAreaName();
                // Name and id are taken from the same row, which keeps the displayed text and the
                // saved id in step.
                districtAreaId = districtAdapter.getItemData(position).getId();
            }
        });

        // cancel
        choose_area_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the names but leaves regionAreaId and the region text unchanged,
                // so the last confirmed region is still the one saved.
                dlg.dismiss();
                provinceAreaName = "";
                cityAreaName = "";
                districtAreaName = "";
            }
        });

        //sure
        choose_area_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the name is enough to require a district, because a district tap sets
                // the name and districtAreaId together.
                if (TextUtils.isEmpty(districtAreaName)) {
                    Toast.makeText(AddOrEditAddressActivity.this, "\u8bf7\u9009\u62e9\u6240\u5728\u5730\u533a", Toast.LENGTH_SHORT).show();
                    return;
                }
                dlg.dismiss();
                regionAreaId = districtAreaId;
                // When the province and city names match, the city is left out: province A, city
                // A, district X shows AX, while province A, city B, district X shows ABX.
                if (provinceAreaName.equals(cityAreaName)) {
                    add_or_edit_address_region.setText(provinceAreaName + districtAreaName);
                } else {
                    add_or_edit_address_region.setText(provinceAreaName + cityAreaName + districtAreaName);
                }
            }
        });
        return dlg;
    }

    private AlertDialog dlg;


    /**
     * 第一次點擊獲取的省級地址信息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In each of the four handlers, codes 1 to 3 only show an error toast, and code 4
            // carries the response body as a String in msg.obj.
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspShopAreaResult rspShopAreaResult = JsonParseTools.fromJsonObject((String) msg.obj, RspShopAreaResult.class);
                    // The picker opens only for a parsed reply with status 2000 and at least one
                    // area; otherwise the tap has no visible effect.
                    if (rspShopAreaResult != null
                            && rspShopAreaResult.getStatus().getStatus() == 2000
                            && rspShopAreaResult.getData() != null
                            && rspShopAreaResult.getData().size() > 0) {
                        showShopSelectAddress(rspShopAreaResult.getData());
                    }
                    break;
            }
        }
    };

    /**
     * 獲取地址信息
     */
    private Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspGetAddressByIdResult rspGetAddressByIdResult = JsonParseTools.fromJsonObject((String) msg.obj, RspGetAddressByIdResult.class);
                    // A reply that fails to parse, has another status or lacks data leaves the
                    // form as it was.
                    if (rspGetAddressByIdResult == null || rspGetAddressByIdResult.getStatus().getStatus() != 2000 || rspGetAddressByIdResult.getData() == null)
                        return;
                    if (rspGetAddressByIdResult.getData().getAddressInfo() != null) {
                        add_or_edit_address_consignee.setText(rspGetAddressByIdResult.getData().getAddressInfo().getTrueName());
                        add_or_edit_address_mobile.setText(rspGetAddressByIdResult.getData().getAddressInfo().getMobile());
                        add_or_edit_address_detailedaddress.setText(rspGetAddressByIdResult.getData().getAddressInfo().getAreaInfo());
                    }
                    // The region text joins whichever of province, city and district are present,
                    // in that order. Only the district sets regionAreaId, so an address without
                    // one keeps regionAreaId as it was.
                    String region = "";
                    if (rspGetAddressByIdResult.getData().getProvince() != null) {
                        region += rspGetAddressByIdResult.getData().getProvince().getAreaName();
                    }
                    if (rspGetAddressByIdResult.getData().getCity() != null) {
                        region += rspGetAddressByIdResult.getData().getCity().getAreaName();
                    }
                    if (rspGetAddressByIdResult.getData().getDistrict() != null) {
                        region += rspGetAddressByIdResult.getData().getDistrict().getAreaName();
                        regionAreaId = rspGetAddressByIdResult.getData().getDistrict().getId();
                    }
                    add_or_edit_address_region.setText(region);
                    break;
            }
        }
    };

    /**
     * 獲取地址下屬地址
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspShopAreaResult rspShopAreaResult = JsonParseTools.fromJsonObject((String) msg.obj, RspShopAreaResult.class);
                    // An empty or failed reply returns early, so the target column keeps its
                    // previous entries.
                    if (rspShopAreaResult == null
                            || rspShopAreaResult.getStatus().getStatus() != 2000
                            || rspShopAreaResult.getData() == null
                            || rspShopAreaResult.getData().size() <= 0)
                        return;
                    // Any level other than 1 goes to the district column.
                    if (areaLevel == 1) {//市級列表
                        cityAdapter.refreshData(rspShopAreaResult.getData());
                    } else {//區域列表
                        districtAdapter.refreshData(rspShopAreaResult.getData());
                    }
                    break;
            }
        }
    };
    /**
     * 地址保存結果
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddOrEditAddressActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult3 rspResult3 = JsonParseTools.fromJsonObject((String) msg.obj, RspResult3.class);
                    // On status 2000 the activity reports RESULT_OK to its caller and closes; any
                    // other reply leaves the form open with no message.
                    if (rspResult3 != null && rspResult3.getStatus().getStatus() == 2000) {
                        showToast("\u4fdd\u5b58\u6210\u529f");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };
}
