package com.selrino.phtoeditr.activities;

import com.selrino.phtoeditr.ezfilter.core.FilterRender;

/**
 * The pass-through filter: the camera frame is shown as it comes.
 */
public class WFSP_Default_NoFilterRender extends FilterRender {
}
