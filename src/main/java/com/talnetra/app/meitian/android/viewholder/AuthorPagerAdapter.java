/*
 * Pager adapter for the author header. Page 0 shows the author name and a contact line. Page 1
 * exists only when the author has an introduction and shows that text. Pages are inflated on
 * demand, and each page view is its own key object.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Author;

final class AuthorPagerAdapter extends PagerAdapter {

    private final Context context;
    private final Author author;
    final AuthorBannerHolder host;

    public AuthorPagerAdapter(AuthorBannerHolder host, Context context, Author author) {
        this.host = host;
        this.context = context;
        this.author = author;
    }

    @Override
    public int getCount() {
        // One page for a null or empty introduction, two otherwise. AuthorBannerHolder shows or
        // hides its indicator by the same test.
        return TextUtils.isEmpty(author.introduction) ? 1 : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (position == 0) {
            // Inflated without attaching, then added to the container explicitly, since
            // instantiateItem must add its page view.
            view = inflater.inflate(R.layout.author_name_page_in_holder, container, false);
            TextView authorNameText = (TextView) view.findViewById(R.id.txv_author_name);
            authorNameText.setText(author.authorName);

            String contactText = "";
            // The contact line reads "source: id" only when both parts exist; otherwise it is set
            // to empty text.
            if (author.contactId != null && author.contactSource != null) {
                contactText = author.contactSource + ": " + author.contactId;
            }
            TextView contactInfo = (TextView) view.findViewById(R.id.txv_contact_info);
            contactInfo.setText(contactText);

            container.addView(view);
        } else {
            view = inflater.inflate(R.layout.author_info_page_in_holder, container, false);
            TextView infoText = (TextView) view.findViewById(R.id.txv_author_info);
            infoText.setText(author.introduction);

            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
