/*
 * Checks the first screen, where a spinner picks the language and a countdown thread opens the
 * main menu LangameActivity. With no saved languages it waits on Save. With saved ones it counts
 * Change [3], [2] and [1] and then starts the menu, unless a touch or leaving the screen stops it.
 * The countdown posts its labels to the UI, so the tests sleep in real time and then idle the main
 * looper.
 */
package lorlalix.rivex;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Waits for the countdown thread in real time, then runs what it posted to the UI. */
    static void waitFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String label(SplashScreen splash) {
        return ((TextView) splash.findViewById(R.id.save_text)).getText().toString();
    }

    /** Waits up to two seconds for the countdown thread to show the label. */
    static void awaitLabel(SplashScreen splash, String expected) throws InterruptedException {
        // Polls every 50 ms, forty times at most.
        for (int n = 0; n < 40 && !expected.equals(label(splash)); n++) waitFor(50);
        assertEquals(expected, label(splash));
    }

    @Test
    public void firstStartListsLanguagesSelectsEnglishAndSaves() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Spinner spinner = splash.findViewById(R.id.spin_t);
        // Two languages are listed, English first and selected by default.
        assertEquals(2, spinner.getCount());
        assertEquals("ENGLISH United Kingdom", spinner.getItemAtPosition(0));
        assertTrue(spinner.getItemAtPosition(1).toString().startsWith("SPANISH"));
        int[] flags = {R.drawable.flag_engb, R.drawable.flag_es};
        for (int n = 0; n < 2; n++) {
            // The drop-down row of each item shows its flag in R.id.icon.
            ImageView flag = ((SplashScreen.MyCustomAdapter) spinner.getAdapter()).getDropDownView(n, null, spinner).findViewById(R.id.icon);
            assertEquals(flags[n], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        assertEquals(0, spinner.getSelectedItemPosition());
        // On a first start there is no countdown: the label stays Save and nothing is started.
        waitFor(400);
        assertEquals("Save", label(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Save stores es first and the spinner's engb second, then opens the menu.
        splash.findViewById(R.id.save).performClick();
        ScoreModel model = new ScoreModel(splash, null);
        assertEquals("es", model.getAllFormated4()[0]);
        assertEquals("engb", model.getAllFormated4()[1]);
        model.close();
        assertEquals(LangameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartSelectsSavedLanguageAndCountsDownToTheMenu() throws Exception {
        TestApp.start("es", "es");
        long started = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Spinner spinner = splash.findViewById(R.id.spin_t);
        // The saved language comes back selected.
        assertTrue(spinner.getSelectedItem().toString().startsWith("SPANISH"));
        awaitLabel(splash, "Change [3]");
        awaitLabel(splash, "Change [2]");
        awaitLabel(splash, "Change [1]");
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = null;
        // Polls for up to three seconds for the menu to start.
        for (int n = 0; n < 60 && next == null; n++) {
            waitFor(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The menu opens no sooner than 3.5 seconds after the screen was built.
        assertTrue(System.currentTimeMillis() - started >= 3500);
        assertEquals(LangameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void touchDuringCountdownStopsIt() throws Exception {
        TestApp.start("es", "engb");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        awaitLabel(splash, "Change [3]");
        long now = SystemClock.uptimeMillis();
        // The touch is consumed and brings the label back to Save; 3.5 seconds later nothing has
        // started.
        assertTrue(splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        awaitLabel(splash, "Save");
        waitFor(3500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() throws Exception {
        TestApp.start("es", "engb");
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        awaitLabel(controller.get(), "Change [3]");
        // Destroying the screen mid-countdown means nothing is started 3.7 seconds later.
        controller.pause().stop().destroy();
        waitFor(3700);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
