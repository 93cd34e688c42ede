/*
 * Shows one category row with three author cards and a "more" link, fetching the category's
 * authors the first time the holder is bound. bindCategory stores the category, then either
 * requests authors or reuses the cached list. Both routes end in showCategory, which keeps the row
 * at zero height until at least three authors exist; otherwise it expands the row, sets the title
 * and inflates the cards. Tapping "more" opens the full category list, and tapping a card opens
 * that author's detail page.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.ChannelAuthorsRequest;
import com.talnetra.app.meitian.android.ranklist.AllCategoryActivity;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

    private final View moreView;

    private final TextView categoryText;

    private final LinearLayout authorContainer;

    /**
     * Authors cached across binds of this holder. It is filled only by a successful, non-empty
     * fetch and is read by showCategory and populateAuthors.
     */
    final List<Entity> entities = new ArrayList<>();

    /**
     * Category key used for the fetch, the title switch and the "more" link. bindCategory sets it
     * before showCategory reads it.
     */
    String category;

    public CategoryViewHolder(View view) {
        super(view);

        this.moreView = view.findViewById(R.id.txv_more);
        this.categoryText = (TextView) view.findViewById(R.id.txv_category);
        this.authorContainer = (LinearLayout) view.findViewById(R.id.container_author);
    }

    public void bindCategory(String category) {
        this.category = category;
        // An empty cache means no successful fetch yet, so the row is hidden while the request
        // runs. Otherwise the cached authors are shown without a new request.
        if (entities.isEmpty()) {
            collapseContainer();
            loadEntities();
        } else {
            showCategory();
        }
    }

    // Hides the row by giving it zero height.
    private void collapseContainer() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The width is reset to the full screen width each time, together with the height.
        params.width = CommonUtils.getScreenWidth();
        params.height = 0;
        itemView.setLayoutParams(params);
    }

    private void expandContainer() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(params);
    }

    private void loadEntities() {
        // The second argument is passed as null, and the cursor handed back with the result is not
        // used.
        ChannelAuthorsRequest.fetchChannelAuthors(category, null,
                new ListCallback<List<Entity>>() {
                    @Override
                    public void onResult(boolean status, String message, List<Entity> result, String cursor) {
                        // A failed or empty response keeps any earlier list. showCategory still
                        // runs, so a failure with an empty cache leaves the row collapsed.
                        if (status && result != null && !result.isEmpty()) {
                            entities.clear();
                            entities.addAll(result);
                        }
                        showCategory();
                    }
                });
    }

    // The row is only shown once at least three authors are available.
    final void showCategory() {
        if (entities.size() < 3) {
            collapseContainer();
            return;
        }
        expandContainer();

        // Only these five keys set a title; any other category leaves the title text as it was.
        switch (category) {
            case "style":
                categoryText.setText(R.string.category_style);
                break;
            case "home":
                categoryText.setText(R.string.category_home);
                break;
            case "food":
                categoryText.setText(R.string.category_food);
                break;
            case "travel":
                categoryText.setText(R.string.category_travel);
                break;
            case "fun":
                categoryText.setText(R.string.category_fun);
                break;
        }
        populateAuthors();

        // throttleFirst keeps the first click in each 500 ms window and drops the rest, so a quick
        // double tap opens the category list once.
        com.jakewharton.rxbinding.view.RxView.clicks(moreView).throttleFirst(500L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AllCategoryActivity.start((Activity) itemView.getContext(), category);
                    }
                });
    }

    private void populateAuthors() {
        // Old cards are removed first, so a repeated call does not stack another three.
        authorContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // Three cards are built from the first three entities. The size check in showCategory
        // keeps entities.get(i) in range.
        for (int i = 0; i < 3; i++) {
            AuthorFollowHolder authorHolder = new AuthorFollowHolder(
                    inflater.inflate(R.layout.follow_author_item, authorContainer, false));
            // The follow button is hidden but keeps a 10 dp slot, because INVISIBLE views still
            // take layout space.
            authorHolder.followButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = authorHolder.followButton.getLayoutParams();
            params.width = CommonUtils.dpToPx(10.0f);
            authorHolder.followButton.setLayoutParams(params);

            // Captured as final so that each card's click handler opens its own author.
            final Entity entity = entities.get(i);
            authorHolder.bind(entity);
            authorContainer.addView(authorHolder.itemView);
            com.jakewharton.rxbinding.view.RxView.clicks(authorHolder.itemView).throttleFirst(500L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            ParentEntityDetailActivity.launch((Activity) itemView.getContext(), entity);
                        }
                    });
        }
    }
}
