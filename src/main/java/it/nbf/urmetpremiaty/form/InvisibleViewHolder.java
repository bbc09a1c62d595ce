package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.login.FormElementList;

/**
 * Row for INVISIBLE elements: takes no space and shows nothing. The element keeps its value, which
 * the adapter still collects and sends.
 */
public class InvisibleViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    Activity activity;

    public InvisibleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_invisible_layout, parent, false));

        // Height 0 and GONE: RecyclerView measures its children whatever their visibility.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(View.GONE);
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
        // Nessuna azione: la riga non e' visibile.
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        // Nothing to show: the value stays in the element.
    }

    @Override
    public void recycle() {
        // Nothing is held between binds.
    }
}
