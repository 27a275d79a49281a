/*
 * Bundles a zoom level, a focus point and an ImageView scale type with their TouchImageView, all
 * given at construction.
 */
package com.ixviria;

import android.widget.ImageView;

final class ZoomState {
    final TouchImageView view;
    public float currentZoom;
    public ImageView.ScaleType scaleType;
    public float focusX;
    public float focusY;

    public ZoomState(TouchImageView viewVal, float currZoom, float focusX, float focusY, ImageView.ScaleType scaleType) {
        this.view = viewVal;
        this.currentZoom = currZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
