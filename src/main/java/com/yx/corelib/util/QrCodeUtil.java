/*
 * Generates QR code images, optionally with a centred logo, and writes them as JPEG files. The
 * show methods pick a path in the app's files directory and start a new thread running LogoQrTask
 * or SizedQrTask. That task calls writeQrCode off the main thread, then loads the file into the
 * ImageView on the UI thread. Both show methods use the same file name, so each call overwrites
 * the file the previous one wrote.
 */
package com.yx.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * A null or zero-size source gives null; a null or zero-size logo returns the source
     * untouched.
     */
    private static Bitmap overlayLogo(Bitmap source, Bitmap logo) {
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();
        if (srcW == 0 || srcH == 0) {
            return null;
        }
        if (logoW == 0 || logoH == 0) {
            return source;
        }
        // The canvas is scaled about the source centre so the logo's width becomes a fifth of the
        // source width. The logo is drawn centred in unscaled coordinates, and scaling about the
        // centre keeps it centred. Example: an 800 px source and a 100 px logo give scale 1.6, so
        // the logo appears 160 px wide.
        float scale = ((srcW * 1.0f) / 5.0f) / logoW;
        Bitmap osb = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(osb);
            canvas.drawBitmap(source, 0.0f, 0.0f, null);
            canvas.scale(scale, scale, srcW / 2, srcH / 2);
            canvas.drawBitmap(logo, (srcW - logoW) / 2, (srcH - logoH) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            osb = null;
        }
        return osb;
    }

    /**
     * Returns false for null or empty content, an encoding or file error, or a failed overlay;
     * otherwise it returns the result of the JPEG compression.
     */
    public static boolean writeQrCode(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        Bitmap bitmap = null;
        if (content != null) {
            if (!"".equals(content)) {
                try {
                    Map<EncodeHintType, Object> hst = new HashMap<>();
                    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // Level H is the highest error correction ZXing offers, which leaves the most
                    // room for modules hidden under a logo.
                    hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
                    int[] pixels = new int[(widthPix * heightPix)];
                    int x = 0;
                    // x walks rows and y walks columns, so the matrix is read as get(column, row)
                    // and pixels are stored row-major. Set bits become opaque black (-16777216 is
                    // 0xFF000000) and clear bits opaque white (-1).
                    while (x < heightPix) {
                        int y = 0;
                        while (y < widthPix) {
                            if (matrix.get(y, x)) {
                                pixels[(x * widthPix) + y] = -16777216;
                            } else {
                                pixels[(x * widthPix) + y] = -1;
                            }
                            y++;
                        }
                        x++;
                    }
                    bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                    if (logo != null) {
                        bitmap = overlayLogo(bitmap, logo);
                    }
                    if (bitmap == null) {
                        return false;
                    }
                    // Writes a quality-100 JPEG. Try-with-resources closes the stream whether
                    // compression succeeds or not.
                    try (FileOutputStream out = new FileOutputStream(filePath)) {
                        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (WriterException | IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Uses the external app files directory when external storage is mounted and that directory
     * exists; otherwise the internal files directory.
     */
    private static String getCacheDirPath(Context context) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            File extCacheDir = context.getExternalFilesDir(null);
            if (extCacheDir != null) {
                return extCacheDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static void showQrCodeWithLogo(Activity refActivity, String content, ImageView iv, int logoResId) {
        new Thread(new LogoQrTask(content, refActivity, logoResId, getCacheDirPath(refActivity) + File.separator + "qr_temp.jpg", iv)).start();
    }

    public static void showQrCodeSized(Activity rf, String content, ImageView imageView, int width, int height, int logoResId) {
        new Thread(new SizedQrTask(content, width, height, rf, logoResId, getCacheDirPath(rf) + File.separator + "qr_temp.jpg", imageView)).start();
    }
}
