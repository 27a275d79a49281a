/*
 * Builds each gallery cell as a new vertical LinearLayout with a thumbnail above the item's name.
 * Thumbnail URLs are looked up in a map keyed by serviceId and loaded by Picasso, with the
 * launcher icon as placeholder. getItem and getItemId both return the position, not the item.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ixviria.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public final class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    List items;
    /**
     * Raw map from serviceId to thumbnail URL string; an id with no entry gets an image view with
     * no image loaded.
     */
    HashMap thumbnailUrls;

    public ThumbnailAdapter(Context context, List items, HashMap thumbnailUrls) {
        this.context = context;
        this.items = items;
        this.thumbnailUrls = thumbnailUrls;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new container is made on each call, even when convertView is given; only the image
        // view is taken from a recycled cell.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView ringtoneImageView;
        // A recycled row gives up its image view as it is, and no thumbnail is loaded for this
        // position.
        if (convertView == null) {
            ringtoneImageView = new ImageView(context);
            // With an empty list or a null serviceId, the image view gets no URL, scale type or
            // layout params.
            if (items.size() > 0 && ((ServiceFragment) items.get(position)).serviceId != null) {
                String thumbnailUrl = (String) thumbnailUrls.get(((ServiceFragment) items.get(position)).serviceId);
                if (thumbnailUrl != null) {
                    Picasso.with(context).load(thumbnailUrl).placeholder(R.drawable.ic_launcher).into(ringtoneImageView);
                }
                ringtoneImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Fixed at 192 by 144 pixels, a 4:3 ratio, with no scaling for screen density.
                ringtoneImageView.setLayoutParams(new Gallery.LayoutParams(192, 144));
            }
        } else {
            // The child must leave its old container first, because a view can have only one
            // parent; otherwise addView below throws IllegalStateException.
            ringtoneImageView = (ImageView) ((LinearLayout) convertView).getChildAt(0);
            ((LinearLayout) convertView).removeView(ringtoneImageView);
        }
        TextView ringtoneNameTextView = new TextView(context);
        // Uses the same guard as the image; without a serviceId the text view stays empty with
        // default styling.
        if (items.size() > 0 && ((ServiceFragment) items.get(position)).serviceId != null) {
            ringtoneNameTextView.setText(((ServiceFragment) items.get(position)).serviceName);
            ringtoneNameTextView.setTextColor(Color.WHITE);
            // 15 px of top padding separates the name from the image; the text size 12 is in sp.
            ringtoneNameTextView.setPadding(0, 15, 0, 0);
            ringtoneNameTextView.setTextSize(12.0F);
            ringtoneNameTextView.setGravity(Gravity.CENTER);
        }
        linearLayout.addView(ringtoneImageView);
        linearLayout.addView(ringtoneNameTextView);
        return linearLayout;
    }
}
