/*
 * Builds one picture from the shared photo in WFSP_Constant.bitmap and a suit image, then shows
 * it. The suit is read from the assets path given in the "selected_suit" extra. Tapping save
 * writes the picture as a JPEG. How the photo is scaled depends on
 * WFSP_DefaultActivity.from_gallery_clicked, so that flag and the shared bitmap must both be set
 * before this screen starts. Back opens the camera screen again rather than returning to it.
 */
package com.selrino.phtoeditr.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.photo.cutshape.WFSP_Constant;
import com.selrino.phtoeditr.views.WFSP_StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo in the chosen suit and saves it as a creation.
 */
public class WFSP_HomeActivity extends WFSP_Deafult_BaseActivity {

    ImageView iv_creation;
    TextView tv_save;
    /**
     * The composed picture, kept in a field so the save listener writes exactly what is on screen.
     */
    Bitmap creation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        iv_creation = (ImageView) findViewById(R.id.iv_creation);
        tv_save = (TextView) findViewById(R.id.tv_save);

        Bitmap suit = null;
        try {
            InputStream istr = getAssets().open(getIntent().getStringExtra("selected_suit"));
            suit = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Composed once at the suit's size: a camera capture fills the frame as the preview did,
        // a gallery cut-out is fitted whole and centred. The suit goes on top.
        Bitmap photo = WFSP_Constant.bitmap;
        // Example: a 360x640 suit and a 640x480 capture give scale_x 0.5625 and scale_y about
        // 1.333. A capture takes the larger value, so the photo becomes about 853x640 and spills
        // past both sides. A gallery cut-out takes 0.5625, so it becomes 360x270 with bands above
        // and below.
        float scale_x = suit.getWidth() / (float) photo.getWidth();
        float scale_y = suit.getHeight() / (float) photo.getHeight();
        float scale = WFSP_DefaultActivity.from_gallery_clicked ? Math.min(scale_x, scale_y) : Math.max(scale_x, scale_y);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Each axis is offset by half the space left over, which is negative when the photo
        // overflows: 853 wide in 360 moves x by about -246.7.
        matrix.postTranslate((suit.getWidth() - photo.getWidth() * scale) / 2, (suit.getHeight() - photo.getHeight() * scale) / 2);

        // The picture is made at the suit's size, so the saved file has the suit's resolution
        // however large the photo is.
        creation = Bitmap.createBitmap(suit.getWidth(), suit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(creation);
        // White fills the bands a fitted photo leaves uncovered; JPEG keeps no alpha in any case.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The suit is drawn last, at the origin and unscaled. Its opaque parts cover the photo and
        // its transparent parts let the photo show through.
        canvas.drawBitmap(suit, 0, 0, null);
        iv_creation.setImageBitmap(creation);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is named by the current time in milliseconds, so each save makes a new
                // file. It goes in the folder that WFSP_My_Creation_Activity lists.
                File file = new WFSP_StorageUtils(WFSP_HomeActivity.this).storeToPackageDirectory(getString(R.string.folder_name), System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality is 100. The stream is closed before the success toast; if the file
                    // cannot be opened or written, the other toast shows instead.
                    creation.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    Toast.makeText(WFSP_HomeActivity.this, "Saved to My creations", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(WFSP_HomeActivity.this, "Could not save", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The camera screen finished itself when it opened this one, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WFSP_DefaultActivity.class));
        finish();
    }
}
