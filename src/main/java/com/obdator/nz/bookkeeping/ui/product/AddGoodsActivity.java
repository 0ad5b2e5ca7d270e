/*
 * Lets the user create a goods record or edit an existing one, then validates the form and posts
 * it to the server. The form is filled in one of three ways: from a GoodData passed in the intent,
 * from a detail request made with a goodId, or from a product picked in ProductsListActivity.
 * Categories come from a navigation list cached in shared preferences; if that is missing, a
 * network request is made, and SaleContacts defaults are the last fallback. Units come from
 * getUnitBases. categorysData, typeData and the price-group map hashMap are shared by the popups,
 * the response handlers, onActivityResult and submit. On first use, a chain of guide overlays
 * walks through the form, each one opening the next when it is dismissed.
 */
package com.obdator.nz.bookkeeping.ui.product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.MyCategoryAdapter;
import com.obdator.nz.bookkeeping.highlight.MyComponent;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.obdator.nz.bookkeeping.tools.UnitEvent;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.NavigationListResult;
import com.lordavio.rsp.been.RspBaseList;
import com.lordavio.rsp.been.RspGoodDetail;
import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends BaseActivity {
    /**
     * Set only in onActivityResult from the picked product. When it is non-null, its productId is
     * sent on submit. It is reset to null after a successful add.
     */
    private RspProducts.ProductData productData;        //选择的产品
    private TextView add_goods_choose_products;         //选择产品库
    private EditText add_goods_name;                    //商品名称
    private EditText add_goods_selling_price;           //销售价格
    private EditText add_goods_spec;                    //包装规格
    private EditText add_goods_net_content;             //最小包装净含量
    private TextView add_goods_purchase_unit;           //进货单位
    private EditText add_goods_exchange_count;          //换算率
    private TextView add_goods_sale_unit;               //销售单位

    /**
     * Stays null until baseHandler gets a status 2000 unit list. While it is null, tapping either
     * unit field only sends the request again.
     */
    private List<BaseData> unitBases;                   //单位列表
    private BaseData purchaseUnit;                      //选中的采购单位
    private BaseData sellUnit;                          //选中的销售单位

    private Button add_goods_submit;                    //提交按钮
    /**
     * Read from the "from" intent extra, with 0 as the default. A value of 1 selects the update
     * endpoint, disables the product, unit and exchange-rate fields, and on success finishes with
     * RESULT_OK instead of clearing the form.
     */
    private int from;                                   //页面来源，1为修改商品
    private TextView add_goods_type;                    //商品类型
    private TextView add_goods_pro_name;                //生产企业名字
    /**
     * Filled in onCreate from the cached navigation list. getNavigationListHandler or
     * useOldNavigationList may later replace it with a new list. Entries named "套餐" or "全部" are
     * skipped. In add mode, element 0 is the initial category.
     */
    private List<BaseData> categorys = new ArrayList<>();
    private LinearLayout choose_product_ll;             //选择产品库
    private TextView add_goods_category;                //业务范围（肥料，农药，种子，其它）
    private TextView add_goods_price_set;               //调价区间
    private TextView add_goods_priceunit;               //单位
    /**
     * Taken from the ProductsListActivity result and sent as goodQrCodeUrl, in add mode only.
     */
    private String scanUrl;                             //二维码扫码地址
    /**
     * Both unit pickers share this pair. Each tap overwrites dialogInfo2.unitEvent, so the
     * callback writes to whichever unit field was tapped last.
     */
    private DlgFactory dlgf2 = new DlgFactory();
    private DialogInfo dialogInfo2 = new DialogInfo();

    /**
     * 处理提交商品的返回结果
     */
    private Handler mHandler = new Handler() {

        // Handles the submit response. The progress dialog opened on submit is closed first, for
        // every message code. For code 4 with status 2000, edit mode returns RESULT_OK and closes
        // the screen, while add mode clears the form so another item can be entered. Any other
        // status is ignored without a message.
        public void handleMessage(android.os.Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:

                    // msg.obj carries the raw JSON text. The parse may return null, and the null
                    // check handles that.
                    RspResult rspData = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspData != null && rspData.getStatus().getStatus() == 2000) {
                        if (from == 1) {
                            Toast.makeText(AddGoodsActivity.this, "修改商品成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Sets the static warehouse-refresh flag in AinyContacts after a goods
                            // record is added.
                            AinyContacts.isRefreshWarehouse = true;
                            Toast.makeText(AddGoodsActivity.this, "添加商品成功", Toast.LENGTH_SHORT).show();
                            productData = null;
                            purchaseUnit = null;
                            sellUnit = null;
                            add_goods_name.setText("");
                            add_goods_selling_price.setText("");
                            add_goods_net_content.setText("");
                            add_goods_spec.setText("");
                            // Reset to "1", which is also the rate submit uses when this field is
                            // left blank.
                            add_goods_exchange_count.setText("1");
                            purchaseUnit = null;
                            add_goods_purchase_unit.setText("");
                            sellUnit = null;
                            add_goods_sale_unit.setText("");
                            add_goods_choose_products.setText("");
                            add_goods_pro_name.setText("");
                            // The category goes back to the first entry of categorys, which must
                            // not be empty. The type is cleared and its label reset.
                            categorysData = categorys.get(0);
                            add_goods_category.setText(categorysData.getName());
                            typeData = null;
                            add_goods_type.setText("全部");
                            add_goods_priceunit.setText("元");
                            // Runs after the price field is set to "" above. That setText fires
                            // the TextWatcher, which writes key "0" as "". Clearing the map here
                            // drops that entry along with groups 1 to 3.
                            hashMap.clear();
                        }
                    }
                    break;
            }
        }

        ;
    };
    private Handler baseHandler = new Handler() {

        // Handles the unit-list response. It does not touch the progress dialog, because
        // getUnitBases does not open one. On a failure unitBases stays as it was, so the next tap
        // on a unit field asks again.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspBaseList rspData = JsonParseTools.fromJsonObject((String) msg.obj, RspBaseList.class);
                    if (rspData != null && rspData.getStatus().getStatus() == 2000) {
                        unitBases = rspData.getData();
                    }
                    break;
            }
        }

        ;
    };
    private Handler detailhHandler = new Handler() {

        // Handles the goods-detail request sent from onCreate when only a goodId was passed. A
        // non-null GoodData fills the form the same way the intent path in onCreate does, and also
        // loads the price groups. A null GoodData shows the product chooser and sets default
        // category and type. Any status other than 2000 shows the server's message.
        public void handleMessage(android.os.Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:

                    RspGoodDetail rspData = JsonParseTools.fromJsonObject((String) msg.obj, RspGoodDetail.class);
                    if (rspData != null) {
                        if (rspData.getStatus().getStatus() == 2000) {
                            gooddata = rspData.getData();
                            if (gooddata != null) {
                                // A non-empty enterprise name wins. Otherwise the producer name of
                                // the linked product is used, if there is a product.
                                if (TextUtils.isEmpty(gooddata.getEnterprise())) {
                                    if (gooddata.getProduct() != null) {
                                        add_goods_pro_name.setText(gooddata.getProduct().getProEntName());
                                    }
                                } else {
                                    add_goods_pro_name.setText(gooddata.getEnterprise());
                                }
                                add_goods_name.setText(gooddata.getGoodsName());
                                // The TextWatcher is already registered when this response
                                // arrives, so this setText also stores the price under hashMap key
                                // "0".
                                add_goods_selling_price.setText(String.valueOf(gooddata.getSalePrice()));
                                add_goods_spec.setText(gooddata.getPackSpec());
                                add_goods_net_content.setText(gooddata.getMinNetWt());
                                purchaseUnit = gooddata.getPurchasingUnit();
                                sellUnit = gooddata.getSaleUnit();
                                add_goods_purchase_unit.setText(purchaseUnit.getName());
                                add_goods_exchange_count.setText(String.valueOf(gooddata.getInventoryToSale()));
                                add_goods_sale_unit.setText(sellUnit.getName());
                                //业务范围
                                add_goods_category.setText(gooddata.getCategory());
                                // The category is found by comparing names with initbusScope2. The
                                // type is then found by comparing typeCode with the ids in that
                                // category's type list. If nothing matches, categorysData and
                                // typeData keep their earlier values, while the label still shows
                                // the server's category text.
                                if (!TextUtils.isEmpty(gooddata.getCategory())) {
                                    List<BaseData> initbusScope2 = SaleContacts.initbusScope2();
                                    for (int j = 0; j < initbusScope2.size(); j++) {
                                        if (initbusScope2.get(j).getName().equals(gooddata.getCategory())) {
                                            categorysData = initbusScope2.get(j);
                                            if (gooddata.getTypeCode() != null) {
                                                List<BaseData> initbusScope3 = null;
                                                // Each known category name selects its own type
                                                // list. Any other name falls to initotherType.
                                                switch (categorysData.getName()) {
                                                    case "农药":
                                                        initbusScope3 = SaleContacts.initPesticideType1();
                                                        break;
                                                    case "种子":
                                                        initbusScope3 = SaleContacts.initSeedType1();
                                                        break;
                                                    case "肥料":
                                                        initbusScope3 = SaleContacts.initFertilizerType1();
                                                        break;
                                                    case "兽药":
                                                        initbusScope3 = SaleContacts.initVeterinaryType1();
                                                        break;
                                                    case "饲料":
                                                        initbusScope3 = SaleContacts.initfeedType1();
                                                        break;
                                                    default:
                                                        initbusScope3 = SaleContacts.initotherType();
                                                        break;
                                                }
                                                for (int k = 0; k < initbusScope3.size(); k++) {
                                                    if (gooddata.getTypeCode().equals(initbusScope3.get(k).getId())) {
                                                        typeData = initbusScope3.get(k);
                                                        add_goods_type.setText(typeData.getName());
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }

                                // Each groupType becomes a hashMap key and its money becomes a
                                // string through + "". A group of type "0" overwrites the price
                                // the TextWatcher stored above. The price dialog and submit then
                                // read these values.
                                if (gooddata.getGoodsMoneyGroup() != null) {
                                    for (int i = 0; i < gooddata.getGoodsMoneyGroup().size(); i++) {
                                        hashMap.put(gooddata.getGoodsMoneyGroup().get(i).getGroupType(), gooddata.getGoodsMoneyGroup().get(i).getGroupMoney() + "");
                                    }
                                }
                            } else {
                                // No goods data came back, so the form is treated as a new entry.
                                // The category is set to the first default entry, and the type to
                                // the first entry of the pesticide type list.
                                choose_product_ll.setVisibility(View.VISIBLE);
                                List<BaseData> initbusScope2 = SaleContacts.initbusScope2();
                                categorysData = initbusScope2.get(0);
                                List<BaseData> initbusScope3 = SaleContacts.initPesticideType1();
                                typeData = initbusScope3.get(0);
                                add_goods_category.setText(categorysData.getName());
                                add_goods_type.setText(typeData.getName());
                            }

                        } else {
                            Toast.makeText(AddGoodsActivity.this, rspData.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }

        ;
    };
    /**
     * Comes from the "gooddata" intent extra, or is set by detailhHandler. In edit mode its id
     * identifies the record on submit.
     */
    private GoodData gooddata;                  //页面传来的数据
    /**
     * Price-group values keyed "0" to "3". Key "0" follows the selling price through the
     * TextWatcher and the price dialog. Submit sends all four keys as a JSON array.
     */
    private HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        initHead(onClick);
        // The header's right side becomes a help entry. Tapping it replays the guide through
        // onClick.
        top_save.setText("怎么添加");
        top_right_img.setImageResource(R.mipmap.helpicon);

        // A cached navigation list with status 2000 fills categorys at once. In the other cases a
        // request is sent, and its handler replaces categorys when the response arrives.
        NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(mySharePreferences.getNavigationList(), NavigationListResult.class);
        if (navigationListResult != null) {
            if (navigationListResult.getStatus().getStatus() == 2000) {
                List<NavigationListResult.DataBean> data = navigationListResult.getData();
                if (data != null || data.size() > 0) {
                    for (NavigationListResult.DataBean bean : data) {
                        if (!bean.getCategoryName().equals("套餐") && !bean.getCategoryName().equals("全部")) {
                            BaseData baseData = new BaseData();
                            baseData.setName(bean.getCategoryName());
                            baseData.setId(bean.getCategoryCode());
                            categorys.add(baseData);
                        }
                    }
                } else {
                    getNavigationList();
                }
            } else {
                getNavigationList();
            }
        } else {
            getNavigationList();
        }


        // from chooses between edit and add. goodId is only used when no GoodData object was
        // passed.
        from = getIntent().getIntExtra("from", 0);
        String goodId = getIntent().getStringExtra("goodId");
        if (from == 1) {
            tv_head.setText("修改商品");
        } else {
            tv_head.setText("新增商品");
        }

        gooddata = (GoodData) getIntent().getSerializableExtra("gooddata");

        add_goods_choose_products = (TextView) findViewById(R.id.add_goods_choose_products);
        add_goods_name = (EditText) findViewById(R.id.add_goods_name);
        add_goods_selling_price = (EditText) findViewById(R.id.add_goods_selling_price);
        add_goods_spec = (EditText) findViewById(R.id.add_goods_spec);
        add_goods_net_content = (EditText) findViewById(R.id.add_goods_net_content);
        add_goods_purchase_unit = (TextView) findViewById(R.id.add_goods_purchase_unit);
        add_goods_exchange_count = (EditText) findViewById(R.id.add_goods_exchange_count);
        add_goods_sale_unit = (TextView) findViewById(R.id.add_goods_sale_unit);
        add_goods_submit = (Button) findViewById(R.id.add_goods_submit);


        add_goods_type = (TextView) findViewById(R.id.add_goods_type);
        choose_product_ll = (LinearLayout) findViewById(R.id.choose_product_ll);
        add_goods_pro_name = (TextView) findViewById(R.id.add_goods_pro_name);
        add_goods_type.setOnClickListener(onClick);
        add_goods_category = (TextView) findViewById(R.id.add_goods_category);
        add_goods_price_set = (TextView) findViewById(R.id.add_goods_price_set);
        add_goods_priceunit = (TextView) findViewById(R.id.add_goods_priceunit);

        add_goods_category.setOnClickListener(onClick);
        add_goods_price_set.setOnClickListener(onClick);
        add_goods_choose_products.setOnClickListener(onClick);
        add_goods_purchase_unit.setOnClickListener(onClick);
        add_goods_sale_unit.setOnClickListener(onClick);
        add_goods_submit.setOnClickListener(onClick);
        // Started now so the list is usually loaded before the user taps a unit field.
        getUnitBases();

        add_goods_selling_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic setText calls as well as typing. For example, filling 12.5
                // from goods data stores "12.5" under key "0".
                hashMap.put("0", s.toString());
            }
        });
        // In edit mode the product, both units and the exchange rate are locked. Name, price,
        // spec, net content, category and type can still change.
        if (from == 1) {
            add_goods_choose_products.setEnabled(false);
            add_goods_purchase_unit.setEnabled(false);
            add_goods_exchange_count.setEnabled(false);
            add_goods_sale_unit.setEnabled(false);
        }
        // Fills the form directly from the passed object. Unlike detailhHandler, this path does
        // not copy goodsMoneyGroup into hashMap, so only key "0" gets a value, through the
        // TextWatcher.
        if (gooddata != null) {
            choose_product_ll.setVisibility(View.GONE);
            if (TextUtils.isEmpty(gooddata.getEnterprise())) {
                if (gooddata.getProduct() != null) {
                    add_goods_pro_name.setText(gooddata.getProduct().getProEntName());
                }
            } else {
                add_goods_pro_name.setText(gooddata.getEnterprise());
            }
            add_goods_name.setText(gooddata.getGoodsName());
            add_goods_selling_price.setText(String.valueOf(gooddata.getSalePrice()));
            add_goods_spec.setText(gooddata.getPackSpec());
            add_goods_net_content.setText(gooddata.getMinNetWt());
            purchaseUnit = gooddata.getPurchasingUnit();
            sellUnit = gooddata.getSaleUnit();
            add_goods_purchase_unit.setText(purchaseUnit.getName());
            add_goods_exchange_count.setText(String.valueOf(gooddata.getInventoryToSale()));
            add_goods_sale_unit.setText(sellUnit.getName());
            //业务范围
            add_goods_category.setText(gooddata.getCategory());
            if (!TextUtils.isEmpty(gooddata.getCategory())) {
                List<BaseData> initbusScope2 = SaleContacts.initbusScope2();
                for (int j = 0; j < initbusScope2.size(); j++) {
                    if (initbusScope2.get(j).getName().equals(gooddata.getCategory())) {
                        categorysData = initbusScope2.get(j);
                        if (gooddata.getTypeCode() != null) {
                            List<BaseData> initbusScope3 = null;
                            switch (categorysData.getName()) {
                                case "农药":
                                    initbusScope3 = SaleContacts.initPesticideType1();
                                    break;
                                case "种子":
                                    initbusScope3 = SaleContacts.initSeedType1();
                                    break;
                                case "肥料":
                                    initbusScope3 = SaleContacts.initFertilizerType1();
                                    break;
                                case "兽药":
                                    initbusScope3 = SaleContacts.initVeterinaryType1();
                                    break;
                                case "饲料":
                                    initbusScope3 = SaleContacts.initfeedType1();
                                    break;
                                default:
                                    initbusScope3 = SaleContacts.initotherType();
                                    break;
                            }
                            for (int k = 0; k < initbusScope3.size(); k++) {
                                if (gooddata.getTypeCode().equals(initbusScope3.get(k).getId())) {
                                    typeData = initbusScope3.get(k);
                                    add_goods_type.setText(typeData.getName());
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(goodId)) {
            // Only an id was passed. The product chooser is hidden and the detail is requested,
            // and detailhHandler fills the form later.
            choose_product_ll.setVisibility(View.GONE);
            RequestParams rp = new RequestParams();
            rp.putParams("goodId", goodId);
            requst(AddGoodsActivity.this, "http://api.ledger.example/any/rest/goods/getGoodDetail", detailhHandler, 4, rp, "");
        } else {
            // New goods: the chooser is shown and the first category becomes the default. If
            // categorys is still empty because the request is pending, the SaleContacts defaults
            // are loaded now so get(0) has a list to read from.
            choose_product_ll.setVisibility(View.VISIBLE);
            if (categorys != null && categorys.size() > 0) {
                categorysData = categorys.get(0);
                add_goods_category.setText(categorysData.getName());
            } else {
                useOldNavigationList();
                categorysData = categorys.get(0);
                add_goods_category.setText(categorysData.getName());
            }
            // typeData stays null here, so submit leaves out goodSecondCategory unless the user
            // picks a type.
            add_goods_type.setText("");
        }

        // The guide runs only when counter 1 reads exactly 1. The counter is then raised to 2, so
        // later visits skip it. post delays the guide until after layout, so the target views have
        // positions.
        if (mySharePreferences.GetLoginCountInfo(1) == 1) {
            top_right.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            });
            mySharePreferences.saveLoginCountInfo(mySharePreferences.GetLoginCountInfo(1) + 1, 1);
        }
        // Users with role "19" cannot open the price-group dialog. INVISIBLE hides the link but
        // keeps its space in the layout.
        if (ANYApplication.employeeRoleList.contains("19")) {
            add_goods_price_set.setVisibility(View.INVISIBLE);
        }
    }

    //初始化PopUpWindow
    private void initPop(final List<BaseData> units) {
        // Shows the category list under the category label. The popupWindow field is reused, so
        // any popup still showing is dismissed before the field is replaced. Picking an item sets
        // categorysData and resets the type to the first entry of that category's type list.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new ListPopupWindow(AddGoodsActivity.this);
        MyCategoryAdapter adapter = new MyCategoryAdapter(AddGoodsActivity.this);
        popupWindow.setAdapter(adapter);
        adapter.setDatas(units);
        popupWindow.setAnchorView(add_goods_category);
        popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setVerticalOffset(5);
        // 设置蒙版
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_goods_category.setText(units.get(position).getName());
                categorysData = units.get(position);
                List<BaseData> list = null;
                switch (categorysData.getName()) {
                    case "农药":
                        list = SaleContacts.initPesticideType1();
                        break;
                    case "种子":
                        list = SaleContacts.initSeedType1();
                        break;
                    case "肥料":
                        list = SaleContacts.initFertilizerType1();
                        break;
                    case "兽药":
                        list = SaleContacts.initVeterinaryType1();
                        break;
                    case "饲料":
                        list = SaleContacts.initfeedType1();
                        break;
                    default:
                        list = SaleContacts.initotherType();
                        break;
                }

                // The old type belongs to the previous category, so it is replaced with the first
                // type of the new one.
                typeData = list.get(0);
                add_goods_type.setText(typeData.getName());
                popupWindow.dismiss();
            }
        });

        // On API 24 only, the height is set to the space below the anchor. For example, a 1920 px
        // screen, an anchor top of 600 and an anchor height of 80 give 1920 - 600 - 80 = 1240 px.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            add_goods_category.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            //给PopupWindow设置高度,防止弹出位置出错
            popupWindow.setHeight(getResources().getDisplayMetrics().heightPixels - location[1] - add_goods_category.getHeight());
        }
        popupWindow.show();
    }

    //初始化PopUpWindow
    private void initPop2(final List<BaseData> units) {
        // Shows the type list for the current category under the type label. A pick changes only
        // typeData and the type label. Unlike initPop, it has no API 24 height adjustment.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new ListPopupWindow(AddGoodsActivity.this);
        MyCategoryAdapter adapter = new MyCategoryAdapter(AddGoodsActivity.this);
        popupWindow.setAdapter(adapter);
        adapter.setDatas(units);
        popupWindow.setAnchorView(add_goods_type);
        popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setVerticalOffset(5);
        // 设置蒙版
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_goods_type.setText(units.get(position).getName());
                typeData = units.get(position);
                popupWindow.dismiss();
            }
        });

        popupWindow.show();
    }

    //点击事件
    OnSingleClickListener onClick = new OnSingleClickListener() {

        // One listener handles every clickable view, including the header's right side passed
        // through initHead, and dispatches on the view id.
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.add_goods_category:
                    // Reads the categorys field at tap time, so a list replaced by the navigation
                    // handler is the one shown.
                    initPop(categorys);
                    break;
                case R.id.top_right:
                    top_right.post(new Runnable() {
                        @Override
                        public void run() {
                            showGuideView();
                        }
                    });
                    break;
                case R.id.add_goods_choose_products:
                    // The picked product comes back in onActivityResult under request code 101.
                    Intent intent = new Intent(AddGoodsActivity.this, ProductsListActivity.class);
                    startActivityForResult(intent, 101);

                    break;
                case R.id.add_goods_price_set:
                    DlgFactory dlgf = new DlgFactory();
                    // The dialog receives the current hashMap. Its callback writes the price and
                    // groups 1 to 3. Setting the price text also fires the TextWatcher, which
                    // writes the same value to "0" again.
                    dlgf.setGoodsPrice(AddGoodsActivity.this, hashMap, new DlgFactory.RetailPriceInf() {
                        @Override
                        public void getReilPrice(String value, String one, String two, String three) {
                            add_goods_selling_price.setText(value);
                            hashMap.put("0", value);
                            hashMap.put("1", one);
                            hashMap.put("2", two);
                            hashMap.put("3", three);
                        }
                    });
                    break;
                case R.id.add_goods_purchase_unit:
                    // If the units are not loaded yet, the tap only sends a new request. The user
                    // has to tap again after it arrives.
                    if (null != unitBases) {
                        dialogInfo2.ctx = AddGoodsActivity.this;
                        dialogInfo2.titleText = "选择单位";
                        dialogInfo2.unitEvent = new UnitEvent() {
                            @Override
                            public void Choose(BaseData unit, int pos) {
                                purchaseUnit = unit;
                                add_goods_purchase_unit.setText(unit.getName());
                            }
                        };
                        dlgf2.displayUnit(dialogInfo2, unitBases);
                    } else {
                        getUnitBases();
                    }
                    break;
                case R.id.add_goods_sale_unit:
                    if (null != unitBases) {
                        dialogInfo2.ctx = AddGoodsActivity.this;
                        dialogInfo2.titleText = "选择单位";
                        dialogInfo2.unitEvent = new UnitEvent() {
                            @Override
                            public void Choose(BaseData unit, int pos) {
                                sellUnit = unit;
                                add_goods_sale_unit.setText(unit.getName());
                                // The price unit label follows the sale unit. For example, picking
                                // "袋" shows "元/袋".
                                add_goods_priceunit.setText("元/" + unit.getName());
                            }
                        };
                        dlgf2.displayUnit(dialogInfo2, unitBases);
                    } else {
                        getUnitBases();
                    }
                    break;
                case R.id.add_goods_submit:
                    // The checks run in order and stop at the first failure, showing a toast:
                    // name, price, purchase unit, sale unit, exchange rate.
                    if (TextUtils.isEmpty(add_goods_name.getText().toString().trim())) {
                        Toast.makeText(AddGoodsActivity.this, "商品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (TextUtils.isEmpty(add_goods_selling_price.getText().toString().trim())) {
                        Toast.makeText(AddGoodsActivity.this, "销售价格不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (null == purchaseUnit) {
                        Toast.makeText(AddGoodsActivity.this, "请先选择一个进货单位", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (null == sellUnit) {
                        Toast.makeText(AddGoodsActivity.this, "请先选择一个销售单位", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A blank rate means 1. "10" gives 10, "2.5" fails the integer parse, and "0"
                    // or "-3" fails the check that the rate is greater than 0.
                    int exchangeCount = 1;
                    if (!TextUtils.isEmpty(add_goods_exchange_count.getText().toString().trim())) {
                        try {
                            exchangeCount = Integer.parseInt(add_goods_exchange_count.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(AddGoodsActivity.this, "单位转换率必须为整数", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (exchangeCount <= 0) {
                        Toast.makeText(AddGoodsActivity.this, "单位转换率必须大于0", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // productId is sent only when a product was picked from the product list.
                    RequestParams rp = new RequestParams();
                    if (null != productData) {
                        rp.putParams("productId", productData.getProductId());
                    }
                    rp.putParams("goodsName", add_goods_name.getText().toString().trim());
                    rp.putParams("packSpec", add_goods_spec.getText().toString().trim());
                    rp.putParams("minNetWt", add_goods_net_content.getText().toString().trim());
                    rp.putParams("purchasingUnitId", purchaseUnit.getId());
                    rp.putParams("saleUnitId", sellUnit.getId());
                    rp.putParams("inventoryToSale", exchangeCount);
                    // The price is sent as typed. Unlike the other text fields, it is not trimmed.
                    rp.putParams("salePrice", add_goods_selling_price.getText().toString());
                    rp.putParams("enterprise", add_goods_pro_name.getText().toString().trim());
                    // Category and type ids are added only when they have been set.
                    if (categorysData != null) {
                        rp.putParams("goodCategory", categorysData.getId());
                    }
                    if (typeData != null) {
                        rp.putParams("goodSecondCategory", typeData.getId());
                    }
                    // All four groups are sent in the order 0 to 3. org.json's put with a null
                    // value removes the name, so a key missing from hashMap produces an object
                    // with only groupType.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject js = new JSONObject();
                        js.put("groupType", "0");
                        js.put("groupMoney", hashMap.get("0"));
                        JSONObject js1 = new JSONObject();
                        js1.put("groupType", "1");
                        js1.put("groupMoney", hashMap.get("1"));
                        JSONObject js2 = new JSONObject();
                        js2.put("groupType", "2");
                        js2.put("groupMoney", hashMap.get("2"));
                        JSONObject js3 = new JSONObject();
                        js3.put("groupType", "3");
                        js3.put("groupMoney", hashMap.get("3"));
                        jsonArray.put(js);
                        jsonArray.put(js1);
                        jsonArray.put(js2);
                        jsonArray.put(js3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rp.putParams("goodsMoneyGroup", jsonArray.toString());
                    // Edit mode sends the record id to the update endpoint. Add mode sends the QR
                    // code URL and isRepeat = 1 to the add endpoint. Both open the progress
                    // dialog, which mHandler closes.
                    if (from == 1) {
                        rp.putParams("id", gooddata.getId());
                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                        requst(AddGoodsActivity.this, "http://api.ledger.example/any/rest/goods/update", mHandler, 2, rp, "");
                    } else {
                        rp.putParams("goodQrCodeUrl", scanUrl);
                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                        rp.putParams("isRepeat", 1);
                        requst(AddGoodsActivity.this, "http://api.ledger.example/any/rest/goods/addRepetition", mHandler, 0, rp, "");
                    }
                    break;
                case R.id.add_goods_type:
                    // The type list depends on the chosen category. With no category, the tap does
                    // nothing.
                    List<BaseData> initbusScope3 = null;
                    if (categorysData != null) {
                        switch (categorysData.getName()) {
                            case "农药":
                                initbusScope3 = SaleContacts.initPesticideType1();
                                break;
                            case "种子":
                                initbusScope3 = SaleContacts.initSeedType1();
                                break;
                            case "肥料":
                                initbusScope3 = SaleContacts.initFertilizerType1();
                                break;
                            case "兽药":
                                initbusScope3 = SaleContacts.initVeterinaryType1();
                                break;
                            case "饲料":
                                initbusScope3 = SaleContacts.initfeedType1();
                                break;
                            default:
                                initbusScope3 = SaleContacts.initotherType();
                                break;
                        }
                        initPop2(initbusScope3);
                    }
                    break;
            }
        }
    };
    /**
     * The selected second-level type, whose id is sent as goodSecondCategory. A null value leaves
     * it out of the request.
     */
    private BaseData typeData;
    /**
     * The selected business-scope category, whose id is sent as goodCategory.
     */
    private BaseData categorysData;
    /**
     * Shared by initPop and initPop2, so only one list popup is open at a time.
     */
    private ListPopupWindow popupWindow;

    /**
     * Only a RESULT_OK result for request 101 is handled. The picked product overwrites name,
     * spec, net content, producer and category text. Units and price keep their values. The
     * category is found by name in initbusScope2; if none matches, categorysData and typeData keep
     * their earlier values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentdata) {
        super.onActivityResult(requestCode, resultCode, intentdata);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (null != intentdata) {

                        productData = (RspProducts.ProductData) intentdata.getSerializableExtra("products");
                        // Read even when no product object came back, so a scan URL without a
                        // product is still kept.
                        scanUrl = intentdata.getStringExtra("scanUrl");
                        if (productData != null) {
                            add_goods_choose_products.setText(productData.getProductName());
                            add_goods_name.setText(productData.getProductName());
                            add_goods_spec.setText(productData.getPackSpec());
                            add_goods_net_content.setText(productData.getMiniPackage());
                            add_goods_pro_name.setText(productData.getProEntName());
                            add_goods_category.setText(productData.getCategory());
                            if (!TextUtils.isEmpty(productData.getCategory())) {
                                List<BaseData> initbusScope2 = SaleContacts.initbusScope2();
                                for (int j = 0; j < initbusScope2.size(); j++) {
                                    if (initbusScope2.get(j).getName().equals(productData.getCategory())) {
                                        categorysData = initbusScope2.get(j);
                                        List<BaseData> initbusScope3 = null;
                                        switch (categorysData.getName()) {
                                            case "农药":
                                                initbusScope3 = SaleContacts.initPesticideType1();
                                                break;
                                            case "种子":
                                                initbusScope3 = SaleContacts.initSeedType1();
                                                break;
                                            case "肥料":
                                                initbusScope3 = SaleContacts.initFertilizerType1();
                                                break;
                                            case "兽药":
                                                initbusScope3 = SaleContacts.initVeterinaryType1();
                                                break;
                                            case "饲料":
                                                initbusScope3 = SaleContacts.initfeedType1();
                                                break;
                                            default:
                                                initbusScope3 = SaleContacts.initotherType();
                                                break;
                                        }

                                        if (productData.getTypeName() != null) {
                                            typeData = initbusScope3.get(0);
                                            add_goods_type.setText(typeData.getName());
                                            for (int k = 0; k < initbusScope3.size(); k++) {
                                                // Matched by name, unlike goods data, which match by
                                                // type code. If no name matches, typeData and the
                                                // type label keep the first type of the category.
                                                if (productData.getTypeName().equals(initbusScope3.get(k).getName())) {
                                                    typeData = initbusScope3.get(k);
                                                    add_goods_type.setText(typeData.getName());
                                                    break;
                                                }
                                            }
                                        } else {
                                            // The product has no type name, so the category's
                                            // first type is used.
                                            typeData = initbusScope3.get(0);
                                            add_goods_type.setText(typeData.getName());
                                        }
                                        break;
                                    }
                                }
                            }


                        }
                    }
                    break;
            }
        }
    }


    /**
     * 请求所有采购销售单位列表
     */
    public void getUnitBases() {
        // Requests dictionary type 17, asking for the first page with up to 100 entries. Only that
        // page is requested, so entries past the first 100 are not shown. The result arrives in
        // baseHandler.
        RequestParams rp = new RequestParams();
        rp.putParams("type", 17);
        rp.putParams("pageNo", 1);
        rp.putParams("pageSize", 100);
        requst(AddGoodsActivity.this, "http://api.ledger.example/any/rest/base/getddList", baseHandler, 1, rp, "");
    }

    //获取导航列表
    private Handler getNavigationListHandler = new Handler() {
        // On status 2000 with data, the raw JSON is cached for the next onCreate, and categorys is
        // rebuilt into a new list with the same two names filtered out. An empty list, a non-2000
        // status or a failed parse falls back to the SaleContacts defaults. Network errors (codes
        // 1 to 3) only show a toast and leave categorys unchanged.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddGoodsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jsonString = (String) msg.obj;
                    NavigationListResult navigationListResult = JsonParseTools.fromJsonObject(jsonString, NavigationListResult.class);
                    if (navigationListResult != null) {
                        if (navigationListResult.getStatus().getStatus() == 2000) {
                            if (navigationListResult.getData() == null || navigationListResult.getData().size() <= 0) {
                                useOldNavigationList();
                            } else {
                                mySharePreferences.saveNavigationList(jsonString);
                                categorys = new ArrayList<>();
                                List<NavigationListResult.DataBean> data = navigationListResult.getData();
                                if ((data == null) && (data.size() <= 0)) {
                                    return;
                                }
                                for (NavigationListResult.DataBean bean : data) {
                                    if (bean.getCategoryName().equals("套餐") || bean.getCategoryName().equals("全部")) {
                                        continue;
                                    }
                                    BaseData baseData = new BaseData();
                                    baseData.setName(bean.getCategoryName());
                                    baseData.setId(bean.getCategoryCode());
                                    categorys.add(baseData);
                                }
                            }
                        } else {
                            useOldNavigationList();
                        }
                    } else {
                        useOldNavigationList();
                    }
                    break;
            }
        }
    };

    private void getNavigationList() {
        // Sends the request with no parameters. The response goes to getNavigationListHandler.
        requst(AddGoodsActivity.this, "http://api.ledger.example/any/rest/saleapp/getNavigationList", getNavigationListHandler, 4, new RequestParams(), "");
    }

    private void useOldNavigationList() {
        // 后台列表不可用时使用默认列表
        categorys = SaleContacts.initbusScope2();
    }

    /**
     * First step of the guide, highlighting the product chooser. Each step's onDismiss opens the
     * next in the order 1, 2, 3, 4, 5, 6, 7, 8, 9, and step 9 ends the chain. Only this step and
     * step 2 set a filling view id.
     */
    public void showGuideView() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_choose_products)
                .setFullingViewId(R.id.ll_full)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        builder.addComponent(new MyComponent(1, "第一步：请选择产品库的已有产品", "选择产品库已有产品系统将自动帮您填写商品信息"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Second step, highlighting the goods name field. Dismissing it opens step 3.
     */
    public void showGuideView2() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_name)
                .setFullingViewId(R.id.my_ll)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView3();
            }
        });
        builder.addComponent(new MyComponent(2, "您可修改商品名称", "您对商品的日常称呼"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Third step, highlighting the selling price field. Dismissing it opens step 4.
     */
    public void showGuideView3() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_selling_price)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView4();
            }
        });
        builder.addComponent(new MyComponent(1, "第二步:请输入商品的销售单价", "销售单价填写错误将影响系统所有数据报表统计，请填写真实销售单价"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Fourth step, highlighting the package spec field. Dismissing it opens step 5.
     */
    public void showGuideView4() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_spec)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView5();
            }
        });
        builder.addComponent(new MyComponent(2, "您可以修改商品的包装规格",
                "包装规格【例如：100克/1袋X10/箱】 填写正确，方便您以后对账统计，"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Fifth step, highlighting the minimum net content field. Dismissing it opens step 6.
     */
    public void showGuideView5() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_net_content)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView6();
            }
        });
        builder.addComponent(new MyComponent(2, "您可以修改商品的最小包装净含量",
                "最小包装上打印的净含量信息【例如：100克】"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Sixth step, highlighting the purchase unit field. Dismissing it opens step 7.
     */
    public void showGuideView6() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_purchase_unit)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView7();
            }
        });
        builder.addComponent(new MyComponent(1, "第三步：请选择进货单位",
                "您进货时的采购单位【例如：箱】"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Seventh step, highlighting the sale unit field. Dismissing it opens showGuideView8, not
     * showGuideView9.
     */
    public void showGuideView7() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_sale_unit)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView8();
            }
        });
        builder.addComponent(new MyComponent(1, "第四步：请选择销售单位",
                "您销售时的单位【例如：袋】"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Last step, reached from showGuideView8 and highlighting the submit button. Its onDismiss is
     * empty, so the chain stops here.
     */
    public void showGuideView9() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_submit)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new MyComponent(1, "第六步：点击提交按钮完成操作", ""));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Eighth step, highlighting the exchange-rate field. It runs between showGuideView7 and
     * showGuideView9, even though it is defined after step 9. Dismissing it opens step 9.
     */
    public void showGuideView8() {
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(add_goods_exchange_count)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(2)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView9();
            }
        });
        builder.addComponent(new MyComponent(1, "第五步：请输入进货单位与销售单位的比例",
                "例如【1箱里有10袋，输入 10】"));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }
}
