/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is drawn here, so the scale type changes nothing. */
    public void setScaleType(FitViewHelper.ScaleType scaleType) {
    }
}
