package com.ixviria.c2dm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCacheManager;
import com.ellavik.android.engine.network.ResponseListener;

import java.io.InputStream;

/**
 * Keeps the downloaded notification image (in the popup and the image cache), then goes on as when the image
 * was already cached; without an image the popup goes on all the same.
 */
final class ImageDownloadListener implements ResponseListener {
    final AptvC2DMPopup popup;

    ImageDownloadListener(AptvC2DMPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onResponseCode(int code) {
    }

    @Override
    public void onResponseStream(InputStream stream) {
        Bitmap bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
        if (bitmap != null) {
            popup.cachedBitmap = bitmap;
            ImageCacheManager.getInstance().memoryCache.put(Math.abs(popup.imageUrl.hashCode()), bitmap);
        }
        popup.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popup.directMode) {
                    popup.showOrDownloadAudio();
                } else {
                    popup.addToNotification(popup.primaryDesc, popup.actionType, popup.serviceId);
                    popup.showAlert(popup.primaryDesc, popup.actionType, popup.serviceId);
                }
            }
        });
    }
}
