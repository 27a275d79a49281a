/*
 * Toggles the coming-soon tick of one row when its selection icon is tapped. The state lives in
 * the adapter's comingsoonConfigs map, keyed by serviceId, which this listener shares with
 * VideosComingsoonAdapter. After each toggle the whole map is written to comingSoonSelectPath and
 * only then is the list redrawn. That order matters because getView reloads the map from that file
 * whenever the file exists. The tap is also recorded against the adapter's sourceTag.
 */
package com.ixviria.adapters;

import android.view.View;

import com.ixviria.R;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;

import java.util.HashMap;

final class ComingsoonClickListener implements View.OnClickListener {
    final VideosComingsoonAdapter adapter;

    ComingsoonClickListener(VideosComingsoonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.comingsoonselection:
                // The tag is the row position that getView stored on the icon.
                int pos = (Integer) v.getTag();
                // With no map, or an empty one, no entry can exist yet, so the tapped service gets
                // a fresh entry marked selected.
                if (this.adapter.comingsoonConfigs == null || this.adapter.comingsoonConfigs.size() <= 0) {
                    if (this.adapter.comingsoonConfigs == null) {
                        this.adapter.comingsoonConfigs = new HashMap();
                    }
                    ApplicationVideoComigsoonConfig comingsoonConfig = new ApplicationVideoComigsoonConfig();
                    comingsoonConfig.isComingsoonSelected = true;
                    this.adapter.comingsoonConfigs.put(((ServiceFragment) this.adapter.items.get(pos)).serviceId, comingsoonConfig);
                } else if (this.adapter.comingsoonConfigs.containsKey(((ServiceFragment) this.adapter.items.get(pos)).serviceId)) {
                    // An existing entry is flipped: true becomes false and false becomes true. The
                    // same object is put back under its serviceId.
                    ApplicationVideoComigsoonConfig comingsoonConfig = (ApplicationVideoComigsoonConfig) this.adapter.comingsoonConfigs.get(((ServiceFragment) this.adapter.items.get(pos)).serviceId);
                    if (((ApplicationVideoComigsoonConfig) this.adapter.comingsoonConfigs.get(((ServiceFragment) this.adapter.items.get(pos)).serviceId)).isComingsoonSelected) {
                        comingsoonConfig.isComingsoonSelected = false;
                        this.adapter.comingsoonConfigs.put(((ServiceFragment) this.adapter.items.get(pos)).serviceId, comingsoonConfig);
                    } else {
                        comingsoonConfig.isComingsoonSelected = true;
                        this.adapter.comingsoonConfigs.put(((ServiceFragment) this.adapter.items.get(pos)).serviceId, comingsoonConfig);
                    }
                } else {
                    // A serviceId missing from a non-empty map starts out selected.
                    ApplicationVideoComigsoonConfig comingsoonConfig = new ApplicationVideoComigsoonConfig();
                    comingsoonConfig.isComingsoonSelected = true;
                    this.adapter.comingsoonConfigs.put(((ServiceFragment) this.adapter.items.get(pos)).serviceId, comingsoonConfig);
                }

                // Saving before notifyDataSetChanged lets the redraw, which reads the file, show
                // the new tick.
                Common.saveObject(this.adapter.comingsoonConfigs, Muftapplication.getState().comingSoonSelectPath);
                this.adapter.notifyDataSetChanged();
                Common.storeEvent(((ServiceFragment) this.adapter.items.get(pos)).serviceId, this.adapter.sourceTag, this.adapter.context);
                return;
            default:
                return;
        }
    }
}
