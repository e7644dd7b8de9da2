package checks;

/**
 * The two helpers of Kotlin's kotlin.jvm.internal.Intrinsics that ServiceUtils.requireNotNull
 * calls and that Intrinsics does not make public: the message of a null non-null parameter and
 * the trimming of the stack trace. The public checks are called on Intrinsics itself.
 */
public final class Diagnostics {
    private Diagnostics() {
    }

    /** The message Kotlin gives a null non-null parameter, naming the method that received it. */
    public static String parameterNullMessage(String paramName) {
        // Frame 3 is right only when the null check calls this method directly; Math.min keeps a
        // short trace from going out of range.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 this method, 2 the null check, 3 the method whose parameter is null
        StackTraceElement caller = trace[Math.min(3, trace.length - 1)];
        return "Parameter specified as non-null is null: method " + caller.getClassName() + "."
                + caller.getMethodName() + ", parameter " + paramName;
    }

    /** Drops the frames up to and including the last one of classNameToDrop. */
    public static <T extends Throwable> T sanitizeStackTrace(String classNameToDrop, T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        // Stays -1 when the class is absent, so the copy keeps the whole trace.
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (classNameToDrop.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        // The throwable's own trace is replaced, e.g. the class last at index 2 of 6 frames keeps
        // frames 3 to 5.
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}
