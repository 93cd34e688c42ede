/*
 * Wires three fixed shortcut buttons once, in the constructor; each opens a ranking or topic
 * screen from the hosting activity. The holder carries no data, so rebinding the row needs no
 * work.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.FeatureTopicAllActivity;
import com.talnetra.app.meitian.android.ranklist.ArticleRankActivity;
import com.talnetra.app.meitian.android.ranklist.AuthorRankActivity;

public final class RankShortcutHolder extends RecyclerView.ViewHolder {

    public RankShortcutHolder(final View view) {
        super(view);

        // The captured view's context is cast to Activity, so the row must be inflated with an
        // activity context for these clicks to work.
        view.findViewById(R.id.btn_feature_topic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeatureTopicAllActivity.start((Activity) view.getContext());
                    }
                });

        view.findViewById(R.id.btn_article_rank)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRankActivity.start((Activity) view.getContext());
                    }
                });

        view.findViewById(R.id.btn_author_rank)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthorRankActivity.start((Activity) view.getContext());
                    }
                });
    }
}
