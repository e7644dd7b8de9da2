// Stand-in for ConnectSDK's ServiceCommandError (not served by any registry): the error a stand-in
// TV answers with. Serializable, because the app sends it to its clients inside a Bundle.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    /** payload: what came with the error; nothing reads it, so it is not kept. */
    public ServiceCommandError(int code, String message, Object payload) {
        super(message);
        this.code = code;
    }

    public ServiceCommandError(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServiceCommandError " + code + ": " + getMessage();
    }
}
