// Stand-in for ConnectSDK's LG Cast Logger (com.connectsdk.service.webos.lgcast.common.utils, not
// served by any registry): writes debug and error messages, formatted with their arguments, to logcat.
package com.connectsdk.service.webos.lgcast.common.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d("LGCast", args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e("LGCast", args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
