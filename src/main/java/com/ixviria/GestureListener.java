/*
 * Turns double taps, long presses, flings and confirmed single taps on a TouchImageView into zoom
 * animations, fling runs and click calls, letting the view's doubleTapListener see the taps first.
 */
package com.ixviria;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    GestureListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onDoubleTapEvent(e);
        }
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTap(e);
        }
        // The zoom toggle runs only while no drag, pinch or fling is active, even when the
        // listener has consumed the tap.
        if (view.state == TouchImageView.State.NONE) {
            // Toggle between the minimum and the maximum zoom
            float targetZoom = (view.currentZoom == view.minScale) ? view.maxScale : view.minScale;
            ZoomAnimation dblTapZoom = new ZoomAnimation(view, targetZoom, e.getX(), e.getY(), false);
            view.postOnAnimationCompat(dblTapZoom);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (view.fling != null) {
            // Stopping the running fling first keeps two runnables from moving the matrix at once.
            view.fling.cancelFling();
        }
        view.fling = new FlingRunnable(view, (int)velocityX, (int)velocityY);
        view.postOnAnimationCompat(view.fling);
        // SimpleOnGestureListener returns false here, so the fling is not reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onSingleTapConfirmed(e);
        } else {
            consumed = view.performClick();
        }
        return consumed;
    }
}
