package com.obdator.nz.bookkeeping.ui.jchat.util.photochoose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Lets the user take a photo or pick one from the gallery, and hands the result to photoUtils.
 * The camera answers on the request code given to setPortraitChangeListener, the gallery on the
 * next code.
 */
public class ChoosePhoto {

    public PhotoUtils photoUtils;
    private Activity activity;
    private int requestCode;

    /**
     * The chosen photo is shown in imageView; with setInfo(..., true) it also becomes the chat
     * avatar.
     */
    public void setPortraitChangeListener(Activity activity, ImageView imageView, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        photoUtils = new PhotoUtils(imageView, requestCode, requestCode + 1);
    }

    public void setInfo(Activity activity, boolean isAvatar) {
        this.activity = activity;
        photoUtils.setAvatar(isAvatar);
    }

    public void showPhotoDialog(Context context) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, requestCode + 1);
                        }
                    }
                })
                .show();
    }
}
