/*
 * Acts on the PNR screens the way a user does, and holds no state. tap searches the window's decor
 * view tree depth-first for the first TextView whose text equals a label, then climbs to the
 * nearest clickable ancestor and clicks it. rows turns every adapter item into one string made of
 * its visible texts. text reads a TextView by id.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the PNR screens: taps labelled views, reads texts and list rows. */
final class PnrUi {

    private PnrUi() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the label (or the clickable view around it). */
    static void tap(Activity activity, String label) {
        View v = find(activity.getWindow().getDecorView(), label);
        if (v == null) {
            fail("no view shows " + label);
        }
        // A label often sits inside a row or button layout that owns the click, so parents are
        // climbed until one is clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares characters with any CharSequence, so styled text still matches.
        // Children are searched in order, so when two views show the same label, the one earliest
        // in tree order wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows the list shows, each as the texts of its visible text views joined by "|". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list. Each row is built with no recycled view, so the
        // result does not depend on what is laid out on screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(adapter.getView(i, null, list), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE adds nothing, and neither do any of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // The separator goes only between texts: texts "A" and "B" give "A|B". Buttons and
            // other TextView subclasses count as texts too.
            out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
