package com.talnetra.app.meitian.android.viewholder;

import com.talnetra.app.meitian.android.models.KeywordCallback;
import com.talnetra.app.meitian.android.models.SearchKeywordModel;

/**
 * Re-renders from the model's list whatever the result flags say, and passes the result on to the
 * listener it replaced. It then clears the model's listener, so it runs once per fetch.
 */
class HotWordsRefreshListener implements KeywordCallback {
    final HotWordsViewHolder owner;
    final KeywordCallback previous;

    HotWordsRefreshListener(HotWordsViewHolder owner, KeywordCallback previous) {
        this.owner = owner;
        this.previous = previous;
    }

    @Override
    public void onResult(boolean hasResult, boolean fromRemote, String msg) {
        owner.renderTags();
        if (previous != null) {
            previous.onResult(hasResult, fromRemote, msg);
        }
        SearchKeywordModel.getInstance().setListener(null);
    }
}
