package it.nbf.urmetpremiaty.slidemenu;

import it.nbf.urmetpremiaty.ContactFormActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.homenews.HomeActivity;
import it.nbf.urmetpremiaty.opepers.OpePersActivity;
import it.nbf.urmetpremiaty.premipers.PremioListPersActivity;
import it.nbf.urmetpremiaty.prodottipers.ProdottiPersActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu codes the app can open (upper case, matched exactly) with their screens and icons.
 * LINK has no screen: its item's title is an address opened outside the app.
 */
public class MenuRegistry {

    private static final Map<String, MenuActivityInfo> ITEMS = new HashMap<>();

    static {
        ITEMS.put("HOME", new MenuActivityInfo(HomeActivity.class, R.drawable.ic_menu_home));
        ITEMS.put("OPEPERS", new MenuActivityInfo(OpePersActivity.class, R.drawable.ic_menu_opepers));
        ITEMS.put("PERS01", new MenuActivityInfo(ProdottiPersActivity.class, R.drawable.ic_menu_pers01));
        ITEMS.put("PREMI", new MenuActivityInfo(PremioListPersActivity.class, R.drawable.ic_menu_premi));
        ITEMS.put("CONTACTS", new MenuActivityInfo(ContactFormActivity.class, R.drawable.ic_menu_contacts));
        ITEMS.put("LINK", new MenuActivityInfo(null, R.drawable.ic_menu_link));
    }

    public static boolean contains(String code) {
        return code != null && ITEMS.containsKey(code);
    }

    /** The entry of code, null when the app does not know it. */
    public static MenuActivityInfo find(String code) {
        return code == null ? null : ITEMS.get(code);
    }

    /** True for known codes that open no screen of the app. */
    public static boolean isExternal(String code) {
        MenuActivityInfo info = find(code);
        return info != null && info.getActivityClass() == null;
    }
}
