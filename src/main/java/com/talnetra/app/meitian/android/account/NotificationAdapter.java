/*
 * Lists notification entities from NotificationActivity's notificationStore and uses each entity's
 * own type field as the RecyclerView view type. System notifications get a
 * SystemNotificationViewHolder and are bound to their entity. Load-more, stream-end and every
 * other type get a plain inflated layout in an anonymous holder and are not bound to any data.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.SystemNotificationViewHolder;

class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final NotificationActivity activity;


    NotificationAdapter(NotificationActivity activity) {
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v;
        RecyclerView.ViewHolder viewHolder;

        if (viewType == EntityType.NOTIF_SYSTEM.code) {
            v = inflater.inflate(R.layout.system_notification_item_view, parent, false);
            viewHolder = new SystemNotificationViewHolder(v);
        } else if (viewType == EntityType.LOAD_MORE.code) {
            v = inflater.inflate(R.layout.load_more_item_in_list, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // hold a static row that never gets data.
            viewHolder = new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == EntityType.STREM_END.code) {
            v = inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false);
            viewHolder = new RecyclerView.ViewHolder(v) {
            };
        } else {
            v = inflater.inflate(R.layout.unknown_item_in_list, parent, false);
            viewHolder = new RecyclerView.ViewHolder(v) {
            };
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Entity entity = getItem(position);

        // Only system notifications carry data to show; the other rows are fixed layouts, so
        // binding is skipped for them.
        if (type == EntityType.NOTIF_SYSTEM.code) {
            ((SystemNotificationViewHolder) holder).bind(entity);
        }
    }


    @Override
    public int getItemCount() {
        return activity.notificationStore.getEntities().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type is returned unchanged, so it must equal an EntityType code to get one
        // of the specific layouts above.
        return getItem(position).type;
    }

    public Entity getItem(int position) {
        return activity.notificationStore.getEntities().get(position);
    }

}
