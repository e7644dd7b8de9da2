/*
 * Static helpers for string assembly, null checks on int flags, closing a ProtoWriter message,
 * fixed lookups from 1-based codes, and two provider iterators that build their single provider
 * directly. requireNonNullArg gets its message from CommonUtils.concatThree. requireNotNull leaves
 * message text and stack handling to Diagnostics. The other methods work alone and keep no state.
 */
package app.support;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import enums.EnumValues;
import transport.ProtoWriteException;
import protocol.ProtoWriter;
import kotlinx.coroutines.CoroutineExceptionHandler;
import checks.Diagnostics;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ServiceUtils {
    /**
     * Appends only prefix and then middle, with capacity just presizing the builder, so (16, "v",
     * 3) gives "v3".
     */
    public static String joinIntStringInt(int capacity, String prefix, int middle) {
        return new StringBuilder(capacity).append(prefix).append(middle).toString();
    }

    public static String joinStringInt(String a, int b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static String joinMixed4(String a, int b, String c, int d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String appendThree(StringBuilder b, String s1, String s2, String s3) {
        b.append(s1);
        b.append(s2);
        b.append(s3);
        return b.toString();
    }

    public static StringBuilder newBuilderFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder newBuilderTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Only 0 fails, and the message then reads "Argument 'name' cannot be null".
     */
    public static void requireNonNullArg(int arg, String name) {
        if (arg == 0) {
            throw new NullPointerException(CommonUtils.concatThree("Argument '", name, "' cannot be null"));
        }
    }

    /**
     * Runs writeStop, endStruct and endMessage in that order. CommonUtils.finishAll runs a
     * different sequence: endField, writeStop, endStruct. A ProtoWriteException from one call
     * skips the calls after it.
     */
    public static void closeWriter(ProtoWriter w) throws ProtoWriteException {
        w.writeStop();
        w.endStruct();
        w.endMessage();
    }

    /**
     * Only 0 fails. The message comes from Diagnostics.parameterNullMessage, and the exception
     * goes through Diagnostics.sanitizeStackTrace with the Diagnostics class name before it is
     * thrown.
     */
    public static void requireNotNull(int value, String name) {
        if (value == 0) {
            NullPointerException e = new NullPointerException(Diagnostics.parameterNullMessage(name));
            Diagnostics.sanitizeStackTrace(Diagnostics.class.getName(), e);
            throw e;
        }
    }

    public static int[] _values() {
        return EnumValues.ordinals(12);
    }

    public static int[] _values$1() {
        return EnumValues.ordinals(15);
    }

    public static int[] _values$2() {
        return EnumValues.ordinals(8);
    }

    /**
     * Codes 4 and 5 are terminal and codes 1 to 3 are not. Any other code throws
     * NullPointerException rather than returning false.
     */
    public static boolean isTerminalState(int state) {
        if (state == 1) return false;
        if (state == 2) return false;
        if (state == 3) return false;
        if (state == 4) return true;
        if (state == 5) return true;
        throw null;
    }

    /**
     * Each policy code maps to one less than itself, so 3 gives 2L; unknown codes throw.
     */
    public static long delayMillis(int policy) {
        if (policy == 1) return 0L;
        if (policy == 2) return 1L;
        if (policy == 3) return 2L;
        if (policy == 4) return 3L;
        if (policy == 5) return 4L;
        throw null;
    }

    public static String triggerName(int kind) {
        if (kind == 1) return "min_time_since";
        if (kind == 2) return "session_time";
        if (kind == 3) return "custom";
        if (kind == 4) return "unknown";
        throw null;
    }

    /**
     * Code 1 gives 65535, and codes 2 to 12 give two less than themselves, so 7 gives 5. This is
     * the same scheme as EnumNames.toFlagValue.
     */
    public static int priorityValue(int kind) {
        if (kind == 1) return 65535;
        if (kind == 2) return 0;
        if (kind == 3) return 1;
        if (kind == 4) return 2;
        if (kind == 5) return 3;
        if (kind == 6) return 4;
        if (kind == 7) return 5;
        if (kind == 8) return 6;
        if (kind == 9) return 7;
        if (kind == 10) return 8;
        if (kind == 11) return 9;
        if (kind == 12) return 10;
        throw null;
    }

    /**
     * Multiplies before dividing, so the integer division truncates only once: (7, 3, 2, 1) gives
     * 21 / 2 + 1 = 11. A c of 0 throws ArithmeticException, and a * b wraps on int overflow.
     */
    public static int scaleAndOffset(int a, int b, int c, int d) {
        return (a * b) / c + d;
    }

    /**
     * Returns an iterator over one newly built AndroidDispatcherFactory. Any Throwable while
     * building it is rethrown as ServiceConfigurationError, the error type java.util.ServiceLoader
     * uses for provider failures.
     */
    public static Iterator loadProviders() {
        try {
            MainDispatcherFactory[] providers = {new AndroidDispatcherFactory()};
            return Arrays.asList(providers).iterator();
        } catch (Throwable ex) {
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }

    /**
     * Same pattern as loadProviders, but it yields one AndroidExceptionPreHandler.
     */
    public static Iterator loadOtherProviders() {
        try {
            CoroutineExceptionHandler[] providers = {new AndroidExceptionPreHandler()};
            return Arrays.asList(providers).iterator();
        } catch (Throwable ex) {
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }

    public static String flushReasonName(int primitive) {
        if (primitive == 1) return "EXPLICIT";
        if (primitive == 2) return "TIMER";
        if (primitive == 3) return "SESSION_CHANGE";
        if (primitive == 4) return "PERSISTED_EVENTS";
        if (primitive == 5) return "EVENT_THRESHOLD";
        if (primitive == 6) return "EAGER_FLUSHING_EVENT";
        throw null;
    }

    public static String logLevelName(int level) {
        if (level == 1) return "NONE";
        if (level == 2) return "FATAL";
        if (level == 3) return "ERROR";
        if (level == 4) return "WARN";
        if (level == 5) return "INFO";
        if (level == 6) return "DEBUG";
        if (level == 7) return "VERBOSE";
        throw null;
    }

    /**
     * Codes other than 1 and 2 return the text "null" rather than throwing.
     */
    public static String flushActionName(int action) {
        if (action == 1) return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
        if (action == 2) return "DROP_WORK_REQUEST";
        return "null";
    }

    public static String actionName(int action) {
        if (action == 1) return "Remove";
        if (action == 2) return "Update";
        if (action == 3) return "Add";
        if (action == 4) return "RegisterServiceType";
        if (action == 5) return "Noop";
        return "null";
    }

    /**
     * Same trigger kinds as triggerName with upper-case names, but an unknown code returns "null"
     * here instead of throwing.
     */
    public static String cacheTriggerName(int kind) {
        if (kind == 1) return "TIME_SINCE_LAST_IN_APP";
        if (kind == 2) return "SESSION_TIME";
        if (kind == 3) return "CUSTOM";
        if (kind == 4) return "UNKNOWN";
        return "null";
    }

    public static String layerTypeName(int kind) {
        if (kind == 1) return "PRE_COMP";
        if (kind == 2) return "SOLID";
        if (kind == 3) return "IMAGE";
        if (kind == 4) return "NULL";
        if (kind == 5) return "SHAPE";
        if (kind == 6) return "TEXT";
        if (kind == 7) return "UNKNOWN";
        return "null";
    }

    public static String stateName(int state) {
        if (state == 1) return "STOPPED";
        if (state == 2) return "STARTING";
        if (state == 3) return "RUNNING";
        return "null";
    }

    /**
     * Same mapping as actionName, code for code.
     */
    public static String actionNameAlt(int kind) {
        if (kind == 1) return "Remove";
        if (kind == 2) return "Update";
        if (kind == 3) return "Add";
        if (kind == 4) return "RegisterServiceType";
        if (kind == 5) return "Noop";
        return "null";
    }
}
