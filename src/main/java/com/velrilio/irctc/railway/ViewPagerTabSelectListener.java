package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Moves the pager to the selected tab's position. Only onTabSelected reacts; onTabUnselected and
 * onTabReselected do nothing.
 */
final class ViewPagerTabSelectListener implements TabLayout.OnTabSelectedListener {
    final CustomViewPager pager;

    ViewPagerTabSelectListener(CustomViewPager customViewPager) {
        this.pager = customViewPager;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
