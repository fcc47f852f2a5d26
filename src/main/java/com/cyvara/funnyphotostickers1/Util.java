package com.cyvara.funnyphotostickers1;

import android.graphics.Bitmap;

/** Holds the photo handed to the editor; MultiTouch shows fristPhoto and keeps it as bitmapPhoto. */
public class Util {
	public static Bitmap fristPhoto;
	public static Bitmap bitmapPhoto;
}
