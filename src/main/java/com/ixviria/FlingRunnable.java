/*
 * Animates a fling of the image in TouchImageView. The constructor sets the view to FLING and
 * starts a Scroller or OverScroller from the current matrix translation. The fling bounds depend
 * on whether the image is larger than the view. GestureListener posts the runnable, and each run
 * applies the change in scroller position to the view matrix and reposts itself while the scroller
 * is still moving. cancelFling, called on a new touch or a new fling, stops the scroller and
 * resets the state to NONE.
 */
package com.ixviria;

final class FlingRunnable implements Runnable {
    final TouchImageView view;
    FlingScroller scroller;
    int lastX;
    int lastY;

    FlingRunnable(TouchImageView view, int velocityX, int velocityY) {
        this.view = view;
        view.state = TouchImageView.State.FLING;
        scroller = new FlingScroller(view, view.context);
        // Indexes 2 and 5 of an android Matrix value array hold its X and Y translation, which
        // become the fling's start point.
        view.matrix.getValues(view.matrixValues);

        int xStart = (int)view.matrixValues[2];
        int yStart = (int)view.matrixValues[5];
        int xMin;
        int xMax;
        int yMin;
        int yMax;

        // The image may only move along an axis where it is larger than the view
        if (view.getImageWidth() > view.viewWidth) {
            // Example: a 1500-pixel-wide image in a 1000-pixel view may translate from -500 to 0,
            // which shows either edge.
            xMin = view.viewWidth - (int)view.getImageWidth();
            xMax = 0;
        } else {
            // Equal bounds pin this axis, so an image no wider than the view is flung only
            // vertically.
            xMax = xStart;
            xMin = xStart;
        }

        if (view.getImageHeight() > view.viewHeight) {
            yMin = view.viewHeight - (int)view.getImageHeight();
            yMax = 0;
        } else {
            yMax = yStart;
            yMin = yStart;
        }

        if (scroller.usesLegacyScroller) {
            scroller.scroller.fling(xStart, yStart, velocityX, velocityY, xMin, xMax, yMin, yMax);
        } else {
            scroller.overScroller.fling(xStart, yStart, velocityX, velocityY, xMin, xMax, yMin, yMax);
        }

        // run applies only the difference from these positions, so the matrix keeps its scale.
        lastX = xStart;
        lastY = yStart;
    }

    public final void cancelFling() {
        // Once run has cleared scroller after the fling ends, this does nothing and leaves the
        // state as it is.
        if (scroller != null) {
            view.state = TouchImageView.State.NONE;
            if (scroller.usesLegacyScroller) {
                scroller.scroller.forceFinished(true);
            } else {
                scroller.overScroller.forceFinished(true);
            }
        }
    }

    @Override
    public final void run() {
        if (view.imageStateListener != null) {
            ImageStateListener listener = view.imageStateListener;
        }

        // A finished scroller ends the animation without reposting.
        if (scroller.usesLegacyScroller ? scroller.scroller.isFinished() : scroller.overScroller.isFinished()) {
            scroller = null;
            return;
        }

        boolean computeScrollOffset;
        if (scroller.usesLegacyScroller) {
            computeScrollOffset = scroller.scroller.computeScrollOffset();
        } else {
            scroller.overScroller.computeScrollOffset();
            computeScrollOffset = scroller.overScroller.computeScrollOffset();
        }

        if (computeScrollOffset) {
            int newX;
            if (scroller.usesLegacyScroller) {
                newX = scroller.scroller.getCurrX();
            } else {
                newX = scroller.overScroller.getCurrX();
            }
            int newY;
            if (scroller.usesLegacyScroller) {
                newY = scroller.scroller.getCurrY();
            } else {
                newY = scroller.overScroller.getCurrY();
            }
            // Example: scroller X going from 120 to 95 gives a -25 shift on the matrix.
            int transX = newX - lastX;
            int transY = newY - lastY;
            lastX = newX;
            lastY = newY;
            view.matrix.postTranslate(transX, transY);
            view.fixTranslation();
            view.setImageMatrix(view.matrix);
            // Reposting on the next animation frame continues until computeScrollOffset returns
            // false.
            view.postOnAnimationCompat(this);
        }
    }
}
