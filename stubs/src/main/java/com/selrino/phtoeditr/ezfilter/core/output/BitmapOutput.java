/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.core.output;

import android.graphics.Bitmap;

public interface BitmapOutput {
    interface BitmapOutputCallback {
        void bitmapOutput(Bitmap bitmap);
    }
}
