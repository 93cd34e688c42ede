/*
 * Renders a titled block of tappable keyword tags, wrapping them into rows that fit the screen
 * width. The tags come from either the hot or the recent list in the shared SearchKeywords. bind
 * picks the list by comparing the entity with two preset entities, renders what is already cached,
 * then asks SearchKeywords to refresh. The refresh callback renders again. A tapped tag reports
 * its text to the SearchWordListener.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.SearchKeywords;
import com.talnetra.app.meitian.android.models.SearchKeywordsCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.List;

public class HotWordHolder extends RecyclerView.ViewHolder {
    /** 每行标签的可用宽度 */
    private static final int maxTagWidth = MeiTianApplication.getInstance()
            .getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(24);
    /** 标签间距 */
    private static final int tagSpacing = CommonUtils.dpToPx(12);

    private final LinearLayout container;
    private final TextView titleText;
    /**
     * Set in bind to the list object read from SearchKeywords; an entity matching neither preset
     * keeps the list from the previous bind.
     */
    private List<String> words;

    SearchWordListener listener;
    public void setListener(SearchWordListener listener){this.listener = listener;}

    public HotWordHolder(View itemView) {
        super(itemView);

        container = (LinearLayout) itemView.findViewById(R.id.hot_word_container);
        titleText = (TextView) itemView.findViewById(R.id.txv_tag);
    }

    public void bind(Entity entity){
        if (entity == null){return;}

        if (entity.equals(PresetEntities.localSearchHotWord)){
            words = SearchKeywords.getInstance().hotKeywords;
            titleText.setText(R.string.search_hot);
        }else if (entity.equals(PresetEntities.localSearchRecentWord)){
            words = SearchKeywords.getInstance().recentKeywords;
            titleText.setText(R.string.search_other_is_searching);
        }

        if (words == null || words.isEmpty()) {
            hide();
        } else {
            renderWords();
        }

        // A refresh is requested on every bind, even when cached words were just rendered.
        loadWords();

    }

    private void hide(){
        itemView.setVisibility(View.GONE);
    }

    private void show(){
        itemView.setVisibility(View.VISIBLE);
    }

    public void renderWords() {
        if (words == null || words.isEmpty()) {
            hide();
            return;
        }

        show();

        container.removeAllViews();
        LinearLayout currentLayout = null;
        int width = 0;
        for (String item : words) {
            TextView currentView = createWordView(item);

            // 如果当前行剩余宽度放不下该标签，则创建新的行容器
            if (currentLayout == null || currentView.getMeasuredWidth() >= width) {
                currentLayout = newRow();
                width = maxTagWidth;

                container.addView(currentLayout);
            }

            currentLayout.addView(currentView);
            // Each tag uses up its measured width plus its right margin.
            width -= (currentView.getMeasuredWidth() + tagSpacing);
        }
    }

    private LinearLayout newRow(){
        LinearLayout row = new LinearLayout(itemView.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT makes each row span the container even when its tags are narrower.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.setMargins(0, CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5));
        row.setLayoutParams(lp);

        return row;
    }

    private TextView createWordView(final String word) {
        TextView wordView = new TextView(itemView.getContext());
        wordView.setText(word);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        wordView.setTextColor(itemView.getContext().getResources().getColor(R.color.title_color));
        wordView.setGravity(Gravity.CENTER);
        wordView.setBackgroundResource(R.drawable.black_round_corner_bg);
        // A tag is capped at half a row and ellipsized at the end, so any single tag fits in an
        // empty row.
        wordView.setMaxWidth(maxTagWidth / 2);
        wordView.setSingleLine(true);
        wordView.setEllipsize(TextUtils.TruncateAt.END);
        wordView.setPadding(CommonUtils.dpToPx(8), CommonUtils.dpToPx(3), CommonUtils.dpToPx(8), CommonUtils.dpToPx(3));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, tagSpacing, 0);
        wordView.setLayoutParams(lp);

        // Measuring with spec value 0 (unspecified) gives a measured width before layout, which
        // renderWords needs to pack rows.
        wordView.measure(0, 0);

        wordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null)
                    listener.onWordSelected(word);
            }
        });

        return wordView;
    }

    /**
     * The shared SearchKeywords instance holds one callback, cleared after its first result. A
     * later bind replaces it, and answers the one it replaced too.
     */
    private void loadWords(){
        final SearchKeywordsCallback previous = SearchKeywords.getInstance().listener;
        SearchKeywords.getInstance().setListener(new SearchKeywordsCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String errorDescription) {
                // Renders this holder's current words, whichever list bind last selected.
                renderWords();
                if (previous != null) {
                    previous.onResult(success, refreshed, errorDescription);
                }
                SearchKeywords.getInstance().setListener(null);
            }
        });

        SearchKeywords.getInstance().refresh();
    }
}
