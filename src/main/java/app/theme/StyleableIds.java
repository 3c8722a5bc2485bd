/*
 * Holds public constant int arrays of attribute ids and one connectivity check. Each array lists
 * platform constants from android.R.attr, literal ids, or both. In the arrays that mix the two,
 * the platform constants come first. The arrays and the method share no state and need no call
 * order.
 */
package app.theme;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class StyleableIds {
    public static final int[] bottomAttrs = new int[]{2130969181};
    public static final int[] enabledStateAttrs = new int[]{android.R.attr.enabled, 2130968753, 2130969549, 2130969582};
    public static final int[] anchorAttrs = new int[]{2130969356};
    /**
     * Only one platform constant, windowFullscreen, comes before nine literals.
     */
    public static final int[] windowAttrs = new int[]{android.R.attr.windowFullscreen, 2130968919, 2130968920, 2130968921, 2130968922, 2130969455, 2130969516, 2130969885, 2130969886, 2130969887};
    public static final int[] layoutAttrs = new int[]{android.R.attr.layout_gravity, android.R.attr.background, android.R.attr.fitsSystemWindows, android.R.attr.maxWidth, 2130968695, 2130968939, 2130968940, 2130968960, 2130968986, 2130969134, 2130969187, 2130969189, 2130969191, 2130969192, 2130969193, 2130969194, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969210, 2130969213, 2130969214, 2130969384, 2130969552, 2130969560, 2130969623, 2130969624, 2130969625, 2130969626, 2130969813};
    public static final int[] minHeightAttrs = new int[]{android.R.attr.minHeight, 2130968861, 2130969190};
    /**
     * Literal ids only, with no platform constants, as in gridAttrs.
     */
    public static final int[] fontAttrs = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
    public static final int[] insetAttrs = new int[]{android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, 2130968657, 2130968658, 2130968894, 2130968986, 2130969154, 2130969156, 2130969157, 2130969158, 2130969160, 2130969161, 2130969532, 2130969552, 2130969560, 2130969620, 2130969621, 2130969804};
    public static final int[] colorAttrs = new int[]{2130968648, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969151, 2130969152, 2130969376, 2130969456, 2130969859, 2130969860};
    /**
     * Begins with the same five entries as sizeAttrs: maxWidth, maxHeight, elevation and the next
     * two literals.
     */
    public static final int[] elevationAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, 2130968657, 2130968671, 2130968888, 2130969552, 2130969560};
    public static final int[] inputTypeAttrs = new int[]{android.R.attr.inputType, android.R.attr.popupElevation, 2130969576, 2130969577, 2130969578, 2130969579};
    public static final int[] buttonAttrs = new int[]{android.R.attr.button, 2130968717, 2130968719, 2130968721, 2130968722, 2130968727, 2130968747, 2130968762, 2130969003, 2130969010, 2130969857};
    /**
     * Mixes the height, width and color constants with two literals, the second of which starts
     * spacingAttrs.
     */
    public static final int[] sizeColorAttrs = new int[]{android.R.attr.height, android.R.attr.width, android.R.attr.color, 2130969324, 2130969552};
    /**
     * Holds just the two literals that also appear together in layoutAttrs, insetAttrs,
     * elevationAttrs, sizeAttrs, flexAttrs, enabledAttrs, checkableTextAttrs and textInputAttrs;
     * sizeColorAttrs carries only the first.
     */
    public static final int[] spacingAttrs = new int[]{2130969552, 2130969560};
    public static final int[] gridAttrs = new int[]{2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969668, 2130969669, 2130969671, 2130969672, 2130969673};
    public static final int[] sizeAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, 2130968657, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130968680, 2130969129, 2130969325, 2130969326, 2130969327, 2130969469, 2130969471, 2130969472, 2130969475, 2130969552, 2130969560, 2130969564};
    /**
     * textAppearance leads here, as it does in textFieldAttrs and checkableTextAttrs.
     */
    public static final int[] textLineHeightAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.lineHeight, 2130969302};
    public static final int[] foregroundAttrs = new int[]{android.R.attr.foreground, android.R.attr.foregroundGravity, 2130969126};
    public static final int[] iconAttrs = new int[]{2130969732};
    public static final int[] fiveItemAttrs = new int[]{2130969321, 2130969323, 2130969449, 2130969629, 2130969790};
    public static final int[] cardAttrs = new int[]{2130968676};
    /**
     * Its middle entry is the only entry of anchorAttrs.
     */
    public static final int[] threeItemAttrs = new int[]{2130968795, 2130969356, 2130969550};
    public static final int[] paddingAttrs = new int[]{2130968657, 2130968986, 2130969186, 2130969187, 2130969192, 2130969193, 2130969197, 2130969198, 2130969199, 2130969211, 2130969212, 2130969213, 2130969221, 2130969384};
    public static final int[] pairShortAttrs = new int[]{2130969293, 2130969294, 2130969295};
    public static final int[] pairAttrs = new int[]{2130968794, 2130968797};
    /**
     * Both entries also appear in buttonAttrs.
     */
    public static final int[] pairShortAttrs2 = new int[]{2130968727, 2130969857};
    public static final int[] twoItemAttrs = new int[]{2130968669, 2130968670};
    public static final int[] flexAttrs = new int[]{android.R.attr.maxWidth, 2130968612, 2130968631, 2130968654, 2130968657, 2130968658, 2130968986, 2130969374, 2130969552, 2130969560};
    /**
     * Differs from textLineHeightAttrs only in its first entry, which is letterSpacing instead of
     * textAppearance.
     */
    public static final int[] letterSpacingAttrs = new int[]{android.R.attr.letterSpacing, android.R.attr.lineHeight, 2130969302};
    /**
     * Its one entry is the first entry of twoItemAttrs.
     */
    public static final int[] singleAttrs = new int[]{2130968669};
    public static final int[] backgroundAttrs = new int[]{android.R.attr.background, android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster, 2130968986, 2130969014, 2130969298, 2130969299, 2130969300, 2130969618};
    /**
     * Twelve platform text and shadow attributes followed by four literals.
     */
    public static final int[] fontStyleAttrs = new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, 2130969113, 2130969122, 2130969678, 2130969737};
    /**
     * Starts with android.R.attr.enabled, as enabledStateAttrs and textInputAttrs do.
     */
    public static final int[] enabledAttrs = new int[]{android.R.attr.enabled, 2130968657, 2130968658, 2130968692, 2130968986, 2130969002, 2130969039, 2130969040, 2130969141, 2130969153, 2130969378, 2130969505, 2130969532, 2130969552, 2130969560, 2130969569, 2130969855};
    public static final int[] textFieldAttrs = new int[]{android.R.attr.textAppearance, 2130969000, 2130969001};
    public static final int[] checkableTextAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, 2130968755, 2130968756, 2130968760, 2130968761, 2130968764, 2130968765, 2130968766, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968779, 2130968780, 2130968781, 2130968783, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130969002, 2130969141, 2130969155, 2130969159, 2130969532, 2130969552, 2130969560, 2130969569, 2130969727, 2130969746};
    /**
     * Shares the four platform inset constants with insetAttrs, where they follow background
     * instead of leading.
     */
    public static final int[] insetEdgeAttrs = new int[]{android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, 2130969188, 2130969200, 2130969201, 2130969208, 2130969209, 2130969213};
    public static final int[] textInputAttrs = new int[]{android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969015, 2130969136, 2130969137, 2130969138, 2130969139, 2130969145, 2130969146, 2130969147, 2130969148, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969492, 2130969493, 2130969494, 2130969501, 2130969502, 2130969503, 2130969552, 2130969560, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969633, 2130969634, 2130969635};

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected. A null context, a
     * missing ConnectivityManager, or both networks absent or disconnected yields false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Only these two transport types are queried, so a device whose only connection is
                // of another type is reported as offline.
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile is checked first, and Wi-Fi matters only when mobile is absent or
                // disconnected; either one connected is enough.
                if (mobileNetwork != null && mobileNetwork.isConnected()) {
                    isConnected = true;
                } else if (wifiNetwork != null && wifiNetwork.isConnected()) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }
}
