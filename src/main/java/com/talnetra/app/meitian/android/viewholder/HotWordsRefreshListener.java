package com.talnetra.app.meitian.android.viewholder;

import com.talnetra.app.meitian.android.models.KeywordCallback;
import com.talnetra.app.meitian.android.models.SearchKeywordModel;

/**
 * Re-renders from the model's list whatever the result flags say. It then clears the model's
 * listener, so it runs once per fetch.
 */
class HotWordsRefreshListener implements KeywordCallback {
    final HotWordsViewHolder owner;

    HotWordsRefreshListener(HotWordsViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean hasResult, boolean fromRemote, String msg) {
        owner.renderTags();
        SearchKeywordModel.getInstance().setListener(null);
    }
}
