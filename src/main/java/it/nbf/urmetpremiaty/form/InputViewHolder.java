package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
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
 * Row for one-line INPUT elements: 500 text, 501 date (dd/MM/yyyy), 503 email, 504 tel,
 * 505 number, 507 password, 508 hidden (no visible space). The typed text is written back to the
 * element as it changes.
 */
public class InputViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView labelText;
    EditText inputText;
    Activity activity;
    int viewType = 500;
    // Null while the row is being filled, so setText does not write into the element.
    FormElementList.FormElement element;

    public InputViewHolder(ViewGroup parent) {
        this(parent, R.layout.spform_input_layout, R.id.spform_input_lbl, R.id.spform_input_txt);
    }

    /** A row of layout whose label and field are labelId and textId (TextAreaViewHolder's). */
    protected InputViewHolder(ViewGroup parent, int layout, int labelId, int textId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

        labelText = itemView.findViewById(labelId);
        inputText = itemView.findViewById(textId);

        inputText.addTextChangedListener(new TextWatcher() {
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

    /**
     * Keyboard and text handling of each input view type.
     */
    static int inputTypeOf(int viewType) {
        switch (viewType) {
            case 501: //DATA
                return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
            case 503: //EMAIL
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case 504: //TELEFONO
                return InputType.TYPE_CLASS_PHONE;
            case 505: //NUMERO
                return InputType.TYPE_CLASS_NUMBER;
            case 507: //PASSWORD
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default: //TESTO
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
    }

    @Override
    public FormItemBinder setViewType(int viewType) {
        this.viewType = viewType;
        try {
            inputText.setInputType(inputTypeOf(viewType));

            // HIDDEN: the row takes no space, the value is still kept and sent.
            if (viewType == 508) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    itemView.setLayoutParams(params);
                }
                itemView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.logException("SP_InputViewHolder", e);
        }
        return this;
    }

    @Override
    public FormItemBinder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public FormItemBinder setEnabled(Boolean enabled) {
        inputText.setEnabled(Boolean.TRUE.equals(enabled));
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        labelText.setTextColor(textColor);
        inputText.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int iconColor) {
        inputText.setHintTextColor(iconColor);
        return this;
    }

    @Override
    public FormItemBinder setAdapter(SpFormAdapter adapter) {
        return this;
    }

    @Override
    public void onItemClick(View view, boolean sameItemSelected) {
        // A tap on the row moves the focus to the field and opens the keyboard.
        try {
            if (inputText.isEnabled() && inputText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } catch (Exception e) {
            AppLog.logException("SP_InputViewHolder", e);
        }
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        this.element = null;

        labelText.setText(element.getLabel());
        labelText.setVisibility(element.getLabel().equals("") ? View.GONE : View.VISIBLE);

        String hint = element.getHint();
        if (hint.equals("") && viewType == 501) {
            hint = itemView.getContext().getString(R.string.lbl_formato_data);
        }
        inputText.setHint(hint);
        inputText.setText(element.getValue());

        this.element = element;
    }

    @Override
    public void recycle() {
        // The holder may be bound to another element: stop writing into this one.
        element = null;
    }
}
