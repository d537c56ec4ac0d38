/*
 * A camera screen: a live preview from the legacy Camera API passes through an EZFilter render
 * pipeline, with a "suit" image from the assets "set" folder drawn over it and picked from a
 * horizontal list. The user either captures the current frame, shown as a still until confirmed or
 * cancelled, or picks a gallery image that is decoded, scaled, rotated from its EXIF tag and sent
 * to the crop screen. Both paths hand the bitmap to the next screens through the static
 * WFSP_Constant fields and start WFSP_HomeActivity with the chosen suit path and position. Each
 * button first checks its permissions with EasyPermissions; if one is missing it requests it under
 * its own request code, and onPermissionsGranted runs the blocked action again. The camera is
 * opened by init_on_create from onCreate and onResume and released in onPause, and init_on_create
 * releases first so a second open in a row finds the camera free.
 */
package com.selrino.phtoeditr.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.snackbar.Snackbar;
import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.adapters.WFSP_Adapter_for_Suit_Selection;
import com.selrino.phtoeditr.ezfilter.EZFilter;
import com.selrino.phtoeditr.ezfilter.camera.ISupportTakePhoto;
import com.selrino.phtoeditr.ezfilter.core.FBORender;
import com.selrino.phtoeditr.ezfilter.core.FilterRender;
import com.selrino.phtoeditr.ezfilter.core.GLRender;
import com.selrino.phtoeditr.ezfilter.core.RenderPipeline;
import com.selrino.phtoeditr.ezfilter.core.environment.FitViewHelper;
import com.selrino.phtoeditr.ezfilter.core.environment.SurfaceFitView;
import com.selrino.phtoeditr.ezfilter.core.output.BitmapOutput;
import com.selrino.phtoeditr.ezfilter.media.record.ISupportRecord;
import com.selrino.phtoeditr.interfaces.WFSP_Background_Click_of_Bg;
import com.selrino.phtoeditr.photo.cutshape.WFSP_Constant;
import com.selrino.phtoeditr.photo.cutshape.WFSP_CropPictureActivity;
import com.selrino.phtoeditr.views.WFSP_StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * EasyPermissions.PermissionCallbacks lets EasyPermissions.onRequestPermissionsResult route each
 * finished request back to onPermissionsGranted or onPermissionsDenied.
 */
public class WFSP_DefaultActivity extends WFSP_Deafult_BaseActivity implements EasyPermissions.PermissionCallbacks {


    int intro;
    Bitmap original_bitmap;
    Boolean handcheck;
    Animation animFadeIn, animBlink;
    /**
     * Legacy Camera id that is opened, starting at 0. switchCamera_EchoMirror cycles it, and both
     * setCameraParameters_EchoMirror and camera_switch_functionlaity treat id 1 as the front
     * camera.
     */
    int mCurrentCameraId = 0;
    boolean record_status = false;
    /**
     * Stopwatch state read by updateTimerThread: elapsed time is the uptime since startTime plus
     * the time already banked in timeSwapBuff.
     */
    long timeInMilliseconds = 0L, startTime = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Boxed Boolean set to false in onCreate before any listener can read it. It is true only
     * after turnOnFlashLight_EchoMirror succeeds, and releaseCamera_EchoMirror clears it along
     * with the camera.
     */
    Boolean isTorchOn;
    /**
     * audioflag starts at 1. Only the value 2 makes openCamera_EchoMirror pass false instead of
     * true as the last enableRecord argument.
     */
    int heightscreen, widthscreen, audioflag = 1;
    Camera mCamera;
    SurfaceFitView mRenderView;
    RenderPipeline mRenderPipeline;
    ISupportRecord mSupportRecord;
    /**
     * mCurrentRender is the filter that openCamera_EchoMirror adds to the pipeline, and
     * init_on_create sets it to a no-filter render.
     */
    FilterRender mCurrentRender, mOldRenderglitch, mOldRender;
    TapTargetSequence sequence = null;
    int percen;
    DisplayMetrics displayMetrics;
    ISupportTakePhoto mSupportTakePhoto;
    MyOrientationEventListener mOrientationEventListener;
    /**
     * Last snapped device orientation: 0, 90, 180 or 270. It starts at 0 and is updated only by
     * MyOrientationEventListener through roundOrientation.
     */
    int mOrientation;
    CameraManager mCameraManager;
    Camera.Parameters parameters;
    ArrayList<FilterRender> arr_filrenrender;
    String applicationName;
    FilterRender mBWRender;
    RecyclerView rc_renders;
    /**
     * Static, so the next screen can read it. It is set to true on the gallery-plus-crop path and
     * to false on the capture path, each time just before WFSP_HomeActivity starts.
     */
    public static boolean from_gallery_clicked = false;
    /**
     * With 1, the recorder is set to a fixed 640x640. Any other value, including the default 2,
     * sizes it from the screen width and height.
     */
    public static int videosize = 2;
    ImageView mRecordButton;
    Handler customHandler = new Handler();
    public static final String myPreference = "mypref";
    String path = null;
    int filtertype = 1, x;
    int i, adapterpos;
    SharedPreferences sharedpreferences, settings;
    SharedPreferences.Editor editor;
    RelativeLayout back;
    SharedPreferences prefs = null;
    boolean firstTime = false;
    public Typeface main_font;
    boolean instructionIsOpen = true;
    String SHOWCASE_ID = "abcde";
    Toolbar toolbar;
    TextView txtmic;
    ImageView audioselect;
    TextView toolbar_title;
    /**
     * Blocks repeat taps on the gallery and My Creation buttons. Once set, it stays set until
     * onResume clears it.
     */
    public boolean is_clicked = false;
    /**
     * Asset path of the overlay now shown in rl, such as "set/31.webp". It is sent as the
     * "selected_suit" extra to WFSP_HomeActivity.
     */
    String Suit_name = "";
    ImageView rl;
    String suit_initially = " ";
    RecyclerView rv_suits_main_activity;
    /**
     * Kept apart from position_suit: this one sets which item the suit adapter highlights and
     * scrolls to when the list is rebuilt, while position_suit goes out as the "suit_position"
     * extra.
     */
    int selected_position_for_suit = 0;
    int position_suit = 0;
    ArrayList<String> list_suits;
    WFSP_Adapter_for_Suit_Selection WFSP_adapter_for_suit_selection;

