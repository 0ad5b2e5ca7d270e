/*
 * Renders text as ARGB bitmaps using ZXing: square QR codes with optional colours and a centred
 * logo, and CODE_128 barcodes in several sizing modes. Every encoder turns a BitMatrix into an int
 * pixel array row by row and copies it into an ARGB_8888 bitmap with setPixels. The QR path shares
 * the static HINTS map, while each barcode method builds its own hint map per call.
 * getBarCodeWithoutPadding first picks a width that is a whole multiple of the barcode's module
 * count, then hands it to syncEncodeBarcode.
 */
package com.obdator.nz.bookkeeping.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;

import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.veldedor.request.utils.CLog;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class QRCodeEncoder {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;
    /**
     * Used by every QR overload through the five-argument syncEncodeQRCode; because the map is
     * public and mutable, any change a caller makes affects all later QR encodings.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    /**
     * Read only by creatBarcode; the other barcode methods pass CODE_128 directly.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    private QRCodeEncoder() {
    }

    /**
     * The shorter overloads all fall through to the five-argument version, defaulting to white
     * background, black dots and no logo as needed.
     */
    public static Bitmap syncEncodeQRCode(String text, int widthAndHeight) {
        return syncEncodeQRCode(text, widthAndHeight, BLACK, WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String text, int widthAndHeight, int onColor) {
        return syncEncodeQRCode(text, widthAndHeight, onColor, WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String text, int widthAndHeight, int onColor, Bitmap logoBm) {
        return syncEncodeQRCode(text, widthAndHeight, onColor, WHITE, logoBm);
    }

    /**
     * 二维码生成器，支持自定义前景色、背景色以及中间的 logo 图片
     *
     * @param text          二维码的内容
     * @param widthAndHeight    二维码的边长，也就是形成的图片的宽高
     * @param onColor       二维码中点的颜色
     * @param offColor      二维码的背景颜色
     * @param logoBm        二维码中间显示的图标
     * @return 二维码图片，失败时为 null
     */
    public static Bitmap syncEncodeQRCode(String text, int widthAndHeight, int onColor, int offColor,
                                          Bitmap logoBm) {
        try {
            // MARGIN 0 in HINTS makes the code fill the bitmap edge to edge with no quiet zone.
            BitMatrix matrix = new MultiFormatWriter().encode(text,
                    BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, HINTS);
            // Row-major layout, index y * size + x, which matches the stride passed to setPixels
            // below.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = onColor;
                    } else {
                        pixels[y * widthAndHeight + x] = offColor;
                    }
                }
            }

            Bitmap bm = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            // With a null logo this returns the plain QR bitmap unchanged.
            return addLogoToQRCode(bm, logoBm);
        } catch (Exception e) {
            // Any failure, such as a WriterException or an invalid size, yields null instead of
            // throwing.
            return null;
        }
    }

    private static Bitmap addLogoToQRCode(Bitmap qrcodeBm, Bitmap logoBm) {
        if (qrcodeBm == null || logoBm == null) {
            return qrcodeBm;
        }
        int qrcodeWidth = qrcodeBm.getWidth();
        int qrcodeHeight = qrcodeBm.getHeight();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();
        // logo 缩放到二维码宽度的 1/5
        float sx = 1f * qrcodeWidth * 1f / 5 / logoWidth;
        // The composite goes into a new bitmap, so qrcodeBm is left as it was.
        Bitmap bmp = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrcodeBm, 0, 0, null);
            // Scaling about the centre keeps the centre fixed. The logo is placed at centre minus
            // half its unscaled size, so after scaling it still lands centred, at a width of one
            // fifth of the code.
            canvas.scale(sx, sx, qrcodeWidth / 2, qrcodeHeight / 2);
            // 在 canvas 的中央绘制 logoBm
            canvas.drawBitmap(logoBm, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // If drawing fails, the caller gets null rather than the logo-free QR code.
            bmp = null;
        }
        return bmp;
    }

    public static Bitmap creatBarcode(String contents, int desiredWidth, int desiredHeight) {
        Bitmap ruseltBitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            bitMatrix = writer.encode(contents, barcodeFormat, desiredWidth, desiredHeight, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding error this returns null.
            return ruseltBitmap;
        }
        // Uses the matrix's own size, which can exceed the requested width when the content needs
        // more modules than desiredWidth.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        // 逐行扫描矩阵生成像素
        for (int y = 0; y < height; y++) {
            int index = y * width;
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[index + x] = 0xff000000;
                } else {
                    pixels[index + x] = 0xffffffff;
                }
            }
        }
        ruseltBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ruseltBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return ruseltBitmap;
    }


    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            bitMatrix = writer.encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight, hints);
            // The width comes from the matrix, but the row count is always desiredHeight, so the
            // bitmap is exactly desiredHeight tall.
            int width = bitMatrix.getWidth();
            Log.e("zmm", "---------->" + width + "--->" + desiredHeight);
            int[] pixels = new int[width * desiredHeight];
            // 逐行扫描矩阵生成像素
            for (int y = 0; y < desiredHeight; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }
            Bitmap ruseltBitmap = Bitmap.createBitmap(width, desiredHeight, Bitmap.Config.ARGB_8888);
            ruseltBitmap.setPixels(pixels, 0, width, 0, 0, width, desiredHeight);
            return ruseltBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static Bitmap syncEncodeBarcode(String text, int widthAndHeight,
                                            int ruseltHeight, int paddingRight) {
        // Empty or null text gives null before any encoding.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text,
                    BarcodeFormat.CODE_128, widthAndHeight, ruseltHeight, hints);
            // The array is sized from the arguments, not the matrix, so the loop relies on the
            // matrix being exactly widthAndHeight wide. With MARGIN 0 and a width that is at least
            // the module count, ZXing returns a matrix of exactly that width.
            int[] pixels = new int[widthAndHeight * ruseltHeight];

            for (int y = 0; y < ruseltHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = BLACK;
                    } else {
                        pixels[y * widthAndHeight + x] = WHITE;
                    }
                }
            }
            Bitmap bm = Bitmap.createBitmap(widthAndHeight, ruseltHeight, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, ruseltHeight);
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 取条码模块数的整数倍作为宽度，避免边距；超过最大宽度时向下取整
    private static int getBarCodeNoPaddingWidth(int expectWidth, String text, int screenWidth) {
        int returnVal;
        Code128Writer code128Writer = new Code128Writer();
        // One boolean per barcode module; its length is the minimum width in pixels.
        boolean[] code = code128Writer.encode(text);
        CLog.d("code:" + text + " code.length:" + code.length + " expectWidth:" + expectWidth + " maxWidth:" + screenWidth);
        // The multiple is never below 1. For example, with 200 modules, an expected width of 450
        // and a maximum of 800, multiple is 2.25, and ceil gives 3 × 200 = 600, which fits.
        double multiple = (double) Math.max(expectWidth, code.length) / code.length;
        CLog.d("multiple:" + multiple);
        returnVal = (int) Math.ceil(multiple) * code.length;
        if (returnVal > screenWidth) {
            // With a maximum of 500, the rounded-up 600 is too wide, so the width falls back to
            // floor(2.25) × 200 = 400.
            returnVal = code.length * (int) Math.floor(multiple);
        }
        CLog.d("returnVal:" + returnVal);
        return returnVal;
    }

    /**
     * @param context       context
     * @param expectWidth   条形码想要的宽
     * @param screenWidthDp 条形码允许的最大宽
     * @param height        高度
     * @param text          要编码的文字
     * @return 条形码 bitmap
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, int expectWidth, int screenWidthDp, int height, String text) {
        // The expected width, the maximum width and the height all go through DensityUtil.dip2px
        // before use.
        int barCodeNoPaddingWidth = getBarCodeNoPaddingWidth(DensityUtil.dip2px(context, expectWidth), text,
                DensityUtil.dip2px(context, screenWidthDp));
        int barCodeNoPaddingHeight = DensityUtil.dip2px(context, height);
        return syncEncodeBarcode(text, barCodeNoPaddingWidth, barCodeNoPaddingHeight, 0);
    }
}
