/*
 * Subclasses VideoView only to give its URI and listener setters other names. Each method passes
 * its argument straight to the VideoView method it wraps and adds no state or checks.
 */
package com.platfrom.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player's video view.
 */
public class VideoViewExtn extends VideoView {
    public VideoViewExtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUri(Uri uri) {
        setVideoURI(uri);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }
}
