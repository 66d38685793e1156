/*
 * Lets its child be zoomed with a pinch and, once zoomed, panned with one finger, by setting scale
 * and translation on its children. Touches are ignored while locked is true, which it is from the
 * start. The touch listener picks a mode from the action type and feeds every event to a
 * ScaleGestureDetector, whose onScale updates scale. It then clamps the translation to the content
 * size and applies both. lastTranslateX and lastTranslateY hold the offset committed at each
 * finger lift, and the next drag starts from it.
 */
package com.dalravia.photoframes.Kedah;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class JohorBahru extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {


    public float translateX = 0;
    public float translateY = 0;
    public boolean locked = true;
    /**
     * Previous accepted scale factor; zero means the next factor is taken without a sign check.
     */
    private float lastScaleFactor = 0;
    private TouchMode mode = TouchMode.NONE;
    public float lastTranslateX = 0;
    public float lastTranslateY = 0;
    /**
     * Zoom factor, kept between 1 and 4 by onScale.
     */
    public float scale = 1f;
    // Where the finger first touches the screen, relative to the last translation
    public float dragStartX = 0;
    public float dragStartY = 0;

    public JohorBahru(Context context) {
        super(context);
        initGestures(context);
    }

    public JohorBahru(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public JohorBahru(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    private void initGestures(Context ctx) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(ctx, this);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning false while locked lets the touch reach children and other handlers.
                if (locked) {
                    return false;
                }

                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ZoomLayout", "DOWN");

                        // save where the touch started (we need that for dragging)
                        if (scale > 1) {
                            // Dragging needs a scale above 1; otherwise this touch starts no drag.
                            mode = TouchMode.DRAG;
                            dragStartX = ev.getX() - lastTranslateX;
                            dragStartY = ev.getY() - lastTranslateY;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("ZoomLayout", "UP");
                        mode = TouchMode.NONE;

                        // Commits the offset so the next drag continues from where this one ended.
                        lastTranslateX = translateX;
                        lastTranslateY = translateY;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = TouchMode.ZOOM;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // dragStartX and dragStartY are not reset here, so dragging resumes
                        // against the original start point.
                        mode = TouchMode.DRAG;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mode == TouchMode.DRAG) {
                            translateX = ev.getX() - dragStartX;
                            translateY = ev.getY() - dragStartY;


                        }
                        break;
                }

                // Runs after the mode switch so onScale can change scale before the transform
                // below is applied.
                detector.onTouchEvent(ev);

                if ((mode == TouchMode.DRAG && scale >= 1) || mode == TouchMode.ZOOM) {
                    // Stops parent views from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Works out to width times (scale minus 1) over 2: a width of 1000 at scale 2
                    // allows a shift of 500 pixels either way.
                    float maxTranslateX = ((getContent().getWidth() - (getContent().getWidth() / scale)) / 2) * scale;
                    float maxTranslateY = ((getContent().getHeight() - (getContent().getHeight() / scale)) / 2) * scale;

                    translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
                    translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);

                    Log.i("ZoomLayout", "Width: " + getContent().getWidth() + ", scale " + scale + ", dx " + translateX
                            + ", max " + maxTranslateX);

                    applyTransform();
                }

                return true;
            }
        });
    }


    /**
     * Only the first child's size is used for the clamp.
     */
    private View getContent() {
        return getChildAt(0);
    }

    public void applyTransform() {
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setScaleX(scale);
            this.getChildAt(i).setScaleY(scale);

            this.getChildAt(i).setTranslationX(translateX);
            this.getChildAt(i).setTranslationY(translateY);
        }

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float sFactor = detector.getScaleFactor();
        Log.i("ZoomLayout", "onScale" + sFactor);

        // skip one step when the sign of the scale factor differs from the previous one
        if (lastScaleFactor == 0 || (Math.signum(sFactor) == Math.signum(lastScaleFactor))) {
            // Multiplies the running scale, then clamps it: 3.5 times 1.2 gives 4.2, stored as 4.
            scale *= sFactor;
            scale = Math.max(1, Math.min(scale, 4.0f)); // limit scale
            lastScaleFactor = sFactor;
        } else {
            // Resetting to zero lets the next factor pass the check.
            lastScaleFactor = 0;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

    private enum TouchMode {NONE, DRAG, ZOOM}
}
