/*
 * Shows the search history as a ListView inside a RecyclerView item, sizing the list to fit every
 * entry and wiring a clear button. Call refresh after binding or after the history changes. Taps
 * go to the SearchWordListener through SearchHistoryAdapter.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.SearchHistory;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.List;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {
    public final ListView historyList;
    final SearchHistoryAdapter adapter;

    SearchWordListener listener;
    public void setListener(SearchWordListener listener){this.listener = listener;}

    public SearchHistoryHolder(View itemView) {
        super(itemView);

        historyList = (ListView) itemView.findViewById(R.id.lsv_history);
        adapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(adapter);
    }

    public void refresh(){
        List<String> history = SearchHistory.getInstance().getHistory();

        if (history.size() > 0){
            itemView.setVisibility(View.VISIBLE);

            // The list gets a fixed height of 45 dp per entry so all rows show at once without
            // inner scrolling; 3 entries give 135 dp.
            int historyHeight = history.size() * 45;
            historyHeight = CommonUtils.dpToPx((float) historyHeight);

            ViewGroup.LayoutParams lp = historyList.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = historyHeight;

            historyList.setLayoutParams(lp);
        }else {
            // INVISIBLE keeps the item's space, unlike GONE.
            itemView.setVisibility(View.INVISIBLE);
        }

        adapter.notifyDataSetChanged();

        itemView.findViewById(R.id.txv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and then calling refresh takes the empty branch and hides the item.
                SearchHistory.getInstance().clearHistory();
                adapter.notifyDataSetChanged();
                refresh();
            }
        });
    }
}
