package platform;

/**
 * A service the platform hands out by type through PlatformManager.hasService / getService. Services
 * that take part in the platform's start and stop override those hooks.
 */
public interface PlatformService {
    /**
     * The defaults do nothing, so services without a lifecycle need no code.
     */
    default void start() {
    }

    default void stop() {
    }
}
