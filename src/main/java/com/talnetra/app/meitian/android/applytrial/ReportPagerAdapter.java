/*
 * Builds one report page fragment per template string and serves them to a ViewPager. It then
 * collects validation results, the title and report items across those pages. All pages are
 * created in the constructor and held in a list, so getItem returns the same fragment instance for
 * a position each time instead of making a new one.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ReportBodyFragment per template, the template text as its hint.
 */
public class ReportPagerAdapter extends FragmentPagerAdapter {
    /**
     * A page's index in this list equals its pager position, and every lookup below relies on
     * that.
     */
    private final List<ReportBodyFragment> pages = new ArrayList<>();

    public ReportPagerAdapter(FragmentManager fm, List<String> templates, int viewHeight) {
        super(fm);
        for (int i = 0; i < templates.size(); i++) {
            // Each page gets its own index and the total count; for example, with 3 templates the
            // second page is built with (1, 3, templates.get(1), viewHeight).
            pages.add(new ReportBodyFragment(i, templates.size(), templates.get(i), viewHeight));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public List<ReportBodyFragment> getPages() {
        return pages;
    }

    /**
     * Index of the first page that does not validate, or -1.
     */
    public int findFirstInvalidPage() {
        // Pages are checked in order and the loop stops at the first failure, so pages after it
        // are not validated.
        for (int i = 0; i < pages.size(); i++) {
            if (!pages.get(i).validate()) {
                return i;
            }
        }
        return -1;
    }

    public int getErrorCode(int page) {
        return pages.get(page).getErrorCode();
    }

    /**
     * The title is asked on the first page only.
     */
    public String getTitle() {
        // An adapter built from an empty template list has no page 0, and this call throws
        // IndexOutOfBoundsException.
        return pages.get(0).getTitle();
    }

    public List<TrialItem> getTrialItems() {
        List<TrialItem> items = new ArrayList<>();
        for (ReportBodyFragment page : pages) {
            // One item per page, in page order, whether or not that page passed validation.
            items.add(page.buildReport());
        }
        return items;
    }
}
