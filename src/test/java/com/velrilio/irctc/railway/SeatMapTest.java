/*
 * Opens the seat map screen from the main menu and picks coach types by their list label. It then
 * checks the SeatMapImage screen that each pick starts. openCoach clicks a row and follows the
 * started activity through TestSupport.next. images collects the drawable resource ids of the
 * pager's pages, so the test can compare layouts without caring about page order. Coach types with
 * two layouts must show tabs and two pages. A type with one layout must hide the tabs and build a
 * single page.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Seat maps, from the main menu's Seat Map tile. */
@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

    /**
     * Scans the adapter's items from position 0 until one equals name, so the name must be one of
     * the list's items. The row view is built with getView so performItemClick has a view to hand
     * the listener, and the position doubles as the id. Each call starts a fresh SeatMapImage from
     * the same SeatMap, so one list can open several coaches in turn.
     */
    private static SeatMapImage openCoach(SeatMap seatMap, ListView coaches, String name) {
        int position = 0;
        while (!name.equals(coaches.getAdapter().getItem(position))) {
            position++;
        }
        coaches.performItemClick(coaches.getAdapter().getView(position, null, coaches), position, position);
        return TestSupport.next(seatMap, SeatMapImage.class);
    }

    /** The images of the pages the pager has made (all of them: there are at most two). */
    private static Set<Integer> images(SeatMapImage screen, int pages) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // The pager creates its pages on later looper turns, so this keeps idling until exactly
        // the expected number of children exist before reading them.
        TestSupport.waitFor(() -> pager.getChildCount() == pages, 10000);
        Set<Integer> images = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.preview_image);
            // Robolectric records the resource id a drawable was created from, so the set holds
            // resource ids rather than drawables. Using a set makes the comparison independent of
            // page order.
            images.add(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        return images;
    }

    @Test
    public void coachTypesOpenTheirLayoutsWithTabsOnlyWhereThereAreTwo() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.seat_map).performClick();
        SeatMap seatMap = TestSupport.next(main, SeatMap.class);
        ListView coaches = seatMap.findViewById(R.id.coachListView);
        // All 16 coach entries must be listed before any of them is opened.
        assertEquals(16, coaches.getAdapter().getCount());

        SeatMapImage thirdAc = openCoach(seatMap, coaches, "Third AC");
        assertEquals("Third AC", thirdAc.getSupportActionBar().getTitle());
        TabLayout tabs = thirdAc.findViewById(R.id.seat_map_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("ICF Coach", tabs.getTabAt(0).getText());
        assertEquals("LHB Coach", tabs.getTabAt(1).getText());
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.seatmap_3a_icf, R.drawable.seatmap_3a_lhb)), images(thirdAc, 2));
        // Selecting the second tab must move the pager to index 1, which shows that the tabs drive
        // the pager.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) thirdAc.findViewById(R.id.pager)).getCurrentItem());

        SeatMapImage garibRath = openCoach(seatMap, coaches, "Garib Rath");
        // A coach with a single layout removes the tab bar entirely (GONE, not INVISIBLE), and its
        // pager makes exactly one page.
        assertEquals(View.GONE, garibRath.findViewById(R.id.seat_map_tabs).getVisibility());
        assertEquals(Collections.singleton(R.drawable.seatmap_gb), images(garibRath, 1));

        // Double Decker takes the same two-tab path, but its tabs are labelled by deck instead of
        // by coach build.
        SeatMapImage doubleDecker = openCoach(seatMap, coaches, "Double Decker");
        TabLayout decks = doubleDecker.findViewById(R.id.seat_map_tabs);
        assertEquals("Lower Deck", decks.getTabAt(0).getText());
        assertEquals("Upper Deck", decks.getTabAt(1).getText());
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.seatmap_dd_lower, R.drawable.seatmap_dd_upper)), images(doubleDecker, 2));
    }
}
