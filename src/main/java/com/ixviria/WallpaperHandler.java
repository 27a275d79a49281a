/*
 * Handles the message sent after a wallpaper is set. It shows a "Done!" toast, highlights the
 * set-as button and records the image's serviceId in the app state.
 */
package com.ixviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.platform.data.Muftapplication;

final class WallpaperHandler extends Handler {
    final WallpaperFullImage image;

    WallpaperHandler(WallpaperFullImage image) {
        this.image = image;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only what 0 is handled, which WallpaperSetClickListener sends after setBitmap returns.
        // Other messages are ignored.
        if (msg.what == 0) {
            Toast.makeText(image.getApplicationContext(), "Done!",
                    Toast.LENGTH_SHORT).show();
            image.setAsButton
                    .setBackgroundResource(R.drawable.set_as_wallpaper_btn_highlighted);

            Muftapplication.getState().setAsWallpaperId = image.serviceId;
        }
    }
}
