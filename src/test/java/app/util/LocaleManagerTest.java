/*
 * Checks LocaleManager. With nothing saved, getSavedLanguage follows the default Locale. Once
 * language_key holds fr, getLocalizedContext returns a context whose first configured locale is
 * French and also sets French as the JVM default.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {
    @Test
    public void savedLanguageGivesTheContextItsLocale() {
        Context context = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("en", LocaleManager.getSavedLanguage(context));

        // commit writes at once, so the next line already reads fr.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_key", "fr").commit();
        Context localized = LocaleManager.getLocalizedContext(context);
        assertEquals("fr", localized.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", Locale.getDefault().getLanguage());
    }
}
