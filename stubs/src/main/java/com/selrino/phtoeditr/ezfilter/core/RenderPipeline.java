/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.core;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.selrino.phtoeditr.ezfilter.camera.ISupportTakePhoto;
import com.selrino.phtoeditr.ezfilter.core.output.BitmapOutput;

import java.util.List;

/**
 * Starts the camera's preview and keeps the last frame it hands over (NV21 at the preview size);
 * output gives that frame as an ARGB bitmap.
 */
public class RenderPipeline {
    private final Camera.Size mSize;
    private final List<GLRender> mEndPointRenders;
    private final FBORender mStartPointRender = new CameraRender();
    private byte[] mLastFrame;

    public RenderPipeline(Camera camera, Camera.Size size, List<GLRender> endPointRenders) {
        mSize = size;
        mEndPointRenders = endPointRenders;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mLastFrame = data;
            }
        });
        camera.startPreview();
    }

    public FBORender getStartPointRender() {
        return mStartPointRender;
    }

    public List<GLRender> getEndPointRenders() {
        return mEndPointRenders;
    }

    /** Nothing is given before the camera has handed over a frame. */
    public void output(BitmapOutput.BitmapOutputCallback callback, boolean fullSize) {
        if (mLastFrame == null) {
            return;
        }
        // fullSize is ignored and the bitmap always has the preview size, while the library's flag
        // picks full or view size; this converts the last NV21 frame on the CPU.
        int w = mSize.width, h = mSize.height;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = mLastFrame[y * w + x] & 0xff;
                int vu = w * h + (y / 2) * w + (x & ~1);
                int v = (mLastFrame[vu] & 0xff) - 128;
                int u = (mLastFrame[vu + 1] & 0xff) - 128;
                argb[y * w + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        callback.bitmapOutput(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888));
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    static class CameraRender extends FBORender implements ISupportTakePhoto {
    }
}
