/*
 * Clicks each button of the main menu LangameActivity and checks which screen it starts and with
 * which choice extra. Choice serves three games, told apart by choice 1, 3 and 2.
 */
package lorlalix.rivex;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LangameActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        LangameActivity menu = Robolectric.buildActivity(LangameActivity.class).setup().get();
        int[] buttons = {R.id.Button_learn, R.id.Button_playgr, R.id.Button_play, R.id.Button_word, R.id.Button_scores};
        Class<?>[] screens = {LearnMenu.class, Choice.class, Choice.class, Choice.class, Scores.class};
        // -9 is the default given to getIntExtra, so it marks a button that sends no choice extra.
        int[] choices = {-9, 1, 3, 2, -9};
        for (int n = 0; n < buttons.length; n++) {
            menu.findViewById(buttons[n]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[n].getName(), started.getComponent().getClassName());
            assertEquals(choices[n], started.getIntExtra("choice", -9));
        }
    }
}
