package com.velrilio.irctc.railway;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.railway.results.ImagePagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the seat map images for one coach type, chosen by the "pos" extra, with the "coach_name"
 * extra as the toolbar title.
 */
public class SeatMapImage extends AppCompatActivity {
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492903);
        Toolbar toolbar = findViewById(2131297225);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        this.getSupportActionBar().setTitle(this.getIntent().getStringExtra("coach_name"));
        // A missing "pos" extra falls back to 0, so the first coach type's maps show rather than
        // none.
        int position = this.getIntent().getIntExtra("pos", 0);
        // Seat map images for the selected coach type; the second one is 0 when there is only one layout
        int firstImage;
        int secondImage;
        if (position == 0) {
            firstImage = 2131231147;
            secondImage = 2131231148;
        } else if (position == 1) {
            firstImage = 2131230848;
            secondImage = 2131230849;
        } else if (position == 2) {
            firstImage = 2131230846;
            secondImage = 2131230847;
        } else if (position == 3) {
            firstImage = 2131230843;
            secondImage = 2131230844;
        } else if (position == 4) {
            firstImage = 2131230936;
            secondImage = 0;
        } else if (position == 5) {
            firstImage = 2131230935;
            secondImage = 0;
        } else if (position == 6) {
            firstImage = 2131230948;
            secondImage = 0;
        } else if (position == 7) {
            firstImage = 2131230841;
            secondImage = 0;
        } else if (position == 8) {
            firstImage = 2131230842;
            secondImage = 0;
        } else if (position == 9) {
            firstImage = 2131230845;
            secondImage = 0;
        } else if (position == 10) {
            firstImage = 2131230890;
            secondImage = 2131230892;
        } else if (position == 11) {
            firstImage = 2131230891;
            secondImage = 2131230893;
        } else if (position == 12) {
            firstImage = 2131231112;
            secondImage = 0;
        } else if (position == 13) {
            firstImage = 2131231113;
            secondImage = 0;
        } else if (position == 14) {
            firstImage = 2131230937;
            secondImage = 2131230938;
        } else if (position == 15) {
            firstImage = 2131230894;
            secondImage = 2131230895;
        } else {
            // Any position outside 0 to 15 leaves both image ids at 0, and the tabs below are
            // still shown for it.
            secondImage = 0;
            firstImage = 0;
        }



        TabLayout tabLayout = (TabLayout)findViewById(2131297162);
        // Coach types with a single layout hide the tabs
        if (position != 4 && position != 5 && position != 6 && position != 7 && position != 8 && position != 9 && position != 12 && position != 13) {
            TabLayout.Tab tab;
            // Position 15 is labelled by deck; every other two-layout position is labelled ICF
            // versus LHB, so a new two-layout type needs a branch here if its labels differ.
            if (position == 15) {
                tab = tabLayout.newTab();
                tab.setText("Lower Deck");
                tabLayout.addTab(tab);
                tab = tabLayout.newTab();
                tab.setText("Upper Deck");
            } else {
                tab = tabLayout.newTab();
                tab.setText("ICF Coach");
                tabLayout.addTab(tab);
                tab = tabLayout.newTab();
                tab.setText("LHB Coach");
            }

            // Both branches leave their second tab in tab, so it is passed to tabLayout.g once
            // here instead of in each branch.
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(0);
        } else {
            // Single-layout positions still get one placeholder tab before the strip is hidden, so
            // tabLayout is never left with no tabs.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("XXX");
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(8);
        }

        ViewPager viewPager = (ViewPager)findViewById(2131296918);
        // secondImage is 0 for single-layout positions, so the adapter receives a zero id whenever
        // there is only one map.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount(), position, firstImage, secondImage);
        viewPager.setAdapter(adapter);
        // Pager and tabs are linked both ways: page changes update the tab strip through this
        // listener, and tab selection moves the pager through TabSelectListener.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        TabSelectListener tabSelectListener = new TabSelectListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the matching item id closes the activity; every other item goes to the default
        // handling.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        } else {
            this.finish();
            return true;
        }
    }
}
