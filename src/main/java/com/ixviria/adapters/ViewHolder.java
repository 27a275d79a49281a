/*
 * Caches one coming-soon row's thumbnail, title and tick views, kept as the row view's tag for
 * reuse.
 */
package com.ixviria.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    final VideosComingsoonAdapter adapter;

    ViewHolder(VideosComingsoonAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView thumbnail;
    ImageView selectionIcon;
    TextView title;
}
