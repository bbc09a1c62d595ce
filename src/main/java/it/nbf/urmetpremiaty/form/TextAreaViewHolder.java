package it.nbf.urmetpremiaty.form;

import android.view.ViewGroup;

import it.nbf.urmetpremiaty.R;

/**
 * Row for TEXTAREA inputs (506): an input row with a label and a multi-line field whose text is
 * written back to the element as it changes.
 */
public class TextAreaViewHolder extends InputViewHolder {

    // Set by applyLabelColor; then setTextColor leaves the label alone.
    Integer labelColor;

    public TextAreaViewHolder(ViewGroup parent) {
        super(parent, R.layout.spform_textarea_layout, R.id.spform_textarea_lbl, R.id.spform_textarea_txt);
    }

    public TextAreaViewHolder applyLabelColor(int color) {
        labelColor = color;
        labelText.setTextColor(color);
        return this;
    }

    /** The multi-line keyboard of the layout stays: no input type of the one-line rows. */
    @Override
    public FormItemBinder setViewType(int viewType) {
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        if (labelColor == null) {
            labelText.setTextColor(textColor);
        }
        inputText.setTextColor(textColor);
        return this;
    }
}
