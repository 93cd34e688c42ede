/*
 * Scroll listener on the feedback list. It asks the feedback manager for more entries when
 * scrolling stops near the top of the list.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class FeedbackActivity$4
  extends RecyclerView.OnScrollListener
{
  final FeedbackActivity activity;

  FeedbackActivity$4(FeedbackActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    super.onScrollStateChanged(recyclerView, newState);
    // Fires only once scrolling has stopped and the first visible item is at positions 0 to 4. For
    // example, stopping with item 3 on top calls loadMore, but item 5 does not. The cast requires
    // a LinearLayoutManager.
    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < 5)) {
      this.activity.feedbackManager.loadMore();
    }
  }
}
