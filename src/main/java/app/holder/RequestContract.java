package app.holder;

/**
 * A request's target device and its arguments, as RequestHolder keeps them.
 */
public interface RequestContract {
}
