/*
 * Robolectric tests, drawing with native graphics, that walk from the camera screen into the
 * cut-shape, home and My Creations screens and check results through shadows. A flow clicks a
 * control, takes the intent that screen started from its shadow, and opens the next screen with it
 * through open, so extras pass as in the app. The cut picture travels in the static
 * WFSP_Constant.bitmap, not in intents, so a test that opens a screen directly sets that field
 * first.
 */
package com.selrino.phtoeditr.activities;

import static com.selrino.phtoeditr.activities.WFSP_DefaultActivityTest.RED;
import static com.selrino.phtoeditr.activities.WFSP_DefaultActivityTest.capture;
import static com.selrino.phtoeditr.activities.WFSP_DefaultActivityTest.idle;
import static com.selrino.phtoeditr.activities.WFSP_DefaultActivityTest.launch;
import static com.selrino.phtoeditr.activities.WFSP_DefaultActivityTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.photo.cutshape.WFSP_Constant;
import com.selrino.phtoeditr.photo.cutshape.WFSP_CropPictureActivity;
import com.selrino.phtoeditr.views.WFSP_StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The screens that the camera screen starts: cut-shape, home and My Creations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WFSP_ScreensTest {

    /**
     * setup takes the activity through create, start and resume with the given intent, and idle
     * runs before it is handed back.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Compares red, green and blue each within 8 and ignores alpha, so a colour survives lossy
     * saving or scaling: 0xFF1A237E still matches a red of 0x20, off by 6.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    static File creations() {
        return new WFSP_StorageUtils(RuntimeEnvironment.getApplication()).storeToPackageDirectory("PhotoSuit", "");
    }

    @Test
    public void drawnShapeIsCutOutOfTheCaptureAndOpensHome() {
        WFSP_DefaultActivity camera = launch(true);
        capture(camera);
        camera.crop.performClick();
        // The camera starts cut-shape for a result, and this intent is handed back at the end so
        // the camera takes the reply as that request's.
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        WFSP_CropPictureActivity crop = open(WFSP_CropPictureActivity.class, intent);

        ImageView iv_crop = crop.findViewById(R.id.iv_crop);
        // Triangle corners in bitmap coordinates; mapPoints turns them into view coordinates so
        // the touches land on those bitmap points whatever the image's scaling.
        float[] shape = {100, 100, 500, 100, 300, 400};
        iv_crop.getImageMatrix().mapPoints(shape);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // One gesture: down on the first corner, move to the second, up on the third.
        for (int i = 0; i < 3; i++) {
            iv_crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], shape[2 * i], shape[2 * i + 1], 0));
        }
        crop.findViewById(R.id.tv_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cut = WFSP_Constant.bitmap;
        // The cut is the triangle's bounding box: x 100 to 500 gives width 400, y 100 to 400 gives
        // height 300, each within 1.
        assertEquals(400, cut.getWidth(), 1);
        assertEquals(300, cut.getHeight(), 1);
        // Near the box's bottom-left corner is outside the triangle; box point (200, 100) is
        // bitmap (300, 200), inside it, so it keeps RED.
        assertEquals(Color.TRANSPARENT, cut.getPixel(2, cut.getHeight() - 2));
        assertEquals(RED, cut.getPixel(200, 100));

        // The reply carries no data, so an OK result alone must make the camera start home.
        shadowOf(camera).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(WFSP_HomeActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutShapeDoneWithoutShapeStaysAndCancelHandsNothingBack() {
        // Opened with an empty intent, the screen gets its picture only from this static field.
        WFSP_Constant.bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        WFSP_CropPictureActivity crop = open(WFSP_CropPictureActivity.class, new Intent());
        crop.findViewById(R.id.tv_done).performClick();
        assertEquals("Draw around the part to keep first", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());

        crop.findViewById(R.id.tv_cancel).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void captureIsSavedInTheSuit() {
        WFSP_DefaultActivity camera = launch(true);
        capture(camera);
        camera.iv_done.performClick();
        WFSP_HomeActivity home = open(WFSP_HomeActivity.class, shadowOf(camera).getNextStartedActivity());
        // Saving must leave exactly this one file in the creations folder.
        home.findViewById(R.id.tv_save).performClick();

        File[] saved = creations().listFiles();
        assertEquals(1, saved.length);
        Bitmap creation = BitmapFactory.decodeFile(saved[0].getPath());
        assertColor(0xFF1A237E, creation.getPixel(180, 450));
        assertColor(RED, creation.getPixel(180, 100));
    }

    @Test
    public void galleryCutOutIsFittedWholeAndBackReturnsToCamera() {
        // With the static gallery flag set, home must fit this whole 2:1 red cut into the suit
        // named by the extra: the point at y 100 stays white, the one at y 200 turns red.
        WFSP_Constant.bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        WFSP_Constant.bitmap.eraseColor(RED);
        WFSP_DefaultActivity.from_gallery_clicked = true;
        WFSP_HomeActivity home = open(WFSP_HomeActivity.class, new Intent().putExtra("selected_suit", "set/31.webp"));

        assertEquals(Color.WHITE, home.creation.getPixel(180, 100));
        assertEquals(RED, home.creation.getPixel(180, 200));
        home.onBackPressed();
        assertEquals(WFSP_DefaultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsListsSavedNewestFirst() throws Exception {
        // Runs for 80 then 40; lastModified is 100000000 / size, 1250000 for 80.jpg and 2500000
        // for 40.jpg, so 40.jpg is newer.
        for (int size = 80; size >= 40; size -= 40) {
            File file = new File(creations(), size + ".jpg");
            writeJpeg(file, size, size);
            file.setLastModified(100000000L / size);
        }
        WFSP_DefaultActivity camera = launch(true);
        camera.fl_my_creation.performClick();
        WFSP_My_Creation_Activity mine = open(WFSP_My_Creation_Activity.class, shadowOf(camera).getNextStartedActivity());

        LinearLayout list = mine.findViewById(R.id.ll_creations);
        assertEquals(2, list.getChildCount());
        // Widths 10 and 20 are a quarter of 40 and 80, so the newer 40.jpg comes first.
        assertEquals(10, ((ImageView) list.getChildAt(0)).getDrawable().getIntrinsicWidth());
        assertEquals(20, ((ImageView) list.getChildAt(1)).getDrawable().getIntrinsicWidth());
        mine.onBackPressed();
        assertEquals(WFSP_DefaultActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsWithNoneSaysSo() {
        WFSP_My_Creation_Activity mine = open(WFSP_My_Creation_Activity.class, new Intent());
        // Holds only when the creations folder is empty as this test starts.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_creations).getVisibility());
    }
}
