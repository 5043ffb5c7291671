package com.soltevia.motionblur.motionblur;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.motionblur.util.ImageUtils;

import java.util.ArrayList;

/**
 * A view where the user traces a closed outline, drags a copy of it, and on release the offset
 * between the two becomes the blur distance. pointsX/pointsY hold the dragged copy and pathX/pathY
 * keep the traced original, so both lists grow together while recording.
 */
public class DrawerView extends View {

    Bitmap drawBitmap;
    Canvas drawCanvas;

    Path path;
    Path tempPath;

    // width and height of the view
    int width;
    int height;

    // last recorded stroke point
    private float lastX;
    private float lastY;

    // last touch position while dragging the path
    float downX = 0;
    float downY = 0;

    /**
     * Moved copy of the traced points; ACTION_MOVE shifts these in place, so after a drag they no
     * longer equal the original coordinates.
     */
    ArrayList<Float> pointsX = new ArrayList<Float>();
    ArrayList<Float> pointsY = new ArrayList<Float>();

    /**
     * Untouched traced points. onDraw reads index 0 and the last index once finished, so both
     * lists must be non-empty by the first ACTION_UP.
     */
    ArrayList<Float> pathX = new ArrayList<Float>();
    ArrayList<Float> pathY = new ArrayList<Float>();

    // an offset for the paths
    static float offsetX = 0;
    static float offsetY = 0;

    // region of the path
    Region region;

    // checked before showing the move instruction
    boolean dragged = false;

    // check to display the magnifier
    boolean showBlur = false;

    // check if the stroke started in the region
    boolean startedInRegion = false;

    // check if blur is ready
    boolean blurReady = false;

    // paths
    Path savedPath;
    Path blurPath;

    // a check if the path is being recorded
    boolean recording = true;

    // a check for the first completed drawing
    boolean firstDraw = true;

    // true while only the current path is drawn
    boolean drawPathOnly = true;
    // final boolean if the path is finished
    boolean finished = false;

    Paint circlePaint;
    Paint bitmapPaint;

    // blur radius
    int blurDistance;

    // shader
    private BitmapShader circleShader;
    private BitmapShader bitmapShader;

    // radius in pixels
    int radius;

    // Paint objects for bitmap and stroke
    private Paint bitmapDrawPaint;
    Paint strokePaint;

    MainActivity activity = new MainActivity();
    float touchX;
    float touchY;

    // Animation objects
    AnimationDrawable animation1;
    AnimationDrawable animation2;

    Context context;

    // Instantiate the View
    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Initialize objects
        path = new Path();
        tempPath = new Path();
        savedPath = new Path();
        bitmapDrawPaint = new Paint(Paint.DITHER_FLAG);

        // Paint object for stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xff00ff00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeWidth(dpToPx(context, 3));

        // Radius in pixel
        radius = dpToPx(context, 55);

