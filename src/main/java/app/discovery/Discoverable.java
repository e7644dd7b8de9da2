package app.discovery;

/**
 * An item that can be discovered, identified by id and the package that hosts it; launch starts it.
 */
public abstract interface Discoverable {
    public abstract void launch();

    public abstract String getId();

    public abstract String getPackageName();
}
