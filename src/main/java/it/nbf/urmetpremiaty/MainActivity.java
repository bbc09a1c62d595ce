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
import it.nbf.urmetpremiaty.slidemenu.MenuRegistry;

import org.w3c.dom.Document;

import java.util.List;

/**
 * Start of the app: logs in (LOGIN), keeps the settings and the menu of the reply and opens the
 * menu item used last (else the first one the app can open). A failure is shown in the status
 * text, which a tap turns into a new attempt.
 */
public class MainActivity extends FidelityAppBaseActivity {

    private TextView txtStatus;
    private ProgressBar progress;
    private boolean waiting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        txtStatus = (TextView) findViewById(R.id.main_txtStatus);
        progress = (ProgressBar) findViewById(R.id.main_progress);

        setTitle(getString(R.string.lbl_app_name));
        setMenuBackground((LinearLayout) findViewById(R.id.main_Layout));
        try {
            txtStatus.setTextColor(getSubtitleTextColor());
        } catch (Exception ex) {
            AppLog.error("SP_MainActivity", "1-", ex);
        }

        txtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!waiting) sendLogin();
            }
        });
        sendLogin();
    }

    private void sendLogin() {
        waiting = true;
        progress.setVisibility(View.VISIBLE);
        txtStatus.setText(getString(R.string.main_msg_accesso));
        RequestHelper.sendRequest(this, "LOGIN", new String[]{}, "SP_MainActivity");
    }

    @Override
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        if (!"LOGIN".equals(tag)) return;
        waiting = false;
        try {
            if (isConnected == null || !isConnected) {
                showError(message);
                return;
            }
            LoginResponseHandler handler = new LoginResponseHandler(this);
            handler.parse(response);
            handler.setShowErrors(false);
            handler.process();
            if (!handler.getErrorCode().equals("0")) {
                showError(handler.getErrorMessage());
                return;
            }

            List<MenuItemParam> sections = handler.getSections();
            writeStoredData("menu_data", serializeMenu(sections));
            int start = getStartIndex(sections);
            if (start < 0) {
                showError(getString(R.string.main_msg_menuvuoto));
                return;
            }
            if (start != getSavedMenuId()) saveMenuId(start);
            openSavedMenuItem();
        } catch (Exception ex) {
            AppLog.error("SP_MainActivity", "2-", ex);
            showError(getString(R.string.lbl_erroreope));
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
            if (data.length() > 0) data.append(";_;");
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) data.append(";-;");
                data.append(fields[i] == null ? "" : fields[i]);
            }
        }
        return data.toString();
    }

    /**
     * The saved menu index when it still names a screen of the app, else the first item that
     * does; -1 when none does.
     */
    private int getStartIndex(List<MenuItemParam> items) {
        int saved = getSavedMenuId();
        if (opensScreen(items, saved)) return saved;
        for (int i = 0; i < items.size(); i++) {
            if (opensScreen(items, i)) return i;
        }
        return -1;
    }

    private static boolean opensScreen(List<MenuItemParam> items, int index) {
        if (index < 0 || index >= items.size()) return false;
        String code = items.get(index).getCode();
        return MenuRegistry.find(code) != null && !MenuRegistry.isExternal(code);
    }

    private void showError(String message) {
        String text = (message == null || message.equals("")) ? getString(R.string.lbl_erroreope) : message;
        progress.setVisibility(View.GONE);
        txtStatus.setText(text + "\n\n" + getString(R.string.main_msg_riprova));
        AlertDialogHelper.showMessage(this, text);
    }
}