    LinearLayout flash_switch;
    LinearLayout bottom_buttons, bottom_my_creation;
    ImageView crop;
    LinearLayout bottomlay;
    ImageView flash_switchon;
    int view_width, view_height;
    boolean change_background = false;
    /**
     * Scratch matrix for the capture callback, reset after each capture so transforms do not pile
     * up across captures.
     */
    Matrix matrix1 = new Matrix();

    LinearLayout iv_done, iv_cancel;
    RelativeLayout surfacerel;
    ImageView iv_background;
    public Uri selectedImageUri;
    LinearLayout iv_image_from_gallery;
    /**
     * Together with only_my_creation and only_functionality, these flags decide in
     * onRequestPermissionsResult whether a denial shows a toast or the full "no permission"
     * screen.
     */
    public boolean image_from_camera = false;
    public boolean only_my_creation = false;
    public boolean only_functionality = false;
    LinearLayout ll_toolbar, camera_switch;
    FrameLayout fl_not_granted_permission;
    FrameLayout fl_main_surface_view;
    /**
     * Request codes: the first goes to startActivityForResult for the gallery picker, and the rest
     * tag permission requests so onPermissionsGranted can run the matching action again.
     */
    public int SLECT_IMAGE_FROM_GALLERY = 108;
    private int RC_ALL_PERMISSION = 900;
    public int RC_OPEN_GALLERY = 999;
    public int RC_CAMERA_SURFACE = 808;
    public int RC_NEXT_ACTIVITY_CLICKED = 202;
    private int RC_CAMERA_SWITCH = 210;
    public int RC_CANCEL = 600;
    FrameLayout fl_my_creation;
    Snackbar snackbar;
    /**
     * Never assigned in this class, so it holds the int default 0. That is the code used for the
     * My Creation permission request and matched in onPermissionsGranted.
     */
    public int RCMY_CREATION_PERM;

    /**
     * True only when every listed permission is held.
     */
    private boolean hasPermissions(String... permissions) {
        return EasyPermissions.hasPermissions(WFSP_DefaultActivity.this, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing to super first keeps the base activity and its fragments in the loop before the
        // results are handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> allowed = new ArrayList<>();
        List<String> denied = new ArrayList<>();

        // Each permission is sorted by asking the system for its current state instead of reading
        // grantResults. So a permission granted earlier also counts as allowed.
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(this, permission)) {
                allowed.add(permission);
            } else {
                denied.add(permission);
            }
        }

