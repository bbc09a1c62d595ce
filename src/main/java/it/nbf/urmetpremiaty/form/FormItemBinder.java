/*
 * Contract every form row holder meets: the adapter configures it through chained setters, fills
 * it from a form element at a position, forwards row clicks to it and releases it on recycling.
 */
package it.nbf.urmetpremiaty.form;

import android.app.Activity;
import android.view.View;

import it.nbf.urmetpremiaty.login.FormElementList;

public interface FormItemBinder {
    public FormItemBinder setViewType(int viewType);
    public FormItemBinder setActivity(Activity activity);
    public FormItemBinder setEnabled(Boolean enabled);
    public FormItemBinder setTextColor(int textColor);
    public FormItemBinder setIconColor(int iconColor);
    public void onItemClick(View view, boolean sameItemSelected);
    public void bind(FormElementList.FormElement element, int position);
    public void recycle();
    public FormItemBinder setAdapter(SpFormAdapter adapter);

}
