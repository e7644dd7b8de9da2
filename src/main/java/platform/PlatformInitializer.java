package platform;

/** A plugin hook run once when the platform's factories are initialised. */
public interface PlatformInitializer {
    void initialize();
}
