package com.obdator.nz.bookkeeping.ui.jchat.util.photochoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.obdator.nz.bookkeeping.ui.jchat.tools.FileHelper;
import com.obdator.nz.bookkeeping.ui.jchat.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes the photo that the camera or the gallery answered with, shows it and, for an avatar,
 * saves it as the signed-in chat user's avatar.
 */
public class PhotoUtils {

    private final ImageView imageView;
    private final int cameraCode;
    private final int galleryCode;
    private boolean isAvatar;

    PhotoUtils(ImageView imageView, int cameraCode, int galleryCode) {
        this.imageView = imageView;
        this.cameraCode = cameraCode;
        this.galleryCode = galleryCode;
    }

    void setAvatar(boolean isAvatar) {
        this.isAvatar = isAvatar;
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == cameraCode) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = (Bitmap) extras.get("data");
                }
            } else if (requestCode == galleryCode) {
                Uri uri = data.getData();
                if (uri != null) {
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (!isAvatar) {
            return;
        }
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null) {
            return;
        }
        // The avatar is kept at the local avatar path of the signed-in chat user.
        File file = new File(FileHelper.getUserAvatarPath(myInfo.getUserName()));
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            ToastUtil.shortToast(activity, "更新成功");
        } catch (Exception e) {
            ToastUtil.shortToast(activity, "头像保存失败");
        }
    }
}
