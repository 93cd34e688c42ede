/*
 * Shows a wrapping cloud of tappable keyword tags in a list row. bindEntity picks the hot or the
 * recent list from the shared search keyword model, depending on which preset entity it gets, and
 * renders what is there. It then registers a refresh listener and starts a fetch, so the tags
 * re-render on the result. renderTags breaks tags into horizontal rows by each tag's measured
 * width, and taps go to the listener set through setListener.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.SearchKeywordModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.util.List;

public class HotWordsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Usable row width is the screen width minus 24 dp, computed once when the class loads.
     */
    private static final int maxRowWidth = MeiTianApplication.getInstance().getResources()
                                                            .getDisplayMetrics().widthPixels - CommonUtils.dpToPx(24);
    private static final int tagSpacing = CommonUtils.dpToPx(12);

    private final LinearLayout container;
    private final TextView tagTitle;
    HotWordTagListener listener;

    public void setListener(HotWordTagListener listener) {
        this.listener = listener;
    }

    public HotWordsViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.hot_word_container);
        tagTitle = (TextView) itemView.findViewById(R.id.txv_tag);
    }

    /**
     * Holds a reference to the model's own list field value, so renderTags lays out whatever that
     * list contains at render time.
     */
    private List<String> hotWords;

    public void bindEntity(Entity entity) {
        if (entity != null) {
            // An entity that matches neither preset keeps the list from the previous bind.
            if (entity.equals(PresetEntities.localSearchHotWord)) {
                hotWords = SearchKeywordModel.getInstance().hotKeywords;
                tagTitle.setText(R.string.search_hot);
            } else if (entity.equals(PresetEntities.localSearchRecentWord)) {
                hotWords = SearchKeywordModel.getInstance().recentKeywords;
                tagTitle.setText(R.string.search_other_is_searching);
            }

            if (hotWords == null || hotWords.isEmpty()) {
                hideContainer();
            } else {
                renderTags();
            }
            // Runs on every non-null bind, even right after the row was hidden, so renderTags runs
            // again when the model reports a result.
            loadHotWords();
        }
    }

    private void hideContainer() {
        itemView.setVisibility(View.GONE);
    }

    private void showContainer() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void renderTags() {
        if (hotWords == null || hotWords.isEmpty()) {
            hideContainer();
        } else {
            showContainer();
            container.removeAllViews();

            LinearLayout rowContainer = null;
            int rowLeftWidth = 0;
            for (String tag : hotWords) {
                TextView tagView = createTagView(tag);

                // start a new row when the tag no longer fits into the width left in the current one
                if (rowContainer == null || tagView.getMeasuredWidth() >= rowLeftWidth) {
                    rowContainer = createRow();
                    container.addView(rowContainer);
                    rowLeftWidth = maxRowWidth;
                }

                rowContainer.addView(tagView);
                // The space left drops by the tag's width plus the trailing spacing. With 700
                // pixels of row, 12-pixel spacing and 300-pixel tags, 388 is left after the first
                // tag and 76 after the second, so the third starts a new row. A tag exactly as
                // wide as the space left also starts one.
                rowLeftWidth = rowLeftWidth - tagView.getMeasuredWidth() - tagSpacing;
            }
        }
    }

    private LinearLayout createRow() {
        LinearLayout rowContainer = new LinearLayout(itemView.getContext());
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rowParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The wrap-content width given to the constructor is overridden, so each row spans the
        // container.
        rowParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rowParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rowParams.setMargins(0, CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5));
        rowContainer.setLayoutParams(rowParams);

        return rowContainer;
    }

    private TextView createTagView(String tag) {
        TextView tagView = new TextView(itemView.getContext());
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setTextColor(itemView.getContext().getResources().getColor(R.color.title_color));
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(R.drawable.black_round_corner_bg);
        // Capping each tag at half the row width keeps any single tag narrower than a fresh row.
        // Longer text is cut with an ellipsis on one line.
        tagView.setMaxWidth(maxRowWidth/2);
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);

        int padding = CommonUtils.dpToPx(8);
        int paddingV = CommonUtils.dpToPx(3);
        tagView.setPadding(padding, paddingV, padding, paddingV);

        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(0, 0, tagSpacing, 0);
        tagView.setLayoutParams(tagParams);
        // Measuring with an unspecified size gives the tag's natural width before it is attached,
        // and renderTags needs that width to break rows.
        tagView.measure(0, 0);
        tagView.setOnClickListener(new TagClickListener(this, tag));

        return tagView;
    }

    /**
     * A new listener object is set on the model on every bind, then a fetch starts. It also answers
     * the listener it replaces, so a holder bound earlier in the same fetch re-renders too.
     */
    private void loadHotWords() {
        SearchKeywordModel.getInstance().setListener(new HotWordsRefreshListener(this, SearchKeywordModel.getInstance().listener));
        // The listener is set before the fetch starts, so a result delivered during the fetch call
        // still reaches it.
        SearchKeywordModel.getInstance().fetch();
    }
}
