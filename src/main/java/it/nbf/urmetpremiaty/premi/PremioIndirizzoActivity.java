/*
 * Collects the shipping address for a reward request and passes it on to the summary step.
 * onCreate reads PremioParams from the intent, shows the chosen reward, and fills an editable
 * SpFormAdapter from params.buildRecipientForm. premioindirizzo_onAvantiClick validates the form
 * and stores the collected key/value pairs and the address summary on the same params object. It
 * then starts PremioRiepilogoActivity with those params as the parcelled extra.
 */
package it.nbf.urmetpremiaty.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.form.SpFormAdapter;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.Session;

import java.util.List;

/**
 * Shipping step of a reward request: the recipient form (prefilled from the stored profile) is
 * validated, stored on the params with its address summary, and the summary page follows.
 */
public class PremioIndirizzoActivity extends FidelityAppBaseActivity {

    /**
     * Set in onCreate; the click handler clears it, then writes any validation or failure message
     * to it.
     */
    private TextView errorView;
    private SpFormAdapter adapter;
    PremioParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premioindirizzo_layout);

        LinearLayout page = findViewById(R.id.premioindirizzo_Layout);
        TextView txtDescrPremio = findViewById(R.id.premioindirizzo_txtDescrPremio);
        TextView lblIndirizzo = findViewById(R.id.premioindirizzo_lblIndirizzo);
        RecyclerView rv = findViewById(R.id.premioindirizzo_rv);
        Button btnAvanti = findViewById(R.id.premioindirizzo_btnAvanti);
        errorView = findViewById(R.id.premioindirizzo_txtErrors);

        params = PremioParams.fromActivity(this);
        Session session = params.getSession();

        setTitle(params.getShippingAddress(this));
        setMenuBackground(page);
        setupBackButton();

        txtDescrPremio.setTextColor(getSubtitleTextColor());
        lblIndirizzo.setTextColor(getSubtitleTextColor());
        errorView.setTextColor(getSubtitleTextColor());
        StringUtils.styleButton(btnAvanti, getBc02Color());

        if (session != null) {
            StringUtils.setText(txtDescrPremio, session.getDisplayDescription());
        }

        // If building the form throws, adapter stays null and the Avanti handler returns at once,
        // so the summary step cannot start without a form.
        try {
            adapter = new SpFormAdapter(this)
                    .setEditable(true)
                    .setTextColor(getSubtitleTextColor())
                    .setElements(params.buildRecipientForm(this));
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(adapter);
        } catch (Exception ex) {
            AppLog.logError("SP_PremioIndirizzoAct", "1-", ex);
            errorView.setText(getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        finish();
    }

    public void premioindirizzo_onAvantiClick(View v) {
        hideKeyboard();
        errorView.setText("");
        if (adapter == null) {
            return;
        }
        try {
            // A non-empty message means at least one field failed validation. The values are
            // collected before the check but stored only when the message is empty.
            String message = adapter.validate();
            List<StringUtils.FormKeyValue> items = adapter.collectKeyValues();
            if (!message.equals("")) {
                errorView.setText(message.trim());
                return;
            }

            // setItems runs first, so getAddressText is called only once the collected values are
            // on the params.
            params.setItems(items);
            params.setSummary(params.getAddressText());

            Intent intent = new Intent(PremioIndirizzoActivity.this, PremioRiepilogoActivity.class);
            // The summary screen rebuilds its params from this extra.
            intent.putExtra(PremioParams.PARAM_EXTRA_KEY, params);
            startActivity(intent);
        } catch (Exception ex) {
            AppLog.logError("SP_PremioIndirizzoAct", "2-", ex);
            errorView.setText(getString(R.string.lbl_erroreope));
        }
    }
}
