/*
 * Robolectric tests of the contact form screen, which each test opens through the CONTACTS menu
 * code after logging in against the stub server. Helpers find a laid-out row by the text one of
 * its views shows, type into input rows and read the screen's message line. The tests check the
 * view holder chosen for each element, the messages that validation gives, the CONTACTSEND record
 * the stub server keeps for a sent form, and the choice of a select value through
 * SimpleListActivity.
 */
package it.nbf.urmetpremiaty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.form.CheckboxViewHolder;
import it.nbf.urmetpremiaty.form.FormUrlViewHolder;
import it.nbf.urmetpremiaty.form.HeaderViewHolder;
import it.nbf.urmetpremiaty.form.InputViewHolder;
import it.nbf.urmetpremiaty.form.InvisibleViewHolder;
import it.nbf.urmetpremiaty.form.ParagraphViewHolder;
import it.nbf.urmetpremiaty.form.SelectViewHolder;
import it.nbf.urmetpremiaty.form.TextAreaViewHolder;
import it.nbf.urmetpremiaty.helpers.StringUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// a tall screen, so that every row of the seed form is laid out
@Config(qualifiers = "h2000dp")
public class ContactFormActivityTest extends AppTestBase {

    private ContactFormActivity openForm() {
        ContactFormActivity screen = openMenu("CONTACTS");
        // An enabled send button is taken as the sign that the form has loaded.
        waitFor("the form", () -> screen.findViewById(R.id.contactform_btnInvia).isEnabled());
        return screen;
    }

    private static RecyclerView rows(Activity screen) {
        // One helper serves both the form and the selection list by choosing each screen's list
        // id.
        return screen.findViewById(screen instanceof ContactFormActivity ? R.id.contactform_rv : R.id.simplelist_rv);
    }

