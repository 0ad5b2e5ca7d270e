/*
 * Shares the user's shop QR code the same way SharingShopActivity does, but fetches the code
 * itself instead of reading it from the intent. onCreate opens a progress indicator and posts a
 * shop-info request. requestResult closes the indicator. On a reply with status 2000 and data, it
 * trims the QR string, stores it in qrcode and loads it with Glide; when data is missing, it shows
 * a no-shop dialog instead. The share button, popup, dimming and bitmap sharing then use whatever
 * qrcode holds when the user taps.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.wxapi.WxShareUtils;
import com.lordavio.rsp.been.OrdShopInfoResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldedor.request.ex.RequestParams;

/**
 * 分享店铺
 */

public class SharingShopActivity2 extends BasicActivity implements View.OnClickListener{

    private ImageView sharing_shop_qrcode;
    private Button sharing_shop_share;
    private LinearLayout share_activity;
    /**
     * Null until a successful reply sets it; the image view and both share targets read it from
     * here.
     */
    private String qrcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_shop2);
        initHead(null);
        tv_head.setText("农户宝分享码");
        initView();
        // The indicator opened here is closed in requestResult as soon as any reply arrives.
        prgProccessor.sendEmptyMessage(OPEN_FLG16);
        RequestParams params = new RequestParams();
        // requestResult matches the reply by this same URL string, so the two strings must stay
        // identical.
        requst(SharingShopActivity2.this, "http://api.example/any/rest/retail/odrShopinfoFromApp",4, params,false);
    }

    private void initView() {

        sharing_shop_qrcode=findViewById(R.id.sharing_shop_qrcode);
        sharing_shop_share=findViewById(R.id.sharing_shop_share);
        share_activity=findViewById(R.id.share_activity);
        sharing_shop_share.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sharing_shop_share) {
            showSharePop();
            // Dims the activity window after the popup opens; the popup's dismiss listener undoes
            // this.
            lightoff();
        }
    }
    /**
     * 背景变暗
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.3 leaves the window at 30% opacity, and lighton restores it to 1.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    /**
     * 背景变亮
     */
    private void lighton() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePop() {
        View view = View.inflate(this, R.layout.share_to_wechat, null);
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // This listener is the only place brightness is restored, whether the popup closes by an
        // outside tap, the back key or the dismiss calls in the Glide callbacks.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lighton();
            }
        });
        // 必须设置背景才能有closeOnTouch这一效果
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable together let the back key or a touch outside close the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TranslateAnimation animation;

        // Y starts one parent height below its place and ends at 0 while X stays put. The sheet
        // therefore rises from the bottom in 200 ms, accelerating.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        view.findViewById(R.id.share_to_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is loaded again as a Bitmap because the share helper takes an image.
                // The popup closes only when this load succeeds or fails.
                Glide.with(SharingShopActivity2.this)
                        .asBitmap()
                        .load(qrcode)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                popupWindow.dismiss();
                                WxShareUtils.shareWXSceneSession(SharingShopActivity2.this, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                popupWindow.dismiss();
                                Toast.makeText(SharingShopActivity2.this,"获取二维码失败，请重试",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // Identical to the chat target, except the bitmap goes to shareWXSceneTimeline.
        view.findViewById(R.id.share_to_wechatmoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Glide.with(SharingShopActivity2.this)
                        .asBitmap()
                        .load(qrcode)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                popupWindow.dismiss();
                                WxShareUtils.shareWXSceneTimeline(SharingShopActivity2.this, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                popupWindow.dismiss();
                                Toast.makeText(SharingShopActivity2.this,"获取二维码失败，请重试",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            lighton();
        }
        // Anchored at the bottom of the share_activity root; the slide animation then runs on the
        // inflated content.
        popupWindow.showAtLocation((View) findViewById(R.id.share_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        view.startAnimation(animation);
    }

    @Override
    protected void requestResult(String url, String result, boolean isFromCache, int isList) {
        super.requestResult(url, result, isFromCache, isList);
        // Closing the indicator first means it disappears even for other URLs, parse failures and
        // non-2000 statuses. None of those cases changes the screen otherwise.
        prgProccessor.sendEmptyMessage(CLOSE_FLG);
        if (url.equals("http://api.example/any/rest/retail/odrShopinfoFromApp")) {
            OrdShopInfoResult ordShopInfoResult= JsonParseTools.fromJsonObject(result,OrdShopInfoResult.class);//设置数据
            if (ordShopInfoResult!=null){
                if (ordShopInfoResult.getStatus().getStatus()==2000){
                    if (ordShopInfoResult.getData()!=null){
                        qrcode=ordShopInfoResult.getData().getQrcode();
                        // Trimming removes surrounding whitespace, so Glide and the later share
                        // loads all use the same string. A null QR field stays null.
                        if (qrcode!=null) qrcode=qrcode.trim();
                        Glide.with(this).load(qrcode).into(sharing_shop_qrcode);
                    }else {
                        // The no-shop dialog appears only for a 2000 reply without data, and
                        // qrcode then stays null.
                        show2Dialog("抱歉您还没有店铺");
                    }
                }
            }
        }
    }

}
