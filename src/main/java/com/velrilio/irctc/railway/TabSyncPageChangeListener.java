/*
 * Keeps a tab strip in step with a custom pager. When the pager reports a selected page, the tab
 * at the same index is selected. Scroll callbacks are ignored.
 */
package com.velrilio.irctc.railway;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

final class TabSyncPageChangeListener implements CustomViewPager.OnPageChangedListener {
    final TabLayout tabLayout;

    TabSyncPageChangeListener(TabLayout layout) {
        this.tabLayout = layout;
    }

    @Override
    public final void onPageSelected(int position) {
        this.tabLayout.getTabAt(position).select();
    }

    @Override
    public final void onPageScrolled() {
    }

    @Override
    public final void onPageScrollStateChanged() {
    }
}
