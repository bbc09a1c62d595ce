/*
 * Builds a horizontal overlay: a scrolling panel of rows at a fixed width on the left and a shade
 * filling the rest. setup() turns a menu resource into SlideMenuItem entries in items, and addItem
 * both stores an entry and builds its row. toggle() rebuilds every row before showing, so the
 * highlight of the item opened last, read from the default preferences, is current. Each colour
 * setter except setCardColor stores its colour and rebuilds the rows. A tapped item row hides the
 * overlay at once and posts the listener call on the main-thread handler, openDelayMs later.
 */
package it.nbf.urmetpremiaty.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import it.nbf.urmetpremiaty.helpers.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Side menu laid over the screen (the view slideMenu_layout of each screen): a panel of rows on
 * the left and a shade on the rest that closes it. Hidden until toggle(). Rows whose extra is "S"
 * are section headers showing their description; the others show icon and label, and a tap closes
 * the menu and, after the open delay, tells the listener.
 */
public class SlideMenu extends LinearLayout {

    /**
     * Left card holding the scroll view; its background is the only thing cardColor paints.
     */
    private final LinearLayout panel;
    /**
     * Holds one row view per entry of items, in the same order; refreshRows rebuilds it from that
     * list.
     */
    private final LinearLayout rows;
    /**
     * The model the rows are built from; clear() and addItem keep it and the views in step.
     */
    private final List<SlideMenuItem> items = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed listener call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SlideMenuListener listener;
    /**
     * Zero or more after setup, which clamps negative values with Math.max.
     */
    private int openDelayMs = 0;

    /**
     * Defaults used until the screen calls the setters; buildRow reads them each time it makes a
     * row.
     */
    private int menuTextColor = Color.WHITE;
    private int cardColor = Color.WHITE;
    private int accentColor = Color.DKGRAY;
    private int itemTextColor = Color.BLACK;
    private int itemIconColor = Color.BLACK;
    private int itemBackgroundColor = Color.WHITE;
    private int selectedItemColor = Color.LTGRAY;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Starts hidden, so nothing covers the screen until the first toggle().
        setVisibility(GONE);

        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        // Clickable so that touches on the panel's empty area are consumed by it rather than
        // falling through the overlay.
        panel.setClickable(true);
        panel.setBackgroundColor(cardColor);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        // Rows wrap their content height inside the ScrollView, so a menu longer than the screen
        // scrolls.
        scroll.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Panel width is the smaller of 300 dp and 80% of the screen width: on a 1080 px screen at
        // density 3, dp(300) = 900 and 0.8 × 1080 = 864, so the panel is 864 px wide.
        int width = Math.min(dp(300), Math.round(getResources().getDisplayMetrics().widthPixels * 0.8f));
        addView(panel, new LayoutParams(width, LayoutParams.MATCH_PARENT));

        View shade = new View(context);
        shade.setBackgroundColor(0x88000000);
        // While the overlay is shown, toggle() takes its visible branch, so a tap on the shade
        // closes the menu.
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Width 0 with weight 1 gives the shade all the width the panel leaves.
        addView(shade, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Starts the menu with the items of the menu resource menuRes (id, title as label, icon, and
     * the condensed title, upper-cased, as code: a "Home" item opens HOME); listener hears taps
     * openDelayMs milliseconds after them.
     */
    public void setup(Activity activity, int menuRes, SlideMenuListener listener, int openDelayMs) {
        this.listener = listener;
        this.openDelayMs = Math.max(0, openDelayMs);
        // Clearing first makes a second setup replace the items rather than append to them.
        clear();
        try {
            // The PopupMenu is never shown; it only supplies a Menu instance for MenuInflater to
            // fill.
            Menu menu = new PopupMenu(activity, this).getMenu();
            new MenuInflater(activity).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                SlideMenuItem item = new SlideMenuItem();
                item.id = menuItem.getItemId();
                item.icon = menuItem.getIcon();
                // Label, caption and title all get the same text; String.valueOf turns a null
                // title into the text "null".
                item.label = item.caption = item.title = String.valueOf(menuItem.getTitle());
                // Locale.ROOT keeps upper-casing independent of the device language. A missing
                // condensed title gives "", which MenuRegistry.find does not match.
                item.code = menuItem.getTitleCondensed() == null ? "" : menuItem.getTitleCondensed().toString().toUpperCase(Locale.ROOT);
                addItem(item);
            }
        } catch (Exception ex) {
            // Items added before the failure stay in the menu; the rest are skipped.
            AppLog.error("SP_SlideMenu", "1-", ex);
        }
    }

