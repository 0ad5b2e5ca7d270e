/*
 * Drives a form that creates a new good or edits an existing one, then sends it to a goods
 * service. onCreate reads the "from" and "goodId" extras and an optional serialized GoodData. A
 * passed GoodData fills the form at once. A goodId alone triggers a detail request whose handler
 * fills the form. With neither, a blank form opens with a first category and first type
 * preselected. The category, type, unit and product pickers store their choices in shared fields,
 * which the submit branch reads to build the request, while a HashMap keyed "0" to "3" holds the
 * tier prices.
 */
package com.obdator.nz.bookkeeping.product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.MyCategoryAdapter;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.SaleContacts;
import com.obdator.nz.bookkeeping.tools.UnitEvent;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspBaseList;
import com.lordavio.rsp.been.RspGoodDetail;
import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.BreezeLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three Handlers receive the asynchronous network replies: baseHandler for the unit list,
 * detailhHandler for a loaded good and mHandler for the save. Each treats what 1 to 3 as network
 * failures and what 4 as a JSON reply in msg.obj.
 */
public class AddGoodsActivity extends BaseActivity {
    /**
     * Value 1 puts the screen in edit mode: it sets the edit title, locks the product, unit and
     * conversion fields, and sends the update request on submit. Any other value, including the
     * default 0 when the extra is missing, means add mode.
     */
    private int from;
    /**
     * Set only from the product chooser's result. Its productId is sent on submit only when this
     * is non-null, and a successful add clears it.
     */
    private RspProducts.ProductData productData;
    /**
     * The good being edited, taken from the intent or from the detail reply. Its id becomes the
     * "id" parameter of the update request.
     */
    private GoodData gooddata;
    private TextView add_goods_choose_products, add_goods_category, add_goods_type, add_goods_pro_name;
    private EditText add_goods_name, add_goods_selling_price, add_goods_spec, add_goods_net_content, add_goods_exchange_count;
    private TextView add_goods_purchase_unit, add_goods_sale_unit,add_goods_price_set;
    private Button add_goods_submit;
    /**
     * Both units must be non-null before submit sends anything. They come from the unit dialog or
     * from a loaded good.
     */
    private BaseData purchaseUnit, sellUnit;
    /**
     * Stays null until baseHandler gets a successful unit list. While it is null, a unit click
     * requests the list again instead of opening the dialog.
     */
    private List<BaseData> unitBases;
    /**
     * One dialog factory and one DialogInfo serve both unit pickers. Each click replaces
     * unitEvent, so the most recent click decides which unit field receives the choice.
     */
    private DlgFactory dlgf2 = new DlgFactory();
    private DialogInfo dialogInfo2 = new DialogInfo();
    private LinearLayout choose_product_ll;
    /**
     * One reference is shared by the category and type popups. Each popup method dismisses a
     * showing window before it builds a new one, so only one is visible at a time.
     */
    private ListPopupWindow popupWindow;
    /**
     * Their ids are sent as goodCategory and goodSecondCategory. The type lists offered depend on
     * the category's name, so typeData must belong to categorysData's list.
     */
    private BaseData categorysData, typeData;
    /**
     * Filled from the product chooser's result and sent as goodQrCodeUrl only in add mode. It is
     * null when no product was chosen.
     */
    private String scanUrl;