        // The "yes" key in this file decides whether the instruction animations are skipped.
        prefs = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

    }

    // Method for the conversion of dp to px
    public static int dpToPx(Context context, int dp){
        // The result of this call is discarded; the scale comes from the system display metrics,
        // so the context has no effect. Example: 55 dp at density 2.0 gives 110 px, and the cast
        // truncates fractions.
        context.getResources();
        // Get the screen's density scale
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale);
    }

    SharedPreferences prefs;

    private void beginStroke(float x, float y){

        if (recording) {
            path.moveTo(x, y);
            lastX = x;
            lastY = y;

            pointsX.add(x);
            pointsY.add(y);

            pathX.add(x);
            pathY.add(y);
        }

    }

    private void endStroke(){

        if (recording)
            invalidate();

        drawPathOnly = false;
    }

    private void continueStroke(float x, float y){

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Small jitter is ignored: the recorded point only advances after a move of 14 px or more
        // on either axis. Below that, the previous point is appended again, so the lists can hold
        // repeated points.
        if (dx >= 14 || dy >= 14) {
            lastX = x;
            lastY = y;
        }

        if (recording) {
            path.lineTo(lastX, lastY);

            pointsX.add(lastX);
            pointsY.add(lastY);

            pathX.add(lastX);
            pathY.add(lastY);
        }
    }


    /**
     * Clears the state flags and swaps in a blank bitmap. The path, the saved path and all point
     * lists are kept, and width and height must already be set by onSizeChanged.
     */
    public boolean reset(){
        startedInRegion = false;
        drawPathOnly = true;
        recording = true;
        firstDraw = true;
        finished = false;
        showBlur = false;
        blurReady = false;

        drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(drawBitmap, 0, 0, bitmapDrawPaint);
        canvas.drawPath(path, strokePaint);
        canvas.drawPath(savedPath, strokePaint);

        // connect start and end point if the path is finished
        if (finished) {

            // Closes both outlines by joining the first and last points. This assumes the lists
            // are non-empty, which holds only after a touch has been recorded.
            canvas.drawLine(pathX.get(0), pathY.get(0), pathX.get(pathX.size() - 1), pathY.get(pathY.size() - 1), strokePaint);
            canvas.drawLine(pointsX.get(0), pointsY.get(0), pointsX.get(pointsX.size() - 1), pointsY.get(pointsY.size() - 1), strokePaint);

            // get the distance as blur radius
            float distanceX = pointsX.get(0) - pathX.get(0);
            float distanceY = pointsY.get(0) - pathY.get(0);

            blurDistance = (int) Math.hypot(distanceX, distanceY);

            // The path starts without a moveTo, so its first segment runs from (0,0) to the first
            // point.
            blurPath = new Path();

            for (int i = 0; i < pathX.size(); i++) {

                // draw the path in the blur path
                blurPath.lineTo(pathX.get(i), pathY.get(i));
            }

            // draw the path in the blur path
            blurPath.lineTo(pathX.get(0), pathY.get(0));

            blurReady = true;
        }
        else if (showBlur) {

            // Burns the current strokes into drawBitmap so the loupe's second shader shows them
            // over the snapshot.
            drawCanvas = new Canvas(drawBitmap);
            drawCanvas.drawPath(path, strokePaint);
            drawCanvas.drawPath(savedPath, strokePaint);

            // load the loupe
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
            Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.circle1);
            bmp = ImageUtils.scaleBitmap(bmp, width/2, width/2);
            bmp1 = ImageUtils.scaleBitmap(bmp1, width/2, width/2);


            circleShader = new BitmapShader(MainActivity.layoutSnapshot, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            bitmapShader = new BitmapShader(drawBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

            circlePaint = new Paint();
            bitmapPaint = new Paint();

            circlePaint.setShader(circleShader);
            bitmapPaint.setShader(bitmapShader);

            Matrix matrix = new Matrix();
            matrix.reset();

            // The loupe is placed opposite the finger, so the finger never covers it: top-right
            // when touching the left half, top-left otherwise. Each circle has radius width/4 with
            // its centre at width/4 from the top.
            if (touchX > 0 && touchX < (width/2)) {

                // Magnifies 1.5x around the touch point and then moves the touch point to the
                // loupe centre. Example: width 800 puts the centre at (600, 200).
                matrix.postScale(1.5f, 1.5f, touchX, touchY);
                matrix.postTranslate( -(touchX -(width - (width/4))),-(touchY -(width/4)));

                circlePaint.getShader().setLocalMatrix(matrix);
                bitmapPaint.getShader().setLocalMatrix(matrix);

                canvas.drawBitmap(bmp, width - width/2, 0, circlePaint);
                canvas.drawCircle(width - width / 4, width / 4, (width / 4), circlePaint);
                canvas.drawCircle(width - width / 4, width / 4, (width / 4), bitmapPaint);
                canvas.drawBitmap(bmp1, width - width/2, 0, circlePaint);



            }
            else {

                matrix.postScale(1.5f, 1.5f, touchX, touchY);
                matrix.postTranslate( -(touchX - (width/4)),-(touchY - (width/4)));

                circlePaint.getShader().setLocalMatrix(matrix);
                bitmapPaint.getShader().setLocalMatrix(matrix);

                canvas.drawBitmap(bmp, 0, 0, circlePaint);
                canvas.drawCircle(width / 4, width / 4, (width / 4), circlePaint);
                canvas.drawCircle(width / 4, width / 4, (width / 4), bitmapPaint);
                canvas.drawBitmap(bmp1, 0, 0, circlePaint);
            }


        }

        // check if the path is in first place waiting for the user to start moving it
        if (drawPathOnly)
            canvas.drawPath(path, strokePaint);
        else {

            // This runs once, after the first stroke ends. That stroke is frozen as savedPath and
            // recording stops, so later touches only drag the copy.
            if (firstDraw) {

                // save the finished path
                savedPath = new Path(path);
                firstDraw = false;

                MainActivity.headerText.setText(getResources().getString(R.string.move_path));

                // The animated hint is shown only while the "yes" preference is absent.
                if(prefs.getString("yes",null)!=null){
                    MainActivity.instructionLayout2.setVisibility(View.GONE);
                }else {

                    activity.isMoving = false;
                    MainActivity.instructionImage2.setBackgroundResource(R.drawable.animation_file2);
                    animation1 = (AnimationDrawable) MainActivity.instructionImage2.getBackground();
                    animation1.start();
                    MainActivity.instructionLayout2.setVisibility(View.VISIBLE);
                }
            }

            recording = false;
        }

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // update the region onDraw
        region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){

        // call superclass
        super.onSizeChanged(w, h, oldw, oldh);

        // save the view width and height
        width = w;
        height = h;

        // initialize bitmap
        drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // begin the stroke
                beginStroke(touchX, touchY);

                // display the shader
                showBlur = true;

                // check if the down event is inside the region
                if (region.contains((int) touchX, (int) touchY)) {
                    startedInRegion = true;
                    downX = touchX;
                    downY = touchY;
                }

                // redraw view
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                // continue the stroke
                continueStroke(touchX, touchY);

                // move if the stroke is within the region
                if (startedInRegion) {

                    drawPathOnly = true;

                    // reset old path
                    path.reset();

                    // draw new path corresponding to the x and y offset
                    for (int i = 0; i < pointsX.size(); i++) {

                        // get the new x and y offset at moving
                        if (downX != 0 && downY != 0) {
                            if (downX > touchX)
                                offsetX = -(downX - touchX);
                            else
                                offsetX = touchX - downX;

                            if (downY > touchY)
                                offsetY = -(downY - touchY);
                            else
                                offsetY = touchY - downY;
                        }

                        if (i == 0) {
                            path.moveTo(offsetX + pointsX.get(i), pointsY.get(i) + offsetY);
                            // The stored points are shifted too, so the next move adds only the
                            // new delta.
                            pointsX.set(i, pointsX.get(i) + offsetX);
                            pointsY.set(i, pointsY.get(i) + offsetY);
                        } else {
                            path.lineTo(offsetX + pointsX.get(i), pointsY.get(i) + offsetY);
                            pointsX.set(i, pointsX.get(i) + offsetX);
                            pointsY.set(i, pointsY.get(i) + offsetY);
                        }
                    }

                    // update the current down positions
                    downX = touchX;
                    downY = touchY;

                    // redraw the view
                    invalidate();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // end the stroke
                endStroke();

                if (startedInRegion) {
                    Log.e("call now","yes");
                    MainActivity.headerText.setText(context.getResources().getString(R.string.in3));

                }

                startedInRegion=false;
                // mark the path as finished
                finished = true;

                showBlur = false;

                //check if the path was moved at all

                if (dragged && !(pointsX.get(0).equals(pathX.get(0))) && !(pointsY.get(0).equals(pathY.get(0)))) {

                    activity.isMoving = false;

                    if(prefs.getString("yes",null)!=null){
                        MainActivity.instructionLayout3.setVisibility(View.GONE);
                    }else {

                        MainActivity.instructionImage3.setBackgroundResource(R.drawable.animation_file3);
                    animation2 = (AnimationDrawable) MainActivity.instructionImage3.getBackground();
                    animation2.start();
                    MainActivity.instructionLayout3.setVisibility(View.VISIBLE);

                    }

                }

                // redraw the view
                invalidate();
                break;

        }
        return true;
    }
}
