/*
 * Adds a single inner ViewPager listener in the constructor, which passes events on to whatever
 * OnPageChangedListener is currently set. Only page selection keeps its position; scroll offsets
 * and the scroll state are dropped. With no listener set, events are ignored.
 */
package com.velrilio.irctc.railway.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports page changes to one OnPageChangedListener, which a later call replaces.
 */
public class CustomViewPager extends ViewPager {
    private OnPageChangedListener onPageChangedListener;

    public CustomViewPager(Context context) {
        // Delegating to the two-argument constructor installs the forwarding listener on both
        // construction paths.
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The listener is set after construction and may never be set, so each event
                // checks it for null.
                if (onPageChangedListener != null) {
                    onPageChangedListener.onPageScrolled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangedListener != null) {
                    onPageChangedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangedListener != null) {
                    onPageChangedListener.onPageScrollStateChanged();
                }
            }
        });
    }

    /**
     * Redraws the pages of the current adapter.
     */
    public void refresh() {
        if (getAdapter() != null) {
            // Without an adapter the call does nothing.
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        // Passing null stops forwarding without removing the inner listener.
        onPageChangedListener = listener;
    }

    public interface OnPageChangedListener {
        void onPageScrolled();

        void onPageScrollStateChanged();

        void onPageSelected(int position);
    }
}
