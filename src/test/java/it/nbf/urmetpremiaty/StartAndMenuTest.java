/*
 * Tests of the app's start, run under Robolectric: launching MainActivity, the screen and menu
 * item the login opens, failed logins shown as a dialog and in the status text, and the slide
 * menu's rows, icons and taps. The tests share helpers inherited from AppTestBase (launchAndLogin,
 * start, waitFor, prefs, server). Local helpers walk the slide menu's view tree: texts collects
 * every TextView depth first, and menuLabels, menuIcon and tapMenuRow find rows by their visible
 * label. Delayed work posted to the main looper runs only when a test idles it, which is how the
 * menu's open delay is checked.
 */
package it.nbf.urmetpremiaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.nbf.urmetpremiaty.homenews.HomeActivity;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.opepers.OpePersActivity;
import it.nbf.urmetpremiaty.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StartAndMenuTest extends AppTestBase {

    @Test
    public void launchLogsInAndOpensTheSecondMenuItemWithTheStoredMenu() {
        // The intent the app started after login: its component names the screen, and its
        // parcelled extra is the chosen menu item.
        Intent intent = launchAndLogin();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // HOME is the second entry of the stored menu, the one opened when no other index is
        // saved.
        assertEquals("HOME", ((MenuItemParam) intent.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM")).getCode());

        FidelityAppBaseActivity home = start(intent);
        // loadMenuItems reads back the menu saved at login, in stored order; the first entry has
        // an empty code.
        assertEquals(List.of("", "HOME", "OPEPERS", "PERS01", "PREMI", "CONTACTS", "LINK"),
                home.loadMenuItems().stream().map(MenuItemParam::getCode).collect(Collectors.toList()));
        // The stored login must equal the one the stub server holds for the stored device id, so
        // login saved both.
        assertEquals(server.getLogin(prefs().getString("pref_deviceid", "")), prefs().getString("pref_login", ""));
        // The colour from the reply is stored as six hex digits with no leading hash.
        assertEquals("1565C0", prefs().getString("pref_c01", ""));
    }

    @Test
    public void unreachableServerBadReplyOrErrorReplyShowsItsMessage() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port with
        // no listener, so the first attempt cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("pref_serverurl", "http://localhost:" + closedPort + StubServer.SERVICE_PATH).commit();
        assertEquals(app.getString(R.string.msg_alert_noconnection), failedLoginMessage());

        // Pointing the service URL at an image path of the same server gives a reply that is not
        // XML.
        prefs().edit().putString("pref_serverurl", server.getUrl().replace(StubServer.SERVICE_PATH, "/img/blu.png")).commit();
        assertEquals(app.getString(R.string.msg_alert_xml), failedLoginMessage());

        // With the server reachable but the credentials refused, the message is the server's own
        // text rather than a bundled string.
        prefs().edit().putString("pref_serverurl", server.getUrl()).putString("pref_login", "U999999").putString("pref_password", "x").commit();
        assertEquals("Login o password non validi: ripeti l'accesso", failedLoginMessage());
    }

    @Test
    public void slideMenuListsTheOfflineItemsOnlyWhenOffline() {
        Intent home = launchAndLogin();
        // Online, every item is listed, after the "Menu" section label.
        assertEquals(List.of("Menu", "Home", "Registra codice", "Prodotti", "Premi", "Contatti", "Sito web"), menuLabels(start(home)));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the app see itself offline; starting the same
        // intent again rebuilds the menu with only the offline items.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals(List.of("Menu", "Home", "Contatti"), menuLabels(start(home)));
    }

    @Test
    public void startSavesTheIconsThatTheServerNamesAndTheOtherItemsKeepTheBundledOne() {
        // The icons are read back as bitmaps from the menu rows, so their widths show which source
        // each row's picture came from.
        FidelityAppBaseActivity home = start(launchAndLogin());
        assertEquals(32, menuIcon(home, "Premi").getWidth());   // stubs/img/icona_premi.png
        assertEquals(48, menuIcon(home, "Home").getWidth());    // R.drawable.ic_menu_home
    }

    @Test
    public void pickedItemOpensItsScreenAfterTheDelayAndAgainAtTheNextStart() {
        FidelityAppBaseActivity home = start(launchAndLogin());
        tapMenuRow(home, "Registra codice");
        // Running only what is due now proves the tap alone starts nothing: the screen opens after
        // a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).peekNextStartedActivity());

        // Advancing the clock by 300 ms passes that delay, so the started intent is then waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(OpePersActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEPERS", ((MenuItemParam) opened.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM")).getCode());
        // A fresh launch now opens OpePersActivity instead of Home, so the picked item was saved
        // as the one to open at start.
        assertEquals(OpePersActivity.class.getName(), launchAndLogin().getComponent().getClassName());
    }

    @Test
    public void linkItemOpensItsAddressOutsideTheApp() {
        Intent intent = launchAndLogin();
        FidelityAppBaseActivity home = start(intent);
        tapMenuRow(home, "Sito web");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/", view.getDataString());
        // The home screen stays open, since the address goes to another app.
        assertFalse(home.isFinishing());

        // a second LINK entry opens its own address, not the first one's
        home.writeStoredData("menu_data", home.readStoredData("menu_data")
                + ";_;MAIN;-;Menu;-;LINK;-;Blog;-;https://blog.example.com/;-;;-;;-;N;-;;-;;-;;-;;-;;-;;-;N");
        // Starting the same intent builds a new screen, which reads the rewritten menu_data.
        home = start(intent);
        tapMenuRow(home, "Blog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("https://blog.example.com/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedIndexPastAShorterMenuOpensTheSecondEntry() {
        // 99 is past the menu's seven entries, so the launch falls back to the second entry, HOME.
        prefs().edit().putInt("pref_idmenu", 99).commit();
        assertEquals(HomeActivity.class.getName(), launchAndLogin().getComponent().getClassName());
    }

    @Test
    public void savedItemWithoutScreenOnlyLogs() {
        // Index 0 is the first entry, whose code is empty, so there is no screen to open.
        prefs().edit().putInt("pref_idmenu", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The only sign of this case is a log line under that tag; the wait ends once it appears.
        waitFor("the log", () -> ShadowLog.getLogsForTag("SP_FidelityAppBaseAct").stream()
                .anyMatch(log -> log.msg.startsWith("Codice activity non esiste")));

        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    /** Launches the app, waits for its message and checks that the status text shows it too and nothing opens. */
    private static String failedLoginMessage() {
        // The dialog already showing before the launch is remembered, so the wait ends on a new
        // dialog and not on one left by an earlier call in the same test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(message, ((TextView) main.findViewById(R.id.main_txtStatus)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        return message;
    }

    private static List<String> menuLabels(FidelityAppBaseActivity screen) {
        List<String> labels = new ArrayList<>();
        // Labels come out in depth-first view order, section headers included.
        for (TextView t : texts(screen.findViewById(R.id.slideMenu_layout), new ArrayList<>())) labels.add(t.getText().toString());
        return labels;
    }

    /** The picture of the slide menu row with that label. */
    private static Bitmap menuIcon(FidelityAppBaseActivity screen, String label) {
        for (TextView t : texts(screen.findViewById(R.id.slideMenu_layout), new ArrayList<>())) {
            if (t.getText().toString().equals(label)) {
                // The row is the label's parent, and its first child is taken as the icon; the
                // casts fail if the picture is not a BitmapDrawable in an ImageView.
                return ((BitmapDrawable) ((ImageView) ((ViewGroup) t.getParent()).getChildAt(0)).getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    /** Opens the slide menu with the header button and taps the row with that label. */
    private static void tapMenuRow(FidelityAppBaseActivity screen, String label) {
        // The header button opens the menu first; the click then goes to the label's parent, the
        // row itself.
        screen.findViewById(R.id.intestazione_menuButton).performClick();
        for (TextView t : texts(screen.findViewById(R.id.slideMenu_layout), new ArrayList<>())) {
            // Every row whose label matches is clicked, not only the first.
            if (t.getText().toString().equals(label)) ((View) t.getParent()).performClick();
        }
    }

    /**
     * Depth-first walk that appends to the caller's list and returns it, so a single list gathers
     * every TextView under view, view included.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
