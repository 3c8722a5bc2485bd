package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Moves the pager when a tab is picked; only onTabSelected acts, and onTabUnselected and
 * onTabReselected are empty.
 */
final class TabPagerSwitcher implements TabLayout.OnTabSelectedListener {
    final CustomViewPager pager;

    TabPagerSwitcher(CustomViewPager customViewPager) {
        this.pager = customViewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
