/*
 * Handles every touch on a TouchImageView. It first feeds the event to the scale and gesture
 * detectors, then drags the image with one finger while no zoom animation or pinch is running. It
 * then applies the matrix and passes the event on to the user's touch listener. It always returns
 * true, so the view consumes every touch.
 */
package com.ixviria;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final TouchImageView view;
    private PointF lastTouch;

    TouchListener(TouchImageView view) {
        this.view = view;
        lastTouch = new PointF();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The detectors run first, so a pinch that sets ZOOM during this event is not also treated
        // as a drag.
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        TouchImageView.State _state = view.state;
        if (_state == TouchImageView.State.NONE || _state == TouchImageView.State.DRAG || _state == TouchImageView.State.FLING)
            switch (event.getAction()) {
                // Action 0 is ACTION_DOWN: it records the start point and stops a running fling
                // before dragging.
                case 0:
                    lastTouch.set(curr);
                    if (view.fling != null) {
                        view.fling.cancelFling();
                    }

                    view.state = TouchImageView.State.DRAG;
                    break;
                // ACTION_UP (1) and ACTION_POINTER_UP (6) end the drag.
                case 1:
                case 6:
                    view.state = TouchImageView.State.NONE;
                    break;
                case 2:
                    // Example: a move from x 200 to 230 gives deltaX 30, which passes through
                    // fixDragTranslation with the view and image widths before the shift.
                    if (view.state == TouchImageView.State.DRAG) {
                        float deltaX = curr.x - lastTouch.x;
                        float deltaY = curr.y - lastTouch.y;
                        float fixTransX = TouchImageView.fixDragTranslation(deltaX, view.viewWidth, view.getImageWidth());
                        float fixTransY = TouchImageView.fixDragTranslation(deltaY, view.viewHeight, view.getImageHeight());
                        view.matrix.postTranslate(fixTransX, fixTransY);
                        view.fixTranslation();
                        // Updating lastTouch makes the next move measure from here.
                        lastTouch.set(curr.x, curr.y);
                    }
            }
        view.setImageMatrix(view.matrix);

        if (view.userTouchListener != null) {
            view.userTouchListener.onTouch(v, event);
        }

        if (view.imageStateListener != null) {
            ImageStateListener listener = view.imageStateListener;
        }
        return true;
    }

}
