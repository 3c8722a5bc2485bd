package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.FullyCancelledFragment;
import fragments.PartiallyCancelledFragment;
import fragments.TabPagerAdapter;

/**
 * Pager screen with two tabs, Fully and Partially, whose icons change with the page in view.
 */
public class Traincancelled_pager
  extends AppCompatActivity
{
  private int[] fullIcons = { 2131231088, 2131231088 };
  private int[] partialIcons = { 2131231091, 2131231091 };
  private TabLayout tabLayout;
  public ViewPager viewPager;
  
  /**
   * setStatusBarColor needs API 21. The lint check is silenced here; there is no version test.
   */
  @SuppressLint("NewApi")
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2131493111);
    Window localWindow = getWindow();
    // The status bar colour set below only shows because the translucent-status flag is cleared
    // and the draw-system-bar-backgrounds flag (Integer.MIN_VALUE) is added.
    localWindow.clearFlags(67108864);
    localWindow.addFlags(Integer.MIN_VALUE);
    localWindow.setStatusBarColor(ContextCompat.getColor(this, 2131100366));
    setSupportActionBar((Toolbar)findViewById(2131297225));
    ActionBar localActionBar = getSupportActionBar();
    localActionBar.setDisplayHomeAsUpEnabled(true);
    localActionBar.setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(2131886546));
    this.viewPager = ((ViewPager)findViewById(2131297295));
    TabPagerAdapter localTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    // Adding order fixes positions: Fully is page 0 and Partially is page 1. The icon arrays are
    // indexed by these same positions.
    localTabPagerAdapter.addFragment(new FullyCancelledFragment(), "Fully");
    localTabPagerAdapter.addFragment(new PartiallyCancelledFragment(), "Partially");
    this.viewPager.setAdapter(localTabPagerAdapter);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public final void onPageScrollStateChanged(int paramAnonymousInt) {}
      
      public final void onPageScrolled(int paramAnonymousInt, float paramAnonymousFloat, int paramAnonymousInt2)
      {
        // An int argument of 0 gives tab 0 its partial icon and tab 1 its full icon. An argument
        // of 1 swaps them, and any other value leaves the icons alone.
        if (paramAnonymousInt == 0)
        {
          Traincancelled_pager.this.tabLayout.getTabAt(1).setIcon(Traincancelled_pager.this.fullIcons[1]);
          Traincancelled_pager.this.tabLayout.getTabAt(0).setIcon(Traincancelled_pager.this.partialIcons[0]);
          return;
        }
        if (paramAnonymousInt == 1)
        {
          Traincancelled_pager.this.tabLayout.getTabAt(1).setIcon(Traincancelled_pager.this.partialIcons[1]);
          Traincancelled_pager.this.tabLayout.getTabAt(0).setIcon(Traincancelled_pager.this.fullIcons[0]);
        }
      }
      
      public final void onPageSelected(int paramAnonymousInt) {}
    });
    this.tabLayout = ((TabLayout)findViewById(2131296673));
    // Icons are set only after this call, because linking to the pager rebuilds the tabs from the
    // adapter's titles.
    this.tabLayout.setupWithViewPager(this.viewPager);
    this.tabLayout.getTabAt(0).setIcon(this.partialIcons[0]);
    this.tabLayout.getTabAt(1).setIcon(this.fullIcons[1]);
  }
  
  public final void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public final boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // The toolbar's up button (android.R.id.home) finishes this screen.
    if (paramMenuItem.getItemId() == 16908332)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
}
