/*
 * Builds the rows of a list of PremioListItem entries using two layouts: a description row for
 * items whose type is not "N", and a reload row for "N" items that shows a fixed label instead of
 * item data. getView hands every call to getRowView. getRowView either inflates a fresh row or
 * reuses convertView when the RowHolder stored in its tag records the same kind of row. Text and
 * background colors are built from the user's "pref_fc02" and "pref_c02" preferences, each
 * prefixed with lbl_prefcolor. When that string does not parse as a color, the resource defaults
 * are used instead.
 */
package it.nbf.urmetpremiaty.premipers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.nbf.urmetpremiaty.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PremioListAdapter extends ArrayAdapter<PremioListItem> {
	/**
	 * Kept so getRowView can open the default SharedPreferences that hold the color choices.
	 */
	Context context;

	public PremioListAdapter(Context ctx, int premioRowViewResourceId,
			List<PremioListItem> items) {
		super(ctx, premioRowViewResourceId, items);
		this.context = ctx;
	}

	/**
	 * Stored in each row view's tag: type "S" marks a description row whose descrView is set,
	 * while "N" marks a reload row where descrView stays null.
	 */
	private class RowHolder {
		public String type;
		public TextView descrView;
	}

	@SuppressLint("InflateParams")
	public View getRowView(int position, View convertView,
			ViewGroup parent) {
		RowHolder holder = null;
		View rowView = null;
		PremioListItem rowItem = getItem(position);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		holder = new RowHolder();

		// There are three cases: with no view to reuse, the layout matching the item is inflated;
		// a reused view of the same kind is kept with its holder; a reused view of the other kind
		// is dropped and a new layout is inflated and tagged.
		if (convertView == null) {
			// Any type other than "N" is shown as a description row
			if (!rowItem.getType().equals("N")) {
				rowView = mInflater.inflate(R.layout.premionotelistrow_layout, null);
				holder = new RowHolder();
				TextView txtTitle = (TextView) rowView
						.findViewById(R.id.premionotelistrow_txtDescr);
				holder.descrView = txtTitle;
				try {
					// The color string is lbl_prefcolor followed by the stored preference, or by
					// lbl_fc02 when nothing is stored; if the result does not parse,
					// Color.parseColor throws and the catch retries with the resource values
					// alone.
					txtTitle.setTextColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ settings
							.getString(
									"pref_fc02",
									rowView.getResources().getString(
											R.string.lbl_fc02))));
					holder.descrView.setBackgroundColor(Color
							.parseColor(rowView.getResources().getString(
									R.string.lbl_prefcolor)
									+ settings
									.getString(
											"pref_c02",
											rowView.getResources()
													.getString(
															R.string.lbl_c02))));
				} catch (Exception e) {
					holder.descrView.setTextColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ rowView.getResources().getString(
									R.string.lbl_fc02)));
					holder.descrView.setBackgroundColor(Color
							.parseColor(rowView.getResources().getString(
									R.string.lbl_prefcolor)
									+ rowView.getResources().getString(
											R.string.lbl_c02)));
				}
				// Recording "S" lets a later call recognize this view as a description row when it
				// comes back as convertView.
				holder.type = "S";
			} else {
				rowView = mInflater.inflate(R.layout.loadotherrow_layout, null);
				holder.type = "N";
				TextView txtTitle = (TextView) rowView
						.findViewById(R.id.lblCaricaAltri);

				txtTitle.setText(rowView.getResources().getText(
						R.string.lbl_aggiornalista).toString());
				holder.type = "N";
				try {
					txtTitle.setBackgroundColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ settings
							.getString(
									"pref_c02",
									rowView.getResources().getString(
											R.string.lbl_c02))));
					txtTitle.setTextColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ settings
							.getString(
									"pref_fc02",
									rowView.getResources().getString(
											R.string.lbl_fc02))));
				} catch (Exception e) {
					txtTitle.setBackgroundColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ rowView.getResources().getString(
									R.string.lbl_c02)));
					txtTitle.setTextColor(Color.parseColor(rowView
							.getResources().getString(R.string.lbl_prefcolor)
							+ rowView.getResources().getString(
									R.string.lbl_fc02)));
				}
			}
			// Without this tag, the reuse branch below could not read back which layout a recycled
			// view holds.
			rowView.setTag(holder);
		} else {
			// The tag is expected to be a RowHolder, since every row this adapter returns is
			// tagged in one of the branches.
			RowHolder holder1 = (RowHolder) convertView.getTag();

			if (holder1.type.equals("S")) {

				// The recycled view has the description layout but this item needs the reload
				// layout, so it cannot be reused.
				if (rowItem.getType().equals("N")) {
					rowView = mInflater.inflate(R.layout.loadotherrow_layout, null);
					rowView.setTag(holder);
					TextView txtTitle = (TextView) rowView
							.findViewById(R.id.lblCaricaAltri);

					txtTitle.setText(rowView.getResources()
							.getText(R.string.lbl_aggiornalista).toString());
					holder.type = "N";
					rowView.setTag(holder);
					try {
						txtTitle.setBackgroundColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ settings.getString(
										"pref_c02",
										rowView.getResources().getString(
												R.string.lbl_c02))));
						txtTitle.setTextColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ settings.getString(
										"pref_fc02",
										rowView.getResources().getString(
												R.string.lbl_fc02))));
					} catch (Exception e) {
						txtTitle.setBackgroundColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ rowView.getResources().getString(
										R.string.lbl_c02)));
						txtTitle.setTextColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ rowView.getResources().getString(
										R.string.lbl_fc02)));
					}
				} else {
					// The kinds match, so the recycled view and its holder are kept and only the
					// background and text are refreshed below.
					rowView = convertView;
					holder = holder1;
				}
			} else {
				if (rowItem.getType().equals("N")) {
					rowView = convertView;
					holder = holder1;

				} else {
					// The recycled view is a reload row but this item needs a description, so a
					// new layout and holder with descrView are created.
					rowView = mInflater.inflate(R.layout.premionotelistrow_layout, null);
					holder = new RowHolder();
					TextView txtTitle = (TextView) rowView
							.findViewById(R.id.premionotelistrow_txtDescr);
					holder.descrView = txtTitle;
					try {
						txtTitle.setTextColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ settings.getString(
										"pref_fc02",
										rowView.getResources().getString(
												R.string.lbl_fc02))));
						holder.descrView.setBackgroundColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ settings.getString(
										"pref_c02",
										rowView.getResources().getString(
												R.string.lbl_c02))));
					} catch (Exception e) {
						holder.descrView.setTextColor(Color.parseColor(rowView
								.getResources().getString(
										R.string.lbl_prefcolor)
								+ rowView.getResources().getString(
										R.string.lbl_fc02)));
						holder.descrView.setBackgroundColor(Color
								.parseColor(rowView.getResources().getString(
										R.string.lbl_prefcolor)
										+ rowView.getResources().getString(
												R.string.lbl_c02)));
					}
					holder.type = "S";
					rowView.setTag(holder);

				}
			}

		}

		// The whole row's background is set on every path, reused views included, so a change to
		// "pref_c02" shows even on recycled rows.
		try {
			rowView.setBackgroundColor(Color.parseColor(rowView.getResources()
					.getString(R.string.lbl_prefcolor)
					+ settings
					.getString("pref_c02", rowView.getResources().getString(
							R.string.lbl_c02))));
		} catch (Exception e) {
			rowView.setBackgroundColor(Color.parseColor(rowView.getResources()
					.getString(R.string.lbl_prefcolor)
					+ rowView.getResources().getString(R.string.lbl_c02)));
		}
		
		// Every row but the "N" reload row is a description row and gets its item's text.
		if(!rowItem.getType().equals("N")){
			// descrView is non-null here because every path that ends with a non-"N" item leaves
			// an "S" holder that has its descrView set.
			holder.descrView.setText(rowItem.getDescription());
		}

		return rowView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);

	}
}
