/*
 * Helpers for the screen tests: start saves the languages and sets media info before a screen is
 * built, sound and played give DataSources to compare, and idle advances the simulated UI clock.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the screens' tests share: the saved languages, sounds that play, and the UI clock. */
final class TestApp {

    /** Saves the languages as the splash screen's Save does, and lets every raw sound play. */
    static void start(String learn, String speak) {
        ScoreModel model = new ScoreModel(RuntimeEnvironment.getApplication(), null);
        model.add4lang(0, learn, speak);
        model.close();
        // Every data source reports a 100 ms duration and no preparation delay, so players prepare
        // at once and finish after 100 ms of UI clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** A screen's Intent with the "groups" extra that the group menu sets. */
    static Intent withGroups(Class<?> screen, int groups) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("groups", groups);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The raw resource that a player was created for. */
    static DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://lorlalix.rivex/" + rawId);
    }

    static DataSource played(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, unlike a
        // plain idle, which runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
