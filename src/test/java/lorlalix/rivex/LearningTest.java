/*
 * Checks the learning screens: LearnMenu, the group menu Choice, the word viewer Learn, the verb
 * viewer LearnAnim and the self-check table LearnSelf. Tests that call TestApp.start run with
 * saved languages. Tests that skip it check each screen without its file, as their names put it.
 * Clicks are followed through the next started Intent, and sounds through TestApp.played after the
 * looper has idled.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lorlalix.rivex.TestApp.text;
import static lorlalix.rivex.TestApp.withGroups;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /** The word, its transcription and its translation that Learn and LearnAnim show. */
    static void assertShows(Activity screen, String word, String transcription, String translation) {
        assertEquals(word, text(screen, R.id.textLearn));
        assertEquals(transcription, text(screen, R.id.transLearn));
        assertEquals(translation, text(screen, R.id.nativeLearn));
    }

    @Test
    public void learnMenuOpensEachScreenWithItsExtra() {
        TestApp.start("es", "engb");
        LearnMenu menu = Robolectric.buildActivity(LearnMenu.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.Button_abc).getVisibility());
        int[] buttons = {R.id.Button_abc, R.id.Button_words, R.id.Button_verbs, R.id.Button_self};
        Class<?>[] screens = {Learn.class, Choice.class, LearnAnim.class, Choice.class};
        // -9 is getIntExtra's default and marks an extra that was not sent. Only the alphabet
        // button sends groups -1, and the two Choice buttons send choice 0 and -1.
        int[] groups = {-1, -9, -9, -9};
        int[] choices = {-9, 0, -9, -1};
        for (int n = 0; n < buttons.length; n++) {
            menu.findViewById(buttons[n]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[n].getName(), started.getComponent().getClassName());
            assertEquals(groups[n], started.getIntExtra("groups", -9));
            assertEquals(choices[n], started.getIntExtra("choice", -9));
        }
    }

    @Test
    public void learnMenuHidesTheAlphabetWithoutItsFile() {
        LearnMenu menu = Robolectric.buildActivity(LearnMenu.class).setup().get();
        // Without TestApp.start the alphabet button is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.Button_abc).getVisibility());
    }

    static String buttonText(LinearLayout button, int line) {
        return ((TextView) ((LinearLayout) button.getChildAt(1)).getChildAt(line)).getText().toString();
    }

    @Test
    public void groupMenuListsGroupsAndOpensTheChosenScreen() {
        TestApp.start("es", "engb");
        // Choices 0 and -1 lead to learning screens and 1 to 3 to the games, matched by index with
        // screens.
        int[] choices = {0, 1, 2, 3, -1};
        Class<?>[] screens = {Learn.class, Examplesgr.class, Words.class, Examples.class, LearnSelf.class};
        for (int c = 0; c < choices.length; c++) {
            Choice choice = Robolectric.buildActivity(Choice.class,
                    new Intent(RuntimeEnvironment.getApplication(), Choice.class).putExtra("choice", choices[c])).setup().get();
            LinearLayout groups = choice.findViewById(R.id.mainlayout);
            // Choices above 1 (Words and Examples) put a random entry tagged -2 first, which
            // shifts the group buttons down by one.
            int first = choices[c] > 1 ? 1 : 0;
            assertEquals(2 + first, groups.getChildCount());
            if (first == 1) {
                assertEquals(-2, groups.getChildAt(0).getTag());
                assertEquals("All words", buttonText((LinearLayout) groups.getChildAt(0), 0));
                assertEquals("random", buttonText((LinearLayout) groups.getChildAt(0), 1));
            }
            LinearLayout fruits = (LinearLayout) groups.getChildAt(first + 1);
            assertEquals("Verduras", buttonText((LinearLayout) groups.getChildAt(first), 0));
            assertEquals("Frutas", buttonText(fruits, 0));
            assertEquals("Fruits (4)", buttonText(fruits, 1));
            assertEquals(R.drawable.ch_fru, shadowOf(((ImageView) fruits.getChildAt(0)).getDrawable()).getCreatedFromResId());
            // Fruits is group 1, so every screen receives groups 1.
            fruits.performClick();
            Intent started = shadowOf(choice).getNextStartedActivity();
            assertEquals(screens[c].getName(), started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("groups", -9));
        }
    }

    @Test
    public void groupMenuWithoutAWordFileOffersNoRandomEntry() {
        Choice choice = Robolectric.buildActivity(Choice.class,
                new Intent(RuntimeEnvironment.getApplication(), Choice.class).putExtra("choice", 2)).setup().get();
        // With no word file, choice 2 adds not even the random entry.
        assertEquals(0, ((LinearLayout) choice.findViewById(R.id.mainlayout)).getChildCount());
    }

    @Test
    public void groupMenuShowsOnlyTheCountWhenBothLanguagesAreTheSame() {
        TestApp.start("es", "es");
        // Built with no choice extra.
        Choice choice = Robolectric.buildActivity(Choice.class).setup().get();
        LinearLayout groups = choice.findViewById(R.id.mainlayout);
        assertEquals(" (4)", buttonText((LinearLayout) groups.getChildAt(0), 1));
    }

    @Test
    public void learnShowsTheGroupsWordsWrapsAndPlaysTheirSounds() {
        TestApp.start("es", "engb");
        Learn learn = Robolectric.buildActivity(Learn.class, withGroups(Learn.class, 1)).setup().get();
        assertShows(learn, "manzana", "[manˈθana]", "apple");
        ImageSwitcher picture = learn.findViewById(R.id.switcherl);
        assertEquals(R.drawable.apple, shadowOf(((ImageView) picture.getCurrentView()).getDrawable()).getCreatedFromResId());
        // The word's sound plays only after the looper runs, so it is idled first.
        TestApp.idle(500);
        assertEquals(TestApp.sound(R.raw.apple), TestApp.played(learn.mediaPlayer));

        // lPrior from the first word wraps to the last, grape; two lNext steps then pass apple and
        // reach banana.
        learn.findViewById(R.id.lPrior).performClick();
        assertEquals("uva", text(learn, R.id.textLearn));
        assertEquals("grape", text(learn, R.id.nativeLearn));
        learn.findViewById(R.id.lNext).performClick();
        learn.findViewById(R.id.lNext).performClick();
        assertEquals("plátano", text(learn, R.id.textLearn));
        // Tapping the picture plays the current word's sound again.
        picture.performClick();
        assertEquals(TestApp.sound(R.raw.banana), TestApp.played(learn.mediaPlayer));
    }

    @Test
    public void learnWithGroupsMinusOneShowsTheAlphabetWithoutTranslation() {
        TestApp.start("es", "engb");
        // groups -1 gives the alphabet: 27 letters with no translation, and lPrior from A wraps to
        // Z.
        Learn learn = Robolectric.buildActivity(Learn.class, withGroups(Learn.class, -1)).setup().get();
        assertShows(learn, "A", "[a]", "");
        learn.findViewById(R.id.lPrior).performClick();
        assertEquals("Z", text(learn, R.id.textLearn));
        assertEquals(27, learn.words.size());
    }

    @Test
    public void learnAnimShowsVerbsWithTheirAnimation() {
        TestApp.start("es", "engb");
        LearnAnim verbs = Robolectric.buildActivity(LearnAnim.class).setup().get();
        // A short idle lets the first verb's texts and animation appear before they are read.
        TestApp.idle(10);
        assertShows(verbs, "correr", "[koˈreɾ]", "to run");
        ImageView picture = verbs.findViewById(R.id.imageview);
        assertTrue(picture.getDrawable() instanceof AnimationDrawable);
        assertEquals(R.anim.run, shadowOf(picture.getDrawable()).getCreatedFromResId());
        TestApp.idle(500);
        assertEquals(TestApp.sound(R.raw.run), TestApp.played(verbs.mediaPlayer));

        // lPrior from the first verb wraps to beber, and two lNext steps then reach saltar.
        verbs.findViewById(R.id.lPrior).performClick();
        assertEquals("beber", text(verbs, R.id.textLearn));
        assertEquals("to drink", text(verbs, R.id.nativeLearn));
        verbs.findViewById(R.id.lNext).performClick();
        verbs.findViewById(R.id.lNext).performClick();
        assertEquals("saltar", text(verbs, R.id.textLearn));
    }

    @Test
    public void learnAnimWithoutItsFileStaysOpenAndEmpty() {
        LearnAnim verbs = Robolectric.buildActivity(LearnAnim.class).setup().get();
        TestApp.idle(600);
        // Without the file each press runs without throwing, and the texts stay empty.
        verbs.findViewById(R.id.lNext).performClick();
        verbs.findViewById(R.id.lPrior).performClick();
        verbs.findViewById(R.id.imageview).performClick();
        assertEquals("", text(verbs, R.id.textLearn));
    }

    @Test
    public void selfCheckHidesWordsUntilTappedOrToggled() {
        TestApp.start("es", "engb");
        LearnSelf self = Robolectric.buildActivity(LearnSelf.class, withGroups(LearnSelf.class, 0)).setup().get();
        assertEquals("Verduras", text(self, R.id.textViewG));
        assertEquals("Vegetables", text(self, R.id.textViewGT));
        TableLayout table = self.findViewById(R.id.tableVerbs);
        // Four rows, one for each word of group 0.
        assertEquals(4, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(1);
        // Cell 0 numbers the rows from 1 with two trailing spaces, cell 1 holds the word and cell
        // 2 its translation.
        assertEquals("2  ", ((TextView) row.getChildAt(0)).getText().toString());
        TextView word = (TextView) row.getChildAt(1);
        assertTrue(word.getText().toString().startsWith("tomate"));
        assertEquals("tomato", ((TextView) row.getChildAt(2)).getText().toString());
        // Words start hidden with text colour 0, which is fully transparent.
        assertEquals(0, word.getCurrentTextColor());

        // Tapping a row shows its word in black and plays its sound.
        row.performClick();
        assertEquals(Color.BLACK, word.getCurrentTextColor());
        assertEquals(TestApp.sound(R.raw.tomato), TestApp.played(self.mediaPlayer));

        ToggleButton toggle = self.findViewById(R.id.toggleButton1);
        // Toggling on shows every word; toggling again hides them once more.
        toggle.performClick();
        for (int n = 0; n < 4; n++)
            assertEquals(Color.BLACK, ((TextView) ((TableRow) table.getChildAt(n)).getChildAt(1)).getCurrentTextColor());
        toggle.performClick();
        assertEquals(0, ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void selfCheckWithoutATranslationFileListsTheWordsAlone() {
        // With xx, the group's translated name and every translation cell stay empty.
        TestApp.start("es", "xx");
        LearnSelf self = Robolectric.buildActivity(LearnSelf.class, withGroups(LearnSelf.class, 0)).setup().get();
        assertEquals("Verduras", text(self, R.id.textViewG));
        assertEquals("", text(self, R.id.textViewGT));
        TableRow row = (TableRow) ((TableLayout) self.findViewById(R.id.tableVerbs)).getChildAt(1);
        assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith("tomate"));
        assertEquals("", ((TextView) row.getChildAt(2)).getText().toString());
    }
}
