/*
 * Looks up a string resource in a chosen locale, reads the slide duration preference in
 * milliseconds, and stores the first-connection flag. The localized lookup picks one of two
 * strategies by API level. On API 17 and later it reads through a separate configuration context.
 * On older devices it briefly switches the shared Resources locale and then switches it back.
 */
package it.nbf.urmetpremiaty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.Defaults;

import java.util.Locale;

public class AppUtils {

    /**
     * Chooses the path by platform level, because createConfigurationContext and
     * Configuration.setLocale exist only from JELLY_BEAN_MR1 (API 17).
     */
    public static String getLocalizedString(final Locale locale, final int resourceId, final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? getStringInNewVersion(locale, resourceId, context)
                : getStringInOldVersion(locale, resourceId, context);
    }

    @SuppressLint("NewApi")
    private static String getStringInNewVersion(final Locale locale, final int resourceId, final Context context) {
        // Works on a copy of the current configuration, so the caller's context and the app's
        // Resources keep their own locale.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);

        final Context localizedContext = context.createConfigurationContext(configuration);
        return localizedContext.getText(resourceId).toString();
    }

    @SuppressWarnings("deprecation")
    private static String getStringInOldVersion(final Locale locale, final int resourceId, final Context context) {
        final Resources resources = context.getResources();

        final Configuration configuration = resources.getConfiguration();
        final Locale savedLocale = configuration.locale;

        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);

        final String localizedString = resources.getString(resourceId);

        configuration.locale = savedLocale;
        resources.updateConfiguration(configuration, null);

        return localizedString;
    }

    /**
     * The preference holds whole seconds as text, so "5" gives 5000. An empty or missing value
     * gives DEFAULT_DURATION seconds. Text that does not parse as an integer throws, is logged,
     * and the default set on the first line is returned.
     */
    public static Integer getDurationMs(FidelityAppBaseActivity activity) {
        Integer duration = Defaults.DEFAULT_DURATION * 1000;
        try {
            String value = activity.getAppPreferences().getString("pref_durationslide", "");
            if (value.equals("")) {
                duration = Defaults.DEFAULT_DURATION * 1000;
            } else {
                duration = Integer.parseInt(value) * 1000;
            }
        } catch (Exception ex) {
            AppLog.error("SP_Utility_FA", "1-", ex);
        }

        return duration;
    }

    /**
     * apply() writes asynchronously, so a read made right afterwards from the same
     * SharedPreferences instance sees the new value, but the disk write may not have finished yet.
     */
    public static void setFirstConnection(Context context, boolean condition) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pref_firstconnection", condition);
        editor.apply();
    }
}
