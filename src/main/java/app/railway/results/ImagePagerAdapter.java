/*
 * Serves one or two ImageFragment pages, each receiving an int under the key img. The type given
 * at construction decides how many positions produce a fragment: types 4 to 9, 12 and 13 serve
 * only firstImage, and every other type serves firstImage then secondImage.
 */
package app.railway.results;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fare.ImageFragment;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {

    int firstImage;

    /**
     * Not tied to type, so positions beyond what the type allows return null.
     */
    int pageCount;

    int secondImage;

    int type;

    public ImagePagerAdapter(FragmentManager fragmentManager, int count, int type, int firstImage, int secondImage) {
        super(fragmentManager);
        pageCount = count;
        this.type = type;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        Fragment fragment;
        // These types only have a single image page.
        if (type != 4
                && type != 5
                && type != 6
                && type != 7
                && type != 8
                && type != 9
                && type != 12
                && type != 13) {
            // For type 1, position 0 gets firstImage and position 1 gets secondImage; for type 5,
            // position 1 returns null.
            if (i == 0) {
                bundle.putInt("img", firstImage);
                fragment = new ImageFragment();
            } else if (i == 1) {
                bundle.putInt("img", secondImage);
                fragment = new ImageFragment();
            } else {
                return null;
            }
        } else {
            if (i == 0) {
                bundle.putInt("img", firstImage);
                fragment = new ImageFragment();
            } else {
                return null;
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
