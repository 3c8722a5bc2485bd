/*
 * Starting point for all the screen tests. startApp builds the launcher Splash, waits until it
 * starts another screen, tears it down and opens that screen, which must be MainActivity. open and
 * next turn started intents into built activities after checking their class. waitFor is the
 * single polling loop that all the waits use.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: starts it from its launcher and follows the screens it opens. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (and the clock) until done holds; background replies arrive meanwhile. */
    static void waitFor(BooleanSupplier done, long timeoutMillis) {
        // The timeout is measured in wall-clock time, while each round advances the looper's clock
        // by 100 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Advancing the main looper's clock runs the tasks posted or due in that 100 ms, which
            // is how replies posted from background threads get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a success on the last round still
            // counts. fail throws and ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in " + timeoutMillis + " ms");
            }
            try {
                // A short real sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity and returns the main screen it opens. */
    static MainActivity startApp() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent. Each getNextStartedActivity call
        // takes the next intent off the queue, so the first non-null one is the screen Splash
        // started.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 60000);
        // Splash is taken through its remaining lifecycle once its successor is known.
        splash.pause().stop().destroy();
        return open(next[0], MainActivity.class);
    }

    /** Opens the activity an intent names, after checking it is the expected screen. */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and its views are attached.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the next screen that an activity started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next intent off the queue of the from activity, so repeated calls follow
        // screens in the order they were started.
        return open(shadowOf(from).getNextStartedActivity(), screen);
    }
}
