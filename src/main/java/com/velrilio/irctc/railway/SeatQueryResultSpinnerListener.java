/*
 * Rebuilds the seat-availability pages each time a quota is picked from the spinner. The chosen
 * entry sets the result screen's quota. A new pager adapter is then built from the screen's
 * station and train codes, the class list and the journey date. The pager and the tab strip are
 * linked both ways, and then the first tab is selected.
 */
package com.velrilio.irctc.railway;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

import app.railway.results.DetailPagerAdapter;

import java.util.ArrayList;

final class SeatQueryResultSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SeatQueryResult result;
    final ArrayList availableClasses;
    final String journeyDate;
    final TabLayout tabLayout;

    SeatQueryResultSpinnerListener(SeatQueryResult result, TabLayout tabLayout, ArrayList availableClasses, String journeyDate) {
        this.result = result;
        this.tabLayout = tabLayout;
        this.availableClasses = availableClasses;
        this.journeyDate = journeyDate;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes classCodes, so the spinner's entries must line up with that array.
        this.result.quota = this.result.classCodes[position];
        CustomViewPager customViewPager = (CustomViewPager) this.result.findViewById(R.id.pager);
        // The page count follows the tab count, so the tabs must already exist when this runs.
        customViewPager.setAdapter(new DetailPagerAdapter(this.result.getSupportFragmentManager(), this.tabLayout.getTabCount(), this.availableClasses, this.journeyDate, this.result.sourceCode, this.result.destinationCode, this.result.trainCode, this.result.quota));
        customViewPager.refresh();
        // Pager to tabs: a page change selects the tab at the same index.
        customViewPager.setOnPageChangedListener(new CustomViewPager.OnPageChangedListener() {
            @Override
            public final void onPageSelected(int position) {
                SeatQueryResultSpinnerListener.this.tabLayout.getTabAt(position).select();
            }

            @Override
            public final void onPageScrolled() {
            }

            @Override
            public final void onPageScrollStateChanged() {
            }
        });
        // Tabs to pager, through a TabSelectListener that holds this pager.
        this.tabLayout.addOnTabSelectedListener(new TabSelectListener(customViewPager));
        // Each newly chosen quota starts on the first tab.
        this.tabLayout.getTabAt(0).select();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
