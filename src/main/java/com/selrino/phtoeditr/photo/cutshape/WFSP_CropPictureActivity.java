/*
 * Shows a drawable copy of the photo and records one finger stroke twice: as a yellow line on that
 * copy and as a Path in photo pixels. On done, it keeps only the photo's pixels inside the closed
 * path, cropped to the path's bounds. Each touch-down starts the shape again from a fresh copy.
 * WFSP_Constant.bitmap must be set before onCreate. It is replaced only by a successful done,
 * which also sets RESULT_OK; cancel leaves it as it was.
 */
package com.selrino.phtoeditr.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrino.phtoeditr.R;
import com.selrino.phtoeditr.activities.WFSP_Deafult_BaseActivity;

/**
 * Cuts the part to keep out of WFSP_Constant.bitmap along a shape drawn with a finger, and hands
 * the cut back in WFSP_Constant.bitmap.
 */
public class WFSP_CropPictureActivity extends WFSP_Deafult_BaseActivity {

    ImageView iv_crop;
    TextView tv_done, tv_cancel;
    /**
     * The mutable copy the line is drawn on, so the photo itself is never painted.
     */
    Bitmap shown_bitmap;
    Canvas line_canvas;
    Paint line_paint;
    Path cut_path = new Path();
    /**
     * Counts touch events since the last reset; done needs at least three.
     */
    int points = 0;
    float last_x, last_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        iv_crop = (ImageView) findViewById(R.id.iv_crop);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        line_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line_paint.setColor(Color.YELLOW);
        line_paint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with the photo so the line stays visible. A 3000-wide photo gets
        // 20; anything up to 450 wide gets 3.
        line_paint.setStrokeWidth(Math.max(3, WFSP_Constant.bitmap.getWidth() / 150f));
        // Must run after the view lookups, because it sets iv_crop's image.
        reset_shape();

        iv_crop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch point in the view is mapped to the bitmap, which is fitted whole.
                Matrix inverse = new Matrix();
                // The inverse matrix undoes the ImageView's fit scaling and offset. Padding is
                // subtracted first because the image matrix applies inside the padding.
                iv_crop.getImageMatrix().invert(inverse);
                float[] point = {event.getX() - iv_crop.getPaddingLeft(), event.getY() - iv_crop.getPaddingTop()};
                inverse.mapPoints(point);
                // The drawable's intrinsic size can differ from the bitmap's because of screen
                // density. This ratio converts the point back to bitmap pixels.
                float x = point[0] * shown_bitmap.getWidth() / iv_crop.getDrawable().getIntrinsicWidth();
                float y = point[1] * shown_bitmap.getHeight() / iv_crop.getDrawable().getIntrinsicHeight();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new stroke always starts from a clean copy and an empty path, so a
                        // shape is never made of two strokes.
                        reset_shape();
                        cut_path.moveTo(x, y);
                        break;

                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // UP draws too, so the last segment, from the previous event's point to
                        // where the finger lifts, is kept.
                        line_canvas.drawLine(last_x, last_y, x, y, line_paint);
                        cut_path.lineTo(x, y);
                        iv_crop.invalidate();
                        break;
                }
                // The count runs after the switch for every action, DOWN included. A bare tap of
                // DOWN and UP gives 2, below the 3 that done needs.
                points++;
                last_x = x;
                last_y = y;
                return true;
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap photo = WFSP_Constant.bitmap;
                RectF shape = new RectF();
                // computeBounds gives the path's exact float bounds; roundOut widens them to whole
                // pixels so no edge is lost.
                cut_path.computeBounds(shape, true);
                Rect bounds = new Rect();
                shape.roundOut(bounds);

                // intersect clips the bounds to the photo and returns false if they do not
                // overlap, for example when the shape lies wholly off the image. A shape partly
                // outside is trimmed to the photo's edge.
                if (points < 3 || !bounds.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
                    Toast.makeText(WFSP_CropPictureActivity.this, "Draw around the part to keep first", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The shape is closed from its last point to its first; only the photo's pixels
                // inside it are kept.
                cut_path.close();
                // The cut is only as large as the clipped bounds: a path spanning 100..300 by
                // 50..250 gives a 200x200 bitmap.
                Bitmap cut = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cut);
                // The translation lets the path and the photo be drawn in photo coordinates while
                // landing at the cut's origin.
                canvas.translate(-bounds.left, -bounds.top);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The path is filled first, in the default opaque black, to act as the mask.
                canvas.drawPath(cut_path, paint);
                // SRC_IN keeps the photo only where the mask already has alpha, so pixels outside
                // the shape stay transparent. Anti-aliasing softens the edge.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(photo, 0, 0, paint);

                WFSP_Constant.bitmap = cut;
                // The caller reads the new bitmap from WFSP_Constant; the result carries no data.
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the photo again without a line, for a new shape.
     */
    void reset_shape() {
        // copy returns a new mutable ARGB_8888 bitmap, so each reset drops the old line.
        shown_bitmap = WFSP_Constant.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        line_canvas = new Canvas(shown_bitmap);
        iv_crop.setImageBitmap(shown_bitmap);
        cut_path.reset();
        points = 0;
    }
}