    /** Opens the menu when hidden, closes it when shown. */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            // Closing is immediate, with no slide-out animation.
            setVisibility(GONE);
            return;
        }
        // Rebuilt on each opening because buildRow reads pref_idmenu, which may have changed since
        // the rows were made.
        refreshRows();
        setVisibility(VISIBLE);
        // The panel starts its own width to the left, fully off screen, then slides to 0 in 200
        // ms.
        panel.setTranslationX(-panel.getLayoutParams().width);
        panel.animate().translationX(0).setDuration(200).start();
    }

    public void clear() {
        items.clear();
        rows.removeAllViews();
    }

    public void addItem(SlideMenuItem item) {
        items.add(item);
        rows.addView(buildRow(item));
    }

    public void setMenuTextColor(int color) {
        menuTextColor = color;
        refreshRows();
    }

    public void setCardColor(int color) {
        cardColor = color;
        // Rows never use cardColor, so only the panel is repainted and no rebuild is needed.
        panel.setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refreshRows();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        refreshRows();
    }

    public void setItemIconColor(int color) {
        itemIconColor = color;
        refreshRows();
    }

    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = color;
        refreshRows();
    }

    public void setSelectedItemColor(int color) {
        selectedItemColor = color;
        refreshRows();
    }

    private void refreshRows() {
        // The views made by addItem are discarded; every row is recreated from items with the
        // current colours.
        rows.removeAllViews();
        for (SlideMenuItem item : items) {
            rows.addView(buildRow(item));
        }
    }

    /** The id of the menu item opened last (saved as "pref_idmenu"), -1 when none. */
    private int getSelectedId() {
        try {
            return PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("pref_idmenu", -1);
        } catch (Exception ex) {
            AppLog.error("SP_SlideMenu", "2-", ex);
            return -1;
        }
    }

    private View buildRow(final SlideMenuItem item) {
        // Only an exact "S" marks a section. setup never sets extra, so items from a menu resource
        // are always item rows.
        boolean section = "S".equals(item.extra);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(section ? 32 : 48));
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        TextView text = new TextView(getContext());

        // Section rows get no click listener, so tapping one does nothing.
        if (section) {
            row.setBackgroundColor(accentColor);
            text.setText(item.description == null ? "" : item.description);
            text.setTextColor(menuTextColor);
            text.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first matching state, so pressed comes first and the
            // empty state set catches every other case.
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedItemColor));
            // The row whose id equals the stored pref_idmenu rests in selectedItemColor: with 5
            // stored, the row of id 5 looks selected even when not pressed.
            background.addState(new int[]{}, new ColorDrawable(item.id == getSelectedId() ? selectedItemColor : itemBackgroundColor));
            row.setBackground(background);
            if (item.icon != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.icon);
                // SRC_ATOP keeps the icon's shape and paints it entirely in itemIconColor.
                icon.setColorFilter(itemIconColor, PorterDuff.Mode.SRC_ATOP);
                LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
                iconParams.setMarginEnd(dp(16));
                row.addView(icon, iconParams);
            }
            text.setText(item.label == null ? "" : item.label);
            text.setTextColor(itemTextColor);
            text.setTextSize(16);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(item);
                }
            });
        }
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    private void onRowClick(final SlideMenuItem item) {
        // The menu hides before the delay starts; with no listener the tap only closes it.
        setVisibility(GONE);
        if (listener == null) return;
        // The wait lets the closing take effect before the listener opens anything. Exceptions
        // from the listener are logged rather than thrown out of the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onMenuItemSelected(item);
                } catch (Exception ex) {
                    AppLog.error("SP_SlideMenu", "3-", ex);
                }
            }
        }, openDelayMs);
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: 48 dp at density 2.0 is 96 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One row of the menu, with the fields of the menu item it stands for.
     */
    public static class SlideMenuItem {
        /**
         * setup fills id, icon, label, caption, title and code; the other fields stay null unless
         * the caller sets them. buildRow reads only extra, description, id, icon and label.
         */
        public int id;
        public Drawable icon;
        public String label;
        public String code;
        public String description;
        public String category;
        public String caption;
        public String title;
        public String param01;
        public String param02;
        public String param03;
        public String param04;
        public String param05;
        public String param06;
        public String target;
        public String extra;
    }
}
