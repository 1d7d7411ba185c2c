package com.dalnorix.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Java decoder used when AppFuncCfg.FUNCTION_BITMAP_FROM_JNI is off.
 */
public class BitmapTools {
    /**
     * null when the file is missing or not an image.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
