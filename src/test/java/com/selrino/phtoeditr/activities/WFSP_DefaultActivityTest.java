package com.selrino.phtoeditr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WFSP_DefaultActivityTest {

    WFSP_DefaultActivity launch(boolean granted) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        WFSP_DefaultActivity activity = Robolectric.buildActivity(WFSP_DefaultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startOpensCameraShowsFirstSuitAndFillsList() {
        WFSP_DefaultActivity activity = launch(true);
        assertNotNull(activity.mCamera);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertEquals(360, activity.rl.getDrawable().getIntrinsicWidth());
        assertEquals(3, activity.rv_suits_main_activity.getAdapter().getItemCount());
        assertEquals("set/31.webp", activity.list_suits.get(0));
        assertEquals(View.GONE, activity.fl_not_granted_permission.getVisibility());
    }
}
