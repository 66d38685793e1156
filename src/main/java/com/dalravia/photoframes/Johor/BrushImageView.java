/*
 * Erases user-drawn strokes from an offscreen full-screen bitmap and keeps each finished stroke in
 * a list for undo and redo. Touch events drive startStroke, continueStroke and endStroke in that
 * order. Each accepted move draws the growing path into the bitmap with a clear-mode paint. The up
 * or cancel event stores the path with its own paint and empties redoStrokes. onDraw paints the
 * bitmap, replays every stored stroke, then draws the path in progress, while undo and redo move
 * the newest stroke between the two lists.
 */
package com.dalravia.photoframes.Johor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalravia.photoframes.Kedah.StrokePath;

import java.util.ArrayList;

public class BrushImageView extends ImageView {

    /**
     * Backed by bitmap; strokes are drawn into it while the finger moves, not only in onDraw.
     */
    public Canvas canvas;
    Path.FillType fillType = Path.FillType.WINDING;
    /**
     * Stroke width in pixels, pushed to strokePaint at each stroke start and by setBrushSize.
     */
    public int brushSize = 30;
    public boolean touchEnabled = true;
    public int hardness = 30;
    public int eraserSize = 20;
    Context context;
    // Offscreen bitmap the strokes are drawn into
    private Bitmap bitmap;
    private Paint strokePaint;
    // Path of the stroke currently being drawn
    private Path currentPath;
    private Paint backgroundPaint;
    // ArrayList to hold the strokes drawn so far
    private ArrayList<StrokePath> strokes = new ArrayList<StrokePath>();
    /**
     * Strokes removed by undo, newest last; it is cleared whenever a new stroke ends, so redo only
     * restores strokes undone since the last drawing.
     */
    private ArrayList<StrokePath> redoStrokes = new ArrayList<StrokePath>();
    // Current X and Y coordinates
    private float lastX, lastY;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BrushImageView(Activity activity) {
        super(activity);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // CLEAR mode sets the pixels under each stroke to transparent, so the colour set below
        // never shows.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF00FF00);
        strokePaint.setMaskFilter(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND); // set the join style for edges of the path
        strokePaint.setStrokeCap(Paint.Cap.ROUND); // set the paint stroke cap style for line ends
        strokePaint.setStrokeWidth(brushSize);

        context = activity;

        currentPath = new Path();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);

        setLayerType(LAYER_TYPE_HARDWARE, null);

        // Sized to the whole display in pixels rather than to the view, and drawn at the view's
        // origin in onDraw.
        bitmap = Bitmap.createBitmap((int) screenwidth,
                (int) screenheight, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);
    }

    // Vertical offset applied to touch points, in steps of 10 pixels
    public int yOffset;

    /**
     * Starts a new subpath at the touch point and records it as the last point for continueStroke.
     */
    private void startStroke(float x, float y) {
        strokePaint.setStrokeWidth(brushSize);

        currentPath.moveTo(x, y);
        currentPath.setFillType(fillType);
        lastX = x;
        lastY = y;
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 pixels on both axes are ignored and leave the last point unchanged, so
        // slow movement adds up until it crosses the threshold.
        if (dx >= 4 || dy >= 4) {
            // Curves toward the midpoint with the previous point as control: going from (100,100)
            // to (110,104) adds a curve ending at (105,102).
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            canvas.drawPath(currentPath, strokePaint);

            if (Pahang.screenSize < 500) {
                Pahang.touchCircleImage.setVisibility(View.VISIBLE);
                Pahang.touchCircleImage.setX((lastX + x) / 2 - (20 * Pahang.screenSize) / 480);
                Pahang.touchCircleImage.setY((lastY + y) / 2 + (80 * Pahang.screenSize) / 480);
            } else {
                Pahang.touchCircleImage.setVisibility(View.VISIBLE);
            }
            // lastX already equals x here, so the marker follows the current point; with
            // Pahang.screenSize 480 it sits 20 pixels left and 60 pixels below it.
            Pahang.touchCircleImage.setX((lastX + x) / 2 - (20 * Pahang.screenSize) / 480);
            Pahang.touchCircleImage.setY((lastY + y) / 2 + (60 * Pahang.screenSize) / 480);
        }
    }

    private void endStroke() {
        // Ends the path at the last accepted point, so movement below the threshold after it is
        // dropped.
        currentPath.lineTo(lastX, lastY);
        canvas.drawPath(currentPath, strokePaint);

        // A separate paint with the current width and clear mode is stored with the stroke, so
        // later changes to strokePaint do not alter it.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND); // set the join style for edges of the path
        paint.setStrokeCap(Paint.Cap.ROUND); // set the paint stroke cap style for line ends
        paint.setStrokeWidth(brushSize);

        strokes.add(new StrokePath(currentPath, paint));
        redoStrokes.clear();
        // A fresh path is needed because the stored stroke keeps a reference to the old one.
        currentPath = new Path();
        Pahang.touchCircleImage.setVisibility(View.GONE);
    }

    /**
     * Moves the newest undone stroke back to strokes and redraws; shows a toast when there is
     * none.
     */
    public void redo() {
        if (redoStrokes.size() > 0) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
        } else {
            Toast.makeText(getContext(), "Can't Redo More", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the newest stroke to redoStrokes so onDraw no longer replays it; shows a toast on an
     * empty list.
     */
    public void undo() {
        if (strokes.size() > 0) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        } else {
            Toast.makeText(getContext(), "Can't Undo More", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, 0, 0, null);
        for (StrokePath sp : strokes) {
            Paint p = sp.paint;
            Path path = sp.path;
            // The current fill type is applied to every stored path at each draw, so setFillType
            // also affects strokes already made.
            path.setFillType(fillType);
            canvas.drawPath(path, p);

        }
        canvas.drawPath(currentPath, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false while touch is disabled, so the event goes to other handlers.
        boolean rtnValue = false;
        if (touchEnabled) {
            float x = event.getX();
            float y = event.getY();
            rtnValue = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch y is shifted up by yOffset times 10: with yOffset 3, a touch at y 500
                    // draws at 470.
                    startStroke(x, y - yOffset * 10);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y - yOffset * 10);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endStroke();
                    invalidate();
                    break;
            }
        }
        return rtnValue;
    }

    public void setBrushSize(int brushSize) {

        this.brushSize = brushSize;
        strokePaint.setStrokeWidth(this.brushSize);

    }

    public void setFillType(Path.FillType fillType) {
        // Any type other than WINDING, EVEN_ODD included, becomes INVERSE_WINDING.
        if (fillType == Path.FillType.WINDING) {
            this.fillType = Path.FillType.WINDING;

        } else {
            this.fillType = Path.FillType.INVERSE_WINDING;

        }

    }

    public void setHardnessSize(int hardness) {

        this.hardness = hardness;
        // Hardness is used directly as the blur radius of the live paint.
        strokePaint.setMaskFilter(new BlurMaskFilter(this.hardness, BlurMaskFilter.Blur.NORMAL));

    }

}
