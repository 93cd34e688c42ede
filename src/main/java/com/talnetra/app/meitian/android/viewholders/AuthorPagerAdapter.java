/*
 * Supplies the one or two pages of the author pager. Page 0 holds the name and a contact line.
 * Page 1 holds the introduction and exists only when the introduction is non-empty. The object for
 * each page is its inflated view.
 */
package com.talnetra.app.meitian.android.viewholders;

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
  final AuthorHolder2 holder;
  final private Context context;
  final private Author author;

  public AuthorPagerAdapter(AuthorHolder2 holder, Context context, Author author) {
    this.holder = holder;
    this.context = context;
    this.author = author;
  }

  @Override
  public int getCount() {
    // This must agree with AuthorHolder2, which shows the two-dot indicator under the same
    // condition.
    if (TextUtils.isEmpty(author.introduction)) {
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself, so an identity comparison is enough.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view;
    if (position == 0) {
      view = inflater.inflate(R.layout.author_name_page_in_holder, container, false);
      TextView nameText = (TextView) view.findViewById(R.id.txv_author_name);
      nameText.setText(author.authorName);

      TextView contactInfoText = (TextView) view.findViewById(R.id.txv_contact_info);
      String contactContent = "";
      // The line reads source, a colon, then id only when both are non-null. Otherwise it is set
      // to an empty string.
      if (author.contactId != null && author.contactSource != null) {
        contactContent = author.contactSource + ": " + author.contactId;
      }
      contactInfoText.setText(contactContent);
      container.addView(view);
    } else {
      view = inflater.inflate(R.layout.author_info_page_in_holder, container, false);
      TextView introductionText = (TextView) view.findViewById(R.id.txv_author_info);
      introductionText.setText(author.introduction);
      container.addView(view);
    }
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object view) {
    // Removes the view that instantiateItem added to the container.
    container.removeView((View) view);
  }
}
