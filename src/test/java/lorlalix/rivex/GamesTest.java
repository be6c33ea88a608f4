/*
 * Drives the three games through Robolectric and checks what each shows, plays and stores: the
 * picture quiz Examples, the typing game Words and the timed group game Examplesgr. Every test
 * first saves the two languages and builds the game with a "groups" extra through startWithGroups.
 * It then clicks answers and idles the main looper with TestApp.idle, so that each delayed next
 * round runs. Results are read back through a fresh ScoreModel (table 1 for the group game, 2 for
 * the picture quiz, 3 for the word game) and through the latest ResDialog, whose cont button shows
 * only when the game was left by back. The group game moves its pictures on a real thread, so
 * those tests sleep in real time before idling the looper.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static lorlalix.rivex.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Group 0's words in the order the games show them. Index n pairs with VEGETABLE_PICTURES and
     * VEGETABLE_SOUNDS at n, and answer() uses this pairing to turn a shown picture back into its
     * word.
     */
    static final List<String> VEGETABLES = Arrays.asList("zanahoria", "tomate", "patata", "cebolla");
    static final List<Integer> VEGETABLE_PICTURES = Arrays.asList(R.drawable.carrot, R.drawable.tomato, R.drawable.potato, R.drawable.onion);
    static final int[] VEGETABLE_SOUNDS = {R.raw.carrot, R.raw.tomato, R.raw.potato, R.raw.onion};
    /**
     * The three answer buttons of the picture quiz; the tests click each one's parent view rather
     * than the text itself.
     */
    static final int[] ANSWERS = {R.id.Number1, R.id.Number2, R.id.Number3};

    /** Saves the languages, then gives the game's Intent with the "groups" extra. */
    static Intent startWithGroups(Class<?> game, int groups) {
        TestApp.start("es", "engb");
        return TestApp.withGroups(game, groups);
    }

    static <T extends Activity> T play(Class<T> game, int groups) {
        // setup() runs create, start, resume and visible, so the first round is already on screen
        // when this returns.
        return Robolectric.buildActivity(game, startWithGroups(game, groups)).setup().get();
    }

    /**
     * The picture that the game set last. Robolectric's ViewAnimator keeps its own displayed index,
     * so ImageSwitcher.setImageResource always fills the switcher's second view.
     */
    static int picture(Activity game, int switcher) {
        // The drawable's shadow reports the resource id it was built from, so the tests compare
        // ids rather than images.
        return shadowOf(((ImageView) ((ImageSwitcher) game.findViewById(switcher)).getChildAt(1)).getDrawable()).getCreatedFromResId();
    }

    /** The first answer of the picture quiz that is (or, with right false, is not) the word shown. */
    static TextView answer(Examples quiz, boolean right) {
        // Maps the shown picture to its word through the shared index: the potato picture at index
        // 2 gives "patata". A picture outside group 0 gives indexOf -1, and get then throws.
        String word = VEGETABLES.get(VEGETABLE_PICTURES.indexOf(picture(quiz, R.id.switchere)));
        for (int id : ANSWERS) {
            TextView b = quiz.findViewById(id);
            // Comparing equals(word) with right picks the matching button when right is true, and
            // the first other button when it is false.
            if (b.getText().toString().equals(word) == right) return b;
        }
        // Reached only when no button fits, for example a search for a wrong answer while all
        // three buttons show the word.
        throw new AssertionError("no such answer");
    }

    static ResDialog resultDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a ResDialog that is still showing, so a result dialog
        // that was already dismissed does not pass.
        assertTrue(dialog instanceof ResDialog && dialog.isShowing());
        return (ResDialog) dialog;
    }

    static String[][] results(int table) {
        ScoreModel model = new ScoreModel(RuntimeEnvironment.getApplication(), null);
        // Table 1 holds group-game rows, table 2 picture-quiz rows, and any other number reads the
        // word-game rows.
        String[][] rows = table == 1 ? model.getAllFormated1() : table == 2 ? model.getAllFormated2() : model.getAllFormated3new();
        // Closed before the rows are returned, so each call opens and closes its own model.
        model.close();
        return rows;
    }

    @Test
    public void pictureQuizAsksEachWordOfTheGroupAndStoresEachAnswer() {
        Examples quiz = play(Examples.class, 0);
        int green = quiz.getColor(R.color.yescolor);
        for (int n = 0; n < 4; n++) {
            assertEquals((int) VEGETABLE_PICTURES.get(n), picture(quiz, R.id.switchere));
            TextView right = answer(quiz, true);
            // Round 1 is answered wrong on purpose; every other round takes the right button.
            TextView chosen = n == 1 ? answer(quiz, false) : right;
            ((View) chosen.getParent()).performClick();
            // Even after a wrong pick the right answer turns yescolor, and the no sound plays
            // instead of the word's own sound.
            assertEquals(green, right.getCurrentTextColor());
            assertEquals(TestApp.sound(n == 1 ? R.raw.no : VEGETABLE_SOUNDS[n]), TestApp.played(quiz.mediaPlayer));
            // Lets the delayed switch to the next picture run; without it, the next round would
            // still see the old picture.
            TestApp.idle(1000);
        }
        assertEquals("1", text(quiz, R.id.Err));
        // one group, four answers, one of them wrong: 100 - 100/4
        assertEquals(Arrays.asList("0", "0", "4", "1", "75"), Arrays.asList(results(2)[0]));
        ResDialog dialog = resultDialog();
        // After a finished game there is nothing to return to, so cont stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.cont).getVisibility());
    }

    @Test
    public void pictureQuizBackClosesWithoutAnswersAndOffersContinueWithThem() {
        Examples quiz = play(Examples.class, 1);
        // With no answer given, back finishes the quiz at once.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());

        quiz = play(Examples.class, 1);
        ((View) quiz.findViewById(R.id.Number1).getParent()).performClick();
        TestApp.idle(1000);
        // After one answer, back opens the result dialog instead, with cont visible; cont
        // dismisses it and leaves the quiz running.
        quiz.onBackPressed();
        ResDialog dialog = resultDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cont).getVisibility());
        dialog.findViewById(R.id.cont).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void pictureQuizRandomEntryPlaysOnPastAGroupsLength() {
        // -2 is the random entry over all words, the tag that the group menu gives its All words
        // button.
        Examples quiz = play(Examples.class, -2);
        // Six rounds run past a four-word group, showing that the quiz moves on instead of ending.
        for (int n = 0; n < 6; n++) {
            // The quiz's own lists give the current word, so the check holds whatever group the
            // random draw picked.
            String word = quiz.translations.get(quiz.currentIndex);
            int shown = 0;
            for (int id : ANSWERS) if (text(quiz, id).equals(word)) shown++;
            assertEquals(1, shown);
            // The expected picture is the drawable named after the current word, looked up at run
            // time.
            assertEquals(quiz.getResources().getIdentifier(quiz.words.get(quiz.currentIndex), "drawable", quiz.getPackageName()),
                    picture(quiz, R.id.switchere));
            ((View) quiz.findViewById(R.id.Number2).getParent()).performClick();
            TestApp.idle(1000);
        }
        // The random entry shows no result dialog on its own.
        assertEquals(null, ShadowDialog.getLatestDialog());
        ScoreModel model = new ScoreModel(quiz, null);
        // getRes2(-2) sums the whole picture-quiz table; its first field counts all six answers.
        assertEquals("6", model.getRes2(-2)[0]);
        model.close();
    }

    @Test
    public void pictureQuizRandomEntryPassesOverALastGroupOfUnderFourWords() throws Exception {
        // Only create() runs, so no round has started before the test rewrites the word table.
        Examples quiz = Robolectric.buildActivity(Examples.class, startWithGroups(Examples.class, -2)).create().get();
        // The group that a generator seeded now draws first, cut to three words as its file could hold it.
        int small = new Random(new Date().getTime()).nextInt(2);
        // The row at small * 4 + 3 is blanked, and grcount records three words for that group.
        quiz.wordTable[small * 4 + 3] = new String[4];
        quiz.grcount.set(small, 3);
        quiz.currentGroup = small;
        // The next round runs on a thread of its own, so that a round that never ends fails the test.
        Thread round = new Thread(quiz::Update);
        round.setDaemon(true);
        round.start();
        // join waits at most five seconds; a round still running after that fails the next
        // assertion.
        round.join(5000);
        assertFalse(round.isAlive());
        // Of the two groups, the round moved on to the other one.
        assertEquals(1 - small, quiz.currentGroup);
    }

    @Test
    public void wordGameComparesTypedWordsAndStoresEachAnswer() {
        Words game = play(Words.class, 1);
        EditText typed = game.findViewById(R.id.editText);
        assertEquals(R.drawable.apple, picture(game, R.id.switcherw));
        // A leading space, a hyphen and mixed case still count as right.
        typed.setText(" Man-ZANA");
        game.findViewById(R.id.wNext).performClick();
        // A right answer plays the word's sound, moves on at once and raises Scrw to 1.
        assertEquals(TestApp.sound(R.raw.apple), TestApp.played(game.mediaPlayer));
        assertEquals(R.drawable.banana, picture(game, R.id.switcherw));
        assertEquals("1", text(game, R.id.Scrw));

        // Without the accent the answer is wrong. The field is replaced by the right spelling and
        // wNext is disabled; after the delay the field clears, Errw reads 1 and the next picture
        // comes.
        typed.setText("platano");
        game.findViewById(R.id.wNext).performClick();
        assertEquals(TestApp.sound(R.raw.no), TestApp.played(game.mediaPlayer));
        assertEquals("plátano", typed.getText().toString());
        assertFalse(game.findViewById(R.id.wNext).isEnabled());
        TestApp.idle(1000);
        assertEquals("", typed.getText().toString());
        assertEquals("1", text(game, R.id.Errw));
        assertEquals(R.drawable.orange, picture(game, R.id.switcherw));

        // Two right answers finish group 1's four words and store the row.
        for (String word : new String[]{"naranja", "uva"}) {
            typed.setText(word);
            game.findViewById(R.id.wNext).performClick();
        }
        // group 1, four answers, one wrong
        assertEquals(Arrays.asList("1", "1", "4", "1", "75"), Arrays.asList(results(3)[0]));
        assertEquals(View.GONE, resultDialog().findViewById(R.id.cont).getVisibility());
    }

    @Test
    public void wordGameRandomEntryPractisesUntilBack() {
        // Six right answers run past a four-word group with no dialog; only back shows the result,
        // and it offers cont.
        Words game = play(Words.class, -2);
        for (int n = 0; n < 6; n++) {
            ((EditText) game.findViewById(R.id.editText)).setText(game.translations.get(game.currentIndex));
            game.findViewById(R.id.wNext).performClick();
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("6", text(game, R.id.Scrw));
        game.onBackPressed();
        assertEquals(View.VISIBLE, resultDialog().findViewById(R.id.cont).getVisibility());
    }

    /** The group game with one second a picture. */
    static ActivityController<Examplesgr> slideshow(int groups) {
        // time is set after create and before start, resume and visible run, so the short value is
        // in place before the pictures begin.
        ActivityController<Examplesgr> controller = Robolectric.buildActivity(Examplesgr.class, startWithGroups(Examplesgr.class, groups)).create();
        controller.get().time = 1;
        return controller.start().resume().visible();
    }

    /** Holds the slideshow still so that the test picks the picture shown. */
    static void hold(Examplesgr game) throws InterruptedException {
        // Back opens the pause dialog, which is dismissed without pressing Close or Continue. The
        // 200 ms sleep gives the pictures' thread time to react before the test sets currentIndex.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Thread.sleep(200);
    }

    @Test
    public void groupGameColoursFoundWordsCountsMissesAndStoresTheResult() throws Exception {
        Examplesgr game = play(Examplesgr.class, 0);
        hold(game);
        int orange = game.getColor(R.color.textactivecolor);
        // The index game.d is tapped first; it plays no and counts one miss in Errgr.
        game.currentIndex = game.d;
        game.findViewById(R.id.switcher).performClick();
        assertEquals(TestApp.sound(R.raw.no), TestApp.played(game.mediaPlayer));
        assertEquals("1", text(game, R.id.Errgr));
        for (int n = 0; n < 4; n++) {
            // Each remaining index plays its own sound and colours exactly one of the three
            // textVar views showing its word in textactivecolor.
            if (n == game.d) continue;
            game.currentIndex = n;
            game.findViewById(R.id.switcher).performClick();
            assertEquals(TestApp.sound(VEGETABLE_SOUNDS[n]), TestApp.played(game.mediaPlayer));
            int found = 0;
            for (int id : new int[]{R.id.textVar1, R.id.textVar2, R.id.textVar3})
                if (text(game, id).equals(VEGETABLES.get(n)) && ((TextView) game.findViewById(id)).getCurrentTextColor() == orange) found++;
            assertEquals(1, found);
        }
        // group 0 of four words, one miss: 100 - 100/4, with its time
        String[] row = results(1)[0];
        assertEquals("75", row[2]);
        // Column 4 holds the game's time and must not be null.
        assertNotEquals(null, row[4]);
        assertEquals(View.GONE, resultDialog().findViewById(R.id.cont).getVisibility());
    }

    @Test
    public void groupGameBackPausesThePicturesBehindCloseAndContinue() throws Exception {
        // Threads alive before the game starts, so that the one the game adds can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Examplesgr> controller = slideshow(1);
        Examplesgr game = controller.get();
        // The pictures' thread is the new thread whose class is nested in Examplesgr.
        Thread pictures = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getEnclosingClass() == Examplesgr.class).findFirst().get();
        game.onBackPressed();
        AlertDialog pause = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close", pause.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Continue", pause.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        int held = game.currentIndex;
        // Longer than two one-second pictures, yet the index stays put while the dialog is open.
        Thread.sleep(2500);
        assertEquals(held, game.currentIndex);

        // Continue resumes the pictures: after the looper idles and two seconds pass, the index
        // has moved.
        pause.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000);
        assertNotEquals(held, game.currentIndex);

        game.onBackPressed();
        // Close finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // Closed, the screen is destroyed: the pictures' thread ends without a result dialog.
        controller.pause().stop().destroy();
        pictures.join(2000);
        assertFalse(pictures.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResDialog);
    }

    @Test
    public void groupGameShowsTheResultOnTheUiThreadAfterTheLastPass() throws Exception {
        Examplesgr game = slideshow(0).get();
        // Polls for up to 40 seconds, idling the looper each second, because the result dialog is
        // posted to the UI thread.
        for (int waited = 0; waited < 40 && !(ShadowDialog.getLatestDialog() instanceof ResDialog); waited++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, resultDialog().findViewById(R.id.cont).getVisibility());
        // six passes over four pictures
        assertEquals(R.drawable.onion, picture(game, R.id.switcher));
    }
}
