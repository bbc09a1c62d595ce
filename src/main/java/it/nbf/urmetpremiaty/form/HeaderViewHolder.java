package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for HEADER elements: shows the header text as the form title (hidden when empty).
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView headerText;
    Activity activity;

    public HeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_header_layout, parent, false));

        headerText = itemView.findViewById(R.id.spform_header_txt);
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
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int textColor) {
        headerText.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int iconColor) {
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
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        headerText.setText(element.getHeaderText());
        headerText.setVisibility(element.getHeaderText().equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void recycle() {
        headerText.setText("");
    }
}
