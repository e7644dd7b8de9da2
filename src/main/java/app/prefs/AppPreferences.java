package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference store (MyApplication.getPreferenceManager()). One SharedPreferences file,
 * reached as sharedPreferences or preferences, and one editor that the callers fill and commit.
 */
public class AppPreferences {

    public static final String PREFS_NAME = "cast_app_prefs";
    public static final String KEY_REMOTE_CONFIG = "KEY_REMOTE_CONFIG";
    /** Default SharedPreferences key: the base URL (scheme, host, port) of the remote config server. */
    public static final String KEY_CONFIG_SERVER = "config_server_url";

    public final SharedPreferences sharedPreferences;
    /**
     * The same object as sharedPreferences.
     */
    public final SharedPreferences preferences;
    /**
     * One editor for all callers, so pending puts from one caller are written by any other
     * caller's apply or commit.
     */
    public final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences = sharedPreferences;
        editor = sharedPreferences.edit();
    }

    /** The stored remote config JSON; "" until a config has been fetched and saved. */
    public String getRemoteConfigJson() {
        return sharedPreferences.getString(KEY_REMOTE_CONFIG, "");
    }

    public void setPlaying(boolean playing) {
        // apply writes in the background and also saves every pending edit on the shared editor.
        editor.putBoolean("is_media_playing", playing).apply();
    }

    public void setCasting(boolean casting) {
        editor.putBoolean("is_casting", casting).apply();
    }

    /**
     * The config URL as written in the code, or the same path on the server that the
     * config_server_url setting (default SharedPreferences) names.
     */
    public static String configUrl(Context context, String url) {
        // Read from the default SharedPreferences, not cast_app_prefs.
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CONFIG_SERVER, "");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        // A url with no path after the host gives the server base alone.
        return pathStart < 0 ? base : base + url.substring(pathStart);
    }
}
