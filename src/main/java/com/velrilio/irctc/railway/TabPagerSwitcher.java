package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Moves the pager when a tab is picked; only b acts, and a and c are empty.
 */
final class TabPagerSwitcher implements TabLayout.c_2 {
    final CustomViewPager pager;

    TabPagerSwitcher(CustomViewPager customViewPager) {
        this.pager = customViewPager;
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        this.pager.setCurrentItem(tab.g());
    }

    @Override
    public void a() {
    }

    @Override
    public void c() {
    }
}
