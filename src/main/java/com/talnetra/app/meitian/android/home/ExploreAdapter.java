package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.viewholder.CategoryViewHolder;
import com.talnetra.app.meitian.android.viewholder.RandomAuthorViewHolder;
import com.talnetra.app.meitian.android.viewholder.RankShortcutHolder;

/**
 * Explore list: the rank shortcuts, the recommended authors, then one row per category. The view
 * type is the position, so a category's holder, which keeps its loaded authors, binds only it.
 */
public final class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] CATEGORIES = {"style", "home", "food", "travel", "fun"};

    private final Activity activity;

    public ExploreAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holders cast the view's context to an Activity when a row is tapped.
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new RankShortcutHolder(inflater.inflate(R.layout.rank_shortcut_item, parent, false));
        } else if (viewType == 1) {
            return new RandomAuthorViewHolder(inflater.inflate(R.layout.random_author_item, parent, false));
        }
        return new CategoryViewHolder(inflater.inflate(R.layout.category_author_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RandomAuthorViewHolder) {
            ((RandomAuthorViewHolder) holder).refresh();
        } else if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bindCategory(CATEGORIES[position - 2]);
        }
    }

    @Override
    public int getItemCount() {
        return 2 + CATEGORIES.length;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
