/*
 * Shows one shop product and lets the user put it in the cart. onCreate binds the views and sets
 * up the WebView, then requests the product by the intent's "id". requestResult fills the banner,
 * name, price and HTML description and stores the spec JSON and unit price, and only then enables
 * the add-to-cart button. Both bottom buttons branch on spec: "{}" posts the cart request at once,
 * and anything else opens a bottom dialog that turns the spec into groups of MapBean for picking.
 * The cart reply re-enables the button and opens the cart screen when nextAction is 2.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopGoodsDetailsTypeAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.MapBean;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspGoodsDetailsResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldedor.request.ex.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShopGoodsDetailsActivity extends BasicActivity {
    private Banner shopping_goods_detail_banner;
    private TextView shopping_goods_detail_price;
    private TextView shopping_goods_detail_goodname;
    private WebView shop_goods_details_webview;
    private TextView shopping_goods_detail_addtocart;
    private TextView shopping_goods_detail_operation;
    /**
     * Product id from the launching intent; sent with the detail request and again with every cart
     * request.
     */
    private String id;
    /**
     * Spec JSON text from the detail reply. It is null until that reply arrives, and "{}" when the
     * product has no spec groups, which lets the buttons skip the dialog.
     */
    private String spec;
    /**
     * Store price from the detail reply. It is posted through String.valueOf, so 12.0 goes out as
     * "12.0".
     */
    private double unitPrice;
    /**
     * Latest spec dialog; its close and confirm listeners dismiss it through this field.
     */
    private Dialog dialog1;
    /**
     * Banner image URLs, set only when the reply has at least one; the first entry is also the
     * dialog thumbnail.
     */
    private List<String> imgList;

    /**
     * Spec groups parsed from spec: each key maps to a List of MapBean whose isCheck flags
     * addToCart reads. It stays null until the dialog first opens.
     */
    Map<String, Object> map = null;
    /**
     * Keys of map, refilled on each dialog open. With spec "{}" and no dialog it stays empty, so
     * addToCart's loop never touches the null map and gsp is sent as "".
     */
    List<String> keyList = new ArrayList<>();

    /**
     * Follow-up after a successful cart reply: 0 stays on this page, 2 opens the cart screen.
     */
    private int nextAction = 0;
    /**
     * Shared banner image options: the image fits inside its view, with no animation, and the
     * error drawable shows if loading fails.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .centerInside()
            .dontAnimate()
            .error(R.drawable.img_faild);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_goods_details);
        initView();
        initHead(onClick);
        tv_head.setText("商品详情");
        top_right_img.setImageResource(R.drawable.shop_cart);
        // initWeb needs the WebView found in initView, and it runs before initData so the settings
        // are in place when the description HTML arrives.
        initWeb();
        initData();
    }

    private void initView() {
        shopping_goods_detail_banner = (Banner) findViewById(R.id.shopping_goods_detail_banner);
        shopping_goods_detail_price = (TextView) findViewById(R.id.shopping_goods_detail_price);
        shopping_goods_detail_goodname = (TextView) findViewById(R.id.shopping_goods_detail_goodname);
        shop_goods_details_webview = (WebView) findViewById(R.id.shop_goods_details_webview);
        shopping_goods_detail_addtocart = (TextView) findViewById(R.id.shopping_goods_detail_addtocart);
        shopping_goods_detail_operation = (TextView) findViewById(R.id.shopping_goods_detail_operation);

        // Kept off until the detail reply has set spec and unitPrice, because the add-to-cart
        // branch calls spec.equals without a null check.
        shopping_goods_detail_addtocart.setEnabled(false);
        shopping_goods_detail_addtocart.setOnClickListener(onClick);
        shopping_goods_detail_operation.setOnClickListener(onClick);
    }

    /**
     * Dispatches by view id. The header's right icon opens the cart, and the two bottom buttons
     * run the same add flow; they differ only in nextAction.
     */
    BasicActivity.OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                    Intent intent = new Intent(ShopGoodsDetailsActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                    break;
                case R.id.shopping_goods_detail_addtocart:
                    // Reset, so a plain add stays on this page even after an earlier operation
                    // click set 2.
                    nextAction = 0;
                    if (spec.equals("{}")) {
                        addToCart();
                    } else {
                        showBottomChoicePayModeDialog();
                    }
                    break;
                case R.id.shopping_goods_detail_operation:
                    // The operation button is never disabled in this class, so it stops here while
                    // the details are still loading.
                    if (spec == null) {
                        break;
                    }
                    if (spec.equals("{}")) {
                        addToCart();
                    } else {
                        showBottomChoicePayModeDialog();
                    }
                    // nextAction is read only when the cart reply comes back in requestResult. In
                    // the dialog case it is already 2 by the time the confirm click posts.
                    nextAction = 2;
                    break;
            }
        }
    };

    private void initData() {
        // Fetches the product by id; the reply is handled in the product branch of requestResult.
        id = getIntent().getStringExtra("id");
        RequestParams params = new RequestParams();
        params.putParams("id", id);
        requst(this, "http://shop.example:8099/wemall/shop/getGoodDetailById.htm", 4, params, false);
    }

    /**
     * Banner image loader that draws each path through Glide with the shared requestOptions.
     */
    public class GlideImage extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //加载图片
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Lets the view's bounds follow the image's aspect ratio.
            imageView.setAdjustViewBounds(true);
            Glide.with(ShopGoodsDetailsActivity.this)
                    .load(path)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    private void initWeb() {
        WebSettings webSettings = shop_goods_details_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放,默认为true,是下面那个的前提.
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件. 若为false,则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setDomStorageEnabled(true); //支持本地缓存
        // 1024 * 1024 * 8 = 8388608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存大小 8m

        //设置js相关
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        //设置编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every load fetches fresh content instead of reading the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Exposes InJavaScriptInterface to page scripts as window.java_obj, the name that the
        // script injected in onPageFinished calls.
        shop_goods_details_webview.addJavascriptInterface(new InJavaScriptInterface(), "java_obj");
        shop_goods_details_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                sslErrorHandler.cancel(); // Android默认的处理方式
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, runs a script that passes the html element's inner
                // markup to java_obj.showSource.
                view.loadUrl("javascript:window.java_obj.showSource" + "(document.getElementsByTagName('html')[0].innerHTML);");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView and returns true, so the
                // navigation stays here instead of going to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // 使用webView的二次开发 用于监听webView的进度
        shop_goods_details_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        //适配5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, lets a secure page load resources over plain HTTP.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public class InJavaScriptInterface {
        @JavascriptInterface
        public void showSource(String title) {
        }

        @JavascriptInterface
        public void showTitle(String title) {
        }
    }

    private void addToCart() {
        // Stays off until the cart reply or rspError turns it back on, so repeated taps can't post
        // overlapping requests.
        shopping_goods_detail_addtocart.setEnabled(false);
        RequestParams params = new RequestParams();
        params.putParams("id", id);
        params.putParams("price", String.valueOf(unitPrice));
        params.putParams("count", "1");

        // Collects the ids of checked MapBean entries group by group; keyList order decides the id
        // order.
        List<String> gspList = new ArrayList<>();
        for (String s : keyList) {
            List<MapBean> mapBeanList = (List<MapBean>) map.get(s);
            for (MapBean mapBean : mapBeanList) {
                if (mapBean.isCheck()) {
                    gspList.add(mapBean.getId());
                }
            }
        }
        // List.toString gives "[3, 7]"; stripping the brackets and spaces sends "3,7", and an
        // empty list sends "".
        params.putParams("gsp", gspList.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(" ", ""));
        requst(this, "http://shop.example:8099/wemall/shop/addGoodsCart.htm", 4, params, false);
    }


    /**
     * json转map
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // Recursively copies a JSONObject into a HashMap: arrays go through toList, nested objects
        // become maps, and other values stay as org.json returns them. HashMap order is not JSON
        // order, so keyList built from it follows hash order.
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * json转list，对象转为MapBean，每组第一个默认选中
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        // Arrays nested inside recurse. Objects become MapBean, and only the element at index 0
        // gets setCheck(true), so each group opens with its first option chosen.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = JsonParseTools.fromJsonObject(value.toString(), MapBean.class);
                if (i == 0) {
                    ((MapBean) value).setCheck(true);
                }
            }
            list.add(value);
        }
        return list;
    }

    /**
     * 设置Banner的数据
     */
    private void setBanner(List<String> list) {
        // Replaces the banner images and starts the banner without auto-play, drawing each image
        // with a new GlideImage.
        shopping_goods_detail_banner.setImages(list)
                .isAutoPlay(false)
                .setBannerStyle(2)
                .setIndicatorGravity(7)
                .setImageLoader(new GlideImage())
                .start();
    }

    @Override
    protected void requestResult(String url, String resultData, boolean isOne) {
        // Both requests end here, and the url picks the branch.
        super.requestResult(url, resultData, isOne);
        if (url.equals("http://shop.example:8099/wemall/shop/getGoodDetailById.htm")) {
            RspGoodsDetailsResult rspGoodsDetailsResult = JsonParseTools.fromJsonObject(resultData, RspGoodsDetailsResult.class);
            // Runs only on a parsed reply with status 2000 and non-null data. Any other reply
            // leaves spec null and the button disabled.
            if (rspGoodsDetailsResult != null) {
                if (rspGoodsDetailsResult.getStatus().getStatus() == 2000) {
                    if (rspGoodsDetailsResult.getData() != null) {
                        if (rspGoodsDetailsResult.getData().getImgs() != null && rspGoodsDetailsResult.getData().getImgs().size() > 0) {
                            imgList = rspGoodsDetailsResult.getData().getImgs();
                            setBanner(imgList);
                        }
                        shopping_goods_detail_goodname.setText(rspGoodsDetailsResult.getData().getGoodsName());
                        // Stored as text. The click handlers compare it with "{}", and the dialog
                        // parses it again with JSONObject on every open.
                        spec = rspGoodsDetailsResult.getData().getSpec().toString();
                        unitPrice = rspGoodsDetailsResult.getData().getGoodStorePrice();
                        shopping_goods_detail_price.setText("¥" + AINYTools.subZeroAndDot1(rspGoodsDetailsResult.getData().getGoodStorePrice()));
                        // Renders the description HTML text in the WebView with no base URL.
                        shop_goods_details_webview.loadDataWithBaseURL(null, rspGoodsDetailsResult.getData().getGoodsDetail(), "text/html", "utf-8", null);
                        // spec and unitPrice are set only at this point, so enabling here is the
                        // first moment a click can use them.
                        shopping_goods_detail_addtocart.setEnabled(true);
                    }
                }
            }
        } else if (url.equals("http://shop.example:8099/wemall/shop/addGoodsCart.htm")) {
            // The cart reply is parsed with the detail result class, and only its status is read.
            RspGoodsDetailsResult rspGoodsDetailsResult = JsonParseTools.fromJsonObject(resultData, RspGoodsDetailsResult.class);
            if (rspGoodsDetailsResult != null) {
                if (rspGoodsDetailsResult.getStatus().getStatus() == 2000) {
                    showToast("加入购物车成功");
                    // Only the operation button sets 2, so only that path jumps to the cart.
                    if (nextAction == 2) {
                        startActivity(new Intent(this, ShoppingCartActivity.class));
                    }
                }
            }
            // Re-enabled whatever the status, which releases the lock taken in addToCart.
            shopping_goods_detail_addtocart.setEnabled(true);
        }
    }

    @Override
    public void rspError(String errorMsg) {
        super.rspError(errorMsg);
        // A failed request never reaches requestResult; add-to-cart comes back once the goods are in.
        shopping_goods_detail_addtocart.setEnabled(spec != null);
    }

    //展示规格的dialog
    private void showBottomChoicePayModeDialog() {
        String newJson = spec;
        //转换成map的形式
        try {
            // Parsed fresh on every open, so earlier picks are dropped and each group starts again
            // from toList's first-option default.
            map = toMap(new JSONObject(newJson));
            keyList.clear();
            keyList.addAll(map.keySet());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog1 = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dlg_shopping_choice_guige, null);
        dialog1.setContentView(inflate);
        Window window = dialog1.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Half the screen height, e.g. 1920 px gives a 960 px dialog, at full width and anchored
        // to the bottom.
        double v = dm.heightPixels * 0.5;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) v);
        dialog1.show();

        ImageView dlg_shopping_choice_guige_img = (ImageView) inflate.findViewById(R.id.dlg_shopping_choice_guige_img);
        TextView dlg_shopping_choice_guige_price = (TextView) inflate.findViewById(R.id.dlg_shopping_choice_guige_price);
        ImageView dlg_shopping_choice_guige_close = (ImageView) inflate.findViewById(R.id.dlg_shopping_choice_guige_close);
        ListView dlg_shopping_choice_guige_typelist = (ListView) inflate.findViewById(R.id.dlg_shopping_choice_guige_typelist);
        Button dlg_shopping_choice_guige_determine = (Button) inflate.findViewById(R.id.dlg_shopping_choice_guige_determine);

        // Thumbnail is the first banner image; with no images the view stays empty.
        if (imgList != null) {
            Glide.with(this)
                    .load(imgList.get(0))
                    .into(dlg_shopping_choice_guige_img);
        }
        // Copies the page's price label, so the dialog shows the same ¥ text.
        dlg_shopping_choice_guige_price.setText(shopping_goods_detail_price.getText().toString().trim());
        // The adapter gets keyList and map, the same fields addToCart later walks for checked
        // options.
        dlg_shopping_choice_guige_typelist.setAdapter(new ShopGoodsDetailsTypeAdapter(this, keyList, map));
        dlg_shopping_choice_guige_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });

        dlg_shopping_choice_guige_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                // Posts with the current checks; nextAction keeps whatever the opening button set.
                addToCart();
            }
        });
    }
}
