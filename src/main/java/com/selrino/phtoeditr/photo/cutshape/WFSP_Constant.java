/*
 * Static fields share a Bitmap between screens without passing it through an Intent.
 */
package com.selrino.phtoeditr.photo.cutshape;

import android.graphics.Bitmap;

/**
 * The photo handed between the screens.
 */
public class WFSP_Constant {
    public static Bitmap bitmap, tempbitmap;
}
