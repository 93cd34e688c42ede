/*
 * Pager adapter with one page per channel in ChannelManager's shared list plus a final channel
 * management page, so getCount is the channel count plus one. createFragmentAt picks the fragment
 * type from each channel's type. When the manager reports a change, notifyChannelsChanged tells an
 * optional outside listener, then rebuildFragments moves cached fragments and saved states to
 * their channels' new positions before the base notifyDataSetChanged, and getItemPosition reports
 * where each fragment now belongs, matched by channelId. release must be called when the adapter
 * is done, since the singleton manager otherwise keeps its listener.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.ChannelType;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.ArrayList;
import java.util.List;

public final class HomePagerAdapter extends MtFragmentStateAdapter {
    private final List<Entity> channels;
    private ChannelsChangedListener channelListener;
    private HomeFragment activity;
    private ChannelsChangedListener channelCallback = new ChannelsChangedListener() {
        @Override
        public void onChannelsChanged() {
            HomePagerAdapter.this.notifyChannelsChanged();
        }
    };

    @Override
    public Fragment createFragment(int position) {
        return this.createFragmentAt(position);
    }

    public void setOnChannelsChangedListener(ChannelsChangedListener channelListener) {
        this.channelListener = channelListener;
    }

    public HomePagerAdapter(FragmentManager fm, HomeFragment homeActivity) {
        super(fm);
        // Shared with ChannelManager, so edits there change this list directly; notifications only
        // trigger the rebuild.
        this.channels = ChannelManager.getInstance().getChannels();
        ChannelManager.getInstance().addListener(this.channelCallback);
        this.activity = homeActivity;
    }

    public BaseHomeFragment createFragmentAt(int position) {
        BaseHomeFragment homeBaseFragment = null;
        // Returns null for positions outside 0 to getCount() - 1 and for a null entity at a valid
        // position.
        if (position >= 0 && position < this.getCount()) {
            if (position < this.channels.size()) {
                Entity entity = this.channels.get(position);
                if (entity == null) {
                    homeBaseFragment = null;
                } else {
                    // Only SALE channels get a BenefitFragment; every page gets its channel entity.
                    if (ChannelType.ACTIVITY.intValue == entity.channel.type) {
                        homeBaseFragment = new StreamFragment();
                        ((StreamFragment) homeBaseFragment).setEntity(entity);
                    } else if (ChannelType.WEBVIEW.intValue == entity.channel.type) {
                        homeBaseFragment = new StreamFragment();
                        ((StreamFragment) homeBaseFragment).setEntity(entity);
                    } else if (ChannelType.SALE.intValue == entity.channel.type) {
                        BenefitFragment benefitFragment = new BenefitFragment();
                        benefitFragment.setChannel(entity);
                        homeBaseFragment = benefitFragment;
                    } else {
                        StreamFragment streamFragment = new StreamFragment();
                        streamFragment.setEntity(entity);
                        homeBaseFragment = streamFragment;
                    }
                    Bundle args = new Bundle();

                    if (position > 0 && this.activity.getCurrentPosition() != position) {
                    }

                    homeBaseFragment.setArguments(args);
                }
            } else {
                // the page after the channels is the channel management page
                homeBaseFragment = new AllChannelFragment();
            }
        }

        return homeBaseFragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // Must run before the base call, because the pager then asks getItemPosition and
        // instantiateItem, which read the rebuilt lists.
        this.rebuildFragments();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == null) {
            return -1;
        } else {
            if (object instanceof BaseHomeFragment) {
                BaseHomeFragment fragment = (BaseHomeFragment) object;
                // Pages are identified by channelId, not by object identity, so a refreshed entity
                // with the same id still matches its old fragment.
                String id = fragment.getEntity().channel.channelId;
                if (this.channels != null) {
                    for (int i = 0; i < this.channels.size(); ++i) {
                        if (this.channels.get(i).channel.channelId.equals(id)) {
                            return i;
                        }
                    }

                    // A fragment matching no channel keeps a position only if its entity equals
                    // the management preset, which sits at the last position.
                    if (fragment.getEntity().equals(PresetEntities.localChannelManagement)) {
                        return this.getCount() - 1;
                    }
                }
            }

            // PagerAdapter.POSITION_NONE
            return -2;
        }
    }

    // Moves existing fragments and their saved states to the positions of their channels
    private void rebuildFragments() {
        ArrayList<Fragment> newFragments = new ArrayList<>();
        ArrayList<Fragment.SavedState> newSavedStates = new ArrayList<>();

        // Both new lists have exactly getCount() slots, null where no fragment exists yet.
        // Example: channels change from [A, B, C] to [C, A]; cached fragments [fA, fB, fC, fM]
        // become [fC, fA, fM], and fB with its saved state is dropped.
        for (int i = 0; i < this.getCount(); ++i) {
            newFragments.add(null);
            newSavedStates.add(null);
        }

        // Pads savedStates so savedStates.get(i) below stays in bounds for any cached fragment.
        while (this.savedStates.size() < this.fragments.size()) {
            this.savedStates.add(null);
        }

        for (int i = 0; i < this.fragments.size(); ++i) {
            Fragment f = this.fragments.get(i);
            if (f instanceof BaseHomeFragment) {
                String id = ((BaseHomeFragment) f).getEntity().channel.channelId;
                if (this.channels != null) {
                    for (int j = 0; j < this.channels.size(); ++j) {
                        if (this.channels.get(j).channel.channelId.equals(id)) {
                            newFragments.set(j, f);
                            newSavedStates.set(j, this.savedStates.get(i));
                            break;
                        }
                    }

                    // The management fragment has no channel in the list, so its preset channelId
                    // places it in the last slot.
                    if (id.equals(PresetEntities.localChannelManagement.channel.channelId)) {
                        newFragments.set(this.getCount() - 1, f);
                        newSavedStates.set(this.getCount() - 1, this.savedStates.get(i));
                    }
                }
            }
        }

        this.fragments = newFragments;
        this.savedStates = newSavedStates;
    }

    public BaseHomeFragment getFragment(int currentItem) {
        // Also checks against the cache, which can be shorter than getCount() when later pages
        // were never created.
        if (currentItem >= 0 && currentItem < this.getCount() && currentItem < this.fragments.size()) {
            Fragment f = this.fragments.get(currentItem);
            return f instanceof BaseHomeFragment ? (BaseHomeFragment) f : null;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return this.channels.size() + 1;
    }

    public int getChannelPosition(String cid) {
        // Defaults to 0, the first page, for an empty id or an id found nowhere; an unknown cid
        // gives 0.
        int position = 0;
        if (!TextUtils.isEmpty(cid)) {
            if (this.channels != null) {
                for (int i = 0; i < this.channels.size(); i++) {
                    if (this.channels.get(i).channel.channelId.equals(cid)) {
                        return i;
                    }
                }
            }
            if (cid.equals(PresetEntities.localChannelManagement.channel.channelId)) {
                position = this.getCount() - 1;
            }
        }

        return position;
    }

    public Entity getChannel(int position) {
        // Returns the management preset for the last position and null for any other position
        // outside the list.
        return position >= 0 && position < this.channels.size() ? this.channels.get(position) : (position == this.getCount() - 1 ? PresetEntities.localChannelManagement : null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position at or past the channel count is titled as the management page.
        return position < this.channels.size() ? this.channels.get(position).getTitle() : PresetEntities.localChannelManagement.getTitle();
    }

    public void notifyChannelsChanged() {
        // The outside listener hears the change before the pages are rebuilt.
        if (this.channelListener != null) {
            this.channelListener.onChannelsChanged();
        }
        this.notifyDataSetChanged();
    }

    public void release() {
        ChannelManager.getInstance().removeListener(this.channelCallback);
    }
}
