/*
 * Static fields, so every class reads and writes the same two bitmaps.
 */
package com.cyvara.funnyphotostickers1;

import android.graphics.Bitmap;

/** Holds the photo handed to the editor; MultiTouch shows firstPhoto and keeps it as bitmapPhoto. */
public class Util {
	public static Bitmap firstPhoto;
	public static Bitmap bitmapPhoto;
}
