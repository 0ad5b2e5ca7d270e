// Stand-in for the copied image-edit demo's helper (com.js.photosdk, not served by any
// registry): loads a picture file shrunk to a given width, ready to save and upload.
package com.js.photosdk.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class OperateUtils {

    /** The activity is taken as the callers hand it; decoding needs no context. */
    public OperateUtils(Activity activity) {
    }

    /**
     * Decodes the picture at path scaled to width pixels wide, keeping its proportions; a
     * picture already narrower keeps its size. Null when the file is not a picture.
     */
    public Bitmap compressionFiller(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
