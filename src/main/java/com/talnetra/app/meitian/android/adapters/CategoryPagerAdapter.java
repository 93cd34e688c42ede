/*
 * Turns a list of category groups into pager pages, one CategoryDetailFragment per group, with the
 * group's name as the page title. FragmentStatePagerAdapter calls getItem to build the fragments
 * and saves their state when pages are dropped.
 */
package com.talnetra.app.meitian.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnetra.app.meitian.android.fragments.details.CategoryDetailFragment;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<CategoryGroup> categoryGroupList = null;

    public CategoryPagerAdapter(FragmentManager fm, List<CategoryGroup> categoryGroupList) {
        super(fm);
        this.categoryGroupList = categoryGroupList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int size = categoryGroupList.size();

        // The modulo keeps any position in range: position 7 with 5 groups gives the title of
        // group 2. An empty list would throw ArithmeticException here.
        CategoryGroup categoryGroup = categoryGroupList.get(position % size);
        return categoryGroup.getName();
    }

    @Override
    public int getCount() {
        return categoryGroupList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return categoryGroupList.indexOf((CategoryGroup) object);
    }

    @Override
    public Fragment getItem(int position) {
        // 返回一个Fragment
        CategoryDetailFragment categoryDetailFragment = new CategoryDetailFragment();
        categoryDetailFragment.setCategoryGroup(categoryGroupList.get(position));
        return categoryDetailFragment;
    }
}
