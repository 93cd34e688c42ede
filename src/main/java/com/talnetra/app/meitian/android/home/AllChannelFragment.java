/*
 * Shows the channel list in a vertical RecyclerView backed by HomeChannelAdapter and redraws it
 * whenever ChannelManager reports a change. The listener is added in onCreateView and removed in
 * onDestroyView, so it lives exactly as long as the fragment's view. setupRecyclerView runs before
 * the listener is added, so adapter is already set when the first change arrives.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.PresetEntities;

public class AllChannelFragment extends BaseHomeFragment {

    private RecyclerView recyclerView;
    HomeChannelAdapter adapter;
    /**
     * The callback carries no detail of what changed, so the whole list is rebound on every
     * change.
     */
    private ChannelsChangedListener listener = new ChannelsChangedListener() {
        @Override
        public void onChannelsChanged() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public Entity getEntity() {
        // Identifies this tab by a preset local channel-management entity rather than one loaded
        // from data.
        return PresetEntities.localChannelManagement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_channel_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        ChannelManager.getInstance().addListener(listener);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onPageStart("AllChannelFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("AllChannelFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChannelManager.getInstance().removeListener(listener);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeChannelAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
