/*
 * Static helpers that create blank bitmaps and decode image files through BitmapFactory, returning
 * null when a file cannot be decoded.
 */
package com.ei.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class EIBitmapUtil {

    /**
     * Width and height must be positive; Bitmap.createBitmap throws otherwise.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public static Bitmap decodeFile(String displayFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(displayFile);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        return bitmap;
    }

    private static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    public static Bitmap decodeFile(String path, Bitmap.Config config,
                                    int imageSourceSrcWidth, int imageSourceSrcHeight) {
        return BitmapFactory.decodeFile(path);
    }

    private static Bitmap.Config noAlphaConfig = Bitmap.Config.RGB_565;

}
