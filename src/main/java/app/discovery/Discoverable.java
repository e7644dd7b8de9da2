package app.discovery;

/**
 * An item that can be discovered, identified by id and name.
 */
public abstract interface Discoverable {
    public abstract void close();

    public abstract String getId();

    public abstract String getName();
}
