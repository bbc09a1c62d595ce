/*
 * Runs the screen where an operator types or scans a code and registers it with the server under
 * the "OPEPERSREG" request. onCreate builds an OpePersParams from the menu item in the intent.
 * That object sets the title, colours and labels, and decides which of manual entry, camera scan
 * and search are offered. A typed code goes through opepers_onAvantiButtonClick; a scanned one
 * goes through the camera permission check, BarcodeScanActivity and onActivityResult, and both are
 * checked with params.isValidCode before the request is sent. onHttpCallResult reads the reply
 * and, on a usable outcome, stores it in params and opens OpePersEsitoActivity with params as the
 * extra.
 */
package it.nbf.urmetpremiaty.opepers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.urmetpremiaty.BarcodeScanActivity;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.OpePersResult;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class OpePersActivity extends FidelityAppBaseActivity implements EasyPermissions.RationaleCallbacks
{

    private TextView errorView;
    private EditText codeField;

    /**
     * Built in onCreate and read by every handler below; it stays null when the intent has no menu
     * item, because onCreate returns before creating it.
     */
    OpePersParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opepers_layoutpers);

        Button btnAvanti = (Button) findViewById(R.id.opepers_btnAvanti);

        errorView = (TextView) findViewById(R.id.opepers_txtErrors);
        codeField = (EditText) findViewById(R.id.opepers_txtCodice);

        LinearLayout layout = (LinearLayout) findViewById(R.id.opepers_Layout);
        TextView txtDescr1 = (TextView) findViewById(R.id.opepers_txt1);
        TextView txtDescr2 = (TextView) findViewById(R.id.opepers_txt2);
        TextView txtDescr3 = (TextView) findViewById(R.id.opepers_txt3);

        codeField.setText("");

        // The menu item arrives under the key "PARCELLED_EXTRAPARAM_MENUITEM"; without it the
        // method stops here and the screen keeps its layout defaults, with no title, colours or
        // labels applied.
        MenuItemParam menuItem = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if(menuItem == null) {
            AppLog.debug("SP_OpePersActivity", "111- menuItemParam null");
            return;
        }

        params = new OpePersParams(menuItem, this);
        setTitle(params.getTitle());
        setMenuBackground(layout);

        setupMenuButton();

        StringUtils.tintButton(btnAvanti, getBc02Color());

        errorView.setTextColor(getSubtitleTextColor());

        txtDescr1.setTextColor(getSubtitleTextColor());
        // The "pref_bc02" preference, falling back to the lbl_bc02 string resource, is read once
        // and applied to all three description lines so they share one style; the same value is
        // passed to the scanner as "BC02".
        String templAlign = getApplicationPreferences().getString("pref_bc02", getResources().getString(R.string.lbl_bc02));
        applyBc02Style(txtDescr1,templAlign);
        txtDescr2.setTextColor(getSubtitleTextColor());
        applyBc02Style(txtDescr2,templAlign);
        txtDescr3.setTextColor(getSubtitleTextColor());
        applyBc02Style(txtDescr3,templAlign);


        LinearLayout llRileva = (LinearLayout) findViewById(R.id.opepers_llRileva);
        LinearLayout llRilevaButton = (LinearLayout) findViewById(R.id.opepers_btnRileva);
        LinearLayout llRicerca = (LinearLayout) findViewById(R.id.opepers_llSearch);
        Button btnRicerca = (Button) findViewById(R.id.opepers_btnSearch);

        // When manual input is off (bit 1 of the menu mask clear) the field cannot be edited, so
        // scanning is the only way in; a valid scan is sent directly without going through this
        // field.
        codeField.setEnabled(params.isInputEnabled());
        codeField.setClickable(params.isInputEnabled());

        // The scan control shows only when the menu enables the camera and the device reports an
        // autofocus camera; otherwise the row is hidden and the search row is aligned to the
        // start.
        if(!params.isCameraEnabled() || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            // nascondi rileva
            llRileva.setVisibility(View.GONE);

            llRicerca.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        else {
            // visualizza rileva
            ImageView imgRileva = (ImageView) findViewById(R.id.opepers_btnRileva_img);
            imgRileva.setColorFilter(getBodyBackgroundColor());
            TextView txtRileva = (TextView) findViewById(R.id.opepers_btnRileva_txt);
            txtRileva.setTextColor(getBodyBackgroundColor());
            txtRileva.setText(params.getRilevaLabel());

            llRilevaButton.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);
            llRileva.setVisibility(View.VISIBLE);
        }

        if(params.isSearchVisible()) {
            StringUtils.tintButton(btnRicerca,getBc02Color());
            btnRicerca.setText(params.getRicercaLabel());
            llRicerca.setVisibility(View.VISIBLE);
        }
        else {
            llRicerca.setVisibility(View.GONE);
        }

        codeField.setHint(params.getCodeHint());

        try {
            // The template holds up to three lines separated by "#", e.g. "Line A#Line B#Line C";
            // entries 0 to 2 are read, and any failure here is only logged, leaving the remaining
            // lines unset.
            String[] arrDescription = StringUtils.splitToSize(params.getDescriptionTemplate(), "#", 3);
            txtDescr1.setText(arrDescription[0]);
            txtDescr2.setText(arrDescription[1]);
            txtDescr3.setText(arrDescription[2]);
        }
        catch(Exception ex) {
            AppLog.error("SP_OpePersActivity", "5-", ex);
        }

        btnAvanti.setText(params.getAvantiLabel());

        // When the camera is the only way in (mask 2: no manual input, no search), the scanner
        // opens at once instead of waiting for a tap.
        if( !params.isInputEnabled() && !params.isSearchVisible() && params.isCameraEnabled()) {
            opepers_onBarcodeButtonClick(null);
        }

    }


    /**
     * Sends the typed code after checks in this order: empty input does nothing, no connection
     * shows an alert, a code rejected by params.isValidCode shows the configured error message,
     * and, when the menu asks for it, a confirmation dialog must be accepted first.
     */
    public void opepers_onAvantiButtonClick(final View view) {

        hideKeyboard();

        errorView.setText("");
        // Se il codice è vuoto non fa nulla
        final String code = codeField.getText().toString().trim();
        // The code is trimmed first, so input of only spaces counts as empty and is ignored
        // without any message.
        if(code.equals("")) {
            return;
        }

        // connected is read right after checkConnection so it reflects the state at the moment of
        // the click.
        checkConnection();
        if( !connected) {
            AlertDialogHelper.showNoConnection(this);
            return;
        }

        // Controllo che il codice sia di un tipo accettato
        if( !params.isValidCode(code)) {
            errorView.setText(params.getErrorMessage());
            return;
        }

        // Controllo del messaggio di conferma
        if(params.isConfirmRequired()) {
            //Predisponi l'avviso con i pulsanti di conferma
            final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
            alertDialogHelper.setMessage(params.getConfermaMessage());
            alertDialogHelper.setPositiveButtonVisible(true);
            alertDialogHelper.setNegativeButtonVisible(true);
            alertDialogHelper.setPositiveText(params.getOkLabel());
            alertDialogHelper.setNegativeText(params.getAnnullaLabel());
            alertDialogHelper.setCallback(new AlertDialogHelper.AlertCallback() {
                @Override
                public void onConfirm() {
                    // The tag "OPEPERSREG" must match the check in onHttpCallResult, and the
                    // arguments go as code first, then operator code; only onConfirm sends the
                    // request.
                    RequestHelper.sendRequest(OpePersActivity.this, "OPEPERSREG", new String[]{code, params.getOperatorCode()}, "SP_OpePersActivity");
                }
            });
            alertDialogHelper.show();
        } else {
            RequestHelper.sendRequest(this, "OPEPERSREG", new String[]{code, params.getOperatorCode()}, "SP_OpePersActivity");
        }
    }



    // click su barcode button
    public void opepers_onBarcodeButtonClick(View view) {
        // Any typed text is cleared before scanning, so the field never shows a stale code next to
        // a scan result.
        codeField.setText("");

        String permission = Manifest.permission.CAMERA;
        String[] arrPermission = {permission};

        // Without the permission, EasyPermissions asks for it; a grant lands in
        // onRequestPermissionsResult, which calls this method again and so reaches the launch
        // branch.
        boolean cameraPermission = EasyPermissions.hasPermissions(getBaseContext(), arrPermission);

        if (!cameraPermission) {
            // Do not have the permission of camera, request it.

            PermissionRequest.Builder permBuilder = new PermissionRequest.Builder(this,
                    1000, arrPermission);
            permBuilder.setRationale("\"" + getString(R.string.lbl_app_name) + "\" "
                    + getString(R.string.permission_camera));
            permBuilder.setNegativeButtonText(getString(R.string.btn_annulla));
            permBuilder.setPositiveButtonText(getString(R.string.btn_ok));

            // Request code 1000 must match the checks in onRationaleDenied and onRequestPermissionsResult.
            EasyPermissions.requestPermissions(permBuilder.build());
        } else {
            // Have gotten the permission

            Intent intent = new Intent(OpePersActivity.this, BarcodeScanActivity.class);
            intent.putExtra("SCAN_FORMATS", params.getScanFormats());
            intent.putExtra("INFOTESTATA", params.getReadingLabel());
            intent.putExtra("INFOAGG", params.getStatusMessage());

            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // The scan window spans the full screen width and a quarter of its height, e.g.
                // 1080 x 1920 pixels gives 1080 x 480; if reading the metrics fails, both extras
                // are left out and the error is only logged.
                int scanWidth = displaymetrics.widthPixels;
                int scanHeight = displaymetrics.heightPixels / 4;

                intent.putExtra("SCAN_WIDTH", scanWidth);
                intent.putExtra("SCAN_HEIGHT", scanHeight);
            }
            catch (Exception e) {
                AppLog.error("SP_OpePersActivity", "4", e);
            }

            intent.putExtra("BC02", getApplicationPreferences().getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

            //Gestione task
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setPackage(this.getPackageName());

            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(intent, 0);
        }
    }

    // this callback will be called when the Barcode Scanner Activity will be closed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 0 is handled: a scan that ends without RESULT_OK does nothing, while
        // any other request code shows the generic error dialog.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");

                // The raw scan text is validated but the trimmed text is sent; on success the
                // field and error line are cleared, since the request goes out without passing
                // through the text field.
                boolean isCode = params.isValidCode(contents);

                if(isCode)
                {
                    codeField.setText("");
                    errorView.setText("");
                    RequestHelper.sendRequest(this, "OPEPERSREG", new String[]{contents.trim(), params.getOperatorCode()}, "SP_OpePersActivity");
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(params.getErrorMessage());
                }
            }
        }
        else {
            AlertDialogHelper.showGenericError(OpePersActivity.this);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    // Alla richiesta di permesso rifiutata, mostra l'avviso della fotocamera
    @Override
    public void onRationaleDenied(int requestCode) {
        // Shows the same camera warning as a refused permission in onRequestPermissionsResult.
        if (requestCode == 1000) {

            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getResources().getString(R.string.msg_alert_camera));
        }
    }


    public void opepers_onSearchButtonClick(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000) {
            // Request for camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start camera

                opepers_onBarcodeButtonClick(null);
            } else {
                // An empty grantResults array, as Android delivers when the request is
                // interrupted, is treated as a refusal.
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getResources().getString(R.string.msg_alert_camera));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard, and returning true marks the event
        // as consumed.
        hideKeyboard();
        return true;
    }

    @Override
    public void onHttpCallResult(final Boolean isConnected, Document response, String HttpCallTag, String HttpCallMessage) {

        try
        {
            // When the call did not reach the server, HttpCallMessage is shown in a dialog;
            // replies with any tag other than "OPEPERSREG" are ignored.
            if(isConnected)
            {
                if(HttpCallTag.equals("OPEPERSREG")) {
                    OpePersResult pRes = new OpePersResult(this);
                    pRes.parse(response);
                    // setShowErrors(false) is applied before process; any error this screen shows
                    // goes to errorView below.
                    pRes.setShowErrors(false);
                    pRes.process();

                    // There are three outcomes: a non-"0" error code shows the server's message
                    // inline; a registered code or a non-"0" outcome code moves to the result
                    // screen; error code "0" with outcome "0" and no registration shows the
                    // lbl_erroreope text.
                    if( !pRes.getErrorCode().equals("0")) {
                        errorView.setText(pRes.getErrorMessage());
                    }
                    else if(pRes.isRegistered() || !pRes.getOutcomeCode().equals("0")) {

                        // The result is stored on params before params goes into the intent,
                        // because OpePersEsitoActivity reads it back through getResult and shows
                        // the generic error when it is null.
                        params.setResult(pRes);
                        Intent myIntent = new Intent(OpePersActivity.this, OpePersEsitoActivity.class);

                        myIntent.putExtra(OpePersParams.PARAM_EXTRA, params);
                        startActivity(myIntent);
                    }
                    else {
                        errorView.setText(getResources().getString(R.string.lbl_erroreope));
                    }
                }
            }
            else
            {
                AlertDialogHelper.showMessage(OpePersActivity.this, HttpCallMessage);
            }
        }
        catch(Exception ex)
        {
            // Any exception while parsing or routing the reply is logged and replaced by the
            // generic error dialog.
            AppLog.error("SP_OpePersActivity", "13", ex);

            AlertDialogHelper.showGenericError(OpePersActivity.this);
        }
    }

}