    /** The laid-out row whose view of that id shows the text. */
    private static View row(Activity screen, int id, String text) {
        RecyclerView rv = rows(screen);
        // Only laid-out children are searched, so a row scrolled off screen is not found; this is
        // why the class asks for a tall screen. If no row matches, an AssertionError is thrown.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void type(Activity screen, String label, String value) {
        // Finds the input row by its label and sets the text of that row's EditText.
        View r = row(screen, R.id.spform_input_lbl, label);
        ((EditText) r.findViewById(R.id.spform_input_txt)).setText(value);
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.contactform_txtMessaggio)).getText().toString();
    }

    @Test
    public void showsEachElementTypeInItsRow() {
        ContactFormActivity screen = openForm();
        RecyclerView rv = rows(screen);

        // Fourteen view holder classes, one per adapter position in form order.
        Class<?>[] expected = {HeaderViewHolder.class, ParagraphViewHolder.class, FormUrlViewHolder.class,
                InputViewHolder.class, InputViewHolder.class, InputViewHolder.class, InputViewHolder.class,
                InputViewHolder.class, InputViewHolder.class, InputViewHolder.class, SelectViewHolder.class,
                TextAreaViewHolder.class, CheckboxViewHolder.class, InvisibleViewHolder.class};
        assertEquals(expected.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], rv.findViewHolderForAdapterPosition(i).getClass());
        }
        // getChildAt(i) matches adapter position i only because every row is laid out, starting
        // from the first.
        assertEquals("Scrivici", ((TextView) rv.getChildAt(0).findViewById(R.id.spform_header_txt)).getText().toString());
        assertEquals("Informativa privacy", ((TextView) rv.getChildAt(2).findViewById(R.id.spform_url_txt)).getText().toString());
        // Before any choice the select row's value view shows "Argomento*", while its label view
        // shows "Argomento", which row() matches on.
        assertEquals("Argomento*", ((TextView) rv.getChildAt(10).findViewById(R.id.spform_select_txt)).getText().toString());
        // the hidden input and the invisible element take no place
        assertEquals(View.GONE, rv.getChildAt(9).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(13).getVisibility());
        // the text area's label has the colour SpFormAdapter gives this screen
        assertEquals(StringUtils.getColor(screen, 250),
                ((TextView) row(screen, R.id.spform_textarea_lbl, "Messaggio").findViewById(R.id.spform_textarea_lbl)).getCurrentTextColor());
    }

    @Test
    public void eachBadFieldGivesItsMessageAndNothingIsSent() throws Exception {
        ContactFormActivity screen = openForm();
        // Each value breaks one rule: too short, an impossible date, an incomplete email, letters
        // in a phone number, and 11 characters against a limit of 10.
        type(screen, "Nome e cognome", "A");
        type(screen, "Data di nascita", "31/02/2020");
        type(screen, "Email", "mario@");
        type(screen, "Telefono", "12ab34");
        type(screen, "Numero ordine", "12345678901");
        screen.findViewById(R.id.contactform_btnInvia).performClick();
        // The pause, then a wait whose condition is already true, lets any reply arrive and drains
        // the main looper, so the missing CONTACTSEND record proves that nothing was sent.
        Thread.sleep(300);
        waitFor("pending replies", () -> true);

        // One message per failing field, joined with newlines in row order; Argomento was never
        // chosen, so it fails as required.
        assertEquals("Il campo Nome e cognome deve contenere almeno 2 caratteri\n"
                + "Il campo Data di nascita deve contenere una data nel formato gg/mm/aaaa\n"
                + "Il campo Email deve contenere un indirizzo email valido\n"
                + "Il campo Telefono deve contenere un numero di telefono valido\n"
                + "Il campo Numero ordine può contenere al massimo 10 caratteri\n"
                + "Il campo Argomento è obbligatorio", message(screen));
        assertFalse(server.getRecords().stream().anyMatch(r -> r.startsWith("CONTACTSEND")));
    }

    @Test
    public void validFormIsSentWithItsKeysAndValues() {
        ContactFormActivity screen = openForm();
        type(screen, "Nome e cognome", "Mario Rossi");
        type(screen, "Data di nascita", "28/02/1980");
        type(screen, "Email", "mario@example.com");
        ((EditText) row(screen, R.id.spform_textarea_lbl, "Messaggio").findViewById(R.id.spform_textarea_txt)).setText("Ciao");
        // Clicking the checkbox row sets the consent that is sent as consenso=S.
        row(screen, R.id.spform_checkbox_chk, "Acconsento al trattamento dei dati").performClick();
        // The adapter position of the select row, found by its label, is the position the result
        // must name.
        int select = rows(screen).getChildAdapterPosition(row(screen, R.id.spform_select_lbl, "Argomento"));
        // Delivers the result the selection screen would return, with request code 1600 and its
        // two extras, without opening that screen.
        screen.onActivityResult(1600, Activity.RESULT_OK,
                new Intent().putExtra("ELEMENT_LIST_POSITION", select).putExtra("SELECTED_VALUE", "Premi"));
        screen.findViewById(R.id.contactform_btnInvia).performClick();
        waitFor("the answer", () -> !message(screen).isEmpty());

        assertEquals("Richiesta inviata", message(screen));
        // The last record carries the device's login, then every field in form order. Fields left
        // empty are still sent as empty values, and origine and versione hold values the test
        // never typed.
        assertEquals("CONTACTSEND " + server.getLogin(StringUtils.getDeviceId(screen)) + " nome=Mario Rossi"
                + " nascita=28/02/1980 email=mario@example.com telefono= ordine= codice= origine=APP argomento=Premi"
                + " messaggio=Ciao consenso=S versione=1.0", server.getRecords().get(server.getRecords().size() - 1));
    }

    @Test
    public void choosingAValueOnTheSelectionScreenFillsTheSelectRow() {
        ContactFormActivity screen = openForm();
        // Tapping the select row starts the selection screen for result 1600, passing the four
        // options as VALUES.
        row(screen, R.id.spform_select_lbl, "Argomento").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1600, opened.requestCode);
        assertArrayEquals(new String[]{"Punti", "Premi", "Spedizioni", "Altro"}, opened.intent.getStringArrayExtra("VALUES"));

        SimpleListActivity list = start(opened.intent);
        // The options are bound after start, so the test waits for all four rows.
        waitFor("the options", () -> rows(list).getChildCount() == 4);
        row(list, R.id.simplerow_txt, "Spedizioni").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Hands the list's result intent back to the form, as the system does when the list
        // closes.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // A condition that is already true only drains the looper, so the row is rebound with the
        // chosen value.
        waitFor("the row", () -> true);

        assertEquals("Spedizioni", ((TextView) row(screen, R.id.spform_select_lbl, "Argomento")
                .findViewById(R.id.spform_select_txt)).getText().toString());
    }

    @Test
    public void urlRowOpensItsAddress() {
        ContactFormActivity screen = openForm();
        // The icon of the URL row, not its text, starts the ACTION_VIEW with the row's address.
        row(screen, R.id.spform_url_txt, "Informativa privacy").findViewById(R.id.spform_url_iv).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/privacy", opened.getDataString());
    }
}
