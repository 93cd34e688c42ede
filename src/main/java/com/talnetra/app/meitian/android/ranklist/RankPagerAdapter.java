package com.talnetra.app.meitian.android.ranklist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnetra.app.meitian.android.home.StreamFragment;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.util.ArrayList;

public class RankPagerAdapter extends FragmentStatePagerAdapter {
    // 2: category pages, 4: article rank pages
    private int pageType;

    /**
     * Static lists shared by all instances and filled once at class load; their order matches the
     * tab order of the two screens.
     */
    private static final ArrayList<Entity> firstTabEntities = new ArrayList<Entity>();
    private static final ArrayList<Entity> secondTabEntities = new ArrayList<Entity>();

    static {
        // Index order (style, home, food, travel, fun) matches the category tabs 0 to 4.
        firstTabEntities.add(PresetEntities.styleCategory);
        firstTabEntities.add(PresetEntities.homeCategory);
        firstTabEntities.add(PresetEntities.foodCategory);
        firstTabEntities.add(PresetEntities.travelCategory);
        firstTabEntities.add(PresetEntities.funCategory);

        // Index order (seven, ten, thirty days) matches the rank tabs 0 to 2.
        secondTabEntities.add(PresetEntities.sevenDaysRankList);
        secondTabEntities.add(PresetEntities.tenDaysRankList);
        secondTabEntities.add(PresetEntities.thirtyDaysRankList);
    }

    public RankPagerAdapter(FragmentManager fm, int type) {
        super(fm);
        pageType = type;
    }

    @Override
    public Fragment getItem(int i) {
        // Each call creates a new StreamFragment; any other pageType returns one with no entity
        // set.
        StreamFragment fragment = new StreamFragment();

        switch (pageType) {
        case 2:
            fragment.setEntity(firstTabEntities.get(i));
            break;

        case 4:
            fragment.setEntity(secondTabEntities.get(i));
            break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Returns the size of the list chosen by pageType, e.g. 5 for type 2; any other type gives
        // 0 pages, so getItem is never asked for a page.
        int count = 0;
        switch (pageType) {
        case 2:
            count = firstTabEntities.size();
            break;

        case 4:
            count = secondTabEntities.size();
            break;
        }
        return count;
    }
}
