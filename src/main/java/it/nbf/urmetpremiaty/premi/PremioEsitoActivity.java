/*
 * Shows the outcome of a reward request from two intent extras: the PremioParams, which give the
 * title and the chosen Session, and the parcelled PremioResult. onCreate styles every text view
 * with the subtitle colour and fills in the reward description. It then routes each server text
 * through showOrHide, so empty values collapse their rows. A missing result, or a failure while
 * filling the rows, shows the generic operation error instead; the Nuovo handler only reopens the
 * saved menu item.
 */
package it.nbf.urmetpremiaty.premi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.PremioResult;
import it.nbf.urmetpremiaty.login.Session;

/**
 * Outcome of a reward request (RICHIEDIPREMIO): the server message, its descriptions and the new
 * points balance. "Nuovo" goes back to the saved menu item.
 */
public class PremioEsitoActivity extends FidelityAppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premioesito_layout);

        LinearLayout page = findViewById(R.id.premioesito_Layout);
        TextView txtDescrPremio = findViewById(R.id.premioesito_txtDescrPremio);
        TextView txtMessaggio = findViewById(R.id.premioesito_txtMessaggio);
        TextView[] txtDescr = new TextView[]{
                findViewById(R.id.premioesito_txtDescr1),
                findViewById(R.id.premioesito_txtDescr2),
                findViewById(R.id.premioesito_txtDescr3)};
        TextView txtSaldo = findViewById(R.id.premioesito_txtSaldo);
        TextView errorView = findViewById(R.id.premioesito_txtErrors);
        Button btnNuovo = findViewById(R.id.premioesito_btnNuovo);

        PremioParams params = PremioParams.fromActivity(this);
        // This is null when the extra is absent; that case is handled after the common setup, so
        // the title and colours still apply.
        PremioResult result = getIntent().getParcelableExtra(PremioParams.ESITO_EXTRA_KEY);

        setTitle(params.getEsitoTitle(this));
        setMenuBackground(page);
        setupMenuButton();

        txtDescrPremio.setTextColor(getSubtitleTextColor());
        txtMessaggio.setTextColor(getSubtitleTextColor());
        for (TextView t : txtDescr) {
            t.setTextColor(getSubtitleTextColor());
        }
        txtSaldo.setTextColor(getSubtitleTextColor());
        errorView.setTextColor(getSubtitleTextColor());
        StringUtils.styleButton(btnNuovo, getBc02Color());

        Session session = params.getSession();
        if (session != null) {
            StringUtils.setText(txtDescrPremio, session.getDisplayDescription());
        }

        if (result == null) {
            AppLog.debug("SP_PremioEsitoActivity", "113- esito null");
            errorView.setText(getString(R.string.lbl_erroreope));
            AlertDialogHelper.showGenericError(this);
            // Returning here skips filling the result rows.
            return;
        }

        try {
            // Empty texts hide their rows, so only what the server sent is shown.
            showOrHide(txtMessaggio, result.getMessage());
            showOrHide(txtDescr[0], result.getDescription1());
            showOrHide(txtDescr[1], result.getDescription2());
            showOrHide(txtDescr[2], result.getDescription3());

            // Example: a balance of "120" shows the label followed by " 120"; an empty balance
            // hides the row instead of showing a bare label.
            String balance = result.getBalance();
            if (balance == null || balance.equals("")) {
                showOrHide(txtSaldo, "");
            } else {
                showOrHide(txtSaldo, getString(R.string.lbl_premioesito_saldo) + " " + balance);
            }

            // A refused request with nothing to show still tells the user it did not go through.
            if (!result.isSuccess() && txtMessaggio.getVisibility() == View.GONE) {
                // showOrHide has just set the message row's visibility, so GONE here means the
                // message was empty. For example, outcome "N" with no message shows the generic
                // error.
                errorView.setText(getString(R.string.lbl_erroreope));
            }
        } catch (Exception ex) {
            AppLog.exception("SP_PremioEsitoActivity", ex);
            errorView.setText(getString(R.string.lbl_erroreope));
        }
    }

    /**
     * Null and "" both clear the text and set GONE, so the row takes no space. Any other text is
     * set and made VISIBLE, undoing an earlier hide.
     */
    private void showOrHide(TextView view, String text) {
        if (text == null || text.equals("")) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    //Al click sul pulsante "NUOVO"
    public void premioesito_onNuovoClick(View view) {
        openSavedMenuItem();
    }
}
