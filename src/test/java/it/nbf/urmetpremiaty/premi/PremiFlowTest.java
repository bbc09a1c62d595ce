/*
 * Robolectric tests that walk the reward screens end to end. Each test opens a menu item, taps
 * list rows or calls click handlers directly, then hands the intent that screen started to start()
 * to get the next screen, and checks what that screen shows along with the points and records the
 * server keeps. Checks that depend on a server reply go through waitFor, since the screen may
 * update after the call returns. assertRewards, tap, input and text are the shared helpers; the
 * product tap and input lay out their RecyclerView first because it has no view holders until
 * then.
 */
package it.nbf.urmetpremiaty.premi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.AppTestBase;
import it.nbf.urmetpremiaty.FilterTabs;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.premipers.PremioListItem;
import it.nbf.urmetpremiaty.premipers.PremioListPersActivity;
import it.nbf.urmetpremiaty.prodottipers.ProdottiPersActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PremiFlowTest extends AppTestBase {

    @Test
    public void productTapOpensOnlyThatProductsRewards() {
        ProdottiPersActivity prodotti = openMenu("PERS01");
        RecyclerView rv = prodotti.findViewById(R.id.prodottipers_rv);
        // Measuring and laying out the RecyclerView binds its rows; without this
        // findViewHolderForAdapterPosition returns null and the click below throws. Position 1 is
        // the second product.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();

        // getNextStartedActivity removes the intent the click started, so a second call would
        // return null.
        PremioListPersActivity list = start(shadowOf(prodotti).getNextStartedActivity());
        assertEquals("Sicurezza", ((TextView) list.findViewById(R.id.intestazione_txtTitle)).getText().toString());
        assertRewards(list, "[P07, P08, P09]");
    }

    @Test
    public void choosingATabReloadsTheListForThatType() {
        PremioListPersActivity list = openMenu("PREMI");
        // The first load is a full page of five rewards followed by the reload row "N".
        assertRewards(list, "[P01, P04, P05, P07, P09, N]");

        list.findViewById(R.id.tabs_filtri_btnFiltro2).performClick();
        // The second tab has only three rewards, so no reload row follows them.
        assertRewards(list, "[P02, P08, P12]");

        // keys replaced by fewer: no tab past them stays to be tapped
        FilterTabs tabs = new FilterTabs(list) {
            @Override
            public void onTabSelected(int index, String key, String value) {
            }
        };
        tabs.setKeys(new String[]{"01", "02", "03"}).setValues(new String[]{"A", "B", "C"});
        tabs.setKeys(new String[]{"01", "02"}).setValues(new String[]{"A", "B"});
        assertEquals(View.GONE, list.findViewById(R.id.tabs_filtri_btnFiltro3).getVisibility());
    }

    @Test
    public void reloadRowLoadsTheNextPage() {
        PremioListPersActivity list = openMenu("PREMI");
        assertRewards(list, "[P01, P04, P05, P07, P09, N]");

        // Row 5 is the reload row; tapping it fetches the next page, which replaces "N" with P10
        // and adds no new reload row.
        tap(list, 5);
        assertRewards(list, "[P01, P04, P05, P07, P09, P10]");
    }

    @Test
    public void rewardWithNotesGoesThroughTheNoteListAndIsRequestedWithTheChosenNote() {
        PremioListPersActivity list = openMenu("PREMI");
        list.findViewById(R.id.tabs_filtri_btnFiltro2).performClick();
        assertRewards(list, "[P02, P08, P12]");
        // P02 has note options, so the tap opens the note list instead of the address form.
        tap(list, 0);

        PremioNoteListActivity note = start(shadowOf(list).getNextStartedActivity());
        ListView notes = note.findViewById(R.id.lst_notelist);
        assertEquals(3, notes.getAdapter().getCount());
        tap(notes, 1);

        PremioRiepilogoActivity riepilogo = start(shadowOf(note).getNextStartedActivity());
        // The login is read now so the balance and the request record can be looked up on the
        // server afterwards.
        String login = prefs().getString("pref_login", "");
        riepilogo.premioriepilogo_onAvantiClick(null);
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        waitFor("the outcome", () -> shadowOf(riepilogo).peekNextStartedActivity() != null);

        PremioEsitoActivity esito = start(shadowOf(riepilogo).getNextStartedActivity());
        assertEquals("Saldo punti: 20", text(esito, R.id.premioesito_txtSaldo));
        assertEquals(20, server.getPoints(login));
        List<String> records = server.getRecords();
        // The trailing space in the expected prefix makes sure the note sent is exactly "Torino
        // nord", the note at row 1.
        assertTrue(records.get(records.size() - 1).startsWith("RICHIEDIPREMIO " + login + " premio=P02 nota=Torino nord "));
    }

    @Test
    public void addressFormRefusesEmptyRequiredFieldThenSummaryShowsTheAddress() {
        PremioIndirizzoActivity indirizzo = openAddressForm(0);
        RecyclerView rv = indirizzo.findViewById(R.id.premioindirizzo_rv);
        EditText destinatario = input(rv, 0);
        EditText cap = input(rv, 3);

        // The Destinatario field is required, so clearing it must stop the form at validation,
        // with an error and no next screen.
        destinatario.setText("");
        indirizzo.premioindirizzo_onAvantiClick(null);
        assertEquals("Il campo Destinatario è obbligatorio", text(indirizzo, R.id.premioindirizzo_txtErrors));

        assertNull(shadowOf(indirizzo).getNextStartedActivity());

        destinatario.setText("Anna Bianchi");
        cap.setText("10121");
        // The layout input() just did (2000 high) also bound row 8, the notes textarea, which the
        // next line reads directly under a different view id.
        input(rv, 1).setText("Ufficio");
        ((EditText) rv.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.spform_textarea_txt)).setText("citofono 3");
        indirizzo.premioindirizzo_onAvantiClick(null);
        PremioRiepilogoActivity riepilogo = start(shadowOf(indirizzo).getNextStartedActivity());
        // The street and city lines come from values already in the form; only the recipient, C/O,
        // CAP and note are typed here. The note line ends with a space.
        assertEquals("Anna Bianchi\nC/O Ufficio\nVia Roma 1\n10121 Torino (TO)\nNote: citofono 3 ",
                text(riepilogo, R.id.premioriepilogo_txtDomicilio));
    }

    @Test
    public void tooFewPointsShowsTheServerMessageInTheSummary() {
        // Row 2 is P05, which needs more points than the account holds.
        PremioIndirizzoActivity indirizzo = openAddressForm(2);
        indirizzo.premioindirizzo_onAvantiClick(null);
        PremioRiepilogoActivity riepilogo = start(shadowOf(indirizzo).getNextStartedActivity());

        riepilogo.premioriepilogo_onAvantiClick(null);
        waitFor("the refusal", () -> !text(riepilogo, R.id.premioriepilogo_txtErrors).isEmpty());
        assertEquals("Punti insufficienti", text(riepilogo, R.id.premioriepilogo_txtErrors));
        assertNull(shadowOf(riepilogo).getNextStartedActivity());
        // The refused request leaves the balance at its starting value.
        assertEquals(100, server.getPoints(prefs().getString("pref_login", "")));
    }

    /** PREMI, first tab (type 01, all shipped): taps the reward at that row. */
    private PremioIndirizzoActivity openAddressForm(int row) {
        PremioListPersActivity list = openMenu("PREMI");
        assertRewards(list, "[P01, P04, P05, P07, P09, N]");
        tap(list, row);
        return start(shadowOf(list).getNextStartedActivity());
    }

    /** Waits until the list shows these rewards ("N" for the reload row). */
    private static void assertRewards(PremioListPersActivity list, String expected) {
        ListView lst = list.findViewById(R.id.premilistpers_lst);
        // waitFor re-runs this check until it passes, so the list may still be loading or
        // reloading when assertRewards is called.
        waitFor("the rewards " + expected, () -> {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < lst.getAdapter().getCount(); i++) {
                PremioListItem item = (PremioListItem) lst.getAdapter().getItem(i);
                // The reload row is identified by its type "N" and has no code, so it is never
                // turned into a session.
                codes.add(item.getType().equals("N") ? "N" : item.toSession().getCode());
            }
            // List.toString gives "[a, b, c]", which is the format the expected strings use.
            return codes.toString().equals(expected);
        });
    }

    private static void tap(PremioListPersActivity list, int position) {
        tap((ListView) list.findViewById(R.id.premilistpers_lst), position);
    }

    private static void tap(ListView lst, int position) {
        // Fires the list's item-click listener with no row view; the row id passed is the same as
        // the position.
        lst.performItemClick(null, position, position);
    }

    private static EditText input(RecyclerView rv, int position) {
        rv.measure(0, 0);
        // A 2000-pixel height lays out enough rows that form positions up to 8 have view holders.
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.spform_input_txt);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
