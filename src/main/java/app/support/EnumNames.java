/*
 * Static helpers of the same kinds as CommonUtils: string and builder assembly, forwarding an
 * error to a listener, and lookups between 1-based int codes and names or numbers. Nothing is kept
 * between calls. For out-of-range codes, most lookups either throw NullPointerException through
 * throw null or return the literal text "null", while crashStageName falls back to "Unknown".
 */
package app.support;

import com.connectsdk.core.Util;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import enums.EnumValues;

public final class EnumNames {
    /**
     * The capacity only presizes the builder, so (8, "a", "b", "c", "d") gives "abcd".
     */
    public static String joinFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Writes into the caller's builder, so n and suffix stay in it, and the returned text includes
     * anything it already held.
     */
    public static String appendIntString(StringBuilder b, int n, String suffix) {
        b.append(n);
        b.append(suffix);
        return b.toString();
    }

    public static String appendTwo(StringBuilder b, String s1, String s2) {
        b.append(s1);
        b.append(s2);
        return b.toString();
    }

    public static StringBuilder newBuilderSized(int capacity, String s) {
        return new StringBuilder(capacity).append(s);
    }

    public static StringBuilder newBuilderIntMid(String prefix, int n, String suffix) {
        return new StringBuilder(prefix).append(n).append(suffix);
    }

    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Packs code, message and data into a ServiceCommandError and hands it, together with the
     * listener, to Util.postError. The listener is not invoked directly here.
     */
    public static void reportError(int code, String message, Object data, ResponseListener listener) {
        Util.postError(listener, new ServiceCommandError(code, message, data));
    }

    public static int[] _values() {
        return EnumValues.ordinals(11);
    }

    public static int[] _values$1() {
        return EnumValues.ordinals(12);
    }

    /**
     * A stage of 0 throws NullPointerException. After subtracting 1, stages 1 to 3 select a name,
     * so 2 gives "CrashShield". Every other stage, negatives included, returns "Unknown".
     */
    public static final String crashStageName(int stage) {
        if (stage == 0) throw null;

        switch (stage - 1) {
            case 0: return "CrashReport";
            case 1: return "CrashShield";
            case 2: return "ThreadCheck";
            default: return "Unknown";
        }
    }

    /**
     * Codes 1 to 4 map to 0 to 3, and codes 5 to 11 map to 7 to 13, so 4, 5 and 6 are never
     * returned. For example, 6 gives 8.
     */
    public static int toNativeCode(int kind) {
        if (kind == 1) return 0;
        if (kind == 2) return 1;
        if (kind == 3) return 2;
        if (kind == 4) return 3;
        if (kind == 5) return 7;
        if (kind == 6) return 8;
        if (kind == 7) return 9;
        if (kind == 8) return 10;
        if (kind == 9) return 11;
        if (kind == 10) return 12;
        if (kind == 11) return 13;
        throw null;
    }

    /**
     * Code 1 returns a null reference rather than text, so callers must handle null. Codes 2 to 4
     * follow the order used by audienceFromName: "FRIENDS" parses to 3, and privacyValue(3) is
     * "friends".
     */
    public static String privacyValue(int kind) {
        if (kind == 1) return null;
        if (kind == 2) return "only_me";
        if (kind == 3) return "friends";
        if (kind == 4) return "everyone";
        throw null;
    }

    public static String channelName(int channel) {
        if (channel == 1) return "webview";
        if (channel == 2) return "browser";
        if (channel == 3) return "replacement";
        throw null;
    }

    /**
     * Code 1 maps to 65535 and each later code to one less than itself, so 3 gives 2.
     */
    public static int toPriorityValue(int priority) {
        if (priority == 1) return 65535;
        if (priority == 2) return 1;
        if (priority == 3) return 2;
        if (priority == 4) return 3;
        if (priority == 5) return 4;
        throw null;
    }

    /**
     * Code 1 maps to 65535, and codes 2 to 12 map to two less than themselves, so 12 gives 10. The
     * 65535 value lies outside that 0 to 10 range.
     */
    public static int toFlagValue(int presentationPath) {
        if (presentationPath == 1) return 65535;
        if (presentationPath == 2) return 0;
        if (presentationPath == 3) return 1;
        if (presentationPath == 4) return 2;
        if (presentationPath == 5) return 3;
        if (presentationPath == 6) return 4;
        if (presentationPath == 7) return 5;
        if (presentationPath == 8) return 6;
        if (presentationPath == 9) return 7;
        if (presentationPath == 10) return 8;
        if (presentationPath == 11) return 9;
        if (presentationPath == 12) return 10;
        throw null;
    }

    /**
     * Shifts value so that center becomes 0, then scales it and adds offset. For example, (10, 4,
     * 2, 1) gives (10 - 4) * 2 + 1 = 13.
     */
    public static float lerpScaled(float value, float center, float scale, float offset) {
        return (value - center) * scale + offset;
    }

    public static void throwStubClass(int a, int b, Class clazz) {
        throw null;
    }

    public static String audienceDisplayName(int value) {
        if (value == 1) return "NONE";
        if (value == 2) return "ONLY_ME";
        if (value == 3) return "FRIENDS";
        if (value == 4) return "EVERYONE";
        throw null;
    }

    public static String interpolatorName(int value) {
        if (value == 1) return "EXPONENTIAL";
        if (value == 2) return "LINEAR";
        return "null";
    }

    public static String mergeModeName(int value) {
        if (value == 1) return "MERGE";
        if (value == 2) return "ADD";
        if (value == 3) return "SUBTRACT";
        if (value == 4) return "INTERSECT";
        if (value == 5) return "EXCLUDE_INTERSECTIONS";
        return "null";
    }

    /**
     * The code selects a name by its position in this list, so 5 gives "REFUSED_STREAM"; codes
     * outside 1 to 11 give the text "null".
     */
    public static String http2ErrorName(int value) {
        if (value == 1) return "NO_ERROR";
        if (value == 2) return "PROTOCOL_ERROR";
        if (value == 3) return "INTERNAL_ERROR";
        if (value == 4) return "FLOW_CONTROL_ERROR";
        if (value == 5) return "REFUSED_STREAM";
        if (value == 6) return "CANCEL";
        if (value == 7) return "COMPRESSION_ERROR";
        if (value == 8) return "CONNECT_ERROR";
        if (value == 9) return "ENHANCE_YOUR_CALM";
        if (value == 10) return "INADEQUATE_SECURITY";
        if (value == 11) return "HTTP_1_1_REQUIRED";
        return "null";
    }

    public static String dnsRcodeName(int value) {
        if (value == 1) return "Unknown";
        if (value == 2) return "NoError";
        if (value == 3) return "FormErr";
        if (value == 4) return "ServFail";
        if (value == 5) return "NXDomain";
        if (value == 6) return "NotImp";
        if (value == 7) return "Refused";
        if (value == 8) return "YXDomain";
        if (value == 9) return "YXRRSet";
        if (value == 10) return "NXRRSet";
        if (value == 11) return "NotAuth";
        if (value == 12) return "NotZone";
        return "null";
    }

    /**
     * Case-sensitive inverse of audienceDisplayName. A null name throws NullPointerException, and
     * an unknown name throws IllegalArgumentException whose message ends with that name.
     */
    public static int audienceFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("NONE")) return 1;
        if (name.equals("ONLY_ME")) return 2;
        if (name.equals("FRIENDS")) return 3;
        if (name.equals("EVERYONE")) return 4;
        throw new IllegalArgumentException("No enum constant com.facebook.login.DefaultAudience.".concat(name));
    }
}
