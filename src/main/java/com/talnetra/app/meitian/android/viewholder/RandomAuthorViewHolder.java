/*
 * Shows three recommended authors and a button that rotates to the next three. refresh either
 * fetches recommendations when the cached list is empty or reuses the list. Both routes end in
 * bindAuthors, which keeps the row collapsed below three authors and otherwise gives it a fixed
 * 205 dp height, shows the first set and wires the rotate button. rotationIndex is state shared
 * between calls: it advances by three on each showNextAuthors call and wraps to zero at the end of
 * the list, so repeated taps walk through the cached authors in order.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.request.RecommendedAuthorsRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class RandomAuthorViewHolder extends RecyclerView.ViewHolder {

    private final View randomButton;

    private final View authorButton1;

    private final View authorButton2;

    private final View authorButton3;

    private final TextView authorName1;

    private final TextView authorName2;

    private final TextView authorName3;

    private final SimpleDraweeView authorImage1;

    private final SimpleDraweeView authorImage2;

    private final SimpleDraweeView authorImage3;

    /**
     * Position in entities of the next author to show. It is kept between calls so that each tap
     * continues where the last one stopped.
     */
    private int rotationIndex = 0;

    /**
     * Recommended authors cached for this holder; replaced only by a successful, non-empty fetch.
     */
    final List<Entity> entities = new ArrayList<>();

    public RandomAuthorViewHolder(View view) {
        super(view);

        this.randomButton = view.findViewById(R.id.txv_random);
        this.authorButton1 = view.findViewById(R.id.btn_author_1);
        this.authorButton2 = view.findViewById(R.id.btn_author_2);
        this.authorButton3 = view.findViewById(R.id.btn_author_3);
        this.authorName1 = (TextView) view.findViewById(R.id.txv_author_1);
        this.authorName2 = (TextView) view.findViewById(R.id.txv_author_2);
        this.authorName3 = (TextView) view.findViewById(R.id.txv_author_3);
        this.authorImage1 = (SimpleDraweeView) view.findViewById(R.id.nmv_image_1);
        this.authorImage2 = (SimpleDraweeView) view.findViewById(R.id.nmv_image_2);
        this.authorImage3 = (SimpleDraweeView) view.findViewById(R.id.nmv_image_3);
    }

    public void refresh() {
        // An empty cache hides the row while recommendations are requested. A filled cache is
        // shown again without a new request.
        if (entities.isEmpty()) {
            collapseLayout();
            loadRandomAuthors();
        } else {
            bindAuthors();
        }
    }

    // Hides the row by giving it zero height.
    private void collapseLayout() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = 0;
        itemView.setLayoutParams(params);
    }

    private void expandLayout() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        // This row expands to a fixed 205 dp, not to wrap-content.
        params.height = CommonUtils.dpToPx(205.0f);
        itemView.setLayoutParams(params);
    }

    private void loadRandomAuthors() {
        RecommendedAuthorsRequest.fetchRecommendedAuthors(new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean status, String message, List<Entity> result) {
                // On failure or an empty result, any earlier list is kept. bindAuthors still runs,
                // so the row's visibility follows the cache.
                if (status && result != null && !result.isEmpty()) {
                    entities.clear();
                    entities.addAll(result);
                }
                bindAuthors();
            }
        });
    }

    final void bindAuthors() {
        if (entities.size() < 3) {
            collapseLayout();
            return;
        }
        expandLayout();

        // The first three authors are shown at once; after that, each tap on the button shows the
        // following three.
        showNextAuthors();
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextAuthors();
            }
        });
    }

    // Shows the next three authors, wrapping around to the start of the list.
    final void showNextAuthors() {
        // The avatar size for all three slots is taken from the first image view's layout params.
        int width = authorImage1.getLayoutParams().width;
        int height = authorImage1.getLayoutParams().height;

        // The wrap check runs before each read, so the index is always in range when used. With
        // five authors, the first call shows 0, 1, 2, the next shows 3, 4, 0, and the one after
        // shows 1, 2, 3.
        if (rotationIndex >= entities.size()) {
            rotationIndex = 0;
        }
        final Entity author1 = entities.get(rotationIndex);
        rotationIndex++;
        authorName1.setText(author1.getAuthorName());
        Uri image = author1.getAuthorAvatar(width, height);
        CommonUtils.setDraweeImage(authorImage1, image);
        // Each slot gets a new listener bound to the author now shown, replacing the old one, so a
        // click opens whoever is on screen.
        authorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentEntityDetailActivity.launch((Activity) itemView.getContext(), author1);
            }
        });

        if (rotationIndex >= entities.size()) {
            rotationIndex = 0;
        }
        final Entity author2 = entities.get(rotationIndex);
        rotationIndex++;
        authorName2.setText(author2.getAuthorName());
        image = author2.getAuthorAvatar(width, height);
        CommonUtils.setDraweeImage(authorImage2, image);
        authorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentEntityDetailActivity.launch((Activity) itemView.getContext(), author2);
            }
        });

        if (rotationIndex >= entities.size()) {
            rotationIndex = 0;
        }
        final Entity author3 = entities.get(rotationIndex);
        rotationIndex++;
        authorName3.setText(author3.getAuthorName());
        image = author3.getAuthorAvatar(width, height);
        CommonUtils.setDraweeImage(authorImage3, image);
        authorButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentEntityDetailActivity.launch((Activity) itemView.getContext(), author3);
            }
        });
    }
}
