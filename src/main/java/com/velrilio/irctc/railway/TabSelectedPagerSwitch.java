package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

/**
 * Moves the pager when a tab is picked.
 */
final class TabSelectedPagerSwitch implements TabLayout.c_2 {
    final CustomViewPager pager;

    TabSelectedPagerSwitch(CustomViewPager customViewPager) {
        this.pager = customViewPager;
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // Only b changes the pager; a and c do nothing.
        this.pager.setCurrentItem(tab.g());
    }

    @Override
    public void a() {
    }

    @Override
    public void c() {
    }
}
