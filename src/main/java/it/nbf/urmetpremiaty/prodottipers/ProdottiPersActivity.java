/*
 * Screen that shows personalised products in a two-column grid. onCreate reads a MenuItemParam
 * from the intent and builds ProdottiPersParams from it, which supplies the title and the product
 * list. It then wires an adapter whose clicks open PremioListPersActivity with a PremioListParams
 * carrying the chosen product. Finally it runs the base-class initialization and shows an alert
 * when that does not succeed.
 */
package it.nbf.urmetpremiaty.prodottipers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.premi.PremioParams;
import it.nbf.urmetpremiaty.premipers.PremioListParams;
import it.nbf.urmetpremiaty.premipers.PremioListPersActivity;

public class ProdottiPersActivity
		extends
		FidelityAppBaseActivity
{

	ProdottiAdapter adapter;

	@Override
	public void onCreate(
			Bundle savedInstanceState
	)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.prodottipers_layout);

		RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.prodottipers_mainLayout);
		RecyclerView rv = (RecyclerView) findViewById(R.id.prodottipers_rv);


		// Without this extra, onCreate logs and returns after setContentView, leaving the screen
		// with no title, no adapter and no initialize call.
		MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
		if (menuItemParam == null)
		{
			AppLog.d("SP_CatalogoAct", "111- menuItemParam null");
			return;
		}

		ProdottiPersParams params = new ProdottiPersParams(menuItemParam, this);
		setTitle(params.getExtraParam());

		setMenuBackground(mainLayout);
		setupMenuButton();

		adapter = new ProdottiAdapter()
				.setTextColor(getSubtitleTextColor())
				.setItems(params.getProdotti())
				.setClickListener(
						new ProdottiAdapter.OnProdottoClickListener()
						{
							@Override
							public void onItemClick(
									ProdottoPers prodotto
							)
							{
								PremioListParams premioParams = new PremioListParams(ProdottiPersActivity.this);
								// The clicked product travels inside the PremioListParams extra,
								// so the next screen lists items for that product.
								premioParams.setProdotto(prodotto);
								Intent premiiListIntet = new Intent(ProdottiPersActivity.this, PremioListPersActivity.class);
								premiiListIntet.putExtra(PremioParams.PARAM_EXTRA_KEY, premioParams);
								startActivity(premiiListIntet);
							}
						}
				);
		// Span count 2 lays the product cells out two per row.
		rv.setLayoutManager(
				new GridLayoutManager(
						this,
						2
				)
		);
		rv.setAdapter(adapter);

		// initialize and the initialized flag come from FidelityAppBaseActivity; the alert appears
		// when initialize leaves the flag false.
		initialize();
		if (!initialized)
		{
			AlertDialogHelper.showAlert(this);
		}
	}

}
