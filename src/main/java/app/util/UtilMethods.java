/*
 * Gathers independent static helpers. Beyond reading shared preferences through
 * MyApplication.instance and writing FocusStyle.alpha, they share no state. They cover timing
 * against a stored reward timestamp, system settings and window styling, size and duration text,
 * and queries to the content resolver and ActivityManager.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.promo.FocusStyle;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.services.ConnectionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UtilMethods {
    /**
     * The result is true when no reward time is stored, when now is at or past the stored time, or
     * when now is more than two minutes before it. It is false only inside the two minutes before
     * the stored time. With a stored 10:00:00, the times 10:00:05 and 09:50:00 give true, and
     * 09:59:00 gives false.
     */
    public static boolean isRewardTimeUp() throws ParseException {
        // A missing KEY_REWARD_TIME reads as 0 and counts as time up.
        if (MyApplication.instance.getPreferenceManager().sharedPreferences.getLong("KEY_REWARD_TIME", 0L) == 0) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
        Date storeDate = new Date(MyApplication.instance.getPreferenceManager().sharedPreferences.getLong("KEY_REWARD_TIME", 0L));
        Log.e("UtilMethods", "convertMilliToDate storeDate: " + sdf.format(storeDate));
        Log.e("UtilMethods", "convertMilliToDate currentDate: " + sdf.format(currentDate));

        // Stored reward time minus two minutes
        Date originalTime = new Date(MyApplication.instance.getPreferenceManager().sharedPreferences.getLong("KEY_REWARD_TIME", 0L) - (2 * 60 * 1000));
        Log.e("UtilMethods", "convertMilliToDate originalTime: " + sdf.format(originalTime));

        // Formatting and parsing again with a seconds-precision pattern drops the milliseconds.
        // Both times therefore compare in whole seconds in the default time zone.
        long time1 = new SimpleDateFormat("dd:MM:yy:HH:mm:ss").parse(sdf.format(currentDate)).getTime();
        long time2 = new SimpleDateFormat("dd:MM:yy:HH:mm:ss").parse(sdf.format(storeDate)).getTime();

        if (time1 >= time2) {
            Log.e("UtilMethods", "convertMilliToDate if....: ");
            return true;
        } else if (new SimpleDateFormat("dd:MM:yy:HH:mm:ss").parse(sdf.format(currentDate)).getTime() >= new SimpleDateFormat("dd:MM:yy:HH:mm:ss").parse(sdf.format(originalTime)).getTime()) {
            return false;
        } else {
            Log.e("UtilMethods", "convertMilliToDate else if....: ");
            return true;
        }
    }

    @SuppressLint("WrongConstant")
    public static void openWifiSettings(AppCompatActivity activityHost) {
        // Nothing happens for a null activity or when Wi-Fi is already enabled.
        if (activityHost == null || ((WifiManager) activityHost.getApplicationContext().getSystemService("wifi")).isWifiEnabled()) {
            return;
        }
        // On API 29 and above, the Wi-Fi settings panel opens as a new task. If that throws, the
        // Settings app's WifiSettings component is tried instead. Either way the method returns
        // without reaching the older intent below.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                activityHost.startActivity(new Intent("android.settings.panel.action.WIFI").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (Exception e) {
                try {
                    ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    activityHost.startActivity(new Intent("com.android.settings.wifi.WifiSettings").setComponent(componentName));
                } catch (Exception e2) {
                    e.printStackTrace();
                }
                e.printStackTrace();
                return;
            }
        }
        // Below API 29, the method opens the full Wi-Fi settings screen. Only NullPointerException
        // and SecurityException are caught here; other exceptions reach the caller.
        try {
            activityHost.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (NullPointerException | SecurityException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Action 0 is ACTION_DOWN, which grows the view to 1.05 on both axes over 150 ms. Any other
     * action, such as up, move or cancel, returns it to 1.0. FocusStyle.alpha is set first and
     * then read as the scaleY target.
     */
    public static void animateScale(MotionEvent motionEvent, View view) {
        if (motionEvent.getAction() == 0) {
            FocusStyle.alpha = 1.05f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.05f);
            animator.setDuration(150);
            animator.start();

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", FocusStyle.alpha);
            animatorY.setDuration(150);
            animatorY.start();
        } else {
            FocusStyle.alpha = 1.0f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
            animator.setDuration(150);
            animator.start();

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", FocusStyle.alpha);
            animatorY.setDuration(150);
            animatorY.start();
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Integer.MIN_VALUE is the bit 0x80000000, the value of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
        // which lets the window draw the bar colors set below.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
    }

    public static boolean isWifiConnected(Context context) {
        // Network type 1 is TYPE_WIFI. A null result counts as not connected.
        android.net.NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size) {
        // Integer division by 1024 first truncates to whole KiB, so 1,572,864 bytes gives 1536 KiB
        // and then "1.50 MB". Only values above 1024 MB switch to GB: 2048 MB gives "2.00 GB", and
        // exactly 1024 MB stays "1024.00 MB". The decimal separator follows the default locale.
        double sizeMo = (size / 1024L) / 1024.0D;
        double sizeGo = sizeMo > 1024.0D ? (sizeMo / 1024.0D) : 0.0D;
        if (sizeGo != 0.0D) {
            return String.format("%.2f GB", sizeGo);
        }
        return String.format("%.2f MB", sizeMo);
    }

    public static String formatDuration(long durationMs) {
        // Milliseconds are truncated to whole seconds. 3,725,000 ms gives 1 h 2 min 5 s, so
        // "1:02:05"; 65,000 ms has no hours and gives "1:05".
        int totalSeconds = (int) (durationMs / 1000);
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static int countMediaRows(MediaActivity activity, Uri uri, String selection, String selectionArg) {
        // The query passes exactly one selection argument. A null cursor counts as 0 rows, and the
        // finally block closes the cursor even if getCount throws.
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, new String[]{selectionArg}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static String formatTimeHms(long millis) {
        StringBuffer buf = new StringBuffer();
        // Hours are not wrapped at 24 and are padded to at least two digits. 3,725,000 ms gives
        // "01:02:05" and 90,000,000 ms gives "25:00:00".
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf.append(String.format("%02d", hours)).append(":")
                .append(String.format("%02d", minutes)).append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    public static boolean isAppInBackground(Context context) {
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            // Importance 100 is IMPORTANCE_FOREGROUND. The app counts as foreground if any
            // foreground process lists this package, and as background otherwise.
            if (processInfo.importance == 100) {
                for (String packageName : processInfo.pkgList) {
                    if (packageName.equals(context.getPackageName())) {
                        isBackground = false;
                    }
                }
            }
        }
        return isBackground;
    }

    public static boolean isServiceRunning(Context context) {
        // Integer.MAX_VALUE removes any cap on the list. A service matches when its class name
        // equals ConnectionService's fully qualified name.
        for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (ConnectionService.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
