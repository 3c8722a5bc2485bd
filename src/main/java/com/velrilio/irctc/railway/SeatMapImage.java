/*
 * Shows the seat map pictures for one coach type, chosen by the "pos" intent extra, under a
 * toolbar titled with the "coach_name" extra. onCreate turns the position into one or two drawable
 * ids and builds the tab strip to match: two labelled tabs, or one hidden tab. It then hands the
 * tab count, the position and both ids to ImagePagerAdapter, and links the pager and tabs so they
 * follow each other. The toolbar's up arrow closes the screen.
 */
package com.velrilio.irctc.railway;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.railway.results.ImagePagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class SeatMapImage extends AppCompatActivity {
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_seat_map_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run first, because getSupportActionBar on the next line then
        // returns the bar that wraps this toolbar, and the up arrow and title go onto it.
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        this.getSupportActionBar().setTitle(this.getIntent().getStringExtra("coach_name"));
        // A missing extra gives 0, which takes the first branch: seatmap_sl_icf and
        // seatmap_sl_lhb, shown as ICF and LHB tabs.
        int position = this.getIntent().getIntExtra("pos", 0);
        // Seat map images for the selected coach type; the second one is 0 when there is only one layout
        int firstImage;
        int secondImage;
        // Positions 0 to 3, 10, 11 and 14 pick an ICF image and then an LHB image, 15 picks a
        // lower deck image and then an upper deck image, and 4 to 9, 12 and 13 pick a single
        // image.
        if (position == 0) {
            firstImage = R.drawable.seatmap_sl_icf;
            secondImage = R.drawable.seatmap_sl_lhb;
        } else if (position == 1) {
            firstImage = R.drawable.seatmap_3a_icf;
            secondImage = R.drawable.seatmap_3a_lhb;
        } else if (position == 2) {
            firstImage = R.drawable.seatmap_2a_icf;
            secondImage = R.drawable.seatmap_2a_lhb;
        } else if (position == 3) {
            firstImage = R.drawable.seatmap_1a_icf;
            secondImage = R.drawable.seatmap_1a_lhb;
        } else if (position == 4) {
            firstImage = R.drawable.seatmap_gb;
            secondImage = 0;
        } else if (position == 5) {
            firstImage = R.drawable.seatmap_3e;
            secondImage = 0;
        } else if (position == 6) {
            firstImage = R.drawable.seatmap_fc;
            secondImage = 0;
        } else if (position == 7) {
            firstImage = R.drawable.seatmap_ha;
            secondImage = 0;
        } else if (position == 8) {
            firstImage = R.drawable.seatmap_hb;
            secondImage = 0;
        } else if (position == 9) {
            firstImage = R.drawable.seatmap_ab;
            secondImage = 0;
        } else if (position == 10) {
            firstImage = R.drawable.seatmap_cc_icf;
            secondImage = R.drawable.seatmap_cc_lhb;
        } else if (position == 11) {
            firstImage = R.drawable.seatmap_cc_shatabdi_icf;
            secondImage = R.drawable.seatmap_cc_shatabdi_lhb;
        } else if (position == 12) {
            firstImage = R.drawable.seatmap_2s;
            secondImage = 0;
        } else if (position == 13) {
            firstImage = R.drawable.seatmap_2s_jan_shatabdi;
            secondImage = 0;
        } else if (position == 14) {
            firstImage = R.drawable.seatmap_ec_icf;
            secondImage = R.drawable.seatmap_ec_lhb;
        } else if (position == 15) {
            firstImage = R.drawable.seatmap_dd_lower;
            secondImage = R.drawable.seatmap_dd_upper;
        } else {
            // Any position outside 0 to 15, such as -1 or 16, ends here with both ids 0, and the
            // adapter receives those zeros.
            secondImage = 0;
            firstImage = 0;
        }



        TabLayout tabLayout = (TabLayout)findViewById(R.id.seat_map_tabs);
        // Coach types with a single layout hide the tabs
        if (position != 4 && position != 5 && position != 6 && position != 7 && position != 8 && position != 9 && position != 12 && position != 13) {
            // The positions this branch excludes are exactly the branches above that set
            // secondImage to 0, so a new single-image type has to be added in both places.
            TabLayout.Tab tab;
            // Only position 15 gets deck labels; every other two-image position is labelled ICF
            // and then LHB, in the same order as firstImage and secondImage.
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

            // Both branches leave their second tab in tab, so it is passed to addTab once
            // here instead of in each branch.
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // One tab is still added while the strip is hidden, so the tab count given to the
            // adapter is 1 and not 0.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("XXX");
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
        }

        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        // getTabCount() is 2 for two-image types and 1 otherwise, so the tab setup above has to
        // finish before this line.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount(), position, firstImage, secondImage);
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator through this listener, and TabSelectListener turns tab
        // taps into setCurrentItem calls, so the tab index and the page index stay equal.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        TabSelectListener tabSelectListener = new TabSelectListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and finishes this screen; every
        // other item gets the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.finish();
            return true;
        }
    }
}