    /**
     * Works out which of three ways to fill the form: from a passed GoodData, from a detail
     * request for goodId, or with blank defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        initHead(null);
        // A missing extra yields 0, which means add mode.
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
        add_goods_price_set= (TextView) findViewById(R.id.add_goods_price_set);
        add_goods_category.setOnClickListener(onClick);
        add_goods_price_set.setOnClickListener(onClick);
        add_goods_choose_products.setOnClickListener(onClick);
        add_goods_purchase_unit.setOnClickListener(onClick);
        add_goods_sale_unit.setOnClickListener(onClick);
        add_goods_submit.setOnClickListener(onClick);
        // The unit list is requested at start so the unit pickers have data ready. The reply
        // arrives later on baseHandler.
        getUnitBases();
        // Mirrors the selling price into tier key "0", so the first goodsMoneyGroup entry follows
        // the price field. setText also fires afterTextChanged, so loading a good or clearing the
        // form writes this key as well.
        add_goods_selling_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // hashMap is an instance field initialized when the object is built, before
                // onCreate runs, so it exists here even though it is declared at the end of the
                // class.
                hashMap.put("0",s.toString());
            }
        });
        // In edit mode only the name, price, spec, net content, category and type stay editable.
        // The product, both units and the conversion count are fixed.
        if (from == 1) {
            add_goods_choose_products.setEnabled(false);
            add_goods_purchase_unit.setEnabled(false);
            add_goods_exchange_count.setEnabled(false);
            add_goods_sale_unit.setEnabled(false);
        }
        // A good handed over in the intent has its product fixed, so the product chooser row is
        // hidden.
        if (gooddata != null) {
            choose_product_ll.setVisibility(View.GONE);
            if (gooddata.getProduct() != null)
                add_goods_pro_name.setText(gooddata.getProduct().getProEntName());
            add_goods_name.setText(gooddata.getGoodsName());
            // Through the TextWatcher, this also stores the sale price under hashMap key "0".
            add_goods_selling_price.setText(String.valueOf(gooddata.getSalePrice()));
            add_goods_spec.setText(gooddata.getPackSpec());
            add_goods_net_content.setText(gooddata.getMinNetWt());
            // Copying the units into the fields lets submit validation pass without opening the
            // unit pickers again.
            purchaseUnit = gooddata.getPurchasingUnit();
            sellUnit = gooddata.getSaleUnit();
            add_goods_purchase_unit.setText(purchaseUnit.getName());
            add_goods_exchange_count.setText(String.valueOf(gooddata.getInventoryToSale()));
            add_goods_sale_unit.setText(sellUnit.getName());
            add_goods_category.setText(gooddata.getCategory());
            // The category is matched to initbusScope2 by name. If no name matches, categorysData
            // stays null, no type is looked up, and a later type click does nothing.
            if (!TextUtils.isEmpty(gooddata.getCategory())) {
                List<BaseData> allCategorysData = SaleContacts.initbusScope2();
                for (int i = 0; i < allCategorysData.size(); i++) {
                    if (allCategorysData.get(i).getName().equals(gooddata.getCategory())) {
                        categorysData = allCategorysData.get(i);

                        // Saved goods are matched to a type by id. If no id matches, typeData
                        // stays null and the type text keeps its layout value.
                        if (gooddata.getTypeCode() != null) {
                            List<BaseData> allCategorysData2 = null;
                            // Maps a category name to its type list. The five named categories
                            // each have their own SaleContacts list, and any other name falls
                            // through to initotherType.
                            switch (categorysData.getName()) {
                                case "农药":
                                    allCategorysData2 = SaleContacts.initPesticideType1();
                                    break;
                                case "种子":
                                    allCategorysData2 = SaleContacts.initSeedType1();
                                    break;
                                case "肥料":
                                    allCategorysData2 = SaleContacts.initFertilizerType1();
                                    break;
                                case "兽药":
                                    allCategorysData2 = SaleContacts.initVeterinaryType1();
                                    break;
                                case "饲料":
                                    allCategorysData2 = SaleContacts.initfeedType1();
                                    break;
                                default:
                                    allCategorysData2 = SaleContacts.initotherType();
                                    break;
                            }
                            for (int i1 = 0; i1 < allCategorysData2.size(); i1++) {
                                if (gooddata.getTypeCode().equals(allCategorysData2.get(i1).getId())) {
                                    typeData = allCategorysData2.get(i1);
                                    add_goods_type.setText(typeData.getName());
                                    break;
                                }
                            }
                        }

                        // Stops at the first category whose name matches.
                        break;
                    }
                }

            }

        } else {
            // Only an id was passed, so the good must be fetched. The form stays empty until
            // detailhHandler fills it.
            if (!TextUtils.isEmpty(goodId)) {
                choose_product_ll.setVisibility(View.GONE);
                RequestParams params = new RequestParams();
                params.putParams("goodId", goodId);
                requst(AddGoodsActivity.this, "http://api.example/any/rest/goods/getGoodDetail", detailhHandler, 4, params, "");

            }else {
                // A blank add form takes the first entry of initbusScope2 as its category. The
                // type is taken directly from initPesticideType1, not through the category switch.
                choose_product_ll.setVisibility(View.VISIBLE);
                categorysData = SaleContacts.initbusScope2().get(0);
                typeData = SaleContacts.initPesticideType1().get(0);
                add_goods_category.setText(categorysData.getName());
                add_goods_type.setText(typeData.getName());
            }



        }


    }
    /**
     * Shows the category list under the category text. Picking a category also resets the type to
     * the first entry of that category's list, so typeData never keeps a type from the previous
     * category.
     */
    private  void initPop(final List<BaseData> units) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new ListPopupWindow(this);
        final MyCategoryAdapter adapter = new MyCategoryAdapter(this);
        popupWindow.setAdapter(adapter);
        adapter.setDatas(units);
        popupWindow.setAnchorView(add_goods_category);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list opens 5 pixels below the anchor.
        popupWindow.setVerticalOffset(5);
        // A modal ListPopupWindow takes all touch and key input while it is shown.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same units list that was given to the adapter, so the row
                // tapped and the entry read agree.
                add_goods_category.setText(units.get(position).getName());
                categorysData = units.get(position);
                List<BaseData> allCategorysData = null;
                // Uses the same name-to-list mapping as onCreate. A category such as "种子" gives
                // initSeedType1, and its first type becomes selected.
                switch (categorysData.getName()) {
                    case "农药":
                        allCategorysData = SaleContacts.initPesticideType1();
                        break;
                    case "种子":
                        allCategorysData = SaleContacts.initSeedType1();
                        break;
                    case "肥料":
                        allCategorysData = SaleContacts.initFertilizerType1();
                        break;
                    case "兽药":
                        allCategorysData = SaleContacts.initVeterinaryType1();
                        break;
                    case "饲料":
                        allCategorysData = SaleContacts.initfeedType1();
                        break;
                    default:
                        allCategorysData = SaleContacts.initotherType();
                        break;
                }
                typeData = allCategorysData.get(0);
                add_goods_type.setText(typeData.getName());

