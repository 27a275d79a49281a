/*
 * Builds each coming-soon row from the shared items list: a thumbnail loaded with Picasso from the
 * URL that configMap holds for the item's serviceId, the service name, and a tick icon. Every
 * getView call reloads the selection map from comingSoonSelectPath when that file exists and picks
 * the highlighted or default tick from it. Until the file exists, it seeds an in-memory map with
 * every item unselected. ComingsoonClickListener changes the same comingsoonConfigs field, saves
 * it and asks for a redraw, so the file written on a tap is what the next getView reads.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixviria.R;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists coming-soon videos with a tick on each row. Ticks are keyed by serviceId and persisted at
 * comingSoonSelectPath.
 */
public final class VideosComingsoonAdapter extends BaseAdapter {
    Context context;
    List items;
    /**
     * Maps serviceId to an image URL for the thumbnail.
     */
    HashMap configMap;
    /**
     * Reused across getView calls, and it points at whichever row was bound last.
     */
    ViewHolder holder;
    public String logTag = "VideosComingsoonmAdapter";
    public int selectedPosition = -1;
    String sourceTag;

    /**
     * Maps serviceId to ApplicationVideoComigsoonConfig. It stays null until getView or a tap
     * fills it.
     */
    Map comingsoonConfigs = null;

    public VideosComingsoonAdapter(Context context, List items, HashMap configMap) {
        this.context = context;
        this.items = items;
        this.configMap = configMap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so equal items in the list share the same id.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // The inflater is fetched on every call, even when a recycled view makes it unnecessary.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            holder = new ViewHolder(this);
            // Inflated with a null parent, so the row is not attached here; the ListView adds it.
            view = inflater.inflate(R.layout.videos_comingsoon_listview_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.image1);
            holder.title = (TextView) view.findViewById(R.id.showname);
            holder.selectionIcon = (ImageView) view.findViewById(R.id.comingsoonselection);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The image URL is looked up by serviceId and passed through getDensityImageUrl. Picasso
        // is skipped when the result is null.
        String url = Common.getDensityImageUrl((String) configMap.get(((ServiceFragment) items.get(pos)).serviceId));

        if (url != null)
            Picasso.with(context).load(url).resize(150, 150).placeholder(R.drawable.ic_launcher).into(holder.thumbnail);

        // ==========================Configuration Save Code===========================

        if (Common.fileExists(Muftapplication.getState().comingSoonSelectPath)) {
            // Each bind replaces the in-memory map with the file's copy, so once the file exists
            // it decides every tick.
            comingsoonConfigs = (HashMap) Common.readObject(Muftapplication.getState().comingSoonSelectPath);
            if (comingsoonConfigs != null) {
                // A row whose serviceId is absent from the map shows the plain tick.
                if (comingsoonConfigs.containsKey(((ServiceFragment) items.get(pos)).serviceId)) {
                    boolean selectedState = ((ApplicationVideoComigsoonConfig) comingsoonConfigs.get(((ServiceFragment) items
                            .get(pos)).serviceId)).isComingsoonSelected;
                    Log.i(logTag,
                            "serid : " + ((ServiceFragment) items.get(pos)).serviceId + " isComingsoonSelected :"
                                    + ((ApplicationVideoComigsoonConfig) comingsoonConfigs.get(((ServiceFragment) items.get(pos)).serviceId)).isComingsoonSelected);

                    if (selectedState) {
                        holder.selectionIcon.setImageResource(R.drawable.tick_icon_highlighted);
                    } else {
                        holder.selectionIcon.setImageResource(R.drawable.tick_icon_default);
                    }
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.tick_icon_default);
                }
            }
        } else {
            // The all-false map is built only while the field is null and is not written to disk
            // here. The first tap flips one entry to true and saves the whole map.
            if (comingsoonConfigs == null) {
                comingsoonConfigs = new HashMap();
                for (int i = 0; i < items.size(); i++) {
                    ApplicationVideoComigsoonConfig config = new ApplicationVideoComigsoonConfig();
                    config.isComingsoonSelected = false;
                    comingsoonConfigs.put(((ServiceFragment) items.get(i)).serviceId, config);
                }
            }
        }

        // ==========================Configuration Save Code End===========================

        holder.selectionIcon.setOnClickListener(selectionClickListener);
        // ComingsoonClickListener reads this position back from the tag to find the item.
        holder.selectionIcon.setTag(pos);
        holder.title.setText(((ServiceFragment) items.get(pos)).serviceName);

        return view;
    }

    /**
     * One listener instance serves every row, and it finds the row from the tapped view's tag.
     */
    public View.OnClickListener selectionClickListener = new ComingsoonClickListener(this);
}
