/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    private FitViewHelper.ScaleType mScaleType;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        mScaleType = scaleType;
    }
}
