package it.nbf.urmetpremiaty.helpers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import it.nbf.urmetpremiaty.R;

/**
 * The server's graphics for buttons and images: each Style names the preference holding an image
 * address, and header button styles also have a bundled icon.
 */
public class ButtonStyler {

    private final Context context;

    public final Style bg04;
    public final Style bgb06;
    public final Style bgb07;
    public final Style bgb08;
    public final Style bgb09;
    public final Style hbg03;
    public final Style contactsImage;
    public final Style creditsImage;
    public final Style menuStyle;
    public final Style backStyle;
    public final Style actionStyle;
    public final Style refreshStyle;

    public ButtonStyler(Context context) {
        this.context = context;
        bg04 = new Style("pref_bg04", 0);
        bgb06 = new Style("pref_bgb06", R.drawable.ic_menu);
        bgb07 = new Style("pref_bgb07", R.drawable.ic_back);
        bgb08 = new Style("pref_bgb08", R.drawable.ic_action);
        bgb09 = new Style("pref_bgb09", R.drawable.ic_refresh);
        hbg03 = new Style("pref_hbg03", 0);
        contactsImage = new Style("pref_contactsimage", 0);
        creditsImage = new Style("pref_creditsimage", 0);
        menuStyle = bgb06;
        backStyle = bgb07;
        actionStyle = bgb08;
        refreshStyle = bgb09;
    }

    public class Style {
        private final String key;
        private final int defaultIcon;

        Style(String key, int defaultIcon) {
            this.key = key;
            this.defaultIcon = defaultIcon;
        }

        /** The preference holding this style's image address. */
        public String getKey() {
            return key;
        }

        /**
         * Shows the bundled icon, replaced by the stored image when its address is not empty (the
         * icon stays if that image can't be loaded).
         */
        public void applyTo(ImageButton button) {
            try {
                if (defaultIcon != 0) button.setImageResource(defaultIcon);
                String url = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
                if (!url.equals("")) ImageLoader.loadInto(url, button, null, ImageLoader.OPTION_KEEP_IMAGE);
            } catch (Exception ex) {
                AppLog.error("SP_ButtonStyler", "1-", ex);
            }
        }
    }
}
