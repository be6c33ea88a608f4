/*
 * Builds the manifest's launcher activity, lets its queued work run, and prints every visible
 * non-empty text in its view tree. It then waits for the activity that the splash starts, builds
 * that one from the started Intent and prints it the same way, driving both screens only through
 * Robolectric's activity controller and the main looper.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in Robolectric from the manifest's launcher activity to
 * the main menu and prints the texts that each screen shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so its views exist before
        // they are printed.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits in real time, then runs the tasks due on the main looper, so the splash's posted
        // work is done before its texts are read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        print(splash);
        // With a language saved, the countdown opens the menu; on a first start the user presses Save.
        Intent next = null;
        if (splash.getString(R.string.save).contentEquals(((TextView) splash.findViewById(R.id.save_text)).getText())) {
            splash.findViewById(R.id.save).performClick();
        }
        // Polls with no time limit until the splash records a started activity; each call takes
        // the recorded Intent off the queue.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity menu = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        print(menu);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skips a hidden view together with its whole subtree; children are visited depth-first in
        // index order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) print(((ViewGroup) view).getChildAt(n));
    }
}
