package lorlalix.rivex;

import android.media.MediaPlayer;
import android.os.Looper;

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The raw resource that a player was created for. */
    static DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://lorlalix.rivex/" + rawId);
    }

    static DataSource played(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
