/*
 * Renders note rows in a ListView, reusing recycled row views and painting each one with colours
 * from the default shared preferences. Each getView call inflates a row only when no recycled view
 * is given, then writes the note text. It then reads the fc02 text colour and c02 background
 * colour, prefixes each with a string resource, and parses them with Color.parseColor.
 */
package it.nbf.urmetpremiaty.premi;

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
import it.nbf.urmetpremiaty.helpers.AppLog;

import java.util.List;

/**
 * Rows of the note list: the note text in the row layout, coloured with the stored text (fc02) and
 * background (c02) colours like PremioListAdapter.
 */
public class NoteAdapter extends ArrayAdapter<NoteItem> {

    private final int resource;

    public NoteAdapter(Context context, int resource, List<NoteItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            rowView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        TextView txtDescr = (TextView) rowView.findViewById(R.id.premionotelistrow_txtDescr);
        NoteItem item = getItem(position);
        // A null item shows an empty row instead of failing.
        txtDescr.setText(item == null ? "" : item.getText());

        // Preferences are read on every call, so a colour change shows on the next redraw without
        // rebuilding the adapter.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String prefix = getContext().getString(R.string.lbl_prefcolor);
        try {
            txtDescr.setTextColor(Color.parseColor(prefix + settings.getString("pref_fc02", getContext().getString(R.string.lbl_fc02))));
            rowView.setBackgroundColor(Color.parseColor(prefix + settings.getString("pref_c02", getContext().getString(R.string.lbl_c02))));
        } catch (Exception e) {
            // A malformed stored colour falls back to the resource defaults.
            AppLog.error("SP_NoteAdapter", "1-", e);
            txtDescr.setTextColor(Color.parseColor(prefix + getContext().getString(R.string.lbl_fc02)));
            rowView.setBackgroundColor(Color.parseColor(prefix + getContext().getString(R.string.lbl_c02)));
        }
        return rowView;
    }
}
