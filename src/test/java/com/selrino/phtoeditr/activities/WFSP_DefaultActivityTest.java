/*
 * Robolectric tests that drive WFSP_DefaultActivity through its real views, with the camera,
 * permissions and started intents shadowed. They cover start-up with and without permission,
 * capture and cancel, choosing a suit, the cut and gallery flows, flash and camera switching, and
 * pause and resume. Helpers add a back camera before a launch, feed a frame through the preview
 * callback, and answer permission requests by calling onRequestPermissionsResult directly. The
 * main looper is idled after each step so posted work has run before anything is asserted. Some
 * tests also read static state: WFSP_Constant.bitmap and
 * WFSP_DefaultActivity.from_gallery_clicked.
 */
package com.selrino.phtoeditr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.photo.cutshape.WFSP_Constant;
import com.selrino.phtoeditr.photo.cutshape.WFSP_CropPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WFSP_DefaultActivityTest {

    /**
     * Granting all three lets the activity open the camera straight away at start.
     */
    static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The colour read at the centre of a captured frame; getPixel compares it exactly.
     */
    static final int RED = Color.rgb(254, 0, 0);

    /**
     * Camera info must be added before the build, because setup runs onCreate and onResume. When
     * granted is false, nothing is granted and the activity is left to ask for permission.
     */
    static ActivityController<WFSP_DefaultActivity> start(boolean granted) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        }
        ActivityController<WFSP_DefaultActivity> controller = Robolectric.buildActivity(WFSP_DefaultActivity.class).setup();
        // Work the activity posted during setup runs only once the main looper is idled.
        idle();
        return controller;
    }

    static WFSP_DefaultActivity launch(boolean granted) {
        return start(granted).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera hands over a red NV21 frame, then the record button captures it. */
    static void capture(WFSP_DefaultActivity activity) {
        // Sized for NV21 at 640x480: a full-size luma plane of 307200 bytes, then interleaved
        // chroma pairs at quarter resolution, 153600 bytes, 460800 in total.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Fills only the luma plane; the loop below fills the chroma pairs.
        Arrays.fill(frame, 0, 640 * 480, (byte) 76);
        for (int i = 640 * 480; i < frame.length; i += 2) {
            frame[i] = (byte) 255;
            frame[i + 1] = (byte) 85;
        }
        // The shadow delivers the frame as a camera would, so the activity holds a frame when
        // record is clicked.
        shadowOf(activity.mCamera).invokePreviewCallback(frame);
        activity.mRecordButton.performClick();
        idle();
    }

    /**
     * Reports every listed permission as denied by calling the callback directly, as the system
     * dialog's answer would.
     */
    static void deny(Activity activity, int requestCode, String... perms) {
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(requestCode, perms, results);
        idle();
    }

    static void grant(Activity activity, int requestCode, String... perms) {
        // The shadow grants first, so later permission checks agree with the callback. A new int
        // array is all zeros, which equals PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(requestCode, perms, new int[perms.length]);
        idle();
    }

    /**
     * Writes a blank bitmap as a JPEG, giving the gallery test a file of known size whose EXIF can
     * be edited.
     */
    static void writeJpeg(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void touch(View view, int action) {
        // Sends one event at (10,10) with down and event times of 0. dispatchTouchEvent passes it
        // through the view's touch listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    static void assertVisibility(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    static int drawableId(ImageView view) {
        // Robolectric records the resource a drawable was created from, so an icon can be checked
        // by its id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensCameraShowsFirstSuitAndFillsList() {
        WFSP_DefaultActivity activity = launch(true);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertEquals(360, activity.rl.getDrawable().getIntrinsicWidth());
        assertEquals(Arrays.asList("set/31.webp", "set/32.webp", "set/33.webp"), activity.list_suits);
        // The adapter is built from the same list, one row per path.
        assertEquals(3, activity.rv_suits_main_activity.getAdapter().getItemCount());
        assertVisibility(View.GONE, activity.fl_not_granted_permission);
    }

    @Test
    public void refusedStartShowsRetryWhoseGrantOpensCamera() {
        WFSP_DefaultActivity activity = launch(false);
        // 900 is the request code of the start-up permission request.
        assertEquals(900, shadowOf(activity).getLastRequestedPermission().requestCode);
        PackageManager pm = activity.getPackageManager();
        // With rationale true for both, the denial is not permanent, so the activity shows its
        // retry layout and snackbar instead of the settings dialog.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        deny(activity, 900, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        assertVisibility(View.VISIBLE, activity.fl_not_granted_permission);
        assertVisibility(View.GONE, activity.fl_main_surface_view);
        assertTrue(activity.snackbar.isShownOrQueued());
        // The shadow records the system permission request as a started activity, which is why it
        // appears here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        activity.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        // The retry asks for the same two permissions, in the same order the denial listed them.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        grant(activity, 900, asked);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertVisibility(View.VISIBLE, activity.fl_main_surface_view);
        assertFalse(activity.snackbar.isShownOrQueued());
    }

    @Test
    public void cameraThatCannotOpenToastsAndCapturesNothing() {
        // Built without start, so no camera info is added and opening the camera fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        WFSP_DefaultActivity activity = Robolectric.buildActivity(WFSP_DefaultActivity.class).setup().get();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        // Record with no camera leaves the capture view hidden.
        activity.mRecordButton.performClick();
        idle();
        assertVisibility(View.GONE, activity.iv_background);
    }

    @Test
    public void permanentRefusalOpensAppSettings() {
        // Rationale stays false, so the denial counts as permanent and the library's app-settings
        // holder activity is started.
        WFSP_DefaultActivity activity = launch(false);
        deny(activity, 900, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedSuitIsShownMarkedAndHandedOn() {
        WFSP_DefaultActivity activity = launch(true);
        // Position 1 is the second suit, set/32.webp.
        activity.rv_suits_main_activity.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        Bitmap overlay = ((BitmapDrawable) activity.rl.getDrawable()).getBitmap();
        // A pixel of the second suit's image, which shows that it replaced the first on screen.
        assertEquals(0xFF880E4F, overlay.getPixel(180, 470));
        View marked = activity.rv_suits_main_activity.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Color.YELLOW, ((ColorDrawable) marked.getBackground()).getColor());

        // A capture is needed first; with nothing captured, done only toasts.
        capture(activity);
        activity.iv_done.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WFSP_HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("set/32.webp", next.getStringExtra("selected_suit"));
        // The -1 default proves the extra was actually put.
        assertEquals(1, next.getIntExtra("suit_position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void holdingTheSuitHidesTheListUntilRelease() {
        WFSP_DefaultActivity activity = launch(true);
        touch(activity.rl, MotionEvent.ACTION_DOWN);
        assertVisibility(View.GONE, activity.rv_suits_main_activity);
        touch(activity.rl, MotionEvent.ACTION_UP);
        assertVisibility(View.VISIBLE, activity.rv_suits_main_activity);
    }

    @Test
    public void captureShowsTheFrameAndTurnsTheTorchOff() {
        WFSP_DefaultActivity activity = launch(true);
        // The torch is switched on first to show that a capture turns it off.
        activity.flash_switch.performClick();
        assertTrue(activity.isTorchOn);
        capture(activity);

        Bitmap shown = ((BitmapDrawable) activity.iv_background.getBackground()).getBitmap();
        // The frame's full width, so the capture is shown unscaled.
        assertEquals(640, shown.getWidth());
        assertEquals(RED, shown.getPixel(320, 240));
        assertVisibility(View.VISIBLE, activity.iv_background, activity.iv_done, activity.iv_cancel);
        assertVisibility(View.GONE, activity.mRenderView, activity.bottom_buttons, activity.bottom_my_creation,
                activity.flash_switch, activity.mRecordButton);
        assertFalse(activity.isTorchOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.mCamera.getParameters().getFlashMode());
        // The icon is back to the off drawable, checked by resource id.
        assertEquals(R.drawable.flash_off, drawableId(activity.flash_switchon));

        // Record while a capture is shown discards it and returns to the live preview.
        activity.mRecordButton.performClick();
        assertVisibility(View.GONE, activity.iv_background, activity.iv_done);
        assertVisibility(View.VISIBLE, activity.mRenderView, activity.bottom_buttons, activity.flash_switch);
    }

    @Test
    public void cancelReturnsToPreviewWithEveryControl() {
        WFSP_DefaultActivity activity = launch(true);
        capture(activity);
        activity.iv_cancel.performClick();
        assertVisibility(View.GONE, activity.iv_background, activity.iv_done, activity.iv_cancel);
        assertVisibility(View.VISIBLE, activity.mRenderView, activity.bottom_buttons, activity.bottom_my_creation,
                activity.flash_switch, activity.mRecordButton);
    }

    @Test
    public void doneAndCropWithNothingCapturedOnlyToast() {
        WFSP_DefaultActivity activity = launch(true);
        activity.iv_done.performClick();
        assertEquals("Capture image first ", ShadowToast.getTextOfLatestToast());
        activity.crop.performClick();
        assertEquals("capture image first ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropOfACaptureOpensCutShapeScreenThenHome() {
        WFSP_DefaultActivity activity = launch(true);
        capture(activity);
        activity.crop.performClick();
        // Started for a result, so the activity can act when the cut screen returns.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WFSP_CropPictureActivity.class.getName(), crop.getComponent().getClassName());

        // RESULT_OK from the cut screen moves on to WFSP_HomeActivity and sets
        // from_gallery_clicked. There, the cut is therefore fitted whole rather than filled.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(WFSP_HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(WFSP_DefaultActivity.from_gallery_clicked);
    }

    @Test
    public void galleryPickIsTurnedUprightThenCut() throws Exception {
        File sideways = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sideways.jpg");
        // Stored 200 wide by 100 high; the EXIF tag asks for a 90 degree turn on display.
        writeJpeg(sideways, 200, 100);
        ExifInterface exif = new ExifInterface(sideways.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        WFSP_DefaultActivity activity = launch(true);
        activity.iv_image_from_gallery.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sideways)));
        // The swapped width and height show that the EXIF rotation was applied before the cut
        // screen opened.
        assertEquals(100, WFSP_Constant.bitmap.getWidth());
        assertEquals(200, WFSP_Constant.bitmap.getHeight());
        assertEquals(WFSP_CropPictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        File notImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // An empty file, which cannot decode to a bitmap.
        new FileOutputStream(notImage).close();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        // When decoding fails, the activity only toasts and opens no cut screen.
        assertEquals("bitmap null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsButtonOpensMyCreations() {
        WFSP_DefaultActivity activity = launch(true);
        activity.fl_my_creation.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WFSP_My_Creation_Activity.class.getName(), next.getComponent().getClassName());
        // "yes" is the value that makes WFSP_My_Creation_Activity's back reopen the camera screen.
        assertEquals("yes", next.getStringExtra("fromMain"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashTogglesTheTorchAndItsIcon() {
        WFSP_DefaultActivity activity = launch(true);
        activity.flash_switch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, drawableId(activity.flash_switchon));
        activity.flash_switch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, drawableId(activity.flash_switchon));

        capture(activity);
        // Flash while a capture is shown returns to the live preview rather than toggling the
        // torch.
        activity.flash_switch.performClick();
        assertVisibility(View.GONE, activity.iv_background);
        assertVisibility(View.VISIBLE, activity.mRenderView);
    }

    @Test
    public void switchCyclesCamerasAndHidesFlashOnFrontWithoutOne() throws Exception {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera2 characteristics for ids 0 and 1: back with flash, front without. The flash
        // control should hide on the front camera.
        for (int id = 0; id < 2; id++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, id == 0 ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id == 0);
            shadowOf(manager).addCamera(String.valueOf(id), characteristics);
        }
        // The older Camera API list also needs the front camera at id 1, beside the back camera
        // that start adds at 0.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        WFSP_DefaultActivity activity = launch(true);
        activity.camera_switch.performClick();
        assertEquals(1, activity.mCurrentCameraId);
        assertVisibility(View.GONE, activity.flash_switchon);
        activity.camera_switch.performClick();
        assertEquals(0, activity.mCurrentCameraId);
        assertVisibility(View.VISIBLE, activity.flash_switchon);

        // While a capture is shown, switch only returns to the preview and the camera stays at id
        // 0.
        capture(activity);
        activity.camera_switch.performClick();
        assertEquals(0, activity.mCurrentCameraId);
        assertVisibility(View.GONE, activity.iv_background);
    }

    @Test
    public void buttonWithoutPermissionAsksThenToastsOrActs() {
        WFSP_DefaultActivity activity = launch(false);
        activity.iv_image_from_gallery.performClick();
        // A button pressed without its permission asks under its own request code, not 900.
        assertEquals(activity.RC_OPEN_GALLERY, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With rationale true the denial is not permanent: the activity shows a toast, and the
        // start-up retry layout stays hidden.
        deny(activity, activity.RC_OPEN_GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertVisibility(View.GONE, activity.fl_not_granted_permission);

        grant(activity, activity.RC_OPEN_GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting under the same code carries on with the button's action.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backAndUpArrowCloseTheApp() {
        WFSP_DefaultActivity activity = launch(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = launch(true);
        // The up arrow is the toolbar's ImageButton child; clicking every such child reaches it
        // without knowing its id.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesCameraAndResumeReopensIt() {
        ActivityController<WFSP_DefaultActivity> controller = start(true);
        WFSP_DefaultActivity activity = controller.get();
        // After this click done is disabled; the check after resume shows that resume enables it
        // again.
        activity.iv_done.performClick();
        assertFalse(activity.iv_done.isEnabled());

        controller.pause();
        // Pause releases the camera and sets the field to null; resume opens it again and restarts
        // the preview.
        assertNull(activity.mCamera);
        controller.resume();
        assertNotNull(activity.mCamera);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertTrue(activity.iv_done.isEnabled());
    }
}
