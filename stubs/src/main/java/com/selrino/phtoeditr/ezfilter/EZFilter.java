/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter;

import android.hardware.Camera;

import com.selrino.phtoeditr.ezfilter.core.FBORender;
import com.selrino.phtoeditr.ezfilter.core.FilterRender;
import com.selrino.phtoeditr.ezfilter.core.GLRender;
import com.selrino.phtoeditr.ezfilter.core.RenderPipeline;
import com.selrino.phtoeditr.ezfilter.core.environment.SurfaceFitView;
import com.selrino.phtoeditr.ezfilter.media.record.ISupportRecord;

import java.util.ArrayList;
import java.util.List;

public class EZFilter {

    public static Builder input(Camera camera, Camera.Size size) {
        return new Builder(camera, size);
    }

    public static class Builder {
        private final Camera mCamera;
        private final Camera.Size mSize;
        private final List<GLRender> mEndPointRenders = new ArrayList<>();

        Builder(Camera camera, Camera.Size size) {
            mCamera = camera;
            mSize = size;
        }

        /** Nothing is drawn here, so a filter, or null, changes nothing. */
        public Builder addFilter(FilterRender filter) {
            return this;
        }

        /**
         * The path and both flags are ignored and nothing is recorded, unlike the library's
         * builder, which records to that path.
         */
        public Builder enableRecord(String path, boolean recordVideo, boolean recordAudio) {
            mEndPointRenders.add(new RecordRender());
            return this;
        }

        /**
         * The view is ignored here, while the library's builder attaches the pipeline to it.
         */
        public RenderPipeline into(SurfaceFitView view) {
            return new RenderPipeline(mCamera, mSize, mEndPointRenders);
        }
    }

    static class RecordRender extends FBORender implements ISupportRecord {
        int mWidth, mHeight;

        @Override
        public void setRecordSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }
    }
}
