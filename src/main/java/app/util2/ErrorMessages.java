/*
 * Gathers unrelated static helpers: string building, exception creation, and lookups that map
 * small 1-based codes to names, booleans or integer values. Some lookups return the string "null"
 * for unknown codes, while others throw NullPointerException through throw null for zero or
 * unlisted codes, so callers must know which style a method uses. The parse methods go the other
 * way, from name to code, and throw on null or unknown names. The two listener callbacks only
 * forward to static methods.
 */
package app.util2;

import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManager;
import com.connectsdk.service.webos.lgcast.common.connection.LGCastCommandListener;
import com.connectsdk.service.webos.lgcast.common.utils.Logger;
import com.connectsdk.service.webos.lgcast.remotecamera.capture.CameraCapture;
import com.google.android.gms.internal.ads.zzcbn;

import org.json.JSONObject;

import enums.EnumValues;

/**
 * Implements both listener interfaces only to forward each event to a static method; it keeps no
 * state.
 */
public final class ErrorMessages implements LGCastCommandListener, CameraCapture.ErrorCallback {
    /**
     * A null str counts as the four characters of "null": lengthWithOffset(null, 2) is 6 and
     * lengthWithOffset("abc", 1) is 4.
     */
    public static int lengthWithOffset(String str, int i) {
        return String.valueOf(str).length() + i;
    }

    /**
     * Passes the message and cause to zzcbn.zzh, then returns a new RemoteException that carries
     * neither; the caller must throw it.
     */
    public static RemoteException newRemoteException(String str, Throwable th) {
        zzcbn.zzh(str, th);
        return new RemoteException();
    }

    /**
     * The int only sets the builder's initial capacity and does not limit the length, so
     * buildString(2, "ab", "cd") still returns "abcd".
     */
    public static String buildString(int i, String str, String str2) {
        return new StringBuilder(i).append(str).append(str2).toString();
    }

    /**
     * Appends the label to sb and returns the builder's full text, so anything already in sb is
     * part of the result.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        // RecyclerView's own exceptionLabel() is package-private: the same label from its public getters.
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * For example, concatLong("id", 42) returns "id42". A null str throws NullPointerException
     * from the StringBuilder constructor.
     */
    public static String concatLong(String str, long j) {
        return new StringBuilder(str).append(j).toString();
    }

    /**
     * A null first argument throws NullPointerException, while a null second argument is appended
     * as "null": ("a", null) gives "anull".
     */
    public static String concatStrings(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    /**
     * Logs first, then returns a new builder seeded with str2 for the caller to extend.
     */
    public static StringBuilder logErrorAndStart(String str, Object[] objArr, String str2) {
        Logger.error(str, objArr);
        return new StringBuilder(str2);
    }

    /**
     * Names codes 1 to 3; any other code, 0 included, gives the string "null" rather than a null
     * reference.
     */
    public static String initStepName(int i) {
        if (i == 1) {
            return "INITIALIZE";
        }
        if (i == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (i == 3) {
            return "DECODE_DATA";
        }
        return "null";
    }

    public static String updateTypeName(int i) {
        if (i == 1) {
            return "SERVICE_UPDATE";
        }
        if (i == 2) {
            return "REFRESH_COMPLETE";
        }
        return "null";
    }

    /**
     * Names codes 1 to 8; 0 and out-of-range codes give "null".
     */
    public static String alignmentName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (i == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (i == 4) {
            return "LEFT";
        }
        if (i == 5) {
            return "RIGHT";
        }
        if (i == 6) {
            return "TOP";
        }
        if (i == 7) {
            return "BOTTOM";
        }
        if (i == 8) {
            return "BASELINE";
        }
        return "null";
    }

    /**
     * Matching is exact and case-sensitive: "SELECTED" gives 2, while "selected" throws
     * IllegalArgumentException.
     */
    public static int parseActionType(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("CLICK")) {
            return 1;
        } else {
            if (str.equals("SELECTED")) {
                return 2;
            }
            if (str.equals("TEXT_CHANGED")) {
                return 3;
            }
            throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType.".concat(str));
        }
    }

    /**
     * Uses the same order as loginBehaviorName, so parseLoginBehavior(loginBehaviorName(n)) equals
     * n for n from 1 to 7.
     */
    public static int parseLoginBehavior(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("NATIVE_WITH_FALLBACK")) {
            return 1;
        } else {
            if (str.equals("NATIVE_ONLY")) {
                return 2;
            }
            if (str.equals("KATANA_ONLY")) {
                return 3;
            }
            if (str.equals("WEB_ONLY")) {
                return 4;
            }
            if (str.equals("WEB_VIEW_ONLY")) {
                return 5;
            }
            if (str.equals("DIALOG_ONLY")) {
                return 6;
            }
            if (str.equals("DEVICE_AUTH")) {
                return 7;
            }
            throw new IllegalArgumentException("No enum constant com.facebook.login.LoginBehavior.".concat(str));
        }
    }

