/*
 * Reads every file in the creations folder and sorts them by last-modified time, newest first. It
 * adds a downsampled preview of each to the layout. An empty folder shows the no-creations text
 * instead. Back reopens the camera screen only when the "fromMain" extra is "yes".
 */
package com.selrino.phtoeditr.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.views.WFSP_StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the saved creations, newest first.
 */
public class WFSP_My_Creation_Activity extends WFSP_Deafult_BaseActivity {

    LinearLayout ll_creations;
    TextView tv_no_creations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ll_creations = (LinearLayout) findViewById(R.id.ll_creations);
        tv_no_creations = (TextView) findViewById(R.id.tv_no_creations);

        // This is the same folder, named by R.string.folder_name, that WFSP_HomeActivity saves
        // into.
        File[] creations = new WFSP_StorageUtils(this).storeToPackageDirectory(getString(R.string.folder_name), "").listFiles();
        Arrays.sort(creations, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // The arguments are swapped so that later timestamps sort first. Long.compare
                // avoids the overflow that casting a difference of longs to int could cause.
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps every fourth pixel on each axis. A 1440x2560 creation loads as
        // 360x640, a sixteenth of the memory.
        options.inSampleSize = 4;
        for (File creation : creations) {
            ImageView iv_creation = new ImageView(this);
            // Padding here is in raw pixels, not dp.
            iv_creation.setPadding(8, 8, 8, 8);
            iv_creation.setImageBitmap(BitmapFactory.decodeFile(creation.getPath(), options));
            ll_creations.addView(iv_creation);
        }

        if (creations.length == 0) {
            tv_no_creations.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The camera screen finished itself when it opened this one, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        // The constant comes first, so a missing extra gives false rather than a call on null.
        if ("yes".equals(getIntent().getStringExtra("fromMain"))) {
            startActivity(new Intent(this, WFSP_DefaultActivity.class));
        }
        finish();
    }
}
