package com.ixviria;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed by pinch or double tap, panned and flung. Its listeners
 * (ScaleListener, GestureListener, TouchListener) and animations (ZoomAnimation, FlingRunnable) change the
 * matrix; this class keeps the image within the view.
 */
public class TouchImageView extends ImageView {
    enum State {
        NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
    }

    State state = State.NONE;
    Context context;
    Matrix matrix = new Matrix();
    float[] matrixValues = new float[9];
    /** The zoom over the fitted image, between minScale and maxScale. */
    float currentZoom = 1, minScale = 1, maxScale = 3;
    int viewWidth, viewHeight;
    FlingRunnable fling;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    OnTouchListener userTouchListener;
    ImageStateListener imageStateListener;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    /** The size of the image fitted in the view at zoom 1. */
    private float fitWidth, fitHeight;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchListener(this));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    /** Shows the whole image centred in the view, at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || viewWidth == 0 || viewHeight == 0)
            return;
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        fitWidth = scale * drawable.getIntrinsicWidth();
        fitHeight = scale * drawable.getIntrinsicHeight();
        currentZoom = 1;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
        setImageMatrix(matrix);
    }

    float getImageWidth() {
        return fitWidth * currentZoom;
    }

    float getImageHeight() {
        return fitHeight * currentZoom;
    }

    /**
     * Zooms by deltaScale about the focus, within minScale and maxScale (a quarter beyond them while a pinch
     * may overshoot, stretchImageToSuper).
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        float lower = stretchImageToSuper ? 0.75f * minScale : minScale;
        float upper = stretchImageToSuper ? 1.25f * maxScale : maxScale;
        float original = currentZoom;
        currentZoom = Math.max(lower, Math.min(upper, (float) (currentZoom * deltaScale)));
        float delta = currentZoom / original;
        matrix.postScale(delta, delta, focusX, focusY);
        fixScaleTranslation();
    }

    /** Moves the image back so that it covers the view where it can, and shows no gap at an edge. */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = fixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixY = fixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0)
            matrix.postTranslate(fixX, fixY);
    }

    private static float fixTranslation(float translation, int viewSize, float contentSize) {
        float min = contentSize <= viewSize ? 0 : viewSize - contentSize;
        float max = contentSize <= viewSize ? viewSize - contentSize : 0;
        return translation < min ? min - translation : translation > max ? max - translation : 0;
    }

    /** As fixTranslation, and centres a side of the image that is smaller than the view. */
    void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth)
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        if (getImageHeight() < viewHeight)
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        matrix.setValues(matrixValues);
    }

    /** A drag moves the image only along a side where it is larger than the view. */
    static float fixDragTranslation(float delta, int viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /** The point of the image, in its own pixels, under a point of the view. */
    PointF transformCoordTouchToBitmap(float x, float y) {
        matrix.getValues(matrixValues);
        Drawable drawable = getDrawable();
        return new PointF((x - matrixValues[Matrix.MTRANS_X]) * drawable.getIntrinsicWidth() / getImageWidth(),
                (y - matrixValues[Matrix.MTRANS_Y]) * drawable.getIntrinsicHeight() / getImageHeight());
    }

    /** The point of the view over a point of the image, in its own pixels. */
    PointF transformCoordBitmapToTouch(float x, float y) {
        matrix.getValues(matrixValues);
        Drawable drawable = getDrawable();
        return new PointF(matrixValues[Matrix.MTRANS_X] + getImageWidth() * x / drawable.getIntrinsicWidth(),
                matrixValues[Matrix.MTRANS_Y] + getImageHeight() * y / drawable.getIntrinsicHeight());
    }

    void postOnAnimationCompat(Runnable runnable) {
        postOnAnimation(runnable);
    }
}
