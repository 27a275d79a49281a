/*
 * Animates a TouchImageView to a target zoom over 500 milliseconds. The constructor sets the
 * ANIMATE_ZOOM state and turns the focus point into bitmap coordinates. Each run scales toward the
 * interpolated zoom around that bitmap point, slides the point toward the view center and applies
 * the matrix. It then reposts itself until the animation completes and finally sets the state to
 * NONE.
 */
package com.ixviria;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

final class ZoomAnimation implements Runnable {
    final TouchImageView view;
    private long startTime;
    private float startX;
    private float startY;
    private float startZoom;
    private float targetZoom;
    private boolean stretchImageToSuper;
    private AccelerateDecelerateInterpolator interpolator;
    private PointF startTouch;
    private PointF endTouch;

    ZoomAnimation(TouchImageView viewVal, float targetZ, float focusX, float focusY, boolean stretchSuper) {
        this.view = viewVal;
        interpolator = new AccelerateDecelerateInterpolator();
        viewVal.state = TouchImageView.State.ANIMATE_ZOOM;
        startTime = System.currentTimeMillis();
        startZoom = viewVal.currentZoom;
        targetZoom = targetZ;
        stretchImageToSuper = stretchSuper;

        // The focus is kept in bitmap coordinates so it names the same image spot while the scale
        // changes.
        PointF transCoord = viewVal.transformCoordTouchToBitmap(focusX, focusY);
        startX = transCoord.x;
        startY = transCoord.y;
        startTouch = viewVal.transformCoordBitmapToTouch(startX, startY);
        endTouch = new PointF(viewVal.viewWidth / 2, viewVal.viewHeight / 2);
    }

    @Override
    public final void run() {
        float t = interpolate();
        // Multiplying the current zoom by this factor gives the interpolated zoom for time t.
        double deltaScale = calculateDeltaScale(t);
        view.scaleImage(deltaScale, startX, startY, stretchImageToSuper);
        // Move the zoom focus point towards the center of the view
        float touchLeft = startTouch.x + t * (endTouch.x - startTouch.x);
        float touchTop = startTouch.y + t * (endTouch.y - startTouch.y);
        // The point's screen position after scaling shows how far to shift the matrix so the point
        // lands on the interpolated position.
        PointF scaleCenter = view.transformCoordBitmapToTouch(startX, startY);
        view.matrix.postTranslate(touchLeft - scaleCenter.x, touchTop - scaleCenter.y);
        view.fixScaleTranslation();
        view.setImageMatrix(view.matrix);

        if (view.imageStateListener != null) {
            ImageStateListener listener = view.imageStateListener;
        }

        if (t < 1.0f) {
            view.postOnAnimationCompat(this);
        } else {
            view.state = TouchImageView.State.NONE;
        }
    }

    private double calculateDeltaScale(float t) {
        double z = startZoom + t * (targetZoom - startZoom);
        // Example: start 1, target 3 and t 0.5 give z 2; at a current zoom of 1.5 the factor is
        // about 1.33.
        return z / view.currentZoom;
    }

    private float interpolate() {
        double ANIMATE_ZOOM_MS = 500d;
        long currTime = System.currentTimeMillis();
        // Example: 250 ms in gives 0.5, which the accelerate-decelerate curve maps to 0.5; from
        // 500 ms on the value stays at 1.
        float elapsed = (currTime - startTime) / (float)ANIMATE_ZOOM_MS;
        elapsed = Math.min(1f, elapsed);
        return interpolator.getInterpolation(elapsed);
    }
}
