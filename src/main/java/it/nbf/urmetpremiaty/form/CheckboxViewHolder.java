/*
 * Binds one CHECKBOX form element to a CheckBox row and keeps the element's value in step with the
 * box. The FormItemBinder setters configure the enabled state and colours and return this for
 * chaining; the view type and adapter setters do nothing here. bind fills the row from an element.
 * The change listener writes the value back only while an element is attached.
 */
package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for CHECKBOX inputs (502): checked when the value is "S"; a change writes "S" or "N" back to
 * the element.
 */
public class CheckboxViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    CheckBox checkBox;
    Activity activity;
    /**
     * Null during bind and after recycle, so the listener ignores the box changes that code makes
     * at those times.
     */
    FormElementList.FormElement element;

    public CheckboxViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_checkbox_layout, parent, false));

        checkBox = itemView.findViewById(R.id.spform_checkbox_chk);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (element != null) {
                    element.setValue(isChecked ? "S" : "N");
                }
            }
        });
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
        // A null value counts as disabled.
        checkBox.setEnabled(Boolean.TRUE.equals(enabled));
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        checkBox.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int iconColor) {
        // A failure here is only logged, and the box keeps its default tint.
        try {
            checkBox.setButtonTintList(ColorStateList.valueOf(iconColor));
        } catch (Exception e) {
            AppLog.logException("SP_CheckboxViewHolder", e);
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
        // A tap on the row outside the box toggles it too.
        if (checkBox.isEnabled()) {
            // toggle fires the change listener, so the element's value follows the tap.
            checkBox.toggle();
        }
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        // Detaching first stops setChecked below from writing the displayed state into the new
        // element or the previous one.
        this.element = null;

        String testo = element.getLabel();
        // The text falls back from the label to the display text and then to the hint. For
        // example, when both the label and the display text are "", the hint is shown.
        if (testo.equals("")) {
            testo = element.getDisplayText().equals("") ? element.getHint() : element.getDisplayText();
        }
        checkBox.setText(testo);
        // Any value other than "S" in either case, including "", shows the box unchecked. The
        // element's value is left as it was until the user changes the box.
        checkBox.setChecked(element.getValue().equalsIgnoreCase("S"));

        this.element = element;
    }

    @Override
    public void recycle() {
        // Stops a recycled row from writing into the element it last showed.
        element = null;
    }
}
