/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.media.record;

public interface ISupportRecord {
    void setRecordSize(int width, int height);
}
