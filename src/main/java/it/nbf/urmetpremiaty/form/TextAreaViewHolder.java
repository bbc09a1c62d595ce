package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for TEXTAREA inputs (506): a label and a multi-line field whose text is written back to the
 * element as it changes.
 */
public class TextAreaViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView labelText;
    EditText areaText;
    Activity activity;
    // Set by applyLabelColor; then setTextColor leaves the label alone.
    Integer labelColor;
    FormElementList.FormElement element;

    public TextAreaViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_textarea_layout, parent, false));

        labelText = itemView.findViewById(R.id.spform_textarea_lbl);
        areaText = itemView.findViewById(R.id.spform_textarea_txt);

        areaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (element != null) {
                    element.setValue(s.toString());
                }
            }
        });
    }

    public TextAreaViewHolder applyLabelColor(int color) {
        labelColor = color;
        labelText.setTextColor(color);
        return this;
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
        areaText.setEnabled(Boolean.TRUE.equals(enabled));
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        if (labelColor == null) {
            labelText.setTextColor(textColor);
        }
        areaText.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int iconColor) {
        areaText.setHintTextColor(iconColor);
        return this;
    }

    @Override
    public FormItemBinder setAdapter(SpFormAdapter adapter) {
        return this;
    }

    @Override
    public void onItemClick(View view, boolean sameItemSelected) {
        try {
            if (areaText.isEnabled() && areaText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) areaText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(areaText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } catch (Exception e) {
            AppLog.logException("SP_TextAreaViewHolder", e);
        }
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        this.element = null;

        labelText.setText(element.getLabel());
        labelText.setVisibility(element.getLabel().equals("") ? View.GONE : View.VISIBLE);
        areaText.setHint(element.getHint());
        areaText.setText(element.getValue());

        this.element = element;
    }

    @Override
    public void recycle() {
        element = null;
    }
}
