/*
 * Checks ScoreModel's stored results directly and through the Scores screen, which shows one tab a
 * game. A fresh model is opened before each test. add1 and add1i write group-game rows, add2
 * picture-quiz rows, and add3new and add3i word-game rows; these are read back as formatted rows
 * or sums. In tables 2 and 3 a row holds two group numbers, the answer count, the error count and
 * 100 - 100 * errors / count in integer division.
 */
package lorlalix.rivex;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    ScoreModel model;

    @Before
    public void open() {
        model = new ScoreModel(RuntimeEnvironment.getApplication(), null);
    }

    static List<String> row(Scores scores, int n) {
        TableRow row = (TableRow) ((TableLayout) scores.findViewById(R.id.tableVerbs)).getChildAt(n);
        List<String> cells = new ArrayList<String>();
        for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
        return cells;
    }

    static int rows(Scores scores) {
        return ((TableLayout) scores.findViewById(R.id.tableVerbs)).getChildCount();
    }

    @Test
    public void eachTabShowsItsGamesResultsAndClearEmptiesIt() {
        TestApp.start("es", "engb");
        model.add2(1, 1, 1, 0);
        model.add2(0, 0, 1, 1);
        model.add2(0, 0, 1, 0);
        model.add1(0, 0, 4, 1);
        model.add1i(1, 1);
        model.add3new(1, 1, 1, 1);
        Scores scores = Robolectric.buildActivity(Scores.class).setup().get();

        assertEquals("Picture quiz", ((TextView) scores.findViewById(R.id.type)).getText().toString());
        // Group 0 sums two one-answer rows with one error: 2, 1 and 100 - 100 / 2 = 50. Cells
        // carry trailing spaces.
        assertEquals(Arrays.asList("1  ", "Verduras", "2", "1", "50% "), row(scores, 0));
        assertEquals(Arrays.asList("2  ", "Frutas", "1", "0", "100% "), row(scores, 1));

        scores.findViewById(R.id.imenu2).performClick();
        assertEquals("Group game", ((TextView) scores.findViewById(R.id.type)).getText().toString());
        assertEquals("75%", row(scores, 0).get(2));
        // add1i(1, 1) makes an untested row: 0%, "no test " and an empty time.
        assertEquals(Arrays.asList("2  ", "Frutas", "0%", "no test ", ""), row(scores, 1));

        scores.findViewById(R.id.imenu3).performClick();
        assertEquals("Word game", ((TextView) scores.findViewById(R.id.type)).getText().toString());
        assertEquals(Arrays.asList("1  ", "Frutas", "1", "1", "0% "), row(scores, 0));
        // clear empties only the shown tab's table, and the picture-quiz table keeps its two rows.
        scores.findViewById(R.id.clear).performClick();
        assertEquals(0, rows(scores));
        assertEquals(0, model.getAllFormated3new().length);
        assertEquals(2, model.getAllFormated2().length);
    }

    @Test
    public void withoutAWordFileTheResultsShowWithoutGroupNames() {
        model.add2(1, 1, 1, 0);
        Scores scores = Robolectric.buildActivity(Scores.class).setup().get();
        // Without a word file the group name shows as "-".
        assertEquals(Arrays.asList("1  ", "-", "1", "0", "100% "), row(scores, 0));
    }

    @Test
    public void summedPercentagesComeWeakestFirstThenByTotal() {
        // Group 3 gets seven one-answer rows, two of them wrong.
        for (int n = 0; n < 7; n++) model.add2(3, 3, 1, n < 2 ? 1 : 0);
        model.add2(5, 5, 1, 0);
        model.add2(5, 5, 1, 0);
        model.add2(4, 4, 1, 0);
        String[][] rows = model.getAllFormated2();
        // 2 errors in 7: 100 - 200/7 in integer division
        assertArrayEquals(new String[]{"3", "3", "7", "2", "72"}, rows[0]);
        // The two 100% groups follow, the one with fewer answers first.
        assertArrayEquals(new String[]{"4", "4", "1", "0", "100"}, rows[1]);
        assertArrayEquals(new String[]{"5", "5", "2", "0", "100"}, rows[2]);
    }

    @Test
    public void sumsAreNullOnAnEmptyTableAndGroupsMinusTwoTotalsTheWholeTable() {
        assertArrayEquals(new String[]{null, null, null}, model.getRes1(0));
        assertArrayEquals(new String[]{null, null, null}, model.getRes2(-2));
        assertArrayEquals(new String[]{null, null, null}, model.getRes3(0));
        model.add3new(0, 0, 1, 1);
        model.add3new(1, 1, 1, 0);
        model.add3new(1, 1, 1, 0);
        // -2 totals all rows: 3 answers, 1 error, 100 - 100 / 3 = 67.
        assertArrayEquals(new String[]{"3", "1", "67"}, model.getRes3(-2));
        assertArrayEquals(new String[]{"2", "0", "100"}, model.getRes3(1));
        // Only the word-game table was written, so the picture-quiz sum stays null.
        assertArrayEquals(new String[]{null, null, null}, model.getRes2(0));
    }

    @Test
    public void add1ReplacesItsGroupsRowAndAdd1iKeepsIt() {
        // The second add1 for group 2 replaces the first, so its percent is 100. add1i leaves that
        // row alone and adds group 3 with 0 and a null time.
        model.add1(2, 2, 4, 1);
        model.add1(2, 2, 5, 0);
        model.add1i(2, 2);
        model.add1i(3, 3);
        String[][] rows = model.getAllFormated1();
        assertEquals(2, rows.length);
        assertEquals("100", rows[0][2]);
        assertNotNull(rows[0][4]);
        assertEquals("0", rows[1][2]);
        assertNull(rows[1][4]);
    }

    @Test
    public void add3iKeepsAnExistingRowOfItsGroup() {
        model.add3new(2, 2, 1, 1);
        // add3i adds a row only for a group that has none, so two rows remain.
        model.add3i(2, 2);
        model.add3i(3, 3);
        model.add3i(3, 3);
        assertEquals(2, model.getAllFormated3().length);
    }

    @Test
    public void add4langReplacesTheSavedLanguages() {
        model.add4lang(0, "es", "engb");
        // add4lang keeps a single row, holding the second call's languages.
        model.add4lang(0, "es", "es");
        assertEquals("es", model.getAllFormated4()[1]);
        assertEquals(1, model.getAllOrdered4().getCount());
    }
}
