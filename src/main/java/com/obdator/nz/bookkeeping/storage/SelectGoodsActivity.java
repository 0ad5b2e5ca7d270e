/*
 * Lets the user pick stock goods across two pages, all goods and common goods, and can hand them
 * on to a new sale. Search and scan text is sent to the pages as {"data": text} through the static
 * CallBackValue handlers set by setValue and setValue1. The pages add or clear StockData picks
 * through the static fragmentToActivityIntf, which fills mListData. The confirm button forwards
 * the list to the sale screen only when "from" is 2; the title, by contrast, depends on "from"
 * being 1. The handlers must be registered before any text is dispatched, since they are called
 * directly.
 */
package com.obdator.nz.bookkeeping.storage;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.FragmentPagerAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.myview.ViewPagerSlide;
import com.obdator.nz.bookkeeping.product.AddGoodsActivity;
import com.obdator.nz.bookkeeping.sale.AddSaleActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.FragmentToActivityIntf;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsActivity extends BaseActivity {
    private LinearLayout top_back, top_right;
    private TextView top_title, top_save;
    private ImageView top_right_img;
    private ViewPagerSlide selectgoods_viewpager;
    private RadioButton selectgoods_rb_all, selectgoods_rb_common;
    private FragmentPagerAdapter adapter;
    private Button selectallgoods_sure, selectgoods_search_button;
    private Fragment fragment1, fragment2;
    private RadioGroup selectgoods_rg;
    private ClearEditText selectgoods_search;
    /**
     * Static listener through which the pages report picks; onDestroy nulls it only if it still
     * points at this instance's listener.
     */
    public static FragmentToActivityIntf fragmentToActivityIntf;
    /**
     * Held so onDestroy can compare identities against the static field.
     */
    private FragmentToActivityIntf ownFragmentToActivityIntf;

    /**
     * Search handler for the all-goods page, set via setValue; gets JSON queries or "".
     */
    public static CallBackValue callBackValue;

    /**
     * Search handler for the common-goods page, set via setValue1.
     */
    public static CallBackValue1 callBackValue1;

    /**
     * Shared by both pages as their arguments, so "FROM" and later "queryStr" values appear to
     * both.
     */
    private Bundle bundle = new Bundle();
    private int from;//判断是商品列表还是库存商品
    /**
     * Picked stock items, in the order reported; emptied only by deleteStockData(true).
     */
    private List<StockData> mListData = new ArrayList<>();

    private ImageView selectgoods_search_scan_btn;
    /**
     * 扫码
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Key of the decoded text in the scanner's result intent.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * 为 fragment 提供方法
     */
    public interface CallBackValue {
        /**
         * The all-goods page implements this to run a query, or to reset when it gets "".
         */
        public void sendMessageValue(String strValue);
    }
    /**
     * 为 fragment 提供方法
     */
    public interface CallBackValue1 {
        /**
         * Common-goods counterpart of sendMessageValue.
         */
        public void sendMessageValue1(String strValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);
        initView();
        // Header clicks share the onClick switch below.
        initHead(onClick);

        top_save.setText("添加");
        from = getIntent().getIntExtra("from", 0);
        // For example, from = 1 gives "选择商品"; from = 2 or 0 gives "选择库存中商品".
        if (1 == from) {
            tv_head.setText("选择商品");
        } else {
            tv_head.setText("选择库存中商品");
        }

        fragment1 = new SelectAllGoodsFragment();
        fragment2 = new SelectCommonFragment();
        List<Fragment> list = new ArrayList<>();
        // Index 0 is all goods and 1 is common goods, matching the radio buttons' setCurrentItem
        // calls.
        list.add(fragment1);
        list.add(fragment2);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), list);
        selectgoods_viewpager.setAdapter(adapter);

        // One bundle is given to both fragments, so both see the same FROM value.
        bundle.putInt("FROM", from);
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);


        // The chained assignment stores one object in both fields, so the identity test in
        // onDestroy matches.
        fragmentToActivityIntf = ownFragmentToActivityIntf = new FragmentToActivityIntf() {
            @Override
            public void sendStockData(StockData stockData) {
                mListData.add(stockData);
            }

            @Override
            public void deleteStockData(Boolean aBoolean) {
                // Passing false keeps the current picks.
                if (aBoolean) {
                    mListData.clear();
                }
            }
        };

        selectgoods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box resets only the visible page; typed text waits until the search
                // button is pressed.
                if (TextUtils.isEmpty(editable.toString())) {
                    if (adapter.getCurrentFragment() instanceof SelectAllGoodsFragment) {
                        callBackValue.sendMessageValue("");
                    } else if (adapter.getCurrentFragment() instanceof SelectCommonFragment) {
                        callBackValue1.sendMessageValue1("");
                    }
                }
            }
        });

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                    Intent intent = new Intent(SelectGoodsActivity.this, AddGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.selectgoods_search_button:
                    // The query reaches only the page shown. For example, " 123 " is sent as
                    // {"data":"123"}.
                    if (adapter.getCurrentFragment() instanceof SelectAllGoodsFragment) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("data", selectgoods_search.getText().toString().trim());
                            // The JSON query is also kept in the shared argument bundle.
                            bundle.putString("queryStr", object.toString());
                            callBackValue.sendMessageValue(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (adapter.getCurrentFragment() instanceof SelectCommonFragment) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("data", selectgoods_search.getText().toString().trim());
                            bundle.putString("queryStr", object.toString());
                            callBackValue1.sendMessageValue1(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.selectgoods_rb_all:
                    selectgoods_viewpager.setCurrentItem(0);
                    break;
                case R.id.selectgoods_rb_common:
                    selectgoods_viewpager.setCurrentItem(1);
                    break;
                case R.id.selectallgoods_sure:
                    // Only from = 2 opens the sale screen, with the picks as the Serializable
                    // "products" extra; the screen closes on every path.
                    if (2 == from) {
                        Intent intent1 = new Intent(SelectGoodsActivity.this, AddSaleActivity.class);
                        intent1.putExtra("products", (Serializable) mListData);
                        startActivity(intent1);
                    }
                    finish();
                    break;
                case R.id.selectgoods_search_scan_btn:
                    Intent intent2 = new Intent(SelectGoodsActivity.this, CaptureActivity.class);
                    // The decoded result is handled in onActivityResult.
                    startActivityForResult(intent2, REQUEST_CODE_SCAN);

                    break;
            }
        }
    };

    /**
     * 初始化资源文件
     */
    private void initView() {
        top_back = findViewById(R.id.top_back);
        top_title = findViewById(R.id.top_title);
        top_right_img = findViewById(R.id.top_right_img);
        top_save = findViewById(R.id.top_save);
        top_right = findViewById(R.id.top_right);
        selectgoods_search = findViewById(R.id.selectgoods_search);
        selectgoods_search_scan_btn = findViewById(R.id.selectgoods_search_scan_btn);
        selectgoods_search_button = findViewById(R.id.selectgoods_search_button);
        selectgoods_rb_all = findViewById(R.id.selectgoods_rb_all);
        selectgoods_rb_common = findViewById(R.id.selectgoods_rb_common);
        selectgoods_rg = findViewById(R.id.selectgoods_rg);
        selectgoods_viewpager = findViewById(R.id.selectgoods_viewpager);
        selectallgoods_sure = findViewById(R.id.selectallgoods_sure);

        top_back.setOnClickListener(onClick);
        top_right.setOnClickListener(onClick);
        selectgoods_search_button.setOnClickListener(onClick);
        selectgoods_rb_all.setOnClickListener(onClick);
        selectgoods_rb_common.setOnClickListener(onClick);
        selectallgoods_sure.setOnClickListener(onClick);
        selectgoods_search_scan_btn.setOnClickListener(onClick);

    }

    /**
     * 获得调用者传递过来的 callBackValue
     *
     */
    public static void setValue(CallBackValue callBackValue) {
        // Static setter; a later registration overrides an earlier one.
        SelectGoodsActivity.callBackValue = callBackValue;
    }

    /**
     * 获得调用者传递过来的 callBackValue
     *
     */
    public static void setValue1(CallBackValue1 callBackValue1) {
        SelectGoodsActivity.callBackValue1 = callBackValue1;
    }

    @Override
    protected void onDestroy() {
        // Keeps a listener installed by a newer instance from being wiped when this older one is
        // destroyed.
        if (fragmentToActivityIntf == ownFragmentToActivityIntf) {
            fragmentToActivityIntf = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理扫描结果
         */
        if (resultCode == RESULT_OK) {
            // Acts only on a successful scan for this request code with a non-null intent.
            if (requestCode == REQUEST_CODE_SCAN&& data!=null) {
                //获取扫描结果
                String content = data.getStringExtra(DECODED_CONTENT_KEY);// 二维码内容
                BreezeLog.i("scan",content);
                // Non-empty scan text always goes to the all-goods handler, even when the common
                // page is showing.
                if (!TextUtils.isEmpty(content)){
                    try {
                        JSONObject object = new JSONObject();
                        object.put("data", content);
                        callBackValue.sendMessageValue(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
