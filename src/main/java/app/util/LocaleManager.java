/*
 * Reads the chosen app language from the default shared preferences and builds a Context whose
 * resources use that language. getLocalizedContext feeds getSavedLanguage into updateLocale.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public final class LocaleManager {
    public static String getSavedLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Log.e("LocaleManager", "getLanguagePref: " + preferences.getString("language_key", "en"));
        // A stored language_key always wins. When it is unset, the fallback is "ar" if the device
        // language contains "ar" and "en" otherwise, although the log line above always prints the
        // "en" fallback.
        if (Locale.getDefault().getLanguage().contains("ar")) {
            return preferences.getString("language_key", "ar");
        } else {
            return preferences.getString("language_key", "en");
        }
    }

    public static Context getLocalizedContext(Context context) {
        return updateLocale(context, getSavedLanguage(context));
    }

    public static Context updateLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // This also changes the JVM-wide default locale, which the Locale.getDefault() check in
        // getSavedLanguage reads on later calls.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context and leaves the configuration of the passed context as it was.
        return context.createConfigurationContext(configuration);
    }
}
