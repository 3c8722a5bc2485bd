package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Passes only page selection on to the tab layout; both scroll callbacks are left empty.
 */
final class TabPageChangeListener implements CustomViewPager.OnPageChangedListener {
    final TabLayout tabLayout;

    TabPageChangeListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled() {
    }

    @Override
    public void onPageScrollStateChanged() {
    }

    @Override
    public void onPageSelected(int position) {
        this.tabLayout.getTabAt(position).select();
    }
}
