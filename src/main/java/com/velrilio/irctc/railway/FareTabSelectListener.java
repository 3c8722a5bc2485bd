/*
 * Reacts to a spinner choice in the host activity by storing the chosen code in result.quotaCode
 * and rebuilding the view pager's ClassPagerAdapter with it. The pager and the TabLayout are then
 * linked: a page change selects the matching tab, and a TabSelectListener holding the pager is
 * added to the tabs. Finally tab 0 is selected, so each new choice starts on the first page.
 */
package com.velrilio.irctc.railway;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

import app.railway.results.ClassPagerAdapter;

import java.util.ArrayList;

final class FareTabSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Passed as-is to every ClassPagerAdapter built here, together with travelDate.
     */
    final ArrayList availableClasses;
    final FareEnquiryResult result;
    final String travelDate;
    final TabLayout tabLayout;

    FareTabSelectListener(FareEnquiryResult result, TabLayout tabLayout, ArrayList availableClasses, String travelDate) {
        this.result = result;
        this.tabLayout = tabLayout;
        this.availableClasses = availableClasses;
        this.travelDate = travelDate;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position indexes classCodes directly, so both must have the same order and
        // length.
        this.result.quotaCode = this.result.classCodes[position];
        CustomViewPager mViewPager = (CustomViewPager) this.result.findViewById(R.id.view_pager);
        // A new adapter is built on every selection, so all pages reload with the new quotaCode,
        // stations and date.
        mViewPager.setAdapter(new ClassPagerAdapter(this.result.getSupportFragmentManager(), this.tabLayout.getTabCount(), this.availableClasses, this.travelDate, this.result.srcCode, this.result.dstCode, this.result.trainCode, this.result.quotaCode));
        mViewPager.refresh();
        mViewPager.setOnPageChangedListener(new CustomViewPager.OnPageChangedListener() {
            @Override
            public void onPageScrolled() {
            }

            @Override
            public void onPageScrollStateChanged() {
            }

            @Override
            public void onPageSelected(int position) {
                // Page and tab indexes line up because the adapter is created with getTabCount()
                // pages.
                FareTabSelectListener.this.tabLayout.getTabAt(position).select();
            }
        });
        this.tabLayout.addOnTabSelectedListener(new TabSelectListener(mViewPager));
        // Selecting tab 0 after the pager is rebuilt returns each new spinner choice to the first
        // page.
        this.tabLayout.getTabAt(0).select();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
