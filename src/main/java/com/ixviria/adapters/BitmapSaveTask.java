/*
 * Stores a loaded wallpaper bitmap off the UI thread as a JPEG named after the selected item's
 * serviceId, in the wallpaper folder on external storage. It then asks the owning adapter to apply
 * the image as wallpaper. A file that already exists is reused and not rewritten.
 */
package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.utils.Common;

import java.io.File;
import java.io.FileOutputStream;

final class BitmapSaveTask implements Runnable {
    final WallpaperSetTarget owner;
    final Bitmap bitmap;

    BitmapSaveTask(WallpaperSetTarget target, Bitmap bitmap) {
        this.owner = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // -1 means no item is selected; then nothing is saved or applied.
        if (owner.adapter.selectedPosition != -1) {
            // The folder string is joined directly between the storage path and the id, so it must
            // begin and end with a separator. For serviceId "42" the result is
            // <storage><folder>42.jpg.
            File wallpaperFile = new File(Environment.getExternalStorageDirectory().getPath() + Common.getWallpaperFolder() + ((ServiceFragment) owner.adapter.items.get(owner.adapter.selectedPosition)).serviceId + ".jpg");
            if (wallpaperFile.exists()) {
                owner.adapter.setAsWallpaper();
            } else {
                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder());
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    wallpaperFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(wallpaperFile);
                    // Quality 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the wallpaper is applied even if writing the file
                // failed.
                owner.adapter.setAsWallpaper();
            }
        }
    }
}
