package app.signin;

import android.os.Build;

/**
 * 0x02000000 (FLAG_MUTABLE) on Android S and later or on S previews, otherwise 0.
 */
public final class PlatformFlags {
    /**
     * On API 30, a one-letter codename from S to Z counts as an S preview.
     */
    public static final int flags = Build.VERSION.SDK_INT >= 31 || Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z' ? 33554432 : 0;
}
