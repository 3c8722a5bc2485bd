/*
 * Puts two string pairs into a new Bundle; with equal keys, the second value replaces the first.
 */
package analytics;

import android.os.Bundle;

/**
 * Builds the two-entry bundle that the analytics events start from.
 */
public final class BundleFactory {
    public static Bundle create(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }
}
