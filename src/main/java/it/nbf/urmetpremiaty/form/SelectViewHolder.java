/*
 * Shows a pick-one field as a label plus the current choice, and opens the option list on tap. The
 * adapter applies the setters, then bind records the element and its list position. onItemClick
 * sends both, with the options and current value, to the list screen; the position is what lets
 * the returned choice reach the right element. recycle drops that pair, so an unbound row ignores
 * taps.
 */
package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.SimpleListActivity;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for SELECT elements: shows the label and the current value. A tap opens SimpleListActivity
 * (request 1600) with the options; SpFormAdapter.onActivityResult stores the chosen value.
 */
public class SelectViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView labelText;
    TextView valueText;
    ImageView selectIcon;
    Activity activity;
    boolean enabled;
    /**
     * Both start as the layout's colours and are replaced by setTextColor and setIconColor; bind
     * picks between them on every call.
     */
    int textColor;
    int hintColor;
    FormElementList.FormElement element;
    /**
     * -1 marks a holder with no bound element.
     */
    int position = -1;

    public SelectViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_select_layout, parent, false));

        labelText = itemView.findViewById(R.id.spform_select_lbl);
        valueText = itemView.findViewById(R.id.spform_select_txt);
        selectIcon = itemView.findViewById(R.id.spform_select_iv);
        textColor = valueText.getCurrentTextColor();
        hintColor = valueText.getCurrentHintTextColor();
    }

    @Override
    public FormItemBinder setViewType(int viewType) {
        return this;
    }

    @Override
    public FormItemBinder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public FormItemBinder setEnabled(Boolean enabled) {
        // A null flag counts as disabled. INVISIBLE hides the arrow but keeps its space, so the
        // value text does not shift.
        this.enabled = Boolean.TRUE.equals(enabled);
        selectIcon.setVisibility(this.enabled ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        this.textColor = textColor;
        labelText.setTextColor(textColor);
        valueText.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int iconColor) {
        // The icon colour also becomes the colour of the placeholder text shown when no value is
        // chosen.
        this.hintColor = iconColor;
        try {
            // SRC_ATOP tints the icon and keeps its transparent areas.
            selectIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            AppLog.logException("SP_SelectViewHolder", e);
        }
        return this;
    }

    @Override
    public FormItemBinder setAdapter(SpFormAdapter adapter) {
        return this;
    }

    @Override
    public void onItemClick(View view, boolean sameItemSelected) {
        //HIDE KEYBOARD
        StringUtils.hideKeyboard(activity);
        // The keyboard is hidden even when the tap then does nothing, e.g. on a disabled row.
        if (!enabled || element == null) {
            return;
        }
        try {
            Intent intent = new Intent(activity, SimpleListActivity.class);
            intent.putExtra("ELEMENT_LIST_POSITION", position);
            intent.putExtra("VALUES", element.getOptions());
            intent.putExtra("SELECTED_VALUE", element.getValue());
            // The list title is the label, or the hint when the label is empty.
            intent.putExtra("TITOLO", element.getLabel().equals("") ? element.getHint() : element.getLabel());
            // The result comes back to the activity, which hands it to SpFormAdapter.onActivityResult.
            activity.startActivityForResult(intent, 1600);
        } catch (Exception e) {
            // Any failure while building or starting the list screen is logged and the tap is
            // dropped.
            AppLog.logException("SP_SelectViewHolder", e);
        }
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        this.element = element;
        this.position = position;

        labelText.setText(element.getLabel());
        // GONE removes the label's space, so an unlabelled field leaves no empty gap.
        labelText.setVisibility(element.getLabel().equals("") ? View.GONE : View.VISIBLE);

        // With no value the hint (or "Seleziona") is shown in the hint colour.
        if (element.getValue().equals("")) {
            String hint = element.getHint().equals("") ? itemView.getContext().getString(R.string.lbl_seleziona) : element.getHint();
            valueText.setText(hint);
            valueText.setTextColor(hintColor);
        } else {
            valueText.setText(element.getValue());
            // The colour is set on every bind, because a recycled row may still carry the hint
            // colour from an empty element.
            valueText.setTextColor(textColor);
        }
    }

    @Override
    public void recycle() {
        // Clearing the element makes onItemClick return early until the next bind.
        element = null;
        position = -1;
    }
}
