/*
 * Robolectric tests of what FidelityAppBaseActivity and its helpers AppUtils and PermissionUtils
 * give every screen. Most tests log in against the stub server, start the screen the login opens,
 * then write preferences or files and check what the screen shows or stores. The header test
 * restarts the same intent after each preference change, because the screen reads the stored
 * values when it is created. The locale test needs no login and reads only platform strings.
 */
package it.nbf.urmetpremiaty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.nbf.urmetpremiaty.login.OfflineData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** What the base screen offers every screen: header, colours, offline data, amounts, permissions. */
public class BaseScreenTest extends AppTestBase {

    @Test
    public void headerShowsTheStoredColoursAndATextButtonForALabelElseATintedImage() {
        Intent home = launchAndLogin();
        // Stored between login and start, so the screen created next reads them.
        prefs().edit().putString("pref_cb06", "E65100").putString("pref_fc01", "FFC107").commit();
        FidelityAppBaseActivity screen = start(home);

        ImageButton menu = screen.findViewById(R.id.intestazione_menuButton);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.intestazione_menuTextButton).getVisibility());
        assertEquals(R.drawable.ic_menu, shadowOf(menu.getDrawable()).getCreatedFromResId());
        // The six hex digits of pref_cb06 become an opaque colour: "E65100" is expected as tint
        // 0xFFE65100 in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(0xFFE65100, PorterDuff.Mode.SRC_ATOP), menu.getColorFilter());
        assertEquals(0xFF1565C0, ((ColorDrawable) screen.findViewById(R.id.intestazione_Header).getBackground()).getColor());
        // pref_fc01 "FFC107" is expected as title text colour 0xFFFFC107.
        assertEquals(0xFFFFC107, ((TextView) screen.findViewById(R.id.intestazione_txtTitle)).getCurrentTextColor());

        // no stored colour, as on a fresh install: the header buttons' default
        prefs().edit().putString("pref_cb06", "").commit();
        menu = ((FidelityAppBaseActivity) start(home)).findViewById(R.id.intestazione_menuButton);
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP), menu.getColorFilter());

        // Any text in pref_tb06 switches the header to a text button labelled with it and hides
        // the image button.
        prefs().edit().putString("pref_tb06", "Menu").commit();
        screen = start(home);
        Button text = screen.findViewById(R.id.intestazione_menuTextButton);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Menu", text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.intestazione_menuButton).getVisibility());
    }

    @Test
    public void offlineDataIsSavedLoadedAndOverwritten() {
        FidelityAppBaseActivity screen = start(launchAndLogin());
        // A fresh login has no saved offline lines.
        assertTrue(screen.loadOfflineData().getLines().isEmpty());

        OfflineData data = new OfflineData();
        data.addLine("saldo;100");
        data.addLine("news;3");
        screen.saveOfflineData(data);
        assertEquals(Arrays.asList("saldo;100", "news;3"), screen.loadOfflineData().getLines());

        OfflineData newer = new OfflineData();
        newer.addLine("saldo;110");
        // Overwriting replaces the earlier lines: only "saldo;110" is left, not three lines.
        screen.overwriteOfflineData(newer);
        assertEquals(Collections.singletonList("saldo;110"), screen.loadOfflineData().getLines());
    }

    @Test
    public void amountIsDrawnGlyphByGlyphFromStoredFilesFirst() throws Exception {
        FidelityAppBaseActivity screen = start(launchAndLogin());
        // A 40 × 60 PNG saved under the name pref_digit1 points to, so the digit 1 is drawn from
        // this file.
        Bitmap stored = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = screen.openFileOutput("glyph_1", 0)) {
            stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().edit().putString("pref_digit1", "glyph_1").commit();

        Bitmap amount = screen.buildEuroDigitsBitmap("12,50 €");

        // "12,50 €" gives six glyphs: 1, 2, comma, 5, 0 and euro. The space adds no width, and
        // each glyph is expected to advance 40 px, the width of the stored one.
        assertEquals(6 * 40, amount.getWidth());
        assertEquals(60, amount.getHeight());
        // The canvas records each glyph drawn and where: the stored file instead of digit_1, then
        // the bundled glyphs side by side.
        String drawn = shadowOf(amount).getDescription();
        assertFalse(drawn, drawn.contains("digit_1"));
        String[] bundled = {"digit_2", "digit_comma", "digit_5", "digit_0", "digit_euro"};
        for (int i = 0; i < bundled.length; i++) {
            // For i = 0 digit_2 is expected at (40,0), after the stored 1 at 0; for i = 4
            // digit_euro is expected at (200,0).
            assertTrue(drawn, drawn.contains("drawable/" + bundled[i] + " at (" + 40 * (i + 1) + ",0)"));
        }
    }

    @Test
    public void stringIsReadInAnotherLocale() {
        // The same platform string is read in each requested locale, whatever the current one is.
        assertEquals("Annulla", AppUtils.getLocalizedString(Locale.ITALIAN, android.R.string.cancel, RuntimeEnvironment.getApplication()));
        assertEquals("Cancel", AppUtils.getLocalizedString(Locale.ENGLISH, android.R.string.cancel, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cameraPermissionIsRequestedOnlyWhenMissing() {
        FidelityAppBaseActivity screen = start(launchAndLogin());
        // With no camera permission, the request is made with code 7.
        PermissionUtils.requestCameraPermission(screen, 7);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestCameraPermission(screen, 8);
        assertTrue(PermissionUtils.hasCameraPermission(screen));
        // After the grant, the call with code 8 makes no new request, so the last request recorded
        // still has code 7.
        assertEquals(7, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void locationIsClearedWithoutPermissionAndStoredFromTheLastFixWithIt() {
        FidelityAppBaseActivity screen = start(launchAndLogin());
        prefs().edit().putString("s_lat", "45.0").putString("s_lon", "7.6").commit();
        // Without location permission the check returns false and blanks both stored coordinates
        // to "".
        assertFalse(PermissionUtils.checkLocationPermission(screen));
        assertEquals("", prefs().getString("s_lat", null));
        assertEquals("", prefs().getString("s_lon", null));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.07);
        fix.setLongitude(7.69);
        LocationManager manager = screen.getSystemService(LocationManager.class);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission the last known network location is stored as text, "45.07" and "7.69".
        assertTrue(PermissionUtils.checkLocationPermission(screen));
        assertEquals("45.07", prefs().getString("s_lat", null));
        assertEquals("7.69", prefs().getString("s_lon", null));
        // the provider is asked for one update only: no listener stays after it
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void emptyOrMalformedStoredValuesFallBackAsTheCodeSays() {
        FidelityAppBaseActivity screen = start(launchAndLogin());
        prefs().edit().putString("pref_durationslide", "7").commit();
        // The stored "7" is read as seconds: 7 × 1000 = 7000 ms.
        assertEquals(7000, (int) AppUtils.getDurationMs(screen));
        prefs().edit().putString("pref_durationslide", "abc").commit();
        // A value that is not a number falls back to 5000 ms.
        assertEquals(5000, (int) AppUtils.getDurationMs(screen));

        prefs().edit().putString("pref_c01", "").commit();
        // An empty pref_c01 falls back to the lbl_c01 string resource, parsed with a "#" prefix.
        assertEquals(Color.parseColor("#" + screen.getString(R.string.lbl_c01)), screen.getHeaderBackgroundColor());
        // a malformed colour throws in the getter; setTitle logs it and still shows the title
        prefs().edit().putString("pref_c01", "XYZ").commit();
        screen.setTitle("Titolo");
        assertEquals("Titolo", ((TextView) screen.findViewById(R.id.intestazione_txtTitle)).getText().toString());
    }
}
