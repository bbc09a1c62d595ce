package it.nbf.urmetpremiaty;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.login.NewsItem;

/**
 * Base of the home screen's list: rows report taps to the listener; the icon colour is read when
 * rows are created.
 */
public abstract class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int iconColor = Color.BLACK;

    public abstract HomeListAdapter setListener(OnRowClickListener listener);

    public HomeListAdapter setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    protected int getIconColor() {
        return iconColor;
    }

    public interface OnRowClickListener {
        void onRowClick(NewsItem item, int position);
    }
}
