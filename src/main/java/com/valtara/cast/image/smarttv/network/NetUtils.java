package com.valtara.cast.image.smarttv.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import com.valtara.cast.image.smarttv.app.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class NetUtils {

    private static final String TAG = "NetUtils";
    /**
     * Shared by all callers; replaced only when it is absent or not started.
     */
    private static NanoHTTPDServer webserver;
    private static NanoHTTPDServerNew webserverNew;
    public static final int DEFAULT_BUFFER = 167790604;

    /**
     * Returns the index.html asset as one string with its line breaks removed, or an empty string
     * if it cannot be read.
     */
    public static String readIndexHtml(){
        String line = "";
        try
        {
            AssetManager assetManager = MyApplication.getAppContext().getAssets();
            InputStream is = assetManager.open("index.html");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder bu = new StringBuilder();
            String str;

            while ((str=reader.readLine()) !=  null) {
                bu.append(str);
                line = bu.toString();
            }

            reader.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return "";
        }

        return line;
    }

    private static String filterPath(String path) {
        if (path == null) return null;

        path = path.replace("file:///", "")
                .replace("file://", "");

        try {
            path = URLEncoder.encode(path, "UTF-8");
        } catch (Exception ignored) {
        }

        path = path.replace(" ", "%20");

        if (path.startsWith("/")) path = path.replaceFirst("/", "");

        return path;
    }

    /**
     * Takes the text after the last %2F, or after the last / when there is no %2F, decodes it,
     * removes -. pairs, then turns + and - into spaces, so .../sdcard%2Fa+b.jpg gives a b.jpg. Any
     * exception, such as one from a null url, returns url unchanged.
     */
    public static String getFileNameFromUrl(String url) {
        try {
            String delim = url.contains("%2F") ? "%2F" : "/";
            return Uri.decode(url.substring(url.lastIndexOf(delim) + delim.length(), url.length()))
                    .replace("-.", "")
                    .replace("+", " ")
                    .replace("-", " ");
        } catch (Exception e) {
            e.toString();
            return url;
        }
    }

    public static String getIPAddress() {
        String ipaddress;
        try {
            WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            ipaddress = Formatter.formatIpAddress(ip);
        } catch (Exception e) {
            ipaddress = "";
        }
        return ipaddress;
    }

    public static String getIpAndPortUrl(Context context) {
        return "http://" + getIPAddress() + ":" + getPort(context);
    }

    /**
     * Reads the preference through the application context, not the context argument; a
     * non-numeric stored value makes Integer.valueOf throw NumberFormatException.
     */
    public static int getPort(Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("webserver_port", "9000"));
    }

    public static String startServerAndGetUrl(Context context, String path) {
        startWebserver(context);
        return getIpAndPortUrl(context) + "/" + filterPath(path);
    }

    /**
     * Creates and starts a server on the preferred port only when none exists or the current one
     * has not started. Any start failure, a port already in use included, is swallowed and leaves
     * webserver holding the unstarted instance, so the next call tries again.
     */
    public static void startWebserver(Context context) {
     int port = getPort(context);

        try {
          if (webserver == null || !webserver.wasStarted()) {
            webserver = new NanoHTTPDServer(getPort(context));
            webserver.start();
          }
        } catch (Exception e) {
            e.toString();
            if (e.getMessage() != null && e.getMessage().contains("already in use")) {
               // port already taken: nothing else is done
            }
        }
    }




}