        // Feedback for any denial. The action-specific flows (My Creation, gallery, single-button
        // requests) set their flags and only show a toast. The first full request at start-up has
        // no flag set, so it falls to the last branch, which swaps the camera view for the
        // permission-missing frame and shows a retry snackbar.
        if (denied.size() >= 1) {
            if (image_from_camera == false && only_my_creation == true) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            } else if (image_from_camera == true && only_my_creation == false) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            } else if (only_functionality == true) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            } else {
                showSnackBar();
                fl_not_granted_permission.setVisibility(View.VISIBLE);
                fl_main_surface_view.setVisibility(View.GONE);
            }

        }

        // A permanently denied permission can no longer be asked for from the app, so the settings
        // dialog is opened instead. Otherwise the result goes to EasyPermissions, which calls
        // onPermissionsGranted or onPermissionsDenied. With an empty denied list, this check finds
        // nothing and the result is forwarded.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, denied)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


        // Each request code runs again the action that was blocked when it was requested.
        // Exceptions are swallowed, so a failing action leaves the screen as it was.
        if (requestCode == RC_ALL_PERMISSION) {
            try {
                // The full start-up request was granted, so the camera and suit list are set up
                // now and the retry snackbar, if shown, is removed.
                init_on_create();
                if (snackbar != null) {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                }

            } catch (Exception e) {
            }
        } else if (requestCode == RC_OPEN_GALLERY) {
            try {
                onGalleryButtonClick();
            } catch (Exception e) {

            }
        } else if (requestCode == RCMY_CREATION_PERM) {
            try {
                // The extra "fromMain" = "yes" goes with the My Creation screen. This activity
                // finishes, so back navigation does not return to it.
                Intent i = new Intent(this, WFSP_My_Creation_Activity.class);
                i.putExtra("fromMain", "yes");
                startActivity(i);
                finish();
            } catch (Exception e) {

            }
        } else if (requestCode == RC_CAMERA_SURFACE) {
            try {
                surface_btn_clicked();
            } catch (Exception e) {

            }
        } else if (requestCode == RC_NEXT_ACTIVITY_CLICKED) {
            try {
                done_btn_clicked();
            } catch (Exception e) {

            }
        } else if (requestCode == RC_CAMERA_SWITCH) {
            try {
                camera_switch_functionlaity();
            } catch (Exception e) {

            }

        } else if (requestCode == RC_CANCEL) {
            try {
                cancel_btn_clicked();
            } catch (Exception e) {

            }
        }


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Reached for a denial that was not permanent during the first check; it opens the
        // settings dialog only if a permission has been marked permanently denied by now.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Wraps EasyPermissions.requestPermissions with one fixed rationale text. The req code comes
     * back in onPermissionsGranted so the caller's action can run again.
     */
    public void requestmyPermission(int req, String... perms) {

        EasyPermissions.requestPermissions(
                this, "This needs permission to access",
                req, perms);

    }

    public void showSnackBar() {
        // LENGTH_INDEFINITE keeps the snackbar up until the user retries or a later grant
        // dismisses it in onPermissionsGranted, onCreate or onResume.
        snackbar = Snackbar.make(fl_main_surface_view, "No permission!",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Above Android 10 (API 29) the read permission is requested; on older versions
                // the write permission is. The checks elsewhere accept either one.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }

            }
        }).setActionTextColor(Color.WHITE);

        // snackbar_text is the Material library's id for the message TextView; it is colored red
        // here while the action text stays white.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.echomirror_activity_editphoto);
        // prefs is stored under the package name. The two preference files opened below, "mypref"
        // and "YOUR_PREF_NAME", are separate files.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar home arrow is handled in onOptionsItemSelected, which sends it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        txtmic = (TextView) findViewById(R.id.txtmic);
        mRenderView = (SurfaceFitView) findViewById(R.id.render_view);
        bottomlay = (LinearLayout) findViewById(R.id.bottomlay);
        bottom_buttons = (LinearLayout) findViewById(R.id.bottom_buttons);
        bottom_my_creation = (LinearLayout) findViewById(R.id.bottom_my_creation);
        mRecordButton = (ImageView) findViewById(R.id.record);
        rc_renders = (RecyclerView) findViewById(R.id.rc_renders);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        rl = (ImageView) findViewById(R.id.rl);
        rv_suits_main_activity = (RecyclerView) findViewById(R.id.rv_suits_main_activity);
        fl_main_surface_view = (FrameLayout) findViewById(R.id.fl_main_surface_view);
        fl_not_granted_permission = (FrameLayout) findViewById(R.id.fl_not_granted_permission);

        crop = (ImageView) findViewById(R.id.crop);
        audioselect = (ImageView) findViewById(R.id.audioselect);
        flash_switch = (LinearLayout) findViewById(R.id.flash_switch);
        flash_switchon = (ImageView) findViewById(R.id.flash_switchon);
        iv_done = (LinearLayout) findViewById(R.id.iv_done);
        iv_cancel = (LinearLayout) findViewById(R.id.iv_cancel);

        iv_background = (ImageView) findViewById(R.id.iv_background);
        ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        camera_switch = (LinearLayout) findViewById(R.id.camera_switch);


        fl_my_creation = (FrameLayout) findViewById(R.id.fl_my_creation);


        iv_image_from_gallery = (LinearLayout) findViewById(R.id.iv_image_from_gallery);


        sequence = new TapTargetSequence(this);

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sticker_scale_zoom_in);
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sticker_scale_zoom_out);
        sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        // These reads default to false, true and 0 when the keys are absent; nothing in this class
        // writes those keys.
        firstTime = sharedpreferences.getBoolean("FIRST_TIME", false);
        instructionIsOpen = sharedpreferences.getBoolean("INSTRUCTION_IS_OPEN", true);
        isTorchOn = false;

        handcheck = false;
        main_font = Typeface.createFromAsset(getAssets(), "poppins_regular.ttf");
        settings = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        intro = settings.getInt("SNOW_DENSITY", 0);

        mOrientationEventListener = new MyOrientationEventListener(this);
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        applicationName = getResources().getString(R.string.folder_name);

        // The default overlay is set before init_on_create runs, because init_on_create draws
        // Suit_name into rl straight away.
        suit_initially = "set/31.webp";
        Suit_name = "set/31.webp";

        // using easy permissions
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // only_functionality is cleared so that a later denial of the start-up request gets
            // the snackbar and not a toast. init_on_create runs here, and onResume runs it again
            // right after; releasing the camera at its start makes the second call safe.
            try {
                only_functionality = false;
                init_on_create();
            } catch (Exception e) {
            }

            if (snackbar != null) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }

        } else {
            // Without permissions nothing is set up yet. The grant comes back as RC_ALL_PERMISSION
            // and runs init_on_create from onPermissionsGranted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            } else {
                requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }


        }



        /*
            below all listeners
         */

        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The suit list is hidden while the overlay is pressed and shown again on release,
                // so the whole image can be seen. Returning true for ACTION_DOWN is what makes the
                // matching ACTION_UP come to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rv_suits_main_activity.setVisibility(View.GONE);

                        break;

                    case MotionEvent.ACTION_UP:
                        rv_suits_main_activity.setVisibility(View.VISIBLE);

                        break;
                }
                return true;
            }
        });

        camera_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching cameras needs only CAMERA. only_functionality makes a denial show a
                // toast, not the permission screen.
                if (hasPermissions(Manifest.permission.CAMERA)) {

                    try {
                        camera_switch_functionlaity();
                    } catch (Exception e) {

                    }
                } else {
                    only_functionality = true;
                    requestmyPermission(RC_CAMERA_SWITCH, Manifest.permission.CAMERA);
                }


            }
        });

        ll_toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the toolbar strip, so taps there do not reach views
                // beneath it.
                return true;
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled at once, so a second tap cannot start WFSP_HomeActivity
                // twice. It stays disabled, even after the "Capture image first" toast, until
                // onResume enables it again.
                iv_done.setEnabled(false);

                // Either storage permission is enough to go on, since which one is requested
                // depends on the Android version.
                if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    try {
                        done_btn_clicked();
                    } catch (Exception e) {

                    }
                } else {
                    only_functionality = true;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        requestmyPermission(RC_NEXT_ACTIVITY_CLICKED, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        requestmyPermission(RC_NEXT_ACTIVITY_CLICKED, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }


            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel only changes views, but it is gated on CAMERA like the other preview
                // buttons; a missing grant sends it through RC_CANCEL.
                if (hasPermissions(Manifest.permission.CAMERA)) {

                    try {
                        cancel_btn_clicked();
                    } catch (Exception e) {

                    }
                } else {
                    only_functionality = true;
                    requestmyPermission(RC_CANCEL, Manifest.permission.CAMERA);
                }


            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The crop screen is used only once a captured still is on screen. It comes back
                // with request code 503, the same code as on the gallery path in onActivityResult.
                if (iv_background.getVisibility() == View.VISIBLE) {


                    Intent i = new Intent(WFSP_DefaultActivity.this, WFSP_CropPictureActivity.class);
                    startActivityForResult(i, 503);
                } else {
                    Toast.makeText(WFSP_DefaultActivity.this, "capture image first ", Toast.LENGTH_SHORT).show();
                }


            }
        });


        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Capture needs CAMERA. Without it, a request goes out under RC_CAMERA_SURFACE and
                // the capture runs again once it is granted.
                if (hasPermissions(Manifest.permission.CAMERA)) {

                    try {
                        surface_btn_clicked();
                    } catch (Exception e) {

                    }
                } else {
                    only_functionality = true;
                    requestmyPermission(RC_CAMERA_SURFACE, Manifest.permission.CAMERA);
                }

            }
        });

        flash_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    // While a captured still is shown, this button returns to the live preview and
                    // leaves the torch alone. Otherwise it toggles the torch and swaps the icon to
                    // match.
                    if (iv_background.getVisibility() == View.VISIBLE) {

                        iv_background.setVisibility(View.GONE);
                        mRenderView.setVisibility(View.VISIBLE);

                    } else {
                        flash_switch.startAnimation(animFadeIn);
                        // isTorchOn can be true only while a camera is open, because
                        // releaseCamera_EchoMirror clears it. So turnOffFlashLight_EchoMirror here
                        // acts on an open camera.
                        if (isTorchOn) {

                            turnOffFlashLight_EchoMirror();

                            flash_switchon.setImageResource(R.drawable.flash_off);

                        } else {

                            turnOnFlashLight_EchoMirror();

                            flash_switchon.setImageResource(R.drawable.flash_on);
                        }
                    }
                }

            }
        });


        fl_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // is_clicked blocks repeat taps until onResume. The frame is also disabled before
                // the new screen starts.
                if (is_clicked == false) {

                    is_clicked = true;


                    if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        fl_my_creation.setEnabled(false);

                        try {
                            Intent i = new Intent(getApplicationContext(), WFSP_My_Creation_Activity.class);
                            i.putExtra("fromMain", "yes");
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } else {
                        // set_other_values clears both flags first. only_my_creation is then set,
                        // so a denial of this request shows only a toast.
                        set_other_values();

                        image_from_camera = false;
                        only_my_creation = true;

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }


                }


            }
        });


        iv_image_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same repeat-tap guard as My Creation, shared through is_clicked, so a tap on
                // either button blocks both until onResume.
                if (is_clicked == false) {

                    is_clicked = true;


                    if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        iv_image_from_gallery.setEnabled(false);
                        try {

                            onGalleryButtonClick();
                        } catch (Exception e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } else {
                        // The flags are set so a storage denial shows only a toast. A grant comes
                        // back as RC_OPEN_GALLERY and opens the picker.
                        set_other_values();
                        image_from_camera = true;
                        only_my_creation = false;

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            requestmyPermission(RC_OPEN_GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            requestmyPermission(RC_OPEN_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }


                }

            }
        });


    }

    public void cancel_btn_clicked() {
        // Only acts while a captured still is visible. It restores the live preview and every
        // control that the capture callback hid, including the record button.
        if (iv_background.getVisibility() == View.VISIBLE) {
            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
            iv_done.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.GONE);
            bottom_buttons.setVisibility(View.VISIBLE);
            bottom_my_creation.setVisibility(View.VISIBLE);
            flash_switch.setVisibility(View.VISIBLE);
            mRecordButton.setVisibility(View.VISIBLE);
        }
    }

    public void camera_switch_functionlaity() {
        // While a still is shown, this only returns to the preview. Otherwise it switches to the
        // next camera and, for id 1, shows the flash icon only if a camera2 device reported as
        // front-facing has a flash.
        if (iv_background.getVisibility() == View.VISIBLE) {

            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);


        } else {

            switchCamera_EchoMirror();

            if (mCurrentCameraId == 1) {

                try {


                    // The first camera2 device with LENS_FACING_FRONT gives the answer. With no
                    // such device, the icon is hidden and reset to the off image.
                    if (hasFlashForFrontCamera_EchoMirror(mCameraManager) == false) {

                        flash_switchon.setVisibility(View.GONE);
                        flash_switchon.setImageResource(R.drawable.flash_off);

                    } else {

                        flash_switchon.setVisibility(View.VISIBLE);
                    }


                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }


            } else {

                flash_switchon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void done_btn_clicked() {

        // The captured frame goes to the next screen through the static WFSP_Constant.bitmap, not
        // an intent extra. Large bitmaps are kept out of the intent this way.
        if (iv_background.getVisibility() == View.VISIBLE) {


            WFSP_Constant.bitmap = original_bitmap;
            // Set to false to mark the capture path; onActivityResult sets it to true on the
            // gallery-plus-crop path.
            WFSP_DefaultActivity.from_gallery_clicked = false;
            Intent i = new Intent(WFSP_DefaultActivity.this, WFSP_HomeActivity.class);
            i.putExtra("selected_suit", Suit_name);
            i.putExtra("suit_position", position_suit);

            startActivity(i);
            finish();


        } else {

            Toast.makeText(WFSP_DefaultActivity.this, "Capture image first ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts as a toggle. With a captured image shown it returns to the preview; otherwise it grabs
     * the current frame from the render pipeline, if a camera opened.
     */
    public void surface_btn_clicked() {

        // Returning from a still shows the controls that the capture hid, but not mRecordButton:
        // that one stays as it is, since this branch is reached by tapping it.
        if (iv_background.getVisibility() == View.VISIBLE) {

            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
            iv_done.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.GONE);
            bottom_buttons.setVisibility(View.VISIBLE);
            bottom_my_creation.setVisibility(View.VISIBLE);
            flash_switch.setVisibility(View.VISIBLE);


        } else if (mRenderPipeline != null) {


            // The pipeline delivers the frame through a callback that may come off the UI thread,
            // so all view changes are posted with runOnUiThread.
            mRenderPipeline.output(new BitmapOutput.BitmapOutputCallback() {
                @Override
                public void bitmapOutput(final Bitmap bitmap) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            matrix1.preScale(1.0f, -1.0f);
                            matrix1.postRotate(270);

                            Bitmap resizedBitmap = null;

                            try {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();

                                Matrix matrix = new Matrix();


                                // An identity Matrix over the full width and height leaves the
                                // pixels unrotated and unscaled. If this step throws,
                                // resizedBitmap stays null and the views keep their preview
                                // layout.
                                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                                bottom_buttons.setVisibility(View.GONE);
                                bottom_my_creation.setVisibility(View.GONE);
                                flash_switch.setVisibility(View.GONE);

                                iv_done.setVisibility(View.VISIBLE);
                                iv_cancel.setVisibility(View.VISIBLE);
                                mRecordButton.setVisibility(View.GONE);
                                original_bitmap = resizedBitmap;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Set even on failure, so WFSP_Constant.bitmap can then be null.
                            // original_bitmap is set only when the step succeeds.
                            WFSP_Constant.bitmap = resizedBitmap;


                            matrix1.reset();

                            // The torch is switched off once the frame is grabbed, so it does not
                            // stay lit while the still is reviewed.
                            if (isTorchOn) {
                                turnOffFlashLight_EchoMirror();
                                flash_switchon.setImageResource(R.drawable.flash_off);
                            }


                            iv_background.setVisibility(View.VISIBLE);
                            mRenderView.setVisibility(View.GONE);
                            // The still shown on screen is the bitmap from the pipeline as
                            // delivered. It is set as the background, and the image is cleared to
                            // transparent so nothing draws over it.
                            Drawable dr = new BitmapDrawable(getResources(), bitmap);


                            iv_background.setBackground(dr);
                            iv_background.setImageResource(android.R.color.transparent);

                        }
                    });

                }
            }, true);

        }
    }

    /**
     * Clears both flow flags, so the caller can set just the one that fits its request.
     */
    public void set_other_values() {
        image_from_camera = false;
        only_my_creation = false;
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG bytes stay in a local buffer. insertImage stores the bitmap itself in
        // MediaStore under the title "Title", and the returned content string is parsed into a
        // Uri.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void init_on_create() {


        // The permission-missing frame gives way to the camera surface once permissions are in
        // place.
        fl_not_granted_permission.setVisibility(View.GONE);
        fl_main_surface_view.setVisibility(View.VISIBLE);
        // Releasing first makes this method safe to run again, as it is from onCreate, onResume
        // and the permission callback. Camera.open fails while this activity still holds the
        // camera.
        releaseCamera_EchoMirror();
        mOrientationEventListener.enable();
        openCamera_EchoMirror(mCurrentCameraId);
        mRenderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        mCurrentRender = mBWRender = new WFSP_Default_NoFilterRender();
        flash_switchon.setImageResource(R.drawable.flash_off);
        // Redraws the current suit, so after a resume the overlay matches Suit_name.
        rl.setImageBitmap(getBitmapFromAsset(Suit_name));
        // The suit list is rebuilt on every call, keeping selected_position_for_suit so the same
        // item stays highlighted.
        recycler_view_for_suits();
    }

    public void onGalleryButtonClick() {
        try {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select image"), SLECT_IMAGE_FROM_GALLERY);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery path: the picked image is decoded and scaled, put in both static bitmap fields,
        // then sent to the crop screen under code 503.
        if (requestCode == SLECT_IMAGE_FROM_GALLERY) {
            Log.e("in_main_activity", "uri_image " + "");

            if (resultCode == RESULT_OK) {

                Bitmap result_bitmap = decodeSelectedImage(data);

                // tempbitmap and bitmap refer to the same object here, so the crop screen starts
                // from the decoded picture whichever field it reads.
                WFSP_Constant.tempbitmap = WFSP_Constant.bitmap = result_bitmap;

                if (WFSP_Constant.tempbitmap != null) {

                    Intent i = new Intent(this, WFSP_CropPictureActivity.class);
                    startActivityForResult(i, 503);

                } else {
                    Toast.makeText(this, "bitmap null", Toast.LENGTH_SHORT).show();
                }

            }


        } else if (requestCode == 503) {
            // Code 503 comes back from the crop screen on both paths. Only RESULT_OK goes on to
            // WFSP_HomeActivity, and it is marked as the gallery path even when crop was opened
            // from a captured still.
            if (resultCode == RESULT_OK) {

                WFSP_DefaultActivity.from_gallery_clicked = true;

                Intent i = new Intent(this, WFSP_HomeActivity.class);
                i.putExtra("selected_suit", Suit_name);
                i.putExtra("suit_position", position_suit);
                startActivity(i);
                finish();
            }

        }

    }


    private Bitmap decodeSelectedImage(final Intent data) {

        // The screen size in pixels bounds both the decode sample size and the later scale.
        final Display defaultDisplay = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        defaultDisplay.getSize(size);
        final int screenwidth = size.x;
        final int screenheight = size.y;


        // Decoded with subsampling first to limit memory, then scaled down to its display bounds.
        // Either step can give null, and then null is returned.
        final Bitmap loadedBitmap = decodeBitmapStream(this, data, screenwidth, screenheight);
        final Bitmap scaledBitmap = scaleBitmap(loadedBitmap, screenwidth, screenheight);

        if (scaledBitmap != null) {
            try {
                Uri mImageUri = data.getData();

                // A file path is needed for ExifInterface. When the media store has no DATA column
                // value, the Uri's own path is tried instead.
                String imgPath = getRealPathFromURI(mImageUri);
                if (imgPath == null) {

                    imgPath = mImageUri.getPath();
                }
                if (imgPath != null) {
                    final int necessaryRotation = necessaryRotation(imgPath);

                    // Only rotations of 90, 180 or 270 build a new bitmap. Any exception in this
                    // block leaves the scaled bitmap unrotated.
                    if (necessaryRotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(necessaryRotation);
                        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return scaledBitmap;
    }

    public String getRealPathFromURI(Uri contentUri) {
        // Asks the content resolver for the MediaStore DATA column of this Uri, which holds a file
        // path. A null cursor gives null, and the cursor is closed in finally on every path
        // through the try.
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag counts as
     * ORIENTATION_NORMAL; it and the flip values return 0, as does a file that cannot be read
     * (IOException).
     */
    public static int necessaryRotation(String imgPath) {
        try {
            final ExifInterface exifInterface = new ExifInterface(imgPath);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Landscape images are capped in height at 60% of the screen height, and all others (square
     * included) in width at 85% of the screen width. Both caps are limited to at most 870 px and
     * the aspect ratio is kept. A smaller image comes back unchanged. Example: 4000x3000 on a 2000
     * px tall screen gives a cap of min(1200, 870) = 870, so 4000*870/3000 = 1160, giving
     * 1160x870.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int widthofscreen, int heightofscreen) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            int maxheight = (int) (heightofscreen * 0.60);
            maxheight = Math.min(maxheight, 870);
            if (bitmap.getHeight() > maxheight) {
                // Multiplying before dividing keeps integer precision. A 3000x4000 portrait on a
                // 1080 px wide screen takes the other branch: cap min(918, 870) = 870, giving
                // 870x1160.
                return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxheight / bitmap.getHeight(), maxheight, true);
            } else {
                return bitmap;
            }
        } else {
            int maxwidth = (int) (widthofscreen * 0.85);
            maxwidth = Math.min(maxwidth, 870);
            if (bitmap.getWidth() > maxwidth) {
                return Bitmap.createScaledBitmap(bitmap, maxwidth, bitmap.getHeight() * maxwidth / bitmap.getWidth(), true);
            } else {
                return bitmap;
            }
        }
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, reads only the image size. The second
     * decodes with a sample size chosen from it. The stream is opened twice because the first pass
     * consumes it, and any exception gives null.
     */
    public static Bitmap decodeBitmapStream(Context context, Intent intent, int maxwidth, int maxheight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            final InputStream openInputStream = context.getContentResolver().openInputStream(intent.getData());
            BitmapFactory.decodeStream(openInputStream, null, options);
            if (openInputStream != null) {
                openInputStream.close();
            }
            int inSampleSize = 1;


            // Wide or square images use plain integer division, such as 4000 / 1080 = 3. Tall ones
            // use a power of two, 2^round(log2(outHeight / maxheight)): 4000 over 2000 gives 2,
            // and 6000 over 2000 gives 2^round(1.585) = 4.
            if (options.outWidth >= options.outHeight) {
                if (options.outWidth > maxwidth) {
                    inSampleSize = options.outWidth / maxwidth;
                }
            } else if (options.outHeight > options.outWidth) {
                if (options.outHeight > maxheight) {
                    inSampleSize = (int) Math.pow(2.0, Math.round(Math.log(maxheight / (double) options.outHeight) / Math.log(0.5)));
                }
            }

            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            final InputStream openInputStream2 = context.getContentResolver().openInputStream(intent.getData());
            final Bitmap bitmap = BitmapFactory.decodeStream(openInputStream2, null, options2);
            if (openInputStream2 != null) {
                openInputStream2.close();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Feeds raw sensor degrees to roundOrientation, which snaps them to a right angle in
     * mOrientation. It runs only between enable in init_on_create and disable in onPause.
     */
    private class MyOrientationEventListener
            extends OrientationEventListener {


        @Override
        public void onOrientationChanged(int orientation) {


            // ORIENTATION_UNKNOWN means the device lies flat, so the last snapped value is kept.
            if (orientation == ORIENTATION_UNKNOWN)
                return;
            mOrientation = roundOrientation(orientation, mOrientation);
        }

        MyOrientationEventListener(Context context) {
            super(context);
        }
    }

    /**
     * Extra degrees past the 45° midpoint before the snapped orientation changes; without this
     * margin, small shakes near a boundary would make it flip back and forth.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * A new right angle is taken only when the reading is at least 45 + 5 = 50 degrees (going
     * around the circle) from the current one. History 0 with reading 30: dist 30, so it stays 0.
     * With reading 60: dist 60, so (60 + 45) / 90 * 90 = 90. With reading 310: dist min(310, 50) =
     * 50, so 355 / 90 * 90 = 270. History -1 always snaps.
     */
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = true;
        if (orientationHistory != -1) {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // The + 45 and integer division round to the nearest multiple of 90, and % 360 folds
            // 360 back to 0; for example 340 gives 385 / 90 * 90 = 360, which becomes 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * Opens the named asset, such as "set/31.webp", and decodes it. If opening fails, the stream
     * stays null, which BitmapFactory.decodeStream turns into a null bitmap.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (Exception e) {
            Log.e("in_home_Activity", "in_catch " + e);
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void openCamera_EchoMirror(int i) {

        // A new timestamped .jpg path in the package folder is built on every open and passed to
        // enableRecord as the record target.
        WFSP_StorageUtils storageUtils = new WFSP_StorageUtils(this);
        String fileName = System.currentTimeMillis() + ".jpg";

        path = String.valueOf(storageUtils.storeToPackageDirectory(getString(R.string.folder_name), fileName));

        try {
            // The camera id comes from the mCurrentCameraId field, which switchCamera_EchoMirror
            // sets before calling here.
            mCamera = Camera.open(mCurrentCameraId);
            parameters = mCamera.getParameters();
            setCameraParameters_EchoMirror();
            // The two branches differ only in the last enableRecord argument: true by default,
            // false when audioflag is 2.
            if (audioflag == 2) {

                mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                        .addFilter(mCurrentRender)
                        .enableRecord(path, true, false)
                        .into(mRenderView);
            } else {

                mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                        .addFilter(mCurrentRender)
                        .enableRecord(path, true, true)
                        .into(mRenderView);
            }
        } catch (Throwable e) {
            // No camera, no preview: a capture finds no pipeline and does nothing.
            mRenderPipeline = null;
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // The start render can take photos and an end render can record. Each is found by an
        // instanceof test, and with several record-capable end renders the last one is kept.
        FBORender mStartRender = mRenderPipeline.getStartPointRender();
        if (mStartRender instanceof ISupportTakePhoto) {
            mSupportTakePhoto = (ISupportTakePhoto) mStartRender;
        }
        for (GLRender render : mRenderPipeline.getEndPointRenders()) {
            if (render instanceof ISupportRecord) {
                mSupportRecord = (ISupportRecord) render;

            }
        }


        // The record size follows the screen. With videosize other than 1, a 1080 px wide screen
        // gives 1080 - 50 - 50 = 980 px, and a 720 px screen gives 720 - 50 = 670 px, each at full
        // screen height.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightscreen = displayMetrics.heightPixels;
        widthscreen = displayMetrics.widthPixels;
        Log.e("widthscreen", "" + widthscreen);
        int record_width = widthscreen - 50;


        if (videosize == 1) {
            mSupportRecord.setRecordSize(640, 640);

        } else {
            if (widthscreen > 1000) {
                mSupportRecord.setRecordSize(record_width - 50, heightscreen);
            } else {
                mSupportRecord.setRecordSize(record_width, heightscreen);
            }
        }


    }

    private void setCameraParameters_EchoMirror() {
        // All changes go into one Parameters object, applied by the single setParameters call at
        // the end.
        parameters = mCamera.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraId, info);
            int rotation = 0;
            parameters.set("orientation", "portrait");

            // The camera id is compared with the facing constant, so id 1 is treated as the front
            // camera. With a front sensor orientation of 270, the display is turned 360 - 270 =
            // 90; a back camera uses its sensor orientation as is, such as 90.
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = 360 - info.orientation;
                parameters.set("rotation", 270);

            } else {

                parameters.set("rotation", 90);
                // Continuous video focus is requested for the back camera only.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

                rotation = info.orientation;
            }
            mCamera.setDisplayOrientation(rotation);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        // The flash starts off, and only on devices with a camera flash, so the torch is always
        // toggled from a known state.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        } else {
            Log.e("Error", "no flash in device");
        }
        mCamera.setParameters(parameters);

    }

    private void switchCamera_EchoMirror() {
        try {
            // Steps to the next id and wraps by the camera2 device count: with two cameras, 0 goes
            // to 1 and back to 0. The old camera is released before the new one is opened.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraManager.getCameraIdList().length;
            releaseCamera_EchoMirror();
            openCamera_EchoMirror(mCurrentCameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera_EchoMirror() {
        if (mCamera != null) {
            // The preview callback is cleared before stopPreview and release. mCamera is then
            // nulled so repeated calls, such as onPause followed by init_on_create, do nothing.
            // The torch goes out with the camera, so isTorchOn is cleared too.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            isTorchOn = false;
        }
    }

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Elapsed time is formatted as mm:ss: an updatedTime of 75300 ms gives 75 s, that is 1
            // min and 15 s, shown as "01:15".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            toolbar_title.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // The runnable posts itself again with no delay, so once started it keeps updating the
            // title until it is removed from customHandler.
            customHandler.postDelayed(this, 0);
        }

    };

    private void recycler_view_for_suits() {
        list_suits = new ArrayList<String>();

        // Each entry is "set/" plus a file name, the same form as Suit_name and as the path the
        // adapter hands back on selection.
        String[] title_array = getNames("set");

        for (String s : title_array) {
            list_suits.add(s);
        }


        // The adapter needs the list's measured height, so it is built on the first layout pass
        // where that height is above zero. The listener then removes itself, so this runs once for
        // each call of this method.
        rv_suits_main_activity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (rv_suits_main_activity.getMeasuredHeight() > 0) {

                    // we done, let's remove the listener
                    rv_suits_main_activity.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // we are sure that we have at least one pixel
                    int final_width = rv_suits_main_activity.getMeasuredWidth();
                    int final_height = rv_suits_main_activity.getMeasuredHeight();


                    view_width = final_width;
                    view_height = final_height;
                    change_background = false;

                    WFSP_adapter_for_suit_selection = new WFSP_Adapter_for_Suit_Selection(WFSP_DefaultActivity.this, list_suits, WFSP_background_click_of_bg, view_height, change_background);
                    rv_suits_main_activity.setLayoutManager(new LinearLayoutManager(WFSP_DefaultActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    rv_suits_main_activity.setAdapter(WFSP_adapter_for_suit_selection);
                    WFSP_adapter_for_suit_selection.setSelected_suit(selected_position_for_suit);
                    rv_suits_main_activity.scrollToPosition(selected_position_for_suit);
                }
            }
        });


    }

    WFSP_Background_Click_of_Bg WFSP_background_click_of_bg = new WFSP_Background_Click_of_Bg() {
        @Override
        public void on_background_of_bg_clicked(ArrayList<String> list_effects, String path_of_suit, int position_suit_selected) {
            Log.e("in_home_Activity", "path_of_suit " + path_of_suit);

            try {
                rl.setImageBitmap(getBitmapFromAsset(path_of_suit));
                Suit_name = path_of_suit;
                position_suit = position_suit_selected;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try, so the highlight position moves even if loading the asset
            // fails.
            selected_position_for_suit = position_suit_selected;

        }
    };

    /**
     * Lists the entries of an assets folder and prefixes each with the folder, so "31.webp" in
     * "set" becomes "set/31.webp", ready for AssetManager.open.
     */
    private String[] getNames(String data) {

        String[] names = null;
        try {
            names = getResources().getAssets().list(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = data + "/" + names[i];
        }
        return names;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the tap guard and re-enables the buttons disabled on the way out, then reopens
        // the camera that onPause released. Nothing is set up while either permission pair is
        // missing.
        is_clicked = false;
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) || hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {

            fl_my_creation.setEnabled(true);
            iv_image_from_gallery.setEnabled(true);
            iv_done.setEnabled(true);
            init_on_create();

            if (snackbar != null) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The orientation listener is stopped and the camera released while the screen is not in
        // front, so other apps can open the camera; onResume sets them up again.
        mOrientationEventListener.disable();
        releaseCamera_EchoMirror();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void addallclassRender_EchoMirror() {
        // Makes a new, empty filter list each call, and nothing is added to it here.
        arr_filrenrender = new ArrayList<FilterRender>();
    }


    public void turnOnFlashLight_EchoMirror() {
        try {
            // Any failure, including no open camera, is swallowed before isTorchOn is set, so the
            // flag stays false and the caller still swaps the icon.
            Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(p);

            isTorchOn = true;
        } catch (Exception e) {

        }

    }

    /**
     * Walks the camera2 device list and returns FLASH_INFO_AVAILABLE for the first front-facing
     * device. It returns false when no front-facing device exists.
     */
    boolean hasFlashForFrontCamera_EchoMirror(CameraManager manager) throws CameraAccessException {
        final String[] ids = manager.getCameraIdList();
        for (final String id : ids) {
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            final int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            }
        }
        return false;
    }


    public void turnOffFlashLight_EchoMirror() {

        // Unlike turning on, this lets exceptions through. Callers reach it only with isTorchOn
        // true, which holds only while mCamera is open.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        isTorchOn = false;
    }



    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, so back leaves this part of the app and does not return to a previous
        // screen.
        finishAffinity();
    }

    void openDialog_EchoMirror() {

        // Material alert theme from Lollipop on; the default dialog theme before that.
        AlertDialog.Builder alertbox = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) :
                new AlertDialog.Builder(this);

        alertbox.setTitle("Back")
                .setMessage("Are you sure you want to go Back?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's home arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream buffer = null;
        // Writes a quality-100 JPEG to /sdcard/<folder_name>/photo/<millis>.jpg. mkdirs is tried
        // before and after the existence check, and it returns false when the folder is already
        // there.
        File folder = new File("/sdcard/" + getResources().getString(R.string.folder_name) + "/photo/");
        folder.mkdirs();

        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {

            File file = new File("/sdcard/" + getResources().getString(R.string.folder_name) + "/photo/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            // The JPEG is compressed into memory first and then written to the file in one call.
            // Both streams are closed in finally, and I/O failures are only printed.
            buffer = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
            fos = new FileOutputStream(file);
            fos.write(buffer.toByteArray());

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {

            ex.printStackTrace();


        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();


                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