    /**
     * The size and contents of the array come entirely from EnumValues.ordinals.
     */
    public static int[] createIntArray9() {
        return EnumValues.ordinals(9);
    }

    public static int[] createIntArray16() {
        return EnumValues.ordinals(16);
    }

    /**
     * Switches on i - 1, so code 2 gives "CoreKit" and code 16 gives "PlacesKit". Code 1 falls to
     * the default and gives "unknown", as do codes above 16 and negative codes, while 0 throws
     * NullPointerException.
     */
    public static final String moduleName(int i) {
        if (i != 0) {
            switch (i - 1) {
                case 1:
                    return "CoreKit";
                case 2:
                    return "AppEvents";
                case 3:
                    return "CodelessEvents";
                case 4:
                    return "RestrictiveDataFiltering";
                case 5:
                    return "AAM";
                case 6:
                    return "PrivacyProtection";
                case 7:
                    return "SuggestedEvents";
                case 8:
                    return "PIIFiltering";
                case 9:
                    return "EventDeactivation";
                case 10:
                    return "Instrument";
                case 11:
                    return "CrashReport";
                case 12:
                    return "ErrorReport";
                case 13:
                    return "LoginKit";
                case 14:
                    return "ShareKit";
                case 15:
                    return "PlacesKit";
                default:
                    return "unknown";
            }
        } else {
            throw null;
        }
    }

