/*
 * Runs the login when the app starts. onCreate shows a status text and sends LOGIN.
 * onHttpCallResult ignores other tags and lets LoginResponseHandler parse and process the reply.
 * When the error code is "0", it stores the menu in the private file menu_data in the form
 * serializeMenu writes. A background thread then downloads each item's icon, and only afterwards
 * opens the saved menu item on the UI thread, so that screen finds the icons already saved. Every
 * failure ends in showError.
 */
package it.nbf.urmetpremiaty;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.login.LoginResponseHandler;
import it.nbf.urmetpremiaty.login.MenuItemParam;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Start of the app: logs in (LOGIN), keeps the settings and the menu of the reply, saves the menu
 * icons that the reply names and opens the saved menu item. An unreachable server or an error
 * reply is shown with its message.
 */
public class MainActivity extends FidelityAppBaseActivity {

    private TextView txtStatus;
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        txtStatus = (TextView) findViewById(R.id.main_txtStatus);
        progress = (ProgressBar) findViewById(R.id.main_progress);

        setTitle(getString(R.string.lbl_app_name));
        setMenuBackground((LinearLayout) findViewById(R.id.main_Layout));
        // Wrapped so that a failure keeps the layout's own colour and the login still starts.
        try {
            txtStatus.setTextColor(getSubtitleTextColor());
        } catch (Exception ex) {
            AppLog.error("SP_MainActivity", "1-", ex);
        }

        txtStatus.setText(getString(R.string.main_msg_accesso));
        RequestHelper.sendRequest(this, "LOGIN", new String[]{}, "SP_MainActivity");
    }

    @Override
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        // Only the LOGIN reply is handled here; replies with other tags are dropped.
        if (!"LOGIN".equals(tag)) return;
        try {
            // A null flag counts as not connected, and message then carries the reason from
            // RequestHelper.
            if (isConnected == null || !isConnected) {
                showError(message);
                return;
            }
            LoginResponseHandler handler = new LoginResponseHandler(this);
            handler.parse(response);
            handler.setShowErrors(false);
            handler.process();
            // A non-zero code returns before anything is written, so menu_data keeps the menu of
            // the last successful login.
            if (!handler.getErrorCode().equals("0")) {
                showError(handler.getErrorMessage());
                return;
            }

            final List<MenuItemParam> items = handler.getSections();
            // The menu is written before any icon is fetched, so it is stored even if every
            // download fails.
            writeStoredData("menu_data", serializeMenu(items));
            // The downloads run on a separate named thread because network reads cannot run on the
            // UI thread.
            new Thread(() -> {
                saveMenuIcons(items);
                // Opening a screen touches the UI, so that step is posted back to the UI thread
                // once all icons are done.
                runOnUiThread(() -> {
                    try {
                        openSavedMenuItem();
                    } catch (Exception ex) {
                        AppLog.error("SP_MainActivity", "3-", ex);
                        showError(getString(R.string.lbl_erroreope));
                    }
                });
            }, "SP_MainActivity-icone").start();
        } catch (Exception ex) {
            AppLog.error("SP_MainActivity", "2-", ex);
            showError(getString(R.string.lbl_erroreope));
        }
    }

    /**
     * Saves the image at each item's icon address (getTarget) into the private file that
     * populateSlideMenu reads (getImageFile). Runs off the UI thread; an address that can't be read
     * is logged and its item keeps its bundled icon.
     */
    private void saveMenuIcons(List<MenuItemParam> items) {
        for (MenuItemParam p : items) {
            // Items with an empty icon address are skipped and get no file.
            if (p.getTarget().equals("")) continue;
            try {
                URLConnection connection = new URL(p.getTarget()).openConnection();
                // RequestHelper's timeouts limit how long one unreachable address can hold up the
                // loop.
                connection.setConnectTimeout(RequestHelper.CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(RequestHelper.READ_TIMEOUT_MS);
                // The whole image is read into memory before the file is opened, so a read that
                // fails partway leaves the previous file untouched.
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) image.write(buffer, 0, n);
                }
                try (FileOutputStream out = openFileOutput(p.getImageFile(), MODE_PRIVATE)) {
                    image.writeTo(out);
                }
            } catch (Exception ex) {
                // The catch is per item, so one failing icon does not stop the others.
                AppLog.error("SP_MainActivity", "4- icona " + p.getTarget(), ex);
            }
        }
    }

    /**
     * The menu in the form loadMenuItems reads: records joined by ";_;", each the 15 MenuItemParam
     * constructor fields joined by ";-;".
     */
    private static String serializeMenu(List<MenuItemParam> items) {
        StringBuilder data = new StringBuilder();
        for (MenuItemParam p : items) {
            String[] fields = {p.getCategory(), p.getDescription(), p.getCode(), p.getLabel(), p.getTitle(),
                    p.getTarget(), p.getImageFile(), p.getEnabled(), p.getParam01(), p.getParam02(),
                    p.getParam03(), p.getParam04(), p.getParam05(), p.getParam06(), p.getExtra()};
            // Example: two items whose fields are a to o give "a;-;b;-;…;-;o;_;a;-;b;-;…;-;o".
            // Null fields become "", so every record keeps 15 positions.
            if (data.length() > 0) data.append(";_;");
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) data.append(";-;");
                data.append(fields[i] == null ? "" : fields[i]);
            }
        }
        return data.toString();
    }

    private void showError(String message) {
        // A null or empty message falls back to the generic error text. The text is shown both in
        // the status line and in a dialog.
        String text = (message == null || message.equals("")) ? getString(R.string.lbl_erroreope) : message;
        progress.setVisibility(View.GONE);
        txtStatus.setText(text);
        AlertDialogHelper.showMessage(this, text);
    }
}
