/*
 * Loads an existing goods record into an edit form, lets the user change it, and posts the changes
 * back to the server. On creation it asks for the unit list and the goods' current details. Each
 * response comes back through requestResult, which branches on the request URL and fills the form
 * and the shared fields goodsType, goodsSecondType, goodsId, html and selectList. The user can
 * then change the type, second category, unit, main images and rich-text detail; the images come
 * back from the picker and the detail from the editor through onActivityResult. submit reads these
 * fields, checks them in a fixed order, and sends one update request.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.RichEidiotActivity;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.Constants;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.FullyGridLayoutManager;
import com.obdator.nz.bookkeeping.tools.GlideEngine;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.OperateUtils;
import com.obdator.nz.bookkeeping.tools.SecondCategoryEvent;
import com.obdator.nz.bookkeeping.tools.UnitEvent;
import com.obdator.nz.bookkeeping.ui.storemanagement.adapter.GridImage2Adapter;
import com.lordavio.rsp.been.BaseData;
import com.lordavio.rsp.been.BuyAgainResult;
import com.lordavio.rsp.been.RspBaseList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.SecondCategoryResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldedor.request.ex.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作商品
 */
public class ModifyGoodsActivity extends BasicActivity implements View.OnClickListener {
    /**
     * These constants are also the case labels in requestResult, so each must stay a distinct
     * compile-time constant string.
     */
    private static final String URL_BUYAGAIN = "http://api.bookkeeping.example/any/rest/order/buyAgain";
    private static final String URL_TWOCATEGORY = "http://api.bookkeeping.example/any/rest/products/getGoodsSecondCategory";
    private static final String URL_MODIFYGOODS = "http://api.bookkeeping.example/any/rest/odrapp/updateGoodsInfoOnReail";
    private static final String URL_GETDDLIST = "http://api.bookkeeping.example/any/rest/base/getddList";
    //商品类型
    private String goodsType;
    //商品二级类型
    private String goodsSecondType;
    /**
     * rb1 stands for goods type "01" and rb2 for "04", both when clicked in onClick and when a
     * loaded record is shown.
     */
    private RadioButton add_goods_rb1;
    private RadioButton add_goods_rb2;
    private RadioGroup add_goods_rg;
    private EditText add_goods_goodsname;
    private EditText add_goods_productregnum;
    private EditText add_goods_proentname;
    private EditText add_goods_totalcount;
    private TextView add_goods_unit;
    private Button add_goods_submit;
    private EditText add_goods_saleprice;
    private LinearLayout add_goods_webll;
    private LinearLayout add_goods_adddetailimg;
    private WebView add_goods_webview;
    private EditText add_goods_minbaynum;
    private EditText add_goods_secondtype;
    private Button add_goods_bt_secondtype;
    private LinearLayout add_goods_edit_detail_ll;
    /**
     * Stays null until the user picks from the unit dialog; submit then falls back to matching the
     * unit text by name.
     */
    private BaseData purchaseUnit;//购物单位
    /**
     * Filled only by a successful unit-list response, so it is null until then and a tap on the
     * unit field re-requests it.
     */
    private List<BaseData> unitBases;
    /**
     * Shared by the unit dialog and the second-category dialog; each sets ctx, the title and its
     * own callback before display.
     */
    private DialogInfo dialogInfo = new DialogInfo();
    private DlgFactory dlgf = new DlgFactory();
    /**
     * submit replaces this with a fresh instance, so entries put here while loading the record are
     * not sent; submit re-adds goodsId and goodsType itself.
     */
    private RequestParams requestParams = new RequestParams();
    /**
     * Paths starting with "http" are images already on the server, and the rest are local picks;
     * the picker result replaces the whole list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Caps the grid adapter; addPhoto passes its own literal 5 to the picker.
     */
    private int maxSelectNum = 5;
    private GridImage2Adapter adapter;
    private int themeId;
    /**
     * Set from the loaded record, then passed to the detail editor and sent on submit.
     */
    private String goodsId;
    private OperateUtils operateUtils;
    //webview
    private String html;
    /**
     * Each deleted path is followed by a comma, so deleting "a" then "b" gives "a,b,".
     */
    private StringBuffer sbImg;//删除的图片地址
    /**
     * Tapping the adapter's add tile opens the image picker.
     */
    private GridImage2Adapter.onAddPicClickListener onAddPicClickListener = new GridImage2Adapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick() {
            addPhoto();
        }
    };
    /**
     * Assigned in onCreate before initPhotoView, because the adapter receives it in its
     * constructor and would otherwise get null.
     */
    private GridImage2Adapter.DeleteImgInf deleteImgInf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_goods);
        initHead(null);
        tv_head.setText("编辑商品");
        // Must run before the submit button text is set and before initPhotoView, which needs
        // recyclerView.
        initView();
        add_goods_submit.setText("修改商品");
        // The buffer and the delete callback are created before initPhotoView so the adapter
        // receives a non-null callback.
        sbImg = new StringBuffer();
        deleteImgInf = new GridImage2Adapter.DeleteImgInf() {
            @Override
            public void delete(String ImgPath) {
                sbImg.append(ImgPath);
                sbImg.append(",");
            }
        };
        initPhotoView();
        initWebView();
        getUnitBases();
        //获取之前的属性信息
        Intent intent = getIntent();
        // This local copy is used only for the request; the goodsId field is filled when the
        // detail response arrives.
        String goodsId = intent.getStringExtra("goodsId");
        RequestParams params = new RequestParams();
        params.putParams("goodsId", goodsId);
        params.putParams("state", "1");
        // The response is handled in the URL_BUYAGAIN branch of requestResult, which fills the
        // form.
        requst(this, URL_BUYAGAIN, 4, params, false);
        // Created after the request is sent; only compressed uses it, during submit.
        operateUtils = new OperateUtils(this);
    }

    private void initPhotoView() {
        themeId = R.style.picture_default_style;
        // Five-column vertical grid; the adapter and this activity share the same selectList
        // object until the picker replaces it.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImage2Adapter(selectList, this, onAddPicClickListener, deleteImgInf);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds the form views and routes every clickable one to onClick.
     */
    private void initView() {
        add_goods_rb1 = (RadioButton) findViewById(R.id.add_goods_rb1);
        add_goods_rb2 = (RadioButton) findViewById(R.id.add_goods_rb2);
        add_goods_rg = (RadioGroup) findViewById(R.id.add_goods_rg);
        add_goods_goodsname = (EditText) findViewById(R.id.add_goods_goodsname);
        add_goods_productregnum = (EditText) findViewById(R.id.add_goods_productregnum);
        add_goods_proentname = (EditText) findViewById(R.id.add_goods_proentname);
        add_goods_totalcount = (EditText) findViewById(R.id.add_goods_totalcount);
        add_goods_unit = (TextView) findViewById(R.id.add_goods_unit);
        add_goods_submit = (Button) findViewById(R.id.add_goods_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        add_goods_saleprice = (EditText) findViewById(R.id.add_goods_saleprice);
        add_goods_webll = (LinearLayout) findViewById(R.id.add_goods_webll);
        add_goods_adddetailimg = (LinearLayout) findViewById(R.id.add_goods_adddetailimg);
        add_goods_webview = (WebView) findViewById(R.id.add_goods_webview);
        add_goods_minbaynum = (EditText) findViewById(R.id.add_goods_minbaynum);
        add_goods_secondtype = (EditText) findViewById(R.id.add_goods_secondtype);
        add_goods_bt_secondtype = (Button) findViewById(R.id.add_goods_bt_secondtype);
        add_goods_edit_detail_ll = (LinearLayout) findViewById(R.id.add_goods_edit_detail_ll);
        add_goods_submit.setOnClickListener(this);
        add_goods_rb1.setOnClickListener(this);
        add_goods_rb2.setOnClickListener(this);
        add_goods_unit.setOnClickListener(this);
        add_goods_adddetailimg.setOnClickListener(this);
        add_goods_edit_detail_ll.setOnClickListener(this);
        add_goods_webll.setOnClickListener(this);
        add_goods_bt_secondtype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods_edit_detail_ll:
            // Both the detail area and its web view open the editor with the current html; request
            // code 100 is read back in onActivityResult.
            case R.id.add_goods_webll://修改详情
                Intent intent1 = new Intent(this, RichEidiotActivity.class);
                intent1.putExtra("goodsId", goodsId);
                intent1.putExtra("html", html);
                startActivityForResult(intent1, 100);
                break;
            case R.id.add_goods_adddetailimg://添加详情
                // Opens the editor with no existing html, for goods without a detail.
                Intent intent = new Intent(this, RichEidiotActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivityForResult(intent, 100);
                break;
            case R.id.add_goods_rb1:
                goodsType = "01";
                break;
            case R.id.add_goods_rb2:
                goodsType = "04";
                break;
            case R.id.add_goods_bt_secondtype://二级分类
                // Sends the current goodsType as firstCode; if no type has been loaded or clicked
                // yet, that value is null.
                RequestParams params = new RequestParams();
                params.put("firstCode", goodsType);
                requst(this, URL_TWOCATEGORY, 4, params, false);
                break;
            case R.id.add_goods_submit:
                submit();
                break;
            case R.id.add_goods_unit://单位
                // When units are not loaded, a tap only starts a fetch, and the user must tap
                // again once it arrives.
                if (unitBases != null) {
                    dialogInfo.ctx = this;
                    dialogInfo.titleText = "选择单位";
                    dialogInfo.unitEvent = new UnitEvent() {
                        @Override
                        public void Choose(BaseData customer, int pos) {
                            purchaseUnit = customer;
                            // Keeping the picked entry lets submit send its id directly instead of
                            // matching by name.
                            add_goods_unit.setText(purchaseUnit.getName());
                        }
                    };
                    dlgf.displayUnit(dialogInfo, unitBases);
                } else {
                    getUnitBases();
                }
                break;
        }
    }

    /**
     * Preselects selectList so current images show as chosen; the result arrives under request
     * code 188.
     */
    private void addPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5)
                .previewImage(true)
                .selectionMedia(selectList)
                .forResult(188);
    }

    public void getUnitBases() {
        RequestParams params = new RequestParams();
        // Requests the first page of 100 entries only, so units beyond 100 never reach the dialog.
        params.putParams("type", 17);
        params.putParams("pageNo", 1);
        params.putParams("pageSize", 100);
        requst(this, URL_GETDDLIST, 1, params, false);
    }

    private void initWebView() {
        // 仅在支持 @JavascriptInterface 注解的系统上注册接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity's annotated methods to page scripts under the name "android",
            // only on API 17 and up.
            add_goods_webview.addJavascriptInterface(this, "android");
        }
        add_goods_webview.setWebChromeClient(webChromeClient);
        add_goods_webview.setWebViewClient(webViewClient);
        WebSettings webSettings = add_goods_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 允许加载js脚本
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Detail HTML is loaded from a string each time, so no cached copy is used.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportZoom(true); // 支持变焦
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setUserAgentString("手机");

        // 设置为false为可自动播放多媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

    }

    /**
     * Every link is reloaded inside the same view by loadUrl, and returning true stops any
     * external browser.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert is shown natively, and the result is confirmed at once, so the script
            // continues without waiting for the user's tap.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }
    };

    /**
     * Checks name, registration number, price, manufacturer, total count, images and minimum
     * purchase in that order, and stops at the first failure with a toast. The unit is not
     * required: with no pick and no name match, saleUnit is left out.
     */
    private void submit() {
        // Hides the keyboard so validation toasts are not covered.
        hideSoftKeyboard(this);
        requestParams = new RequestParams();
        String goodsname = add_goods_goodsname.getText().toString().trim();
        if (TextUtils.isEmpty(goodsname)) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("goodsName", goodsname);
        }
        String productregnum = add_goods_productregnum.getText().toString().trim();
        if (TextUtils.isEmpty(productregnum)) {
            Toast.makeText(this, "请输入登记证号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("productRegNum", productregnum);
        }
        String saleprice = add_goods_saleprice.getText().toString().trim();
        if (TextUtils.isEmpty(saleprice)) {
            Toast.makeText(this, "请输入零售价", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("salePrice", saleprice);
        }
        String proentname = add_goods_proentname.getText().toString().trim();
        if (TextUtils.isEmpty(proentname)) {
            Toast.makeText(this, "请输入生产厂商", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("proEntName", proentname);
        }
        String totalcount = add_goods_totalcount.getText().toString().trim();
        if (TextUtils.isEmpty(totalcount)) {
            Toast.makeText(this, "请输入总数量", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("totalCount", totalcount);
        }
        String unit = add_goods_unit.getText().toString().trim();
        if (purchaseUnit == null) {
            // The loop runs only when unitBases is loaded; the first entry whose name equals the
            // shown text wins.
            for (int i = 0; unitBases != null && i < unitBases.size(); i++) {
                if (unitBases.get(i).getName().equals(unit)) {
                    requestParams.putParams("saleUnit", unitBases.get(i).getId());
                    break;
                }
            }
        } else {
            requestParams.putParams("saleUnit", purchaseUnit.getId());
        }
        // At least one main image is required.
        if (selectList == null || selectList.size() <= 0) {
            Toast.makeText(this, "请选择主图", Toast.LENGTH_SHORT).show();
            return;
        } else {
            for (int i = 0; i < selectList.size(); i++) {
                // Only local paths are compressed and attached, keyed by list index, so [server,
                // local, server, local] sends goodsImgUrl_1 and goodsImgUrl_3.
                if (!selectList.get(i).getPath().startsWith("http")) {
                    String path = compressed(selectList.get(i).getPath());
                    // A failed save aborts the whole submit, and files already written for earlier
                    // images stay on disk.
                    if (path == null) {
                        Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParams.put("goodsImgUrl_" + i, new File(path));
                }
            }
        }
        String minBayNum = add_goods_minbaynum.getText().toString().trim();
        if (TextUtils.isEmpty(minBayNum)) {
            Toast.makeText(this, "请输入最低购买量", Toast.LENGTH_SHORT).show();
            return;
        } else {
            requestParams.putParams("minBayNum", minBayNum);
        }
        //商品id
        requestParams.putParams("goodsId", goodsId);
        //删除的图片地址
        requestParams.putParams("deleteImg", sbImg.substring(0, sbImg.length()));
        //商品详情
        requestParams.putParams("goodsDetailHTML", html);
        //商品类型
        requestParams.putParams("goodsType", goodsType);
        //商品二级分类
        requestParams.putParams("goodsSecondType", goodsSecondType);
        // The reply is handled in the URL_MODIFYGOODS branch of requestResult.
        requst(this, URL_MODIFYGOODS, 5, requestParams, false);
    }

    /**
     * 压缩图片
     */
    private String compressed(String path) {
        // Scales the picked image through OperateUtils with the value 480, then saves it under the
        // current time in milliseconds.
        Bitmap bitmap = operateUtils.compressionFiller(path, 480);
        return SaveBitmap(bitmap, "" + System.currentTimeMillis());
    }

    /**
     * Writes only when external storage is mounted; otherwise, or on IOException, it returns null.
     */
    public String SaveBitmap(Bitmap b, String strFileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.filePath);
            if (!file.exists())
                file.mkdirs();// 创建文件夹

            // No separator is inserted, so the file lands inside the folder only when
            // Constants.filePath ends with one.
            File fileName = new File(Constants.filePath + strFileName + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                try {
                    // JPEG at quality 90; the path is returned even when compress reports false,
                    // and only the flush depends on it.
                    if (b.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                        fos.flush();
                    }
                } finally {
                    // Closes the stream even when compress throws.
                    fos.close();
                }
                return fileName.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void requestResult(String url, String s, boolean e) {
        super.requestResult(url, s, e);
        switch (url) {
            case URL_GETDDLIST://获取单位
                RspBaseList rspBaseList = JsonParseTools.fromJsonObject(s, RspBaseList.class);
                if (rspBaseList != null) {
                    // On any other status unitBases keeps its old value.
                    if (rspBaseList.getStatus().getStatus() == 2000) {
                        unitBases = rspBaseList.getData();
                    }
                }
                break;
            case URL_MODIFYGOODS:
                RspResult rspResult = JsonParseTools.fromJsonObject(s, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // On success the caller gets RESULT_OK and the screen closes; the server
                        // message is shown for success and failure alike.
                        setResult(RESULT_OK);
                        finish();
                    }
                    Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case URL_BUYAGAIN://商品信息
                BuyAgainResult result = JsonParseTools.fromJsonObject(s, BuyAgainResult.class);
                if (result != null) {
                    if (result.getStatus().getStatus() == 2000) {
                        if (result.getData() != null) {
                            // Any code other than "04" or "01" checks neither button, but
                            // goodsType still takes the code.
                            switch (result.getData().getGoodsTypeCode()) {
                                case "04":
                                    add_goods_rb2.setChecked(true);
                                    break;
                                case "01":
                                    add_goods_rb1.setChecked(true);
                                    break;
                            }
                            goodsType = result.getData().getGoodsTypeCode();
                            requestParams.putParams("goodsType", result.getData().getGoodsTypeCode());
                            requestParams.putParams("goodsId", result.getData().getGoodsId());
                            goodsId = result.getData().getGoodsId();
                            add_goods_goodsname.setText(result.getData().getGoodsName());
                            add_goods_productregnum.setText(result.getData().getProductRegNum());
                            add_goods_proentname.setText(result.getData().getProEntName());
                            // The price field shows the first group price, so the list needs at
                            // least one entry.
                            add_goods_saleprice.setText(AINYTools.subZeroAndDot1(result.getData().getGroupPrice().get(0).getGroupMoney()));
                            add_goods_totalcount.setText(AINYTools.formatFloatNumber(result.getData().getTotalCount()));
                            add_goods_unit.setText(result.getData().getSaleUnit());
                            add_goods_minbaynum.setText(AINYTools.formatFloatNumber(result.getData().getMinBayNum()));
                            add_goods_secondtype.setText(result.getData().getGoodsSecondType());
                            goodsSecondType = result.getData().getGoodsSecondType();
                            // With existing detail HTML the add button is hidden, and the HTML is
                            // both shown and kept in html for submit.
                            if (!TextUtils.isEmpty(result.getData().getGoodsDetailUrl())) {
                                html = result.getData().getGoodsDetailUrl();
                                add_goods_adddetailimg.setVisibility(View.GONE);
                                add_goods_webll.setVisibility(View.VISIBLE);
                                add_goods_webview.loadDataWithBaseURL(null, result.getData().getGoodsDetailUrl(), "text/html", "UTF-8", null);
                            }
                            // Server URLs are added as LocalMedia paths; submit does not upload
                            // those whose path starts with "http", it only leaves them in place.
                            for (int i = 0; i < result.getData().getGoodsImgUrlList().size(); i++) {
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(result.getData().getGoodsImgUrlList().get(i).getUrl());
                                selectList.add(localMedia);
                            }
                            // Hands the filled list to the adapter so the loaded images appear in
                            // the grid.
                            adapter.setList(selectList);
                        }
                    }
                }
                break;
            case URL_TWOCATEGORY:
                SecondCategoryResult secondCategoryResult = JsonParseTools.fromJsonObject(s, SecondCategoryResult.class);
                if (secondCategoryResult != null) {
                    if (secondCategoryResult.getStatus().getStatus() == 2000) {
                        // With data, shows the category dialog; with null data, it fetches units
                        // instead.
                        if (secondCategoryResult.getData() != null) {
                            dialogInfo.ctx = this;
                            dialogInfo.titleText = "选择二级分类";
                            dialogInfo.secondCategoryEvent = new SecondCategoryEvent() {
                                @Override
                                public void Choose(SecondCategoryResult.DataBean data, int pos) {
                                    add_goods_secondtype.setText(data.getSecondCategoryName());
                                    // Displays the name but stores the code, which submit sends as
                                    // goodsSecondType.
                                    goodsSecondType = data.getSecondCategoryCode();
                                }
                            };
                            dlgf.displaySecondCategory(dialogInfo, secondCategoryResult.getData());
                        } else
                            getUnitBases();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 100:
                // The editor signals success with result code 200 rather than RESULT_OK, and
                // returns the HTML in the "diarys" extra.
                if (resultCode == 200) {
                    hideSoftKeyboard(this);
                    html = data.getStringExtra("diarys");
                    add_goods_adddetailimg.setVisibility(View.GONE);
                    add_goods_webll.setVisibility(View.VISIBLE);
                    add_goods_webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    // Also hides the keyboard through the decor view's window token, when the
                    // decor view exists.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                break;
        }
    }
}
