/*
 * Shows the summary of a reward request and submits it. onCreate fills the screen from
 * PremioParams and its Session: description, points, the selected note when shipping is disabled,
 * and the formatted address when there is one. The forward button sends a "RICHIEDIPREMIO" request
 * through RequestHelper. onRequestResult parses the reply into a PremioResult and then either
 * shows an error on this screen or opens the outcome screen, carrying both the params and the
 * result. The cancel button returns to the saved menu item.
 */
package it.nbf.urmetpremiaty.premi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.PremioResult;
import it.nbf.urmetpremiaty.login.Session;

import org.w3c.dom.Document;

public class PremioRiepilogoActivity extends FidelityAppBaseActivity
{
	private TextView errorView;
	PremioParams params;
	Session session;

	/**
	 * Callback for finished requests; only "RICHIEDIPREMIO" is handled. A failed request shows
	 * errMsg, and any exception while handling the reply shows the generic XML alert.
	 */
	@Override
	public void onRequestResult(Boolean success, Document xmlDoc, String request, String errMsg)
	{
		try{
			if (success){
				if (request.equals("RICHIEDIPREMIO"))
				{
					PremioResult base = new PremioResult(this);

					// The reply must be parsed before process() so that the error and result codes
					// read below are filled.
					base.parse(xmlDoc);
					base.setVerbose(false);
					base.process();

					// A non-zero error code keeps the user here with the server message. A
					// successful result opens the outcome screen. A failed result with result code
					// "0" shows a generic error. Any other failed result still opens the outcome
					// screen, which receives that result.
					if (!base.getErrorCode().equals("0")){
						errorView.setText(base.getErrorMessage());
					}
					else
						if (base.isSuccess()){
							Intent premioEsito = new Intent(PremioRiepilogoActivity.this, PremioEsitoActivity.class);
							premioEsito.putExtra(PremioParams.PARAM_EXTRA_KEY, params);
							premioEsito.putExtra(PremioParams.ESITO_EXTRA_KEY, base);
							// CLEAR_TASK together with NEW_TASK leaves the outcome screen as the
							// only activity in the task, so back does not return to this summary.
							premioEsito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							premioEsito.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(premioEsito);
						}
						else if (base.getResultCode().equals("0")){
							errorView.setText(this.getResources().getString(R.string.lbl_erroreope));
						}
						else{
							Intent premioEsito = new Intent(PremioRiepilogoActivity.this, PremioEsitoActivity.class);
							premioEsito.putExtra(PremioParams.PARAM_EXTRA_KEY, params);
							premioEsito.putExtra(PremioParams.ESITO_EXTRA_KEY, base);
							premioEsito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							premioEsito.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(premioEsito);
						}
				}
			}
			else
				errorView.setText(errMsg);
			}
		catch (Exception ex){
			errorView.setText(this.getResources().getString(R.string.msg_alert_xml));
		}
}

	@Override
	public void onBackHeaderButtonClick(View v) {
		super.onBackHeaderButtonClick(v);
		finish();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premioriepilogo_layout);

		TextView txtDescrPremio = findViewById(R.id.premioriepilogo_txtDescrPremio);
		TextView txtNote = findViewById(R.id.premioriepilogo_txtNote);
		TextView txtPunti = findViewById(R.id.premioriepilogo_txtPunti);
		TextView labelDatiUtente = findViewById(R.id.premioriepilogo_lblDati);
		TextView labelDomicilio = findViewById(R.id.premioriepilogo_labelDomicilio);
		TextView txtDomicilio = findViewById(R.id.premioriepilogo_txtDomicilio);
		errorView = findViewById(R.id.premioriepilogo_txtErrors);
		LinearLayout page = findViewById(R.id.premioriepilogo_Layout);
		Button btnAvanti = findViewById(R.id.premioriepilogo_btnAvanti);
		Button btnAnnulla = findViewById(R.id.premioriepilogo_btnAnnulla);

		params = PremioParams.fromActivity(this);
		session = params.getSession();

		setTitle(params.getRiepilogoTitle(this));
		setMenuBackground(page);
		setupBackButton();

		txtDescrPremio.setTextColor(getSubtitleTextColor());
		txtPunti.setTextColor(getSubtitleTextColor());
		txtNote.setTextColor(getSubtitleTextColor());
		labelDatiUtente.setTextColor(getSubtitleTextColor());
		labelDomicilio.setTextColor(getSubtitleTextColor());
		txtDomicilio.setTextColor(getSubtitleTextColor());
		errorView.setTextColor(getSubtitleTextColor());

		StringUtils.styleButton(btnAvanti, getBc02Color());
		StringUtils.styleButton(btnAnnulla, getBc02Color());

		StringUtils.setText(txtDescrPremio, session.getDisplayDescription());
		if (session.getPoints().equals(""))
			txtPunti.setText("");
		else txtPunti.setText(this.getResources().getString(R.string.lbl_puntirichiesti) + " " + session.getPoints());

		// The selected note is shown, after getLabel's text, only when shipping is disabled.
		if (params.isShippingEnabled())
			txtNote.setText("");
		else
			txtNote.setText(params.getLabel(this) + " " + params.getSelectedNote());

		// When no address text can be formatted, both the address label and its value are hidden.
		if (params.getAddressText().equals("")){
			labelDomicilio.setVisibility(View.GONE);
			txtDomicilio.setVisibility(View.GONE);
		}
		else
			txtDomicilio.setText(params.getAddressText());
	}

	public void premioriepilogo_onAnnullaClick(View v)
	{
		// Goes back to the menu entry saved by the base activity instead of finishing this screen.
		super.openSavedMenuItem();
	}

	public void premioriepilogo_onAvantiClick(View v)
	{
		String selectedOption = "";
		String summary = "";
		try{
			// When params carry a non-empty summary, the option is "DOMICILIO" and the summary is
			// sent. Otherwise both are sent as empty strings.
			if (params.getSummary() != null && !(params.getSummary().equals(""))){
				selectedOption = "DOMICILIO";
				summary  = params.getSummary();
				AppLog.logDebug("DEBUG---", summary);
			}
			// Arguments are sent in the order session code, selected note, option, summary; the
			// reply arrives in onRequestResult.
			RequestHelper.send(this, "RICHIEDIPREMIO"
					, new String[] {session.getCode(), params.getSelectedNote(), selectedOption, summary }
					, "SP_PremioRiepilogoAct");
		}
		catch (Exception ex){
			// A failure while sending shows the generic operation error on this screen.
			errorView.setText(getString(R.string.lbl_erroreope));
		}
	}
}
