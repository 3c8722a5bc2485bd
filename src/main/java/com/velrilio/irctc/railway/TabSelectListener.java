package com.velrilio.irctc.railway;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

// Moves the pager to the selected tab
final class TabSelectListener implements TabLayout.OnTabSelectedListener {
   /**
    * Set once in the constructor; every selected tab is forwarded to this pager.
    */
   final ViewPager viewPager;

   TabSelectListener(ViewPager viewPager) {
      this.viewPager = viewPager;
   }

   @Override
   public final void onTabUnselected(TabLayout.Tab tab) {
   }

   @Override
   public final void onTabSelected(TabLayout.Tab tab) {
      // The tab's getPosition() value is passed straight to the pager, so tab order has to match page
      // order.
      this.viewPager.setCurrentItem(tab.getPosition());
   }

   @Override
   public final void onTabReselected(TabLayout.Tab tab) {
   }
}
