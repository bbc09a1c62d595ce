package it.nbf.urmetpremiaty.slidemenu;

/**
 * The screen a menu code opens (null for external items) and its default menu icon.
 */
public class MenuActivityInfo {

    private final Class<?> activityClass;
    private final int iconRes;

    public MenuActivityInfo(Class<?> activityClass, int iconRes) {
        this.activityClass = activityClass;
        this.iconRes = iconRes;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public int getIconRes() {
        return iconRes;
    }
}
