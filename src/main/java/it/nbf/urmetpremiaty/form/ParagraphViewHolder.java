/*
 * Shows one read-only line of text in the form list. The adapter configures the row through the
 * chained setters, then bind fills the text from the element and recycle empties it. Only
 * setActivity and setTextColor keep anything; the other setters return the holder unchanged, so
 * chained calls still work.
 */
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
 * Row for PARAGRAPH elements (and for unknown types): shows the display text, or the label when
 * there is none.
 */
public class ParagraphViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView paragraphText;
    Activity activity;

    public ParagraphViewHolder(ViewGroup parent) {
        this(parent, R.layout.spform_paragraph_layout, R.id.spform_paragraph_txt);
    }

    /** A text row of layout whose text view is textId (HeaderViewHolder's). */
    protected ParagraphViewHolder(ViewGroup parent, int layout, int textId) {
        // attachToRoot is false because RecyclerView adds the row itself, so the inflated view
        // must not already have a parent.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

        // Looking the text view up by textId lets a subclass reuse every method here with its own
        // layout.
        paragraphText = itemView.findViewById(textId);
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
        paragraphText.setTextColor(textColor);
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
        // An empty display text falls back to the label, e.g. display text "" and label "Note"
        // shows "Note".
        String testo = element.getDisplayText().equals("") ? element.getLabel() : element.getDisplayText();
        paragraphText.setText(testo);
    }

    @Override
    public void recycle() {
        // Cleared so a reused row shows no text from its previous element before the next bind.
        paragraphText.setText("");
    }
}
