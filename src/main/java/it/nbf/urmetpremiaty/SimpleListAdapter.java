/*
 * Single-choice list of strings. selectedIndex is -1 when nothing is selected. Tapping the
 * selected row clears the selection. Tapping another row moves the selection and refreshes both
 * the old and the new row, so only one check icon is visible. The listener gets the tapped
 * position in both cases, so a callback can follow a deselection.
 */
package it.nbf.urmetpremiaty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.helpers.AppLog;

import java.util.Arrays;

public class SimpleListAdapter extends SelectableListAdapter {
    private int selectedIndex = -1; // none selected
    private String[] values;
    private SelectableListAdapter.OnItemSelectedListener listener;
    
    /**
     * setValues must have been called first, because the lookup runs on the values array. The call
     * is ignored for an empty value or when a row is already selected. A value not in the array
     * leaves the selection at -1.
     */
    public SimpleListAdapter setInitialValue(String initialValue) {
        if (initialValue.equals("")) {
            return this;
        }
        if (selectedIndex != -1) {
            return this;
        }
        
        selectedIndex = Arrays.asList(values).indexOf(initialValue);

        return this;
    }

    public SimpleListAdapter setValues(String[] values) {
        this.values = values;
        return this;
    }
    
    public SelectableListAdapter setOnItemSelectedListener( SelectableListAdapter.OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }
    
    @Override
    public int getItemCount() {
        return values == null ? 0 : values.length;
    }

    /**
     * Delegates to the holder, which also refreshes the check mark and click handling for this
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ((ViewHolder) viewHolder).bind(values[i], i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(parent);
    }
    
    @Override
    public String getSelectedValue() {
        // Returns "" when nothing is selected or the index is past the current values, for example
        // after a shorter array is set.
        if (selectedIndex >= 0 && selectedIndex < values.length) {
            return values[selectedIndex];
        } else {
            return "";
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Non-static, so each holder reads the adapter's colours and shares its selectedIndex.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView checkIcon;
        LinearLayout container;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerow_layout, parent, false));
            label = itemView.findViewById(R.id.simplerow_txt);
            container = itemView.findViewById(R.id.simplerow_mainlayout);

            checkIcon = itemView.findViewById(R.id.simplerow_spunta);

            try {
                // Colours are read once when the row view is created. Calling the colour setters
                // later affects only rows created after that.
                label.setTextColor(getTextColor());
                checkIcon.setColorFilter(getIconColor());
            } catch (Exception ex) {
                AppLog.warning("SP_SimpleListAdapter", ex.toString());
            }
        }

        public void bind(String value, final int position) {
            label.setText(value);
            checkIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected row again clears the selection. Only this row then
                    // needs a refresh, which the notifyItemChanged call below provides.
                    if (position == selectedIndex) {
                        selectedIndex = -1;
                    } else {
                        int previousItem = selectedIndex;
                        selectedIndex = position;
                        notifyItemChanged(previousItem);
                    }
                    notifyItemChanged(position);
                    // Called with the tapped position even when that tap just cleared the
                    // selection. A listener can check getSelectedIndex() to tell the two cases
                    // apart.
                    listener.onItemSelected(position);
                }
            });
        }
    }
}
