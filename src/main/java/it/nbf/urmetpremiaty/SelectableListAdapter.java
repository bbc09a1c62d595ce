/*
 * Base for single-choice RecyclerView adapters. It holds the icon and text colours, which default
 * to black and are set through chainable setters. Subclasses must report the selection by index
 * and by value. The nested listener interface carries the index of the tapped row.
 */
package it.nbf.urmetpremiaty;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int iconColor = android.graphics.Color.BLACK;
    private int textColor = android.graphics.Color.BLACK;

    public SelectableListAdapter setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public SelectableListAdapter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    protected int getIconColor() {
        return iconColor;
    }

    protected int getTextColor() {
        return textColor;
    }
    
    /**
     * Package-private abstract method, so only subclasses in this package can implement it.
     */
    abstract int getSelectedIndex();

    public abstract String getSelectedValue();

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex);
    }
}
