/*
 * Tests of the code-registration screen and its outcome screen. They cover the texts the menu item
 * sets, how a typed, scanned or confirmed code reaches the stub server, and which codes
 * OpePersParams.isValidCode accepts. Registration tests open the OPEPERS item, type or hand in a
 * code, wait for the outcome intent and start OpePersEsitoActivity from it; server.getRecords()
 * counts what the server received, so an unchanged count proves nothing was sent. The scanner test
 * calls the library's callback through reflection in place of a camera. params builds
 * OpePersParams from a MenuItemParam whose param01 is "7|15|types||mins|maxs", so the rule tests
 * need no server.
 */
package it.nbf.urmetpremiaty.opepers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import it.nbf.urmetpremiaty.AppTestBase;
import it.nbf.urmetpremiaty.BarcodeScanActivity;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.login.MenuItemParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class OpePersActivityTest extends AppTestBase {

    @Test
    public void showsTheMenuItemTexts() {
        OpePersActivity screen = openMenu("OPEPERS");

        assertEquals("Registra codice", ((TextView) screen.findViewById(R.id.intestazione_txtTitle)).getText().toString());
        assertEquals("Inserisci il codice", ((EditText) screen.findViewById(R.id.opepers_txtCodice)).getHint().toString());
        assertEquals("Registra il codice", ((TextView) screen.findViewById(R.id.opepers_txt1)).getText().toString());
        assertEquals("e accumula punti", ((TextView) screen.findViewById(R.id.opepers_txt3)).getText().toString());
    }

    @Test
    public void validCodeReachesTheOutcomeWithTheServerDescriptions() {
        OpePersActivity screen = openMenu("OPEPERS");
        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText("ABC12345");
        // The click handler is called directly, with a null view.
        screen.opepers_onAvantiButtonClick(null);
        // The outcome screen is started only after the server replies, so a pending intent marks
        // the end of the registration.
        waitFor("the outcome", () -> shadowOf(screen).peekNextStartedActivity() != null);

        OpePersEsitoActivity esito = start(shadowOf(screen).getNextStartedActivity());
        assertEquals("Codice ABC12345 registrato", ((TextView) esito.findViewById(R.id.opepersesito_txtDescrEsito1)).getText().toString());
        assertEquals("Saldo: 110", ((TextView) esito.findViewById(R.id.opepersesito_txtDescrEsito3)).getText().toString());
    }

    @Test
    public void codeFailingTheRulesShowsTheErrorAndSendsNothing() throws Exception {
        OpePersActivity screen = openMenu("OPEPERS");
        // The record count before the attempt, so an equal count afterwards proves the short code
        // was never sent.
        int records = server.getRecords().size();
        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText("AB");
        screen.opepers_onAvantiButtonClick(null);
        // The fixed sleep gives any background request time to reach the server before the count
        // is checked.
        Thread.sleep(300);

        assertEquals(screen.getString(R.string.lbl_codicenonvalido_allert), ((TextView) screen.findViewById(R.id.opepers_txtErrors)).getText().toString());
        assertEquals(records, server.getRecords().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sameCodeTwiceGivesTheNotRegisteredOutcome() {
        OpePersActivity screen = openMenu("OPEPERS");
        register(screen, "ABC12345");
        // The server accepts the first registration of the code and refuses the second.
        OpePersEsitoActivity esito = register(screen, "ABC12345");

        assertEquals("Codice già registrato", text(esito, R.id.opepersesito_txtDescrEsito1));
        assertEquals(esito.getString(R.string.lbl_operazioneNonRegistrata), text(esito, R.id.opepersesito_txtErrors));
        // The not-registered text is set on the errors view, but that view stays hidden.
        assertEquals(View.GONE, esito.findViewById(R.id.opepersesito_txtErrors).getVisibility());
    }

    @Test
    public void withConfirmationOnNothingIsSentUntilTheDialogIsConfirmed() throws Exception {
        // Entry [14] of the item's parameters ("N" in the seed) asks for confirmation.
        FidelityAppBaseActivity first = start(launchAndLogin());
        // The intent this starts is taken before it runs, and its item's "|N|" flag becomes "|S|"
        // before the screen is built from it.
        first.openMenuItemByCode("OPEPERS");
        Intent intent = shadowOf(first).getNextStartedActivity();
        MenuItemParam m = intent.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // item() keeps only param01 from the original; its other fields are fixed.
        intent.putExtra("PARCELLED_EXTRAPARAM_MENUITEM", item(m.getParam01().replace("|N|", "|S|")));
        OpePersActivity screen = start(intent);
        int records = server.getRecords().size();

        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText("ABC12345");
        screen.findViewById(R.id.opepers_btnAvanti).performClick();
        Thread.sleep(300);
        // After the pause, idling the looper brings up the confirmation dialog; the record count
        // is checked to prove nothing was sent yet.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.msg_alert_confermi), shadowOf(dialog).getMessage().toString());
        assertEquals(records, server.getRecords().size());

        // Confirming sends the code, adding exactly one record.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the outcome", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(records + 1, server.getRecords().size());
    }

    @Test
    public void scanResultIsRegisteredTrimmed() {
        OpePersActivity screen = openMenu("OPEPERS");
        // The result arrives as the scanner would return it, with a trailing space that
        // registration must trim.
        screen.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC12345 "));
        waitFor("the outcome", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals("Codice ABC12345 registrato", text(start(shadowOf(screen).getNextStartedActivity()), R.id.opepersesito_txtDescrEsito1));
    }

    @Test
    public void refusedCameraPermissionShowsTheCameraMessage() {
        OpePersActivity screen = openScanScreen();
        String cameraMessage = screen.getString(R.string.msg_alert_camera);
        screen.findViewById(R.id.opepers_btnRileva).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // 1000 is the request code used for the camera permission, and the denial is passed back
        // under that same code.
        assertEquals(1000, asked.requestCode);
        screen.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(cameraMessage, text(screen, R.id.opepers_txtErrors));

        // Asked again after a refusal, EasyPermissions shows its rationale first; "Annulla" there is also a refusal.
        ((TextView) screen.findViewById(R.id.opepers_txtErrors)).setText("");
        // The text was cleared just before, so the check below proves the message is set again by
        // the second refusal.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        screen.findViewById(R.id.opepers_btnRileva).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cameraMessage, text(screen, R.id.opepers_txtErrors));
    }

    @Test
    public void scanButtonOpensTheScannerWhichReturnsTheCode() throws Exception {
        OpePersActivity screen = openScanScreen();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.opepers_llRileva).getVisibility());
        screen.findViewById(R.id.opepers_btnRileva).performClick();

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The scanner is started for result with request code 0, the code
        // scanResultIsRegisteredTrimmed passes back.
        assertEquals(0, started.requestCode);
        assertEquals(BarcodeScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // Seed mask 15: bits 1, 2, 4, 8.
        assertEquals("EAN_13,EAN_8,CODE_128,QR_CODE", started.intent.getStringExtra("SCAN_FORMATS"));

        // No beep: closing its sound file needs java.io opened to Robolectric on JDK 17.
        BarcodeScanActivity scanner = start(started.intent.putExtra("BEEP_ENABLED", false));
        assertEquals(screen.getString(R.string.lbl_letturacodice), text(scanner, R.id.barcodescan_txtTestata));
        assertEquals(screen.getString(R.string.msg_default_status), text(scanner, R.id.barcodescan_txtInfo));

        // The camera can't decode here: hand a read code to the callback the scanner gave the library.
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcodescan_scanner)).getBarcodeView();
        // callback is a private field of BarcodeView, so it is read by reflection.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result("4006381333931", null, null, BarcodeFormat.EAN_13), null));
        // Idling runs what the callback posted; the scanner then finishes, with the code as its
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("4006381333931", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void nuovoGoesBackToTheSavedMenuItem() {
        OpePersEsitoActivity esito = register(openMenu("OPEPERS"), "ABC12345");
        // Prosegui starts the screen of the saved menu item, which here is OpePersActivity again.
        esito.findViewById(R.id.opepersesito_btnProsegui).performClick();

        Intent next = shadowOf(esito).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OpePersActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void codeTypeRulesAndTheirMaxLengths() {
        // Three code types, no minimum lengths, and maxs "**10", which gives only the third type,
        // GIOCATA, a maximum of 10.
        OpePersParams p = params("CARD_NBF1*COUPON_NBF1*GIOCATA_NBF1", "", "**10");

        assertTrue(p.isValidCode("4006381333931"));     // EAN-13 card, right check digit
        assertFalse(p.isValidCode("4006381333932"));    // wrong check digit, and over the giocata's max of 10
        assertTrue(p.isValidCode("AB1"));               // coupon: letters and digits, any length
        assertFalse(p.isValidCode("AB-1"));             // no rule takes a dash
        assertTrue(p.isValidCode("1234567"));           // giocata: digits only, within its max
        assertFalse(p.isValidCode("12345678901"));      // giocata over its max of 10, and no card

        OpePersParams card = params("CARD_NBF1", "", "");
        // 96385074 has 8 digits, so the check-digit rule is not tied to 13 digits.
        assertTrue(card.isValidCode("96385074"));       // EAN-8: the check digit rule at any length
        assertFalse(card.isValidCode("96385075"));
    }

    @Test
    public void lengthRulesOfTheItem() {
        // Type PERS, minimum 4, maximum 6: ABC (3) fails, AB-C (4) and AB-CDE (6) pass, AB-CDEF
        // (7) fails, so a dash is allowed here.
        OpePersParams p = params("PERS", "4", "6");
        assertFalse(p.isValidCode("ABC"));
        assertTrue(p.isValidCode("AB-C"));
        assertTrue(p.isValidCode("AB-CDE"));
        assertFalse(p.isValidCode("AB-CDEF"));
        assertFalse(params("", "4", "6").isValidCode("ABC"));    // no code types: the lengths still hold
        assertTrue(params("", "4", "6").isValidCode("ABCD"));
        // With no rules at all, any non-empty code passes and only the empty code fails.
        assertTrue(params("", "", "").isValidCode("x"));
        assertFalse(params("", "", "").isValidCode(""));
    }

    /**
     * Types the code, taps Avanti, blocks until the outcome intent appears and starts the outcome
     * screen from it.
     */
    private static OpePersEsitoActivity register(OpePersActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText(code);
        screen.findViewById(R.id.opepers_btnAvanti).performClick();
        waitFor("the outcome", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return start(shadowOf(screen).getNextStartedActivity());
    }

    /** The scan row shows only on a device with an autofocus camera. */
    private static OpePersActivity openScanScreen() {
        // The autofocus feature is declared before the screen is built, so the screen sees it when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        return openMenu("OPEPERS");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * An OPEPERS item with fixed texts; only param01 varies.
     */
    private static MenuItemParam item(String param01) {
        return new MenuItemParam("MAIN", "Menu", "OPEPERS", "Registra codice", "Registra codice", "", "", "N",
                param01, "OP1", "", "", "", "", "N");
    }

    private static OpePersParams params(String types, String mins, String maxs) {
        // For example, params("PERS", "4", "6") gives param01 "7|15|PERS||4|6"; a bare Activity,
        // built without setup, is the context OpePersParams takes.
        return new OpePersParams(item("7|15|" + types + "||" + mins + "|" + maxs), Robolectric.buildActivity(Activity.class).get());
    }
}
