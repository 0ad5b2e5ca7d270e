package com.obdator.nz.bookkeeping.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a picture to WeChat: to a chat, to the moments timeline, or as a card of the fair's mini
 * program. Without WeChat on the phone it only says so.
 */
public class WxShareUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    private static final String MINI_PROGRAM_PAGE = "pages/index/index?demandId=";
    private static final String MINI_PROGRAM_FALLBACK_URL = "http://mall.example";

    public static void shareWXSceneSession(Context context, Bitmap bitmap) {
        shareImage(context, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareWXSceneTimeline(Context context, Bitmap bitmap) {
        shareImage(context, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** A card of the mini program's page for the demand, with the bitmap as its picture. */
    public static void shareWXMiniProgram(Context context, Bitmap bitmap, String demandId) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = MINI_PROGRAM_FALLBACK_URL;
        miniProgram.userName = MINI_PROGRAM_ID;
        miniProgram.path = MINI_PROGRAM_PAGE + demandId;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = "农贸大集";
        msg.thumbData = thumb(bitmap, 300);
        send(context, msg, SendMessageToWX.Req.WXSceneSession);
    }

    private static void shareImage(Context context, Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumb(bitmap, 150);
        send(context, msg, scene);
    }

    private static void send(Context context, WXMediaMessage msg, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /** The bitmap scaled to size × size as JPEG bytes (WeChat takes thumbnails under 32 KB). */
    private static byte[] thumb(Bitmap bitmap, int size) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, size, size, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
