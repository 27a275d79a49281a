package com.ixviria;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the help texts their images, which come with the app as assets named by the img src.
 */
final class HelpImageGetter implements Html.ImageGetter {
    final Help help;

    HelpImageGetter(Help help) {
        this.help = help;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            InputStream in = help.getAssets().open(source);
            Drawable drawable = Drawable.createFromStream(in, source);
            in.close();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
