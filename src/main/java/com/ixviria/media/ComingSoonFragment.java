/*
 * Shows the list of upcoming videos: service records of type "1" whose start time (validFrom) is
 * still ahead of server time, each with a preview picture URI looked up by service id.
 * onCreateView inflates the layout and wires the back button to BackClickListener.
 * onActivityCreated runs after it, queries the local tables, filters them, and hands the list and
 * the picture map to VideosComingsoonAdapter. A back click reaches the static callback set by the
 * one-argument constructor, so the switch goes to the listener passed most recently.
 */
package com.ixviria.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.ixviria.adapters.FragmentSwitchListener;
import com.ixviria.adapters.VideosComingsoonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ComingSoonFragment extends Fragment implements FragmentSwitchListener {
    private List services;
    private List previews;
    private List accessList;
    private List items = new ArrayList();
    private List comingSoonServices = new ArrayList();
    private ListView comingListView;
    private RelativeLayout backButtonLayout;
    HashMap pictureUrls;
    private EngineHelper dbHelper;
    private VideosComingsoonAdapter adapter;
    /**
     * Static, so every instance shares it; the no-argument constructor leaves it as it was, and
     * fireCallback reads it.
     */
    static FragmentSwitchListener callback;

    public ComingSoonFragment(FragmentSwitchListener listener) {
        callback = listener;
    }

    public ComingSoonFragment() {
    }

    @Override
    public void onSwitch() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager shows this same fragment again after its page was dropped: list anew.
        comingSoonServices.clear();
        dbHelper = new EngineHelper(getActivity());
        List projection = new ArrayList();
        projection.add("SERVICE_TYPE_ID");
        projection.add("SERVICE_NAME");
        projection.add("GENRE");
        projection.add("SERVICE_ID_NAME");
        projection.add("PRICECATEGORY_VALUE");
        projection.add("PDR_ID1");
        projection.add("VALIDFROM");
        projection.add("WEIGHT");
        services = dbHelper.queryEntries("SERVICES", null, null, projection);
        /* Add these fragments having validfrom greater than current time for coming soon fragment */
        long currentTime = EngineUtils.getServerTime();
        long limit = Long.parseLong("3636876201");
        if(services != null && services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                ServiceFragment serviceFragment = (ServiceFragment) services.get(i);
                // Both tests must hold: a service that has already started does not qualify, and
                // while server time is at or below the fixed limit no service qualifies at all.
                if (currentTime < serviceFragment.validFrom && currentTime > limit) {
                    if (serviceFragment.serviceTypeId.equalsIgnoreCase("1"))
                        comingSoonServices.add(serviceFragment);
                }
            }
        }
        projection = new ArrayList();
        projection.add("PDR_ID");
        projection.add("PDR_ID_NAME");
        projection.add("PICTUREURI");
        previews = dbHelper.queryEntries("PREVIEW_DATA", null, null, projection);
        projection = new ArrayList();
        projection.add("ACCESS_ID_NAME");
        projection.add("SCHEDULE_REFERENCE_ID");
        projection.add("SERVICE_REFERENCE_ID");
        projection.add("ACCESS_SERVICEURL");
        projection.add("ACCESS_TYPE");
        projection.add("ACCESS_TYPE_ID");
        accessList = dbHelper.queryEntries("ACCESS", null, null, projection);
        pictureUrls = new HashMap();
        // Skipped when services is null or empty or previews is null, which leaves the picture map
        // empty.
        if(services != null && services.size() > 0 && previews != null) {
            for(BaseRecord servicefragment : (List<BaseRecord>) services) {
                ServiceFragment service = (ServiceFragment) servicefragment;
                for(BaseRecord previewdata : (List<BaseRecord>) previews) {
                    PreviewDataFragment previewDataFragment = (PreviewDataFragment) previewdata;
                    // A service is matched to previews by its preview id; if several previews
                    // match one service, the last one in the query result wins the map entry.
                    if ((service.pdrId.equals(previewDataFragment.id) && (service.serviceTypeId.equalsIgnoreCase("1")))) {
                        pictureUrls.put(service.serviceId, previewDataFragment.pictureUri);
                    }
                }
            }
        }
        // getActivity is null while the fragment is detached, and the list view is set only once
        // onCreateView has run.
        if(getActivity() != null){
            adapter = new VideosComingsoonAdapter(getActivity(), comingSoonServices, pictureUrls);
            if(comingListView != null)
                comingListView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.videoscomingsoon_fragment, container, false);
        comingListView = (ListView) contentView.findViewById(R.id.comingvideos_listview);
        backButtonLayout = (RelativeLayout) contentView.findViewById(R.id.backtovideos);
        backButtonLayout.setOnClickListener(clickListener);
        return contentView;
    }

    /**
     * Built during construction, so it already exists when onCreateView attaches it to the back
     * layout.
     */
    public View.OnClickListener clickListener = new BackClickListener(this);

    /**
     * Static entry point used by BackClickListener; it forwards to the shared callback field.
     */
    public static void fireCallback() {
        // switch the fragment
        callback.onSwitch();
    }
}
