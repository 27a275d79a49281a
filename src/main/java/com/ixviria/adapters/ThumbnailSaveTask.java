/*
 * Background save for ThumbnailTarget. It writes the bitmap as a JPEG named after the selected
 * item's serviceId into the wallpaper folder, creating the folder if needed. It then passes that
 * file to the adapter's shareImage.
 */
package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.utils.Common;

import java.io.File;
import java.io.FileOutputStream;

final class ThumbnailSaveTask implements Runnable {
    final ThumbnailTarget owner;
    final Bitmap bitmap;

    ThumbnailSaveTask(ThumbnailTarget target, Bitmap bitmap) {
        this.owner = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // -1 means no selection; then nothing is written or shared.
        if (owner.owner.selectedPosition != -1) {
            File folder = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + Common.getWallpaperFolder() + ((ServiceFragment) owner.owner.items.get(owner.owner.selectedPosition)).serviceId + ".jpg");
            try {
                // An existing file is kept by createNewFile and then truncated and overwritten by
                // the stream.
                imageFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on this worker thread even if writing threw, so the file passed may be empty or
            // hold an earlier image.
            owner.owner.shareImage(imageFile);
        }
    }
}
