/*
 * ListView adapter over the shared SearchHistory list. It keeps no copy of its own and reads the
 * list on every call, so notifyDataSetChanged is enough after the history changes. Taps are
 * forwarded to the owning SearchHistoryHolder's listener.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.SearchHistory;

class SearchHistoryAdapter extends BaseAdapter {
    final SearchHistoryHolder holder;

    SearchHistoryAdapter(SearchHistoryHolder holder){
        this.holder = holder;
    }

    @Override
    public Object getItem(int position) {
        return getWord(position);
    }

    @Override
    public int getCount() {
        return SearchHistory.getInstance().getHistory().size();
    }

    public String getWord(int index){
        return SearchHistory.getInstance().getHistory().get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position, not the word.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the ListView offers no recycled view; otherwise only the
        // text and click handler are replaced.
        if (convertView == null){
            Context c = holder.historyList.getContext();
            LayoutInflater inflater = LayoutInflater.from(c);

            convertView = inflater.inflate(R.layout.search_history_item, parent, false);
        }

        TextView wordText = (TextView) convertView.findViewById(R.id.txv_word);
        // The word is captured per getView call, so a recycled row reports the word it currently
        // shows.
        final String word = getWord(position);
        wordText.setText(word);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.listener != null)
                    holder.listener.onWordSelected(word);
            }
        });

        return convertView;
    }
}
