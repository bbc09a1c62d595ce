/*
 * Checks how PremioParams reads a PREMI menu item's type codes, type labels and reward settings,
 * and when isNotesAvailable offers the note step for a reward.
 */
package it.nbf.urmetpremiaty.premi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the PREMI menu item and of the note step that the reward flow rests on. */
@RunWith(RobolectricTestRunner.class)
public class PremioParamsTest {

    private static PremioParams fromPremiItem(String typeCodes, String typeValues, String premioSettings) {
        // The activity is only built, not created; it is used only as the second constructor
        // argument.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Only the type codes, type labels and reward settings change between calls; the reward
        // settings hold the reward type and the shipping flag separated by "|".
        return new PremioParams(new MenuItemParam("MAIN", "Menu", "PREMI", "Premi", "Catalogo premi", "", "", "N",
                "|Note|Scrivi una nota|Premi|Scegli la nota|Note", typeCodes, typeValues, premioSettings, "", "", "N"), activity);
    }

    @Test
    public void premiItemGivesTypeTabsRewardTypeAndShipping() {
        // With "02|S", the reward type is taken as "02" and "S" turns shipping on.
        PremioParams configured = fromPremiItem("01|02", "Spedizione|Ritiro", "02|S");
        assertEquals("02", configured.getPremioType());
        assertTrue(configured.isShippingEnabled());

        // No type codes: one "03" type with no label; an unknown type becomes "03"; "n" turns shipping off.
        PremioParams bare = fromPremiItem("", "", "07|n");
        assertArrayEquals(new String[]{"03"}, bare.getTypeCodes());
        assertArrayEquals(new String[]{""}, bare.getTypeValues());
        assertEquals("03", bare.getPremioType());
        assertFalse(bare.isShippingEnabled());
    }

    @Test
    public void notesAreOfferedOnlyByTypes02And03WhenTheRewardHasOptions() {
        // The fifth argument holds the reward's note options separated by "|"; the empty one below
        // means the reward has no options.
        Session withNotes = new Session("P02", "Buono", "Buono 10 euro", "80", "Torino|Milano", "N");
        Session withoutNotes = new Session("P12", "Kit LED", "Kit lampadine LED", "110", "", "N");

        assertTrue(PremioParams.isNotesAvailable("02", withNotes));
        assertTrue(PremioParams.isNotesAvailable("03", withNotes));
        assertFalse(PremioParams.isNotesAvailable("01", withNotes));
        // An empty type counts as neither "02" nor "03", so no note step is offered.
        assertFalse(PremioParams.isNotesAvailable("", withNotes));
        assertFalse(PremioParams.isNotesAvailable("02", withoutNotes));
    }
}
