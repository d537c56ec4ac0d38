/*
 * Stand-in for the GL camera-filter renderer, which no registry serves: it draws nothing.
 */
package com.selrino.phtoeditr.ezfilter.camera;

public interface ISupportTakePhoto {
}
