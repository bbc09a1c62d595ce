package it.nbf.urmetpremiaty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of every screen: the app's settings store, connection and login state, private data files
 * and the answer of server requests.
 */
public class AppHost extends Activity {

    public SharedPreferences defaultPreferences;

    /** Set by checkConnection(). */
    public boolean connected = false;
    /** Set by refreshState(): all menu items are shown only while connected. */
    public boolean showAllItems = false;
    /** Set by checkState(): a login is stored. */
    public boolean stateValid = false;
    /** Set by initialize(): the menu from the last login is stored. */
    public boolean initialized = false;

    /** The app's one settings store (the default shared preferences). */
    public SharedPreferences getAppPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** Same store as getAppPreferences(). */
    public SharedPreferences getPreferences() {
        return getAppPreferences();
    }

    /** Same store as getAppPreferences(). */
    public SharedPreferences getApplicationPreferences() {
        return getAppPreferences();
    }

    /** Same store as getAppPreferences(). */
    public SharedPreferences getSettings() {
        return getAppPreferences();
    }

    public void checkConnection() {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            isConnected = network != null && network.isConnected();
        } catch (Exception ex) {
            AppLog.error("SP_AppHost", "1-", ex);
        }
        connected = isConnected;
    }

    public void refreshState() {
        checkConnection();
        showAllItems = connected;
    }

    public void checkState() {
        stateValid = !getAppPreferences().getString("pref_login", "").equals("");
    }

    public void initialize() {
        initialized = !readStoredData("menu_data").equals("");
    }

    /** Hides the keyboard and takes the focus off the current field. */
    public void resetScreen() {
        hideKeyboard();
        View focused = getCurrentFocus();
        if (focused != null) focused.clearFocus();
    }

    public void hideKeyboard() {
        StringUtils.hideKeyboard(this);
    }

    /** What the system back key does: leave the screen. */
    @SuppressWarnings("deprecation")
    public void handleBackPressed() {
        super.onBackPressed();
    }

    public void closeDatabase() {
        // Nothing to close: the app opens no database (its data are preferences and private files).
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Contents of the private file name, "" when it does not exist. */
    public String readStoredData(String name) {
        try (InputStream in = openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException ex) {
            return "";
        } catch (Exception ex) {
            AppLog.error("SP_AppHost", "2-", ex);
            return "";
        }
    }

    /** Replaces the private file name with data. */
    public void writeStoredData(String name, String data) {
        try (FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
            out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            AppLog.error("SP_AppHost", "3-", ex);
        }
    }

    /**
     * Colours the links of view with colorHex (hex without "#"; empty means the lbl_bc02 default).
     */
    public void applyBc02Style(TextView view, String colorHex) {
        try {
            String hex = (colorHex == null || colorHex.equals("")) ? getString(R.string.lbl_bc02) : colorHex;
            view.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + hex));
        } catch (Exception ex) {
            AppLog.error("SP_AppHost", "4- colore " + colorHex, ex);
        }
    }

    /**
     * Answer of a RequestHelper request, on the UI thread. isConnected is false, with message
     * saying why, when the server could not be reached or did not reply with XML. Screens override
     * this or onRequestResult, to which it hands the answer on.
     */
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        onRequestResult(isConnected, response, tag, message);
    }

    public void onRequestResult(Boolean isConnected, Document response, String tag, String message) {
        AppLog.debug("SP_AppHost", "Risposta " + tag + " non gestita da " + getLocalClassName() + " (connesso: " + isConnected + ")");
    }
}
