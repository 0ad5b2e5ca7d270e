package com.obdator.nz.bookkeeping.print;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to an ESC/POS receipt printer: text in the printer's charset, line feeds, alignment,
 * raw commands and raster images. The printer is reset when this is made.
 */
public class PrintUtil {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private final OutputStream out;
    private final String charset;

    /** charset: the printer's text encoding; empty means GBK, the usual one of these printers. */
    public PrintUtil(OutputStream out, String charset) throws IOException {
        this.out = out;
        this.charset = TextUtils.isEmpty(charset) ? "GBK" : charset;
        print(new byte[]{ESC, '@'});
    }

    public void print(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public void printText(String text) throws IOException {
        if (text != null) {
            print(text.getBytes(charset));
        }
    }

    public void printLine() throws IOException {
        print(new byte[]{'\n'});
    }

    /** 0 left, 1 centre, 2 right. */
    public void printAlignment(int alignment) throws IOException {
        print(new byte[]{ESC, 'a', (byte) alignment});
    }

    /** One byte a pixel, row by row: 1 for a dark pixel, 0 for a light or transparent one. */
    public static byte[] bitmapToBWPix(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] dots = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
            dots[i] = (byte) (Color.alpha(p) > 127 && grey < 128 ? 1 : 0);
        }
        return dots;
    }

    /**
     * The raster command (GS v 0, mode nMode) that prints the pixels of bitmapToBWPix for an
     * image nWidth pixels wide; null when the pixels do not fill whole rows.
     */
    public static byte[] eachLinePixToCmd(byte[] pixels, int nWidth, int nMode) {
        if (pixels == null || nWidth <= 0 || pixels.length % nWidth != 0) {
            return null;
        }
        int height = pixels.length / nWidth;
        int rowBytes = (nWidth + 7) / 8;
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(GS);
        cmd.write('v');
        cmd.write('0');
        cmd.write(nMode);
        cmd.write(rowBytes & 0xFF);
        cmd.write((rowBytes >> 8) & 0xFF);
        cmd.write(height & 0xFF);
        cmd.write((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < rowBytes; b++) {
                int bits = 0;
                for (int k = 0; k < 8; k++) {
                    int x = b * 8 + k;
                    if (x < nWidth && pixels[y * nWidth + x] != 0) {
                        bits |= 0x80 >> k;
                    }
                }
                cmd.write(bits);
            }
        }
        return cmd.toByteArray();
    }
}
