/*
 * Shows feedback entities as a RecyclerView list and reads each count and item from the owning
 * activity's feedbackManager, so the adapter keeps no copy of the list. getItemViewType picks a
 * layout for each entity, onCreateViewHolder inflates it, and onBindViewHolder hands the entity to
 * a FeedbackViewHolder for display.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.FeedbackViewHolder;

final class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This activity supplies both the inflater context and, through its feedbackManager, the
     * entity list, so the list's size and order decide what rows appear.
     */
    final FeedbackActivity activity;

    FeedbackAdapter(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FeedbackViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Type 0 (a message that carries a staff value) gets the receive layout, and type 1 gets
        // the send layout.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.feedback_text_receive_item, parent, false);
            holder = new FeedbackViewHolder(v);
        } else if (viewType == 1) {
            View v = inflater.inflate(R.layout.feedback_text_send_item, parent, false);
            holder = new FeedbackViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Entity entity = getItem(position);
        FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
        feedbackViewHolder.bind(entity);
    }

    @Override
    public int getItemCount() {
        return activity.feedbackManager.getEntities().size();
    }

    @Override
    public int getItemViewType(int position) {
        // 消息来
        return getItem(position).feedbackMessage.staff != null ? 0 : 1;
    }

    public Entity getItem(int position) {
        return activity.feedbackManager.getEntities().get(position);
    }
}
