/*
 * Background save for MessageTarget. It creates the wallpaper folder if needed and writes the
 * bitmap as a JPEG named after the selected item's serviceId. It then stores that path in the
 * adapter's imagePath and sends message 1 so that ResultHandler opens the full image.
 */
package com.ixviria.adapters;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.utils.Common;

import java.io.File;
import java.io.FileOutputStream;

final class SaveAndNotifyTask implements Runnable {
    final MessageTarget owner;
    final Bitmap bitmap;

    SaveAndNotifyTask(MessageTarget target, Bitmap bitmap) {
        this.owner = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // When nothing is selected (-1), no file is written and no message is sent.
        if (owner.owner.selectedPosition != -1) {
            File folder = new File(Environment.getExternalStorageDirectory() + Common.getWallpaperFolder());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + Common.getWallpaperFolder() + ((ServiceFragment) owner.owner.items.get(owner.owner.selectedPosition)).serviceId + ".jpg");
            try {
                // createNewFile does nothing for an existing file; the stream then truncates it,
                // so the new bitmap replaces it.
                imageFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // imagePath is set, and message 1 sent, even when writing threw.
            owner.owner.imagePath = Environment.getExternalStorageDirectory().getPath() + Common.getWallpaperFolder() + ((ServiceFragment) owner.owner.items.get(owner.owner.selectedPosition)).serviceId + ".jpg";
            // The image is opened on the handler's thread, not on this worker thread.
            owner.owner.resultHandler.sendEmptyMessage(1);
        }
    }
}
