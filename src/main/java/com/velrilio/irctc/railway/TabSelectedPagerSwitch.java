package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Moves the pager when a tab is picked.
 */
final class TabSelectedPagerSwitch implements TabLayout.OnTabSelectedListener {
    final CustomViewPager pager;

    TabSelectedPagerSwitch(CustomViewPager customViewPager) {
        this.pager = customViewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only onTabSelected changes the pager; onTabUnselected and onTabReselected do nothing.
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