                popupWindow.dismiss();
            }
        });
        if (Build.VERSION.SDK_INT == 24) { // 增加android 7上的适配代码
            int[] location = new int[2];
            add_goods_category.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

            // For example, with a 1920-pixel display, an anchor whose top is at y 600 and an
            // anchor height of 100, the list gets 1920 - 600 - 100 = 1220 pixels, which is the
            // room left below the anchor.
            popupWindow.setHeight(getResources().getDisplayMetrics().heightPixels - location[1]
                    - add_goods_category.getHeight());

        }

        popupWindow.show();
    }
    /**
     * Same popup as initPop, but anchored under the type text. A pick changes only typeData and
     * leaves the category as it is.
     */
    private  void initPop2(final List<BaseData> units) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new ListPopupWindow(this);
        final MyCategoryAdapter adapter = new MyCategoryAdapter(this);
        popupWindow.setAdapter(adapter);
        adapter.setDatas(units);
        popupWindow.setAnchorView(add_goods_type);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setVerticalOffset(5);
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
    /**
     * Receives the product chooser's result, using request code 101 from the product click. It
     * acts only on RESULT_OK with non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    productData = (RspProducts.ProductData) data.getSerializableExtra("products");
                    // scanUrl is read even when no product comes back, so it can be set while
                    // productData is null.
                    scanUrl = data.getStringExtra("scanUrl");
                    if (productData != null) {
                        // The product name fills both the chooser text and the editable goods
                        // name. This overwrites anything the user already typed in those fields.
                        add_goods_choose_products.setText(productData.getProductName());
                        add_goods_name.setText(productData.getProductName());
                        add_goods_spec.setText(productData.getPackSpec());
                        add_goods_net_content.setText(productData.getMiniPackage());
                        add_goods_pro_name.setText(productData.getProEntName());
                        add_goods_category.setText(productData.getCategory());
                        if (!TextUtils.isEmpty(productData.getCategory())) {
                            List<BaseData> allCategorysData = SaleContacts.initbusScope2();
                            for (int i = 0; i < allCategorysData.size(); i++) {
                                // The product's category is matched by name against initbusScope2,
                                // as in onCreate. The type list then comes from the same name
                                // switch.
                                if (allCategorysData.get(i).getName().equals(productData.getCategory())) {
                                    categorysData = allCategorysData.get(i);
                                    List<BaseData> allCategorysData2 = null;
                                    switch (categorysData.getName()) {
                                        case "农药":
                                            allCategorysData2 = SaleContacts.initPesticideType1();
                                            break;
                                        case "种子":
                                            allCategorysData2 = SaleContacts.initSeedType1();
                                            break;
                                        case "肥料":
                                            allCategorysData2 = SaleContacts.initFertilizerType1();
                                            break;
                                        case "兽药":
                                            allCategorysData2 = SaleContacts.initVeterinaryType1();
                                            break;
                                        case "饲料":
                                            allCategorysData2 = SaleContacts.initfeedType1();
                                            break;
                                        default:
                                            allCategorysData2 = SaleContacts.initotherType();
                                            break;
                                    }
                                    if (productData.getTypeName() != null) {
                                        typeData = allCategorysData2.get(0);
                                        add_goods_type.setText(typeData.getName());
                                        for (int i1 = 0; i1 < allCategorysData2.size(); i1++) {
                                            // Products from the chooser are matched to a type by
                                            // name, while saved goods are matched by id through
                                            // getTypeCode. If nothing matches, the first type of
                                            // the category stays selected.
                                            if (productData.getTypeName().equals(allCategorysData2.get(i1).getName())) {
                                                typeData = allCategorysData2.get(i1);
                                                add_goods_type.setText(typeData.getName());
                                                break;
                                            }
                                        }
                                    }else {
                                        // A product with no type name gets the first type of its
                                        // category.
                                        typeData = allCategorysData2.get(0);
                                        add_goods_type.setText(typeData.getName());
                                    }
                                    break;
                                }
                            }
                        }


                    }
                }
            }
        }
    }


    /**
     * One listener for every clickable view, dispatching on the view id.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.add_goods_category:
                        // The category popup always lists every entry of initbusScope2.
                        List<BaseData> allCategorysData2 = SaleContacts.initbusScope2();
                        initPop(allCategorysData2);
                    break;
                case R.id.add_goods_type:
                    List<BaseData> allCategorysData = null;
                    // Does nothing while no category is set, because the type list depends on the
                    // category's name.
                    if (categorysData != null) {
                        switch (categorysData.getName()) {
                            case "农药":
                                allCategorysData = SaleContacts.initPesticideType1();
                                break;
                            case "种子":
                                allCategorysData = SaleContacts.initSeedType1();
                                break;
                            case "肥料":
                                allCategorysData = SaleContacts.initFertilizerType1();
                                break;
                            case "兽药":
                                allCategorysData = SaleContacts.initVeterinaryType1();
                                break;
                            case "饲料":
                                allCategorysData = SaleContacts.initfeedType1();
                                break;
                            default:
                                allCategorysData = SaleContacts.initotherType();
                                break;
                        }

                        initPop2(allCategorysData);

                    }
                    break;
                case R.id.add_goods_choose_products:
                    Intent intent = new Intent(AddGoodsActivity.this, ProductsListActivity.class);
                    // Request code 101 is the value onActivityResult checks to read the chosen
                    // product.
                    startActivityForResult(intent, 101);
                    break;
                case R.id.add_goods_submit:
                    // Checks run in order: name, price, purchase unit, sale unit, then conversion
                    // count. The first failure shows a toast and returns without a request.
                    if (TextUtils.isEmpty(add_goods_name.getText().toString().trim())) {
                        Toast.makeText(AddGoodsActivity.this, "商品名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(add_goods_selling_price.getText().toString().trim())) {
                        Toast.makeText(AddGoodsActivity.this, "销售价格不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (purchaseUnit == null) {
                        Toast.makeText(AddGoodsActivity.this, "请先选择一个进货单位", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (sellUnit == null) {
                        Toast.makeText(AddGoodsActivity.this, "请先选择一个销售单位", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // For example, an empty field gives 1, "12" gives 12, "abc" fails to parse,
                    // and "0" or "-3" fail the check that follows.
                    int exchangeCount;
                    if (TextUtils.isEmpty(add_goods_exchange_count.getText().toString().trim())) {
                        exchangeCount = 1;
                    } else {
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
                    RequestParams params = new RequestParams();
                    // A product id is sent only when a product was chosen in this screen, so
                    // editing a passed good sends none.
                    if (productData != null)
                        params.putParams("productId", productData.getProductId());
                    params.putParams("goodsName", add_goods_name.getText().toString().trim());
                    params.putParams("packSpec", add_goods_spec.getText().toString().trim());
                    params.putParams("minNetWt", add_goods_net_content.getText().toString().trim());
                    params.putParams("purchasingUnitId", purchaseUnit.getId());
                    params.putParams("saleUnitId", sellUnit.getId());
                    params.putParams("inventoryToSale", exchangeCount);
                    params.putParams("salePrice", add_goods_selling_price.getText().toString());
                    if (categorysData != null)
                        params.putParams("goodCategory", categorysData.getId());
                    if (typeData != null)
                        params.putParams("goodSecondCategory", typeData.getId());
                    // Builds four entries with groupType "0" to "3" and the matching prices from
                    // hashMap. Passing null to org.json's JSONObject.put removes the key, so an
                    // unset tier has only groupType. For example, with only the price typed as
                    // "12.5", the result is
                    // [{"groupType":"0","groupMoney":"12.5"},{"groupType":"1"},{"groupType":"2"},{"groupType":"3"}].
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject jsonObject0 = new JSONObject();
                        jsonObject0.put("groupType","0");
                        jsonObject0.put("groupMoney",hashMap.get("0"));
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("groupType","1");
                        jsonObject1.put("groupMoney",hashMap.get("1"));
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("groupType","2");
                        jsonObject2.put("groupMoney",hashMap.get("2"));
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("groupType","3");
                        jsonObject3.put("groupMoney",hashMap.get("3"));
                        jsonArray.put(jsonObject0);
                        jsonArray.put(jsonObject1);
                        jsonArray.put(jsonObject2);
                        jsonArray.put(jsonObject3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.putParams("goodsMoneyGroup", jsonArray.toString());
                    // Edit mode sends the good's id to the update endpoint. Add mode sends the QR
                    // url and isRepeat to the add endpoint. Both send message 1 to prgProccessor
                    // first, and mHandler sends message 2 on every reply.
                    if (from == 1) {
                        params.putParams("id", gooddata.getId());
                        prgProccessor.sendEmptyMessage(1);
                        requst(AddGoodsActivity.this, "http://api.example/any/rest/goods/update", mHandler, 2, params, "");
                    } else {
                        params.putParams("goodQrCodeUrl", scanUrl);
                        prgProccessor.sendEmptyMessage(1);
                        params.putParams("isRepeat", 1);
                        requst(AddGoodsActivity.this, "http://api.example/any/rest/goods/addRepetition", mHandler, 0, params, "");
                    }

                    break;
                case R.id.add_goods_price_set:
                    DlgFactory dlgFactory = new DlgFactory();
                    // The dialog receives the shared map and reports four prices. The first also
                    // goes into the price field, whose watcher writes key "0" again with the same
                    // value.
                    dlgFactory.setGoodsPrice(AddGoodsActivity.this, hashMap, new DlgFactory.RetailPriceInf() {
                        @Override
                        public void getReilPrice(String retailPrice, String retailPrice2,String retailPrice3, String  retailPrice4) {
                            add_goods_selling_price.setText(retailPrice);
                            hashMap.put("0",retailPrice);
                            hashMap.put("1",retailPrice2);
                            hashMap.put("2",retailPrice3);
                            hashMap.put("3",retailPrice4);
                        }
                    });
                    break;
                case R.id.add_goods_purchase_unit:
                    // If the unit list has not arrived yet, this click only re-requests it, and
                    // the user must click again once baseHandler has stored it.
                    if (unitBases != null) {
                        dialogInfo2.ctx = AddGoodsActivity.this;
                        dialogInfo2.titleText = "选择单位";
                        // The callback is replaced on every click, so this picker's choice goes to
                        // purchaseUnit only.
                        dialogInfo2.unitEvent = new UnitEvent() {
                            @Override
                            public void Choose(BaseData baseData, int idx) {
                                purchaseUnit = baseData;
                                add_goods_purchase_unit.setText(purchaseUnit.getName());
                            }
                        };
                        dlgf2.displayUnit(dialogInfo2, unitBases);
                    } else {
                        getUnitBases();
                    }
                    break;
                case R.id.add_goods_sale_unit:
                    if (unitBases != null) {
                        dialogInfo2.ctx = AddGoodsActivity.this;
                        dialogInfo2.titleText = "选择单位";
                        // The callback is replaced on every click, so this picker's choice goes to
                        // sellUnit only.
                        dialogInfo2.unitEvent = new UnitEvent() {
                            @Override
                            public void Choose(BaseData baseData, int idx) {
                                sellUnit = baseData;
                                add_goods_sale_unit.setText(sellUnit.getName());
                            }
                        };
                        dlgf2.displayUnit(dialogInfo2, unitBases);
                    } else {
                        getUnitBases();
                    }
                    break;
            }
        }
    };
    /**
     * Handles replies to the add and update requests. Message 2 goes to prgProccessor first for
     * every reply, to pair with the message 1 sent before the request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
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
                    String json = (String) msg.obj;
                    RspResult result = JsonParseTools.fromJsonObject(json, RspResult.class);
                    if (result != null) {
                        // Status 2000 is the only reply treated as success. Any other status shows
                        // nothing and is only logged.
                        if (result.getStatus().getStatus() == 2000) {
                            if (from == 1) {
                                Toast.makeText(AddGoodsActivity.this, "修改商品成功", Toast.LENGTH_SHORT).show();
                                // An edit ends the screen and returns RESULT_OK to the caller.
                                setResult(RESULT_OK);
                                AddGoodsActivity.this.finish();
                            } else {
                                Toast.makeText(AddGoodsActivity.this, "添加商品成功", Toast.LENGTH_SHORT).show();
                                // A successful add resets the form for the next entry. Clearing
                                // the price text also writes "" to hashMap key "0" through the
                                // watcher.
                                productData = null;
                                purchaseUnit = null;
                                sellUnit = null;
                                add_goods_name.setText("");
                                add_goods_selling_price.setText("");
                                add_goods_net_content.setText("");
                                add_goods_spec.setText("");
                                // The conversion count goes back to "1", which is the same value
                                // an empty field would give on submit.
                                add_goods_exchange_count.setText("1");
                                purchaseUnit = null;
                                add_goods_purchase_unit.setText("");
                                sellUnit = null;
                                add_goods_sale_unit.setText("");
                                add_goods_choose_products.setText("");
                                add_goods_pro_name.setText("");
                                // The category and type texts are reset to fixed names rather than
                                // read from the SaleContacts lists.
                                add_goods_category.setText("农药");
                                add_goods_type.setText("杀菌剂");
                            }
                        }
                        // The whole parsed result is logged under the tag "sss" whatever its
                        // status.
                        BreezeLog.i("sss",result.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Handles the unit list reply. It sends no prgProccessor message because the unit request does
     * not start one.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                    String json = (String) msg.obj;
                    RspBaseList result = JsonParseTools.fromJsonObject(json, RspBaseList.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            // Only a successful reply fills unitBases. Otherwise it stays null,
                            // and the next unit click requests the list again.
                            unitBases = result.getData();
                        }
                        BreezeLog.i("sss",result.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Fills the form from a fetched good, in the same way as the intent path in onCreate, and also
     * loads the tier prices. Storing gooddata here gives a later update its id.
     */
    private Handler detailhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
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
                    String json = (String) msg.obj;
                    RspGoodDetail result = JsonParseTools.fromJsonObject(json, RspGoodDetail.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            // If the reply has no data, the else branch below falls back to the
                            // blank add layout with the product chooser shown.
                            gooddata = result.getData();
                            if (gooddata!=null) {
                                if (gooddata.getProduct() != null)
                                    add_goods_pro_name.setText(gooddata.getProduct().getProEntName());
                                add_goods_name.setText(gooddata.getGoodsName());
                                add_goods_selling_price.setText(String.valueOf(gooddata.getSalePrice()));
                                add_goods_spec.setText(gooddata.getPackSpec());
                                add_goods_net_content.setText(gooddata.getMinNetWt());
                                // Units copied here let submit validation pass without using the
                                // pickers.
                                purchaseUnit = gooddata.getPurchasingUnit();
                                sellUnit = gooddata.getSaleUnit();
                                add_goods_purchase_unit.setText(purchaseUnit.getName());
                                add_goods_exchange_count.setText(String.valueOf(gooddata.getInventoryToSale()));
                                add_goods_sale_unit.setText(sellUnit.getName());
                                add_goods_category.setText(gooddata.getCategory());
                                if (!TextUtils.isEmpty(gooddata.getCategory())) {
                                    List<BaseData> allCategorysData = SaleContacts.initbusScope2();
                                    for (int i = 0; i < allCategorysData.size(); i++) {
                                        if (allCategorysData.get(i).getName().equals(gooddata.getCategory())) {
                                            categorysData = allCategorysData.get(i);

                                            if (gooddata.getTypeCode() != null) {
                                                List<BaseData> allCategorysData2 = null;
                                                switch (categorysData.getName()) {
                                                    case "农药":
                                                        allCategorysData2 = SaleContacts.initPesticideType1();
                                                        break;
                                                    case "种子":
                                                        allCategorysData2 = SaleContacts.initSeedType1();
                                                        break;
                                                    case "肥料":
                                                        allCategorysData2 = SaleContacts.initFertilizerType1();
                                                        break;
                                                    case "兽药":
                                                        allCategorysData2 = SaleContacts.initVeterinaryType1();
                                                        break;
                                                    case "饲料":
                                                        allCategorysData2 = SaleContacts.initfeedType1();
                                                        break;
                                                    default:
                                                        allCategorysData2 = SaleContacts.initotherType();
                                                        break;
                                                }
                                                for (int i1 = 0; i1 < allCategorysData2.size(); i1++) {
                                                    if (gooddata.getTypeCode().equals(allCategorysData2.get(i1).getId())) {
                                                        typeData = allCategorysData2.get(i1);
                                                        add_goods_type.setText(typeData.getName());
                                                        break;
                                                    }
                                                }
                                            }

                                            break;
                                        }
                                    }

                                }
                                // Each group is stored under its groupType, and the + "" turns the
                                // money into a String, so a groupMoney of 8.5 under type "2"
                                // becomes key "2" with value "8.5". The price field was set first,
                                // so a group with type "0" overwrites the key "0" that the watcher
                                // wrote.
                                if (gooddata.getGoodsMoneyGroup()!=null) {

                                    for (int i = 0; i < gooddata.getGoodsMoneyGroup().size(); i++) {
                                        hashMap.put(gooddata.getGoodsMoneyGroup().get(i).getGroupType(), gooddata.getGoodsMoneyGroup().get(i).getGroupMoney() + "");
                                    }

                                }
                            }else {
                                choose_product_ll.setVisibility(View.VISIBLE);
                                List<BaseData> allCategorysData = SaleContacts.initbusScope2();
                                categorysData = allCategorysData.get(0);

                                List<BaseData> allCategorysData2 = SaleContacts.initPesticideType1();

                                typeData = allCategorysData2.get(0);
                                add_goods_category.setText(categorysData.getName());
                                add_goods_type.setText(typeData.getName());
                            }

                        } else {
                            // For any status other than 2000, the server's message is shown as a
                            // toast.
                            Toast.makeText(AddGoodsActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Logged under the tag "stocklist" for every parsed reply.
                        BreezeLog.i("stocklist",result.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Tier prices keyed "0" to "3", as Strings. The price watcher, the price dialog and
     * detailhHandler write to it, and submit reads it.
     */
    private HashMap<String, String> hashMap = new HashMap<>();

    /**
     * Asks for page 1 of the base list with type 17 and a page size of 100, so at most 100 units
     * arrive. The reply goes to baseHandler. It is called from onCreate and again from a unit
     * click while unitBases is null.
     */
    public void getUnitBases() {
        RequestParams params = new RequestParams();
        params.putParams("type", 17);
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 100);
        requst(AddGoodsActivity.this, "http://api.example/any/rest/base/getddList", baseHandler, 1, params, "");

    }
}
