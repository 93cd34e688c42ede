/*
 * PagerAdapter that hosts one fragment per page and, like the support library's
 * FragmentStatePagerAdapter, keeps a removed page's saved instance state instead of the fragment.
 * fragments and savedStates are indexed by page position and padded with null; subclasses may
 * replace both lists, as HomePagerAdapter does when pages move. instantiateItem and destroyItem
 * only queue add and remove steps in one lazily begun transaction, which finishUpdate commits and
 * executes at once. saveState and restoreState carry both lists across recreation through a
 * Bundle.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class MtFragmentStateAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    /**
     * Holds null at a position until that page has been destroyed once.
     */
    protected ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimary = null;

    public MtFragmentStateAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f;
        // A cached fragment is returned as is, with no transaction, so a page moved by a subclass
        // is reused rather than recreated.
        if (this.fragments.size() > position) {
            f = this.fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        f = this.createFragment(position);
        // Applies state saved by destroyItem so a recreated page resumes where it left off.
        if (this.savedStates.size() > position) {
            Fragment.SavedState fss = this.savedStates.get(position);
            if (fss != null) {
                f.setInitialSavedState(fss);
            }
        }
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }

        // New pages start hidden; setPrimaryItem makes the selected one visible.
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        this.fragments.set(position, f);
        this.currentTransaction.add(container.getId(), f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }

        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }

        // Saves state before removing, while the fragment is still attached to the manager.
        this.savedStates.set(position, this.fragmentManager.saveFragmentInstanceState(f));
        this.fragments.set(position, null);
        this.currentTransaction.remove(f);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.currentPrimary) {
            if (this.currentPrimary != null) {
                this.currentPrimary.setMenuVisibility(false);
                this.currentPrimary.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimary = fragment;
        }

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            // commitAllowingStateLoss lets updates happen after the host saved its state;
            // executePendingTransactions then runs them at once so the fragments' views exist when
            // the pager calls isViewFromObject.
            this.currentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only the root view of its own fragment.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when there are no saved states and no added fragments.
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }

        for (int i = 0; i < this.fragments.size(); ++i) {
            Fragment f = this.fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }

                // The key carries the position, "f2" for the fragment at index 2, which
                // restoreState parses back.
                String key = "f" + i;
                this.fragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Clears both lists first so entries from the current session do not mix with restored
            // ones.
            this.savedStates.clear();
            this.fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; ++i) {
                    this.savedStates.add((Fragment.SavedState) fss[i]);
                }
            }

            for (String key : bundle.keySet()) {
                if (key.startsWith("f")) {
                    // saveState writes only "states" and keys of "f" plus a position, so
                    // substring(1) yields the index; "f12" gives 12.
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = this.fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }

                        // Restored fragments start with menus hidden until setPrimaryItem selects
                        // one.
                        f.setMenuVisibility(false);
                        this.fragments.set(index, f);
                    } else {
                        Log.w("MtFragmentStateAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }

    }
}
