package it.nbf.urmetpremiaty.form;

import android.view.View;
import android.view.ViewGroup;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for HEADER elements: a text row showing the header text as the form title (hidden when
 * empty).
 */
public class HeaderViewHolder extends ParagraphViewHolder {

    public HeaderViewHolder(ViewGroup parent) {
        super(parent, R.layout.spform_header_layout, R.id.spform_header_txt);
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        paragraphText.setText(element.getHeaderText());
        paragraphText.setVisibility(element.getHeaderText().equals("") ? View.GONE : View.VISIBLE);
    }
}
