/*
 * Renders a form element as a line of text with an icon that opens the element's value as a link.
 * The adapter creates it, sets its activity and colours through the chained setters, then calls
 * bind for each position. The activity stored by setActivity is needed both to hide the keyboard
 * on row clicks and to launch the link.
 */
package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.FormElementList;

public class FormUrlViewHolder extends RecyclerView.ViewHolder implements FormItemBinder {

    TextView urlText;
    ImageView urlIcon;
    Activity activity;

    public FormUrlViewHolder(ViewGroup parent){
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_url_layout, parent, false));

        urlText = itemView.findViewById(R.id.spform_url_txt);
        urlIcon = itemView.findViewById(R.id.spform_url_iv);
    }

    /**
     * Leaves the row unchanged and returns this, so setEnabled can still chain.
     */
    public FormUrlViewHolder applyEnabled(Boolean enabled){

        return this;
    }

    public FormUrlViewHolder applyIconColor(int color) {
        try{
            // SRC_ATOP tints the icon's visible pixels with the colour; any failure is logged and
            // the chain continues.
            urlIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }catch(Exception e){
            AppLog.logException("SP_FormUrlViewHolder", e);
        }
        return this;
    }

    public FormUrlViewHolder applyTextColor(int color) {
        urlText.setTextColor(color);
        return this;
    }

    @Override
    public FormItemBinder setTextColor(int color) {
        applyTextColor(color);
        return this;
    }

    @Override
    public FormItemBinder setIconColor(int color) {
        applyIconColor(color);
        return this;
    }

    @Override
    public FormItemBinder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public FormItemBinder setEnabled(Boolean enabled) {
        applyEnabled(enabled);
        return this;
    }

    /**
     * Row clicks only hide the keyboard through the stored activity; sameItemSelected plays no
     * part.
     */
    @Override
    public void onItemClick(View v, boolean sameItemSelected) {
        //HIDE KEYBOARD
        StringUtils.hideKeyboard(activity);
    }

    @Override
    public void recycle() {

    }

    /**
     * Ignores the adapter and returns this, as setViewType does, so the adapter's setter chain
     * works unchanged.
     */
    @Override
    public FormItemBinder setAdapter(SpFormAdapter adapter) {
        return this;
    }

    @Override
    public FormItemBinder setViewType(int type) {
        return this;
    }

    @Override
    public void bind(FormElementList.FormElement element, int position) {
        urlText.setText(element.getDisplayText());

        // The listener is replaced on every bind, so after recycling a tap opens the current
        // element's value. Only the icon launches it, not the whole row.
        urlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //OPEN URL
                try{
                    // ACTION_VIEW lets the system pick an app for the parsed value; a missing
                    // handler or an unset activity throws, and that is only logged.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(element.getValue()));
                    activity.startActivity(i);
                }catch(Exception e){
                    AppLog.logException("SP_FormUrlViewHolder", e);
                }
            }
        });
    }
}
