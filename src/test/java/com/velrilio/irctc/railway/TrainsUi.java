/*
 * Helpers the screen tests share for acting on views by what they show rather than by layout ids.
 * pick() fills an AutoCompleteTextView from its suggestions, and tap() clicks the shown TextView
 * with a given text, or its nearest clickable ancestor. rows(), row() and texts() read list rows
 * and the texts they display. Every step waits through TestSupport.waitFor with a limit set per
 * call, because adapters and suggestions fill in after a screen is created. prefs() opens the
 * shared preferences file named after the package, the same file the screens read and write.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the train screens: picks suggestions, taps labelled views and rows, reads texts. */
final class TrainsUi {

    private TrainsUi() {
    }

    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("com.velrilio.irctc.railway", 0);
    }

    /** Types into a suggestion field and picks the first suggestion that shows, as a tap on it does. */
    static String pick(AutoCompleteTextView field, String typed) {
        // The adapter is attached after the screen opens, so the wait must come before typing.
        TestSupport.waitFor(() -> field.getAdapter() != null, 20000);
        field.requestFocus();
        field.setText(typed);
        ListAdapter suggestions = field.getAdapter();
        // Waits until the first suggestion contains the typed text, ignoring case, so a stale item
        // from before filtering is not taken; typing "Mewar" waits for "Mewar Express - 12963".
        TestSupport.waitFor(() -> suggestions.getCount() > 0 && String.valueOf(suggestions.getItem(0)).toLowerCase()
                .contains(typed.toLowerCase()), 10000);
        String picked = String.valueOf(suggestions.getItem(0));
        // setText with filter set to false writes the choice without starting another filtering
        // pass, as a tap on a suggestion would.
        field.setText(picked, false);
        return picked;
    }

    /** Clicks the view that shows this text (or its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        // Climbs the parents until one is clickable, so a label inside a clickable layout clicks
        // the layout.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // The search is depth-first in child order, so the first shown view with exactly this text
        // wins; hidden views are passed over, but their children are still searched.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the list shows at least one row and returns the row views on screen. */
    static List<View> rows(AdapterView<?> list) {
        // Needs both a non-empty adapter and laid-out children. Only the children on screen are
        // returned, not every adapter item.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts a row or screen shows, in order, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its children, and empty TextViews add
        // nothing. As a result, no empty field ever appears between separators, as in "SRC |
        // 19:00".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the list until a row shows the given text and returns that row. */
    static View row(AdapterView<?> list, String text) {
        rows(list);
        // Each position is selected in turn so that rows scrolled off screen get laid out, and the
        // visible children are searched after each step.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            list.setSelection(position);
            TestSupport.waitFor(() -> true, 1000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // fail throws an AssertionError, so a caller never receives null.
        fail("no row shows " + text);
        return null;
    }
}
