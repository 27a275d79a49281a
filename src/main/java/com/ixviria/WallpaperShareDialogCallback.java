/*
 * Continue action for the wallpaper's mobile-data dialog: it calls shareWallpaper on the image of
 * the click listener that created it.
 */
package com.ixviria;

import com.ixviria.adapters.ContinueListener;

final class WallpaperShareDialogCallback implements ContinueListener {
    final WallpaperShareClickListener clickListener;

    WallpaperShareDialogCallback(WallpaperShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onContinue() {
        clickListener.image.shareWallpaper();
    }
}
