package handler;

/**
 * The handler a kind-3 StatusDispatchTask is built with (its only caller names no members).
 */
public interface CallbackHandler {
}
