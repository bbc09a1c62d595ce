/*
 * Drives a strip of five filter buttons from parallel arrays of keys and labels. Subclasses
 * receive each selection through onTabSelected. Calling setKeys or setValues rebuilds the strip,
 * so after the first of the two calls the strip may stay hidden until the other array arrives with
 * a matching length. The selected tab uses the body and bc02 colours swapped, and selectedIndex
 * survives rebuilds.
 */
package it.nbf.urmetpremiaty;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.nbf.urmetpremiaty.helpers.AppLog;

import java.util.Arrays;

public abstract class FilterTabs {
    /**
     * Only five button slots exist, so at most five keys can be shown.
     */
    Button[] buttons = new Button[5];
    private final FidelityAppBaseActivity activity;

    String[] keys;
    String[] values;
    LinearLayout tabsLayout;
    
    /**
     * Starts at the first tab and is not reset when new keys arrive.
     */
    private int selectedIndex = 0;

    int normalTextColor;
    int selectedTextColor;
    int normalBackground;
    int selectedBackground;

    public FilterTabs(FidelityAppBaseActivity activity) {
        this.activity = activity;
        this.tabsLayout = activity.findViewById(R.id.tabs_filtri_mainLL);

        this.buttons[0] = activity.findViewById(R.id.tabs_filtri_btnFiltro1);
        this.buttons[1] = activity.findViewById(R.id.tabs_filtri_btnFiltro2);
        this.buttons[2] = activity.findViewById(R.id.tabs_filtri_btnFiltro3);
        this.buttons[3] = activity.findViewById(R.id.tabs_filtri_btnFiltro4);
        this.buttons[4] = activity.findViewById(R.id.tabs_filtri_btnFiltro5);

        // The normal and selected pairs are the same two colours swapped, so the highlighted tab
        // looks inverted against the rest.
        normalTextColor = activity.getBc02Color();
        selectedTextColor = activity.getBodyBackgroundColor();
        normalBackground = activity.getBodyBackgroundColor();
        selectedBackground = activity.getBc02Color();

        ((GradientDrawable) tabsLayout.getBackground()).setColor(activity.getBc02Color());
    }

    public abstract void onTabSelected(int index, String key, String value);

    /**
     * Selects by going through the button's own click listener, so highlighting and onTabSelected
     * run exactly as for a user tap. A key that is not present gives index -1, and the array
     * access throws. Null keys or a button without a listener also throw. Each failure is logged
     * and returns false.
     */
    public boolean selectKey(String key) {
        try {
            int index = Arrays.asList(keys).indexOf(key);
            buttons[index].callOnClick();
        } catch (Exception ex) {
            AppLog.error("SP_SPTabsFiltri", "20-", ex);
            return false;
        }
        return true;
    }

    private void refreshButtons() {
        // Hides the strip when either array is null, when there are no keys, when there is a
        // single key whose first label is empty, or when the lengths differ. For example, keys
        // {"a"} with values {""} hides it, and keys {"a","b"} with values {"x"} also hides it.
        if ((keys == null || values == null) || (keys.length == 0 || (keys.length < 2 && (values.length == 0 || values[0].equals("")))) || keys.length != values.length) {
            tabsLayout.setVisibility(View.GONE);
            return;
        }

        tabsLayout.setVisibility(View.VISIBLE);
        // Reapplies the remembered selection before the listeners are replaced, so a rebuilt strip
        // keeps its highlight.
        highlightTab(selectedIndex);
        // The first keys.length buttons are set here; the others are hidden, so none of an
        // earlier, longer set of keys stays to be tapped.
        for (int i = keys.length; i < buttons.length; i++) buttons[i].setVisibility(View.GONE);
        for (int i = 0; i < keys.length; i++) {
            buttons[i].setVisibility(View.VISIBLE);
            buttons[i].setText(values[i]);
            final int index = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the index before calling back, so getSelectedKey already returns the
                    // new key inside onTabSelected.
                    selectedIndex = index;
                    highlightTab(index);
                    onTabSelected(index, keys[index], values[index]);
                }
            });
        }
    }
    
    public FilterTabs setKeys(String[] keys) {
        this.keys = keys;
        refreshButtons();
        return this;
    }
    
    public FilterTabs setValues(String[] values) {
        this.values = values;
        refreshButtons();
        return this;
    }

    /**
     * Returns "" when the remembered index is past the current keys. For example, index 3 after
     * the keys shrink to two entries.
     */
    public String getSelectedKey() {
        if (keys.length > selectedIndex) {
            return keys[selectedIndex];
        }
        return "";
    }

    public void hide() {
        tabsLayout.setVisibility(View.GONE);
    }

    /**
     * Colours only the first keys.length buttons. Any exception, such as a non-GradientDrawable
     * background, is logged and leaves the remaining buttons unchanged.
     */
    public void highlightTab(int index) {
        try {
            for (int i = 0; i < keys.length; i++) {
                GradientDrawable drawable = (GradientDrawable) buttons[i].getBackground();
                if (i == index) {
                    drawable.setColor(selectedBackground);
                    buttons[i].setTextColor(selectedTextColor);
                } else {
                    drawable.setColor(normalBackground);
                    buttons[i].setTextColor(normalTextColor);
                }
            }
        } catch (Exception ex) {
            AppLog.error("SP_SPTabsFiltri", "20-", ex);
        }
    }
}