    /**
     * Valid codes are 1 to 7, and only 1, 4 and 6 give true; any other code throws
     * NullPointerException.
     */
    public static boolean isOptionalFeature(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return false;
        }
        if (i == 4) {
            return true;
        }
        if (i == 5) {
            return false;
        }
        if (i == 6) {
            return true;
        }
        if (i != 7) {
            throw null;
        }
        return false;
    }

    /**
     * Only code 7 gives true.
     */
    public static boolean isDisabledByDefault(int i) {
        if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6) {
            return false;
        }
        if (i != 7) {
            throw null;
        }
        return true;
    }

    /**
     * True for codes 1, 2 and 6.
     */
    public static boolean isRequiredFlag(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return true;
        }
        if (i == 3) {
            return false;
        }
        if (i == 4) {
            return false;
        }
        if (i == 5) {
            return false;
        }
        if (i == 6) {
            return true;
        }
        if (i != 7) {
            throw null;
        }
        return false;
    }

    /**
     * True only for codes 1 and 2.
     */
    public static boolean isLegacyFlag(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return true;
        }
        if (i == 3 || i == 4 || i == 5 || i == 6) {
            return false;
        }
        if (i != 7) {
            throw null;
        }
        return false;
    }

    /**
     * True for codes 1, 2, 3 and 6.
     */
    public static boolean isCollectionFlag(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return true;
        }
        if (i == 3) {
            return true;
        }
        if (i == 4) {
            return false;
        }
        if (i == 5) {
            return false;
        }
        if (i == 6) {
            return true;
        }
        if (i != 7) {
            throw null;
        }
        return false;
    }

    /**
     * True for codes 1, 4, 5 and 6.
     */
    public static boolean isSecureFlag(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return false;
        }
        if (i == 4) {
            return true;
        }
        if (i == 5) {
            return true;
        }
        if (i == 6) {
            return true;
        }
        if (i != 7) {
            throw null;
        }
        return false;
    }

    /**
     * Maps codes 1 to 16 to fixed int constants, with 1 giving -1 and 2 giving 0; 0 and codes
     * above 16 throw NullPointerException.
     */
    public static int flagValue(int i) {
        if (i == 0) {
            throw null;
        } else if (i == 1) {
            return -1;
        } else {
            if (i == 2) {
                return 0;
            }
            if (i == 3) {
                return 65536;
            }
            if (i == 4) {
                return 65792;
            }
            if (i == 5) {
                return 66048;
            }
            if (i == 6) {
                return 66304;
            }
            if (i == 7) {
                return 66560;
            }
            if (i == 8) {
                return 66561;
            }
            if (i == 9) {
                return 66562;
            }
            if (i == 10) {
                return 66816;
            }
            if (i == 11) {
                return 131072;
            }
            if (i == 12) {
                return 131328;
            }
            if (i == 13) {
                return 131584;
            }
            if (i == 14) {
                return 16777216;
            }
            if (i == 15) {
                return 33554432;
            }
            if (i == 16) {
                return 50331648;
            }
            throw null;
        }
    }

    /**
     * Only codes 1 and 2 are valid, giving "iam" and "notification"; every other code throws
     * NullPointerException.
     */
    public static String channelName(int i) {
        if (i == 0) {
            throw null;
        } else if (i != 1) {
            if (i != 2) {
                throw null;
            }
            return "notification";
        } else {
            return "iam";
        }
    }

    /**
     * Switches on i - 1, so code 1 gives "greater" and code 9 gives "in"; 0 and codes above 9
     * throw NullPointerException.
     */
    public static String comparisonOperator(int i) {
        if (i != 0) {
            switch (i - 1) {
                case 0:
                    return "greater";
                case 1:
                    return "less";
                case 2:
                    return "equal";
                case 3:
                    return "not_equal";
                case 4:
                    return "less_or_equal";
                case 5:
                    return "greater_or_equal";
                case 6:
                    return "exists";
                case 7:
                    return "not_exists";
                case 8:
                    return "in";
                default:
                    throw null;
            }
        } else {
            throw null;
        }
    }

    public static int modeCode(int i) {
        if (i == 0) {
            throw null;
        } else if (i != 1) {
            if (i != 2) {
                throw null;
            }
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Codes 1 to 4 give 128, 0, 192 and 64 in that order; any other code throws
     * NullPointerException.
     */
    public static int flagMask(int i) {
        if (i == 0) {
            throw null;
        } else if (i == 1) {
            return 128;
        } else {
            if (i == 2) {
                return 0;
            }
            if (i == 3) {
                return 192;
            }
            if (i == 4) {
                return 64;
            }
            throw null;
        }
    }

    /**
     * Overflow wraps in int arithmetic. For example, hashCombine("a", 1, 31) is (97 + 1) * 31 =
     * 3038. A null str throws NullPointerException.
     */
    public static int hashCombine(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }

    /**
     * For example, linearCombine(2, 3, 4, 5, 6) is (2*3 + 4) * 5 + 6 = 56; long overflow wraps
     * without any error.
     */
    public static long linearCombine(long j, long j2, long j3, long j4, long j5) {
        return ((j * j2) + j3) * j4 + j5;
    }

    /**
     * Ignores its argument and always throws NullPointerException, because throw null has no
     * exception object to throw.
     */
    public static void failNull(Object obj) {
        throw null;
    }

    /**
     * Uses the same codes as channelName but returns uppercase names, and unknown codes give
     * "null" instead of throwing.
     */
    public static String eventSourceName(int i) {
        if (i == 1) {
            return "IAM";
        }
        if (i == 2) {
            return "NOTIFICATION";
        }
        return "null";
    }

    /**
     * Uses the same code order as comparisonOperator: for example, 2 gives "LESS_THAN" here and
     * "less" there. Unknown codes give "null".
     */
    public static String conditionName(int i) {
        if (i == 1) {
            return "GREATER_THAN";
        } else {
            if (i == 2) {
                return "LESS_THAN";
            }
            if (i == 3) {
                return "EQUAL_TO";
            }
            if (i == 4) {
                return "NOT_EQUAL_TO";
            }
            if (i == 5) {
                return "LESS_THAN_OR_EQUAL_TO";
            }
            if (i == 6) {
                return "GREATER_THAN_OR_EQUAL_TO";
            }
            if (i == 7) {
                return "EXISTS";
            }
            if (i == 8) {
                return "NOT_EXISTS";
            }
            if (i == 9) {
                return "CONTAINS";
            }
            return "null";
        }
    }

    /**
     * The reverse of parseLoginBehavior; 0 and codes above 7 throw NullPointerException rather
     * than returning "null".
     */
    public static String loginBehaviorName(int i) {
        if (i == 0) {
            throw null;
        } else if (i == 1) {
            return "NATIVE_WITH_FALLBACK";
        } else {
            if (i == 2) {
                return "NATIVE_ONLY";
            }
            if (i == 3) {
                return "KATANA_ONLY";
            }
            if (i == 4) {
                return "WEB_ONLY";
            }
            if (i == 5) {
                return "WEB_VIEW_ONLY";
            }
            if (i == 6) {
                return "DIALOG_ONLY";
            }
            if (i == 7) {
                return "DEVICE_AUTH";
            }
            throw null;
        }
    }

    public static String requestStateName(int i) {
        if (i == 1) {
            return "NONE";
        } else {
            if (i == 2) {
                return "ADDING";
            }
            if (i == 3) {
                return "REMOVING";
            }
            return "null";
        }
    }

    /**
     * Forwards the message unchanged to CameraCapture.b.
     */
    @Override
    public void onError(String str) {
        CameraCapture.b(str);
    }

    /**
     * Forwards the JSON unchanged to ConnectionManager.b.
     */
    @Override
    public void onReceive(JSONObject jSONObject) {
        ConnectionManager.b(jSONObject);
    }
}
