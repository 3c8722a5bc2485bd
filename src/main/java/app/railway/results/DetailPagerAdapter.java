/*
 * Fills a ViewPager with one SeatAvailFragment per travel class and passes each the journey
 * details through an argument Bundle. The constructor keeps the page count, the class list, the
 * date, both station codes, the train code and the quota. On each getItem call these shared values
 * and the class at that position are written into a new fragment's arguments. Fragments are
 * created only for positions 0 through 7, so no more than eight pages exist regardless of the
 * count supplied.
 */
package app.railway.results;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fare.SeatAvailFragment;

import java.util.ArrayList;

public final class DetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Returned from getCount without comparison to classes.size(); a count larger than the list
     * makes classes.get(i) in getItem throw IndexOutOfBoundsException.
     */
    int pageCount;

    /**
     * Read by position, so the order of this list fixes which class appears on which page.
     */
    ArrayList<String> classes;

    /**
     * Copied under the key mdy into every page's arguments, together with the other journey fields
     * below.
     */
    String date;

    String srcCode;

    String dstCode;

    String trainCode;

    String quota;

    public DetailPagerAdapter(FragmentManager fragmentManager, int count, ArrayList<String> classList, String date, String srcCode, String dstCode, String trainCode, String quota) {
        super(fragmentManager);
        pageCount = count;
        classes = classList;
        this.date = date;
        this.srcCode = srcCode;
        this.dstCode = dstCode;
        this.trainCode = trainCode;
        this.quota = quota;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final Fragment getItem(int i) {
        // The eight branches store identical keys apart from cls; for instance, position 1 with
        // classes [1A, 2A, 3A] receives cls 2A plus the same date, source, destination, train and
        // quota as every other page.
        Bundle bundle = new Bundle();
        Fragment fragment;
        if(i == 0) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 1) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 2) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 3) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 4) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 5) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 6) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else if(i == 7) {
            bundle.putString("cls", classes.get(i));
            fragment = new SeatAvailFragment();
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);
        }
        else {
            // A position of 8 or more returns null in place of a fragment, so only the first eight
            // pages can be shown.
            return null;
        }
        // All keys are in the bundle before the fragment receives it.
        fragment.setArguments(bundle);
        return fragment;
    }
}
