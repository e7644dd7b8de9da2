/*
 * Unchecked exception whose fixed message marks a crash that was read back from a minidump file.
 */
package app.crash;

public final class NativeCrashException extends RuntimeException {

    public NativeCrashException() {
        super("Native exception read from a minidump file");
    }
}
