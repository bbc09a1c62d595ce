/*
 * Shows the outcome of an "OPEPERSREG" registration, reading the OpePersParams that
 * OpePersActivity passes under OpePersParams.PARAM_EXTRA together with the server result stored in
 * it. A registered code shows the result descriptions. An unregistered one shows the server
 * message, or the generic lbl_erroreope text when there is none. The "Nuovo" button appears only
 * when the menu parameters ask for it.
 */
package it.nbf.urmetpremiaty.opepers;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.login.OpePersResult;

public class OpePersEsitoActivity extends FidelityAppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opepersesito_layout);
        PreferenceManager.getDefaultSharedPreferences(this);

        TextView txtDescr1 = (TextView) findViewById(R.id.opepersesito_txtDescrEsito1);
        TextView txtDescr2 = (TextView) findViewById(R.id.opepersesito_txtDescrEsito2);
        TextView txtDescr3 = (TextView) findViewById(R.id.opepersesito_txtDescrEsito3);
        TextView errorView = (TextView) findViewById(R.id.opepersesito_txtErrors);
        LinearLayout layout = (LinearLayout) findViewById(R.id.opepersesito_Layout);
        LinearLayout llProsegui = (LinearLayout) findViewById(R.id.opepersesito_btnProsegui);
        TextView txtProsegui = (TextView) findViewById(R.id.opepersesito_btnProseguiTxt);

        // Without the extra, the method stops before the title, colours and texts are set.
        OpePersParams params = getIntent().getParcelableExtra(OpePersParams.PARAM_EXTRA);
        if(params == null) {
            AppLog.debug("SP_OpePersEsitoActivity", "112- menuItemParam null");
            return;
        }

        // Imposta titolo
        setTitle(params.getEsitoTitle());
        setMenuBackground(layout);

        setupMenuButton();

        llProsegui.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);

        errorView.setTextColor(getSubtitleTextColor());
        txtDescr1.setTextColor(getSubtitleTextColor());
        txtDescr2.setTextColor(getSubtitleTextColor());
        txtDescr3.setTextColor(getSubtitleTextColor());

        // The button shows when field 19 of the menu string is "S" in either case; its text takes
        // the body background colour so it reads against the button tinted with the bc02 colour
        // above.
        if(params.isNuovoVisible()) {
            llProsegui.setVisibility(View.VISIBLE);
            txtProsegui.setTextColor(getBodyBackgroundColor());
            txtProsegui.setText(params.getNuovoLabel());
        }
        else {
            llProsegui.setVisibility(View.GONE);
        }

        try {
            OpePersResult pRes = params.getResult();
            // A null result leaves the description texts as laid out and shows the generic error
            // dialog.
            if ( pRes == null) {
                AlertDialogHelper.showGenericError(this);
                return;
            }

            if ( pRes.isRegistered() ) {
                errorView.setText("");

                errorView.setVisibility(View.GONE);
                txtDescr1.setText(pRes.getDescription1());
                txtDescr1.setVisibility(View.VISIBLE);
                txtDescr2.setText(pRes.getDescription2());
                txtDescr2.setVisibility(View.VISIBLE);

                // The third description is optional: an empty value hides its line instead of
                // leaving a blank gap.
                if(!pRes.getDescription3().equals("")) {
                    txtDescr3.setText(pRes.getDescription3());
                    txtDescr3.setVisibility(View.VISIBLE);
                }
                else {
                    txtDescr3.setText("");
                    txtDescr3.setVisibility(View.GONE);
                }
            }
            else {
                // Coming from OpePersActivity, this branch is reached when the outcome code was
                // not "0"; the server message takes the first line, while errorView gets the
                // not-registered label but stays hidden.
                if(!pRes.getMessage().equals("")) {
                    errorView.setText(getResources().getString(R.string.lbl_operazioneNonRegistrata));
                    errorView.setVisibility(View.GONE);
                    txtDescr1.setText(pRes.getMessage());
                    txtDescr1.setVisibility(View.VISIBLE);
                    txtDescr2.setText(pRes.getDescription2());
                    txtDescr3.setText(pRes.getDescription3());
                }
                else {
                    // With neither registration nor message, all description lines are blanked and
                    // only the error text is visible.
                    errorView.setText(getResources().getString(R.string.lbl_erroreope));
                    errorView.setVisibility(View.VISIBLE);
                    txtDescr1.setText("");
                    txtDescr2.setText("");
                    txtDescr3.setText("");
                }
            }
        }
        catch(final Exception ex)
        {
            // Any failure while reading the result is logged and the error text is set on
            // errorView, whose visibility stays as the branches above left it.
            AppLog.exception("SP_OpePersEsitoActivity", ex);

            errorView.setText(getResources().getString(R.string.lbl_erroreope));
        }
    }

    //Al click sul pulsante "NUOVO"
    public void opepersesito_onNuovoClick(View view) {
        openSavedMenuItem();
    }

}
