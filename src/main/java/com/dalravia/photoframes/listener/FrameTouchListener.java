/*
 * Moves a view by the finger's raw screen delta between touch events, adding that delta to the
 * view's translation. lastX and lastY hold the previous event's position, shared by every view
 * this instance is set on.
 */
package com.dalravia.photoframes.listener;

import android.view.MotionEvent;
import android.view.View;

/** Drags the view it is set on with one finger. */
public class FrameTouchListener implements View.OnTouchListener {

    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view moves under the finger, and
                // view-relative ones would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                // Returning true for every action keeps the gesture's later events coming to this
                // listener.
                return true;
        }
    }
}
