/*
 * Turns the "pref_extraparam01" preference into ProdottoPers objects by splitting it on '#' and
 * parsing each entry. It also keeps the menu item's extra parameter, which the activity uses as
 * its title. preloadImages repeats the same parsing only to ask Picasso to fetch each product
 * image ahead of time.
 */
package it.nbf.urmetpremiaty.prodottipers;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;

import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.MenuItemParam;

import java.util.LinkedList;
import java.util.List;

public class ProdottiPersParams
{
	private String extraParam;

	FidelityAppBaseActivity activity;

	public ProdottiPersParams(
			MenuItemParam menuItemParam,
			FidelityAppBaseActivity activity
	)
	{
		this.activity = activity;
		// If reading the extra parameter throws, for example on a null menuItemParam, the failure
		// is logged and extraParam stays null.
		try
		{
			extraParam = menuItemParam.getExtraParam();
		}
		catch (Exception ex)
		{
			AppLog.logException("SP_ProdottiPersParamClass", ex);
		}
	}

	// Products are stored as '#'-separated entries
	public static void preloadImages(FidelityAppBaseActivity activity)
	{
		// Any failure while parsing or fetching ends the remaining preloads and is only logged.
		try
		{
			SharedPreferences settings = activity.getSettings();
			String serialized = settings.getString("pref_extraparam01", "");
			String[] prodotti = StringUtils.split(serialized, "#", 0);

			for (String s : prodotti )
			{
				ProdottoPers p = new ProdottoPers(s);
				// fetch downloads the image with no target view, so later Picasso loads of the
				// same address can be served from its cache.
				Picasso.get().load(p.getImage()).fetch();
			}
		}
		catch (Exception ex)
		{
			AppLog.logException("SP_ProdottiPersParamClass", ex);
		}
	}

	public List<ProdottoPers> getProdotti()
	{
		// Unlike preloadImages, nothing here catches errors, so a malformed entry throws out of
		// getProdotti to the caller.
		LinkedList<ProdottoPers> res = new LinkedList<>();
		SharedPreferences settings = activity.getSettings();
		String serialized = settings.getString("pref_extraparam01", "");
		String[] prodotti = StringUtils.split(serialized, "#", 0);
		for (int i = 0; i < prodotti.length; i++)
		{
			res.add(new ProdottoPers(prodotti[i]));
		}
		return res;
	}

	public String getExtraParam()
	{
		return extraParam;
	}
}
