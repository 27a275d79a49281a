/*
 * Drives pinch zoom on a TouchImageView. The state is ZOOM while the gesture lasts, and each scale
 * step is applied around the pinch focus. When the gesture ends, a zoom outside the minimum and
 * maximum scale is animated back to the nearest limit.
 */
package com.ixviria;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;

    ScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        view.state = TouchImageView.State.ZOOM;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);

        if (view.imageStateListener != null) {
            ImageStateListener listener = view.imageStateListener;
        }

        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.state = TouchImageView.State.NONE;
        float tempScale = view.currentZoom;
        boolean animateToZoomBoundary = false;
        // Example: with a maximum of 3, ending at 3.4 animates back to 3 around the view center; a
        // zoom inside the limits needs no animation.
        if (view.currentZoom > view.maxScale) {
            tempScale = view.maxScale;
            animateToZoomBoundary = true;
        } else if (view.currentZoom < view.minScale) {
            tempScale = view.minScale;
            animateToZoomBoundary = true;
        }

        if (animateToZoomBoundary) {
            ZoomAnimation zoom = new ZoomAnimation(view, tempScale, view.viewWidth / 2, view.viewHeight / 2, true);
            view.postOnAnimationCompat(zoom);
        }
    }
}
