/*
 * Builds a ResDialog over a LangameActivity from a result kind, two answer counts and the new and
 * old percentages, then reads its bar weights and labels. The tests pin how the bars split, when
 * cont shows, and what ok and cont do to the activity.
 */
package lorlalix.rivex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResDialogTest {

    static float weight(ResDialog dialog, int bar) {
        return ((LinearLayout.LayoutParams) dialog.findViewById(bar).getLayoutParams()).weight;
    }

    static String text(ResDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static ResDialog show(String prz, int right, int wrong, int newp, int oldp) {
        ResDialog dialog = new ResDialog(Robolectric.buildActivity(LangameActivity.class).setup().get(), prz, right, wrong, newp, oldp);
        dialog.show();
        return dialog;
    }

    @Test
    public void aDropShowsTheLostShareAndOkClosesTheGame() {
        ResDialog dialog = show("end", 10, 3, 40, 60);
        // The share comes from 100 - 100 * 3 / 10 = 70, leaving 30 for the other bar.
        assertEquals(70, weight(dialog, R.id.sr1), 0);
        assertEquals(30, weight(dialog, R.id.sr2), 0);
        assertEquals("10     ", text(dialog, R.id.textyes));
        assertEquals("3", text(dialog, R.id.textno));
        // With new 40 below old 60, sk1 takes 40, sk2 the drop of 20 and sk3 the remaining 40 of
        // 100; sp2 labels the drop as -20%.
        assertEquals(40, weight(dialog, R.id.sk1), 0);
        assertEquals(20, weight(dialog, R.id.sk2), 0);
        assertEquals(40, weight(dialog, R.id.sk3), 0);
        assertEquals("40%", text(dialog, R.id.sp1));
        assertEquals("-20%", text(dialog, R.id.sp2));
        // end hides cont, and ok closes the dialog and finishes the activity.
        assertEquals(View.GONE, dialog.findViewById(R.id.cont).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(dialog.c.isFinishing());
    }

    @Test
    public void aGainAfterBackOffersContinueBackToTheGame() {
        // A rise from 50 to 80 leaves sk2 at 0 and sk3 at 100 - 80 = 20, and sp2 reads +30%. stop
        // shows cont, which closes only the dialog.
        ResDialog dialog = show("stop", 4, 1, 80, 50);
        assertEquals(0, weight(dialog, R.id.sk2), 0);
        assertEquals(20, weight(dialog, R.id.sk3), 0);
        assertEquals("+30%", text(dialog, R.id.sp2));
        dialog.findViewById(R.id.cont).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.c.isFinishing());
    }

    @Test
    public void aFirstResultEqualToTheRightShareHasNoGainLabel() {
        // With old 0, a new value equal to the share (100 - 100 / 4 = 75) gets no label, while 50
        // is labelled +50%.
        assertEquals("", text(show("end", 4, 1, 75, 0), R.id.sp2));
        assertEquals("+50%", text(show("end", 4, 1, 50, 0), R.id.sp2));
    }
}
