/*
 * Shows cancelled trains on two swipeable tabs, fully and partially cancelled, each backed by its
 * own fragment. onCreate styles the status bar and toolbar, fills a pager adapter and registers a
 * scroll listener that swaps tab icons. It then binds the tab strip to the pager. The toolbar's up
 * button closes the screen, and the back key uses the default handling.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.FullyCancelledFragment;
import fragments.PartiallyCancelledFragment;
import fragments.TabPagerAdapter;

public class Traincancelled_pager
  extends AppCompatActivity
{
  /**
   * Each array repeats one drawable and is indexed by tab position. The icon a tab shows depends
   * on which array is read, not on the index.
   */
  private int[] fullIcons = { R.drawable.ic_tab_fully_cancelled, R.drawable.ic_tab_fully_cancelled };
  private int[] partialIcons = { R.drawable.ic_tab_partially_cancelled, R.drawable.ic_tab_partially_cancelled };
  private TabLayout tabLayout;
  public ViewPager viewPager;
  
  /**
   * setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API level 21. The annotation only
   * silences the lint warning for that.
   */
  @SuppressLint("NewApi")
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_train_cancelled);
    Window window = getWindow();
    // The status bar colour set below only shows because the translucent-status flag is cleared
    // and the draw-system-bar-backgrounds flag is added.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_dark));
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.cancelled_trains_title));
    this.viewPager = ((ViewPager)findViewById(R.id.view_pager));
    // The order of the addFragment calls sets the tab order: Fully at index 0 and Partially at
    // index 1.
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    pagerAdapter.addFragment(new FullyCancelledFragment(), "Fully");
    pagerAdapter.addFragment(new PartiallyCancelledFragment(), "Partially");
    this.viewPager.setAdapter(pagerAdapter);
    // The listener reads tabLayout, which is assigned further down. Tabs exist only after
    // setupWithViewPager runs.
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public final void onPageScrollStateChanged(int state) {}
      
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        // A position of 0 gives tab 0 its partial icon and tab 1 its full icon. A position of 1
        // swaps them, and any other value leaves the icons alone.
        if (position == 0)
        {
          Traincancelled_pager.this.tabLayout.getTabAt(1).setIcon(Traincancelled_pager.this.fullIcons[1]);
          Traincancelled_pager.this.tabLayout.getTabAt(0).setIcon(Traincancelled_pager.this.partialIcons[0]);
          return;
        }
        if (position == 1)
        {
          Traincancelled_pager.this.tabLayout.getTabAt(1).setIcon(Traincancelled_pager.this.partialIcons[1]);
          Traincancelled_pager.this.tabLayout.getTabAt(0).setIcon(Traincancelled_pager.this.fullIcons[0]);
        }
      }
      
      public final void onPageSelected(int position) {}
    });
    this.tabLayout = ((TabLayout)findViewById(R.id.tab_layout));
    // setupWithViewPager builds one tab per adapter page with its title, so the getTabAt calls
    // below depend on it running first.
    this.tabLayout.setupWithViewPager(this.viewPager);
    // The starting icons match what the listener sets for position 0.
    this.tabLayout.getTabAt(0).setIcon(this.partialIcons[0]);
    this.tabLayout.getTabAt(1).setIcon(this.fullIcons[1]);
  }
  
  /**
   * Delegates to the default back handling.
   */
  public final void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // The toolbar's up button finishes this screen.
    if (item.getItemId() == android.R.id.home)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
